package app.lists;

/**
 * The rendering configuration's default list handler.
 */
public final class ListHandler {
}
