package com.obbevel.keyboard.aosp.ime.latin.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.latin.settings.Settings;

/**
 * The keyboard's size in px.
 */
public final class ResourceUtils {
    /** Rows of the letter keyboards without the number row. */
    private static final int ALPHABET_ROW_COUNT = 4;

    private ResourceUtils() {
    }

    /** The display's width: the keyboard takes the whole width in both uses. */
    public static int getDefaultKeyboardWidth(final Resources res, final boolean unusedFullWidth) {
        return res.getDisplayMetrics().widthPixels;
    }

    /** The keyboard's height for the saved height scale (Settings#getKeyboardHeightScale). */
    public static int getKeyboardHeight(final Resources res) {
        return getKeyboardHeight(res, Settings.getInstance().getKeyboardHeightScale());
    }

    /** The height for the current orientation times scale (1.0 = the default height). */
    public static int getKeyboardHeight(final Resources res, final float scale) {
        final boolean landscape =
                res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        final float baseHeight = res.getDimension(landscape
                ? R.dimen.config_default_keyboard_height_land : R.dimen.config_default_keyboard_height);
        return Math.round(baseHeight * scale);
    }

    /** The height of one row of the letter keyboard. */
    public static int getKeyboardHeightForRowStatic(final Resources res) {
        return getKeyboardHeight(res) / ALPHABET_ROW_COUNT;
    }
}
