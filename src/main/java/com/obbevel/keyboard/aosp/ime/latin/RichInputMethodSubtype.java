package com.obbevel.keyboard.aosp.ime.latin;

import android.content.Context;
import android.view.inputmethod.InputMethodSubtype;

import java.util.Locale;

/**
 * An input method subtype (a keyboard language) with the helpers the keyboard needs.
 */
public final class RichInputMethodSubtype {
    /** The locale of the subtype that only EmojiPalettesView's layout set uses. */
    private static final String EMOJI_LOCALE = "zz";
    /**
     * The country part of the decorated-letters subtypes ("ar_style", "en_style" in method.xml),
     * which Locale upper-cases: their locale's display name reads "Arabic (STYLE)".
     */
    private static final String STYLE_COUNTRY = "STYLE";

    private static RichInputMethodSubtype sEmojiSubtype;

    private final InputMethodSubtype mSubtype;
    private final Locale mLocale;

    public RichInputMethodSubtype(final InputMethodSubtype subtype) {
        mSubtype = subtype;
        mLocale = toLocale(subtype.getLocale());
    }

    /** "ar", "en_US" or "ar_style" style strings: language, country and variant. */
    private static Locale toLocale(final String localeString) {
        final String[] parts = (localeString == null ? "" : localeString).split("_", 3);
        return new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
    }

    public InputMethodSubtype getRawSubtype() {
        return mSubtype;
    }

    public Locale getLocale() {
        return mLocale;
    }

    public boolean isRtlSubtype() {
        final String language = mLocale.getLanguage();
        return "ar".equals(language) || "fa".equals(language) || "ur".equals(language)
                || "he".equals(language) || "iw".equals(language);
    }

    /** The subtype's label, or the locale's name when it has none. */
    public String getDisplayName(final Context context) {
        return mSubtype.getDisplayName(context, context.getPackageName(),
                context.getApplicationInfo()).toString();
    }

    /** A subtype whose letter keys type the zakhrafa style's decorated letters. */
    public boolean isStyleSubtype() {
        return STYLE_COUNTRY.equals(mLocale.getCountry());
    }

    public boolean isEmojiSubtype() {
        return EMOJI_LOCALE.equals(mLocale.getLanguage());
    }

    public static synchronized RichInputMethodSubtype getEmojiSubtype() {
        if (sEmojiSubtype == null) {
            sEmojiSubtype = new RichInputMethodSubtype(new InputMethodSubtype.InputMethodSubtypeBuilder()
                    .setSubtypeLocale(EMOJI_LOCALE)
                    .setSubtypeMode("keyboard")
                    .setSubtypeExtraValue("KeyboardLayoutSet=emoji")
                    .setIsAuxiliary(true)
                    .build());
        }
        return sEmojiSubtype;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof RichInputMethodSubtype && mSubtype.equals(((RichInputMethodSubtype) o).mSubtype);
    }

    @Override
    public int hashCode() {
        return mSubtype.hashCode();
    }

    @Override
    public String toString() {
        return "RichInputMethodSubtype(" + mSubtype.getLocale() + ")";
    }
}
