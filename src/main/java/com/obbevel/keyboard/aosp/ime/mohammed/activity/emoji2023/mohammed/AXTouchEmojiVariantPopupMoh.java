package com.obbevel.keyboard.aosp.ime.mohammed.activity.emoji2023.mohammed;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.aghajari.emojiview.emoji.Emoji;
import com.aghajari.emojiview.listener.OnEmojiActions;
import com.aghajari.emojiview.variant.AXEmojiVariantPopup;
import com.aghajari.emojiview.view.AXEmojiImageView;

/**
 * Variant popup in the keyboard's theme colours, opened by a long press on an emoji cell. The
 * finger that made the long press can slide onto a variant, which is highlighted with the selected
 * colour, and lifting it picks that variant. Lifting it elsewhere leaves the popup open, where a tap
 * picks a variant as well. The picked variant goes to the OnEmojiActions listener (which stores it
 * in VariantEmoji) and is shown in the pressed cell.
 */
public class AXTouchEmojiVariantPopupMoh extends AXEmojiVariantPopup {
    private static final int CORNER_DP = 8;

    private int popupBackgroundColor = Color.WHITE;
    private int selectedColor = 0x33000000;
    /**
     * The cell that was long-pressed while its finger is followed, else null.
     */
    private AXEmojiImageView trackedCell;
    /**
     * The variant cell under the finger, else null.
     */
    private AXEmojiImageView touchedVariant;

    public AXTouchEmojiVariantPopupMoh(View rootView, OnEmojiActions listener) {
        super(rootView, listener);
    }

    public void updatePopupBackgroundColor(int color) {
        popupBackgroundColor = color;
        applyColors();
    }

    public void updateSelectedColor(int color) {
        selectedColor = color;
        applyColors();
    }

    @Override
    public void show(AXEmojiImageView clickedImage, Emoji emoji, boolean fromRecent) {
        super.show(clickedImage, emoji, fromRecent);
        if (!isShowing()) return;
        touchedVariant = null;
        applyColors();

        // Keeps the grid and the pager from taking over the gesture while the finger slides.
        ViewParent parent = clickedImage.getParent();
        if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
        trackedCell = clickedImage;
        clickedImage.setOnTouchListener(fingerTracker);
    }

    @Override
    public void dismiss() {
        stopTracking();
        touchedVariant = null;
        super.dismiss();
    }

    private final View.OnTouchListener fingerTracker = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (view != trackedCell || !isShowing()) {
                // The popup was closed by a touch outside it.
                view.setOnTouchListener(null);
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    setTouchedVariant(findVariantAt(event.getRawX(), event.getRawY()));
                    return true;
                case MotionEvent.ACTION_UP:
                    // The cell must not also report this release as a click.
                    cancelTouch(view, event);
                    stopTracking();
                    AXEmojiImageView chosen = findVariantAt(event.getRawX(), event.getRawY());
                    if (chosen != null) {
                        onVariantClicked(chosen);
                    } else {
                        setTouchedVariant(null);
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    stopTracking();
                    setTouchedVariant(null);
                    return false;
                default:
                    return false;
            }
        }
    };

    private void stopTracking() {
        if (trackedCell != null) {
            trackedCell.setOnTouchListener(null);
            trackedCell = null;
        }
    }

    private static void cancelTouch(View view, MotionEvent event) {
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        view.onTouchEvent(cancel);
        cancel.recycle();
    }

    /**
     * The variant cell whose column holds the point, for a point no further than one cell height
     * above or below the popup row; else null.
     */
    private AXEmojiImageView findVariantAt(float rawX, float rawY) {
        int[] location = new int[2];
        for (AXEmojiImageView cell : variantViews) {
            cell.getLocationOnScreen(location);
            int height = cell.getHeight();
            if (rawX >= location[0] && rawX < location[0] + cell.getWidth()
                    && rawY >= location[1] - height && rawY < location[1] + 2 * height) {
                return cell;
            }
        }
        return null;
    }

    private void setTouchedVariant(AXEmojiImageView cell) {
        if (cell == touchedVariant) return;
        touchedVariant = cell;
        applyColors();
    }

    private void applyColors() {
        if (!isShowing()) return;
        float corner = CORNER_DP * popupWindow.getContentView().getResources().getDisplayMetrics().density;
        popupWindow.getContentView().setBackground(roundRect(popupBackgroundColor, corner));
        for (AXEmojiImageView cell : variantViews) {
            cell.setBackground(cell == touchedVariant ? roundRect(selectedColor, corner / 2) : null);
        }
    }

    private static GradientDrawable roundRect(int color, float corner) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(corner);
        return drawable;
    }
}
