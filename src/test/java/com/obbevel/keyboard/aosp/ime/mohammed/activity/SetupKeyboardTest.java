/*
 * Robolectric tests that drive SetupKeyboard by writing the secure ENABLED_INPUT_METHODS and
 * DEFAULT_INPUT_METHOD settings as the system would. They read which step fragment sits in
 * fragmentContainer at each point. The first test follows the whole path from enabling the
 * keyboard through choosing it to MainActivity. The second checks that another IME's id counts for
 * nothing, and that a colon-separated list holding this id counts as enabled.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.obbevel.keyboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PickerRecordingShadow.class)
public class SetupKeyboardTest {
    /**
     * Package-private so the other activity tests in this package can mark the same IME as enabled
     * and chosen.
     */
    static final String IME_ID = "com.obbevel.keyboard/.aosp.ime.latin.LatinIME";
    private static final String OTHER_IME_ID = "com.example.other/.OtherIme";
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        PickerRecordingShadow.sPickersShown = 0;
    }

    private void putSecure(final String name, final String value) {
        Settings.Secure.putString(mApp.getContentResolver(), name, value);
    }

    /**
     * The fragment now in the container shows which setup step is on screen.
     */
    private static Fragment step(final SetupKeyboard activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Advances the paused main looper's clock so delayed posts come due and run.
     */
    private static void idleFor(final long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void stepsLeadThroughEnablingAndChoosingToMainActivity() {
        // Step 1 sends the user to the system's input-method settings.
        final ActivityController<SetupKeyboard> first = Robolectric.buildActivity(SetupKeyboard.class).setup();
        assertTrue(step(first.get()) instanceof SetupKeyboard.Step1Fragment);
        first.get().findViewById(R.id.btn_activeKeyboard).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(mApp).getNextStartedActivity().getAction());
        // Pausing and stopping stands for the user leaving to the system settings screen.
        first.pause().stop();

        // The user enables the keyboard there; the setup screen comes back.
        putSecure(Settings.Secure.ENABLED_INPUT_METHODS, IME_ID);
        // Shortly after the setting changes while the screen is stopped, the application context
        // starts SetupKeyboard again, and that intent is built into the second activity.
        idleFor(50);
        final Intent back = shadowOf(mApp).getNextStartedActivity();
        assertEquals(SetupKeyboard.class.getName(), back.getComponent().getClassName());

        // Step 2 opens the picker; the user chooses the keyboard in it.
        final ActivityController<SetupKeyboard> second = Robolectric.buildActivity(SetupKeyboard.class, back).setup();
        idleFor(200);
        // Two hundred milliseconds after creation, an enabled but unchosen keyboard puts the
        // screen on step 2.
        assertTrue(step(second.get()) instanceof SetupKeyboard.Step2Fragment);
        second.get().findViewById(R.id.btn_useKeyboard).performClick();
        assertEquals(1, PickerRecordingShadow.sPickersShown);
        // Focus lost while the picker shows, the default changed, then focus regained: this
        // mirrors the user picking this keyboard.
        second.windowFocusChanged(false);
        putSecure(Settings.Secure.DEFAULT_INPUT_METHOD, IME_ID);
        second.windowFocusChanged(true);
        idleFor(200);

        assertEquals(MainActivity.class.getName(),
                shadowOf(second.get()).getNextStartedActivity().getComponent().getClassName());
        // Once the keyboard is chosen, the setup screen hands over to MainActivity and finishes.
        assertTrue(second.get().isFinishing());
    }

    @Test
    public void onlyThisKeyboardCountsAsEnabledOrChosen() {
        putSecure(Settings.Secure.ENABLED_INPUT_METHODS, OTHER_IME_ID);
        putSecure(Settings.Secure.DEFAULT_INPUT_METHOD, OTHER_IME_ID);
        final ActivityController<SetupKeyboard> controller = Robolectric.buildActivity(SetupKeyboard.class).setup();
        assertTrue(step(controller.get()) instanceof SetupKeyboard.Step1Fragment);

        // The enabled list holds colon-separated ids, and this one counts even after another IME.
        putSecure(Settings.Secure.ENABLED_INPUT_METHODS, OTHER_IME_ID + ":" + IME_ID);
        // The pause and resume make the screen check again, and idleFor(0) runs what that check
        // posted.
        controller.pause().resume();
        idleFor(0);
        assertTrue(step(controller.get()) instanceof SetupKeyboard.Step2Fragment);
        // Enabled but not chosen stays on step 2, so the screen is not finishing.
        assertFalse(controller.get().isFinishing());
    }
}
