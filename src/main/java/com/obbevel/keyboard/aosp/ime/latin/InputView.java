package com.obbevel.keyboard.aosp.ime.latin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root of res/layout/input_view: the keyboard frame (bar and keys), the emoji palette in its place
 * when shown, and the border that previews a new keyboard height.
 */
public final class InputView extends FrameLayout {
    private int mKeyboardTopPadding;

    public InputView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /** The top padding of the keyboard now shown, in px. */
    public void setKeyboardTopPadding(final int keyboardTopPadding) {
        mKeyboardTopPadding = keyboardTopPadding;
    }
}
