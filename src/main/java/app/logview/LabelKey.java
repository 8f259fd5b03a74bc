package app.logview;

import java.util.function.Function;

/**
 * A sort key; kind 10 is a log source's label.
 */
public final class LabelKey implements Function<LogOption, String> {
    public final int kind;

    public LabelKey(int kind) {
        this.kind = kind;
    }

    @Override
    public String apply(LogOption option) {
        return option.label;
    }
}
