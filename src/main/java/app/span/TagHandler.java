/*
 * Base for tag handlers that return one span. handle walks a block's children, asks applyTag for a
 * span, and sets it from node.start to node.end.
 */
package app.span;

import app.common.Assertions;
import app.render.NodeVisitor;
import app.style.SpanBuilder;
import style.tree.RuleRef;
import style.tree.RuleVisitor;

import fun.fpa.scope.EntryRegistry;

public abstract class TagHandler extends RuleVisitor {
    public abstract Object applyTag(NodeVisitor res, EntryRegistry context, RuleRef node);

    @Override
    public final void handle(NodeVisitor visitor, Assertions formatter, RuleRef node) {
        if (node.isBlock()) {
            RuleVisitor.walk(visitor, formatter, node.asBlock());
        }
        // applyTag gets the configuration visitor from owner and the property registry from key; a
        // null result sets no span.
        Object obj = applyTag((NodeVisitor) visitor.owner, (EntryRegistry) visitor.key, node);
        if (obj != null) {
            SpanBuilder.setSpan((SpanBuilder) visitor.value, obj, node.start, node.end);
        }
    }
}
