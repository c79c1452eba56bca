/*
 * Value type naming a keyboard theme by id with a minimum API level; equality and hashing use only
 * the id, while sorting puts higher minimum API levels first.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.theme;

public class MyKeyboardTheme implements Comparable<MyKeyboardTheme> {




	public final int mThemeId;
    public final String mThemeName;
    public final int mMinApiVersion;


    private MyKeyboardTheme(int id, String name, int minApi) {
    	this.mThemeId = id;
        this.mThemeName = name;
        this.mMinApiVersion = minApi;
    }
    @Override
    public boolean equals(Object o) {
        return o == this
                || (o instanceof MyKeyboardTheme && ((MyKeyboardTheme) o).mThemeId == mThemeId);
    }

    @Override
    public int hashCode() {
       return this.mThemeId;
    }

    @Override
    public int compareTo(MyKeyboardTheme other) {
        // Sorts in descending order: minimum APIs of 21 and 14 give -1, so 21 comes first. Equal
        // levels compare as 0 even when the ids differ.
        return mMinApiVersion > other.mMinApiVersion ? -1 : mMinApiVersion < other.mMinApiVersion ? 1 : 0;
    }
}
