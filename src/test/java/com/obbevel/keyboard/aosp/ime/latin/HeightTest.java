/*
 * Checks that saving a larger keyboard height scale and reloading the keyboard enlarges the key
 * area by the expected ratio. The whole input view must grow by exactly the same number of pixels,
 * and the keys must still type afterwards.
 */
package com.obbevel.keyboard.aosp.ime.latin;

import static org.junit.Assert.assertEquals;

import androidx.preference.PreferenceManager;

import com.obbevel.keyboard.aosp.ime.latin.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeightTest {
    @Test
    public void keyboardHeightFollowsTheHeightScale() {
        final ImeHost host = ImeHost.start();
        final int keysHeight = host.keyboardView().getHeight();
        // Taken before the change, so the later check can compare the growth of the whole input
        // view with the growth of the keys.
        final int inputViewHeight = host.ime.getHeightHeight();

        // As the size screens do: save the scale, then ThemeOperation.changeKeyboardSize().
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putFloat(Settings.PREF_KEYBOARD_HEIGHT_SCALE, 1.2f).commit();
        // The reload reads the new scale; idling runs the work posted to the main looper, so the
        // new heights are laid out before they are read.
        host.ime.loadKeyboardForHeight();
        ImeHost.idle();

        final int scaledKeysHeight = host.keyboardView().getHeight();
        // Started with nothing saved: the 0.97 that the size screens show.
        assertEquals(keysHeight * 1.2f / 0.97f, scaledKeysHeight, 1f);
        // Example: keys 700 px high scale to about 700 × 1.2 / 0.97 ≈ 866, so the input view must
        // grow by the same 166 px.
        assertEquals(inputViewHeight + scaledKeysHeight - keysHeight, host.ime.getHeightHeight());
        // The keys still type.
        host.type("a");
        assertEquals("a", host.text());
    }
}
