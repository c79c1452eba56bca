/*
 * Applies a theme or layout setting change to the live keyboard. It calls into the
 * KeyboardSwitcher and LatinIME singletons, so it only works while the input method and its main
 * keyboard view exist. Each method groups the refresh calls one kind of change needs. Some changes
 * repaint keys in place, while key size and selected-key changes clear the keyboard cache and
 * reload the keyboard.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.util;

import com.obbevel.keyboard.aosp.ime.keyboard.KeyboardSwitcher;
import com.obbevel.keyboard.aosp.ime.latin.LatinIME;

public class ThemeOperation {

    public static void InvalidateAllKeys() {
        KeyboardSwitcher.getInstance().getMainKeyboardView().invalidateAllKeys();
    }

    public static void changeKeyColor() {
        KeyboardSwitcher.getInstance().getMainKeyboardView().updateKeyTheme();
        KeyboardSwitcher.getInstance().getMainKeyboardView().updateSpaceBar();
        LatinIME.getInstance().changeSuggestionButtonColor();
        KeyboardSwitcher.getInstance().updateEmojiPalettesViewTheme();
    }

    public static void changeCustomKeyColor() {
        KeyboardSwitcher.getInstance().getMainKeyboardView().updateCustomKeyTheme();
        LatinIME.getInstance().changeSuggestionButtonColor();
    }

    public static void changeEnterKeyColor() {
        KeyboardSwitcher.getInstance().getMainKeyboardView().updateEnterKeyTheme();
    }

    /**
     * Applies the theme, clears cached keyboards and then reloads, so the reload builds keyboards
     * afresh. Panels are updated and the main view redraws afterward.
     */
    public static void changeSelectedKeyColor(){
        KeyboardSwitcher.getInstance().updateKeyboardTheme(true);
        KeyboardSwitcher.getInstance().clearKeyboardCache();
        LatinIME.getInstance().loadKeyboard();
        LatinIME.getInstance().updateThemePanels();
        KeyboardSwitcher.getInstance().getMainKeyboardView().redrawTheme();
    }

    /**
     * Invalidation runs last, after the regular, custom and enter key themes have all been
     * updated, so one repaint shows every change.
     */
    public static void changeAllButtonsTheme() {
        changeKeyColor();
        changeCustomKeyColor();
        changeEnterKeyColor();
        InvalidateAllKeys();
    }

    /**
     * The font is changed on the view first, then all key themes are rebuilt and repainted with
     * it.
     */
    public static void changeFontType() {
        KeyboardSwitcher.getInstance().getMainKeyboardView().changeFont();
        changeAllButtonsTheme();
    }

    public static void changeFontSize() {
        KeyboardSwitcher.getInstance().getMainKeyboardView().redrawTheme();
        changeAllButtonsTheme();
    }

    /**
     * Closes any open emoji popup after the background change and refreshes the theme panels.
     */
    public static void changeBackgroundColor() {
        KeyboardSwitcher.getInstance().changeKeyboardBackground();
        LatinIME.getInstance().closeEmojiPopup();
        LatinIME.getInstance().updateThemePanels();
    }

    public static void changeBarColor() {
        KeyboardSwitcher.getInstance().changeBarColor();
        LatinIME.getInstance().updateThemePanels();
        LatinIME.getInstance().closeEmojiPopup();
    }

    public static void changeBarIconColor() {
        LatinIME.getInstance().changeSettingBarIconsColor();
        KeyboardSwitcher.getInstance().changeBarColor();
        LatinIME.getInstance().closeEmojiPopup();
        LatinIME.getInstance().updateThemePanels();
        LatinIME.getInstance().changeSuggestionButtonColor();
    }

    /**
     * Reloads the keyboard for a new overall height, without clearing the keyboard cache.
     */
    public static void changeKeyboardSize() {
        LatinIME.getInstance().loadKeyboardForHeight();
    }

    /**
     * Clears cached keyboards before reloading, so the new key size is used.
     */
    public static void changeKeySize() {
        KeyboardSwitcher.getInstance().clearKeyboardCache();
        LatinIME.getInstance().loadKeyboard();
    }

    public static void changeKeyCorner() {
        changeAllButtonsTheme();
    }
}
