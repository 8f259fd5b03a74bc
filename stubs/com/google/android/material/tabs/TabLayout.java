package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for Material's TabLayout: a row of tabs, the selected one shaded; a tap selects a tab
 * and tells the listener.
 */
public class TabLayout extends LinearLayout {
    public OnTabSelectedListener listener;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTab(CharSequence text) {
        Tab tab = new Tab(getChildCount());
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setPadding(24, 24, 24, 24);
        view.setOnClickListener(v -> select(tab));
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        shade(0);
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void select(Tab tab) {
        shade(tab.getPosition());
        if (listener != null) listener.onTabSelected(tab);
    }

    private void shade(int selected) {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setBackgroundColor(i == selected ? 0x4400897B : 0);
    }

    // One tab and its position
    public static final class Tab {
        private final int position;

        public Tab(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);
    }
}
