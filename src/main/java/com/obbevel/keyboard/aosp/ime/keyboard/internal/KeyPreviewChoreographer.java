/*
 * Manages the popup previews shown above pressed keys, and pools the preview views so that
 * repeated presses reuse them instead of adding new children. placeAndShowKeyPreview first gets a
 * view: the one already showing for that key, a free pooled one, or a new child of the container.
 * It then positions the view from the key geometry and the draw params, and makes it visible
 * either at once or when a show-up animator starts. Two collections share this state:
 * mShowingKeyPreviewViews maps keys to visible views, and mFreeKeyPreviewViews holds hidden ones,
 * and dismissKeyPreview moves a view from the first to the second. Every view created here gets
 * the same themed background drawable, which updateKeyPreviewTheme refreshes.
 */
package com.obbevel.keyboard.aosp.ime.keyboard.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obbevel.keyboard.aosp.ime.keyboard.Key;
import com.obbevel.keyboard.aosp.ime.latin.common.CoordinateUtils;
import com.obbevel.keyboard.aosp.ime.latin.utils.ViewLayoutUtils;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.ActiveTheme;

import java.util.ArrayDeque;
import java.util.HashMap;

public final class KeyPreviewChoreographer {
    /**
     * Hidden preview views ready for reuse; only dismissKeyPreview adds to this pool and only
     * getKeyPreviewView takes from it.
     */
    private final ArrayDeque<KeyPreviewView> mFreeKeyPreviewViews = new ArrayDeque<>();

    /**
     * Views currently visible, keyed by their key; an entry is added only in showKeyPreview, so a
     * view whose show-up animator has not started yet is in neither collection.
     */
    private final HashMap<Key, KeyPreviewView> mShowingKeyPreviewViews = new HashMap<>();

    @NonNull
    private final KeyPreviewDrawParams mParams;
    /**
     * Chains a dismiss animation after a show-up animation: if show-up is not running, dismissal
     * starts at once, otherwise this listener starts it from onAnimationEnd when show-up finishes.
     */
    private static final class KeyPreviewAnimators extends AnimatorListenerAdapter {
        @NonNull private final Animator mShowUpAnimator;
        @NonNull private final Animator mDismissAnimator;

        public KeyPreviewAnimators(@NonNull final Animator showUpAnimator, @NonNull final Animator dismissAnimator) {
            mShowUpAnimator = showUpAnimator;
            mDismissAnimator = dismissAnimator;
        }

        public void startShowUp() {
            mShowUpAnimator.start();
        }

        public void startDismiss() {
            if (mShowUpAnimator.isRunning()) {
                mShowUpAnimator.addListener(this);
            } else {
                mDismissAnimator.start();
            }
        }

        @Override
        public void onAnimationEnd(@NonNull final Animator animation) {
            mDismissAnimator.start();
        }
    }
    public KeyPreviewChoreographer(@NonNull final KeyPreviewDrawParams params) {
        mParams = params;
        popupBackgroundNew = createPopupPreviewNew();
    }
    /**
     * alpha is a percentage from 0 to 100, not a fraction; with 10.0f, 255 * 10 / 100 = 25.5,
     * which rounds to 26, so the result keeps the RGB of color with alpha 26.
     */
    private int adjustAlpha(int color, float alpha) {
        return Color.argb(Math.round(Math.round(255.0F * alpha / 100.0F)),
                Color.red(color),
                Color.green(color),
                Color.blue(color));
    }

    /**
     * One drawable is set as the background of every preview view this class creates, so
     * recoloring it in updateKeyPreviewTheme changes all of them at once.
     */
    private final GradientDrawable popupBackgroundNew;
    @NonNull
    private final GradientDrawable createPopupPreviewNew() {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(ActiveTheme.getInstant().getPopupColor());
        shape.setCornerRadius(ActiveTheme.getInstant().getKeyCornerSize());
        shape.setStroke(2, adjustAlpha(ActiveTheme.getInstant().getLetterKeyColor(), 10.0f));
        return shape;
    }

    /**
     * Taking the key out of mShowingKeyPreviewViews lets a key that is shown again reuse its own
     * view, which showKeyPreview puts back. New views are added to parent at zero size and are
     * sized later by placeKeyPreview.
     */
    public KeyPreviewView getKeyPreviewView(@NonNull final Key key, @NonNull final ViewGroup parent) {
        final KeyPreviewView keyPreviewView = mShowingKeyPreviewViews.remove(key);
        if (keyPreviewView != null) {
            return keyPreviewView;
        }
        final KeyPreviewView freeView = mFreeKeyPreviewViews.poll();
        if (freeView != null) {
            return freeView;
        }
        final Context context = parent.getContext();
        final KeyPreviewView newView = new KeyPreviewView(context, null /* attrs */);
        newView.setBackground(popupBackgroundNew);
        parent.addView(newView, ViewLayoutUtils.newLayoutParam(parent, 0, 0));
        return newView;
    }

