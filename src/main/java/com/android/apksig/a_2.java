package com.android.apksig;

import java.util.function.Function;

import app.logview.LogOption;

/**
 * A sort key; kind 10 is a log source's label.
 */
public final class a_2 implements Function<LogOption, String> {
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public String apply(LogOption option) {
        return option.label;
    }
}
