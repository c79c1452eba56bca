/*
 * Builds one emoji page as a RecyclerView with a grid layout, using 9 columns in portrait and 16
 * otherwise, attached to the adapter it is given. Each getView call creates a new RecyclerView but
 * reuses the same adapter. spToPx is a standalone helper that converts scaled pixels to whole
 * pixels.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.activity.emoji2023.mohammed;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class EmojiKeyboardSinglePageViewM {
    private final Context context;
    private final RecyclerView.Adapter<BaseEmojiAdapter.EmojiViewHolder> adapter;
    private final int numberColumns;
    private final boolean isPortrait;

    public EmojiKeyboardSinglePageViewM(Context context, boolean isPortrait, RecyclerView.Adapter<BaseEmojiAdapter.EmojiViewHolder> adapter) {
        this.context = context;
        this.adapter = adapter;
        this.isPortrait = isPortrait;
        // The column count is fixed at construction; a change of orientation needs a new instance.
        if (isPortrait)
            numberColumns = 9;
        else
            numberColumns = 16;
    }

    /**
     * Each call builds a fresh RecyclerView and grid manager, and all of them share this.adapter.
     */
    public View getView() {
        final RecyclerView recyclerView = new RecyclerView(context);
        final GridLayoutManager layoutManager = new GridLayoutManager(context, numberColumns);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    public static int spToPx(float sp, Context context) {
        // Scales by the display's font scaling; for example, with a scale of 2, 14 sp gives 28.0
        // and then 28 px, and the int cast truncates, so 10.75 becomes 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
