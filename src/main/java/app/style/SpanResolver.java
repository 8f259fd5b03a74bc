package app.style;

/**
 * The rendering configuration's handler of media, kept in its value field.
 */
public interface SpanResolver {
}