    public boolean isShowingKeyPreview(@NonNull final Key key) {
        return mShowingKeyPreviewViews.containsKey(key);
    }

    public void updateKeyPreviewTheme() {
        if (popupBackgroundNew == null) return;
        popupBackgroundNew.setColor(ActiveTheme.getInstant().getPopupColor());
        popupBackgroundNew.setStroke(2, adjustAlpha(ActiveTheme.getInstant().getLetterKeyColor(), 10.0f));
        popupBackgroundNew.setCornerRadius(ActiveTheme.getInstant().getKeyCornerSize());
    }

    /**
     * Hides the view and returns it to the free pool; a null key, or a key with no showing
     * preview, leaves both collections unchanged.
     */
    public void dismissKeyPreview(@Nullable final Key key, final boolean withAnimation) {
        if (key == null) {
            return;
        }
        final KeyPreviewView keyPreviewView = mShowingKeyPreviewViews.get(key);
        if (keyPreviewView == null) {
            return;
        }

        // Once the entry is removed, isShowingKeyPreview reports false for this key.
        mShowingKeyPreviewViews.remove(key);

        keyPreviewView.setVisibility(View.INVISIBLE);
        mFreeKeyPreviewViews.add(keyPreviewView);
    }

    public void placeAndShowKeyPreview(@NonNull final Key key, @NonNull final KeyboardIconsSet iconsSet,
                                       @NonNull final KeyDrawParams drawParams, final int keyDrawWidth, @NonNull final int[] originCoords,
                                       @NonNull final ViewGroup container, final boolean withAnimation) {
        final KeyPreviewView keyPreviewView = getKeyPreviewView(key, container);
        placeKeyPreview(key, keyPreviewView, iconsSet, drawParams, keyDrawWidth, originCoords);
        showKeyPreview(key, keyPreviewView, withAnimation);
    }

    private void placeKeyPreview(@NonNull final Key key, @NonNull KeyPreviewView keyPreviewView,
                                 @NonNull final KeyboardIconsSet iconsSet, @NonNull final KeyDrawParams drawParams,
                                 final int keyDrawWidth, @NonNull final int[] originCoords) {
        // The visual is set first because the width and height read below come from setGeometry
        // measuring this view.
        keyPreviewView.setPreviewVisual(key, drawParams);
        keyPreviewView.getMeasuredWidth();
        mParams.setGeometry(keyPreviewView);

        final int previewWidth = mParams.mPreviewWidth;
        final int previewHeight = mParams.mPreviewHeight;
        final int keyWidth = key.getDrawWidth();

        // Centers the preview over the key and shifts it into container coordinates; for a key at
        // drawX 100 and 40 wide, with an 80-wide preview and origin x 0, this gives 100 - 20 = 80.
        // Only the left edge is clamped.
        int previewX = key.getDrawX() - (previewWidth - keyWidth) / 2 + CoordinateUtils.x(originCoords);
        if (previewX < 0) {
            previewX = 0;
        }
        // Puts the preview's bottom at the key's top, moved down by mPreviewOffset; for key y 200,
        // height 120 and offset 10, this gives 90 before adding the origin y.
        final int previewY = key.getY() - previewHeight + mParams.mPreviewOffset + CoordinateUtils.y(originCoords);
        ViewLayoutUtils.placeViewAt(keyPreviewView, previewX, previewY, previewWidth, previewHeight);
        // Pivot at the bottom center, so scale animations grow out of the key.
        keyPreviewView.setPivotX(previewWidth / 2f);
        keyPreviewView.setPivotY(previewHeight);
    }

    void showKeyPreview(@NonNull final Key key, @NonNull final KeyPreviewView keyPreviewView,
                        final boolean withAnimation) {
        if (!withAnimation) {
            keyPreviewView.setVisibility(View.VISIBLE);
            mShowingKeyPreviewViews.put(key, keyPreviewView);
            return;
        }
        // The show-up animator shows the view as it starts.
        createShowUpAnimator(key, keyPreviewView).start();
    }

    /**
     * The listener calls showKeyPreview without animation at start, so the view becomes visible
     * and is recorded as showing only when the animator begins, not when it is created.
     */
    @NonNull
    public Animator createShowUpAnimator(@NonNull final Key key,
                                         @NonNull final KeyPreviewView keyPreviewView) {
        final Animator showUpAnimator = mParams.createShowUpAnimator(keyPreviewView);

        showUpAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                showKeyPreview(key, keyPreviewView, false /* withAnimation */);
            }
        });

        return showUpAnimator;
    }

    /**
     * When this animator ends, dismissKeyPreview hides the view and returns it to the free pool.
     */
    private Animator createDismissAnimator(@NonNull final Key key,
                                           @NonNull final KeyPreviewView keyPreviewView) {
        final Animator dismissAnimator = mParams.createDismissAnimator(keyPreviewView);

        dismissAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismissKeyPreview(key, false /* withAnimation */);
            }
        });

        return dismissAnimator;
    }
}
