/*
 * Builds the GradientDrawable and LayerDrawable backgrounds used for keys and panels, from
 * colours, a corner size and per-corner flags. Every size given in dp is turned into whole pixels
 * through the display metrics of the stored Context. The five-parameter-group overloads build one
 * flat or gradient shape each. The LayerDrawable overload stacks two of those shapes, a shadow
 * layer and a key layer, fetched through the shared instance.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;

public class MyDrawable {

    /**
     * Used only to read the display metrics that convert dp sizes to pixels.
     */
    private final Context mContext;
    /**
     * Shared instance; the constructor assigns it, so the first object created by either route
     * becomes the one getInstance returns.
     */
    private static MyDrawable instance;

    /**
     * On the first call the new object stores itself in instance through the constructor, so later
     * calls return that same object and its first Context.
     */
    public static MyDrawable getInstance(Context context) {
        if (instance == null) {
            return new MyDrawable(context);
        }
        return instance;
    }

    public MyDrawable(Context context) {
        this.instance = this;
        this.mContext = context;
    }

    /**
     * tl, tr, br and bl multiply the pixel radius. With 0 or 1 they switch each corner between
     * square and rounded. For example dp 8 at density 2 gives 16 px, and tl=1, tr=1, br=0, bl=0
     * rounds only the top corners by 16 px.
     */
    public GradientDrawable createBackGroundDrawable(int solid, float dp, int tl, int tr, int br, int bl) {
        GradientDrawable gradientDrawable = new GradientDrawable();

        gradientDrawable.setColor(solid);


        // The cast truncates toward zero, so 5.5 dp at density 1.5 (8.25 px) becomes 8 px.
        int pixel = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics()
        );

        // GradientDrawable reads the radii as x,y pairs in the order top-left, top-right,
        // bottom-right, bottom-left, so each flag fills both values of its pair.
        float[] cornerRadius = new float[]{
                pixel * tl, pixel * tl,
                pixel * tr, pixel * tr,
                pixel * br, pixel * br,
                pixel * bl, pixel * bl};

        gradientDrawable.setCornerRadii(cornerRadius);

        return gradientDrawable;
    }

    /**
     * Like the first overload, but adds a stroke, and size is taken as raw pixels when isDp is
     * false (size 12.7 becomes 12 px).
     */
    public GradientDrawable createBackGroundDrawable(int solid, boolean isDp, float size, int tl, int tr, int br, int bl, int strokeWidth, int strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(solid);

        gradientDrawable.setStroke(strokeWidth, strokeColor);


        int pixel;
        if (isDp) {
            pixel = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, size, mContext.getResources().getDisplayMetrics());
        } else {
            pixel = (int) size;
        }


        // The setCornerRadii call below replaces this uniform radius, so the per-corner flags
        // decide the final shape.
        gradientDrawable.setCornerRadius(pixel);

        float[] cornerRadius = new float[]{
                pixel * tl, pixel * tl,
                pixel * tr, pixel * tr,
                pixel * br, pixel * br,
                pixel * bl, pixel * bl};

        gradientDrawable.setCornerRadii(cornerRadius);
        return gradientDrawable;
    }

    /**
     * The colors array becomes a gradient in GradientDrawable's default top-to-bottom orientation.
     * The radius handling is the same as in the first overload.
     */
    public GradientDrawable createBackGroundDrawable(int[] solid, float size, int tl, int tr, int br, int bl) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColors(solid);


        int pixel = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, size, mContext.getResources().getDisplayMetrics());

        float[] cornerRadius = new float[]{
                pixel * tl, pixel * tl,
                pixel * tr, pixel * tr,
                pixel * br, pixel * br,
                pixel * bl, pixel * bl,};

        gradientDrawable.setCornerRadii(cornerRadius);

        return gradientDrawable;
    }


    /**
     * Builds a single shape for a key: an oval when isRound is set, otherwise a rectangle. It has
     * either a two-colour gradient in the direction Utility maps from dir, or the solid
     * startColor, plus a stroke. One uniform corner radius is used, in dp or raw pixels.
     */
    public GradientDrawable createBackGroundDrawable(boolean isRound, int startColor, boolean isGradient, int endColor, int dir, int strokeWidth, int strokeColor, boolean isDp, float size) {
        GradientDrawable drawable = new GradientDrawable();

        if (isRound) {
            drawable.setShape(GradientDrawable.OVAL);
        }

        if (isGradient) {

            int[] mColors = new int[]{
                    startColor, endColor
            };

            drawable.setColors(mColors);

            GradientDrawable.Orientation gradientDirection = Utility.getGradientDirection(dir);

            drawable.setOrientation(gradientDirection);

        } else {
            drawable.setColor(startColor);
        }

        drawable.setStroke(strokeWidth, strokeColor);

        int radius;
        if (isDp) {
            radius = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, size, mContext.getResources().getDisplayMetrics());
        } else {
            radius = (int) size;
        }

        // GradientDrawable uses the corner radius only for rectangles, so an oval from isRound is
        // unaffected by it.
        drawable.setCornerRadius(radius);

        return drawable;
    }


    /**
     * Returns a two-layer key background: layer 0 is a shadow-coloured copy of the shape, layer 1
     * is the key itself with its stroke. Both come from the nine-argument overload, so they share
     * shape and radius.
     */
    public LayerDrawable createBackGroundDrawable(boolean isRound, int startColor, boolean isGradient, int endColor, int dir, int strokeWidth, int strokeColor, int shadowSize, int shadowColor, boolean isDp, float size) {

        if (Utility.getAlpha(startColor) > 0 || isGradient) {

            GradientDrawable[] gradientDrawables = new GradientDrawable[2];

            // The shadow layer passes 0, 0 as stroke width and colour, so it has no outline, and
            // isGradient false makes it the solid shadowColor.
            gradientDrawables[0] = getInstance(mContext).createBackGroundDrawable(isRound, shadowColor, false, endColor, dir, 0, 0, isDp, size);

            gradientDrawables[1] = getInstance(mContext).createBackGroundDrawable(isRound, startColor, isGradient, endColor, dir, strokeWidth, strokeColor, isDp, size);

            LayerDrawable layerDrawable = new LayerDrawable(gradientDrawables);

            // Layer 0 starts 4 px below the top and its negative bottom inset pushes it shadowSize
            // px past the bottom edge. With shadowSize 3, the shadow peeks out 3 px under the key
            // while layer 1 fills the full bounds.
            layerDrawable.setLayerInset(0, 0, 4, 0, -shadowSize);
            layerDrawable.setLayerInset(1, 0, 0, 0, 0);
            return layerDrawable;
        } else {

            // Fully transparent key: no shadow color, faintly visible fill
            GradientDrawable[] gradientDrawables = new GradientDrawable[2];

            // Colour 0 is fully transparent, so this layer keeps the same geometry but draws
            // nothing.
            gradientDrawables[0] = getInstance(mContext).createBackGroundDrawable(isRound, 0, false, endColor, dir, 0, 0, isDp, size);

            gradientDrawables[1] = getInstance(mContext).createBackGroundDrawable(isRound, Utility.adjustAlpha(startColor, 10.0F), isGradient, endColor, dir, strokeWidth, strokeColor, isDp, size);

            LayerDrawable layerDrawable = new LayerDrawable(gradientDrawables);

            layerDrawable.setLayerInset(0, 0, 4, 0, -shadowSize);
            layerDrawable.setLayerInset(1, 0, 0, 0, 0);
            return layerDrawable;
        }

    }
}
