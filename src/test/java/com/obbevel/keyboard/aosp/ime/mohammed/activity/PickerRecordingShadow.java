package com.obbevel.keyboard.aosp.ime.mohammed.activity;

import android.view.inputmethod.InputMethodManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

/** Counts the input-method pickers asked for, which ShadowInputMethodManager does not keep. */
@Implements(InputMethodManager.class)
public class PickerRecordingShadow extends ShadowInputMethodManager {
    static int sPickersShown;

    @Implementation
    protected void showInputMethodPicker() {
        sPickersShown++;
    }
}
