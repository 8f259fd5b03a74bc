/*
 * Orders UserRow values by name using the given Collator. In DEFAULT mode it first applies the
 * email test described below.
 */
package app.users.ui;

import android.text.TextUtils;

import app.strings.StringDecryptor;

import java.text.Collator;
import java.util.Comparator;

public final class UserNameComparator implements Comparator<UserRow> {
	public final SortMode mode;
	public final Collator collator;

	public UserNameComparator(SortMode mode, Collator collator) {
		this.mode = mode;
		this.collator = collator;
	}

	@Override public final int compare(UserRow left, UserRow right) {
		// in the default mode, rows whose email matches the given value are placed first
		if (mode == SortMode.DEFAULT) {
			boolean leftMatches = TextUtils.equals(left.email, StringDecryptor.decrypt(3828127517978627957L));
			boolean rightMatches = TextUtils.equals(right.email, StringDecryptor.decrypt(3828127483618889589L));
			// Only a differing match result decides the order. When both or neither row matches,
			// the names decide.
			if (leftMatches != rightMatches) return leftMatches ? -1 : 1;
		}
		return this.collator.compare(left.name, right.name);
	}
}
