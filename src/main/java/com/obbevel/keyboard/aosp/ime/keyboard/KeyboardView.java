/*
 * Draws a virtual keyboard into an offscreen bitmap and copies that bitmap onto the view's canvas.
 * Key backgrounds and the label font come from the active theme, through KeyboardViewOperation and
 * ActiveTheme. setKeyboard stores the keyboard, recomputes the shared draw parameters and marks
 * every key dirty, while invalidateKey queues single keys. onDraw (re)allocates the buffer when
 * the view size changes, then repaints either all keys or only the queued ones. Each key is drawn
 * by translating to its themed, centred rectangle and drawing its background and then its label,
 * hint, icon and popup hint. One shared Paint is reset by each step before it draws.
 */
package com.obbevel.keyboard.aosp.ime.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.keyboard.internal.KeyDrawParams;
import com.obbevel.keyboard.aosp.ime.keyboard.internal.KeyVisualAttributes;
import com.obbevel.keyboard.aosp.ime.latin.common.Constants;
import com.obbevel.keyboard.aosp.ime.latin.settings.Settings;
import com.obbevel.keyboard.aosp.ime.latin.utils.TypefaceUtils;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.ActiveTheme;
import com.obbevel.keyboard.aosp.ime.mohammed.util.KeyboardViewOperation;

import java.util.HashSet;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A view that renders a virtual {@link Keyboard}.
 */
public class KeyboardView extends View {

    /**
     * Alpha percentage for hint-label colours, passed to adjustAlpha: 50 gives round(255 * 50 /
     * 100) = round(127.5) = 128.
     */
    private final int mPopUpHintsColorRatio = 50;

    /**
     * Null until setKeyboard runs. While it is null, onMeasure defers to the superclass,
     * onDrawKeyboard returns at once, and onDrawKeyTopVisuals skips the icon lookup.
     */
    @Nullable
    private Keyboard mKeyboard;

    // Drawing
    /** Whether all keys need to be redrawn before the keyboard bitmap is blitted. **/
    private boolean mInvalidateAllKeys;

    /**
     * These five drawables are reloaded by loadMyTheme and the change*Theme methods.
     * Key.selectBackgroundDrawable picks one of them for each key.
     */
    private Drawable mKeyBackground;
    private Drawable mFunctionalKeyBackground;
    private Drawable mSpacebarBackground;
    private Drawable mEnterBackground;
    /**
     * Passed in place of mKeyBackground when the keyboard being drawn is a MoreKeysKeyboard.
     */
    private Drawable mKeyBackground_moreKeys;

    /**
     * Base parameters set in setKeyboard. onDrawKey derives per-key parameters from them through
     * mayCloneAndUpdateParams.
     */
    @Nonnull
    private final KeyDrawParams mKeyDrawParams;
    /** The keys that need to be redrawn in the keyboard bitmap. */
    private final HashSet<Key> mInvalidatedKeys;

    /**
     * Padding of the normal key background, read once in the constructor from the drawable loaded
     * at that point. In the stretched background mode, the background extends this far beyond the
     * key on each side.
     */
    private final Rect mKeyBackgroundPadding;

    /** Area used to redraw the background behind a single invalidated key. */
    private final Rect mClipRect;
    /** A recycled bitmap the keyboard is drawn into. */
    private Bitmap mOffscreenBuffer;
    /** A recycled canvas for drawing into {@link #mOffscreenBuffer}. */
    @Nonnull
    private final Canvas mOffscreenCanvas;

    /**
     * A single paint shared by every key draw. Each label, hint and popup step sets its own
     * typeface, size, colour and alignment before drawing.
     */
    @Nonnull
    private final Paint mPaint;
    /**
     * Filled by getFontMetrics when a shifted-letter hint is placed, so that its top can sit at
     * the key's top edge.
     */
    private final Paint.FontMetrics mFontMetrics;

    private final float mKeyHintLetterPadding;
    private final String mKeyPopupHintLetter;
    private final float mKeyPopupHintLetterPadding;
    private final float mKeyShiftedLetterHintPadding;
    private final float mSpacebarIconWidthRatio;
    private final float mVerticalCorrection;

    /**
     * Default label flags from the Keyboard_Key attributes. They are passed to the key's checks
     * for background aspect ratio and hint alignment.
     */
    private final int mDefaultKeyLabelFlags;

    private static final float KEY_TEXT_SHADOW_RADIUS_DISABLED = -1.0f;

    /**
     * Visual attributes from this view's style. setKeyboard applies them before the keyboard's own
     * attributes.
     */
    private final KeyVisualAttributes mKeyVisualAttributes;

