// Stand-in for the AXEmojiView library (not available here): callbacks for taps and long presses
// on an emoji cell.
package com.aghajari.emojiview.listener;

import android.view.View;

import com.aghajari.emojiview.emoji.Emoji;

public interface OnEmojiActions {

    /**
     * @param fromRecent  the cell belongs to the recent list
     * @param fromVariant the emoji was picked in the variant popup
     */
    void onClick(View view, Emoji emoji, boolean fromRecent, boolean fromVariant);

    /**
     * @return true if the long press was consumed
     */
    boolean onLongClick(View view, Emoji emoji, boolean fromRecent, boolean fromVariant);
}
