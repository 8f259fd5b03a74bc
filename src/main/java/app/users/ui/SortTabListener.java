/*
 * Tab listener for the user screen that turns the selected tab into a sort mode, then updates the
 * subtitle and reloads when the mode changes.
 */
package app.users.ui;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;

import fun.fpa.user.UserManagementActivity;

public final class SortTabListener implements TabLayout.OnTabSelectedListener {
	public final UserManagementActivity activity;

	public SortTabListener(UserManagementActivity activity) {
		this.activity = activity;
	}

	@Override public final void onTabSelected(TabLayout.Tab tab) {
		// Only the position equal to ALTERNATE's ordinal selects ALTERNATE; any other position
		// falls back to DEFAULT.
		SortMode selected = tab.getPosition() == SortMode.ALTERNATE.ordinal() ? SortMode.ALTERNATE : SortMode.DEFAULT;
		UserManagementActivity activity = this.activity;
		// Reselecting the current mode returns early, so no reload starts.
		if (selected == activity.filter) return;
		activity.filter = selected;
		Toolbar bar = activity.toolbar;
		// With no toolbar only the subtitle is skipped; the filter is still stored and loading
		// still starts.
		if (bar != null) bar.setSubtitle(activity.getString(selected.labelRes));
		activity.startLoading();
	}
}
