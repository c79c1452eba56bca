// Stand-in for the AXEmojiView library (not available here): one emoji, with its skin-tone
// variants when Unicode gives it some.
package com.aghajari.emojiview.emoji;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Emoji {
    private final String unicode;
    private final List<Emoji> variants;
    private Emoji base;

    public Emoji(String unicode) {
        this(unicode, new Emoji[0]);
    }

    /**
     * Every variant gets this emoji as its base.
     */
    public Emoji(String unicode, Emoji[] variants) {
        this.unicode = unicode;
        List<Emoji> list = new ArrayList<>();
        for (Emoji variant : variants) {
            variant.base = this;
            list.add(variant);
        }
        this.variants = Collections.unmodifiableList(list);
    }

    public String getUnicode() {
        return unicode;
    }

    /**
     * The variants of this emoji, without the emoji itself. Empty for a variant.
     */
    public List<Emoji> getVariants() {
        return variants;
    }

    /**
     * The emoji this one is a variant of, or this emoji when it is a base itself.
     */
    public Emoji getBase() {
        return base == null ? this : base;
    }

    public boolean hasVariants() {
        return !variants.isEmpty();
    }
}
