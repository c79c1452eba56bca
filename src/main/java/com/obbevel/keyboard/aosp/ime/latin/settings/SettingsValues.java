/*
 * Takes a snapshot of the keyboard's settings: the constructor reads each value once from the
 * given preferences and the context's current Configuration into final fields, so a later change
 * needs a new instance. Preference defaults apply to keys never saved, and the key-preview
 * animation fields are fixed values, read from nowhere.
 */
package com.obbevel.keyboard.aosp.ime.latin.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.obbevel.keyboard.R;

/**
 * The values of the keyboard's settings at one moment, read from the preferences and the
 * configuration by {@link Settings#getCurrent()}.
 */
public class SettingsValues {
    public final boolean mShowsVoiceInputKey;
    public final boolean mNumbersRowOn;
    public final boolean mNumbersRowLandscapeOn;
    public final int mZhakhrafaId;
    public final boolean mKeyPreviewPopupOn;
    public final boolean mHasCustomKeyPreviewAnimationParams = false;
    public final float mKeyPreviewShowUpStartXScale = 0.7f;
    public final float mKeyPreviewShowUpStartYScale = 0.7f;
    public final int mKeyPreviewShowUpDuration = 17;
    public final float mKeyPreviewDismissEndXScale = 1.0f;
    public final float mKeyPreviewDismissEndYScale = 0.7f;
    public final int mKeyPreviewDismissDuration = 53;
    public final boolean mHasHardwareKeyboard;
    public final int mNightModePref;
    public final boolean isNightMode;
    public final boolean isLandscape;
    public final boolean mSettingsBarOn;
    public final boolean mKeysHintOn;

    public SettingsValues(final Context context, final SharedPreferences prefs) {
        final Configuration conf = context.getResources().getConfiguration();
        mShowsVoiceInputKey = prefs.getBoolean(Settings.PREF_VOICE_INPUT_KEY, false);
        mNumbersRowOn = prefs.getBoolean(Settings.PREF_NUMBERS_ROW, false);
        mNumbersRowLandscapeOn = prefs.getBoolean(Settings.PREF_NUMBERS_ROW_LANDSCAPE, false);
        // The key comes from a string resource rather than from Settings; 0 when no style has been
        // saved.
        mZhakhrafaId = prefs.getInt(context.getString(R.string.pref_active_arabic_style), 0);
        mKeyPreviewPopupOn = prefs.getBoolean(Settings.PREF_POPUP_ON, true);
        // A hardware keyboard counts only when the device reports keys and they are not hidden; a
        // keyboard reported as HARDKEYBOARDHIDDEN_YES does not count.
        mHasHardwareKeyboard = conf.keyboard != Configuration.KEYBOARD_NOKEYS
                && conf.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_YES;
        // Stored as a string, so it is parsed; "2", follow the system, when nothing is saved.
        mNightModePref = Integer.parseInt(prefs.getString(Settings.PREF_NIGHT_MODE, "2"));
        // Only the night bits of uiMode are compared, since the same int also holds the mode type.
        isNightMode = (conf.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        isLandscape = conf.orientation == Configuration.ORIENTATION_LANDSCAPE;
        mSettingsBarOn = prefs.getBoolean(Settings.PREF_SETTINGS_BAR, true);
        mKeysHintOn = prefs.getBoolean(Settings.PREF_KEYS_HINT, true);
    }
}
