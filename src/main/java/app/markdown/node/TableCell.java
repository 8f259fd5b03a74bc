package app.markdown.node;

import org.commonmark.ext.gfm.tables.TableCell.Alignment;
import org.commonmark.node.CustomNode;

/**
 * header marks a header-row cell; alignment is the column's.
 */
public final class TableCell extends CustomNode {
	public boolean header;
	public Alignment alignment;
}
