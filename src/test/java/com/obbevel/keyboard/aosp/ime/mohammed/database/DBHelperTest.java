/*
 * Checks under Robolectric that the database helper reports, as the active theme, the one passed
 * to its latest updateActiveTheme call: a single DefaultTheme is stored named "first", renamed
 * "second" and stored again, and getActiveTheme must then give back the name "second".
 */
package com.obbevel.keyboard.aosp.ime.mohammed.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.obbevel.keyboard.aosp.ime.mohammed.theme.DefaultTheme;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.Theme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void activeThemeIsTheLastOneStored() {
        final Context context = RuntimeEnvironment.getApplication();
        final DBHelper db = new DBHelper(context);
        final Theme theme = new DefaultTheme(context);
        theme.setThemeName("first");
        db.updateActiveTheme(theme);
        theme.setThemeName("second");
        db.updateActiveTheme(theme);
        assertEquals("second", db.getActiveTheme().getThemeName());
        db.close();
    }
}
