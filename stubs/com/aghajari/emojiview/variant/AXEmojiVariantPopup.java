// Stand-in for the AXEmojiView library (not available here): the popup that shows the variants of
// an emoji above its cell.
package com.aghajari.emojiview.variant;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.aghajari.emojiview.emoji.Emoji;
import com.aghajari.emojiview.listener.OnEmojiActions;
import com.aghajari.emojiview.view.AXEmojiImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * One row with the base emoji followed by its variants, each cell the size of the pressed one.
 * Tapping a cell hands its emoji to the listener (fromVariant true), shows it in the pressed cell
 * and closes the popup. A touch outside the popup closes it too.
 */
public class AXEmojiVariantPopup {
    private static final int PADDING_DP = 4;
    private static final int CORNER_DP = 8;
    private static final int ELEVATION_DP = 6;

    private final View rootView;
    private final OnEmojiActions listener;
    private AXEmojiImageView anchor;
    private boolean fromRecent;

    protected PopupWindow popupWindow;
    /**
     * The cells of the open popup, base emoji first. Empty when closed.
     */
    protected final List<AXEmojiImageView> variantViews = new ArrayList<>();

    public AXEmojiVariantPopup(View rootView, OnEmojiActions listener) {
        this.rootView = rootView;
        this.listener = listener;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Opens the popup for the base of the emoji, above the pressed cell, or below it when there is
     * no room above.
     */
    public void show(AXEmojiImageView clickedImage, Emoji emoji, boolean fromRecent) {
        dismiss();
        Emoji base = emoji.getBase();
        if (!base.hasVariants()) return;
        this.anchor = clickedImage;
        this.fromRecent = fromRecent;

        Context context = clickedImage.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        int padding = Math.round(PADDING_DP * density);
        int cellWidth = clickedImage.getWidth() > 0 ? clickedImage.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
        int cellHeight = clickedImage.getHeight() > 0 ? clickedImage.getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(CORNER_DP * density);
        content.setBackground(background);

        List<Emoji> items = new ArrayList<>();
        items.add(base);
        items.addAll(base.getVariants());
        for (Emoji item : items) {
            final AXEmojiImageView cell = new AXEmojiImageView(context);
            cell.setShowVariants(false);
            cell.setEmoji(item);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onVariantClicked(cell);
                }
            });
            content.addView(cell, new LinearLayout.LayoutParams(cellWidth, cellHeight));
            variantViews.add(cell);
        }

        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setElevation(ELEVATION_DP * density);

        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth = content.getMeasuredWidth();
        int popupHeight = content.getMeasuredHeight();

        View parent = rootView != null && rootView.getWindowToken() != null ? rootView : clickedImage;
        int[] location = new int[2];
        clickedImage.getLocationInWindow(location);
        int x = location[0] + clickedImage.getWidth() / 2 - popupWidth / 2;
        int windowWidth = parent.getRootView().getWidth();
        x = Math.max(0, Math.min(x, windowWidth - popupWidth));
        int y = location[1] - popupHeight;
        if (y < 0) y = location[1] + clickedImage.getHeight();
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        variantViews.clear();
        anchor = null;
    }

    /**
     * Picks the emoji of a cell of the popup.
     */
    protected void onVariantClicked(AXEmojiImageView cell) {
        Emoji chosen = cell.getEmoji();
        AXEmojiImageView pressed = anchor;
        boolean chosenFromRecent = fromRecent;
        dismiss();
        if (pressed != null) pressed.setEmoji(chosen);
        if (listener != null) listener.onClick(cell, chosen, chosenFromRecent, true);
    }
}
