package com.obbevel.keyboard.aosp.ime.latin;

import android.app.Dialog;
import android.content.Intent;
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
import android.widget.Toast;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.compat.InputMethodServiceCompatUtils;
import com.obbevel.keyboard.aosp.ime.event.Event;
import com.obbevel.keyboard.aosp.ime.keyboard.KeyboardActionListener;
import com.obbevel.keyboard.aosp.ime.keyboard.KeyboardSwitcher;
import com.obbevel.keyboard.aosp.ime.keyboard.MainKeyboardView;
import com.obbevel.keyboard.aosp.ime.latin.accounts.Util;
import com.obbevel.keyboard.aosp.ime.latin.common.Constants;
import com.obbevel.keyboard.aosp.ime.latin.settings.Settings;
import com.obbevel.keyboard.aosp.ime.latin.settings.SettingsValues;
import com.obbevel.keyboard.aosp.ime.latin.suggestions.SuggestionStripView;
import com.obbevel.keyboard.aosp.ime.mohammed.database.DBHelperClipboard;
import com.obbevel.keyboard.aosp.ime.mohammed.model.ClipboardItem;
import com.obbevel.keyboard.aosp.ime.mohammed.model.TabItem;
import com.obbevel.keyboard.aosp.ime.mohammed.views.AddNoteStripView;
import com.obbevel.keyboard.aosp.ime.mohammed.views.CloseStripView;
import com.obbevel.keyboard.aosp.ime.mohammed.views.TranslateStripView;

import java.util.List;

/**
 * The input method service. Android's input framework creates it, asks it for its input view
 * (built by {@link KeyboardSwitcher}) and starts that view for each editor; the keys the user
 * touches come back here through {@link KeyboardActionListener} and go to the editor through the
 * current InputConnection. The bar above the keys opens the emoji palette, the translate and note
 * strips and the app; while a strip takes the typing, the keys go to it instead of the editor.
 */
