package com.obbevel.keyboard.aosp.ime.latin.settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The keyboard's settings, kept in the default SharedPreferences. {@link #init(Context)} is called
 * once by the application; {@link #getCurrent()} then reads the preferences and the current
 * configuration into a new {@link SettingsValues}, so a change made in the app shows at once.
 */
public final class Settings {
    public static final String PREF_VOICE_INPUT_KEY = "pref_voice_input_key";
    public static final String PREF_NUMBERS_ROW = "pref_numbers_row";
    public static final String PREF_NUMBERS_ROW_LANDSCAPE = "pref_numbers_row_landscape";
    public static final String PREF_POPUP_ON = "pref_popup_on";
    public static final String PREF_KEYS_HINT = "pref_keys_hint";
    public static final String PREF_SETTINGS_BAR = "pref_settings_bar";
    /** "0" always the night theme, "1" always the day theme, "2" follow the system's night mode. */
    public static final String PREF_NIGHT_MODE = "pref_night_mode";
    public static final String PREF_KEYBOARD_HEIGHT_SCALE = "pref_keyboard_height_scale";

    private static final Settings sInstance = new Settings();

    private Context mContext;
    private SharedPreferences mPrefs;

    private Settings() {
    }

    public static Settings getInstance() {
        return sInstance;
    }

    public static void init(final Context context) {
        sInstance.mContext = context.getApplicationContext();
        sInstance.mPrefs = PreferenceManager.getDefaultSharedPreferences(sInstance.mContext);
    }

    public SettingsValues getCurrent() {
        return new SettingsValues(mContext, mPrefs);
    }

    /** The keyboard height factor the size screens save; 0.97, as they show it, before any is saved. */
    public float getKeyboardHeightScale() {
        return mPrefs == null ? 0.97f : mPrefs.getFloat(PREF_KEYBOARD_HEIGHT_SCALE, 0.97f);
    }
}
