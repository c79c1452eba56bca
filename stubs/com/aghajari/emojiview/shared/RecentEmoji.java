// Stand-in for the AXEmojiView library (not available here): the recently used emoji, kept in
// SharedPreferences.
package com.aghajari.emojiview.shared;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.aghajari.emojiview.emoji.Emoji;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The list is ordered from the oldest to the most recent emoji (the keyboard shows it reversed, so
 * the most recent comes first on screen) and keeps at most MAX_RECENT entries. One entry per base
 * emoji: using a variant replaces the entry of its base. Changes are written on persist().
 */
public class RecentEmoji {
    private static final int MAX_RECENT = 40;
    private static final String KEY = "recent_emojis";
    private static final String SEPARATOR = "~";

    private final SharedPreferences preferences;
    private final List<Emoji> emojis = new ArrayList<>();

    /**
     * @param preferences where the list is kept, or null to keep it in memory only
     * @param emojiByUnicode every known emoji, to read the stored list back
     */
    public RecentEmoji(SharedPreferences preferences, Map<String, Emoji> emojiByUnicode) {
        this.preferences = preferences;
        if (preferences == null) return;
        String saved = preferences.getString(KEY, "");
        for (String unicode : saved.split(SEPARATOR)) {
            Emoji emoji = emojiByUnicode.get(unicode);
            if (emoji != null) addEmoji(emoji);
        }
    }

    /**
     * A live, read-only view of the list, oldest first.
     */
    public Collection<Emoji> getRecentEmojis() {
        return Collections.unmodifiableList(emojis);
    }

    public boolean isEmpty() {
        return emojis.isEmpty();
    }

    /**
     * Moves the emoji to the most recent end, dropping the oldest entry when the list is full.
     */
    public void addEmoji(Emoji emoji) {
        for (int i = emojis.size() - 1; i >= 0; i--) {
            if (emojis.get(i).getBase() == emoji.getBase()) emojis.remove(i);
        }
        emojis.add(emoji);
        while (emojis.size() > MAX_RECENT) {
            emojis.remove(0);
        }
    }

    public void persist() {
        if (preferences == null) return;
        List<String> unicodes = new ArrayList<>();
        for (Emoji emoji : emojis) {
            unicodes.add(emoji.getUnicode());
        }
        preferences.edit().putString(KEY, TextUtils.join(SEPARATOR, unicodes)).apply();
    }
}
