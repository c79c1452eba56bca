/*
 * Builds keyboards through KeyboardLayoutSet.Builder under Robolectric and checks the keys,
 * labels, geometry and panels that come out. Before each test, setUp takes the application context
 * and calls the theme-change hook. The builder helper fixes a 1000 by 400 geometry with a row
 * height of a quarter of that, sets a keyboard-mode subtype for the locale and turns the language
 * key on. Each test then adds single flags on top of that helper. rowCount and the tiling check
 * walk getSortedKeys and so depend on the keys of one row coming together in that list.
 */
package com.obbevel.keyboard.aosp.ime.keyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;

import androidx.preference.PreferenceManager;

import com.obbevel.keyboard.aosp.ime.keyboard.internal.KeyboardIconsSet;
import com.obbevel.keyboard.aosp.ime.latin.RichInputMethodSubtype;
import com.obbevel.keyboard.aosp.ime.latin.common.Constants;
import com.obbevel.keyboard.aosp.ime.latin.settings.Settings;
import com.obbevel.keyboard.aosp.ime.latin.utils.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The keyboards KeyboardLayoutSet builds from the res/xml layouts: one for each element id,
 * Arabic or English by the subtype, the number row, the enter and language keys, the geometry
 * the touch handling rests on, the more-keys panel and the height scale.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardLayoutSetTest {
    /**
     * Keyboard width in pixels given to every builder; the tiling test expects each row's touch
     * areas to add up to exactly this.
     */
    private static final int WIDTH = 1000;
    /**
     * Total keyboard height; the helper passes HEIGHT / 4 = 100 as the row height, yet the
     * five-row keyboards must still occupy exactly HEIGHT.
     */
    private static final int HEIGHT = 400;

    private Context mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        // Run before each test so every test builds its sets after the same theme-change reset,
        // though the tests build many sets with different flags.
        KeyboardLayoutSet.onKeyboardThemeChanged();
    }

    /**
     * The platform subtype carries only a locale and the "keyboard" mode; the locale alone decides
     * the layout, as the en_US and ar tests expect SCRIPT_LATIN and SCRIPT_ARABIC.
     */
    private static RichInputMethodSubtype subtype(final String locale) {
        return new RichInputMethodSubtype(new InputMethodSubtype.InputMethodSubtypeBuilder()
                .setSubtypeLocale(locale).setSubtypeMode("keyboard").build());
    }

    /**
     * A null editorInfo stands for no editor settings; the language switch key is on here, so a
     * test that wants it off must call the setter again after this helper.
     */
    private KeyboardLayoutSet.Builder builder(final String locale, final EditorInfo editorInfo) {
        return new KeyboardLayoutSet.Builder(mContext, editorInfo)
                .setKeyboardGeometry(WIDTH, HEIGHT, HEIGHT / 4)
                .setSubtype(subtype(locale))
                .setLanguageSwitchKeyEnabled(true);
    }

    /**
     * Counts a row each time the y coordinate changes along the sorted keys; lastY starts at -1 so
     * the first key always opens a row. Example: keys at y 0, 0, 100, 100, 200 give 3.
     */
    private static int rowCount(final Keyboard keyboard) {
        int rows = 0;
        int lastY = -1;
        for (final Key key : keyboard.getSortedKeys()) {
            if (key.getY() != lastY) {
                rows++;
                lastY = key.getY();
            }
        }
        return rows;
    }

    @Test
    public void englishKeyboardForEachElementId() {
        final KeyboardLayoutSet set = builder("en_US", null).build();
        assertEquals(KeyboardLayoutSet.SCRIPT_LATIN, set.getScriptId());
        final Keyboard alphabet = set.getKeyboard(KeyboardId.ELEMENT_ALPHABET);
        assertEquals(KeyboardId.ELEMENT_ALPHABET, alphabet.mId.mElementId);
        assertNotNull(alphabet.getKey('q'));
        // The alphabet labels the switch key ?123, while the symbols page below labels the same
        // code ABC.
        assertEquals("?123", alphabet.getKey(Constants.CODE_SWITCH_ALPHA_SYMBOL).getLabel());
        // Each function key must be on the plain alphabet; the language key is there only because
        // the helper enables it.
        for (final int code : new int[] {Constants.CODE_SHIFT, Constants.CODE_DELETE,
                Constants.CODE_LANGUAGE_SWITCH, Constants.CODE_EMOJI, Constants.CODE_SPACE,
                Constants.CODE_ENTER}) {
            assertNotNull("code " + code, alphabet.getKey(code));
        }
        // KeyboardSwitcher's hidden/other state (-1) is the alphabet.
        assertSame(alphabet, set.getKeyboard(-1));
        // Every shifted state has the upper case letters, whose code is what they type.
        for (int id = KeyboardId.ELEMENT_ALPHABET_MANUAL_SHIFTED;
                id <= KeyboardId.ELEMENT_ALPHABET_SHIFT_LOCK_SHIFTED; id++) {
            // Per the element id mapping 1 to 4, the loop covers the manual, automatic, locked and
            // lock-shifted alphabets; lower-case q must be gone from every one.
            final Keyboard shifted = set.getKeyboard(id);
            assertNull(shifted.getKey('q'));
            assertEquals("Q", shifted.getKey('Q').getLabel());
        }
        // The shift key's icon tells the states apart: manual shift draws the shift drawable,
        // shift lock the locked one, and both are compared by identity with the icon set of the
        // alphabet.
        final KeyboardIconsSet icons = alphabet.mIconsSet;
        assertSame(icons.getIconDrawable(KeyboardIconsSet.NAME_SHIFT),
                set.getKeyboard(KeyboardId.ELEMENT_ALPHABET_MANUAL_SHIFTED)
                        .getKey(Constants.CODE_SHIFT).getIcon(icons, 255));
        assertSame(icons.getIconDrawable(KeyboardIconsSet.NAME_SHIFT_LOCKED),
                set.getKeyboard(KeyboardId.ELEMENT_ALPHABET_SHIFT_LOCKED)
                        .getKey(Constants.CODE_SHIFT).getIcon(icons, 255));
        final Keyboard symbols = set.getKeyboard(KeyboardId.ELEMENT_SYMBOLS);
        assertNotNull(symbols.getKey('@'));
        assertNotNull(symbols.getKey('1'));
        assertEquals("ABC", symbols.getKey(Constants.CODE_SWITCH_ALPHA_SYMBOL).getLabel());
        // The shifted symbols page keeps a shift key, which KeyboardState uses to go back to the
        // plain symbols.
        final Keyboard symbolsShifted = set.getKeyboard(KeyboardId.ELEMENT_SYMBOLS_SHIFTED);
        assertNotNull(symbolsShifted.getKey('~'));
        assertNotNull(symbolsShifted.getKey(Constants.CODE_SHIFT));
    }

    @Test
    public void arabicKeyboardsShiftToHarakatAndUseArabicTexts() {
        // The ar locale selects the Arabic script, and the subtype reports right-to-left.
        final KeyboardLayoutSet set = builder("ar", null).build();
        assertEquals(KeyboardLayoutSet.SCRIPT_ARABIC, set.getScriptId());
        final Keyboard alphabet = set.getKeyboard(KeyboardId.ELEMENT_ALPHABET);
        assertTrue(alphabet.mId.mSubtype.isRtlSubtype());
        // Each of these letters must be a key whose code is the letter itself on the unshifted
        // alphabet.
        for (final char letter : "ضصثقفغعهخحجشسيبلاتنمكطذءؤرىةوزظد".toCharArray()) {
            assertNotNull(String.valueOf(letter), alphabet.getKey(letter));
        }
        // The first top-row letter carries an Arabic-Indic digit as its hint, and the switch key's
        // label uses those digits too.
        assertEquals("١", alphabet.getKey('ض').getHintLabel());
        assertEquals("١٢٣", alphabet.getKey(Constants.CODE_SWITCH_ALPHA_SYMBOL).getLabel());
        assertNotNull(alphabet.getKey('،'));
        // The manual shift gives the harakat and the other letter forms; the automatic shift
        // (sentence start) keeps the letters, Arabic having no capitals.
        final Keyboard shifted = set.getKeyboard(KeyboardId.ELEMENT_ALPHABET_MANUAL_SHIFTED);
        assertNotNull(shifted.getKey(0x064E));
        assertNotNull(shifted.getKey('أ'));
        assertNotNull(set.getKeyboard(KeyboardId.ELEMENT_ALPHABET_AUTOMATIC_SHIFTED).getKey('ض'));
        // A key of two code points types its text.
        Key lamAlef = null;
        // The lam-alef key is found by label because its code is the output-text code, not a
        // character.
        for (final Key key : shifted.getSortedKeys()) {
            if ("لا".equals(key.getLabel())) {
                lamAlef = key;
            }
        }
        assertEquals(Constants.CODE_OUTPUT_TEXT, lamAlef.getCode());
        assertEquals("لا", lamAlef.getOutputText());
        // The Arabic symbols page has Arabic-Indic digits, and its switch key names three letters
        // in place of ABC.
        assertNotNull(set.getKeyboard(KeyboardId.ELEMENT_SYMBOLS).getKey('١'));
        assertEquals("أ ب ت", set.getKeyboard(KeyboardId.ELEMENT_SYMBOLS)
                .getKey(Constants.CODE_SWITCH_ALPHA_SYMBOL).getLabel());
    }

    @Test
    public void numberRowFollowsTheFlagOfTheOrientation() {
        // Without the number row flag, the alphabet has four rows and no digit key.
        final Keyboard plain = builder("en_US", null).build().getKeyboard(KeyboardId.ELEMENT_ALPHABET);
        assertNull(plain.getKey('1'));
        assertEquals(4, rowCount(plain));

        // setFiveKeyboardEnable adds the digit row to the alphabet states, and the five rows
        // together still fill exactly HEIGHT = 400; the symbols page keeps four rows.
        final KeyboardLayoutSet portrait = builder("en_US", null).setFiveKeyboardEnable(true).build();
        final Keyboard withRow = portrait.getKeyboard(KeyboardId.ELEMENT_ALPHABET_MANUAL_SHIFTED);
        assertNotNull(withRow.getKey('1'));
        assertEquals(5, rowCount(withRow));
        assertEquals(HEIGHT, withRow.mOccupiedHeight);
        assertEquals(4, rowCount(portrait.getKeyboard(KeyboardId.ELEMENT_SYMBOLS)));

        // With landscape on, the portrait flag alone adds no digit row; the landscape flag does,
        // as the Arabic case shows with its Arabic-Indic one.
        assertNull(builder("en_US", null).setFiveKeyboardEnable(true).setLandscapeEnable(true)
                .build().getKeyboard(KeyboardId.ELEMENT_ALPHABET).getKey('1'));
        assertNotNull(builder("ar", null).setFiveKeyboardLandscapeEnable(true).setLandscapeEnable(true)
                .build().getKeyboard(KeyboardId.ELEMENT_ALPHABET).getKey('١'));
    }

    @Test
    public void enterFollowsTheEditorActionAndLanguageKeyTheSetting() {
        final EditorInfo search = new EditorInfo();
        // IME_ACTION_SEARCH makes the enter key show Search as text instead of an icon.
        search.imeOptions = EditorInfo.IME_ACTION_SEARCH;
        final Key searchEnter = builder("en_US", search).build()
                .getKeyboard(KeyboardId.ELEMENT_ALPHABET).getKey(Constants.CODE_ENTER);
        assertEquals("Search", searchEnter.getLabel());

        final EditorInfo noAction = new EditorInfo();
        // IME_FLAG_NO_ENTER_ACTION overrides the send action: the key gets no label and the plain
        // enter icon of the icon set.
        noAction.imeOptions = EditorInfo.IME_ACTION_SEND | EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        final Keyboard keyboard = builder("ar", noAction).build().getKeyboard(KeyboardId.ELEMENT_ALPHABET);
        final Key newLine = keyboard.getKey(Constants.CODE_ENTER);
        assertNull(newLine.getLabel());
        assertSame(keyboard.mIconsSet.getIconDrawable(KeyboardIconsSet.NAME_ENTER),
                newLine.getIcon(keyboard.mIconsSet, 255));

        final EditorInfo custom = new EditorInfo();
        // A custom actionLabel is shown as given, and the key reports it as a custom label.
        custom.actionLabel = "Pay";
        final Key customEnter = builder("en_US", custom).build()
                .getKeyboard(KeyboardId.ELEMENT_ALPHABET).getKey(Constants.CODE_ENTER);
        assertEquals("Pay", customEnter.getLabel());
        assertTrue(customEnter.hasCustomActionLabel());

        final Keyboard noLanguageKey = builder("en_US", null).setLanguageSwitchKeyEnabled(false)
                .build().getKeyboard(KeyboardId.ELEMENT_ALPHABET);
        assertNull(noLanguageKey.getKey(Constants.CODE_LANGUAGE_SWITCH));
        // Reference width of space with the language key present, from an otherwise identical
        // build.
        final int spaceWidth = builder("en_US", null).build().getKeyboard(KeyboardId.ELEMENT_ALPHABET)
                .getKey(Constants.CODE_SPACE).getWidth();
        // The space key takes the language key's room: it grows by WIDTH / 10 = 100 pixels, one
        // tenth of the width.
        assertEquals(spaceWidth + WIDTH / 10, noLanguageKey.getKey(Constants.CODE_SPACE).getWidth());
    }

    /** MainKeyboardView finds keys by their touch areas: each row covers the width, no overlap. */
    @Test
    public void touchAreasTileTheKeyboard() {
        // Both scripts are built with the number row, so five-row alphabets are checked as well as
        // four-row symbol pages.
        for (final String locale : new String[] {"en_US", "ar"}) {
            final KeyboardLayoutSet set = builder(locale, null).setFiveKeyboardEnable(true).build();
            // Per the element id mapping, the ids from ELEMENT_ALPHABET to ELEMENT_SYMBOLS_SHIFTED
            // are the seven pages 0 to 6.
            for (int id = KeyboardId.ELEMENT_ALPHABET; id <= KeyboardId.ELEMENT_SYMBOLS_SHIFTED; id++) {
                final List<Key> keys = set.getKeyboard(id).getSortedKeys();
                // rowRight is the right edge reached in the current row and rowBottom the bottom
                // of the last key; both start at 0 because the first row must begin at the
                // keyboard's top-left corner.
                int rowRight = 0;
                int lastY = 0;
                int rowBottom = 0;
                for (final Key key : keys) {
                    // On a new row, the previous row must have ended exactly at WIDTH, and the new
                    // one must start at the previous row's bottom, so rows leave no vertical gap
                    // or overlap.
                    if (key.getY() != lastY) {
                        assertEquals(locale + "/" + id, WIDTH, rowRight);
                        assertEquals(rowBottom, key.getY());
                        rowRight = 0;
                        lastY = key.getY();
                    }
                    // Within a row, each key starts exactly where the key before it ended.
                    assertEquals(locale + "/" + id + " " + key, rowRight, key.getX());
                    rowRight = key.getX() + key.getWidth();
                    rowBottom = key.getY() + key.getHeight();
                    // The drawn rectangle may be inset, but it never reaches past the touch area.
                    assertTrue(key.getDrawX() >= key.getX() && key.getDrawX() + key.getDrawWidth()
                            <= key.getX() + key.getWidth());
                }
                // The last row is closed after the loop; it must reach WIDTH, and its bottom must
                // be HEIGHT.
                assertEquals(WIDTH, rowRight);
                assertEquals(HEIGHT, rowBottom);
            }
        }
    }

    @Test
    public void moreKeysPanelTypesTheMoreKeys() {
        final Keyboard keyboard = builder("en_US", null).build()
                .getKeyboard(KeyboardId.ELEMENT_ALPHABET_MANUAL_SHIFTED);
        // On the shifted alphabet, the E key offers the digit and the accented capitals as more
        // keys.
        final Key e = keyboard.getKey('E');
        assertArrayEquals(new String[] {"3", "É", "È", "Ê", "Ë", "Ē"}, e.getMoreKeys());
        // The panel lays the six keys in one row, each the size of the parent key: with E's width
        // w, the second key starts at w and the panel is 6w wide. The parent key itself is not in
        // the panel.
        final MoreKeysKeyboard panel = new MoreKeysKeyboard(e, keyboard);
        final List<Key> keys = panel.getSortedKeys();
        assertEquals(6, keys.size());
        assertEquals('3', keys.get(0).getCode());
        assertEquals('É', keys.get(1).getCode());
        assertEquals(e.getWidth(), keys.get(1).getX());
        assertEquals(6 * e.getWidth(), panel.mOccupiedWidth);
        assertEquals(e.getHeight(), panel.mOccupiedHeight);
        assertFalse(panel.hasKey(e));

        final Key lam = builder("ar", null).build().getKeyboard(KeyboardId.ELEMENT_ALPHABET).getKey('ل');
        // The Arabic lam key's panel is built against the English keyboard; its first key is
        // lam-alef, an output-text key.
        final Key lamAlef = new MoreKeysKeyboard(lam, keyboard).getSortedKeys().get(0);
        assertEquals(Constants.CODE_OUTPUT_TEXT, lamAlef.getCode());
        assertEquals("لا", lamAlef.getOutputText());
        // The period key offers the punctuation.
        assertEquals("?", keyboard.getKey('.').getMoreKeys()[0]);
    }

    @Test
    public void keyboardHeightFollowsTheHeightScale() {
        // Settings is initialised before the height-scale preference is written and the height is
        // read.
        Settings.init(mContext);
        final int defaultHeight = ResourceUtils.getKeyboardHeight(mContext.getResources());
        // commit writes at once, so the next getKeyboardHeight call already sees the scale 1.1.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putFloat(Settings.PREF_KEYBOARD_HEIGHT_SCALE, 1.1f).commit();
        // Example: a default of 970 pixels becomes 970 × 1.1 / 0.97 = 1100, checked within a
        // tolerance of 1.
        final int height = ResourceUtils.getKeyboardHeight(mContext.getResources());
        // Nothing saved before: the 0.97 that the size screens show.
        assertEquals(defaultHeight * 1.1f / 0.97f, height, 1f);
        // The scaled height goes in with the static row height, and the built keyboard must occupy
        // exactly that height.
        final Keyboard keyboard = new KeyboardLayoutSet.Builder(mContext, null)
                .setKeyboardGeometry(WIDTH, height, ResourceUtils.getKeyboardHeightForRowStatic(mContext.getResources()))
                .setSubtype(subtype("en_US")).build().getKeyboard(KeyboardId.ELEMENT_ALPHABET);
        assertEquals(height, keyboard.mOccupiedHeight);
    }
}
