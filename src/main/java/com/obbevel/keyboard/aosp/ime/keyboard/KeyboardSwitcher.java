/*
 * Keeps the keyboard switcher for the input method as a single instance. It builds the input view,
 * chooses which keyboard layout or emoji palette is on screen, and paints the theme background
 * behind them. init must run first: it ties the switcher to the LatinIME service and creates a
 * KeyboardState built with this switcher as its SwitchActions. Key presses, releases and events go
 * to that state machine, and its decisions come back as the set...Keyboard calls that swap layouts
 * in the MainKeyboardView. onCreateInputView inflates the views the other methods use, and
 * loadKeyboard builds the KeyboardLayoutSet that layouts are read from. Solid, gradient and image
 * backgrounds are applied to both the keyboard frame and the emoji palette, while the animated
 * crossfade runs on the frame only.
 */
package com.obbevel.keyboard.aosp.ime.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.compat.InputMethodServiceCompatUtils;
import com.obbevel.keyboard.aosp.ime.event.Event;
import com.obbevel.keyboard.aosp.ime.keyboard.emoji.EmojiPalettesView;
import com.obbevel.keyboard.aosp.ime.keyboard.internal.KeyboardState;
import com.obbevel.keyboard.aosp.ime.keyboard.internal.KeyboardTextsSet;
import com.obbevel.keyboard.aosp.ime.latin.InputView;
import com.obbevel.keyboard.aosp.ime.latin.LatinIME;
import com.obbevel.keyboard.aosp.ime.latin.RichInputMethodManager;
import com.obbevel.keyboard.aosp.ime.latin.settings.Settings;
import com.obbevel.keyboard.aosp.ime.latin.settings.SettingsValues;
import com.obbevel.keyboard.aosp.ime.latin.suggestions.SuggestionStripView;
import com.obbevel.keyboard.aosp.ime.latin.utils.LanguageOnSpacebarUtils;
import com.obbevel.keyboard.aosp.ime.latin.utils.ResourceUtils;
import com.obbevel.keyboard.aosp.ime.mohammed.activity.emoji2023.mohammed.EmojiPalettesViewMoh;
import com.obbevel.keyboard.aosp.ime.mohammed.database.DBHelper;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.ActiveTheme;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.Theme;
import com.obbevel.keyboard.aosp.ime.mohammed.util.AnimationX;
import com.obbevel.keyboard.aosp.ime.mohammed.util.Utility;

import javax.annotation.Nonnull;

/**
 * Implements KeyboardState.SwitchActions so the state machine can call back into it to change the
 * shown layout or to run the double-tap shift timer.
 */
public final class KeyboardSwitcher implements KeyboardState.SwitchActions {
    private static final String TAG = "KeyboardSwitcher";
    /**
     * Localized key label texts. Its locale is set in loadKeyboard, and setEmojiKeyboard reads the
     * return-to-alphabet label from it.
     */
    private final KeyboardTextsSet mKeyboardTextsSet = new KeyboardTextsSet();
    /**
     * Created eagerly, so getInstance never returns null, but its fields stay unset until init
     * runs.
     */
    private static final KeyboardSwitcher sInstance = new KeyboardSwitcher();
    /**
     * mKeyboardTheme and mThemeContext change together in
     * updateKeyboardThemeAndContextThemeWrapper. mThemeContext is null until the first theme
     * update, and every view, resource and layout here is built from it.
     */
    private KeyboardTheme mKeyboardTheme;
    private Context mThemeContext;

    /**
     * Replaced by each loadKeyboard. It is null before the first load, which
     * getKeyboardSwitchState and getCurrentKeyboardScriptId check for.
     */
    private KeyboardLayoutSet mKeyboardLayoutSet;
    private KeyboardState mState;

    /**
     * These views are replaced on each onCreateInputView and are null until it first runs; several
     * methods below use them without a null check.
     */
    private MainKeyboardView mKeyboardView;
    private EmojiPalettesView mEmojiPalettesView;
    private EmojiPalettesViewMoh mEmojiPalettesViewMoh;

    private LatinIME mLatinIME;
    private RichInputMethodManager mRichImm;
    private boolean mIsHardwareAcceleratedDrawingEnabled;

    private View mHeightKeyboardBorder;
    /**
     * Looked up by the same id as keyboardAndBarBackground, so both fields hold the one frame
     * view.
     */
    private View mMainKeyboardFrame;
    private InputView mCurrentInputView;
    private SuggestionStripView suggestionStripView;
    private LinearLayout keyboardAndBarBackground;

    /**
     * Package-private; it is set in loadKeyboard and stays 0 until the first load.
     */
    int keyboardHeight;
    /**
     * Opened only while onCreateInputView reads the active theme from the database, then closed
     * and cleared.
     */
    private DBHelper dbHelper;

    private KeyboardSwitcher() {
        // Intentional empty constructor for singleton.
    }

    public static KeyboardSwitcher getInstance() {
        return sInstance;
    }

    /**
     * Must run before any method that uses the service, the input method manager or the state
     * machine.
     */
    public static void init(final LatinIME latinIme) {
        sInstance.initInternal(latinIme);
    }

    private void initInternal(final LatinIME latinIme) {
        mLatinIME = latinIme;
        mRichImm = RichInputMethodManager.getInstance();
        // Passing this switcher makes it the target of the state machine's layout changes.
        mState = new KeyboardState(this);
        // Kept so that views rebuilt from updateKeyboardTheme get the same drawing mode as the
        // first ones.
        mIsHardwareAcceleratedDrawingEnabled = InputMethodServiceCompatUtils.enableHardwareAcceleration(mLatinIME);
    }

