/*
 * Reads the optional text attributes of one key style from a styled TypedArray into final fields.
 * newInstance first scans the attribute id list and builds an instance only when at least one of
 * those ids has a value; otherwise it returns null, and the private constructor is never reached.
 * The constructor then reads every attribute on its own, so a style that sets only some of them
 * still gets a full instance.
 */
package com.obbevel.keyboard.aosp.ime.keyboard.internal;

import android.content.res.TypedArray;
import android.graphics.Typeface;

import com.obbevel.keyboard.R;

import javax.annotation.Nullable;

/**
 * The key text attributes of styleable Keyboard_Key. A value that the style does not set is NaN
 * (ratios) or null (typeface), so it leaves the one already in KeyDrawParams as it is.
 */
public final class KeyVisualAttributes {
    @Nullable
    public final Typeface mTypeface;
    public final float mLetterRatio;
    public final float mLabelRatio;
    public final float mHintLetterRatio;
    public final float mLabelOffCenterRatio;
    public final float mHintLabelOffCenterRatio;
    public final float mHintLabelVerticalAdjustment;

    /**
     * newInstance checks only these ids, so an attribute left out of this list would not cause an
     * instance to be built even when the style sets it.
     */
    private static final int[] VISUAL_ATTRIBUTE_IDS = {
            R.styleable.Keyboard_Key_keyTypeface,
            R.styleable.Keyboard_Key_keyLetterRatio,
            R.styleable.Keyboard_Key_keyLabelRatio,
            R.styleable.Keyboard_Key_keyHintLetterRatio,
            R.styleable.Keyboard_Key_keyLabelOffCenterRatio,
            R.styleable.Keyboard_Key_keyHintLabelOffCenterRatio,
            R.styleable.Keyboard_Key_keyHintLabelVerticalAdjustment,
    };

    /** @return null when the array holds none of the attributes. */
    @Nullable
    public static KeyVisualAttributes newInstance(final TypedArray keyAttr) {
        // Returns at the first attribute that is set; an array holding only keyLabelRatio gives an
        // instance whose mTypeface is null and whose other ratios are NaN.
        for (final int attrId : VISUAL_ATTRIBUTE_IDS) {
            if (keyAttr.hasValue(attrId)) {
                return new KeyVisualAttributes(keyAttr);
            }
        }
        return null;
    }

    private KeyVisualAttributes(final TypedArray keyAttr) {
        // The style value is read as an int style and turned into a typeface with
        // defaultFromStyle; the NORMAL default is never used, because hasValue was checked first.
        mTypeface = keyAttr.hasValue(R.styleable.Keyboard_Key_keyTypeface)
                ? Typeface.defaultFromStyle(keyAttr.getInt(R.styleable.Keyboard_Key_keyTypeface, Typeface.NORMAL))
                : null;
        // NaN never compares equal to itself, so an unset ratio can be found only with
        // Float.isNaN, not with ==.
        mLetterRatio = keyAttr.getFloat(R.styleable.Keyboard_Key_keyLetterRatio, Float.NaN);
        mLabelRatio = keyAttr.getFloat(R.styleable.Keyboard_Key_keyLabelRatio, Float.NaN);
        mHintLetterRatio = keyAttr.getFloat(R.styleable.Keyboard_Key_keyHintLetterRatio, Float.NaN);
        mLabelOffCenterRatio = keyAttr.getFloat(R.styleable.Keyboard_Key_keyLabelOffCenterRatio, Float.NaN);
        mHintLabelOffCenterRatio = keyAttr.getFloat(R.styleable.Keyboard_Key_keyHintLabelOffCenterRatio, Float.NaN);
        mHintLabelVerticalAdjustment = keyAttr.getFloat(R.styleable.Keyboard_Key_keyHintLabelVerticalAdjustment, Float.NaN);
    }
}
