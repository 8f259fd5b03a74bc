package app.logview;

import com.google.android.material.card.MaterialCardView;

import androidx.recyclerview.widget.RecyclerView;

/** Holder for a row backed by a card view */
public final class LogViewHolder extends RecyclerView.ViewHolder {

    // Card showing the row
    public final MaterialCardView card;

    // Object the card view is taken from
    public final androidx.fragment.app.f_2 owner;

    public LogViewHolder(androidx.fragment.app.f_2 binding) {
        // The same view, cast to MaterialCardView, goes to RecyclerView.ViewHolder and is also kept
        // as card.
        super((MaterialCardView) binding.f);
        this.owner = binding;
        this.card = (MaterialCardView) (binding.f);
    }
}
