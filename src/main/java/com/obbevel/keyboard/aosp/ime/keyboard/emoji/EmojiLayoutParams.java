package com.obbevel.keyboard.aosp.ime.keyboard.emoji;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.obbevel.keyboard.aosp.ime.latin.utils.ResourceUtils;

/**
 * Heights of the parts of {@link EmojiPalettesView}, which is as tall as the keyboard: the category
 * tabs and the action bar take a key row each, the page indicator a thin line, and the pager the
 * rest, with {@link #ROWS} rows of emoji.
 */
public final class EmojiLayoutParams {
    /** Rows of emoji keys on one page. */
    public static final int ROWS = 3;
    private static final int KEYBOARD_ROWS = 5;

    private final int mEmojiPagerHeight;
    private final int mEmojiCategoryPageIdViewHeight;
    private final int mEmojiActionBarHeight;
    private final int mEmojiKeyHeight;

    public EmojiLayoutParams(final Resources res) {
        final int keyboardHeight = ResourceUtils.getKeyboardHeight(res);
        final int rowHeight = keyboardHeight / KEYBOARD_ROWS;
        mEmojiActionBarHeight = rowHeight;
        mEmojiCategoryPageIdViewHeight = Math.max(2, rowHeight / 16);
        mEmojiPagerHeight = keyboardHeight - rowHeight - mEmojiActionBarHeight
                - mEmojiCategoryPageIdViewHeight;
        mEmojiKeyHeight = mEmojiPagerHeight / ROWS;
    }

    public void setPagerProperties(final ViewPager viewPager) {
        setHeight(viewPager, mEmojiPagerHeight);
    }

    public void setCategoryPageIdViewProperties(final View view) {
        setHeight(view, mEmojiCategoryPageIdViewHeight);
    }

    public void setActionBarProperties(final LinearLayout actionBar) {
        setHeight(actionBar, mEmojiActionBarHeight);
    }

    public int getEmojiKeyHeight() {
        return mEmojiKeyHeight;
    }

    private static void setHeight(final View view, final int height) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }
}
