/*
 * Holds a swatch's color and a selected flag, both fixed when built; only the color is readable.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.model;

/**
 * One swatch of a color palette.
 */
public class ColorPal {

    private final int color;
    private final boolean selected;

    public ColorPal(int color, boolean selected) {
        this.color = color;
        this.selected = selected;
    }

    public int getColor() {
        return color;
    }
}
