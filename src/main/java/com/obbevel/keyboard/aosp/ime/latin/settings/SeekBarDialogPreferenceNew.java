package com.obbevel.keyboard.aosp.ime.latin.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import com.obbevel.keyboard.R;

/**
 * Int preference edited in a dialog with a seek bar; SeekBarPreferenceDialogFragmentCompat shows
 * the dialog. Range and step come from the maxValue, minValue and stepValue XML attributes.
 * Reading, writing and the value text go through mValueProxy.
 */
public class SeekBarDialogPreferenceNew extends DialogPreference {

    public interface ValueProxy {
        int readValue(String key);
        int readDefaultValue(String key);
        void writeValue(int value, String key);
        String getValueText(int value);
        void feedbackValue(int value);
    }

    private final int mMaxValue;
    private final int mMinValue;
    private final int mStepValue;
    /** Reads and writes the value; set by the settings screen that shows the preference. */
    ValueProxy mValueProxy;

    public SeekBarDialogPreferenceNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekBarDialogPreference);
        mMaxValue = a.getInt(R.styleable.SeekBarDialogPreference_maxValue, 100);
        mMinValue = a.getInt(R.styleable.SeekBarDialogPreference_minValue, 0);
        // A step below 1 would divide by zero in clipValue.
        mStepValue = Math.max(1, a.getInt(R.styleable.SeekBarDialogPreference_stepValue, 1));
        a.recycle();
        setDialogLayoutResource(R.layout.seek_bar_dialog);
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public int getMinValue() {
        return mMinValue;
    }

    /**
     * Keeps the value within min and max and moves it down onto the step grid counted from min.
     * For example, min 0, max 100 and step 5 turn 57 into 55 and 120 into 100.
     */
    public int clipValue(final int value) {
        final int clipped = Math.max(mMinValue, Math.min(mMaxValue, value));
        return mMinValue + (clipped - mMinValue) / mStepValue * mStepValue;
    }

    /**
     * The bar counts from 0, so progress is the value minus min.
     */
    public int getProgressFromValue(final int value) {
        return value - mMinValue;
    }

    public int getClippedValueFromProgress(final int progress) {
        return clipValue(progress + mMinValue);
    }
}
