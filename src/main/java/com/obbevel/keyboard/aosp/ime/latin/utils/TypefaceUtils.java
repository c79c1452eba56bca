/*
 * Measures text with a Paint's getTextBounds, in the paint's pixels: a fixed letter gives the
 * height and width used for labels, a fixed digit gives the width used for digits, and any other
 * string can be measured the same way.
 */
package com.obbevel.keyboard.aosp.ime.latin.utils;

import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Text measurements used to place key labels.
 */
public final class TypefaceUtils {
    /** The character whose size stands for a label's height and width. */
    private static final String REFERENCE_CHAR = "M";
    /**
     * Measured for the width of digit labels.
     */
    private static final String REFERENCE_DIGIT = "8";

    private TypefaceUtils() {
    }

    /**
     * getTextBounds gives the bounds of the drawn glyphs, which can be narrower than the advance
     * width that measureText returns.
     */
    private static Rect bounds(final String text, final Paint paint) {
        final Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    public static float getReferenceCharHeight(final Paint paint) {
        return bounds(REFERENCE_CHAR, paint).height();
    }

    public static float getReferenceCharWidth(final Paint paint) {
        return bounds(REFERENCE_CHAR, paint).width();
    }

    public static float getReferenceDigitWidth(final Paint paint) {
        return bounds(REFERENCE_DIGIT, paint).width();
    }

    public static float getStringWidth(final String string, final Paint paint) {
        return bounds(string, paint).width();
    }
}
