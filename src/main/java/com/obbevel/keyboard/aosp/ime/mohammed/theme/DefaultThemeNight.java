/*
 * Builds the night variant of the default theme, id 888, with every colour parsed from hex strings
 * in code instead of read from resources. The Context is used only to compute keyCornerSize
 * through Utility.dpToPx. Paddings, corner sizes, shadow size and text size match DefaultTheme, so
 * the two themes differ in colour.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.theme;

import android.content.Context;
import android.graphics.Color;

import com.obbevel.keyboard.aosp.ime.mohammed.util.Utility;

public class DefaultThemeNight extends Theme {

	private static final int THEME_ID = 888;

    public DefaultThemeNight(Context context) {
        super(THEME_ID);
        init(context);
    }

    /**
     * Color.parseColor throws IllegalArgumentException on a malformed string, so a typo in any
     * literal here makes theme construction fail.
     */
    private void init(Context context) {
        this.themeName = "افتراضي ليلي";
        this.keyColor = Color.parseColor("#ff2e2e2e");
        this.customKeyColor = Color.parseColor("#ff141414");
        this.letterKeyColor = Color.WHITE;
        this.letterCustomKeyColor = Color.parseColor("#ffffffff");
        this.backgroundColor = Color.parseColor("#ff000000");
        this.pressedKeyColor = Color.parseColor("#ff171d1f");
        this.selectedKeyColor = Color.parseColor("#ff78a8a4");
        // A leading 00 alpha makes this colour fully transparent; color3 below is also fully
        // transparent.
        this.barColor = Color.parseColor("#00ffffff");
        this.barIconsColor = Color.parseColor("#d9ffffff");
        this.barHideButtonColor = 0;
        this.selectedFont = "";
        this.selectedFontIndex = 0;
        this.textSize = 0;
        this.keyStrokeSize = 0;
        this.letterStrokeSize = 0;
        this.keyShadowColor = Color.parseColor("#4d000000");
        this.keyShadowSize = 2;
        this.letterShadowRadius = 0;
        this.letterShadowColor = Color.parseColor("#ffffe2e2");

        // These are the same padding and corner values as DefaultTheme; changing one theme without
        // the other makes the day and night layouts differ.
        this.keyXPadding = 87;
        this.keyYPadding = 60;
        this.keyCornerSize = Utility.dpToPx(context , 6);
        this.popupCorner = 10;
        this.isFlatTheme = false;
      this.backgroundType = 0;
		this.paddingInBottomKey = 0;
        this.isColor3Enable = false;
        this.popupColor = Color.parseColor("#ff414141");
        this.spaceColor = Color.parseColor("#ff2e2e2e");
        this.enterColor = Color.parseColor("#ff78a8a4");
        this.enterIconColor = Color.WHITE;
        this.color1 = Color.parseColor("#ff33ccff");
        this.color2 = Color.parseColor("#ffff99cc");
        this.color3 = Color.parseColor("#00000000");
        this.keyStrokeColor = Color.parseColor("#fff5f5ff");
        this.letterStrokeColor = Color.parseColor("#ffffcdd2");
        this.isKeyGradient = false;
        this.isCustomKeyGradient = false;
        this.isEnterKeyGradient = false;
        // The gradient flags and the -1 gradient colours mirror DefaultTheme.
        this.colorGradientKey = -1;
        this.colorGradientCustomKey = -1;
        this.colorGradientEnterKey = -1;
    }



    @Override
    public void setActiveTheme(Theme newActiveTheme) {

    }
}
