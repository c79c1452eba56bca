/*
 * Builds key background drawables from the current ActiveTheme settings. Each update method
 * returns a StateListDrawable for one kind of key. Its pressed entry is a single rounded fill. Its
 * normal entry is a shadow layer under a face layer that is solid or gradient and may be stroked.
 * The key type constant passed down picks the pixel insets that shape each kind, and more keys get
 * a fully transparent normal entry. Nothing is cached, so every call reads the theme again.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import com.obbevel.keyboard.aosp.ime.mohammed.theme.ActiveTheme;

public class KeyboardViewOperation {
    private static final int KEY_NORMAL = 0;
    private static final int KEY_CUSTOM = 1;
    private static final int KEY_SPACE = 2;
    private static final int KEY_ENTER = 3;
    private static final int KEY_MORE = 4;
    private static final int[] STATE_DISABLE = new int[]{ -android.R.attr.state_enabled };
    /**
     * The empty state set matches every state, and a StateListDrawable uses the first match, so
     * each builder adds the pressed entry before this one.
     */
    private static final int[] STATE_NORMAL = new int[0];
    private static final int[] STATE_PRESSED = new int[]{android.R.attr.state_pressed };



    public static Drawable updateNormalKey() {
        StateListDrawable states = new StateListDrawable();
        ActiveTheme instant = ActiveTheme.getInstant();

        states.addState(STATE_PRESSED, createLayerDrawablePressed(KEY_NORMAL, instant.getPressedKeyColor(), instant.getKeyColor(),
                instant.getKeyCornerSize(), instant.getKeyStrokeSize(),  instant.isFlatTheme()));
        states.addState(STATE_NORMAL, createLayerDrawable(KEY_NORMAL, instant.getKeyShadowColor(),
                instant.isKeyGradient(),
                instant.getKeyColor(),
                instant.getColorGradientKey(),
                Utility.getGradientDirection(instant.getAngleGradientKey()),
                instant.getKeyCornerSize(), instant.getKeyStrokeSize(), instant.getKeyStrokeColor(),
                instant.getKeyShadowSize(), instant.isFlatTheme()));
        return states;
    }

    public static Drawable updateSpaceKey() {
        StateListDrawable states = new StateListDrawable();
        ActiveTheme instant = ActiveTheme.getInstant();

        states.addState(STATE_PRESSED, createLayerDrawablePressed(KEY_SPACE, instant.getPressedKeyColor(), instant.getSpaceColor(), instant.getKeyCornerSize(), instant.getKeyStrokeSize(), instant.isFlatTheme()));
        states.addState(STATE_NORMAL, createLayerDrawable(KEY_SPACE, instant.getKeyShadowColor(), instant.isKeyGradient(),
                instant.getSpaceColor(),
                instant.getColorGradientKey(),
                Utility.getGradientDirection(instant.getAngleGradientKey()),
                instant.getKeyCornerSize(), instant.getKeyStrokeSize(), instant.getKeyStrokeColor(), instant.getKeyShadowSize(), instant.isFlatTheme()));
        return states;
    }

    /**
     * The pressed state still passes the ordinary key color, while the normal state uses the
     * custom key color and its own gradient settings.
     */
    public static Drawable updateCustomKey() {
        StateListDrawable states = new StateListDrawable();
        ActiveTheme instant = ActiveTheme.getInstant();

        states.addState(STATE_PRESSED, createLayerDrawablePressed(KEY_CUSTOM, instant.getPressedKeyColor(), instant.getKeyColor(), instant.getKeyCornerSize(), instant.getKeyStrokeSize(), instant.isFlatTheme()));
        states.addState(STATE_NORMAL, createLayerDrawable(KEY_CUSTOM, instant.getKeyShadowColor(), instant.isCustomKeyGradient(),
                instant.getCustomKeyColor(),
                instant.getColorGradientCustomKey(),
                Utility.getGradientDirection(instant.getAngleGradientCustomKey()),
                instant.getKeyCornerSize(), instant.getKeyStrokeSize(), instant.getKeyStrokeColor(), instant.getKeyShadowSize(), instant.isFlatTheme()));
        return states;
    }

    public static Drawable updateEnterKey() {
        StateListDrawable states = new StateListDrawable();
        ActiveTheme instant = ActiveTheme.getInstant();


        states.addState(STATE_PRESSED, createLayerDrawablePressed(KEY_ENTER, instant.getPressedKeyColor(), instant.getEnterColor(), instant.getKeyCornerSize(), instant.getKeyStrokeSize(), instant.isFlatTheme()));
        states.addState(STATE_NORMAL, createLayerDrawable(KEY_ENTER, instant.getKeyShadowColor(), instant.isEnterKeyGradient(), instant.getEnterColor(), instant.getColorGradientEnterKey(), Utility.getGradientDirection(instant.getAngleGradientEnterKey()), instant.getKeyCornerSize(), instant.getKeyStrokeSize(), instant.getKeyStrokeColor(), instant.getKeyShadowSize(), instant.isFlatTheme()));
        return states;
    }

    /**
     * The pressed entry uses the selected-key color; the normal entry is fully transparent.
     */
    public static Drawable updateMoreKey() {
        StateListDrawable states = new StateListDrawable();
        ActiveTheme instant = ActiveTheme.getInstant();

        LayerDrawable layerDrawablePressed = createLayerDrawablePressed(KEY_MORE, instant.getSelectedKeyColor(),
                instant.getKeyColor(),
                instant.getKeyCornerSize(),
                instant.getKeyStrokeSize(), instant.isFlatTheme());
        states.addState(STATE_PRESSED, layerDrawablePressed);
        states.addState(STATE_NORMAL, createLayerDrawableMoreKeysNormal());
        return states;
    }



    /**
     * Callers pass the key's own fill color as strokeColor, so it only feeds the transparency test
     * below. The drawable itself is one layer filled with fillColor and rounded by cornersRadius.
     */
    private static final LayerDrawable createLayerDrawablePressed(int keyType,int fillColor, int strokeColor, float cornersRadius, int strokeWidth, boolean isFlatTheme) {
        GradientDrawable drawableToAdd = new GradientDrawable();
        drawableToAdd.setColor(fillColor);
        drawableToAdd.setCornerRadius(cornersRadius);

        Drawable[] layer = new Drawable[1];
        layer[0] = drawableToAdd;
        LayerDrawable retLayerDrawable = new LayerDrawable(layer);

        // Flat themes, and keys whose color is fully transparent with zero stroke width, get
        // insets in pixels that shrink the pressed shape: 2 from the top for normal keys, 13 top
        // and bottom for space and 12 for enter, while custom and more keys get none.
        if ((Color.alpha(strokeColor) == 0 && strokeWidth == 0) || isFlatTheme) {
            switch (keyType) {
                case KEY_NORMAL:
                    retLayerDrawable.setLayerInset(0, 0, 2, 0, 0);
                    break;
                case KEY_CUSTOM:
                    break;
                case KEY_SPACE:
                    retLayerDrawable.setLayerInset(0, 0, 13, 0, 13);
                    break;
                case KEY_ENTER:
                    // This case falls into default, which only breaks, so the result is the same
                    // as a break here.
                    retLayerDrawable.setLayerInset(0, 0, 12, 0, 12);
                default:
                    break;
            }

        } else {
            // Otherwise only more keys are inset, by 2 pixels top and bottom, and every other kind
            // fills its full bounds.
            if (keyType == KEY_MORE) {
                retLayerDrawable.setLayerInset(0, 0, 2, 0, 2);
            } else {
                retLayerDrawable.setLayerInset(0, 0, 0, 0, 0);
            }
        }

        return retLayerDrawable;
    }

    /**
     * All values are zero, so both layers are transparent, unrounded and unstroked, and the normal
     * state of a more key draws nothing.
     */
    private static final LayerDrawable createLayerDrawableMoreKeysNormal() {
        int backgroundColor = 0;
        int normalColor = 0;
        float circleRadius = 0.0f;
        int strokeWidth = 0;
        int strokeColor = 0;;
        int shadowSize = 0;


        GradientDrawable drawableToAdd1 = new GradientDrawable();
        drawableToAdd1.setColor(backgroundColor);
        drawableToAdd1.setCornerRadius(circleRadius);

        GradientDrawable drawableToAdd2 = new GradientDrawable();
        drawableToAdd2.setColor(normalColor);
        drawableToAdd2.setCornerRadius(circleRadius);
        if (strokeWidth > 0) {
            drawableToAdd2.setStroke(strokeWidth, strokeColor);
        }

        Drawable[] layer = new Drawable[2];
        layer[0] = drawableToAdd1;
        layer[1] = drawableToAdd2;
        LayerDrawable retLayerDrawable = new LayerDrawable(layer);
        retLayerDrawable.setLayerInset(0, 0, 0, 0, 0);
        retLayerDrawable.setLayerInset(1, 0, 0, 0, 0);
        return retLayerDrawable;
    }

    /**
     * Layer 0 is the shadow, filled with backgroundColor, and layer 1, drawn on top, is the face.
     * The inset rules below decide how far the shadow shows beyond the face.
     */
    private static final LayerDrawable createLayerDrawable(int keyType, int backgroundColor, boolean enableKeyGradient, int normalColor, int toColor,
                                                          GradientDrawable.Orientation directionGradient,
                                                          float circleRadius,
                                                          int strokeWidth, int strokeColor, int shadowSize, boolean flatTheme) {
        int fillColor;
        // A flat theme empties both the shadow and the face fill, but a gradient still runs from
        // transparent to toColor and a stroke is still drawn.
        if (flatTheme){
            backgroundColor = 0;
            fillColor = 0;

        } else {
            fillColor = normalColor;
        }

        GradientDrawable drawableToAdd1 = new GradientDrawable();
        drawableToAdd1.setColor(backgroundColor);
        drawableToAdd1.setCornerRadius(circleRadius);

        GradientDrawable drawableToAdd2 = new GradientDrawable();
        if (enableKeyGradient){
            drawableToAdd2.setColors(new int[]{fillColor,toColor});
            drawableToAdd2.setOrientation(directionGradient);

        }
        else {
            drawableToAdd2.setColor(fillColor);
        }
        drawableToAdd2.setCornerRadius(circleRadius);
        if (strokeWidth > 0) {
            drawableToAdd2.setStroke(strokeWidth, strokeColor);
        }

        Drawable[] layer = new Drawable[2];
        layer[0] = drawableToAdd1;
        layer[1] = drawableToAdd2;
        LayerDrawable retLayerDrawable = new LayerDrawable(layer);

        // transparent key without gradient or stroke
        if (Color.alpha(fillColor) == 0 && (enableKeyGradient==false) && strokeWidth == 0) {

            // A transparent key also gets no shadow color. Space and enter instead get a
            // translucent band built from normalColor, which the flat-theme step does not zero.
            drawableToAdd1.setColor(0);
            switch (keyType) {
                case KEY_NORMAL:
                    // The shadow layer starts 2 pixels down and reaches shadowSize pixels past the
                    // bottom edge, though it is transparent here.
                    retLayerDrawable.setLayerInset(0, 0, 2, 0, -shadowSize);
                    retLayerDrawable.setLayerInset(1, 0, 0, 0, 0);
                    break;
                case KEY_CUSTOM:
                    break;
                case KEY_SPACE:
                    retLayerDrawable.setLayerInset(1, 0, 15, 0, 15);
                    // 45 percent gives alpha 114.75, which rounds to 115, and the band is inset 15
                    // pixels top and bottom.
                    drawableToAdd2.setColor(adjustAlpha(normalColor, 45));
                    break;
                case KEY_ENTER:
                    retLayerDrawable.setLayerInset(1, 0, 10, 0, 10);
                    // 90 percent gives 229.5, which rounds to 230, and the band is inset 10 pixels
                    // top and bottom.
                    drawableToAdd2.setColor(adjustAlpha(normalColor, 90));
                    break;
                default:
                    break;
            }

        }
        else {
                // For visible keys the shadow starts 4 pixels below the top and extends shadowSize
                // pixels below the bottom, while the face covers the full bounds. The shadow
                // therefore shows only as a band under the key; with shadowSize 3 that band is 3
                // pixels tall.
                retLayerDrawable.setLayerInset(0, 0, 4, 0, -shadowSize);
                retLayerDrawable.setLayerInset(1, 0, 0, 0, 0);
            }
            return retLayerDrawable;

    }



    /**
     * Uses the same percentage-to-alpha rule as KeyboardAnimation: 0–100 maps to 0–255 and the RGB
     * is kept.
     */
    public static int adjustAlpha(int color, float value) {
        int alpha = Math.round(Math.round((value * 255)/100));
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        return Color.argb(alpha, red, green, blue);
    }

}
