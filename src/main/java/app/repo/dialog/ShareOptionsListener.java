/*
 * Handles a choice in a two-option dialog for one release entry. onClick first builds a file path
 * in the app's external cache directory with eight random characters from a 62-character alphabet
 * in its name. It then builds a URL from a prefix, the item id, the group key and the entry value.
 * Choice 0 runs an AppTask in the background with the URL and that path; choice 1 opens the URL
 * with an intent and shows a browser_error toast if starting the activity throws; any other index
 * does nothing.
 */
package app.repo.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import fun.fpa.R;
import fun.fpa.repo.RepoItemAct;

import java.io.File;
import java.util.Random;

import app.apk.AppTask;
import app.async.MainThreadRunner;
import app.strings.StringDecryptor;
import app.text.ErrorMessages;

public final class ShareOptionsListener implements DialogInterface.OnClickListener {

    public final RepoItemAct activity;
    public final RepoItem item;
    public final String groupKey;
    public final String entryValue;

    public ShareOptionsListener(RepoItemAct activity, RepoItem item, String groupKey, String entryValue) {
        this.activity = activity;
        this.item = item;
        this.groupKey = groupKey;
        this.entryValue = entryValue;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        RepoItemAct activity = this.activity;
        StringBuilder pathBuilder = new StringBuilder();
        File cacheDir = activity.getExternalCacheDir();
        String cachePath = StringDecryptor.decrypt(3828154267034947445L);
        StringBuilder appendPath = pathBuilder.append(cacheDir).append(cachePath);
        String alphabet = StringDecryptor.decrypt(3828116729020780405L);
        Random random = new Random();
        StringBuffer noise = new StringBuffer();
        int i = 0;
        // nextInt(62) yields indexes 0 to 61, so the alphabet must hold at least 62 characters;
        // eight random characters make it unlikely that separate clicks produce the same path.
        while (i < 8) {
            int idx = random.nextInt(62);
            char chosen = alphabet.charAt(idx);
            noise.append(chosen);
            i++;
        }
        String noiseSuffix = noise.toString();
        String suffix = StringDecryptor.decrypt(3828154258445012853L);
        String output = appendPath.append(noiseSuffix).append(suffix).toString();

        String prefix = StringDecryptor.decrypt(3828154236970176373L);
        StringBuilder urlBuilder = new StringBuilder().append(prefix);
        // The URL is assembled as prefix, item id, group key, then the entry value last, with
        // ErrorMessages.add joining each piece together with its constant.
        ErrorMessages.add(urlBuilder, this.item.id, 3828154086646321013L);
        ErrorMessages.add(urlBuilder, this.groupKey, 3828154078056386421L);
        String url = urlBuilder.append(this.entryValue).toString();
        if (which == 0) {
            MainThreadRunner.runInBackground(activity, new AppTask(activity, url, output, 3));
        } else if (which == 1) {
            try {
                String action = StringDecryptor.decrypt(3828154069466451829L);
                Intent intent = new Intent(action);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            } catch (Exception e) {
                String msg = activity.getString(R.string.browser_error);
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            }
        }
    }
}
