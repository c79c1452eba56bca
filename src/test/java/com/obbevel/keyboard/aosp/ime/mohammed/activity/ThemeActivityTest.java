/*
 * Robolectric tests for the theme gallery and its dialog. On the first run the gallery imports the
 * bundled colour and image themes into the DBHelper database, lists six of each, and opens
 * ThemeKeyboardDialog when a row is tapped. Applying from the dialog writes the active theme's
 * preferences, which a keyboard started later then draws. A second test shows a dialog before any
 * ActiveTheme exists and checks that it is still showing once one is created. ActiveTheme.instant
 * is static, so it is cleared both before and after each test.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.keyboard.KeyboardSwitcher;
import com.obbevel.keyboard.aosp.ime.latin.ImeHost;
import com.obbevel.keyboard.aosp.ime.mohammed.ads.NativeAds_themes;
import com.obbevel.keyboard.aosp.ime.mohammed.database.DBHelper;
import com.obbevel.keyboard.aosp.ime.mohammed.dialogs.ThemeKeyboardDialog;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.ActiveTheme;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.DefaultTheme;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.Theme;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** The theme gallery imports and lists the bundled themes; its dialog applies one. */
@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {
    @Before
    @After
    public void noActiveTheme() {
        ActiveTheme.instant = null;
    }

    @Test
    public void bundledThemesAreListedAndOneIsAppliedAsTheDayTheme() throws Exception {
        // The screens' loads run at once, so none is left running into the next test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        final ThemeActivity_v3 activity = Robolectric.buildActivity(ThemeActivity_v3.class).setup().get();
        final RecyclerView colors = activity.findViewById(R.id.recyclerView_default);
        final RecyclerView images = activity.findViewById(R.id.recyclerView_image);
        // The first run imports the colour, gradient and image themes one after the other.
        final DBHelper db = new DBHelper(activity);
        // Polls for up to 500 rounds of idle plus a 10 ms sleep, about five seconds, until six
        // image rows show and the database holds more than six image themes. The assertions that
        // follow report any timeout.
        for (int i = 0; i < 500 && !(images.getAdapter() != null && images.getAdapter().getItemCount() == 6
                && db.getImageThemeCount() > 6); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, images.getAdapter().getItemCount());
        // These stored colour themes are compared by name, in order, with the six rows the list
        // shows.
        final List<Theme> stored = db.getColorThemesLimit(0, 0, 6);
        db.close();
        assertEquals(6, colors.getAdapter().getItemCount());
        for (int i = 0; i < 6; i++) {
            final TextView name = colors.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.themeName);
            assertEquals(stored.get(i).getThemeName(), name.getText().toString());
        }

        // A colour theme tapped, then applied (not flat) as the day theme.
        colors.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Idling lets the tapped row's dialog appear before its buttons are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The two dialog presses are made in this order; the assertions below check what the pair
        // saves.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_apply).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_customize).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Saved: the third stored theme's id, the solid-colour background type, flat set to false,
        // and no night theme id.
        assertEquals(stored.get(2).get_id(), prefs.getInt(activity.getString(R.string.pref_active_theme_id), -1));
        assertEquals(Theme.BG_TYPE_SOLD_COLOR, prefs.getInt(activity.getString(R.string.pref_active_theme_type), -1));
        assertFalse(prefs.getBoolean(activity.getString(R.string.pref_is_flat_theme), true));
        assertFalse(prefs.contains(activity.getString(R.string.pref_active_night_theme_id)));
        // No dialog is left showing after applying.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // The keyboard, started afterwards, draws it.
        ActiveTheme.instant = null;
        // With the cached theme dropped, the frame colour can only come from what the apply step
        // saved.
        ImeHost.start();
        assertEquals(stored.get(2).getBackgroundColor(),
                ((ColorDrawable) KeyboardSwitcher.getInstance().getMainKeyboardFrame().getBackground()).getColor());

        // A new gallery screen loads its native ad for itself, not for the first one.
        final ThemeActivity_v3 again = Robolectric.buildActivity(ThemeActivity_v3.class).setup().get();
        // Reflection reads the ad singleton's private mContext, which must point at the newest
        // gallery.
        assertSame(again, ReflectionHelpers.getField(NativeAds_themes.getInstance(), "mContext"));
    }

    @Test
    public void dialogOpenedBeforeAnyActiveThemeWaitsForIt() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity hosts the dialog so that nothing has created an ActiveTheme before
        // show.
        final ThemeKeyboardDialog dialog = new ThemeKeyboardDialog(activity, false, false, true, 0, 1920, 1080, null);
        dialog.show();
        // The theme is created only after the dialog is already showing.
        new ActiveTheme(new DefaultTheme(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // After 200 ms of idling the dialog is still up rather than dismissed.
        assertTrue(dialog.isShowing());
    }
}
