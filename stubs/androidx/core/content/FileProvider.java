package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Stand-in for AndroidX's FileProvider (an AAR no reachable registry serves): builds the content
 * uri of a file under the given authority.
 */
public class FileProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority).encodedPath(file.getPath()).build();
    }
}
