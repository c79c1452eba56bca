// Stand-in for the AXEmojiView library (not available here): one page of emoji of the provider.
package com.aghajari.emojiview.emoji;

public class EmojiCategory {
    private final Emoji[] emojis;

    public EmojiCategory(Emoji[] emojis) {
        this.emojis = emojis;
    }

    public Emoji[] getEmojis() {
        return emojis;
    }
}