    public void updateKeyboardTheme(final boolean forceReset) {
        // The app's screens call this while the keyboard may not have started: there is nothing to
        // update, and a theme context made without the service would be kept for its input view.
        if (mLatinIME == null) return;
        final boolean themeUpdated = updateKeyboardThemeAndContextThemeWrapper(
                mLatinIME, KeyboardTheme.getKeyboardTheme(mLatinIME));
        // A rebuild happens when the theme changed or a reset is forced, but only once an input
        // view exists. Before that, the new theme context is simply used by the next
        // onCreateInputView.
        if ((themeUpdated && mKeyboardView != null) || (forceReset && mKeyboardView != null)) {
            // The new input view replaces the old one in the service, and the background is then
            // applied again to the fresh frame.
            mLatinIME.setInputView(onCreateInputView(mIsHardwareAcceleratedDrawingEnabled));
            changeKeyboardBackground();
        }
    }

    private boolean updateKeyboardThemeAndContextThemeWrapper(final Context context, final KeyboardTheme keyboardTheme) {
        // True on the first call, when there is no theme context yet, or when the theme differs
        // from the stored one. onKeyboardThemeChanged drops cached layouts, so the next build uses
        // the new style and not keyboards built for the old one.
        if (mThemeContext == null || !keyboardTheme.equals(mKeyboardTheme)) {
            mKeyboardTheme = keyboardTheme;
            mThemeContext = new ContextThemeWrapper(context, keyboardTheme.mStyleId);
            KeyboardLayoutSet.onKeyboardThemeChanged();
            return true;
        }

        return false;
    }

    public final void clearKeyboardCache() {
        // Drops cached layouts without changing the theme, so the next loadKeyboard builds them
        // again.
        KeyboardLayoutSet.onKeyboardThemeChanged();
    }

