package app.options;

/**
 * The default inline parser factory and block handler of the markdown rendering.
 */
public final class DefaultRenderOptions extends RenderOptions {
}
