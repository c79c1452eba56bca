/*
 * Robolectric tests for DBHelperClipboard, the tab and note store behind the clipboard screen, and
 * for Util's limits on a locked clipboard. Each test opens the helper on the application context,
 * and tearDown closes it. The helpers build notes whose time is stored as a string and flatten
 * query results into texts and tab names, so each test can compare plain lists. The tests show
 * that the general tab comes first, that tab names are stored with underscores but listed with
 * spaces, and that pinned notes live in their own table.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.obbevel.keyboard.aosp.ime.latin.accounts.Util;
import com.obbevel.keyboard.aosp.ime.mohammed.model.ClipboardItem;
import com.obbevel.keyboard.aosp.ime.mohammed.model.TabItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rules the clipboard screen and the note strip rest on: each tab owns a table named after it,
 * notes stay in their tab's table and are read newest first a page at a time, and a locked
 * clipboard holds two tabs and six notes a tab.
 */
@RunWith(RobolectricTestRunner.class)
public class DBHelperClipboardTest {
    private Context mContext;
    /**
     * A fresh helper per test; tearDown closes it so the next test opens its own.
     */
    private DBHelperClipboard mDb;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        mDb = new DBHelperClipboard(mContext);
    }

    @After
    public void tearDown() {
        mDb.close();
    }

    /**
     * The time becomes the string stored with the note, and the paging order follows it rather
     * than the insert order.
     */
    private static ClipboardItem note(String text, long time) {
        return new ClipboardItem(text, false, String.valueOf(time));
    }

    private static List<String> texts(List<ClipboardItem> items) {
        final List<String> texts = new ArrayList<>();
        for (ClipboardItem item : items) {
            texts.add(item.getText());
        }
        return texts;
    }

    private List<String> tabNames() {
        final List<String> names = new ArrayList<>();
        for (TabItem tab : mDb.getAllTabs()) {
            names.add(tab.getName());
        }
        return names;
    }

    @Test
    public void tabOwnsATableUntilItIsRemoved() {
        // The tab dialog stores "my notes" as "my_notes"; the list shows it with a space again.
        assertTrue(mDb.insertTab("my_notes", 20));
        assertEquals(List.of(DBHelperClipboard.DEFAULT_GENERAL_TAB_NAME, "my notes"), tabNames());
        mDb.insertClipboardItem(note("one", 1), "my notes");
        assertEquals(1, mDb.getItemsCount("my notes"));

        // Index 1 is the tab just added, because the general tab is always listed first.
        final TabItem tab = mDb.getAllTabs().get(1);
        mDb.removeTab(tab);
        // removeTab drops only the tab row; the table is dropped separately by its underscored
        // name.
        mDb.deleteTable(tab.getName().replace(" ", "_"));
        assertEquals(List.of(DBHelperClipboard.DEFAULT_GENERAL_TAB_NAME), tabNames());
        // Querying the dropped table throws SQLiteException, which is the outcome expected here.
        try {
            mDb.getItemsCount("my notes");
            fail("the tab's table should be gone");
        } catch (SQLiteException expected) {
            // no such table
        }

        // A name typed with spaces gets the same table the inserts use.
        assertTrue(mDb.insertTab(" new tab ", 20));
        // Spaces around " new tab " are not part of the table the inserts reach as "new tab".
        mDb.insertClipboardItem(note("two", 2), "new tab");
        assertEquals(1, mDb.getItemsCount("new tab"));
    }

    @Test
    public void tabNameIsTakenOnce() {
        assertTrue(mDb.insertTab("work", 20));
        // A second insert of the same name returns false and adds no row.
        assertFalse(mDb.insertTab("work", 20));
        assertEquals(List.of(DBHelperClipboard.DEFAULT_GENERAL_TAB_NAME, "work"), tabNames());
    }

    @Test
    public void notesArePagedNewestFirstWithinTheirOwnTab() {
        mDb.insertTab("work", 20);
        mDb.insertTab("home", 20);
        mDb.insertClipboardItem(note("w1", 1), "work");
        mDb.insertClipboardItem(note("w3", 3), "work");
        mDb.insertClipboardItem(note("w2", 2), "work");
        mDb.insertClipboardItem(note("h1", 4), "home");
        // The general tab's notes are the pinned ones.
        mDb.insertClipboardItem(note("g1", 5), DBHelperClipboard.CLIPBOARD_TABLE_NAME_PIN);

        // The work notes were inserted as times 1, 3 and 2 but come back as 3 and 2, newest first,
        // two to a page.
        assertEquals(List.of("w3", "w2"), texts(mDb.getItemsLimit("work", 0, 2)));
        // Offset 2 with a page size of 2 leaves only the oldest note.
        assertEquals(List.of("w1"), texts(mDb.getItemsLimit("work", 2, 2)));
        assertEquals(List.of("h1"), texts(mDb.getItemsLimit("home", 0, 20)));
        final List<String> pinned = texts(mDb.getPinItemsLimit(0, 20));
        assertEquals(2, pinned.size()); // the seeded help row and g1
        assertTrue(pinned.contains("g1"));
    }

    @Test
    public void removedNoteLeavesOnlyItsOwnTable() {
        mDb.insertTab("work", 20);
        mDb.insertClipboardItem(note("keep", 1), "work");
        mDb.insertClipboardItem(note("drop", 2), "work");
        mDb.insertClipboardItem(note("pinned", 3), DBHelperClipboard.CLIPBOARD_TABLE_NAME_PIN);

        // Newest first, so the first row is the note with time 2, "drop".
        final ClipboardItem drop = mDb.getItemsLimit("work", 0, 1).get(0);
        assertEquals("drop", drop.getText());
        // Deleting by item removes it from the work table only; the pinned note remains.
        mDb.deleteClipboardItemsV2(Collections.singletonList(drop));

        assertEquals(List.of("keep"), texts(mDb.getItemsLimit("work", 0, 20)));
        assertTrue(texts(mDb.getPinItemsLimit(0, 20)).contains("pinned"));

        mDb.removeItem(mDb.getItemsLimit("work", 0, 1).get(0), "work");
        assertEquals(0, mDb.getItemsCount("work"));
        // Two pinned rows remain: the seeded help row and "pinned".
        assertEquals(2, mDb.getPinItemsLimit(0, 20).size());

        final ClipboardItem pinned = mDb.getPinItemsLimit(0, 1).get(0);
        pinned.setText("edited");
        // Edits a pinned row in place and reads the new text back.
        mDb.updateClipboard(pinned);
        assertTrue(texts(mDb.getPinItemsLimit(0, 20)).contains("edited"));
    }

    @Test
    public void itemsInATabAreThePinnedOnesThenItsOwnUntilRemoved() {
        mDb.insertTab("work", 20);
        mDb.insertClipboardItem(note("w1", 1), "work");
        // The id of the work tab, which sits at index 1 after the general tab.
        final int work = mDb.getAllTabs().get(1).getId();

        final List<ClipboardItem> items = mDb.getItemsInTabs(work);
        assertEquals(2, items.size()); // the seeded pinned help row, then w1
        assertEquals("w1", items.get(1).getText());
        // After the query, the static numberStickyItems holds the count of pinned rows placed
        // before the tab's own notes.
        assertEquals(1, DBHelperClipboard.numberStickyItems);
        // Tab id 0 yields only the pinned help row.
        assertEquals(1, mDb.getItemsInTabs(0).size());

        // Clearing by tab id empties the work table.
        mDb.removeAllItemsInTab(work);
        assertEquals(0, mDb.getItemsCount("work"));
    }

    @Test
    public void lockedClipboardHoldsTwoTabsAndSixNotesATab() {
        final Util util = new Util(mContext);
        // A fresh Util over this database reports the clipboard as locked.
        assertTrue(util.isClipboardLocked());

        assertTrue(util.isAllowToAddTab()); // the general tab only
        mDb.insertTab("work", 20);
        // With the general tab and work, the two-tab limit is reached.
        assertFalse(util.isAllowToAddTab());

        // Five notes, n0 to n4, stay below the limit; the sixth one reaches it.
        for (int i = 0; i < 5; i++) {
            mDb.insertClipboardItem(note("n" + i, i), "work");
        }
        assertTrue(util.isAllowToAddNotes("work"));
        mDb.insertClipboardItem(note("n5", 5), "work");
        assertFalse(util.isAllowToAddNotes("work"));
    }
}
