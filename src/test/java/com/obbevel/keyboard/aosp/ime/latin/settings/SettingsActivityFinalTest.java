/*
 * Drives the settings screen's preferences under Robolectric and checks what they save. Switches
 * are read back through Settings.getInstance().getCurrent(), and the seek-bar dialogs through the
 * shared preferences and the preference summary.
 */
package com.obbevel.keyboard.aosp.ime.latin.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.obbevel.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityFinalTest {
    /**
     * Builds the activity through setup, which runs its lifecycle to resumed, and takes the
     * settings fragment placed in the content view.
     */
    private SettingsActivityFinal.SettingsFragment start() {
        final SettingsActivityFinal activity = Robolectric.buildActivity(SettingsActivityFinal.class).setup().get();
        return (SettingsActivityFinal.SettingsFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    /**
     * Clicking the preference opens its dialog fragment, tagged with the preference key. The
     * looper must idle before the dialog can be found. The progress is then set on its seek bar,
     * and the dialog is returned with neither button pressed.
     */
    private static AlertDialog openSeekBar(SettingsActivityFinal.SettingsFragment fragment, int keyId, int progress) {
        fragment.findPreference(fragment.getString(keyId)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final AlertDialog dialog = (AlertDialog) ((androidx.fragment.app.DialogFragment) fragment
                .getParentFragmentManager().findFragmentByTag(fragment.getString(keyId))).getDialog();
        ((SeekBar) dialog.findViewById(R.id.seek_bar_dialog_bar)).setProgress(progress);
        return dialog;
    }

    @Test
    public void switchesChangeWhatSettingsValuesReads() {
        final SettingsActivityFinal.SettingsFragment fragment = start();
        // The number row starts off; clicking the switch is enough for the current settings values
        // to report it on.
        assertFalse(Settings.getInstance().getCurrent().mNumbersRowOn);
        ((SwitchPreferenceCompat) fragment.findPreference(Settings.PREF_NUMBERS_ROW)).performClick();
        assertTrue(Settings.getInstance().getCurrent().mNumbersRowOn);
    }

    @Test
    public void seekBarDialogSavesOnOkAndKeepsTheValueOnCancel() {
        final SettingsActivityFinal.SettingsFragment fragment = start();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(fragment.getContext());

        // OK saves the progress as a string, so 45 is stored as "45".
        openSeekBar(fragment, R.string.pref_vibration_duration_key, 45)
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("45", prefs.getString(fragment.getString(R.string.pref_vibration_duration_key), null));

        // Cancel saves nothing, so the key stays absent and the summary keeps its default "100%".
        final Dialog dialog = openSeekBar(fragment, R.string.pref_sound_key_volume, 30);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.contains(fragment.getString(R.string.pref_sound_key_volume)));
        assertEquals("100%", fragment.findPreference(fragment.getString(R.string.pref_sound_key_volume)).getSummary());
    }
}
