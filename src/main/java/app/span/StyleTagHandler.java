/*
 * Applies one of three styles to a tag, picked by kind: a span from the registered EmphasisNode
 * factory, per-item spans for list blocks, or an UnderlineSpan. Kind 0 and the default walk the
 * tag's children, then set one span from node.start to node.end. Kind 1 instead walks each child
 * of a matching block itself and spans every item child. Before each item span it writes the
 * item's number or nesting depth to the render properties.
 */
package app.span;

import app.common.Assertions;
import app.markup.EmphasisNode;
import app.markup.ListItemNode;
import app.props.ListItemType;
import app.props.RenderProps;
import app.registry.SpanFactoryRegistry;
import app.render.NodeVisitor;
import app.strings.StringDecryptor;
import app.style.SpanBuilder;
import app.style.SpanFactory;
import style.tree.RuleNode;
import style.tree.RuleRef;
import style.tree.RuleVisitor;

import android.text.style.UnderlineSpan;

import fun.fpa.scope.EntryRegistry;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class StyleTagHandler extends RuleVisitor {
    public final int kind;

    /**
     * 0 selects the EmphasisNode path, 1 the list path, and any other value the underline path, in
     * both methods.
     */
    public StyleTagHandler(int caseBranch) {
        this.kind = caseBranch;
    }

    @Override
    public final Collection children() {
        // Kind 0 has one tag name; kind 1 and the default have two each.
        switch (this.kind) {
            case 0:
                return Collections.singleton(StringDecryptor.decrypt(3830770550658273141L));
            case 1:
                return Arrays.asList(new String[]{StringDecryptor.decrypt(3830770125456510837L), StringDecryptor.decrypt(3830770112571608949L)});
            default:
                return Arrays.asList(new String[]{StringDecryptor.decrypt(3830769756089323381L), StringDecryptor.decrypt(3830769747499388789L)});
        }
    }

    @Override
    public final void handle(NodeVisitor res, Assertions context, RuleRef node) {
        switch (this.kind) {
            case 0:
                if (node.isBlock()) {
                    RuleVisitor.walk(res, context, node.asBlock());
                }
                NodeVisitor nodeVisitor = (NodeVisitor) res.owner;
                SpanFactoryRegistry registry = (SpanFactoryRegistry) nodeVisitor.data;
                SpanFactory factory = registry.get(EmphasisNode.class);
                // No registered factory means no span, though the children were still walked.
                if (factory != null) {
                    Object span = factory.create(nodeVisitor, (EntryRegistry) res.key);
                    SpanBuilder.setSpan((SpanBuilder) res.value, span, node.start, node.end);
                }
                return;
            case 1:
                // Kind 1 acts only on blocks whose name matches one of the two list names; other
                // nodes and their children are left unwalked.
                if (node.isBlock()) {
                    RuleNode block = node.asBlock();
                    boolean ordered = StringDecryptor.decrypt(3830770164111216501L).equals(block.name);
                    boolean unordered = StringDecryptor.decrypt(3830770151226314613L).equals(block.name);
                    if (ordered || unordered) {
                        // A block matching the first name gets numbered items, and one matching
                        // the second gets bullets.
                        NodeVisitor nodeVisitor2 = (NodeVisitor) res.owner;
                        SpanFactoryRegistry listRegistry = (SpanFactoryRegistry) nodeVisitor2.data;
                        SpanFactory itemFactory = listRegistry.get(ListItemNode.class);
                        // Nesting depth: number of enclosing list elements
                        int level = 0;
                        // Climbs from the block's parent to the root, counting ancestors whose
                        // name matches either decrypted list name; the block itself is not
                        // counted. Example: a list inside one matching list gets level 1, and a
                        // top-level list gets 0.
                        for (RuleNode ruleNode = block; (ruleNode = ruleNode.parent) != null; ruleNode = ruleNode) {
                            String listTag = StringDecryptor.decrypt(3830770099686707061L);
                            String str = ruleNode.name;
                            if (listTag.equals(str) || StringDecryptor.decrypt(3830770086801805173L).equals(str)) {
                                level++;
                            }
                        }
                        List children = block.children;
                        // A null child list is treated as empty, so the block produces no items.
                        if (children == null) {
                            children = Collections.emptyList();
                        } else {
                            children = Collections.unmodifiableList(children);
                        }
                        // Numbering starts at 1 and advances only on item children of a numbered
                        // block. Example: three items with other children between them are still
                        // numbered 1, 2, 3.
                        int number = 1;
                        Iterator it = children.iterator();
                        while (it.hasNext()) {
                            RuleNode child = (RuleNode) it.next();
                            // Every child is walked, item or not, before any span is set for it.
                            // Without an item factory, children are still walked but get no spans.
                            RuleVisitor.walk(res, context, child);
                            if (itemFactory != null) {
                                if (StringDecryptor.decrypt(3830770138341412725L).equals(child.name)) {
                                    EntryRegistry entryRegistry = (EntryRegistry) res.key;
                                    // The properties are set on the shared registry right before
                                    // create. The bullet branch leaves any earlier ORDERED_NUMBER
                                    // in place, and all bullets in one list share one level.
                                    if (ordered) {
                                        RenderProps.LIST_ITEM_TYPE.set(entryRegistry, ListItemType.ORDERED);
                                        RenderProps.ORDERED_NUMBER.set(entryRegistry, Integer.valueOf(number));
                                        number++;
                                    } else {
                                        RenderProps.LIST_ITEM_TYPE.set(entryRegistry, ListItemType.BULLET);
                                        RenderProps.BULLET_LEVEL.set(entryRegistry, Integer.valueOf(level));
                                    }
                                    Object itemSpan = itemFactory.create(nodeVisitor2, entryRegistry);
                                    int itemEnd = child.end;
                                    SpanBuilder.setSpan((SpanBuilder) res.value, itemSpan, child.start, itemEnd);
                                }
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                if (node.isBlock()) {
                    RuleVisitor.walk(res, context, node.asBlock());
                }
                SpanBuilder spanBuilder = (SpanBuilder) res.value;
                // Each tag gets a fresh UnderlineSpan, set after its children are walked.
                UnderlineSpan underlineSpan = new UnderlineSpan();
                int end = node.end;
                SpanBuilder.setSpan(spanBuilder, underlineSpan, node.start, end);
                return;
        }
    }
}
