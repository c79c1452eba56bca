package com.obbevel.keyboard.aosp.ime.keyboard.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.obbevel.keyboard.aosp.ime.keyboard.Key;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.ActiveTheme;

/**
 * The popup shown above a pressed key: the key's preview label, larger, in the upper part of a box
 * that also covers the key. Its background is set by {@link KeyPreviewChoreographer}.
 */
public class KeyPreviewView extends TextView {
    private static final float TEXT_SIZE_SCALE = 1.4f;

    public KeyPreviewView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
        setSingleLine(true);
    }

    /**
     * Shows the key's preview label in the key's typeface and the theme's letter colour, and
     * measures the view to the preview size for this key.
     */
    public void setPreviewVisual(final Key key, final KeyDrawParams drawParams) {
        setText(key.getPreviewLabel());
        setTypeface(key.selectTypeface(drawParams));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, key.selectTextSize(drawParams) * TEXT_SIZE_SCALE);
        setTextColor(ActiveTheme.getInstant().getLetterKeyColor());
        final int keyHeight = key.getHeight();
        // The lower part covers the key itself, so the text is centred in the part above it.
        setPadding(0, 0, 0, keyHeight);
        final int width = Math.round(key.getDrawWidth() * KeyPreviewDrawParams.PREVIEW_WIDTH_RATIO);
        final int height = Math.round(keyHeight * KeyPreviewDrawParams.PREVIEW_HEIGHT_RATIO);
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
