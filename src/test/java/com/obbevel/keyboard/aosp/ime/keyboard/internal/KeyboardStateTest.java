package com.obbevel.keyboard.aosp.ime.keyboard.internal;

import static org.junit.Assert.assertEquals;

import com.obbevel.keyboard.aosp.ime.event.Event;
import com.obbevel.keyboard.aosp.ime.latin.common.Constants;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The shift, caps lock and symbols rules of KeyboardState, seen through the SwitchActions calls it
 * makes. Element ids as KeyboardSwitcher maps them: 0 alphabet, 1 manual shifted, 2 automatic
 * shifted, 3 shift locked, 4 shift-lock shifted, 5 symbols, 6 symbols shifted.
 */
public class KeyboardStateTest {
    private final List<String> mCalls = new ArrayList<>();
    private boolean mInDoubleTapTimeout;
    private KeyboardState mState;

    private final KeyboardState.SwitchActions mActions = new KeyboardState.SwitchActions() {
        @Override public void setAlphabetKeyboard() { mCalls.add("0"); }
        @Override public void setAlphabetManualShiftedKeyboard() { mCalls.add("1"); }
        @Override public void setAlphabetAutomaticShiftedKeyboard() { mCalls.add("2"); }
        @Override public void setAlphabetShiftLockedKeyboard() { mCalls.add("3"); }
        @Override public void setAlphabetShiftLockShiftedKeyboard() { mCalls.add("4"); }
        @Override public void setSymbolsKeyboard() { mCalls.add("5"); }
        @Override public void setSymbolsShiftedKeyboard() { mCalls.add("6"); }
        @Override public void setEmojiKeyboard() { mCalls.add("emoji"); }
        @Override public void requestUpdatingShiftState(int autoCaps, int recap) { mCalls.add("update"); }
        @Override public void startDoubleTapShiftKeyTimer() { mCalls.add("timer"); }
        @Override public void cancelDoubleTapShiftKeyTimer() { }
        @Override public boolean isInDoubleTapShiftKeyTimeout() { return mInDoubleTapTimeout; }
    };

    @Before
    public void setUp() {
        mState = new KeyboardState(mActions);
        mState.onLoadKeyboard(0, 0);
        mCalls.clear();
    }

    /** A tap as MainKeyboardView and LatinIME report it: press, code, release. */
    private void tap(final int code, final int autoCaps) {
        mState.onPressKey(code, true, autoCaps, 0);
        mState.onEvent(Event.createSoftwareKeypressEvent(code, code, 0, 0, false), autoCaps, 0);
        mState.onReleaseKey(code, false, autoCaps, 0);
    }

    private void assertCalls(final String... calls) {
        assertEquals(Arrays.asList(calls), mCalls);
        mCalls.clear();
    }

    @Test
    public void shiftTapsGiveShiftCapsLockAndBack() {
        tap(Constants.CODE_SHIFT, 0);
        assertCalls("1", "timer");
        // A second tap after the double-tap timeout unshifts.
        tap(Constants.CODE_SHIFT, 0);
        assertCalls("0");
        // Two taps within the timeout lock.
        tap(Constants.CODE_SHIFT, 0);
        mInDoubleTapTimeout = true;
        tap(Constants.CODE_SHIFT, 0);
        mInDoubleTapTimeout = false;
        assertCalls("1", "timer", "3");
        // Letters keep the lock; a tap on shift shows the shifted letters while held, then unlocks.
        tap('A', 0);
        assertCalls();
        tap(Constants.CODE_SHIFT, 0);
        assertCalls("4", "0");
        // The caps lock key toggles the lock.
        tap(Constants.CODE_CAPSLOCK, 0);
        tap(Constants.CODE_CAPSLOCK, 0);
        assertCalls("3", "0");
    }

    @Test
    public void typingOnShiftedLettersReturnsToLettersAndFollowsAutoCaps() {
        tap(Constants.CODE_SHIFT, 0);
        tap('A', 0);
        assertCalls("1", "timer", "0");
        // Output text (a key like lam-alef) unshifts too.
        tap(Constants.CODE_SHIFT, 0);
        mState.onEvent(Event.createSoftwareKeypressEvent(Constants.CODE_OUTPUT_TEXT,
                Constants.CODE_OUTPUT_TEXT, 0, 0, false), 0, 0);
        assertCalls("1", "timer", "0");
        // The editor asking for a capital gives the automatic shift, a letter ends it.
        tap('.', 1);
        assertCalls("2");
        tap('A', 0);
        assertCalls("0");
        // A manual shift is not undone by the editor's caps state.
        tap(Constants.CODE_SHIFT, 0);
        mState.onUpdateShiftState(0, 0);
        assertCalls("1", "timer");
        // A tap on shift while automatic shifted unshifts.
        mState.onResetKeyboardStateToAlphabet(1, 0);
        tap(Constants.CODE_SHIFT, 1);
        assertCalls("2", "0");
    }

    @Test
    public void symbolsShiftedSymbolsAndBackToLetters() {
        tap(Constants.CODE_SWITCH_ALPHA_SYMBOL, 0);
        tap(Constants.CODE_SHIFT, 0);
        tap(Constants.CODE_SHIFT, 0);
        tap('@', 0);
        assertCalls("5", "6", "5");
        tap(Constants.CODE_SWITCH_ALPHA_SYMBOL, 1);
        assertCalls("2");
        // Space and enter typed on the symbols return to the letters.
        tap(Constants.CODE_SWITCH_ALPHA_SYMBOL, 0);
        tap(Constants.CODE_SPACE, 0);
        tap(Constants.CODE_SWITCH_ALPHA_SYMBOL, 0);
        tap(Constants.CODE_SYMBOL_SHIFT, 0);
        tap(Constants.CODE_ENTER, 0);
        assertCalls("5", "0", "5", "6", "0");
        // The emoji key and back.
        tap(Constants.CODE_EMOJI, 0);
        tap(Constants.CODE_ALPHA_FROM_EMOJI, 0);
        assertCalls("emoji", "0");
    }

    @Test
    public void loadRestoresTheSavedKeyboardOnce() {
        tap(Constants.CODE_SWITCH_ALPHA_SYMBOL, 0);
        tap(Constants.CODE_SHIFT, 0);
        mState.onSaveKeyboardState();
        mCalls.clear();
        mState.onLoadKeyboard(0, 0);
        assertCalls("6");
        mState.onLoadKeyboard(1, 0);
        assertCalls("2");
    }
}
