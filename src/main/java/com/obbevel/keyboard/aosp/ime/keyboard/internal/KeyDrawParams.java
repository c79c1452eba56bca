/*
 * Holds the sizes and offsets used to draw key text. They start from defaults and are overlaid
 * with KeyVisualAttributes, where a NaN ratio or a null typeface means "not set, keep the current
 * value". updateParams changes this object in place. mayCloneAndUpdateParams changes a copy
 * instead, so shared parameters can have a key's own attributes layered over them without being
 * altered. Ratios become px sizes by being multiplied by the key height passed in.
 */
package com.obbevel.keyboard.aosp.ime.keyboard.internal;

import android.graphics.Typeface;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Text sizes and offsets for drawing keys, in px for a given key height.
 */
public final class KeyDrawParams {
    @Nonnull
    public Typeface mTypeface = Typeface.DEFAULT;
    /** Size of a one-character label (a letter). */
    public int mLetterSize;
    /** Size of a longer label ("?123", "Go"). */
    public int mLabelSize;
    public int mHintLetterSize;
    public float mLabelOffCenterRatio;
    public float mHintLabelOffCenterRatio;
    public float mHintLabelVerticalAdjustment;
    /**
     * Text alpha from 0 to 255; updateParams never changes it, and only the copy constructor
     * carries it over.
     */
    public int mAnimAlpha = 255;

    public KeyDrawParams() {
    }

    /**
     * Copies every field, so updating the copy leaves the source as it was.
     */
    private KeyDrawParams(@Nonnull final KeyDrawParams copyFrom) {
        mTypeface = copyFrom.mTypeface;
        mLetterSize = copyFrom.mLetterSize;
        mLabelSize = copyFrom.mLabelSize;
        mHintLetterSize = copyFrom.mHintLetterSize;
        mLabelOffCenterRatio = copyFrom.mLabelOffCenterRatio;
        mHintLabelOffCenterRatio = copyFrom.mHintLabelOffCenterRatio;
        mHintLabelVerticalAdjustment = copyFrom.mHintLabelVerticalAdjustment;
        mAnimAlpha = copyFrom.mAnimAlpha;
    }

    /** Takes every value that attr sets; sizes are attr's ratios times keyHeight. */
    public void updateParams(final int keyHeight, @Nullable final KeyVisualAttributes attr) {
        if (attr == null) {
            return;
        }
        // A null typeface keeps the one already set.
        if (attr.mTypeface != null) {
            mTypeface = attr.mTypeface;
        }
        // With keyHeight 90 and a ratio of 0.25, 90 × 0.25 = 22.5 is cut to 22; a NaN ratio keeps
        // the previous size.
        mLetterSize = sizeFromRatio(keyHeight, attr.mLetterRatio, mLetterSize);
        mLabelSize = sizeFromRatio(keyHeight, attr.mLabelRatio, mLabelSize);
        mHintLetterSize = sizeFromRatio(keyHeight, attr.mHintLetterRatio, mHintLetterSize);
        mLabelOffCenterRatio = valueOr(attr.mLabelOffCenterRatio, mLabelOffCenterRatio);
        mHintLabelOffCenterRatio = valueOr(attr.mHintLabelOffCenterRatio, mHintLabelOffCenterRatio);
        mHintLabelVerticalAdjustment = valueOr(attr.mHintLabelVerticalAdjustment, mHintLabelVerticalAdjustment);
    }

    /** @return this when attr is null, else an updated copy. */
    @Nonnull
    public KeyDrawParams mayCloneAndUpdateParams(final int keyHeight,
            @Nullable final KeyVisualAttributes attr) {
        if (attr == null) {
            // The result can be this very object, so changing it also changes the receiver.
            return this;
        }
        final KeyDrawParams newParams = new KeyDrawParams(this);
        newParams.updateParams(keyHeight, attr);
        return newParams;
    }

    private static int sizeFromRatio(final int keyHeight, final float ratio, final int defaultValue) {
        // The cast truncates toward zero rather than rounding.
        return Float.isNaN(ratio) ? defaultValue : (int) (keyHeight * ratio);
    }

    private static float valueOr(final float value, final float defaultValue) {
        return Float.isNaN(value) ? defaultValue : value;
    }
}
