package com.obbevel.keyboard.aosp.ime.keyboard;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.obbevel.keyboard.aosp.ime.keyboard.internal.KeyDrawParams;
import com.obbevel.keyboard.aosp.ime.keyboard.internal.KeyVisualAttributes;
import com.obbevel.keyboard.aosp.ime.keyboard.internal.KeyboardIconsSet;
import com.obbevel.keyboard.aosp.ime.latin.common.Constants;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.ActiveTheme;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * One key of a {@link Keyboard}. getX/getY/getWidth/getHeight are the key's touch area, px from
 * the keyboard's top-left, including its share of the gaps; getDrawX/getDrawWidth are the visible
 * part of it. Keys compare by identity.
 */
public class Key {
    /** keyLabelFlags values (attrs.xml). */
    public static final int LABEL_FLAGS_ALIGN_HINT_LABEL_TO_BOTTOM = 0x02;
    public static final int LABEL_FLAGS_ALIGN_ICON_TO_BOTTOM = 0x04;
    public static final int LABEL_FLAGS_ALIGN_LABEL_OFF_CENTER = 0x08;
    public static final int LABEL_FLAGS_HAS_POPUP_HINT = 0x200;
    public static final int LABEL_FLAGS_HAS_SHIFTED_LETTER_HINT = 0x400;
    public static final int LABEL_FLAGS_HAS_HINT_LABEL = 0x800;
    public static final int LABEL_FLAGS_KEEP_BACKGROUND_ASPECT_RATIO = 0x4000;

    private static final int BACKGROUND_TYPE_NORMAL = 0;
    private static final int BACKGROUND_TYPE_FUNCTIONAL = 1;
    private static final int BACKGROUND_TYPE_SPACEBAR = 2;
    private static final int BACKGROUND_TYPE_ENTER = 3;

    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    private static final int[] STATE_NORMAL = {};

    private final int mCode;
    @Nullable
    private final String mLabel;
    @Nullable
    private final String mHintLabel;
    @Nullable
    private final String mOutputText;
    @Nullable
    private final String[] mMoreKeys;
    @Nullable
    private final String mIconName;
    private final int mLabelFlags;
    private final boolean mHasCustomActionLabel;
    private final int mBackgroundType;

    private final int mX;
    private final int mY;
    private final int mWidth;
    private final int mHeight;
    private final int mDrawX;
    private final int mDrawWidth;

    private boolean mPressed;
    /** Scales the label while KeyboardAnimation pulses it; 1 otherwise. */
    private float mAnimationLetterRatio = 1.0f;
    private int mAnimationKeyColor;

    public Key(final int code, @Nullable final String label, @Nullable final String hintLabel,
            @Nullable final String outputText, @Nullable final String[] moreKeys,
            @Nullable final String iconName, final int labelFlags, final boolean hasCustomActionLabel,
            final int x, final int y, final int width, final int height, final int drawX,
            final int drawWidth) {
        mCode = code;
        mLabel = label;
        mHintLabel = hintLabel;
        mOutputText = outputText;
        mMoreKeys = (moreKeys == null || moreKeys.length == 0) ? null : moreKeys;
        mIconName = iconName;
        mLabelFlags = labelFlags;
        mHasCustomActionLabel = hasCustomActionLabel;
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
        mDrawX = drawX;
        mDrawWidth = drawWidth;
        if (code == Constants.CODE_SPACE) {
            mBackgroundType = BACKGROUND_TYPE_SPACEBAR;
        } else if (code == Constants.CODE_ENTER) {
            mBackgroundType = BACKGROUND_TYPE_ENTER;
        } else if (code < 0 && code != Constants.CODE_OUTPUT_TEXT) {
            mBackgroundType = BACKGROUND_TYPE_FUNCTIONAL;
        } else {
            mBackgroundType = BACKGROUND_TYPE_NORMAL;
        }
    }

    /** A key that types text: its code point when it is one, else CODE_OUTPUT_TEXT. */
    static int codeForText(@Nonnull final String text) {
        return text.codePointCount(0, text.length()) == 1
                ? text.codePointAt(0) : Constants.CODE_OUTPUT_TEXT;
    }

    public int getCode() {
        return mCode;
    }

    @Nullable
    public String getLabel() {
        return mLabel;
    }

    @Nullable
    public String getHintLabel() {
        return mHintLabel;
    }

    /** The text the key types, for a key with code CODE_OUTPUT_TEXT; null otherwise. */
    @Nullable
    public String getOutputText() {
        return mOutputText;
    }

    /**
     * The texts of the long-press keys, or null. An entry of one code point types that code;
     * a longer one types the text.
     */
    @Nullable
    public String[] getMoreKeys() {
        return mMoreKeys;
    }

    /** What the key preview shows: the label, or "" for an icon key. */
    @Nonnull
    public String getPreviewLabel() {
        return mLabel == null ? "" : mLabel;
    }

