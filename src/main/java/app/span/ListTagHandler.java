/*
 * Handles several tag groups in one class; kind selects both the names children returns and the
 * span applyTag builds. Kinds 0 to 3 look up a factory in the configuration registry for ListNode,
 * HeadingNode, LinkNode or SentinelNode, and return null when none is registered. Kind 2 also
 * needs a non-empty attribute, and kind 1 needs a valid level. Kind 4 and any other value return a
 * new SimpleSpan built with 0 or 1.
 */
package app.span;

import app.decor.SimpleSpan;
import app.markup.HeadingNode;
import app.markup.LinkNode;
import app.markup.ListNode;
import app.markup.SentinelNode;
import app.props.RenderProps;
import app.registry.SpanFactoryRegistry;
import app.render.NodeVisitor;
import app.strings.StringDecryptor;
import app.style.SpanFactory;
import style.tree.RuleRef;

import android.text.TextUtils;

import fun.fpa.scope.EntryRegistry;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public final class ListTagHandler extends TagHandler {
    public final int kind;

    /**
     * Values 0 to 4 pick a branch; any other value acts as the default branch in both methods.
     */
    public ListTagHandler(int caseBranch) {
        this.kind = caseBranch;
    }

    @Override
    public final Collection children() {
        // Kind 0 gives four names, kind 1 six and kind 3 two; kinds 2, 4 and the default give one
        // each.
        switch (this.kind) {
            case 0:
                return Arrays.asList(new String[]{StringDecryptor.decrypt(3830770503413632885L), StringDecryptor.decrypt(3830770494823698293L), StringDecryptor.decrypt(3830770481938796405L), StringDecryptor.decrypt(3830770460463959925L)});
            case 1:
                return Arrays.asList(new String[]{StringDecryptor.decrypt(3830770443284090741L), StringDecryptor.decrypt(3830770430399188853L), StringDecryptor.decrypt(3830770417514286965L), StringDecryptor.decrypt(3830770404629385077L), StringDecryptor.decrypt(3830770391744483189L), StringDecryptor.decrypt(3830770378859581301L)});
            case 2:
                return Collections.singleton(StringDecryptor.decrypt(3830770172701151093L));
            case 3:
                return Arrays.asList(new String[]{StringDecryptor.decrypt(3830769829103767413L), StringDecryptor.decrypt(3830769820513832821L)});
            case 4:
                return Collections.singleton(StringDecryptor.decrypt(3830769790449061749L));
            default:
                return Collections.singleton(StringDecryptor.decrypt(3830769773269192565L));
        }
    }

    @Override
    public final Object applyTag(NodeVisitor res, EntryRegistry context, RuleRef node) {
        switch (this.kind) {
            case 0:
                SpanFactoryRegistry listRegistry = (SpanFactoryRegistry) res.data;
                SpanFactory listFactory = listRegistry.get(ListNode.class);
                if (listFactory == null) {
                    return null;
                }
                return listFactory.create(res, context);
            case 1:
                int parseInt;
                SpanFactoryRegistry headingRegistry = (SpanFactoryRegistry) res.data;
                SpanFactory headingFactory = headingRegistry.get(HeadingNode.class);
                Object obj = null;
                // Without a factory the name is never parsed, and null is returned.
                if (headingFactory != null) {
                    // Level is the digit after the tag's first character
                    try {
                        // Example: a name whose text after the first char is "3" gives level 3.
                        // "12" parses but is rejected below, and non-digits become 0 and are
                        // rejected too.
                        parseInt = Integer.parseInt(node.name.substring(1));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        parseInt = 0;
                    }
                    // A level outside 1 to 6 produces no span and leaves the level property
                    // unchanged.
                    if (parseInt >= 1 && parseInt <= 6) {
                        RenderProps.HEADING_LEVEL.set(context, Integer.valueOf(parseInt));
                        obj = headingFactory.create(res, context);
                    }
                }
                return obj;
            case 2:
                String str = (String) node.attributes().get(StringDecryptor.decrypt(3830770194175987573L));
                // A missing or empty destination attribute yields null before any factory lookup.
                if (TextUtils.isEmpty(str)) {
                    return null;
                }
                SpanFactoryRegistry linkRegistry = (SpanFactoryRegistry) res.data;
                SpanFactory linkFactory = linkRegistry.get(LinkNode.class);
                if (linkFactory == null) {
                    return null;
                }
                // Written just before create, so the factory call sees this tag's destination in
                // context.
                RenderProps.LINK_DESTINATION.set(context, str);
                return linkFactory.create(res, context);
            case 3:
                SpanFactoryRegistry sentinelRegistry = (SpanFactoryRegistry) res.data;
                SpanFactory sentinelFactory = sentinelRegistry.get(SentinelNode.class);
                if (sentinelFactory == null) {
                    return null;
                }
                return sentinelFactory.create(res, context);
            case 4:
                // No factory is involved; each call returns a fresh span.
                return new SimpleSpan(0);
            default:
                return new SimpleSpan(1);
        }
    }
}
