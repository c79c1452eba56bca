package com.obbevel.keyboard.aosp.ime.keyboard.internal;

import com.obbevel.keyboard.aosp.ime.event.Event;
import com.obbevel.keyboard.aosp.ime.latin.common.Constants;

/**
 * Which keyboard is shown: the alphabet in one of its shift states, the symbols, the shifted
 * symbols or the emoji palette. KeyboardSwitcher feeds it the keys and it answers through
 * {@link SwitchActions}.
 * <ul>
 * <li>Shift (-1) and the symbols key (-3, -13) act when pressed (onPressKey/onReleaseKey).</li>
 * <li>Shift tap: unshifted -> manual shifted (starting the double-tap timer); a second tap within
 * the timer -> shift locked; a tap on a shifted keyboard -> unshifted; on a locked one,
 * shift-lock-shifted while held, then unshifted.</li>
 * <li>On the symbols, shift toggles the shifted symbols; -3 toggles letters and symbols.</li>
 * <li>Typed codes come through onEvent after LatinIME handled them: a letter (or output text)
 * typed on a manual or automatic shifted alphabet unshifts it; space or enter on the symbols
 * goes back to the letters; -2 toggles caps lock, -11 opens the emoji palette, -14 returns to
 * the letters.</li>
 * <li>autoCaps != 0 (the editor wants a capital next) gives the automatic shifted alphabet when
 * neither a manual shift nor caps lock is on.</li>
 * </ul>
 */
public final class KeyboardState {
    public interface SwitchActions {
        void setAlphabetKeyboard();

        void setAlphabetManualShiftedKeyboard();

        void setAlphabetAutomaticShiftedKeyboard();

        void setAlphabetShiftLockedKeyboard();

        void setAlphabetShiftLockShiftedKeyboard();

        void setSymbolsKeyboard();

        void setSymbolsShiftedKeyboard();

        void setEmojiKeyboard();

        /** Asks for onUpdateShiftState with the editor's current caps state. */
        void requestUpdatingShiftState(int autoCapsFlags, int recapitalizeMode);

        void startDoubleTapShiftKeyTimer();

        void cancelDoubleTapShiftKeyTimer();

        boolean isInDoubleTapShiftKeyTimeout();
    }

    private static final int MODE_ALPHABET = 0;
    private static final int MODE_SYMBOLS = 1;
    private static final int MODE_EMOJI = 2;

    private static final int UNSHIFTED = 0;
    private static final int MANUAL_SHIFTED = 1;
    private static final int AUTOMATIC_SHIFTED = 2;
    private static final int SHIFT_LOCKED = 3;
    private static final int SHIFT_LOCK_SHIFTED = 4;

    private final SwitchActions mSwitchActions;

    private int mMode = MODE_ALPHABET;
    private int mShiftState = UNSHIFTED;
    private boolean mSymbolsShifted;
    /** The shift press already did what the tap does, so its release does nothing. */
    private boolean mShiftDoneOnPress;

    private boolean mSavedIsValid;
    private int mSavedMode;
    private int mSavedShiftState;
    private boolean mSavedSymbolsShifted;

    public KeyboardState(final SwitchActions switchActions) {
        mSwitchActions = switchActions;
    }

    /** Shows the saved keyboard if onSaveKeyboardState ran before, else the alphabet. */
    public void onLoadKeyboard(final int autoCapsFlags, final int recapitalizeMode) {
        if (mSavedIsValid) {
            mSavedIsValid = false;
            if (mSavedMode == MODE_SYMBOLS) {
                setSymbols(mSavedSymbolsShifted);
                return;
            }
            if (mSavedShiftState == SHIFT_LOCKED || mSavedShiftState == MANUAL_SHIFTED) {
                setAlphabet(mSavedShiftState);
                return;
            }
        }
        setAlphabetWithAutoCaps(autoCapsFlags);
    }

    public void onSaveKeyboardState() {
        mSavedMode = mMode;
        mSavedShiftState = mShiftState == SHIFT_LOCK_SHIFTED ? SHIFT_LOCKED : mShiftState;
        mSavedSymbolsShifted = mSymbolsShifted;
        mSavedIsValid = true;
    }

    public void onResetKeyboardStateToAlphabet(final int autoCapsFlags, final int recapitalizeMode) {
        if (mMode == MODE_ALPHABET && (mShiftState == SHIFT_LOCKED || mShiftState == SHIFT_LOCK_SHIFTED)) {
            return;
        }
        setAlphabetWithAutoCaps(autoCapsFlags);
    }

    public void onPressKey(final int code, final boolean isSinglePointer, final int autoCapsFlags,
            final int recapitalizeMode) {
        if (code != Constants.CODE_SHIFT) {
            mSwitchActions.cancelDoubleTapShiftKeyTimer();
        }
        if (code == Constants.CODE_SWITCH_ALPHA_SYMBOL) {
            if (mMode == MODE_SYMBOLS) {
                setAlphabetWithAutoCaps(autoCapsFlags);
            } else {
                setSymbols(false);
            }
        } else if (code == Constants.CODE_SHIFT || code == Constants.CODE_SYMBOL_SHIFT) {
            if (mMode == MODE_SYMBOLS) {
                setSymbols(!mSymbolsShifted);
            } else if (mMode == MODE_ALPHABET && code == Constants.CODE_SHIFT) {
                onPressShift();
            }
        }
    }

