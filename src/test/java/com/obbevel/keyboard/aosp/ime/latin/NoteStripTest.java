/*
 * Drives the note strip and the close strip of the keyboard frame through ImeHost. The tests click
 * the frame's buttons, type into the strip's field and check the results in the clipboard
 * database. Before each test the application context is passed to Util and a DBHelperClipboard is
 * opened on it. Tabs, notes and counts are read back through that helper, which tearDown closes.
 * view() finds any strip by id in the main keyboard frame.
 */
package com.obbevel.keyboard.aosp.ime.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.keyboard.Key;
import com.obbevel.keyboard.aosp.ime.keyboard.KeyboardSwitcher;
import com.obbevel.keyboard.aosp.ime.latin.accounts.Util;
import com.obbevel.keyboard.aosp.ime.latin.common.Constants;
import com.obbevel.keyboard.aosp.ime.mohammed.database.DBHelperClipboard;
import com.obbevel.keyboard.aosp.ime.mohammed.dialogs.AddClipboardTabDialog;
import com.obbevel.keyboard.aosp.ime.mohammed.model.ClipboardItem;
import com.obbevel.keyboard.aosp.ime.mohammed.model.TabItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The note strip saves what is typed into it as a note; the close strip closes the popup. */
@RunWith(RobolectricTestRunner.class)
public class NoteStripTest {
    /**
     * The table the second test fills to its limit and reads back.
     */
    private static final String PIN = DBHelperClipboard.CLIPBOARD_TABLE_NAME_PIN;
    private DBHelperClipboard mDb;

    @Before
    public void setUp() {
        // Util keeps the first context it is given; give it this test's.
        new Util(RuntimeEnvironment.getApplication());
        // Closed in tearDown, so the connection does not carry into the next test.
        mDb = new DBHelperClipboard(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        mDb.close();
    }

    @Test
    public void noteTypedIntoTheStripIsSavedIntoTheChosenTab() {
        // The tab is saved as my_work; the strip lists it as "my work", after the built-in first
        // tab.
        mDb.insertTab("my_work", 20);
        final ImeHost host = ImeHost.start();
        // The note button on the bar opens the strip. Idling lets posted work finish, so the tab
        // list has its items and view holders.
        view(R.id.bar_note).performClick();
        ImeHost.idle();
        final RecyclerView tabs = noteStrip().findViewById(R.id.rv_tabs_mini);
        assertEquals(List.of("عام", "my work"), tabNames(tabs));

        // Adapter position 1 is the my_work tab, chosen as the note's target.
        tabs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.generalClipboardTap)
                .performClick();
        // While the strip is open, typing goes into its field instead of the host's. The delete
        // removes the trailing "x", giving "buy milk", and the host field stays empty.
        host.type("buy");
        host.tap(Constants.CODE_SPACE);
        host.type("milkx");
        host.tap(Constants.CODE_DELETE);
        assertEquals("buy milk", noteField().getText().toString());
        assertEquals("", host.text());

        // btn_Right saves into the chosen tab and closes the strip; afterwards typing reaches the
        // host field again.
        noteStrip().findViewById(R.id.btn_Right).performClick();
        assertEquals(List.of("buy milk"), notes("my_work"));
        assertFalse(noteStrip().isShown());
        host.type("a");
        assertEquals("a", host.text());
    }

