// Stand-in for the AXEmojiView library (not available here): the variant last chosen for each
// base emoji, kept in SharedPreferences.
package com.aghajari.emojiview.shared;

import android.content.SharedPreferences;

import com.aghajari.emojiview.emoji.Emoji;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each change is written at once.
 */
public class VariantEmoji {
    private static final String KEY = "variant_emojis";
    private static final String SEPARATOR = "~";

    private final SharedPreferences preferences;
    /**
     * Base emoji to its chosen variant.
     */
    private final Map<Emoji, Emoji> variants = new LinkedHashMap<>();

    /**
     * @param preferences where the choices are kept, or null to keep them in memory only
     * @param emojiByUnicode every known emoji, to read the stored choices back
     */
    public VariantEmoji(SharedPreferences preferences, Map<String, Emoji> emojiByUnicode) {
        this.preferences = preferences;
        if (preferences == null) return;
        String saved = preferences.getString(KEY, "");
        for (String unicode : saved.split(SEPARATOR)) {
            Emoji variant = emojiByUnicode.get(unicode);
            if (variant != null && variant.getBase() != variant) {
                variants.put(variant.getBase(), variant);
            }
        }
    }

    /**
     * The variant chosen for the base of this emoji, or the emoji itself when none was chosen.
     */
    public Emoji getVariant(Emoji emoji) {
        Emoji variant = variants.get(emoji.getBase());
        return variant == null ? emoji : variant;
    }

    /**
     * Remembers the emoji as the choice for its base. Choosing the base itself forgets the choice.
     */
    public void addVariant(Emoji emoji) {
        Emoji base = emoji.getBase();
        if (!base.hasVariants()) return;
        if (emoji == base) {
            variants.remove(base);
        } else {
            variants.put(base, emoji);
        }
        if (preferences == null) return;
        StringBuilder saved = new StringBuilder();
        for (Emoji variant : variants.values()) {
            if (saved.length() > 0) saved.append(SEPARATOR);
            saved.append(variant.getUnicode());
        }
        preferences.edit().putString(KEY, saved.toString()).apply();
    }
}
