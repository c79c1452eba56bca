/*
 * A RecyclerView adapter that shows one fixed array of emoji as grid cells. When a cell is bound,
 * it shows the variant that the shared VariantEmoji store returns for that emoji, and taps and
 * long presses go to a shared OnEmojiActions. Each holder also gets a position listener that looks
 * the position up in the same array and passes that emoji's unicode to the ListenerClicked.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.activity.emoji2023.mohammed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.aghajari.emojiview.emoji.Emoji;
import com.aghajari.emojiview.listener.OnEmojiActions;
import com.aghajari.emojiview.shared.VariantEmoji;
import com.aghajari.emojiview.view.AXEmojiImageView;
import com.obbevel.keyboard.R;

public class BaseEmojiAdapter extends RecyclerView.Adapter<BaseEmojiAdapter.EmojiViewHolder> {

    /**
     * May be null, which gives zero items; it is indexed directly by adapter position in both
     * binding and the holder's position listener.
     */
    private final Emoji[] emojiList;
    private EmojiPagerAdapterV2.ListenerClicked listenerClicked;
    private final VariantEmoji variantEmoji;

    public static class EmojiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AXEmojiImageView emojiIV;
        LinearLayoutCompat emojiBtn;
        private final Listener listener;

        public interface Listener {
            void onCLick(int position);
        }

        public EmojiViewHolder(View view, Listener listener) {
            super(view);

            emojiBtn = view.findViewById(R.id.emojiBtn);
            this.listener = listener;
            emojiIV = view.findViewById(R.id.emoji_iv);
        }

        @Override
        public void onClick(View view) {
            // Uses the holder's current position in the adapter, not the position it had when it
            // was bound.
            listener.onCLick(getAbsoluteAdapterPosition());
        }
    }

    private Context context;
    private final OnEmojiActions onEmojiActions;

    public BaseEmojiAdapter(Context context, Emoji[] emojiList, VariantEmoji variantEmoji, OnEmojiActions onEmojiActions, EmojiPagerAdapterV2.ListenerClicked listenerClicked) {
        this.emojiList = emojiList;
        this.listenerClicked = listenerClicked;
        this.variantEmoji = variantEmoji;
        this.context = context;
        this.onEmojiActions = onEmojiActions;
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.one_item_emoji, parent, false);
        // The listener turns a position back into the array entry's unicode before calling
        // listenerClicked.
        return new EmojiViewHolder(v, new EmojiViewHolder.Listener() {
            @Override
            public void onCLick(int position) {
                listenerClicked.onClicked(emojiList[position].getUnicode());
            }
        });
    }

    @Override
    public void onBindViewHolder(EmojiViewHolder holder, int position) {

        Emoji emoji = emojiList[position];
        // The cell shows whatever variant the store returns for this emoji, so a variant picked
        // earlier replaces the array's emoji on screen.
        holder.emojiIV.setEmoji(variantEmoji.getVariant(emoji));
        // Every cell on this page sends its touch events to the same OnEmojiActions instance.
        holder.emojiIV.setOnEmojiActions(onEmojiActions, false);
    }

    @Override
    public int getItemCount() {
        if (emojiList == null) return 0;
        return emojiList.length;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever an item moves.
        return position;
    }
}
