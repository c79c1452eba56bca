/*
 * Guides the user through setting up the keyboard, then hands off to MainActivity. On each resume,
 * checkStepShouldDo picks a step from whether the keyboard is enabled, whether it is the default
 * input method, and whether the app is opened for the first time. handelStep then shows the
 * matching fragment or opens MainActivity. Step one opens the system input-method settings and
 * watches secure settings, relaunching this activity once the keyboard is enabled. Step two opens
 * the input-method picker, and the later window-focus change re-runs the check. Step3Fragment
 * stores a keyboard height scale in shared preferences and re-runs the check through a static
 * listener.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.keyboard.KeyboardSwitcher;
import com.obbevel.keyboard.aosp.ime.latin.LatinIME;
import com.obbevel.keyboard.aosp.ime.latin.utils.ResourceUtils;
import com.obbevel.keyboard.aosp.ime.mohammed.util.Keyboard;
import com.obbevel.keyboard.aosp.ime.mohammed.util.SetupSupport;
import com.obbevel.keyboard.aosp.ime.mohammed.util.ThemeOperation;
import com.obbevel.keyboard.aosp.ime.mohammed.util.Utility;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

public class SetupKeyboard extends AppCompatActivity {

    /**
     * Two values for the focus toggle in onWindowFocusChanged; they flip on each focus change
     * rather than mirroring whether the window actually has focus.
     */
    public static final int SCREEN_FOCUS = 0;
    public static final int SCREEN_NOT_FOCUS = 1;
    public int mStateScreen = SCREEN_FOCUS;
    /**
     * Static so the static nested Step3Fragment can reach the activity without a reference to it;
     * each onCreate replaces it with a listener bound to the newest instance.
     */
    static FinishedThirdStepListener thirdStateFinishedListener;
    private Context mAppContext;
    private Context mBaseContext = null;
    /**
     * Started from the base context, which is not an activity, so it carries
     * FLAG_ACTIVITY_NEW_TASK; the settings observer uses it to bring this screen back.
     */
    private Intent mReLaunchTaskIntent = null;
    private static final int KEY_MESSAGE_RETURN_TO_APP = 446;
    /**
     * Defined as one above the return code so the two message kinds on mGetBackHereHandler never
     * share a value.
     */
    private static final int KEY_MESSAGE_UNREGISTER_LISTENER = KEY_MESSAGE_RETURN_TO_APP + 1;
    private static final int FIRST_STEP = 0;
    private static final int SECOND_STEP = 1;
    /**
     * The step codes are only compared in handelStep, where THIRD_STEP and NORMAL_STEP lead to the
     * same place.
     */
    private static final int THIRD_STEP = 11;
    private static final int NORMAL_STEP = 2;
    int state;

    @Override
    protected void onResume() {
        // The screen size is saved and the step chosen before super.onResume(), so the fragment or
        // activity switch is requested during this resume.
        SetupSupport.resetAppOpened(this);
        loadAndSaveScreenSize();
        checkStepShouldDo();
        super.onResume();
    }

    /**
     * Reads the current display size in pixels and stores height and width under keys taken from
     * string resources, so other code can read them from the default preferences.
     */
    void loadAndSaveScreenSize(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        sp.edit().putInt(getString(R.string.pref_screen_height),height).apply();
        sp.edit().putInt(getString(R.string.pref_screen_width),width).apply();
        sp.edit().commit();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Drops any relaunch still queued by the settings observer, because the activity is
        // already becoming visible and a second start is not needed.
        mGetBackHereHandler.removeMessages(KEY_MESSAGE_RETURN_TO_APP);
        // Drop any settings observer left over from an earlier visit to the system settings.
        unregisterSettingsObserverNow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only acts once the keyboard is enabled. Each focus change flips mStateScreen, and only
        // the FOCUS to NOT_FOCUS flip schedules a check, so a check runs on every second change.
        if(SetupSupport.isThisKeyboardEnabled(this))
            if (mStateScreen == SCREEN_NOT_FOCUS) {
                mStateScreen = SCREEN_FOCUS;
            } else if (mStateScreen == SCREEN_FOCUS) {
                mStateScreen = SCREEN_NOT_FOCUS;
                // The 200 ms delay lets the focus change settle before the step is checked again.
                updateUI.postDelayed(checkStepRunnable, 200);
            }
    }



    /**
     * Created on the thread that builds the activity, so the posted check runs on the main thread;
     * load_MainActivity clears it once the setup is left.
     */
    Handler updateUI = new Handler();
    Runnable checkStepRunnable = new Runnable() {
        @Override
        public void run() {
            // Any exception from the check or the step it loads is discarded, so a delayed run
            // cannot crash the activity.
            try {
                checkStepShouldDo();
            }catch (Exception e){}
        }
    };

    @Override
    public void onBackPressed() {
        // isFirstBack is only ever set to true here, so the back key is ignored on this screen.
        if(isFirstBack)
            return;
        else
            super.onBackPressed();
    }

    boolean isFirstBack = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_keyboard);
        mStateScreen = SCREEN_FOCUS;
        mBaseContext = getBaseContext();
        // Built once per creation from the base context and reused by mGetBackHereHandler for
        // every relaunch.
        mReLaunchTaskIntent = new Intent(mBaseContext, SetupKeyboard.class);
        mReLaunchTaskIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        // Step3Fragment calls this after the app-opened flag is saved, and the step is then
        // re-evaluated from the new stored state.
        thirdStateFinishedListener = new FinishedThirdStepListener() {
            @Override
            public void onFinished() {
                checkStepShouldDo();
            }
        };
    }

    void checkStepShouldDo() {
        // The checks run in priority order, and the first unmet condition wins. For example,
        // enabled but not the default input method gives SECOND_STEP, which shows Step2Fragment.
        if (!SetupSupport.isThisKeyboardEnabled(this))
            state = FIRST_STEP;
        else if (!SetupSupport.isThisKeyboardSetAsDefaultIME(this))
            state = SECOND_STEP;
        else if (SetupSupport.isFirstOpenApp(this))
            state = THIRD_STEP;
        else
            state = NORMAL_STEP;
        handelStep(state);
    }

    /**
     * THIRD_STEP and NORMAL_STEP both open MainActivity; any other value leaves the screen
     * unchanged.
     */
    void handelStep(int state) {
        switch (state) {
            case FIRST_STEP:
                load_Step1Fragment();
                break;
            case SECOND_STEP:
                load_Step2Fragment();
                break;
            case THIRD_STEP:
                load_MainActivity();
                break;
            case NORMAL_STEP:
                load_MainActivity();
                break;
            default:
                break;
        }
    }

    void load_MainActivity() {
        // Stops watching settings and cancels a queued focus check before leaving, so neither can
        // reload a step into an activity that is finishing.
        unregisterSettingsObserverNow();
        if (mGetBackHereHandler != null)
            mGetBackHereHandler = null;
        if (updateUI != null) {
            updateUI.removeCallbacks(checkStepRunnable);
            updateUI = null;
        }
        // finish() removes this activity from the back stack, so going back from MainActivity does
        // not return to the setup.
        startActivity(new Intent(SetupKeyboard.this, MainActivity.class));
        finish();
    }

    void load_Step1Fragment() {
        // replace, rather than add, keeps exactly one step fragment in the container when steps
        // are reloaded on each resume.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, new Step1Fragment());
        transaction.commit();
    }

    void load_Step2Fragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, new Step2Fragment());
        transaction.commit();
    }
    /**
     * Opens the height screen and closes this one, the same way load_MainActivity hands off.
     */
    void load_HeightActivity() {
        startActivity(new Intent(SetupKeyboard.this, HeightKeyboardActivity.class));
        finish();
    }

    void load_Step3Fragment() {
        // Puts the height chooser into the shared container in place of whatever step is showing.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, new Step3Fragment());
        transaction.commit();
    }

    /**
     * Step one screen; its button asks the host to open the input-method settings, and the cast
     * requires the host to be SetupKeyboard.
     */
    public static class Step1Fragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container,
                                 Bundle savedInstanceState) {

            return inflater.inflate(R.layout.fragment_setup_step_1, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            view.findViewById(R.id.btn_activeKeyboard).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SetupKeyboard) getActivity()).goToSettingsForActiveKeyboard();
                }
            });
        }
    }

    /**
     * Step two screen; its button opens the input-method picker through the host, with the same
     * SetupKeyboard host requirement.
     */
    public static class Step2Fragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container,
                                 Bundle savedInstanceState) {

            return inflater.inflate(R.layout.fragment_setup_step_2, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            view.findViewById(R.id.btn_useKeyboard).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SetupKeyboard) getActivity()).chooseKeyboard();
                }
            });
        }

    }

    /**
     * A single callback, run by Step3Fragment when the height choice is finished.
     */
    interface FinishedThirdStepListener {
        void onFinished();
    }

    /**
     * Height chooser with five preset scale rows, a custom row with a seek bar, and finish
     * buttons. The chosen scale is kept under "pref_keyboard_height_scale", and the selected row
     * is shown with a purple icon tint and purple text.
     */
    public static class Step3Fragment extends Fragment {

        private TextView appCompatTextView4;
        /**
         * One listener serves all six rows and both finish buttons. Each preset row hides the
         * custom controls, shows the keyboard, moves the highlight and saves its scale.
         */
        View.OnClickListener clickListener_linear = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    // Both finish buttons record that the app was opened, then notify the activity
                    // through the static listener so it moves past this step.
                    case R.id.customSizeBtnDone:
                    case R.id.sizeDialogOk: {
                        SetupSupport.saveAppOpened(getActivity());
                        thirdStateFinishedListener.onFinished();
                    }
                    break;
                    case R.id.l_size_1:
                        showCustomSizeView(false);
                        showKeyboard();

                        // The previous row is un-highlighted before selectedIDSize is overwritten;
                        // reversing these lines would only ever touch the new row.
                        mContainer.findViewById(selectedIDSize).setSelected(false);
                        setImageColor(mContainer, selectedIDSize, false);
                        selectedIDSize = id;
                        mContainer.findViewById(selectedIDSize).setSelected(true);

                        ((TextView)mContainer.findViewById(selectedIdText)).setTextColor(Color.parseColor("#44000000"));
                        // Remembering the text id lets the next click grey this label again.
                        selectedIdText = tv_size1.getId();
                        tv_size1.setTextColor(Color.parseColor("#6758CD"));
                        setImageColor(mContainer, selectedIDSize, true);
                        // Closes any open keyboard popup before the height changes under it.
                        LatinIME.getInstance().closeOpenedPopup(false);
                        changeKeyboardSize(selectedIdText,SIZE_1);
                        break;
                    case R.id.l_size_2:
                        showCustomSizeView(false);
                        showKeyboard();
                        mContainer.findViewById(selectedIDSize).setSelected(false);
                        setImageColor(mContainer, selectedIDSize, false);

                        selectedIDSize = id;
                        mContainer.findViewById(selectedIDSize).setSelected(true);
                        ((TextView)mContainer.findViewById(selectedIdText)).setTextColor(Color.parseColor("#44000000"));

                        selectedIdText = tv_size2.getId();
                        tv_size2.setTextColor(Color.parseColor("#6758CD"));
                        setImageColor(mContainer, selectedIDSize, true);
                        LatinIME.getInstance().closeOpenedPopup(false);
                        changeKeyboardSize(selectedIdText,SIZE_2);
                        break;
                    case R.id.l_size_3:
                        showCustomSizeView(false);
                        showKeyboard();
                        mContainer.findViewById(selectedIDSize).setSelected(false);
                        setImageColor(mContainer, selectedIDSize, false);

                        selectedIDSize = id;
                        mContainer.findViewById(selectedIDSize).setSelected(true);
                        ((TextView)mContainer.findViewById(selectedIdText)).setTextColor(Color.parseColor("#44000000"));

                        selectedIdText = tv_size3.getId();
                        tv_size3.setTextColor(Color.parseColor("#6758CD"));
                        setImageColor(mContainer, selectedIDSize, true);
                        LatinIME.getInstance().closeOpenedPopup(false);
                        changeKeyboardSize(selectedIdText,SIZE_3);
                        break;
                    case R.id.l_size_4:
                        showCustomSizeView(false);
                        showKeyboard();

                        mContainer.findViewById(selectedIDSize).setSelected(false);
                        setImageColor(mContainer, selectedIDSize, false);
                        selectedIDSize = id;
                        mContainer.findViewById(selectedIDSize).setSelected(true);
                        ((TextView)mContainer.findViewById(selectedIdText)).setTextColor(Color.parseColor("#44000000"));

                        selectedIdText = tv_size4.getId();
                        tv_size4.setTextColor(Color.parseColor("#6758CD"));
                        setImageColor(mContainer, selectedIDSize, true);
                        LatinIME.getInstance().closeOpenedPopup(false);
                        changeKeyboardSize(selectedIdText,SIZE_4);
                        break;
                    case R.id.l_size_5:
                        showCustomSizeView(false);
                        showKeyboard();

                        mContainer.findViewById(selectedIDSize).setSelected(false);
                        setImageColor(mContainer, selectedIDSize, false);
                        selectedIDSize = id;
                        mContainer.findViewById(selectedIDSize).setSelected(true);
                        ((TextView)mContainer.findViewById(selectedIdText)).setTextColor(Color.parseColor("#44000000"));

                        selectedIdText = tv_size5.getId();
                        tv_size5.setTextColor(Color.parseColor("#6758CD"));
                        setImageColor(mContainer, selectedIDSize, true);
                        LatinIME.getInstance().closeOpenedPopup(false);
                        changeKeyboardSize(selectedIdText,SIZE_5);
                        break;
                    case R.id.l_size_custom:
                        // The custom row only reveals the seek bar and saves nothing; the value is
                        // stored when the user releases the seek bar.
                        showCustomSizeView(true);
                        showKeyboard();

                        mContainer.findViewById(selectedIDSize).setSelected(false);
                        setImageColor(mContainer, selectedIDSize, false);
                        selectedIDSize = id;
                        mContainer.findViewById(selectedIDSize).setSelected(true);
                        ((TextView)mContainer.findViewById(selectedIdText)).setTextColor(Color.parseColor("#44000000"));

                        selectedIdText = tv_sizeCustom.getId();
                        tv_sizeCustom.setTextColor(Color.parseColor("#6758CD"));
                        setImageColor(mContainer, selectedIDSize, true);
                        break;
                }
            }
        };

        private final boolean isKeyboardShownFromThread = false;
        private final int nextIdButtonClicked = -1;
        private View mContainer;
        private SharedPreferences sp;
        private TextView tv_size1;
        private TextView tv_size2;
        private TextView tv_size3;
        private TextView tv_size4;
        private TextView tv_size5;
        private TextView tv_sizeCustom;
        private TextView tv_size;
        private LinearLayout customSizeBtnDone;
        private LinearLayout sizeDialogOk;
        private RangeSeekBar sb_customHeight;
        /**
         * Last rounded seek bar value. It filters repeated callbacks within the same hundredth and
         * is the value saved on release.
         */
        float lastDoubleValue = 0;
        /**
         * onViewCreated matches the stored scale to these constants by exact float equality. This
         * works because changeKeyboardSize stores these same constants; for example, a stored
         * 0.93F selects the second row.
         */
        private static final float SIZE_1 = 0.86F;
        private static final float SIZE_2 = 0.93F;
        private static final float SIZE_3 = 1.0F;
        private static final float SIZE_4 = 1.07F;
        private static final float SIZE_5 = 1.1F;

        private OnRangeChangedListener mOnRangeChangedListener;

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container,
                                 Bundle savedInstanceState) {

            return inflater.inflate(R.layout.fragment_setup_step_3, container, false);
        }

        /**
         * Ids of the highlighted row and its label, kept so the next click can undo the highlight.
         */
        int selectedIDSize;
        int selectedIdText;

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            Keyboard.show(getContext());
            sp = PreferenceManager.getDefaultSharedPreferences(getContext());
            mContainer = view;
            // The 0.97 fallback matches no preset, so with nothing stored the custom row starts
            // selected with the seek bar shown.
            float selectedSize = sp.getFloat("pref_keyboard_height_scale", 0.97F);
            // loadViews must run first because showCustomSizeView and the matching below use the
            // views it finds.
            loadViews(view);
            showCustomSizeView(false);
            if (selectedSize == SIZE_1) {
                selectedIDSize = R.id.l_size_1;
                selectedIdText = tv_size1.getId();
            } else if (selectedSize == SIZE_2) {
                selectedIDSize = R.id.l_size_2;
                selectedIdText = tv_size2.getId();
            } else if (selectedSize == SIZE_3) {
                selectedIDSize = R.id.l_size_3;
                selectedIdText = tv_size3.getId();
            } else if (selectedSize == SIZE_4) {
                selectedIDSize = R.id.l_size_4;
                selectedIdText = tv_size4.getId();
            } else if (selectedSize == SIZE_5) {
                selectedIDSize = R.id.l_size_5;
                selectedIdText = tv_size5.getId();
            } else {
                selectedIDSize = R.id.l_size_custom;
                // Uses the layout id directly; it names the same view as tv_sizeCustom.getId().
                selectedIdText = R.id.tv_sizeCustom;
                showCustomSizeView(true);
            }
            view.findViewById(selectedIDSize).setSelected(true);
            setImageColor(view, selectedIDSize, true);
            ((TextView)view.findViewById(selectedIdText)).setTextColor(Color.parseColor("#6758CD"));


        }

        /**
         * Swaps between the custom controls, with their Done button, and the OK button, so exactly
         * one finish button is visible. Showing the controls also attaches the seek bar listener
         * and moves the bar to the stored scale.
         */
        private void showCustomSizeView(boolean show) {
            if (show) {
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

        void loadViews(View view) {
            tv_size1 = view.findViewById(R.id.tv_size1);
            tv_size2 = view.findViewById(R.id.tv_size2);
            tv_size3 = view.findViewById(R.id.tv_size3);
            tv_size4 = view.findViewById(R.id.tv_size4);
            tv_size5 = view.findViewById(R.id.tv_size5);
            tv_sizeCustom = view.findViewById(R.id.tv_sizeCustom);
            tv_size = view.findViewById(R.id.tv_size);
            customSizeBtnDone = view.findViewById(R.id.customSizeBtnDone);
            sizeDialogOk = view.findViewById(R.id.sizeDialogOk);
            sb_customHeight = view.findViewById(R.id.sb_customHeight);
            // The seek bar spans scales 0.8 to 1.2 and shows its indicator with two decimals.
            sb_customHeight.setIndicatorTextDecimalFormat("0.00");
            sb_customHeight.setRange(0.8f, 1.2f);
            sb_customHeight.setTickMarkMode(1);
            appCompatTextView4 = view.findViewById(R.id.appCompatTextView4);
            // Starts the rows with a grey icon; setImageColor skips any id whose view is not a
            // ConstraintLayout.
            setImageColor(view, R.id.l_size_1, false);
            setImageColor(view, R.id.l_size_2, false);
            setImageColor(view, R.id.l_size_3, false);
            setImageColor(view, R.id.l_size_4, false);
            setImageColor(view, R.id.l_size_custom, false);
            view.findViewById(R.id.l_size_1).setOnClickListener(clickListener_linear);
            view.findViewById(R.id.l_size_2).setOnClickListener(clickListener_linear);
            view.findViewById(R.id.l_size_3).setOnClickListener(clickListener_linear);
            view.findViewById(R.id.l_size_4).setOnClickListener(clickListener_linear);
            view.findViewById(R.id.l_size_5).setOnClickListener(clickListener_linear);
            view.findViewById(R.id.l_size_custom).setOnClickListener(clickListener_linear);
            sizeDialogOk.setOnClickListener(clickListener_linear);
            customSizeBtnDone.setOnClickListener(clickListener_linear);
        }
        /**
         * Tints the first child of the row, which must be an ImageView. Selected rows are tinted
         * purple; other rows get translucent black with SRC_IN.
         */
        private void setImageColor(View view, int id,boolean isSelected){
            if(!(view.findViewById(id) instanceof ConstraintLayout))
                return;
            if(isSelected)
                ((ImageView)((ConstraintLayout) view.findViewById(id)).getChildAt(0)).setColorFilter(Color.parseColor("#6758CD"));
            else
                ((ImageView)((ConstraintLayout) view.findViewById(id)).getChildAt(0)).setColorFilter(Color.parseColor("#4D000000"), PorterDuff.Mode.SRC_IN);
        }

        private void configSeekBar() {
            // Resetting to 0 means the first user move always counts as a change.
            lastDoubleValue = 0;
            // The listener is built only once and reused each time the custom view is shown again.
            if (mOnRangeChangedListener == null)
                mOnRangeChangedListener = new OnRangeChangedListener() {
                    @Override
                    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                        // Ignores changes made in code, such as setProgress in updateSeekBar, so
                        // only dragging previews a height.
                        if (!isFromUser)
                            return;
                        // Rounds to two decimals. For example, 1.0349 becomes 1.03, so further
                        // moves that still round to 1.03 are skipped.
                        float doubleValue = (float) Utility.round(leftValue, 2);
                        if (doubleValue == lastDoubleValue)
                            return;
                        else {
                            lastDoubleValue = doubleValue;
                            tv_size.setText(lastDoubleValue + " X");
                            // Previews the height for this scale as a border on the keyboard,
                            // without saving it yet.
                            KeyboardSwitcher.getInstance().setHeightKeyboardBorderHeight(ResourceUtils.getKeyboardHeight(getContext().getResources(),lastDoubleValue));
                        }

                    }

                    @Override
                    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

                        LatinIME.getInstance().closeOpenedPopup(false);
                        // Starting from the stored scale (with 0.97 as the fallback here) means a
                        // touch without any drag makes onStopTrackingTouch save the value already
                        // stored.
                        lastDoubleValue = sp.getFloat("pref_keyboard_height_scale", 0.97F);

                        // At the start of a drag, the border is set to the keyboard's current
                        // height.
                        KeyboardSwitcher.getInstance().setHeightKeyboardBorderHeight(LatinIME.getInstance().getHeightHeight());
                    }

                    @Override
                    public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

                        // Saves the last previewed scale on release, then sets the border height
                        // back to 0.
                        changeKeyboardSize(R.id.l_size_custom, lastDoubleValue);
                        KeyboardSwitcher.getInstance().setHeightKeyboardBorderHeight(0);
                    }
                };
            sb_customHeight.setOnRangeChangedListener(mOnRangeChangedListener);

        }

        private void updateSeekBar() {
            // Uses the same key and 0.97 fallback as onViewCreated, so the bar and its label show
            // the scale that selection was based on.
            float keyboardSize = sp.getFloat("pref_keyboard_height_scale", 0.97F);
            tv_size.setText(keyboardSize + " X");
            sb_customHeight.setProgress(keyboardSize);
        }

        private void changeKeyboardSize(int idButton, float size) {

            // apply() updates the in-memory preferences at once, so
            // ThemeOperation.changeKeyboardSize, which runs next, can read the new scale.
            sp.edit().putFloat("pref_keyboard_height_scale", size).apply();
            ThemeOperation.changeKeyboardSize();
        }


        private void showKeyboard() {
            // Returns early when Utility.isShownFinal() reports true. toggleSoftInput flips
            // visibility, so calling it while the keyboard is up would hide it.
            if (Utility.isShownFinal())
                return;
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        }


        interface FinishedKeyboardUp {
            void onNeedShowKeyboard();

            void onShow();

        }
    }


    /**
     * Sets NOT_FOCUS before the picker takes focus. The picker appearing flips this to FOCUS with
     * no check, and the picker closing flips it back and schedules the delayed check.
     */
    public void chooseKeyboard() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.showInputMethodPicker();
        mStateScreen = SCREEN_NOT_FOCUS;

    }

    public void goToSettingsForActiveKeyboard() {
        // A non-null mAppContext also marks the observer as registered;
        // unregisterSettingsObserverNow relies on this.
        mAppContext = getApplicationContext();

        // Cancels any queued unregister so the observer about to be registered is not removed by
        // an earlier request.
        mGetBackHereHandler.removeMessages(KEY_MESSAGE_UNREGISTER_LISTENER);
        // Watches every secure setting, including descendants of the URI, because the change that
        // enables the keyboard is a secure setting.
        mAppContext.getContentResolver().registerContentObserver(
                Settings.Secure.CONTENT_URI, true, mSecureSettingsChanged);


        Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
        // NEW_TASK is required because the settings screen is started from the application
        // context, not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mAppContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mAppContext, R.string.setup_wizard_step_one_action_error_no_settings_activity,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Built with a null handler, so onChange is not tied to the main thread; it only posts a
     * message to mGetBackHereHandler.
     */
    private final ContentObserver mSecureSettingsChanged = new ContentObserver(null) {
        @Override
        public boolean deliverSelfNotifications() {
            return false;
        }

        @Override
        public void onChange(boolean selfChange) {
            // Once the keyboard is enabled, return to this activity after a short delay.
            if (SetupSupport.isThisKeyboardEnabled(SetupKeyboard.this)) {
                // Removing before sending merges a burst of setting changes into one relaunch,
                // sent 50 ms after the last change.
                mGetBackHereHandler.removeMessages(KEY_MESSAGE_RETURN_TO_APP);
                mGetBackHereHandler.sendMessageDelayed(mGetBackHereHandler.obtainMessage(
                        KEY_MESSAGE_RETURN_TO_APP), 50);
            }
        }
    };

    /**
     * Runs on the main thread, and handles relaunching this activity and deferred unregistering of
     * the observer.
     */
    private Handler mGetBackHereHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case KEY_MESSAGE_RETURN_TO_APP:
                    // Skips the relaunch when onCreate has not yet set the intent or context.
                    if (mReLaunchTaskIntent != null && mBaseContext != null)
                        mBaseContext.startActivity(mReLaunchTaskIntent);
                    break;
                case KEY_MESSAGE_UNREGISTER_LISTENER:
                    unregisterSettingsObserverNow();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * Cancels a queued unregister, unregisters only if goToSettingsForActiveKeyboard registered
     * the observer, and clears the context so repeated calls do nothing. Any exception is
     * discarded.
     */
    private void unregisterSettingsObserverNow() {
        try {
            mGetBackHereHandler.removeMessages(KEY_MESSAGE_UNREGISTER_LISTENER);
            if (null != mAppContext) {
                mAppContext.getContentResolver().unregisterContentObserver(mSecureSettingsChanged);
                mAppContext = null;
            }
        } catch (Exception e) {
        }
    }

}
