/*
 * A single-method contract, so each node class can be paired with its own rendering code.
 */
package app.style;

import org.commonmark.node.Node;

import app.render.NodeVisitor;

/**
 * Renders one kind of markdown node into the visitor's buffer.
 */
public interface NodeHandler {
    void handle(NodeVisitor visitor, Node node);
}
