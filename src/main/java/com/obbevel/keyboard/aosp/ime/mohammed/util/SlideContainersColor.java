/*
 * Builds a row of three color containers, placed left to right as middle, bottom and top, where
 * one container is open and the other two are narrow, and switches the open one when the user taps
 * another. The constructor inflates the layout, and once the root has a size initView derives the
 * container widths from it, places the containers and their swatches and wires the click and seek
 * bar listeners. A tap on a closed container goes through prepareAnimationViews, which picks the
 * views to close and open and precomputes swatch targets. openViewAnimated and closeViewAnimated
 * then build and start two animator sets. A tap that arrives while these run is stored and
 * replayed by performNextOpenContainer when the expand set ends, and user actions are reported
 * through OnClickItems.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.obbevel.keyboard.R;

/**
 * The open container is the one held in lastExpandContainerView. A switch widens it from
 * mWidthCloseContainer to mWidthOpenContainer while the old open one shrinks by the same amount,
 * and rePositionsContainers slides the others so the row keeps its spacing. Most view fields stay
 * null until initView runs after the first layout pass.
 */
public class SlideContainersColor extends ConstraintLayout implements View.OnClickListener {
    private final float timeDelay = 0.5f;
    /**
     * All six durations below are 0, so each animator reaches its end value on its first frame and
     * the end listeners of the sets run almost at once. The easing interpolators set later have no
     * visible effect at this length.
     */
    private final static long TEXT_VIEW_DURATION = 0;
    private final static long OPEN_CLOSE_CONTAINER_DURATION = 0;
    private final static long COLOR_PICKER_SEEK_BAR_TRANSITION_DURATION = 0;
    private final static long COLOR_PICKER_ALPHA_TRANSITION_DURATION = 0;
    private final static long COLOR_VIEW_X_TRANSITION_DURATION = 0;
    private final static long COLOR_VIEW_Y_TRANSITION_DURATION = 0;
    /**
     * Closed and open widths as fractions of the measured root width. Two closed containers plus
     * one open one use 0.892 of it, and initView splits the rest into four gaps.
     */
    private final static float mWidthClosedViewRatio = 0.208f;
    private final static float mWidthOpenedViewRatio = 0.476f;
    /**
     * Static, so these are shared by every instance and reloaded by each initView. The two arrays
     * below hold the references used for the background transitions.
     */
    private static Drawable expandCloseBackgroundDrawable;
    private static Drawable expandOpenBackgroundDrawable;
    private static Drawable collapseCloseBackgroundDrawable;
    private static Drawable collapseOpenBackgroundDrawable;
    /**
     * Receives seek bar values, picker taps and third-color enable and cancel events. It is set
     * once in the constructor.
     */
    private final OnClickItems mOnClickItems;
    /**
     * Measured size of the containerAnimation root, taken in inflateView, not the device screen.
     * mScreenWidth drives the container widths and gaps.
     */
    int mScreenHeight;
    int mScreenWidth;
    TransitionDrawable collapseBackColorTrans;
    ConstraintLayout bottom_color_container;
    Guideline guid_b_endColorView_v;
    Guideline guid_m_endColorView_v;
    TransitionDrawable expandBackColorTrans;
    Guideline guid_m_64_h;
    Guideline expandGuideColorView;
    Guideline collapseGuideColorView;
    Guideline guid_t_endColorView_v;
    ConstraintLayout middle_color_container;
    Guideline guid_b_64_h;
    Guideline guid_t_64_h;
    Guideline guid_t_center_h;
    /**
     * Closed and open container widths in pixels, derived from mScreenWidth in initView. They are
     * the start and end values of both container width animators.
     */
    int mWidthCloseContainer;
    int mWidthOpenContainer;
    AppCompatTextView tv_topText;
    LinearLayout colorViewM;
    LinearLayout colorPickerM;
    LinearLayout colorViewB;
    LinearLayout colorPickerB;
    LinearLayout colorViewT;
    LinearLayout colorPickerT;
    LinearLayout collapseColorView;
    LinearLayout collapseColorPicker;
    LinearLayout expandColorView;
    LinearLayout expandColorPicker;
    SeekBar seekbarM;
    SeekBar seekbarB;
    SeekBar seekbarT;
    SeekBar expandSeekBar;
    SeekBar collapseSeekBar;
    AppCompatTextView tv_bottomText;
    /**
     * Container being opened and container being closed in the current switch.
     * prepareAnimationViews or performNextOpenContainer reassign them before each animation run.
     */
    private ConstraintLayout expandContainerView;
    AppCompatTextView tv_middelText;
    private ConstraintLayout collapseContainerView;
    /**
     * The container that is open or being opened. It starts as top_color_container, which matches
     * the top container's initial open width, and a tap on it is ignored.
     */
    private ConstraintLayout lastExpandContainerView;
    private TextView expandTextView;
    private TextView collapseTextView;

    //store last position color view to return to it when collapse container
    private int posXColorViewM_collapse;
    private int posYColorViewM_collapse;
    private int posXColorViewM_expand;
    private int posYColorViewM_expand;
    private int posXColorViewB_collapse;
    private int posYColorViewB_collapse;
    private int posXColorViewB_expand;
    private int posYColorViewB_expand;
    private int posXColorViewT_collapse;
    private int posYColorViewT_collapse;
    private int posXColorViewT_expand;
    private int posYColorViewT_expand;
    /**
     * Working targets for the swatch of the container being collapsed or expanded. They are copied
     * from the per-container fields above by loadCollapseView and by the expand switch.
     */
    private int posXColorView_collapse;
    private int posYColorView_collapse;
    private int posXColorView_expand;
    private int posYColorView_expand;


    /**
     * X that the expanding label moves to: 62% of the open width. For an open width of 514 px it
     * is 318.68, truncated to 318 by the int animator.
     */
    float endPositionTextView_e_guide;
    ValueAnimator.AnimatorUpdateListener listenerUpdateCollapseContainerAnim;
    ValueAnimator collapseContainerAnim;
    ValueAnimator.AnimatorUpdateListener listenerExpandTextViewAnim;
    ValueAnimator.AnimatorUpdateListener listenerExpandSeekBarAnim;
    ValueAnimator.AnimatorUpdateListener listenerExpandColorPickerAlphaAnim;
    ValueAnimator expandColorViewXAnim;
    ValueAnimator expandColorViewYAnim;
    ValueAnimator expandTextViewAnim;
    ValueAnimator.AnimatorUpdateListener listenerCollapseSeekBarAnim;
    ValueAnimator collapseSeekBarAnim;
    ValueAnimator.AnimatorUpdateListener listenerCollapseColorPickerAlphaAnim;
    ValueAnimator collapseColorPickerAlphaAnim;
    ValueAnimator.AnimatorUpdateListener listenerCollapseColorViewYAnim;
    ValueAnimator.AnimatorUpdateListener listenerExpandColorViewXAnim;
    ValueAnimator collapseColorViewYAnim;
    ValueAnimator collapseColorViewXAnim;
    ValueAnimator.AnimatorUpdateListener listenerCollapseColorViewXAnim;
    ValueAnimator.AnimatorUpdateListener listenerExpandColorViewYAnim;
    ValueAnimator.AnimatorUpdateListener listenerCollapseTextViewAnim;
    ValueAnimator collapseTextViewAnim;
    ValueAnimator expandSeekBarAnim;
    ValueAnimator expandContainerAnim;
    ValueAnimator.AnimatorUpdateListener listenerExpandContainerAnim;
    ValueAnimator expandColorPickerAlphaAnim;

