/*
 * Shows the keyboard theme picker: a pair of selected cards (day at position 0, night at position
 * 1) above grids of color, custom, gradient and image themes, each backed by a ThemeViewAdapter.
 * Loading is a chain of AsyncTasks started from onResume: selected cards, then custom themes, then
 * color themes, then gradients, then images. Color themes come from the database, or from bundled
 * JSON that is imported and saved when the database holds no color rows. Tapping a card snapshots
 * the active theme, pushes the tapped one to the running keyboard through ActiveTheme,
 * KeyboardSwitcher and LatinIME, and opens a ThemeKeyboardDialog whose callbacks write the day or
 * night preferences and rebuild the selected cards. The isOpenedTheme flag blocks a second dialog,
 * and isMovingToEditActivity keeps the database, adapters and preferences alive across onStop
 * while CustomActivityC is in front.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.keyboard.KeyboardSwitcher;
import com.obbevel.keyboard.aosp.ime.latin.LatinIME;
import com.obbevel.keyboard.aosp.ime.latin.settings.Settings;
import com.obbevel.keyboard.aosp.ime.mohammed.ads.NativeAds_themes;
import com.obbevel.keyboard.aosp.ime.mohammed.database.DBHelper;
import com.obbevel.keyboard.aosp.ime.mohammed.dialogs.ThemeKeyboardDialog;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.ActiveTheme;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.CustomTheme;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.DefaultTheme;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.DefaultThemeNight;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.Theme;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.Util;
import com.obbevel.keyboard.aosp.ime.mohammed.util.CustomGridLayoutManager;
import com.obbevel.keyboard.aosp.ime.mohammed.util.Keyboard;
import com.obbevel.keyboard.aosp.ime.mohammed.util.Utility;
import com.google.android.ads.nativetemplates.TemplateView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the state shared by the card listeners, the dialog callbacks and the loading tasks. The
 * inner AsyncTasks read and replace the adapter and db fields directly, so those fields can be
 * null after a full onStop until onResume rebuilds them.
 */
public class ThemeActivity_v3 extends ParentActivity {
//Constants
    private static final int ADD_THEME_ACTIVITY_REQUEST_CODE = 666;
    /**
     * Request codes separate the two editor launches in onActivityResult: ADD comes from the add
     * card in the custom grid, EDIT from the dialog's customize action.
     */
    private static final int EDIT_THEME_ACTIVITY_REQUEST_CODE = 999;
    private static final String IS_ACTIVE_THEME = "IS_ACTIVE_THEME";
    /**
     * Extra keys for the intent sent to CustomActivityC; IS_DEFAULT_THEME and IS_FLAT_THEME are
     * the ones this class writes.
     */
    private static final String IS_DEFAULT_THEME = "IS_DEFAULT_THEME";
    private static final String IS_DARK_THEME = "IS_dark_THEME";
    private static final String IS_FLAT_THEME = "IS_FLAT_THEME";
    /**
     * Category codes.
     */
    private static final int COLORS_THEME = 0;
    /**
     * Category codes pick the adapter, the "more" button and the database query a task works on.
     * COLORS_THEME (0) is also written as the stored theme type when a deleted selected theme
     * falls back to the default.
     */
    private static final int CUSTOM_THEME = 1;
    private static final int GRADIENT_THEME = 2;
    private static final int IMAGE_THEME = 3;
//Variables
    private boolean isMovingToEditActivity = false;
    //Containers
    List<Theme> loadedThemes = new ArrayList<>();

    //Flags
    private boolean isOpenedTheme = false;
    //Data
    Theme lastActiveTheme = null;
    /**
     * Flat-theme flags read from preferences when the day card (tempIsFlatTheme) or night card
     * (tempIsFlatThemeNight) is tapped; the color listener resets tempIsFlatTheme to false.
     */
    private boolean tempIsFlatTheme = false;
    private boolean tempIsFlatThemeNight = false;
    /**
     * Receives the dialog's outcome. Every handler ends by dismissing themeDialog if it is showing
     * and setting it to null, so onStop and onBackPressed do not act on a stale dialog.
     */
    ThemeKeyboardDialog.OnAction dialogListener = new ThemeKeyboardDialog.OnAction() {
        @Override
        public void onCancel() {
            // The restore runnable is built lazily and reused; removing it before posting keeps at
            // most one copy of the 200 ms poll queued even if cancel fires twice.
            if (mRunnableHideKeyboard == null) {
                mRunnableHideKeyboard = CreateHideKeyboardRunnable();
            }
            mHandlerHideKeyboard.removeCallbacks(mRunnableHideKeyboard);
            mHandlerHideKeyboard.post(mRunnableHideKeyboard);
            if (themeDialog != null) {
                if (themeDialog.isShowing()) {
                    themeDialog.dismiss();
                }
                themeDialog = null;
            }

        }

        @Override
        public void onApply(boolean isFlatTheme,boolean isCustomTheme, boolean isNightTheme) {
            // Clearing the snapshot keeps the theme just applied: neither applyLastTheme nor the
            // hide-keyboard runnable will put back the theme that was active before the dialog
            // opened.
            lastActiveTheme=null;
            // Night and day use separate preference keys for the flat flag, the id and the type;
            // each put is committed with its own apply.
            if (isNightTheme) {
                mPreference.edit().putBoolean(getString(R.string.pref_is_flat_theme_night), isFlatTheme).apply();
                mPreference.edit().putInt(getString(R.string.pref_active_night_theme_id), ActiveTheme.getInstant().get_id()).apply();
                // A custom theme is stored under type THEME_CUSTOM (4) instead of its
                // background type. The cards drawn here use background types 0 to 3.
                if (isCustomTheme) {
                    mPreference.edit().putInt(getString(R.string.pref_active_night_theme_type), Theme.THEME_CUSTOM).apply();
                }
                else {
                    mPreference.edit().putInt(getString(R.string.pref_active_night_theme_type), ActiveTheme.getInstant().getBackgroundType()).apply();
                }

            }
            else {
                mPreference.edit().putBoolean(getString(R.string.pref_is_flat_theme), isFlatTheme).apply();
                mPreference.edit().putInt(getString(R.string.pref_active_theme_id),ActiveTheme.getInstant().get_id()).apply();
                if (isCustomTheme) {
                    mPreference.edit().putInt(getString(R.string.pref_active_theme_type), Theme.THEME_CUSTOM).apply();
                }
                else {
                    mPreference.edit().putInt(getString(R.string.pref_active_theme_type), ActiveTheme.getInstant().getBackgroundType()).apply();
                }
            }
            // Copies of the current day and night cards. selectedAdapter must already hold both,
            // so this path assumes the selected-cards task has finished.
            Theme themeCardDay = new DefaultTheme(mContext);
            themeCardDay.loadTheme(selectedAdapter.mData.get(0));
            Theme themeCardNight = new DefaultTheme(mContext);
            themeCardNight.loadTheme(selectedAdapter.mData.get(1));


            List<Theme> themes = new ArrayList<>();
            Theme currentTheme = new DefaultTheme(mContext);
            currentTheme.loadTheme(ActiveTheme.getInstant());
            // Saving as night keeps the old day card first and puts the applied theme second. If
            // the keyboard is in day mode right now, the day card is re-applied so the keyboard
            // keeps showing the theme that is in effect; for example, applying a night theme with
            // night mode off leaves the day theme on screen.
            if (isNightTheme) {
                //Save current as active night theme
                themes.add(themeCardDay);
                themes.add(currentTheme);

                if (!isDarkModeActive()) {
                    applyTheme(themeCardDay);

                }
                Toast.makeText(mContext, "\u062a\u0645 \u062d\u0641\u0638 \u0627\u0644\u062b\u064a\u0645 \u0627\u0644\u062c\u062f\u064a\u062f, \u0643\u062b\u064a\u0645 \u0644\u064a\u0644\u064a", Toast.LENGTH_LONG).show();
            }
            else {

                // Mirror case: the applied theme becomes the day card, and in dark mode the night
                // card is put back on the keyboard.
                themes.add(currentTheme);
                themes.add(themeCardNight);
                //Save current as active day theme

                if (isDarkModeActive()) {
                    applyTheme(themeCardNight);

                }
                Toast.makeText(mContext, "\u062a\u0645 \u062d\u0641\u0638 \u0627\u0644\u062b\u064a\u0645 \u0627\u0644\u062c\u062f\u064a\u062f, \u0643\u062b\u064a\u0645 \u0646\u0647\u0627\u0631\u064a", Toast.LENGTH_LONG).show();
            }

            // List order is the contract: index 0 is day and index 1 is night, which the
            // selected-card click handler and the bind code rely on.
            selectedAdapter.updateData(themes);

            if (themeDialog != null) {
                if (themeDialog.isShowing()) {
                    themeDialog.dismiss();
                }
                themeDialog = null;
            }
        }


        @Override
        public void onCustomize(boolean isCustomTheme,boolean isFlatTheme){
            // Set before startActivityForResult so the onStop that follows skips the teardown;
            // onResume on return resets it.
            isMovingToEditActivity = true;
            Intent intent = new Intent(ThemeActivity_v3.this, CustomActivityC.class);
            // The singleton is told whether the theme is a built-in one before the editor opens,
            // matching the IS_DEFAULT_THEME extra.
            ActiveTheme.getInstant().setDefaultType(!isCustomTheme);
            intent.putExtra(IS_DEFAULT_THEME,!isCustomTheme);
            intent.putExtra(IS_FLAT_THEME,!isFlatTheme);
            startActivityForResult(intent, EDIT_THEME_ACTIVITY_REQUEST_CODE);

            if (themeDialog != null) {
                if (themeDialog.isShowing()) {
                    themeDialog.dismiss();
                }
                themeDialog = null;
            }
        }

        @Override
        public void onDelete(int delteItemID, int position){

            // The row is deleted first, but the adapter item is still read by position below, so
            // removing it from mData has to wait until the image check is done.
            db.deleteTheme(delteItemID,false);

            // Background type 2 is an image; its file, if it has one, is deleted off the main
            // thread once the row is gone.
            if (customAdapter.mData.get(position).getBackgroundType() == Theme.BG_TYPE_IMAGE) {
                if (!customAdapter.mData.get(position).getBackgroundPath().isEmpty()) {
                    new ThemeActivity_v3.DeleteImageUnusedFromSD(customAdapter.mData.get(position).getBackgroundPath()).execute();
                }
            }


            // After the removal later positions shift down by one; notifyItemRemoved animates just
            // that slot instead of rebinding the grid.
            customAdapter.mData.remove(position);
            customAdapter.notifyItemRemoved(position);

            // The "more" button is visible only while further custom themes exist. Once the count
            // drops to five or fewer it is hidden, and the refill task appends custom themes from
            // the database to the grid.
            if (tv_more_custom_theme.getVisibility() == View.VISIBLE) {
                if (db.getCustomThemeCount() <= 5) {
                    tv_more_custom_theme.setVisibility(View.GONE);
                }
                new loadCustomThemesWhenRemoveOneFromDB(CUSTOM_THEME).execute(0);
            }

            // Stored ids default to -1 when the key is absent; themeNightID is compared with the
            // deleted id in dark mode, and themeID with the active theme in light mode.
            int themeID = PreferenceManager.getDefaultSharedPreferences(ThemeActivity_v3.this).getInt(getString(R.string.pref_active_theme_id), -1);
            int themeNightID = PreferenceManager.getDefaultSharedPreferences(ThemeActivity_v3.this).getInt(getString(R.string.pref_active_night_theme_id), -1);


            // Only a deleted theme that is the stored day or night theme changes the selected
            // cards and preferences; any other deletion just puts back the snapshot taken when the
            // card was tapped.
            if(isIdForSelectedThemes(delteItemID)){

                Theme themeCardDay = new DefaultTheme(mContext);
                themeCardDay.loadTheme(selectedAdapter.mData.get(0));
                Theme themeCardNight = new DefaultTheme(mContext);
                themeCardNight.loadTheme(selectedAdapter.mData.get(1));


                List<Theme> themes = new ArrayList<>();
                Theme defaultTheme;

                // In dark mode the deleted id decides the slot: matching the night id resets the
                // night card to DefaultThemeNight with id -1 and type 0, otherwise the day card
                // resets to DefaultTheme with id 1 and type 0. Within this branch only the night
                // reset stores the default as the snapshot, so the hide-keyboard runnable applies
                // it.
                if (isDarkModeActive()) {
                    if (delteItemID == themeNightID) {
                        defaultTheme = new DefaultThemeNight(ThemeActivity_v3.this.mContext);
                        defaultTheme.setDefaultType(true);
                        defaultTheme.setFlatTheme(false);
                        //Save default as active night theme
                        mPreference.edit().putInt(getString(R.string.pref_active_night_theme_id), -1).apply();
                        mPreference.edit().putInt(getString(R.string.pref_active_night_theme_type), COLORS_THEME).apply();
                        themes.add(themeCardDay);
                        themes.add(defaultTheme);
                        saveTempTheme(defaultTheme);
                    }
                    else {
                        defaultTheme = new DefaultTheme(ThemeActivity_v3.this.mContext);
                        defaultTheme.setDefaultType(true);
                        defaultTheme.setFlatTheme(false);
                        //Save default as active day theme
                        mPreference.edit().putInt(getString(R.string.pref_active_theme_id), 1).apply();
                        mPreference.edit().putInt(getString(R.string.pref_active_theme_type), COLORS_THEME).apply();
                        themes.add(defaultTheme);
                        themes.add(themeCardNight);
                    }

                }
                else {
                    // In light mode the active theme is the one tapped to open the dialog. If it
                    // is the stored day theme, the day card resets to the default and that default
                    // becomes the snapshot to restore; otherwise the night card resets. Example:
                    // stored day id 12 and theme 12 deleted, so the day id becomes 1 and its type
                    // 0.
                    if (ActiveTheme.getInstant().get_id() == themeID) {
                        defaultTheme = new DefaultTheme(ThemeActivity_v3.this.mContext);
                        defaultTheme.setDefaultType(true);
                        defaultTheme.setFlatTheme(false);
                        //Save default as active day theme
                        mPreference.edit().putInt(getString(R.string.pref_active_theme_id), 1).apply();
                        mPreference.edit().putInt(getString(R.string.pref_active_theme_type), COLORS_THEME).apply();
                        themes.add(defaultTheme);
                        themes.add(themeCardNight);
                        saveTempTheme(defaultTheme);

                    } else {
                        defaultTheme = new DefaultThemeNight(ThemeActivity_v3.this.mContext);
                        defaultTheme.setDefaultType(true);
                        defaultTheme.setFlatTheme(false);

                        //Save default as active night theme
                        mPreference.edit().putInt(getString(R.string.pref_active_night_theme_id), -1).apply();
                        mPreference.edit().putInt(getString(R.string.pref_active_night_theme_type), COLORS_THEME).apply();
                        themes.add(themeCardDay);
                        themes.add(defaultTheme);


                    }

                }
                // The rebuilt pair replaces the selected cards; index 0 stays day and index 1
                // night.
                selectedAdapter.updateData(themes);

            }
            else {
                applyLastTheme();
            }
            // Clears the custom grid's selection mark, since the position it pointed at may have
            // just been removed.
            customAdapter.selectedItemPosition = -1;
            if (themeDialog != null) {
                if (themeDialog.isShowing()) {
                    themeDialog.dismiss();
                }
                themeDialog = null;
            }

        }
    };

