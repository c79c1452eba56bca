/*
 * Drives the bar of a running IME started through ImeHost, clicking its buttons by view id and
 * calling ImeHost.idle before each assertion. The first test checks what each button does. It
 * opens the emoji palette through KeyboardSwitcher, switches between the translate and note
 * strips, and starts the app's main activity. The second test installs a changed theme, calls
 * ThemeOperation once and checks that the bar, its buttons and both strips take the new colours.
 */
package com.obbevel.keyboard.aosp.ime.latin;

import static com.obbevel.keyboard.aosp.ime.latin.NoteStripTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.TextView;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.keyboard.KeyboardSwitcher;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.ActiveTheme;
import com.obbevel.keyboard.aosp.ime.mohammed.util.ThemeOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bar above the keys opens what the keyboard offers, in the theme's colours. */
@RunWith(RobolectricTestRunner.class)
public class BarTest {
    @Test
    public void barButtonsOpenTheEmojiPaletteTheStripsAndTheApp() {
        final ImeHost host = ImeHost.start();
        click(R.id.bar_emoji);
        assertTrue(KeyboardSwitcher.getInstance().isShowingEmojiPalettes());
        // closeOpenedPopup(false) is how this test leaves the palette again.
        host.ime.closeOpenedPopup(false);
        assertFalse(KeyboardSwitcher.getInstance().isShowingEmojiPalettes());

        click(R.id.bar_translate);
        assertTrue(view(R.id.translate_strip_view).isShown());
        // The note strip replaces the translate strip, and a second click on the note button
        // closes it.
        click(R.id.bar_note);
        assertTrue(view(R.id.add_note_strip_view).isShown());
        assertFalse(view(R.id.translate_strip_view).isShown());
        click(R.id.bar_note);
        assertFalse(view(R.id.add_note_strip_view).isShown());

        click(R.id.bar_app);
        // The app button starts the main activity with the IS_FROM_KEYBOARD extra and the new-task
        // flag, which a start from a non-activity context needs, and it types nothing into the
        // editor.
        final Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.obbevel.keyboard.aosp.ime.mohammed.activity.MainActivity",
                intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("IS_FROM_KEYBOARD", false));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("", host.text());
    }

    @Test
    public void themeChangeRecoloursTheBarAndTheStrips() {
        ImeHost.start();
        // The shared theme instance is restored in finally, so later tests see the original theme
        // even when an assertion fails.
        final ActiveTheme saved = ActiveTheme.getInstant();
        try {
            final ActiveTheme theme = new ActiveTheme(saved);
            // A non-flat theme makes the note button's background a layer list whose second layer
            // is the key shape in the key colour.
            theme.setActiveThemeFlat(false);
            theme.setBarColor(Color.YELLOW);
            theme.setBarIconsColor(Color.RED);
            theme.setKeyColor(Color.BLUE);
            theme.setLetterKeyColor(Color.GREEN);
            // This one call must recolour every view checked below.
            ThemeOperation.changeBarIconColor();

            assertEquals(Color.YELLOW, ((ColorDrawable) view(R.id.suggestion_strip_view).getBackground()).getColor());
            final TextView button = view(R.id.bar_note);
            assertEquals(Color.RED, button.getCurrentTextColor());
            final GradientDrawable key = (GradientDrawable)
                    ((LayerDrawable) button.getBackground().getCurrent()).getDrawable(1);
            assertEquals(Color.BLUE, key.getColor().getDefaultColor());
            assertEquals(Color.GREEN, ((TextView) view(R.id.add_note_strip_view)
                    .findViewById(R.id.tv_right_language)).getCurrentTextColor());
            assertEquals(Color.GREEN, ((TextView) view(R.id.translate_strip_view)
                    .findViewById(R.id.tv_right_language)).getCurrentTextColor());
        } finally {
            ActiveTheme.instant = saved;
        }
    }

    /**
     * Clicks, then idles so the click's effects are in place before the caller asserts.
     */
    private static void click(final int id) {
        view(id).performClick();
        ImeHost.idle();
    }
}
