/*
 * Builds a fixed theme with id 1 whose colours are raw ARGB ints written in code, so init never
 * reads the Context it is given.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.theme;

import android.content.Context;

/**
 * Blue Gradient Theme
 */
public class BlueGradientTheme extends Theme {
    private final static String THEME_NAME = "متدرج أزرق";
    /**
     * This is the same id that CustomTheme passes to the base constructor.
     */
    private static final int THEME_ID = 1;


    public BlueGradientTheme(Context context) {
        super(THEME_ID);
        init(context);
    }

    private void init(Context context) {
        this.themeName = THEME_NAME;
        // Colour fields hold packed ARGB ints; negative values are colours whose top alpha bit is
        // set.
        this.keyColor    = 1174141947;
        this.customKeyColor = 736816110;
        this.letterKeyColor = 0xFF000000;
        this.letterCustomKeyColor = -11908534;
        this.backgroundColor = 0x00000000;
        this.pressedKeyColor = -4077363;
        this.selectedKeyColor = -12990996;
        this.barColor = 14540515;
        this.barIconsColor = 0xFF000000;
        this.barHideButtonColor = 14540515;
        this.selectedFont = "";
        this.selectedFontIndex = 0;
        this.textSize = 24;
        this.keyStrokeColor = 1577058304;
        this.letterStrokeColor = -1;
        this.keyStrokeSize = 1;
        this.letterStrokeSize = 0;
        this.keyShadowColor = 2013265920;
        this.keyShadowSize = 6;
        this.letterShadowColor = 0;
        this.letterShadowRadius = 0;
        this.keyXPadding = 16;
        this.keyYPadding = 18;
        this.keyCornerSize = 7;

        // Each row factor is 0.78, and paddingInBottomKey below is derived from row_3, so these
        // assignments must come first.
        this.row_0 = 0.78f;
        this.row_1 = 0.78f;
        this.row_2 = 0.78f;
        this.row_3 = 0.78f;
        this.row_4 = 0.78f;

        // 0.78 * 5 / 100 gives about 0.039, which is five percent of row_3; float arithmetic keeps
        // the fraction.
        this.paddingInBottomKey =  row_3 * 5 / 100 ;
        this.isFlatTheme = false;
        this.backgroundType = 1;
        this.backgroundPath = null;
        this.color1 = -10620417;
        this.color2 = -2109276307;
        this.popupColor = 2063268602;
        this.spaceColor = 570411560;
        this.enterColor = 351632384;
        this.popupCorner = 10;
        this.isDefaultType = true;
    }

    @Override
    public void setActiveTheme(Theme newActiveTheme) {

    }
}
