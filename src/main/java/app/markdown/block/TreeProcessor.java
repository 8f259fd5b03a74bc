package app.markdown.block;

/**
 * A pass over the parsed document before it is rendered.
 */
public final class TreeProcessor {
}
