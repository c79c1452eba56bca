/*
 * Checks that Keyboard.hide leaves the soft input hidden both right after the keyboard was shown
 * and when it is already hidden: hide is called twice after one show, and the InputMethodManager
 * shadow reports visibility each time.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.util;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The theme editor's calls that show and hide the soft keyboard. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    @Test
    public void hideLeavesTheKeyboardHiddenShownOrNot() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
        Keyboard.show(activity);
        for (int i = 0; i < 2; i++) {
            Keyboard.hide(activity);
            assertFalse(shadowOf(imm).isSoftInputVisible());
        }
    }
}
