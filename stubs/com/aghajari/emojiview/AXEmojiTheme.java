// Stand-in for the AXEmojiView library (not available here): the display options of the emoji
// views that the keyboard reads.
package com.aghajari.emojiview;

public class AXEmojiTheme {

    /**
     * Whether cells mark, with a small corner triangle, the emoji that have variants.
     */
    public boolean isVariantDividerEnabled() {
        return true;
    }
}
