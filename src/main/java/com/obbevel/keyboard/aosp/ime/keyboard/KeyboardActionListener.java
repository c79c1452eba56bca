package com.obbevel.keyboard.aosp.ime.keyboard;

/**
 * Receives what the user does on a keyboard view. For one tap: onPressKey on down, then on up
 * over the same key onCodeInput (or onTextInput for a key with output text) and onReleaseKey.
 */
public interface KeyboardActionListener {
    void onPressKey(int primaryCode, int repeatCount, boolean isSinglePointer);

    void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat);

    void onReleaseKey(int primaryCode, boolean withSliding);

    void onTextInput(String text);

    KeyboardActionListener EMPTY_LISTENER = new KeyboardActionListener() {
        @Override
        public void onPressKey(final int primaryCode, final int repeatCount,
                final boolean isSinglePointer) {
        }

        @Override
        public void onCodeInput(final int primaryCode, final int x, final int y,
                final boolean isKeyRepeat) {
        }

        @Override
        public void onReleaseKey(final int primaryCode, final boolean withSliding) {
        }

        @Override
        public void onTextInput(final String text) {
        }
    };
}