    private void onPressShift() {
        if (mShiftState == MANUAL_SHIFTED && mSwitchActions.isInDoubleTapShiftKeyTimeout()) {
            mSwitchActions.cancelDoubleTapShiftKeyTimer();
            setAlphabet(SHIFT_LOCKED);
            mShiftDoneOnPress = true;
        } else if (mShiftState == SHIFT_LOCKED) {
            // Shifted while held; the release unlocks.
            setAlphabet(SHIFT_LOCK_SHIFTED);
        } else if (mShiftState == UNSHIFTED) {
            setAlphabet(MANUAL_SHIFTED);
            mSwitchActions.startDoubleTapShiftKeyTimer();
            mShiftDoneOnPress = true;
        }
        // Manual or automatic shifted: the release unshifts.
    }

    public void onReleaseKey(final int code, final boolean withSliding, final int autoCapsFlags,
            final int recapitalizeMode) {
        if (code != Constants.CODE_SHIFT || mMode != MODE_ALPHABET) {
            return;
        }
        if (mShiftDoneOnPress) {
            mShiftDoneOnPress = false;
        } else if (mShiftState != UNSHIFTED && mShiftState != SHIFT_LOCKED) {
            setAlphabet(UNSHIFTED);
        }
    }

    public void onFinishSlidingInput(final int autoCapsFlags, final int recapitalizeMode) {
        onUpdateShiftState(autoCapsFlags, recapitalizeMode);
    }

    /** Follows the editor's caps state unless a manual shift or caps lock is on. */
    public void onUpdateShiftState(final int autoCapsFlags, final int recapitalizeMode) {
        if (mMode != MODE_ALPHABET) {
            return;
        }
        if (autoCapsFlags != 0 && mShiftState == UNSHIFTED) {
            setAlphabet(AUTOMATIC_SHIFTED);
        } else if (autoCapsFlags == 0 && mShiftState == AUTOMATIC_SHIFTED) {
            setAlphabet(UNSHIFTED);
        }
    }

    public void onEvent(final Event event, final int autoCapsFlags, final int recapitalizeMode) {
        final int code = event.getCode();
        switch (code) {
            case Constants.CODE_CAPSLOCK:
                setAlphabet(mMode == MODE_ALPHABET && mShiftState == SHIFT_LOCKED ? UNSHIFTED : SHIFT_LOCKED);
                return;
            case Constants.CODE_EMOJI:
                mMode = MODE_EMOJI;
                mSwitchActions.setEmojiKeyboard();
                return;
            case Constants.CODE_ALPHA_FROM_EMOJI:
                setAlphabetWithAutoCaps(autoCapsFlags);
                return;
            case Constants.CODE_SHIFT:
            case Constants.CODE_SYMBOL_SHIFT:
            case Constants.CODE_SWITCH_ALPHA_SYMBOL:
                // Done when the key was pressed.
                return;
            default:
                break;
        }
        if (mMode == MODE_SYMBOLS) {
            if (code == Constants.CODE_SPACE || code == Constants.CODE_ENTER) {
                setAlphabetWithAutoCaps(autoCapsFlags);
            }
        } else if (mMode == MODE_ALPHABET) {
            final boolean typedText = code > 0 || code == Constants.CODE_OUTPUT_TEXT;
            if (typedText && (mShiftState == MANUAL_SHIFTED || mShiftState == AUTOMATIC_SHIFTED)) {
                setAlphabet(UNSHIFTED);
            }
            onUpdateShiftState(autoCapsFlags, recapitalizeMode);
        }
    }

    private void setAlphabetWithAutoCaps(final int autoCapsFlags) {
        setAlphabet(autoCapsFlags != 0 ? AUTOMATIC_SHIFTED : UNSHIFTED);
    }

    private void setAlphabet(final int shiftState) {
        mMode = MODE_ALPHABET;
        mShiftState = shiftState;
        mShiftDoneOnPress = false;
        switch (shiftState) {
            case MANUAL_SHIFTED:
                mSwitchActions.setAlphabetManualShiftedKeyboard();
                break;
            case AUTOMATIC_SHIFTED:
                mSwitchActions.setAlphabetAutomaticShiftedKeyboard();
                break;
            case SHIFT_LOCKED:
                mSwitchActions.setAlphabetShiftLockedKeyboard();
                break;
            case SHIFT_LOCK_SHIFTED:
                mSwitchActions.setAlphabetShiftLockShiftedKeyboard();
                break;
            default:
                mSwitchActions.setAlphabetKeyboard();
                break;
        }
    }

    private void setSymbols(final boolean shifted) {
        mMode = MODE_SYMBOLS;
        mSymbolsShifted = shifted;
        if (shifted) {
            mSwitchActions.setSymbolsShiftedKeyboard();
        } else {
            mSwitchActions.setSymbolsKeyboard();
        }
    }
}
