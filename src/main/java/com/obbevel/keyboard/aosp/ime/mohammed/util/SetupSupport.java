/*
 * Answers setup questions about the keyboard: whether this is the first app launch, whether the
 * keyboard is enabled in system settings and whether it is the default input method. The
 * first-launch flag lives in default SharedPreferences. The IME checks read Settings.Secure
 * strings and compare the package part of each component name with this app's package.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.util;

import android.content.ComponentName;
import android.content.Context;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

public class SetupSupport {

    /**
     * The flag defaults to true when it has never been written, so a fresh install counts as a
     * first open.
     */
    public static boolean isFirstOpenApp(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("first_open_obbevel", true);
    }

    /**
     * apply() writes asynchronously, and the in-memory value updates at once so isFirstOpenApp
     * sees it immediately.
     */
    public static void saveAppOpened(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean("first_open_obbevel", false).apply();
    }

    public static void resetAppOpened(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean("first_open_obbevel", true).apply();
    }

    public static boolean isThisKeyboardSetAsDefaultIME(Context context) {
        final String defaultInputMethodId = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        final String myPackageName = context.getPackageName();
        return isThisKeyboardSetAsDefaultIME(defaultInputMethodId, myPackageName);
    }

    /**
     * Package-private overload that takes the settings string directly, so it can be called
     * without Settings access. An empty or null id returns false.
     */
    static boolean isThisKeyboardSetAsDefaultIME(String defaultInputMethodId, String myPackageName) {
        if (TextUtils.isEmpty(defaultInputMethodId)) {
            return false;
        }

        // defaultInputMethodId is assumed to be like
        // "com.android.inputmethod.latin.dev0000000000/com.android.inputmethod.latin.LatinIME"
        final ComponentName inputMethodComponent =
                ComponentName.unflattenFromString(defaultInputMethodId);
        // Only the package is compared, so any input-method class inside this package counts as
        // the default.
        return inputMethodComponent.getPackageName().equals(myPackageName);
    }

    public static boolean isThisKeyboardEnabled(Context context) {
        final String enabledInputMethods = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS);
        final String myPackageName = context.getPackageName();
        return isThisKeyboardEnabled(enabledInputMethods, myPackageName);
    }

    /**
     * An empty or null list means nothing is enabled. Entries are colon-separated component names,
     * and a match on package alone is enough.
     */
    static boolean isThisKeyboardEnabled(String enabledInputMethods, String myPackageName) {
        if (TextUtils.isEmpty(enabledInputMethods)) {
            return false;
        }

        // enabledInputMethods is assumed to be like
        // ("com.android.inputmethod.latin.dev0000000000/com.android.inputmethod.latin.LatinIME:"
        //  "com.android.inputmethod.latin/.LatinIME:"
        //  "com.android.settings")
        for (final String enabledIme : enabledInputMethods.split(":", -1 /* disable trimming */)) {
            // unflattenFromString returns null for entries without a '/', such as a bare package
            // name, and the null check skips those.
            final ComponentName enabledImeComponent = ComponentName.unflattenFromString(enabledIme);
            if (enabledImeComponent != null &&
                    enabledImeComponent.getPackageName().equals(myPackageName)) {
                return true;
            }
        }
        return false;
    }
}