    @Nullable
    public Drawable getIcon(@Nonnull final KeyboardIconsSet iconSet, final int alpha) {
        final Drawable icon = iconSet.getIconDrawable(mIconName);
        if (icon != null) {
            icon.setAlpha(alpha);
        }
        return icon;
    }

    @Nullable
    public KeyVisualAttributes getVisualAttributes() {
        return null;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getDrawX() {
        return mDrawX;
    }

    public int getDrawWidth() {
        return mDrawWidth;
    }

    public boolean isSpacer() {
        return false;
    }

    public boolean isEnabled() {
        return true;
    }

    /** Function keys, space and enter: drawn with their own backgrounds and letter colour. */
    public boolean isFunctionality() {
        return mBackgroundType != BACKGROUND_TYPE_NORMAL;
    }

    public boolean isAlignLabelOffCenter() {
        return (mLabelFlags & LABEL_FLAGS_ALIGN_LABEL_OFF_CENTER) != 0;
    }

    public boolean isAlignIconToBottom() {
        return (mLabelFlags & LABEL_FLAGS_ALIGN_ICON_TO_BOTTOM) != 0;
    }

    public boolean isAlignHintLabelToBottom(final int defaultFlags) {
        return ((mLabelFlags | defaultFlags) & LABEL_FLAGS_ALIGN_HINT_LABEL_TO_BOTTOM) != 0;
    }

    public boolean needsToKeepBackgroundAspectRatio(final int defaultFlags) {
        return ((mLabelFlags | defaultFlags) & LABEL_FLAGS_KEEP_BACKGROUND_ASPECT_RATIO) != 0;
    }

    /** True for an enter key showing the editor's own action label. */
    public boolean hasCustomActionLabel() {
        return mHasCustomActionLabel;
    }

    public boolean hasHintLabel() {
        return (mLabelFlags & LABEL_FLAGS_HAS_HINT_LABEL) != 0;
    }

    public boolean hasShiftedLetterHint() {
        return (mLabelFlags & LABEL_FLAGS_HAS_SHIFTED_LETTER_HINT) != 0;
    }

    public boolean hasPopupHint() {
        return (mLabelFlags & LABEL_FLAGS_HAS_POPUP_HINT) != 0;
    }

    public void onPressed() {
        mPressed = true;
    }

    public void onReleased() {
        mPressed = false;
    }

    public boolean isPressed() {
        return mPressed;
    }

    /**
     * Picks the background for the key's type and puts it in the key's pressed or normal state.
     * The drawables are shared by all keys, so the state is set on every call.
     */
    @Nullable
    public Drawable selectBackgroundDrawable(@Nullable final Drawable keyBackground,
            @Nullable final Drawable functionalKeyBackground,
            @Nullable final Drawable spacebarBackground, @Nullable final Drawable enterBackground) {
        final Drawable background;
        switch (mBackgroundType) {
            case BACKGROUND_TYPE_FUNCTIONAL:
                background = functionalKeyBackground;
                break;
            case BACKGROUND_TYPE_SPACEBAR:
                background = spacebarBackground;
                break;
            case BACKGROUND_TYPE_ENTER:
                background = enterBackground;
                break;
            default:
                background = keyBackground;
                break;
        }
        if (background != null) {
            background.setState(mPressed ? STATE_PRESSED : STATE_NORMAL);
        }
        return background;
    }

    @Nonnull
    public Typeface selectTypeface(@Nonnull final KeyDrawParams params) {
        return params.mTypeface;
    }

    /**
     * Keys that type take the letter size (a haraka on its dotted circle, lam-alef too); function
     * keys take it for a one-character label, else the smaller label size ("?123", "Go").
     */
    public float selectTextSize(@Nonnull final KeyDrawParams params) {
        final boolean isLetter = !isFunctionality()
                || (mLabel != null && mLabel.codePointCount(0, mLabel.length()) == 1);
        return (isLetter ? params.mLetterSize : params.mLabelSize) * mAnimationLetterRatio;
    }

    public float selectHintTextSize(@Nonnull final KeyDrawParams params) {
        return params.mHintLetterSize;
    }

    /** The theme's colour for the key's kind of label. */
    public int selectTextColor(@Nonnull final KeyDrawParams params) {
        final ActiveTheme theme = ActiveTheme.getInstant();
        if (theme == null) {
            return Color.BLACK;
        }
        if (mBackgroundType == BACKGROUND_TYPE_ENTER) {
            return theme.getEnterIconColor();
        }
        return isFunctionality() ? theme.getLetterCustomKeyColor() : theme.getLetterKeyColor();
    }

    public void setAnimationValueLetterRatio(final float ratio) {
        mAnimationLetterRatio = ratio;
    }

    /** Kept for KeyboardAnimation's key colour fade, which no drawing reads yet. */
    public void setAnimationValueKeyColorRatio(final int color) {
        mAnimationKeyColor = color;
    }

    @Override
    public String toString() {
        return "Key(" + mCode + ", " + (mLabel != null ? mLabel : mIconName) + ")";
    }
}
