package com.obbevel.keyboard.aosp.ime.keyboard;

import android.content.Context;

import com.obbevel.keyboard.R;

/**
 * The style resource the keyboard views are themed with. The keyboard's colours come from
 * ActiveTheme; this only supplies the views' default styles (style KeyboardTheme).
 */
public final class KeyboardTheme {
    private static final KeyboardTheme DEFAULT_THEME = new KeyboardTheme(R.style.KeyboardTheme);

    public final int mStyleId;

    private KeyboardTheme(final int styleId) {
        mStyleId = styleId;
    }

    public static KeyboardTheme getKeyboardTheme(final Context context) {
        return DEFAULT_THEME;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof KeyboardTheme && ((KeyboardTheme) o).mStyleId == mStyleId;
    }

    @Override
    public int hashCode() {
        return mStyleId;
    }
}
