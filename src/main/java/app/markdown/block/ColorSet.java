package app.markdown.block;

/**
 * The colours of the rendered notes: links, highlighted text and the background.
 */
public final class ColorSet {
    public final int link;
    public final int highlight;
    public final int background;

    public ColorSet(int link, int highlight, int background) {
        this.link = link;
        this.highlight = highlight;
        this.background = background;
    }
}
