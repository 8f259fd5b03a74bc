package scope;

/**
 * The scope a view's lookups belong to.
 */
public final class ScopeEntry {
}