    /**
     * Needs init and a theme context. openZhaKhraf is handed to the builder as setTranslateOpened.
     */
    public void loadKeyboard(final EditorInfo editorInfo, final SettingsValues settingsValues, final int currentAutoCapsState, final int currentRecapitalizeState, boolean openZhaKhraf) {

        final KeyboardLayoutSet.Builder builder = new KeyboardLayoutSet.Builder(mThemeContext, editorInfo);

        final Resources res = mThemeContext.getResources();
        final int keyboardWidth = ResourceUtils.getDefaultKeyboardWidth(res, false);
        // Stored for getKeyboardHeight, which returns 0 until this first runs.
        keyboardHeight = ResourceUtils.getKeyboardHeight(res);
        final int keyboardHeightForRow = ResourceUtils.getKeyboardHeightForRowStatic(res);

        builder.setKeyboardGeometry(keyboardWidth, keyboardHeight, keyboardHeightForRow);
        builder.setSubtype(mRichImm.getCurrentSubtype());
        builder.setVoiceInputKeyEnabled(settingsValues.mShowsVoiceInputKey);
        // The language switch key is always on and the split layout always off, whatever the
        // settings say.
        builder.setLanguageSwitchKeyEnabled(true);
        builder.setLandscapeEnable(settingsValues.isLandscape);
        builder.setFiveKeyboardEnable(settingsValues.mNumbersRowOn);
        builder.setFiveKeyboardLandscapeEnable(settingsValues.mNumbersRowLandscapeOn);
        builder.setZhakhrafaId(settingsValues.mZhakhrafaId);
        builder.setTranslateOpened(openZhaKhraf);
        builder.setSplitLayoutEnabledByUser(false);
        // The layout set is replaced before the state machine runs, since onLoadKeyboard leads
        // back to set...Keyboard calls that read keyboards from this set.
        mKeyboardLayoutSet = builder.build();
        try {
            // If KeyboardLayoutSetException is thrown it is logged here, and the texts locale is
            // not updated for this load.
            mState.onLoadKeyboard(currentAutoCapsState, currentRecapitalizeState);
            mKeyboardTextsSet.setLocale(mRichImm.getCurrentSubtypeLocale(), mThemeContext);
        } catch (final KeyboardLayoutSet.KeyboardLayoutSetException e) {
            Log.w(TAG, "loading keyboard failed", e);
        }
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public void saveKeyboardState() {
        // Skipped while nothing is shown, so no state is saved before a keyboard has been loaded.
        if (getKeyboard() != null || isShowingEmojiPalettes()) {
            mState.onSaveKeyboardState();
        }
    }

    public void onHideWindow() {
        if (mKeyboardView != null) {
            mKeyboardView.onHideWindow();
        }
    }

    /**
     * Shows the main keyboard and puts the layout for keyboardId from the current layout set into
     * it. It reads mKeyboardView, mCurrentInputView and mKeyboardLayoutSet without null checks, so
     * onCreateInputView and loadKeyboard must have run.
     */
    private void setKeyboard(@Nonnull final int keyboardId, @Nonnull final KeyboardSwitchState toggleState) {
        final SettingsValues currentSettingsValues = Settings.getInstance().getCurrent();
        // Make {@link MainKeyboardView} visible and hide {@link EmojiPalettesView}.
        setMainKeyboardFrame(currentSettingsValues, toggleState);
        final MainKeyboardView keyboardView = mKeyboardView;
        final Keyboard oldKeyboard = keyboardView.getKeyboard();

        final Keyboard newKeyboard = mKeyboardLayoutSet.getKeyboard(keyboardId);
        keyboardView.setKeyboard(newKeyboard);
        // The input view's top padding follows each new layout's own top padding.
        mCurrentInputView.setKeyboardTopPadding(newKeyboard.mTopPadding);
        keyboardView.setKeyPreviewPopupEnabled(currentSettingsValues.mKeyPreviewPopupOn, 0);
        keyboardView.setKeyPreviewAnimationParams(currentSettingsValues.mHasCustomKeyPreviewAnimationParams, currentSettingsValues.mKeyPreviewShowUpStartXScale, currentSettingsValues.mKeyPreviewShowUpStartYScale, currentSettingsValues.mKeyPreviewShowUpDuration, currentSettingsValues.mKeyPreviewDismissEndXScale, currentSettingsValues.mKeyPreviewDismissEndYScale, currentSettingsValues.mKeyPreviewDismissDuration);
        keyboardView.updateShortcutKey(mRichImm.isShortcutImeReady());
        // True for the first layout or after a switch to another subtype, such as a language
        // switch. Moving between alphabet and symbols of one subtype gives false.
        // startDisplayLanguageOnSpacebar uses this to know whether the subtype just changed.
        final boolean subtypeChanged = (oldKeyboard == null) || !newKeyboard.mId.mSubtype.equals(oldKeyboard.mId.mSubtype);
        final int languageOnSpacebarFormatType = LanguageOnSpacebarUtils.getLanguageOnSpacebarFormatType(newKeyboard.mId.mSubtype);
        final boolean hasMultipleEnabledIMEsOrSubtypes = mRichImm.hasMultipleEnabledIMEsOrSubtypes(true);
        keyboardView.startDisplayLanguageOnSpacebar(subtypeChanged, languageOnSpacebarFormatType, hasMultipleEnabledIMEsOrSubtypes);
    }

    public Keyboard getKeyboard() {
        // Null until onCreateInputView has created the keyboard view.
        if (mKeyboardView != null) {
            return mKeyboardView.getKeyboard();
        }
        return null;
    }

    public void resetKeyboardStateToAlphabet(final int currentAutoCapsState, final int currentRecapitalizeState) {
        // Like the forwarders below, it passes the call on unchanged; the state machine answers
        // through the SwitchActions methods of this class.
        mState.onResetKeyboardStateToAlphabet(currentAutoCapsState, currentRecapitalizeState);
    }

    public void onPressKey(final int code, final boolean isSinglePointer, final int currentAutoCapsState, final int currentRecapitalizeState) {
        mState.onPressKey(code, isSinglePointer, currentAutoCapsState, currentRecapitalizeState);
    }

    public void onReleaseKey(final int code, final boolean withSliding, final int currentAutoCapsState, final int currentRecapitalizeState) {
        mState.onReleaseKey(code, withSliding, currentAutoCapsState, currentRecapitalizeState);
    }

    public void onFinishSlidingInput(final int currentAutoCapsState, final int currentRecapitalizeState) {
        mState.onFinishSlidingInput(currentAutoCapsState, currentRecapitalizeState);
    }

    @Override
    public void requestUpdatingShiftState(final int autoCapsFlags, final int recapitalizeMode) {
        if (!mLatinIME.isShown()) {
            // Ignore call request if current input view is hidden or not created.
            return;
        }
        mState.onUpdateShiftState(autoCapsFlags, recapitalizeMode);
    }

    @Override
    public void startDoubleTapShiftKeyTimer() {
        // Each timer callback does nothing, or returns false, while no keyboard view exists.
        final MainKeyboardView keyboardView = getMainKeyboardView();
        if (keyboardView != null) {
            keyboardView.startDoubleTapShiftKeyTimer();
        }
    }

    public void onChangeRotate(final boolean isLandscape) {
        // Only mEmojiPalettesViewMoh rebuilds its adapter for the new orientation.
        if (mEmojiPalettesViewMoh != null) {
            mEmojiPalettesViewMoh.reCreateAdapter(isLandscape);
        }
    }

    @Override
    public void cancelDoubleTapShiftKeyTimer() {
        final MainKeyboardView keyboardView = getMainKeyboardView();
        if (keyboardView != null) {
            keyboardView.cancelDoubleTapShiftKeyTimer();
        }
    }

    @Override
    public boolean isInDoubleTapShiftKeyTimeout() {
        final MainKeyboardView keyboardView = getMainKeyboardView();
        return keyboardView != null && keyboardView.isInDoubleTapShiftKeyTimeout();
    }

    /**
     * Forwards the event to the keyboard state machine.
     */
    public void onEvent(final Event event, final int currentAutoCapsState, final int currentRecapitalizeState) {
        mState.onEvent(event, currentAutoCapsState, currentRecapitalizeState);
    }

    public boolean isShowingKeyboardId(@Nonnull final int... keyboardIds) {
        // With no ids given, or when the keyboard view is missing or not shown, the answer is
        // false. Example: isShowingKeyboardId(ELEMENT_SYMBOLS, ELEMENT_SYMBOLS_SHIFTED) is true on
        // either symbols layout.
        if (mKeyboardView == null || !mKeyboardView.isShown()) {
            return false;
        }
        final int keyboardId = mKeyboardView.getKeyboard().mId.mElementId;
        for (final int id : keyboardIds) {
            if (keyboardId == id) {
                return true;
            }
        }
        return false;
    }

    public boolean isShowingEmojiPalettes() {
        // Checks mEmojiPalettesView when it exists, otherwise mEmojiPalettesViewMoh; false when
        // neither exists.
        return mEmojiPalettesView != null ? mEmojiPalettesView != null && mEmojiPalettesView.isShown() : mEmojiPalettesViewMoh != null && mEmojiPalettesViewMoh.isShown();
    }

    public void updateEmojiPalettesViewTheme() {
        if (mEmojiPalettesView != null) mEmojiPalettesView.updateEmojiTheme();

        // Needs onCreateInputView to have set mEmojiPalettesViewMoh.
        mEmojiPalettesViewMoh.updateEmojiTheme();
    }

    public boolean isShowingMoreKeysPanel() {
        // While an emoji palette is shown, the more-keys panel doesn't count, so only then is the
        // main keyboard view asked.
        if (isShowingEmojiPalettes()) {
            return false;
        }
        return mKeyboardView.isShowingMoreKeysPanel();
    }

    public View getVisibleKeyboardView() {
        // Returns the palette in front, preferring mEmojiPalettesView, or else the main keyboard
        // view.
        if (isShowingEmojiPalettes()) return mEmojiPalettesView != null ? mEmojiPalettesView : mEmojiPalettesViewMoh;
        else return mKeyboardView;
    }

    public MainKeyboardView getMainKeyboardView() {
        return mKeyboardView;
    }

    public void deallocateMemory() {
        if (mKeyboardView != null) {
            // Ongoing events on the keyboard view are cancelled before it frees its memory.
            // mEmojiPalettesViewMoh is left as it is.
            mKeyboardView.cancelAllOngoingEvents();
            mKeyboardView.deallocateMemory();
        }
        if (mEmojiPalettesView != null) {
            mEmojiPalettesView.stopEmojiPalettes();
        }
    }

    public LinearLayout getMainKeyboardFrame() {
        // The same frame view as mMainKeyboardFrame, which carries the theme background.
        return keyboardAndBarBackground;
    }

    public void setHeightKeyboardBorderHeight(int newHeight) {
        // Needs onCreateInputView; requestLayout makes the new height take effect.
        mHeightKeyboardBorder.getLayoutParams().height = newHeight;
        mHeightKeyboardBorder.requestLayout();
    }

    @Override
    public void setAlphabetKeyboard() {
        // Each layout callback shows one layout of the current set. Only the symbols-shifted one
        // passes SYMBOLS_SHIFTED and the rest pass OTHER; neither value hides the frame in
        // setMainKeyboardFrame.
        setKeyboard(KeyboardId.ELEMENT_ALPHABET, KeyboardSwitchState.OTHER);
    }

    @Override
    public void setAlphabetManualShiftedKeyboard() {
        setKeyboard(KeyboardId.ELEMENT_ALPHABET_MANUAL_SHIFTED, KeyboardSwitchState.OTHER);
    }

    @Override
    public void setAlphabetAutomaticShiftedKeyboard() {
        setKeyboard(KeyboardId.ELEMENT_ALPHABET_AUTOMATIC_SHIFTED, KeyboardSwitchState.OTHER);
    }

    @Override
    public void setAlphabetShiftLockedKeyboard() {
        setKeyboard(KeyboardId.ELEMENT_ALPHABET_SHIFT_LOCKED, KeyboardSwitchState.OTHER);
    }

    @Override
    public void setAlphabetShiftLockShiftedKeyboard() {
        setKeyboard(KeyboardId.ELEMENT_ALPHABET_SHIFT_LOCK_SHIFTED, KeyboardSwitchState.OTHER);
    }

    @Override
    public void setSymbolsKeyboard() {
        setKeyboard(KeyboardId.ELEMENT_SYMBOLS, KeyboardSwitchState.OTHER);
    }

    @Override
    public void setSymbolsShiftedKeyboard() {
        setKeyboard(KeyboardId.ELEMENT_SYMBOLS_SHIFTED, KeyboardSwitchState.SYMBOLS_SHIFTED);
    }

    public boolean isImeSuppressedByHardwareKeyboard(@Nonnull final SettingsValues settingsValues, @Nonnull final KeyboardSwitchState toggleState) {
        // Only a hardware keyboard together with the HIDDEN state suppresses the on-screen
        // keyboard. For example, a hardware keyboard with OTHER still shows it.
        return settingsValues.mHasHardwareKeyboard && toggleState == KeyboardSwitchState.HIDDEN;
    }

    private void setMainKeyboardFrame(@Nonnull final SettingsValues settingsValues, @Nonnull final KeyboardSwitchState toggleState) {
        final int visibility = isImeSuppressedByHardwareKeyboard(settingsValues, toggleState) ? View.GONE : View.VISIBLE;
        mKeyboardView.setVisibility(visibility);
        // The visibility of {@link #mKeyboardView} must be aligned with {@link #MainKeyboardFrame}.
        mMainKeyboardFrame.setVisibility(visibility);
        // Whichever emoji palette exists is hidden and stopped, so showing a layout always leaves
        // the palette closed.
        if (mEmojiPalettesView != null) {
            mEmojiPalettesView.setVisibility(View.GONE);
            mEmojiPalettesView.stopEmojiPalettes();
        } else {
            mEmojiPalettesViewMoh.setVisibility(View.GONE);
            mEmojiPalettesViewMoh.stopEmojiPalettes();
        }
    }

    /**
     * The states that onToggleKeyboard compares. mKeyboardId is what it passes to setKeyboard for
     * any state but EMOJI, which goes through setEmojiKeyboard instead.
     */
    public enum KeyboardSwitchState {
        HIDDEN(-1), SYMBOLS_SHIFTED(KeyboardId.ELEMENT_SYMBOLS_SHIFTED), EMOJI(10),
        OTHER(-1);

        final int mKeyboardId;

        KeyboardSwitchState(final int keyboardId) {
            mKeyboardId = keyboardId;
        }
    }

    @Override
    public void setEmojiKeyboard() {
        // The alphabet layout is read only for its icon set, which is handed to the palette.
        final Keyboard oldKeyboard = mKeyboardLayoutSet.getKeyboard(KeyboardId.ELEMENT_ALPHABET);
        // The visibility of {@link #mKeyboardView} must be aligned with {@link #MainKeyboardFrame}.
        mMainKeyboardFrame.setVisibility(View.GONE);
        mKeyboardView.setVisibility(View.GONE);


        if (mEmojiPalettesView != null) {
            // The label comes from mKeyboardTextsSet, so it follows the locale set in
            // loadKeyboard.
            mEmojiPalettesView.startEmojiPalettes(mKeyboardTextsSet.getText("keylabel_to_alpha"), mKeyboardView.getKeyVisualAttribute(), oldKeyboard.mIconsSet);
            mEmojiPalettesView.setVisibility(View.VISIBLE);
        } else {
            mEmojiPalettesViewMoh.startEmojiPalettes();
            mEmojiPalettesViewMoh.setVisibility(View.VISIBLE);
        }
    }

    public KeyboardSwitchState getKeyboardSwitchState() {
        // Order matters here. A palette on screen counts as shown even while the main view is
        // hidden, so the HIDDEN test is skipped for it. EMOJI then wins over any layout id, and
        // SYMBOLS_SHIFTED wins over OTHER. Example: with no layout set loaded and no palette up,
        // the result is HIDDEN.
        final boolean hidden = isShowingEmojiPalettes() ? false : mKeyboardLayoutSet == null || mKeyboardView == null || !mKeyboardView.isShown();
        if (hidden) {
            return KeyboardSwitchState.HIDDEN;
        }
        if (isShowingEmojiPalettes()) {
            return KeyboardSwitchState.EMOJI;
        }
        if (isShowingKeyboardId(KeyboardId.ELEMENT_SYMBOLS_SHIFTED)) {
            return KeyboardSwitchState.SYMBOLS_SHIFTED;
        }
        return KeyboardSwitchState.OTHER;
    }

    public void onToggleKeyboard(@Nonnull final KeyboardSwitchState toggleState) {
        final KeyboardSwitchState currentState = getKeyboardSwitchState();
        // Asking for the state already on screen closes the window and resets to alphabet, so one
        // toggle key both opens and closes. For example, EMOJI while the palette is up hides it.
        // Any other request shows the input view and switches to that state.
        if (currentState == toggleState) {
            mLatinIME.stopShowingInputView();
            mLatinIME.hideWindow();
            setAlphabetKeyboard();
        } else {
            mLatinIME.startShowingInputView(true);
            if (toggleState == KeyboardSwitchState.EMOJI) {
                setEmojiKeyboard();
            } else {
                // Leaving the palette: it is hidden, and the main frame and view are shown before
                // the layout is set.
                if (mEmojiPalettesView != null) {
                    mEmojiPalettesView.stopEmojiPalettes();
                    mEmojiPalettesView.setVisibility(View.GONE);
                } else {
                    mEmojiPalettesViewMoh.setVisibility(View.GONE);
                }
                mMainKeyboardFrame.setVisibility(View.VISIBLE);
                mKeyboardView.setVisibility(View.VISIBLE);
                setKeyboard(toggleState.mKeyboardId, toggleState);
            }
        }
    }

    public View onCreateInputView(boolean isHardwareAcceleratedDrawingEnabled) {
        // The old keyboard view is closed before a new view tree replaces it.
        if (mKeyboardView != null) {
            mKeyboardView.closing();
        }

        // The active theme is loaded from preferences and the database only when none exists yet;
        // later calls reuse it.
        if (ActiveTheme.getInstant() == null) {
            final int nightModePref = Settings.getInstance().getCurrent().mNightModePref;
            // Day theme defaults are id 1, type 0 and not flat. The night id defaults to -1.
            final int activeThemeId = PreferenceManager.getDefaultSharedPreferences(mLatinIME).getInt(mLatinIME.getString(R.string.pref_active_theme_id), 1);
            final int activeThemeType = PreferenceManager.getDefaultSharedPreferences(mLatinIME).getInt(mLatinIME.getString(R.string.pref_active_theme_type), 0);
            final boolean isFlat = PreferenceManager.getDefaultSharedPreferences(mLatinIME).getBoolean(mLatinIME.getString(R.string.pref_is_flat_theme), false);

            final int activeThemeNightId = PreferenceManager.getDefaultSharedPreferences(mLatinIME).getInt(mLatinIME.getString(R.string.pref_active_night_theme_id), -1);
            final int activeThemeNightType = PreferenceManager.getDefaultSharedPreferences(mLatinIME).getInt(mLatinIME.getString(R.string.pref_active_night_theme_type), 0);
            final boolean isFlatNight = PreferenceManager.getDefaultSharedPreferences(mLatinIME).getBoolean(mLatinIME.getString(R.string.pref_is_flat_theme_night), false);

            if (dbHelper == null) dbHelper = new DBHelper(mLatinIME);
            // 0: always night theme, 1: always day theme, 2: follow the current night mode
            switch (nightModePref) {
                case 0:
                    // Each branch creates an ActiveTheme and then reads it back through
                    // ActiveTheme.getInstant to set its flat flag. A nightModePref outside 0 to 2
                    // matches no case, so no theme is made here.
                    new ActiveTheme(dbHelper.getActiveTheme(activeThemeNightId, activeThemeNightType, true));
                    ActiveTheme.getInstant().setActiveThemeFlat(isFlatNight);
                    break;
                case 1:
                    new ActiveTheme(dbHelper.getActiveTheme(activeThemeId, activeThemeType, false));
                    ActiveTheme.getInstant().setActiveThemeFlat(isFlat);
                    break;
                case 2:
                    if (Settings.getInstance().getCurrent().isNightMode) {
                        new ActiveTheme(dbHelper.getActiveTheme(activeThemeNightId, activeThemeNightType, true));
                        ActiveTheme.getInstant().setActiveThemeFlat(isFlatNight);
                    } else {
                        new ActiveTheme(dbHelper.getActiveTheme(activeThemeId, activeThemeType, false));
                        ActiveTheme.getInstant().setActiveThemeFlat(isFlat);
                    }
                    break;
            }
            if (dbHelper != null) {
                dbHelper.close();
                dbHelper = null;
            }
        }

        // The theme context must be current before inflating, since the layout is inflated from
        // it.
        updateKeyboardThemeAndContextThemeWrapper(mLatinIME, KeyboardTheme.getKeyboardTheme(mLatinIME));
        mCurrentInputView = (InputView) LayoutInflater.from(mThemeContext).inflate(R.layout.input_view, null);
        mHeightKeyboardBorder = mCurrentInputView.findViewById(R.id.keyboardHeightBorder);
        mMainKeyboardFrame = mCurrentInputView.findViewById(R.id.main_keyboard_frame);
        mEmojiPalettesViewMoh = mCurrentInputView.findViewById(R.id.emojiPalettesViewMoh);
        // The palette is sized to the keyboard plus the bar, the same height
        // getKeyboardAndBarHeight gives the background image.
        mEmojiPalettesViewMoh.getLayoutParams().height = getKeyboardAndBarHeight();
        mEmojiPalettesViewMoh.requestLayout();
        suggestionStripView = mCurrentInputView.findViewById(R.id.suggestion_strip_view);
        // The same id as mMainKeyboardFrame, so backgrounds land on that frame.
        keyboardAndBarBackground = mCurrentInputView.findViewById(R.id.main_keyboard_frame);
        mKeyboardView = mCurrentInputView.findViewById(R.id.keyboard_view);
        mKeyboardView.setHardwareAcceleratedDrawingEnabled(isHardwareAcceleratedDrawingEnabled);
        mKeyboardView.setKeyboardActionListener(mLatinIME);
        mKeyboardView.setChangeLangListener(mLatinIME);


        // The drawing mode and key listener go to whichever palette exists.
        if (mEmojiPalettesView != null) {
            mEmojiPalettesView.setHardwareAcceleratedDrawingEnabled(isHardwareAcceleratedDrawingEnabled);
            mEmojiPalettesView.setKeyboardActionListener(mLatinIME);
        } else {
            mEmojiPalettesViewMoh.setHardwareAcceleratedDrawingEnabled(isHardwareAcceleratedDrawingEnabled);
            mEmojiPalettesViewMoh.setKeyboardActionListener(mLatinIME);
        }
        // The background and bar color are applied last, once every view they paint has been
        // found.
        changeKeyboardBackground();
        changeBarColor();
        return mCurrentInputView;
    }

    /**
     * Paints the active theme's background type. It needs onCreateInputView, since
     * keyboardAndBarBackground is used without a check.
     */
    public void changeKeyboardBackground() {
        // Only an animated theme keeps the crossfade; any other background ends it.
        if (ActiveTheme.getInstant().getBackgroundType() != Theme.BG_TYPE_ANIMATE && animationX != null) {
            // setAnimateBackground gave the frame a fixed height, so it goes back to wrap content.
            stopAnimationBackground();
            restKeyboardBackgroundSizeDef();
        }

        switch (ActiveTheme.getInstant().getBackgroundType()) {

            // Solid color
            case Theme.BG_TYPE_SOLD_COLOR:
                final int color = ActiveTheme.getInstant().getBackgroundColor();

                if (mEmojiPalettesView != null) mEmojiPalettesView.setBackgroundColor(color);

                if (mEmojiPalettesViewMoh != null) mEmojiPalettesViewMoh.setBackgroundColor(color);

                keyboardAndBarBackground.setBackgroundColor(color);
                break;
            // Gradient
            case Theme.BG_TYPE_GRADIENT_COLOR:


                if (mEmojiPalettesView != null) {
                    mEmojiPalettesView.setBackground(getGradientBack(ActiveTheme.getInstant().getColor1(), ActiveTheme.getInstant().getColor2(), ActiveTheme.getInstant().getColor3()));
                    mEmojiPalettesView.postInvalidate();
                }

                if (mEmojiPalettesViewMoh != null) {
                    mEmojiPalettesViewMoh.setBackground(getGradientBack(ActiveTheme.getInstant().getColor1(), ActiveTheme.getInstant().getColor2(), ActiveTheme.getInstant().getColor3()));
                    mEmojiPalettesViewMoh.postInvalidate();
                }

                keyboardAndBarBackground.setBackground(getGradientBack(ActiveTheme.getInstant().getColor1(), ActiveTheme.getInstant().getColor2(), ActiveTheme.getInstant().getColor3()));
                keyboardAndBarBackground.postInvalidate();

                break;
            // Image
            case Theme.BG_TYPE_IMAGE:


                final String imgPath = ActiveTheme.getInstant().getBackgroundPath();

                // The image is decoded off the UI thread. The background changes later, in
                // onPostExecute.
                new setBackgroundImage(imgPath).execute();
                break;
            // Animated: the crossfade restarts on the current frame.
            case Theme.BG_TYPE_ANIMATE:
                // setAnimateBackground returns early while an animation exists, so the old one is
                // stopped first.
                stopAnimationBackground();
                setAnimateBackground();
                break;
        }

    }


    /**
     * Decodes and crops the theme image off the UI thread. AsyncTask runs onPostExecute on the UI
     * thread, where the views may be changed.
     */
    private class setBackgroundImage extends AsyncTask<Void, Void, Bitmap> {
        private final String imgPath;

        public setBackgroundImage(String imgPath) {
            this.imgPath = imgPath;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // With a null or empty path, or an image that can't be decoded, nothing is drawn, and
            // onPostExecute leaves the background as it was.
            if (imgPath == null || imgPath.equals("")) return null;
            Bitmap imgBitmap;
            // Short paths are indexes of bundled images.
            if (imgPath.length() < 5) {
                // Example: a path of "3" is parsed to 3 and mapped through
                // Utility.getImageResourcesId. A path of five or more characters is read by
                // Utility.getBitmapFromPath.
                imgBitmap = BitmapFactory.decodeResource(mThemeContext.getResources(), Utility.getImageResourcesId(Integer.parseInt(imgPath)));
            } else imgBitmap = Utility.getBitmapFromPath(imgPath);
            if (imgBitmap == null) return null;

            // Width over height. When it equals the target area's ratio, the bitmap is returned
            // unscaled.
            final float bitmapRatio = (float) imgBitmap.getWidth() / (float) imgBitmap.getHeight();
            final int screenWidth = Utility.getScreenWidth(mThemeContext);
            final int viewHeight = getKeyboardAndBarHeight();
            int newWidth = screenWidth;
            int newHeight = viewHeight;


            // Scale to cover the keyboard area, then crop the center.
            if ((float) newWidth / (float) newHeight != bitmapRatio) {
                // Example: screen width 1080, area height 800, bitmap 2000x1000 with ratio 2.0.
                // Then 800 > (int)(1080 / 2.0) = 540, so newWidth = 1600. The scaled 1600x800
                // image is cropped from x = 260 to 1080x800. A 1000x2000 bitmap with ratio 0.5
                // instead gets newHeight = 2160 and is cropped from y = 680.
                if (newHeight > (int) (newWidth / bitmapRatio)) {
                    newWidth = (int) (bitmapRatio * newHeight);
                } else {
                    newHeight = (int) (newWidth / bitmapRatio);
                }
                final Bitmap scaledBitmap = Bitmap.createScaledBitmap(imgBitmap, newWidth, newHeight, true);

                // Half the overflow on each side keeps the center. Math.max stops a negative
                // offset when a side came out smaller.
                final int xAxis = Math.max(0, (newWidth - screenWidth) / 2);
                final int yAxis = Math.max(0, (newHeight - viewHeight) / 2);
                imgBitmap = Bitmap.createBitmap(scaledBitmap, xAxis, yAxis, Utility.getScreenWidth(mThemeContext), viewHeight);
            }

            return imgBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap imgBitmap) {
            // A null result, from an empty path or a failed decode, leaves the background
            // untouched.
            if (imgBitmap != null) KeyboardSwitcher.this.setImageBackground(imgBitmap);
        }
    }


    public void stopAnimationBackground() {
        // Does nothing when no animation runs. Clearing animationX lets setAnimateBackground start
        // a new one.
        if (animationX == null) return;
        animationX.stop();
        animationX = null;

    }

    public void restKeyboardBackgroundSizeDef() {
        // Undoes the fixed height that setAnimateBackground sets on the frame.
        keyboardAndBarBackground.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        keyboardAndBarBackground.requestLayout();
    }

    /**
     * Holds the running crossfade; set in setAnimateBackground and cleared by
     * stopAnimationBackground.
     */
    AnimationX animationX;

    public void setAnimateBackground() {
        // Returns at once while animationX is set, so a second crossfade never starts over the
        // first.
        if (animationX != null) return;

        // All three must be bitmap resources, since each is cast to BitmapDrawable below.
        final Drawable[] backArray = {ContextCompat.getDrawable(mThemeContext, R.drawable.gradient1), ContextCompat.getDrawable(mThemeContext, R.drawable.gradient2), ContextCompat.getDrawable(mThemeContext, R.drawable.gradient3)};
        Bitmap oldBitmap = null;
        // The keyboard and the bar, as for a background image: the input view may not be laid out
        // yet.
        final int updateHeight = getKeyboardAndBarHeight();
        for (int x = 0; x < 3; x++) {

            //edit keyboard height
            oldBitmap = ((BitmapDrawable) backArray[x]).getBitmap();
            // The frame gets a fixed height equal to that of the scaled frames.
            // changeKeyboardBackground undoes it with restKeyboardBackgroundSizeDef when the theme
            // stops animating.
            keyboardAndBarBackground.getLayoutParams().height = updateHeight;
            keyboardAndBarBackground.requestLayout();
            int updateWidth = ResourceUtils.getDefaultKeyboardWidth(mThemeContext.getResources(), true);
            // Scaled without filtering to the default keyboard width and the keyboard-and-bar
            // height, replacing the resource drawable in the array.
            final Bitmap newBitmap = Bitmap.createScaledBitmap(oldBitmap, updateWidth, updateHeight, false);
            final Drawable drawable = new BitmapDrawable(mThemeContext.getResources(), newBitmap);
            backArray[x] = drawable;

        }
        if (animationX == null) animationX = new AnimationX();

        // Only keyboardAndBarBackground is animated; the emoji palettes keep the backgrounds they
        // already have.
        animationX.Crossfade(mThemeContext, keyboardAndBarBackground, backArray, 8000);
    }

    /** The keyboard's height plus the bar's when the bar is on. */
    private int getKeyboardAndBarHeight() {
        // Example: a keyboard height of 600 px and a strip height of 120 px give 720 with the bar
        // on, and 600 with it off.
        return ResourceUtils.getKeyboardHeight(mThemeContext.getResources())
                + (Settings.getInstance().getCurrent().mSettingsBarOn ? (int) mThemeContext.getResources().getDimension(R.dimen.config_suggestions_strip_height) : 0);
    }

    public void setImageBackground(Bitmap newBitmap) {
        // Each view gets its own BitmapDrawable over the same bitmap. The theme's bar hide button
        // color is then laid over them as a filter, without clearing earlier filters first.
        keyboardAndBarBackground.setBackground(new BitmapDrawable(mThemeContext.getResources(), newBitmap));

        if (mEmojiPalettesView != null)
            mEmojiPalettesView.setBackground(new BitmapDrawable(mThemeContext.getResources(), newBitmap));

        if (mEmojiPalettesViewMoh != null)
            mEmojiPalettesViewMoh.setBackground(new BitmapDrawable(mThemeContext.getResources(), newBitmap));

        changeImageBackgroundLight(ActiveTheme.getInstant().getBarHideButtonColor(), false);

    }

    public void changeBarColor() {
        // Needs onCreateInputView, which finds suggestionStripView.
        suggestionStripView.setBackgroundColor(ActiveTheme.getInstant().getBarColor());
    }

    /**
     * Lays lightColor over each background with SRC_OVER, so a translucent color tints the image
     * and an opaque one covers it. resetFirst clears earlier filters on the frame and
     * mEmojiPalettesView only. mEmojiPalettesViewMoh is filtered only when it has a background.
     */
    public void changeImageBackgroundLight(int lightColor, boolean resetFirst) {

        if (resetFirst) {
            keyboardAndBarBackground.getBackground().clearColorFilter();
            if (mEmojiPalettesView != null) mEmojiPalettesView.getBackground().clearColorFilter();
        }

        keyboardAndBarBackground.getBackground().setColorFilter(lightColor, PorterDuff.Mode.SRC_OVER);

        if (mEmojiPalettesView != null)
            mEmojiPalettesView.getBackground().setColorFilter(lightColor, PorterDuff.Mode.SRC_OVER);
        // The emoji palette carries the same image (setImageBackground).
        if (mEmojiPalettesViewMoh != null && mEmojiPalettesViewMoh.getBackground() != null)
            mEmojiPalettesViewMoh.getBackground().setColorFilter(lightColor, PorterDuff.Mode.SRC_OVER);

        if (mEmojiPalettesView != null)   mEmojiPalettesView.postInvalidate();

        keyboardAndBarBackground.postInvalidate();

        // The frame's filtered background is kept in the static Theme.imgBackground.
        Theme.imgBackground = keyboardAndBarBackground.getBackground();

    }

    /**
     * Every call returns a new drawable, so each view given a gradient has its own bounds.
     */
    private GradientDrawable getGradientBack(int color1, int color2, int color3) {
        final GradientDrawable gd = new GradientDrawable();

        // With the third color on, it goes in the middle. For example, colors red, blue and white
        // for color1, color2 and color3 give red, white, blue. A new GradientDrawable runs top to
        // bottom by default.
        if (ActiveTheme.getInstant().isColor3Enable())
            gd.setColors(new int[]{color1, color3, color2});
        else gd.setColors(new int[]{color1, color2});
        return gd;
    }

    public int getKeyboardShiftMode() {
        // Maps the shown alphabet layout to an int: automatic shift gives 5, manual shift 1, shift
        // locked or lock-shifted 3, and any other layout or no keyboard 0.
        final Keyboard keyboard = getKeyboard();
        if (keyboard == null) {
            return 0;
        }
        switch (keyboard.mId.mElementId) {
            case KeyboardId.ELEMENT_ALPHABET_AUTOMATIC_SHIFTED:
                return 5;
            case KeyboardId.ELEMENT_ALPHABET_MANUAL_SHIFTED:
                return 1;
            case KeyboardId.ELEMENT_ALPHABET_SHIFT_LOCKED:
            case KeyboardId.ELEMENT_ALPHABET_SHIFT_LOCK_SHIFTED:
                return 3;
            default:
                return 0;
        }
    }

    public int getCurrentKeyboardScriptId() {
        // -1 until the first loadKeyboard builds a layout set.
        return mKeyboardLayoutSet == null ? -1 : mKeyboardLayoutSet.getScriptId();
    }

}
