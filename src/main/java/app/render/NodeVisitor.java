/*
 * Plays several unrelated roles chosen by kind, all sharing five untyped fields. Kind 0 holds
 * three strings and a list of byte-array lists, which toString renders with Base64.
 * inflateBinding's kind 4 holds an inflated layout and four edit texts, and kind 5 holds span
 * configuration whose data is the span-factory registry. The tree-walking role visits a commonmark
 * tree: each visit override calls dispatchNode, which runs the NodeHandler mapped to the node's
 * class or else recurses into the children. Meanwhile length, insertAt and renderChild place
 * spans, and the block methods manage newlines in the shared SpanBuilder.
 */
package app.render;

import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.ExpandedCardBinding;
import app.check.FontSource;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.Code;
import org.commonmark.node.CustomBlock;
import org.commonmark.node.CustomNode;
import org.commonmark.node.Document;
import org.commonmark.node.Emphasis;
import org.commonmark.node.Heading;
import org.commonmark.node.HtmlBlock;
import org.commonmark.node.HtmlInline;
import org.commonmark.node.Image;
import org.commonmark.node.HardLineBreak;
import org.commonmark.node.Link;
import org.commonmark.node.Node;
import org.commonmark.node.ListItem;
import org.commonmark.node.BulletList;
import org.commonmark.node.OrderedList;
import org.commonmark.node.Paragraph;
import org.commonmark.node.BlockQuote;
import org.commonmark.node.LinkReferenceDefinition;
import org.commonmark.node.IndentedCodeBlock;
import org.commonmark.node.SoftLineBreak;
import org.commonmark.node.StrongEmphasis;
import org.commonmark.node.Text;
import org.commonmark.node.ThematicBreak;
import org.commonmark.node.Visitor;
import app.options.RenderOptions;
import app.plugin.PluginUtils;
import app.markdown.core.BlockStyle;
import app.registry.SpanFactoryRegistry;
import app.strings.StringDecryptor;
import app.style.NodeHandler;
import app.style.SpanBuilder;
import app.style.SpanFactory;
import app.style.SpanResolver;
import app.text.ErrorMessages;

