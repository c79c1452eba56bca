package com.obbevel.keyboard.aosp.ime.keyboard.emoji;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.Pair;

import com.aghajari.emojiview.AXEmojiManager;
import com.aghajari.emojiview.emoji.Emoji;
import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.keyboard.Key;
import com.obbevel.keyboard.aosp.ime.keyboard.Keyboard;
import com.obbevel.keyboard.aosp.ime.keyboard.KeyboardId;
import com.obbevel.keyboard.aosp.ime.keyboard.KeyboardLayoutSet;
import com.obbevel.keyboard.aosp.ime.keyboard.internal.KeyboardIconsSet;
import com.obbevel.keyboard.aosp.ime.latin.RichInputMethodSubtype;
import com.obbevel.keyboard.aosp.ime.latin.common.Constants;
import com.obbevel.keyboard.aosp.ime.latin.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The categories of {@link EmojiPalettesView} and their pages. Category 0 holds the recently typed
 * emoji (one page, the most recent first); categories 1 to 8 are the emoji library's categories
 * (people, nature, food, activity, travel, objects, symbols, flags), each cut into pages of
 * {@link #COLUMNS} x {@link EmojiLayoutParams#ROWS} keys. The pager shows every page of every
 * category one after the other. The category and page last typed from, and the recent emoji, are
 * kept in the SharedPreferences given.
 */
public final class EmojiCategory {
    public static final int ID_RECENTS = 0;
    /** Emoji keys in a row of a page. */
    public static final int COLUMNS = 9;
    private static final int MAX_RECENT_KEYS = COLUMNS * EmojiLayoutParams.ROWS;

    private static final String PREF_LAST_TYPED_CATEGORY_ID = "emoji_last_typed_category_id";
    private static final String PREF_LAST_TYPED_CATEGORY_PAGE_ID = "emoji_last_typed_category_page_id";
    private static final String PREF_RECENT_KEYS = "emoji_recent_keys";
    private static final String RECENT_KEYS_SEPARATOR = "~";

    private static final String[] CATEGORY_NAMES = {
            "recents", "people", "nature", "food", "activity", "travel", "objects", "symbols", "flags"
    };
    private static final int[] CATEGORY_ICONS = {
            R.drawable.emoji_category_recent,
            R.drawable.emoji_ios_category_people,
            R.drawable.emoji_ios_category_nature,
            R.drawable.emoji_ios_category_food,
            R.drawable.emoji_ios_category_activity,
            R.drawable.emoji_ios_category_travel,
            R.drawable.emoji_ios_category_objects,
            R.drawable.emoji_ios_category_symbols,
            R.drawable.emoji_ios_category_flags
    };

    public static final class CategoryProperties {
        public final int mCategoryId;
        public final int mPageCount;

        CategoryProperties(final int categoryId, final int pageCount) {
            mCategoryId = categoryId;
            mPageCount = pageCount;
        }
    }

    private final SharedPreferences mPrefs;
    private final int mKeyWidth;
    private final int mKeyHeight;
    private final KeyboardIconsSet mIconsSet = new KeyboardIconsSet();
    /** The texts of each category's keys; index 0, the recent ones, most recent first. */
    private final List<List<String>> mCategoryTexts = new ArrayList<>();
    private final List<CategoryProperties> mShownCategories = new ArrayList<>();
    private final HashMap<String, Keyboard> mKeyboards = new HashMap<>();

    private int mCurrentCategoryId;
    private int mCurrentCategoryPageId;

    /**
     * The emoji pages are laid out here from the emoji library, for the keyboard's width and the
     * key height of {@link EmojiLayoutParams}; the layout set and the attributes of
     * EmojiPalettesView have nothing the pages need.
     */
    public EmojiCategory(final SharedPreferences prefs, final Resources res,
            final KeyboardLayoutSet layoutSet, final TypedArray emojiPaletteViewAttr) {
        mPrefs = prefs;
        mKeyWidth = ResourceUtils.getDefaultKeyboardWidth(res, true) / COLUMNS;
        mKeyHeight = new EmojiLayoutParams(res).getEmojiKeyHeight();
        mIconsSet.loadIcons(res);

        final String savedRecents = prefs.getString(PREF_RECENT_KEYS, "");
        mCategoryTexts.add(new ArrayList<>(TextUtils.isEmpty(savedRecents)
                ? new ArrayList<String>() : Arrays.asList(savedRecents.split(RECENT_KEYS_SEPARATOR))));
        for (final com.aghajari.emojiview.emoji.EmojiCategory category
                : AXEmojiManager.getInstance().getCategories()) {
            final List<String> texts = new ArrayList<>();
            for (final Emoji emoji : category.getEmojis()) {
                texts.add(emoji.getUnicode());
            }
            mCategoryTexts.add(texts);
        }
        for (int categoryId = 0; categoryId < mCategoryTexts.size(); categoryId++) {
            mShownCategories.add(new CategoryProperties(categoryId, computePageCount(categoryId)));
        }

        final int lastCategoryId = prefs.getInt(PREF_LAST_TYPED_CATEGORY_ID, -1);
        if (lastCategoryId >= 0 && lastCategoryId < mShownCategories.size()) {
            mCurrentCategoryId = lastCategoryId;
            mCurrentCategoryPageId = Math.min(prefs.getInt(PREF_LAST_TYPED_CATEGORY_PAGE_ID, 0),
                    getCategoryPageSize(lastCategoryId) - 1);
        } else {
            // The recent page is empty the first time: the palette opens on people.
            mCurrentCategoryId = mCategoryTexts.get(ID_RECENTS).isEmpty() ? 1 : ID_RECENTS;
        }
    }

    private int computePageCount(final int categoryId) {
        if (categoryId == ID_RECENTS) {
            return 1;
        }
        final int perPage = COLUMNS * EmojiLayoutParams.ROWS;
        return Math.max(1, (mCategoryTexts.get(categoryId).size() + perPage - 1) / perPage);
    }

    /** The tag of a category page, "people-0" for example. */
    public static String getCategoryName(final int categoryId, final int categoryPageId) {
        return CATEGORY_NAMES[categoryId] + "-" + categoryPageId;
    }

    /** The category of a tag made by {@link #getCategoryName}. */
    public int getCategoryId(final String name) {
        final String categoryName = name.split("-")[0];
        for (int i = 0; i < CATEGORY_NAMES.length; i++) {
            if (CATEGORY_NAMES[i].equals(categoryName)) {
                return i;
            }
        }
        throw new IllegalArgumentException("Unknown emoji category: " + name);
    }

    public int getCategoryTabIcon(final int categoryId) {
        return CATEGORY_ICONS[categoryId];
    }

    public List<CategoryProperties> getShownCategories() {
        return mShownCategories;
    }

    public int getCurrentCategoryId() {
        return mCurrentCategoryId;
    }

    /** Another category starts on its first page. */
    public void setCurrentCategoryId(final int categoryId) {
        if (categoryId != mCurrentCategoryId) {
            mCurrentCategoryId = categoryId;
            mCurrentCategoryPageId = 0;
        }
    }

    public int getCurrentCategoryPageId() {
        return mCurrentCategoryPageId;
    }

    public void setCurrentCategoryPageId(final int categoryPageId) {
        mCurrentCategoryPageId = categoryPageId;
    }

    /** The palette opens on this page the next time. */
    public void saveLastTypedCategoryPage() {
        mPrefs.edit().putInt(PREF_LAST_TYPED_CATEGORY_ID, mCurrentCategoryId)
                .putInt(PREF_LAST_TYPED_CATEGORY_PAGE_ID, mCurrentCategoryPageId).apply();
    }

    public int getCategoryPageSize(final int categoryId) {
        return mShownCategories.get(categoryId).mPageCount;
    }

    public int getCurrentCategoryPageSize() {
        return getCategoryPageSize(mCurrentCategoryId);
    }

    public int getTabIdFromCategoryId(final int categoryId) {
        return categoryId;
    }

    /**
     * The pager position of the category: its first page, or for the current category its
     * current page.
     */
    public int getPageIdFromCategoryId(final int categoryId) {
        int position = 0;
        for (int i = 0; i < categoryId; i++) {
            position += getCategoryPageSize(i);
        }
        return categoryId == mCurrentCategoryId ? position + mCurrentCategoryPageId : position;
    }

    public int getTotalPageCount() {
        int count = 0;
        for (final CategoryProperties properties : mShownCategories) {
            count += properties.mPageCount;
        }
        return count;
    }

    /** (category id, page id in the category) of a pager position. */
    public Pair<Integer, Integer> getCategoryIdAndPageIdFromPagePosition(final int position) {
        int firstPosition = 0;
        for (final CategoryProperties properties : mShownCategories) {
            if (position < firstPosition + properties.mPageCount) {
                return new Pair<>(properties.mCategoryId, position - firstPosition);
            }
            firstPosition += properties.mPageCount;
        }
        final int last = mShownCategories.size() - 1;
        return new Pair<>(last, getCategoryPageSize(last) - 1);
    }

    public Keyboard getKeyboardFromPagePosition(final int position) {
        final Pair<Integer, Integer> categoryIdAndPageId = getCategoryIdAndPageIdFromPagePosition(position);
        return getKeyboard(categoryIdAndPageId.first, categoryIdAndPageId.second);
    }

    /** Puts the key's emoji first in the recent ones, once, dropping the oldest beyond a page. */
    public void addRecentKey(final Key key) {
        final String text = key.getOutputText() != null ? key.getOutputText()
                : new String(Character.toChars(key.getCode()));
        final List<String> recents = mCategoryTexts.get(ID_RECENTS);
        recents.remove(text);
        recents.add(0, text);
        while (recents.size() > MAX_RECENT_KEYS) {
            recents.remove(recents.size() - 1);
        }
        mPrefs.edit().putString(PREF_RECENT_KEYS, TextUtils.join(RECENT_KEYS_SEPARATOR, recents)).apply();
        mKeyboards.remove(getCategoryName(ID_RECENTS, 0));
    }

    public Keyboard getKeyboard(final int categoryId, final int categoryPageId) {
        final String name = getCategoryName(categoryId, categoryPageId);
        Keyboard keyboard = mKeyboards.get(name);
        if (keyboard == null) {
            keyboard = buildPage(categoryId, categoryPageId);
            mKeyboards.put(name, keyboard);
        }
        return keyboard;
    }

    private Keyboard buildPage(final int categoryId, final int categoryPageId) {
        final List<String> texts = mCategoryTexts.get(categoryId);
        final int perPage = COLUMNS * EmojiLayoutParams.ROWS;
        final int start = categoryPageId * perPage;
        final int end = Math.min(texts.size(), start + perPage);
        final ArrayList<Key> keys = new ArrayList<>();
        for (int i = start; i < end; i++) {
            final String text = texts.get(i);
            final int code = text.codePointCount(0, text.length()) == 1
                    ? text.codePointAt(0) : Constants.CODE_OUTPUT_TEXT;
            final int x = ((i - start) % COLUMNS) * mKeyWidth;
            final int y = ((i - start) / COLUMNS) * mKeyHeight;
            keys.add(new Key(code, text, null, code == Constants.CODE_OUTPUT_TEXT ? text : null,
                    null, null, 0, false, x, y, mKeyWidth, mKeyHeight, x, mKeyWidth));
        }
        final KeyboardId id = new KeyboardId(KeyboardId.ELEMENT_ALPHABET,
                RichInputMethodSubtype.getEmojiSubtype(), null);
        return new Keyboard(id, keys, COLUMNS * mKeyWidth, EmojiLayoutParams.ROWS * mKeyHeight,
                mKeyHeight, 0, 0, null, mIconsSet);
    }
}
