/*
 * Checks that the colours, sizes and backgrounds of the active theme reach the keyboard as drawn.
 * Each test starts the keyboard through ImeHost, changes ActiveTheme as the app's theme screens
 * do, runs the main looper, and reads pixels from a bitmap that the keyboard frame draws itself
 * into. ActiveTheme's static instance is shared state, so it is cleared before and after each test
 * and rebuilt from the preferences on each restart. keyPixel turns a fraction of a key's width and
 * height into frame coordinates. waitFor polls for backgrounds that appear only after real time
 * passes.
 */
package com.obbevel.keyboard.aosp.ime.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceManager;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.keyboard.Key;
import com.obbevel.keyboard.aosp.ime.keyboard.KeyboardSwitcher;
import com.obbevel.keyboard.aosp.ime.keyboard.MainKeyboardView;
import com.obbevel.keyboard.aosp.ime.latin.common.Constants;
import com.obbevel.keyboard.aosp.ime.latin.settings.Settings;
import com.obbevel.keyboard.aosp.ime.mohammed.database.DBHelper;
import com.obbevel.keyboard.aosp.ime.mohammed.dialogs.ThemeKeyboardDialog;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.ActiveTheme;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.Theme;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.Util;
import com.obbevel.keyboard.aosp.ime.mohammed.util.ThemeOperation;
import com.obbevel.keyboard.aosp.ime.mohammed.util.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.function.BooleanSupplier;

