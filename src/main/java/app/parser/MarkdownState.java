/*
 * Collects markdown one line at a time and parses it into a commonmark node tree only when
 * finalizeBlocks is called. The constructor builds a commonmark Parser with every built-in block
 * type switched off, so block and delimiter parsing come only from the factories and processors
 * passed in. A static table maps each of commonmark's default block types to the core factory it
 * computes for that type alone.
 */
package app.parser;

import org.commonmark.internal.DocumentParser;
import org.commonmark.node.Block;
import org.commonmark.node.Node;
import org.commonmark.parser.Parser;
import org.commonmark.parser.block.BlockParserFactory;
import org.commonmark.parser.delimiter.DelimiterProcessor;

import app.options.DefaultRenderOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Parses markdown fed line by line with commonmark, using the given block parser factories (the
 * configured ones, then the core factories of the enabled types) and delimiter processors.
 * commonmark parses inlines itself, so no block parser is left for a later inline pass.
 */
public final class MarkdownState {
    // The core block parser factory of each block type commonmark enables by default
    public static final LinkedHashMap<Class, BlockParserFactory> factoriesByType = new LinkedHashMap<>();

    static {
        for (Class<? extends Block> type : DocumentParser.getDefaultBlockParserTypes()) {
            // With no custom factories and a set holding only this type, the first entry of the
            // result is that type's core factory; the LinkedHashMap keeps commonmark's default
            // type order.
            factoriesByType.put(type, DocumentParser.calculateBlockParserFactories(Collections.emptyList(), Set.of(type)).get(0));
        }
    }

    public final Parser parser;
    public final StringBuilder lines = new StringBuilder();
    public final ArrayList openBlocks = new ArrayList();
    public final LinkedHashMap definitions = new LinkedHashMap();
    public final List delimiterProcessors;
    public final ArrayList blockParsers = new ArrayList();
    // The parser state is its own document parser
    public final MarkdownState documentParser = this;
    public Node document;

    public MarkdownState(List blockParserFactories, DefaultRenderOptions inlineParserFactory, List delimiterProcessors) {
        // An empty set of enabled block types means commonmark adds none of its core block parser
        // factories.
        Parser.Builder builder = Parser.builder().enabledBlockTypes(Collections.emptySet());
        for (Object factory : blockParserFactories) builder.customBlockParserFactory((BlockParserFactory) factory);
        for (Object processor : delimiterProcessors) builder.customDelimiterProcessor((DelimiterProcessor) processor);
        this.parser = builder.build();
        this.delimiterProcessors = delimiterProcessors;
    }

    public void parseLine(String line) {
        // A newline is appended after every line, so lines must be passed without their terminator
        // or the breaks double.
        lines.append(line).append('\n');
    }

    // Closes the open blocks: the lines fed so far become the document
    public void finalizeBlocks(List blocks) {
        // Parses everything buffered since construction; lines is never cleared, so a second call
        // parses the same text again and replaces document.
        document = parser.parse(lines.toString());
    }
}
