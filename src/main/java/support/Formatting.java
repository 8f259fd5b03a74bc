/*
 * Appends a string decrypted from key, then the decimal value, to the given builder.
 */
package support;

import app.strings.StringDecryptor;

/**
 * Message headers built from a hidden fragment and a value.
 */
public abstract class Formatting {

    public static void appendHeader(StringBuilder builder, int value, long key) {
        builder.append(StringDecryptor.decrypt(key)).append(value);
    }
}
