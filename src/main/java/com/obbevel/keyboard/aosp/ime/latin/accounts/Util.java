/*
 * Decides whether the clipboard may gain another tab or note. When the locked preference is set,
 * which it is by default, counts read from DBHelperClipboard are capped. Otherwise additions are
 * always allowed. The constructor reads the preference once, so updateLocked must be called again
 * to see later changes.
 */
package com.obbevel.keyboard.aosp.ime.latin.accounts;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.mohammed.database.DBHelperClipboard;

public class Util {
    private static Util instance;
    private boolean isClipboardLocked=true;
    private final int MAX_TABS_ALLOW_WHEN_LOCKED=2;
    private final int MAX_ITEMS_ALLOW_WHEN_LOCKED =6;
    private final Context context;


    public static Util getInstance(Context context) {
        // The first call builds an instance, and the constructor stores it in instance, so later
        // calls reuse it.
        return instance==null? new Util(context):instance;
    }

    public Util(Context context) {
        this.context = context;
        instance = this;
        updateLocked();
    }

    public boolean isClipboardLocked() {
        return isClipboardLocked;
    }

    public void updateLocked() {
        isClipboardLocked= PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_locked_clipboard),true);
    }

    public boolean isAllowToAddTab() {
        if (!isClipboardLocked) return true;
        DBHelperClipboard dbHelperClipboard=new DBHelperClipboard(context);

        // The check is strict less-than. With a cap of 2, counts of 0 or 1 allow a new tab, and 2
        // or more refuse.
        if ( (int) dbHelperClipboard.getTabsCount()<MAX_TABS_ALLOW_WHEN_LOCKED) {
            dbHelperClipboard.close();
            return true;
        }
        dbHelperClipboard.close();
        return false;
    }
    public boolean isAllowToAddNotes(String tab) {
        if (!isClipboardLocked) return true;
        DBHelperClipboard dbHelperClipboard=new DBHelperClipboard(context);

        // Only the given tab's items are counted. With a cap of 6, a sixth item is allowed when
        // five exist.
        if ( (int) dbHelperClipboard.getItemsCount(tab)<MAX_ITEMS_ALLOW_WHEN_LOCKED) {
            dbHelperClipboard.close();
            return true;
        }
        dbHelperClipboard.close();
        return false;
    }
}
