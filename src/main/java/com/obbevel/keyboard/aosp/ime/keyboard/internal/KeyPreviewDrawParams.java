package com.obbevel.keyboard.aosp.ime.keyboard.internal;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * Size, place and animations of the key preview popup. The preview is {@link #PREVIEW_WIDTH_RATIO}
 * times as wide and {@link #PREVIEW_HEIGHT_RATIO} times as tall as its key, and its bottom edge
 * sits on the bottom edge of the key, so it covers the key and shows the letter above the finger.
 */
public final class KeyPreviewDrawParams {
    public static final float PREVIEW_WIDTH_RATIO = 1.2f;
    public static final float PREVIEW_HEIGHT_RATIO = 2.0f;

    // Used when no custom animation parameters are given.
    private static final float DEFAULT_SHOW_UP_START_SCALE = 0.7f;
    private static final int DEFAULT_SHOW_UP_DURATION = 17;
    private static final float DEFAULT_DISMISS_END_X_SCALE = 1.0f;
    private static final float DEFAULT_DISMISS_END_Y_SCALE = 0.7f;
    private static final int DEFAULT_DISMISS_DURATION = 53;

    // Set by setGeometry from the measured preview view.
    public int mPreviewWidth;
    public int mPreviewHeight;
    /** Distance from the top of the key down to the bottom of the preview. */
    public int mPreviewOffset;

    private boolean mShowPopup = true;
    private int mLingerTimeout;

    private float mShowUpStartXScale = DEFAULT_SHOW_UP_START_SCALE;
    private float mShowUpStartYScale = DEFAULT_SHOW_UP_START_SCALE;
    private int mShowUpDuration = DEFAULT_SHOW_UP_DURATION;
    private float mDismissEndXScale = DEFAULT_DISMISS_END_X_SCALE;
    private float mDismissEndYScale = DEFAULT_DISMISS_END_Y_SCALE;
    private int mDismissDuration = DEFAULT_DISMISS_DURATION;

    /**
     * Reads the size of a preview view that {@link KeyPreviewView#setPreviewVisual} has measured.
     */
    public void setGeometry(final View previewView) {
        mPreviewWidth = previewView.getMeasuredWidth();
        mPreviewHeight = previewView.getMeasuredHeight();
        mPreviewOffset = Math.round(mPreviewHeight / PREVIEW_HEIGHT_RATIO);
    }

    public void setPopupEnabled(final boolean enabled, final int lingerTimeout) {
        mShowPopup = enabled;
        mLingerTimeout = lingerTimeout;
    }

    public boolean isPopupEnabled() {
        return mShowPopup;
    }

    /** How long, in ms, the preview stays after its key is released. */
    public int getLingerTimeout() {
        return mLingerTimeout;
    }

    public void setAnimationParams(final boolean hasCustomAnimationParams,
            final float showUpStartXScale, final float showUpStartYScale, final int showUpDuration,
            final float dismissEndXScale, final float dismissEndYScale, final int dismissDuration) {
        if (hasCustomAnimationParams) {
            mShowUpStartXScale = showUpStartXScale;
            mShowUpStartYScale = showUpStartYScale;
            mShowUpDuration = showUpDuration;
            mDismissEndXScale = dismissEndXScale;
            mDismissEndYScale = dismissEndYScale;
            mDismissDuration = dismissDuration;
        } else {
            mShowUpStartXScale = DEFAULT_SHOW_UP_START_SCALE;
            mShowUpStartYScale = DEFAULT_SHOW_UP_START_SCALE;
            mShowUpDuration = DEFAULT_SHOW_UP_DURATION;
            mDismissEndXScale = DEFAULT_DISMISS_END_X_SCALE;
            mDismissEndYScale = DEFAULT_DISMISS_END_Y_SCALE;
            mDismissDuration = DEFAULT_DISMISS_DURATION;
        }
    }

    /** Grows the preview from the start scales to its full size. */
    public Animator createShowUpAnimator(final View target) {
        final AnimatorSet animator = new AnimatorSet();
        animator.playTogether(
                ObjectAnimator.ofFloat(target, View.SCALE_X, mShowUpStartXScale, 1.0f),
                ObjectAnimator.ofFloat(target, View.SCALE_Y, mShowUpStartYScale, 1.0f));
        animator.setDuration(mShowUpDuration);
        animator.setInterpolator(new DecelerateInterpolator());
        return animator;
    }

    /** Shrinks the preview from its full size to the end scales. */
    public Animator createDismissAnimator(final View target) {
        final AnimatorSet animator = new AnimatorSet();
        animator.playTogether(
                ObjectAnimator.ofFloat(target, View.SCALE_X, 1.0f, mDismissEndXScale),
                ObjectAnimator.ofFloat(target, View.SCALE_Y, 1.0f, mDismissEndYScale));
        animator.setDuration(mDismissDuration);
        animator.setInterpolator(new AccelerateInterpolator());
        return animator;
    }
}