public class LatinIME extends InputMethodService
        implements KeyboardActionListener, MainKeyboardView.ChangeLangListener,
        SuggestionStripView.Listener, TranslateStripView.TranslateListener,
        AddNoteStripView.Listener, CloseStripView.Listener {
    /** KeyboardSwitcher's recapitalize state: there is no recapitalization here. */
    private static final int RECAPITALIZE_NONE = -1;
    /** The app's home screen; started by name (the bar's app button). */
    private static final String MAIN_ACTIVITY =
            "com.obbevel.keyboard.aosp.ime.mohammed.activity.MainActivity";
    /** Tells an app screen it was started from the keyboard (ParentActivity). */
    private static final String EXTRA_IS_FROM_KEYBOARD = "IS_FROM_KEYBOARD";

    private static LatinIME sInstance;

    private final KeyboardSwitcher mKeyboardSwitcher = KeyboardSwitcher.getInstance();
    private RichInputMethodManager mRichImm;
    private boolean mIsHardwareAcceleratedDrawingEnabled;
    private View mInputView;
    /** A key was released by sliding to another one; the slide ends with the next release. */
    private boolean mInSlidingInput;
    private boolean mIsExecutingStartShowingInputView;
    private SuggestionStripView mSuggestionStripView;
    private TranslateStripView mTranslateStrip;
    private AddNoteStripView mNoteStrip;
    private CloseStripView mCloseStrip;
    /** The note being typed; the note strip takes its text whole. */
    private final StringBuilder mNoteText = new StringBuilder();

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
        mSuggestionStripView = view.findViewById(R.id.suggestion_strip_view);
        mTranslateStrip = view.findViewById(R.id.translate_strip_view);
        mNoteStrip = view.findViewById(R.id.add_note_strip_view);
        mCloseStrip = view.findViewById(R.id.close_strip_view);
        mSuggestionStripView.setListener(this);
        mTranslateStrip.setListener(this);
        mNoteStrip.setListener(this);
        mCloseStrip.setListener(this);
        // The close strip shows while the more keys panel is open; a touch may open or close it.
        view.findViewById(R.id.keyboard_view).setOnTouchListener((v, event) -> {
            postUpdateCloseStrip();
            return false;
        });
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
     * Closes whichever popup, strip or panel is open: the more keys panel, the translate strip, the
     * note strip, the emoji palette.
     *
     * @param unused every caller passes false
     */
    public void closeOpenedPopup(final boolean unused) {
        final MainKeyboardView mainKeyboardView = mKeyboardSwitcher.getMainKeyboardView();
        if (mainKeyboardView != null) {
            mainKeyboardView.dismissMoreKeysPanel();
        }
        if (mInputView == null) {
            return;
        }
        updateCloseStrip();
        closeTranslateStrip();
        closeNoteStrip();
        closeEmojiPopup();
    }

    private void postUpdateCloseStrip() {
        mInputView.post(this::updateCloseStrip);
    }

    private void updateCloseStrip() {
        mCloseStrip.updateVisibility(mKeyboardSwitcher.isShowingMoreKeysPanel(), false);
    }

    /** The close strip's button. */
    @Override
    public void onClosePopup() {
        closeOpenedPopup(false);
    }

    // The bar above the keys (SuggestionStripView)

    @Override
    public void onBarEmoji() {
        closeOpenedPopup(false);
        onCodeInput(Constants.CODE_EMOJI, -1, -1, false);
    }

    /** Opens the translate strip, or closes it when open. */
    @Override
    public void onBarTranslate() {
        final boolean wasOpen = isShown(mTranslateStrip);
        closeOpenedPopup(false);
        if (!wasOpen) {
            // From the keyboard's language to English, or from English to Arabic.
            mTranslateStrip.initializeLanguages(mRichImm.getCurrentSubtype().getLocale().getLanguage());
            mTranslateStrip.updateVisibility(true, true);
        }
    }

    /** Opens the note strip on the clipboard's tabs, or closes it when open. */
    @Override
    public void onBarNote() {
        final boolean wasOpen = isShown(mNoteStrip);
        closeOpenedPopup(false);
        if (!wasOpen) {
            mNoteText.setLength(0);
            mNoteStrip.clear();
            setNoteStripTabs();
            mNoteStrip.updateVisibility(true, true);
        }
    }

    /** Starts the app's home screen, which knows it comes from the keyboard. */
    @Override
    public void onBarApp() {
        closeOpenedPopup(false);
        startActivity(new Intent().setClassName(getPackageName(), MAIN_ACTIVITY)
                .putExtra(EXTRA_IS_FROM_KEYBOARD, true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static boolean isShown(final View strip) {
        return strip != null && strip.getVisibility() == View.VISIBLE;
    }

    // The translate strip

    private boolean isTranslateStripFocused() {
        return isShown(mTranslateStrip) && mTranslateStrip.isFocus();
    }

    private void closeTranslateStrip() {
        if (isShown(mTranslateStrip)) {
            mTranslateStrip.clearFocus();
            mTranslateStrip.clear();
            mTranslateStrip.updateVisibility(false, false);
        }
    }

    @Override
    public void onStartTranslation() {
        // The strip shows the requests it waits for.
    }

    /** Types the translation into the editor; an error gives "", which leaves it as it was. */
    @Override
    public void onFinishTranslation(final String translate) {
        final InputConnection ic = getCurrentInputConnection();
        if (ic != null && !TextUtils.isEmpty(translate)) {
            ic.commitText(translate, 1);
        }
    }

    @Override
    public void onCloseTranslate() {
        closeTranslateStrip();
    }

    @Override
    public void onTranslationChangeFocus(final boolean isFocus) {
        // Each key asks the strip whether it has the focus (isTranslateStripFocused).
    }

    // The note strip

    /** Refreshes the clipboard tabs the note strip shows, when it is open. */
    public void updateTabsInClipboard() {
        if (isShown(mNoteStrip)) {
            setNoteStripTabs();
        }
    }

    private void setNoteStripTabs() {
        final DBHelperClipboard db = new DBHelperClipboard(this);
        final List<TabItem> tabs = db.getAllTabs();
        db.close();
        mNoteStrip.setTabsData(tabs, DBHelperClipboard.DEFAULT_GENERAL_TAB_NAME);
    }

    private void closeNoteStrip() {
        if (isShown(mNoteStrip)) {
            mNoteStrip.updateVisibility(false, false);
            mNoteStrip.clear();
            mNoteText.setLength(0);
        }
    }

    /**
     * Saves the typed note into the chosen tab's table (pinClipboardTable for the general tab),
     * within the locked clipboard's limit, and closes the strip; an empty note is not saved.
     */
    @Override
    public void onSaveAddNote(final String strToNote, final String table) {
        if (strToNote.trim().isEmpty()) {
            return;
        }
        if (!Util.getInstance(this).isAllowToAddNotes(table)) {
            Toast.makeText(this, R.string.clipboard_notes_limit, Toast.LENGTH_LONG).show();
            return;
        }
        final DBHelperClipboard db = new DBHelperClipboard(this);
        db.insertClipboardItem(new ClipboardItem(strToNote, false,
                String.valueOf(System.currentTimeMillis())), table);
        db.close();
        closeNoteStrip();
    }

    @Override
    public void onCancelAddNote() {
        closeNoteStrip();
    }

    /**
     * While the translate strip has the focus, or the note strip is open, letters, space, delete
     * and enter go to the strip instead of the editor; enter translates (the note is one line).
     *
     * @return whether the strip took the key
     */
    private boolean sendToStrip(final int code) {
        if (isTranslateStripFocused()) {
            if (code == Constants.CODE_DELETE) {
                mTranslateStrip.delete();
            } else if (code == Constants.CODE_ENTER || code == Constants.CODE_SHIFT_ENTER) {
                if (mTranslateStrip.isReadyToTranslated()) {
                    mTranslateStrip.startTranslate();
                }
            } else if (code > 0) {
                mTranslateStrip.inputText(new String(Character.toChars(code)));
            } else {
                return false;
            }
            return true;
        }
        if (isShown(mNoteStrip)) {
            if (code == Constants.CODE_DELETE) {
                final int length = mNoteText.length();
                if (length > 0) {
                    mNoteText.setLength(length - Character.charCount(mNoteText.codePointBefore(length)));
                }
            } else if (code == Constants.CODE_ENTER || code == Constants.CODE_SHIFT_ENTER) {
                return true;
            } else if (code > 0) {
                mNoteText.appendCodePoint(code);
            } else {
                return false;
            }
            mNoteStrip.inputText(mNoteText.toString());
            return true;
        }
        return false;
    }

    /** Text (an emoji, a more key's text) for the strip that takes the typing, if any. */
    private boolean sendToStrip(final String text) {
        if (isTranslateStripFocused()) {
            mTranslateStrip.inputText(text);
            return true;
        }
        if (isShown(mNoteStrip)) {
            mNoteText.append(text);
            mNoteStrip.inputText(mNoteText.toString());
            return true;
        }
        return false;
    }

    /** Re-themes the panels and strips the keyboard shows, after a theme change. */
    public void updateThemePanels() {
        if (mInputView == null) {
            return;
        }
        mKeyboardSwitcher.updateEmojiPalettesViewTheme();
        mTranslateStrip.colorUI();
        mNoteStrip.colorUI();
        mCloseStrip.colorUI();
    }

    /** Re-tints the buttons of the bar above the keys from the theme's key colours. */
    public void changeSuggestionButtonColor() {
        if (mSuggestionStripView != null) {
            mSuggestionStripView.updateButtonsColor();
        }
    }

    /** Re-tints the icons of the bar above the keys with the theme's bar icon colour. */
    public void changeSettingBarIconsColor() {
        if (mSuggestionStripView != null) {
            mSuggestionStripView.updateIconsColor();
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
        // A long press releases its key just before its more keys panel opens.
        postUpdateCloseStrip();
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
     * through KeyboardSwitcher.onEvent, which every code reaches. A strip that takes the typing
     * gets the letters, space, enter and delete instead of the editor (sendToStrip).
     */
    @Override
    public void onCodeInput(final int primaryCode, final int x, final int y, final boolean isKeyRepeat) {
        // A key the strip takes goes to no editor.
        final InputConnection ic = sendToStrip(primaryCode) ? null : getCurrentInputConnection();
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
        final InputConnection ic = sendToStrip(text) ? null : getCurrentInputConnection();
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
