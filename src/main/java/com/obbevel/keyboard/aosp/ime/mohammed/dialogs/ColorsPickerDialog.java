/*
 * Wraps a ColorPickerView from the rarepebble library in a dialog, starting from the color passed
 * in. Every color change goes to OnActionListener.colorObserver as it happens. OK sends the
 * picker's current color to onColorSelect and closes. Cancel closes without calling onColorSelect.
 * onStart sizes the window from the width and height given to the constructor, with one rule when
 * height is at least width and another otherwise.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obbevel.keyboard.R;
import com.rarepebble.colorpicker.ColorObserver;
import com.rarepebble.colorpicker.ColorPickerView;
import com.rarepebble.colorpicker.ObservableColor;

public class ColorsPickerDialog extends Dialog implements DialogInterface.OnDismissListener {

    private int height;
    private int width;
    OnActionListener listener;
    ColorPickerView picker;
    TextView ok_btn, cancel_btn;
    int orginalColor;

    public ColorsPickerDialog(Context context, int originalColor, OnActionListener listener, int width, int height) {
        super(context);
        this.listener = listener;
        this.height = height;
        this.width = width;
        orginalColor = originalColor;
        setOnDismissListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = this.getWindow();
        if (window == null) {
            return;
        }
        layoutParams.copyFrom(window.getAttributes());
        // Sizes are in px, with dp margins scaled by density. At 480 dpi (factor 3) and 1080x1920:
        // width 1080 - 180 = 900, height 960 + 156 = 1116. For 1920x1080: width 1920 - 600 = 1320,
        // height 1080 - 48 = 1032.
        if (height >= width) {
            layoutParams.width = (width - dpToPx(60));
            layoutParams.height = ((height / 2) + dpToPx(52));
        } else {
            layoutParams.width = (width - dpToPx(200));
            layoutParams.height = (height - dpToPx(16));
        }
        window.setAttributes(layoutParams);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_demo);
        picker = findViewById(R.id.colorPicker);
        picker.setColor(orginalColor);
        picker.setOriginalColor(orginalColor);
        // Fires on each change while the user adjusts the color, before OK is pressed.
        picker.addColorObserver(new ColorObserver() {
            @Override
            public void updateColor(ObservableColor observableColor) {
                listener.colorObserver(observableColor.getColor());
            }
        });
        ok_btn = findViewById(R.id.colorPickerOk_btn);
        cancel_btn = findViewById(R.id.colorPickerCancel_btn);

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onColorSelect(picker.getColor());
                dismiss();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        picker = null;
    }

    public interface OnActionListener {
        void onColorSelect(int color);

        void colorObserver(int color);

    }

    private int dpToPx(float dp) {
        // densityDpi / 160 gives the scale, rounded to the nearest pixel, so 16 dp at 240 dpi is
        // 24 px.
        return Math.round(dp * ((float) getContext().getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

}
