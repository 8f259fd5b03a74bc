/*
 * Takes its item from the static itemCache under a key read from the intent and finishes at once
 * if none is found. It then titles itself, inflates its binding, and in a background task
 * downloads the item's releases to releases.json in the cache directory, parses them as a JSON
 * array and hands them with the binding to ItemListBuilder mode 0 through runOnMain.
 */
package fun.fpa.repo;

import android.os.Bundle;
import android.text.TextUtils;

import app.apk.AppTask;
import app.async.MainThreadRunner;
import app.binding.RepoItemBinding;
import app.compat.BaseActivity;
import app.repo.dialog.ItemListBuilder;
import app.repo.dialog.RepoItem;
import app.strings.StringDecryptor;
import app.util.Support;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;

/**
 * One repository item's releases, downloaded from the base-URL setting and the item's id. The item
 * comes through itemCache under the name the intent carries.
 */
public final class RepoItemAct extends BaseActivity {
    public static final HashMap<String, RepoItem> itemCache = new HashMap<>();
    /**
     * SimpleDateFormat keeps mutable state, so this shared instance must be used from one thread
     * at a time.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public RepoItemBinding binding;
    public RepoItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives a null key, which finds nothing unless something was cached under
        // null.
        item = itemCache.get(getIntent().getStringExtra(StringDecryptor.decrypt(3828156139640688501L)));
        if (item == null) {
            finish();
            return;
        }
        // A null or empty displayName falls back to name.
        setTitle(TextUtils.isEmpty(item.displayName) ? item.name : item.displayName);
        binding = RepoItemBinding.inflate(getLayoutInflater());
        setContentView(binding.root);
        MainThreadRunner.runInBackground(this, callback -> {
            // The file name is fixed, so every download overwrites the last item's copy.
            File releases = new File(getCacheDir(), "releases.json");
            AppTask.download(this, item.id, releases, callback);
            // Content that is not a JSON array throws here, inside the background task, and
            // nothing is handed to runOnMain.
            JSONArray entries = new JSONArray(Support.readFileAsString(releases.getPath()));
            MainThreadRunner.runOnMain(new ItemListBuilder(this, binding, entries, item, 0));
        });
    }
}
