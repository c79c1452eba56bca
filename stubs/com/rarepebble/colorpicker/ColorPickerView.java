// Stand-in for the rarepebble colorpicker library (not available here): a saturation/value square,
// a hue strip on its right and a bar under both showing the original and the current colour.
// Touching the square or the strip changes the colour and tells the observers. Alpha is kept from
// setColor.
package com.rarepebble.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The picker is a single plain View that draws only a saturation/value square, a hue strip and a
 * preview bar. The library's ColorPickerView is instead a FrameLayout that by default also shows
 * an alpha slider and a hex entry field. Here alpha can change only through setColor, and it is
 * kept as given there.
 */
public class ColorPickerView extends View {
    private static final int NONE = 0;
    private static final int SQUARE = 1;
    private static final int HUE = 2;

    private final ObservableColor color = new ObservableColor(Color.WHITE);
    private int originalColor = Color.WHITE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF squareRect = new RectF();
    private final RectF hueRect = new RectF();
    private final RectF previewRect = new RectF();
    private final float density;
    private Shader hueShader;
    private Shader valueShader;
    private int touchTarget = NONE;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(2 * density);
    }

    public int getColor() {
        return color.getColor();
    }

    public void setColor(int newColor) {
        color.setColor(newColor);
        invalidate();
    }

    /** Shown in the left half of the preview bar, next to the current colour. */
    public void setOriginalColor(int newColor) {
        originalColor = newColor;
        invalidate();
    }

    public void addColorObserver(ColorObserver observer) {
        color.addObserver(observer);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (260 * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float gap = 12 * density;
        float hueWidth = 28 * density;
        float previewHeight = 32 * density;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = w - getPaddingRight();
        float bottom = h - getPaddingBottom();
        previewRect.set(left, bottom - previewHeight, right, bottom);
        hueRect.set(right - hueWidth, top, right, previewRect.top - gap);
        squareRect.set(left, top, hueRect.left - gap, previewRect.top - gap);
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[] {i * 60f, 1f, 1f});
        }
        hueShader = new LinearGradient(0, hueRect.top, 0, hueRect.bottom, hues, null,
                Shader.TileMode.CLAMP);
        valueShader = new LinearGradient(0, squareRect.top, 0, squareRect.bottom, Color.TRANSPARENT,
                Color.BLACK, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (squareRect.width() <= 0 || squareRect.height() <= 0) {
            return;
        }
        int pureHue = Color.HSVToColor(new float[] {color.getHue(), 1f, 1f});
        paint.setShader(new LinearGradient(squareRect.left, 0, squareRect.right, 0, Color.WHITE,
                pureHue, Shader.TileMode.CLAMP));
        canvas.drawRect(squareRect, paint);
        paint.setShader(valueShader);
        canvas.drawRect(squareRect, paint);
        paint.setShader(hueShader);
        canvas.drawRect(hueRect, paint);
        paint.setShader(null);

        paint.setColor(originalColor);
        canvas.drawRect(previewRect.left, previewRect.top, previewRect.centerX(), previewRect.bottom, paint);
        paint.setColor(color.getColor());
        canvas.drawRect(previewRect.centerX(), previewRect.top, previewRect.right, previewRect.bottom, paint);

        float x = squareRect.left + color.getSaturation() * squareRect.width();
        float y = squareRect.top + (1f - color.getValue()) * squareRect.height();
        markerPaint.setColor(color.getValue() > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(x, y, 8 * density, markerPaint);
        float hueY = hueRect.top + color.getHue() / 360f * hueRect.height();
        markerPaint.setColor(Color.WHITE);
        canvas.drawRect(hueRect.left - density, hueY - 3 * density, hueRect.right + density,
                hueY + 3 * density, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (squareRect.contains(x, y)) {
                    touchTarget = SQUARE;
                } else if (hueRect.contains(x, y)) {
                    touchTarget = HUE;
                } else {
                    touchTarget = NONE;
                    return false;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                update(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                update(x, y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchTarget = NONE;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void update(float x, float y) {
        if (touchTarget == SQUARE) {
            float saturation = fraction(x, squareRect.left, squareRect.right);
            float value = 1f - fraction(y, squareRect.top, squareRect.bottom);
            color.setSaturationValue(saturation, value);
        } else if (touchTarget == HUE) {
            // 360 is the same hue as 0, so the strip stops just short of it.
            color.setHue(Math.min(359.9f, 360f * fraction(y, hueRect.top, hueRect.bottom)));
        } else {
            return;
        }
        invalidate();
    }

    private static float fraction(float v, float from, float to) {
        return Math.max(0f, Math.min(1f, (v - from) / (to - from)));
    }
}
