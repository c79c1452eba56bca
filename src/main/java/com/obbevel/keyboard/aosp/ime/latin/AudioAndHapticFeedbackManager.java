package com.obbevel.keyboard.aosp.ime.latin;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.latin.common.Constants;

/**
 * The click sound and the vibration of a key press, as the sound and vibration dialog
 * (mohammed/dialogs/SoundVibrationDialog) sets them: both on by default, the volume a float from 0
 * to 1 (default 1) and the duration in ms kept as a String (default R.string.vibration_default_value).
 */
public final class AudioAndHapticFeedbackManager {
    private static final AudioAndHapticFeedbackManager sInstance = new AudioAndHapticFeedbackManager();

    private Context mContext;
    private AudioManager mAudioManager;
    private Vibrator mVibrator;

    private AudioAndHapticFeedbackManager() {
        // Intentional empty constructor for singleton.
    }

    public static AudioAndHapticFeedbackManager getInstance() {
        return sInstance;
    }

    public static void init(final Context context) {
        sInstance.mContext = context.getApplicationContext();
        sInstance.mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        sInstance.mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Plays the feedback of a key press; the settings are read on each call, so a change made in
     * the app applies at once. Code -15 (Constants.CODE_UNSPECIFIED) is feedback only.
     */
    public void performHapticAndAudioFeedback(final int code, final View viewToPerformHapticFeedbackOn) {
        if (mContext == null) {
            return;
        }
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (prefs.getBoolean(mContext.getString(R.string.pref_enable_vibration_key), true)) {
            final int duration = Integer.parseInt(prefs.getString(
                    mContext.getString(R.string.pref_vibration_duration_key),
                    mContext.getString(R.string.vibration_default_value)));
            vibrate(duration);
        }
        if (prefs.getBoolean(mContext.getString(R.string.pref_enable_sound_key), true)) {
            final float volume = prefs.getFloat(mContext.getString(R.string.pref_sound_key_volume), 1.0f);
            playSound(code, volume);
        }
    }

    private void vibrate(final int duration) {
        if (mVibrator == null || !mVibrator.hasVibrator() || duration <= 0) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mVibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            mVibrator.vibrate(duration);
        }
    }

    /** Silent and vibrate ringer modes mute the click, as for the system's own key clicks. */
    private void playSound(final int code, final float volume) {
        if (mAudioManager == null || mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            return;
        }
        final int sound;
        switch (code) {
            case Constants.CODE_DELETE:
                sound = AudioManager.FX_KEYPRESS_DELETE;
                break;
            case Constants.CODE_ENTER:
                sound = AudioManager.FX_KEYPRESS_RETURN;
                break;
            case Constants.CODE_SPACE:
                sound = AudioManager.FX_KEYPRESS_SPACEBAR;
                break;
            default:
                sound = AudioManager.FX_KEYPRESS_STANDARD;
                break;
        }
        mAudioManager.playSoundEffect(sound, volume);
    }
}
