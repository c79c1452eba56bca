/*
 * Application entry point that, on process start, sets up the settings, the input method manager
 * wrapper and the emoji library, then creates the app-open ad manager kept in a static field.
 */
package com.obbevel.keyboard.aosp.ime;

import android.app.Application;

import com.aghajari.emojiview.AXEmojiManager;
import com.obbevel.keyboard.aosp.ime.latin.RichInputMethodManager;
import com.obbevel.keyboard.aosp.ime.latin.settings.Settings;
import com.obbevel.keyboard.aosp.ime.mohammed.ads.AppOpenAdManager;

public class AppClass extends Application {

    /**
     * Shared by every screen; set in onCreate, before any activity starts.
     */
    public static AppOpenAdManager appOpenAdManager;

    @Override
    public void onCreate() {
        super.onCreate();
        Settings.init(this);
        RichInputMethodManager.init(this);
        AXEmojiManager.install(this);
        appOpenAdManager = new AppOpenAdManager(this);
    }
}
