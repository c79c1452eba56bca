/*
 * Checks that a key press plays the system click and vibrates according to the saved sound and
 * vibration preferences. Each test writes preferences into the default SharedPreferences and
 * starts the keyboard through ImeHost. It then types or taps keys and reads what
 * RecordingAudioManagerShadow and Robolectric's ShadowVibrator recorded. The recorded sounds sit
 * in a static list on the shadow, so setUp empties it before every test.
 */
package com.obbevel.keyboard.aosp.ime.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Vibrator;

import androidx.preference.PreferenceManager;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.latin.common.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVibrator;

import java.util.List;

/** The settings are those that mohammed/dialogs/SoundVibrationDialog writes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingAudioManagerShadow.class)
public class FeedbackTest {
    private Context mContext;
    private SharedPreferences mPrefs;

    @Before
    public void setUp() {
        // The list is static and outlives a test, so without this clear an earlier test's sounds
        // would lead the list and break the exact List.of comparisons.
        RecordingAudioManagerShadow.sPlayed.clear();
        mContext = RuntimeEnvironment.getApplication();
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Test
    public void keyPressPlaysTheClickAndVibratesAsSet() {
        // commit writes synchronously, so the values are in place before ImeHost.start creates the
        // keyboard and it loads its settings.
        mPrefs.edit().putBoolean(mContext.getString(R.string.pref_enable_sound_key), true)
                .putFloat(mContext.getString(R.string.pref_sound_key_volume), 0.4f)
                .putBoolean(mContext.getString(R.string.pref_enable_vibration_key), true)
                .putString(mContext.getString(R.string.pref_vibration_duration_key), "35").commit();
        final ImeHost host = ImeHost.start();
        host.type("a");
        // The expected entry pairs the effect constant with the saved volume, joined by "@", so
        // the 0.4 written above must appear as "@0.4".
        assertEquals(List.of(AudioManager.FX_KEYPRESS_STANDARD + "@0.4"), RecordingAudioManagerShadow.sPlayed);
        // The duration was saved as the string "35" and must reach the vibrator as 35 ms.
        assertEquals(35, vibrator().getMilliseconds());

        host.tap(Constants.CODE_DELETE);
        // Delete has its own effect; it is entry 1 because the letter's click is entry 0.
        assertEquals(AudioManager.FX_KEYPRESS_DELETE + "@0.4", RecordingAudioManagerShadow.sPlayed.get(1));
    }

    @Test
    public void bothAreOnByDefaultAndOffWhenSwitchedOff() {
        ImeHost host = ImeHost.start();
        host.type("a");
        // With nothing saved, both are on and the expected volume is the full 1.0.
        assertEquals(List.of(AudioManager.FX_KEYPRESS_STANDARD + "@1.0"), RecordingAudioManagerShadow.sPlayed);
        // The default duration is read from the same string resource, so the check follows any
        // change to that default.
        assertEquals(Integer.parseInt(mContext.getString(R.string.vibration_default_value)),
                vibrator().getMilliseconds());

        RecordingAudioManagerShadow.sPlayed.clear();
        // Resetting the shadow makes isVibrating below reflect only the second key press.
        ShadowVibrator.reset();
        mPrefs.edit().putBoolean(mContext.getString(R.string.pref_enable_sound_key), false)
                .putBoolean(mContext.getString(R.string.pref_enable_vibration_key), false).commit();
        host.type("b");
        assertTrue(RecordingAudioManagerShadow.sPlayed.isEmpty());
        assertFalse(vibrator().isVibrating());
    }

    /**
     * Robolectric's shadow of the application's system vibrator, which records the duration of the
     * last vibration.
     */
    private ShadowVibrator vibrator() {
        return shadowOf((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE));
    }
}
