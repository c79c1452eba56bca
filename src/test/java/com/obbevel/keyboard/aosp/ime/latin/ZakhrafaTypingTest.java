/*
 * Turns on the decorated-letter subtypes through the preferences, then switches languages on the
 * keyboard and types in each style. It also checks that a saved style subtype is ignored while the
 * setting is off.
 */
package com.obbevel.keyboard.aosp.ime.latin;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.latin.common.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZakhrafaTypingTest {
    @Test
    public void theStyleSubtypesTypeTheLettersOfTheChosenStyle() {
        final Context context = RuntimeEnvironment.getApplication();
        // Both settings are committed before the keyboard starts, so the style subtypes are part
        // of the language cycle.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.pref_enable_zakhrafa_key), true)
                .putInt(context.getString(R.string.pref_active_arabic_style), 1).commit();
        final ImeHost host = ImeHost.start();
        // After English: decorated English, Arabic, decorated Arabic.
        host.tap(Constants.CODE_LANGUAGE_SWITCH);
        // Decorated letters are tapped by their key label rather than typed.
        host.tap(host.keyLabelled("𝕒"));
        host.tap(Constants.CODE_SPACE);
        host.tap(Constants.CODE_LANGUAGE_SWITCH);
        host.type("ب");
        host.tap(Constants.CODE_LANGUAGE_SWITCH);
        host.tap(host.keyLabelled("بـہـ"));
        // In order: the decorated "a", a space, the plain Arabic letter, then the decorated Arabic
        // key's label.
        assertEquals("𝕒 ببـہـ", host.text());
    }

    @Test
    public void aSavedStyleSubtypeIsNotTakenUpWhileZakhrafaIsOff() {
        // The stored subtype is a style subtype, but with the zakhrafa setting off the keyboard
        // starts on en_US instead.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RichInputMethodManager.PREF_CURRENT_SUBTYPE, "ar_style").commit();
        assertEquals("en_US", ImeHost.start().keyboard().mId.mSubtype.getLocale().toString());
    }
}
