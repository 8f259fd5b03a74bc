package app.markdown.node;

import nodes.ExtensionBlock;

/**
 * Block-level extension node with no fields of its own.
 */
public final class Document2 extends ExtensionBlock {
}
