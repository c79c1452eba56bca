/*
 * Holds one keyboard theme as a set of public, mutable fields: colors, font, text size, strokes,
 * shadows, paddings, row values, and background and gradient settings. Callers may read and write
 * these fields directly or through the getter and setter pairs. Most accessors pass a field
 * straight through, but getKeyColor, getBackgroundColor, getBarColor and getSpaceColor derive
 * their result from other fields while isFlatTheme is true. A theme is built either from an id
 * alone or as a field-by-field copy of another theme. An existing instance can be overwritten in
 * place with loadTheme, which reports most values to the printThemeValue hook. Subclasses must
 * supply setActiveTheme, and toString renders the stored fields as a multi-line dump.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.theme;

import android.graphics.drawable.Drawable;

import com.obbevel.keyboard.aosp.ime.mohammed.util.Utility;

/**
 * Basic theme needed to keep tracking of the settable keyboard elements
 * as color,fonts *.
 */

public abstract class Theme {
    private final String TAG_THEME_DEBUG = "THEME_DEBUG";

    /**
     * Five distinct integer codes, 0 through 4. Nothing in this class compares backgroundType or
     * any other field against them, so their meaning is settled by the code that reads them.
     */
    public static final int BG_TYPE_SOLD_COLOR = 0;
    public static final int BG_TYPE_GRADIENT_COLOR = 1;
    public static final int BG_TYPE_IMAGE = 2;
    public static final int BG_TYPE_ANIMATE = 3;
    public static final int THEME_CUSTOM = 4;
    /**
     * Static, so one Drawable is shared by every Theme instance. Neither the copy constructor nor
     * loadTheme touches it, so copying or loading a theme leaves this image as it was.
     */
    public static Drawable imgBackground;

    /**
     * Identifier set by the Theme(int) constructor and overwritten by both copy paths, so after
     * loadTheme this object carries the source theme's id.
     */
    public int _id;
    public String themeName;
    /**
     * Stored key color. It is read raw by getBackgroundColor in flat mode, but getKeyColor returns
     * an adjusted value instead of this field when isFlatTheme is set.
     */
    public int keyColor;
    public int customKeyColor;
    public int letterKeyColor;
    public int letterCustomKeyColor;
    /**
     * Stored background color. In flat mode, getBarColor and getSpaceColor derive their results
     * from this raw field, even though getBackgroundColor then returns keyColor instead.
     */
    public int backgroundColor;
    public int pressedKeyColor;
    public int selectedKeyColor;
    public int barColor;
    public int barIconsColor;
    public int barHideButtonColor;
    public String selectedFont;
    public int selectedFontIndex;
    /**
     * Starts at 20 for a theme made with Theme(int), while every other numeric field starts at
     * Java's default of 0, booleans at false, and strings at null. The copy constructor and
     * loadTheme overwrite it with the source's value.
     */
    public int textSize = 20;
    public int keyStrokeColor;
    public int letterStrokeColor;
    public int keyStrokeSize;
    public int letterStrokeSize;
    public int keyShadowColor;
    public int keyShadowSize;
    public int letterShadowRadius;
    public int letterShadowColor;
    public float keyXPadding;
    public float keyYPadding;
    public float keyCornerSize;
    /**
     * Switch read at call time by four getters. Setting it does not change any stored color; it
     * only changes what those getters return, so clearing it again restores the stored values.
     */
    public boolean isFlatTheme;
    /**
     * Plain int copied and printed as-is; nothing here checks it against the BG_TYPE constants.
     */
    public int backgroundType;
    /**
     * Kept as a String reference; both copy paths share the same String object with the source,
     * which is fine because Java strings are immutable.
     */
    public String backgroundPath;
    public boolean isColor3Enable;
    /**
     * Three independent flags with matching color and angle fields below. The accessors here store
     * and return them unchanged; loadTheme copies them without calling printThemeValue.
     */
    public boolean isKeyGradient;
    public boolean isCustomKeyGradient;
    public boolean isEnterKeyGradient;
    public int color1;
    public int color2;
    public int color3;
    public int colorGradientKey;
    public int colorGradientCustomKey;
    public int colorGradientEnterKey;
    /**
     * Angles are ints. toString writes them through Integer.toHexString like the colors, so an
     * angle of 90 appears there as 5a and 270 as 10e.
     */
    public int angleGradientKey;
    public int angleGradientCustomKey;
    public int angleGradientEnterKey;
    public int enterColor;
    public int enterIconColor;
    public int spaceColor;
    public int popupColor;
    public int popupCorner;
    public boolean isDefaultType;
    /**
     * Five float values that are only stored, copied, printed and returned in this class, with no
     * derivation or range check.
     */
    public float row_0;
    public float row_1;
    public float row_2;
    public float row_3;
    public float row_4;
    /**
     * Copied by both the copy constructor and loadTheme. In loadTheme it is the last assignment
     * and has no printThemeValue call.
     */
    public float paddingInBottomKey;