/** The theme the keyboard draws, and a theme changed in the app drawn at once. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    /** The bundled colour themes; the eighth (id 8) is red keys with white letters on dark red. */
    private final List<Theme> mColorThemes = Util.getColorTheme(mContext);

    /**
     * Clearing after each test as well keeps a theme set here out of any later test in the same
     * run.
     */
    @Before
    @After
    public void noActiveTheme() {
        // The keyboard builds it from the preferences when it starts.
        ActiveTheme.instant = null;
    }

    /**
     * Applies the red colour theme to a running keyboard and checks the frame colour and drawn
     * pixels. Sampling 0.15 across and halfway down reads key fill clear of the label. More than
     * 20 pixels in the letter colour show the label was drawn. Sampling 0.99 down falls in the gap
     * below the key.
     */
    @Test
    public void themeAppliedInTheAppIsWhatTheKeyboardDraws() {
        final ImeHost host = ImeHost.start();
        final Theme red = mColorThemes.get(7);
        // As the theme screens apply a theme to the running keyboard.
        ActiveTheme.getInstant().setActiveTheme(red);
        // The theme only reaches the views through this call; setActiveTheme alone leaves the
        // keyboard unchanged.
        ThemeOperation.changeSelectedKeyColor();
        ImeHost.idle();

        assertEquals(red.getBackgroundColor(), frameColor());
        final Bitmap drawn = drawFrame();
        final Key q = host.keyLabelled("q");
        assertEquals(red.getKeyColor(), keyPixel(drawn, host, q, 0.15f, 0.5f));
        assertTrue(countKeyPixels(drawn, host, q, red.getLetterKeyColor()) > 20);
        assertEquals(red.getEnterColor(), keyPixel(drawn, host, host.key(Constants.CODE_ENTER), 0.15f, 0.5f));
        // Between the rows, the frame's background.
        assertEquals(red.getBackgroundColor(), keyPixel(drawn, host, q, 0.5f, 0.99f));
    }

    /**
     * Theme ids 8 and 2 must be in the theme database, so the colour themes are imported first;
     * theme 8 is index 7 in mColorThemes and theme 2 is index 1.
     */
    @Test
    public void dayOrNightThemeAsSettingsSay() {
        importColourThemes();
        mPrefs.edit().putInt(mContext.getString(R.string.pref_active_theme_id), 8)
                .putInt(mContext.getString(R.string.pref_active_night_theme_id), 2).commit();
        ImeHost.start();
        // Follows the system by default: day.
        assertEquals(8, ActiveTheme.getInstant().get_id());
        assertEquals(mColorThemes.get(7).getBackgroundColor(), frameColor());

        // As the assertions show: night mode "0" picks the night theme, "1" picks the day theme,
        // and "2" picks the night theme once the system reports night.
        assertEquals(2, restartWith("0").get_id());
        assertEquals(mColorThemes.get(1).getBackgroundColor(), frameColor());
        assertEquals(8, restartWith("1").get_id());
        RuntimeEnvironment.setQualifiers("+night");
        assertEquals(2, restartWith("2").get_id());
        assertEquals(8, restartWith("1").get_id());
        // A night theme never chosen is the default night theme.
        mPrefs.edit().remove(mContext.getString(R.string.pref_active_night_theme_id)).commit();
        assertEquals(888, restartWith("2").get_id());
    }

    /**
     * Previews a flat theme from the dialog, then applies it, and checks that the preview is drawn
     * at once and that the choice is stored and survives a restart.
     */
    @Test
    public void flatThemeChosenInTheDialogIsDrawnAtOnceAndKept() {
        importColourThemes();
        mPrefs.edit().putInt(mContext.getString(R.string.pref_active_theme_id), 8).commit();
        final ImeHost host = ImeHost.start();
        final Theme red = mColorThemes.get(7);
        // A one-element array lets the anonymous listener hand its result back, since a captured
        // local must be effectively final.
        final boolean[] applied = new boolean[1];
        final ThemeKeyboardDialog dialog = new ThemeKeyboardDialog(host.activity, false, false, true,
                7, 1920, 1080, new ThemeKeyboardDialog.OnAction() {
            @Override
            public void onCustomize(boolean custom, boolean isFlatTheme) {
            }

            @Override
            public void onApply(boolean isFlatTheme, boolean isThemeCustom, boolean isDarkThemeEnable) {
                applied[0] = isFlatTheme && !isDarkThemeEnable;
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDelete(int themeID, int position) {
            }
        });
        dialog.show();
        ImeHost.idle();
        dialog.findViewById(R.id.themeCardLeft).performClick();
        ImeHost.idle();

        // Flat: the keys take no colour of their own; the frame takes the key colour and the bar
        // half the background colour.
        assertEquals(red.getKeyColor(), frameColor());
        assertEquals(Utility.adjustAlpha(red.getBackgroundColor(), 50),
                ((ColorDrawable) NoteStripTest.view(R.id.suggestion_strip_view).getBackground()).getColor());
        assertEquals(red.getKeyColor(), keyPixel(drawFrame(), host, host.keyLabelled("q"), 0.15f, 0.5f));

        dialog.findViewById(R.id.btn_apply).performClick();
        dialog.findViewById(R.id.btn_customize).performClick();
        // onApply reports a flat theme with dark mode off, and the flat flag is written to the
        // preferences that restartWith reads.
        assertTrue(applied[0]);
        assertTrue(mPrefs.getBoolean(mContext.getString(R.string.pref_is_flat_theme), false));
        assertTrue(restartWith("1").isFlatTheme());
        assertEquals(red.getKeyColor(), frameColor());
    }

    /**
     * Narrows the keys through the padding settings, then raises the font size, and checks both in
     * the drawn pixels.
     */
    @Test
    public void keySizeAndFontSizeOfTheTheme() {
        final ImeHost host = ImeHost.start();
        final Theme red = mColorThemes.get(7);
        ActiveTheme.getInstant().setActiveTheme(red);
        // As the theme editor does: keys half as wide as their place and as high as their row.
        ActiveTheme.getInstant().setKeyXPadding(50);
        ActiveTheme.getInstant().setKeyYPadding(100);
        ThemeOperation.changeSelectedKeyColor();
        ImeHost.idle();
        Bitmap drawn = drawFrame();
        final Key q = host.keyLabelled("q");
        // With the keys narrowed, 0.15 across now lands outside the key fill and shows the
        // background, while 0.3 across near the bottom is still inside the key.
        assertEquals(red.getBackgroundColor(), keyPixel(drawn, host, q, 0.15f, 0.5f));
        assertEquals(red.getKeyColor(), keyPixel(drawn, host, q, 0.3f, 0.85f));
        // The letter-pixel count at the old font size is the baseline for the comparison after the
        // font grows.
        final int letters = countKeyPixels(drawn, host, q, red.getLetterKeyColor());

        // Then a larger font.
        ActiveTheme.getInstant().setTextSize(15);
        ThemeOperation.changeFontSize();
        ImeHost.idle();
        drawn = drawFrame();
        assertTrue(countKeyPixels(drawn, host, q, red.getLetterKeyColor()) > letters);
    }

    /**
     * Checks that an animated image theme gets a crossfading background, both at start and when
     * applied again. A plain image theme then gets a bitmap background drawn with a tint, and a
     * missing image file crashes no thread.
     */
    @Test
    public void animatedBackgroundCrossfadesAndImageBackgroundIsTinted() throws Exception {
        final Theme animated = Util.getImageTheme(mContext).get(0);
        animated.setBackgroundType(Theme.BG_TYPE_ANIMATE);
        // Building an ActiveTheme makes it the active instance that the keyboard picks up when it
        // starts.
        new ActiveTheme(animated);
        // The keyboard starts with it, and it is applied again from the app.
        final ImeHost host = ImeHost.start();
        // The background is set only after real time passes, so the test polls rather than idling
        // once.
        waitFor(() -> frame().getBackground() instanceof TransitionDrawable);
        ThemeOperation.changeSelectedKeyColor();
        waitFor(() -> frame().getBackground() instanceof TransitionDrawable);

        final Theme image = Util.getImageTheme(mContext).get(0);
        ActiveTheme.getInstant().setActiveTheme(image);
        ThemeOperation.changeSelectedKeyColor();
        waitFor(() -> frame().getBackground() instanceof BitmapDrawable);
        // Sleeping and idling again checks that no late work from the animated theme replaces the
        // bitmap.
        Thread.sleep(100);
        ImeHost.idle();
        assertTrue(frame().getBackground() instanceof BitmapDrawable);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, frame().getLayoutParams().height);
        // The image's light (#33000000, a fifth of black) over the keyboard and the emoji palette.
        final int plain = ((BitmapDrawable) frame().getBackground()).getBitmap().getPixel(0, 0);
        final int tinted = keyPixel(drawFrame(), host, host.keyLabelled("q"), 0.5f, 0.99f);
        // The tint keeps four fifths of each channel, so a plain red of 200 should read 160; the
        // delta of 2 allows for rounding.
        assertEquals(Color.red(plain) * 4 / 5, Color.red(tinted), 2);
        assertEquals(Color.blue(plain) * 4 / 5, Color.blue(tinted), 2);
        final View emoji = ((View) frame().getParent()).findViewById(R.id.emojiPalettesViewMoh);
        assertTrue(emoji.getBackground().getColorFilter() != null);

        // A picked image whose file is gone: nothing is drawn, and the keyboard runs on.
        final Throwable[] crash = new Throwable[1];
        final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            ActiveTheme.getInstant().setBackgroundPath(mContext.getFilesDir() + "/gone.png");
            ThemeOperation.changeSelectedKeyColor();
            Thread.sleep(300);
            ImeHost.idle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertNull(crash[0]);
    }

    /** As the theme gallery does on its first run. */
    private void importColourThemes() {
        // Puts the bundled colour themes into the theme database, so that theme ids stored in the
        // preferences can be found.
        final DBHelper db = new DBHelper(mContext);
        db.insertColorsListThemes(Util.getColorTheme(mContext));
        db.close();
    }

    /** The keyboard's input view made again, as for a new editor, in this night mode setting. */
    private ActiveTheme restartWith(final String nightMode) {
        // The night mode is committed before the input view is rebuilt, and the active theme is
        // cleared, so getInstant builds it again from the preferences.
        mPrefs.edit().putString(Settings.PREF_NIGHT_MODE, nightMode).commit();
        ActiveTheme.instant = null;
        final LatinIME ime = LatinIME.getInstance();
        ime.setInputView(ime.onCreateInputView());
        ime.loadKeyboard();
        ImeHost.idle();
        return ActiveTheme.getInstant();
    }

    private static View frame() {
        return KeyboardSwitcher.getInstance().getMainKeyboardFrame();
    }

    /**
     * Casts the frame background to ColorDrawable, so it suits only colour themes; an image
     * background would throw ClassCastException.
     */
    private static int frameColor() {
        return ((ColorDrawable) frame().getBackground()).getColor();
    }

    /** The bar and the keys as the keyboard draws them. */
    private static Bitmap drawFrame() {
        // Draws the whole frame, with the bar and the keyboard view, into a bitmap the size of the
        // frame, so pixel coordinates are relative to the frame.
        final Bitmap bitmap = Bitmap.createBitmap(frame().getWidth(), frame().getHeight(), Bitmap.Config.ARGB_8888);
        frame().draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The drawn pixel at this share of the key's visible width and of its height. */
    private static int keyPixel(final Bitmap drawn, final ImeHost host, final Key key, final float x, final float y) {
        final MainKeyboardView view = host.keyboardView();
        // Adds the keyboard view's place in the frame and its padding to the key's draw position.
        // For example, x = 0.5 on a key 100 pixels wide adds 50.
        return drawn.getPixel(view.getLeft() + view.getPaddingLeft() + key.getDrawX() + (int) (key.getDrawWidth() * x),
                view.getTop() + view.getPaddingTop() + key.getY() + (int) (key.getHeight() * y));
    }

    /**
     * Samples the key on a grid in steps of 0.01 each way and counts the samples that match the
     * colour exactly.
     */
    private static int countKeyPixels(final Bitmap drawn, final ImeHost host, final Key key, final int color) {
        int count = 0;
        for (float x = 0; x < 1; x += 0.01f) {
            for (float y = 0; y < 1; y += 0.01f) {
                if (keyPixel(drawn, host, key, x, y) == color) count++;
            }
        }
        return count;
    }

    private static void waitFor(final BooleanSupplier done) throws InterruptedException {
        // Tries up to 300 times, sleeping 10 ms and running the looper between checks, so it waits
        // about 3 s at most before asserting.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ImeHost.idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