import fun.fpa.scope.EntryRegistry;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class NodeVisitor implements Visitor {
    /**
     * Only toString branches on kind; every visit override takes the same default path whatever
     * the kind.
     */
    public final int kind;
    /**
     * In the tree-walking role, owner is the kind-5 configuration visitor that renderChild reads.
     */
    public final Object owner;
    /**
     * In the tree-walking role, key is the EntryRegistry handed to span factories.
     */
    public final Object key;
    /**
     * In the tree-walking role, value is the SpanBuilder used by length, insertAt and the newline
     * methods.
     */
    public final Object value;
    /**
     * In the tree-walking role, index maps node classes to NodeHandlers; in kind 0 it is the
     * identifier string.
     */
    public final Object index;
    /**
     * In the tree-walking role, data is the RenderOptions that startBlock and endBlock require to
     * be non-null.
     */
    public final Object data;

    /**
     * Builds kind 0. text, safeMode and colorAlphas must be non-null, since requireNonNull throws
     * NullPointerException on null. color may be null. index holds an identifier built from the
     * three strings.
     */
    public NodeVisitor(String text, String safeMode, String color, List colorAlphas) {
        this.kind = 0;
        Objects.requireNonNull(text);
        this.owner = text;
        Objects.requireNonNull(safeMode);
        this.key = safeMode;
        this.value = color;
        Objects.requireNonNull(colorAlphas);
        this.data = colorAlphas;
        StringBuilder identifierBuilder = ErrorMessages.newBuilder(text);
        ErrorMessages.appendTo(3832142951623135093L, identifierBuilder, safeMode);
        this.index = ErrorMessages.appendLast(3832142943033200501L, identifierBuilder, color);
    }

    /**
     * inflateBinding's six arguments resolve to the all-Object constructor below, not to this
     * overload.
     */
    public NodeVisitor(LinearLayout linearLayout, View view, View view2, ViewGroup viewGroup, View view3, TextView textView, int kind) {
        this.kind = kind;
        this.owner = view;
        this.key = view2;
        this.value = viewGroup;
        this.index = view3;
        this.data = textView;
    }

    /**
     * Stores the five objects in field order with the given kind; inflateBinding uses it with kind
     * 4.
     */
    public NodeVisitor(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, int kind) {
        this.kind = kind;
        this.owner = obj;
        this.key = obj2;
        this.value = obj3;
        this.index = obj4;
        this.data = obj5;
    }

    /**
     * Builds kind 5, which other visitors keep in their owner field. renderChild and the tag
     * handlers read its data field as the span-factory registry.
     */
    public NodeVisitor(ExpandedCardBinding configBuilder) {
        this.kind = 5;
        this.owner = (BlockStyle) configBuilder.root;
        this.key = (FontSource) configBuilder.layout;
        this.value = (SpanResolver) configBuilder.subtitleView;
        this.index = (FontSource) configBuilder.extraView;
        this.data = (SpanFactoryRegistry) configBuilder.badgeView;
    }

    public static NodeVisitor inflateBinding(LayoutInflater layoutInflater) {
        // Inflates with no parent and attachToRoot false, so the root's layout params are not
        // applied.
        View inflate = layoutInflater.inflate(2131492989, null, false);
        // missingId moves forward just before each lookup, so when a lookup returns null it still
        // holds that id. Example: a null third lookup leaves the third id for the exception
        // message.
        int missingId = 2131296691;
        EditText editText = (EditText) PluginUtils.findViewByIdDeep(inflate, 2131296691);
        if (editText != null) {
            missingId = 2131296692;
            EditText editText2 = (EditText) PluginUtils.findViewByIdDeep(inflate, 2131296692);
            if (editText2 != null) {
                missingId = 2131296693;
                EditText editText3 = (EditText) PluginUtils.findViewByIdDeep(inflate, 2131296693);
                if (editText3 != null) {
                    missingId = 2131296694;
                    EditText editText4 = (EditText) PluginUtils.findViewByIdDeep(inflate, 2131296694);
                    if (editText4 != null) {
                        // The layout goes to owner, and the edit texts go, in id order, to key,
                        // value, index and data.
                        return new NodeVisitor((LinearLayout) inflate, editText, editText2, editText3, editText4, 4);
                    }
                }
            }
        }
        // The message is a decrypted prefix followed by the resource name of the first id that was
        // not found.
        throw new NullPointerException(StringDecryptor.decrypt(3828181960984072053L).concat(inflate.getResources().getResourceName(missingId)));
    }

    /**
     * Take this before children render, so insertAt can later span only what they appended.
     */
    public final int length() {
        return ((SpanBuilder) this.value).builder.length();
    }

    /**
     * The span runs from start to the buffer's current end. Example: start 10 with 5 chars
     * appended since covers 10 to 15.
     */
    public final void insertAt(int start, Object span) {
        SpanBuilder spanBuilder = (SpanBuilder) this.value;
        SpanBuilder.setSpan(spanBuilder, span, start, spanBuilder.builder.length());
    }

    /**
     * Looks up the factory for the node's exact class in the registry held by the configuration
     * visitor in owner. If one exists, its span runs from start to the buffer end; a class without
     * a factory gets no span.
     */
    public final void renderChild(Node node, int start) {
        NodeVisitor nodeVisitor = (NodeVisitor) this.owner;
        SpanFactory factory = ((SpanFactoryRegistry) nodeVisitor.data).get(node.getClass());
        if (factory != null) {
            insertAt(start, factory.create(nodeVisitor, (EntryRegistry) this.key));
        }
    }

    public final void dispatchNode(Node node) {
        // The map is keyed by the exact runtime class, so a subclass with no entry of its own
        // falls back to visiting children.
        NodeHandler handler = (NodeHandler) ((Map) this.index).get(node.getClass());
        if (handler != null) {
            handler.handle(this, node);
        } else {
            visitChildren(node);
        }
    }

    public final void visitChildren(Node node) {
        // The next sibling is read before accept, so the walk still reaches the original next node
        // if a handler unlinks or moves the current child.
        Node child = node.getFirstChild();
        while (child != null) {
            Node nextChild = child.getNext();
            child.accept(this);
            child = nextChild;
        }
    }

    /**
     * Like every visit override here, the switch has only a default branch, so any kind
     * dispatches. index must therefore hold the handler map, or the cast in dispatchNode fails.
     */
    @Override
    public final void visit(Link node) {
        switch (this.kind) {
            default:
                dispatchNode(node);
                return;
        }
    }

    @Override
    public final void visit(OrderedList node) {
        switch (this.kind) {
            default:
                dispatchNode(node);
                return;
        }
    }

    @Override
    public final void visit(ListItem node) {
        switch (this.kind) {
            default:
                dispatchNode(node);
                return;
        }
    }

    @Override
    public final void visit(FencedCodeBlock node) {
        switch (this.kind) {
            default:
                dispatchNode(node);
                return;
        }
    }

    @Override
    public final void visit(HtmlInline node) {
        switch (this.kind) {
            default:
                dispatchNode(node);
                return;
        }
    }

    @Override
    public final void visit(Code node) {
        switch (this.kind) {
            default:
                dispatchNode(node);
                return;
        }
    }

    @Override
    public final void visit(BlockQuote node) {
        switch (this.kind) {
            default:
                dispatchNode(node);
                return;
        }
    }

    @Override
    public final void visit(HtmlBlock node) {
        switch (this.kind) {
            default:
                dispatchNode(node);
                return;
        }
    }

    @Override
    public final void visit(Paragraph node) {
        switch (this.kind) {
            default:
                dispatchNode(node);
                return;
        }
    }

    @Override
    public final void visit(Heading node) {
        switch (this.kind) {
            default:
                dispatchNode(node);
                return;
        }
    }

    @Override
    public final void visit(Document node) {
        NodeVisitor owner = this;
        switch (owner.kind) {
            default:
                owner.dispatchNode(node);
                return;
        }
    }

    @Override
    public final void visit(IndentedCodeBlock node) {
        switch (this.kind) {
            default:
                dispatchNode(node);
                return;
        }
    }

    @Override
    public final void visit(Emphasis node) {
        switch (this.kind) {
            default:
                dispatchNode(node);
                return;
        }
    }

    @Override
    public final void visit(HardLineBreak node) {
        switch (this.kind) {
            default:
                dispatchNode(node);
                return;
        }
    }

    @Override
    public final void visit(SoftLineBreak node) {
        switch (this.kind) {
            default:
                dispatchNode(node);
                return;
        }
    }

    @Override
    public final void visit(StrongEmphasis node) {
        switch (this.kind) {
            default:
                dispatchNode(node);
                return;
        }
    }

    @Override
    public final void visit(BulletList node) {
        switch (this.kind) {
            default:
                dispatchNode(node);
                return;
        }
    }

    @Override
    public final void visit(ThematicBreak node) {
        switch (this.kind) {
            default:
                dispatchNode(node);
                return;
        }
    }

    @Override
    public final void visit(CustomNode node) {
        switch (this.kind) {
            default:
                dispatchNode(node);
                return;
        }
    }

    @Override
    public final void visit(Image node) {
        switch (this.kind) {
            default:
                dispatchNode(node);
                return;
        }
    }

    /**
     * Only kind 0 builds custom text; every other kind falls back to Object.toString.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                // builder collects the full text, while namespace first joins the three strings
                // with decrypted separators and is appended once.
                StringBuilder builder = new StringBuilder();
                StringBuilder namespace = new StringBuilder();
                namespace.append(StringDecryptor.decrypt(3832142934443265909L));
                ErrorMessages.add(namespace, (String) this.owner, 3832142788414377845L);
                ErrorMessages.add(namespace, (String) this.key, 3832142698220064629L);
                builder.append(namespace.append((String) this.value).append(StringDecryptor.decrypt(3832142650975424373L)));
                // data is read as a list of lists of byte arrays. Each inner list is wrapped in
                // decrypted markers, and each array is Base64 encoded between its own pair of
                // markers.
                int index = 0;
                while (true) {
                    List list = (List) this.data;
                    if (index < list.size()) {
                        builder.append(StringDecryptor.decrypt(3832142577960980341L));
                        List certificates = (List) list.get(index);
                        for (int certIndex = 0; certIndex < certificates.size(); certIndex++) {
                            builder.append(StringDecryptor.decrypt(3832142565076078453L));
                            // DEFAULT wraps lines at 76 characters and ends the text with a newline.
                            builder.append(Base64.encodeToString((byte[]) certificates.get(certIndex), Base64.DEFAULT));
                            builder.append(StringDecryptor.decrypt(3832142552191176565L));
                        }
                        builder.append(StringDecryptor.decrypt(3832142543601241973L));
                        index++;
                    } else {
                        // After the last inner list, a closing marker and a decrypted string
                        // followed by the literal 0 end the text.
                        builder.append(StringDecryptor.decrypt(3832142530716340085L));
                        return builder.append(StringDecryptor.decrypt(3832142522126405493L).concat("0")).toString();
                    }
                }
            default:
                return super.toString();
        }
    }

    @Override
    public final void visit(Text node) {
        switch (this.kind) {
            default:
                dispatchNode(node);
                return;
        }
    }

    @Override
    public final void visit(CustomBlock node) {
        switch (this.kind) {
            default:
                dispatchNode(node);
                return;
        }
    }

    @Override
    public final void visit(LinkReferenceDefinition node) {
        switch (this.kind) {
            default:
                dispatchNode(node);
                return;
        }
    }

    // Adds an empty line after a block that has a following sibling
    public void endBlock(Node node) {
        // Throws NullPointerException when data is null, before anything is written.
        Objects.requireNonNull((RenderOptions) this.data);
        // Example: "abc" becomes "abc\n\n", and "abc\n" also becomes "abc\n\n"; the last sibling
        // adds nothing.
        if (node.getNext() != null) {
            ensureNewLine();
            ((SpanBuilder) this.value).append('\n');
        }
    }

    /**
     * On an empty buffer nothing is appended, so a block at the very start gets no leading
     * newline.
     */
    public void startBlock() {
        Objects.requireNonNull((RenderOptions) this.data);
        ensureNewLine();
    }

    /**
     * Appends one newline only when the buffer is non-empty and does not already end in one, so
     * repeated calls add at most one.
     */
    public void ensureNewLine() {
        SpanBuilder spanBuilder = (SpanBuilder) this.value;
        if (spanBuilder.builder.length() > 0) {
            StringBuilder text = spanBuilder.builder;
            if ('\n' != text.charAt(text.length() - 1)) {
                spanBuilder.append('\n');
            }
        }
    }
}