    /**
     * The gradient accessors read and write the fields directly, with no flat-mode substitution,
     * so a flat theme still reports its stored gradient colors and angles.
     */
    public int getAngleGradientKey() {
        return angleGradientKey;
    }

    public void setAngleGradientKey(int angleGradientKey) {
        this.angleGradientKey = angleGradientKey;
    }

    public int getAngleGradientCustomKey() {
        return angleGradientCustomKey;
    }

    public void setAngleGradientCustomKey(int angleGradientCustomKey) {
        this.angleGradientCustomKey = angleGradientCustomKey;
    }

    public int getAngleGradientEnterKey() {
        return angleGradientEnterKey;
    }

    public void setAngleGradientEnterKey(int angleGradientEnterKey) {
        this.angleGradientEnterKey = angleGradientEnterKey;
    }


    /**
     * Method and field share the name isKeyGradient; Java keeps methods and fields in separate
     * namespaces, so the method returns the field without recursion.
     */
    public boolean isKeyGradient() {
        return isKeyGradient;
    }

    public void setKeyGradient(boolean keyGradient) {
        isKeyGradient = keyGradient;
    }

    public boolean isCustomKeyGradient() {
        return isCustomKeyGradient;
    }

    public void setCustomKeyGradient(boolean customKeyGradient) {
        isCustomKeyGradient = customKeyGradient;
    }

    public boolean isEnterKeyGradient() {
        return isEnterKeyGradient;
    }

    public void setEnterKeyGradient(boolean enterKeyGradient) {
        isEnterKeyGradient = enterKeyGradient;
    }

    public int getColorGradientKey() {
        return colorGradientKey;
    }

    public void setColorGradientKey(int colorGradientKey) {
        this.colorGradientKey = colorGradientKey;
    }

    public int getColorGradientCustomKey() {
        return colorGradientCustomKey;
    }

    public void setColorGradientCustomKey(int colorGradientCustomKey) {
        this.colorGradientCustomKey = colorGradientCustomKey;
    }

    public int getColorGradientEnterKey() {
        return colorGradientEnterKey;
    }

    public void setColorGradientEnterKey(int colorGradientEnterKey) {
        this.colorGradientEnterKey = colorGradientEnterKey;
    }

    /**
     * Plain flag; unlike isFlatTheme, no getter in this class changes its result based on it.
     */
    public boolean isDefaultType() {
        return isDefaultType;
    }

    public void setDefaultType(boolean defaultType) {
        isDefaultType = defaultType;
    }

    public int getEnterIconColor() {
        return enterIconColor;
    }

    public void setEnterIconColor(int enterIconColor) {
        this.enterIconColor = enterIconColor;
    }

    /**
     * Float accessor pair for paddingInBottomKey, which toString prints among the layout values.
     */
    public float getPaddingInBottomKey() {
        return paddingInBottomKey;
    }

    public void setPaddingInBottomKey(float paddingInBottomKey) {
        this.paddingInBottomKey = paddingInBottomKey;
    }

    /**
     * Padding values are floats and are returned unchanged in every mode, including flat mode.
     */
    public float getKeyXPadding() {
        return keyXPadding;
    }

    public void setKeyXPadding(float keyXPadding) {
        this.keyXPadding = keyXPadding;
    }

    public float getKeyYPadding() {
        return keyYPadding;
    }

    public void setKeyYPadding(float keyYPadding) {
        this.keyYPadding = keyYPadding;
    }

    /**
     * Abstract method to set the active theme
     */
    public abstract void setActiveTheme(Theme mTheme);

    /**
     * Hook for printing a theme value; does nothing here.
     */
    public void printThemeValue(String name, String value) {
    }

