package app.apk;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.async.ThrowingCallback;
import app.async.UiTask;
import app.packages.PackageLister;
import app.progress.InstallCallback;
import app.repo.dialog.InstallApkTask;
import app.repo.dialog.RepoGroup;
import app.repo.dialog.RepoItem;
import app.sheet.DialogPresenter;
import app.ui.CardItemBinding;
import dialog.AlertDialogParams;
import fun.fpa.R;
import fun.fpa.repo.RepoItemAct;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * kind 1 shows each installed package with the repository items that name it (first: the groups
 * by package name, second: the PackageLister). kind 3 downloads a url (first) to a file (second)
 * and installs it.
 */
public final class AppTask implements ThrowingCallback, UiTask {
    // The setting that relative addresses resolve against; it has no default
    public static final String BASE_URL = "base_url";

    public final Activity activity;
    public final Object first;
    public final Object second;
    public final int kind;

    public AppTask(Activity activity, Object first, Object second, int kind) {
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void perform(InstallCallback callback) throws Exception {
        download(activity, (String) first, new File((String) second), callback);
        new InstallApkTask((RepoItemAct) activity, (String) second).perform(callback);
    }

    @Override
    public void run() {
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(container);
        PackageLister lister = (PackageLister) second;
        for (RepoGroup group : new TreeMap<String, RepoGroup>((Map) first).values()) {
            CardItemBinding card = CardItemBinding.inflate(activity.getLayoutInflater());
            card.title.setText(group.tag.label);
            card.subtitle.setText(group.tag.packageName);
            ArrayList<String> names = new ArrayList<>();
            for (Object item : group.items) names.add(((RepoItem) item).name);
            card.detail.setText(TextUtils.join("\n", names));
            card.icon.setImageDrawable(lister.loadIcon(group.tag.packageName));
            container.addView(card.root);
        }
        DialogPresenter dialog = new DialogPresenter(activity);
        dialog.setTitle(R.string.installed_apps);
        ((AlertDialogParams) dialog.payload).view = scrollView;
        dialog.setPositiveButton(R.string.close, null);
        dialog.show();
    }

    /**
     * Writes what the url holds to out, reporting the percentage done. A relative url resolves
     * against the base-URL setting, an absolute one stays as it is.
     */
    public static void download(Context context, String url, File out, InstallCallback progress) throws IOException {
        String base = PreferenceManager.getDefaultSharedPreferences(context).getString(BASE_URL, null);
        if (base == null && Uri.parse(url).getScheme() == null) {
            throw new IOException(context.getString(R.string.no_base_url));
        }
        HttpURLConnection connection = (HttpURLConnection) (base == null ? new URL(url) : new URL(new URL(base), url)).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(connection.getResponseCode() + " " + connection.getResponseMessage());
            }
            long total = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream output = new FileOutputStream(out)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    output.write(buffer, 0, n);
                    done += n;
                    if (total > 0) progress.setMessage(context.getString(R.string.downloading, done * 100 / total));
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
