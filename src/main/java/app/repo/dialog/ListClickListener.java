/*
 * Handles clicks on a repository card and its installed-count badge, with the action chosen by the
 * mode fixed at construction. RepoAdapter creates mode 0 for the badge, which builds a scrolling
 * dialog listing the entry's packages, and mode 1 for the whole card, which opens the detail
 * screen. Mode 0 looks each package up through the package lister at click time. Mode 1 hands the
 * entry over through RepoItemAct's static cache before it starts that activity.
 */
package app.repo.dialog;

import app.parser.AppInfoProvider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.sheet.DialogPresenter;
import dialog.AlertDialogParams;
import app.packages.PackageLister;
import app.packages.PackageRecord;
import app.strings.StringDecryptor;
import app.ui.CardItemBinding;
import fun.fpa.R;
import fun.fpa.repo.RepoAct;
import fun.fpa.repo.RepoItemAct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public final class ListClickListener implements View.OnClickListener {
	public final RepoAdapter adapter;
	public final RepoItem entry;
	/**
	 * 0 shows the package dialog; every other value opens the detail screen.
	 */
	public final int mode;

	public ListClickListener(RepoAdapter a, RepoItem mapItem, int m) {
		this.mode = m;
		this.adapter = a;
		this.entry = mapItem;
	}

	@Override
	public final void onClick(View view) {
		RepoAdapter adapter = this.adapter;
		switch (this.mode) {
			case 0: {
				Objects.requireNonNull(adapter);
				RepoAct context = adapter.activity;
				LinearLayout container = new LinearLayout(context);
				container.setOrientation(LinearLayout.VERTICAL);

				ScrollView scrollView = new ScrollView(context);
				scrollView.addView(container);

				RepoItem item = this.entry;
				// Installed packages come first. A package removed since the list was loaded makes
				// getAppInfo return null and gets no card here, and because it is in installedApps
				// the next loop skips it too.
				for (String pkg : (ArrayList<String>) item.installedApps) {
					PackageRecord record = AppInfoProvider.getPackageLister(context).getAppInfo(pkg);
					if (record != null) {
						CardItemBinding cardItemBinding = CardItemBinding.inflate(context.getLayoutInflater());
						cardItemBinding.title.setText(record.label);
						cardItemBinding.subtitle.setText(record.packageName);

						String versionStr = context.getString(R.string.version_code, record.versionName, String.valueOf(record.versionCode));
						cardItemBinding.detail.setText(versionStr);

						PackageLister lister = AppInfoProvider.getPackageLister(context);
						Drawable d = lister.loadIcon(record.packageName);
						cardItemBinding.icon.setImageDrawable(d);
						container.addView(cardItemBinding.root);
					}
				}

				// Tags that are not among installedApps get a not-installed card whose subtitle
				// repeats the tag.
				for (String tag : (ArrayList<String>) item.tags) {
					boolean isInstalled = item.installedApps.contains(tag);
					if (!isInstalled) {
						CardItemBinding cardItemBinding = CardItemBinding.inflate(context.getLayoutInflater());
						String title = context.getString(R.string.not_installed, tag);
						cardItemBinding.title.setText(title);
						cardItemBinding.subtitle.setText(tag);
						String placeholder = StringDecryptor.decrypt(3828156122460819317L);
						cardItemBinding.detail.setText(placeholder);
						container.addView(cardItemBinding.root);
					}
				}

				DialogPresenter alert = new DialogPresenter(context);
				alert.setTitle(R.string.installed_apps);
				((AlertDialogParams) alert.payload).view = scrollView;
				alert.setPositiveButton(R.string.close, null);
				alert.show();
				return;
			}

			default: {
				Objects.requireNonNull(adapter);

				HashMap<String, RepoItem> map = RepoItemAct.itemCache;
				// The cache is cleared first so that it holds only this entry, keyed by the same
				// name that goes into the intent extra.
				map.clear();

				RepoItem item = this.entry;
				map.put(item.name, item);

				Context ctx = adapter.activity;
				Intent intent = new Intent(ctx, RepoItemAct.class);
				intent.putExtra(StringDecryptor.decrypt(3828156139640688501L), item.name);
				ctx.startActivity(intent);
				return;
			}
		}
	}
}
