package app.parser;

import app.bundle.Pair;

/**
 * The inline parser made for one context (a kind 25 Pair).
 */
public final class EntryFactory {
    public final Pair context;

    public EntryFactory(Pair context) {
        this.context = context;
    }
}
