/*
 * Carries the attribute values read for one view, untyped as Object.
 */
package views;

/**
 * Styled attributes being read for a view; attributes is their TypedArray.
 */
public final class StyledAttributes {
    public Object attributes;
}
