/*
 * Drives the keyboard through ImeHost and checks how shift, caps lock, the symbols layouts,
 * sentence capitals and the number-row setting change what is typed. Each test starts its own
 * keyboard and reads the editor text at the end.
 */
package com.obbevel.keyboard.aosp.ime.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.text.InputType;

import androidx.preference.PreferenceManager;

import com.obbevel.keyboard.aosp.ime.keyboard.KeyboardId;
import com.obbevel.keyboard.aosp.ime.latin.common.Constants;
import com.obbevel.keyboard.aosp.ime.latin.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShiftSymbolsTest {
    @Test
    public void shiftCapsLockSymbolsAndBackToLetters() {
        final ImeHost host = ImeHost.start();
        // A single tap shifts only the next letter, so "ab" comes out as "Ab".
        host.tap(Constants.CODE_SHIFT);
        host.type("ab");
        // Double tap: caps lock until shift is tapped again.
        host.tap(Constants.CODE_SHIFT);
        host.tap(Constants.CODE_SHIFT);
        host.type("cd");
        // This third tap ends caps lock, so "cd" was "CD" and "e" stays lower case.
        host.tap(Constants.CODE_SHIFT);
        host.type("e");

        host.tap(Constants.CODE_SWITCH_ALPHA_SYMBOL);
        assertEquals(KeyboardId.ELEMENT_SYMBOLS, host.keyboard().mId.mElementId);
        host.tap('#');
        // Shift on the symbols layout moves to the shifted symbols, and the switch key then goes
        // straight back to unshifted letters.
        host.tap(Constants.CODE_SHIFT);
        assertEquals(KeyboardId.ELEMENT_SYMBOLS_SHIFTED, host.keyboard().mId.mElementId);
        host.tap(Constants.CODE_SWITCH_ALPHA_SYMBOL);
        assertEquals(KeyboardId.ELEMENT_ALPHABET, host.keyboard().mId.mElementId);
        host.type("f");

        // The pieces in order: "Ab", "CD", "e", "#", "f".
        assertEquals("AbCDe#f", host.text());
    }

    @Test
    public void aFieldThatCapitalizesSentencesGetsACapitalAtEachStart() {
        final ImeHost host = ImeHost.start(editText -> editText.setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES));
        host.type("ab");
        // The field start capitalises the first "a"; the period and space start a new sentence, so
        // "c" is capitalised too.
        host.tap('.');
        host.tap(Constants.CODE_SPACE);
        host.type("cd");
        assertEquals("Ab. Cd", host.text());
    }

    @Test
    public void numberRowFollowsItsSetting() {
        // The number row is off by default, so no key types '1'.
        assertNull(ImeHost.start().keyboard().getKey('1'));

        // The setting is committed before the second start, so the keyboard built there reads it
        // and shows a '1' key.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Settings.PREF_NUMBERS_ROW, true).commit();
        final ImeHost host = ImeHost.start();
        assertNotNull(host.keyboard().getKey('1'));
        host.tap('1');
        host.type("a");
        assertEquals("1a", host.text());
    }
}
