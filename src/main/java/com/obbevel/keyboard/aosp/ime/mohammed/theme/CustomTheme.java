/*
 * Builds an editable theme that starts from the default colour resources of the given Context,
 * with sizes and a few colours fixed in code. It carries id 1 until setThemeId hands a new id to
 * set_id. init runs after Theme(int), and fields it does not assign, such as letterShadowColor and
 * color1, keep what the base constructor left.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.theme;

import android.content.Context;
import android.graphics.Color;

import com.obbevel.keyboard.R;

public class CustomTheme extends Theme {
    public CustomTheme(Context context) {
        super(THEME_ID);
        init(context);
    }

    private final String THEME_NAME = "customTheme";
    /**
     * This is the same id BlueGradientTheme uses, so callers that need a distinct id must call
     * setThemeId after construction.
     */
    private static final int THEME_ID = 1;

    private void init(Context context) {
        this.themeName = THEME_NAME;
        this.keyColor = context.getResources().getColor(R.color.color_key_back);
        this.customKeyColor = context.getResources().getColor(R.color.color_custom_key);
        this.letterKeyColor = context.getResources().getColor(R.color.letterKeyColor_default);
        this.letterCustomKeyColor = context.getResources().getColor(R.color.letterCustomKeyColor_default);
        this.backgroundColor = context.getResources().getColor(R.color.background_default);
        this.pressedKeyColor = context.getResources().getColor(R.color.pressedKeyColor_default);
        this.selectedKeyColor = context.getResources().getColor(R.color.selectedKeyColor_default);
        this.barColor = context.getResources().getColor(R.color.barColor_default);
        this.barIconsColor = context.getResources().getColor(R.color.barIconsColor_default);
        this.barHideButtonColor = 0;
        this.selectedFont = "";
        this.selectedFontIndex = 0;
        // textSize is 1 here, while DefaultTheme uses 0 and BlackTheme 18.
        this.textSize = 1;

        this.keyStrokeSize = 0;
        this.letterStrokeSize = 0;
        this.keyShadowColor = context.getResources().getColor(R.color.shadowKeyColor_default);
        this.keyShadowSize = 3;
        this.letterShadowRadius = 0;
        // keyXPadding takes the fractional 84.98, so the field holds floats; keyYPadding is a
        // whole 96.
        this.keyXPadding = 84.98f;
        this.keyYPadding = 96;
        this.keyCornerSize = 18;
        this.popupCorner = 10;
        this.isFlatTheme = false;
       this.backgroundType = 0;

		this.paddingInBottomKey = 0;
        this.isColor3Enable = false;

        this.popupColor = Color.WHITE;
        this.spaceColor = Color.WHITE;
        this.enterColor = Color.parseColor("#ff4db6ac");
        this.enterIconColor = Color.WHITE;

        this.keyStrokeColor = Color.WHITE;
        this.letterStrokeColor = Color.WHITE;
    }


    @Override
    public void setActiveTheme(Theme newActiveTheme) {
    }

    /**
     * Forwards themeId to set_id, which is the only way this class changes the id it was built
     * with.
     */
    public void setThemeId(int themeId) {
        set_id(themeId);
    }


}
