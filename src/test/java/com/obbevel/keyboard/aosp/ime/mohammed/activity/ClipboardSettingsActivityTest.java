/*
 * Robolectric tests for the clipboard settings screen: tabs, notes, the password lock, the limits
 * on adding, and paged note loading. setUp runs AsyncTasks inline and gives Util this test's
 * context, so a save started by a dialog is done before idle() drains the main looper. Each test
 * acts through button clicks and the dialogs they open, which are found with ShadowDialog. Results
 * are checked in three places: the recycler adapters' item counts, DBHelperClipboard's SQLite
 * database and the default shared preferences, where the password is stored under a key taken from
 * resources.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.latin.accounts.Util;
import com.obbevel.keyboard.aosp.ime.mohammed.database.DBHelperClipboard;
import com.obbevel.keyboard.aosp.ime.mohammed.dialogs.AddClipboardTabDialog;
import com.obbevel.keyboard.aosp.ime.mohammed.model.ClipboardItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ClipboardSettingsActivityTest {
    /**
     * The default shared preferences that the screen stores its password in; mPasswordKey is that
     * entry's key, read from string resources so it matches the screen's own key.
     */
    private SharedPreferences mPrefs;
    private String mPasswordKey;

    @Before
    public void setUp() {
        // The tab dialog saves in an AsyncTask; run it at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Util keeps the first context it is given; give it this test's.
        new Util(RuntimeEnvironment.getApplication());
        mPrefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        mPasswordKey = RuntimeEnvironment.getApplication()
                .getString(R.string.pref_password_clipboard);
    }

    /**
     * setup() runs create, start and resume, so the lists, and the password prompt when a password
     * is stored, exist when this returns.
     */
    private static ClipboardSettingsActivity start() {
        return Robolectric.buildActivity(ClipboardSettingsActivity.class).setup().get();
    }

    /**
     * Runs the work posted to the main thread, such as list refreshes after a save or a scroll.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts what the adapter holds, not the rows that are laid out; with paging this is the
     * number of notes loaded so far.
     */
    private static int count(ClipboardSettingsActivity activity, int recyclerId) {
        return ((RecyclerView) activity.findViewById(recyclerId)).getAdapter().getItemCount();
    }

    /**
     * moveToFirst is true only when sqlite_master has a table with exactly this name. The cursor
     * is closed by try-with-resources.
     */
    private static boolean tableExists(DBHelperClipboard db, String table) {
        try (Cursor c = db.getReadableDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table})) {
            return c.moveToFirst();
        }
    }

    /**
     * Returns the dialog so that the next findViewById and click can be chained.
     */
    private static Dialog type(Dialog dialog, int fieldId, String text) {
        ((EditText) dialog.findViewById(fieldId)).setText(text);
        return dialog;
    }

    /**
     * Compares the latest dialog before and after the click, so a click that opens nothing fails
     * at assertNotSame instead of reusing an older dialog.
     */
    private static Dialog clickOpens(ClipboardSettingsActivity activity, int buttonId) {
        final Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(buttonId).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotSame(before, dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void clipboardScreenKeepsTabsNotesAndPassword() {
        ClipboardSettingsActivity activity = start();
        assertEquals(1, count(activity, R.id.rv_clipboardTabs)); // the general tab

        // Add a tab; it becomes the chosen one.
        type(clickOpens(activity, R.id.btn_addTab), R.id.et_tabName, "work notes")
                .findViewById(R.id.confirmAddBtn).performClick();
        idle();
        assertEquals(2, count(activity, R.id.rv_clipboardTabs));
        // The new tab is the chosen one, and it is removable, so the remove button is enabled.
        assertTrue(activity.findViewById(R.id.btn_removeTab).isEnabled());

        // Add a note to it, then remove it.
        type(clickOpens(activity, R.id.btn_addNote), R.id.et_noteText, "meeting at ten")
                .findViewById(R.id.saveNoteBtn).performClick();
        idle();
        assertEquals(1, count(activity, R.id.rv_clipboardNotes));
        // A second helper on the same database, used to check the rows that the screen wrote.
        final DBHelperClipboard db = new DBHelperClipboard(activity);
        // The same tab name typed with an underscore is taken already (the dialog as the screen makes it).
        final Dialog again = new AddClipboardTabDialog(activity, 1080, 1920, db.getAllTabs(), () -> { });
        again.show();
        type(again, R.id.et_tabName, "work_notes").findViewById(R.id.confirmAddBtn).performClick();
        idle();
        // The dialog stays open because "work_notes" clashes with the existing "work notes" tab,
        // so the confirm was refused.
        assertTrue(again.isShowing());
        again.dismiss();
        // The note is read back under the tab's shown name, with the space.
        assertEquals("meeting at ten", db.getItemsLimit("work notes", 0, 20).get(0).getText());
        final RecyclerView notes = activity.findViewById(R.id.rv_clipboardNotes);
        // Finding the view holder works because setup() and idle() have laid out the notes list.
        notes.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.btn_removeNote).performClick();
        assertEquals(0, count(activity, R.id.rv_clipboardNotes));
        assertEquals(0, db.getItemsCount("work notes"));

        // Remove the tab; the general tab is left and cannot be removed.
        activity.findViewById(R.id.btn_removeTab).performClick();
        assertEquals(1, count(activity, R.id.rv_clipboardTabs));
        assertEquals(1, db.getTabsCount());
        // The tab "work notes" is expected to be backed by a table named "work_notes", which is
        // dropped together with the tab.
        assertFalse(tableExists(db, "work_notes"));
        assertFalse(activity.findViewById(R.id.btn_removeTab).isEnabled());

        // Set a password.
        final Dialog setDialog = clickOpens(activity, R.id.btn_password);
        type(setDialog, R.id.et_password, "1234");
        type(setDialog, R.id.et_confermPassword, "1234").findViewById(R.id.saveBtn).performClick();
        // The save button writes the matching four-character password at once, with no idle
        // needed.
        assertEquals("1234", mPrefs.getString(mPasswordKey, ""));

        // Opened again, the screen asks for it before showing anything.
        activity = start();
        final View content = activity.findViewById(R.id.clipboardContent);
        assertEquals(View.GONE, content.getVisibility());
        type(ShadowDialog.getLatestDialog(), R.id.et_old_password, "1234")
                .findViewById(R.id.saveBtn).performClick();
        assertEquals(View.VISIBLE, content.getVisibility());
        // Once a password exists, the password button's label switches to the remove action.
        assertEquals(activity.getString(R.string.remove_password),
                ((TextView) activity.findViewById(R.id.btn_password)).getText().toString());

        // Remove it.
        clickOpens(activity, R.id.btn_password).findViewById(R.id.confirmDeleteBtn).performClick();
        // contains() is false, so the key was removed, not just set to an empty string.
        assertFalse(mPrefs.contains(mPasswordKey));
        db.close();
    }

    @Test
    public void passwordIsKeptOnlyWhenFourCharactersAreRepeated() {
        final ClipboardSettingsActivity activity = start();
        final Dialog dialog = clickOpens(activity, R.id.btn_password);

        // Two matching passwords of three characters are too short, so nothing is stored.
        type(dialog, R.id.et_password, "123");
        type(dialog, R.id.et_confermPassword, "123");
        dialog.findViewById(R.id.saveBtn).performClick();
        assertFalse(mPrefs.contains(mPasswordKey));

        type(dialog, R.id.et_password, "1234");
        // Four characters that differ between the two fields are also refused, and the dialog
        // stays open for another try.
        type(dialog, R.id.et_confermPassword, "1243");
        dialog.findViewById(R.id.saveBtn).performClick();
        assertFalse(mPrefs.contains(mPasswordKey));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void wrongPasswordKeepsTheNotesHiddenAndCancelLeaves() {
        // commit() writes synchronously, so the activity sees the password when it starts.
        mPrefs.edit().putString(mPasswordKey, "1234").commit();
        final ClipboardSettingsActivity activity = start();
        final Dialog dialog = ShadowDialog.getLatestDialog();

        type(dialog, R.id.et_old_password, "4321").findViewById(R.id.saveBtn).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.clipboardContent).getVisibility());

        // Cancelling the prompt closes the screen, so the notes cannot be reached without the
        // password.
        dialog.findViewById(R.id.ll_cancel_password).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lockedClipboardOpensNoDialogPastItsLimits() {
        // Rows are seeded on the application context and the helper is closed before the activity
        // opens the database.
        final DBHelperClipboard db = new DBHelperClipboard(RuntimeEnvironment.getApplication());
        db.insertTab("work", 20);
        for (int i = 0; i < 6; i++) {
            db.insertClipboardItem(new ClipboardItem("n" + i, false, String.valueOf(i)),
                    DBHelperClipboard.CLIPBOARD_TABLE_NAME_PIN);
        }
        db.close();
        final ClipboardSettingsActivity activity = start();
        // Six inserted notes plus the help note give seven items. With these rows, neither add
        // button opens a dialog.
        assertEquals(7, count(activity, R.id.rv_clipboardNotes)); // the seeded help note and six
        final Dialog before = ShadowDialog.getLatestDialog();

        activity.findViewById(R.id.btn_addTab).performClick();
        activity.findViewById(R.id.btn_addNote).performClick();
        // The same Dialog object is still the latest, so neither click showed anything.
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void notesAreReadAPageAtATime() {
        final DBHelperClipboard db = new DBHelperClipboard(RuntimeEnvironment.getApplication());
        // 24 inserted notes plus the seeded help note make 25 in all, which is more than one page.
        for (int i = 0; i < 24; i++) {
            db.insertClipboardItem(new ClipboardItem("n" + i, false, String.valueOf(i)),
                    DBHelperClipboard.CLIPBOARD_TABLE_NAME_PIN);
        }
        db.close();
        final ClipboardSettingsActivity activity = start();
        final RecyclerView notes = activity.findViewById(R.id.rv_clipboardNotes);
        assertEquals(ClipboardSettingsActivity.NOTES_PAGE_SIZE,
                count(activity, R.id.rv_clipboardNotes));

        // Scrolling far past the end reaches the last loaded note, which loads the next page;
        // after idle() all 25 notes are present.
        notes.scrollBy(0, 100000);
        idle();
        assertEquals(25, count(activity, R.id.rv_clipboardNotes));
    }
}
