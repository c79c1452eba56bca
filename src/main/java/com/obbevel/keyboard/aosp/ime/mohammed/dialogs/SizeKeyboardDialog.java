/*
 * Shows a dialog for picking the keyboard height scale from five presets or a custom slider, and
 * saves the choice under the "pref_keyboard_height_scale" preference before reloading the
 * keyboard. onCreate builds the views, reads the saved scale and highlights the matching option;
 * after the first layout the dialog raises the soft keyboard and posts a runnable that polls until
 * the keyboard reports itself shown. Preset clicks made before that point are stored and replayed
 * by the runnable, so every size change happens with the keyboard visible. onStart sizes the
 * window from the width and height given to the constructor, and onStop cancels any polling still
 * pending.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.keyboard.KeyboardSwitcher;
import com.obbevel.keyboard.aosp.ime.latin.LatinIME;
import com.obbevel.keyboard.aosp.ime.latin.utils.ResourceUtils;
import com.obbevel.keyboard.aosp.ime.mohammed.util.ThemeOperation;
import com.obbevel.keyboard.aosp.ime.mohammed.util.Utility;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

public class SizeKeyboardDialog extends Dialog {

    /**
     * Preset scale factors written to the preference; each option's click handler passes its
     * constant to changeKeyboardSize, and onCreate compares the saved value against them to pick
     * the highlighted option.
     */
    private static final float SIZE_1 = 0.86f;
    private static final float SIZE_2 = 0.93f;
    private static final float SIZE_3 = 1f;
    private static final float SIZE_4 = 1.07f;
    private static final float SIZE_5 = 1.1f;
    /**
     * Screen dimensions given by the caller, used only in onStart to bound the dialog window.
     */
    private final int height;
    private final int width;

    /**
     * Set to true only by the polling runnable once the keyboard is up; until then option clicks
     * are deferred instead of applied.
     */
    private boolean isKeyboardShownFromThread = false;
    Context mContext;


    private RangeSeekBar sb_customHeight;
    private TextView appCompatTextView4;
    private TextView tv_size, tv_sizeCustom;

    private LinearLayout cancelBtn, cancelBtnRect;


    SharedPreferences preferences;
    /**
     * Id of an option clicked before the keyboard appeared, or -1 when none is pending; a later
     * click overwrites an earlier one, so only the last one is replayed.
     */
    private int nextIdButtonClicked = -1;
    private boolean isCustomSelected = false;


    View.OnClickListener clickListener_linear = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                // The size is already saved when an option or slider changes, so Done and OK only
                // close the dialog.
                case R.id.customSizeBtnDone:
                case R.id.sizeDialogOk:
                    SizeKeyboardDialog.this.dismiss();
                    break;

                case R.id.cancelBtn:
                case R.id.cancelBtnRect:
                    SizeKeyboardDialog.this.dismiss();
                    break;

                case R.id.l_size_1:
                    // Defers the click until the keyboard is visible; the runnable's onShow calls
                    // performClick on this id, which re-enters this case with the flag set.
                    if (!isKeyboardShownFromThread) {
                        nextIdButtonClicked = R.id.l_size_1;
                        return;
                    }
                    showCustomSizeView(false);
                    showKeyboard();
                    // Clears the highlight and icon tint of the previous option before the new id
                    // is stored, so only one option stays highlighted.
                    findViewById(selectedIDSize).setSelected(false);
                    setImageColor(selectedIDSize, false);
                    selectedIDSize = id;
                    findViewById(selectedIDSize).setSelected(true);
                    ((TextView) findViewById(selectedIdText)).setTextColor(Color.parseColor("#44000000"));
                    selectedIdText = tv_size1.getId();
                    tv_size1.setTextColor(Color.parseColor("#6758CD"));
                    setImageColor(selectedIDSize, true);
                    LatinIME.getInstance().closeOpenedPopup(false);
                    changeKeyboardSize(selectedIdText, SIZE_1);
                    break;
                case R.id.l_size_2:
                    if (!isKeyboardShownFromThread) {
                        nextIdButtonClicked = R.id.l_size_2;
                        return;
                    }
                    showCustomSizeView(false);
                    showKeyboard();
                    findViewById(selectedIDSize).setSelected(false);
                    setImageColor(selectedIDSize, false);
                    selectedIDSize = id;
                    findViewById(selectedIDSize).setSelected(true);
                    ((TextView) findViewById(selectedIdText)).setTextColor(Color.parseColor("#44000000"));
                    selectedIdText = tv_size2.getId();
                    tv_size2.setTextColor(Color.parseColor("#6758CD"));
                    setImageColor(selectedIDSize, true);
                    LatinIME.getInstance().closeOpenedPopup(false);
                    changeKeyboardSize(selectedIdText, SIZE_2);
                    break;
                case R.id.l_size_3:
                    if (!isKeyboardShownFromThread) {
                        nextIdButtonClicked = R.id.l_size_3;
                        return;
                    }
                    showCustomSizeView(false);
                    showKeyboard();
                    findViewById(selectedIDSize).setSelected(false);
                    setImageColor(selectedIDSize, false);
                    selectedIDSize = id;
                    findViewById(selectedIDSize).setSelected(true);
                    ((TextView) findViewById(selectedIdText)).setTextColor(Color.parseColor("#44000000"));
                    selectedIdText = tv_size3.getId();
                    tv_size3.setTextColor(Color.parseColor("#6758CD"));
                    setImageColor(selectedIDSize, true);
                    LatinIME.getInstance().closeOpenedPopup(false);
                    changeKeyboardSize(selectedIdText, SIZE_3);
                    break;
                case R.id.l_size_4:
                    if (!isKeyboardShownFromThread) {
                        nextIdButtonClicked = R.id.l_size_4;
                        return;
                    }
                    showCustomSizeView(false);
                    showKeyboard();
                    findViewById(selectedIDSize).setSelected(false);
                    setImageColor(selectedIDSize, false);
                    selectedIDSize = id;
                    findViewById(selectedIDSize).setSelected(true);
                    ((TextView) findViewById(selectedIdText)).setTextColor(Color.parseColor("#44000000"));
                    selectedIdText = tv_size4.getId();
                    tv_size4.setTextColor(Color.parseColor("#6758CD"));
                    setImageColor(selectedIDSize, true);
                    LatinIME.getInstance().closeOpenedPopup(false);
                    changeKeyboardSize(selectedIdText, SIZE_4);
                    break;
                case R.id.l_size_5:
                    if (!isKeyboardShownFromThread) {
                        nextIdButtonClicked = R.id.l_size_5;
                        return;
                    }
                    showCustomSizeView(false);
                    showKeyboard();
                    findViewById(selectedIDSize).setSelected(false);
                    setImageColor(selectedIDSize, false);
                    selectedIDSize = id;
                    findViewById(selectedIDSize).setSelected(true);
                    ((TextView) findViewById(selectedIdText)).setTextColor(Color.parseColor("#44000000"));
                    selectedIdText = tv_size5.getId();
                    tv_size5.setTextColor(Color.parseColor("#6758CD"));
                    setImageColor(selectedIDSize, true);
                    LatinIME.getInstance().closeOpenedPopup(false);
                    changeKeyboardSize(selectedIdText, SIZE_5);
                    break;
                // Unlike the presets, the custom option saves nothing here; it only shows the
                // slider, and the size is written when the slider is released.
                case R.id.l_size_custom:
                    if (!isKeyboardShownFromThread) {
                        nextIdButtonClicked = R.id.l_size_custom;
                        return;
                    }
                    showCustomSizeView(true);
                    isCustomSelected = true;
                    showKeyboard();
                    findViewById(selectedIDSize).setSelected(false);
                    setImageColor(selectedIDSize, false);
                    selectedIDSize = id;
                    findViewById(selectedIDSize).setSelected(true);
                    ((TextView) findViewById(selectedIdText)).setTextColor(Color.parseColor("#44000000"));
                    selectedIdText = tv_sizeCustom.getId();
                    tv_sizeCustom.setTextColor(Color.parseColor("#6758CD"));
                    setImageColor(selectedIDSize, true);
                    break;
            }
        }
    };
    /**
     * Created once on first use by configSeekBar and reused each time the custom view is shown.
     */
    private OnRangeChangedListener mOnRangeChangedListener;
    /**
     * Last scale applied while dragging; used to skip repeated values and saved when the drag
     * ends.
     */
    float lastDoubleValue = 0;
    /**
     * Ids of the highlighted option container and its label, kept so the next selection can undo
     * their styling.
     */
    int selectedIDSize;
    int selectedIdText;


    /**
     * Runs the polling runnable on the thread that created the dialog; myRunnable holds the posted
     * instance so onStop can cancel it.
     */
    final Handler handler = new Handler();
    Runnable myRunnable;
    private LinearLayout customSizeBtnDone;
    private LinearLayout sizeDialogOk;
    private TextView tv_size1;
    private TextView tv_size2;
    private TextView tv_size3;
    private TextView tv_size4;
    private TextView tv_size5;
    Typeface bold, semiBold;

    /**
     * Stores the dimensions and fonts; the keyboard-shown flag starts false so early clicks are
     * deferred.
     */
    public SizeKeyboardDialog(Context context, final int width, final int height, Typeface bold, Typeface semiBold) {
        super(context);
        mContext = context;
        this.height = height;
        this.width = width;
        this.bold = bold;
        this.semiBold = semiBold;

        isKeyboardShownFromThread = false;
    }


    @Override
    protected void onStart() {
        super.onStart();
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        params.copyFrom(window.getAttributes());
        int maxHeight;
        // Leaves room for the keyboard height when the input method exists, since the keyboard is
        // shown under the dialog.
        if (LatinIME.getInstance() != null) {
            maxHeight = height - LatinIME.getInstance().getHeightHeight();
        } else {
            maxHeight = height;
        }
        // Takes 0.6875 of the width after removing a ninth; for a 1080 by 2000 screen with a
        // keyboard height of 800, maxHeight is 1200 and maxWidth is 660.
        int maxWidth = (int) ((width - width * 0.111111f) * 0.6875f);
        params.height = Math.min(maxWidth, maxHeight);
        // Keeps a fixed aspect ratio from the chosen height; in the example above the height is
        // 660 and the width becomes 959.
        params.width = (int) ((params.height) * 1.45454f);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(params);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the wait for the keyboard when the dialog is dismissed.
        handler.removeCallbacks(myRunnable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_change_keyboard_size);
        // The preference store must exist before loadViews, since the views it wires up read it on
        // click.
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        loadViews();
        // The default 0.97 equals none of the presets, so with no saved value the custom option is
        // selected and the slider is shown.
        float keyboard_height_scale = preferences.getFloat("pref_keyboard_height_scale", 0.97f);
        // Starts with the slider hidden; only the last branch below shows it again.
        showCustomSizeView(false);
        // Exact float comparison matches because the presets save these same constants.
        if (keyboard_height_scale == SIZE_1) {
            selectedIDSize = R.id.l_size_1;
            selectedIdText = tv_size1.getId();
        } else if (keyboard_height_scale == SIZE_2) {
            selectedIDSize = R.id.l_size_2;
            selectedIdText = tv_size2.getId();
        } else if (keyboard_height_scale == SIZE_3) {
            selectedIDSize = R.id.l_size_3;
            selectedIdText = tv_size3.getId();
        } else if (keyboard_height_scale == SIZE_4) {
            selectedIDSize = R.id.l_size_4;
            selectedIdText = tv_size4.getId();
        } else if (keyboard_height_scale == SIZE_5) {
            selectedIDSize = R.id.l_size_5;
            selectedIdText = tv_size5.getId();
        } else {
            selectedIDSize = R.id.l_size_custom;
            selectedIdText = R.id.tv_sizeCustom;
            showCustomSizeView(true);
        }
        // The cancel buttons get their listener here; the other buttons get theirs in loadViews.
        cancelBtn = findViewById(R.id.cancelBtn);
        cancelBtnRect = findViewById(R.id.cancelBtnRect);

        cancelBtn.setOnClickListener(clickListener_linear);
        cancelBtnRect.setOnClickListener(clickListener_linear);

        findViewById(selectedIDSize).setSelected(true);
        setImageColor(selectedIDSize, true);
        ((TextView) findViewById(selectedIdText)).setTextColor(Color.parseColor("#6758CD"));

    }

    /**
     * Writes the preference first; apply updates the in-memory preferences at once, so reads
     * during the theme update and keyboard reload after it see the new scale.
     */
    private void changeKeyboardSize(int idd, float value) {
        preferences.edit().putFloat("pref_keyboard_height_scale", value).apply();
        ThemeOperation.changeKeyboardSize();
        KeyboardSwitcher.getInstance().updateKeyboardTheme(true);
        LatinIME.getInstance().loadKeyboard();
    }


    private int dpToPx(float dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Scales by density relative to 160 dpi and rounds; for example 8 dp at 480 dpi gives 24
        // px.
        return Math.round(dp * (displayMetrics.densityDpi / 160.0f));
    }

    /**
     * Looks up every view the other methods use, so it must run before showCustomSizeView or any
     * click handling.
     */
    void loadViews() {

        tv_size1 = findViewById(R.id.tv_size1);
        tv_size2 = findViewById(R.id.tv_size2);
        tv_size3 = findViewById(R.id.tv_size3);
        tv_size4 = findViewById(R.id.tv_size4);
        tv_size5 = findViewById(R.id.tv_size5);
        tv_sizeCustom = findViewById(R.id.tv_sizeCustom);


        tv_size = findViewById(R.id.tv_size);
        customSizeBtnDone = findViewById(R.id.customSizeBtnDone);

        // Once laid out, bring the keyboard up and replay any size click made before it was shown
        customSizeBtnDone.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Asks for the keyboard as soon as the dialog is laid out, then starts polling for
                // it to appear.
                showKeyboard();

                myRunnable = createRunnable(new FinishedKeyboardUp() {
                    @Override
                    public void onShow() {
                        // Replays a click made while waiting; when none was made, nothing changes.
                        if (nextIdButtonClicked != -1) {
                            findViewById(nextIdButtonClicked).performClick();
                        }
                    }

                    @Override
                    public void onNeedShowKeyboard() {
                        showKeyboard();
                    }
                });
                // Posted rather than run directly so the first check happens after this layout
                // pass completes.
                handler.post(myRunnable);
                // Removed after the first call so the keyboard request and the polling runnable
                // are set up only once.
                customSizeBtnDone.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        sizeDialogOk = findViewById(R.id.sizeDialogOk);
        sb_customHeight = findViewById(R.id.sb_customHeight);
        sb_customHeight.setIndicatorTextDecimalFormat("0.00");
        // The slider covers scales from 0.8 to 1.2, which includes all five presets.
        sb_customHeight.setRange(0.8f, 1.2f);
        sb_customHeight.setTickMarkMode(1);

        appCompatTextView4 = findViewById(R.id.appCompatTextView4);

        // Every option starts with the unselected tint; onCreate then tints the saved one.
        setImageColor(R.id.l_size_1, false);
        setImageColor(R.id.l_size_2, false);
        setImageColor(R.id.l_size_3, false);
        setImageColor(R.id.l_size_4, false);
        setImageColor(R.id.l_size_5, false);
        setImageColor(R.id.l_size_custom, false);


        findViewById(R.id.l_size_1).setOnClickListener(clickListener_linear);
        findViewById(R.id.l_size_2).setOnClickListener(clickListener_linear);
        findViewById(R.id.l_size_3).setOnClickListener(clickListener_linear);
        findViewById(R.id.l_size_4).setOnClickListener(clickListener_linear);
        findViewById(R.id.l_size_5).setOnClickListener(clickListener_linear);
        findViewById(R.id.l_size_custom).setOnClickListener(clickListener_linear);
        sizeDialogOk.setOnClickListener(clickListener_linear);
        customSizeBtnDone.setOnClickListener(clickListener_linear);

    }

    /**
     * Swaps between the custom slider group and the OK button; showing the slider also attaches
     * its listener and moves it to the saved scale.
     */
    private void showCustomSizeView(boolean isShown) {
        if (isShown) {
            sb_customHeight.setVisibility(View.VISIBLE);
            appCompatTextView4.setVisibility(View.VISIBLE);
            tv_size.setVisibility(View.VISIBLE);
            customSizeBtnDone.setVisibility(View.VISIBLE);
            sizeDialogOk.setVisibility(View.INVISIBLE);
            configSeekBar();
            updateSeekBar();
        } else {
            sb_customHeight.setVisibility(View.INVISIBLE);
            appCompatTextView4.setVisibility(View.INVISIBLE);
            tv_size.setVisibility(View.INVISIBLE);
            customSizeBtnDone.setVisibility(View.INVISIBLE);
            sizeDialogOk.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tints the first child of the option container; any failure in the lookup or casts is caught
     * and leaves the tint unchanged.
     */
    private void setImageColor(int id, boolean selected) {
        try {
            if (selected)
                ((ImageView) ((ConstraintLayout) findViewById(id)).getChildAt(0)).setColorFilter(Color.parseColor("#6758CD"));
            else
                ((ImageView) ((ConstraintLayout) findViewById(id)).getChildAt(0)).setColorFilter(Color.parseColor("#4D000000"), PorterDuff.Mode.SRC_IN);

        } catch (Exception e) {

        }

    }

    private void setColorUnSelected(ImageView imageStar) {
        imageStar.setColorFilter(Color.parseColor("#4D000000"), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Shows the saved scale as text and moves the slider thumb to it.
     */
    private void updateSeekBar() {
        float keyboard_height_scale = preferences.getFloat("pref_keyboard_height_scale", 0.97f);
        tv_size.setText(keyboard_height_scale + " X");
        sb_customHeight.setProgress(keyboard_height_scale);
    }

    private void configSeekBar() {
        // Reset so the first user value after showing the slider is never treated as a repeat.
        lastDoubleValue = 0;
        if (mOnRangeChangedListener == null) {
            mOnRangeChangedListener = new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar view, float left, float right, boolean isFromUser) {
                    // Ignores changes made in code, such as setProgress in updateSeekBar, so only
                    // user drags resize the preview.
                    if (isFromUser) {
                        float rounded = (float) Utility.round(left, 2);
                        // The rounded value is compared with the last applied one so repeated
                        // values do not resize the preview again.
                        if (rounded == lastDoubleValue) {
                            return;
                        }
                        lastDoubleValue = rounded;
                        tv_size.setText(lastDoubleValue + " X");
                        // Only previews the height by setting the border height; nothing is saved
                        // until the drag ends.
                        KeyboardSwitcher.getInstance().setHeightKeyboardBorderHeight(ResourceUtils.getKeyboardHeight(mContext.getResources(), lastDoubleValue));
                    }

                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                    LatinIME.getInstance().closeOpenedPopup(false);
                    // Starts from the saved scale so a touch without movement saves that same
                    // value on release.
                    lastDoubleValue = preferences.getFloat("pref_keyboard_height_scale", 0.97f);
                    KeyboardSwitcher.getInstance().setHeightKeyboardBorderHeight(LatinIME.getInstance().getHeightHeight());

                }

                @Override
                public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                    // Saves the last previewed value and reloads the keyboard, then sets the
                    // border height to 0.
                    changeKeyboardSize(R.id.l_size_custom, lastDoubleValue);
                    KeyboardSwitcher.getInstance().setHeightKeyboardBorderHeight(0);

                }
            };
        }

        sb_customHeight.setOnRangeChangedListener(mOnRangeChangedListener);
    }

    private void showKeyboard() {
        // Skips the toggle when Utility.isShownFinal reports true, since toggleSoftInput would
        // otherwise act on a keyboard already shown.
        if (Utility.isShownFinal()) {
            return;
        }
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void hideKeyboard() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }


    // Polls every 100 ms until the keyboard is up, asking to show it again at 400 and 800 ms
    private Runnable createRunnable(final FinishedKeyboardUp finishedKeyboardUp) {
        // A one-element array so the anonymous runnable can update the elapsed time it counts
        // across runs.
        final int[] count = {0};
        return new Runnable() {
            @Override
            public void run() {
                // The keyboard counts as up only when the input method exists, reports itself
                // shown and has a positive height.
                if (LatinIME.getInstance() == null || !LatinIME.getInstance().isShown() || LatinIME.getInstance().getHeightHeight() <= 0) {
                    count[0] += 100;
                    handler.postDelayed(this, 100);
                    // Asks to show the keyboard again on the fourth and eighth failed check; after
                    // that it keeps polling every 100 ms with no further requests until the
                    // keyboard is up or onStop cancels it.
                    if (count[0] == 400 || count[0] == 800) {
                        finishedKeyboardUp.onNeedShowKeyboard();
                    }
                    return;
                }
                // Setting the flag before onShow lets the replayed click pass its check instead of
                // being deferred again.
                handler.removeCallbacks(this);
                isKeyboardShownFromThread = true;
                finishedKeyboardUp.onShow();
            }

            @Override
            protected void finalize() throws Throwable {
                super.finalize();
            }
        };
    }

    /**
     * Callbacks from the polling runnable: onShow when the keyboard is up, onNeedShowKeyboard when
     * it should be requested again.
     */
    interface FinishedKeyboardUp {
        void onShow();

        void onNeedShowKeyboard();
    }


}