    //Handlers
    Runnable mRunnableHideKeyboard,myRunnable;
    /**
     * Both handlers are created with the activity on the main thread, so their runnables touch
     * views and the keyboard on that thread; onDestroy removes anything still queued.
     */
    final Handler mHandlerHideKeyboard = new Handler();
    final Handler handler = new Handler();

    //Object
    private Dialog themeDialog;



    //Component
    Context mContext;
    /**
     * selectedAdapter shows exactly the day and night cards once loaded; the category adapters are
     * rebuilt after a full onStop because it nulls them.
     */
    ThemeViewAdapter colorAdapter,customAdapter,gradientAdapter,selectedAdapter,imageAdapter;
    RecyclerView mColorRecyclerView,mCustomRecyclerView,mGradientRecyclerView,mImageRecyclerView,mSelectedRecyclerView;
    /**
     * "More" buttons for each grid, hidden on every resume and shown again by the loading tasks
     * when the database holds more rows than are displayed.
     */
    ConstraintLayout tv_more_colors_theme, tv_more_custom_theme,tv_more_gradient_theme,tv_more_image_theme;
    ConstraintLayout mainContainer;
    ProgressBar mProgressBar;
    TemplateView mTemplateView;


    /**
     * Recreated in onResume after onStop drops them; the loading tasks and the dialog callbacks
     * read these fields directly.
     */
    SharedPreferences mPreference;
    DBHelper db;


    //Counters
    public int colorsCounter = 1,customsCounter = 1,gradientCounter = 1,imageCounter = 1;
    /**
     * Id and background type of the active theme at the moment a card is tapped, written by
     * saveTempTheme(int, int).
     */
    int tempThemeID,tempThemeType;

    /**
     * Six-item copy of loadedThemes, used when more than six color themes are loaded.
     */
    List<Theme> loadedThemes_6;
    /**
     * Listeners are built once by the init methods and survive onStop, so recreated adapters reuse
     * the same instances.
     */
    ThemeViewAdapter.ItemClickListener defaultListener,customListener,gradientListener,imageListener;

    /**
     * Makes sure the ActiveTheme singleton exists before loading; the new instance is not kept
     * here, and later code reaches it through getInstant.
     */
    private void checkActiveThemeNull(){
        if (ActiveTheme.getInstant() != null) {
            return;
        }
        DefaultTheme theme = new DefaultTheme(this);
        new ActiveTheme(theme);
    }
    @Override
    protected void onResume() {

        // A native ad is requested on every resume and bound to the template view once it loads;
        // onStop clears it.
        NativeAds_themes.getInstance(this, new NativeAds_themes.OnFinishedLoadAd() {
            @Override
            public void onLoadAd1() {
                NativeAds_themes.getInstance().setAds(mTemplateView);
            }
        });


        // Returning from the editor lands here, so the flag is reset and the next onStop does the
        // full teardown.
        isMovingToEditActivity = false;
        if (mPreference == null) {
            mPreference = PreferenceManager.getDefaultSharedPreferences(ThemeActivity_v3.this);
        }

        // onStop keeps the helper open while the editor is on top; it is reused then.
        if (db == null)
            db = new DBHelper(ThemeActivity_v3.this);

        // Views are looked up again on each resume because the adapters bound to them may have
        // been discarded.
        mainContainer = findViewById(R.id.consRecyclesContainer);

        mCustomRecyclerView = findViewById(R.id.recyclerView_custom);
        mCustomRecyclerView.setNestedScrollingEnabled(false);

        mColorRecyclerView = findViewById(R.id.recyclerView_default);
        mColorRecyclerView.setNestedScrollingEnabled(false);

        mGradientRecyclerView = findViewById(R.id.recyclerView_gradient);
        mGradientRecyclerView.setNestedScrollingEnabled(false);

        mImageRecyclerView = findViewById(R.id.recyclerView_image);
        mImageRecyclerView.setNestedScrollingEnabled(false);

        mSelectedRecyclerView = findViewById(R.id.recyclerView_selected);
        mSelectedRecyclerView.setNestedScrollingEnabled(false);

        mProgressBar = findViewById(R.id.progressBarId);

        tv_more_colors_theme = findViewById(R.id.tv_more_colors_theme);
        tv_more_colors_theme.setVisibility(View.GONE);

        tv_more_custom_theme = findViewById(R.id.tv_more_custom_theme);
        tv_more_custom_theme.setVisibility(View.GONE);

        tv_more_gradient_theme = findViewById(R.id.tv_more_gradient_theme);
        tv_more_gradient_theme.setVisibility(View.GONE);

        tv_more_image_theme = findViewById(R.id.tv_more_image_theme);
        tv_more_image_theme.setVisibility(View.GONE);

        // Order matters: the custom listener must exist before the custom grid is built, and the
        // singleton must exist before loadTheme starts the task chain. Any exception during setup
        // closes the activity.
        try{
            initCustomListener();
            initCustomsRecycle();
            checkActiveThemeNull();
            loadTheme();

        } catch (Exception e) {
            finish();
        }
        super.onResume();


    }




