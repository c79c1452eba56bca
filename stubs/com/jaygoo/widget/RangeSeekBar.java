// Stand-in for the jaygoo RangeSeekBar library (not available here): a single-thumb seek bar with
// a float range, a value label over the thumb and optional tick labels under the track.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

public class RangeSeekBar extends View {
    private static final int TRACK_COLOR = 0xFFD7D7D7;
    private static final int PROGRESS_COLOR = 0xFF6758CD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;
    private final float thumbRadius;
    private final float trackHeight;

    private float minValue = 0f;
    private float maxValue = 100f;
    private float value = 0f;
    private int steps;
    private int tickMarkMode;
    private CharSequence[] tickMarkTextArray;
    private DecimalFormat indicatorFormat = new DecimalFormat("0");
    private float progressRadius;
    private boolean dragging;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        trackHeight = 4 * density;
        progressRadius = trackHeight / 2;
        textPaint.setTextSize(12 * density);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setRange(float min, float max) {
        // The bounds are stored as given even when max is not greater than min, and clamp() then
        // keeps the value between the lower and the higher of the two; the library's setRange
        // throws an IllegalArgumentException in that case instead.
        minValue = min;
        maxValue = max;
        value = clamp(value);
        invalidate();
    }

    /** Moves the thumb; the listener is told with isFromUser false. */
    public void setProgress(float progress) {
        value = clamp(progress);
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, value, value, false);
        }
    }

    /** Number of equal parts the track is split into; marks are drawn at the part borders. */
    public void setSteps(int steps) {
        this.steps = steps;
        invalidate();
    }

    /** 0: tick labels spread evenly; 1: labels that are numbers sit at that value on the track. */
    public void setTickMarkMode(int mode) {
        tickMarkMode = mode;
        requestLayout();
        invalidate();
    }

    public void setTickMarkTextArray(CharSequence[] array) {
        tickMarkTextArray = array;
        requestLayout();
        invalidate();
    }

    public void setIndicatorTextDecimalFormat(String format) {
        indicatorFormat = new DecimalFormat(format);
        invalidate();
    }

    /** Corner radius of the track, in pixels. */
    public void setProgressRadius(float radius) {
        progressRadius = radius;
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    private float clamp(float v) {
        float lo = Math.min(minValue, maxValue);
        float hi = Math.max(minValue, maxValue);
        return Math.max(lo, Math.min(hi, v));
    }

    private float textLineHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return fm.descent - fm.ascent + 2 * density;
    }

    private boolean hasTicks() {
        return tickMarkTextArray != null && tickMarkTextArray.length > 0;
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float trackCenterY() {
        return getPaddingTop() + textLineHeight() + thumbRadius;
    }

    private float xForValue(float v) {
        float range = maxValue - minValue;
        float fraction = range == 0 ? 0 : (v - minValue) / range;
        return trackLeft() + fraction * (trackRight() - trackLeft());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float height = getPaddingTop() + getPaddingBottom() + textLineHeight() + 2 * thumbRadius
                + (hasTicks() ? textLineHeight() : 0);
        int width = getPaddingLeft() + getPaddingRight() + (int) (200 * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize((int) Math.ceil(height), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = trackLeft();
        float right = trackRight();
        float cy = trackCenterY();
        float thumbX = xForValue(value);
        int alpha = isEnabled() ? 255 : 110;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(TRACK_COLOR);
        paint.setAlpha(alpha);
        rect.set(left, cy - trackHeight / 2, right, cy + trackHeight / 2);
        canvas.drawRoundRect(rect, progressRadius, progressRadius, paint);
        paint.setColor(PROGRESS_COLOR);
        paint.setAlpha(alpha);
        rect.right = thumbX;
        canvas.drawRoundRect(rect, progressRadius, progressRadius, paint);

        if (steps > 0) {
            for (int i = 0; i <= steps; i++) {
                float x = left + (right - left) * i / steps;
                canvas.drawCircle(x, cy, trackHeight, paint);
            }
        }

        if (hasTicks()) {
            textPaint.setAlpha(alpha);
            float y = cy + thumbRadius - textPaint.getFontMetrics().ascent;
            for (int i = 0; i < tickMarkTextArray.length; i++) {
                canvas.drawText(tickMarkTextArray[i].toString(), tickX(i), y, textPaint);
            }
        }

        paint.setColor(Color.WHITE);
        paint.setAlpha(alpha);
        canvas.drawCircle(thumbX, cy, thumbRadius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(PROGRESS_COLOR);
        paint.setAlpha(alpha);
        canvas.drawCircle(thumbX, cy, thumbRadius - density, paint);

        textPaint.setAlpha(alpha);
        canvas.drawText(indicatorFormat.format(value), thumbX,
                cy - thumbRadius - textPaint.getFontMetrics().descent - density, textPaint);
    }

    private float tickX(int index) {
        if (tickMarkMode == 1) {
            try {
                return xForValue(clamp(Float.parseFloat(tickMarkTextArray[index].toString().trim())));
            } catch (NumberFormatException e) {
                // Not a number: falls back to even spacing.
            }
        }
        int count = tickMarkTextArray.length;
        float fraction = count == 1 ? 0.5f : (float) index / (count - 1);
        return trackLeft() + fraction * (trackRight() - trackLeft());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                setPressed(true);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, true);
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    moveTo(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        moveTo(event.getX());
                    }
                    dragging = false;
                    setPressed(false);
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    if (listener != null) {
                        listener.onStopTrackingTouch(this, true);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        float width = trackRight() - trackLeft();
        float fraction = width <= 0 ? 0 : Math.max(0f, Math.min(1f, (x - trackLeft()) / width));
        float newValue = clamp(minValue + fraction * (maxValue - minValue));
        if (newValue == value) {
            return;
        }
        value = newValue;
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, value, value, true);
        }
    }
}
