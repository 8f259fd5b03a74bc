/*
 * Sets an Outline's shape by passing a Path straight to Outline.setPath.
 */
package app.outline;

import android.graphics.Outline;
import android.graphics.Path;

public abstract class OutlineHelper {
    public static void setOutlinePath(Outline outline, Path shapePath) {
        outline.setPath(shapePath);
    }
}
