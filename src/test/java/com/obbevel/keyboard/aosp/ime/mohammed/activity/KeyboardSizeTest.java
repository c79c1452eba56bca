/*
 * Robolectric tests for the three places that set the keyboard height: the main menu's size
 * dialog, the height screen's custom slider, and the setup screen's third step. Each test checks
 * the saved scale float and the height of the keyboard view that ImeHost keeps running. setUp
 * marks this IME as enabled and as the default before starting the host. It then records the
 * view's height while no scale is saved, and assertKeyboardScaledBy measures every later height
 * against that baseline.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.jaygoo.widget.RangeSeekBar;
import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.latin.ImeHost;
import com.obbevel.keyboard.aosp.ime.latin.utils.ResourceUtils;
import com.obbevel.keyboard.aosp.ime.mohammed.dialogs.SizeKeyboardDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The size screens save the height scale and the running keyboard takes it. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardSizeTest {
    /**
     * Preference key the tests read the saved height scale from.
     */
    private static final String SCALE = "pref_keyboard_height_scale";
    private Application mApp;
    private SharedPreferences mPrefs;
    private ImeHost mHost;
    /**
     * Baseline view height, measured in setUp before any screen has written a scale.
     */
    private int mDefaultHeight;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mApp);
        // Both secure settings name the IME id shared with SetupKeyboardTest, so the host starts
        // as the enabled and chosen keyboard.
        Settings.Secure.putString(mApp.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS, SetupKeyboardTest.IME_ID);
        Settings.Secure.putString(mApp.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, SetupKeyboardTest.IME_ID);
        mHost = ImeHost.start();
        mDefaultHeight = mHost.keyboardView().getHeight();
    }

    /**
     * Worked example: for scale 1.07 and a baseline of 970 px, the view must be 970 * 1.07 / 0.97
     * = 1070 px, give or take one pixel.
     */
    private void assertKeyboardScaledBy(final float scale) {
        // The default of 0f makes a missing key fail, and the zero delta demands the exact saved
        // value.
        assertEquals(scale, mPrefs.getFloat(SCALE, 0f), 0f);
        // mDefaultHeight is at the 0.97 taken while nothing is saved.
        assertEquals(mDefaultHeight * scale / 0.97f, mHost.keyboardView().getHeight(), 1f);
    }

    /**
     * The height border is looked up from the keyboard view's root, so it is searched for in the
     * keyboard's window rather than in an activity.
     */
    private View border() {
        return mHost.keyboardView().getRootView().findViewById(R.id.keyboardHeightBorder);
    }

    /**
     * Sends one single-pointer event at the given x and at the view's vertical middle, recycles
     * it, then idles so that work posted by the handler lands before the caller asserts.
     */
    private static void touch(final View view, final int action, final float x) {
        final MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        ImeHost.idle();
    }

    @Test
    public void sizeDialogPresetResizesTheKeyboard() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.keyboardSize).performClick();
        ImeHost.idle();
        // The cast throws if the latest dialog is not a SizeKeyboardDialog, so a click that opened
        // nothing or another dialog fails here.
        final SizeKeyboardDialog dialog = (SizeKeyboardDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.l_size_4).performClick();
        ImeHost.idle();
        // The l_size_4 preset maps to a scale of 1.07, and the row stays marked as selected.
        assertKeyboardScaledBy(1.07f);
        assertTrue(dialog.findViewById(R.id.l_size_4).isSelected());
    }

    @Test
    public void heightScreenSliderPreviewsThenSavesOnRelease() {
        final HeightKeyboardActivity activity = Robolectric.buildActivity(HeightKeyboardActivity.class).setup().get();
        ImeHost.idle();
        activity.findViewById(R.id.l_size_custom).performClick();
        final RangeSeekBar slider = activity.findViewById(R.id.sb_customHeight);
        // Pressing at the left edge and dragging to the full width moves the slider to its
        // maximum, which the next assertion expects to be 1.2.
        touch(slider, MotionEvent.ACTION_DOWN, 0);
        touch(slider, MotionEvent.ACTION_MOVE, slider.getWidth());
        // While dragging, only the border previews the new height, and the saved scale still reads
        // 1.0, whether it is absent or unchanged.
        assertEquals(ResourceUtils.getKeyboardHeight(mApp.getResources(), 1.2f), border().getLayoutParams().height);
        assertEquals(1.0f, mPrefs.getFloat(SCALE, 1.0f), 0f);

        // Releasing commits 1.2 to the preferences and the keyboard, and sets the preview border
        // back to zero height.
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth());
        assertKeyboardScaledBy(1.2f);
        assertEquals(0, border().getLayoutParams().height);

        // Done leaves for MainActivity.
        activity.findViewById(R.id.customSizeBtnDone).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void setupThirdStepPresetSavesAndGoesOnToMainActivity() {
        // The keyboard is enabled, then chosen while step 2 shows; the third step follows.
        Settings.Secure.putString(mApp.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, null);
        final SetupKeyboard setup = Robolectric.buildActivity(SetupKeyboard.class).setup().get();
        // The default IME is set only after the activity is built, so its own start-up check saw
        // an enabled but unchosen keyboard.
        Settings.Secure.putString(mApp.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, SetupKeyboardTest.IME_ID);
        setup.load_Step3Fragment();
        ImeHost.idle();
        setup.findViewById(R.id.l_size_2).performClick();
        ImeHost.idle();
        assertKeyboardScaledBy(0.93f);
        // A preset click saves and resizes but starts no screen; only the OK button moves on.
        assertNull(shadowOf(setup).getNextStartedActivity());

        setup.findViewById(R.id.sizeDialogOk).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        // OK both starts MainActivity and finishes the setup screen.
        assertTrue(setup.isFinishing());
    }
}
