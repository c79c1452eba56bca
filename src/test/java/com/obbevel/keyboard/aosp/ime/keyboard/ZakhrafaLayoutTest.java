package com.obbevel.keyboard.aosp.ime.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.inputmethod.InputMethodSubtype;

import com.obbevel.keyboard.aosp.ime.latin.RichInputMethodSubtype;
import com.obbevel.keyboard.aosp.ime.latin.common.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/**
 * The letter keys of the decorated ("STYLE") subtypes, as the zakhrafa style sets them from
 * assets/data.json.
 */
@RunWith(RobolectricTestRunner.class)
public class ZakhrafaLayoutTest {
    private Context mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        KeyboardLayoutSet.onKeyboardThemeChanged();
    }

    private Keyboard keyboard(final String locale, final int style, final int elementId) {
        final RichInputMethodSubtype subtype = new RichInputMethodSubtype(
                new InputMethodSubtype.InputMethodSubtypeBuilder().setSubtypeLocale(locale)
                        .setSubtypeMode("keyboard").build());
        return new KeyboardLayoutSet.Builder(mContext, null).setKeyboardGeometry(1000, 400, 100)
                .setSubtype(subtype).setLanguageSwitchKeyEnabled(true).setZhakhrafaId(style)
                .build().getKeyboard(elementId);
    }

    /** The key in the place of the plain keyboard's key with this code. */
    private Key keyAt(final Keyboard keyboard, final Keyboard plain, final int code) {
        final Key plainKey = plain.getKey(code);
        for (final Key key : keyboard.getSortedKeys()) {
            if (key.getX() == plainKey.getX() && key.getY() == plainKey.getY()) {
                return key;
            }
        }
        throw new AssertionError("no key at " + plainKey);
    }

    @Test
    public void eachStyleDecoratesTheLettersItsOwnWay() {
        final Keyboard plain = keyboard("ar", 0, KeyboardId.ELEMENT_ALPHABET);
        final Set<String> beh = new HashSet<>();
        for (int style = 0; style < 9; style++) {
            final Key key = keyAt(keyboard("ar_style", style, KeyboardId.ELEMENT_ALPHABET), plain, 'ب');
            assertEquals(key.getLabel(), key.getOutputText());
            assertEquals(Constants.CODE_OUTPUT_TEXT, key.getCode());
            beh.add(key.getLabel());
        }
        assertEquals(9, beh.size());
        assertEquals("بـ͜ـ", keyAt(keyboard("ar_style", 0, KeyboardId.ELEMENT_ALPHABET), plain, 'ب').getLabel());

        // English: a letter of one code point types that code point; shifted keys take the
        // style's capitals.
        final Keyboard english = keyboard("en_style", 0, KeyboardId.ELEMENT_ALPHABET);
        assertEquals("𝓪", english.getKey(0x1D4EA).getLabel());
        assertNotNull(keyboard("en_style", 0, KeyboardId.ELEMENT_ALPHABET_MANUAL_SHIFTED).getKey(0x1D4D0));
        assertNotNull(keyboard("en_style", 7, KeyboardId.ELEMENT_ALPHABET).getKey('ａ'));
    }

    @Test
    public void onlyTheLettersOfAStyleSubtypeThatTheStyleHasChange() {
        // Keys the style has no letter for stay as they are.
        final Keyboard style = keyboard("ar_style", 0, KeyboardId.ELEMENT_ALPHABET);
        assertNotNull(style.getKey('،'));
        assertNotNull(style.getKey(Constants.CODE_SPACE));
        assertNotNull(keyboard("ar_style", 0, KeyboardId.ELEMENT_ALPHABET_MANUAL_SHIFTED).getKey(0x064E));
        assertNotNull(keyboard("ar_style", 0, KeyboardId.ELEMENT_SYMBOLS).getKey('١'));
        // A style data.json does not have leaves the letters plain.
        assertNotNull(keyboard("ar_style", 9, KeyboardId.ELEMENT_ALPHABET).getKey('ب'));
        // The plain subtypes keep their letters whatever the style.
        assertNotNull(keyboard("ar", 3, KeyboardId.ELEMENT_ALPHABET).getKey('ب'));
        assertNotNull(keyboard("en_US", 3, KeyboardId.ELEMENT_ALPHABET).getKey('a'));
    }
}
