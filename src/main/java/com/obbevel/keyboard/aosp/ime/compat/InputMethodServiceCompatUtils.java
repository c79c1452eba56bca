package com.obbevel.keyboard.aosp.ime.compat;

import android.inputmethodservice.InputMethodService;

public final class InputMethodServiceCompatUtils {
    private InputMethodServiceCompatUtils() {
        // This utility class is not publicly instantiable.
    }

    /**
     * Asks for a hardware accelerated input window. It must be called before the service's
     * {@code super.onCreate()}, which creates the window.
     *
     * @return true when the window will be hardware accelerated
     */
    @SuppressWarnings("deprecation")
    public static boolean enableHardwareAcceleration(final InputMethodService ims) {
        return ims.enableHardwareAcceleration();
    }
}
