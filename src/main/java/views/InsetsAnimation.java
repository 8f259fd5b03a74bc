/*
 * Holds a running insets animation through a mutable, nested Impl holder object.
 */
package views;

/**
 * One running insets animation; impl.animation is the framework's WindowInsetsAnimation.
 */
public final class InsetsAnimation {
    public Impl impl;

    public static final class Impl {
        public Object animation;
    }
}
