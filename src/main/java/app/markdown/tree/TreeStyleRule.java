package app.markdown.tree;

import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.TypefaceSpan;

import org.commonmark.node.BlockQuote;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.Heading;
import org.commonmark.node.IndentedCodeBlock;
import org.commonmark.node.ListItem;
import org.commonmark.node.OrderedList;

import app.markdown.RenderPlugin;
import app.markdown.core.BlockStyle;
import app.style.SpanFactory;
import fun.fpa.scope.EntryRegistry;

/**
 * The spans of block nodes, sized by the theme: headings larger by level, quotes with a stripe,
 * bulleted items with a bullet, numbered items indented, code blocks in monospace.
 */
public final class TreeStyleRule extends RenderPlugin {
    public static final float[] HEADING_SIZES = {2f, 1.5f, 1.17f, 1f, .83f, .67f};

    @Override
    public void configureSpans(EntryRegistry factories) {
        factories.entries.put(Heading.class, (SpanFactory) (config, props) ->
                new RelativeSizeSpan(HEADING_SIZES[((Heading) props.entries.get(Heading.class)).getLevel() - 1]));
        factories.entries.put(BlockQuote.class, (SpanFactory) (config, props) ->
                new QuoteSpan(QuoteSpan.STANDARD_COLOR, ((BlockStyle) config.owner).blockWidth, ((BlockStyle) config.owner).codeMargin));
        factories.entries.put(ListItem.class, (SpanFactory) (config, props) ->
                ((ListItem) props.entries.get(ListItem.class)).getParent() instanceof OrderedList
                        ? new LeadingMarginSpan.Standard(((BlockStyle) config.owner).blockMargin)
                        : new BulletSpan(((BlockStyle) config.owner).codeMargin));
        SpanFactory monospace = (config, props) -> new TypefaceSpan("monospace");
        factories.entries.put(FencedCodeBlock.class, monospace);
        factories.entries.put(IndentedCodeBlock.class, monospace);
    }
}
