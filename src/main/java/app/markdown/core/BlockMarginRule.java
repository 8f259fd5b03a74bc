package app.markdown.core;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import org.commonmark.node.BlockQuote;
import org.commonmark.node.BulletList;
import org.commonmark.node.Code;
import org.commonmark.node.Emphasis;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.HardLineBreak;
import org.commonmark.node.Heading;
import org.commonmark.node.IndentedCodeBlock;
import org.commonmark.node.Link;
import org.commonmark.node.ListItem;
import org.commonmark.node.Node;
import org.commonmark.node.OrderedList;
import org.commonmark.node.Paragraph;
import org.commonmark.node.SoftLineBreak;
import org.commonmark.node.StrongEmphasis;
import org.commonmark.node.Text;
import org.commonmark.node.ThematicBreak;

import app.data.Margins;
import app.markdown.RenderPlugin;
import app.markdown.block.ColorSet;
import app.render.NodeVisitor;
import app.style.NodeHandler;
import app.style.SpanBuilder;
import fun.fpa.scope.EntryRegistry;

import java.util.Map;

/**
 * Three forms. The core one (no argument) registers the handlers that turn the markdown nodes into
 * text, each node's span coming from the factory registered for its class. The Margins form sets
 * the text view's line spacing and inset, the ColorSet form its link, highlight and background
 * colours.
 */
public final class BlockMarginRule extends RenderPlugin {
    public final Object value;

    public BlockMarginRule() {
        this.value = null;
    }

    public BlockMarginRule(Margins margins) {
        this.value = margins;
    }

    public BlockMarginRule(ColorSet colors) {
        this.value = colors;
    }

    @Override
    public void configureVisitors(EntryRegistry handlers) {
        if (value != null) return;
        Map map = handlers.entries;
        NodeHandler block = (v, n) -> render(v, n, true);
        NodeHandler inline = (v, n) -> render(v, n, false);
        map.put(Text.class, (NodeHandler) (v, n) -> append(v, ((Text) n).getLiteral()));
        // A list item's paragraph runs on from its number or bullet.
        map.put(Paragraph.class, (NodeHandler) (v, n) -> render(v, n, !(n.getParent() instanceof ListItem)));
        map.put(Heading.class, block);
        map.put(BlockQuote.class, block);
        map.put(BulletList.class, block);
        map.put(OrderedList.class, block);
        map.put(Emphasis.class, inline);
        map.put(StrongEmphasis.class, inline);
        map.put(Link.class, inline);
        map.put(Code.class, (NodeHandler) (v, n) -> literal(v, n, ((Code) n).getLiteral(), false));
        map.put(FencedCodeBlock.class, (NodeHandler) (v, n) -> literal(v, n, ((FencedCodeBlock) n).getLiteral(), true));
        map.put(IndentedCodeBlock.class, (NodeHandler) (v, n) -> literal(v, n, ((IndentedCodeBlock) n).getLiteral(), true));
        map.put(SoftLineBreak.class, (NodeHandler) (v, n) -> append(v, " "));
        map.put(HardLineBreak.class, (NodeHandler) (v, n) -> append(v, "\n"));
        map.put(ThematicBreak.class, (NodeHandler) (v, n) -> literal(v, n, "\u2014\u2014\u2014", true));
        map.put(ListItem.class, (NodeHandler) (v, n) -> {
            v.ensureNewLine();
            int start = v.length();
            // An ordered item shows its number: the list's first number plus the items before it.
            if (n.getParent() instanceof OrderedList) {
                int number = ((OrderedList) n.getParent()).getMarkerStartNumber();
                for (Node item = n.getPrevious(); item != null; item = item.getPrevious()) number++;
                append(v, number + ". ");
            }
            v.visitChildren(n);
            span(v, n, start);
        });
    }

    @Override
    public void beforeSetText(TextView view, SpannableStringBuilder text) {
        if (value instanceof Margins) {
            Margins margins = (Margins) value;
            view.setLineSpacing(margins.spacing, 1f);
            view.setPadding(margins.lineWidth, margins.lineWidth, margins.lineWidth, margins.lineWidth);
        } else if (value instanceof ColorSet) {
            ColorSet colors = (ColorSet) value;
            view.setLinkTextColor(colors.link);
            view.setHighlightColor(colors.highlight);
            view.setBackgroundColor(colors.background);
        }
    }

    public static void append(NodeVisitor visitor, String text) {
        ((SpanBuilder) visitor.value).builder.append(text);
    }

    // The node's content, as a block when block is set, under the node's span
    public static void render(NodeVisitor visitor, Node node, boolean block) {
        if (block) visitor.startBlock();
        int start = visitor.length();
        visitor.visitChildren(node);
        span(visitor, node, start);
        if (block) visitor.endBlock(node);
    }

    // Literal text without its closing line break, as a block when block is set, under the span
    public static void literal(NodeVisitor visitor, Node node, String text, boolean block) {
        if (block) visitor.startBlock();
        int start = visitor.length();
        append(visitor, text.endsWith("\n") ? text.substring(0, text.length() - 1) : text);
        span(visitor, node, start);
        if (block) visitor.endBlock(node);
    }

    // The span factory reads the node from the render props
    public static void span(NodeVisitor visitor, Node node, int start) {
        ((EntryRegistry) visitor.key).entries.put(node.getClass(), node);
        visitor.renderChild(node, start);
    }
}
