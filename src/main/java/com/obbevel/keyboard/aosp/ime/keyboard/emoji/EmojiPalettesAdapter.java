/*
 * Connects EmojiCategory's page list to the ViewPager. Pager positions are mapped to category
 * pages through EmojiCategory; each position gets its own view, which is recorded in
 * mActiveKeyboardViews until destroyItem. setPrimaryItem keeps mActivePosition up to date, and
 * that position decides which view releaseCurrentKey and onPageScrolled act on. Recent emoji go
 * through addRecentKey or flushPendingRecentKeys, which update EmojiCategory and then give the
 * view at position 0 a new keyboard if that view exists.
 */
package com.obbevel.keyboard.aosp.ime.keyboard.emoji;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.obbevel.keyboard.aosp.ime.keyboard.Key;

import java.util.ArrayList;

/**
 * The pages of {@link EmojiPalettesView}'s pager, one {@link EmojiPageKeyboardView} per page of
 * {@link EmojiCategory}. Emoji typed while the recent page is shown join the recent ones only when
 * the user leaves that page, so that its keys do not move under the finger.
 */
public final class EmojiPalettesAdapter extends PagerAdapter {
    private final EmojiCategory mEmojiCategory;
    private final EmojiPageKeyboardView.OnKeyEventListener mListener;
    /**
     * Views that exist now, keyed by pager position; an entry is added in instantiateItem and
     * removed in destroyItem.
     */
    private final SparseArray<EmojiPageKeyboardView> mActiveKeyboardViews = new SparseArray<>();
    /**
     * Keys typed while the recent category is current, in typing order, waiting for
     * flushPendingRecentKeys.
     */
    private final ArrayList<Key> mPendingRecentKeys = new ArrayList<>();
    /**
     * Starts at 0, the recent page.
     */
    private int mActivePosition;

    public EmojiPalettesAdapter(final EmojiCategory emojiCategory,
            final EmojiPageKeyboardView.OnKeyEventListener listener) {
        mEmojiCategory = emojiCategory;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mEmojiCategory.getTotalPageCount();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final EmojiPageKeyboardView keyboardView = new EmojiPageKeyboardView(container.getContext(), null);
        // EmojiCategory caches built pages by name, so a view made again for the same position
        // gets the same keyboard, unless addRecentKey has dropped the cached recent page.
        keyboardView.setKeyboard(mEmojiCategory.getKeyboardFromPagePosition(position));
        keyboardView.setOnKeyEventListener(mListener);
        container.addView(keyboardView);
        mActiveKeyboardViews.put(position, keyboardView);
        return keyboardView;
    }

    @Override
    public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
        // The pager may call this again and again for the same position; the check makes only a
        // change of page drop the held key, and it drops it on the old page before mActivePosition
        // moves on.
        if (position != mActivePosition) {
            releaseCurrentKey(false);
            mActivePosition = position;
        }
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        final EmojiPageKeyboardView keyboardView = mActiveKeyboardViews.get(position);
        if (keyboardView != null) {
            // The key is released before the view is discarded, so a page going away keeps no key
            // in its pressed state.
            keyboardView.releaseCurrentKey(false);
            keyboardView.deallocateMemory();
            mActiveKeyboardViews.remove(position);
        }
        // The view the pager hands over is removed even when no view was recorded for this
        // position.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    /** A scroll drops the key held on the page being left. */
    public void onPageScrolled() {
        releaseCurrentKey(false);
    }

    public void releaseCurrentKey(final boolean withKeyRegistering) {
        final EmojiPageKeyboardView keyboardView = mActiveKeyboardViews.get(mActivePosition);
        if (keyboardView != null) {
            keyboardView.releaseCurrentKey(withKeyRegistering);
        }
    }

    public void addRecentKey(final Key key) {
        // While the recent page is current, its keys stay put and the key is only queued.
        if (mEmojiCategory.getCurrentCategoryId() == EmojiCategory.ID_RECENTS) {
            mPendingRecentKeys.add(key);
            return;
        }
        mEmojiCategory.addRecentKey(key);
        // EmojiCategory.addRecentKey drops the cached recent page, so the view showing it needs
        // the newly built one.
        refreshRecentPage();
    }

    public void flushPendingRecentKeys() {
        if (mPendingRecentKeys.isEmpty()) {
            return;
        }
        for (final Key key : mPendingRecentKeys) {
            // Each key moves to the front in turn, so the last one typed ends up first: typing A
            // then B gives B, A, followed by the older ones.
            mEmojiCategory.addRecentKey(key);
        }
        mPendingRecentKeys.clear();
        refreshRecentPage();
    }

    /** The recent page is the pager's first. */
    private void refreshRecentPage() {
        // Position 0 is the recent page because category 0 comes first in pager order and always
        // has exactly one page.
        final EmojiPageKeyboardView keyboardView = mActiveKeyboardViews.get(0);
        if (keyboardView != null) {
            keyboardView.setKeyboard(mEmojiCategory.getKeyboard(EmojiCategory.ID_RECENTS, 0));
        }
    }
}
