package app.markdown.core;

/**
 * The sizes in pixels the block spans are drawn with.
 */
public final class BlockStyle {
    public int blockMargin;
    public int blockWidth;
    public int lineHeight;
    public int codeMargin;
    public int breakHeight;
    public int dividerHeight;
}
