/*
 * Staggered grid layout manager that routes vertical scrolling through an isScrollEnabled flag.
 * Both constructors set the flag to true, so canScrollVertically returns exactly what
 * StaggeredGridLayoutManager gives for the chosen orientation.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class CustomStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    private final boolean isScrollEnabled;

    public CustomStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
        isScrollEnabled = true;
    }

    public CustomStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        isScrollEnabled = true;
    }

    @Override
    public boolean canScrollVertically() {
        return this.isScrollEnabled && super.canScrollVertically();
    }
}
