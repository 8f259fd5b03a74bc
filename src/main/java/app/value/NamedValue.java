/*
 * Holds one name exactly as given; the constructor itself checks nothing.
 */
package app.value;

/**
 * A non-empty name, checked by Support.ofNonEmpty.
 */
public final class NamedValue {
    public final String name;

    public NamedValue(String name) {
        this.name = name;
    }
}
