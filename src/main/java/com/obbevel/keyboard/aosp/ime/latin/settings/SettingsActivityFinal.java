/*
 * Shows the preference screen from R.xml.prefs in a fragment and gives the two seek-bar
 * preferences, key sound volume and vibration duration, a ValueProxy each that reads and writes
 * their stored values. The activity adds the fragment only on a first create. Tapping a seek-bar
 * preference opens SeekBarPreferenceDialogFragmentCompat for its key, with this fragment as
 * target. Each proxy sets its preference's summary once, when it is built.
 */
package com.obbevel.keyboard.aosp.ime.latin.settings;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.mohammed.activity.ParentActivity;

/**
 * The keyboard's settings: the values that {@link SettingsValues} reads, and the key sound volume and
 * vibration duration that SoundVibrationDialog also edits, in the same preferences.
 */
public class SettingsActivityFinal extends ParentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a recreate the fragment manager brings back the fragment it already had, so replacing
        // it again would build a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.prefs, rootKey);
            final SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
            final SeekBarDialogPreferenceNew volume = findPreference(getString(R.string.pref_sound_key_volume));
            // Stored as a float from 0 to 1, shown in percent.
            volume.mValueProxy = new ValueProxy(volume, "%", 100) {
                @Override
                public int readValue(String key) {
                    // A stored 0.35 reads as 35; with nothing stored, the default 100 becomes 1.0f
                    // and is read back as 100.
                    return Math.round(prefs.getFloat(key, mDefault / 100f) * 100);
                }

                @Override
                public void writeValue(int value, String key) {
                    // Dividing by 100f keeps the fraction, so 35 is saved as 0.35f rather than 0.
                    prefs.edit().putFloat(key, value / 100f).apply();
                }
            };
            final SeekBarDialogPreferenceNew duration = findPreference(getString(R.string.pref_vibration_duration_key));
            // Stored as a string of milliseconds, as SoundVibrationDialog stores it.
            duration.mValueProxy = new ValueProxy(duration, " ms",
                    Integer.parseInt(getString(R.string.vibration_default_value))) {
                @Override
                public int readValue(String key) {
                    // With nothing stored, the default from the vibration_default_value resource
                    // is read back through its string form.
                    return Integer.parseInt(prefs.getString(key, String.valueOf(mDefault)));
                }

                @Override
                public void writeValue(int value, String key) {
                    prefs.edit().putString(key, String.valueOf(value)).apply();
                }
            };
        }

        @Override
        public void onDisplayPreferenceDialog(Preference preference) {
            // Seek-bar preferences need their own dialog fragment; any other dialog preference
            // goes to the library's own handling.
            if (preference instanceof SeekBarDialogPreferenceNew) {
                final SeekBarPreferenceDialogFragmentCompat dialog =
                        SeekBarPreferenceDialogFragmentCompat.newInstance(preference.getKey());
                // The target fragment is what a PreferenceDialogFragmentCompat uses to look up its
                // preference by key.
                dialog.setTargetFragment(this, 0);
                dialog.show(getParentFragmentManager(), preference.getKey());
            } else {
                super.onDisplayPreferenceDialog(preference);
            }
        }

        /** Reads and writes one seek-bar setting, with its default value and unit. */
        private abstract class ValueProxy implements SeekBarDialogPreferenceNew.ValueProxy {
            private final String mUnit;
            final int mDefault;

            /**
             * readValue below runs the anonymous subclass's override before that subclass's
             * constructor has finished, so mDefault must be set first: the volume override reads
             * it.
             */
            ValueProxy(SeekBarDialogPreferenceNew preference, String unit, int defaultValue) {
                mUnit = unit;
                mDefault = defaultValue;
                preference.setSummary(getValueText(readValue(preference.getKey())));
            }

            @Override
            public int readDefaultValue(String key) {
                return mDefault;
            }

            @Override
            public String getValueText(int value) {
                // For example 35 with "%" gives "35%", and 20 with " ms" gives "20 ms".
                return value + mUnit;
            }

            /**
             * Does nothing for either setting.
             */
            @Override
            public void feedbackValue(int value) {
            }
        }
    }
}
