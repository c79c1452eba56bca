package com.obbevel.keyboard.aosp.ime.latin.utils;

import com.obbevel.keyboard.aosp.ime.latin.RichInputMethodSubtype;

/**
 * How the space bar names the keyboard's language.
 */
public final class LanguageOnSpacebarUtils {
    public static final int FORMAT_TYPE_NONE = 0;
    /** The language's name ("English", "العربية"). */
    public static final int FORMAT_TYPE_LANGUAGE_ONLY = 1;
    /** The subtype's full name, for subtypes that share a language (the decorated styles). */
    public static final int FORMAT_TYPE_FULL_LOCALE = 2;

    private LanguageOnSpacebarUtils() {
    }

    public static int getLanguageOnSpacebarFormatType(final RichInputMethodSubtype subtype) {
        if (subtype == null || subtype.isEmojiSubtype()) {
            return FORMAT_TYPE_NONE;
        }
        return subtype.isStyleSubtype() ? FORMAT_TYPE_FULL_LOCALE : FORMAT_TYPE_LANGUAGE_ONLY;
    }
}
