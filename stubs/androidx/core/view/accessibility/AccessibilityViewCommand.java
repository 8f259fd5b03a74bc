package androidx.core.view.accessibility;

import android.view.View;

/**
 * Stand-in for AndroidX Core's AccessibilityViewCommand: an accessibility action on a view, which
 * reports whether it was performed.
 */
public interface AccessibilityViewCommand {
    boolean perform(View view, CommandArguments arguments);

    abstract class CommandArguments {
    }
}
