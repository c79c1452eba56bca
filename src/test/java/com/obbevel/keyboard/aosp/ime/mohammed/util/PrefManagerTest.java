/*
 * Checks the clipboard suggestions that PrefManager keeps in preferences: a saved list is read
 * back, a prefix lookup with lower-case "he" finds "Hello", so matching ignores case, and adding a
 * text that is already stored does not add a second copy.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.obbevel.keyboard.aosp.ime.mohammed.model.ClipboardItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** The clipboard suggestions kept in the preferences. */
@RunWith(RobolectricTestRunner.class)
public class PrefManagerTest {
    @Test
    public void savedAndAddedSuggestionsAreFound() {
        final Context context = RuntimeEnvironment.getApplication();
        final PrefManager prefs = PrefManager.getInstance(context);
        prefs.saveSuggestions(context, new ArrayList<>(Collections.singletonList(new ClipboardItem("Hello", false, "1"))));
        assertEquals("Hello", prefs.getAllSuggestions().get(0).getText());
        assertEquals(Collections.singletonList("Hello"), prefs.getSuggestions("he"));

        prefs.addSuggest(context, "help");
        prefs.addSuggest(context, "Hello");
        // Only two entries come back: re-adding "Hello" leaves a single copy, and it stays ahead
        // of the newly added "help".
        assertEquals(Arrays.asList("Hello", "help"), prefs.getSuggestions("he"));
    }
}