    /**
     * Two-layer arrays for TransitionDrawable, filled in initView. The expand array goes from the
     * closed to the open background, and the collapse array from open to closed.
     */
    Drawable[] expandBackgroundDrawables;
    Drawable[] collapseBackgroundDrawables;

    /**
     * Sub-sets for the swatch and seek bar moves, nested inside expandAnimatorSet and
     * collapseAnimatorSet. All four sets are replaced with new ones on each switch.
     */
    AnimatorSet bouncer;
    AnimatorSet bouncerCollapse;
    AnimatorSet expandAnimatorSet;
    AnimatorSet collapseAnimatorSet;
    Animator.AnimatorListener listenerExpandSetAnim;
    Animator.AnimatorListener listenerCollapseSetAnim;
    /**
     * Container id of a tap that arrived while an animation ran, or -1 when none is waiting. A
     * later tap overwrites an earlier one, so at most one switch is pending.
     */
    private int nextClickContainerId;

    /**
     * Last colors handed in by updateColors. initView applies them to the previews once the views
     * exist.
     */
    private int colorM;
    private int colorB;
    private int colorT;

    /**
     * Converts the 0..255 alpha channel to a 0..100 percentage. The integer division happens
     * before Math.round, so the result is floored: alpha 128 gives 12800 / 255 = 50, alpha 255
     * gives 100 and alpha 0 gives 0.
     */
    public static int getAlpha(int color) {
        return Math.round(Color.alpha(color) * 100 / 255);
    }

    /**
     * Sets the progress programmatically, so the seek bar listener sees fromUser as false and does
     * not report the value back through mOnClickItems.
     */
    public void updateSeekBarM(int color) {
        seekbarM.setProgress(getAlpha(color));
    }

    public void updateSeekBarB(int color) {
        seekbarB.setProgress(getAlpha(color));
    }

    public void updateSeekBarT(int color) {
        seekbarT.setProgress(getAlpha(color));
    }

    /**
     * Only stores the colors. Nothing on screen changes until initView runs or an
     * updateColorPreview method is called.
     */
    public void updateColors(int color_m, int color_b, int color_t) {
        colorM = color_m;
        colorB = color_b;
        colorT = color_t;
    }

    /**
     * Returns with no effect until initView has looked up the preview view. Otherwise it recolors
     * the shared oval drawable, sets it as the background again and moves the alpha seek bar to
     * match the color's alpha.
     */
    public void updateColorPreview_m(int color) {
        if (colorSelectedPreview_m == null)
            return;
        colorPClearDrawableM.setColor(color);
        colorSelectedPreview_m.setBackground(colorPClearDrawableM);
        updateSeekBarM(color);
    }

    public void updateColorPreview_b(int color) {
        if (colorSelectedPreview_b == null)
            return;
        colorPClearDrawableB.setColor(color);
        colorSelectedPreview_b.setBackground(colorPClearDrawableB);
        updateSeekBarB(color);
    }

    public void updateColorPreview_t(int color) {
        if (colorSelectedPreview_t == null)
            return;
        colorPClearDrawableT.setColor(color);
        colorSelectedPreview_t.setBackground(colorPClearDrawableT);
        updateSeekBarT(color);
    }

    LinearLayout colorSelectedPreview_m;
    LinearLayout colorSelectedPreview_b;
    LinearLayout colorSelectedPreview_t;
    /**
     * One oval drawable per preview, created with the instance and recolored in place on every
     * update rather than replaced.
     */
    final GradientDrawable colorPClearDrawableM = new GradientDrawable();
    final GradientDrawable colorPClearDrawableT = new GradientDrawable();
    final GradientDrawable colorPClearDrawableB = new GradientDrawable();

