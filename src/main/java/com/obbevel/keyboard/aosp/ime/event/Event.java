package com.obbevel.keyboard.aosp.ime.event;

/**
 * One input event from the soft keyboard, as LatinIME hands it to the keyboard state after it has
 * handled the code.
 */
public final class Event {
    /** The code point a letter key typed, or a negative value for a function key. */
    public final int mCodePoint;
    /** The key's code: for a function key, one of the Constants.CODE_* values. */
    public final int mKeyCode;
    public final int mX;
    public final int mY;
    public final boolean mIsKeyRepeat;

    private Event(final int codePoint, final int keyCode, final int x, final int y,
            final boolean isKeyRepeat) {
        mCodePoint = codePoint;
        mKeyCode = keyCode;
        mX = x;
        mY = y;
        mIsKeyRepeat = isKeyRepeat;
    }

    public static Event createSoftwareKeypressEvent(final int codePoint, final int keyCode,
            final int x, final int y, final boolean isKeyRepeat) {
        return new Event(codePoint, keyCode, x, y, isKeyRepeat);
    }

    /** The code the keyboard reacts to: the code point of a letter, else the key code. */
    public int getCode() {
        return mCodePoint > 0 ? mCodePoint : mKeyCode;
    }
}
