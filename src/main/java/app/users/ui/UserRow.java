/*
 * Holds one user's display fields and its UserEntry items. The items are split by partition into
 * matched and unmatched lists, which are read when the list is drawn.
 */
package app.users.ui;

import android.graphics.drawable.Drawable;

import fun.fpa.UserEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class UserRow {
	public long userId;
	public String name;
	public String email;
	public String subtitle;
	public Drawable icon;

	public final ArrayList<UserEntry> matched = new ArrayList<>();
	public final ArrayList<UserEntry> unmatched = new ArrayList<>();

	/**
	 * Clears both lists first, so repeated calls do not accumulate. Null items are skipped, and a
	 * null ids array puts every item in unmatched.
	 */
	public final void partition(List<UserEntry> items, int[] ids) {
		matched.clear();
		unmatched.clear();
		HashSet<Integer> idSet = new HashSet<>();
		if (ids != null) {
			for (int id : ids) idSet.add(id);
		}
		for (UserEntry item : items) {
			if (item == null) continue;
			if (idSet.contains(item.id)) {
				matched.add(item);
			} else {
				unmatched.add(item);
			}
		}
	}
}
