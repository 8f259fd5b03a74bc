package app.markdown.node;

import nodes.ExtensionNode;

/**
 * header marks a header-row cell; content holds the column's alignment.
 */
public final class TableCell extends ExtensionNode {
	public boolean header;
	public CellAlignment content;
}
