package render;

/**
 * One element of the array a mode-2 DialogPresenter holds.
 */
public final class Element {
}
