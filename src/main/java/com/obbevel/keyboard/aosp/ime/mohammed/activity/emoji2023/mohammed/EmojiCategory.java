package com.obbevel.keyboard.aosp.ime.mohammed.activity.emoji2023.mohammed;

/**
 * One tab of the emoji palette: the category name and the drawable of its icon.
 */
public class EmojiCategory {
    private final String name;
    private final int iconRes;

    public EmojiCategory(String name, int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }

    public int getIconRes() {
        return iconRes;
    }
}