    /**
     * Field-by-field copy of another theme; copyFrom must be non-null, since the first field read
     * would throw a NullPointerException. Unlike loadTheme, it makes no printThemeValue calls. The
     * static imgBackground is left untouched.
     */
    public Theme(Theme copyFrom) {
        this._id = copyFrom._id;
        this.themeName = copyFrom.themeName;
        this.keyColor = copyFrom.keyColor;
        this.letterKeyColor = copyFrom.letterKeyColor;
        this.customKeyColor = copyFrom.customKeyColor;
        this.letterCustomKeyColor = copyFrom.letterCustomKeyColor;
        this.backgroundColor = copyFrom.backgroundColor;
        this.pressedKeyColor = copyFrom.pressedKeyColor;
        this.selectedKeyColor = copyFrom.selectedKeyColor;
        this.barColor = copyFrom.barColor;
        this.barIconsColor = copyFrom.barIconsColor;
        this.barHideButtonColor = copyFrom.barHideButtonColor;
        // selectedFont, themeName and backgroundPath are copied as references, so both themes
        // point at the same String objects.
        this.selectedFont = copyFrom.selectedFont;
        this.selectedFontIndex = copyFrom.selectedFontIndex;
        // Replaces the default of 20 from the field initializer, so a source theme with textSize 0
        // produces a copy with 0.
        this.textSize = copyFrom.textSize;
        this.keyStrokeColor = copyFrom.keyStrokeColor;
        this.letterStrokeColor = copyFrom.letterStrokeColor;
        this.keyStrokeSize = copyFrom.keyStrokeSize;
        this.letterStrokeSize = copyFrom.letterStrokeSize;
        this.letterShadowColor = copyFrom.letterShadowColor;
        this.letterShadowRadius = copyFrom.letterShadowRadius;
        this.keyShadowColor = copyFrom.keyShadowColor;
        this.keyShadowSize = copyFrom.keyShadowSize;
        this.keyXPadding = copyFrom.keyXPadding;
        this.keyYPadding = copyFrom.keyYPadding;
        this.keyCornerSize = copyFrom.keyCornerSize;
        this.row_0 = copyFrom.row_0;
        this.row_1 = copyFrom.row_1;
        this.row_2 = copyFrom.row_2;
        this.row_3 = copyFrom.row_3;
        this.row_4 = copyFrom.row_4;
        // Copying isFlatTheme means the copy's derived getters behave exactly like the source's,
        // because they compute from the same copied raw fields.
        this.isFlatTheme = copyFrom.isFlatTheme;
        this.backgroundType = copyFrom.backgroundType;
        this.backgroundPath = copyFrom.backgroundPath;
        this.color1 = copyFrom.color1;
        this.color2 = copyFrom.color2;
        this.color3 = copyFrom.color3;
        this.isColor3Enable = copyFrom.isColor3Enable;
        this.isKeyGradient = copyFrom.isKeyGradient;
        this.isCustomKeyGradient = copyFrom.isCustomKeyGradient;
        this.isEnterKeyGradient = copyFrom.isEnterKeyGradient;
        this.colorGradientKey = copyFrom.colorGradientKey;
        this.colorGradientCustomKey = copyFrom.colorGradientCustomKey;
        this.colorGradientEnterKey = copyFrom.colorGradientEnterKey;
        this.angleGradientKey = copyFrom.angleGradientKey;
        this.angleGradientCustomKey = copyFrom.angleGradientCustomKey;
        this.angleGradientEnterKey = copyFrom.angleGradientEnterKey;
        this.enterColor = copyFrom.enterColor;
        this.enterIconColor = copyFrom.enterIconColor;
        this.spaceColor = copyFrom.spaceColor;
        this.popupColor = copyFrom.popupColor;
        this.popupCorner = copyFrom.popupCorner;
        this.paddingInBottomKey = copyFrom.paddingInBottomKey;
        this.isDefaultType = copyFrom.isDefaultType;

    }

    /**
     * Sets only the id; every other field keeps its initializer or Java default, so getKeyColor
     * returns 0 and textSize is 20 until values are set or loaded.
     */
    public Theme(int _id) {
        this._id = _id;
    }