    @Test
    public void emptyNoteAndNoteOverTheLockedLimitAreNotSavedAndCancelCloses() {
        // The general tab holds its first note; five more fill the locked clipboard's six.
        for (int i = 1; i <= 5; i++) {
            mDb.insertClipboardItem(new ClipboardItem("n" + i, false, String.valueOf(i)), PIN);
        }
        final ImeHost host = ImeHost.start();
        view(R.id.bar_note).performClick();
        ImeHost.idle();

        // With the field empty, saving leaves the strip open.
        noteStrip().findViewById(R.id.btn_Right).performClick();
        assertTrue(noteStrip().isShown());
        host.type("x");
        // Now with "x" typed, the full table refuses the note. The strip stays open and the limit
        // message is the latest toast.
        noteStrip().findViewById(R.id.btn_Right).performClick();
        assertTrue(noteStrip().isShown());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.clipboard_notes_limit),
                ShadowToast.getTextOfLatestToast());

        // btn_left closes without saving: the count stays at six, "x" is absent, and nothing
        // reached the host field.
        noteStrip().findViewById(R.id.btn_left).performClick();
        assertFalse(noteStrip().isShown());
        assertEquals(6, mDb.getItemsCount(PIN));
        assertFalse(notes(PIN).contains("x"));
        assertEquals("", host.text());
    }

    @Test
    public void tabAddedWhileTheStripIsOpenShowsInIt() {
        // Robolectric's paused AsyncTasks run at once on the calling thread, so any background
        // work the dialog starts finishes before the strip is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        final ImeHost host = ImeHost.start();
        view(R.id.bar_note).performClick();
        ImeHost.idle();
        // The dialog is shown over the test activity with an empty tab list and a no-op callback.
        // The strip must still pick up the tab the dialog adds.
        final AddClipboardTabDialog dialog = new AddClipboardTabDialog(host.activity, 1080, 1920,
                new ArrayList<TabItem>(), () -> { });
        dialog.show();
        ((EditText) dialog.findViewById(R.id.et_tabName)).setText("ideas");
        dialog.findViewById(R.id.confirmAddBtn).performClick();
        ImeHost.idle();
        assertEquals(List.of("عام", "ideas"),
                tabNames(noteStrip().findViewById(R.id.rv_tabs_mini)));
    }

    @Test
    public void closeStripShowsWithTheMoreKeysPanelAndClosesIt() {
        final ImeHost host = ImeHost.start();
        final View closeStrip = view(R.id.close_strip_view);
        // Holding "e" while 450 ms of looper time pass opens the more-keys panel, and the release
        // leaves it open. The close strip must show alongside it.
        final Key e = host.keyLabelled("e");
        host.press(e);
        ImeHost.idleFor(450);
        host.release(e);
        assertTrue(host.keyboardView().isShowingMoreKeysPanel());
        assertTrue(closeStrip.isShown());

        // Its button closes both the panel and the strip, and types nothing.
        closeStrip.findViewById(R.id.closeBtn).performClick();
        ImeHost.idle();
        assertFalse(host.keyboardView().isShowingMoreKeysPanel());
        assertFalse(closeStrip.isShown());
        assertEquals("", host.text());
    }

    /**
     * Searches the main keyboard frame, so any strip or bar inside it can be found by id; the type
     * is inferred at the call site.
     */
    static <T extends View> T view(final int id) {
        return KeyboardSwitcher.getInstance().getMainKeyboardFrame().findViewById(id);
    }

    private static View noteStrip() {
        return view(R.id.add_note_strip_view);
    }

    private static EditText noteField() {
        return noteStrip().findViewById(R.id.et_focus);
    }

    /**
     * Reads up to 100 items from offset 0, more than any of these tests stores.
     */
    private List<String> notes(final String table) {
        final List<String> texts = new ArrayList<>();
        for (final ClipboardItem item : mDb.getItemsLimit(table, 0, 100)) {
            texts.add(item.getText());
        }
        return texts;
    }

    /**
     * Reads the label of each tab's view holder in adapter order, which gives the order the strip
     * shows.
     */
    private static List<String> tabNames(final RecyclerView tabs) {
        final List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getAdapter().getItemCount(); i++) {
            final RecyclerView.ViewHolder holder = tabs.findViewHolderForAdapterPosition(i);
            names.add(((android.widget.TextView) holder.itemView.findViewById(R.id.tv_general_tap))
                    .getText().toString());
        }
        return names;
    }
}
