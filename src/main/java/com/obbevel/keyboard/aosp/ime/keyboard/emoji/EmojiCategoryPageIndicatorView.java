package com.obbevel.keyboard.aosp.ime.keyboard.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The line under the emoji pager that shows which page of the current category is shown: the
 * line's width is split into one part per page and the shown page's part is drawn, moving with
 * the pager while it scrolls.
 */
public final class EmojiCategoryPageIndicatorView extends View {
    private final Paint mPaint = new Paint();
    private int mCategoryPageSize;
    private int mCurrentCategoryPageId;
    private float mOffset;

    public EmojiCategoryPageIndicatorView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(final int foregroundColor, final int backgroundColor) {
        mPaint.setColor(foregroundColor);
        setBackgroundColor(backgroundColor);
    }

    /**
     * @param size   the number of pages of the category
     * @param id     the page shown
     * @param offset how far the pager has scrolled from that page towards the next, -1 to 1
     */
    public void setCategoryPageId(final int size, final int id, final float offset) {
        mCategoryPageSize = size;
        mCurrentCategoryPageId = id;
        mOffset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // A category of one page needs no indicator.
        if (mCategoryPageSize <= 1) {
            return;
        }
        final float pageWidth = (float) getWidth() / mCategoryPageSize;
        final float left = pageWidth * (mCurrentCategoryPageId + mOffset);
        canvas.drawRect(left, 0, left + pageWidth, getHeight(), mPaint);
    }
}
