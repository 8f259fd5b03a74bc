package app.escape;

import app.options.RenderOptions;

/**
 * The default inline parser factory and block handler of the markdown rendering.
 */
public final class TextSanitizer extends RenderOptions {
}
