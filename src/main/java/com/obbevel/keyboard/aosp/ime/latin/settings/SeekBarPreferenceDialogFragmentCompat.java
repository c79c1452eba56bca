package com.obbevel.keyboard.aosp.ime.latin.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.obbevel.keyboard.R;

public class SeekBarPreferenceDialogFragmentCompat extends PreferenceDialogFragmentCompat
        implements SeekBar.OnSeekBarChangeListener {
    /**
     * Set only in onBindDialogView; the other callbacks assume binding happened first.
     */
    private SeekBarDialogPreferenceNew mPreference;
    private SeekBar mSeekBar;
    private TextView mValueView;
    /**
     * The "key" argument, read in onBindDialogView, so each dialog, restored ones too, keeps its own.
     */
    private String mKey;

    public static SeekBarPreferenceDialogFragmentCompat newInstance(final String key) {
        final SeekBarPreferenceDialogFragmentCompat fragment =
                new SeekBarPreferenceDialogFragmentCompat();
        final Bundle bundle = new Bundle(1);
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        mKey = requireArguments().getString("key");
        mSeekBar = view.findViewById(R.id.seek_bar_dialog_bar);
        mSeekBar.setOnSeekBarChangeListener(this);
        mValueView = view.findViewById(R.id.seek_bar_dialog_value);
        final DialogPreference preference = getPreference();
        if (preference instanceof SeekBarDialogPreferenceNew) {
            mPreference = (SeekBarDialogPreferenceNew) preference;
            // The bar counts from 0, so min 20 and max 100 give a max progress of 80.
            mSeekBar.setMax(mPreference.getMaxValue() - mPreference.getMinValue());
        }
        // Requires getPreference() to be a SeekBarDialogPreferenceNew; otherwise this cast throws
        // ClassCastException.
        final SeekBarDialogPreferenceNew pref = (SeekBarDialogPreferenceNew) preference;
        final int currentValue = pref.mValueProxy.readValue(mKey);
        // Initialize mValueView using {@code currentValue} as early as possible so
        // that users can recognize that the correct previously saved value was read.
        // {@link setProgress} may not update mValueView if new progress is equal to
        // previous progress. Don't overwrite this behavior by calling {@link setText} after
        // {@link setProgress}.
        mValueView.setText(pref.mValueProxy.getValueText(currentValue));
        // Protect at startup and external storage from corrupting the value.
        final int clippedValue = pref.clipValue(currentValue);
        mSeekBar.setProgress(pref.getProgressFromValue(clippedValue));
    }

    // {@link DialogInterface.OnClickListener}
    @Override public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            mPreference.mValueProxy.readDefaultValue(mKey);
            return;
        } else if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        mPreference.getClippedValueFromProgress(mSeekBar.getProgress());
    }

    // {@link PreferenceDialogFragmentCompat}
    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            final int newValue = mPreference.getClippedValueFromProgress(mSeekBar.getProgress());
            mPreference.setSummary(mPreference.mValueProxy.getValueText(newValue));
            mPreference.mValueProxy.writeValue(newValue, mKey);
        } else {
            final int oldValue = mPreference.mValueProxy.readValue(mKey);
            mPreference.setSummary(mPreference.mValueProxy.getValueText(oldValue));
        }
    }

    // {@link android.widget.SeekBar.OnSeekBarChangeListener}
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs on every step, including the setProgress call below, which re-enters with fromUser
        // false until the progress stops changing.
        final int clippedValue = mPreference.getClippedValueFromProgress(progress);
        mValueView.setText(mPreference.mValueProxy.getValueText(clippedValue));
        // Ignore the progress change event by the tracking touch.
        if (!fromUser) {
            // Correct the progress if clipped to the min or max. Otherwise, keep the current
            // thumb position stay off the mouse touching point.
            mSeekBar.setProgress(mPreference.getProgressFromValue(clippedValue));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Do nothing.
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Feedback fires once on release, not on each step while dragging.
        final int clippedValue = mPreference.getClippedValueFromProgress(seekBar.getProgress());
        mPreference.mValueProxy.feedbackValue(clippedValue);
    }

}
