/*
 * Builds a fixed theme with id 0. Its colours come from the black-suffixed resources of the given
 * Context, and its sizes and font are set in code. init runs after Theme(int), so each assignment
 * here overrides what the base constructor left.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.theme;

import android.content.Context;
import android.graphics.Color;

import com.obbevel.keyboard.R;

public class BlackTheme extends Theme{
    private final String THEME_NAME = "BlackTheme";
    private static final int THEME_ID = 0;


    public BlackTheme(Context context) {
        super(THEME_ID);
        init(context);
    }
    /**
     * Fields not assigned here, such as popupColor, enterColor and isFlatTheme, keep whatever
     * value they hold after the Theme(int) constructor.
     */
    private void init(Context context) {
        this.themeName = THEME_NAME;
        this.keyColor = context.getResources().getColor(R.color.color_key_back_black);
        this.customKeyColor = context.getResources().getColor(R.color.color_custom_key_black);
        this.letterKeyColor = context.getResources().getColor(R.color.letterKeyColor_black);
        this.letterCustomKeyColor = context.getResources().getColor(R.color.letterCustomKeyColor_black);
        this.backgroundColor = context.getResources().getColor(R.color.background_black);
        this.pressedKeyColor = context.getResources().getColor(R.color.pressedKeyColor_black);
        this.selectedKeyColor = context.getResources().getColor(R.color.selectedKeyColor_black);
        this.barColor = context.getResources().getColor(R.color.barColor_black);
        this.barIconsColor = context.getResources().getColor(R.color.barIconsColor_black);
        this.barHideButtonColor = 0;
        // A font asset path is paired with index 1 here, while the other themes pair an empty path
        // with index 0.
        this.selectedFont = "fonts/cairo_semibold.ttf";
        this.selectedFontIndex = 1;
        this.textSize = 18;
        this.keyStrokeColor = Color.parseColor("#00ffffff");
        this.letterStrokeColor = Color.WHITE;
        this.keyStrokeSize = 0;
        this.letterStrokeSize = 0;
        this.keyShadowColor = Color.WHITE;
        this.keyShadowSize = 0;
        this.letterShadowColor = Color.RED;
        this.letterShadowRadius = 0;
        // Padding adds 26 to the dimension in pixels; for example, if key_padding_left resolves to
        // 10 px, keyXPadding becomes 36.
        this.keyXPadding = 26 + context.getResources().getDimensionPixelSize(R.dimen.key_padding_left);
        this.keyYPadding = 26 + context.getResources().getDimensionPixelSize(R.dimen.key_padding_top);
        this.keyCornerSize = 26;
        // This copies keyColor, so it must stay after the keyColor assignment above.
        this.spaceColor = this.keyColor;
        // All five row factors are 1, where BlueGradientTheme uses 0.78.
        this.row_0 = 1;
        this.row_1 = 1;
        this.row_2 = 1;
        this.row_3 = 1;
        this.row_4 = 1;


    }



    @Override
    public void setActiveTheme(Theme newActiveTheme) {

    }
}
