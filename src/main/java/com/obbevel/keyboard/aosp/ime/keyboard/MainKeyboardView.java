package com.obbevel.keyboard.aosp.ime.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.obbevel.keyboard.aosp.ime.keyboard.internal.KeyDrawParams;
import com.obbevel.keyboard.aosp.ime.keyboard.internal.KeyPreviewChoreographer;
import com.obbevel.keyboard.aosp.ime.keyboard.internal.KeyPreviewDrawParams;
import com.obbevel.keyboard.aosp.ime.latin.RichInputMethodSubtype;
import com.obbevel.keyboard.aosp.ime.latin.common.Constants;
import com.obbevel.keyboard.aosp.ime.latin.common.CoordinateUtils;
import com.obbevel.keyboard.aosp.ime.latin.utils.LanguageOnSpacebarUtils;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.ActiveTheme;

import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The keyboard the user types on. A touch finds its key and reports it to the
 * {@link KeyboardActionListener}: onPressKey on down, then on up over that key onCodeInput (or
 * onTextInput for a key with output text) and onReleaseKey. Sliding to another key releases the
 * first (withSliding) and presses the second. Letter keys show a preview above the finger; a key
 * with more keys opens them in a panel after a long press, and delete repeats while held. The
 * space bar shows the language of the keyboard, and sliding sideways on it changes the language
 * through the {@link ChangeLangListener}.
 */
public final class MainKeyboardView extends KeyboardView {
    /** Told when the user slides a finger sideways along the space bar. */
    public interface ChangeLangListener {
        void onChangeLang();
    }

    private static final int LONG_PRESS_TIMEOUT = 400;
    private static final int KEY_REPEAT_START_TIMEOUT = 400;
    private static final int KEY_REPEAT_INTERVAL = 50;

    private static final int MSG_LONG_PRESS = 1;
    private static final int MSG_REPEAT_KEY = 2;
    private static final int MSG_DOUBLE_TAP_SHIFT_KEY = 3;
    private static final int MSG_DISMISS_KEY_PREVIEW = 4;

    /** Share of the space bar's height taken by the language name. */
    private static final float SPACEBAR_LANGUAGE_TEXT_RATIO = 0.32f;
    /** Alpha, in percent, of the language name on the space bar. */
    private static final int SPACEBAR_LANGUAGE_ALPHA = 70;

