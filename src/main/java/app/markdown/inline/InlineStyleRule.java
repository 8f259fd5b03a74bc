package app.markdown.inline;

import android.graphics.Typeface;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;

import org.commonmark.node.Code;
import org.commonmark.node.Emphasis;
import org.commonmark.node.Link;
import org.commonmark.node.StrongEmphasis;

import app.markdown.RenderPlugin;
import app.style.SpanFactory;
import fun.fpa.scope.EntryRegistry;

/**
 * The spans of inline nodes: kind 0 italic emphasis and bold strong emphasis, kind 1 monospace
 * code and links to their destination.
 */
public final class InlineStyleRule extends RenderPlugin {
    public final int kind;

    public InlineStyleRule(int kind) {
        this.kind = kind;
    }

    @Override
    public void configureSpans(EntryRegistry factories) {
        if (kind == 0) {
            factories.entries.put(Emphasis.class, (SpanFactory) (config, props) -> new StyleSpan(Typeface.ITALIC));
            factories.entries.put(StrongEmphasis.class, (SpanFactory) (config, props) -> new StyleSpan(Typeface.BOLD));
        } else {
            factories.entries.put(Code.class, (SpanFactory) (config, props) -> new TypefaceSpan("monospace"));
            factories.entries.put(Link.class, (SpanFactory) (config, props) -> new URLSpan(((Link) props.entries.get(Link.class)).getDestination()));
        }
    }
}
