package fun.fpa;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the privileged backend behind FPAApp.configHolder, a system host the machines lack.
 * installApk accepts a file only if it is an APK (a zip holding AndroidManifest.xml). Users and
 * items live in users.json in the app's files directory:
 * {"users": [{"id", "name", "email", "subtitle", "items": [item ids]}], "items": [{"id", "name"}]};
 * adding an item to a user writes it there.
 */
public class ConfigHolder {

    public InstallResult installApk(String path) throws IOException {
        try (ZipFile apk = new ZipFile(path)) {
            if (apk.getEntry("AndroidManifest.xml") == null) {
                return new InstallResult(false, "No AndroidManifest.xml in " + new File(path).getName());
            }
            return new InstallResult(true, "Installed " + new File(path).getName() + " (" + apk.size() + " entries)");
        }
    }

    public JSONArray getUsers() {
        return load().optJSONArray("users");
    }

    public ArrayList<UserEntry> getItems() {
        ArrayList<UserEntry> items = new ArrayList<>();
        JSONArray list = load().optJSONArray("items");
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            items.add(new UserEntry(item.optInt("id"), item.optString("name")));
        }
        return items;
    }

    /**
     * Gives the user the item. Null when either is unknown; untrusted when the user holds it
     * already.
     */
    public synchronized InstallResult addItem(long userId, int itemId) {
        JSONObject store = load();
        JSONObject user = find(store.optJSONArray("users"), userId);
        JSONObject item = find(store.optJSONArray("items"), itemId);
        if (user == null || item == null) return null;
        JSONArray held = user.optJSONArray("items");
        if (held == null) {
            held = new JSONArray();
            put(user, "items", held);
        }
        for (int i = 0; i < held.length(); i++) {
            if (held.optInt(i) == itemId) return new InstallResult(false, item.optString("name") + " is already added");
        }
        held.put(itemId);
        save(store);
        return new InstallResult(true, item.optString("name") + " added");
    }

    private File storeFile() {
        return new File(FPAApp.instance.getFilesDir(), "users.json");
    }

    private JSONObject load() {
        try {
            File file = storeFile();
            JSONObject store = new JSONObject(file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "{}");
            if (!store.has("users")) store.put("users", new JSONArray());
            if (!store.has("items")) store.put("items", new JSONArray());
            return store;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void save(JSONObject store) {
        try (FileOutputStream out = new FileOutputStream(storeFile())) {
            out.write(store.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JSONObject find(JSONArray list, long id) {
        for (int i = 0; i < list.length(); i++) {
            JSONObject entry = list.optJSONObject(i);
            if (entry != null && entry.optLong("id") == id) return entry;
        }
        return null;
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
