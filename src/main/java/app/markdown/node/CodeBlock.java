/*
 * Empty CommonMark custom node type that marks a code block.
 */
package app.markdown.node;

import org.commonmark.node.CustomNode;

public final class CodeBlock extends CustomNode {
}
