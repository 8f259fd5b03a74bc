/*
 * Answers for two tag names and sets a strikethrough span over a tag's range after walking its
 * children. When the class named by a decrypted string can be loaded, the span comes from the
 * factory registered for LinkedNodeList. Otherwise a platform StrikethroughSpan is used.
 */
package app.span;

import app.common.Assertions;
import app.extension.LinkedNodeList;
import app.registry.SpanFactoryRegistry;
import app.render.NodeVisitor;
import app.strings.StringDecryptor;
import app.style.SpanBuilder;
import app.style.SpanFactory;
import style.tree.RuleRef;
import style.tree.RuleVisitor;

import android.text.style.StrikethroughSpan;

import fun.fpa.scope.EntryRegistry;

import java.util.Arrays;
import java.util.Collection;

public final class StrikethroughTagHandler extends RuleVisitor {
    public static final boolean SUPPORTED;

    static {
        boolean found;
        try {
            // The check runs once, during class initialization, and any Throwable while loading,
            // linkage errors included, sets SUPPORTED to false.
            Class.forName(StringDecryptor.decrypt(3830770048147099509L));
            found = true;
        } catch (Throwable e) {
            found = false;
        }
        SUPPORTED = found;
    }

    @Override
    public final Collection children() {
        return Arrays.asList(new String[]{StringDecryptor.decrypt(3830770073916903285L), StringDecryptor.decrypt(3830770065326968693L)});
    }

    @Override
    public final void handle(NodeVisitor res, Assertions context, RuleRef node) {
        // Children are handled before this tag's span is set.
        if (node.isBlock()) {
            RuleVisitor.walk(res, context, node.asBlock());
        }
        SpanBuilder spanBuilder = (SpanBuilder) res.value;
        Object strikethroughSpan;
        if (SUPPORTED) {
            NodeVisitor nodeVisitor = (NodeVisitor) res.owner;
            SpanFactoryRegistry registry = (SpanFactoryRegistry) nodeVisitor.data;
            SpanFactory factory = registry.get(LinkedNodeList.class);
            // With no registered factory, the span is null and is still passed to setSpan.
            strikethroughSpan = factory == null ? null : factory.create(nodeVisitor, (EntryRegistry) res.key);
        } else {
            strikethroughSpan = new StrikethroughSpan();
        }
        SpanBuilder.setSpan(spanBuilder, strikethroughSpan, node.start, node.end);
    }
}
