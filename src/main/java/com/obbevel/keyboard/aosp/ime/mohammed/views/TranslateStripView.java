/*
 * Shows a translation strip inside the keyboard: an edit box that collects typed text, two
 * language buttons and a close button, all tinted from the active theme. The language pair is
 * stored in the shared TranslateHelper singleton. initializeLanguages or
 * onTranslatePanelChangeLanguage set the pair from locale strings, updateTranslatePanel then
 * places source and target on the right or left by the source's text direction, and the popup
 * menus edit the pair in place. The keyboard feeds text through inputText and delete, and
 * startTranslate sends the box's contents off, tracks each request by key until it completes or
 * fails, and reports through TranslateListener. Focus changes swap the box's background, dim the
 * controls and stash or restore the text.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.latin.AudioAndHapticFeedbackManager;
import com.obbevel.keyboard.aosp.ime.latin.common.Constants;
import com.obbevel.keyboard.aosp.ime.latin.settings.Settings;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.ActiveTheme;
import com.obbevel.keyboard.aosp.ime.mohammed.util.LocaleHelper;
import com.obbevel.keyboard.aosp.ime.mohammed.util.MyDrawable;
import com.obbevel.keyboard.aosp.ime.mohammed.util.TranslateHelper;
import com.obbevel.keyboard.aosp.ime.mohammed.util.Utility;
import com.obbevel.keyboard.aosp.ime.mohammed.util.translate_api;

import java.util.HashMap;

/**
 * Acts as its own click handler for the language buttons, the clear button and the close button;
 * onClick tells them apart by view id.
 */
public class TranslateStripView extends RelativeLayout implements View.OnClickListener {

    /**
     * Callbacks to the hosting keyboard; every call site checks mListener for null, so having no
     * listener only silences these events.
     */
    public interface TranslateListener {
        void onStartTranslation();
        void onFinishTranslation(String translate);
        void onCloseTranslate();
        void onTranslationChangeFocus(boolean isFocus);
    }


    private final Context mContext ;
    TranslateListener mListener;
    private PopupMenu languagesPopupMenu;
    private final View mTranslateStrip;
    /**
     * True when the source language is shown on the right-hand button; set by updateTranslatePanel
     * and read when a language button opens its menu.
     */
    private boolean isSourceLanguageRight;
    /**
     * Set false by initializeLanguages and true by checkConnection once a network is found;
     * onClick ignores every button but close while it is false.
     */
    private boolean isReadyToTranslate;

    private  final TextView tv_right_language;
    private final TextView tv_left_language;
    private final TextView tv_noInternet;
    private final TextView tv_problem;
    private final ImageView iv_right_list_arrow;
    private final ImageView iv_left_list_arrow;
    private final LinearLayoutCompat clearEditText;
    private final ImageView iv_clearEditText;
    private final EditText mEditText ;

    private final FrameLayout  close_translate;

    private final ProgressBar mProgressBar ;
    private final ImageView iv_translationArrow ;
    private final LinearLayout btn_right;
    private final LinearLayout btn_left;
    private AppCompatTextView tv_focusMsg;

    public StateListDrawable keySettingBarBackgroundDown ;
    private LayerDrawable keySettingNormalLayerDown ;
    private GradientDrawable keySettingPressedLayerDown ;
    /**
     * An empty state set matches any state, so it acts as the fallback entry of the
     * StateListDrawable.
     */
    private final int[] STATE_NORMAL = new int[0];
    private final int[] STATE_PRESSED = new int[]{android.R.attr.state_pressed};
    /**
     * Built in colorUI and applied to the edit box by setViewFocus as focus comes and goes.
     */
    GradientDrawable editText_bg_drawable_focus ;
    GradientDrawable editText_bg_drawable_not_focus ;
    /**
     * Alpha for the language labels and arrows while the edit box has focus; disableAlpha is the
     * dimmed value used when it does not.
     */
    private float enableAlpha =  (float)1;
    private float disableAlpha =  (float)0.3;

    /**
     * Holds the edit box text while focus is away, because setViewFocus empties the box on focus
     * loss; clearEditText resets it too.
     */
    private String temp_save_edit_text = "";


    /**
     *
     * @param context context
     * @param attrs attrs
     */
    public TranslateStripView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

