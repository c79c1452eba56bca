/*
 * Identifies one keyboard of a layout set by element id, subtype and editor. Element ids 0 to 4
 * are the alphabet in its shift states and 5 to 6 the symbols; the editor's imeOptions give the
 * enter key's action.
 */
package com.obbevel.keyboard.aosp.ime.keyboard;

import android.view.inputmethod.EditorInfo;

import com.obbevel.keyboard.aosp.ime.latin.RichInputMethodSubtype;

/**
 * Which keyboard of a layout set a {@link Keyboard} is, and for which subtype and editor.
 */
public final class KeyboardId {
    public static final int ELEMENT_ALPHABET = 0;
    public static final int ELEMENT_ALPHABET_MANUAL_SHIFTED = 1;
    public static final int ELEMENT_ALPHABET_AUTOMATIC_SHIFTED = 2;
    public static final int ELEMENT_ALPHABET_SHIFT_LOCKED = 3;
    public static final int ELEMENT_ALPHABET_SHIFT_LOCK_SHIFTED = 4;
    public static final int ELEMENT_SYMBOLS = 5;
    public static final int ELEMENT_SYMBOLS_SHIFTED = 6;

    public final int mElementId;
    public final RichInputMethodSubtype mSubtype;
    public final EditorInfo mEditorInfo;

    public KeyboardId(final int elementId, final RichInputMethodSubtype subtype,
            final EditorInfo editorInfo) {
        mElementId = elementId;
        mSubtype = subtype;
        mEditorInfo = editorInfo;
    }

    public boolean isAlphabetKeyboard() {
        // This relies on every alphabet id being below ELEMENT_SYMBOLS:
        // ELEMENT_ALPHABET_SHIFT_LOCK_SHIFTED (4) counts as alphabet, ELEMENT_SYMBOLS_SHIFTED (6)
        // does not.
        return mElementId < ELEMENT_SYMBOLS;
    }

    /** The editor's IME action (EditorInfo.IME_ACTION_*), IME_ACTION_NONE when it asks for none. */
    public int imeAction() {
        // The no-enter-action flag overrides whatever action the mask bits hold.
        if ((mEditorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            return EditorInfo.IME_ACTION_NONE;
        }
        // Masking keeps only the action bits, so imeOptions of IME_ACTION_SEARCH plus other flags
        // yields IME_ACTION_SEARCH.
        return mEditorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
    }

    @Override
    public String toString() {
        return "KeyboardId(" + mElementId + ", " + mSubtype + ")";
    }
}
