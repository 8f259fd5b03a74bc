/*
 * Tests check the two dialog forms: a message dialog with a single button, and a single-choice
 * list. The message form is reached both through InstallApkTask and by building a DialogPresenter
 * by hand. The list form comes from the log viewer's source chooser, and its checked row and tap
 * handling are verified through the dialog's list view.
 */
package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.logview.LogOption;
import app.logview.LogViewerClickListener;
import app.repo.dialog.InstallApkTask;
import app.sheet.DialogPresenter;
import fun.fpa.R;
import fun.fpa.Screens;
import fun.fpa.log.LogViewerActivity;
import fun.fpa.repo.RepoItemAct;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {

    @Test
    public void messageDialogShowsTitleMessageAndButton() {
        RepoItemAct activity = Robolectric.buildActivity(RepoItemAct.class).create().get();
        // Run on the test thread, the task shows "disk full" as the message under the title
        // "Failed".
        new InstallApkTask(activity, "disk full").run();
        assertEquals(List.of("Failed", "disk full", "Close"), Screens.texts(Screens.dialogView()));
        ((AlertDialog) Screens.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Closing waits until no dialog is showing, so the next dialog is not confused with this
        // one.
        Screens.await(() -> Screens.dialog() == null);

        List<Integer> pressed = new ArrayList<>();
        DialogPresenter presenter = new DialogPresenter(activity);
        presenter.setTitle(R.string.installed_apps);
        // The listener records the button id it receives; one tap must yield exactly
        // BUTTON_POSITIVE.
        presenter.setPositiveButton(R.string.close, (dialog, which) -> pressed.add(which));
        presenter.show();
        Screens.tap(Screens.dialogView(), "Close");
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), pressed);
    }

    @Test
    public void singleChoiceListShowsTheCheckedRowAndReportsTaps() {
        LogViewerActivity activity = Robolectric.buildActivity(LogViewerActivity.class).setup().get();
        // The first load sets selectedOption; the wait ensures the list below can include it.
        Screens.await(() -> activity.selectedOption != null);
        LogOption other = new LogOption("b", "Beta");
        // The options are replaced with the current one plus "Beta", so the chooser has two rows.
        activity.logOptions = new ArrayList(List.of(activity.selectedOption, other));
        new LogViewerClickListener(activity, 1).onClick(null);
        assertEquals(List.of("Show logs of", "This app", "Beta"), Screens.texts(Screens.dialogView()));
        // The list shows the current selection checked at position 0.
        ListView list = ((ThemedDialog) Screens.dialog()).controller.listView;
        assertEquals(0, list.getCheckedItemPosition());
        // Tapping a row goes through the list's item click. The asserts show it selects the
        // option, dismisses the dialog and retitles the screen.
        Screens.tap(Screens.dialogView(), "Beta");
        assertEquals(other, activity.selectedOption);
        assertNull(Screens.dialog());
        assertEquals("Beta", activity.getTitle().toString());
    }
}