   /**
    * Shown with the count of translation requests still pending, as managed by checkLoadingInList.
    */
   ConstraintLayout loadingTranslateContainer ;
   AppCompatTextView tv_waitTranslatedList ;

    /**
     *
     * @param context context
     * @param attrs attrs
     */
    public TranslateStripView(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        mContext = context ;
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflates the strip layout into this view, so every findViewById below looks up a child
        // of translate_strip.
        layoutInflater.inflate(R.layout.translate_strip, this);

        loadingTranslateContainer = findViewById(R.id.loadingTranslateContainer);
        tv_waitTranslatedList = findViewById(R.id.tv_waitTranslatedList);

        // Stays hidden until startTranslate has a request pending.
        loadingTranslateContainer.setVisibility(GONE);

        mTranslateStrip = findViewById(R.id.translateStripContainer);


        tv_left_language = findViewById(R.id.tv_left_language);
        tv_right_language =  findViewById(R.id.tv_right_language);
        iv_left_list_arrow = findViewById(R.id.iv_left_list_arrow);
        iv_right_list_arrow =  findViewById(R.id.iv_right_list_arrow);

        iv_translationArrow = findViewById(R.id.translationArrow);

        tv_noInternet = findViewById(R.id.tv_noInternet);
        tv_problem = findViewById(R.id.tv_problem);

        // init
        tv_noInternet.setVisibility(GONE);

        close_translate = findViewById(R.id.close_translate);

        clearEditText = findViewById(R.id.clearEditText);
        iv_clearEditText = findViewById(R.id.iv_clearEditText);
        clearEditText.setOnClickListener(this);
        // set on clicks
        btn_right = findViewById(R.id.btn_Right);
        btn_left = findViewById(R.id.btn_left);

        mProgressBar = findViewById(R.id.progressBar);

        mEditText = findViewById(R.id.et_focus);
        tv_focusMsg = findViewById(R.id.tv_focusMsg);

        // colorUI must run before the focus listener is added, since setViewFocus applies the
        // focus backgrounds that colorUI builds.
        colorUI();

        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);