    private KeyboardActionListener mKeyboardActionListener = KeyboardActionListener.EMPTY_LISTENER;
    @Nullable
    private ChangeLangListener mChangeLangListener;
    private final int mTouchSlop;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_LONG_PRESS:
                    onLongPress();
                    break;
                case MSG_REPEAT_KEY:
                    onRepeatKey();
                    break;
                case MSG_DISMISS_KEY_PREVIEW:
                    if (mKeyPreviewChoreographer != null) {
                        mKeyPreviewChoreographer.dismissKeyPreview((Key) msg.obj, false);
                    }
                    break;
                default:
                    // MSG_DOUBLE_TAP_SHIFT_KEY only marks the double tap time; nothing to do.
                    break;
            }
        }
    };

    // The finger being tracked, and the key under it (null while it is over no key).
    private int mActivePointerId = -1;
    @Nullable
    private Key mCurrentKey;
    /** Where the finger was when the current key was pressed. */
    private int mPressX;
    private int mLastX;
    private int mLastY;
    private boolean mKeyRepeated;
    private boolean mLanguageSlid;

    // Key preview.
    private final KeyPreviewDrawParams mKeyPreviewDrawParams = new KeyPreviewDrawParams();
    @Nullable
    private KeyPreviewChoreographer mKeyPreviewChoreographer;
    @Nullable
    private ViewGroup mKeyPreviewContainer;
    private final int[] mOriginCoords = CoordinateUtils.newInstance();

    // More keys panel, its left edge at mMoreKeysX of this view.
    @Nullable
    private PopupWindow mMoreKeysWindow;
    @Nullable
    private KeyboardView mMoreKeysView;
    private int mMoreKeysX;
    @Nullable
    private Key mSelectedMoreKey;
    /** The finger that opened the panel is still down on this view. */
    private boolean mMoreKeysByThisPointer;
    /** That finger has moved since, so lifting it types the selected more key. */
    private boolean mSlidingInMoreKeys;
    private int mLongPressX;
    private int mLongPressY;

    // Language on the space bar.
    private int mLanguageOnSpacebarFormatType = LanguageOnSpacebarUtils.FORMAT_TYPE_NONE;

    public MainKeyboardView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setKeyboardActionListener(final KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
    }

    public void setChangeLangListener(final ChangeLangListener listener) {
        mChangeLangListener = listener;
    }

    /**
     * A new keyboard (the shift state or the layout changed). A finger that is down stays tracked,
     * so that releasing shift still reports the release.
     */
    @Override
    public void setKeyboard(@Nonnull final Keyboard keyboard) {
        dismissMoreKeysPanel();
        super.setKeyboard(keyboard);
    }

    public void setKeyPreviewPopupEnabled(final boolean previewEnabled, final int delay) {
        mKeyPreviewDrawParams.setPopupEnabled(previewEnabled, delay);
    }

    public void setKeyPreviewAnimationParams(final boolean hasCustomAnimationParams,
            final float showUpStartXScale, final float showUpStartYScale, final int showUpDuration,
            final float dismissEndXScale, final float dismissEndYScale, final int dismissDuration) {
        mKeyPreviewDrawParams.setAnimationParams(hasCustomAnimationParams, showUpStartXScale,
                showUpStartYScale, showUpDuration, dismissEndXScale, dismissEndYScale, dismissDuration);
    }

    /**
     * Whether the shortcut (voice) input method can be used. There is none here
     * (RichInputMethodManager.isShortcutImeReady is false) and no layout has its key.
     */
    public void updateShortcutKey(final boolean available) {
        // Nothing to update.
    }

    /**
     * Shows the language of the keyboard's subtype on the space bar, in the given
     * LanguageOnSpacebarUtils format (nothing for FORMAT_TYPE_NONE).
     */
    public void startDisplayLanguageOnSpacebar(final boolean subtypeChanged,
            final int languageOnSpacebarFormatType, final boolean hasMultipleEnabledIMEsOrSubtypes) {
        mLanguageOnSpacebarFormatType = languageOnSpacebarFormatType;
        invalidateKeyWithCode(Constants.CODE_SPACE);
    }

    private void invalidateKeyWithCode(final int code) {
        final Keyboard keyboard = getKeyboard();
        if (keyboard != null) {
            invalidateKey(keyboard.getKey(code));
        }
    }

    // Double tap on shift: the state machine starts the timer on the first tap and asks on the
    // second whether it is still running.
    public void startDoubleTapShiftKeyTimer() {
        mHandler.removeMessages(MSG_DOUBLE_TAP_SHIFT_KEY);
        mHandler.sendEmptyMessageDelayed(MSG_DOUBLE_TAP_SHIFT_KEY,
                ViewConfiguration.getDoubleTapTimeout());
    }

    public void cancelDoubleTapShiftKeyTimer() {
        mHandler.removeMessages(MSG_DOUBLE_TAP_SHIFT_KEY);
    }

    public boolean isInDoubleTapShiftKeyTimeout() {
        return mHandler.hasMessages(MSG_DOUBLE_TAP_SHIFT_KEY);
    }

    // Themes (mohammed/util/ThemeOperation).
    public void updateKeyTheme() {
        changeKeyTheme();
        changeMoreKeyTheme();
        invalidateAllKeys();
    }

    public void updateSpaceBar() {
        invalidateKeyWithCode(Constants.CODE_SPACE);
    }

    public void updateCustomKeyTheme() {
        changeCustomKeyTheme();
        invalidateAllKeys();
    }

    public void updateEnterKeyTheme() {
        changeEnterKeyTheme();
        invalidateAllKeys();
    }

    /** Reloads every part of the active theme: key backgrounds, font and the key preview. */
    public void redrawTheme() {
        loadMyTheme(false);
        if (mKeyPreviewChoreographer != null) {
            mKeyPreviewChoreographer.updateKeyPreviewTheme();
        }
        if (mMoreKeysView != null) {
            mMoreKeysView.loadMyTheme(true);
        }
        invalidateAllKeys();
    }

    // Touch handling.

    @Override
    public boolean onTouchEvent(final MotionEvent me) {
        if (getKeyboard() == null) {
            return false;
        }
        final int index = me.getActionIndex();
        final boolean isSinglePointer = me.getPointerCount() == 1;
        switch (me.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDownEvent(me.getPointerId(0), (int) me.getX(0), (int) me.getY(0), true);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger ends the first key as if it were lifted, then starts its own.
                if (mActivePointerId != -1) {
                    onUpEvent(mLastX, mLastY);
                }
                onDownEvent(me.getPointerId(index), (int) me.getX(index), (int) me.getY(index),
                        isSinglePointer);
                break;
            case MotionEvent.ACTION_MOVE: {
                final int activeIndex = me.findPointerIndex(mActivePointerId);
                if (activeIndex >= 0) {
                    onMoveEvent((int) me.getX(activeIndex), (int) me.getY(activeIndex), isSinglePointer);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                if (me.getPointerId(index) == mActivePointerId) {
                    onUpEvent((int) me.getX(index), (int) me.getY(index));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelAllOngoingEvents();
                break;
            default:
                break;
        }
        return true;
    }

    private void onDownEvent(final int pointerId, final int x, final int y,
            final boolean isSinglePointer) {
        if (isShowingMoreKeysPanel()) {
            // A touch beside the open panel closes it.
            dismissMoreKeysPanel();
            return;
        }
        mActivePointerId = pointerId;
        mLastX = x;
        mLastY = y;
        mKeyRepeated = false;
        mLanguageSlid = false;
        pressKey(detectKey(x, y), x, isSinglePointer);
    }

    private void onMoveEvent(final int x, final int y, final boolean isSinglePointer) {
        mLastX = x;
        mLastY = y;
        if (mMoreKeysByThisPointer) {
            if (!mSlidingInMoreKeys && Math.hypot(x - mLongPressX, y - mLongPressY) > mTouchSlop) {
                mSlidingInMoreKeys = true;
            }
            if (mSlidingInMoreKeys) {
                selectMoreKey(findMoreKey(x - mMoreKeysX));
            }
            return;
        }
        final Key currentKey = mCurrentKey;
        if (currentKey != null && currentKey.getCode() == Constants.CODE_SPACE
                && Math.abs(x - mPressX) > currentKey.getWidth() / 4) {
            // Sliding along the space bar changes the language; the space is not typed.
            releaseKeyVisual(currentKey);
            mCurrentKey = null;
            mLanguageSlid = true;
            mKeyboardActionListener.onReleaseKey(Constants.CODE_SPACE, false);
            if (mChangeLangListener != null) {
                mChangeLangListener.onChangeLang();
            }
            return;
        }
        if (mLanguageSlid) {
            return;
        }
        final Key key = detectKey(x, y);
        if (isSameKey(key, currentKey)) {
            return;
        }
        // The finger slid to another key: the old one is released unused, the new one pressed.
        mHandler.removeMessages(MSG_LONG_PRESS);
        mHandler.removeMessages(MSG_REPEAT_KEY);
        if (currentKey != null) {
            releaseKeyVisual(currentKey);
            mKeyboardActionListener.onReleaseKey(currentKey.getCode(), true);
        }
        mKeyRepeated = false;
        pressKey(key, x, isSinglePointer);
    }

    private void onUpEvent(final int x, final int y) {
        mHandler.removeMessages(MSG_LONG_PRESS);
        mHandler.removeMessages(MSG_REPEAT_KEY);
        mActivePointerId = -1;
        if (mMoreKeysByThisPointer) {
            mMoreKeysByThisPointer = false;
            if (mSlidingInMoreKeys) {
                // Lifting the finger after sliding types the more key under it.
                final Key moreKey = mSelectedMoreKey;
                dismissMoreKeysPanel();
                if (moreKey != null) {
                    typeMoreKey(moreKey, x, y);
                }
            }
            // Otherwise the panel stays open for a tap.
            return;
        }
        final Key key = mCurrentKey;
        mCurrentKey = null;
        if (key == null) {
            return;
        }
        releaseKeyVisual(key);
        if (!mKeyRepeated) {
            sendKey(key, x, y);
        }
        mKeyboardActionListener.onReleaseKey(key.getCode(), false);
    }

    private void pressKey(@Nullable final Key key, final int x, final boolean isSinglePointer) {
        mCurrentKey = key;
        mPressX = x;
        if (key == null) {
            return;
        }
        key.onPressed();
        invalidateKey(key);
        mKeyboardActionListener.onPressKey(key.getCode(), 0, isSinglePointer);
        showKeyPreview(key);
        if (key.getCode() == Constants.CODE_DELETE) {
            mHandler.sendEmptyMessageDelayed(MSG_REPEAT_KEY, KEY_REPEAT_START_TIMEOUT);
        } else if (key.getMoreKeys() != null) {
            mHandler.sendEmptyMessageDelayed(MSG_LONG_PRESS, LONG_PRESS_TIMEOUT);
        }
    }

    private void releaseKeyVisual(final Key key) {
        key.onReleased();
        invalidateKey(key);
        dismissKeyPreview(key);
    }

    /** Types the key: its output text if it has one, else its code. */
    private void sendKey(final Key key, final int x, final int y) {
        final String outputText = key.getOutputText();
        if (outputText != null) {
            mKeyboardActionListener.onTextInput(outputText);
        } else {
            mKeyboardActionListener.onCodeInput(key.getCode(), x, y, false);
        }
    }

    private void onRepeatKey() {
        final Key key = mCurrentKey;
        if (key == null) {
            return;
        }
        mKeyRepeated = true;
        mKeyboardActionListener.onCodeInput(key.getCode(), mLastX, mLastY, true);
        mHandler.sendEmptyMessageDelayed(MSG_REPEAT_KEY, KEY_REPEAT_INTERVAL);
    }

    /**
     * The key whose touch area holds the point, in this view's coordinates; null over none.
     */
    @Nullable
    private Key detectKey(final int x, final int y) {
        final Keyboard keyboard = getKeyboard();
        if (keyboard == null) {
            return null;
        }
        final int touchX = x - getPaddingLeft();
        final int touchY = y - getPaddingTop() + (int) getVerticalCorrection();
        for (final Key key : keyboard.getSortedKeys()) {
            if (!key.isSpacer() && touchX >= key.getX() && touchX < key.getX() + key.getWidth()
                    && touchY >= key.getY() && touchY < key.getY() + key.getHeight()) {
                return key;
            }
        }
        return null;
    }

    /**
     * Keys of the keyboards before and after a shift-state change are different objects: the
     * same code at the same place counts as the same key.
     */
    private static boolean isSameKey(@Nullable final Key a, @Nullable final Key b) {
        if (a == b) {
            return true;
        }
        return a != null && b != null && a.getCode() == b.getCode() && a.getX() == b.getX()
                && a.getY() == b.getY();
    }

    /**
     * Drops the touch in progress, the timers, the key preview and the more keys panel, without
     * typing anything.
     */
    public void cancelAllOngoingEvents() {
        mHandler.removeMessages(MSG_LONG_PRESS);
        mHandler.removeMessages(MSG_REPEAT_KEY);
        final Key key = mCurrentKey;
        mCurrentKey = null;
        mActivePointerId = -1;
        if (key != null) {
            releaseKeyVisual(key);
        }
        dismissMoreKeysPanel();
    }

    public void onHideWindow() {
        cancelAllOngoingEvents();
    }

    /** The input view is being replaced. */
    public void closing() {
        cancelAllOngoingEvents();
        cancelDoubleTapShiftKeyTimer();
    }

    @Override
    public void deallocateMemory() {
        super.deallocateMemory();
        if (mMoreKeysView != null) {
            mMoreKeysView.deallocateMemory();
        }
    }

    // Key preview.

    private void showKeyPreview(final Key key) {
        final Keyboard keyboard = getKeyboard();
        if (!mKeyPreviewDrawParams.isPopupEnabled() || keyboard == null || key.isFunctionality()
                || key.getCode() == Constants.CODE_SPACE || TextUtils.isEmpty(key.getPreviewLabel())) {
            return;
        }
        final ViewGroup container = locateKeyPreviewContainer();
        if (container == null) {
            return;
        }
        if (mKeyPreviewChoreographer == null || container != mKeyPreviewContainer) {
            mKeyPreviewContainer = container;
            mKeyPreviewChoreographer = new KeyPreviewChoreographer(mKeyPreviewDrawParams);
        }
        // The position of this view's keyboard area in the container.
        int x = getPaddingLeft();
        int y = getPaddingTop();
        View view = this;
        while (view != null && view != container) {
            x += view.getLeft();
            y += view.getTop();
            final ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        CoordinateUtils.set(mOriginCoords, x, y);
        mHandler.removeMessages(MSG_DISMISS_KEY_PREVIEW, key);
        mKeyPreviewChoreographer.placeAndShowKeyPreview(key, keyboard.mIconsSet, getKeyDrawParams(),
                getWidth(), mOriginCoords, container, false);
    }

    /**
     * The content frame of the window this view is in, so that a preview may rise above the
     * keyboard; outside a window, the outermost FrameLayout holding this view.
     */
    @Nullable
    private ViewGroup locateKeyPreviewContainer() {
        final View content = getRootView().findViewById(android.R.id.content);
        if (content instanceof FrameLayout) {
            return (ViewGroup) content;
        }
        ViewGroup container = null;
        for (ViewParent parent = getParent(); parent instanceof ViewGroup; parent = parent.getParent()) {
            if (parent instanceof FrameLayout) {
                container = (ViewGroup) parent;
            }
        }
        return container;
    }

    private void dismissKeyPreview(final Key key) {
        if (mKeyPreviewChoreographer == null || !mKeyPreviewChoreographer.isShowingKeyPreview(key)) {
            return;
        }
        final int lingerTimeout = mKeyPreviewDrawParams.getLingerTimeout();
        if (lingerTimeout <= 0) {
            mKeyPreviewChoreographer.dismissKeyPreview(key, false);
        } else {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_DISMISS_KEY_PREVIEW, key),
                    lingerTimeout);
        }
    }

    // More keys panel.

    public boolean isShowingMoreKeysPanel() {
        return mMoreKeysWindow != null && mMoreKeysWindow.isShowing();
    }

    /**
     * The long pressed key's more keys open in a panel over the key row, the first more key above
     * the finger. The key's own press ends here without typing it.
     */
    private void onLongPress() {
        final Key parentKey = mCurrentKey;
        final Keyboard keyboard = getKeyboard();
        if (parentKey == null || keyboard == null || parentKey.getMoreKeys() == null) {
            return;
        }
        releaseKeyVisual(parentKey);
        mCurrentKey = null;
        mKeyboardActionListener.onReleaseKey(parentKey.getCode(), false);

        final MoreKeysKeyboard moreKeysKeyboard = new MoreKeysKeyboard(parentKey, keyboard);
        if (mMoreKeysView == null) {
            mMoreKeysView = new KeyboardView(getContext(), null);
            mMoreKeysView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(final View v, final MotionEvent event) {
                    return onMoreKeysPanelTouch(event);
                }
            });
        }
        mMoreKeysView.setKeyboard(moreKeysKeyboard);
        final int width = moreKeysKeyboard.mOccupiedWidth;
        final int height = moreKeysKeyboard.mOccupiedHeight;
        mMoreKeysX = Math.max(0, Math.min(parentKey.getX() + getPaddingLeft(), getWidth() - width));
        final int moreKeysY = parentKey.getY() + getPaddingTop() - height;
        if (mMoreKeysWindow == null) {
            mMoreKeysWindow = new PopupWindow(getContext());
            mMoreKeysWindow.setClippingEnabled(false);
            mMoreKeysWindow.setTouchable(true);
        }
        // The panel is drawn like the key preview, in the theme's popup colour.
        final GradientDrawable panelBackground = new GradientDrawable();
        panelBackground.setColor(ActiveTheme.getInstant().getPopupColor());
        panelBackground.setCornerRadius(ActiveTheme.getInstant().getKeyCornerSize());
        panelBackground.setStroke(2, adjustAlpha(ActiveTheme.getInstant().getLetterKeyColor(), 10));
        mMoreKeysWindow.setBackgroundDrawable(panelBackground);
        mMoreKeysWindow.setContentView(mMoreKeysView);
        mMoreKeysWindow.setWidth(width);
        mMoreKeysWindow.setHeight(height);
        final int[] location = new int[2];
        getLocationInWindow(location);
        mMoreKeysWindow.showAtLocation(this, Gravity.NO_GRAVITY, location[0] + mMoreKeysX,
                location[1] + moreKeysY);

        mMoreKeysByThisPointer = true;
        mSlidingInMoreKeys = false;
        mLongPressX = mLastX;
        mLongPressY = mLastY;
        selectMoreKey(findMoreKey(mLastX - mMoreKeysX));
    }

    /** A finger put on the open panel: it picks the key it is lifted from. */
    private boolean onMoreKeysPanelTouch(final MotionEvent event) {
        final int x = (int) event.getX() - mMoreKeysView.getPaddingLeft();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                selectMoreKey(findMoreKey(x));
                break;
            case MotionEvent.ACTION_UP: {
                final Key moreKey = findMoreKey(x);
                dismissMoreKeysPanel();
                if (moreKey != null) {
                    typeMoreKey(moreKey, (int) event.getX(), (int) event.getY());
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                selectMoreKey(null);
                break;
            default:
                break;
        }
        return true;
    }

    /** The key of the open panel over x (in the panel's coordinates); null beside the panel. */
    @Nullable
    private Key findMoreKey(final int x) {
        if (mMoreKeysView == null || mMoreKeysView.getKeyboard() == null) {
            return null;
        }
        for (final Key key : mMoreKeysView.getKeyboard().getSortedKeys()) {
            if (x >= key.getX() && x < key.getX() + key.getWidth()) {
                return key;
            }
        }
        return null;
    }

    private void selectMoreKey(@Nullable final Key key) {
        if (key == mSelectedMoreKey || mMoreKeysView == null) {
            return;
        }
        if (mSelectedMoreKey != null) {
            mSelectedMoreKey.onReleased();
        }
        mSelectedMoreKey = key;
        if (key != null) {
            key.onPressed();
        }
        mMoreKeysView.invalidateAllKeys();
    }

    private void typeMoreKey(final Key moreKey, final int x, final int y) {
        mKeyboardActionListener.onPressKey(moreKey.getCode(), 0, true);
        sendKey(moreKey, x, y);
        mKeyboardActionListener.onReleaseKey(moreKey.getCode(), false);
    }

    /** Closes the more keys panel, if it is open, without typing. */
    public void dismissMoreKeysPanel() {
        selectMoreKey(null);
        mMoreKeysByThisPointer = false;
        mSlidingInMoreKeys = false;
        if (mMoreKeysWindow != null && mMoreKeysWindow.isShowing()) {
            mMoreKeysWindow.dismiss();
        }
    }

    // Language on the space bar.

    @Override
    protected void onDrawKeyTopVisuals(@Nonnull final Key key, @Nonnull final Canvas canvas,
            @Nonnull final Paint paint, @Nonnull final KeyDrawParams params,
            final boolean moreKeysPanel) {
        super.onDrawKeyTopVisuals(key, canvas, paint, params, moreKeysPanel);
        if (key.getCode() == Constants.CODE_SPACE
                && mLanguageOnSpacebarFormatType != LanguageOnSpacebarUtils.FORMAT_TYPE_NONE) {
            drawLanguageOnSpacebar(key, canvas, paint);
        }
    }

    private void drawLanguageOnSpacebar(final Key key, final Canvas canvas, final Paint paint) {
        final Keyboard keyboard = getKeyboard();
        if (keyboard == null) {
            return;
        }
        final int width = getKeyDrawWidth(key);
        final int height = getKeyDrawHeight(key);
        paint.setTypeface(getKeyDrawParams().mTypeface);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(height * SPACEBAR_LANGUAGE_TEXT_RATIO);
        paint.clearShadowLayer();
        final String language = layoutLanguageOnSpacebar(paint, keyboard.mId.mSubtype, width);
        if (language.isEmpty()) {
            return;
        }
        paint.setColor(adjustAlpha(ActiveTheme.getInstant().getLetterKeyColor(), SPACEBAR_LANGUAGE_ALPHA));
        final float baseline = height / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(language, width / 2f, baseline, paint);
    }

    /**
     * The subtype's name that fits the space bar: the full name for FORMAT_TYPE_FULL_LOCALE, else
     * (or when it is too wide) the language in its own language; "" when neither fits.
     */
    private String layoutLanguageOnSpacebar(final Paint paint, final RichInputMethodSubtype subtype,
            final int width) {
        final float maxTextWidth = width * 0.9f;
        if (mLanguageOnSpacebarFormatType == LanguageOnSpacebarUtils.FORMAT_TYPE_FULL_LOCALE) {
            final String fullText = subtype.getDisplayName(getContext());
            if (fullText != null && paint.measureText(fullText) < maxTextWidth) {
                return fullText;
            }
        }
        final Locale locale = subtype.getLocale();
        String language = locale.getDisplayLanguage(locale);
        if (!language.isEmpty()) {
            language = language.substring(0, 1).toUpperCase(locale) + language.substring(1);
        }
        return paint.measureText(language) < maxTextWidth ? language : "";
    }
}
