package app.markdown;

/**
 * One span with its range and flags.
 */
public final class SpanRecord {
    public final Object span;
    public final int start;
    public final int end;
    public final int flags;

    public SpanRecord(Object span, int start, int end, int flags) {
        this.span = span;
        this.start = start;
        this.end = end;
        this.flags = flags;
    }
}