    /**
     * Copies all values of the given theme into this theme
     */
    public void loadTheme(Theme mTheme) {
        // Each step assigns a field, then passes its name and the source's value, turned into a
        // string by concatenation with "", to the printThemeValue hook. The hook is empty here, so
        // the output depends on any subclass override. mTheme must be non-null.
        this._id = mTheme._id;
        // Concatenation with "" turns a null reference into the text "null", so a theme without a
        // name reports themeName as "null" rather than throwing.
        printThemeValue("id", "" + mTheme._id);
        this.themeName = mTheme.themeName;
        printThemeValue("themeName", "" + mTheme.themeName);
        this.keyColor = mTheme.keyColor;
        printThemeValue("keyColor", "" + mTheme.keyColor);
        this.customKeyColor = mTheme.customKeyColor;
        printThemeValue("customKeyColor", "" + mTheme.customKeyColor);
        this.letterKeyColor = mTheme.letterKeyColor;
        printThemeValue("letterKeyColor", "" + mTheme.letterKeyColor);
        this.letterCustomKeyColor = mTheme.letterCustomKeyColor;
        printThemeValue("letterCustomKeyColor", "" + mTheme.letterCustomKeyColor);
        this.backgroundColor = mTheme.backgroundColor;
        printThemeValue("backgroundColor", "" + mTheme.backgroundColor);
        this.pressedKeyColor = mTheme.pressedKeyColor;
        printThemeValue("pressedKeyColor", "" + mTheme.pressedKeyColor);
        this.selectedKeyColor = mTheme.selectedKeyColor;
        printThemeValue("selectedKeyColor", "" + mTheme.selectedKeyColor);
        this.barColor = mTheme.barColor;
        printThemeValue("barColor", "" + mTheme.barColor);
        this.barIconsColor = mTheme.barIconsColor;
        printThemeValue("barIconsColor", "" + mTheme.barIconsColor);
        this.barHideButtonColor = mTheme.barHideButtonColor;
        printThemeValue("barHideButtonColor", "" + mTheme.barHideButtonColor);
        // selectedFont may be null; the print call still receives "null" as text, as with
        // themeName.
        this.selectedFont = mTheme.selectedFont;
        printThemeValue("selectedFont", "" + mTheme.selectedFont);
        this.selectedFontIndex = mTheme.selectedFontIndex;
        printThemeValue("selectedFontIndex", "" + mTheme.selectedFontIndex);
        this.textSize = mTheme.textSize;
        printThemeValue("textSize", "" + mTheme.textSize);
        this.keyStrokeColor = mTheme.keyStrokeColor;
        printThemeValue("keyStrokeColor", "" + mTheme.keyStrokeColor);
        this.letterStrokeColor = mTheme.letterStrokeColor;
        printThemeValue("letterStrokeColor", "" + mTheme.letterStrokeColor);
        this.keyStrokeSize = mTheme.keyStrokeSize;
        printThemeValue("keyStrokeSize", "" + mTheme.keyStrokeSize);
        this.letterStrokeSize = mTheme.letterStrokeSize;
        printThemeValue("letterStrokeSize", "" + mTheme.letterStrokeSize);
        this.letterShadowColor = mTheme.letterShadowColor;
        printThemeValue("letterShadowColor", "" + mTheme.letterShadowColor);
        this.letterShadowRadius = mTheme.letterShadowRadius;
        printThemeValue("letterShadowRadius", "" + mTheme.letterShadowRadius);
        this.keyShadowColor = mTheme.keyShadowColor;
        printThemeValue("keyShadowColor", "" + mTheme.keyShadowColor);
        this.keyShadowSize = mTheme.keyShadowSize;
        printThemeValue("keyShadowSize", "" + mTheme.keyShadowSize);
        // Float fields print in Java's float notation, so a keyXPadding of 4 is reported as "4.0".
        this.keyXPadding = mTheme.keyXPadding;
        printThemeValue("keyXPadding", "" + mTheme.keyXPadding);
        this.keyYPadding = mTheme.keyYPadding;
        printThemeValue("keyYPadding", "" + mTheme.keyYPadding);
        this.keyCornerSize = mTheme.keyCornerSize;
        printThemeValue("keyCornerSize", "" + mTheme.keyCornerSize);
        this.row_0 = mTheme.row_0;
        printThemeValue("row_0", "" + mTheme.row_0);
        this.row_1 = mTheme.row_1;
        printThemeValue("row_1", "" + mTheme.row_1);
        this.row_2 = mTheme.row_2;
        printThemeValue("row_2", "" + mTheme.row_2);
        this.row_3 = mTheme.row_3;
        printThemeValue("row_3", "" + mTheme.row_3);
        this.row_4 = mTheme.row_4;
        printThemeValue("row_4", "" + mTheme.row_4);
        // Once this copy happens, the flat-mode getters on this object follow the source's
        // setting, using the raw colors copied above.
        this.isFlatTheme = mTheme.isFlatTheme;
        printThemeValue("isFlatTheme", "" + mTheme.isFlatTheme);
        this.backgroundType = mTheme.backgroundType;
        printThemeValue("backgroundType", "" + mTheme.backgroundType);
        this.backgroundPath = mTheme.backgroundPath;
        printThemeValue("backgroundPath", "" + mTheme.backgroundPath);
        this.color1 = mTheme.color1;
        printThemeValue("color1", "" + mTheme.color1);
        this.color2 = mTheme.color2;
        printThemeValue("color2", "" + mTheme.color2);
        this.color3 = mTheme.color3;
        printThemeValue("color3", "" + mTheme.color3);
        // isColor3Enable and the nine gradient fields that follow are copied without print calls,
        // so an overriding printThemeValue never sees them.
        this.isColor3Enable = mTheme.isColor3Enable;
        this.isKeyGradient = mTheme.isKeyGradient;
        this.isCustomKeyGradient = mTheme.isCustomKeyGradient;
        this.isEnterKeyGradient = mTheme.isEnterKeyGradient;
        this.colorGradientKey = mTheme.colorGradientKey;
        this.colorGradientCustomKey = mTheme.colorGradientCustomKey;
        this.colorGradientEnterKey = mTheme.colorGradientEnterKey;
        this.angleGradientKey = mTheme.angleGradientKey;
        this.angleGradientCustomKey = mTheme.angleGradientCustomKey;
        this.angleGradientEnterKey = mTheme.angleGradientEnterKey;
        this.enterColor = mTheme.enterColor;
        printThemeValue("enterColor", "" + mTheme.enterColor);
        this.enterIconColor = mTheme.enterIconColor;
        printThemeValue("enterIconColor", "" + mTheme.enterIconColor);
        this.spaceColor = mTheme.spaceColor;
        printThemeValue("spaceColor", "" + mTheme.spaceColor);
        this.popupColor = mTheme.popupColor;
        printThemeValue("popupColor", "" + mTheme.popupColor);
        this.popupCorner = mTheme.popupCorner;
        printThemeValue("popupCorner", "" + mTheme.popupCorner);
        // Last value reported to the hook; the bottom-key padding that follows is copied silently.
        this.isDefaultType = mTheme.isDefaultType;
        printThemeValue("isDefaultType", "" + mTheme.isDefaultType);
        this.paddingInBottomKey = mTheme.paddingInBottomKey;
    }
    /**
     * Setters and getters method for all
     * passed values to the theme
     */
    public int get_id() {
        // Accessor for the id used by the constructors and copied by loadTheme.
        return _id;
    }

