package com.obbevel.keyboard.aosp.ime.mohammed.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Both methods toggle rather than set visibility, so the outcome depends on whether the soft
 * keyboard is showing when called.
 */
public class Keyboard {
    public static void show(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }


    public static void hide(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }
}
