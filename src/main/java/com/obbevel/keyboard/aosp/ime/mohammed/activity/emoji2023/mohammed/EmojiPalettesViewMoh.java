/*
 * Builds the emoji keyboard panel: a ViewPager whose positions 0 to 8 map to a recent tab and
 * eight category tabs, plus delete, back and hidden search keys. Tab clicks move the pager through
 * selectPageFromPager. Page changes feed back through getTabsSelectedBasePagePos into
 * updateTabSelected, so the tinted tab follows the visible page either way. Emoji taps from
 * EmojiPagerAdapterV2 and key presses go to the KeyboardActionListener set by the owner. Callers
 * pair startEmojiPalettes, which applies the theme and attaches the adapter, with
 * stopEmojiPalettes, which detaches it.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.activity.emoji2023.mohammed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.aghajari.emojiview.AXEmojiManager;
import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.keyboard.KeyboardActionListener;
import com.obbevel.keyboard.aosp.ime.latin.common.Constants;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.ActiveTheme;
import com.obbevel.keyboard.aosp.ime.mohammed.util.RepeatListener;
import com.obbevel.keyboard.aosp.ime.mohammed.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class EmojiPalettesViewMoh extends LinearLayout implements View.OnClickListener {

    /**
     * Starts as EMPTY_LISTENER, so input callbacks that fire before setKeyboardActionListener
     * still have a target instead of null.
     */
    private KeyboardActionListener mKeyboardActionListener = KeyboardActionListener.EMPTY_LISTENER;
    /**
     * Static, so every instance shares one list, and each init replaces it with a fresh list of
     * the eight categories.
     */
    private static List<EmojiCategory> categoryList;
    private ViewPager viewPager;
    private float topBarHeight, bottomBarHeight;
    private EmojiPagerAdapterV2 pagerAdapter;

    private LinearLayoutCompat mDeleteKey, mBackButton, mSearchKey;

    /**
     * Resource id of the tinted tab, or -1 when none is tinted; updateTabSelected reads it to
     * un-tint the previous tab.
     */
    private int selectedId;

    public EmojiPalettesViewMoh(Context context) {
        super(context);
        init(context);
    }

    public EmojiPalettesViewMoh(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmojiPalettesViewMoh(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors run this, so the layout and listeners are set up however the view is
     * created.
     */
    private void init(Context context) {
        Log.d("JUJUJU", "init -> EmojiPalettesViewMoh : ");
        final Resources res = getContext().getResources();
        inflate(context, R.layout.emoji_palettes_view_moh, this);

        // Hide the ABC switch button
        findViewById(R.id.emoji_btn_bottom).setVisibility(GONE);

        topBarHeight = context.getResources().getDimensionPixelSize(R.dimen.emoji_top_bar_height_portal);
        bottomBarHeight = context.getResources().getDimensionPixelSize(R.dimen.emoji_bottom_bar_height_portal);

        viewPager = findViewById(R.id.pager);
        // Swipes and setCurrentItem calls both land here, so the tab tint tracks the page;
        // position 0 also asks the adapter to update that page each time it is selected.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override  public void onPageSelected(int pos) {
                Log.d("XonPageSelected", "onPageSelected : pos : " + pos);
                if (pos == 0) {
                    pagerAdapter.updateViewInternaly(pos);
                }
                int tabId = getTabsSelectedBasePagePos(pos);
                updateTabSelected(tabId);
            }
            @Override public void onPageScrolled(int pos, float posOff, int posOffPix) { }
            @Override public void onPageScrollStateChanged(int state) { }
        });



        ConstraintLayout tabsContainer = findViewById(R.id.tabsContainer);
        // Every child of the tab container gets this view as its click listener; onClick then acts
        // only on the known tab ids.
        for (int i=0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setOnClickListener(this);
        }

        mDeleteKey = findViewById(R.id.emoji_keyboard_delete);
        // The tag carries CODE_DELETE on the view itself; the delete action is sent by the touch
        // listener below rather than by onClick.
        mDeleteKey.setTag(Integer.valueOf(Constants.CODE_DELETE));
        mBackButton = findViewById(R.id.emoji_keyboard_back);
        mBackButton.setOnClickListener(this);
        mSearchKey = findViewById(R.id.emoji_keyboard_search);
        mSearchKey.setOnClickListener(this);
        // The search key gets a click listener but is hidden here, and selectPageFromPager has no
        // case for its id.
        mSearchKey.setVisibility(GONE);
        // Touching delete sends the same CODE_DELETE through RepeatListener, with 400 and 70 as its
        // timing values, so a held key can send it repeatedly.
        mDeleteKey.setOnTouchListener(new RepeatListener(400, 70, new OnClickListener() {
            @Override public void onClick(final View view) {
                mKeyboardActionListener.onCodeInput(Constants.CODE_DELETE, -1, -1, false);
            }})
        );

        // Fills the static category list before the adapter is created.
        loadCategories();

        // The first adapter's portrait flag comes from the current configuration, while
        // reCreateAdapter takes the flag from its caller; emoji tapped inside the adapter are sent
        // as text input.
        pagerAdapter = new EmojiPagerAdapterV2(getContext(), viewPager,
                res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT,
                new EmojiPagerAdapterV2.ListenerClicked() {
                    @Override public void onClicked(String unicode) {
                        mKeyboardActionListener.onTextInput(unicode);
                    }
                });
        // We don't want any animation on the ViewPager
        viewPager.setAnimation(null);

        initTabs();

        // Must be set before updateTapsColors, whose closing updateTabSelected call then tints
        // nothing; both tab colour fields still hold 0 here until updateEmojiTheme computes them.
        selectedId = -1;
        updateTapsColors();
    }

    /**
     * Only turns hardware layering on; false returns early and leaves the current layer type as it
     * is.
     */
    public void setHardwareAcceleratedDrawingEnabled(final boolean enabled) {
        if (! enabled) return;
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }



    private void loadCategories() {
        categoryList = new ArrayList<>();
        categoryList.add(new EmojiCategory("people"    , R.drawable.emoji_ios_category_people));
        categoryList.add(new EmojiCategory("nature"    , R.drawable.emoji_ios_category_nature));
        categoryList.add(new EmojiCategory("food"      , R.drawable.emoji_ios_category_food));
        categoryList.add(new EmojiCategory("activity"  , R.drawable.emoji_ios_category_activity));
        categoryList.add(new EmojiCategory("travel"    , R.drawable.emoji_ios_category_travel));
        categoryList.add(new EmojiCategory("objects"   , R.drawable.emoji_ios_category_objects));
        categoryList.add(new EmojiCategory("symbols"   , R.drawable.emoji_ios_category_symbols));
        categoryList.add(new EmojiCategory("flags"     , R.drawable.emoji_ios_category_flags));
    }

    @Override protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d("JUJUJU", "onSizeChanged -> w: " + w + " h: " + h);
    }

    /**
     * The pager height is the given height minus both bar heights, e.g. 300 px with bars of 40 and
     * 50 gives 210, with the float truncated to int.
     */
    private void setViewPagerHeight(int h) {
        float viewPagerHeight = h - topBarHeight - bottomBarHeight;

        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        layoutParams.height = (int) viewPagerHeight;
        viewPager.setLayoutParams(layoutParams);
        viewPager.requestLayout();
        viewPager.setMinimumHeight((int) viewPagerHeight);
    }

    /**
     * Maps a pager position to its tab id: 0 is recent, and 1 to 8 follow the order of
     * loadCategories from people through flags; any other position returns 0.
     */
    private int getTabsSelectedBasePagePos(int pos) {
        int tabSelected = 0;
        switch (pos) {
            case 0: tabSelected = R.id.tab_recent;
                break;
            case 1: tabSelected = R.id.tab_people;
                break;
            case 2: tabSelected = R.id.tab_nature;
                break;
            case 3: tabSelected = R.id.tab_food;
                break;
            case 4: tabSelected = R.id.tab_activity;
                break;
            case 5: tabSelected = R.id.tab_travel;
                break;
            case 6: tabSelected = R.id.tab_objects;
                break;
            case 7: tabSelected = R.id.tab_symbols;
                break;
            case 8: tabSelected = R.id.tab_flags;
                break;
        }
        return tabSelected;
    }
    /**
     * Tint colours for unselected and selected tab icons, computed in updateEmojiTheme from the
     * theme's key colour.
     */
    int tab_color_unSelected;
    int tab_color_selected;

    private void initTabs() {
    }

    /**
     * Un-tints the previous tab only when a different tab is chosen, then records and tints the
     * new one; passing -1 un-tints the current tab and clears the record. Each tab must be a
     * LinearLayoutCompat whose first child is an AppCompatImageView.
     */
    private void updateTabSelected(int tab) {
        if (selectedId != -1 && tab != selectedId) {
            LinearLayoutCompat previousTab = findViewById(selectedId);
            ((AppCompatImageView) previousTab.getChildAt(0)).setColorFilter(tab_color_unSelected, PorterDuff.Mode.SRC_IN);
        }
        selectedId = tab;
        if (selectedId != -1) {
            LinearLayoutCompat selectedTab = findViewById(selectedId);
            ((AppCompatImageView) selectedTab.getChildAt(0)).setColorFilter(tab_color_selected, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * The pager moves first without smooth scrolling, which itself fires onPageSelected; the
     * switch then tints the clicked tab directly. The back button matches no case here and acts
     * only through selectPageFromPager.
     */
    @Override public void onClick(View view) {
        selectPageFromPager(view.getId());
        switch (view.getId()) {
            case R.id.tab_recent: updateTabSelected(view.getId());
                break;
            case R.id.tab_people: updateTabSelected(view.getId());
                break;
            case R.id.tab_nature: updateTabSelected(view.getId());
                break;
            case R.id.tab_food: updateTabSelected(view.getId());
                break;
            case R.id.tab_activity: updateTabSelected(view.getId());
                break;
            case R.id.tab_travel: updateTabSelected(view.getId());
                break;
            case R.id.tab_objects: updateTabSelected(view.getId());
                break;
            case R.id.tab_symbols: updateTabSelected(view.getId());
                break;
            case R.id.tab_flags: updateTabSelected(view.getId());
                break;
        }

    }

    /**
     * Tab ids map to the same positions that getTabsSelectedBasePagePos maps back, so the two
     * tables must change together. The back button shares this switch and sends
     * CODE_ALPHA_FROM_EMOJI instead of moving the pager.
     */
    private void selectPageFromPager(int id) {
        switch (id) {
            case R.id.tab_recent:
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.tab_people:
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.tab_nature:
                viewPager.setCurrentItem(2, false);
                break;
            case R.id.tab_food:
                viewPager.setCurrentItem(3, false);
                break;
            case R.id.tab_activity:
                viewPager.setCurrentItem(4, false);
                break;
            case R.id.tab_travel:
                viewPager.setCurrentItem(5, false);
                break;
            case R.id.tab_objects:
                viewPager.setCurrentItem(6, false);
                break;
            case R.id.tab_symbols:
                viewPager.setCurrentItem(7, false);
                break;
            case R.id.tab_flags:
                viewPager.setCurrentItem(8, false);
                break;
            case R.id.emoji_keyboard_back:
                mKeyboardActionListener.onCodeInput(Constants.CODE_ALPHA_FROM_EMOJI, -1, -1, false);
                break;
        }
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
    }

    /**
     * Tells the adapter the keyboard is hidden, then detaches it from the pager; the adapter
     * object is kept for the next startEmojiPalettes.
     */
    public void stopEmojiPalettes() {
        if (pagerAdapter != null) pagerAdapter.onHideEmojiKeyboard();
        viewPager.setAdapter(null);
    }
    /**
     * Reapplies the theme, reattaches the current adapter and picks the page. A remembered tab id
     * above 0 is clicked again, so onClick restores both page and tint. With no remembered tab it
     * opens recent at position 0 when the recent list has entries, else people at position 1.
     */
    public void startEmojiPalettes() {
        updateEmojiTheme();

        viewPager.setAdapter(pagerAdapter);
        boolean isLastEmojiEmty = AXEmojiManager.getRecentEmoji().isEmpty();
        Log.d("Mesha", "startEmojiPalettes -> lastEmoji:" + isLastEmojiEmty);
        Log.d("Mesha", "tabSelected : " + selectedId);

        if (selectedId> 0) {
            findViewById(selectedId).performClick();
        } else {
            if (AXEmojiManager.getRecentEmoji().getRecentEmojis().size() < 1) {
                viewPager.setCurrentItem(1);
                updateTabSelected(R.id.tab_people);
            } else {
                viewPager.setCurrentItem(0);
                updateTabSelected(R.id.tab_recent);
            }
        }
    }
    /**
     * Clears the old adapter's views and builds a replacement but does not attach it; the pager
     * shows it only after the next startEmojiPalettes.
     */
    public void reCreateAdapter(boolean isPortrait) {
        if (pagerAdapter != null) pagerAdapter.clearViews();
        pagerAdapter = new EmojiPagerAdapterV2(getContext(), viewPager,
                isPortrait, new EmojiPagerAdapterV2.ListenerClicked() {
            @Override public void onClicked(String unicode) {
                mKeyboardActionListener.onTextInput(unicode);
            }
        });
    }
    /**
     * Both tab tints come from the theme's key colour through Utility.adjustAlpha and differ only
     * in its argument, 40 for unselected and 100 for selected. The delete, search and hidden ABC
     * icons and the back label get the plain key colour.
     */
    public void updateEmojiTheme() {
        tab_color_unSelected =  Utility.adjustAlpha(ActiveTheme.getInstant().getLetterCustomKeyColor(), 40);
        tab_color_selected =  Utility.adjustAlpha(ActiveTheme.getInstant().getLetterCustomKeyColor(), 100);

        int keyTextColor = ActiveTheme.getInstant().getLetterCustomKeyColor();

        ((ImageView)mDeleteKey.getChildAt(0)).setColorFilter(keyTextColor, PorterDuff.Mode.SRC_IN);
        ((AppCompatTextView)mBackButton.findViewById(R.id.tv_emoji_keyboard_back)).setTextColor(keyTextColor);
        ((ImageView)mSearchKey.getChildAt(0)).setColorFilter(keyTextColor, PorterDuff.Mode.SRC_IN);

        LinearLayoutCompat abcButton = findViewById(R.id.emoji_btn_bottom);
        ((ImageView)abcButton.getChildAt(0)).setColorFilter(keyTextColor, PorterDuff.Mode.SRC_IN);

        // Resets every tab to unselected, then retints the remembered tab with the new colours.
        updateTapsColors();

        if (pagerAdapter != null) pagerAdapter.updateTheme();
    }
    /**
     * Paints each tab icon with the unselected tint, then calls updateTabSelected with the current
     * id so only the remembered tab shows the selected tint.
     */
    private void updateTapsColors() {
        LinearLayoutCompat tab_recent = findViewById(R.id.tab_recent);
        ((AppCompatImageView) tab_recent.getChildAt(0)).setColorFilter(tab_color_unSelected, PorterDuff.Mode.SRC_IN);
        LinearLayoutCompat tab_people = findViewById(R.id.tab_people);
        ((AppCompatImageView) tab_people.getChildAt(0)).setColorFilter(tab_color_unSelected, PorterDuff.Mode.SRC_IN);
        LinearLayoutCompat tab_nature = findViewById(R.id.tab_nature);
        ((AppCompatImageView) tab_nature.getChildAt(0)).setColorFilter(tab_color_unSelected, PorterDuff.Mode.SRC_IN);
        LinearLayoutCompat tab_food = findViewById(R.id.tab_food);
        ((AppCompatImageView) tab_food.getChildAt(0)).setColorFilter(tab_color_unSelected, PorterDuff.Mode.SRC_IN);
        LinearLayoutCompat tab_activity = findViewById(R.id.tab_activity);
        ((AppCompatImageView) tab_activity.getChildAt(0)).setColorFilter(tab_color_unSelected, PorterDuff.Mode.SRC_IN);
        LinearLayoutCompat tab_travel = findViewById(R.id.tab_travel);
        ((AppCompatImageView) tab_travel.getChildAt(0)).setColorFilter(tab_color_unSelected, PorterDuff.Mode.SRC_IN);
        LinearLayoutCompat tab_objects = findViewById(R.id.tab_objects);
        ((AppCompatImageView) tab_objects.getChildAt(0)).setColorFilter(tab_color_unSelected, PorterDuff.Mode.SRC_IN);
        LinearLayoutCompat tab_symbols = findViewById(R.id.tab_symbols);
        ((AppCompatImageView) tab_symbols.getChildAt(0)).setColorFilter(tab_color_unSelected, PorterDuff.Mode.SRC_IN);
        LinearLayoutCompat tab_flags = findViewById(R.id.tab_flags);
        ((AppCompatImageView) tab_flags.getChildAt(0)).setColorFilter(tab_color_unSelected, PorterDuff.Mode.SRC_IN);


        LinearLayoutCompat tab_recent2 = findViewById(R.id.tab_recent);
        ((AppCompatImageView) tab_recent2.getChildAt(0)).setColorFilter(tab_color_unSelected, PorterDuff.Mode.SRC_IN);


        updateTabSelected(selectedId);
    }


}
