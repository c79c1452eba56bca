/*
 * Lets the user choose a keyboard height scale from five preset layouts or a custom seek bar, and
 * applies it to the running keyboard straight away. The choice is stored in default preferences
 * under "pref_keyboard_height_scale", and the stored value decides which option is highlighted on
 * start. After the first layout pass, the screen requests the soft keyboard and posts a polling
 * runnable that waits until LatinIME is shown with a positive height. Size clicks that arrive
 * before then are recorded and replayed with performClick. selectedIDSize and selectedIdText hold
 * the current highlight, and each click undoes it before marking the new option. The OK and Done
 * buttons open MainActivity and finish this screen.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.keyboard.KeyboardSwitcher;
import com.obbevel.keyboard.aosp.ime.latin.LatinIME;
import com.obbevel.keyboard.aosp.ime.latin.utils.ResourceUtils;
import com.obbevel.keyboard.aosp.ime.mohammed.util.Keyboard;
import com.obbevel.keyboard.aosp.ime.mohammed.util.ThemeOperation;
import com.obbevel.keyboard.aosp.ime.mohammed.util.Utility;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

public class HeightKeyboardActivity extends AppCompatActivity {
    private TextView tv_size1;
    private TextView tv_size2;
    private TextView tv_size3;
    private TextView tv_size4;
    private TextView tv_size5;
    private TextView tv_sizeCustom;
    private TextView tv_size;
    private RangeSeekBar sb_customHeight;
    /**
     * Preset scale factors. onCreate compares the stored float to these with exact ==, so the 0.97
     * default matches none of them and selects the custom option.
     */
    private static final float SIZE_1 = 0.86f;
    private static final float SIZE_2 = 0.93f;
    private static final float SIZE_3 = 1f;
    private static final float SIZE_4 = 1.07f;
    private static final float SIZE_5 = 1.1f;

    /**
     * Last rounded seek-bar value. It lets repeated callbacks with the same two-decimal value be
     * skipped, and it is the value saved when dragging stops.
     */
    float lastDoubleValue = 0f;
    private View mContainer;
    /**
     * Created once in configSeekBar and reused each time the custom view is shown again.
     */
    private OnRangeChangedListener mOnRangeChangedListener;
    private TextView appCompatTextView4;
    private LinearLayout customSizeBtnDone;
    private LinearLayout sizeDialogOk;
    private SharedPreferences sp;


    @Override
    protected void onDestroy() {
        // The polling runnable is dropped with the screen.
        handler.removeCallbacks(myRunnable);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        setContentView(R.layout.fragment_setup_step_3);
        Keyboard.show(this);


        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // When nothing is stored yet, 0.97 is returned; since it equals no preset, a first launch
        // opens on the custom option with the seek bar visible.
        float pref_keyboard_height_scale= sp.getFloat("pref_keyboard_height_scale",0.97f);

        // Must run before showCustomSizeView and the selection code below, since both use the view
        // fields it fills.
        loadViews();

        // Show or hide the custom size view

        showCustomSizeView(false);
        // Pick the preset matching the stored scale, otherwise the custom option

        if (pref_keyboard_height_scale== SIZE_1)
        {
            selectedIDSize=R.id.l_size_1;
            selectedIdText=tv_size1.getId();
        }
        else if (pref_keyboard_height_scale== SIZE_2)
        {
            selectedIDSize=R.id.l_size_2;
            selectedIdText=tv_size2.getId();
        }
        else if (pref_keyboard_height_scale== SIZE_3)
        {
            selectedIDSize=R.id.l_size_3;
            selectedIdText=tv_size3.getId();
        }
        else if (pref_keyboard_height_scale== SIZE_4)
        {
            selectedIDSize=R.id.l_size_4;
            selectedIdText=tv_size4.getId();
        }
        else if (pref_keyboard_height_scale== SIZE_5)
        {
            selectedIDSize=R.id.l_size_5;
            selectedIdText=tv_size5.getId();
        }
        else
        {
            selectedIDSize=R.id.l_size_custom;
            selectedIdText=R.id.tv_sizeCustom;
            showCustomSizeView(true);

        }
// Select the chosen size and highlight its text

        findViewById(selectedIDSize).setSelected(true);
        // setImageColor expects the chosen id to be a ConstraintLayout whose first child is an
        // ImageView; the cast fails otherwise.
        setImageColor(selectedIDSize,true);
        ((TextView)findViewById(selectedIdText)).setTextColor(Color.parseColor("#6758CD"));


    }


    /**
     * Persists the scale, then asks the theme code, the switcher and LatinIME to rebuild the
     * keyboard. viewId is not read here. apply() updates the in-memory preferences at once, so the
     * calls that follow already see the new scale.
     */
    private void changeKeyboardSize(int viewId, float sizeScale)
    {

        sp.edit().putFloat("pref_keyboard_height_scale", sizeScale)
                .apply();


        ThemeOperation.changeKeyboardSize();
        KeyboardSwitcher.getInstance().updateKeyboardTheme(true);
        LatinIME.getInstance().loadKeyboard();
    }

    /**
     * One listener serves all six size layouts and both finish buttons, dispatching on the clicked
     * view's id. Each preset case follows the same steps: defer if the keyboard is not up yet,
     * unselect and grey the old layout and label, select and tint the new ones, close any open
     * popup, then store the preset's scale.
     */
    View.OnClickListener clickListener_linear =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId())
            {



                case R.id.l_size_1:


                    // Until the poll has seen the keyboard, the click is only remembered; onShow
                    // later calls performClick on this id, which re-enters this case with the flag
                    // set. Only the latest deferred click is kept.
                    if ((!isKeyboardShownFromThread ))
                    {
                        // Replay this click once the keyboard is up
                        nextIdButtonClicked=R.id.l_size_1;
                        return;
                    }
                    showCustomSizeView(false);
                    showKeyboard();

                    findViewById(selectedIDSize).setSelected(false);
                    setImageColor(selectedIDSize,false);


                    selectedIDSize=view.getId();
                    findViewById(selectedIDSize).setSelected(true);

                    ((TextView)findViewById(selectedIdText)).setTextColor(Color.parseColor("#44000000"));
                    selectedIdText=tv_size1.getId();
                    tv_size1.setTextColor(Color.parseColor("#6758CD"));
                    setImageColor(selectedIDSize,true);
                    LatinIME.getInstance().closeOpenedPopup(false);


                    changeKeyboardSize(selectedIdText,SIZE_1);

                    break;
                case R.id.l_size_2:
                    if ((!isKeyboardShownFromThread ))
                    {
                        // Replay this click once the keyboard is up
                        nextIdButtonClicked=R.id.l_size_2;
                        return;
                    }
                    showCustomSizeView(false);
                    showKeyboard();
                    findViewById(selectedIDSize).setSelected(false);
                    setImageColor(selectedIDSize,false);
                    selectedIDSize=view.getId();
                    findViewById(selectedIDSize).setSelected(true);
                    ((TextView)findViewById(selectedIdText)).setTextColor(Color.parseColor("#44000000"));
                    selectedIdText=tv_size2.getId();
                    tv_size2.setTextColor(Color.parseColor("#6758CD"));
                    setImageColor(selectedIDSize,true);
                    LatinIME.getInstance().closeOpenedPopup(false);
                    changeKeyboardSize(selectedIdText,SIZE_2);
                    break;
                case R.id.l_size_3:
                    if ((!isKeyboardShownFromThread ))
                    {
                        // Replay this click once the keyboard is up
                        nextIdButtonClicked=R.id.l_size_3;
                        return;
                    }
                    showCustomSizeView(false);
                    showKeyboard();


                    findViewById(selectedIDSize).setSelected(false);
                    setImageColor(selectedIDSize,false);
                    selectedIDSize=view.getId();
                    findViewById(selectedIDSize).setSelected(true);
                    ((TextView)findViewById(selectedIdText)).setTextColor(Color.parseColor("#44000000"));
                    selectedIdText=tv_size3.getId();
                    tv_size3.setTextColor(Color.parseColor("#6758CD"));
                    setImageColor(selectedIDSize,true);
                    LatinIME.getInstance().closeOpenedPopup(false);
                    changeKeyboardSize(selectedIdText,SIZE_3);
                    break;
                case R.id.l_size_4:
                    if ((!isKeyboardShownFromThread))
                    {
                        // Replay this click once the keyboard is up
                        nextIdButtonClicked=R.id.l_size_4;
                        return;
                    }
                    showCustomSizeView(false);
                    showKeyboard();


                    findViewById(selectedIDSize).setSelected(false);
                    setImageColor(selectedIDSize,false);
                    selectedIDSize=view.getId();
                    findViewById(selectedIDSize).setSelected(true);
                    ((TextView)findViewById(selectedIdText)).setTextColor(Color.parseColor("#44000000"));
                    selectedIdText=tv_size4.getId();
                    tv_size4.setTextColor(Color.parseColor("#6758CD"));
                    setImageColor(selectedIDSize,true);
                    LatinIME.getInstance().closeOpenedPopup(false);
                    changeKeyboardSize(selectedIdText,SIZE_4);
                   break;


                case R.id.l_size_5:
                    if ((!isKeyboardShownFromThread ))
                    {
                        // Replay this click once the keyboard is up
                        nextIdButtonClicked=R.id.l_size_5;
                        return;
                    }
                    showCustomSizeView(false);
                    showKeyboard();


                    findViewById(selectedIDSize).setSelected(false);
                    setImageColor(selectedIDSize,false);
                    selectedIDSize=view.getId();
                    findViewById(selectedIDSize).setSelected(true);
                    ((TextView)findViewById(selectedIdText)).setTextColor(Color.parseColor("#44000000"));
                    selectedIdText=tv_size5.getId();
                    tv_size5.setTextColor(Color.parseColor("#6758CD"));
                    setImageColor(selectedIDSize,true);
                    LatinIME.getInstance().closeOpenedPopup(false);
                    changeKeyboardSize(selectedIdText,SIZE_5);
                    break;

                // Unlike the presets, choosing custom saves no scale; the stored value only
                // changes when a seek-bar drag ends in onStopTrackingTouch.
                case R.id.l_size_custom:
                    if ((!isKeyboardShownFromThread))
                    {
                        // Replay this click once the keyboard is up
                        nextIdButtonClicked=R.id.l_size_custom;
                        return;
                    }

                    showCustomSizeView(true);
                    showKeyboard();
                    findViewById(selectedIDSize).setSelected(false);
                    setImageColor(selectedIDSize,false);
                    selectedIDSize=view.getId();
                    findViewById(selectedIDSize).setSelected(true);
                    ((TextView)findViewById(selectedIdText)).setTextColor(Color.parseColor("#44000000"));
                    selectedIdText=tv_sizeCustom.getId();
                    tv_sizeCustom.setTextColor(Color.parseColor("#6758CD"));
                    setImageColor(selectedIDSize,true);

                    break;
                // Both finish buttons leave through MainActivity, which also finishes this screen.
                case R.id.customSizeBtnDone: case R.id.sizeDialogOk:
                    load_MainActivity();
                    finish();
                    break;



            }
        }

    };

    /**
     * Uses the same grey and SRC_IN mode that setImageColor uses for unselected icons.
     */
    private void setColorUnSelected(ImageView imageView)
    {
        imageView.setColorFilter(Color.parseColor("#4D000000"), PorterDuff.Mode.SRC_IN);
    }



    /**
     * Switches between two states. Custom mode shows the seek bar, its labels and Done, and hides
     * OK; the other state is the reverse. INVISIBLE keeps the views' space, so the layout does not
     * shift when switching.
     */
    private void showCustomSizeView(boolean show)
    {
        if (show) {

            sb_customHeight.setVisibility(View.VISIBLE);
            appCompatTextView4.setVisibility(View.VISIBLE);
            tv_size.setVisibility(View.VISIBLE);
            customSizeBtnDone.setVisibility(View.VISIBLE);
            sizeDialogOk.setVisibility(View.INVISIBLE);
            // The listener is attached first, then the thumb and label are moved to the stored
            // scale.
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
     * Uses 160 dpi as the baseline density. For example, 10 dp at 480 dpi gives 10 * 3 = 30 px.
     */
    private int dpToPx(float dp) {
        float densityDpi = getResources().getDisplayMetrics().densityDpi;
        return Math.round(dp * (densityDpi / 160f));
    }


    void load_MainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();

    }
    /**
     * Selected icons get the accent tint with the default filter mode. Unselected icons get
     * translucent black with SRC_IN, which keeps only the icon's shape.
     */
    private void setImageColor(int viewId,boolean isSelected)
    {
        if (isSelected)
            ((ImageView)((ConstraintLayout)findViewById(viewId)).getChildAt(0)).setColorFilter(Color.parseColor("#6758CD"));
        else
            ((ImageView)((ConstraintLayout)findViewById(viewId)).getChildAt(0)).setColorFilter(Color.parseColor("#4D000000"), PorterDuff.Mode.SRC_IN);

    }

    void loadViews()
    {

        tv_size1 =findViewById(R.id.tv_size1);
        tv_size2 =findViewById(R.id.tv_size2);
        tv_size3 =findViewById(R.id.tv_size3);
        tv_size4 =findViewById(R.id.tv_size4);
        tv_size5 =findViewById(R.id.tv_size5);
        tv_sizeCustom =findViewById(R.id.tv_sizeCustom);
        tv_size=findViewById(R.id.tv_size);

        customSizeBtnDone=findViewById(R.id.customSizeBtnDone);

        // Waits for the first layout pass before requesting the keyboard and starting the poll.
        // The listener removes itself at the end, so this runs only once.
        customSizeBtnDone.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                showKeyboard();
                // Kept in a field so onDestroy can cancel it.
                myRunnable=createRunnable(new FinishedKeyboardUp() {
                    @Override
                    public void onShow() {
                        // -1 means no size click came in while waiting.
                        if (nextIdButtonClicked!=-1)
                        {
                            findViewById(nextIdButtonClicked).performClick();
                        }
                    }

                    @Override
                    public void onNeedShowKeyboard() {
                        showKeyboard();
                    }
                });

                handler.post(myRunnable);

                // Without this removal, every later layout pass would start another poll and
                // replace myRunnable.
                customSizeBtnDone.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });



        sizeDialogOk=findViewById((R.id.sizeDialogOk));
        sb_customHeight= findViewById(R.id.sb_customHeight);
        sb_customHeight.setIndicatorTextDecimalFormat("0.00");
        // The 0.8 to 1.2 range covers all five presets. The two-decimal indicator matches the
        // rounding done in the listener.
        sb_customHeight.setRange(0.8f, 1.2f);
        sb_customHeight.setTickMarkMode(1);


        appCompatTextView4= findViewById(R.id.appCompatTextView4);

        setImageColor(R.id.l_size_1,
                false);

        setImageColor(R.id.l_size_2,
                false);

        setImageColor(R.id.l_size_3,
                false);

        setImageColor(R.id.l_size_4,
                false);

        setImageColor(R.id.l_size_5,
                false);




        setImageColor(R.id.l_size_custom,
                false);

        // Set the click listener on each view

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
     * Shows the stored scale as text, such as "0.97 X", and moves the thumb to it.
     */
    private void updateSeekBar()
    {
        float sizeScale=sp.getFloat("pref_keyboard_height_scale",0.97f);

        tv_size.setText(""+sizeScale+" X");

        sb_customHeight.setProgress(sizeScale);

    }

    private void configSeekBar() {
        // Reset each time the custom view opens; onStartTrackingTouch reloads it from preferences
        // before every drag.
        lastDoubleValue = 0;

        if (mOnRangeChangedListener
                == null) {
            mOnRangeChangedListener =
                    new OnRangeChangedListener() {
                        @Override
                        public void onRangeChanged(
                                RangeSeekBar view,
                                float leftValue,
                                float rightValue,
                                boolean isFromUser) {
                            // Only user drags act. Rounding to two decimals makes 1.034 and 1.031
                            // both 1.03, so the second callback is skipped and the preview changes
                            // only when the shown value changes.
                            if (isFromUser) {
                                float doubleValue = (float) Utility.round(leftValue, 2);
                                if (doubleValue == lastDoubleValue) {
                                    return;
                                }

                                lastDoubleValue = doubleValue;
                                tv_size.setText(lastDoubleValue+" X");
                                // While dragging, only a border of the computed height is drawn;
                                // the keyboard itself is rebuilt only on release.
                                KeyboardSwitcher.getInstance()
                                                .setHeightKeyboardBorderHeight(ResourceUtils.getKeyboardHeight(getResources(),
                                                lastDoubleValue));

                            }
                        }

                        @Override
                        public void onStartTrackingTouch(
                                RangeSeekBar view, boolean isLeft) {

                            // Closes popups and seeds lastDoubleValue with the stored scale, so a
                            // tap without movement saves the same value back. The preview border
                            // starts at the keyboard's current height.
                            LatinIME.getInstance().closeOpenedPopup(false);

                            lastDoubleValue=sp.getFloat("pref_keyboard_height_scale",0.97f);
                            KeyboardSwitcher.getInstance().setHeightKeyboardBorderHeight( LatinIME.getInstance().getHeightHeight());
                        }

                        @Override
                        public void onStopTrackingTouch(
                                RangeSeekBar view, boolean isLeft) {

                            // Release saves the last previewed value and rebuilds the keyboard; a
                            // border height of 0 then clears the preview.
                            changeKeyboardSize(R.id.l_size_custom,lastDoubleValue);

                            KeyboardSwitcher.getInstance().setHeightKeyboardBorderHeight( 0);

                        }
                    };
        }

        sb_customHeight.setOnRangeChangedListener(
                mOnRangeChangedListener);
    }

    /**
     * toggleSoftInput flips the keyboard's state, so the isShownFinal guard is what stops a
     * repeated call from hiding a keyboard that is already up.
     */
    private void showKeyboard() {
        if (Utility.isShownFinal()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // to toggle hide keyboard
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    }

    /**
     * Polls every 100 ms until LatinIME exists, is shown and reports a positive height. It asks
     * for the keyboard again at 400 and 800 ms. There is no limit, so polling keeps going until
     * the condition holds or the screen is destroyed.
     */
    private Runnable createRunnable(final FinishedKeyboardUp finishedKeyboardUp)
    {
        return new Runnable() {
        protected void finalize() throws Throwable {
            super.finalize();
        }

        // Elapsed polling time in milliseconds, held in this runnable only, so a new runnable
        // starts again from 0.
        final   int[] timesOut = {0};

        @Override
        public void run() {

            // The keyboard counts as ready when LatinIME has an instance, reports itself shown and
            // has a height above 0.
            if (LatinIME.getInstance()!=null && LatinIME.getInstance().isShown() && LatinIME.getInstance().getHeightHeight()>0)
            {
                // The flag is set before onShow so the replayed click passes its check instead of
                // being deferred again.
                handler.removeCallbacks(this);
                isKeyboardShownFromThread=true;
                finishedKeyboardUp.onShow();
            }

            else
            {
                // The count is increased before the retry check, so the first retry comes on the
                // fourth miss and the second on the eighth. After that, polling continues without
                // further requests.
                timesOut[0] +=100;
                handler.postDelayed(this, 100);

                // Ask for the keyboard again while it still hasn't appeared
                if (timesOut[0] ==400 || timesOut[0] ==800)
                {
                    finishedKeyboardUp.onNeedShowKeyboard();
                }
            }
            }
        };
    }

    /**
     * Callbacks from the poll: onShow runs once the keyboard is ready, and onNeedShowKeyboard runs
     * on the retry ticks.
     */
    interface FinishedKeyboardUp {
        void onShow();
        void onNeedShowKeyboard();
    }

    /**
     * Set only by the poll; until it is true, size clicks are deferred.
     */
    private boolean isKeyboardShownFromThread=false;

    private int nextIdButtonClicked=-1;
    Runnable myRunnable;
    /**
     * Created during field setup on the main thread, so the posted runnables and the view work
     * they trigger run on the UI thread.
     */
    final Handler handler = new Handler();
    /**
     * Resource ids of the highlighted size layout and its label; every click reads both to undo
     * the old highlight.
     */
    int selectedIDSize;
    int selectedIdText;
}
