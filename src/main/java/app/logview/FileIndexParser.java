/*
 * Maps a log file to an index taken from its name. One exact name gives 0, and any other name
 * gives the integer found between a fixed-length prefix and suffix.
 */
package app.logview;

import app.sheet.FileLoader;
import app.strings.StringDecryptor;

import java.io.File;
import java.util.Objects;
import java.util.function.ToIntFunction;

public final class FileIndexParser implements ToIntFunction {

    public final FileLoader owner;

    public FileIndexParser(FileLoader owner) {
        this.owner = owner;
    }

    @Override
    public int applyAsInt(Object value) {
        File file = (File) value;
        Objects.requireNonNull(owner);
        String name = file.getName();
        if (StringDecryptor.decrypt(3828178911557291893L).equals(name))
            return 0;
        else {
            // Any name too short to cut, or whose middle isn't a valid int, falls back to
            // Integer.MAX_VALUE, the largest possible index.
            int index = Integer.MAX_VALUE;
            try {
                // Only the lengths of the prefix and suffix are used to cut the name; their text
                // is not compared.
                index = Integer.parseInt(name.substring(StringDecryptor.decrypt(3828178872902586229L).length(),
                        name.length() - StringDecryptor.decrypt(3828178847132782453L).length()));
            } catch (Exception ignored) {
            }

            return index;
        }
    }
}
