package views;

/**
 * The window insets during an insets animation.
 */
public final class WindowInsetsHolder {
}
