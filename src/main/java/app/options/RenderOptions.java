package app.options;

/**
 * How NodeVisitor starts and ends blocks.
 */
public class RenderOptions {
}
