package com.obbevel.keyboard.aosp.ime.latin;

import android.app.Dialog;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodSubtype;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.compat.InputMethodServiceCompatUtils;
import com.obbevel.keyboard.aosp.ime.event.Event;
import com.obbevel.keyboard.aosp.ime.keyboard.KeyboardActionListener;
import com.obbevel.keyboard.aosp.ime.keyboard.KeyboardSwitcher;
import com.obbevel.keyboard.aosp.ime.keyboard.MainKeyboardView;
import com.obbevel.keyboard.aosp.ime.latin.common.Constants;
import com.obbevel.keyboard.aosp.ime.latin.settings.Settings;
import com.obbevel.keyboard.aosp.ime.latin.settings.SettingsValues;

/**
 * The input method service. Android's input framework creates it, asks it for its input view
 * (built by {@link KeyboardSwitcher}) and starts that view for each editor; the keys the user
 * touches come back here through {@link KeyboardActionListener} and go to the editor through the
 * current InputConnection.
 */
public class LatinIME extends InputMethodService
        implements KeyboardActionListener, MainKeyboardView.ChangeLangListener {
    /** KeyboardSwitcher's recapitalize state: there is no recapitalization here. */
    private static final int RECAPITALIZE_NONE = -1;

    private static LatinIME sInstance;

    private final KeyboardSwitcher mKeyboardSwitcher = KeyboardSwitcher.getInstance();
    private RichInputMethodManager mRichImm;
    private boolean mIsHardwareAcceleratedDrawingEnabled;
    private View mInputView;
    /** A key was released by sliding to another one; the slide ends with the next release. */
    private boolean mInSlidingInput;
    private boolean mIsExecutingStartShowingInputView;

    /**
     * @return the running service, or null when the keyboard is not running
     */
    public static LatinIME getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        Settings.init(this);
        RichInputMethodManager.init(this);
        mRichImm = RichInputMethodManager.getInstance();
        AudioAndHapticFeedbackManager.init(this);
        // Hardware acceleration is asked for before super.onCreate() creates the window.
        mIsHardwareAcceleratedDrawingEnabled =
                InputMethodServiceCompatUtils.enableHardwareAcceleration(this);
        KeyboardSwitcher.init(this);
        super.onCreate();
        sInstance = this;
    }

    @Override
    public void onDestroy() {
        mKeyboardSwitcher.deallocateMemory();
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        mInputView = mKeyboardSwitcher.onCreateInputView(mIsHardwareAcceleratedDrawingEnabled);
        return mInputView;
    }

    @Override
    public void setInputView(final View view) {
        super.setInputView(view);
        mInputView = view;
    }

    @Override
    public void onStartInputView(final EditorInfo editorInfo, final boolean restarting) {
        super.onStartInputView(editorInfo, restarting);
        loadKeyboard(editorInfo);
    }

    @Override
    public void onFinishInputView(final boolean finishingInput) {
        mKeyboardSwitcher.saveKeyboardState();
        super.onFinishInputView(finishingInput);
    }

    @Override
    public void onWindowHidden() {
        mKeyboardSwitcher.onHideWindow();
        super.onWindowHidden();
    }

    @Override
    protected void onCurrentInputMethodSubtypeChanged(final InputMethodSubtype newSubtype) {
        if (mRichImm.setCurrentSubtype(newSubtype)) {
            loadKeyboard();
        }
    }

    @Override
    public boolean onEvaluateInputViewShown() {
        return mIsExecutingStartShowingInputView || super.onEvaluateInputViewShown();
    }

    /** Shows the input view (KeyboardSwitcher.onToggleKeyboard). */
    public void startShowingInputView(final boolean needsToLoadKeyboard) {
        if (!isInputViewShown()) {
            mIsExecutingStartShowingInputView = true;
            showWindow(true);
            mIsExecutingStartShowingInputView = false;
        }
        if (needsToLoadKeyboard) {
            loadKeyboard();
        }
    }

    public void stopShowingInputView() {
        showWindow(false);
    }

    /** Reloads the keyboard with the current settings and theme for the current editor. */
    public void loadKeyboard() {
        loadKeyboard(getCurrentInputEditorInfo());
    }

    private void loadKeyboard(final EditorInfo editorInfo) {
        if (mInputView == null || editorInfo == null) {
            // No input view yet: it is loaded when it starts.
            return;
        }
        final SettingsValues settingsValues = Settings.getInstance().getCurrent();
        // The bar above the keys shows when its setting is on (KeyboardSwitcher sizes the emoji
        // palette from the same setting).
        mInputView.findViewById(R.id.suggestion_strip_view).setVisibility(
                settingsValues.mSettingsBarOn ? View.VISIBLE : View.GONE);
        mKeyboardSwitcher.loadKeyboard(editorInfo, settingsValues,
                getCurrentAutoCapsState(editorInfo), RECAPITALIZE_NONE, false);
    }

    /** Applies a new keyboard height (pref_keyboard_height_scale) to the whole input view. */
    public void loadKeyboardForHeight() {
        if (mInputView == null) {
            return;
        }
        mKeyboardSwitcher.clearKeyboardCache();
        setInputView(mKeyboardSwitcher.onCreateInputView(mIsHardwareAcceleratedDrawingEnabled));
        loadKeyboard();
    }

    /**
     * The caps mode the editor asks for at the cursor (TextUtils.CAP_MODE_*), 0 for none and for
     * Arabic, which has no capitals.
     */
    private int getCurrentAutoCapsState(final EditorInfo editorInfo) {
        final InputConnection ic = getCurrentInputConnection();
        if (ic == null || (editorInfo.inputType & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_TEXT
                || RichInputMethodManager.getInstance().getCurrentSubtype().isRtlSubtype()) {
            return 0;
        }
        return ic.getCursorCapsMode(editorInfo.inputType);
    }

    /** The input view's height on screen in px; 0 until it is laid out. */
    public int getHeightHeight() {
        return mInputView == null ? 0 : mInputView.getHeight();
    }

    /** Whether the input view is on screen. */
    public boolean isShown() {
        return mInputView != null && mInputView.isShown();
    }

    /**
     * Closes the more keys panel, if open.
     *
     * @param unused every caller passes false
     */
    public void closeOpenedPopup(final boolean unused) {
        final MainKeyboardView mainKeyboardView = mKeyboardSwitcher.getMainKeyboardView();
        if (mainKeyboardView != null) {
            mainKeyboardView.dismissMoreKeysPanel();
        }
    }

    /** Closes the emoji palette, back to the letters. */
    public void closeEmojiPopup() {
        if (mKeyboardSwitcher.isShowingEmojiPalettes()) {
            onCodeInput(Constants.CODE_ALPHA_FROM_EMOJI, -1, -1, false);
        }
    }

    public void switchToNextSubtype() {
        mRichImm.switchToNextSubtype();
        loadKeyboard();
    }

    /** Sliding on the space bar changes the language. */
    @Override
    public void onChangeLang() {
        switchToNextSubtype();
    }

    /**
     * Shows the dialog over the keyboard: a dialog shown from the input method needs the input
     * view's window token. Nothing changes while the keyboard is not shown.
     */
    public void onDialogShow(final Dialog dialog) {
        final Window window = dialog.getWindow();
        if (window == null || !isShown()) {
            return;
        }
        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.token = mInputView.getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    // KeyboardActionListener

    @Override
    public void onPressKey(final int primaryCode, final int repeatCount, final boolean isSinglePointer) {
        if (repeatCount == 0) {
            AudioAndHapticFeedbackManager.getInstance().performHapticAndAudioFeedback(
                    primaryCode, mKeyboardSwitcher.getVisibleKeyboardView());
        }
        mKeyboardSwitcher.onPressKey(primaryCode, isSinglePointer, getCurrentAutoCapsState(),
                RECAPITALIZE_NONE);
    }

    @Override
    public void onReleaseKey(final int primaryCode, final boolean withSliding) {
        mKeyboardSwitcher.onReleaseKey(primaryCode, withSliding, getCurrentAutoCapsState(),
                RECAPITALIZE_NONE);
        if (withSliding) {
            mInSlidingInput = true;
        } else if (mInSlidingInput) {
            mInSlidingInput = false;
            mKeyboardSwitcher.onFinishSlidingInput(getCurrentAutoCapsState(), RECAPITALIZE_NONE);
        }
    }

    /**
     * Letters, digits and space type their code point; enter, delete and the language key act
     * here; shift, symbols, the emoji palette (-11) and back to letters (-14) change the keyboard
     * through KeyboardSwitcher.onEvent, which every code reaches.
     */
    @Override
    public void onCodeInput(final int primaryCode, final int x, final int y, final boolean isKeyRepeat) {
        final InputConnection ic = getCurrentInputConnection();
        switch (primaryCode) {
            case Constants.CODE_DELETE:
                if (ic != null) {
                    deleteBeforeCursor(ic);
                }
                break;
            case Constants.CODE_ENTER:
            case Constants.CODE_SHIFT_ENTER:
                if (ic != null) {
                    sendEnter(ic);
                }
                break;
            case Constants.CODE_LANGUAGE_SWITCH:
                switchToNextSubtype();
                break;
            default:
                if (primaryCode > 0 && ic != null) {
                    ic.commitText(new String(Character.toChars(primaryCode)), 1);
                }
                break;
        }
        mKeyboardSwitcher.onEvent(Event.createSoftwareKeypressEvent(primaryCode, primaryCode, x, y,
                isKeyRepeat), getCurrentAutoCapsState(), RECAPITALIZE_NONE);
    }

    @Override
    public void onTextInput(final String text) {
        final InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.commitText(text, 1);
        }
        mKeyboardSwitcher.onEvent(Event.createSoftwareKeypressEvent(Constants.CODE_OUTPUT_TEXT,
                Constants.CODE_OUTPUT_TEXT, -1, -1, false), getCurrentAutoCapsState(),
                RECAPITALIZE_NONE);
    }

    private int getCurrentAutoCapsState() {
        final EditorInfo editorInfo = getCurrentInputEditorInfo();
        return editorInfo == null ? 0 : getCurrentAutoCapsState(editorInfo);
    }

    /**
     * The editor's action (search, send, go...) when it has one, else a new line.
     */
    private void sendEnter(final InputConnection ic) {
        final EditorInfo editorInfo = getCurrentInputEditorInfo();
        final int action = editorInfo == null ? EditorInfo.IME_ACTION_NONE
                : editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
        if (editorInfo != null && (editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0
                && action != EditorInfo.IME_ACTION_NONE && action != EditorInfo.IME_ACTION_UNSPECIFIED) {
            ic.performEditorAction(action);
        } else {
            ic.commitText("\n", 1);
        }
    }

    /**
     * Deletes the selection, or else the character before the cursor; a character drawn from
     * several code points (an emoji with a skin tone, a flag) goes as one.
     */
    private static void deleteBeforeCursor(final InputConnection ic) {
        final CharSequence selected = ic.getSelectedText(0);
        if (!TextUtils.isEmpty(selected)) {
            ic.commitText("", 1);
            return;
        }
        final CharSequence before = ic.getTextBeforeCursor(32, 0);
        if (TextUtils.isEmpty(before)) {
            return;
        }
        final String text = before.toString();
        int start = text.offsetByCodePoints(text.length(), -1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final android.icu.text.BreakIterator characters =
                    android.icu.text.BreakIterator.getCharacterInstance();
            characters.setText(text);
            start = characters.preceding(text.length());
        }
        ic.deleteSurroundingText(text.length() - start, 0);
    }
}
