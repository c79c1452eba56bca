/*
 * An adapter over a string array. Each bind tags the cell's text view and submits a
 * LoadEmojiPageRunnable to a thread pool, so a cell's content arrives later, off the main thread.
 * setData replaces the whole array and redraws every cell. isLoadData reports whether any item is
 * present.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.activity.emoji2023.mohammed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevel.keyboard.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiHolder> {

    private String[] mData;
    /**
     * A cached pool makes threads as needed and reuses idle ones; one task is submitted per bind,
     * so scrolling produces many short tasks.
     */
    ExecutorService executorService = Executors.newCachedThreadPool();

    public boolean isLoadData() {
        // False both for a null array and an empty one.
        return mData != null && mData.length > 0;
    }

    public EmojiAdapter(String[] data) {
        mData = data;
    }

    /**
     * notifyDataSetChanged rebinds every visible cell, and each rebind submits a new load task.
     */
    public void setData(String[] data) {
        this.mData = data;
        notifyDataSetChanged();
    }


    @Override
    public EmojiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.one_item_emoji, parent, false);
        return new EmojiHolder(v);
    }

    @Override
    public void onBindViewHolder(EmojiHolder holder, final int position) {
        // The tag lets the background loader check the view still shows this item
        String tag = mData[position] + "_" + position + "_Tag";
        // For example, entry X at position 4 gives the tag X_4_Tag; if the same holder is later
        // bound to position 5, its tag changes.
        holder.emojiIV.setTag(tag);

        // The tag is set before the task is submitted, so the task never sees the tag this view
        // had for an earlier item.
        executorService.execute(new LoadEmojiPageRunnable(holder.emojiIV, tag, mData[position]));

    }

    @Override
    public int getItemCount() {
        if (mData == null) return 0;
        return mData.length;
    }

    class EmojiHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView emojiIV;
        LinearLayoutCompat emojiBtn;

        public EmojiHolder(View view) {
            super(view);
            // The whole cell, not only the text view, is registered as the click target.
            view.setOnClickListener(this);
            emojiBtn = view.findViewById(R.id.emojiBtn);
            emojiIV = view.findViewById(R.id.emoji_iv);
        }

        @Override
        public void onClick(View view) {

        }
    }

}