    /**
     * When null, labels use each key's own typeface; otherwise this asset font is used for every
     * label.
     */
    private Typeface fontTypeface;
    /**
     * Icon-height ratios: an icon's height is the smaller of ratio * key height and the matching
     * pixel cap below, with landscape and more-keys panels using their own values.
     */
    private final float MAX_ICON_HEIGHT_RATIO=0.8f;
    private final float MAX_ICON_HEIGHT_RATIO_LANDSCAPE=0.65f;
    private final float MAX_MORE_ICON_HEIGHT_RATIO=0.42f;
    private final float MAX_MORE_ICON_HEIGHT_RATIO_LANDSCAPE=0.6f;

    /**
     * Both flags are read from the current settings once, at construction, so this view does not
     * follow later setting changes.
     */
    private final boolean mShowKeysHint;
    private final boolean mIsLandscape;
    /**
     * Pixel caps for icon height, read from dimension resources.
     */
    private final  float mMaxIconHeight ;
    private final  float mMaxIconHeightLandscape ;
    private final  float mMaxMoreIconHeight ;


    /**
     * loadMyTheme must run before mKeyBackground.getPadding, because the background drawables are
     * null until it assigns them.
     */
    public KeyboardView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        mKeyBackgroundPadding = new Rect();
        mKeyDrawParams = new KeyDrawParams();

        mInvalidatedKeys = new HashSet<>();

        mClipRect = new Rect();
        mOffscreenCanvas = new Canvas();
        mPaint = new Paint();
        mFontMetrics = new Paint.FontMetrics();
        mShowKeysHint = Settings.getInstance().getCurrent().mKeysHintOn;
        mIsLandscape = Settings.getInstance().getCurrent().isLandscape;

        mMaxIconHeight =context.getResources().getDimension(R.dimen.max_icon_size_language_emoje_delete);
        mMaxIconHeightLandscape =context.getResources().getDimension(R.dimen.max_icon_size_language_emoje_delete_land);
        mMaxMoreIconHeight =context.getResources().getDimension(R.dimen.max_more_icon_height_ratio);
        final TypedArray keyboardViewAttr = context.obtainStyledAttributes(
                attrs, R.styleable.KeyboardView, defStyle, R.style.KeyboardView);

        loadMyTheme(false);
        mKeyBackground.getPadding(mKeyBackgroundPadding);
        mSpacebarIconWidthRatio = keyboardViewAttr.getFloat(
                R.styleable.KeyboardView_spacebarIconWidthRatio, 1.0f);

        mKeyHintLetterPadding = keyboardViewAttr.getDimension(
                R.styleable.KeyboardView_keyHintLetterPadding, 0.0f);
        mKeyPopupHintLetter = keyboardViewAttr.getString(
                R.styleable.KeyboardView_keyPopupHintLetter);
        mKeyPopupHintLetterPadding = keyboardViewAttr.getDimension(
                R.styleable.KeyboardView_keyPopupHintLetterPadding, 0.0f);

        mKeyShiftedLetterHintPadding = keyboardViewAttr.getDimension(
                R.styleable.KeyboardView_keyShiftedLetterHintPadding, 0.0f);

        mVerticalCorrection = keyboardViewAttr.getDimension(
                R.styleable.KeyboardView_verticalCorrection, 0.0f);

        // Recycled once every KeyboardView attribute has been read; no reads may follow this line.
        keyboardViewAttr.recycle();

        // A second read of the same style, this time through the Keyboard_Key styleable, for
        // key-level defaults.
        final TypedArray keyAttr = context.obtainStyledAttributes(
                attrs, R.styleable.Keyboard_Key, defStyle, R.style.KeyboardView);
        mDefaultKeyLabelFlags = keyAttr.getInt(R.styleable.Keyboard_Key_keyLabelFlags, 0);

        mKeyVisualAttributes = KeyVisualAttributes.newInstance(keyAttr);

        keyAttr.recycle();