    /**
     * Runs once, from the root's first global layout callback, when mScreenWidth and mScreenHeight
     * are known. It looks up the child views and sizes and places the three containers. Swatch
     * placement waits for each container's own first layout.
     */
    private void initView() {

        colorSelectedPreview_m = findViewById(R.id.colorSelectedPreview_m);
        colorSelectedPreview_b = findViewById(R.id.colorSelectedPreview_b);
        colorSelectedPreview_t = findViewById(R.id.colorSelectedPreview_t);

        colorPClearDrawableM.setShape(GradientDrawable.OVAL);
        colorPClearDrawableB.setShape(GradientDrawable.OVAL);
        colorPClearDrawableT.setShape(GradientDrawable.OVAL);

        guid_m_endColorView_v = findViewById(R.id.guid_m_endColorView_v);
        guid_m_64_h = findViewById(R.id.guid_m_64_h);
        guid_t_center_h = findViewById(R.id.guid_t_center_h);
        tv_middelText = findViewById(R.id.tv_middelText);
        colorViewM = findViewById(R.id.colorViewM);
        colorPickerM = findViewById(R.id.colorPickerM);
        seekbarM = findViewById(R.id.seekBarM);
        tv_bottomText = findViewById(R.id.tv_bottomText);
        colorViewB = findViewById(R.id.colorViewB);
        colorPickerB = findViewById(R.id.colorPickerB);
        seekbarB = findViewById(R.id.seekBarB);
        guid_b_endColorView_v = findViewById(R.id.guid_b_endColorView_v);
        tv_topText = findViewById(R.id.tv_topText);
        colorViewT = findViewById(R.id.colorViewT);
        colorPickerT = findViewById(R.id.colorPickerT);
        seekbarT = findViewById(R.id.seekBarT);
        guid_t_endColorView_v = findViewById(R.id.guid_t_endColorView_v);
        middle_color_container = findViewById(R.id.middle_color_container);
        bottom_color_container = findViewById(R.id.bottom_color_container);
        top_color_container = findViewById(R.id.top_color_container);
        // Gives the three containers hardware layers when the middle one is not hardware
        // accelerated. Any exception from this is caught, so setup continues.
        try {
            if (!middle_color_container.isHardwareAccelerated()) {
                middle_color_container.setLayerType(LAYER_TYPE_HARDWARE, null);
                bottom_color_container.setLayerType(LAYER_TYPE_HARDWARE, null);
                top_color_container.setLayerType(LAYER_TYPE_HARDWARE, null);
            }
        } catch (Exception e) {
        }
        removeColor3 = findViewById(R.id.removeColor3);
        removeColor3.setOnClickListener(this);
        // The remove button is visible only while the third color is enabled, as passed to the
        // constructor.
        if (isColor3Enable) {
            removeColor3.setVisibility(VISIBLE);
        } else {
            removeColor3.setVisibility(GONE);
        }

        // Registering click listeners also makes these views clickable.
        // clearClickableCloseContainer later leaves only the open container's picker clickable.
        middle_color_container.setOnClickListener(this);
        bottom_color_container.setOnClickListener(this);
        top_color_container.setOnClickListener(this);
        colorPickerM.setOnClickListener(this);
        colorPickerB.setOnClickListener(this);
        colorPickerT.setOnClickListener(this);
        seekbarM.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        seekbarB.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        seekbarT.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

        // Top starts open: it gets the open width below, its swatch goes to its expanded spot, and
        // a tap on it is ignored.
        lastExpandContainerView = top_color_container;
        // Example for a measured width of 1080: closed = round(224.64) = 225, open = round(514.08)
        // = 514, and the text guide is 318.68.
        mWidthCloseContainer = Math.round(mScreenWidth * mWidthClosedViewRatio);
        mWidthOpenContainer = Math.round(mScreenWidth * mWidthOpenedViewRatio);
        endPositionTextView_e_guide = mWidthOpenContainer * 0.62f;

        // All three containers share one height, 0.46875 of the open width. With open 514 that is
        // (int) 240.9375 = 240. The layout params are changed in place and take effect on the next
        // layout pass.
        ViewGroup.LayoutParams layoutParamsM = middle_color_container.getLayoutParams();
        layoutParamsM.width = mWidthCloseContainer;
        layoutParamsM.height = (int) (mWidthOpenContainer * 0.46875f);
        middle_color_container.requestLayout();

        ViewGroup.LayoutParams layoutParamsB = bottom_color_container.getLayoutParams();
        layoutParamsB.width = mWidthCloseContainer;
        layoutParamsB.height = (int) (mWidthOpenContainer * 0.46875f);
        bottom_color_container.requestLayout();

        ViewGroup.LayoutParams layoutParamsT = top_color_container.getLayoutParams();
        layoutParamsT.width = mWidthOpenContainer;
        layoutParamsT.height = (int) (mWidthOpenContainer * 0.46875f);
        top_color_container.requestLayout();

        // Spreads the leftover width into four gaps, truncated by integer division: (1080 - (2*225
        // + 514)) / 4 = 29. That gives X 29 for middle, 29 + 29 + 225 = 283 for bottom and 29 +
        // 283 + 225 = 537 for top, whose right edge at 1051 leaves a last gap of 29. The layout
        // param widths are used because the containers have not yet been laid out at their new
        // widths.
        int mDistance = ((mScreenWidth - (mWidthCloseContainer * 2 + mWidthOpenContainer)) / 4);
        middle_color_container.setX(mDistance);
        bottom_color_container.setX(mDistance + middle_color_container.getX() + layoutParamsM.width);
        top_color_container.setX(mDistance + bottom_color_container.getX() + layoutParamsB.width);

        // Waits for the middle container's real height before sizing its swatch and picker and
        // computing its two swatch spots. The listener removes itself, so this runs on the first
        // layout only.
        middle_color_container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Swatch and picker are squares 34% of the container height. A height of 240 gives
                // 81.6, which is truncated to 81 for the size but kept as 81.6 in the position
                // math below.
                float colorView = middle_color_container.getHeight() * 0.34f;
                colorViewM.getLayoutParams().width = (int) colorView;
                colorViewM.getLayoutParams().height = (int) colorView;
                colorViewM.requestLayout();
                colorPickerM.getLayoutParams().width = (int) colorView;
                colorPickerM.getLayoutParams().height = (int) colorView;
                colorPickerM.requestLayout();
                tv_middelText.setX((mWidthCloseContainer * 0.5f) - tv_middelText.getWidth() / 2);
                // Expanded spot: 29% of the open width into the container and 15% of its height
                // down. Collapsed spot: centered in the closed width and 6 px below the vertical
                // middle. With X 29, open 514, closed 225 and height 240: expanded X = (int)(29 +
                // 149.06) = 178, expanded Y = 36, collapsed X = (int)(29 + 112 - 40.8) = 100,
                // collapsed Y = 126.
                posXColorViewM_expand = (int) (middle_color_container.getX() + mWidthOpenContainer * 0.29);
                posYColorViewM_expand = (int) (middle_color_container.getHeight() * 0.15);
                posXColorViewM_collapse = (int) (middle_color_container.getX() + mWidthCloseContainer / 2 - colorView / 2);
                posYColorViewM_collapse = middle_color_container.getHeight() / 2 + 6;
                // Middle starts closed, so its swatch is placed at the collapsed spot.
                colorViewM.setX(posXColorViewM_collapse);
                colorViewM.setY(posYColorViewM_collapse);
                // The label sits a sixth of its own height below the expanded swatch's Y.
                tv_middelText.setY(posYColorViewM_expand + tv_middelText.getHeight() / 6);
                middle_color_container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Same sizing and spots as for the middle container, applied to the bottom container,
        // which also starts closed.
        bottom_color_container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                float colorView = bottom_color_container.getHeight() * 0.34f;
                colorViewB.getLayoutParams().width = (int) colorView;
                colorViewB.getLayoutParams().height = (int) colorView;
                colorViewB.requestLayout();
                colorPickerB.getLayoutParams().width = (int) colorView;
                colorPickerB.getLayoutParams().height = (int) colorView;
                colorPickerB.requestLayout();
                tv_bottomText.setX((mWidthCloseContainer * 0.5f) - tv_bottomText.getWidth() / 2);
                posXColorViewB_expand = (int) (bottom_color_container.getX() + mWidthOpenContainer * 0.29);
                posYColorViewB_expand = (int) (bottom_color_container.getHeight() * 0.15);
                posXColorViewB_collapse = (int) (bottom_color_container.getX() + mWidthCloseContainer / 2 - colorView / 2);
                posYColorViewB_collapse = bottom_color_container.getHeight() / 2 + 6;
                colorViewB.setX(posXColorViewB_collapse);
                colorViewB.setY(posYColorViewB_collapse);
                tv_bottomText.setY(posYColorViewB_expand + tv_bottomText.getHeight() / 6);

                bottom_color_container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Same sizing for the top container, which starts open: its swatch goes to the expanded
        // spot and its label to the open-state text guide. Unlike the other two, its expanded Y
        // adds the container's own Y.
        top_color_container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                float colorView = top_color_container.getHeight() * 0.34f;
                colorViewT.getLayoutParams().width = (int) colorView;
                colorViewT.getLayoutParams().height = (int) colorView;
                colorViewT.requestLayout();
                colorPickerT.getLayoutParams().width = (int) colorView;
                colorPickerT.getLayoutParams().height = (int) colorView;
                colorPickerT.requestLayout();
                tv_topText.setX(endPositionTextView_e_guide);
                posXColorViewT_expand = (int) (top_color_container.getX() + mWidthOpenContainer * 0.29);
                posYColorViewT_expand = (int) (top_color_container.getY() + top_color_container.getHeight() * 0.15);
                posXColorViewT_collapse = (int) (top_color_container.getX() + mWidthCloseContainer / 2 - colorView / 2);
                posYColorViewT_collapse = top_color_container.getHeight() / 2 + 6;
                colorViewT.setX(posXColorViewT_expand);
                colorViewT.setY(posYColorViewT_expand);
                tv_topText.setY(posYColorViewB_expand + tv_topText.getHeight() / 6);
                top_color_container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // The same two resources are loaded separately for expand and collapse, so each transition
        // array gets its own Drawable objects.
        expandCloseBackgroundDrawable = getResources().getDrawable(R.drawable.gradient_colors_closed_background);
        expandOpenBackgroundDrawable = getResources().getDrawable(R.drawable.gradient_colors_open_background);
        collapseCloseBackgroundDrawable = getResources().getDrawable(R.drawable.gradient_colors_closed_background);
        collapseOpenBackgroundDrawable = getResources().getDrawable(R.drawable.gradient_colors_open_background);

        // TransitionDrawable shows layer 0 first, so expand fades from the closed to the open
        // background and collapse from open to closed.
        expandBackgroundDrawables[0] = expandCloseBackgroundDrawable;
        expandBackgroundDrawables[1] = expandOpenBackgroundDrawable;
        collapseBackgroundDrawables[1] = collapseCloseBackgroundDrawable;
        collapseBackgroundDrawables[0] = collapseOpenBackgroundDrawable;

        // Applies colors given through updateColors before layout. The previews now exist, so
        // these calls no longer return early.
        updateColorPreview_m(colorM);
        updateColorPreview_b(colorB);
        updateColorPreview_t(colorT);
    }

