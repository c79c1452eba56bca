/*
 * Shows a dialog where the user turns key-click sound and vibration on or off and sets the click
 * volume and vibration length, saving each change at once to the default SharedPreferences.
 * onCreate inflates the layout, fetches the vibrator and preferences, then loadViews binds the
 * switches and seek bars and fills them from saved values. onStart runs after onCreate and sizes
 * the window, reading the preferences that onCreate set. A switch change saves its flag and
 * enables or disables its bar. Lifting a finger off a bar saves its value, and the vibration bar
 * also plays a vibration of the chosen length.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;

import com.obbevel.keyboard.R;

/**
 * Acts as its own dismiss listener, registered in the constructor; the handler has no body.
 */
public class SoundVibrationDialog extends Dialog implements DialogInterface.OnDismissListener {



    /**
     * Pixel sizes passed by the caller, used only in onStart to choose the layout branch and the
     * window size.
     */
    private int height = 0;
    private int width = 0;
    Context mContext;
    SharedPreferences preferences;
    Vibrator mVibrator ;

    SeekBar sound_seekBar;
    SeekBar vibrtion_seekBar;

    Switch sound_switch ;
    Switch vibration_switch ;


    Typeface bold;
    Typeface semiBold;

    public SoundVibrationDialog(Context context, int width, int height, Typeface bold,Typeface semiBold) {
        super(context);
        mContext = context;
        this.height = height;
        this.width = width;
        this.bold = bold;
        this.semiBold = semiBold;
        setOnDismissListener(this);

    }


