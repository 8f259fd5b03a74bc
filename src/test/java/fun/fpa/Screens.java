/*
 * Every helper drains Robolectric's main looper through its shadow, so callbacks posted by
 * background work run on the test thread before anything is read. collect() is the shared
 * depth-first walk: texts() keeps what it gathers, while find() only uses its visitor.
 */
package fun.fpa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/** Test helpers: wait for background work to post back, read and tap what a screen shows. */
public final class Screens {

    // Runs the main looper until done holds, for at most ten seconds
    public static void await(BooleanSupplier done) {
        // The ten-second deadline is measured in wall-clock time, since background threads run for
        // real.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper is drained before each check, so a condition already true returns without
            // sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                // The pause lets background threads progress before the next drain.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    // The texts of the shown text views under root, in layout order
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts, null);
        return texts;
    }

    public static View find(View root, String text) {
        List<View> found = new ArrayList<>();
        // The list holds the match because a lambda can only capture effectively final locals. The
        // gathered texts are thrown away.
        collect(root, new ArrayList<>(), view -> {
            // Only the first matching view is kept, in walk order. String.valueOf turns the
            // CharSequence into a String, so text carrying spans still matches.
            if (found.isEmpty() && text.equals(String.valueOf(((TextView) view).getText()))) found.add(view);
        });
        return found.isEmpty() ? null : found.get(0);
    }

    // Taps the view that shows text, or its nearest ancestor that takes taps; a list row through its list
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("no view shows " + text + " in " + texts(root));
        // A row in an AdapterView takes taps through the list's item click, not its own click
        // listener. Only a row directly inside the list is handled this way.
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
            view.performClick();
        }
        // Draining here makes the click's posted effects visible to the next read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The dialog in view, once the main looper has run
    public static Dialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog may already be dismissed; only a showing one is returned.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static View dialogView() {
        // This throws NullPointerException when no dialog is showing.
        return dialog().getWindow().getDecorView();
    }

    private static void collect(View view, List<String> texts, java.util.function.Consumer<View> visit) {
        // A view that is not visible is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are neither listed nor visited, so find() never matches an empty string.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(String.valueOf(((TextView) view).getText()));
            if (visit != null) visit.accept(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts, visit);
        }
    }
}
