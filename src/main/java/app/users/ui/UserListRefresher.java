/*
 * Rebuilds the activity's user list on the UI from a prepared list of UserRow values, dropping the
 * result if the activity is finishing or if loadCount no longer equals the generation captured for
 * this load. An empty list shows the mode's empty message in statusText. Otherwise each row
 * inflates a card, binds the icon, name, email and id text, adds one card per matched entry and a
 * notice counting unmatched ones, and attaches a click listener. The progress indicator is hidden
 * whenever the list is rebuilt.
 */
package app.users.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import app.strings.StringDecryptor;

import app.plugin.PluginUtils;

import fun.fpa.R;
import fun.fpa.UserEntry;
import fun.fpa.OptionClickListener;
import fun.fpa.user.UserManagementActivity;

import java.util.ArrayList;
import java.util.List;

public final class UserListRefresher implements Runnable {
	public final UserManagementActivity activity;
	/**
	 * The load number this result belongs to, compared with activity.loadCount before anything is
	 * drawn.
	 */
	public final int generation;
	public final SortMode mode;
	public final List<UserRow> rows;

	public UserListRefresher(UserManagementActivity activity, int generation, SortMode mode, ArrayList<UserRow> rows) {
		this.activity = activity;
		this.generation = generation;
		this.mode = mode;
		this.rows = rows;
	}

	@Override public final void run() {
		UserManagementActivity activity = this.activity;
		// A newer load raises loadCount, so an older refresher returns without touching any view.
		if (activity.isFinishing() || generation != activity.loadCount) return;
		// Old rows are cleared first so that repeated refreshes do not stack up.
		activity.contentLayout.removeAllViews();
		List<UserRow> list = rows;
		if (list.isEmpty()) {
			activity.statusText.setText(activity.getString(mode.emptyRes));
			activity.statusText.setVisibility(View.VISIBLE);
		} else {
			LayoutInflater inflater = LayoutInflater.from(activity);
			for (UserRow row : list) {
				View view = inflater.inflate(R.layout.addon_user_row, activity.contentLayout, false);
				// every required child view must be present, otherwise the row cannot be bound
				ImageView iconImage = (ImageView) PluginUtils.findViewByIdDeep(view, R.id.image);
				if (iconImage == null) {
					String resourceName = view.getResources().getResourceName(R.id.image);
					// The message is a StringDecryptor value followed by the resource name of the
					// missing view.
					throw new NullPointerException(StringDecryptor.decrypt(3828183610251513717L).concat(resourceName));
				}
				TextView nameText = (TextView) PluginUtils.findViewByIdDeep(view, R.id.name);
				if (nameText == null) {
					String resourceName = view.getResources().getResourceName(R.id.name);
					throw new NullPointerException(StringDecryptor.decrypt(3828183610251513717L).concat(resourceName));
				}
				TextView emailText = (TextView) PluginUtils.findViewByIdDeep(view, R.id.email);
				if (emailText == null) {
					String resourceName = view.getResources().getResourceName(R.id.email);
					throw new NullPointerException(StringDecryptor.decrypt(3828183610251513717L).concat(resourceName));
				}
				TextView idText = (TextView) PluginUtils.findViewByIdDeep(view, R.id.version);
				if (idText == null) {
					String resourceName = view.getResources().getResourceName(R.id.version);
					throw new NullPointerException(StringDecryptor.decrypt(3828183610251513717L).concat(resourceName));
				}
				TextView unmatchedNotice = (TextView) PluginUtils.findViewByIdDeep(view, R.id.unmatched_notice);
				if (unmatchedNotice == null) {
					String resourceName = view.getResources().getResourceName(R.id.unmatched_notice);
					throw new NullPointerException(StringDecryptor.decrypt(3828183610251513717L).concat(resourceName));
				}
				LinearLayout mcNamesGroup = (LinearLayout) PluginUtils.findViewByIdDeep(view, R.id.match_description_container);
				if (mcNamesGroup == null) {
					String resourceName = view.getResources().getResourceName(R.id.match_description_container);
					throw new NullPointerException(StringDecryptor.decrypt(3828183610251513717L).concat(resourceName));
				}

				// The inflated row's root must itself be a MaterialCardView, or this cast throws.
				MaterialCardView root = (MaterialCardView) view;
				iconImage.setImageDrawable(row.icon);
				nameText.setText(row.name);

				// The subtitle is replaced by a StringDecryptor value when it is null or empty,
				// and userId is passed as text.
				String idString = activity.getString(R.string.id_with_version_description,
						TextUtils.isEmpty(row.subtitle) ? StringDecryptor.decrypt(3828127530863529845L) : row.subtitle, String.valueOf(row.userId));
				idText.setText(idString);
				emailText.setText(row.email);

				// Clears the container before one card is added per matched entry.
				mcNamesGroup.removeAllViews();

				ArrayList<UserEntry> matched = row.matched;
				for (UserEntry item : matched) {
					View itemView = inflater.inflate(R.layout.addon_version_checkbox, mcNamesGroup, false);
					TextView versionText = (TextView) PluginUtils.findViewByIdDeep(itemView, R.id.version_name);
					if (versionText == null) {
						String resourceName = itemView.getResources().getResourceName(R.id.version_name);
						throw new NullPointerException(StringDecryptor.decrypt(3828183472812560245L).concat(resourceName));
					}
					MaterialCardView itemRoot = (MaterialCardView) itemView;
					versionText.setText(activity.describeItem(item));
					mcNamesGroup.addView(itemRoot);
				}

				ArrayList<UserEntry> unmatched = row.unmatched;
				// The notice is hidden when there are no unmatched entries; otherwise it shows
				// their count.
				if (unmatched.isEmpty()) {
					unmatchedNotice.setVisibility(View.GONE);
				} else {
					unmatchedNotice.setVisibility(View.VISIBLE);
					unmatchedNotice.setText(activity.getString(R.string.unmatched_count_description, String.valueOf(unmatched.size())));
				}

				root.setOnClickListener(new OptionClickListener(activity, 3, row));
				activity.contentLayout.addView(root);
			}
			// The status text is hidden only when rows were drawn; in the empty case it stays
			// visible with its message.
			activity.statusText.setVisibility(View.GONE);
		}
		activity.progressIndicator.setVisibility(View.GONE);
	}
}