    public void set_id(int id) {
        this._id = id;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    /**
     * In flat mode this returns Utility.adjustAlpha(keyColor, 0) instead of the stored field;
     * keyColor itself is not modified, so toString and direct field reads still show the stored
     * value.
     */
    public int getKeyColor() {
        if (isFlatTheme)
            return Utility.adjustAlpha(keyColor, 0);
        return keyColor;
    }

    public void setKeyColor(int keyColor) {
        this.keyColor = keyColor;
    }

    public int getCustomKeyColor() {
        return customKeyColor;
    }

    public void setCustomKeyColor(int customKeyColor) {
        this.customKeyColor = customKeyColor;
    }

    public int getLetterKeyColor() {
        return letterKeyColor;
    }

    public void setLetterKeyColor(int letterKeyColor) {
        this.letterKeyColor = letterKeyColor;
    }

    public int getLetterCustomKeyColor() {
        return letterCustomKeyColor;
    }

    public void setLetterCustomKeyColor(int letterCustomKeyColor) {
        this.letterCustomKeyColor = letterCustomKeyColor;
    }

    public int getPressedKeyColor() {
        return pressedKeyColor;
    }

    public void setPressedKeyColor(int pressedKeyColor) {
        this.pressedKeyColor = pressedKeyColor;
    }

    public int getSelectedKeyColor() {
        return selectedKeyColor;
    }

    public void setSelectedKeyColor(int selectedKeyColor) {
        this.selectedKeyColor = selectedKeyColor;
    }

    /**
     * In flat mode the background takes the stored keyColor raw, not the adjusted result of
     * getKeyColor. For example, with keyColor 0xFF112233 and backgroundColor 0xFF445566, this
     * returns 0xFF112233.
     */
    public int getBackgroundColor() {
        if (isFlatTheme)
            return keyColor;
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * In flat mode the bar color comes from Utility.adjustAlpha applied to the stored
     * backgroundColor with 50. Continuing the example above, it starts from 0xFF445566, not from
     * the 0xFF112233 that getBackgroundColor returns.
     */
    public int getBarColor() {
        if (isFlatTheme)
            return Utility.adjustAlpha(backgroundColor, 50);
        return barColor;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    public int getBarIconsColor() {
        return barIconsColor;
    }

    public void setBarIconsColor(int barIconsColor) {
        this.barIconsColor = barIconsColor;
    }

    public int getBarHideButtonColor() {
        return barHideButtonColor;
    }

    public void setBarHideButtonColor(int barHideButtonColor) {
        this.barHideButtonColor = barHideButtonColor;
    }

    public String getSelectedFont() {
        return selectedFont;
    }

    public void setSelectedFont(String selectedFont) {
        this.selectedFont = selectedFont;
    }

    public int getSelectedFontIndex() {
        return selectedFontIndex;
    }

    public void setSelectedFontIndex(int selectedFontIndex) {
        this.selectedFontIndex = selectedFontIndex;
    }

    /**
     * Returns the stored size. It is 20 unless a caller or a copy path has set another value; no
     * scaling or bounds are applied here.
     */
    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getKeyStrokeColor() {
        return keyStrokeColor;
    }

    public void setKeyStrokeColor(int keyStrokeColor) {
        this.keyStrokeColor = keyStrokeColor;
    }

    public int getLetterStrokeColor() {
        return letterStrokeColor;
    }

    public void setLetterStrokeColor(int letterStrokeColor) {
        this.letterStrokeColor = letterStrokeColor;
    }

    public int getKeyStrokeSize() {
        return keyStrokeSize;
    }

    public void setKeyStrokeSize(int keyStrokeSize) {
        this.keyStrokeSize = keyStrokeSize;
    }

    public int getLetterStrokeSize() {
        return letterStrokeSize;
    }

    public void setLetterStrokeSize(int letterStrokeSize) {
        this.letterStrokeSize = letterStrokeSize;
    }

    public int getLetterShadowColor() {
        return letterShadowColor;
    }

    public void setLetterShadowColor(int letterShadowColor) {
        this.letterShadowColor = letterShadowColor;
    }

    public int getLetterShadowRadius() {
        return letterShadowRadius;
    }

    public void setLetterShadowRadius(int letterShadowRadius) {
        this.letterShadowRadius = letterShadowRadius;
    }

    public int getKeyShadowColor() {
        return keyShadowColor;
    }

    public void setKeyShadowColor(int keyShadowColor) {
        this.keyShadowColor = keyShadowColor;
    }

    public int getKeyShadowSize() {
        return keyShadowSize;
    }

    public void setKeyShadowSize(int keyShadowSize) {
        this.keyShadowSize = keyShadowSize;
    }

    /**
     * Corner size is a float, while popupCorner is an int; both are returned unchanged.
     */
    public float getKeyCornerSize() {
        return keyCornerSize;
    }

    public void setKeyCornerSize(float keyCornerSize) {
        this.keyCornerSize = keyCornerSize;
    }

    /**
     * The row accessors pass the floats through unchanged, as noted for the row fields.
     */
    public float getRow_0() {
        return row_0;
    }

    public void setRow_0(float row_0) {
        this.row_0 = row_0;
    }

    public float getRow_1() {
        return row_1;
    }

    public void setRow_1(float row_1) {
        this.row_1 = row_1;
    }

    public float getRow_2() {
        return row_2;
    }

    public void setRow_2(float row_2) {
        this.row_2 = row_2;
    }

    public float getRow_3() {
        return row_3;
    }

    public void setRow_3(float row_3) {
        this.row_3 = row_3;
    }

    public float getRow_4() {
        return row_4;
    }

    public void setRow_4(float row_4) {
        this.row_4 = row_4;
    }

    /**
     * Read by getKeyColor, getBackgroundColor, getBarColor and getSpaceColor each time they are
     * called, so toggling it takes effect on the next read without recomputing anything.
     */
    public boolean isFlatTheme() {
        return isFlatTheme;
    }

    /**
     * Only flips the flag; the stored colors stay unchanged, so turning flat mode off returns the
     * getters to the stored values.
     */
    public void setFlatTheme(boolean flatTheme) {
        isFlatTheme = flatTheme;
    }

    /**
     * Returns the raw code, with no mapping to the BG_TYPE constants.
     */
    public int getBackgroundType() {
        return backgroundType;
    }

    public void setBackgroundType(int backgroundType) {
        this.backgroundType = backgroundType;
    }

    public int getColor1() {
        return color1;
    }

    public void setColor1(int color1) {
        this.color1 = color1;
    }

    public int getColor2() {
        return color2;
    }

    public void setColor2(int color2) {
        this.color2 = color2;
    }

    public int getColor3() {
        return color3;
    }

    public void setColor3(int color3) {
        this.color3 = color3;
    }

    /**
     * Plain flag accessor. Whether color3 is used when this is false is up to the calling code,
     * since nothing here checks it.
     */
    public boolean isColor3Enable() {
        return isColor3Enable;
    }

    public void setColor3Enable(boolean color3Enable) {
        isColor3Enable = color3Enable;
    }

    /**
     * May be null for a theme made with Theme(int), because no default is assigned.
     */
    public String getBackgroundPath() {
        return backgroundPath;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    public int getEnterColor() {
        return enterColor;
    }

    public void setEnterColor(int enterColor) {
        this.enterColor = enterColor;
    }

    /**
     * In flat mode the space key color comes from Utility.adjustAlpha applied to the stored
     * backgroundColor with 60. The stored spaceColor is ignored until isFlatTheme is cleared.
     */
    public int getSpaceColor() {
        if (isFlatTheme)
            return Utility.adjustAlpha(backgroundColor, 60);
        return spaceColor;
    }

    public void setSpaceColor(int spaceColor) {
        this.spaceColor = spaceColor;
    }

    /**
     * Popup color is returned unchanged in every mode.
     */
    public int getPopupColor() {
        return popupColor;
    }

    public void setPopupColor(int popupColor) {
        this.popupColor = popupColor;
    }

    public int getPopupCorner() {
        return popupCorner;
    }

    public void setPopupCorner(int popupCorner) {
        this.popupCorner = popupCorner;
    }

    /**
     * this is used to print all theme parameters
     */
    @Override
    public String toString() {
        // Builds the dump from the raw fields, not from the getters, so a flat theme shows its
        // stored key, background, bar and space colors rather than the values the getters return.
        String ThemeString = "";
        ThemeString += "\nname    : " ;
        ThemeString += "" + themeName;
        ThemeString += "\nid      : " ;
        ThemeString += "" + _id;
        ThemeString += "\nkeyColor: " ;
        // Integer.toHexString prints the int's two's-complement bits without a sign or leading
        // zeros. For example, -16777216 prints as ff000000, and a color of 255 prints as ff.
        ThemeString += "" + Integer.toHexString(keyColor);
        ThemeString += "\ncustomKeyColor: " ;
        ThemeString += "" + Integer.toHexString(customKeyColor);
        ThemeString += "\nletterKeyColor: " ;
        ThemeString += "" + Integer.toHexString(letterKeyColor);
        ThemeString += "\nletterCustomKeyColor: " ;
        ThemeString += "" + Integer.toHexString(letterCustomKeyColor);
        ThemeString += "\nbackgroundColor: " ;
        ThemeString += "" + Integer.toHexString(backgroundColor);
        ThemeString += "\npressedKeyColor: " ;
        ThemeString += "" + Integer.toHexString(pressedKeyColor);
        ThemeString += "\nselectedKeyColor: " ;
        ThemeString += "" + Integer.toHexString(selectedKeyColor);
        ThemeString += "\nbarColor: " ;
        ThemeString += "" + Integer.toHexString(barColor);
        ThemeString += "\nbarIconsColor: " ;
        ThemeString += "" + Integer.toHexString(barIconsColor);
        ThemeString += "\nbarHideButtonColor: " ;
        ThemeString += "" + Integer.toHexString(barHideButtonColor);
        ThemeString += "\nselectedFont: " ;
        ThemeString += "" + selectedFont;
        ThemeString += "\nselectedFontIndex: " ;
        ThemeString += "" + selectedFontIndex;
        ThemeString += "\ntextSize: " ;
        ThemeString += "" + textSize;
        ThemeString += "\nkeyStrokeColor: " ;
        ThemeString += "" + Integer.toHexString(keyStrokeColor);
        ThemeString += "\nletterStrokeColor: " ;
        ThemeString += "" + Integer.toHexString(letterStrokeColor);
        ThemeString += "\nkeyStrokeSize: " ;
        ThemeString += "" + keyStrokeSize;
        ThemeString += "\nletterStrokeSize: " ;
        ThemeString += "" + letterStrokeSize;
        ThemeString += "\nkeyShadowColor: " ;
        ThemeString += "" + Integer.toHexString(keyShadowColor);
        ThemeString += "\nkeyShadowSize: " ;
        ThemeString += "" + keyShadowSize;
        ThemeString += "\nletterShadowColor: " ;
        ThemeString += "" + Integer.toHexString(letterShadowColor);
        ThemeString += "\nletterShadowRadius: " ;
        ThemeString += "" + letterShadowRadius;
        ThemeString += "\nkeyXPadding: " ;
        ThemeString += "" + keyXPadding;
        ThemeString += "\nkeyYPadding: " ;
        ThemeString += "" + keyYPadding;
        ThemeString += "\nkeyCornerSize: " ;
        ThemeString += "" + keyCornerSize;
        ThemeString += "\npopupCorner: " ;
        ThemeString += "" + popupCorner;
        ThemeString += "\nisFlatTheme: " ;
        // Booleans are appended as true or false; the float paddings that follow print in Java's
        // float notation.
        ThemeString += "" + isFlatTheme;
        ThemeString += "\nbackgroundType: " ;
        ThemeString += "" + backgroundType;
        ThemeString += "\npaddingInBottomKey: " ;
        ThemeString += "" + paddingInBottomKey;
        ThemeString += "\nisColor3Enable: " ;
        ThemeString += "" + isColor3Enable;
        ThemeString += "\nisKeyGradient: " ;
        ThemeString += "" + isKeyGradient;
        ThemeString += "\nisCustomKeyGradient: " ;
        ThemeString += "" + isCustomKeyGradient;
        ThemeString += "\nisEnterKeyGradient: " ;
        ThemeString += "" + isEnterKeyGradient;
        ThemeString += "\ncolorGradientKey: " ;
        ThemeString += "" + Integer.toHexString(colorGradientKey);
        ThemeString += "\ncolorGradientCustomKey: " ;
        ThemeString += "" + Integer.toHexString(colorGradientCustomKey);
        ThemeString += "\ncolorGradientEnterKey: " ;
        ThemeString += "" + Integer.toHexString(colorGradientEnterKey);
        ThemeString += "\nangleGradientKey: " ;
        ThemeString += "" + Integer.toHexString(angleGradientKey);
        ThemeString += "\nangleGradientCustomKey: " ;
        ThemeString += "" + Integer.toHexString(angleGradientCustomKey);
        ThemeString += "\nangleGradientEnterKey: " ;
        ThemeString += "" + Integer.toHexString(angleGradientEnterKey);
        ThemeString += "\npopupColor: " ;
        ThemeString += "" + Integer.toHexString(popupColor);
        ThemeString += "\nspaceColor: " ;
        ThemeString += "" + Integer.toHexString(spaceColor);
        ThemeString += "\nenterColor: " ;
        ThemeString += "" + Integer.toHexString(enterColor);
        ThemeString += "\nenterColorIcon: " ;
        ThemeString += "" + Integer.toHexString(enterIconColor);
        ThemeString += "\ncolor1: " ;
        ThemeString += "" + Integer.toHexString(color1);
        ThemeString += "\ncolor2: " ;
        ThemeString += "" + Integer.toHexString(color2);
        ThemeString += "\ncolor3: " ;
        ThemeString += "" + Integer.toHexString(color3);
        // A null path is appended as the text "null".
        ThemeString += "\nbackgroundPath: " ;
        ThemeString += "" + backgroundPath;
        ThemeString += "\nImageLight: " ;
        ThemeString += "" + barHideButtonColor;

        // The result starts with a newline, so each "label: value" pair sits on its own line.
        return ThemeString;
    }
}
