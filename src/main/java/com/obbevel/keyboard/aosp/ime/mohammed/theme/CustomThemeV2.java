/*
 * A theme built with id -1 and no other setup; its id can be reassigned through setThemeId, which
 * forwards to set_id.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.theme;

public class CustomThemeV2 extends Theme{
    public CustomThemeV2() {
        super(-1);
    }
	private static final int THEME_ID = 1;

    private final String THEME_NAME = "customTheme";

    public void setThemeId(int themeId){
        set_id(themeId);
    }

    @Override
    public void setActiveTheme(Theme newActiveTheme) {

    }


}
