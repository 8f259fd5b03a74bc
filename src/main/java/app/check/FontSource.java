package app.check;

/**
 * A default of the rendering configuration, picked by kind (5 to 7).
 */
public final class FontSource {
    public final int kind;

    public FontSource(int kind) {
        this.kind = kind;
    }
}
