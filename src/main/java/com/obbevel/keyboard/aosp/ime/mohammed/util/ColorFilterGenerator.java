package com.obbevel.keyboard.aosp.ime.mohammed.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Builds color matrices and applies them to a bitmap, returning a new ARGB_8888 bitmap; the
 * source is left untouched. A null source gives null. Values outside a method's range are
 * clamped to it.
 */
public class ColorFilterGenerator {

    /**
     * @param value -100 (black) to 100 (white); 0 keeps the image
     */
    public static Bitmap adjustBrightness(Bitmap src, int value) {
        final float offset = clamp(value, 100) * 255f / 100f;
        final ColorMatrix cm = new ColorMatrix(new float[]{
                1, 0, 0, 0, offset,
                0, 1, 0, 0, offset,
                0, 0, 1, 0, offset,
                0, 0, 0, 1, 0});
        return applyMatrix(src, cm);
    }

    /**
     * @param value -100 (flat gray) to 100 (four times the contrast); 0 keeps the image
     */
    public static Bitmap adjustContrast(Bitmap src, int value) {
        final int v = clamp(value, 100);
        final float scale = v < 0 ? 1f + v / 100f : 1f + 3f * v / 100f;
        // Scales around mid gray so 128 stays put.
        final float translate = 128f * (1f - scale);
        final ColorMatrix cm = new ColorMatrix(new float[]{
                scale, 0, 0, 0, translate,
                0, scale, 0, 0, translate,
                0, 0, scale, 0, translate,
                0, 0, 0, 1, 0});
        return applyMatrix(src, cm);
    }

    /**
     * @param value -100 (grayscale) to 100 (double saturation); 0 keeps the image
     */
    public static Bitmap adjustSaturation(Bitmap src, int value) {
        final ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(1f + clamp(value, 100) / 100f);
        return applyMatrix(src, cm);
    }

    /**
     * @param value hue rotation in degrees, -180 to 180; 0 keeps the image
     */
    public static Bitmap changeHue(Bitmap src, int value) {
        final double angle = Math.toRadians(clamp(value, 180));
        final float cos = (float) Math.cos(angle);
        final float sin = (float) Math.sin(angle);
        // Rotation about the gray axis, weighted by luminance so brightness is kept.
        final float lumR = 0.213f;
        final float lumG = 0.715f;
        final float lumB = 0.072f;
        final ColorMatrix cm = new ColorMatrix(new float[]{
                lumR + cos * (1 - lumR) + sin * (-lumR),
                lumG + cos * (-lumG) + sin * (-lumG),
                lumB + cos * (-lumB) + sin * (1 - lumB), 0, 0,
                lumR + cos * (-lumR) + sin * 0.143f,
                lumG + cos * (1 - lumG) + sin * 0.140f,
                lumB + cos * (-lumB) + sin * -0.283f, 0, 0,
                lumR + cos * (-lumR) + sin * (-(1 - lumR)),
                lumG + cos * (-lumG) + sin * lumG,
                lumB + cos * (1 - lumB) + sin * lumB, 0, 0,
                0, 0, 0, 1, 0});
        return applyMatrix(src, cm);
    }

    /**
     * Moves each channel toward white for a positive amount and toward black for a negative one,
     * keeping alpha. The amount runs from -255 (black) through 0 (unchanged) to 255 (white).
     */
    public static int lightenDarkenColor(int color, int amount) {
        final int a = clamp(amount, 255);
        return Color.argb(Color.alpha(color),
                shiftChannel(Color.red(color), a),
                shiftChannel(Color.green(color), a),
                shiftChannel(Color.blue(color), a));
    }

    private static int shiftChannel(int channel, int amount) {
        if (amount >= 0) {
            return channel + (255 - channel) * amount / 255;
        }
        return channel * (255 + amount) / 255;
    }

    private static int clamp(int value, int limit) {
        return Math.max(-limit, Math.min(limit, value));
    }

    private static Bitmap applyMatrix(Bitmap src, ColorMatrix cm) {
        if (src == null) {
            return null;
        }
        final Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(out);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(src, 0, 0, paint);
        return out;
    }
}
