/*
 * Turns raw touch events on one emoji page into press and release calls for a single held key.
 * onTouchEvent hit-tests each event through getKeyAt, keeps the pressed key in mCurrentKey, and
 * sends every way of letting go (touch up, moving off, cancel, a new touch down, or a call from
 * outside) through releaseCurrentKey. Only that method reports a release to the listener, and only
 * when asked to.
 */
package com.obbevel.keyboard.aosp.ime.keyboard.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obbevel.keyboard.aosp.ime.keyboard.Key;
import com.obbevel.keyboard.aosp.ime.keyboard.Keyboard;
import com.obbevel.keyboard.aosp.ime.keyboard.KeyboardView;

/**
 * One page of emoji keys in {@link EmojiPalettesView}. A key is reported pressed on touch down and
 * released, which types it, on touch up over it; moving off the key drops it.
 */
public final class EmojiPageKeyboardView extends KeyboardView {
    public interface OnKeyEventListener {
        void onPressKey(Key key);

        void onReleaseKey(Key key);
    }

    /**
     * Does nothing, so mListener has something to call before setOnKeyEventListener runs.
     */
    private static final OnKeyEventListener EMPTY_LISTENER = new OnKeyEventListener() {
        @Override
        public void onPressKey(final Key key) {
        }

        @Override
        public void onReleaseKey(final Key key) {
        }
    };

    private OnKeyEventListener mListener = EMPTY_LISTENER;
    private Key mCurrentKey;

    public EmojiPageKeyboardView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyEventListener(final OnKeyEventListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent me) {
        // The hit test runs for every action, so that on move and up the key under the finger can
        // be compared by identity with the held one.
        final Key key = getKeyAt((int) me.getX(), (int) me.getY());
        switch (me.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Any key still held is dropped without being reported, so only one key is pressed
                // at a time.
                releaseCurrentKey(false);
                if (key != null) {
                    mCurrentKey = key;
                    key.onPressed();
                    invalidateKey(key);
                    mListener.onPressKey(key);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving onto another key, or off every key (key is null), drops the held key
                // without reporting it; sliding back onto it does not press it again.
                if (key != mCurrentKey) {
                    releaseCurrentKey(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release is reported only when the finger lifts over the key it went down on:
                // down on A and up on B releases A without typing anything.
                releaseCurrentKey(key == mCurrentKey);
                break;
            case MotionEvent.ACTION_CANCEL:
                releaseCurrentKey(false);
                break;
            default:
                break;
        }
        // Returning true for every event keeps the rest of the gesture, its moves and its up,
        // coming to this view.
        return true;
    }

    /**
     * Releases the pressed key, if any.
     *
     * @param withKeyRegistering true to report the release, which types the key
     */
    public void releaseCurrentKey(final boolean withKeyRegistering) {
        final Key key = mCurrentKey;
        if (key == null) {
            return;
        }
        // Cleared before the callbacks, so a call back into this method from the listener finds
        // nothing held and returns early.
        mCurrentKey = null;
        key.onReleased();
        invalidateKey(key);
        if (withKeyRegistering) {
            mListener.onReleaseKey(key);
        }
    }

    private Key getKeyAt(final int x, final int y) {
        final Keyboard keyboard = getKeyboard();
        if (keyboard == null) {
            return null;
        }
        // Key positions are measured inside the padding, so the padding is taken off the view
        // coordinates.
        final int touchX = x - getPaddingLeft();
        final int touchY = y - getPaddingTop();
        // The first key whose rectangle holds the point wins; right and bottom edges are
        // exclusive, so a point on a border shared by two keys belongs to the key to its right or
        // below.
        for (final Key key : keyboard.getSortedKeys()) {
            if (touchX >= key.getX() && touchX < key.getX() + key.getWidth()
                    && touchY >= key.getY() && touchY < key.getY() + key.getHeight()) {
                return key;
            }
        }
        return null;
    }
}