    @Override
    protected void onStop() {
        // The ad is cleared on every stop, including when the editor is opening.
        NativeAds_themes.getInstance().clear();
        // Skipped while the editor is in front so onActivityResult still finds the adapters,
        // database and preferences. Otherwise the dialog is dismissed, or with no dialog the
        // keyboard is hidden if shown; then the database is closed and every adapter is emptied
        // and nulled.
        if (!isMovingToEditActivity){

            if (themeDialog != null) {
                if (themeDialog.isShowing()) {
                    themeDialog.dismiss();
                }
            }
            else {
                if (Utility.isShownFinal()) {
                    Keyboard.hide(this);
                }
            }




            if (mPreference != null) {
                mPreference = null;
            }
            if (db != null) {
                db.close();
                db = null;
            }
            // With colorAdapter gone, isThereDataInColorRecycle returns false on the next resume
            // and the whole load chain runs again.
            if (colorAdapter != null) {
                colorAdapter.clearData();
                colorAdapter = null;
            }
            if (customAdapter != null) {
                customAdapter.clearData();
                customAdapter = null;
            }
            if (gradientAdapter != null) {
                gradientAdapter.clearData();
                gradientAdapter = null;
            }
            if (selectedAdapter != null) {
                selectedAdapter.clearData();
                selectedAdapter = null;
            }
            if (imageAdapter != null) {
                imageAdapter.clearData();
                imageAdapter = null;
            }
            // loadedThemes is emptied rather than replaced because the color task appends to this
            // same list.
            if (loadedThemes != null) {
                loadedThemes.clear();
            }
            if (loadedThemes_6 != null) {
                loadedThemes_6.clear();
            }


        }
        super.onStop();
    }
    /**
     * Used as an "already loaded" test: a filled color grid means onResume does not start the
     * chain again.
     */
    private boolean isThereDataInColorRecycle(){
        return colorAdapter != null && colorAdapter.getItemCount() > 0;
    }
    /**
     * No color rows means the bundled themes have not been imported, which sends the chain through
     * FetchDataFromJsonFile.
     */
    private boolean isThereDataInDataBase(){
        return (db.getColorsThemeCount() > 0);
    }
    /**
     * Missing preferences fall back to day id 1 and night id 31, both with type 0. The
     * selected-cards task is the first link of the chain; the rest follow from its onPostExecute.
     */
    private void loadTheme(){
        if (!isThereDataInColorRecycle()) {
            int themeID = mPreference.getInt(getString(R.string.pref_active_theme_id), 1);
            int themeType = mPreference.getInt(getString(R.string.pref_active_theme_type), 0);
            int themeNightID = mPreference.getInt(getString(R.string.pref_active_night_theme_id), 31);
            int themeNightType = mPreference.getInt(getString(R.string.pref_active_night_theme_type), 0);
            new loadThemesFromDatabase_Selected(themeID,themeType,themeNightID,themeNightType).execute();
        }


    }
    @Override
    protected void onDestroy() {

        // Pending polls are removed so neither runnable fires against a destroyed activity.
        if (handler != null) {
            handler.removeCallbacks(myRunnable);
            if (myRunnable != null) {
                myRunnable = null;
            }
        }
        if (mHandlerHideKeyboard != null) {
            mHandlerHideKeyboard.removeCallbacks(mRunnableHideKeyboard);
            if (mRunnableHideKeyboard != null) {
                mRunnableHideKeyboard = null;
            }
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The dialog is dismissed before the activity goes away so it does not outlive its window.
        if (themeDialog != null) {
            themeDialog.dismiss();
        }
        super.onBackPressed();
    }

    /**
     * Clones the container's constraints, ties the progress bar's top to the top of the given
     * view, and applies the set back so the spinner sits over the grid being filled.
     */
    private void initBarProgressTo(View view){
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mainContainer);

        constraintSet.connect(mProgressBar.getId(), ConstraintSet.TOP, view.getId(),ConstraintSet.TOP, 0);
        constraintSet.applyTo(mainContainer);

        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.invalidate();

    }
    private void finishBarProgressTo(){
        mProgressBar.setVisibility(View.GONE);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_v3);
        mContext = this;
        mPreference = PreferenceManager.getDefaultSharedPreferences(ThemeActivity_v3.this);


        mTemplateView = findViewById(R.id.my_template);

