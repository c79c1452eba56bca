/*
 * Key label texts are held in static tables that the static initializer builds once: one default
 * table and one table per language code. setLocale chooses the language table from
 * locale.getLanguage(). getText looks up a name in that language table first, then in the
 * defaults, and returns "" when neither has it. resolve replaces a string only when the whole
 * string starts with the reference prefix.
 */
package com.obbevel.keyboard.aosp.ime.keyboard.internal;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;

/**
 * Key label texts by name for the keyboard's language. The layouts refer to them as
 * "!text/name"; a name the language does not override takes the default (English) text.
 */
public final class KeyboardTextsSet {
    public static final String PREFIX_TEXT = "!text/";

    /**
     * The fallback table for every language; a name missing here and in the language table
     * resolves to "".
     */
    private static final HashMap<String, String> DEFAULT_TEXTS = new HashMap<>();
    /**
     * Keyed by the code that Locale.getLanguage() returns; "ar" is the only entry.
     */
    private static final HashMap<String, HashMap<String, String>> LANGUAGE_TEXTS = new HashMap<>();

    static {
        put(DEFAULT_TEXTS,
                "keylabel_to_alpha", "ABC",
                "keylabel_to_symbol", "?123",
                "keylabel_to_more_symbol", "=\\<",
                "label_go_key", "Go",
                "label_search_key", "Search",
                "label_send_key", "Send",
                "label_next_key", "Next",
                "label_previous_key", "Prev",
                "label_done_key", "Done",
                "keyspec_comma", ",",
                "keyspec_question", "?",
                "keyspec_semicolon", ";",
                "morekeys_period", "?,!,',\",:,;,-,@,#,/",
                "morekeys_question", "¿",
                "digit_1", "1", "digit_2", "2", "digit_3", "3", "digit_4", "4", "digit_5", "5",
                "digit_6", "6", "digit_7", "7", "digit_8", "8", "digit_9", "9", "digit_0", "0",
                "morekeys_digit_1", "¹,½,⅓,¼,⅛", "morekeys_digit_2", "²,⅔",
                "morekeys_digit_3", "³,¾,⅜", "morekeys_digit_4", "⁴",
                "morekeys_digit_5", "⅝", "morekeys_digit_7", "⅞", "morekeys_digit_0", "ⁿ,∅");
        // Names that the Arabic table leaves out fall back to the defaults: under "ar",
        // keylabel_to_more_symbol still resolves to the default text. morekeys_comma and
        // morekeys_semicolon appear only here, so in other languages they resolve to "".
        final HashMap<String, String> arabic = new HashMap<>();
        put(arabic,
                "keylabel_to_alpha", "أ ب ت",
                "keylabel_to_symbol", "١٢٣",
                "label_go_key", "انتقال",
                "label_search_key", "بحث",
                "label_send_key", "إرسال",
                "label_next_key", "التالي",
                "label_previous_key", "السابق",
                "label_done_key", "تم",
                "keyspec_comma", "،",
                "keyspec_question", "؟",
                "keyspec_semicolon", "؛",
                "morekeys_comma", "\\,",
                "morekeys_period", "؟,!,،,:,؛,\",',-",
                "morekeys_question", "?",
                "morekeys_semicolon", ";",
                "digit_1", "١", "digit_2", "٢", "digit_3", "٣", "digit_4", "٤", "digit_5", "٥",
                "digit_6", "٦", "digit_7", "٧", "digit_8", "٨", "digit_9", "٩", "digit_0", "٠",
                "morekeys_digit_1", "1", "morekeys_digit_2", "2", "morekeys_digit_3", "3",
                "morekeys_digit_4", "4", "morekeys_digit_5", "5", "morekeys_digit_6", "6",
                "morekeys_digit_7", "7", "morekeys_digit_8", "8", "morekeys_digit_9", "9",
                "morekeys_digit_0", "0");
        LANGUAGE_TEXTS.put("ar", arabic);
    }

    /**
     * Arguments come in name/text pairs. An odd count throws ArrayIndexOutOfBoundsException when
     * the last name is read, and a repeated name keeps its last text.
     */
    private static void put(final HashMap<String, String> map, final String... namesAndTexts) {
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            map.put(namesAndTexts[i], namesAndTexts[i + 1]);
        }
    }

    /**
     * Starts empty, so before setLocale runs getText returns the default texts.
     */
    private HashMap<String, String> mLanguageTexts = new HashMap<>();

    /** The context is not needed by the built-in tables; it is taken for callers' symmetry. */
    public void setLocale(final Locale locale, final Context context) {
        // A null locale, or a language with no table such as "en", leaves an empty map, so only
        // the defaults apply.
        final HashMap<String, String> texts =
                locale == null ? null : LANGUAGE_TEXTS.get(locale.getLanguage());
        mLanguageTexts = texts == null ? new HashMap<>() : texts;
    }

    /** @return the text for the name, or "" when no language has it. */
    public String getText(final String name) {
        // Example: with locale "ar", getText("digit_1") returns "١" from this map; with "en" it
        // falls through to "1".
        final String text = mLanguageTexts.get(name);
        if (text != null) {
            return text;
        }
        final String defaultText = DEFAULT_TEXTS.get(name);
        return defaultText == null ? "" : defaultText;
    }

    /** Replaces a whole "!text/name" reference by its text; other strings stay as they are. */
    public String resolve(final String textOrReference) {
        // "!text/label_go_key" resolves to "Go" under English, and an unknown name gives "". A
        // string with the prefix in the middle stays unchanged, and null passes through.
        if (textOrReference != null && textOrReference.startsWith(PREFIX_TEXT)) {
            return getText(textOrReference.substring(PREFIX_TEXT.length()));
        }
        return textOrReference;
    }
}
