/*
 * Builds the default theme, id 777, mostly from the _default colour resources of the given
 * Context, with sizes and some colours fixed in code and all three key gradient flags off. init
 * runs after Theme(int), so these values override the base defaults. Sizes and paddings here match
 * DefaultThemeNight.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.theme;

import android.content.Context;
import android.graphics.Color;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.mohammed.util.Utility;

public class DefaultTheme extends Theme{
    private final static String THEME_NAME = "إفتراضي";
    private final static int THEME_ID = 777;

    public DefaultTheme(Context context) {
        super(THEME_ID);
        init(context);
    }

    private void init(Context context) {
        // The stored name comes from this literal, not from THEME_NAME, and the two are spelled
        // differently.
        this.themeName = "افتراضي";
        this.keyColor = context.getResources().getColor(R.color.color_key_back);
        this.customKeyColor = context.getResources().getColor(R.color.color_custom_key);
        this.letterKeyColor = context.getResources().getColor(R.color.letterKeyColor_default);
        this.letterCustomKeyColor = context.getResources().getColor(R.color.letterCustomKeyColor_default);
        this.backgroundColor = context.getResources().getColor(R.color.background_default);
        this.pressedKeyColor = context.getResources().getColor(R.color.pressedKeyColor_default);
        this.selectedKeyColor = context.getResources().getColor(R.color.selectedKeyColor_default);
        this.barColor = context.getResources().getColor(R.color.barColor_default);
        this.barIconsColor = context.getResources().getColor(R.color.barIconsColor_default);
        this.barHideButtonColor = context.getResources().getColor(R.color.barHideButtonColor_default);
        this.selectedFont = "";
        this.selectedFontIndex = 0;
        this.textSize = 0;
        this.keyStrokeSize = 0;
        this.letterStrokeSize = 0;
        this.keyShadowColor = context.getResources().getColor(R.color.shadowKeyColor_default);
        this.keyShadowSize = 2;
        this.letterShadowRadius = 0;
        // keyXPadding and keyYPadding are fixed numbers, while keyCornerSize is computed through
        // Utility.dpToPx with 6, so only the corner size is derived from the Context.
        this.keyXPadding = 87;
        this.keyYPadding = 60;
        this.keyCornerSize = Utility.dpToPx(context , 6);
        this.popupCorner = 10;
        this.isFlatTheme = false;
        this.backgroundType = 0;
		// paddingInBottomKey is 0 here, unlike BlueGradientTheme, which derives it from row_3; no
		// row factors are assigned in this theme.
		this.paddingInBottomKey = 0;
        this.isColor3Enable = false;
        this.popupColor = context.getResources().getColor(R.color.popupColor_default);
        this.spaceColor = context.getResources().getColor(R.color.spaceColor_default);
        this.enterColor = context.getResources().getColor(R.color.enterColor_default);
        this.enterIconColor = Color.WHITE;
        this.color1 = Color.WHITE;
        this.color2 = Color.BLACK;
        this.color3 = Color.LTGRAY;
        this.keyStrokeColor = context.getResources().getColor(R.color.keyStrokeColor_default);
        this.letterStrokeColor = context.getResources().getColor(R.color.letterStrokeColor_default);
        // With all three gradient flags false, the colorGradient fields get -1; DefaultThemeNight
        // uses the same pairing.
        this.isKeyGradient = false;
        this.isCustomKeyGradient = false;
        this.isEnterKeyGradient = false;
        this.colorGradientKey = -1;
        this.colorGradientCustomKey = -1;
        this.colorGradientEnterKey = -1;
    }



    @Override
    public void setActiveTheme(Theme newActiveTheme) {

    }
}