    @Override
    protected void onStart() {
        super.onStart();

        // Copying the current attributes first keeps every other window setting, so only width and
        // height change.
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        wlp.copyFrom(window.getAttributes());
        // A square size counts as portrait; e.g. a stored screen height of 1600 gives 1600/1.6 =
        // 1000 px, and width 1080 at 480 dpi loses dpToPx(20) = 60 to give 1020.
        if(height>=width){
            // portrait: height derived from the stored screen height
            int h = preferences.getInt(mContext.getString(R.string.pref_screen_height ),0);
            wlp.height =(int) (h/1.6f);
            wlp.width = width-dpToPx(20);
        }else{
            // Landscape leaves a 200 dp horizontal and 16 dp vertical margin; at 160 dpi a
            // 1920×1080 size gives 1720×1064.
            wlp.width = width-dpToPx(200);
            wlp.height = height-dpToPx(16);
        }

        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setAttributes(wlp);

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires this call before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sound_vibration);
         mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        // Must be assigned before loadViews and onStart, which both read it.
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        loadViews();


    }

    private int dpToPx(float dp) {
        // densityDpi/160 is the scale factor, so 20 dp at 480 dpi is 20 × 3 = 60 px, rounded to
        // the nearest pixel.
        return Math.round(dp * (getContext().getResources().getDisplayMetrics().densityDpi / 160.0f));
    }



    private final CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // One listener serves both switches and picks the handler by view id; any other id is
            // ignored.
            switch (buttonView.getId()) {

                case R.id.switch_soundClick:
                    handleSoundClickSwitch(isChecked);
                    break;
                case R.id.switch_mobileVibration:
                    handleVibrationSwitch(isChecked);
                    break;
            }
        }
    };

    /**
     * Volume is stored as a fraction and shown on the bar ×100, e.g. 0.35 becomes 35; missing
     * volume defaults to 1.0, which is 100.
     */
    void handleSoundClickSwitch(boolean state) {
        preferences.edit().putBoolean(mContext.getString(R.string.pref_enable_sound_key), state).apply();
        if(state){
            sound_seekBar.setEnabled(true);
            float volume = preferences.getFloat(mContext.getString(R.string.pref_sound_key_volume), 1.0f);
            sound_seekBar.setProgress((int) (volume*100f));

        }
        else {
            sound_seekBar.setEnabled(false);
        }

    }


    /**
     * Duration is stored as a string and parsed; a stored value that is not an integer makes
     * parseInt throw NumberFormatException.
     */
    void handleVibrationSwitch(boolean state) {
        preferences.edit().putBoolean(mContext.getString(R.string.pref_enable_vibration_key), state).apply();
        if(state){
            vibrtion_seekBar.setEnabled(true);
            String defDuration = mContext.getString(R.string.vibration_default_value);
            int duration = Integer.parseInt(preferences.getString(mContext.getString(R.string.pref_vibration_duration_key), defDuration));
            vibrtion_seekBar.setProgress(duration);
        }
        else {
            vibrtion_seekBar.setEnabled(false);
        }
    }



    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only closes the dialog; each setting was already saved when it changed.
            dismiss();

        }
    };



    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    void loadViews(){



        sound_seekBar = findViewById(R.id.seekBar_soundClick);
        vibrtion_seekBar = findViewById(R.id.seekBar_mobileVibration);

        sound_switch =  findViewById(R.id.switch_soundClick);
        vibration_switch =  findViewById(R.id.switch_mobileVibration);
        // Listeners are attached before the load methods run, so a setChecked there that changes a
        // switch's state fires switchListener, which writes the same flag back and sets the bar
        // again.
        sound_switch.setOnCheckedChangeListener(switchListener);
        vibration_switch.setOnCheckedChangeListener(switchListener);

        LinearLayout ok = findViewById(R.id.sizeDialogOk);
        ok.setOnClickListener(clickListener);

        load_sound_seekBar();
        load_vibration_seekBar();

    }

    private void load_sound_seekBar() {
        // The sound flag defaults to on when no value is saved.
        boolean enableKeysSound = preferences.getBoolean(mContext.getString(R.string.pref_enable_sound_key), true);
        if(!enableKeysSound) {
            sound_seekBar.setEnabled(false);
            sound_switch.setChecked(false);
        }else {
            sound_seekBar.setEnabled(true);
            sound_switch.setChecked(true);
        }
        float volume = preferences.getFloat(mContext.getString(R.string.pref_sound_key_volume), 1.0f);
        int seekBarProgress = (int) (volume*100f);
        sound_seekBar.setProgress(seekBarProgress);

        sound_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds only the last user-set progress. The stop callback saves the bar's own
            // progress, which a touch that does not move the thumb leaves unreported here.
            int seekProgress;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    seekProgress = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saved only when the touch ends, not while dragging; progress 75 is stored as
                // 0.75.
                float volume = seekBar.getProgress()/100f;
                preferences.edit().putFloat(mContext.getString(R.string.pref_sound_key_volume), volume).apply();
            }
        });
    }

    private void load_vibration_seekBar() {
        // The vibration flag defaults to on when no value is saved.
        boolean enableVibration = preferences.getBoolean(mContext.getString(R.string.pref_enable_vibration_key), true);
        if(!enableVibration){
            vibrtion_seekBar.setEnabled(false);
            vibration_switch.setChecked(false);
        }else {
            vibrtion_seekBar.setEnabled(true);
            vibration_switch.setChecked(true);
        }

        // The default duration comes from a string resource, so it goes through the same parse as
        // a saved value.
        String defDuration = mContext.getString(R.string.vibration_default_value);
        int duration = Integer.parseInt(preferences.getString(mContext.getString(R.string.pref_vibration_duration_key), defDuration));
        vibrtion_seekBar.setProgress(duration);

        vibrtion_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int seekProgress;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    seekProgress = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The progress is saved as a decimal string, matching the string that
                // load_vibration_seekBar and handleVibrationSwitch parse.
                preferences.edit().putString(mContext.getString(R.string.pref_vibration_duration_key), seekBar.getProgress()+"").apply();
                vibrate(seekBar.getProgress());

            }
        });

    }
    /**
     * Vibrator.vibrate(long) takes milliseconds, so the bar's progress is the vibration length in
     * ms, e.g. 40 gives a 40 ms pulse.
     */
    private void vibrate(int seekProgress) {
        mVibrator.vibrate( seekProgress);
    }


}
