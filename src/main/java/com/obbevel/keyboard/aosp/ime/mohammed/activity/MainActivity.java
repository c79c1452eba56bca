/*
 * Main menu of the keyboard app: it sends taps on menu entries to settings screens or dialogs, and
 * it sends the user to the setup screen when the keyboard is not enabled or not the default.
 * Navigation goes through openActivity, which first tries an interstitial ad. When an ad shows,
 * the target is stored in mActivityOpened and opened later from the ad listener set up in
 * onResume. lockedBtn and isGoToActivity allow one navigation at a time, and onResume clears both.
 * Window focus changes post checkStepShouldDo on updateUI after 200 ms.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.latin.settings.SettingsActivityFinal;
import com.obbevel.keyboard.aosp.ime.mohammed.ads.InterstitialAds;
import com.obbevel.keyboard.aosp.ime.mohammed.ads.NativeAds_main;
import com.obbevel.keyboard.aosp.ime.mohammed.dialogs.SizeKeyboardDialog;
import com.obbevel.keyboard.aosp.ime.mohammed.dialogs.SoundVibrationDialog;
import com.obbevel.keyboard.aosp.ime.mohammed.util.Keyboard;
import com.obbevel.keyboard.aosp.ime.mohammed.util.PurchaseCheckItem;
import com.obbevel.keyboard.aosp.ime.mohammed.util.SetupSupport;

public class MainActivity extends ParentActivity implements View.OnClickListener {

    /**
     * Results of checkStepShouldDo; only NORMAL_STEP lets this screen stay open, and the other two
     * both lead to the setup screen.
     */
    private static final int FIRST_STEP = 0;
    private static final int SECOND_STEP = 1;
    private static final int NORMAL_STEP = 2;
    private static final String CLIPBOARD_ITEM = "clipboard_p";
    PurchaseCheckItem purchaseCheckItem;
    public static String TAG_PURCHASE = "yesPr";
    Typeface semiFont, boldFont;
    private Dialog sizeDialog;
    LinearLayout changeKeyboard, LogInBtn;
    Handler progressHandler;
    ProgressBar progressBar_updateStoreItems;
    int state;
    TextView tv_loginInfo, tv_clipboard_2, tv_changeC;
    /**
     * Target screen stored while an interstitial is on screen, so an ad callback can open it; it
     * is -1 until openActivity stores one.
     */
    private int mActivityOpened = -1;

    /**
     * Screen ids passed to openActivity; each one maps to exactly one target activity class.
     */
    private final int THEME_ACTIVITY = 0, ZAKHRAFA_ACTIVITY = 1, CLIPBOARD_ACTIVITY = 2, ABOUT_ACTIVITY = 3,
            SETTINGS_ACTIVITY = 4;

    public static final int SCREEN_FOCUS = 0;
    public static final int SCREEN_NOT_FOCUS = 1;
    /**
     * Toggled on every window focus change and forced to SCREEN_NOT_FOCUS by chooseKeyboard; see
     * onWindowFocusChanged for when this triggers the setup check.
     */
    public int mStateScreen = SCREEN_FOCUS;

    Handler updateUI = new Handler();

    Runnable checkStepRunnable = new Runnable() {
        @Override
        public void run() {
            checkStepShouldDo();
        }
    };

    /**
     * Hides the progress bar after the timeout and nulls the handler, so the next
     * showUpdateItemsProgressBar creates a fresh one.
     */
    Runnable progressHandlerRunnable = new Runnable() {
        @Override
        public void run() {
            progressBar_updateStoreItems.setVisibility(View.GONE);
            progressHandler = null;
            isUptaeDateFromServer = false;


        }
    };

    private boolean isUptaeDateFromServer = false;

    private boolean isFirstTimeOpened = true;

    @Override
    protected void onDestroy() {
        // The pending setup check must not run on the destroyed screen.
        updateUI.removeCallbacks(checkStepRunnable);
        checkStepRunnable = null;
        updateUI = null;

        purchaseCheckItem = null;
        // progressHandler stays null unless the progress bar was shown and its timeout has not yet
        // fired.
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressHandlerRunnable);
            progressHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Shows the progress bar and posts its hide action 10 * 1000 = 10000 ms later on an existing
     * or new handler.
     */
    private void showUpdateItemsProgressBar() {
        progressBar_updateStoreItems = findViewById(R.id.progressBar_updateItems);
        progressBar_updateStoreItems.setVisibility(View.VISIBLE);
        if (progressHandler == null)
            progressHandler = new Handler();
        progressHandler.postDelayed(progressHandlerRunnable, 10 * 1000);


    }


    private class checkLogin extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);


        }

        @Override
        protected String doInBackground(Void... params) {

            return null;
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both guards are reset here, so the menu responds again after returning from a target
        // screen or an ad.
        isGoToActivity = false;
        lockedBtn = false;


        // The callback fills the view my_template once the native ad has loaded.
        NativeAds_main.getInstance(this, new NativeAds_main.OnFinishedLoadAd() {
            @Override
            public void onLoadAd1() {
                NativeAds_main.getInstance().setAds(findViewById(R.id.my_template));

            }
        });
        InterstitialAds.getInstance(this).loadAd();
        // The dismiss, failed-open and null-ad callbacks each clear isGoToActivity and call
        // openActivity with isDismis true, so the stored screen opens after the ad instead of
        // another ad starting.
        InterstitialAds.getInstance(this).setListener(new InterstitialAds.InterstitialListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onShowAd() {

            }

            @Override
            public void onDismissAd() {
                isGoToActivity = false;
                openActivity(mActivityOpened, true);
            }

            @Override
            public void onFailedOpen() {
                isGoToActivity = false;
                openActivity(mActivityOpened, true);

            }

            @Override
            public void onAdNull() {
                isGoToActivity = false;
                openActivity(mActivityOpened, true);

            }
        });


        if (isFirstTimeOpened) {


            isFirstTimeOpened = false;

        }


    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        // No check is scheduled while the keyboard is not enabled. hasFocus is ignored, so every
        // focus event flips mStateScreen. Example: chooseKeyboard sets NOT_FOCUS, the picker
        // taking focus flips it to FOCUS, and focus returning flips it to NOT_FOCUS and posts the
        // check.
        if (SetupSupport.isThisKeyboardEnabled(this)) {

            if (mStateScreen == SCREEN_NOT_FOCUS) {
                mStateScreen = SCREEN_FOCUS;
            } else if (mStateScreen == SCREEN_FOCUS) {
                mStateScreen = SCREEN_NOT_FOCUS;
                //get is keyboard default or not
                updateUI.postDelayed(checkStepRunnable, 200);
            }
        }
    }

    /**
     * Opens the system input method picker and presets the focus state, so the focus return after
     * the picker closes runs the setup check.
     */
    public void chooseKeyboard() {
        InputMethodManager imeManager = (InputMethodManager) getApplicationContext().getSystemService(
                INPUT_METHOD_SERVICE);
        imeManager.showInputMethodPicker();
        mStateScreen = SCREEN_NOT_FOCUS;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 shows the "InAP" extra as a toast; data is read only when the result is
        // RESULT_OK.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data.getStringExtra("signInActivity").equals("finishSignIn")) {

                }
            }

        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, data.getStringExtra("InAP"), Toast.LENGTH_LONG).show();

            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_final_v3);

        tv_clipboard_2 = findViewById(R.id.tv_clipboard_2);
        LogInBtn = findViewById(R.id.googleBtn);
        tv_changeC = findViewById(R.id.tv_changeC);
        tv_loginInfo = findViewById(R.id.tv_loginInfo);

        // The button and its container are both wired to this listener, and onClick handles both
        // ids the same way.
        changeKeyboard = findViewById(R.id.changeKeyboardBtn);
        changeKeyboard.setOnClickListener(this);

        findViewById(R.id.changKeyboardC).setOnClickListener(this);

        LogInBtn.setOnClickListener(this);
        findViewById(R.id.googleC).setOnClickListener(this);

        findViewById(R.id.storeBtn).setOnClickListener(this);
        findViewById(R.id.storeC).setOnClickListener(this);


        // Menu entries are wired separately in loadViews.
        loadViews();
    }


    /**
     * Set on every handled click. It is cleared again by cases that open no screen, by the size
     * dialog's dismiss listener, or by onResume.
     */
    private boolean lockedBtn = false;

    @Override
    public void onClick(View v) {

        // Taps that arrive while a previous tap is still being handled are ignored.
        if (lockedBtn)
            return;
        lockedBtn = true;

        switch (v.getId()) {
            case R.id.about:
                openActivity(ABOUT_ACTIVITY, false);
                break;

            case R.id.themes:
                openActivity(THEME_ACTIVITY, false);
                break;

            case R.id.clipboard:
                openActivity(CLIPBOARD_ACTIVITY, false);
                break;
            case R.id.keyboardSize:
                showDialog_changeKeyboardSize();
                break;
            case R.id.soundVibration:
                openActivity(ZAKHRAFA_ACTIVITY, false);
                break;
            case R.id.otherSettings:
                openActivity(SETTINGS_ACTIVITY, false);
                break;


            // The picker does not replace this screen, so the lock is released at once.
            case R.id.changKeyboardC:
            case R.id.changeKeyboardBtn:
                chooseKeyboard();
                lockedBtn = false;
                break;
            // These entries only show a short toast and release the lock, since no screen or
            // dialog opens.
            case R.id.googleBtn:
            case R.id.googleC:


                Toast.makeText(this, "الخدمة غير متوفرة حاليا", Toast.LENGTH_SHORT).show();
                lockedBtn = false;

                break;
            case R.id.storeBtn:
            case R.id.storeC:

                Toast.makeText(this, "الخدمة غير متوفرة حاليا", Toast.LENGTH_SHORT).show();
                lockedBtn = false;
                break;


            default:
                break;
        }


    }


    /**
     * Builds the size dialog from the screen's pixel width and height and the stored fonts. Its
     * dismiss listener releases the click lock and hides the soft keyboard.
     */
    private void showDialog_changeKeyboardSize() {


        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;


        sizeDialog = new SizeKeyboardDialog(this, width, height, boldFont,
                semiFont);
        sizeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                lockedBtn = false;
                Keyboard.hide(MainActivity.this);

            }
        });
        if (sizeDialog != null)
            sizeDialog.show();
    }

    private void showDialog_changeSoundVibration() {


        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        new SoundVibrationDialog(this, width, height, boldFont,
                semiFont).show();

    }


    /**
     * Registers this activity as the click listener for every menu entry that onClick dispatches
     * to openActivity or to the size dialog.
     */
    void loadViews() {

        findViewById(R.id.keyboardSize).setOnClickListener(this);
        findViewById(R.id.clipboard).setOnClickListener(this);
        findViewById(R.id.otherSettings).setOnClickListener(this);
        findViewById(R.id.themes).setOnClickListener(this);
        findViewById(R.id.soundVibration).setOnClickListener(this);
        findViewById(R.id.about).setOnClickListener(this);

    }


    /*
     * this method for checking step shoud do
     *
     * */
    void checkStepShouldDo() {

        // A disabled keyboard gives FIRST_STEP whatever its default state is; only an enabled
        // keyboard is checked for being the default input method.
        if (!SetupSupport.isThisKeyboardEnabled(this)) // keyboard not reg
            state = FIRST_STEP;
        else {
            if (!SetupSupport.isThisKeyboardSetAsDefaultIME(this)) // not setup keyboard
                state = SECOND_STEP;
            else // normal state like 1 and 2 is okay
                state = NORMAL_STEP;
        }

        handelStep(state);
    }

    /**
     * Both non-normal steps open the same setup screen. finish removes this menu from the back
     * stack, so going back does not return to an unconfigured menu.
     */
    void handelStep(int state) {
        if (state != NORMAL_STEP) {
            // go to activity setup if user not do setup keyboard or setup default keyboard
            Intent intent = new Intent(this, SetupKeyboard.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Blocks a second navigation while one is in progress; onResume and the ad callbacks clear it.
     */
    private volatile boolean isGoToActivity = false;

    /**
     * With isDismis false, the screen opens directly when showAd returns false (no ad shown).
     * Otherwise the id is stored and an ad callback later calls again with isDismis true, which
     * builds the intent. An unknown id such as -1 matches no case and starts nothing.
     */
    synchronized private void openActivity(int id, boolean isDismis) {
        Intent intent = null;
        if (isGoToActivity) {
            return;
        }
        isGoToActivity = true;
        switch (id) {
            case THEME_ACTIVITY:
                if (!InterstitialAds.getInstance(this).showAd(this) || isDismis) {
                    intent = new Intent(this, ThemeActivity_v3.class);
                } else {
                    mActivityOpened = THEME_ACTIVITY;
                }
                break;
            case ZAKHRAFA_ACTIVITY:
                if (!InterstitialAds.getInstance(this).showAd(this) || isDismis) {
                    intent = new Intent(this, ZakhrafaActivity.class);
                } else {
                    mActivityOpened = ZAKHRAFA_ACTIVITY;
                }
                break;
            case CLIPBOARD_ACTIVITY:
                if (!InterstitialAds.getInstance(this).showAd(this) || isDismis) {
                    intent = new Intent(this, ClipboardSettingsActivity.class);
                } else {
                    mActivityOpened = CLIPBOARD_ACTIVITY;
                }
                break;
            case ABOUT_ACTIVITY:
                if (!InterstitialAds.getInstance(this).showAd(this) || isDismis) {
                    intent = new Intent(this, AboutActivity.class);
                } else {
                    mActivityOpened = ABOUT_ACTIVITY;
                }
                break;
            case SETTINGS_ACTIVITY:
                if (!InterstitialAds.getInstance(this).showAd(this) || isDismis) {
                    intent = new Intent(this, SettingsActivityFinal.class);
                } else {
                    mActivityOpened = SETTINGS_ACTIVITY;
                }
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Drops loaded ads when the screen leaves view; onResume loads them again.
     */
    @Override
    protected void onStop() {
        InterstitialAds.getInstance(MainActivity.this).clearAd();
        if (NativeAds_main.getInstance() != null)
            NativeAds_main.getInstance().clear();
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Clears every default preference once. Example: on first run the flag is missing, reads as
     * true and triggers the clear; it is then written as false, so later calls keep the
     * preferences.
     */
    void resetDefaultPreference() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getBoolean("rest_all_settings_v2_1", true)) {
            prefs.edit().clear().commit();
            prefs.edit().clear().apply();

        }

        SharedPreferences prefs1 = PreferenceManager.getDefaultSharedPreferences(this);
        prefs1.edit().putBoolean("rest_all_settings_v2_1", false).apply();
        prefs1.getBoolean("rest_all_settings_v2_1", true);

    }

}
