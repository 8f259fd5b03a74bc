package app.strings;

/**
 * Stand-in for the app's hidden-string table, which is not in the first commit: every key stands
 * for its own decimal digits. Nothing is decoded.
 */
public abstract class StringDecryptor {

    public static String decrypt(long key) {
        return String.valueOf(key);
    }
}
