package com.obbevel.keyboard.aosp.ime.mohammed.model;

/**
 * One clipboard entry. Fields are plain so gson can store a list of them.
 */
public class ClipboardItem {

    private int id;
    private String text;
    /** True for pinned items. */
    private boolean sticky;
    /** Time in milliseconds, as text. */
    private String date;
    /** Name of the table the item was read from. */
    private String tabContainer;
    private int positionInList;

    public ClipboardItem() {
    }

    public ClipboardItem(String text, boolean sticky, String date) {
        this.text = text;
        this.sticky = sticky;
        this.date = date;
    }

    /**
     * Copies every field of the given item.
     */
    public ClipboardItem(ClipboardItem other) {
        this.id = other.id;
        this.text = other.text;
        this.sticky = other.sticky;
        this.date = other.date;
        this.tabContainer = other.tabContainer;
        this.positionInList = other.positionInList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSticky() {
        return sticky;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTabContainer() {
        return tabContainer;
    }

    public void setTabContainer(String tabContainer) {
        this.tabContainer = tabContainer;
    }

    public void setPositionInList(int positionInList) {
        this.positionInList = positionInList;
    }
}
