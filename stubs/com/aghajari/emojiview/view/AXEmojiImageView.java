// Stand-in for the AXEmojiView library (not available here): a cell that draws one emoji and hands
// its clicks and long clicks to OnEmojiActions.
package com.aghajari.emojiview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.aghajari.emojiview.emoji.Emoji;
import com.aghajari.emojiview.listener.OnEmojiActions;

/**
 * The emoji is drawn as text, centred, with the system emoji font. Without an exact size the view
 * is square.
 */
public class AXEmojiImageView extends AppCompatImageView {
    private static final int DEFAULT_SIZE_DP = 40;
    private static final float EMOJI_SCALE = 0.7f;

    private final TextPaint emojiPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint variantPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path variantIndicator = new Path();

    private Emoji emoji;
    private boolean showVariants = true;
    private OnEmojiActions onEmojiActions;
    private boolean fromRecent;

    public AXEmojiImageView(Context context) {
        this(context, null);
    }

    public AXEmojiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        emojiPaint.setTextAlign(Paint.Align.CENTER);
        variantPaint.setColor(0x66808080);
        variantPaint.setStyle(Paint.Style.FILL);
    }

    public void setEmoji(Emoji emoji) {
        this.emoji = emoji;
        setContentDescription(emoji == null ? null : emoji.getUnicode());
        invalidate();
    }

    public Emoji getEmoji() {
        return emoji;
    }

    /**
     * Whether an emoji with variants is marked by a small triangle in the bottom corner.
     */
    public void setShowVariants(boolean showVariants) {
        this.showVariants = showVariants;
        invalidate();
    }

    /**
     * Clicks and long clicks on this view go to the listener with the emoji shown at that moment.
     * fromVariant is always false here: the variant popup reports its own cells.
     */
    public void setOnEmojiActions(OnEmojiActions actions, boolean fromRecent) {
        this.onEmojiActions = actions;
        this.fromRecent = fromRecent;
        if (actions == null) {
            setOnClickListener(null);
            setOnLongClickListener(null);
            return;
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (emoji != null) {
                    onEmojiActions.onClick(AXEmojiImageView.this, emoji, AXEmojiImageView.this.fromRecent, false);
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return emoji != null && onEmojiActions.onLongClick(AXEmojiImageView.this, emoji,
                        AXEmojiImageView.this.fromRecent, false);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultSize = Math.round(DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? defaultSize : MeasureSpec.getSize(widthMeasureSpec);
        int height;
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.EXACTLY:
                height = MeasureSpec.getSize(heightMeasureSpec);
                break;
            case MeasureSpec.AT_MOST:
                height = Math.min(width, MeasureSpec.getSize(heightMeasureSpec));
                break;
            default:
                height = width;
                break;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int side = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        emojiPaint.setTextSize(Math.max(side, 0) * EMOJI_SCALE);

        float corner = Math.min(w, h) / 6f;
        variantIndicator.reset();
        variantIndicator.moveTo(w, h - corner);
        variantIndicator.lineTo(w, h);
        variantIndicator.lineTo(w - corner, h);
        variantIndicator.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (emoji == null) return;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        Paint.FontMetrics metrics = emojiPaint.getFontMetrics();
        float baseline = centerY - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(emoji.getUnicode(), centerX, baseline, emojiPaint);

        if (showVariants && emoji.getBase().hasVariants()) {
            canvas.drawPath(variantIndicator, variantPaint);
        }
    }
}
