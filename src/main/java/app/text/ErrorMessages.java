/*
 * Static helpers that all write into the builder passed in and return it or its final string, so
 * one message is built by nesting calls: newBuilder first, appendTo or add in between, appendLast
 * or format last.
 */
package app.text;

import app.strings.StringDecryptor;

/**
 * Builds messages from caller text and hidden fragments; each key stands for its decrypted text.
 */
public abstract class ErrorMessages {

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    // Appends the fragment, then the text
    public static StringBuilder appendTo(long key, StringBuilder builder, String text) {
        // The key goes to StringDecryptor as given and its result is appended unchanged.
        return builder.append(StringDecryptor.decrypt(key)).append(text);
    }

    // appendTo, as the finished message
    public static String appendLast(long key, StringBuilder builder, String text) {
        return appendTo(key, builder, text).toString();
    }

    // Appends the text, then the fragment
    public static StringBuilder add(StringBuilder builder, String text, long key) {
        return builder.append(text).append(StringDecryptor.decrypt(key));
    }

    // Ends the message with the fragment
    public static String format(long key, StringBuilder builder) {
        // The builder keeps everything appended, so it must not be reused for another message.
        return builder.append(StringDecryptor.decrypt(key)).toString();
    }
}
