/*
 * A PagerAdapter over pages built in advance: page 0 holds recent emoji, followed by one page per
 * category from AXEmojiManager. Every page shares the single OnEmojiActions events. On a tap it
 * records the emoji in the recent and variant stores, reports its unicode to ListenerClicked, and
 * closes the variant popup. A long press opens that popup, which is anchored to the pager. Pages
 * stay in memory and are attached or detached as the pager asks. onHideEmojiKeyboard closes the
 * popup and saves the recent emoji.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.activity.emoji2023.mohammed;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aghajari.emojiview.AXEmojiManager;
import com.aghajari.emojiview.emoji.Emoji;
import com.aghajari.emojiview.listener.OnEmojiActions;
import com.aghajari.emojiview.shared.RecentEmoji;
import com.aghajari.emojiview.shared.VariantEmoji;
import com.aghajari.emojiview.variant.AXEmojiVariantPopup;
import com.aghajari.emojiview.view.AXEmojiImageView;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.ActiveTheme;

import java.util.ArrayList;

public class EmojiPagerAdapterV2 extends PagerAdapter {
    private final ViewPager pager;
    private final ArrayList<View> pages;
    private ListenerClicked listenerClicked;

    public void updateViewHeight(int h) {
        for (int i = 0; i < pages.size(); i++) {
            // Pages without layout params, for example ones not yet attached to a parent, are
            // skipped and keep their size.
            if (pages.get(i) != null && pages.get(i).getLayoutParams() != null) {
                pages.get(i).getLayoutParams().height = h;
                pages.get(i).requestLayout();
            }
        }
    }

    public void clearViews() {
        // After clearing, getCount returns 0 and the pager drops all pages.
        pages.clear();
        notifyDataSetChanged();
    }

    public void updateTheme() {
        ((AXTouchEmojiVariantPopupMoh) variantPopup).updatePopupBackgroundColor(ActiveTheme.getInstant().popupColor);
        ((AXTouchEmojiVariantPopupMoh) variantPopup).updateSelectedColor(ActiveTheme.getInstant().getSelectedKeyColor());
    }

    public interface ListenerClicked {
        public void onClicked(String unicode);
    }

    /**
     * The one handler used by the recent page and every category page.
     */
    OnEmojiActions events = new OnEmojiActions() {
        @Override
        public void onClick(View view, Emoji emoji, boolean isRecentEmoji, boolean isVariant) {
            // While the popup is open, a tap on an ordinary cell is ignored; taps on popup entries
            // (isVariant true) still go through.
            if (!isVariant && variantPopup != null && variantPopup.isShowing()) {
                return;
            }

            // The emoji is recorded as recent, its unicode is reported, the chosen variant is
            // stored, and only then does the popup close.
            recent.addEmoji(emoji);
            listenerClicked.onClicked(emoji.getUnicode());
            variant.addVariant(emoji);
            if (variantPopup != null) variantPopup.dismiss();
        }

        @Override
        public boolean onLongClick(View view,
                                   Emoji emoji,
                                   boolean isRecentEmoji,
                                   boolean isVariant) {
            // The popup opens only for emoji whose base has variants, and on the recent page only
            // when recent variants are enabled; the method always returns false.
            if (view != null && variantPopup != null &&
                    (!isRecentEmoji || AXEmojiManager.isRecentVariantEnabled()) &&
                    emoji.getBase().hasVariants()) {
                variantPopup.show((AXEmojiImageView) view, emoji, isRecentEmoji);
            }
            return false;
        }
    };
    /**
     * Field initializers run before the constructor body, so variant and recent are already set
     * when the pages below are built with them.
     */
    private VariantEmoji variant = AXEmojiManager.getVariantEmoji();
    AXEmojiVariantPopup variantPopup;
    RecentEmoji recent = AXEmojiManager.getRecentEmoji();

    public void updateViewInternaly(int index) {
        // The cast holds because every page comes from getView, which returns a RecyclerView;
        // index 0 is the recent page.
        pages.get(index).invalidate();
        ((RecyclerView) pages.get(index)).getAdapter().notifyDataSetChanged();
    }

    public EmojiPagerAdapterV2(Context context, ViewPager pager, boolean isPortrait, ListenerClicked listenerClicked) {
        this.listenerClicked = listenerClicked;
        this.pager = pager;
        pages = new ArrayList<>();

        variantPopup =
                new AXTouchEmojiVariantPopupMoh(pager, events);

        // The recent page is added first so it stays at position 0, before the category pages.
        pages.add(new EmojiKeyboardSinglePageViewM(context, isPortrait, new RecentEmojiAdapter(context, recent, variant, events, listenerClicked)).getView());

        // Category pages follow the recent page in the order AXEmojiManager returns them, so page
        // i+1 shows category i.
        for (com.aghajari.emojiview.emoji.EmojiCategory category : AXEmojiManager.getInstance().getCategories()) {
            pages.add(new EmojiKeyboardSinglePageViewM(context, isPortrait, new BaseEmojiAdapter(context, category.getEmojis(), variant, events, listenerClicked)).getView());
        }
    }

    @Override
    public int getCount() {
        // For example, 8 categories give 9 pages, one more for the recent page; none once cleared.
        return pages.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        Log.d("JUJUJU", "instantiateItem ---> " + position);
        // The stored page view itself is attached and returned as the key object, which
        // isViewFromObject compares by identity.
        pager.addView(pages.get(position), position, 0);
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // The view is detached but stays in pages, so a later instantiateItem can attach it again.
        pager.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The key object is the page view itself, so identity is enough.
        return view == o;
    }

    public void onHideEmojiKeyboard() {
        // Closing the popup before saving means a variant popup never stays open after the
        // keyboard hides.
        if (variantPopup != null) {
            variantPopup.dismiss();
        }
        // Writes the recent emoji collected in this session to storage.
        recent.persist();
    }

}
