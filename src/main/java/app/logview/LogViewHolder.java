package app.logview;

import com.google.android.material.card.MaterialCardView;

import androidx.recyclerview.widget.RecyclerView;

import app.bundle.Holder;

/** Holder for a row backed by a card view */
public final class LogViewHolder extends RecyclerView.ViewHolder {

    // Card showing the row
    public final MaterialCardView card;

    // Object the card view is taken from
    public final Holder owner;

    public LogViewHolder(Holder binding) {
        // The same view, cast to MaterialCardView, goes to RecyclerView.ViewHolder and is also kept
        // as card.
        super((MaterialCardView) binding.first);
        this.owner = binding;
        this.card = (MaterialCardView) binding.first;
    }
}
