/*
 * Stores the clipboard history as one JSON array of ClipboardItem in default SharedPreferences.
 * Every change reads the whole list, edits it and writes it back through saveSuggestions.
 * saveSuggestions trims the list to the user's limit first, so new items are inserted at index 0
 * and the oldest entries at the end are dropped. One process-wide instance holds a single Editor
 * that all writes share.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.mohammed.model.ClipboardItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class PrefManager {

    private final SharedPreferences preferences;
    /**
     * One Editor reused for every write. commit() writes synchronously and returns whether it
     * succeeded.
     */
    private final SharedPreferences.Editor editor;
    private static PrefManager instance;
    /**
     * Key under which the whole JSON array is stored.
     */
    private final String SUGGEST_KEY = "suggestion";

    private PrefManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
    }

    /**
     * The Context passed on the first call is the only one used to open the preferences.
     */
    public static PrefManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefManager(context);
        }
        return instance;
    }

    /**
     * Trims the given list in place, then stores it as JSON. An empty list is stored as "[]"
     * rather than removing the key.
     */
    public void saveSuggestions(Context context, List<ClipboardItem> suggestions) {
        suggestions=checkLimit(context,suggestions);
        Gson gson = new Gson();
        editor.putString(SUGGEST_KEY, gson.toJson(suggestions));
        editor.commit();
    }

    /**
     * The limit is a string preference parsed as an int, and a non-numeric value makes parseInt
     * throw. With limit 3 and five items, the last two, indexes 4 then 3, are removed. A limit of
     * 0 or less empties the list.
     */
    private List<ClipboardItem> checkLimit(Context context, List<ClipboardItem> suggestions) {
        int limit = Integer.parseInt(preferences.getString(
                context.getString(R.string.pref_clipboard_limit_key),
                context.getString(R.string.pref_clipboard_limit_default_value)));

        while (suggestions.size() > limit){
            suggestions.remove(suggestions.size()-1);
        }

        return suggestions;
    }

    /**
     * The items are copied into a new ArrayList because Arrays.asList is fixed-size. Callers such
     * as addSuggest need iterator.remove and add(0, ...) to work on the result. When nothing is
     * stored the list is empty.
     */
    public List<ClipboardItem> getAllSuggestions() {
        List<ClipboardItem> ls = new ArrayList<>();
        Gson gson = new Gson();

        if (preferences.contains(SUGGEST_KEY)) {
            ClipboardItem[] items = gson.fromJson(preferences.getString(SUGGEST_KEY, null), ClipboardItem[].class);
            List<ClipboardItem> list = new ArrayList<ClipboardItem>();
            list = Arrays.asList(items);
            for (int i=0;i<list.size();i++) {
                ls.add(list.get(i));
            }
        }
        return ls;
    }

    /**
     * Case-insensitive prefix match on item text, in stored order (newest first). For example
     * query "he" matches "Hello" and "help", but not "the". Items with empty text are skipped, and
     * an empty query matches every non-empty item.
     */
    public List<String> getSuggestions(String query) {
        List<String> ls = new ArrayList<>();
        Gson gson = new Gson();

        if (preferences.contains(SUGGEST_KEY)) {
            ClipboardItem[] items = gson.fromJson(preferences.getString(SUGGEST_KEY, null), ClipboardItem[].class);
            List<ClipboardItem> list = new ArrayList<ClipboardItem>();
            list = Arrays.asList(items);
            for (ClipboardItem item : list) {
                String s = item.getText();
                if (!TextUtils.isEmpty(s) && s.toLowerCase().startsWith(query.toLowerCase())) {
                    ls.add(s);
                }
            }
        }
        return ls;
    }

    /**
     * Returns true when nothing was stored, otherwise the result of the synchronous commit.
     */
    public boolean clearSuggestions() {
        if (preferences.contains(SUGGEST_KEY)) {
            editor.remove(SUGGEST_KEY);
            return editor.commit();
        } else {
            return true;
        }
    }

    /**
     * Null or blank text is ignored. Any stored item whose trimmed text equals the trimmed query
     * is removed, so re-copying "abc " moves it to the front instead of duplicating it. The new
     * item stores the untrimmed text and the current time in milliseconds as a string.
     */
    public void addSuggest(Context context, String query) {
        if (query == null || TextUtils.isEmpty(query.trim())) return;
        List<ClipboardItem> list = getAllSuggestions();
        for (Iterator<ClipboardItem> iterator = list.iterator(); iterator.hasNext(); ) {
            String s = iterator.next().getText();
            if (query.trim().equals(s.trim())) {
                iterator.remove();
            }
        }
        // The newest first, so the limit drops the oldest.
        list.add(0, new ClipboardItem(query, false, System.currentTimeMillis() + ""));
        saveSuggestions(context, list);
    }

    /**
     * Matching is exact and untrimmed on text, and every stored item with that text is removed.
     */
    public void removeSuggest(Context context, ClipboardItem query) {
        if (query == null) return;
        List<ClipboardItem> list = getAllSuggestions();
        for (Iterator<ClipboardItem> iterator = list.iterator(); iterator.hasNext(); ) {
            ClipboardItem s = iterator.next();
            if (query.getText().equals(s.getText())) {
                iterator.remove();
            }
        }
        saveSuggestions(context, list);
    }

    /**
     * Re-saves the current list so that a lowered limit takes effect immediately.
     */
    public void checkLimit(Context context){
        saveSuggestions(context,getAllSuggestions());
    }

    /**
     * Orders strings by their last character only: "abc" sorts before "xyz" because 'c' < 'z'.
     * Both strings must be non-empty, or charAt(-1) throws.
     */
    class StringSorter implements Comparator<String> {
        public int compare(String one, String other) {
            return new Character(one.charAt(one.length() - 1)).compareTo(other.charAt(other.length() - 1));
        }
    }
}
