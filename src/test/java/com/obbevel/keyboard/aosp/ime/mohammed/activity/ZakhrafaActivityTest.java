package com.obbevel.keyboard.aosp.ime.mohammed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.keyboard.KeyboardSwitcher;
import com.obbevel.keyboard.aosp.ime.latin.ImeHost;
import com.obbevel.keyboard.aosp.ime.latin.LatinIME;
import com.obbevel.keyboard.aosp.ime.latin.RichInputMethodManager;
import com.obbevel.keyboard.aosp.ime.latin.RichInputMethodSubtype;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZakhrafaActivityTest {
    @Before
    public void setUp() {
        // The style list is loaded from data.json in an AsyncTask; run it at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void switchAndStyleAreSavedAndTurningOffLeavesTheStyleKeyboard() {
        ImeHost.start();
        final ZakhrafaActivity activity = Robolectric.buildActivity(ZakhrafaActivity.class).setup().get();
        // The list comes after the load, then its rows with the next layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        final Switch zakhrafa = activity.findViewById(R.id.arZakhrfaSwitch);
        final RecyclerView styles = activity.findViewById(R.id.recycler_arabic_zhakhrafa);
        // The ad row and the nine styles from data.json.
        assertEquals(10, styles.getAdapter().getItemCount());

        zakhrafa.performClick();
        // The rows are drawn again, enabled, with the next layout.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean(activity.getString(R.string.pref_enable_zakhrafa_key), false));
        styles.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(2, prefs.getInt(activity.getString(R.string.pref_active_arabic_style), -1));

        // With zakhrafa on, the keyboard reaches its decorated subtype after English.
        LatinIME.getInstance().switchToNextSubtype();
        assertTrue(shownSubtype().getLocale().getDisplayName().contains("STYLE"));
        // Its letters are those of the style picked: the third, ⓐ for a.
        assertNotNull(KeyboardSwitcher.getInstance().getKeyboard().getKey('ⓐ'));

        zakhrafa.performClick();
        assertFalse(prefs.getBoolean(activity.getString(R.string.pref_enable_zakhrafa_key), true));
        assertEquals("ar", shownSubtype().getLocale().toString());
        assertEquals(RichInputMethodManager.getInstance().getCurrentSubtype(), shownSubtype());
    }

    @Test
    public void closingBeforeTheStylesLoadLeavesQuietly() {
        final List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        final ActivityController<ZakhrafaActivity> controller = Robolectric.buildActivity(ZakhrafaActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Back pressed before the style list's load has come back.
        controller.pause().stop().destroy();
        loads.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RichInputMethodSubtype shownSubtype() {
        return KeyboardSwitcher.getInstance().getKeyboard().mId.mSubtype;
    }
}
