/*
 * A Theme subclass built from another Theme that keeps the most recently constructed instance in a
 * static field and reloads itself from a given Theme through loadTheme.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.theme;

public class ActiveTheme extends Theme {
    public static ActiveTheme instant;

    public static ActiveTheme getInstant() {
        return instant;
    }




    public ActiveTheme(Theme mActiveTheme) {

        super(mActiveTheme);
        // Each construction overwrites instant, and getInstant returns null until the first one.
        instant = this;

    }

    public void activeTheme(){

    }

    @Override
    public void setActiveTheme(Theme newActiveTheme){
        this.loadTheme(newActiveTheme);

    }

    public void setActiveThemeFlat(boolean isFlat) {
        this.setFlatTheme(isFlat);
    }
}
