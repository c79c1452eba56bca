/*
 * Drives the sound and vibration dialog through its switches and seek bars under Robolectric, and
 * checks both what it writes to the default shared preferences and the vibrations that follow. The
 * test first marks the input method as enabled and default in the secure settings, so that the
 * setup screen moves on and MainActivity, which hosts the dialog, can start. The two helpers fake
 * touches on a SeekBar: drag moves the thumb from the track's left padding to a fraction of its
 * width, and tap presses and releases where the thumb already sits. ShadowVibrator reads back the
 * last vibration length requested.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.preference.PreferenceManager;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.latin.ImeHost;
import com.obbevel.keyboard.aosp.ime.mohammed.activity.MainActivity;
import com.obbevel.keyboard.aosp.ime.mohammed.activity.SetupKeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class SoundVibrationDialogTest {
    /**
     * Component name of the keyboard service, written into both secure input method settings.
     */
    private static final String IME_ID = "com.obbevel.keyboard/.aosp.ime.latin.LatinIME";

    /** Drags the bar's thumb from its start to the given fraction of the track. */
    private static void drag(final SeekBar bar, final float fraction) {
        final float y = bar.getHeight() / 2f;
        // The track width leaves out both paddings; for example, width 500, paddings of 20 each
        // and fraction 0.4 give x = 20 + 0.4 * 460 = 204.
        final float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        final long down = SystemClock.uptimeMillis();
        for (final int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            final MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    action == MotionEvent.ACTION_DOWN ? bar.getPaddingLeft() : x, y, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Touches the bar's thumb where it is and lets go without moving it. */
    private static void tap(final SeekBar bar) {
        // The float cast keeps the division from truncating to 0 for any progress below max; for
        // example, progress 20 of max 100 on a 460-pixel track puts x 92 pixels past the left
        // padding.
        final float x = bar.getPaddingLeft() + bar.getProgress() / (float) bar.getMax()
                * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        final long down = SystemClock.uptimeMillis();
        for (final int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            final MotionEvent event = MotionEvent.obtain(down, down, action, x, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void dialogSavesItsSettingsAndTheKeyboardFollows() {
        final Application app = RuntimeEnvironment.getApplication();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The app starts at the setup screen, which goes on to MainActivity once the keyboard is set.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS, IME_ID);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, IME_ID);
        Robolectric.buildActivity(SetupKeyboard.class).setup();
        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // As MainActivity.showDialog_changeSoundVibration shows it.
        final DisplayMetrics metrics = new DisplayMetrics();
        main.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final SoundVibrationDialog dialog = new SoundVibrationDialog(main, metrics.widthPixels, metrics.heightPixels, null, null);
        dialog.show();
        ImeHost.idle();

        final SeekBar volume = dialog.findViewById(R.id.seekBar_soundClick);
        final SeekBar duration = dialog.findViewById(R.id.seekBar_mobileVibration);
        // The first click turns sound off, which must both store false and disable the volume bar;
        // the second click turns it back on.
        dialog.findViewById(R.id.switch_soundClick).performClick();
        assertFalse(prefs.getBoolean(app.getString(R.string.pref_enable_sound_key), true));
        assertFalse(volume.isEnabled());
        dialog.findViewById(R.id.switch_soundClick).performClick();
        assertTrue(prefs.getBoolean(app.getString(R.string.pref_enable_sound_key), false));
        // A touch that leaves the thumb where it is keeps the value the bar shows.
        tap(volume);
        // The tap must write the bar's current value; the expected 1 against a default of 0 shows
        // that a value was actually stored.
        assertEquals(1f, prefs.getFloat(app.getString(R.string.pref_sound_key_volume), 0f), 0f);
        drag(volume, 0.4f);
        // Volume is stored as progress / 100, so progress 40 gives 0.4; the next check allows 0.02
        // because the drag lands only near 40%.
        assertEquals(volume.getProgress() / 100f, prefs.getFloat(app.getString(R.string.pref_sound_key_volume), 1f), 0f);
        assertEquals(0.4f, prefs.getFloat(app.getString(R.string.pref_sound_key_volume), 1f), 0.02f);

        tap(duration);
        // Duration is kept as a string of milliseconds, and the same tap also plays a vibration of
        // that length.
        assertEquals("20", prefs.getString(app.getString(R.string.pref_vibration_duration_key), null));
        assertEquals(20, vibrator(app).getMilliseconds());
        drag(duration, 0.5f);
        final int millis = duration.getProgress();
        assertEquals(String.valueOf(millis), prefs.getString(app.getString(R.string.pref_vibration_duration_key), null));
        // The new length is played once.
        assertEquals(millis, vibrator(app).getMilliseconds());

        // The keyboard vibrates for the length set, and not at all once vibration is switched off.
        ShadowVibrator.reset();
        final ImeHost host = ImeHost.start();
        host.type("a");
        assertEquals(millis, vibrator(app).getMilliseconds());
        // Vibration is switched off in the dialog while it is still open, and this must also
        // silence the keyboard that is already running.
        dialog.findViewById(R.id.switch_mobileVibration).performClick();
        assertFalse(prefs.getBoolean(app.getString(R.string.pref_enable_vibration_key), true));
        assertFalse(duration.isEnabled());
        ShadowVibrator.reset();
        host.type("b");
        assertFalse(vibrator(app).isVibrating());

        dialog.findViewById(R.id.sizeDialogOk).performClick();
        ImeHost.idle();
        assertFalse(dialog.isShowing());
    }

    /**
     * Shadow of the system vibrator, which records the length of the last vibration requested.
     */
    private static ShadowVibrator vibrator(final Context context) {
        return shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
    }
}
