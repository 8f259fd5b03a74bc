package app.data;

/**
 * Sizes in pixels around the rendered notes: spacing between lines and the inset on each side.
 */
public final class Margins {
    public int spacing;
    public int lineWidth;
}
