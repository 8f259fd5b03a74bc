package app.logview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bundle.Holder;
import fun.fpa.R;

import java.util.ArrayList;

/**
 * The log entries in view, oldest first. A collapsed row shows the start of its text, an expanded
 * row all of it.
 */
public final class LogListAdapter extends RecyclerView.Adapter {
    public final ArrayList items = new ArrayList();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.log_row, parent, false);
        return new LogViewHolder(new Holder(row, row.findViewById(R.id.log_title), row.findViewById(R.id.log_text), 0));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LogViewHolder row = (LogViewHolder) holder;
        LogEntry entry = (LogEntry) items.get(position);
        ((TextView) row.owner.second).setText(entry.name);
        TextView text = (TextView) row.owner.third;
        text.setText(entry.text);
        text.setMaxLines(entry.expanded ? Integer.MAX_VALUE : 3);
        row.card.setOnClickListener(new ToggleClickListener(this, entry, position));
    }
}