        mPaint.setAntiAlias(true);
    }

    /**
     * Uses the keyboardViewStyle theme attribute as the default style.
     */
    public KeyboardView(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.keyboardViewStyle);
    }

    /**
     * None of the change*Theme methods invalidate anything. The new drawables reach the bitmap
     * only when keys are next redrawn, for example after invalidateAllKeys.
     */
    public void changeKeyTheme() {
        mKeyBackground = KeyboardViewOperation.updateNormalKey();
        mSpacebarBackground = KeyboardViewOperation.updateSpaceKey();
    }

    public void changeCustomKeyTheme() {
        mFunctionalKeyBackground = KeyboardViewOperation.updateCustomKey();
    }

    public void changeEnterKeyTheme() {
        mEnterBackground = KeyboardViewOperation.updateEnterKey();
    }

    public void changeMoreKeyTheme() {
        mKeyBackground_moreKeys = KeyboardViewOperation.updateMoreKey();
    }

    /**
     * An empty selected font clears the override. Otherwise the name is loaded as an asset path,
     * and any failure to load also clears the override, so labels fall back to the key's typeface.
     */
    public void changeFont() {
        if (ActiveTheme.getInstant().getSelectedFont().equals("")) {
            fontTypeface = null;
        } else {
            try {
                fontTypeface = Typeface.createFromAsset(getContext().getAssets(), ActiveTheme.getInstant().getSelectedFont());
            } catch (final Exception e) {
                fontTypeface = null;
                // nothing to do here.
            }
        }
    }

    /**
     * Reloads the font and all five background drawables. When invalidateNow is true, only the
     * view is invalidated; the dirty-key state is left unchanged.
     */
    public void loadMyTheme(final boolean invalidateNow) {

        changeFont();

        mKeyBackground = KeyboardViewOperation.updateNormalKey();
        mFunctionalKeyBackground = KeyboardViewOperation.updateCustomKey();
        mEnterBackground = KeyboardViewOperation.updateEnterKey();
        mSpacebarBackground = KeyboardViewOperation.updateSpaceKey();
        mKeyBackground_moreKeys = KeyboardViewOperation.updateMoreKey();

        if (invalidateNow) {
            this.invalidate();
        }

    }

    @Nullable
    public KeyVisualAttributes getKeyVisualAttribute() {
        return mKeyVisualAttributes;
    }

    /**
     * Blend a {@link Color} alpha value, [0..255], to paint's alpha.
     *
     * @param paint the {@link Paint}.
     * @param alphaValue the alpha value, [0..255].
     */
    private static void blendAlpha(@Nonnull final Paint paint, final int alphaValue) {
        final int color = paint.getColor();
        paint.setARGB(paint.getAlpha() * alphaValue / 0xff, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Only switches a hardware layer on. Passing false returns without changing the layer type.
     */
    public void setHardwareAcceleratedDrawingEnabled(final boolean enabled) {
        if (!enabled) return;
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    public void setKeyboard(@Nonnull final Keyboard keyboard) {

        mKeyboard = keyboard;
        // Key height excludes the vertical gap. For example, a most common height of 60 with a gap
        // of 8 gives 52. The label sizes follow the theme's key height.
        final int keyHeight = themedKeySize(keyboard.mMostCommonKeyHeight - keyboard.mVerticalGap,
                ActiveTheme.getInstant().getKeyYPadding());
        // The view's attributes are applied first and the keyboard's second, both at the
        // theme-scaled height.
        mKeyDrawParams.updateParams(keyHeight, mKeyVisualAttributes);
        mKeyDrawParams.updateParams(keyHeight, keyboard.mKeyVisualAttributes);
        // Both steps are needed: invalidateAllKeys forces a full repaint of the bitmap, and
        // requestLayout lets onMeasure pick up the new keyboard's occupied size.
        invalidateAllKeys();
        requestLayout();
    }

    @Nullable
    public Keyboard getKeyboard() {
        return mKeyboard;
    }

    protected float getVerticalCorrection() {
        return mVerticalCorrection;
    }

    @Nonnull
    protected KeyDrawParams getKeyDrawParams() {
        return mKeyDrawParams;
    }

    /**
     * Uses only this view's attributes, not the keyboard's.
     */
    protected void updateKeyDrawParams(final int keyHeight) {
        mKeyDrawParams.updateParams(keyHeight, mKeyVisualAttributes);
    }


    /**
     * Once a keyboard is set, the measure specs are ignored. The size is the keyboard's occupied
     * area plus padding, so a 1080 × 700 keyboard with 10 px top padding measures 1080 × 710.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final Keyboard keyboard = getKeyboard();
        if (keyboard == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(keyboard.mOccupiedWidth + getPaddingLeft() + getPaddingRight(),
                    keyboard.mOccupiedHeight + getPaddingTop() + getPaddingBottom() );
        }
    }

    /**
     * When nothing is pending and the buffer exists, the last bitmap is simply copied again. A
     * newly allocated buffer is empty, so that case forces a full redraw and attaches the bitmap
     * to the offscreen canvas before drawing.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (!mInvalidateAllKeys && mInvalidatedKeys.isEmpty() && mOffscreenBuffer != null) {
            // Nothing to do
        } else {
            if (maybeAllocateOffscreenBuffer()) {
                mInvalidateAllKeys = true;
                mOffscreenCanvas.setBitmap(mOffscreenBuffer);
            }
            onDrawKeyboard(mOffscreenCanvas);
        }
        canvas.drawBitmap(mOffscreenBuffer, 0, 0, null);
    }

    /**
     * Returns true only when a new bitmap was created. It returns false for a zero-sized view or
     * when the existing bitmap already matches the view size.
     */
    private boolean maybeAllocateOffscreenBuffer() {
        final int width = getWidth();
        final int height = getHeight();
        if (width == 0 || height == 0) {
            return false;
        }
        if (mOffscreenBuffer != null) {
            if (mOffscreenBuffer.getWidth() == width
                    && mOffscreenBuffer.getHeight() == height) {
                return false;
            }
        }
        freeOffscreenBuffer();
        mOffscreenBuffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        return true;
    }

    private void freeOffscreenBuffer() {
        // The canvas is detached from the bitmap before the bitmap is recycled, and its matrix is
        // reset.
        mOffscreenCanvas.setBitmap(null);
        mOffscreenCanvas.setMatrix(null);
        if (mOffscreenBuffer != null) {
            mOffscreenBuffer.recycle();
            mOffscreenBuffer = null;
        }
    }

    private void onDrawKeyboard(@Nonnull final Canvas canvas) {
        final Keyboard keyboard = getKeyboard();
        if (keyboard == null) return; // Keyboard is not set yet
        final Paint paint = mPaint;
        final Drawable background = getBackground();
        // An empty queue also triggers a full redraw, which covers the first draw after a buffer
        // exists.
        final boolean drawAllKeys = mInvalidateAllKeys || mInvalidatedKeys.isEmpty();
        final boolean moreKeysPanel = (keyboard instanceof MoreKeysKeyboard);

        if (drawAllKeys) {
            // On a software canvas, the bitmap is cleared to transparent before the view
            // background is painted under the keys.
            if (background != null && !canvas.isHardwareAccelerated()) {
                canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                background.draw(canvas);
            }
            for (final Key key : keyboard.getSortedKeys()) {
                onDrawKey(key, canvas, paint, moreKeysPanel);
            }
        } else {
            for (final Key key : mInvalidatedKeys) {
                // Queued keys that the current keyboard no longer contains are skipped, so keys
                // queued before a keyboard switch are not drawn.
                if (!keyboard.hasKey(key)) continue;
                if (background != null) {
                    // Clip to the key area, extended downward by the theme's key shadow.
                    final int x = key.getX() + getPaddingLeft();
                    final int y = key.getY() + getPaddingTop();
                    mClipRect.set(x, y, x + key.getWidth(),
                            y + key.getHeight() + ActiveTheme.getInstant().getKeyShadowSize());
                    // save and restore keep the clip limited to this key. CLEAR erases the old
                    // pixels, including any shadow below the key, before the background and the
                    // key are repainted.
                    canvas.save();
                    canvas.clipRect(mClipRect);
                    canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                    background.draw(canvas);
                    canvas.restore();
                }
                onDrawKey(key, canvas, paint, moreKeysPanel);
            }
        }
        // Reset only after drawing, so onDraw skips repainting until the next invalidation.
        mInvalidatedKeys.clear();
        mInvalidateAllKeys = false;
    }

    /**
     * Centres the themed key size within the key's slot. For example, a draw width of 100 with a
     * keyXPadding of 90 draws 90 px wide, offset (100 - 90) / 2 = 5. The canvas translation is
     * undone at the end, so callers keep their coordinates.
     */
    private void onDrawKey(@Nonnull final Key key, @Nonnull final Canvas canvas, @Nonnull final Paint paint, @Nonnull final boolean moreKeysPanel) {
        // The key is drawn in the middle of its space, at the theme's key size.
        final int keyDrawX = key.getDrawX() + getPaddingLeft() + (key.getDrawWidth() - getKeyDrawWidth(key)) / 2;
        final int keyY = key.getY() + getPaddingTop() + (key.getHeight() - getKeyDrawHeight(key)) / 2;
        canvas.translate(keyDrawX, keyY);
        final KeyVisualAttributes attr = key.getVisualAttributes();
        final KeyDrawParams params = mKeyDrawParams.mayCloneAndUpdateParams(key.getHeight(), attr);
        // Full opacity for every key, so blendAlpha leaves label and hint colours unchanged here.
        params.mAnimAlpha = 255;

        // Spacers get no background but still go through onDrawKeyTopVisuals. Main-keyboard keys
        // also get no background while emoji palettes are showing.
        if (!key.isSpacer()) {
            if (moreKeysPanel) {
                final Drawable moreKeysBackground = key.selectBackgroundDrawable(mKeyBackground_moreKeys, mFunctionalKeyBackground, mSpacebarBackground, mEnterBackground);
                if (moreKeysBackground != null) {
                    onDrawKeyBackground(key, canvas, moreKeysBackground, true);
                }
            } else {
                if (!KeyboardSwitcher.getInstance().isShowingEmojiPalettes()) {
                    final Drawable background = key.selectBackgroundDrawable(mKeyBackground, mFunctionalKeyBackground, mSpacebarBackground, mEnterBackground);
                    if (background != null) {
                        onDrawKeyBackground(key, canvas, background, false);
                    }
                }
            }
        }
        onDrawKeyTopVisuals(key, canvas, paint, params, moreKeysPanel);
        canvas.translate(-keyDrawX, -keyY);
    }

    /**
     * Works in key-local coordinates. When the key keeps its background's aspect ratio, the
     * drawable is scaled to fit and centred: a 40×20 drawable in a 90×60 key scales by min(2.25,
     * 3) = 2.25 to 90×45, with bgY = 7. Otherwise it is stretched to the key size plus the
     * background padding and shifted up and left by that padding.
     */
    protected void onDrawKeyBackground(@Nonnull final Key key, @Nonnull final Canvas canvas, @Nonnull final Drawable background, final boolean moreKeysPanel) {
        final int keyWidth = getKeyDrawWidth(key);
        final int keyHeight = getKeyDrawHeight(key);
        final int bgWidth;
        final int bgHeight;
        final int bgX;
        final int bgY;

        if (key.needsToKeepBackgroundAspectRatio(mDefaultKeyLabelFlags) && !key.hasCustomActionLabel()) {
            final int intrinsicWidth = background.getIntrinsicWidth();
            final int intrinsicHeight = background.getIntrinsicHeight();
            final float drawableScale = Math.min((float) keyWidth / intrinsicWidth, (float) keyHeight / intrinsicHeight);
            bgWidth = (int) (intrinsicWidth * drawableScale);
            bgHeight = (int) (intrinsicHeight * drawableScale);
            bgX = (keyWidth - bgWidth) / 2;
            bgY = (keyHeight - bgHeight) / 2;
        } else {
            bgWidth = keyWidth + mKeyBackgroundPadding.left + mKeyBackgroundPadding.right;
            bgHeight = keyHeight  + mKeyBackgroundPadding.top + mKeyBackgroundPadding.bottom;
            bgX = -mKeyBackgroundPadding.left;
            bgY = -mKeyBackgroundPadding.top;
        }
        final Rect bounds = background.getBounds();
        // Bounds are reset only when the size differs. The check compares right and bottom, which
        // equal width and height because bounds always start at 0, 0 here.
        if (bgWidth != bounds.right || bgHeight != bounds.bottom) {
            background.setBounds(0, 0, bgWidth, bgHeight);
        }
        canvas.translate(bgX, bgY);
        background.draw(canvas);
        canvas.translate(-bgX, -bgY);
    }


    /**
     * Coordinates are relative to the key's top-left corner, since onDrawKey has already
     * translated the canvas there.
     */
    protected void onDrawKeyTopVisuals(@Nonnull final Key key, @Nonnull final Canvas canvas, @Nonnull final Paint paint, @Nonnull final KeyDrawParams params, final boolean moreKeysPanel) {
        final int keyWidth = getKeyDrawWidth(key);
        final int keyHeight = getKeyDrawHeight(key);
        final float centerX = keyWidth * 0.5f;
        final float centerY = keyHeight * 0.5f;

        final Keyboard keyboard = getKeyboard();
        final Drawable icon = (keyboard == null) ? null : key.getIcon(keyboard.mIconsSet, params.mAnimAlpha);
        final String label = key.getLabel();
        float baseline = centerY;
        float positionX = centerX;
        // Draw key label.
        if (label != null) {
            if (fontTypeface == null) {
                paint.setTypeface(key.selectTypeface(params));
            } else {
                paint.setTypeface(fontTypeface);
            }

            // The theme text size is added as a pixel offset, and the more-keys panel subtracts 10
            // px more. For example, a selected size of 40 with a theme offset of 5 gives 45 on the
            // keyboard and 35 in the panel.
            if (moreKeysPanel) {
                paint.setTextSize(key.selectTextSize(params) - 10 + ActiveTheme.getInstant().getTextSize());
            } else {
                // The theme's font size is an offset in px (the editor's -15 to 15).
                paint.setTextSize(key.selectTextSize(params) + ActiveTheme.getInstant().getTextSize());
            }
            // Vertical label text alignment.
            final float labelCharHeight = TypefaceUtils.getReferenceCharHeight(paint);
            final float labelCharWidth = TypefaceUtils.getReferenceCharWidth(paint);
            // Drops the baseline by half a reference character height, so the glyphs appear
            // centred vertically on centerY.
            baseline = centerY + labelCharHeight / 2;

            // Horizontal label text alignment
            if (key.isAlignLabelOffCenter()) {
                positionX += params.mLabelOffCenterRatio * labelCharWidth;
                paint.setTextAlign(Paint.Align.LEFT);
            } else {
                paint.setTextAlign(Paint.Align.CENTER);
            }

            if (key.isEnabled()) {// draw key lables
                paint.setColor(key.selectTextColor(params));

                //Stroke Letter&&shadow
                if (ActiveTheme.getInstant().getLetterStrokeSize() > 0 && !key.isFunctionality()) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(ActiveTheme.getInstant().getLetterStrokeColor());
                    paint.setStrokeWidth(ActiveTheme.getInstant().getLetterStrokeSize());
                    canvas.drawText(label, 0, label.length(), positionX, (baseline), paint);//draw the stroke
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(key.selectTextColor(params));
                }
                if (ActiveTheme.getInstant().getLetterShadowRadius() > 0.0f && !key.isFunctionality()) {
                    paint.setShadowLayer(ActiveTheme.getInstant().getLetterShadowRadius(), 0.0f, 1.0f, ActiveTheme.getInstant().getLetterShadowColor());
                } else {
                    paint.clearShadowLayer();
                }
            } else {
                // Disabled keys keep their layout, but their label is drawn fully transparent.
                paint.setColor(Color.TRANSPARENT);
                paint.clearShadowLayer();
            }

            blendAlpha(paint, params.mAnimAlpha);
            canvas.drawText(label, 0, label.length(), positionX, baseline, paint);
            // The shadow and text scale are cleared so that later hint and popup text drawn with
            // the shared paint does not inherit them.
            paint.clearShadowLayer();
            paint.setTextScaleX(1.0f);
        }

        // Draw hint label.
        final String hintLabel = key.getHintLabel();
        // Hints are drawn only when key hints were enabled in the settings at construction. Their
        // colour is the letter colour at mPopUpHintsColorRatio percent alpha.
        if (hintLabel != null && mShowKeysHint) {
            paint.setTextSize(key.selectHintTextSize(params));
            paint.setColor(adjustAlpha(ActiveTheme.getInstant().getLetterKeyColor(), mPopUpHintsColorRatio));
            paint.setTypeface(Typeface.DEFAULT);
            blendAlpha(paint, params.mAnimAlpha);
            // Vertical hint label text alignment.
            final float hintLabelCharHeight = TypefaceUtils.getReferenceCharHeight(paint);
            final float hintLabelCharWidth = TypefaceUtils.getReferenceCharWidth(paint);
            float hintX;
            final float hintY;
            // There are three placements. An explicit hint label sits off-centre from the main
            // label, either on its baseline or centred vertically. A shifted-letter hint is pinned
            // to the top right. Any other hint is centred in a top-right box at least one digit
            // wide and placed 3 dp below the top by its ascent.
            if (key.hasHintLabel()) {
                hintX = positionX + (params.mHintLabelOffCenterRatio * hintLabelCharWidth);
                hintY = key.isAlignHintLabelToBottom(mDefaultKeyLabelFlags) ? baseline : centerY + (hintLabelCharHeight / 2.0f);
                paint.setTextAlign(Paint.Align.LEFT);
            } else if (key.hasShiftedLetterHint()) {
                hintX = keyWidth - mKeyShiftedLetterHintPadding - (hintLabelCharWidth / 2f);
                paint.getFontMetrics(mFontMetrics);
                hintY = -mFontMetrics.top;
                paint.setTextAlign(Paint.Align.CENTER);
            } else {
                final float digitBaseWidth = TypefaceUtils.getReferenceDigitWidth(paint);
                final float hintLabelBaseWidth = TypefaceUtils.getStringWidth(hintLabel, paint);

                hintX = keyWidth - mKeyHintLetterPadding - Math.max(digitBaseWidth, hintLabelBaseWidth) / 2;
                hintY = -paint.ascent() + dpToPx(3);

                paint.setTextAlign(Paint.Align.CENTER);
            }
            canvas.drawText(hintLabel, 0, hintLabel.length(), hintX, hintY + (params.mHintLabelVerticalAdjustment * hintLabelCharHeight), paint);
        }

        // Draw icon
        if (label == null && icon != null) {
            final int iconWidth;
            final int iconHeight;
            // A nine-patch spacebar icon is stretched to a fixed share of the key width.
            if (key.getCode() == Constants.CODE_SPACE && icon instanceof NinePatchDrawable) {
                iconWidth = (int) (keyWidth * mSpacebarIconWidthRatio);
                iconHeight = icon.getIntrinsicHeight();
            } else {
                // calculate iconHeight & iconWidth
                if (mIsLandscape) {
                    if (moreKeysPanel) {
                        iconHeight = (int) Math.min((keyHeight * MAX_MORE_ICON_HEIGHT_RATIO_LANDSCAPE), mMaxMoreIconHeight);
                    } else {
                        iconHeight = (int) Math.min(keyHeight * MAX_ICON_HEIGHT_RATIO_LANDSCAPE, mMaxIconHeightLandscape);
                    }
                } else {
                    if (moreKeysPanel) {
                        iconHeight = (int) Math.min(keyHeight * MAX_MORE_ICON_HEIGHT_RATIO, mMaxMoreIconHeight);
                    } else {
                        iconHeight = (int) Math.min(keyHeight * MAX_ICON_HEIGHT_RATIO, mMaxIconHeight);
                    }
                }
                iconWidth = iconHeight;
            }


            final int iconY;
            if (key.isAlignIconToBottom()) {
                iconY = keyHeight - iconHeight;
            } else {
                iconY = (keyHeight - iconHeight) / 2;
            }

            // Icons are centred horizontally. Enter and shift-enter keys take the enter icon
            // colour in drawIcon.
            drawIcon(canvas, icon, (keyWidth - iconWidth) / 2, iconY, iconWidth, iconHeight, key.getCode() == Constants.CODE_ENTER || key.getCode() == Constants.CODE_SHIFT_ENTER);
        }

        // Draw popup hint letter.
        if (key.hasPopupHint() && key.getMoreKeys() != null) {
            // The emoji key shows the settings-style popup hint; every other key with more keys
            // uses drawKeyPopupHint.
            if (key.getCode() == Constants.CODE_EMOJI) {
                drawKeySettingPopupHint(key, canvas, paint, params);
            } else {
                drawKeyPopupHint(key, canvas, paint, params);
            }
        }
    }

    protected void drawKeyPopupHint(@Nonnull final Key key,
                                    @Nonnull final Canvas canvas, @Nonnull final Paint paint, @Nonnull final KeyDrawParams params) {
        // Draws nothing unless a popup hint letter is configured and the keyboard's subtype is
        // right-to-left. It draws a fixed two-character string at double the hint size and 35%
        // alpha (round(89.25) = 89), centred horizontally.
        if (TextUtils.isEmpty(mKeyPopupHintLetter) || !getKeyboard().mId.mSubtype.isRtlSubtype()) {
            return;
        }
        final int keyWidth = getKeyDrawWidth(key);
        final int keyHeight = getKeyDrawHeight(key);
        paint.setTypeface(params.mTypeface);
        paint.setTextSize(params.mHintLetterSize + params.mHintLetterSize);
        paint.setColor(adjustAlpha(ActiveTheme.getInstant().getLetterKeyColor(), 35f));
        paint.setTextAlign(Paint.Align.CENTER);
        float x = ((keyWidth / 2));
        float y;
        // In landscape, the text is raised by a sixth of the reference character height instead of
        // a third.
        if (mIsLandscape) {
            y = (keyHeight / 2) - (TypefaceUtils.getReferenceCharHeight(paint) / 6);
        } else {
            y = (keyHeight / 2) - (TypefaceUtils.getReferenceCharHeight(paint) / 3);
        }
        canvas.drawText("\u064b\u25cc", x, y, paint);
    }

    private void drawKeySettingPopupHint(@Nonnull final Key key,
                                         @Nonnull final Canvas canvas, @Nonnull final Paint paint, @Nonnull final KeyDrawParams params) {
        // Draws mKeyPopupHintLetter at 1.5 times the hint size in the top-right corner, inset by
        // the hint padding and half a character width, with its baseline at twice the popup
        // padding.
        if (TextUtils.isEmpty(mKeyPopupHintLetter)) {
            return;
        }
        final int keyWidth = getKeyDrawWidth(key);
        paint.setTypeface(params.mTypeface);
        paint.setTextSize(params.mHintLetterSize + (params.mHintLetterSize / 2));
        paint.setColor(adjustAlpha(ActiveTheme.getInstant().getLetterCustomKeyColor(), 35f));
        paint.setTextAlign(Paint.Align.CENTER);
        final float labelCharWidth = TypefaceUtils.getReferenceCharWidth(paint);
        final float x = (keyWidth - (mKeyHintLetterPadding + (labelCharWidth / 2f)));
        final float y = mKeyPopupHintLetterPadding * 2;
        canvas.drawText(mKeyPopupHintLetter, x, y, paint);
    }

    /** The width a key is drawn at: keyXPadding percent of its visible width, when the theme sets it. */
    protected static int getKeyDrawWidth(@Nonnull final Key key) {
        return themedKeySize(key.getDrawWidth(), ActiveTheme.getInstant().getKeyXPadding());
    }

    /** The height a key is drawn at: keyYPadding percent of its height, when the theme sets it. */
    protected static int getKeyDrawHeight(@Nonnull final Key key) {
        return themedKeySize(key.getHeight(), ActiveTheme.getInstant().getKeyYPadding());
    }

    /**
     * Scales the size by the theme percentage only when 0 < percent < 100; any other value leaves
     * it unchanged. For example, 52 at 90% gives round(46.8) = 47.
     */
    private static int themedKeySize(final int size, final float percent) {
        return percent > 0 && percent < 100 ? Math.round(size * percent / 100) : size;
    }

    protected static void drawIcon(@Nonnull final Canvas canvas, @Nonnull final Drawable icon, final int x, final int y, final int width, final int height, boolean enter) {
        canvas.translate(x, y);
        icon.setBounds(0, 0, width, height);
        // The colour filter uses full alpha, and the theme colour's own alpha is applied through
        // setAlpha. Alpha 128 becomes 128 * 100 / 255 = 50 percent in integer maths, and then 50 *
        // 255 / 100 = 127.
        if (enter) {
            icon.setColorFilter(adjustAlpha(ActiveTheme.getInstant().getEnterIconColor(), 100), PorterDuff.Mode.SRC_ATOP);
            icon.setAlpha(((int) (getAlpha(ActiveTheme.getInstant().getEnterIconColor()) * 255 / 100)));
        } else {
            icon.setColorFilter(adjustAlpha(ActiveTheme.getInstant().getLetterCustomKeyColor(), 100), PorterDuff.Mode.SRC_ATOP);
            icon.setAlpha(((int) (getAlpha(ActiveTheme.getInstant().getLetterCustomKeyColor()) * 255 / 100)));
        }
        icon.draw(canvas);
        canvas.translate(-x, -y);
    }

    /**
     * Like drawIcon, but tinted with the custom-key letter colour at a fixed alpha of 100 out of
     * 255.
     */
    private void drawSettingIconPop(@Nonnull final Canvas canvas, @Nonnull final Drawable icon, final int x, final int y, final int width, final int height) {
        canvas.translate(x, y);
        icon.setBounds(0, 0, width, height);
        icon.setColorFilter(adjustAlpha(ActiveTheme.getInstant().getLetterCustomKeyColor(), 100), PorterDuff.Mode.SRC_ATOP);
        icon.setAlpha(100);
        icon.draw(canvas);
        canvas.translate(-x, -y);
    }


    // Alpha of the color as a percentage.
    private static int getAlpha(final int colorInt) {
        // Integer division runs before the rounding: alpha 255 gives 100, and alpha 128 gives 50.
        return Math.round((Color.alpha(colorInt) * 100) / 255);
    }

    // Returns the color with its alpha replaced by the given percentage.
    public static int adjustAlpha(final int color, final float factor) {
        // The factor is a percentage of 255. For example, 35 gives round(89.25) = 89, and 100
        // gives 255.
        int alpha = Math.round(Math.round(255 * factor / 100));
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * With no key, the paint gets the base typeface and label size, and its colour is left at the
     * Paint default. With a key, the key's selected colour, typeface and size are used.
     */
    public Paint newLabelPaint(@Nullable final Key key) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        if (key == null) {
            paint.setTypeface(mKeyDrawParams.mTypeface);
            paint.setTextSize(mKeyDrawParams.mLabelSize);
        } else {
            paint.setColor(key.selectTextColor(mKeyDrawParams));
            paint.setTypeface(key.selectTypeface(mKeyDrawParams));
            paint.setTextSize(key.selectTextSize(mKeyDrawParams));
        }
        return paint;
    }

    /**
     * Invalidates all the keys so that any modifications to keys are drawn properly.
     *
     */
    public void invalidateAllKeys() {
        // Queued keys are dropped because the full redraw repaints them all.
        mInvalidatedKeys.clear();
        mInvalidateAllKeys = true;
        invalidate();
    }

    /**
     * Invalidates a key so that it will be redrawn on the next repaint. Use this method if only
     * one key is changing it's content. Any changes that affect the position or size of the key
     * may not be honored.
     *
     * @param key key in the attached {@link Keyboard}.
     */
    public void invalidateKey(@Nullable final Key key) {
        // Ignored while a full redraw is pending. The dirty rectangle is the key's layout bounds,
        // not its themed or shadow-extended area.
        if (mInvalidateAllKeys || key == null) return;
        mInvalidatedKeys.add(key);
        final int x = key.getX() + getPaddingLeft();
        final int y = key.getY() + getPaddingTop();
        invalidate(x, y, x + key.getWidth(), y + key.getHeight());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The next onDraw reallocates the bitmap, which forces a full redraw.
        freeOffscreenBuffer();
    }

    public void deallocateMemory() {
        freeOffscreenBuffer();
    }

    private float spToPixels(float sp) {
        // Converts scaled pixels using the current display metrics.
        return(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getContext().getResources().getDisplayMetrics()));
    }

    public int dpToPx(float dp) {
        // Scales by the horizontal dpi over the 160 dpi baseline: 3 dp at an xdpi of 320 gives 6
        // px.
        float pixels = dp * (getContext().getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(pixels);
    }

}