        findViewById(R.id.cancelCustomTheme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
    private boolean isDarkModeActive() {
        int mNightModePref = Settings.getInstance().getCurrent().mNightModePref;
        if (mNightModePref == 0) {
            // Night mode always on.
            return true;
        }
        else if (mNightModePref != 2) {
            // Night mode off.
            return false;
        }
        else {
            // Follow the current night mode state.
            return Settings.getInstance().getCurrent().isNightMode;
        }
    }


/**
 * Three-column grid whose adapter starts empty with isSelected set;
 * loadThemesFromDatabase_Selected adds the day and night cards later.
 */
private void initSelectedRecycle() {
    // set up the RecyclerView
    int numberOfColumns = 3;
    CustomGridLayoutManager mLayoutManager = new CustomGridLayoutManager(this, numberOfColumns, GridLayoutManager.VERTICAL, false);
    mSelectedRecyclerView.setLayoutManager(mLayoutManager);
    selectedAdapter = new ThemeViewAdapter(this, new ArrayList<>(), false, true);
    mSelectedRecyclerView.setAdapter(selectedAdapter);
    selectedAdapter.setClickListener(new ThemeViewAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {

            // One dialog at a time: the flag is set here and cleared by the hide-keyboard runnable
            // or by the add card, so taps in between are ignored.
            if(isOpenedTheme){
                return;
            }
            isOpenedTheme = true;


            boolean isCustomTheme;

            // Position 0 is the day card and position 1 the night card; each reads its own
            // flat-theme and type preferences. A stored type of THEME_CUSTOM marks the theme as
            // custom for the dialog.
            if (position == 0) {
                tempIsFlatTheme = mPreference.getBoolean(mContext.getString(R.string.pref_is_flat_theme), false);
                selectedAdapter.getItem(position).setFlatTheme(tempIsFlatTheme);
                if (mPreference.getInt(getString(R.string.pref_active_theme_type), -1) == Theme.THEME_CUSTOM) {
                    isCustomTheme = true;
                }
                else {
                    isCustomTheme = false;
                }
            }
            else {
                tempIsFlatThemeNight = mPreference.getBoolean(mContext.getString(R.string.pref_is_flat_theme_night), false);
                selectedAdapter.getItem(position).setFlatTheme(tempIsFlatThemeNight);
                if (mPreference.getInt(getString(R.string.pref_active_night_theme_type), -1) == Theme.THEME_CUSTOM) {
                    isCustomTheme = true;
                }
                else {
                    isCustomTheme = false;
                }
            }
            // The id, the type and a frozen copy of the current active theme are saved before
            // applyTheme overwrites it, so cancel can put it back.
            saveTempTheme(ActiveTheme.getInstant().get_id(),ActiveTheme.getInstant().getBackgroundType());
            saveTempTheme(ActiveTheme.getInstant());

            // The card is pushed to the keyboard before the dialog opens so the preview shows it;
            // isSelectedTheme is true only for these two cards.
            applyTheme(selectedAdapter.getItem(position));
            showDialog_ThemeDialog(true, isCustomTheme, false, position);
        }

        @Override
        public void onItemEdit(View v, Theme item, int position) {

        }

        @Override
        public void onItemDelete(View v, Theme item, int position) {

        }
    });

}
    /**
     * Three-column color grid using defaultListener; each "more" click starts a load with the
     * current counter and then increments it.
     */
    private void initColorsRecycle() {
        // set up the RecyclerView
        int numberOfColumns = 3;
        CustomGridLayoutManager mLayoutManager = new CustomGridLayoutManager(this, numberOfColumns, GridLayoutManager.VERTICAL, false);
        mColorRecyclerView.setLayoutManager(mLayoutManager);
        colorAdapter = new ThemeViewAdapter(this, new ArrayList<>(), false, false);
        colorAdapter.setClickListener(defaultListener);
        mColorRecyclerView.setAdapter(colorAdapter);


        tv_more_colors_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new loadMoreThemesFromDatabase(COLORS_THEME).execute(colorsCounter);
                colorsCounter++;
            }
        });
    }

    /**
     * Runs once until onStop nulls the adapter. The list starts with a null entry at index 0,
     * which the adapter draws as the add card, so real custom themes start at index 1.
     */
    private void initCustomsRecycle() {
        if (customAdapter != null) {
            return;
        }
        // set up the RecyclerView
        int numberOfColumns = 3;
        CustomGridLayoutManager mLayoutManager = new CustomGridLayoutManager(this, numberOfColumns, GridLayoutManager.VERTICAL, false);
        mCustomRecyclerView.setLayoutManager(mLayoutManager);
        List<Theme> themeList = new ArrayList<>();
        themeList.add(null);
        customAdapter = new ThemeViewAdapter(this, themeList, true, false);
        customAdapter.setClickListener(customListener);
        mCustomRecyclerView.setAdapter(customAdapter);
        tv_more_custom_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new loadMoreThemesFromDatabase(CUSTOM_THEME).execute(customsCounter);
                customsCounter++;
            }
        });

    }
    private void initGradientRecycle() {
        if (gradientAdapter != null) {
            return;
        }
        // set up the RecyclerView
        int numberOfColumns = 3;
        CustomGridLayoutManager mLayoutManager = new CustomGridLayoutManager(this, numberOfColumns, GridLayoutManager.VERTICAL, false);
        mGradientRecyclerView.setLayoutManager(mLayoutManager);
        gradientAdapter = new ThemeViewAdapter(this, new ArrayList<>(), false, false);
        gradientAdapter.setClickListener(gradientListener);
        mGradientRecyclerView.setAdapter(gradientAdapter);
        tv_more_gradient_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new loadMoreThemesFromDatabase(GRADIENT_THEME).execute(gradientCounter);
                gradientCounter++;
            }
        });

    }
    private void initImageRecycle() {
        if (imageAdapter != null) {
            return;
        }
        // set up the RecyclerView
        int numberOfColumns = 3;
        CustomGridLayoutManager mLayoutManager = new CustomGridLayoutManager(this, numberOfColumns, GridLayoutManager.VERTICAL, false);
        mImageRecyclerView.setLayoutManager(mLayoutManager);
        imageAdapter = new ThemeViewAdapter(this, new ArrayList<>(), false, false);
        imageAdapter.setClickListener(imageListener);
        mImageRecyclerView.setAdapter(imageAdapter);
        tv_more_image_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new loadMoreThemesFromDatabase(IMAGE_THEME).execute(imageCounter);
                imageCounter++;
            }
        });

    }


    /**
     * Rebuilds the color grid from loadedThemes. With more than six themes only the first six are
     * shown and the button swaps in the full list; for example ten loaded themes show six, and one
     * click shows all ten and hides the button. With six or fewer, loadedThemes itself is handed
     * to the adapter.
     */
    void loadThemesToDefaultRecycler() {
        // set up the RecyclerView
        int numberOfColumns = 3;
        CustomGridLayoutManager mLayoutManager = new CustomGridLayoutManager(this, numberOfColumns, GridLayoutManager.VERTICAL, false);
        mColorRecyclerView.setLayoutManager(mLayoutManager);

        if (loadedThemes.size() > 6) {
            // A separate list is needed because updateData clears the adapter's current list
            // before swapping; clearing this copy leaves loadedThemes intact.
            loadedThemes_6 = new ArrayList<>(6);
            for (int i = 0; i < 6; i++) {
                loadedThemes_6.add(loadedThemes.get(i));
            }

            colorAdapter = new ThemeViewAdapter(this, loadedThemes_6, false, false);
            tv_more_colors_theme.setVisibility(View.VISIBLE);
            tv_more_colors_theme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    colorAdapter.updateData(loadedThemes);
                    tv_more_colors_theme.setVisibility(View.GONE);
                }
            });
        }
        else {
            colorAdapter = new ThemeViewAdapter(this, loadedThemes, false, false);
        }


        mColorRecyclerView.setAdapter(colorAdapter);
        // selectedItemPosition comes from the adapter constructor's search for the stored theme
        // id; -1 means nothing was marked.
        if (colorAdapter.selectedItemPosition != -1) {
            mColorRecyclerView.scrollToPosition(colorAdapter.selectedItemPosition);
        }


        // set up the click listener
        colorAdapter.setClickListener(new ThemeViewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                if (isOpenedTheme) {
                    return;
                }
                isOpenedTheme = true;
                mPreference.edit().putFloat(getString(R.string.pref_last_key_modifier), 99f).apply();
                // The tapped theme is marked built-in and not flat, and saveLastTheme copies the
                // active theme before applyTheme replaces it, so cancel can restore it.
                saveTempThemeValues(true,loadedThemes.get(position).get_id(),tempIsFlatTheme);
                loadedThemes.get(position).isDefaultType = true;
                loadedThemes.get(position).setFlatTheme(false);

                saveLastTheme();
                applyTheme(loadedThemes.get(position));

                showDialog_ThemeDialog(false, false, true, position);
            }

            @Override
            public void onItemEdit(View v, Theme item, int position) {

            }

            @Override
            public void onItemDelete(View v, Theme item, int position) {

            }
        });

    }
    /**
     * Polls every 200 ms until the keyboard is hidden. While the input method has no instance or
     * is still shown, it reschedules itself. Once hidden, it stops, restores the snapshot unless
     * the editor is opening, and clears isOpenedTheme so cards accept taps again.
     */
    private Runnable CreateHideKeyboardRunnable() {
        return new Runnable() {
            public void run() {

                if (LatinIME.getInstance() != null && !LatinIME.getInstance().isShown()) {
                    mHandlerHideKeyboard.removeCallbacks(this);

                    if (!isMovingToEditActivity) {
                        if (lastActiveTheme != null) {
                            applyTheme(lastActiveTheme);
                        }
                    }
                    isOpenedTheme=false  ;

                }
                else {
                    mHandlerHideKeyboard.postDelayed(this, 200);
                }
            }
        };
    }

    /**
     * Polls every 200 ms until the keyboard is shown and reports a positive height, then builds
     * and shows the dialog with the captured arguments, passing height before width in the same
     * order showDialog_ThemeDialog uses.
     */
    private Runnable createRunnable(final Context context,final boolean isSelectedTheme, final boolean isCustomTheme, final boolean isFlattedTheme,final int pos, final int sWidth, final int sHeight) {
        return new Runnable() {
            public void run() {

                if (LatinIME.getInstance() != null && LatinIME.getInstance().isShown()) {
                    if (LatinIME.getInstance().getHeightHeight() > 0) {
                        handler.removeCallbacks(this);

                        themeDialog = new ThemeKeyboardDialog(context, isSelectedTheme, isCustomTheme, isFlattedTheme,pos, sHeight, sWidth, dialogListener);
                        if (themeDialog != null) {
                            themeDialog.show();
                        }
                    }
                    else {
                        handler.postDelayed(this, 200);
                    }

                }
                else {
                    handler.postDelayed(this, 200);
                }

            }
        };
    }

    /**
     * Reads the screen size in pixels from the default display and shows the dialog at once,
     * without waiting for the keyboard to appear.
     */
    private void showDialog_ThemeDialog(boolean isSelectedTheme, boolean isCustomTheme, boolean isFlatTheme,int position) {
    DisplayMetrics outMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
    int sHeight = outMetrics.heightPixels;
    int sWidth = outMetrics.widthPixels;

    themeDialog = new ThemeKeyboardDialog(this, isSelectedTheme, isCustomTheme, isFlatTheme,position, sHeight, sWidth, dialogListener);
    themeDialog.show();
}





    /**
     * Makes the theme active on the singleton (skipped when it is null) and rebuilds the keyboard:
     * theme update, key cache cleared, keyboard reloaded, panels redrawn. If the input method has
     * no instance these calls throw and the exception is swallowed, leaving only the singleton
     * changed.
     */
    void applyTheme(Theme theme) {

        if (ActiveTheme.getInstant() != null) {

            ActiveTheme.getInstant().setActiveTheme(theme);
        }
        try {
            KeyboardSwitcher.getInstance().updateKeyboardTheme(true);
            KeyboardSwitcher.getInstance().clearKeyboardCache();

            LatinIME.getInstance().loadKeyboard();

            LatinIME.getInstance().updateThemePanels();

        }catch (Exception e) {
            return;
        }
    }
    /**
     * Uses the horizontal physical density xdpi rather than the logical density; at an xdpi of
     * 320, 10 dp gives 10 × 320 / 160 = 20 px.
     */
    private int dpToPx(float dp) {
        float px = dp * (getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(px);
    }


    /**
     * No snapshot means nothing to restore, for example after onApply cleared it.
     */
    private void applyLastTheme(){
        if (lastActiveTheme == null) {
            return;
        }
        applyTheme(lastActiveTheme);

    }

    /**
     * If the singleton is missing it is rebuilt from the stored day id and type (both default to
     * 1). The active theme is then copied into a new CustomTheme, so later changes to the
     * singleton do not alter the snapshot.
     */
    private void saveLastTheme() {

        if (ActiveTheme.getInstant() == null) {
            boolean isDefault = mPreference.getBoolean(mContext.getString(R.string.pref_active_theme_isDefault), true);
            int themeID = mPreference.getInt(mContext.getString(R.string.pref_active_theme_id), 1);
            int type = mPreference.getInt(mContext.getString(R.string.pref_active_theme_type),1);
            Theme theme = db.getActiveTheme(themeID,type,false);

            new ActiveTheme(theme);

        }
        Theme theme = new CustomTheme(mContext);
        theme.loadTheme(ActiveTheme.getInstant());

        lastActiveTheme = theme;

    }
    private void saveTempThemeValues(boolean isDefaultTheme,int themeID,boolean isFlatTheme){
        tempIsFlatTheme = isFlatTheme;
    }
    private void retrieveTempTheme(){

    }
    /**
     * Overload for the active theme's id and background type; the Theme overload below keeps the
     * full snapshot.
     */
    private void saveTempTheme(int id,int type){
        tempThemeID = id;
        tempThemeType = type;
    }
    /**
     * Stores a copy made through the Theme copy constructor inside an anonymous subclass whose
     * setActiveTheme does nothing, so the snapshot cannot be overwritten through that method.
     */
    private void saveTempTheme(Theme theme){
        lastActiveTheme = new Theme(theme) {
            @Override
            public void setActiveTheme(Theme theme) {
                return;
            }
        };
    }
    private void getThemeFromAdapters(int position,int typeAdapter){
        switch (typeAdapter){
            case COLORS_THEME:
                if (colorAdapter == null) {
                    return;
                }
                if (colorAdapter.getItemCount() > 0) {
                    colorAdapter.getItem(position);
                }
                break;
        }
    }

    /**
     * Built once. A tap on a color card clears the flat flag on it, saves the id, type and
     * snapshot of the active theme, applies the card and opens the dialog as a non-selected,
     * non-custom theme.
     */
    private void initDefaultListener() {
        if (defaultListener != null) {
            return;
        }

        defaultListener = new ThemeViewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {


                if (isOpenedTheme) {
                    return;
                }
                isOpenedTheme = true;


                tempIsFlatTheme = false;

                colorAdapter.getItem(position).setFlatTheme(tempIsFlatTheme);
                saveTempTheme(ActiveTheme.getInstant().get_id(),ActiveTheme.getInstant().getBackgroundType());
                saveTempTheme(ActiveTheme.getInstant());
                applyTheme(colorAdapter.getItem(position));
                showDialog_ThemeDialog(false, false, true, position);



            }

            @Override
            public void onItemEdit(View v, Theme item, int position) {

            }

            @Override
            public void onItemDelete(View v, Theme item, int position) {
            }
        };

    }
    /**
     * Position 0 is the add card: no dialog opens, so the guard is released at once. The current
     * theme is saved, the first color theme is applied as the editor's starting point, and
     * CustomActivityC opens with ADD_THEME_ACTIVITY_REQUEST_CODE. This needs colorAdapter to hold
     * at least one item.
     */
    private void initCustomListener() {
        if (customListener != null) {
            return;
        }

        customListener = new ThemeViewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                if (isOpenedTheme) {
                    return;
                }
                isOpenedTheme = true;

                if (position == 0) {

                    isOpenedTheme = false ;
                    saveTempTheme(ActiveTheme.getInstant());
                    colorAdapter.getItem(0).isDefaultType = true;
                    colorAdapter.getItem(0).isFlatTheme=false;
                    applyTheme(colorAdapter.getItem(0));
                    isMovingToEditActivity = true;
                    if (themeDialog != null) {
                        themeDialog = null;
                    }
                    Intent intent = new Intent(ThemeActivity_v3.this, CustomActivityC.class);
                    intent.putExtra(IS_DEFAULT_THEME,true);
                    intent.putExtra(IS_FLAT_THEME,false);
                    startActivityForResult(intent, ADD_THEME_ACTIVITY_REQUEST_CODE);


                } else {

                    // Other positions are saved custom themes; they follow the usual snapshot,
                    // apply and dialog steps with isCustomTheme true.
                    saveTempTheme(ActiveTheme.getInstant().get_id(),ActiveTheme.getInstant().getBackgroundType());
                    saveTempTheme(ActiveTheme.getInstant());
                    applyTheme(customAdapter.getItem(position));
                    showDialog_ThemeDialog(false, true, false, position);
                }

            }

            @Override
            public void onItemEdit(View v, Theme item, int position) {

            }

            @Override
            public void onItemDelete(View v, Theme item, int position) {
            }
        };

    }
    /**
     * Same flow as the color listener for gradient cards, opened as neither selected nor custom.
     */
    private void initGradientListener() {
        if (gradientListener != null) {
            return;
        }

        gradientListener = new ThemeViewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {


                if (isOpenedTheme) {
                    return;
                }
                isOpenedTheme = true;


                saveTempTheme(ActiveTheme.getInstant().get_id(),ActiveTheme.getInstant().getBackgroundType());
                saveTempTheme(ActiveTheme.getInstant());
                applyTheme(gradientAdapter.getItem(position));
                showDialog_ThemeDialog(false, false, false, position);



            }

            @Override
            public void onItemEdit(View v, Theme item, int position) {

            }

            @Override
            public void onItemDelete(View v, Theme item, int position) {
            }
        };

    }
    /**
     * Same flow for image cards, opened as neither selected nor custom.
     */
    private void initImageListener() {
        if (imageListener != null) {
            return;
        }

        imageListener = new ThemeViewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {


                if (isOpenedTheme) {
                    return;
                }
                isOpenedTheme = true;


                saveTempTheme(ActiveTheme.getInstant().get_id(),ActiveTheme.getInstant().getBackgroundType());
                saveTempTheme(ActiveTheme.getInstant());
                applyTheme(imageAdapter.getItem(position));
                showDialog_ThemeDialog(false, false, false, position);


            }

            @Override
            public void onItemEdit(View v, Theme item, int position) {

            }

            @Override
            public void onItemDelete(View v, Theme item, int position) {
            }
        };

    }

    /**
     * Both launches restore the theme that was active before the editor when cancelled. A new
     * theme (ADD with RESULT_OK) also restores it, and reloads the custom grid when the editor
     * returns an id other than -1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int newID;
        if (requestCode == ADD_THEME_ACTIVITY_REQUEST_CODE) {

            if (resultCode == RESULT_OK) {

                 newID = data.getIntExtra("newId",-1);
                applyLastTheme();

                // -1 means the editor returned no saved theme, so the custom grid is left as it
                // is.
                if (newID != -1) {
                    new loadEditedThemeToCustom().execute(newID);
                }
            }
            if (resultCode == RESULT_CANCELED) {
                applyLastTheme();
            }
        }
        else if (requestCode == EDIT_THEME_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                newID = data.getIntExtra("newId",-1);
                // saveAsNewTheme defaults to true when absent. Saving as a new theme restores the
                // snapshot; editing in place keeps the edited theme and, if it is a stored day or
                // night theme, rebuilds the selected cards and marks that slot as custom in
                // preferences.
                boolean saveAsNew = data.getBooleanExtra("saveAsNewTheme",true);

                if (saveAsNew) {
                    applyLastTheme();
                }
                else {
                    int activeThemeId = PreferenceManager.getDefaultSharedPreferences(this).getInt(getString(R.string.pref_active_theme_id), 1);
                    int activeNightThemeId = PreferenceManager.getDefaultSharedPreferences(this).getInt(getString(R.string.pref_active_night_theme_id), -1);

                    if (isIdForSelectedThemes(ActiveTheme.getInstant().get_id())) {


                        Theme themeCardDay = new DefaultTheme(mContext);
                        themeCardDay.loadTheme(selectedAdapter.mData.get(0));
                        Theme themeCardNight = new DefaultTheme(mContext);
                        themeCardNight.loadTheme(selectedAdapter.mData.get(1));


                        List<Theme> themes = new ArrayList<>();


                        Theme currentTheme = new DefaultTheme(mContext);
                        currentTheme.loadTheme(ActiveTheme.getInstant());
                        // In dark mode an edit of the stored night theme replaces the night card
                        // and stores newID as the night id; an edit of any other selected theme
                        // replaces the day card with no preference change.
                        if (isDarkModeActive()) {
                            if (ActiveTheme.getInstant().get_id() == activeNightThemeId) {
                                mPreference.edit().putBoolean(getString(R.string.pref_active_theme_isDefault), false).apply();
                                mPreference.edit().putInt(getString(R.string.pref_active_night_theme_id), newID).apply();
                                mPreference.edit().putInt(getString(R.string.pref_active_night_theme_type), Theme.THEME_CUSTOM).apply();
                                themes.add(themeCardDay);
                                themes.add(currentTheme);
                                }
                                else {
                                    themes.add(currentTheme);
                                    themes.add(themeCardNight);
                            }
                        }
                        else {
                            // Light mode mirrors the dark case for the day slot, storing the
                            // active theme's id as the day id.
                            if (ActiveTheme.getInstant().get_id() == activeThemeId) {
                                mPreference.edit().putBoolean(getString(R.string.pref_active_theme_isDefault), false).apply();
                                mPreference.edit().putInt(getString(R.string.pref_active_theme_id), ActiveTheme.getInstant().get_id()).apply();
                                mPreference.edit().putInt(getString(R.string.pref_active_theme_type), Theme.THEME_CUSTOM).apply();
                                themes.add(currentTheme);
                                themes.add(themeCardNight);
                                }
                                else {
                                    themes.add(themeCardDay);
                                    themes.add(currentTheme);
                            }
                        }

                        selectedAdapter.updateData(themes);
                    }
                    else {
                        applyLastTheme();
                    }
                }
                // Any returned id, new or edited, reloads the custom grid from its first page.
                if (newID != -1) {
                    new loadEditedThemeToCustom().execute(newID);
                }
            }
            if (resultCode == RESULT_CANCELED) {
                applyLastTheme();
            }
        }

    }

    /**
     * Compares against the stored day id (default 1) and night id (default -1). With no stored
     * preferences, id 1 matches as the day theme.
     */
    private boolean isIdForSelectedThemes(int newId){
        int activeThemeId = PreferenceManager.getDefaultSharedPreferences(this).getInt(getString(R.string.pref_active_theme_id), 1);
        int activeNightThemeId = PreferenceManager.getDefaultSharedPreferences(this).getInt(getString(R.string.pref_active_night_theme_id), -1);

        return activeThemeId == newId || activeNightThemeId == newId;
    }
    /**
     * Rebuilds the selected pair with the active theme in the night slot when isDark is set, or in
     * the day slot otherwise, and puts the other card back on the keyboard when it matches the
     * current mode; the same steps as onApply without the preference writes.
     */
    private void setActiveThemeBaseDarkMode(boolean isDark){
        Theme themeCardDay = new DefaultTheme(mContext);
        themeCardDay.loadTheme(selectedAdapter.mData.get(0));
        Theme themeCardNight = new DefaultTheme(mContext);
        themeCardNight.loadTheme(selectedAdapter.mData.get(1));


        List<Theme> themes = new ArrayList<>();

        Theme currentTheme = new DefaultTheme(mContext);
        currentTheme.loadTheme(ActiveTheme.getInstant());
        if (isDark) {
            themes.add(themeCardDay);
            themes.add(currentTheme);

            if (!isDarkModeActive()) {
                applyTheme(themeCardDay);

            }
        }
        else {
            themes.add(currentTheme);
            themes.add(themeCardNight);
            if (isDarkModeActive()) {
                applyTheme(themeCardNight);

            }
        }

        selectedAdapter.updateData(themes);

    }
    /**
     * Grid adapter for theme cards. isCustomThemes reserves index 0 for the add card, and
     * isSelectedAdapter replaces theme names with fixed day and night labels.
     */
    public static class ThemeViewAdapter extends RecyclerView.Adapter<ThemeViewAdapter.ViewHolder> {

        private List<Theme> mData;
        private final boolean isSelectedAdapter;
        /**
         * Static, so each new adapter overwrites the screen size that every instance uses to scale
         * image cards.
         */
        private static int sWidth,sHeight;
        /**
         * Positions use RecyclerView.NO_POSITION (-1) for "none".
         */
        public int selectedItemPosition = RecyclerView.NO_POSITION;
        public int lastSelectedItemPosition = RecyclerView.NO_POSITION;
        private final LayoutInflater mInflater;
        private ItemClickListener mClickListener;
        private final Context mContext;
        boolean selectedFromDefaultList;
        public int selectedItemID=RecyclerView.NO_POSITION;
        boolean isCustomThemes;


        // data is passed into the constructor
        ThemeViewAdapter(Context context, List<Theme> data,boolean isCustom,boolean isSelected) {
            this.mInflater = LayoutInflater.from(context);
            this.mData = data;
            mContext = context;
            isCustomThemes = isCustom;
            isSelectedAdapter = isSelected;

            DisplayMetrics outMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            sHeight = outMetrics.heightPixels;
            sWidth = outMetrics.widthPixels;


            selectedFromDefaultList = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_active_theme_isDefault), true);
            if (data.size() > 0) {
                if (selectedFromDefaultList != isCustomThemes) {
                    selectedItemID = PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getString(R.string.pref_active_theme_id), -1);
                    if (selectedItemID != -1) {
                        for (int i = 0; i < mData.size(); i++) {

                            if (mData.get(i) != null && mData.get(i).get_id() == selectedItemID) {
                                selectedItemPosition = i;
                                lastSelectedItemPosition = i;
                                break;
                            }
                        }
                    }
                    else {
                        selectedItemID = data.get(0).get_id();
                        selectedItemPosition = 0;
                        lastSelectedItemPosition = 0;
                    }
                }
            }

        }
        /**
         * Clears the old list object before switching to the new one, so any other holder of that
         * list sees it emptied; the whole grid is then rebound.
         */
        public void updateData(List<Theme> newData){
            mData.clear();
            mData = newData;
            notifyDataSetChanged();
        }
        public void clearData(){
            mData.clear();
            notifyDataSetChanged();

        }
        /**
         * Empties the grid and puts the null placeholder back at index 0 for the add card.
         */
        public void clearData_custom(){
            mData.clear();
            notifyDataSetChanged();
            mData.add(null);
        }
        /**
         * Replaces the content with a single theme.
         */
        public void updateData(Theme newData){
            mData.clear();
            mData.add(newData);
            notifyDataSetChanged();
        }
        public void updateData(int pos,Theme newData){
            mData.remove(pos);
            mData.add(pos,newData);
            notifyDataSetChanged();
            for (int i = 0; i < mData.size(); i++) {

            }
        }
        /**
         * Appends at the end and animates just the new slot.
         */
        public void addItem(Theme data){
            mData.add(data);

            notifyItemInserted(mData.size() - 1);
        }
        /**
         * A null list adds nothing but still triggers a full rebind.
         */
        public void addItems(List<Theme> themes){
            if (themes != null) {
                for (int i = 0; i < themes.size(); i++) {
                    mData.add(themes.get(i));
                }
            }
          notifyDataSetChanged();
        }
        /**
         * Inserts at index, shifting later cards down by one.
         */
        public void addItem(Theme data,int index){
            mData.add(index,data);
            notifyItemInserted(index);
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }


        // inflates the row layout from xml when needed
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // One card layout serves every list, including the add card.
            View view;

                view = mInflater.inflate(R.layout.them_card_v2, parent, false);


            return new ViewHolder(view);
        }
        /**
         * factor is a percent of full opacity: 60 gives round(255 × 60 / 100) = 153; the color's
         * own alpha is dropped.
         */
        private int adjustAlpha(int color, float factor) {
            final int alpha = Math.round(Math.round(255 * factor / 100));
            final int red = Color.red(color);
            final int green = Color.green(color);
            final int blue = Color.blue(color);
            return Color.argb(alpha, red, green, blue);
        }
        // binds the data to the view and textview in each row
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {


            // the first card of the custom list is the "add" card
            if (isCustomThemes) {
                if (position == 0) {
                    holder.addLayout.setVisibility(View.VISIBLE);
                    holder.themeName.setVisibility(View.INVISIBLE);
                    holder.iv_buttons.setVisibility(View.INVISIBLE);
                    holder.backgroundView.setBackground(createDrawableBackgroundAdd());
                }
                else {
                    holder.addLayout.setVisibility(View.GONE);
                    holder.themeName.setVisibility(View.VISIBLE);
                    holder.iv_buttons.setVisibility(View.VISIBLE);
                    Theme theme = mData.get(position);


                    //Set theme name

                    if (isSelectedAdapter) {
                        if (position == 0) {
                            holder.themeName.setText("\u062b\u064a\u0645 \u0646\u0647\u0627\u0631\u064a");
                        }
                        else if (position == 1) {
                            holder.themeName.setText("\u062b\u064a\u0645 \u0644\u064a\u0644\u064a");
                        }
                    }
                    else {
                        holder.themeName.setText(theme.getThemeName());
                    }
                    //Set text color
                    holder.themeName.setTextColor(Utility.adjustAlpha(theme.getLetterKeyColor(), 60));

                    //Set background
                    String path;
                    Drawable imageDrawable = null;
                    // The background drawable depends on the theme's background type; a type with
                    // no case leaves a recycled holder's previous background in place.
                    switch (theme.getBackgroundType()) {
                        case Theme.BG_TYPE_SOLD_COLOR://Single color
                            imageDrawable = createDrawableBackground(theme.backgroundColor, true);

                            holder.backgroundView.setBackgroundDrawable(imageDrawable);
                            break;
                        case Theme.BG_TYPE_GRADIENT_COLOR://Gradient

                            Drawable mDualGradientDrawable = updateBackgroundGradientColor(theme.isColor3Enable, theme.getColor1(), theme.getColor2(), theme.getColor3(),true);
                            holder.backgroundView.setBackground(mDualGradientDrawable);

                            break;
                        case Theme.BG_TYPE_IMAGE://Image

                            path = theme.getBackgroundPath();
                            Bitmap bitmap = null, insBit = null;
                            boolean isImageFailed = false;
                            // Paths longer than five characters are read as files; shorter ones
                            // are parsed as a number that selects a bundled drawable through
                            // Utility.getImageResourcesId. Only the file branch is inside the try,
                            // and a failure there leads to a white card.
                            if (path.length() > 5) {
                                try {
                                    bitmap = Utility.getBitmapFromPath(path);
                                    // Thumbnails are square at a quarter of the screen width, e.g.
                                    // 1080 px gives 270 × 270, and their corners are rounded with
                                    // dpToPx(10).
                                    insBit = Bitmap.createScaledBitmap(bitmap, sWidth/4, sWidth/4, true);
                                    // Get rounded corner bitmap
                                    insBit = getRoundedCornerBitmap(insBit,dpToPx(10));
                                } catch (Exception e) {
                                    isImageFailed = true;
                                }

                            }
                            else {
                                bitmap = BitmapFactory.decodeResource(mContext.getResources(), Utility.getImageResourcesId(Integer.parseInt(theme.getBackgroundPath())));
                                insBit = Bitmap.createScaledBitmap(bitmap, sWidth / 4, sWidth / 4, true);

                                // Get rounded corner bitmap
                                insBit = getRoundedCornerBitmap(insBit,dpToPx(10));
                            }

                            // insBit stays null when loading fails before scaling; both that and a
                            // caught failure fall back to a white card with the thin border.
                            if (!isImageFailed && insBit != null) {
                                imageDrawable = new BitmapDrawable(insBit);
                            }
                            else {
                                imageDrawable = createDrawableBackground(Color.WHITE, true);
                            }


                            holder.backgroundView.setBackground(imageDrawable);






                            // The decoded source is recycled once the scaled, rounded copy exists;
                            // the drawable holds only the copy.
                            if (bitmap != null) {
                                bitmap.recycle();
                            }



                            break;
                        // Animated backgrounds show a plain white card in the grid.
                        case Theme.BG_TYPE_ANIMATE:
                            holder.backgroundView.setBackgroundDrawable(createDrawableBackground(Color.WHITE, true));
                            break;

                    }
                    // The button icon is tinted with the theme's key color; SRC_IN keeps the
                    // icon's shape and replaces its color.
                    holder.iv_buttons.setColorFilter(theme.keyColor, PorterDuff.Mode.SRC_IN);
                }

            }
            else {
                // Non-custom grids have no add card, so every position holds a theme.
                holder.addLayout.setVisibility(View.GONE);
                holder.themeName.setVisibility(View.VISIBLE);
                Theme theme = mData.get(position);


                //Set theme name
                if (isSelectedAdapter) {
                    if (position == 0) {
                        holder.themeName.setText("\u062b\u064a\u0645 \u0646\u0647\u0627\u0631\u064a");
                    }
                    else if (position == 1) {
                        holder.themeName.setText("\u062b\u064a\u0645 \u0644\u064a\u0644\u064a");
                    }
                }
                else {
                    holder.themeName.setText(theme.getThemeName());
                }
                //Set text color
                holder.themeName.setTextColor(Utility.adjustAlpha(theme.getLetterKeyColor(), 60));

                //Set background

                switch (theme.getBackgroundType()) {
                    case Theme.BG_TYPE_SOLD_COLOR://Single color
                        holder.backgroundView.setBackground(createDrawableBackground(theme.backgroundColor, true));

                        break;
                    case Theme.BG_TYPE_GRADIENT_COLOR://Gradient


                        holder.backgroundView.setBackground(updateBackgroundGradientColor(theme.isColor3Enable, theme.getColor1(), theme.getColor2(), theme.getColor3(), true));



                        break;
                    case Theme.BG_TYPE_IMAGE://Image
                        Bitmap bitmap = null;
                        Bitmap insBit = null;
                        Drawable imageDrawable = null;
                        boolean mFailedLoadingImage = false;
                        String path = theme.getBackgroundPath();

                        // Same path rules as the custom branch: long strings are files, short ones
                        // index a bundled drawable.
                        if (path.length() > 5) {
                            try {
                                bitmap = Utility.getBitmapFromPath(path);
                                insBit = Bitmap.createScaledBitmap(bitmap, sWidth/4, sWidth/4, true);
                                // Get rounded corner bitmap
                                insBit = getRoundedCornerBitmap(insBit, dpToPx(10));
                            } catch (Exception e) {
                                mFailedLoadingImage = true;
                            }

                        }
                        else {
                            bitmap = BitmapFactory.decodeResource(mContext.getResources(), Utility.getImageResourcesId(Integer.parseInt(theme.getBackgroundPath())));
                            insBit = Bitmap.createScaledBitmap(bitmap, sWidth / 4, sWidth / 4, true);
                            // Get rounded corner bitmap
                            insBit = getRoundedCornerBitmap(insBit, dpToPx(10));
                        }

                        if (!mFailedLoadingImage && insBit != null) {
                            imageDrawable = new BitmapDrawable(insBit);
                        }
                        else {
                            imageDrawable = createDrawableBackground(Color.WHITE,true);
                        }


                        holder.backgroundView.setBackground(imageDrawable);




                        if (bitmap != null) {
                            bitmap.recycle();
                        }



                        break;
                    case Theme.BG_TYPE_ANIMATE:
                        holder.backgroundView.setBackgroundDrawable(createDrawableBackground(Color.WHITE, true));
                        break;

                }
                holder.iv_buttons.setColorFilter(theme.keyColor, PorterDuff.Mode.SRC_IN);
            }

        }

        // total number of rows
        @Override
        public int getItemCount() {
            return mData.size();
        }
        /**
         * NO_POSITION is ignored so a missing selection does not trigger a rebind.
         */
        void updateItemAtPosition(int position) {
            if (position == RecyclerView.NO_POSITION) return;

            notifyItemChanged(position);
        }


        // stores and recycles views as they are scrolled off screen
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ConstraintLayout backgroundView;
            ImageView iv_buttons;
            TextView themeName,imageView3;

            ConstraintLayout addLayout;

            ViewHolder(View itemView) {
                super(itemView);
                backgroundView = itemView.findViewById(R.id.theme_card_background);
                themeName = itemView.findViewById(R.id.themeName);
                iv_buttons = itemView.findViewById(R.id.iv_buttons);
                addLayout = itemView.findViewById(R.id.addLayout);
                imageView3 = itemView.findViewById(R.id.imageView3);


                itemView.setOnClickListener(this);

            }

            @Override
            public void onClick(View view) {
               if (view.getId() != R.id.deleteTheme) {
                    selectedItemPosition = getAdapterPosition();

                   if (mClickListener != null) {
                       mClickListener.onItemClick(view, getAdapterPosition());
                   }

               }
               else {
                   if (mClickListener != null) {
                       mClickListener.onItemDelete(view,getItem(getAdapterPosition()) ,getAdapterPosition());
                   }
               }


            }





        }

        /**
         * Draws an anti-aliased rounded rectangle into a new ARGB_8888 bitmap of the same size,
         * then draws the source with SRC_IN so only pixels inside the rounded shape remain. The
         * source is left for the caller to recycle.
         */
        private Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                    .getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);
            final float roundPx = pixels;

            paint.setAntiAlias(true);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);

            return output;
        }
        /**
         * With three colors the third sits in the middle (first, third, second from top to
         * bottom). The 1 px translucent border is added only when isRound, while the 10 dp corner
         * radius is set in both cases.
         */
        private GradientDrawable updateBackgroundGradientColor(boolean is3ColorEnable, int firstColor, int secondColor, int thirdColor,boolean isRound) {
            GradientDrawable gradientDrawable;

            if (is3ColorEnable) {
                gradientDrawable = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{firstColor, thirdColor, secondColor});
            }
            else {
                gradientDrawable = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{firstColor, secondColor});
            }
            gradientDrawable.setDither(true);
            if (isRound) {
                gradientDrawable.setStroke(1, Color.parseColor("#33020202"));
            }
            gradientDrawable.setCornerRadius(dpToPx(10));


            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);


            return gradientDrawable;
        }
        // convenience method for getting data at click position
        Theme getItem(int position) {
            return mData.get(position);
        }

        // allows clicks events to be caught
        void setClickListener(ItemClickListener itemClickListener) {
            this.mClickListener = itemClickListener;
        }





        // callbacks for clicks on theme cards
        public interface ItemClickListener {
            void onItemClick(View v, int position);
            void onItemEdit(View v, Theme item, int position);

            void onItemDelete(View v, Theme item, int position);
        }
        private int dpToPx(float dp) {
            float px = dp * (mContext.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
            return Math.round(px);
        }
        /**
         * The corner radius is set in every case; isRound only adds the thin border.
         */
        private GradientDrawable createDrawableBackground(int fillColor,boolean isRound) {

            GradientDrawable styleDrawable = new GradientDrawable();
            styleDrawable.setColor(fillColor);

            styleDrawable.setCornerRadius(dpToPx(10));
            if (isRound) {
                styleDrawable.setStroke(1, Color.parseColor("#33020202"));
            }


            return styleDrawable;
        }
        private GradientDrawable createDrawableKeysBackground(int fillColor) {

            GradientDrawable styleDrawable = new GradientDrawable();
            styleDrawable.setColor(fillColor);

            styleDrawable.setCornerRadius(dpToPx(4));

            return styleDrawable;
        }
        /**
         * Diagonal two-color gradient from bottom-left to top-right with a 10 dp radius; the zero
         * radius set first is replaced by the second call.
         */
        private GradientDrawable createDrawableBackgroundAdd() {

            GradientDrawable gradientDrawable = (new GradientDrawable(GradientDrawable.Orientation.BL_TR,
                    new int[]{Color.parseColor("#6758CD"), Color.parseColor("#74FCE7")}));
            gradientDrawable.setCornerRadius(0f);
            gradientDrawable.setCornerRadius(dpToPx(10));
            gradientDrawable.setStroke(1, Color.parseColor("#33020202"));

            return  gradientDrawable;
        }


    }



    /**
     * Reloads the custom grid after the editor saves. onPostExecute resets the grid to just the
     * add placeholder and the page counter to 1, then reloads the first page without continuing
     * the chain.
     */
    private class loadEditedThemeToCustom extends AsyncTask<Integer,Theme,Theme>{
        @Override
        protected void onPreExecute() {
            // Shown when more than five custom themes exist, the number that fits beside the add
            // card in two rows of three.
            if (db.getCustomThemeCount() > 5) {
                tv_more_custom_theme.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected Theme doInBackground(Integer... integers) {
            return getTheme(integers[0]);
        }

        @Override
        protected void onPostExecute(Theme theme) {
            List<Theme> themes = new ArrayList<>();
            themes.add(null);
            customsCounter = 1;
            customAdapter.updateData(themes);
            new loadThemesFromDatabase_Customs(false).execute();
        }

        Theme getTheme(int id){
            return db.getActiveTheme(id,Theme.THEME_CUSTOM,false);
        }
    }

    /**
     * First link of the load chain: builds the selected grid on the main thread, reads the day and
     * night themes in the background, then adds both cards.
     */
    private class loadThemesFromDatabase_Selected extends AsyncTask<String,Theme, List<Theme>> {

        private final int mThemeType,mThemeId,mThemeNightId,mThemeNightType;

        public loadThemesFromDatabase_Selected(int id,int type,int nightID,int nightType){
            mThemeType = type;
            mThemeId = id;
            mThemeNightId = nightID;
            mThemeNightType = nightType;
        }


        @Override
        protected void onPreExecute() {
            initSelectedRecycle();

        }

        @Override
        protected List<Theme> doInBackground(String... strings) {
            return loadTheme();
        }

        @Override
        protected void onPostExecute(List<Theme> themes) {
            // A null or empty result adds no cards, but the chain still continues.
            if (themes != null && themes.size() > 0) {
                for (int i = 0; i < themes.size(); i++) {
                    selectedAdapter.addItem(themes.get(i));
                }
            }



            // Continues the chain: an empty color table starts the JSON import, otherwise the
            // custom grid loads next and passes on to the color grid.
            if (!isThereDataInDataBase()) {
                new ThemeActivity_v3.FetchDataFromJsonFile(ThemeActivity_v3.this,COLORS_THEME).execute();

            }
            else {
                new ThemeActivity_v3.loadThemesFromDatabase_Customs(true).execute();
            }


        }

        /**
         * db is recreated if a full onStop nulled it; it is closed after the two reads.
         */
        List<Theme> loadTheme(){
            List<Theme> themes = new ArrayList<>();
            if (db == null) {
                db = new DBHelper(ThemeActivity_v3.this);
            }
            Theme theme = db.getActiveThemeFirstTimeJust(mThemeId,mThemeType,false);
            Theme night = db.getActiveThemeFirstTimeJust(mThemeNightId,mThemeNightType,true);

            themes.add(theme);
            themes.add(night);

            db.close();

            return themes;
        }
    }
    /**
     * Loads the first batch of color themes. Each one is appended to loadedThemes and published
     * separately, 10 ms apart, so cards appear one by one. onPostExecute shows the "more" button
     * and starts the gradient load.
     */
    private class loadThemesFromDatabase extends AsyncTask<String,Theme, String> {

        @Override
        protected void onPreExecute() {
            initDefaultListener();
            initColorsRecycle();

        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                loadTheme();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

            tv_more_colors_theme.setVisibility(View.VISIBLE);
            new loadThemesFromDatabase_Gradient().execute();


        }

        @Override
        protected void onProgressUpdate(Theme... myTheme) {
            super.onProgressUpdate(myTheme);

            for (int i = 0; i < myTheme.length; i++) {
                // The adapter can be nulled by onStop while the task runs, in which case published
                // themes are dropped.
                if (colorAdapter != null) {
                    colorAdapter.addItem(myTheme[i]);
                }
            }


        }

        void loadTheme() throws InterruptedException {


            List<Theme> themeList = db.getColorThemesLimit(0, 0, 6);

            for (int i = 0; i < themeList.size(); i++) {
                loadedThemes.add(themeList.get(i));
                publishProgress(themeList.get(i));
                Thread.sleep(10);
            }
        }
    }
    /**
     * Appends further themes of one category. After adding, the button stays visible while the
     * adapter holds fewer items than the table count; the custom adapter's size includes its null
     * placeholder.
     */
    private class loadMoreThemesFromDatabase extends AsyncTask<Integer,Theme, List<Theme>> {

        private final int mThemeCode;
        public loadMoreThemesFromDatabase(int code){
            mThemeCode = code;
        }


        @Override
        protected void onPreExecute() {


        }

        @Override
        protected List<Theme> doInBackground(Integer... integers) {
            try {
                return loadTheme(integers[0]);
            } catch (InterruptedException e){
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(List<Theme> themes) {

            switch (mThemeCode){
                case COLORS_THEME:
                    colorAdapter.addItems(themes);
                    if (colorAdapter.mData.size() < db.getColorsThemeCount()) {
                        tv_more_colors_theme.setVisibility(View.VISIBLE);
                    }
                    else {
                        tv_more_colors_theme.setVisibility(View.GONE);
                    }
                    break;
                case CUSTOM_THEME:
                    customAdapter.addItems(themes);
                    if (customAdapter.mData.size() < db.getCustomThemeCount()) {
                        tv_more_custom_theme.setVisibility(View.VISIBLE);
                    }
                    else {
                        tv_more_custom_theme.setVisibility(View.GONE);
                    }
                    break;
                case GRADIENT_THEME:
                    gradientAdapter.addItems(themes);
                    if (gradientAdapter.mData.size() < db.getGradientThemeCount()) {
                        tv_more_gradient_theme.setVisibility(View.VISIBLE);
                    }
                    else {
                        tv_more_gradient_theme.setVisibility(View.GONE);
                    }
                    break;
                case IMAGE_THEME:
                    imageAdapter.addItems(themes);
                    if (imageAdapter.mData.size() < db.getImageThemeCount()) {
                        tv_more_image_theme.setVisibility(View.VISIBLE);
                    }
                    else {
                        tv_more_image_theme.setVisibility(View.GONE);
                    }
                    break;
            }





        }

        @Override
        protected void onProgressUpdate(Theme... myTheme) {
            super.onProgressUpdate(myTheme);
        }

        /**
         * Picks the query by category; an unrecognised code returns null, which addItems accepts.
         */
        List<Theme> loadTheme(int counter) throws InterruptedException {
            switch (mThemeCode){
                case COLORS_THEME:


                    return db.getColorThemesLimit(1, 6, -1);
                case CUSTOM_THEME:

                    return db.getCustomThemesLimit(1, 5, -1);
                case GRADIENT_THEME:
                    return  db.getGradientThemesLimit(1, 6, -1);
                case IMAGE_THEME:
                    return  db.getImageThemesLimit(1, 6, -1);
            }


            return null;
        }
    }
    /**
     * Refills the custom grid after a deletion. Only CUSTOM_THEME queries the database; the other
     * codes leave the list empty and publish nothing. Each theme is appended through
     * onProgressUpdate on the main thread.
     */
    private class loadCustomThemesWhenRemoveOneFromDB extends AsyncTask<Integer,Theme, String> {

        private final int mThemeCode;
        public loadCustomThemesWhenRemoveOneFromDB(int code){
            mThemeCode = code;
        }


        @Override
        protected void onPreExecute() {


        }

        @Override
        protected String doInBackground(Integer... integers) {
            try {
                loadTheme(integers[0]);
            } catch (InterruptedException e){
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(String st) {








        }

        @Override
        protected void onProgressUpdate(Theme... myTheme) {
            super.onProgressUpdate(myTheme);

            for (int i = 0; i < myTheme.length; i++) {
                switch (mThemeCode) {

                    case CUSTOM_THEME:
                        if (customAdapter != null) {
                            customAdapter.addItem(myTheme[i]);

                        }
                        break;

                }
            }


        }

        void loadTheme(int counter) throws InterruptedException {

            List<Theme> themes = new ArrayList<>();

            switch (mThemeCode){
                case COLORS_THEME:


                    break;
                case CUSTOM_THEME:

                    themes = db.getCustomThemesLimit(1, 4, 1);
                    break;
                case GRADIENT_THEME:
                    break;
                case IMAGE_THEME:
                    break;
            }



            for (int i = 0; i < themes.size(); i++) {
                publishProgress(themes.get(i));
                Thread.sleep(10);
            }
        }
    }
    /**
     * Last link of the chain: sets up the image grid, streams its first batch 10 ms apart, and
     * shows the "more" button when done.
     */
    private class loadThemesFromDatabase_Image extends AsyncTask<String,Theme, String> {

        @Override
        protected void onPreExecute() {
            initImageListener();
            initImageRecycle();

        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                loadTheme();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {


            tv_more_image_theme.setVisibility(View.VISIBLE);



        }

        @Override
        protected void onProgressUpdate(Theme... myTheme) {
            super.onProgressUpdate(myTheme);

            for (int i = 0; i < myTheme.length; i++) {
                // Skipped when onStop has nulled the adapter during the load.
                if (imageAdapter != null) {
                    imageAdapter.addItem(myTheme[i]);
                }

            }
        }

        void loadTheme() throws InterruptedException {


            List<Theme> themeList = db.getImageThemesLimit(0, 0, 6);

            for (int i = 0; i < themeList.size(); i++) {

                publishProgress(themeList.get(i));
                Thread.sleep(10);
            }
        }
    }
    /**
     * Sets up the gradient grid, streams its first batch 10 ms apart, then starts the image load.
     */
    private class loadThemesFromDatabase_Gradient extends AsyncTask<String,Theme, String> {

        @Override
        protected void onPreExecute() {
            initGradientListener();
            initGradientRecycle();

        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                loadTheme();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

            new loadThemesFromDatabase_Image().execute();

        }

        @Override
        protected void onProgressUpdate(Theme... myTheme) {
            super.onProgressUpdate(myTheme);

            for (int i = 0; i < myTheme.length; i++) {
                // Skipped when onStop has nulled the adapter during the load.
                if (gradientAdapter != null) {
                    gradientAdapter.addItem(myTheme[i]);
                }

            }


        }

        void loadTheme() throws InterruptedException {


            List<Theme> themeList = db.getGradientThemesLimit(0, 0, 6);

            for (int i = 0; i < themeList.size(); i++) {

                publishProgress(themeList.get(i));
                Thread.sleep(10);
            }
        }
    }

    /**
     * Loads up to five custom themes after the add card. With loadAnotherTheme set, the chain
     * continues to the color grid, through the JSON import if the color table is empty; without
     * it, loading stops here.
     */
    private class loadThemesFromDatabase_Customs extends AsyncTask<String,Theme, String> {
        final boolean loadAnotherTheme;

        public loadThemesFromDatabase_Customs(boolean loadTheme){
            loadAnotherTheme = loadTheme;
        }

        @Override
        protected void onPreExecute() {
            initCustomListener();
            initCustomsRecycle();
            // More than five rows means the first page cannot show them all.
            if (db.getCustomThemeCount() > 5) {
                tv_more_custom_theme.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                loadTheme();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

            if (loadAnotherTheme) {
                if (!isThereDataInDataBase()) {
                    new ThemeActivity_v3.FetchDataFromJsonFile(ThemeActivity_v3.this, COLORS_THEME).execute();

                }
                else {
                    new ThemeActivity_v3.loadThemesFromDatabase().execute();
                }
            }
            else {
                return;
            }






        }

        @Override
        protected void onProgressUpdate(Theme... myTheme) {
            super.onProgressUpdate(myTheme);

            for (int i = 0; i < myTheme.length; i++) {
                // Skipped when onStop has nulled the adapter during the load.
                if (customAdapter != null) {
                    customAdapter.addItem(myTheme[i]);
                }

            }


        }

        void loadTheme() throws InterruptedException {


            List<Theme> themeList = db.getCustomThemesLimit(0, 0, 5);

            for (int i = 0; i < themeList.size(); i++) {

                publishProgress(themeList.get(i));
                Thread.sleep(10);
            }
        }
    }



    /**
     * Removes a deleted image theme's background file off the main thread; a path with no file
     * behind it is ignored.
     */
    private class DeleteImageUnusedFromSD extends AsyncTask<Void, Void, Void> {

        private final String imagePAth;

        public DeleteImageUnusedFromSD(String path){
            imagePAth = path;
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

        private void deleteImageFromFile(String path){
            File file = new File(path);

            if (file.exists()) {
                file.delete();
            }
        }


    }

    /**
     * First-run import of bundled themes for one category. onPreExecute shows the spinner and sets
     * up the target grid; the color import anchors the spinner to the custom grid. The JSON is
     * parsed by Util in the background.
     */
    private class FetchDataFromJsonFile extends AsyncTask<Void, Void, ArrayList<Theme>> {
        private final Context mContext;
        private final int mThemeCode;
        public FetchDataFromJsonFile(Context context, int code){
            mContext = context;
            mThemeCode = code;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            switch (mThemeCode){
                case COLORS_THEME:
                    initBarProgressTo(mCustomRecyclerView);
                    initDefaultListener();
                    initColorsRecycle();
                    break;
                case GRADIENT_THEME:
                    initBarProgressTo(mGradientRecyclerView);
                    initGradientListener();
                    initGradientRecycle();
                    break;
                case IMAGE_THEME:


                    initBarProgressTo(mImageRecyclerView);
                    initImageListener();
                    initImageRecycle();
                    break;
            }

        }


        @Override
        protected ArrayList<Theme> doInBackground(Void... voids) {

            switch (mThemeCode){
                case COLORS_THEME:
                    return Util.getColorTheme(mContext);

                case GRADIENT_THEME:
                    return Util.getGradientTheme(mContext);

                case IMAGE_THEME:
                    return Util.getImageTheme(mContext);

            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(ArrayList<Theme> listTheme) {
            super.onPostExecute(listTheme);
            finishBarProgressTo();

            // An empty result ends the import chain. Otherwise the first themes are shown and the
            // full list is saved, and the save task starts the next category. Gradients clamp the
            // count when fewer than six exist, e.g. four themes show four.
            if(listTheme.size() > 0) {
                int themesCount = 6;
                switch (mThemeCode){
                    case COLORS_THEME:
                        new ThemeActivity_v3.loadThemesToRecycle(COLORS_THEME).execute(listTheme.subList(0,themesCount));
                        new ThemeActivity_v3.SaveDataToDataBase(ThemeActivity_v3.this, db, listTheme,COLORS_THEME).execute();
                        break;

                    case GRADIENT_THEME:

                        if (listTheme.size() < 6) {
                            themesCount = listTheme.size();
                        }

                        new ThemeActivity_v3.loadThemesToRecycle(GRADIENT_THEME).execute(listTheme.subList(0, themesCount));
                        new ThemeActivity_v3.SaveDataToDataBase(ThemeActivity_v3.this, db, listTheme,GRADIENT_THEME).execute();
                        break;

                    case IMAGE_THEME:
                        new ThemeActivity_v3.loadThemesToRecycle(IMAGE_THEME).execute(listTheme.subList(0,themesCount));
                        new ThemeActivity_v3.SaveDataToDataBase(ThemeActivity_v3.this, db, listTheme,IMAGE_THEME).execute();
                        break;


                }

            }




        }
    }

    /**
     * Writes an imported list through insertColorsListThemes whatever the category, then clears
     * the list and starts the next import: colors lead to gradients, gradients to images, and
     * images end the chain.
     */
    private class SaveDataToDataBase extends AsyncTask<String, Void, Boolean> {
        private final Context mContext;
        private final DBHelper mDbHelper;
        private final ArrayList<Theme> mListThemes;
        private final int mThemeCode;
        public SaveDataToDataBase(Context context, DBHelper dbHelper, ArrayList<Theme> list,int code){
            mContext = context;
            mDbHelper = dbHelper;
            mListThemes = list;
            mThemeCode = code;
        }

        @Override
        protected Boolean doInBackground(String... arrayLists) {
            return mDbHelper.insertColorsListThemes(mListThemes);
        }

        @Override
        protected void onPostExecute(Boolean isSaved) {
            super.onPostExecute(isSaved);
            mListThemes.clear();

            switch (mThemeCode){
                case COLORS_THEME:
                    new ThemeActivity_v3.FetchDataFromJsonFile(mContext, GRADIENT_THEME).execute();
                    break;
                case GRADIENT_THEME:
                    new ThemeActivity_v3.FetchDataFromJsonFile(mContext, IMAGE_THEME).execute();
                    break;
                case IMAGE_THEME:


                    break;
            }


        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Streams a given list into one grid, skipping nulls, 10 ms apart. When finished the "more"
     * button is shown for colors, customs and images and hidden for gradients.
     */
    private class loadThemesToRecycle extends AsyncTask<List<Theme>,Theme, String> {

        private final int mThemeCode;

        public loadThemesToRecycle(int code){
            mThemeCode = code;
        }


        @Override
        protected String doInBackground(List<Theme>... themesList) {
            try {

                loadThemeToRecycle(themesList[0]);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {


            switch (mThemeCode){
                        case COLORS_THEME:
                            tv_more_colors_theme.setVisibility(View.VISIBLE);
                            break;
                        case CUSTOM_THEME:
                            tv_more_custom_theme.setVisibility(View.VISIBLE);
                            break;
                        case GRADIENT_THEME:
                            tv_more_gradient_theme.setVisibility(View.GONE);
                            break;
                        case IMAGE_THEME:
                            tv_more_image_theme.setVisibility(View.VISIBLE);
                            break;
            }

        }

        @Override
        protected void onProgressUpdate(Theme... myTheme) {
            super.onProgressUpdate(myTheme);

            for (int i = 0; i < myTheme.length; i++) {
                if (myTheme[i] != null) {
                    switch (mThemeCode){
                        case COLORS_THEME:
                            if (colorAdapter != null) {
                                colorAdapter.addItem(myTheme[i]);
                            }
                            break;
                        case CUSTOM_THEME:
                            if (customAdapter != null) {
                                customAdapter.addItem(myTheme[i]);
                            }
                            break;
                        case GRADIENT_THEME:
                            if (gradientAdapter != null) {
                                gradientAdapter.addItem(myTheme[i]);
                            }
                            break;
                        case IMAGE_THEME:
                            if (imageAdapter != null) {
                                imageAdapter.addItem(myTheme[i]);
                            }
                            break;
                    }
                }


            }


        }

        void loadThemeToRecycle(List<Theme> themes) throws InterruptedException {

            for (int i = 0; i < themes.size(); i++) {

                publishProgress(themes.get(i));
                Thread.sleep(10);
            }
        }
    }
}
