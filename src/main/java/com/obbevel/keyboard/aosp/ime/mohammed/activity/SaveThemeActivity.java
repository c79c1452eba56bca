/*
 * Saves the theme being edited, held in CustomActivityC.createdTheme, as a new database row or as
 * an update of its own row, then leads to DoneSaveThemeActivity. A save press applies the theme to
 * the running keyboard, runs SaveThemeToData off the main thread, and its onPostExecute sets the
 * activity result and posts saveRunnable on saveHandler 2000 ms later. That runnable shows the
 * interstitial ad if one is loaded, and the ad listener set in onCreate moves on to the done
 * screen when the ad is dismissed, fails or is null. On destroy, a background image file that the
 * outcome no longer uses is deleted in the background.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.PreferenceManager;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.keyboard.KeyboardSwitcher;
import com.obbevel.keyboard.aosp.ime.latin.LatinIME;
import com.obbevel.keyboard.aosp.ime.mohammed.ads.BannerAd;
import com.obbevel.keyboard.aosp.ime.mohammed.ads.InterstitialAds2;
import com.obbevel.keyboard.aosp.ime.mohammed.database.DBHelper;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.ActiveTheme;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.CustomTheme;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.Theme;
import com.obbevel.keyboard.aosp.ime.mohammed.util.Keyboard;
import com.obbevel.keyboard.aosp.ime.mohammed.util.Utility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class SaveThemeActivity extends Activity implements View.OnClickListener {
    /**
     * Intent extra keys read in onCreate; a caller must use these exact strings, including the
     * mixed case of IS_dark_THEME.
     */
    private static final String IS_ACTIVE_THEME = "IS_ACTIVE_THEME";
    private static final String IS_DARK_THEME = "IS_dark_THEME";
    private static final String O_IMAGE_PATH = "originalImagePath";
    private static final String Is_IMAGE_BG_THEME = "isImageBackgroundTheme";

    /**
     * Theme object shared with the editing screen by reference; saveTheme renames it, and both the
     * database task and the image cleanup read it.
     */
    CustomTheme createdTheme;
    private LinearLayout cancelBtn;
    private LinearLayout saveBtn;
    private EditText et_themName;
    SharedPreferences mPreferences;
    private LinearLayout l_newTheme;
    private LinearLayout l_sameTheme;
    private TextView tv_newTheme;
    private TextView tv_sameTheme;
    ImageView iv_done;
    /**
     * Background image path of the theme before editing; it is compared with the current
     * background path to decide which file has become unused.
     */
    private String originalImageBackgroundPath = "";
    private boolean isImageBackgroundTheme = false;
    private boolean isActiveTheme;
    private boolean isDarkTheme;
    private boolean isCustomTheme;
    /**
     * Set only in onPostExecute, after the database task completes, and read by the image cleanup
     * in onDestroy to tell a saved session from an abandoned one.
     */
    private boolean isSaveThemeBtnClicked = false;
    /**
     * Mirrors the selected save option: true when saving as a new theme, kept in step by
     * setSelectedSaveType.
     */
    private boolean isSaveImageThemeAsNew = false;
    ProgressBar progressBar3;
    ConstraintLayout containerSave;
    TextView tv_saveProgress;

    @Override
    protected void onStop() {
        // Releases the shared banner ad whenever the screen leaves the foreground.
        BannerAd.getInstance(this).clear();
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_theme);

        // load theme and sharedPreferences
        createdTheme=CustomActivityC.createdTheme;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        isDone = false;
        Intent intent = getIntent();
        // A missing isDefaultTheme extra defaults to true, so the theme counts as custom only when
        // the caller passes false explicitly.
        isCustomTheme = !intent.getBooleanExtra("isDefaultTheme", true);
        isActiveTheme = intent.getBooleanExtra(IS_ACTIVE_THEME, false);
        isDarkTheme = intent.getBooleanExtra(IS_DARK_THEME, false);
        originalImageBackgroundPath = intent.getStringExtra(O_IMAGE_PATH);
        isImageBackgroundTheme = intent.getBooleanExtra(Is_IMAGE_BG_THEME, false);
        // ads
        InterstitialAds2.getInstance(this).setListener(new InterstitialAds2.InterstitialListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onFailedOpen() {
                updateUIDone();
            }

            @Override
            public void onShowAd() {

            }

            @Override
            public void onDismissAd() {
                updateUIDone();
            }

            @Override
            public void onAdNull() {
                updateUIDone();
            }
        });

        loadViews();

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = BannerAd.getInstance(this).getAdRequest();
        mAdView.loadAd(adRequest);

    }
    /**
     * Becomes true on the first valid save press; after that a save press only goes back, and
     * cancel no longer sets RESULT_CANCELED.
     */
    private boolean isDone;


    /**
     * Finishes this screen after opening the done screen, so back navigation does not return to
     * the save form.
     */
    private void updateUIDone() {
        startActivity(new Intent(this, DoneSaveThemeActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_left_to_right, R.anim.slide_right_to_left);
    }

    void loadViews() {
        l_newTheme = findViewById(R.id.l_newTheme);
        l_sameTheme = findViewById(R.id.l_sameTheme);
        cancelBtn = findViewById(R.id.cancelSaveTheme);
        saveBtn = findViewById(R.id.saveBtn);
        tv_sameTheme = findViewById(R.id.tv_sameTheme);
        tv_newTheme = findViewById(R.id.tv_newTheme);
        et_themName = findViewById(R.id.et_themeName);
        // Prefills the name field with the current theme name and places the cursor after its last
        // character.
        et_themName.setText(createdTheme.getThemeName());
        et_themName.setSelection(createdTheme.getThemeName().length());
        progressBar3 = findViewById(R.id.progressBar3);
         containerSave = findViewById(R.id.containerSave);
        tv_saveProgress = findViewById(R.id.tv_saveProgress);
        containerSave.setVisibility(View.GONE);
        iv_done = findViewById(R.id.iv_done);
        cancelBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        // An edited custom theme may be overwritten or copied, defaulting to overwrite; any other
        // theme can only be saved as new, so the same-theme option gets no listener.
        if (isCustomTheme) {
            l_newTheme.setOnClickListener(this);
            l_sameTheme.setOnClickListener(this);
            setSelectedSaveType(false);
        } else {
            l_newTheme.setOnClickListener(this);
            setSelectedSaveType(true);
        }
        cancelBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
    }

    /**
     * Reads the choice from the view's selected state, which setSelectedSaveType sets together
     * with isSaveImageThemeAsNew.
     */
    private boolean isSelectedAsNewSave() {
        return l_newTheme.isSelected();
    }

    /**
     * Highlights the chosen option's icon and label in the accent color and dims the other in
     * translucent black; each option's first child must be an ImageView for the casts to hold.
     */
    private void setSelectedSaveType(boolean saveAsNewTheme) {

        if (saveAsNewTheme) {
            l_newTheme.setSelected(true);
            setImageColorFilter((ImageView) l_newTheme.getChildAt(0), true);
            tv_newTheme.setTextColor(Color.parseColor("#6758CD"));
            isSaveImageThemeAsNew = true;

            if (l_sameTheme != null) {
                l_sameTheme.setSelected(false);
                setImageColorFilter((ImageView) l_sameTheme.getChildAt(0), false);
                tv_sameTheme.setTextColor(Color.parseColor("#44000000"));
            }

        } else {
            isSaveImageThemeAsNew = false;

            l_sameTheme.setSelected(true);
            setImageColorFilter((ImageView) l_sameTheme.getChildAt(0), true);
            tv_sameTheme.setTextColor(Color.parseColor("#6758CD"));

            l_newTheme.setSelected(false);
            setImageColorFilter((ImageView) l_newTheme.getChildAt(0), false);
            tv_newTheme.setTextColor(Color.parseColor("#44000000"));

        }
    }

    /**
     * SRC_IN keeps the icon's shape and replaces all its colors with the given one.
     */
    private void setImageColorFilter(ImageView v, boolean isSelected) {
        if (isSelected)
            v.setColorFilter(Color.parseColor("#6758CD"), PorterDuff.Mode.SRC_IN);
        else
            v.setColorFilter(Color.parseColor("#44000000"), PorterDuff.Mode.SRC_IN);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only a screen that has not started saving reports RESULT_CANCELED to the caller.
            case R.id.cancelSaveTheme:
                if (isDone == false)
                    setResult(RESULT_CANCELED, new Intent());
                // A pending done step must not start screens from the closed one.
                saveHandler.removeCallbacks(saveRunnable);

                onBackPressed();
                finish();
                break;
            case R.id.l_newTheme:
                setSelectedSaveType(true);
                break;

            case R.id.l_sameTheme:
                setSelectedSaveType(false);
                break;


            case R.id.saveBtn:
                // A blank or whitespace-only name is rejected with a long toast and nothing is
                // saved.
                if (et_themName.getText().toString().trim().isEmpty()) {
                    Toast.makeText(this, "الرجاء ادخال أسم للثيم, لا يمكن ان يكون فارغ", Toast.LENGTH_LONG).show();
                    return;
                }

                if (isDone == false) {
                    // hide the soft keyboard before saving
                    if (Utility.isShownFinal()) Keyboard.hide(this);

                    // Set before the save starts, so a repeated press cannot launch a second
                    // database task.
                    isDone = true;

                    // Shows the progress container and hides the save button while the task runs.
                    containerSave.setVisibility(View.VISIBLE);
                    saveBtn.setVisibility(View.INVISIBLE);
                    // The done step is posted in onPostExecute, 2000 ms after the database task
                    // has finished.
                    saveTheme();
                } else {
                    onBackPressed();
                }
                break;
        }

    }

    /**
     * Created with the activity on the main thread, so posted runnables run on the main looper.
     */
    Handler saveHandler = new Handler();

    /**
     * Without a loaded interstitial it goes straight to the done screen; otherwise the ad listener
     * from onCreate does so after the ad.
     */
    SaveRunnable saveRunnable = new SaveRunnable(new FinishedListener() {
        @Override
        public void onFinished() {
            // update UI after finish
            if (InterstitialAds2.getInstance(SaveThemeActivity.this).isAdLoaded()) {
                InterstitialAds2.getInstance(SaveThemeActivity.this).showAd(SaveThemeActivity.this);
            } else {
                updateUIDone();
            }

        }
    });

    /**
     * Trims and stores the name, applies the theme to the live keyboard, then writes to the
     * database using the option selected at this moment.
     */
    private void saveTheme() {

        //  save changes to current edit theme to database
        createdTheme.setThemeName(et_themName.getText().toString().trim());
        applyTheme(createdTheme);
        new SaveThemeToData(new DBHelper(this), isSelectedAsNewSave()).execute();

    }

    /**
     * The active-theme holder is updated only if it exists; any exception while rebuilding the
     * keyboard and its panels is ignored, so the save still goes on.
     */
    void applyTheme(Theme theme) {

        if (ActiveTheme.getInstant() != null)
            ActiveTheme.getInstant().setActiveTheme(theme);

        try {
            KeyboardSwitcher.getInstance().updateKeyboardTheme(true);
            KeyboardSwitcher.getInstance().clearKeyboardCache();
            LatinIME.getInstance().loadKeyboard();
            LatinIME.getInstance().updateThemePanels();
        } catch (Exception ex) {

        }
    }

    /**
     * Writes the theme on a background thread and hands the resulting id back on the main thread.
     */
    private class SaveThemeToData extends AsyncTask<Void, Void, Long> {
        private final DBHelper mDBHelper;
        private final boolean saveAsNewTheme;

        public SaveThemeToData(DBHelper mDbHelper, boolean saveAsNewTheme) {
            this.mDBHelper = mDbHelper;
            this.saveAsNewTheme = saveAsNewTheme;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(Void... voids) {
            return saveThemeEdit();
        }

        @Override
        protected void onPostExecute(Long newThemeId) {
            super.onPostExecute(newThemeId);
            isSaveThemeBtnClicked = true;

            // return the saved theme id to the caller
            Intent result = new Intent();
            result.putExtra("newId", newThemeId.intValue());
            result.putExtra("saveAsNewTheme", saveAsNewTheme);
            setResult(RESULT_OK, result);
            if (!isFinishing()) saveHandler.postDelayed(saveRunnable, 2000);

        }

        /**
         * A new save returns the id from insertNewCustomTheme; an update returns the theme's own
         * id only when exactly one row changed, e.g. id 7 with a count of 1 gives 7, while a count
         * of 0 gives -1.
         */
        private long saveThemeEdit() {
            if (saveAsNewTheme) {
                return mDBHelper.insertNewCustomTheme(createdTheme);
            } else {
                int currentId = createdTheme.get_id();
                if (mDBHelper.updateCustomTheme(createdTheme, currentId) == 1) return currentId;

                }

            return -1;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs before the base call, while the fields are still set.
        deleteImageWhenFinishActivity();
        super.onDestroy();
    }

    /**
     * Picks at most one image file to delete. Unsaved: the new background is deleted unless it is
     * still the original image. Saved in place over an image theme: the original image is deleted
     * when the new background differs from it or is no longer an image. Saving as new keeps the
     * original, which the old theme still uses.
     */
    private void deleteImageWhenFinishActivity() {
        // No theme or no background path means there is no file to clean up.
        if (createdTheme == null) return;
        if (createdTheme.getBackgroundPath() == null || createdTheme.getBackgroundPath().isEmpty())
            return;

        if (isSaveThemeBtnClicked) {
            if (createdTheme.getBackgroundType() == Theme.BG_TYPE_IMAGE) {
                if (isImageBackgroundTheme) {
                    if (isSaveImageThemeAsNew) return;


                    if (originalImageBackgroundPath.equals(createdTheme.getBackgroundPath()))
                        return;

                    new DeleteImageUnusedFromSD(originalImageBackgroundPath).execute();
                    return;

                }
            } else {
                if (isImageBackgroundTheme) {
                    if (isSaveImageThemeAsNew) return;

                    if (originalImageBackgroundPath.isEmpty()) return;
                    new DeleteImageUnusedFromSD(originalImageBackgroundPath).execute();

                }

            }
        } else {
            if (isImageBackgroundTheme) {
                if (originalImageBackgroundPath.equals(createdTheme.getBackgroundPath())) return;
                new DeleteImageUnusedFromSD(createdTheme.getBackgroundPath()).execute();

            } else {
                new DeleteImageUnusedFromSD(createdTheme.getBackgroundPath()).execute();
            }
        }
    }

    /**
     * Deletes one file off the main thread; a path that does not exist is skipped.
     */
    private class DeleteImageUnusedFromSD extends AsyncTask<Void, Void, Void> {
        private final String imagePAth;

        public DeleteImageUnusedFromSD(String imagePath) {
            this.imagePAth = imagePath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            deleteImageFromFile(imagePAth);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        private void deleteImageFromFile(String imagePAth) {
            File imageFile = new File(imagePAth);
            if (imageFile.exists()) {
                imageFile.delete();
            }
        }
    }

    /**
     * Wraps the listener so one instance can be posted and later removed from saveHandler by
     * cancel.
     */
    private class SaveRunnable implements Runnable {

        private final FinishedListener mFinishedListener;

        public SaveRunnable(FinishedListener finishedListener) {
            mFinishedListener = finishedListener;
        }

        @Override
        public void run() {
            mFinishedListener.onFinished();
        }
    }

    /**
     * Callback run when the delayed done step fires.
     */
    interface FinishedListener {
        void onFinished();
    }
}
