package app.blocks;

import app.parser.EntryFactory;

/**
 * An open block's parser, which parses its inline content once all blocks are closed.
 */
public interface BlockParser {
    void parseInlines(EntryFactory inlineParser);
}
