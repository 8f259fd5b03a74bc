/*
 * An AlertDialog whose content comes from its own DialogController.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

/**
 * A framework alert dialog built from a DialogController.
 */
public final class ThemedDialog extends AlertDialog {
    public final DialogController controller = new DialogController(this);

    public ThemedDialog(ContextThemeWrapper context, int theme) {
        super(context, resolveTheme(context, theme));
    }

    // A theme resource id stays as it is; anything else means the context's alert dialog theme
    public static int resolveTheme(Context context, int theme) {
        // App and framework resource ids carry a package id in the top byte, so a nonzero top
        // byte, e.g. 0x7f in 0x7f0f0001, marks a real theme, and 0 falls through to the lookup.
        if ((theme >>> 24 & 0xff) >= 1) return theme;
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, value, true);
        return value.resourceId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // install runs first so the title, message and views are set before super.onCreate builds
        // the dialog's layout from them.
        controller.install();
        super.onCreate(savedInstanceState);
    }
}
