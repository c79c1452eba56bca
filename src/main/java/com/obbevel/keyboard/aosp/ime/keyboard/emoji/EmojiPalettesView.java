/*
 * Builds the emoji keyboard panel and keeps its category tabs, swipeable emoji pager and page
 * indicator in step. The constructor reads styled attributes, builds an emoji keyboard layout set
 * and the EmojiCategory model, and makes a themed action-bar background. onFinishInflate then
 * wires the tab host, pager, indicator and the back and delete buttons. Tab changes, page
 * selection and scrolling all go through setCurrentCategoryId and the current category and page
 * held by EmojiCategory. Key events from emoji pages, the back button and the delete listener are
 * sent to the KeyboardActionListener from setKeyboardActionListener. startEmojiPalettes and
 * stopEmojiPalettes attach and detach the pager adapter around each session.
 */
package com.obbevel.keyboard.aosp.ime.keyboard.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.keyboard.Key;
import com.obbevel.keyboard.aosp.ime.keyboard.KeyboardActionListener;
import com.obbevel.keyboard.aosp.ime.keyboard.KeyboardLayoutSet;
import com.obbevel.keyboard.aosp.ime.keyboard.internal.KeyDrawParams;
import com.obbevel.keyboard.aosp.ime.keyboard.internal.KeyVisualAttributes;
import com.obbevel.keyboard.aosp.ime.keyboard.internal.KeyboardIconsSet;
import com.obbevel.keyboard.aosp.ime.latin.AudioAndHapticFeedbackManager;
import com.obbevel.keyboard.aosp.ime.latin.LatinIME;
import com.obbevel.keyboard.aosp.ime.latin.RichInputMethodSubtype;
import com.obbevel.keyboard.aosp.ime.latin.common.Constants;
import com.obbevel.keyboard.aosp.ime.latin.utils.ResourceUtils;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.ActiveTheme;
import com.obbevel.keyboard.aosp.ime.mohammed.util.MyDrawable;
import com.obbevel.keyboard.aosp.ime.mohammed.util.Utility;

/**
 * View class to implement Emoji palettes.
 * It consists of the category tabs, the swipeable emoji pages shown in {@link #mEmojiPager},
 * the category page indicator and an action bar with the back and delete buttons.
 */
