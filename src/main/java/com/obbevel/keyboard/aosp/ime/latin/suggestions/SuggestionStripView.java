package com.obbevel.keyboard.aosp.ime.latin.suggestions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The bar above the keys (id suggestion_strip_view in res/layout/input_view), coloured by
 * KeyboardSwitcher.changeBarColor.
 */
public final class SuggestionStripView extends LinearLayout {
    public SuggestionStripView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
