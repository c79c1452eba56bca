package com.obbevel.keyboard.aosp.ime.mohammed.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Box blur done on the pixels in Java: one horizontal and one vertical pass, run twice, which is
 * close to a gaussian. The source is left untouched and a new ARGB_8888 bitmap is returned.
 */
public class Blur {

    /** Largest radius accepted, in pixels; bigger values are clamped to it. */
    private static final int MAX_RADIUS = 25;
    private static final int PASSES = 2;

    /**
     * @param context unused; kept for callers that pass one
     * @param radius blur radius in pixels, 0 to 25. 0 or less returns an unblurred copy.
     * @return a new bitmap, or null for a null source
     */
    public static Bitmap blur(Context context, Bitmap src, int radius) {
        if (src == null) {
            return null;
        }
        final Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        final int r = Math.min(radius, MAX_RADIUS);
        if (r < 1) {
            return out;
        }
        final int w = out.getWidth();
        final int h = out.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < PASSES; i++) {
            boxBlur(pixels, temp, w, h, r, true);
            boxBlur(temp, pixels, w, h, r, false);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Averages each pixel with r neighbours on both sides along one direction, with a running sum.
     * Edge pixels are repeated past the border.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        final int lines = horizontal ? h : w;
        final int length = horizontal ? w : h;
        final int step = horizontal ? 1 : w;
        final int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            final int start = horizontal ? line * w : line;
            final int last = start + (length - 1) * step;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int k = -r; k <= r; k++) {
                final int p = in[start + Math.max(0, Math.min(length - 1, k)) * step];
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = ((sa / window) << 24) | ((sr / window) << 16)
                        | ((sg / window) << 8) | (sb / window);
                final int outIdx = i - r;
                final int inIdx = i + r + 1;
                final int pOut = in[outIdx < 0 ? start : start + outIdx * step];
                final int pIn = in[inIdx > length - 1 ? last : start + inIdx * step];
                sa += (pIn >>> 24) - (pOut >>> 24);
                sr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                sg += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                sb += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }
}
