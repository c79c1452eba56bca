package com.obbevel.keyboard.aosp.ime.keyboard;

import com.obbevel.keyboard.aosp.ime.keyboard.internal.KeyVisualAttributes;
import com.obbevel.keyboard.aosp.ime.keyboard.internal.KeyboardIconsSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

/**
 * A laid-out keyboard: its keys (px, relative to its top-left) and its size. Built by
 * {@link KeyboardLayoutSet}; {@link MoreKeysKeyboard} is the long-press panel.
 */
public class Keyboard {
    public final KeyboardId mId;
    public final int mTopPadding;
    /** The height of the most common row, gaps included. */
    public final int mMostCommonKeyHeight;
    public final int mVerticalGap;
    public final int mOccupiedWidth;
    public final int mOccupiedHeight;
    @Nullable
    public final KeyVisualAttributes mKeyVisualAttributes;
    public final KeyboardIconsSet mIconsSet;

    private final List<Key> mSortedKeys;

    public Keyboard(final KeyboardId id, final List<Key> keys, final int occupiedWidth,
            final int occupiedHeight, final int mostCommonKeyHeight, final int verticalGap,
            final int topPadding, @Nullable final KeyVisualAttributes keyVisualAttributes,
            final KeyboardIconsSet iconsSet) {
        mId = id;
        mOccupiedWidth = occupiedWidth;
        mOccupiedHeight = occupiedHeight;
        mMostCommonKeyHeight = mostCommonKeyHeight;
        mVerticalGap = verticalGap;
        mTopPadding = topPadding;
        mKeyVisualAttributes = keyVisualAttributes;
        mIconsSet = iconsSet;
        final ArrayList<Key> sortedKeys = new ArrayList<>(keys);
        Collections.sort(sortedKeys, new Comparator<Key>() {
            @Override
            public int compare(final Key a, final Key b) {
                return a.getY() != b.getY() ? Integer.compare(a.getY(), b.getY())
                        : Integer.compare(a.getX(), b.getX());
            }
        });
        mSortedKeys = Collections.unmodifiableList(sortedKeys);
    }

    /** The keys, row by row from the top, each row from the left. */
    public List<Key> getSortedKeys() {
        return mSortedKeys;
    }

    public boolean hasKey(final Key key) {
        return mSortedKeys.contains(key);
    }

    /** @return the first key with this code, or null. */
    @Nullable
    public Key getKey(final int code) {
        for (final Key key : mSortedKeys) {
            if (key.getCode() == code) {
                return key;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "Keyboard(" + mId + ")";
    }
}
