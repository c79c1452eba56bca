/*
 * Grid layout manager with vertical scrolling switched off. Every constructor sets isScrollEnabled
 * to false, so canScrollVertically always answers false. Horizontal scrolling keeps
 * GridLayoutManager's own behaviour.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class CustomGridLayoutManager extends GridLayoutManager {

    private final boolean isScrollEnabled;

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);

        isScrollEnabled = false;
    }

    public CustomGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        isScrollEnabled = false;
    }

    public CustomGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        isScrollEnabled = false;
    }

    @Override
    public boolean canScrollVertically() {
        // With the flag false, the short-circuit skips the superclass check, which depends on
        // orientation.
        return this.isScrollEnabled && super.canScrollVertically();
    }
}