        // Reports focus to the host first, then updates this view's own focused or unfocused look.
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Log.d("XtXT", "onFocusChange onFocusChange onFocusChange : " + hasFocus);
                // this will  call to change the keyboard strip  of the focus
                if (mListener != null) mListener.onTranslationChangeFocus(hasFocus);
                // this will be handle if this class changed the state
                setViewFocus(hasFocus);
            }
        });


        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Fades the clear icon to 0.6 alpha when the box holds text and to 0.1 when it is
                // empty; this also fires on the setText calls made by this class.
                if (mEditText.getText().toString() != null && mEditText.getText().toString().length() > 0) {
                    iv_clearEditText.setAlpha((float) 0.6);
                }else{
                    iv_clearEditText.setAlpha((float) 0.1);
                }
            }
        });

    }


    /**
     * open translate view
     */
    public void openTranslateView(){
        // Focuses the box with the caret at the start and rechecks the network, so the ready flag
        // and the no-internet label reflect the state at opening time.
        mEditText.requestFocus();
        mEditText.setSelection(0);
        checkConnection();
    }


    /**
     * sets the source language ("zz" falls back to English) and picks the matching target
     */
    public void initializeLanguages(String sourceLanguage) {
        // Blocks translation until checkConnection below finds a network. The target starts as
        // English and changes only for an English source: "zz" becomes "en" with target "ar", "ar"
        // keeps target "en", and for example "fr" also gets target "en".
        isReadyToTranslate = false;
        String targetLanguage = "en";
        if(sourceLanguage.equals("zz")){
            sourceLanguage = "en";
        }
        Log.d("sourceLanguage", "sourceLanguage: " + sourceLanguage);

        if(!sourceLanguage.equals("ar")) {
            if(sourceLanguage.equals("en")) targetLanguage = "ar";
        }
        // initialize languages
        TranslateHelper.getInstance(mContext).setSourceLanguage(sourceLanguage).setTargetLanguage(targetLanguage);
        updateTranslatePanel();
        // Hides the arrow and shows the progress bar; checkConnection then replaces them with
        // either the arrow or the no-internet label.
        iv_translationArrow.setVisibility(GONE);

        mProgressBar.setVisibility(VISIBLE);
        checkConnection();
    }

    // check connection status
    void checkConnection(){
        // On a connection, marks the strip ready and shows the translation arrow; without one it
        // shows the no-internet label and leaves the ready flag as it was.
        if (checkInternetConnection()) {
            isReadyToTranslate = true;
            mProgressBar.setVisibility(GONE);
            iv_translationArrow.setVisibility(VISIBLE);
            tv_noInternet.setVisibility(GONE);
            tv_problem.setVisibility(GONE);

        } else {
            mProgressBar.setVisibility(GONE);
            iv_translationArrow.setVisibility(GONE);
            tv_noInternet.setVisibility(VISIBLE);
            tv_problem.setVisibility(GONE);

        }
    }


    public void setListener(TranslateListener listener) {
        mListener = listener;
    }

    private void changeEditTextBackground() {

    }


    /**
     *
     * @param visibility visibility
     * @param requestFocus requestFocus
     */
    public void updateVisibility(boolean visibility, boolean requestFocus) {
        // Only showing the strip triggers openTranslateView; hiding it just sets GONE.
        int visibilityState = visibility ? View.VISIBLE : View.GONE;
        setVisibility(visibilityState);
        if(visibilityState == View.VISIBLE){
            openTranslateView();
        }
    }

    /**
     * Reads the inflated container's visibility, not this view's own.
     */
    public boolean isTranslateStripShown(){return mTranslateStrip.getVisibility() == VISIBLE;}
    public int getSelectionCursorIndex(){return -1;}
    public boolean isFocus(){
        return mEditText.isFocused();
    }
    @Override
    public void clearFocus(){
        mEditText.clearFocus();
    }

    @Override
    public void onClick(View view) {
        // Feedback plays for every click, including clicks ignored below because the strip is not
        // ready.
        AudioAndHapticFeedbackManager.getInstance().performHapticAndAudioFeedback(Constants.CODE_UNSPECIFIED, this);
        if(view.getId() == R.id.close_translate){
            if (mListener != null) mListener.onCloseTranslate();
        }else {
            // The clear button is handled in this branch too, so it does nothing until the strip
            // is ready.
            if(!isReadyToTranslate) return;

            switch (view.getId()) {
                case R.id.btn_left:
                    try {
                        // The menu opens from the LocaleHelper callback once the language list is
                        // loaded; isSourceLanguageRight is read at that moment.
                        LocaleHelper.getInstance(mContext).getLanguagesArray(new LocaleHelper.OnLoadLanguages() {
                            @Override
                            public void onLoaded(ArrayMap<String, String> arrayMap) {
                                showPopMenu(view, false, isSourceLanguageRight);
                            }
                        });
                    } catch (Exception ex) {
                    }
                    break;

                case R.id.btn_Right:
                    try {
                        LocaleHelper.getInstance(mContext).getLanguagesArray(new LocaleHelper.OnLoadLanguages() {
                            @Override
                            public void onLoaded(ArrayMap<String, String> arrayMap) {
                                showPopMenu(view, true, isSourceLanguageRight);
                            }
                        });
                    } catch (Exception ex) {
                    }
                    break;

                case R.id.clearEditText:
                    clearEditText();
                    break;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * When the settings bar is on, the close button is hidden and no background is built for it;
     * otherwise it gets a round background with pressed and normal states.
     */
    public void colorUI(){
        if (Settings.getInstance().getCurrent().mSettingsBarOn) {
            close_translate.setVisibility(GONE);
        }else {
            close_translate.setVisibility(VISIBLE);
            keySettingNormalLayerDown = createNormalSettingBarBtn();

            keySettingPressedLayerDown = createPressedSettingBarBtn();

            keySettingBarBackgroundDown = new StateListDrawable();
            // The pressed entry must be added before the empty-state entry, because a
            // StateListDrawable uses the first entry that matches and the empty set matches every
            // state.
            keySettingBarBackgroundDown.addState(STATE_PRESSED, keySettingPressedLayerDown);
            keySettingBarBackgroundDown.addState(STATE_NORMAL, keySettingNormalLayerDown);
            changeDownButtonBackground(keySettingBarBackgroundDown);
        }

        // Tints icons and texts with the theme's letter key color so they follow the active theme.
        iv_clearEditText.setColorFilter(ActiveTheme.getInstant().getLetterKeyColor(), android.graphics.PorterDuff.Mode.SRC_IN);
        iv_left_list_arrow.setColorFilter(ActiveTheme.getInstant().getLetterKeyColor(), android.graphics.PorterDuff.Mode.SRC_IN);
        iv_right_list_arrow.setColorFilter(ActiveTheme.getInstant().getLetterKeyColor(), android.graphics.PorterDuff.Mode.SRC_IN);
        iv_translationArrow.setColorFilter(ActiveTheme.getInstant().getLetterKeyColor(), android.graphics.PorterDuff.Mode.SRC_IN);
        tv_noInternet.setTextColor(ActiveTheme.getInstant().getLetterKeyColor());
        tv_left_language.setTextColor(ActiveTheme.getInstant().getLetterKeyColor());
        tv_right_language.setTextColor(ActiveTheme.getInstant().getLetterKeyColor());
        tv_waitTranslatedList.setTextColor(ActiveTheme.getInstant().getLetterKeyColor());

        // The hint text uses the same color with reduced alpha.
        tv_focusMsg.setTextColor(Utility.adjustAlpha(ActiveTheme.getInstant().getLetterKeyColor(), 70));

        // The focused and unfocused edit box backgrounds differ in fill alpha and border color:
        // the enter key color when focused, the letter key color otherwise.
        editText_bg_drawable_focus = MyDrawable.getInstance(mContext).createBackGroundDrawable(false, (Utility.adjustAlpha(ActiveTheme.getInstant().getKeyColor(), 30)) ,false,ActiveTheme.getInstant().getColorGradientKey(), ActiveTheme.getInstant().getAngleGradientKey(), 1 , (Utility.adjustAlpha(ActiveTheme.getInstant().getEnterColor(), 90))  ,  true , 4) ;
        editText_bg_drawable_not_focus = MyDrawable.getInstance(mContext).createBackGroundDrawable(false, (Utility.adjustAlpha(ActiveTheme.getInstant().getKeyColor(), 40)) ,false,ActiveTheme.getInstant().getColorGradientKey(), ActiveTheme.getInstant().getAngleGradientKey(), 1 , (Utility.adjustAlpha(ActiveTheme.getInstant().getLetterKeyColor(), 50))  ,  true , 4) ;

        mEditText.setTextColor(ActiveTheme.getInstant().getLetterKeyColor());
    }


    private GradientDrawable getBackgroundDrawable(){
        switch (ActiveTheme.getInstant().getBackgroundType()){
            case 0:
                return MyDrawable.getInstance(mContext).createBackGroundDrawable(ActiveTheme.getInstant().getBackgroundColor(),7.0f, 1,1,0,0);

            case 1:
                return MyDrawable.getInstance(mContext).createBackGroundDrawable(new int[]{ActiveTheme.getInstant().getColor1(),ActiveTheme.getInstant().getColor2()},7.0f, 1,1,0,0);

            case 2:
                return MyDrawable.getInstance(mContext).createBackGroundDrawable(ActiveTheme.getInstant().getBarHideButtonColor(),7.0f, 1,1,0,0);

        }

        return null;
    }

    /**
     * check if the tranlsate ready
     * @return isReadyToTranslate
     */
    public boolean isReadyToTranslated(){
        return isReadyToTranslate;
    }


    /**
     * Null text is ignored; any other text replaces the current selection.
     */
    public void inputText(String txt) {
        if (txt != null)
            inputText(txt, false);
    }


    /**
     * Rebuilds the text from the parts before and after the selection and places the caret by
     * hand. Inserting "X" into "abcd" with 1..3 selected gives "aXd" with the caret at 2. A delete
     * with no selection and the caret at 2 gives "acd" with the caret at 1, and with 1..3 selected
     * it gives "ad" with the caret at 1. A delete at position 0 with no selection leaves the text
     * as it was.
     */
    private void inputText(String txt, boolean delete) {

        // save the position
        String s = mEditText.getText().toString() ;
        int pos = mEditText.getSelectionStart();
        int selectionSize = Math.abs(mEditText.getSelectionEnd() - mEditText.getSelectionStart());

        String textBefore = s.subSequence(0, mEditText.getSelectionStart()).toString();
        String textAfter = s.subSequence(mEditText.getSelectionEnd(), s.length()).toString();

        // change the data of the edittext
        if (textBefore == null) textBefore = "";
        if (textAfter == null) textAfter = "";
        if (delete) {
            if(selectionSize <= 0) {
                if (textBefore.length() > 0) {
                    textBefore = textBefore.subSequence(0, textBefore.length() - 1).toString();
                    pos--;
                }
            }
            s = textBefore + textAfter;
        } else {
            s = textBefore + txt + textAfter;
            pos+=txt.length();
        }

        // setText moves the caret, so the computed position is set again right after it.
        mEditText.setText(s);
        mEditText.setSelection(pos);

    }



    /**
     * clear the edittext and set the position zero
     */
    public void clearEditText () {
        // Resetting the stash keeps setViewFocus from bringing the cleared text back on the next
        // focus gain.
        temp_save_edit_text = "";
        mEditText.setText("");
        mEditText.setSelection(0);
    }




    /**
     *  delete text from edittext
     */
    public void delete() {
        // Passes null text because the delete path never reads it.
        inputText(null, true);
    }



    /**
     * update the edittext languages name
     */
    private void updateTranslatePanel() {
        // For a right-to-left source, the source sits on the right and the arrow is at 0 degrees;
        // otherwise the source sits on the left and the arrow is turned 180 degrees. The edit
        // box's text direction follows the source.
        if (TranslateHelper.getInstance(mContext).isSourceLanguageRTL()) {
            isSourceLanguageRight = true;
            mEditText.setTextDirection(TEXT_DIRECTION_RTL);
            iv_translationArrow.setRotation(0);
            tv_right_language.setText(TranslateHelper.getInstance(mContext).getSourceLanguage());
            tv_left_language.setText(TranslateHelper.getInstance(mContext).getTargetLanguage());
            iv_right_list_arrow.setVisibility(VISIBLE);
            iv_left_list_arrow.setVisibility(VISIBLE);
            btn_right.setOnClickListener(this);
            btn_left.setOnClickListener(this);
            // close_translate gets its click listener only in this method, so the close button
            // responds only after languages have been set.
            close_translate.setOnClickListener(this);

        } else {
            mEditText.setTextDirection(TEXT_DIRECTION_LTR);
            isSourceLanguageRight = false;
            iv_translationArrow.setRotation(180);
            tv_right_language.setText(TranslateHelper.getInstance(mContext).getTargetLanguage());
            tv_left_language.setText(TranslateHelper.getInstance(mContext).getSourceLanguage());
            iv_right_list_arrow.setVisibility(VISIBLE);
            iv_left_list_arrow.setVisibility(VISIBLE);
            btn_right.setOnClickListener(this);
            btn_left.setOnClickListener(this);
            close_translate.setOnClickListener(this);
        }


    }


    /**
     * update the languages and name of the keyboard
     * @param editorInfo editorInfo
     * @param subtypeSwitcher subtypeSwitcher
     */
    public void onTranslatePanelChangeLanguage(InputMethodSubtype editorInfo,InputMethodSubtype subtypeSwitcher ) {
        // Derives the pair from the two subtypes' locales, keeping the first two characters.
        // "ar_style" with "fr_FR" gives fr to ar, "de_DE" with "fr_FR" gives fr to de, "en_US"
        // with "ar_style" gives ar to en, and "ar_style" with any locale starting with "ar" gives
        // ar to en. Unlike initializeLanguages, this neither resets the ready flag nor rechecks
        // the network.
        String sourceLanguage = "ar";
        String targetLanguage;
        if (editorInfo.getLocale().equals("ar_style")) {
            if (!subtypeSwitcher.getLocale().startsWith("ar")) {
                sourceLanguage = subtypeSwitcher.getLocale().substring(0,2);
                targetLanguage = "ar";
            } else {
                    targetLanguage = "en";
            }
        } else {
            if (!subtypeSwitcher.getLocale().equals("ar_style")) {
                targetLanguage = editorInfo.getLocale().substring(0,2);
                sourceLanguage = subtypeSwitcher.getLocale().substring(0, 2);
            } else {
                if (!editorInfo.getLocale().startsWith("ar")) {
                    targetLanguage = editorInfo.getLocale().substring(0, 2);
                } else {
                        targetLanguage = "en";
                }
            }
        }

        // A "zz" source becomes English and the target is left as is; otherwise a "zz" target
        // becomes English.
        if(!sourceLanguage.equals("zz")) {
            if (targetLanguage.equals("zz")) targetLanguage = "en";
        }else{
            sourceLanguage = "en";
        }
        // initialize languages
        TranslateHelper.getInstance(mContext).setSourceLanguage(sourceLanguage).setTargetLanguage(targetLanguage);

        updateTranslatePanel();
    }

    /**
     * starting the popup menu to choose language
     * @param view view
     * @param isRightBtn right btn
     * @param isSourceLanguageRight source Language
     */
    private void showPopMenu(View view, boolean isRightBtn, boolean isSourceLanguageRight) {

        // A new menu is built on every open. Item ids are the list indexes, and the chosen title
        // is turned back into a code through LocaleHelper.
        languagesPopupMenu = new PopupMenu(mContext, view);

        final String[] languagesNames = LocaleHelper.getInstance(mContext).getAllLanguagesNames();

        for (int i = 0; i < languagesNames.length; i++) {
            languagesPopupMenu.getMenu().add(Menu.NONE, i, Menu.NONE, languagesNames[i]);
        }

        languagesPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                String exchangeSource;
                String exchangeTarget;

                // The right button edits the source when the source is on the right and the target
                // otherwise; the left button does the reverse. Each branch first saves the name
                // and code of the language being replaced. When the new pick equals the other
                // side, that side takes the saved language. Example: English source on the left
                // and Arabic on the right; picking Arabic on the left makes both "ar", so the
                // target becomes English and the right label shows it, swapping the pair.
                if (isRightBtn) {
                    if (isSourceLanguageRight) {
                        // Codes go to TranslateHelper and display names go to the labels.
                        exchangeSource = TranslateHelper.getInstance(mContext).getSourceLanguage();
                        exchangeTarget = TranslateHelper.getInstance(mContext).getSourceLanguageCode();

                        updateSourceLanguage(String.valueOf(menuItem.getTitle()));
                        tv_right_language.setText(menuItem.getTitle());
                        if (isSrcAndTargetSame()) {
                            TranslateHelper.getInstance(mContext).setTargetLanguage(exchangeTarget);
                            tv_left_language.setText(exchangeSource);
                        }
                    } else {
                        exchangeSource = TranslateHelper.getInstance(mContext).getTargetLanguageCode();
                        exchangeTarget = TranslateHelper.getInstance(mContext).getTargetLanguage();

                        updateTargetLanguage(String.valueOf(menuItem.getTitle()));
                        tv_right_language.setText(menuItem.getTitle());
                        if (isSrcAndTargetSame()) {
                            TranslateHelper.getInstance(mContext).setSourceLanguage(exchangeSource);
                            tv_left_language.setText(exchangeTarget);
                        }
                    }

                } else {
                    if (isSourceLanguageRight) {
                        exchangeSource = TranslateHelper.getInstance(mContext).getTargetLanguage();
                        exchangeTarget = TranslateHelper.getInstance(mContext).getTargetLanguageCode();

                        updateTargetLanguage(String.valueOf(menuItem.getTitle()));
                        tv_left_language.setText(menuItem.getTitle());
                        if (isSrcAndTargetSame()) {
                            TranslateHelper.getInstance(mContext).setSourceLanguage(exchangeTarget);
                            tv_right_language.setText(exchangeSource);
                        }
                    } else {

                        exchangeSource = TranslateHelper.getInstance(mContext).getSourceLanguageCode();
                        exchangeTarget = TranslateHelper.getInstance(mContext).getSourceLanguage();

                        updateSourceLanguage(String.valueOf(menuItem.getTitle()));
                        tv_left_language.setText(menuItem.getTitle());

                        if (isSrcAndTargetSame()) {
                            TranslateHelper.getInstance(mContext).setTargetLanguage(exchangeSource);
                            tv_right_language.setText(exchangeTarget);
                        }
                    }

                }

                return false;
            }
        });

        languagesPopupMenu.show();
    }



    private boolean isSrcAndTargetSame() {
        // Compares the stored codes, not the label texts.
        return TranslateHelper.getInstance(mContext).getSourceLanguageCode().equals(TranslateHelper.getInstance(mContext).getTargetLanguageCode());
    }


    private void updateTargetLanguage(String targetName)   {
        TranslateHelper.getInstance(mContext).setTargetLanguage(LocaleHelper.getInstance(mContext).getLanguageCodeByName(targetName));
    }

    private void updateSourceLanguage(String sourceName) {
        TranslateHelper.getInstance(mContext).setSourceLanguage(LocaleHelper.getInstance(mContext).getLanguageCodeByName(sourceName));

    }

    /**
     * Dropping the map makes finishTranslateObj skip the callbacks of requests still running,
     * though mListener still receives their results; the next startTranslate starts a fresh map.
     */
    public void clear() {

        if(mEditText != null){
            clearEditText();
        }

        if(languagesPopupMenu != null) {
            languagesPopupMenu.dismiss();
            languagesPopupMenu.getMenu().clear();
            languagesPopupMenu = null;
        }

        if( listTranslatedObject != null) {
            listTranslatedObject = null;
        }

    }

    /**
     * Change the background of the specified key button.
     *
     */
    public void changeDownButtonBackground(Drawable buttonBackground){
        // Expects close_translate's first child to be a LinearLayout whose first child is an
        // ImageView; the casts throw for any other layout.
        LinearLayout buttonContainer = (LinearLayout) close_translate.getChildAt(0);
        ImageView imageButton =  (ImageView) buttonContainer.getChildAt(0);
        imageButton.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        if (imageButton == null) {
            return;
        }

        buttonContainer.setBackground(buttonBackground);
        imageButton.setColorFilter(ActiveTheme.getInstant().getLetterKeyColor(),android.graphics.PorterDuff.Mode.SRC_IN);
    }


    /**
     * Create a normal (not pressed) LayerDrawable object for key background.
     * @return The created drawable object.
     */
    private final LayerDrawable createNormalSettingBarBtn() {

        int kb_clr = ActiveTheme.getInstant().getKeyColor();
        int alpha = Utility.getAlpha(kb_clr);
        // A key color with zero alpha gets shadow color 0, so a see-through button has no visible
        // shadow.
        return MyDrawable.getInstance(mContext).createBackGroundDrawable(true, kb_clr,false,ActiveTheme.getInstant().getColorGradientKey(), ActiveTheme.getInstant().getAngleGradientKey(), 0, 0,  ActiveTheme.getInstant().getKeyShadowSize(), (alpha <= 0 ? 0 : ActiveTheme.getInstant().getKeyShadowColor()) , true,0);

    }


    /**
     * Create a pressed GradientDrawable object for key background.
     * @return The created drawable object.
     */
    private final GradientDrawable createPressedSettingBarBtn() {

        // An oval filled with the theme's pressed key color, used for the pressed state of the
        // close button.
        GradientDrawable d = new GradientDrawable();

        d.setShape(GradientDrawable.OVAL);
        d.setColor(ActiveTheme.getInstant().getPressedKeyColor());
        return d;
    }



    /**
     * Reports connected when either the mobile or the Wi-Fi network is in CONNECTED state; other
     * network types are not consulted.
     */
    public boolean checkInternetConnection( ) {

        ConnectivityManager con_manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // devices without a mobile radio have no mobile network info
        NetworkInfo mobileInfo = con_manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = con_manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
    }

    /**
     * Pending translation requests keyed by their key tag; the map's size is the count shown while
     * requests are running.
     */
    private HashMap<String,translate_api> listTranslatedObject ;
    private static final int THREAD_HOLD_KEY_TRANSLATE  = 400 ;
    private static final int THREAD_HOLD_TIMES_UP_TRANSLATE  = 1500 ;

    private long lastTimeGetTranslated  ;

    /**
     * Does nothing for an empty box. Each call adds a new request to the map before starting it,
     * so the pending counter already includes it. The box is emptied at the end so the next phrase
     * can be typed while the request is outstanding.
     */
    public synchronized void startTranslate() {

        if(!(mEditText.getText().toString() != null && !mEditText.getText().toString().isEmpty())) return;

        if(listTranslatedObject == null) listTranslatedObject = new HashMap<>();

        // create an obj
        translate_api translateObj = new translate_api();
        // save the request
        listTranslatedObject.put(translateObj.getKeyTag(), translateObj);

        checkLoadingInList();
        // Success passes the translation with a trailing space added, and failure passes an empty
        // string. Both remove the request by key so the counter drops.
        translateObj.setOnTranslationCompleteListener(new translate_api.OnTranslationCompleteListener() {
            @Override
            public void onStartTranslation(String key) {
                if (mListener != null) mListener.onStartTranslation();
            }

            @Override
            public void onCompleted(String key, String translate) {

                if (mListener != null) {
                    mListener.onFinishTranslation(translate + " ");
                }
                finishTranslateObj(key);

            }

            @Override
            public void onError(String key,Exception ex) {

                if (mListener != null) {
                    mListener.onFinishTranslation("");
                }

                finishTranslateObj(key);

            }
        });

        // Uses the codes stored in TranslateHelper at the time of the call, passed as strings, so
        // later language changes do not alter this request's arguments.
        translateObj.execute(mEditText.getText().toString(), TranslateHelper.getInstance(mContext).getSourceLanguageCode(), TranslateHelper.getInstance(mContext).getTargetLanguageCode());

        clearEditText();
    }


    private synchronized void finishTranslateObj(String key ){
        // remove the obj from the list
        if(listTranslatedObject != null){
            listTranslatedObject.remove(key);
            checkLoadingInList();
        }
    }

    /**
     * With requests pending, shows the loading container with their count and hides the clear
     * button while keeping its space. When none remain, or no map exists, the loading container
     * goes and the clear button returns. Example: two requests show "2", one finishing shows "1",
     * and the last one hides the container.
     */
    private synchronized void checkLoadingInList(){
        if(listTranslatedObject != null){
            if(tv_waitTranslatedList != null){
                tv_waitTranslatedList.setText(String.valueOf(listTranslatedObject.size()));
            }
            if (listTranslatedObject.size() > 0) {
                if(loadingTranslateContainer != null) {
                    loadingTranslateContainer.setVisibility(VISIBLE);
                }
                if(clearEditText != null) {
                    clearEditText.setVisibility(View.INVISIBLE);
                }
            } else {
                if(loadingTranslateContainer != null) {
                    loadingTranslateContainer.setVisibility(GONE);
                }
                if(clearEditText != null) {
                    clearEditText.setVisibility(VISIBLE);
                }
            }
        }else{
            if(loadingTranslateContainer != null){
            loadingTranslateContainer.setVisibility(GONE);
        } if(clearEditText != null){
            clearEditText.setVisibility(VISIBLE);
        }
        }
    }


    /**
     * Language buttons work only while the box is focused. On focus loss the text is stashed
     * before the box is emptied, since emptying first would lose it, and the next focus gain puts
     * it back. While unfocused, the hint shows and the labels and arrows dim to 0.3 alpha.
     */
    public void setViewFocus(boolean hasFocus){
        btn_right.setEnabled(hasFocus);
        btn_left.setEnabled(hasFocus);

        if(hasFocus){

            mEditText.setBackground(editText_bg_drawable_focus);
            clearEditText.setVisibility(VISIBLE);

            mEditText.setText(temp_save_edit_text);

            tv_focusMsg.setVisibility(GONE);

            tv_left_language.setAlpha(enableAlpha);
            iv_left_list_arrow.setAlpha(enableAlpha);

            tv_right_language.setAlpha(enableAlpha);
            iv_right_list_arrow.setAlpha(enableAlpha);
            iv_translationArrow.setAlpha(enableAlpha);


        }else{
            mEditText.setBackground(editText_bg_drawable_not_focus);
            clearEditText.setVisibility(View.INVISIBLE);

            temp_save_edit_text = mEditText.getText().toString();
            mEditText.setText("");

            tv_focusMsg.setVisibility(VISIBLE);

            tv_left_language.setAlpha(disableAlpha);
            iv_left_list_arrow.setAlpha(disableAlpha);

            tv_right_language.setAlpha(disableAlpha);
            iv_right_list_arrow.setAlpha(disableAlpha);

            iv_translationArrow.setAlpha(disableAlpha);
        }
    }

}
