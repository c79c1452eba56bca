/*
 * Shows the confirmation screen after a theme is saved. onCreate loads the views and switches them
 * straight to the done state, so the check mark, the button and the success text are visible from
 * the start. The button goes back using the slide animations set in onBackPressed, and onStop
 * clears the shared interstitial ad.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.mohammed.ads.InterstitialAds2;

public class DoneSaveThemeActivity extends Activity implements View.OnClickListener {


    /**
     * Set to true in onCreate before any click can arrive. The cancelSaveTheme case sets
     * RESULT_CANCELED only while this is false.
     */
    private boolean isDone;
    ConstraintLayout containerSave;
    private LinearLayout saveBtn;
    TextView tv_saveProgress;
    ImageView iv_done;

    private void updateUIDone() {
        isDone = true;
        iv_done.setVisibility(View.VISIBLE);
        saveBtn.setVisibility(View.VISIBLE);
        tv_saveProgress.setText("تم حفظ الثيم بنجاح");
    }

    /**
     * Runs whenever the screen stops being visible, not only when it finishes, so the ad held by
     * InterstitialAds2 is cleared on every stop.
     */
    @Override
    protected void onStop() {
        InterstitialAds2.getInstance(this).clearAd();
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_theme_done);
        isDone = true;
        loadViews();
        updateUIDone();
    }

    /**
     * The transition is overridden right after the default back handling, so leaving this screen
     * uses these slide animations.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_left_to_right, R.anim.slide_right_to_left);

    }

    void loadViews() {

        saveBtn = findViewById(R.id.saveBtn);
        containerSave = findViewById(R.id.containerSave);
        tv_saveProgress = findViewById(R.id.tv_saveProgress);
        containerSave.setVisibility(View.VISIBLE);
        iv_done = findViewById(R.id.iv_done);

        saveBtn.setOnClickListener(this);

        saveBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Both cases go back, which plays the slide animation, and then call finish.
        switch (v.getId()) {
            case R.id.saveBtn:
                onBackPressed();
                finish();
                break;
            case R.id.cancelSaveTheme:
                if (!isDone) {
                    Intent result = new Intent();
                    setResult(RESULT_CANCELED, result);
                }
                onBackPressed();
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
