package androidx.fragment.app;

import app.parser.MarkdownState;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * One class for several holders, picked by kind. Kind 8 is a markdown parser configuration: f
 * holds block parser factories, g_2 delimiter processors, h post-processors and i the enabled
 * block types. Kind 0 is a log row's binding: f is its card, g_2 its title and h its text.
 */
public final class f_2 {
    public final int kind;
    public final Object f;
    public final Object g_2;
    public final Object h;
    public final Object i;

    public f_2(int kind) {
        this.kind = kind;
        this.f = new ArrayList();
        this.g_2 = new ArrayList();
        this.h = new ArrayList();
        this.i = new LinkedHashSet(MarkdownState.factoriesByType.keySet());
    }

    public f_2(Object f, Object g_2, Object h, int kind) {
        this.kind = kind;
        this.f = f;
        this.g_2 = g_2;
        this.h = h;
        this.i = null;
    }
}
