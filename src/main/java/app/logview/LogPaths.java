/*
 * Static helpers for locating log files. They provide a pattern compiled once at class load, a
 * builder for a package's log directory under the external storage root, and a name test for log
 * files.
 */
package app.logview;

import android.os.Environment;
import android.text.TextUtils;

import app.strings.StringDecryptor;
import app.text.ErrorMessages;

import java.io.File;
import java.util.regex.Pattern;

public abstract class LogPaths {

    public static final Pattern pattern;

    static {
        StringDecryptor.decrypt(3828178546485071733L);
        StringDecryptor.decrypt(3828178499240431477L);
        pattern = Pattern.compile(StringDecryptor.decrypt(3828178473470627701L));
    }

    // Builds the log directory on external storage for the given name
    public static File logDirectory(String packageName) {
        File externalStorage = Environment.getExternalStorageDirectory();
        StringBuilder builder = new StringBuilder();
        // The formatted text built from packageName comes first, then two fixed segments are
        // appended, and the resulting path is resolved relative to the external storage root.
        ErrorMessages.appendTo(3828178731168665461L, builder, packageName);
        String packagePath = builder
                .append(StringDecryptor.decrypt(3828178666744156021L)).append(StringDecryptor.decrypt(3828178658154221429L))
                .toString();
        return new File(externalStorage, packagePath);
    }

    // Checks whether a file name belongs to the log set
    public static boolean isLogFile(String fileName) {
        // Null or empty names are rejected before any comparison, so the startsWith and endsWith
        // calls never receive null.
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        if (StringDecryptor.decrypt(3828178632384417653L).equals(fileName)) {
            return true;
        }
        // Besides one exact name, a name counts as a log file only when it has both the fixed
        // prefix and the fixed suffix.
        if (fileName.startsWith(StringDecryptor.decrypt(3828178593729711989L))
                && fileName.endsWith(StringDecryptor.decrypt(3828178567959908213L))) {
            return true;
        }
        return false;
    }
}
