/*
 * Empty Fragment subclass whose private constructor blocks construction from other classes.
 */
package com.obbevel.keyboard.aosp.ime.latin.about;

import android.app.Fragment;

public final class AboutPreferences extends Fragment {
    private AboutPreferences() {
        // Prevent public initialization
    }
}
