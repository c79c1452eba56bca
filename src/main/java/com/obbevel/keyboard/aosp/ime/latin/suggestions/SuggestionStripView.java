package com.obbevel.keyboard.aosp.ime.latin.suggestions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.latin.AudioAndHapticFeedbackManager;
import com.obbevel.keyboard.aosp.ime.latin.common.Constants;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.ActiveTheme;
import com.obbevel.keyboard.aosp.ime.mohammed.util.MyDrawable;
import com.obbevel.keyboard.aosp.ime.mohammed.util.Utility;

/**
 * The bar above the keys (id suggestion_strip_view in res/layout/input_view), coloured by
 * KeyboardSwitcher.changeBarColor. Its buttons (res/layout/suggestion_strip_bar) open the emoji
 * palette, the translate strip, the note strip and the app; they take the theme's key colours and
 * their words the theme's bar icon colour.
 */
public final class SuggestionStripView extends LinearLayout implements View.OnClickListener {
    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    private static final int[] STATE_NORMAL = {};
    private static final float CORNER_DP = 8f;

    /** What the bar's buttons open (LatinIME). */
    public interface Listener {
        void onBarEmoji();

        void onBarTranslate();

        void onBarNote();

        void onBarApp();
    }

    private Listener mListener;

    public SuggestionStripView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.suggestion_strip_bar, this);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
        updateButtonsColor();
        updateIconsColor();
    }

    public void setListener(final Listener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(final View v) {
        AudioAndHapticFeedbackManager.getInstance().performHapticAndAudioFeedback(
                Constants.CODE_UNSPECIFIED, this);
        if (mListener == null) {
            return;
        }
        final int id = v.getId();
        if (id == R.id.bar_emoji) {
            mListener.onBarEmoji();
        } else if (id == R.id.bar_translate) {
            mListener.onBarTranslate();
        } else if (id == R.id.bar_note) {
            mListener.onBarNote();
        } else if (id == R.id.bar_app) {
            mListener.onBarApp();
        }
    }

    /** Gives every button of the bar a background from the theme's key colours. */
    public void updateButtonsColor() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackground(createButtonBackground());
        }
    }

    /** Colours the buttons' words (the bar's icons) with the theme's bar icon colour. */
    public void updateIconsColor() {
        final int color = ActiveTheme.getInstant().getBarIconsColor();
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(color);
        }
    }

    /** Like a key: the key's colour and shadow, the pressed key's colour while pressed. */
    private StateListDrawable createButtonBackground() {
        final ActiveTheme theme = ActiveTheme.getInstant();
        final MyDrawable drawables = MyDrawable.getInstance(getContext());
        final StateListDrawable background = new StateListDrawable();
        background.addState(STATE_PRESSED, drawables.createBackGroundDrawable(false,
                theme.getPressedKeyColor(), false, 0, 0, 0, 0, true, CORNER_DP));
        background.addState(STATE_NORMAL, drawables.createBackGroundDrawable(false,
                theme.getKeyColor(), theme.isKeyGradient(), theme.getColorGradientKey(),
                theme.getAngleGradientKey(), 0, 0, theme.getKeyShadowSize(),
                Utility.getAlpha(theme.getKeyColor()) <= 0 ? Color.TRANSPARENT : theme.getKeyShadowColor(),
                true, CORNER_DP));
        return background;
    }
}
