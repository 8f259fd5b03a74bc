/*
 * Binds the activity's filtered repository list to cards in a RecyclerView. Each bind fills in the
 * title with star and fork counts, the version and update date, and a badge with the
 * installed-package count. It then attaches two ListClickListener instances: mode 0 on the badge
 * for the package dialog and mode 1 on the card for the detail screen. The item count and each
 * position are read from RepoAct.filteredItems, so changes to that list appear only once the
 * adapter is notified.
 */
package app.repo.dialog;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import app.apk.ItemViewHolder;
import app.strings.StringDecryptor;
import app.text.ErrorMessages;
import app.ui.ExpandedCardBinding;
import fun.fpa.R;
import fun.fpa.repo.RepoAct;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public final class RepoAdapter extends RecyclerView.Adapter {
	/**
	 * One formatter is shared by all binds and is built with the device's default locale when the
	 * class loads.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(StringDecryptor.decrypt(3828156118165852021L), Locale.getDefault());
	public final RepoAct activity;
	public final LayoutInflater inflater;

	public RepoAdapter(RepoAct act) {
		this.activity = act;
		this.inflater = LayoutInflater.from(act);
	}

	@Override
	public final int getItemCount() {
		return this.activity.filteredItems.size();
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ExpandedCardBinding binding = ExpandedCardBinding.bind(holder.itemView);

		RepoAct act = this.activity;
		RepoItem item = (RepoItem) act.filteredItems.get(position);

		// An empty or null display name falls back to the repository name.
		String titleStr = TextUtils.isEmpty(item.displayName) ? item.name : item.displayName;

		// Zero counts are left out. With 12 stars and 0 forks, only "12" is joined and appended to
		// the title; with both at zero, the title stays plain.
		ArrayList<String> statsList = new ArrayList<>(2);
		if (item.stars > 0) {
			statsList.add(String.valueOf(item.stars));
		}

		if (item.forks > 0) {
			statsList.add(String.valueOf(item.forks));
		}

		String finalName = titleStr;
		if (!statsList.isEmpty()) {
			String statsStr = act.getString(R.string.stats, TextUtils.join(StringDecryptor.decrypt(3828156148230623093L), statsList));
			finalName = ErrorMessages.newBuilder(titleStr).append(statsStr).toString();
		}

		((TextView) binding.extraView).setText(finalName);
		((TextView) binding.valueView).setText(item.name);
		((TextView) binding.titleView).setText(item.title);

		// updatedAt is a long, which the formatter treats as milliseconds since the epoch.
		String infoLabel = act.getString(R.string.version_date, item.version, DATE_FORMAT.format(item.updatedAt));
		((TextView) binding.subtitleView).setText(infoLabel);

		int colorInstalled = act.getColor(R.color.installed);
		TextView actionLabel = (TextView) binding.badgeView;
		// Colour, visibility and text are reset on every bind because a recycled holder may still
		// carry the recommended colour and appended label of an earlier item.
		actionLabel.setTextColor(colorInstalled);
		actionLabel.setVisibility(View.VISIBLE);

		Resources rs = act.getResources();
		int count = item.installedApps.size();
		// The count both picks the plural form and fills the format argument.
		String installedText = rs.getQuantityString(R.plurals.installed_count, count, item.installedApps.size());
		actionLabel.setText(installedText);

		actionLabel.setOnClickListener(new ListClickListener(this, item, 0));

		// Any one of three tags marks the entry as recommended: a label is appended after the
		// count and the badge is recoloured.
		boolean isImportantTag = item.tags.contains(StringDecryptor.decrypt(3828156311439380341L))
				|| item.tags.contains(StringDecryptor.decrypt(3828156277079641973L))
				|| item.tags.contains(StringDecryptor.decrypt(3828156247014870901L));

		if (isImportantTag) {
			actionLabel.setVisibility(View.VISIBLE);
			actionLabel.append(StringDecryptor.decrypt(3828156156820557685L) + act.getString(R.string.recommended));
			int colorOutline = act.getColor(R.color.recommended);
			actionLabel.setTextColor(colorOutline);
		}

		ListClickListener viewClick = new ListClickListener(this, item, 1);
		((MaterialCardView) binding.root).setOnClickListener(viewClick);
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
		View view = this.inflater.inflate(R.layout.user_item_card, parent, false);
		return new ItemViewHolder(view);
	}

}
