/*
 * Handles the repository screen's controls by mode. Mode 0 toggles the options panel with a short
 * animation, modes 1 and 2 switch the sort order when their button is checked, and any other mode
 * starts the background grouping load.
 */
package app.repo.dialog;

import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.View;

import app.async.MainThreadRunner;
import fun.fpa.R;
import fun.fpa.repo.RepoAct;

public final class RepoClickListener implements View.OnClickListener {
	public final RepoAct activity;
	public final int mode;

	public RepoClickListener(RepoAct act, int m) {
		this.mode = m;
		this.activity = act;
	}

	@Override
	public final void onClick(View it) {
		RepoAct act = this.activity;
		switch (this.mode) {
			case 0:
				act.dirty = !act.dirty;
				// The transition begins before the visibility change so that the 180 ms change is
				// animated; 0 is VISIBLE and 8 is GONE.
				AutoTransition transition = new AutoTransition();
				transition.setDuration(180L);
				TransitionManager.beginDelayedTransition(act.binding.rootLayout, transition);

				act.binding.detailsPanel.setVisibility(act.dirty ? 0 : 8);

				boolean isToggled = act.dirty;
				if (isToggled) {
					act.binding.toggleLabel.setText(R.string.hide_options);
				} else {
					act.binding.toggleLabel.setText(R.string.show_options);
				}
				return;
			case 1:
				if (act.binding.sortByName.isChecked()) {
					act.sortMode = 0;
					act.applyFilter();
				}
				return;
			case 2:
				if (act.binding.sortByDate.isChecked()) {
					act.sortMode = 1;
					act.applyFilter();
				}
				return;
			default:
				// Mode 2 sends RepoLoadTask to its grouping branch rather than to the list reload.
				MainThreadRunner.runInBackground(act, new RepoLoadTask(act, 2));
				return;
		}
	}
}
