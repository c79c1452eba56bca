/*
 * Robolectric tests for MainActivity's menu. Each row must start its screen, and that screen must
 * resolve through the package manager. The size dialog must open and cancel, both picker buttons
 * must ask for the input-method picker, and both store buttons must show the same toast. A
 * recreated screen must rebind the native ad. A second test checks that losing the chosen-keyboard
 * status sends the user back to SetupKeyboard. PickerRecordingShadow replaces InputMethodManager
 * so picker requests can be counted through its static field.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.latin.settings.SettingsActivityFinal;
import com.obbevel.keyboard.aosp.ime.mohammed.ads.NativeAds_main;
import com.obbevel.keyboard.aosp.ime.mohammed.dialogs.SizeKeyboardDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Installing the shadow here is what makes sPickersShown count the picker calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PickerRecordingShadow.class)
public class MainActivityTest {
    private Application mApp;
    private ActivityController<MainActivity> mController;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // The counter is static, so it is zeroed before each test to keep counts from carrying
        // over.
        PickerRecordingShadow.sPickersShown = 0;
        Settings.Secure.putString(mApp.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS, SetupKeyboardTest.IME_ID);
        Settings.Secure.putString(mApp.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, SetupKeyboardTest.IME_ID);
    }

    /**
     * Idling the main looper lets clicks that post their work finish before the caller checks
     * anything.
     */
    private void click(final int id) {
        mController.get().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row, checks the screen it starts is one Android can start, and comes back. */
    private void assertOpens(final int id, final Class<?> screen) {
        click(id);
        final Intent started = shadowOf(mController.get()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // resolveActivity returns null when no manifest entry matches the intent, which is
        // reported by the screen's simple name.
        assertNotNull(screen.getSimpleName() + " is not in the manifest",
                mApp.getPackageManager().resolveActivity(started, 0));
        // Walks the activity through leaving and coming back, so the next row is clicked on a
        // resumed screen, as after pressing Back.
        mController.pause().stop().restart().start().resume();
    }

    @Test
    public void menuOpensEachScreenTheSizeDialogAndThePicker() {
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        assertOpens(R.id.themes, ThemeActivity_v3.class);
        assertOpens(R.id.soundVibration, ZakhrafaActivity.class);
        assertOpens(R.id.clipboard, ClipboardSettingsActivity.class);
        assertOpens(R.id.about, AboutActivity.class);
        assertOpens(R.id.otherSettings, SettingsActivityFinal.class);

        click(R.id.keyboardSize);
        final Dialog size = ShadowDialog.getLatestDialog();
        assertTrue(size instanceof SizeKeyboardDialog && size.isShowing());
        size.findViewById(R.id.cancelBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(size.isShowing());

        click(R.id.changeKeyboardBtn);
        click(R.id.changKeyboardC);
        // Each of the two buttons asks for the picker once.
        assertEquals(2, PickerRecordingShadow.sPickersShown);

        click(R.id.googleBtn);
        assertEquals("الخدمة غير متوفرة حاليا", ShadowToast.getTextOfLatestToast());
        // The toast record is cleared so the next assertion can only see the toast from storeC.
        ShadowToast.reset();
        click(R.id.storeC);
        assertEquals("الخدمة غير متوفرة حاليا", ShadowToast.getTextOfLatestToast());

        // Turned, the new screen loads its native ad for itself, not for the destroyed one.
        mController.recreate();
        // Reads the private mContext of the ad singleton by reflection and expects the recreated
        // activity rather than the destroyed one.
        assertSame(mController.get(), ReflectionHelpers.getField(NativeAds_main.getInstance(), "mContext"));
    }

    @Test
    public void returnsToSetupWhenTheKeyboardIsNoLongerChosen() {
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        // Another IME becomes the default while the menu is open.
        Settings.Secure.putString(mApp.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.example.other/.OtherIme");
        // Losing and regaining focus, followed by 200 ms of idling, triggers the delayed check
        // that starts SetupKeyboard and finishes the menu.
        mController.windowFocusChanged(false).windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(SetupKeyboard.class.getName(),
                shadowOf(mController.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mController.get().isFinishing());
    }
}
