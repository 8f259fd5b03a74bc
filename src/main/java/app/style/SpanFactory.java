/*
 * A single creation method, so each node class can be paired with the code that makes its span.
 */
package app.style;

import app.render.NodeVisitor;
import fun.fpa.scope.EntryRegistry;

/**
 * Makes the span of one kind of node; config is the rendering configuration, props holds the node.
 */
public interface SpanFactory {
    Object create(NodeVisitor config, EntryRegistry props);
}
