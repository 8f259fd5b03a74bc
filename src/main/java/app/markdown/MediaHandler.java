package app.markdown;

import app.style.SpanResolver;

/**
 * The rendering configuration's default media handler.
 */
public final class MediaHandler implements SpanResolver {
}
