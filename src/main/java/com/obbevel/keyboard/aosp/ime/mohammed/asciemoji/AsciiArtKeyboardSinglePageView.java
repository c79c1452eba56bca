/*
 * Shows the items of a supplied RecyclerView adapter in a grid, with two columns in portrait and
 * three otherwise, and builds a new RecyclerView on each getView call.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.asciemoji;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AsciiArtKeyboardSinglePageView {

    private final Context context;
    private final RecyclerView.Adapter<BaseAsciiArtAdapter.AsciiArtViewHolder> adapter;
    /** Two columns in portrait, three otherwise. */
    private final int numberColumns;
    private final boolean isPortrait;

    public AsciiArtKeyboardSinglePageView(Context context, boolean isPortrait,
                                          RecyclerView.Adapter<BaseAsciiArtAdapter.AsciiArtViewHolder> adapter) {
        this.context = context;
        this.adapter = adapter;
        this.isPortrait = isPortrait;
        if (isPortrait) {
            numberColumns = 2;
        } else {
            numberColumns = 3;
        }
    }



    /**
     * Each call creates a new RecyclerView bound to the same adapter object, laid out by a grid of
     * numberColumns columns.
     */
    public View getView() {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(
                new GridLayoutManager(context, numberColumns));
        recyclerView.setAdapter(adapter);


        return recyclerView;
    }

    /**
     * Converts scale-independent pixels using the display metrics, so the user's font scale
     * applies; the cast truncates, e.g. 7.35 sp at a scale of 2.0 gives 14.7, returned as 14.
     */
    public static int spToPx(float sp, Context context) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                sp,
                context.getResources().getDisplayMetrics());
    }

}
