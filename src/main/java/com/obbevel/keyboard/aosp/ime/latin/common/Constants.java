package com.obbevel.keyboard.aosp.ime.latin.common;

/**
 * Key codes. A letter key's code is the code point it types; the function keys have the negative
 * codes below.
 */
public final class Constants {
    public static final int CODE_ENTER = 10;
    public static final int CODE_SPACE = 32;

    public static final int CODE_SHIFT = -1;
    public static final int CODE_CAPSLOCK = -2;
    public static final int CODE_SWITCH_ALPHA_SYMBOL = -3;
    /** A key that types its output text (Key#getOutputText) rather than one code point. */
    public static final int CODE_OUTPUT_TEXT = -4;
    public static final int CODE_DELETE = -5;
    public static final int CODE_SETTINGS = -6;
    public static final int CODE_SHORTCUT = -7;
    public static final int CODE_LANGUAGE_SWITCH = -10;
    public static final int CODE_EMOJI = -11;
    public static final int CODE_SHIFT_ENTER = -12;
    public static final int CODE_SYMBOL_SHIFT = -13;
    public static final int CODE_ALPHA_FROM_EMOJI = -14;
    /** Used only to ask for key feedback (sound/vibration) without a key. */
    public static final int CODE_UNSPECIFIED = -15;

    private Constants() {
    }
}
