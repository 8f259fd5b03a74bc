package app.check;

import java.util.Locale;

/**
 * Precondition checks that throw the usual exceptions with the given message.
 */
public abstract class Preconditions {

    public static void checkArgumentMessage(String message, boolean valid) {
        if (!valid) throw new IllegalArgumentException(message);
    }

    // The message is a format for the offending value
    public static void checkArgumentInt(int value, String message, boolean valid) {
        if (!valid) throw new IllegalArgumentException(String.format(Locale.ROOT, message, value));
    }

    public static void checkNotNullMessage(String message, Object value) {
        if (value == null) throw new NullPointerException(message);
    }

    public static void checkValid(boolean valid) {
        if (!valid) throw new IllegalStateException();
    }
}
