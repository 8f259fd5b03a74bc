package app.markdown.node;

import org.commonmark.node.CustomBlock;

/**
 * Block-level extension node with no fields of its own.
 */
public final class Document2 extends CustomBlock {
}
