/*
 * Keeps text and span records apart; spans are only recorded, so their offsets refer to positions
 * in builder.
 */
package app.style;

import android.text.Spanned;

import app.markdown.SpanRecord;

import java.util.ArrayDeque;

/**
 * Rendered text and the spans to set on it, in the order they were added.
 */
public final class SpanBuilder {
    public final StringBuilder builder = new StringBuilder();
    public final ArrayDeque<SpanRecord> spans = new ArrayDeque<>();

    public void append(char c) {
        builder.append(c);
    }

    // An empty range gets no span
    public static void setSpan(SpanBuilder buffer, Object span, int start, int end) {
        // Exclusive at both ends, so text later inserted at either edge stays outside the span; a
        // start past the end is dropped as well.
        if (start < end) buffer.spans.add(new SpanRecord(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE));
    }
}
