/*
 * Checks that the language key and a slide along the space bar change the keyboard's subtype. It
 * also checks that the chosen language is kept for the next start and that the space bar is drawn
 * differently for each language. The language is read from the locale of the shown keyboard's
 * subtype. The space bar is compared as raw pixels from drawing the view into a bitmap.
 */
package com.obbevel.keyboard.aosp.ime.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import androidx.preference.PreferenceManager;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.keyboard.Key;
import com.obbevel.keyboard.aosp.ime.keyboard.MainKeyboardView;
import com.obbevel.keyboard.aosp.ime.latin.common.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanguageTest {
    @Test
    public void languageKeySwitchesTheKeyboardAndTheSpaceBarNamesIt() {
        final ImeHost host = ImeHost.start();
        assertEquals("en", language(host));
        // Captured before switching, so English's space bar can later be compared with Arabic's.
        final int[] englishSpaceBar = spaceBarPixels(host);

        host.tap(Constants.CODE_LANGUAGE_SWITCH);
        assertEquals("ar", language(host));
        host.type("سلام");
        final int[] arabicSpaceBar = spaceBarPixels(host);

        host.tap(Constants.CODE_LANGUAGE_SWITCH);
        assertEquals("en", language(host));

        // The text typed while Arabic was shown stays in the field after switching back to
        // English.
        assertEquals("سلام", host.text());
        assertTrue(hasText(englishSpaceBar));
        assertTrue(hasText(arabicSpaceBar));
        // Differing pixels show that the label changed with the language, not merely that some
        // text is drawn.
        assertFalse(java.util.Arrays.equals(englishSpaceBar, arabicSpaceBar));

        // With zakhrafa on, the decorated Arabic subtype's space bar gives its full name.
        final Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.pref_enable_zakhrafa_key), true).commit();
        // With zakhrafa on, three more taps from English are expected to reach the decorated
        // Arabic subtype, whose locale string is ar_STYLE.
        host.tap(Constants.CODE_LANGUAGE_SWITCH);
        host.tap(Constants.CODE_LANGUAGE_SWITCH);
        host.tap(Constants.CODE_LANGUAGE_SWITCH);
        assertEquals("ar_STYLE", host.keyboard().mId.mSubtype.getLocale().toString());
        // The decorated subtype's space bar must be drawn differently from the plain Arabic one.
        assertFalse(java.util.Arrays.equals(arabicSpaceBar, spaceBarPixels(host)));
    }

    @Test
    public void theLanguageIsKeptForTheNextStart() {
        // The first keyboard switches to Arabic; a fresh start must then open in Arabic.
        ImeHost.start().tap(Constants.CODE_LANGUAGE_SWITCH);
        assertEquals("ar", language(ImeHost.start()));
    }

    @Test
    public void slidingAlongTheSpaceBarSwitchesWithoutTypingASpace() {
        final ImeHost host = ImeHost.start();
        final Key space = host.key(Constants.CODE_SPACE);
        host.press(space);
        // Moving right from the centre by a third of the space bar's width counts as a slide.
        // Lifting there must switch language without inserting a space.
        host.touch(MotionEvent.ACTION_MOVE, host.centerX(space) + space.getWidth() / 3, host.centerY(space));
        host.touch(MotionEvent.ACTION_UP, host.centerX(space) + space.getWidth() / 3, host.centerY(space));
        assertEquals("ar", language(host));
        assertEquals("", host.text());
    }

    private static String language(final ImeHost host) {
        return host.keyboard().mId.mSubtype.getLocale().getLanguage();
    }

    /** The middle of the space bar as drawn. */
    private static int[] spaceBarPixels(final ImeHost host) {
        // Draws the current view into a fresh bitmap so the pixels match what is on screen now.
        final MainKeyboardView view = host.keyboardView();
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        final Key space = host.key(Constants.CODE_SPACE);
        // The region is the middle three fifths of the drawn width and the middle half of the
        // height. Example: draw width 500 and height 120 give 300 × 60 px, starting 100 px right
        // of the draw X and 30 px below the key top. The view's padding is added because key
        // coordinates are inside the padding.
        final int width = space.getDrawWidth() * 3 / 5;
        final int height = space.getHeight() / 2;
        final int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, view.getPaddingLeft() + space.getDrawX() + space.getDrawWidth() / 5,
                view.getPaddingTop() + space.getY() + space.getHeight() / 4, width, height);
        return pixels;
    }

    /** More than the key's own colour: something is written on it. */
    private static boolean hasText(final int[] pixels) {
        // Counts distinct colours; more than two means something is drawn over the key's fill and
        // one further colour.
        final Set<Integer> colors = new HashSet<>();
        for (final int pixel : pixels) {
            colors.add(pixel);
        }
        return colors.size() > 2;
    }
}
