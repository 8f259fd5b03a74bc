/*
 * Each mode pairs a label, used for its tab and the toolbar subtitle, with a second string in
 * emptyRes; values() order is the tab order.
 */
package app.users.ui;

import fun.fpa.R;

/**
 * The users' order: DEFAULT puts the owner's email first, ALTERNATE is by name alone.
 */
public enum SortMode {
	DEFAULT(R.string.sort_default, R.string.no_users),
	ALTERNATE(R.string.sort_by_name, R.string.no_users_by_name);

	public final int labelRes;
	public final int emptyRes;

	SortMode(int labelRes, int emptyRes) {
		this.labelRes = labelRes;
		this.emptyRes = emptyRes;
	}
}
