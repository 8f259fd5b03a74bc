/*
 * A Board with '~' as both open and close character and a size of 2. copyRange passes each node
 * after nodeHead, up to afterNode, to a new LinkedNodeList's add, then clears that list. It then
 * splices the list in as nodeHead's first successor, gives it nodeHead's owner, and makes it the
 * owner's last node when nothing follows it. compare returns 2 only when both weights are at least
 * 2, else 0.
 */
package app.list;

import app.board.Board;
import app.glyph.GlyphInfo;
import app.linked.LinkedNodeList;
import app.node.LinkedNode;
import app.node.NodeHead;

public final class SiblingMover implements Board {
    @Override
    public final char getOpenChar() {
        return '~';
    }

    @Override
    public final int getSize() {
        return 2;
    }

    @Override
    public final void copyRange(NodeHead nodeHead, NodeHead afterNode, int count) {
        LinkedNode helper = new LinkedNodeList();
        LinkedNode currentNode = nodeHead.next;
        LinkedNode moveCurrentNode;

        while (currentNode != null && currentNode != afterNode) {
            // The successor is read before add, so the walk continues from the node's original
            // next link.
            moveCurrentNode = currentNode.next;
            helper.add(currentNode);
            currentNode = moveCurrentNode;
        }

        helper.clear();
        currentNode = nodeHead.next;
        helper.next = currentNode;

        if (currentNode != null)
            currentNode.prev = helper;

        helper.prev = nodeHead;
        nodeHead.next = helper;
        moveCurrentNode = nodeHead.owner;
        helper.owner = moveCurrentNode;

        if (helper.next == null)
            moveCurrentNode.last = helper;
    }

    @Override
    public final int compare(GlyphInfo glyphInfo, GlyphInfo glyphInfo2) {
        if (glyphInfo.weight < 2 || glyphInfo2.weight < 2) return 0;
        else return 2;
    }

    @Override
    public final char getCloseChar() {
        return '~';
    }
}