    /**
     * Inflates the layout into this view and postpones initView until the root containerAnimation
     * has a size, since every width and gap is derived from it.
     */
    private void inflateView() {
        inflate(getContext(), R.layout.slide_containers_colors, this);
        final ConstraintLayout constraintLayout = findViewById(R.id.containerAnimation);

        constraintLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // initView reads these values, so they must be set before it is called.
                mScreenHeight = constraintLayout.getHeight();
                mScreenWidth = constraintLayout.getWidth();
                initView();
                constraintLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Button that turns the third color off. It is shown only while isColor3Enable is true.
     */
    LinearLayout removeColor3;

    public boolean isColor3Enable() {
        return isColor3Enable;
    }

    /**
     * Whether the middle container's color is in use. Opening the middle container turns it on and
     * removeColor3 turns it off, and each change is reported through mOnClickItems.
     */
    private boolean isColor3Enable = false;

    /**
     * The arrays and animator sets are made before inflateView, because initView fills the
     * drawable arrays; openViewAnimated and closeViewAnimated replace the sets on each run.
     * nextClickContainerId -1 means no click is queued.
     */
    public SlideContainersColor(Context context, boolean isColor3Enable, OnClickItems mOnClickItems) {
        super(context);
        expandBackgroundDrawables = new Drawable[2];
        collapseBackgroundDrawables = new Drawable[2];
        bouncer = new AnimatorSet();
        bouncerCollapse = new AnimatorSet();
        expandAnimatorSet = new AnimatorSet();
        collapseAnimatorSet = new AnimatorSet();
        nextClickContainerId = -1;
        this.mOnClickItems = mOnClickItems;
        this.isColor3Enable = isColor3Enable;
        inflateView();
    }

    /**
     * Forwards user drags to the callback for the seek bar's container, chosen by view id.
     */
    private final SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Programmatic changes from the updateSeekBar methods are not echoed back.
            if (!fromUser)
                return;
            switch (seekBar.getId()) {
                case R.id.seekBarM:
                    mOnClickItems.onMiddleSeekBar(progress);
                    break;
                case R.id.seekBarB:
                    mOnClickItems.onBottomSeekBar(progress);
                    break;
                case R.id.seekBarT:
                    mOnClickItems.onTopSeekBar(progress);
                    break;
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    ConstraintLayout top_color_container;


    /**
     * Widens the container chosen by prepareAnimationViews or performNextOpenContainer, fades in
     * its picker and moves its label, swatch and seek bar to their open positions. The expand
     * fields must already be set. posB and posT are the bottom and top container X values read
     * before the run, used as fixed bases for sliding.
     */
    private void openViewAnimated(final int expandContainerId, final int collapseContainerId, final float posB, final float posT) {
        // The first time the middle container opens while the third color is off, this enables it:
        // the remove button appears and the callback is told.
        if (!isColor3Enable && expandContainerId == R.id.middle_color_container) {
            isColor3Enable = true;
            removeColor3.setVisibility(VISIBLE);
            mOnClickItems.onEnableColor3();
        }
        // A new TransitionDrawable for each run over the shared array. startTransition(0) switches
        // to the open background at once.
        expandBackColorTrans = new TransitionDrawable(expandBackgroundDrawables);
        expandContainerView.setBackground(expandBackColorTrans);
        expandBackColorTrans.startTransition(0);

        // Finishes any expand animators left from an earlier run at their end values before their
        // fields are reassigned.
        endAnimationRunning(true);


        // Width goes from closed to open. The collapse run animates the other container the other
        // way with the same duration and default interpolator, so their combined width stays
        // constant frame by frame.
        expandContainerAnim = ValueAnimator.ofInt(mWidthCloseContainer, mWidthOpenContainer);
        expandTextViewAnim = ValueAnimator.ofInt((int) expandTextView.getX(), (int) (endPositionTextView_e_guide));
        // ObjectAnimator.ofInt called with only values is the static ValueAnimator factory, so
        // these animators have no target. The update listeners below apply X and Y.
        expandColorViewXAnim = ObjectAnimator.ofInt((int) expandColorView.getX(), posXColorView_expand);
        expandColorViewYAnim = ObjectAnimator.ofInt((int) expandColorView.getY(), posYColorView_expand);
        expandColorPickerAlphaAnim = ValueAnimator.ofFloat(0f, 1f);
        // Each expanding seek bar moves to the Y of guid_m_64_h, whichever container it belongs
        // to.
        expandSeekBarAnim = ValueAnimator.ofInt((int) expandSeekBar.getY(), (int) guid_m_64_h.getY());
        expandContainerAnim.setDuration(OPEN_CLOSE_CONTAINER_DURATION);
        expandTextViewAnim.setDuration(TEXT_VIEW_DURATION);
        expandColorViewXAnim.setDuration(COLOR_VIEW_X_TRANSITION_DURATION);
        expandColorViewYAnim.setDuration(COLOR_VIEW_Y_TRANSITION_DURATION);
        expandColorPickerAlphaAnim.setDuration(COLOR_PICKER_ALPHA_TRANSITION_DURATION);
        expandSeekBarAnim.setDuration(COLOR_PICKER_SEEK_BAR_TRANSITION_DURATION);
        expandColorViewYAnim.setInterpolator(new LinearOutSlowInInterpolator());
        expandTextViewAnim.setInterpolator(new AnticipateOvershootInterpolator());
        expandColorPickerAlphaAnim.setInterpolator(new AnticipateInterpolator());
        expandSeekBarAnim.setInterpolator(new LinearOutSlowInInterpolator());

        // Each frame resizes the expanding container and slides its neighbors through
        // rePositionsContainers by how far it has grown. posM is passed as 0; the middle container
        // is never moved there.
        listenerExpandContainerAnim = new ValueAnimator.AnimatorUpdateListener() { //container open view
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                expandContainerView.getLayoutParams().width = (animatedValue);
                expandContainerView.requestLayout();
                rePositionsContainers(animatedValue, expandContainerView.getId(), collapseContainerView.getId(), 0, posB, posT);
            }
        };

        //set X of the text view
        listenerExpandTextViewAnim = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                expandTextView.setX(animatedValue);
            }
        };

