package com.obbevel.keyboard.aosp.ime.latin.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;
import androidx.preference.PreferenceManager;

import com.obbevel.keyboard.R;

/**
 * Int preference edited in a dialog with a seek bar; SeekBarPreferenceDialogFragmentCompat shows
 * the dialog. Range and step come from the maxValue, minValue and stepValue XML attributes, and
 * the starting value from defaultValue. Reading, writing and the value text go through
 * mValueProxy, which by default keeps the int in this preference's SharedPreferences.
 */
public class SeekBarDialogPreferenceNew extends DialogPreference {

    public interface ValueProxy {
        int readValue(String key);
        int readDefaultValue(String key);
        void writeValue(int value, String key);
        void writeDefaultValue(String key);
        String getValueText(int value);
        void feedbackValue(int value);
    }

    private final int mMaxValue;
    private final int mMinValue;
    private final int mStepValue;
    /**
     * Set by onGetDefaultValue, which runs inside the super constructor, so it must have no
     * initializer here.
     */
    private int mDefaultValue;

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
        mValueProxy = new DefaultValueProxy();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        mDefaultValue = a.getInt(index, 0);
        return mDefaultValue;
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

    private SharedPreferences getPrefs() {
        final SharedPreferences prefs = getSharedPreferences();
        // Null until the preference is attached to a screen.
        return prefs != null ? prefs : PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    /**
     * Stores the int under the given key; with nothing stored, the XML defaultValue is read.
     */
    private class DefaultValueProxy implements ValueProxy {
        @Override
        public int readValue(String key) {
            return getPrefs().getInt(key, mDefaultValue);
        }

        @Override
        public int readDefaultValue(String key) {
            return mDefaultValue;
        }

        @Override
        public void writeValue(int value, String key) {
            getPrefs().edit().putInt(key, value).apply();
        }

        /**
         * Removes the stored value, so the next read gives the default.
         */
        @Override
        public void writeDefaultValue(String key) {
            getPrefs().edit().remove(key).apply();
        }

        @Override
        public String getValueText(int value) {
            return String.valueOf(value);
        }

        @Override
        public void feedbackValue(int value) {
            // No feedback by default.
        }
    }
}
