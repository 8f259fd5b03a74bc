/*
 * Wraps a map from node class to span factory; get casts whatever the map holds and gives null for
 * a class with no entry.
 */
package app.registry;

import java.util.Map;

import app.style.SpanFactory;

/**
 * kind 7: the span factories by node class.
 */
public final class SpanFactoryRegistry {
    public final int kind;
    public final Map factories;

    public SpanFactoryRegistry(int kind, Map factories) {
        this.kind = kind;
        this.factories = factories;
    }

    public SpanFactory get(Class nodeClass) {
        return (SpanFactory) factories.get(nodeClass);
    }
}
