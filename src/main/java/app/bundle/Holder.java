package app.bundle;

import app.parser.MarkdownState;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * One class for several holders, picked by kind. Kind 8 is a markdown parser configuration: first
 * holds block parser factories, second delimiter processors, third post-processors and fourth the
 * enabled block types. Kind 0 is a log row's binding: first is its card, second its title and
 * third its text.
 */
public final class Holder {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public Holder(int kind) {
        this.kind = kind;
        this.first = new ArrayList();
        this.second = new ArrayList();
        this.third = new ArrayList();
        this.fourth = new LinkedHashSet(MarkdownState.factoriesByType.keySet());
    }

    public Holder(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = null;
    }
}
