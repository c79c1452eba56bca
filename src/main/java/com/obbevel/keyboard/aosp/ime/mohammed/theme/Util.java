/*
 * Loads the bundled theme definitions from JSON assets and turns each entry into a Theme object.
 * Each public getter picks an asset with a type selector, parses it, walks down to the array for
 * its theme kind and hands every element to fetchThemFromJson. That method maps the keys onto a
 * new CustomThemeV2: colour strings go through Color.parseColor, numbers and flags are read with
 * defaults, and the key corner size is converted from dp. Calls share no state, and each one reads
 * its asset again.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.theme;

import android.content.Context;
import android.graphics.Color;

import com.obbevel.keyboard.aosp.ime.mohammed.util.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {

    /**
     * Selectors passed to loadJSONFromAsset to choose the asset. Values 0, 1 and 2 open the
     * colour, gradient and image files. 3, or any other value, falls through to the animation
     * file.
     */
    private static final int COLOR_THEME = 0;
    private static final int GRADIENT_THEME = 1;
    private static final int IMAGE_THEME = 2;
    private static final int ANIMATION_THEME = 3;


    /**
     * Names of the nesting levels each loader walks: the root object's "themes" array, whose first
     * element holds one array per theme kind under "colors", "gradient" or "image".
     */
    private static final String THEMES_NAME = "themes";
    private static final String COLORS_THEME_NAME = "colors";
    private static final String GRADIENT_THEME_NAME = "gradient";
    private static final String IMAGE_THEME_NAME = "image";

    /**
     * Keys read from each theme object by fetchThemFromJson. Colour keys hold strings for
     * Color.parseColor, size and index keys hold numbers read with optInt, and the padding and
     * corner keys hold values parsed with Float.parseFloat.
     */
    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String KEY_COLOR = "keyColor";
    private static final String CUSTOM_KEY_COLOR = "customKeyColor";
    private static final String LETTER_KEY_COLOR = "letterKeyColor";
    private static final String LETTER_CUSTOM_KEY_COLOR = "letterCustomKeyColor";
    private static final String PRESSED_KEY_COLOR = "pressedKeyColor";
    private static final String SELECTED_KEY_COLOR = "selectedKeyColor";

    private static final String BACKGROUND_COLOR = "backgroundColor";
    private static final String BAR_COLOR = "barColor";
    private static final String BAR_ICONS_COLOR = "barIconsColor";
    private static final String BAR_HIDE_BUTTON_COLOR = "barHideButtonColor";

    private static final String SPACE_COLOR = "spaceColor";
    private static final String ENTER_COLOR = "enterColor";
    private static final String ENTER_COLOR_ICON = "enterColorIcon";

    private static final String KEY_STROKE_COLOR = "keyStrokeColor";
    private static final String LETTER_STROKE_COLOR = "letterStrokeColor";
    private static final String KEY_STROKE_SIZE = "keyStrokeSize";
    private static final String LETTER_STROKE_SIZE = "letterStrokeSize";

    private static final String KEY_SHADOW_COLOR = "keyShadowColor";
    private static final String KEY_SHADOW_SIZE = "keyShadowSize";
    private static final String LETTER_SHADOW_COLOR = "letterShadowColor";
    private static final String LETTER_SHADOW_RADIUS = "letterShadowRadius";

    private static final String SELECTED_FONT = "selectedFont";
    private static final String SELECTED_FONT_INDEX = "selectedFontIndex";
    private static final String TEXT_SIZE = "textSize";

    private static final String KEY_X_PADDING = "keyXPadding";
    private static final String KEY_Y_PADDING = "keyYPadding";
    private static final String KEY_CORNER_SIZE = "keyCornerSize";

    private static final String GRADIENT_KEY_COLOR = "colorGradientKey";
    private static final String GRADIENT_C_KEY_COLOR = "colorGradientCKey";
    private static final String GRADIENT_E_KEY_COLOR = "colorGradientEKey";
    private static final String GRADIENT_KEY_ANGLE = "angleGradientKey";
    private static final String GRADIENT_C_KEY_ANGLE = "angleGradientCKey";
    private static final String GRADIENT_E_KEY_ANGLE = "angleGradientEKey";
    private static final String Is_GRADIENT_KEY_ENABLE = "isGradientKeyEnable";
    private static final String IS_GRADIENT_C_KEY_ENABLE = "isGradientCKeyEnable";
    private static final String IS_GRADIENT_E_KEY_ENABLE = "isGradientEKeyEnable";

    private static final String POPUP_COLOR = "popupColor";

    private static final String COLOR_1 = "color1";
    private static final String COLOR_2 = "color2";
    private static final String COLOR_3 = "color3";
    private static final String IS_COLOR_3_ENABLE = "isColor3Enable";

    private static final String BACKGROUND_PATH = "backgroundPath";

    private static final String POPUP_CORNER = "popupCorner";


    /**
     * Per-row values read with optLong, so a missing key becomes 0.
     */
    private static final String ROW_0 = "row_0";
    private static final String ROW_1 = "row_1";
    private static final String ROW_2 = "row_2";
    private static final String ROW_3 = "row_3";
    private static final String ROW_4 = "row_4";
    private static final String IS_FLAT_THEME = "isFlatTheme";
    private static final String BACKGROUND_TYPE = "backgroundType";

    private static final String PADDING_IN_BOTTOM_KEY = "paddingInBottomKey";

    private static final String IMAGE_LIGHT = "ImageLight";


    /**
     * Builds one Theme per element of the "colors" array, in file order. Only the JSONObject
     * constructor can throw the caught JSONException, because the opt accessors return defaults
     * instead of throwing. Malformed asset text therefore yields an empty list. Exceptions from
     * Color.parseColor or Float.parseFloat inside fetchThemFromJson are not caught here and reach
     * the caller.
     */
    public static ArrayList<Theme> getColorTheme(Context context) {
        ArrayList<Theme> themes = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(loadJSONFromAsset(context, COLOR_THEME));
            JSONObject themesObj = obj.optJSONArray(THEMES_NAME).optJSONObject(0);
            JSONArray themesArray = themesObj.optJSONArray(COLORS_THEME_NAME);
            for (int i = 0; i < themesArray.length(); i++) {
                JSONObject themeObj = themesArray.optJSONObject(i);
                Theme theme = fetchThemFromJson(themeObj, context);
                themes.add(theme);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return themes;
    }

    /**
     * Same path as getColorTheme, but it reads the gradient asset and its "gradient" array.
     */
    public static ArrayList<Theme> getGradientTheme(Context context) {
        ArrayList<Theme> themes = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(loadJSONFromAsset(context, GRADIENT_THEME));
            JSONObject themesObj = obj.optJSONArray(THEMES_NAME).optJSONObject(0);
            JSONArray themesArray = themesObj.optJSONArray(GRADIENT_THEME_NAME);
            for (int i = 0; i < themesArray.length(); i++) {
                JSONObject themeObj = themesArray.optJSONObject(i);
                Theme theme = fetchThemFromJson(themeObj, context);
                themes.add(theme);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return themes;
    }

    /**
     * Same path as getColorTheme, but it reads the image asset and its "image" array.
     */
    public static ArrayList<Theme> getImageTheme(Context context) {
        ArrayList<Theme> themes = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(loadJSONFromAsset(context, IMAGE_THEME));
            JSONObject themesObj = obj.optJSONArray(THEMES_NAME).optJSONObject(0);
            JSONArray themesArray = themesObj.optJSONArray(IMAGE_THEME_NAME);
            for (int i = 0; i < themesArray.length(); i++) {
                JSONObject themeObj = themesArray.optJSONObject(i);
                Theme theme = fetchThemFromJson(themeObj, context);
                themes.add(theme);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return themes;
    }


    /**
     * Returns the whole asset as one string, or null when opening or reading it throws
     * IOException.
     */
    public static String loadJSONFromAsset(Context context, int theme) {
        String json = null;
        try {
            InputStream is;
            // The chain tests only the first three selectors; every other value opens the
            // animation asset.
            if (theme == COLOR_THEME) {
                is = context.getAssets().open("themes_default_color.json");
            } else if (theme == GRADIENT_THEME) {
                is = context.getAssets().open("themes_default_gradient.json");
            } else if (theme == IMAGE_THEME) {
                is = context.getAssets().open("themes_default_image.json");
            } else {
                is = context.getAssets().open("themes_default_animation.json");
            }
            // The buffer is sized by available() and filled with a single read call, then the
            // bytes are decoded as UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Maps one theme object onto a new CustomThemeV2 with one setter per key. Missing numeric and
     * boolean keys fall back to 0 and false through optInt, optLong and optBoolean. Every colour
     * key except colorGradientCKey goes to Color.parseColor, which throws IllegalArgumentException
     * for a string it cannot parse. The padding and corner keys go through Float.parseFloat, which
     * throws NumberFormatException. Neither exception is caught in this method.
     */
    static Theme fetchThemFromJson(JSONObject themeObj, Context c) {
        Theme theme = new CustomThemeV2();
        theme.set_id(themeObj.optInt(ID));
        theme.setThemeName(themeObj.optString(NAME));
        // Color.parseColor returns a packed ARGB int. For example, "#FF0000" becomes 0xFFFF0000,
        // because the six-digit form gets full alpha.
        theme.setKeyColor(Color.parseColor(themeObj.optString(KEY_COLOR)));
        theme.setCustomKeyColor(Color.parseColor(themeObj.optString(CUSTOM_KEY_COLOR)));
        theme.setLetterKeyColor(Color.parseColor(themeObj.optString(LETTER_KEY_COLOR)));
        theme.setLetterCustomKeyColor(Color.parseColor(themeObj.optString(LETTER_CUSTOM_KEY_COLOR)));
        theme.setBackgroundColor(Color.parseColor(themeObj.optString(BACKGROUND_COLOR)));
        theme.setPressedKeyColor(Color.parseColor(themeObj.optString(PRESSED_KEY_COLOR)));
        theme.setSelectedKeyColor(Color.parseColor(themeObj.optString(SELECTED_KEY_COLOR)));
        theme.setBarColor(Color.parseColor(themeObj.optString(BAR_COLOR)));
        theme.setBarIconsColor(Color.parseColor(themeObj.optString(BAR_ICONS_COLOR)));
        theme.setBarHideButtonColor(Color.parseColor(themeObj.optString(BAR_HIDE_BUTTON_COLOR)));
        theme.setSelectedFont(themeObj.optString(SELECTED_FONT));
        theme.setSelectedFontIndex(themeObj.optInt(SELECTED_FONT_INDEX));
        theme.setTextSize(themeObj.optInt(TEXT_SIZE));
        theme.setKeyStrokeColor(Color.parseColor(themeObj.optString(KEY_STROKE_COLOR)));
        theme.setLetterStrokeColor(Color.parseColor(themeObj.optString(LETTER_STROKE_COLOR)));
        theme.setKeyStrokeSize(themeObj.optInt(KEY_STROKE_SIZE));
        theme.setLetterStrokeSize(themeObj.optInt(LETTER_STROKE_SIZE));
        theme.setKeyShadowColor(Color.parseColor(themeObj.optString(KEY_SHADOW_COLOR)));
        theme.setKeyShadowSize(themeObj.optInt(KEY_SHADOW_SIZE));
        theme.setLetterShadowColor(Color.parseColor(themeObj.optString(LETTER_SHADOW_COLOR)));
        theme.setLetterShadowRadius(themeObj.optInt(LETTER_SHADOW_RADIUS));
        // The key paddings keep the raw parsed float. Only the corner size below is passed through
        // Utility.dpToPx with the given context before it is stored.
        theme.setKeyXPadding(Float.parseFloat(themeObj.optString(KEY_X_PADDING)));
        theme.setKeyYPadding(Float.parseFloat(themeObj.optString(KEY_Y_PADDING)));
        theme.setKeyCornerSize(Utility.dpToPx(c, Float.parseFloat(themeObj.optString(KEY_CORNER_SIZE))));
        theme.setPopupCorner(themeObj.optInt(POPUP_CORNER));
        theme.setRow_0(themeObj.optLong(ROW_0));
        theme.setRow_1(themeObj.optLong(ROW_1));
        theme.setRow_2(themeObj.optLong(ROW_2));
        theme.setRow_3(themeObj.optLong(ROW_3));
        theme.setRow_4(themeObj.optLong(ROW_4));
        theme.setFlatTheme(themeObj.optBoolean(IS_FLAT_THEME));
        theme.setBackgroundType(themeObj.optInt(BACKGROUND_TYPE));
        theme.setPaddingInBottomKey(themeObj.optInt(PADDING_IN_BOTTOM_KEY));
        theme.setColor3Enable(themeObj.optBoolean(IS_COLOR_3_ENABLE));
        // The same gradient flags are read again below to decide whether the custom-key gradient
        // colour is parsed at all.
        theme.setKeyGradient(themeObj.optBoolean(Is_GRADIENT_KEY_ENABLE));
        theme.setCustomKeyGradient(themeObj.optBoolean(IS_GRADIENT_C_KEY_ENABLE));
        theme.setEnterKeyGradient(themeObj.optBoolean(IS_GRADIENT_E_KEY_ENABLE));
        theme.setColorGradientKey(Color.parseColor(themeObj.optString(GRADIENT_KEY_COLOR)));
        // colorGradientCKey is read only when isGradientKeyEnable or isGradientCKeyEnable is true.
        // Otherwise the setter is skipped, the key may be absent without throwing, and the field
        // keeps the value CustomThemeV2 starts with.
        if (themeObj.optBoolean(Is_GRADIENT_KEY_ENABLE) || themeObj.optBoolean(IS_GRADIENT_C_KEY_ENABLE)) {
            theme.setColorGradientCustomKey(Color.parseColor(themeObj.optString(GRADIENT_C_KEY_COLOR)));
        }
        theme.setColorGradientEnterKey(Color.parseColor(themeObj.optString(GRADIENT_E_KEY_COLOR)));
        // Gradient angles are plain ints and become 0 when the key is absent.
        theme.setAngleGradientKey(themeObj.optInt(GRADIENT_KEY_ANGLE));
        theme.setAngleGradientCustomKey(themeObj.optInt(GRADIENT_C_KEY_ANGLE));
        theme.setAngleGradientEnterKey(themeObj.optInt(GRADIENT_E_KEY_ANGLE));
        theme.setPopupColor(Color.parseColor(themeObj.optString(POPUP_COLOR)));
        theme.setSpaceColor(Color.parseColor(themeObj.optString(SPACE_COLOR)));
        theme.setEnterColor(Color.parseColor(themeObj.optString(ENTER_COLOR)));
        theme.setColor1(Color.parseColor(themeObj.optString(COLOR_1)));
        theme.setColor2(Color.parseColor(themeObj.optString(COLOR_2)));
        theme.setColor3(Color.parseColor(themeObj.optString(COLOR_3)));
        // The background path is stored as the raw string, with no check on its content.
        theme.setBackgroundPath(themeObj.optString(BACKGROUND_PATH));
        // The int stored under "ImageLight" overwrites the barHideButtonColor set earlier from
        // "barHideButtonColor"; when that key is absent the earlier colour stays.
        theme.setBarHideButtonColor(themeObj.optInt(IMAGE_LIGHT, theme.getBarHideButtonColor()));
        theme.setEnterIconColor(Color.parseColor(themeObj.optString(ENTER_COLOR_ICON)));

        return theme;
    }

}
