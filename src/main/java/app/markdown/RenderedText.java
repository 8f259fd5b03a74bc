package app.markdown;

import android.text.SpannableStringBuilder;

/**
 * The rendered text that spans are set on.
 */
public final class RenderedText extends SpannableStringBuilder {

    public RenderedText(CharSequence text) {
        super(text);
    }
}
