package tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for Material's TabLayout (renamed copy): a row of tabs, the selected one shaded; a tap
 * selects a tab and tells the listener.
 */
public class TabLayout extends LinearLayout {
    public TabSelectListener listener;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTab(CharSequence text) {
        TabEntry tab = new TabEntry(getChildCount());
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setPadding(24, 24, 24, 24);
        view.setOnClickListener(v -> select(tab));
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        shade(0);
    }

    public void select(TabEntry tab) {
        shade(tab.position);
        if (listener != null) listener.onModeSelected(tab);
    }

    private void shade(int selected) {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setBackgroundColor(i == selected ? 0x4400897B : 0);
    }
}
