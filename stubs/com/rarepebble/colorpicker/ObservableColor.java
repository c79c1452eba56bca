// Stand-in for the rarepebble colorpicker library (not available here): a colour kept as HSV plus
// alpha that tells its observers when it changes.
package com.rarepebble.colorpicker;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class ObservableColor {
    private final float[] hsv = new float[3];
    private int alpha = 0xFF;
    private final List<ColorObserver> observers = new ArrayList<>();

    ObservableColor(int color) {
        setColor(color);
    }

    public int getColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    void setColor(int color) {
        Color.colorToHSV(color, hsv);
        alpha = Color.alpha(color);
        notifyObservers();
    }

    float getHue() {
        return hsv[0];
    }

    float getSaturation() {
        return hsv[1];
    }

    float getValue() {
        return hsv[2];
    }

    void setHue(float hue) {
        hsv[0] = hue;
        notifyObservers();
    }

    void setSaturationValue(float saturation, float value) {
        hsv[1] = saturation;
        hsv[2] = value;
        notifyObservers();
    }

    void addObserver(ColorObserver observer) {
        observers.add(observer);
    }

    private void notifyObservers() {
        for (ColorObserver observer : observers) {
            observer.updateColor(this);
        }
    }
}
