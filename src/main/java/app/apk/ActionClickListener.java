package app.apk;

import android.view.View;

import app.repo.dialog.RepoItem;
import app.repo.dialog.ShareOptionsListener;
import app.sheet.DialogPresenter;
import dialog.AlertDialogParams;
import fun.fpa.R;
import fun.fpa.repo.RepoItemAct;

/**
 * kind 1: a tap on a release entry offers to download and install it or to open it in a browser.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final RepoItemAct activity;
    public final RepoItem item;
    public final String groupKey;
    public final String entryValue;
    public final int kind;

    public ActionClickListener(RepoItemAct activity, RepoItem item, String groupKey, String entryValue, int kind) {
        this.activity = activity;
        this.item = item;
        this.groupKey = groupKey;
        this.entryValue = entryValue;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        DialogPresenter dialog = new DialogPresenter(activity);
        AlertDialogParams params = (AlertDialogParams) dialog.payload;
        params.title = entryValue;
        params.items = activity.getResources().getTextArray(R.array.release_actions);
        params.onClickListener = new ShareOptionsListener(activity, item, groupKey, entryValue);
        dialog.show();
    }
}