public final class EmojiPalettesView extends LinearLayout
        implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener,
        View.OnClickListener, View.OnTouchListener, EmojiPageKeyboardView.OnKeyEventListener {

    /**
     * Kept as a field so setKeyboardActionListener can pass the same listener to it as to this
     * view.
     */
    private final DeleteKeyOnTouchListener mDeleteKeyOnTouchListener;
    /**
     * Holds the current category id and page id; every tab, pager and indicator callback reads and
     * updates this shared state.
     */
    private final EmojiCategory mEmojiCategory;
    private EmojiPalettesAdapter mEmojiPalettesAdapter;
    private TabHost mTabHost;
    private ViewPager mEmojiPager;
    private EmojiCategoryPageIndicatorView mEmojiCategoryPageIndicatorView;
    /**
     * Built in the constructor and rebuilt by updateEmojiTheme, then set as the action bar
     * background.
     */
    private LayerDrawable mActionBarBackground;
    private ConstraintLayout container;
    private final EmojiLayoutParams mEmojiLayoutParams;
    private LinearLayout mDeleteKey;
    private LinearLayout mBackButton;
    private LinearLayout actionBar;
    /**
     * Last position reported by onPageSelected; startEmojiPalettes restores it after reattaching
     * the adapter.
     */
    private int mCurrentPagerPosition = 0;
    /**
     * These four values come from the EmojiPalettesView style; a missing attribute gives false or
     * 0.
     */
    private final boolean mCategoryIndicatorEnabled;
    private final int mCategoryIndicatorBackgroundResId;
    private final int mCategoryPageIndicatorColor;
    private final int mCategoryPageIndicatorBackground;
    private final boolean mIsEmojiSelected = true;
    /**
     * Starts as the empty listener so key callbacks that arrive before setKeyboardActionListener
     * call a no-op instead of a null reference.
     */
    private KeyboardActionListener mKeyboardActionListener = KeyboardActionListener.EMPTY_LISTENER;
    private AppCompatTextView buttonEmojiCatagory,buttonkaomojiCatagory;
    /**
     * Delegates with emojiPalettesViewStyle as the default style attribute.
     */
    public EmojiPalettesView(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.emojiPalettesViewStyle);
    }

    public EmojiPalettesView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray keyboardViewAttr = context.obtainStyledAttributes(
                attrs, R.styleable.KeyboardView, defStyle, R.style.KeyboardView);
        keyboardViewAttr.recycle();

        final KeyboardLayoutSet.Builder builder = new KeyboardLayoutSet.Builder(context, null);
        final Resources res = context.getResources();
        mEmojiLayoutParams = new EmojiLayoutParams(res);
        // The emoji subtype makes the layout set resolve the emoji keyboards that EmojiCategory
        // splits into pages.
        builder.setSubtype(RichInputMethodSubtype.getEmojiSubtype());
        // Geometry is the default keyboard width, the keyboard height and the per-row height, all
        // taken from resources.
        builder.setKeyboardGeometry(ResourceUtils.getDefaultKeyboardWidth(res,true),
                ResourceUtils.getKeyboardHeight(res),
                ResourceUtils.getKeyboardHeightForRowStatic(res));
        final KeyboardLayoutSet layoutSet = builder.build();
        final TypedArray emojiPalettesViewAttr = context.obtainStyledAttributes(
                attrs, R.styleable.EmojiPalettesView, defStyle, R.style.EmojiPalettesView);
        // EmojiCategory reads from emojiPalettesViewAttr, so it must be built before the array is
        // recycled below.
        mEmojiCategory = new EmojiCategory(
                PreferenceManager.getDefaultSharedPreferences(context), res, layoutSet,
                emojiPalettesViewAttr);
        mCategoryIndicatorEnabled = emojiPalettesViewAttr.getBoolean(
                R.styleable.EmojiPalettesView_categoryIndicatorEnabled, false);
        mCategoryIndicatorBackgroundResId = emojiPalettesViewAttr.getResourceId(
                R.styleable.EmojiPalettesView_categoryIndicatorBackground, 0);
        mCategoryPageIndicatorColor = emojiPalettesViewAttr.getColor(
                R.styleable.EmojiPalettesView_categoryPageIndicatorColor, 0);
        mCategoryPageIndicatorBackground = emojiPalettesViewAttr.getColor(
                R.styleable.EmojiPalettesView_categoryPageIndicatorBackground, 0);
        // Recycled only after every attribute read; reading from a recycled TypedArray fails.
        emojiPalettesViewAttr.recycle();

        mDeleteKeyOnTouchListener = new DeleteKeyOnTouchListener();
        // Action bar uses the custom key color at full alpha together with the theme's gradient,
        // stroke, shadow and corner settings.
        mActionBarBackground = MyDrawable.getInstance(getContext()).createBackGroundDrawable(false, Utility.adjustAlpha(ActiveTheme.getInstant().getCustomKeyColor(),100f),
                ActiveTheme.getInstant().isCustomKeyGradient(), ActiveTheme.getInstant().getColorGradientCustomKey(),
                ActiveTheme.getInstant().getAngleGradientCustomKey(), ActiveTheme.getInstant().getKeyStrokeSize(),
                ActiveTheme.getInstant().getKeyStrokeColor(),ActiveTheme.getInstant().getKeyShadowSize(), ActiveTheme.getInstant().getKeyShadowColor() , false,ActiveTheme.getInstant().getKeyCornerSize());


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so the children get measured; the size of this view is then
        // replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These two variables now hold plain pixel sizes, not measure specs: default keyboard
        // width plus horizontal padding, and the height from LatinIME.
        widthMeasureSpec = ResourceUtils.getDefaultKeyboardWidth(getContext().getResources(),true)
                + getPaddingLeft() + getPaddingRight();
        heightMeasureSpec = LatinIME.getInstance().getHeightHeight();
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    private void addTab(final TabHost host, final int categoryId) {
        // The tag is the category name for page 0; onTabChanged turns the same tag back into a
        // category id through getCategoryId.
        final String tag = EmojiCategory.getCategoryName(categoryId, 0 /* categoryPageId */);
        final TabHost.TabSpec tspec = host.newTabSpec(tag);
        // Tab content is a dummy view; the emoji themselves are shown by the pager, not by the tab
        // host.
        tspec.setContent(R.id.emoji_keyboard_dummy);
        final ImageView indicator = (ImageView) LayoutInflater.from(getContext()).inflate(
                R.layout.emoji_keyboard_tab_icon, null);
        // Indicator background is the custom key color at full alpha; the icon comes from the
        // category.
        indicator.setBackgroundColor(Utility.adjustAlpha(ActiveTheme.getInstant().getCustomKeyColor(),100f));
        indicator.setImageResource(mEmojiCategory.getCategoryTabIcon(categoryId));
        tspec.setIndicator(indicator);
        host.addTab(tspec);
    }

    @Override
    protected void onFinishInflate() {
         mTabHost = findViewById(R.id.emoji_category_tabhost);
        // setup() must run before addTab when the TabHost is found by id rather than hosted by a
        // TabActivity.
        mTabHost.setup();
        for (final EmojiCategory.CategoryProperties properties : mEmojiCategory
                .getShownCategories()) {
            addTab(mTabHost, properties.mCategoryId);
        }
        // Registered after the tabs are added, so setting the first tab while adding does not call
        // onTabChanged before the pager and adapter exist.
        mTabHost.setOnTabChangedListener(this);

        final TabWidget tabWidget = mTabHost.getTabWidget();
        // 10 dp of left and right padding per tab icon; the cast below expects each tab child to
        // be the ImageView inflated in addTab.
        int tabPadding = (int) Utility.dpToPx(getContext(),10);
        for (int x = 0; x < tabWidget.getChildCount(); x++) {
            tabWidget.getChildAt(x).setPadding(tabPadding, 0, tabPadding, 0);
            ((ImageView) tabWidget.getChildAt(x)).setColorFilter(ActiveTheme.getInstant().getLetterCustomKeyColor());
        }
        // The strip under the selected tab is shown only when the style enables it, and then both
        // sides use the same drawable.
        tabWidget.setStripEnabled(mCategoryIndicatorEnabled);
        if (mCategoryIndicatorEnabled) {

            tabWidget.setLeftStripDrawable(mCategoryIndicatorBackgroundResId);
            tabWidget.setRightStripDrawable(mCategoryIndicatorBackgroundResId);
        }
        // The adapter gets this view as its key event listener, so page key presses arrive in
        // onPressKey and onReleaseKey.
        mEmojiPalettesAdapter = new EmojiPalettesAdapter(mEmojiCategory, this);
        container = findViewById(R.id.emojiCon);
        mEmojiPager = findViewById(R.id.emoji_keyboard_pager);
        mEmojiPager.setAdapter(mEmojiPalettesAdapter);
        mEmojiPager.setOnPageChangeListener(this);
        mEmojiPager.setPersistentDrawingCache(PERSISTENT_NO_CACHE);
        mEmojiLayoutParams.setPagerProperties(mEmojiPager);

        mEmojiCategoryPageIndicatorView = findViewById(R.id.emoji_category_page_id_view);
        mEmojiCategoryPageIndicatorView.setColors(mCategoryPageIndicatorColor,
                mCategoryPageIndicatorBackground);
        mEmojiLayoutParams.setCategoryPageIdViewProperties(mEmojiCategoryPageIndicatorView);

        // Must run after the tab host, adapter and pager are set, since it uses all three; force
        // positions the pager and tab even when the stored category matches.
        setCurrentCategoryId(mEmojiCategory.getCurrentCategoryId(), true /* force */);
        actionBar = findViewById(R.id.emoji_action_bar);


        actionBar.setBackground(mActionBarBackground);
        mEmojiLayoutParams.setActionBarProperties(actionBar);

        mDeleteKey = findViewById(R.id.emoji_keyboard_delete);
        // Delete is handled by the separate touch listener; the tag holds the delete code for code
        // that reads tags.
        mDeleteKey.setTag(Integer.valueOf(Constants.CODE_DELETE));
        mDeleteKey.setOnTouchListener(mDeleteKeyOnTouchListener);


        mBackButton = findViewById(R.id.emoji_keyboard_back);
        mBackButton.setBackgroundColor(Color.TRANSPARENT);
        // The back code goes through onTouch for the press and through onClick for input and
        // release.
        mBackButton.setTag(Integer.valueOf(Constants.CODE_ALPHA_FROM_EMOJI));
        mBackButton.setOnTouchListener(this);
        mBackButton.setOnClickListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    // Callback called on tab change
    @Override
    public void onTabChanged(final String tag) {
        // Plays feedback with an unspecified code, then moves the pager to the tab's category and
        // resets the indicator.
        AudioAndHapticFeedbackManager.getInstance().performHapticAndAudioFeedback(
                Constants.CODE_UNSPECIFIED, EmojiPalettesView.this);
        final int categoryId = mEmojiCategory.getCategoryId(tag);
        setCurrentCategoryId(categoryId, false /* force */);
        updateEmojiCategoryPageIdView();
    }

    // Callback called *after* page change
    @Override
    public void onPageSelected(final int position) {
        // Maps the absolute pager position to a category and page within it, so a swipe across a
        // category edge also switches the selected tab.
        final Pair<Integer, Integer> categoryIdPageId =
                mEmojiCategory.getCategoryIdAndPageIdFromPagePosition(position);
        setCurrentCategoryId(categoryIdPageId.first, false /* force */);
        mEmojiCategory.setCurrentCategoryPageId(categoryIdPageId.second);
        updateEmojiCategoryPageIdView();
        mCurrentPagerPosition = position;
    }

    // Callback called on scroll
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The adapter is told about every scroll callback before the indicator is moved.
        mEmojiPalettesAdapter.onPageScrolled();

        final Pair<Integer, Integer> newCategoryIdAndPageId =
                mEmojiCategory.getCategoryIdAndPageIdFromPagePosition(position);
        final int newCategoryId = newCategoryIdAndPageId.first;

        // Three cases. Same category: draw the new category's page count and page with the raw
        // offset. Later category: keep the current category's indicator with the raw offset.
        // Earlier category: shift the offset by one page, so an offset of 0.3 is drawn as -0.7
        // before the current page.
        final int newPagerSize = mEmojiCategory.getCategoryPageSize(newCategoryId);

        final int currentCategoryId = mEmojiCategory.getCurrentCategoryId();
        final int currentCategoryPageId = mEmojiCategory.getCurrentCategoryPageId();
        final int currentPagerSize = mEmojiCategory.getCurrentCategoryPageSize();
        if (newCategoryId == currentCategoryId) {
            mEmojiCategoryPageIndicatorView.setCategoryPageId(newPagerSize,
                    newCategoryIdAndPageId.second, positionOffset);
        } else if (newCategoryId > currentCategoryId) {
            mEmojiCategoryPageIndicatorView.setCategoryPageId(currentPagerSize,
                    currentCategoryPageId, positionOffset);
        } else if (newCategoryId < currentCategoryId) {
            mEmojiCategoryPageIndicatorView.setCategoryPageId(currentPagerSize,
                    currentCategoryPageId, positionOffset - 1.0f);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Nothing to do
    }

    // Touch event handler for non-letter keys on keyboard
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Only ACTION_DOWN on a view tagged with an Integer sends a press; untagged views are
        // ignored.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                final Object tag = v.getTag();
                if (!(tag instanceof Integer)) {
                    break;
                }
                final int code = ((Integer) tag).intValue();
                mKeyboardActionListener.onPressKey(code, 0 /* repeatCount */,
                        true /* isSinglePointer */);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's click handling still runs and
        // onClick fires on release.
        return false;
    }

    // Click event handler for non-letter keys on keyboard
    @Override
    public void onClick(final View v) {
        // Sends the tagged code with -1 coordinates and no key repeat, then the matching release;
        // untagged views do nothing.
        final Object tag = v.getTag();
        if (!(tag instanceof Integer)) {
            return;
        }
        final int code = ((Integer) tag).intValue();
        mKeyboardActionListener.onCodeInput(code,
                -1, -1,
                false);
        mKeyboardActionListener.onReleaseKey(code, false);
    }


    // Callback for the {@link EmojiPageKeyboardView} touch event.
    @Override
    public void onPressKey(final Key key) {
        // The press for an emoji page key is forwarded with repeat count 0 as a single pointer.
        mKeyboardActionListener.onPressKey(key.getCode(), 0 /* repeatCount */, true /* isSinglePointer */);
    }

    // Callback for the {@link EmojiPageKeyboardView} click event.
    @Override
    public void onReleaseKey(final Key key) {
        // The key is added to recents and the current category page is saved before its output is
        // sent.
        mEmojiPalettesAdapter.addRecentKey(key);
        mEmojiCategory.saveLastTypedCategoryPage();
        final int code = key.getCode();
        // -4 marks a key that outputs text
        if (code == Constants.CODE_OUTPUT_TEXT) {
            mKeyboardActionListener.onTextInput(key.getOutputText());
        } else {
            mKeyboardActionListener.onCodeInput(code,
                    -1, -1,
                    false);
        }
        // Release is sent for both text and code keys, after the input.
        mKeyboardActionListener.onReleaseKey(code, false);
    }

    public void setHardwareAcceleratedDrawingEnabled(final boolean enabled) {
        // Only enabling does anything; passing false leaves the current layer type unchanged.
        if (!enabled) return;
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

    }

    public void startEmojiPalettes(final String tag, final KeyVisualAttributes keyVisualAttr,
                                   final KeyboardIconsSet iconsSet) {
        final int emojiKeyHeight = mEmojiLayoutParams.getEmojiKeyHeight();
        final KeyDrawParams params = new KeyDrawParams();
        params.updateParams(emojiKeyHeight, keyVisualAttr);
        ImageView deleteIcon = (ImageView) mDeleteKey.getChildAt(0);
        // Both action-bar icons are tinted with the letter color, replacing their own color
        // through SRC_IN.
        deleteIcon.setColorFilter(ActiveTheme.getInstant().getLetterCustomKeyColor(), PorterDuff.Mode.SRC_IN);
        ImageView imageViewBack = (ImageView) mBackButton.getChildAt(0);
        imageViewBack.setColorFilter(ActiveTheme.getInstant().getLetterCustomKeyColor(), PorterDuff.Mode.SRC_IN);


        // The adapter is set again because stopEmojiPalettes clears it, and the pager then returns
        // to the last selected position.
        mEmojiPager.setAdapter(mEmojiPalettesAdapter);
        mEmojiPager.setCurrentItem(mCurrentPagerPosition);
    }

    public void stopEmojiPalettes() {
        // Releases any held key and flushes pending recents before the adapter is detached, so
        // recents typed this session are not lost.
        mEmojiPalettesAdapter.releaseCurrentKey(true);
        mEmojiPalettesAdapter.flushPendingRecentKeys();
        mEmojiPager.setAdapter(null);
    }



    /**
     * The delete listener gets the same listener, so delete and all other keys reach one receiver.
     */
    public void setKeyboardActionListener(final KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
        mDeleteKeyOnTouchListener.setKeyboardActionListener(listener);
    }

    // Sends delete key events (code -5) while the delete button is touched.
    private static class DeleteKeyOnTouchListener implements View.OnTouchListener {
        /**
         * Defaults to the empty listener until the outer view passes one in.
         */
        private KeyboardActionListener mKeyboardActionListener =
                KeyboardActionListener.EMPTY_LISTENER;

        public void setKeyboardActionListener(final KeyboardActionListener listener) {
            mKeyboardActionListener = listener;
        }

        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            // Handled actions return true so the delete view keeps receiving the gesture; any
            // other action returns false.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    onTouchDown(v);
                    break;
                case MotionEvent.ACTION_MOVE:
                    final float x = event.getX();
                    final float y = event.getY();
                    // A move outside the view's bounds, such as x = -2 or x = 101 on a 100 px wide
                    // view, only clears the background.
                    if (x < 0.0f || v.getWidth() < x || y < 0.0f || v.getHeight() < y) {
                        onTouchCanceled(v);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                // Both release and cancel send the delete code.
                case MotionEvent.ACTION_CANCEL:
                    onTouchUp(v);
                    break;
                default:
                    return false;
            }
            return true;
        }

        private void onTouchDown(final View v) {
            // The press is sent on touch down and the view shows its pressed state; the delete
            // code itself is sent on touch up.
            mKeyboardActionListener.onPressKey(Constants.CODE_DELETE,
                    0 /* repeatCount */, true /* isSinglePointer */);
            v.setPressed(true /* pressed */);
        }

        private void onTouchUp(final View v) {
            // Sends one delete with -1 coordinates, then its release, then clears the pressed
            // state.
            mKeyboardActionListener.onCodeInput(Constants.CODE_DELETE,
                    -1, -1,
                    false /* isKeyRepeat */);
            mKeyboardActionListener.onReleaseKey(Constants.CODE_DELETE,
                    false /* withSliding */);
            v.setPressed(false /* pressed */);
        }

        private void onTouchCanceled(final View v) {
            // Only the background color changes; the pressed state and the later delete on release
            // are not touched.
            v.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void updateEmojiCategoryPageIdView() {
        // The null check covers calls made before onFinishInflate has found the indicator view.
        if (mEmojiCategoryPageIndicatorView == null) {
            return;
        }
        mEmojiCategoryPageIndicatorView.setCategoryPageId(
                mEmojiCategory.getCurrentCategoryPageSize(),
                mEmojiCategory.getCurrentCategoryPageId(), 0.0f /* offset */);
    }

    private void setCurrentCategoryId(final int categoryId, final boolean force) {
        final int oldCategoryId = mEmojiCategory.getCurrentCategoryId();
        // An unchanged category returns early unless forced; this also ends the loop when
        // setCurrentTab calls onTabChanged with the same category.
        if (oldCategoryId == categoryId && !force) {
            return;
        }
        // Category 0 holds the recent keys
        if (oldCategoryId == 0) {
            mEmojiPalettesAdapter.flushPendingRecentKeys();
        }

        // The model is updated before the tab is changed, so the re-entrant onTabChanged call sees
        // the new id and returns at once.
        mEmojiCategory.setCurrentCategoryId(categoryId);
        final int tabId = mEmojiCategory.getTabIdFromCategoryId(categoryId);
        final int basePageId = mEmojiCategory.getPageIdFromCategoryId(categoryId);
        // The pager jumps to the first page of the category only if its current page lies in
        // another category, so a swipe inside a category is not reset.
        if (force || mEmojiCategory.getCategoryIdAndPageIdFromPagePosition(
                mEmojiPager.getCurrentItem()).first != categoryId) {
            mEmojiPager.setCurrentItem(basePageId, false /* smoothScroll */);
        }
        if (force || mTabHost.getCurrentTab() != tabId) {
            mTabHost.setCurrentTab(tabId);
        }
    }


    private int getEmojiCategoryButtonColor() {
        // 45 percent alpha: 45 * 255 / 100 = 114.75, rounded to 115.
        return adjustAlpha(ActiveTheme.getInstant().getKeyColor(),45);
    }

    private int getActionBarColor() {
        int color = ActiveTheme.getInstant().getKeyColor ();
        // Turns alpha into a whole percentage by integer division; alpha 51 gives 20, which is
        // under 25 and so is raised to 25 percent, or 64.
        int alpha = Math.round(Color.alpha(color) * 100 / 255);
        if (alpha < 25) {

            color = adjustAlpha(color,25);
        }

        return color;
    }


    /**
     * strokeColor is used when withStroke is set.
     */
    private LayerDrawable createLayerDrawableBackground(int color , boolean withStroke,int strokeColor) {
        // Two layers, shadow below key; the shadow's bottom inset is the negative shadow size, so
        // a size of 4 extends it 4 px below the key.
        GradientDrawable shadow = new GradientDrawable();
        GradientDrawable key = new GradientDrawable();

        key.setColor(color);
        key.setCornerRadius(ActiveTheme.getInstant().getKeyCornerSize());
        if (withStroke)
        key.setStroke(ActiveTheme.getInstant().getKeyStrokeSize(), strokeColor);
        shadow.setCornerRadius(ActiveTheme.getInstant().getKeyCornerSize());
        shadow.setColor(ActiveTheme.getInstant().getKeyShadowColor()) ;
        GradientDrawable[] layers = {shadow  ,key};
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        // Both branches set the same insets; the first also hides the shadow when the key color is
        // fully transparent and has no stroke.
        if (Color.alpha(ActiveTheme.getInstant().getKeyColor()) == 0  &&  ActiveTheme.getInstant().getKeyStrokeSize() == 0){
            shadow.setColor(Color.TRANSPARENT);
            layerDrawable.setLayerInset(0, 0, 0, 0, -ActiveTheme.getInstant().getKeyShadowSize());
            layerDrawable.setLayerInset(1, 0, 0, 0, 0);
        }else {
            layerDrawable.setLayerInset(0, 0, 0, 0, -ActiveTheme.getInstant().getKeyShadowSize());
            layerDrawable.setLayerInset(1, 0, 0, 0, 0);
        }


        return layerDrawable;
    }

    private GradientDrawable createDrawableBackground(int color , boolean withStroke,int strokeColor) {


        // Single-layer variant: fill color and corner radius, plus a stroke of the theme's size
        // only when withStroke is set.
        GradientDrawable key = new GradientDrawable();

        key.setColor(color);
        key.setCornerRadius(ActiveTheme.getInstant().getKeyCornerSize());


        if (withStroke)
            key.setStroke(ActiveTheme.getInstant().getKeyStrokeSize(), strokeColor);



        return key;
    }

    public void updateEmojiTheme (){
        // Must run after onFinishInflate, because it uses the action bar, the buttons and the tab
        // host found there.
        mActionBarBackground= MyDrawable.getInstance(getContext()).createBackGroundDrawable(false, Utility.adjustAlpha(ActiveTheme.getInstant().getCustomKeyColor(),100f),   ActiveTheme.getInstant().isCustomKeyGradient(), ActiveTheme.getInstant().getColorGradientCustomKey(),
        ActiveTheme.getInstant().getAngleGradientCustomKey(), ActiveTheme.getInstant().getKeyStrokeSize(),
                ActiveTheme.getInstant().getKeyStrokeColor(),ActiveTheme.getInstant().getKeyShadowSize(), ActiveTheme.getInstant().getKeyShadowColor() , false,ActiveTheme.getInstant().getKeyCornerSize());
        actionBar.setBackground(mActionBarBackground);

        // Icons use the letter color at 75 percent alpha, 191 out of 255; tab icons below keep the
        // letter color's own alpha.
        int iconColor = adjustAlpha(ActiveTheme.getInstant().getLetterCustomKeyColor(),75);
        ImageView deleteIcon = (ImageView) mDeleteKey.getChildAt(0);
        deleteIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        ImageView imageViewBack = (ImageView) mBackButton.getChildAt(0);
        imageViewBack.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);

        TabWidget tabWidget = mTabHost.getTabWidget();  // load TabWidget
        for (int x = 0; x < tabWidget.getChildCount(); x++) {
            ((ImageView) tabWidget.getChildAt(x)).setColorFilter(ActiveTheme.getInstant().getLetterCustomKeyColor());
        }

    }

    // Replaces the alpha of the color with the given percentage of full opacity.
    private int adjustAlpha(int color, float percentage) {
        // Maps a percentage from 0 to 100 onto 0 to 255 and discards the color's own alpha; 50
        // gives 127.5, rounded to 128.
        int alpha = Math.round(percentage * 255 / 100);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        return Color.argb(Math.round(alpha), red, green, blue);
    }
}
