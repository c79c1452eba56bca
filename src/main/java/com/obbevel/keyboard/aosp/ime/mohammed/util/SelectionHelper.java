/*
 * Edits text in the focused field by sending synthetic hardware-style key events through an
 * InputConnection. It covers cursor jumps, word moves, select all, copy, cut and paste, and the
 * target editor interprets each key with its Alt or Ctrl meta state. isTextLTR reports the base
 * direction of a single character.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.util;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

import java.text.Bidi;

public class SelectionHelper {
    /**
     * Set by the constructor, so the first SelectionHelper created becomes the shared one.
     */
    private static SelectionHelper instance;

    /**
     * When no instance exists yet, the new object registers itself through the constructor, so the
     * next call returns it.
     */
    public static SelectionHelper getInstance() {
        if (instance != null) return instance;
        return new SelectionHelper();
    }

    public SelectionHelper() {
        instance = this;
    }

    /**
     * Uses Bidi with a left-to-right default, so characters with no strong direction, such as
     * digits, spaces or punctuation, report true, while an Arabic or Hebrew letter reports false.
     */
    public static boolean isTextLTR(char key) {
        return new Bidi(String.valueOf(key), Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT).baseIsLeftToRight();
    }

    public static void MoveCursorToStart(InputConnection inputConnection) {       //Move to start = alt+up

        long when = System.currentTimeMillis();
        // Each event has the same down and event time, repeat 0, device id 0 and scan code 0. It
        // is marked as coming from a soft keyboard while keeping touch mode. Only the ACTION_DOWN
        // event is sent.
        KeyEvent event = new KeyEvent(when, when, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, 0, KeyEvent.META_ALT_ON, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE, InputDevice.SOURCE_KEYBOARD);
        inputConnection.sendKeyEvent(event);
    }

    public static void MoveCursorToEnd(InputConnection inputConnection) {       //Move to end = alt+down
        long when = System.currentTimeMillis();
        KeyEvent event = new KeyEvent(when, when, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, 0, KeyEvent.META_ALT_ON, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE, InputDevice.SOURCE_KEYBOARD);
        inputConnection.sendKeyEvent(event);
    }

    /**
     * The Ctrl meta state is what makes the editor jump a whole word instead of one character.
     */
    public static void MoveCursorToPreviousWord(InputConnection inputConnection) {       //Move to previous word = ctr+left
        long when = System.currentTimeMillis();
        KeyEvent event = new KeyEvent(when, when, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, 0, KeyEvent.META_CTRL_ON, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE, InputDevice.SOURCE_KEYBOARD);
        inputConnection.sendKeyEvent(event);
    }

    public static void MoveCursorToNextWord(InputConnection inputConnection) {       //Move to next word = ctr+right
        long when = System.currentTimeMillis();
        KeyEvent event = new KeyEvent(when, when, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 0, KeyEvent.META_CTRL_ON, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE, InputDevice.SOURCE_KEYBOARD);
        inputConnection.sendKeyEvent(event);
    }

    /**
     * No meta state, so this moves the cursor by one character in the editor's left direction.
     */
    public static void MoveCursorToLeft(InputConnection inputConnection) {       //Move one character left = left
        long when = System.currentTimeMillis();
        KeyEvent event = new KeyEvent(when, when, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE, InputDevice.SOURCE_KEYBOARD);
        inputConnection.sendKeyEvent(event);
    }

    /**
     * Ctrl+A, Ctrl+C, Ctrl+X and Ctrl+V in this and the next three methods rely on the editor
     * handling these standard shortcuts.
     */
    public static void selectAllText(InputConnection inputConnection) {
        long when = System.currentTimeMillis();
        KeyEvent event = new KeyEvent(when, when, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, KeyEvent.META_CTRL_ON, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE, InputDevice.SOURCE_KEYBOARD);
        inputConnection.sendKeyEvent(event);
    }

    public static void copyText(InputConnection inputConnection) {
        long when = System.currentTimeMillis();
        KeyEvent event = new KeyEvent(when, when, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C, 0, KeyEvent.META_CTRL_ON, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE, InputDevice.SOURCE_KEYBOARD);
        inputConnection.sendKeyEvent(event);
    }

    public static void cutText(InputConnection inputConnection) {
        long when = System.currentTimeMillis();
        KeyEvent event = new KeyEvent(when, when, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_X, 0, KeyEvent.META_CTRL_ON, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE, InputDevice.SOURCE_KEYBOARD);
        inputConnection.sendKeyEvent(event);
    }

    public static void pastText(InputConnection inputConnection) {
        long when = System.currentTimeMillis();
        KeyEvent event = new KeyEvent(when, when, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_V, 0, KeyEvent.META_CTRL_ON, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE, InputDevice.SOURCE_KEYBOARD);
        inputConnection.sendKeyEvent(event);
    }
}
