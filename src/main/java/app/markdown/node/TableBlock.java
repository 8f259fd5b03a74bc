package app.markdown.node;

import org.commonmark.node.CustomBlock;

/**
 * The table: a block-level extension node with no fields of its own.
 */
public final class TableBlock extends CustomBlock {
}
