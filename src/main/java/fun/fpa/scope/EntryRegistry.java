/*
 * Wraps one raw HashMap with a kind tag; the map starts empty, others fill it, and kind is not
 * read here.
 */
package fun.fpa.scope;

import java.util.HashMap;

/**
 * A map the markdown rendering fills, picked by kind: 1 holds span factories and 2 node handlers,
 * both by node class; 3 holds the node being rendered, by its class, for the span factories.
 */
public final class EntryRegistry {
    public final int kind;
    public final HashMap entries = new HashMap();

    public EntryRegistry(int kind) {
        this.kind = kind;
    }
}