        //set X of the expand color view
        listenerExpandColorViewXAnim = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                expandColorView.setX(animatedValue);
            }
        };
        //set Y of the expand color view
        listenerExpandColorViewYAnim = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                expandColorView.setY(animatedValue);
            }
        };

        //set alpha of the color picker view
        listenerExpandColorPickerAlphaAnim = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                expandColorPicker.setAlpha(animatedValue);
            }
        };

        listenerExpandSeekBarAnim = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                expandSeekBar.setY(animatedValue);
            }
        };
        expandContainerAnim.removeAllUpdateListeners();
        expandContainerAnim.removeAllListeners();
        expandTextViewAnim.removeAllUpdateListeners();
        expandTextViewAnim.removeAllListeners();
        expandColorViewXAnim.removeAllListeners();
        expandColorViewXAnim.removeAllUpdateListeners();
        expandColorViewYAnim.removeAllListeners();
        expandColorViewYAnim.removeAllUpdateListeners();
        expandColorPickerAlphaAnim.removeAllListeners();
        expandColorPickerAlphaAnim.removeAllUpdateListeners();
        expandSeekBarAnim.removeAllListeners();
        expandSeekBarAnim.removeAllUpdateListeners();
        listenerExpandSetAnim = null;
        expandAnimatorSet.removeAllListeners();
        // When the whole expand set ends, a tap stored during the run is replayed.
        listenerExpandSetAnim = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                performNextOpenContainer();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };

        expandContainerAnim.addUpdateListener(listenerExpandContainerAnim);
        expandTextViewAnim.addUpdateListener(listenerExpandTextViewAnim);
        expandSeekBarAnim.addUpdateListener(listenerExpandSeekBarAnim);
        expandColorViewXAnim.addUpdateListener(listenerExpandColorViewXAnim);
        expandColorViewYAnim.addUpdateListener(listenerExpandColorViewYAnim);
        expandColorPickerAlphaAnim.addUpdateListener(listenerExpandColorPickerAlphaAnim);

        // The previous sub-set is stopped and dropped before a new one is built.
        if (bouncer != null) {
            bouncer.cancel();
            bouncer.end();
            bouncer.removeAllListeners();
        }
        // A fresh set each time, so the animators of earlier runs do not play again.
        bouncer = new AnimatorSet();
        // AnimatorSet.Builder ties before and with to the played animator. So swatch X and the
        // seek bar start together, and swatch Y starts when X ends.
        bouncer.play(expandColorViewXAnim).before(expandColorViewYAnim).with(expandSeekBarAnim);


        if (expandAnimatorSet != null) {
            expandAnimatorSet.cancel();
            expandAnimatorSet.end();
            expandAnimatorSet.removeAllListeners();
        }
        // Container width, label and the swatch sub-set start together, and the picker fades in
        // after the width animator ends. The listener is added here, so the end callback belongs
        // to this new set.
        expandAnimatorSet = new AnimatorSet();
        expandAnimatorSet.addListener(listenerExpandSetAnim);
        expandAnimatorSet.play(expandContainerAnim).with(expandTextViewAnim)
                .with(bouncer).before(expandColorPickerAlphaAnim);

        //start the execution of animation
        expandAnimatorSet.start();
    }


    /**
     * Mirror of openViewAnimated for the container being closed. It shrinks the container, fades
     * out its picker, centers its label in the closed width, sends its swatch back to its
     * collapsed spot and moves its seek bar down. expandContainerId picks which picker stays
     * clickable once the run ends.
     */
    private void closeViewAnimated(final int collapseContainerId, final int expandContainerId, final float posB, final float posT) {
        endAnimationRunning(false);

        final float endPositionTextView_c_guide = (mWidthCloseContainer * 0.5f);

        collapseContainerAnim = ValueAnimator.ofInt(mWidthOpenContainer, mWidthCloseContainer);

        // Label target example: a closed width of 225 gives a guide of 112.5, so a label 100 px
        // wide ends at 112.5 - 50 = 62.5, truncated to 62.
        final float widthCollapseText = endPositionTextView_c_guide - collapseTextView.getWidth() / 2;
        final float center = collapseColorView.getWidth() / 2;
        collapseTextViewAnim = ValueAnimator.ofInt((int) collapseTextView.getX(), (int) (widthCollapseText));
        collapseColorViewXAnim = ObjectAnimator.ofInt((int) collapseColorView.getX(), posXColorView_collapse);
        collapseColorViewYAnim = ObjectAnimator.ofInt((int) collapseColorView.getY(), posYColorView_collapse);
        collapseColorPickerAlphaAnim = ValueAnimator.ofFloat(1f, 0f);
        // The seek bar moves down by the middle container's height, which all three containers
        // share, so it ends a full container height below where it started.
        collapseSeekBarAnim = ValueAnimator.ofInt((int) collapseSeekBar.getY(), (int) collapseSeekBar.getY() + middle_color_container.getHeight());

        collapseContainerAnim.setDuration(OPEN_CLOSE_CONTAINER_DURATION);
        collapseTextViewAnim.setDuration(TEXT_VIEW_DURATION);
        collapseColorViewXAnim.setDuration(COLOR_VIEW_X_TRANSITION_DURATION);
        collapseColorViewYAnim.setDuration(COLOR_VIEW_Y_TRANSITION_DURATION);
        collapseColorPickerAlphaAnim.setDuration(COLOR_PICKER_ALPHA_TRANSITION_DURATION);
        collapseSeekBarAnim.setDuration(COLOR_PICKER_SEEK_BAR_TRANSITION_DURATION);


        // New TransitionDrawable over the open-to-closed array. A duration of 0 shows the closed
        // background immediately.
        collapseBackColorTrans = new TransitionDrawable(collapseBackgroundDrawables);
        collapseContainerView.setBackground(collapseBackColorTrans);
        collapseBackColorTrans.startTransition(0);
        listenerCollapseSeekBarAnim = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                collapseSeekBar.setY(animatedValue);
            }
        };
        listenerCollapseColorPickerAlphaAnim = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                collapseColorPicker.setAlpha(animatedValue);
            }
        };

        listenerCollapseColorViewXAnim = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                collapseColorView.setX(animatedValue);
            }
        };
        listenerCollapseColorViewYAnim = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                collapseColorView.setY(animatedValue);
            }
        };

        listenerCollapseTextViewAnim = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                collapseTextView.setX(animatedValue);
            }
        };
        // Only resizes the collapsing container. Sliding the neighbors is left to the expand
        // listener, which runs on the same frames.
        listenerUpdateCollapseContainerAnim = new ValueAnimator.AnimatorUpdateListener() {//container close view
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                collapseContainerView.getLayoutParams().width = (animatedValue);
                collapseContainerView.requestLayout();
            }
        };


        collapseSeekBarAnim.removeAllUpdateListeners();
        collapseSeekBarAnim.removeAllListeners();
        collapseColorPickerAlphaAnim.removeAllListeners();
        collapseColorPickerAlphaAnim.removeAllUpdateListeners();
        collapseColorViewYAnim.removeAllListeners();
        collapseColorViewYAnim.removeAllUpdateListeners();
        collapseColorViewXAnim.removeAllListeners();
        collapseColorViewXAnim.removeAllUpdateListeners();
        collapseTextViewAnim.removeAllListeners();
        collapseTextViewAnim.removeAllUpdateListeners();
        collapseContainerAnim.removeAllListeners();
        collapseContainerAnim.removeAllUpdateListeners();

        collapseSeekBarAnim.addUpdateListener(listenerCollapseSeekBarAnim);
        collapseColorPickerAlphaAnim.addUpdateListener(listenerCollapseColorPickerAlphaAnim);
        collapseColorViewYAnim.addUpdateListener(listenerCollapseColorViewYAnim);
        collapseColorViewXAnim.addUpdateListener(listenerCollapseColorViewXAnim);
        collapseTextViewAnim.addUpdateListener(listenerCollapseTextViewAnim);
        collapseContainerAnim.addUpdateListener(listenerUpdateCollapseContainerAnim);
        listenerCollapseSetAnim = null;
        collapseAnimatorSet.removeAllListeners();
        listenerCollapseSetAnim = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once collapsing ends, the pickers are set so that only the newly opened
                // container's picker stays clickable.
                clearClickableCloseContainer(expandContainerId);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
        if (bouncerCollapse != null) {
            bouncerCollapse.cancel();
            bouncerCollapse.end();
            bouncerCollapse.removeAllListeners();
        }
        bouncerCollapse = new AnimatorSet();
        // Swatch Y and the seek bar start together, and swatch X follows when Y ends, the reverse
        // order of the expand sub-set.
        bouncerCollapse.play(collapseColorViewYAnim).before(collapseColorViewXAnim).with(collapseSeekBarAnim);

        collapseAnimatorSet = new AnimatorSet();
        collapseAnimatorSet.addListener(listenerCollapseSetAnim);
        // Picker fade, width, label and the swatch sub-set all start together.
        collapseAnimatorSet.play(collapseColorPickerAlphaAnim)
                .with(collapseContainerAnim).with(collapseTextViewAnim)
                .with(bouncerCollapse);

        collapseAnimatorSet.start();
    }

    /**
     * Makes the picker of the given container clickable and the other two not. An id matching none
     * of the three containers changes nothing.
     */
    private void clearClickableCloseContainer(int containerId) {
        switch (containerId) {
            case R.id.middle_color_container:
                colorPickerM.setClickable(true);
                colorPickerB.setClickable(false);
                colorPickerT.setClickable(false);
                break;
            case R.id.bottom_color_container:
                colorPickerM.setClickable(false);
                colorPickerB.setClickable(true);
                colorPickerT.setClickable(false);
                break;
            case R.id.top_color_container:
                colorPickerM.setClickable(false);
                colorPickerB.setClickable(false);
                colorPickerT.setClickable(true);
                break;
        }
    }

    /**
     * Stops the running animators of one direction: expand when isExpand is true, collapse
     * otherwise. end() first puts each animator at its final value, so views are not left mid-way,
     * and cancel() follows. The null checks cover the first run, before any animator exists.
     */
    private void endAnimationRunning(boolean isExpand) {
        if (isExpand) {
            if (expandSeekBarAnim != null && expandSeekBarAnim.isRunning()) {
                expandSeekBarAnim.end();
                expandSeekBarAnim.cancel();
            }

            if (expandColorPickerAlphaAnim != null && expandColorPickerAlphaAnim.isRunning()) {
                expandColorPickerAlphaAnim.end();
                expandColorPickerAlphaAnim.cancel();
            }

            if (expandColorViewXAnim != null && expandTextViewAnim.isRunning()) {
                expandColorViewXAnim.end();
                expandColorViewXAnim.cancel();
            }
            if (expandColorViewYAnim != null && expandTextViewAnim.isRunning()) {
                expandColorViewYAnim.end();
                expandColorViewYAnim.cancel();
            }

            if (expandTextViewAnim != null && expandTextViewAnim.isRunning()) {
                expandTextViewAnim.end();
                expandTextViewAnim.cancel();
            }


            if (expandContainerAnim != null && expandContainerAnim.isRunning()) {
                expandContainerAnim.end();
                expandContainerAnim.cancel();
            }
            if (expandAnimatorSet != null && expandAnimatorSet.isRunning()) {
                expandAnimatorSet.end();
                expandAnimatorSet.cancel();
            }
        } else {
            if (collapseSeekBarAnim != null && collapseSeekBarAnim.isRunning()) {
                collapseSeekBarAnim.end();
                collapseSeekBarAnim.cancel();
            }

            if (collapseColorPickerAlphaAnim != null && collapseColorPickerAlphaAnim.isRunning()) {
                collapseColorPickerAlphaAnim.end();
                collapseColorPickerAlphaAnim.cancel();
            }

            if (collapseColorViewXAnim != null && collapseColorViewXAnim.isRunning()) {
                collapseColorViewXAnim.end();
                collapseColorViewXAnim.cancel();
            }
            if (collapseColorViewYAnim != null && collapseColorViewYAnim.isRunning()) {
                collapseColorViewYAnim.end();
                collapseColorViewYAnim.cancel();
            }

            if (collapseTextViewAnim != null && collapseTextViewAnim.isRunning()) {
                collapseTextViewAnim.end();
                collapseTextViewAnim.cancel();
            }
            if (collapseContainerAnim != null && collapseContainerAnim.isRunning()) {
                collapseContainerAnim.end();
                collapseContainerAnim.cancel();
            }

            if (collapseAnimatorSet != null && collapseAnimatorSet.isRunning()) {
                collapseAnimatorSet.end();
                collapseAnimatorSet.cancel();
            }
        }

    }

    /**
     * Slides containers during an expand frame. Shifts are applied to posB and posT, the positions
     * read before the run, rather than added to the current X, so repeated frames do not build up.
     */
    void rePositionsContainers(final float animatedValue, final int containerId, final int collapseContainerId, final float posM, final float posB, final float posT) {
        // w is how far the expanding container has grown past the closed width. With closed 225,
        // an animated width of 400 gives w = 175; at the end width of 514, w = 289, which is open
        // minus closed.
        float w = Math.abs(mWidthCloseContainer - animatedValue);
        switch (containerId) {
            case R.id.middle_color_container:
                // Middle opens and top closes: bottom and top move right by w, and the bottom
                // swatch stays centered in bottom's closed width at the shifted X.
                if (collapseContainerId == R.id.top_color_container) {
                    top_color_container.setX(posT + w);
                    bottom_color_container.setX(posB + w);
                    colorViewB.setX((posB) + mWidthCloseContainer / 2 - (colorViewB.getWidth() / 2) + w);
                } else {
                    // Middle opens and bottom closes: bottom moves right by w while it shrinks by
                    // w, so its right edge and the top container stay put.
                    bottom_color_container.setX(posB + w);
                }
                break;
            case R.id.bottom_color_container:
                // Bottom opens and middle closes: middle shrinks in place, so bottom moves left by
                // w.
                if (collapseContainerId == R.id.middle_color_container) {
                    bottom_color_container.setX(posB - w);
                } else {
                    // Bottom opens and top closes: bottom grows to the right, so top moves right
                    // by w while it shrinks.
                    top_color_container.setX(posT + w);
                }
                break;
            case R.id.top_color_container:
                // Top opens and middle closes: bottom, its swatch and top move left by w to fill
                // the width that middle gives up.
                if (collapseContainerId == R.id.middle_color_container) {
                    top_color_container.setX(posT - w);
                    bottom_color_container.setX(posB - w);
                    colorViewB.setX((posB) + mWidthCloseContainer / 2 - (colorViewB.getWidth() / 2) - w);
                } else {
                    // Top opens and bottom closes: bottom shrinks in place, so top moves left by
                    // w.
                    top_color_container.setX(posT - w);
                }
                break;
        }
    }

    /**
     * Runs before the animators are built and fixes the collapsing swatch's X target from where
     * its container will sit after the slide. The open minus closed shift is added only when the
     * collapsing container lies right of the expanding one, because only then does it move. Each
     * branch also stores one swatch's current X as that container's expanded spot.
     */
    void rePositionsItems(final int containerId, final int collapseContainerId) {
        switch (containerId) {
            case R.id.middle_color_container:
                if (collapseContainerId == R.id.top_color_container) {
                    // Example: top at X 537, open 514, closed 225 and a swatch 81 wide give 537 +
                    // 289 + 112.5 - 40 = 898.5, stored as 898. The top swatch, still at its
                    // expanded spot, is remembered there for top's next opening.
                    double posT_collapse = (top_color_container.getX() + (mWidthOpenContainer - mWidthCloseContainer) + (mWidthCloseContainer * 0.5) - (colorViewT.getWidth() / 2));
                    posXColorViewT_collapse = (int) posT_collapse;
                    posXColorViewT_expand = (int) colorViewT.getX();
                    posXColorView_collapse = posXColorViewT_collapse;
                } else { //close Bottom Container
                    // Same computation for bottom, which also moves right by open minus closed as
                    // middle opens.
                    double posB_collapse = (bottom_color_container.getX() + (mWidthOpenContainer - mWidthCloseContainer) + (mWidthCloseContainer * 0.5) - (colorViewB.getWidth() / 2));
                    posXColorViewB_collapse = (int) posB_collapse;
                    posXColorViewB_expand = (int) colorViewB.getX();
                    posXColorView_collapse = posXColorViewB_collapse;
                }
                break;
            case R.id.bottom_color_container:
                if (collapseContainerId == R.id.middle_color_container) {
                    // Middle does not move when bottom opens, so middle's swatch target is
                    // centered in its closed width with no shift. The bottom swatch's current X is
                    // saved as its expanded spot.
                    posXColorViewB_expand = (int) colorViewB.getX();
                    posXColorView_collapse =
                            posXColorViewM_collapse = (int) (middle_color_container.getX() + mWidthCloseContainer / 2 - (colorViewM.getWidth() / 2));
                } else {
                    double posT_collapse = (top_color_container.getX() + (mWidthOpenContainer - mWidthCloseContainer) + (mWidthCloseContainer * 0.5) - (colorViewT.getWidth() / 2));
                    posXColorViewT_collapse = (int) posT_collapse;
                    posXColorViewT_expand = (int) colorViewT.getX();
                    posXColorView_collapse = posXColorViewT_collapse;
                }
                break;
            case R.id.top_color_container:
                if (collapseContainerId == R.id.middle_color_container) {
                    // Middle does not move when top opens either. Here the top swatch's current X
                    // is saved as top's expanded spot.
                    posXColorViewT_expand = (int) colorViewT.getX();
                    posXColorView_collapse =
                            posXColorViewM_collapse = (int) (middle_color_container.getX() + mWidthCloseContainer / 2 - (colorViewM.getWidth() / 2));
                } else { //close Bottom Container
                    // Bottom does not move when top opens, so no open minus closed shift is added.
                    double posB_collapse = (bottom_color_container.getX() + (mWidthCloseContainer * 0.5) - (colorViewB.getWidth() / 2));
                    posXColorViewB_collapse = (int) posB_collapse;
                    posXColorViewB_expand = (int) colorViewB.getX();
                    posXColorView_collapse = posXColorViewB_collapse;
                }
                break;
        }
    }

    /**
     * Routes taps from the remove button, the three containers and the three pickers.
     */
    @Override
    public void onClick(View v) {
        // Turning the third color off then simulates a tap on the top container, which switches to
        // it unless it is already open.
        if (v.getId() == R.id.removeColor3) {
            removeColor3.setVisibility(GONE);
            isColor3Enable = false;
            mOnClickItems.onCancelColor3();
            top_color_container.performClick();
            return;
        }

        if (v.getId() == R.id.middle_color_container ||
                v.getId() == R.id.bottom_color_container ||
                v.getId() == R.id.top_color_container) {

            // A false return means the tap was on the open container or was stored behind a
            // running animation.
            if (!prepareAnimationViews(v.getId()))
                return;
            // Both runs get the same bottom and top X values, read before any animator changes
            // them. The expand run uses them as bases for sliding.
            openViewAnimated(expandContainerView.getId(), collapseContainerView.getId(), bottom_color_container.getX(), top_color_container.getX());
            closeViewAnimated(collapseContainerView.getId(), expandContainerView.getId(), bottom_color_container.getX(), top_color_container.getX());
        } else if (v.getId() == R.id.colorPickerB) {
            mOnClickItems.onBottomColorPicker();
        } else if (v.getId() == R.id.colorPickerM) {
            mOnClickItems.onMiddleColorPicker();
        } else if (v.getId() == R.id.colorPickerT) {
            mOnClickItems.onTopColorPicker();
        }
    }

    /**
     * Checks the tap, then fills the collapse and expand view fields and targets for the coming
     * switch and updates lastExpandContainerView. It returns true only when openViewAnimated and
     * closeViewAnimated should start now.
     */
    boolean prepareAnimationViews(int clickContainerId) {
        if (lastExpandContainerView.getId() == (clickContainerId))
            return false;
        else if (isAnimationRunning()) {
            nextClickContainerId = clickContainerId;
            return false;
        }

        // The currently open container is the one to close. loadCollapseView sets its views and
        // its stored swatch targets.
        collapseContainerView = lastExpandContainerView;
        loadCollapseView(collapseContainerView.getId());
        switch (clickContainerId) {
            case R.id.middle_color_container:
                expandContainerView = middle_color_container;
                expandTextView = tv_middelText;
                expandColorView = colorViewM;
                expandColorPicker = colorPickerM;
                expandSeekBar = seekbarM;
                posXColorView_expand = posXColorViewM_expand;
                posYColorView_expand = posYColorViewM_expand;
                expandGuideColorView = guid_m_endColorView_v;
                break;
            case R.id.bottom_color_container:
                expandContainerView = bottom_color_container;
                expandTextView = tv_bottomText;
                expandColorView = colorViewB;
                expandColorPicker = colorPickerB;
                expandSeekBar = seekbarB;
                posXColorView_expand = posXColorViewB_expand;
                posYColorView_expand = posYColorViewB_expand;
                expandGuideColorView = guid_b_endColorView_v;
                break;
            case R.id.top_color_container:
                expandContainerView = top_color_container;
                expandTextView = tv_topText;
                expandColorView = colorViewT;
                expandColorPicker = colorPickerT;
                expandSeekBar = seekbarT;
                posXColorView_expand = posXColorViewT_expand;
                posYColorView_expand = posYColorViewT_expand;
                expandGuideColorView = guid_t_endColorView_v;
                break;

        }

        // Must follow loadCollapseView, since it replaces posXColorView_collapse with a value that
        // accounts for the container slide.
        rePositionsItems(expandContainerView.getId(), collapseContainerView.getId());
        lastExpandContainerView = expandContainerView;
        return true;
    }

    /**
     * sets view elements from containerId of container
     *
     * @param containerId container to load elements from it
     */
    private void loadCollapseView(int containerId) {
        // In both callers, rePositionsItems later replaces the X target copied here; the Y target
        // is used as is.
        switch (containerId) {
            case R.id.middle_color_container:
                collapseTextView = tv_middelText;
                collapseColorView = colorViewM;
                collapseColorPicker = colorPickerM;
                collapseSeekBar = seekbarM;
                posXColorView_collapse = posXColorViewM_collapse;
                posYColorView_collapse = posYColorViewM_collapse;
                break;
            case R.id.bottom_color_container:
                collapseTextView = tv_bottomText;
                collapseColorView = colorViewB;
                collapseColorPicker = colorPickerB;
                collapseSeekBar = seekbarB;
                posXColorView_collapse = posXColorViewB_collapse;
                posYColorView_collapse = posYColorViewB_collapse;
                break;
            case R.id.top_color_container:
                collapseTextView = tv_topText;
                collapseColorView = colorViewT;
                collapseColorPicker = colorPickerT;
                collapseSeekBar = seekbarT;
                posXColorView_collapse = posXColorViewT_collapse;
                posYColorView_collapse = posYColorViewT_collapse;
                break;
        }
    }

    /**
     * True while either animator set is non-null and running.
     */
    private boolean isAnimationRunning() {
        return !(expandAnimatorSet == null || !expandAnimatorSet.isRunning()) || !(collapseAnimatorSet == null || !collapseAnimatorSet.isRunning());
    }

    /**
     * -1 is the marker for no stored tap.
     */
    private boolean isThereNextClickContainer() {
        return nextClickContainerId != -1;
    }

    /**
     * Called from the expand set's end listener. It replays the stored tap as
     * prepareAnimationViews does, without the same-container and running checks, then starts both
     * runs.
     */
    private void performNextOpenContainer() {
        if (!isThereNextClickContainer())
            return;


        collapseContainerView = lastExpandContainerView;
        loadCollapseView(collapseContainerView.getId());

        if (nextClickContainerId == R.id.middle_color_container) {
            expandContainerView = middle_color_container;
        } else if (nextClickContainerId == R.id.bottom_color_container) {
            expandContainerView = bottom_color_container;
        } else if (nextClickContainerId == R.id.top_color_container) {
            expandContainerView = top_color_container;
        }

        switch (nextClickContainerId) {//update view elements from new container
            case R.id.middle_color_container:
                expandContainerView = middle_color_container;
                expandTextView = tv_middelText;
                expandColorView = colorViewM;
                expandColorPicker = colorPickerM;
                expandSeekBar = seekbarM;
                posXColorView_expand = posXColorViewM_expand;
                posYColorView_expand = posYColorViewM_expand;
                expandGuideColorView = guid_m_endColorView_v;
                break;
            case R.id.bottom_color_container:
                expandContainerView = bottom_color_container;
                expandTextView = tv_bottomText;
                expandColorView = colorViewB;
                expandColorPicker = colorPickerB;
                expandSeekBar = seekbarB;
                posXColorView_expand = posXColorViewB_expand;
                posYColorView_expand = posYColorViewB_expand;
                expandGuideColorView = guid_b_endColorView_v;
                break;
            case R.id.top_color_container:
                expandContainerView = top_color_container;
                expandTextView = tv_topText;
                expandColorView = colorViewT;
                expandColorPicker = colorPickerT;
                expandSeekBar = seekbarT;
                posXColorView_expand = posXColorViewT_expand;
                posYColorView_expand = posYColorViewT_expand;
                expandGuideColorView = guid_t_endColorView_v;
                break;
        }
        // Cleared before the new runs start, so the end of the next expand run does not replay the
        // same tap.
        nextClickContainerId = -1;

        rePositionsItems(expandContainerView.getId(), collapseContainerView.getId());

        lastExpandContainerView = expandContainerView;

        openViewAnimated(expandContainerView.getId(), collapseContainerView.getId(), bottom_color_container.getX(), top_color_container.getX());
        closeViewAnimated(collapseContainerView.getId(), expandContainerView.getId(), bottom_color_container.getX(), top_color_container.getX());
    }

    /**
     * Callbacks to the owner of this view. The seek bar methods receive progress only from user
     * drags.
     */
    public interface OnClickItems {
        void onMiddleSeekBar(int value);

        void onBottomSeekBar(int value);

        void onTopSeekBar(int value);

        /**
         * Called from openViewAnimated when the middle container opens while the third color is
         * off.
         */
        void onEnableColor3();

        /**
         * Called after removeColor3 is hidden and before the top container is tapped
         * programmatically.
         */
        void onCancelColor3();

        /**
         * Fired by taps on a color picker. clearClickableCloseContainer decides which pickers can
         * be tapped after a switch.
         */
        void onTopColorPicker();

        void onBottomColorPicker();

        void onMiddleColorPicker();

    }
}
