/*
 * Loads and groups repository entries for RepoAct, with the step chosen by mode. Mode 0 parses a
 * bundled JSON asset into RepoItem objects, matches each entry's tags against installed package
 * names, sorts the list and posts a mode-1 instance to the main thread, whose run reapplies the
 * activity's filter. Any other mode, reached as 2 from RepoClickListener, maps each installed
 * non-system package to the entries that tag it and posts that map to AppTask on the main thread.
 */
package app.repo.dialog;

import app.apk.AppTask;
import app.assets.AssetReader;
import app.async.MainThreadRunner;
import app.async.ThrowingCallback;
import app.async.UiTask;
import app.packages.PackageLister;
import app.packages.PackageRecord;
import app.parser.AppInfoProvider;
import app.progress.InstallCallback;
import app.render.RepoComparator;
import app.strings.StringDecryptor;
import fun.fpa.R;
import fun.fpa.repo.RepoAct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RepoLoadTask implements ThrowingCallback, UiTask {
	public final RepoAct activity;
	public final int mode;

	public RepoLoadTask(RepoAct act, int m) {
		this.mode = m;
		this.activity = act;
	}

	@Override
	public void perform(InstallCallback callback) throws JSONException {
		RepoAct act = this.activity;
		switch (this.mode) {
			case 0:
				callback.setMessage(act.getString(R.string.loading_list));
				// The list is rebuilt from scratch, so running the load again does not duplicate
				// entries.
				act.allItems.clear();

				ArrayList<PackageRecord> pkgs = AppInfoProvider.getPackageLister(act).collectApps();

				String str = AssetReader.read(StringDecryptor.decrypt(3828156027971538805L));
				JSONArray jsonArray = (new JSONObject(str)).getJSONArray(StringDecryptor.decrypt(3828155869057748853L));

				for (int i = 0; i < jsonArray.length(); ++i) {
					JSONObject obj = jsonArray.getJSONObject(i);
					RepoItem it = new RepoItem();
					it.installedApps = new ArrayList<>();
					it.tags = new ArrayList<>();

					it.name = obj.optString(StringDecryptor.decrypt(3828155834698010485L));
					it.packageName = obj.optString(StringDecryptor.decrypt(3828155817518141301L));

					it.id = obj.optString(StringDecryptor.decrypt(3828155787453370229L));
					it.author = obj.optString(StringDecryptor.decrypt(3828155735913762677L));
					it.title = obj.optString(StringDecryptor.decrypt(3828155684374155125L));
					it.displayName = obj.optString(StringDecryptor.decrypt(3828155650014416757L));

					obj.optLong(StringDecryptor.decrypt(3828155628539580277L), 0L);
					it.updatedAt = obj.optLong(StringDecryptor.decrypt(3828155576999972725L), 0L);

					it.version = obj.optString(StringDecryptor.decrypt(3828155508280495989L));
					obj.optLong(StringDecryptor.decrypt(3828155456740888437L), 0L);

					it.stars = obj.optInt(StringDecryptor.decrypt(3828155383726444405L), 0);
					it.forks = obj.optInt(StringDecryptor.decrypt(3828155345071738741L), 0);

					JSONArray firstArr = obj.optJSONArray(StringDecryptor.decrypt(3828155293532131189L));
					JSONArray secondArr = obj.optJSONArray(StringDecryptor.decrypt(3828155250582458229L));

					// Both optional arrays are merged into a set, so a package named in both
					// counts once. A missing array adds nothing, and tag order follows set
					// iteration, not the JSON.
					HashSet<String> allTags = new HashSet<>();
					if (firstArr != null) {
						for (int j = 0; j < firstArr.length(); ++j) {
							allTags.add(firstArr.optString(j));
						}
					}
					if (secondArr != null) {
						for (int j = 0; j < secondArr.length(); ++j) {
							allTags.add(secondArr.optString(j));
						}
					}

					// A tag equal to an installed package name is copied into installedApps, and
					// every tag goes into tags.
					for (String tag : allTags) {
						for (PackageRecord p : pkgs) {
							if (tag.equals(p.packageName)) {
								it.installedApps.add(p.packageName);
							}
						}
						it.tags.add(tag);
					}
					act.allItems.add(it);
				}

				// List.sort is stable, so the second comparator decides the order and the first
				// only breaks its ties.
				act.allItems.sort(new RepoComparator(9));

				act.allItems.sort(new RepoComparator(10));

				MainThreadRunner.runOnMain(new RepoLoadTask(act, 1));
				return;

			default:
				callback.setMessage(act.getString(R.string.grouping));
				PackageLister lister = AppInfoProvider.getPackageLister(act);
				ArrayList<PackageRecord> installed = lister.collectApps();

				// An entry that tags two installed packages lands in both groups, and a package
				// tagged by no entry gets no group.
				HashMap<String, RepoGroup> map = new HashMap<>();
				for (PackageRecord p : installed) {
					for (RepoItem it : (ArrayList<RepoItem>) act.allItems) {
						if (it.tags.contains(p.packageName) && !p.system) {
							RepoGroup g = map.get(p.packageName);
							if (g == null) {
								g = new RepoGroup();
								g.items = new ArrayList<>();
								g.tag = p;
								map.put(p.packageName, g);
							}
							g.items.add(it);
						}
					}
				}

				MainThreadRunner.runOnMain(new AppTask(act, map, lister, 1));
				return;
		}
	}

	@Override
	public void run() {
		this.activity.applyFilter();
	}
}
