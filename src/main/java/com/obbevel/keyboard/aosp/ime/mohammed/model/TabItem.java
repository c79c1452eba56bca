package com.obbevel.keyboard.aosp.ime.mohammed.model;

/**
 * A user clipboard tab, as stored in the tabs table.
 */
public class TabItem {

    private int id;
    /** Display name, with spaces; the tab's own table uses underscores instead. */
    private String name;
    /** Most items the tab may hold. */
    private int maxNumber;
    /** Time the tab was added, in milliseconds, as text. */
    private String date;
    private boolean selected;

    public TabItem() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
