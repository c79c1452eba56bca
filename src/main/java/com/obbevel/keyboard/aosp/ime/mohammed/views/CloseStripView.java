/*
 * A strip holding one close button that inflates its own layout, themes itself from ActiveTheme
 * and reports clicks to a Listener. The constructor inflates the layout, then colorUI builds a
 * state-list background and hands it to changeDownButtonBackground, which applies it to the
 * button's inner container and tints the icon. A click plays feedback and calls onClosePopup, so
 * setListener must be called before the button can be clicked.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.latin.AudioAndHapticFeedbackManager;
import com.obbevel.keyboard.aosp.ime.latin.common.Constants;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.ActiveTheme;
import com.obbevel.keyboard.aosp.ime.mohammed.util.MyDrawable;
import com.obbevel.keyboard.aosp.ime.mohammed.util.Utility;

public class CloseStripView extends RelativeLayout implements View.OnClickListener {
    private final int [] STATE_NORMAL = { };
    private final int [] STATE_PRESSED = {
            android.R.attr.state_pressed
    };

    private final Context mContext;
    private final   LinearLayout closeBtn;

    /**
     * Receives onClosePopup when the close button is tapped; set through setListener.
     */
    Listener mListener;

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public interface Listener {
        void onClosePopup();
    }


    public CloseStripView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }
    public CloseStripView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;

        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.close_strip, this);


        // colorUI runs right after this lookup because changeDownButtonBackground reads this
        // button's children.
        closeBtn = findViewById(R.id.closeBtn);


        colorUI();

        closeBtn.setOnClickListener(this);


    }

    public void updateVisibility(boolean isShowingMoreKeysPanel ,boolean  isStart) {

        // The strip shows only while the more-keys panel is up; GONE also removes it from layout
        // space.
        setVisibility(isShowingMoreKeysPanel?VISIBLE:GONE);
    }






//region settings UI
    private LayerDrawable keySettingNormalLayerDown;
private GradientDrawable keySettingPressedLayerDown;
    public StateListDrawable keySettingBarBackgroundDown;
    @Override
    public void onClick(View v) {
        // Feedback is played for every click, before the view id is checked.
        AudioAndHapticFeedbackManager.getInstance()
                .performHapticAndAudioFeedback(
                        Constants.CODE_UNSPECIFIED, this);

        if (v.getId() ==  R.id.closeBtn) {
            mListener.onClosePopup();
        }





    }


    /**
     * Each call rebuilds both drawables from the current ActiveTheme values, so calling it again
     * applies a changed theme.
     */
    public void colorUI(){
        keySettingNormalLayerDown = createNormalSettingBarBtn();
        keySettingPressedLayerDown = createPressedSettingBarBtn();

        keySettingBarBackgroundDown = new StateListDrawable();
        // The pressed state is added first because StateListDrawable uses the first entry that
        // matches, and the empty STATE_NORMAL set matches any state.
        keySettingBarBackgroundDown.addState(STATE_PRESSED, keySettingPressedLayerDown);
        keySettingBarBackgroundDown.addState(STATE_NORMAL, keySettingNormalLayerDown);

        changeDownButtonBackground(keySettingBarBackgroundDown);
    }
    public void changeDownButtonBackground( Drawable background ){

        // Relies on the layout nesting: the button's first child is a LinearLayout whose first
        // child is the ImageView.
        LinearLayout linearLayout = (LinearLayout) closeBtn.getChildAt(0);
        ImageView imageView = (ImageView) linearLayout.getChildAt(0);
        imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        if (imageView == null) return;

        linearLayout.setBackground(background);
        // SRC_IN keeps the icon's own alpha shape and replaces its color with the letter key
        // color.
        imageView.setColorFilter(ActiveTheme.getInstant().getLetterKeyColor(), mode);


    }
    private final PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
    private final LayerDrawable createNormalSettingBarBtn() {
        final int alpha = Utility.getAlpha( ActiveTheme.getInstant().getKeyColor());

        // the shadow is dropped when the key color is fully transparent
        return MyDrawable.getInstance(mContext)
                .createBackGroundDrawable(true,ActiveTheme.getInstant().getKeyColor(),
                        ActiveTheme.getInstant().isKeyGradient(),
                        ActiveTheme.getInstant().getColorGradientKey(),
                        ActiveTheme.getInstant().getAngleGradientKey(),
                        0,0,
                        ActiveTheme.getInstant().getKeyShadowSize(), alpha <= 0 ? Color.TRANSPARENT :  ActiveTheme.getInstant().getKeyShadowColor()
                        ,true ,0f   );

    }

    private final GradientDrawable createPressedSettingBarBtn() {
        GradientDrawable pressed = new GradientDrawable();
        // The pressed state is a filled oval in the theme's pressed key color.
        pressed.setShape(GradientDrawable.OVAL);
        pressed.setColor(ActiveTheme.getInstant().getPressedKeyColor());

        return pressed;
    }
    //endregion



}
