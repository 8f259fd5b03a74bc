/*
 * Sends each change in the search field to RepoAct as a trimmed, lower-cased query and reapplies
 * the filter on every keystroke.
 */
package app.repo.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import fun.fpa.repo.RepoAct;

public final class SearchWatcher implements TextWatcher {
	public final RepoAct activity;

	public SearchWatcher(RepoAct act) {
		this.activity = act;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// Trimming turns a query of only spaces into an empty one.
		String clean = s.toString().trim().toLowerCase();
		RepoAct act = this.activity;
		act.searchQuery = clean;
		act.applyFilter();
	}
}
