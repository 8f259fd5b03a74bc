package app.parser;

import app.bundle.Bundle2;

/**
 * The inline parser made for one context (a kind 25 Bundle2).
 */
public final class EntryFactory {
    public final Bundle2 context;

    public EntryFactory(Bundle2 context) {
        this.context = context;
    }
}
