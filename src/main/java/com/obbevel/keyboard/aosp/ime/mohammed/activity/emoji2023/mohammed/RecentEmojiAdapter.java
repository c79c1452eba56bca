/*
 * Feeds the recent emoji into a RecyclerView of emoji cells, in reverse of the order RecentEmoji
 * returns them. Binding reads a cached snapshot list. The snapshot is rebuilt at position 0 and
 * whenever it is too short or holds null at the requested position, while getItemCount reads the
 * live count. Each cell shows what VariantEmoji returns for its emoji and reports taps through
 * OnEmojiActions.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.activity.emoji2023.mohammed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aghajari.emojiview.AXEmojiManager;
import com.aghajari.emojiview.emoji.Emoji;
import com.aghajari.emojiview.listener.OnEmojiActions;
import com.aghajari.emojiview.shared.RecentEmoji;
import com.aghajari.emojiview.shared.VariantEmoji;
import com.obbevel.keyboard.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RecentEmojiAdapter extends RecyclerView.Adapter<BaseEmojiAdapter.EmojiViewHolder> {

    private EmojiPagerAdapterV2.ListenerClicked listenerClicked;
    private final OnEmojiActions onEmojiActions;
    private final RecentEmoji recentEmoji;
    private final VariantEmoji variantEmoji;
    private Context context;
    List<Object> emojiList;
    public RecentEmojiAdapter(Context c, RecentEmoji recentEmoji,
                              VariantEmoji variantEmoji,
                              OnEmojiActions onEmojiActions, EmojiPagerAdapterV2.ListenerClicked listener) {
        this.recentEmoji = recentEmoji;
        listenerClicked = listener;
        this.variantEmoji = variantEmoji;
        context = c;
        this.onEmojiActions = onEmojiActions;
    }

    @NonNull
    @Override
    public BaseEmojiAdapter.EmojiViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                               int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.one_item_emoji, parent, false);
        // The holder's own click callback is empty; taps reach the caller through
        // setOnEmojiActions in onBindViewHolder.
        return new BaseEmojiAdapter.EmojiViewHolder(view, new BaseEmojiAdapter.EmojiViewHolder.Listener() {
            @Override
            public void onCLick(int position) {
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull BaseEmojiAdapter.EmojiViewHolder holder, int position) {
        // Rebuilding at position 0 refreshes the snapshot each time binding starts from the top,
        // so emoji added since the last pass appear.
        if (position == 0) {
            emojiList = Arrays.asList(recentEmoji.getRecentEmojis().toArray());
            Collections.reverse(emojiList);
        }
        // Covers a snapshot shorter than the live count, e.g. a count of 5 but a snapshot of 3
        // when position 4 is bound.
        if (emojiList == null || emojiList.size() <= position || emojiList.get(position) == null) {
            emojiList = Arrays.asList(recentEmoji.getRecentEmojis().toArray());
            Collections.reverse(emojiList);
        }
        if (emojiList.size() > position && emojiList.get(position) != null) {
            Emoji emoji = (Emoji) emojiList.get(position);
            // Replaces the stored emoji with whatever VariantEmoji returns for it before display.
            emoji = variantEmoji.getVariant(emoji);
            holder.emojiIV.setEmoji(emoji);

            holder.emojiIV.setOnEmojiActions(onEmojiActions, true);
            holder.emojiIV.setShowVariants(AXEmojiManager.getEmojiViewTheme().isVariantDividerEnabled());
        }

    }

    @Override
    public int getItemCount() {
        return recentEmoji.getRecentEmojis().size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
