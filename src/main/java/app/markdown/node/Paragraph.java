package app.markdown.node;

import nodes.ExtensionNode;

/**
 * Extension node with no fields; the type alone marks it.
 */
public final class Paragraph extends ExtensionNode {
}
