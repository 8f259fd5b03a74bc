/*
 * Adds no behaviour to ViewGroup.MarginLayoutParams. It can be built from XML attributes and a
 * Context, from an explicit width and height, or by copying an existing LayoutParams.
 */
package app.chip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ChipLayoutParams extends ViewGroup.MarginLayoutParams {
    
    public ChipLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ChipLayoutParams(int width, int height) {
        super(width, height);
    }
    
    public ChipLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }
}
