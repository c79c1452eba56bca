// Stand-in for the rarepebble colorpicker library (not available here): told when the colour changes.
package com.rarepebble.colorpicker;

public interface ColorObserver {
    void updateColor(ObservableColor observableColor);
}
