/*
 * Declares what a board must provide: comparing two GlyphInfo values, copying an amount between
 * NodeHead positions, its open and close characters, and size.
 */
package app.board;

import glyph.GlyphInfo;

import node.NodeHead;

/**
 * A board in a playable game.
 */
public interface Board {
    
    public int compare(GlyphInfo first, GlyphInfo second);
    
    public void copyRange(NodeHead from, NodeHead to, int amount);
    
    public char getOpenChar();
    
    public char getCloseChar();
    
    /**
     * Get the size of the board.
     * 
     * @return the size of the board.
     */
    public int getSize();
}
