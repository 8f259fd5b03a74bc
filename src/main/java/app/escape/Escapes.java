package app.escape;

/**
 * Backslash escapes as markdown defines them: any ASCII punctuation character may be escaped.
 */
public abstract class Escapes {

    public static final String ESCAPABLE = "!\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~";

    // True when the character at index exists and may follow a backslash
    public static boolean isEscaped(int index, CharSequence text) {
        return index < text.length() && ESCAPABLE.indexOf(text.charAt(index)) >= 0;
    }
}
