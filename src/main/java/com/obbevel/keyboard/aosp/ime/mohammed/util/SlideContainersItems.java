/*
 * Lays out up to three settings containers left to right (middle, bottom, top), one widened to
 * show its label, color swatch, value text and RangeSeekBar, and forwards seekbar drags, picker
 * requests and optional-color toggles to an OnClickItems listener. The first global layout runs
 * initView, which derives widths from the strip width and calls updateViewsContainer. A click on a
 * narrow container runs prepareAnimationViews, then openViewAnimatedV2 and closeViewAnimatedV2
 * together, and the growing side's updates slide the neighbours. Clicks made during a switch are
 * queued and replayed when it ends. lastExpandContainerView, the expand and collapse view slots
 * and the color2/color3 flags are state shared across these paths.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.latin.LatinIME;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

/**
 * Holds its three containers through findViewById after inflation, so most public updaters need
 * initView to have run; only some of the preview updaters return early while their view is still
 * null.
 */
public class SlideContainersItems extends ConstraintLayout implements View.OnClickListener {
    /**
     * Container content types, compared against mTypeContainerT/B/M: they decide whether a
     * container shows a color swatch, a percentage or a direction arrow with an angle, and which
     * listener callback a seekbar move goes to.
     */
    public final static int COLOR_TRANSPARENCY_CONTAINER_TYPE = 0;

    public final static int COLOR_CONTAINER_TYPE = 1;
    public final static int TRANSPARENCY_CONTAINER_TYPE = 2;
    public final static int COLOR_GRADIENT_CONTAINER_TYPE = 3;
    public final static int DIRECTION_CONTAINER_TYPE = 4;

    /**
     * Value 5 is shared with TAB_1_INNER_0_KEYBOARD_SIZE, so the seekbar attribute switches reach
     * the same branch for either name.
     */
    public static final int SIZE_CONTAINER_TYPE = 5;
    /**
     * Seekbar range presets read by updateSeekBarTAttribute and updateSeekBarBAttribute; a code
     * not listed in one of those switches falls to its 0–100 default.
     */
    private static final int TAB_0_INNER_0_COLOR_BACK = 0;
    private static final int TAB_0_INNER_2_SHADOW = 2;
    private static final int TAB_0_INNER_3_BORDER = 3;
    private static final int TAB_1_INNER_0_KEYBOARD_SIZE = 5;
    private static final int TAB_1_INNER_1_KEY_SIZE = 6;
    private static final int TAB_1_INNER_2_KEY_CORNER = 7;
    private static final int TAB_2_INNER_0_FONT = 8;

    /**
     * Static, so every instance shares these drawables and each initView reloads them; the two
     * *Static ones are never placed in a TransitionDrawable, while the other four fill the expand
     * and collapse layer arrays.
     */
    private static Drawable expandCloseBackgroundDrawable, expandOpenBackgroundDrawable,
            collapseCloseBackgroundDrawable, collapseOpenBackgroundDrawable, collapseCloseBackgroundDrawableStatic, expandCOpenBackgroundDrawableStatic;

    /**
     * Used as the last argument of setSizeOfContainers, where MIDDLE (1) also works as the width
     * multiplier for a closed container and RIGHT gets an open width trimmed by part of the gap.
     */
    public final static int CONTAINER_ID_LEFT = 0;
    public final static int CONTAINER_ID_MIDDLE = 1;
    public final static int CONTAINER_ID_RIGHT = 2;
    final boolean isColorPreviewRect = true;
    /**
     * Fractions of the measured strip width: a strip 1000 px wide gives closed containers
     * round(208.0) = 208 px and the open one round(476.0) = 476 px; container heights are also set
     * to the closed width.
     */
    private static final float mWidthClosedViewRatio = 0.208f;
    private static final float mWidthOpenedViewRatio = 0.476f;
    /**
     * Durations in milliseconds: the width change takes 100 and the children's fade-in after it
     * takes 50, so one switch lasts about 150.
     */
    private static final long OPEN_CLOSE_CONTAINER_DURATION = 100;
    private static final long OPEN_CONTAINER_ALPHA_DURATION = 50;
    private static final long CLOSE_CONTAINER_ALPHA_DURATION = 50;
    private final float timeDelay = 1f;
    float endPositionTextView_e_guide;
    /**
     * Pixel sizes filled in initView from the strip's first measured size; they stay 0 until that
     * first layout pass.
     */
    int mWidthCloseContainer, mWidthOpenContainer, paddingBetweenContainers, mScreenWidth, mScreenHeight;
    private final OnClickItems mOnClickItems;
    /**
     * bouncer plays the fade-in of the opened container's children after its width animation ends,
     * and bouncerCollapse does the same for the container just closed; all four sets are replaced
     * by new ones on each switch.
     */
    AnimatorSet bouncer = new AnimatorSet();
    AnimatorSet bouncerCollapse = new AnimatorSet();
    AnimatorSet expandAnimatorSet = new AnimatorSet();
    AnimatorSet collapseAnimatorSet = new AnimatorSet();
    ConstraintLayout middle_color_container, bottom_color_container, top_color_container;
    ConstraintLayout mainContainer;
    LinearLayout removeColor2, removeColor3;
    LinearLayout expandColorView, collapseColorView, colorViewM, colorViewB, colorViewT;
    LinearLayout collapseColorPicker, expandColorPicker, colorSelectedPreview_m, colorSelectedPreview_b, colorSelectedPreview_t;
    ValueAnimator expandColorViewXAnim, collapseColorViewXAnim, expandColorViewYAnim, collapseColorViewYAnim, collapseColorPickerAlphaAnim, expandColorPickerAlphaAnim;
    AppCompatTextView tv_opacityB, tv_opacityT, tv_opacityM;
    RangeSeekBar expandSeekBar, collapseSeekBar, seekbarM, seekbarB, seekbarT;
    ValueAnimator expandSeekBarAnim, collapseSeekBarAnim;
    /**
     * Defaults are top color with transparency, bottom gradient, middle direction; many branches
     * compare mTypeContainerB with COLOR_GRADIENT_CONTAINER_TYPE to decide whether the middle
     * container belongs to color 2 or color 3.
     */
    private int mTypeContainerT = COLOR_TRANSPARENCY_CONTAINER_TYPE, mTypeContainerB = COLOR_GRADIENT_CONTAINER_TYPE, mTypeContainerM = DIRECTION_CONTAINER_TYPE;
    ValueAnimator expandContainerAnim, collapseContainerAnim;
    /**
     * Crossfades built fresh for each switch from the two layer arrays: closed to open for the
     * expanding container, open to closed for the collapsing one.
     */
    TransitionDrawable expandBackColorTrans, collapseBackColorTrans;
    AppCompatTextView tv_topText, tv_middelText, tv_bottomText;
    private TextView expandTextView, collapseTextView;

    private final Context mContext;
    private float sizeB;
    private float sizeM;
    private float sizeT;
    private String stringT;
    private String stringB;
    private String stringM;
    private int colorM;
    private int colorB;
    private int colorT;

    ValueAnimator expandTextViewAnim, collapseTextViewAnim;
    /**
     * Layer order sets the crossfade direction, since TransitionDrawable.startTransition fades
     * layer 0 out and layer 1 in; initView fills expand as closed then open and collapse the other
     * way round.
     */
    Drawable[] expandBackgroundDrawables = new Drawable[2], collapseBackgroundDrawables = new Drawable[2];
    private ConstraintLayout expandContainerView, collapseContainerView;
    private TextView expandOpacityView, collapseOpacityView;
    private int numberOfContainers;

    /**
     * numberOfOpenContainer picks which container starts open (0 middle, 1 bottom, 2 top) and
     * numberOfContainers how many are shown; the layout code branches on 1, 2 and 3.
     */
    public SlideContainersItems(Context mContext,
                                int numberOfOpenContainer,
                                int numberOfContainers,
                                boolean isFirstContainerAlwaysClosed,
                                OnClickItems mOnClickItems)
    {
        super(mContext);
        this.mContext = mContext;
        this.mOnClickItems = mOnClickItems;

        this.numberOfContainers = numberOfContainers;
        this.isFirstContainerAlwaysClosed = isFirstContainerAlwaysClosed;

        this.numberOfOpenContainer = numberOfOpenContainer;

        // Only inflates here; views are looked up and sized later, once the first layout has
        // measured the strip.
        inflateView();
    }


    /**
     * Whether the optional third and second colors are on. Containers of an off color are drawn at
     * half alpha; opening such a container turns the color on and fires onEnableColor3 or
     * onEnableColor2, and the remove buttons turn it off again.
     */
    private boolean isColor3Enable = false;
    private boolean isColor2Enable = false;

    public boolean isColor2Enable() {
        return isColor2Enable;
    }

    public boolean isColor3Enable() {
        return isColor3Enable;
    }

    /**
     * The new types affect remove-button visibility and dimming at the next updateViewsContainer;
     * only the middle direction arrow is updated right away.
     */
    public void setContainersTypes(int mTypeContainerT, int mTypeContainerB, int mTypeContainerM) {
        this.mTypeContainerT = mTypeContainerT;
        this.mTypeContainerB = mTypeContainerB;
        this.mTypeContainerM = mTypeContainerM;
        if (mTypeContainerM != DIRECTION_CONTAINER_TYPE) {
            hideDirectionArrowVisibility_m(View.GONE);
        } else {
            hideDirectionArrowVisibility_m(View.VISIBLE);
        }
    }

    /**
     * When true, a click on the top container asks for the top color picker instead of opening it,
     * and closeViewAnimatedV2 leaves the third container's background alone.
     */
    private boolean isFirstContainerAlwaysClosed = false;

    public boolean isItem1Expandable() {
        return isItem1Expandable;
    }

    public void setItem1Expandable(boolean item1Expandable) {
        isItem1Expandable = item1Expandable;
    }

    private boolean isItem1Expandable = false;

    /**
     * Converts a color's alpha channel to a percentage. The multiply and divide run on ints, so
     * the result is already truncated before Math.round: alpha 200 gives 20000 / 255 = 78, and
     * alpha 255 gives 100.
     */
    public static int getAlpha(int color) {
        return Math.round(Color.alpha(color) * 100 / 255);
    }

    public void updateIsColor3Enable(boolean enable) {
        isColor3Enable = enable;
    }

    public void updateIsColor2Enable(boolean enable) {
        isColor2Enable = enable;
    }

    public void updateColors(int colorM, int colorB, int colorT) {
        this.colorM = colorM;
        this.colorB = colorB;
        this.colorT = colorT;
    }

    public void updateText(String m, String b, String t) {
        stringM = m;
        stringB = b;
        stringT = t;
    }

    public void updateSize(float m, float b, float t) {
        sizeM = m;
        sizeB = b;
        sizeT = t;
    }

    /**
     * Clearing the top listener leaves the top container unresponsive to clicks afterwards; the
     * bottom click then runs through onClick as if the user had tapped it.
     */
    public void updateShapes() {
        top_color_container.setOnClickListener(null);
        bottom_color_container.performClick();
    }

    /**
     * Stores the color and shows it through the middle preview's own rounded rectangle drawable;
     * before initView has found the preview it returns without storing anything.
     */
    public void updateColorPreview_m(final int color) {
        if (colorSelectedPreview_m == null)
            return;

        this.colorM = color;
        colorPClearDrawableM.setColor(colorM);
        colorSelectedPreview_m.setBackground(colorPClearDrawableM);
    }

    private int lastAngle = -1;

    /**
     * Rotates the arrow image, the preview's first child, in 45-degree steps: angleNumber 3 gives
     * 135 degrees. A repeated angle returns early, and lastAngle starts at -1 so the first real
     * angle is applied.
     */
    public void updateDirectionArrowPreview_m(final int angleNumber) {
        if (colorSelectedPreview_m == null)
            return;

        if (lastAngle == angleNumber)
            return;
        lastAngle = angleNumber;
        ImageView imageView = (ImageView) colorSelectedPreview_m.getChildAt(0);
        imageView.setRotation(angleNumber * 45);
    }

    /**
     * Shows or hides the arrow image inside the middle preview; setContainersTypes uses it to show
     * the arrow only for DIRECTION_CONTAINER_TYPE.
     */
    public void hideDirectionArrowVisibility_m(final int visibility) {
        if (colorSelectedPreview_m == null)
            return;

        ImageView imageView = (ImageView) colorSelectedPreview_m.getChildAt(0);
        imageView.setVisibility(visibility);

    }

    public void updateColorPreview_b(final int color) {
        if (colorSelectedPreview_b == null)
            return;

        this.colorB = color;
        colorPClearDrawableB.setColor(colorB);
        colorSelectedPreview_b.setBackground(colorPClearDrawableB);
    }

    /**
     * Needs initView to have found the top preview, since it dereferences the preview and its
     * drawable directly.
     */
    public void updateColorPreview_t(final int color) {
        this.colorT = color;
        colorPClearDrawableT.setColor(colorT);
        colorSelectedPreview_t.setBackground(colorPClearDrawableT);
        colorSelectedPreview_t.invalidate();
    }


    /**
     * Moves the top seekbar and its value text to size and stores it; an exception, such as one
     * from views not found yet, is swallowed and sizeT then keeps its old value.
     */
    public void updateSeekBarTop(float size) {

        try {
            seekbarT.setProgress(size);
            tv_opacityT.setText(size + " %");
            this.sizeT = size;
        } catch (Exception e) {
        }
    }

    public void updateSeekBarBottom(float size) {

        try {
            seekbarB.setProgress(size);
            tv_opacityB.setText(size + " %");
            this.sizeB = size;
        } catch (Exception e) {
        }
    }


    /**
     * For a direction middle container the value is shown in 45-degree steps rather than as a
     * percentage: size 100 gives (int)(100 / 45) = 2, so the text reads 90 º and the arrow turns
     * 90 degrees.
     */
    public void updateSeekBarMiddle(float size) {
        try {
            seekbarM.setProgress(size);
            if (mTypeContainerM != DIRECTION_CONTAINER_TYPE) {
                tv_opacityM.setText(size + " %");
            } else {
                int intSize = (int) (size / 45);
                tv_opacityM.setText((intSize * 45) + " º");
                updateDirectionArrowPreview_m(intSize);
            }
            this.sizeM = size;

        } catch (Exception e) {
        }
    }

    /**
     * Scales by densityDpi / 160: at 480 dpi, 5 dp becomes round(15.0) = 15 px.
     */
    private int dpToPx(float dps) {
        return Math.round(dps * ((float) getContext().getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public void showView() {
        mainContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Runs once from the first global layout of the strip. It finds the child views, styles the
     * three preview drawables, registers this view as click listener and one shared seekbar
     * listener, derives the container widths from mScreenWidth, and then lays the containers out.
     */
    private void initView() {
        colorSelectedPreview_m = findViewById(R.id.colorSelectedPreview_m);
        colorSelectedPreview_b = findViewById(R.id.colorSelectedPreview_b);
        colorSelectedPreview_t = findViewById(R.id.colorSelectedPreview_t);
        // Each preview has its own drawable, so recoloring one preview does not change the others.
        colorPClearDrawableM.setShape(GradientDrawable.RECTANGLE);
        colorPClearDrawableB.setShape(GradientDrawable.RECTANGLE);
        colorPClearDrawableT.setShape(GradientDrawable.RECTANGLE);
        colorPClearDrawableM.setCornerRadius(dpToPx(5));
        colorPClearDrawableB.setCornerRadius(dpToPx(5));
        colorPClearDrawableT.setCornerRadius(dpToPx(5));
        tv_middelText = findViewById(R.id.tv_middelText);
        colorViewM = findViewById(R.id.colorViewM);
        seekbarM = findViewById(R.id.seekBarM);
        tv_bottomText = findViewById(R.id.tv_bottomText);
        colorViewB = findViewById(R.id.colorViewB);
        seekbarB = findViewById(R.id.seekBarB);
        tv_opacityT = findViewById(R.id.tv_opacityT);
        tv_opacityB = findViewById(R.id.tv_opacityB);
        tv_opacityM = findViewById(R.id.tv_opacityM);
        tv_topText = findViewById(R.id.tv_topText);
        colorViewT = findViewById(R.id.colorViewT);
        seekbarT = findViewById(R.id.seekBarT);

        middle_color_container = findViewById(R.id.middle_color_container);
        bottom_color_container = findViewById(R.id.bottom_color_container);
        top_color_container = findViewById(R.id.top_color_container);
        // use a hardware layer when the window is not hardware accelerated
        try {
            if (!middle_color_container.isHardwareAccelerated()) {
                middle_color_container.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                bottom_color_container.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                top_color_container.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        } catch (Exception e) {
        }
        // removeColor2 belongs to the gradient bottom and removeColor3 to the middle's third
        // color; each shows only with three containers and its color turned on.
        removeColor3 = findViewById(R.id.removeColor3);
        removeColor3.setOnClickListener(this);
        removeColor2 = findViewById(R.id.removeColor2);
        removeColor2.setOnClickListener(this);
        if ( mTypeContainerB == COLOR_GRADIENT_CONTAINER_TYPE && isColor2Enable && numberOfContainers == 3)
            removeColor2.setVisibility(View.VISIBLE);
        else
            removeColor2.setVisibility(View.GONE);
        if (mTypeContainerB != COLOR_GRADIENT_CONTAINER_TYPE && isColor3Enable && numberOfContainers == 3)
            removeColor3.setVisibility(View.VISIBLE);
        else
            removeColor3.setVisibility(View.GONE);

        middle_color_container.setOnClickListener(this);
        bottom_color_container.setOnClickListener(this);
        top_color_container.setOnClickListener(this);
        colorViewT.setOnClickListener(this);
        colorViewM.setOnClickListener(this);
        colorViewB.setOnClickListener(this);


        seekbarM.setOnRangeChangedListener(onRangeChangedListener);
        seekbarB.setOnRangeChangedListener(onRangeChangedListener);
        seekbarT.setOnRangeChangedListener(onRangeChangedListener);


        endPositionTextView_e_guide = mWidthOpenContainer * 0.62f;


        // Derived here because mScreenWidth is only known after the first layout;
        // updateViewsContainer and the child placement methods depend on these values.
        mWidthCloseContainer = Math.round(mWidthClosedViewRatio * mScreenWidth);
        mWidthOpenContainer = Math.round(mWidthOpenedViewRatio * mScreenWidth);

        // Gap between containers: 10 dp converted by Utility.dpToPx and truncated to int.
        paddingBetweenContainers = ((int) Utility.dpToPx(mContext, 10));

        // Reports the closed width and gap before any sizing, then lays the containers out for the
        // current parameters.
        mOnClickItems.onDimension(mWidthCloseContainer, paddingBetweenContainers);
        updateViewsContainer();

        // Loaded one by one, so the layers inside the two TransitionDrawables are separate
        // Drawable objects from the static backgrounds set directly on containers.
        expandCloseBackgroundDrawable = getResources().getDrawable(R.drawable.gradient_colors_closed_background);
        expandOpenBackgroundDrawable = getResources().getDrawable(R.drawable.gradient_colors_open_background);
        collapseCloseBackgroundDrawable = getResources().getDrawable(R.drawable.gradient_colors_closed_background);
        collapseOpenBackgroundDrawable = getResources().getDrawable(R.drawable.gradient_colors_open_background);
        collapseCloseBackgroundDrawableStatic = getResources().getDrawable(R.drawable.gradient_colors_closed_background);
        expandCOpenBackgroundDrawableStatic = getResources().getDrawable(R.drawable.gradient_colors_open_background);

        expandBackgroundDrawables[0] = expandCloseBackgroundDrawable;
        expandBackgroundDrawables[1] = expandOpenBackgroundDrawable;

        collapseBackgroundDrawables[1] = collapseCloseBackgroundDrawable;
        collapseBackgroundDrawables[0] = collapseOpenBackgroundDrawable;
    }

    /**
     * Applies static backgrounds from lastExpandContainerView. With two containers both are drawn
     * open, as both are laid out at open width; with one only the top exists. With three, the open
     * container gets the open drawable and the others the closed one, which needs
     * lastExpandContainerView to be set.
     */
    private void updateContainersBackGround() {
        //change container brackground color
        if (numberOfContainers == 2) {
            top_color_container.setBackground(expandCOpenBackgroundDrawableStatic);
            bottom_color_container.setBackground(expandCOpenBackgroundDrawableStatic);
        } else if (numberOfContainers == 1) {
            top_color_container.setBackground(expandCOpenBackgroundDrawableStatic);
        } else {
            switch (lastExpandContainerView.getId()) {
                case R.id.middle_color_container:
                    middle_color_container.setBackground(expandOpenBackgroundDrawable);

                    if (isFirstContainerAlwaysClosed) {
                        top_color_container.setBackground(collapseCloseBackgroundDrawableStatic);
                    } else {
                        top_color_container.setBackground(collapseCloseBackgroundDrawableStatic);
                    }

                    bottom_color_container.setBackground(collapseCloseBackgroundDrawableStatic);

                    break;
                case R.id.bottom_color_container:
                    if (isFirstContainerAlwaysClosed) {
                        top_color_container.setBackground(collapseCloseBackgroundDrawableStatic);
                    } else {
                        top_color_container.setBackground(collapseCloseBackgroundDrawableStatic);
                    }

                    bottom_color_container.setBackground(expandCOpenBackgroundDrawableStatic);

                    if (numberOfContainers > 2)
                        middle_color_container.setBackground(collapseCloseBackgroundDrawableStatic);

                    break;
                case R.id.top_color_container:
                    top_color_container.setBackground(expandCOpenBackgroundDrawableStatic);

                    if (numberOfContainers > 1)
                        bottom_color_container.setBackground(collapseCloseBackgroundDrawableStatic);
                    if (numberOfContainers > 2)
                        middle_color_container.setBackground(collapseCloseBackgroundDrawableStatic);

                    break;
            }
        }
    }

    /**
     * Only stores the values; updateViewsContainer must be called afterwards to resize and
     * reposition the containers.
     */
    public void setContainersParameter(int numberOfContainers, int numberOfOpenContainer,
                                       boolean isFirstContainerAlwaysClosed) {
        this.numberOfContainers = numberOfContainers;
        this.numberOfOpenContainer = numberOfOpenContainer;
        this.isFirstContainerAlwaysClosed = isFirstContainerAlwaysClosed;
    }

    /**
     * Rebuilds the layout from numberOfOpenContainer and numberOfContainers: pick the open
     * container, set remove-button visibility and dimming, then set widths and X positions from
     * left to right. Child placement and backgrounds wait for one-shot global layout listeners,
     * because they read widths that exist only after the new layout params have been measured.
     */
    public void updateViewsContainer() {
        // Values other than 0, 1 and 2 leave lastExpandContainerView unchanged.
        switch (numberOfOpenContainer) {
            case 0:
                lastExpandContainerView = middle_color_container;
                break;
            case 1:
                lastExpandContainerView = bottom_color_container;
                break;
            case 2:
                lastExpandContainerView = top_color_container;
                break;
        }
        // Dims the middle container to 0.5 alpha while its third color is off.
        if ( mTypeContainerB != COLOR_GRADIENT_CONTAINER_TYPE && isColor3Enable && numberOfContainers == 3) {
            removeColor3.setVisibility(View.VISIBLE);
            middle_color_container.setAlpha(1f);
        } else {
            removeColor3.setVisibility(View.GONE);
            middle_color_container.setAlpha(0.5f);

        }
        // Runs after the third-color block so that, for a gradient bottom, the middle container's
        // alpha follows color 2 and overrides what was set just above.
        if ( mTypeContainerB == COLOR_GRADIENT_CONTAINER_TYPE) {
            if ( isColor2Enable && numberOfContainers == 3) {
                removeColor2.setVisibility(View.VISIBLE);
                bottom_color_container.setAlpha(1f);
                middle_color_container.setAlpha(1f);
            } else {
                removeColor2.setVisibility(View.GONE);
                bottom_color_container.setAlpha(0.5f);
                middle_color_container.setAlpha(0.5f);
            }
        } else {
            removeColor2.setVisibility(View.GONE);
            bottom_color_container.setAlpha(1f);
        }
        // Fewer than three containers hides the middle one and zeroes its width, so the X chain
        // below places the bottom container at 0 + 0 + gap.
        if (numberOfContainers < 3) {
            middle_color_container.getLayoutParams().width = 0;
            middle_color_container.requestLayout();
            middle_color_container.setVisibility(View.GONE);
        } else {
            middle_color_container.setVisibility(View.VISIBLE);
            if (numberOfOpenContainer == 0)
                setSizeOfContainers(middle_color_container,
                        paddingBetweenContainers, true, CONTAINER_ID_LEFT);
            else
                setSizeOfContainers(middle_color_container,
                        paddingBetweenContainers, false, CONTAINER_ID_MIDDLE);
        }
        // With exactly two containers the bottom uses the RIGHT size mode, open width minus gap /
        // 1.5, since both visible containers stay open.
        if (numberOfContainers < 2) {
            bottom_color_container.getLayoutParams().width = 0;
            bottom_color_container.requestLayout();
            bottom_color_container.setVisibility(View.GONE);
        } else if (numberOfContainers == 2) {
            bottom_color_container.setVisibility(View.VISIBLE);
            setSizeOfContainers(bottom_color_container,
                    paddingBetweenContainers, true, numberOfContainers);
        } else {
            bottom_color_container.setVisibility(View.VISIBLE);
            if (numberOfOpenContainer == 1)
                setSizeOfContainers(bottom_color_container,
                        paddingBetweenContainers, true, CONTAINER_ID_LEFT);
            else {
                setSizeOfContainers(bottom_color_container,
                        paddingBetweenContainers, false, CONTAINER_ID_MIDDLE);

            }

        }
        // Top is open when it is the chosen one or when there are two containers; with three
        // containers and top open it passes 3, which falls to the plain open width, while with two
        // it gets the RIGHT mode like the bottom.
        if (numberOfOpenContainer == 2 || numberOfContainers == 2) {

            setSizeOfContainers(top_color_container,
                    paddingBetweenContainers, true, numberOfContainers);
        } else {

            setSizeOfContainers(top_color_container,
                    paddingBetweenContainers, false, CONTAINER_ID_MIDDLE);

        }
        // Places containers left to right, each at the previous X plus its width plus the gap.
        // With gap 30, closed 208, open 476 and the middle open, middle sits at 30, bottom at 30 +
        // 476 + 30 = 536 and top at 536 + 208 + 30 = 774.
        if (numberOfContainers > 2) {
            middle_color_container.setX(paddingBetweenContainers);
        } else
            middle_color_container.setX(0);

        if (numberOfContainers > 1)
            bottom_color_container.setX(middle_color_container.getX() + middle_color_container.getLayoutParams().width + paddingBetweenContainers);
        else
            bottom_color_container.setX(0);

        // A lone top container is offset by one gap from the left edge.
        if (numberOfContainers == 1) {
            top_color_container.setX(paddingBetweenContainers);
        } else {
            top_color_container.setX(bottom_color_container.getX() + bottom_color_container.getLayoutParams().width +
                    paddingBetweenContainers);
        }

        middle_color_container.invalidate();
        bottom_color_container.invalidate();
        top_color_container.invalidate();

        // Each one-shot listener removes itself after its first run; onFinishedInitView is raised
        // from the top container's listener once its background and children have been set up.
        top_color_container.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        updateContainersBackGround();
                        setTopContainersChildren(numberOfOpenContainer != 2 && numberOfContainers != 2);
                        mOnClickItems.onFinishedInitView();
                        top_color_container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
        // Bottom and middle listeners are added only when those containers are shown; each also
        // re-runs updateContainersBackGround, so backgrounds end in the state for
        // lastExpandContainerView whichever runs last.
        if (numberOfContainers >= 2) {
            bottom_color_container.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            updateContainersBackGround();
                            setBottomContainersChildren(numberOfOpenContainer != 1 && numberOfContainers != 2);
                            // Centres the remove button over the bottom container using measured
                            // widths, which exist only inside this layout callback.
                            removeColor2.setX(bottom_color_container.getX() + (bottom_color_container.getWidth() / 2) -
                                    removeColor2.getWidth() / 2);
                            cancel2_pos = (int) removeColor2.getX();
                            bottom_color_container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
        }
        if (numberOfContainers >= 3) {
            middle_color_container.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            updateContainersBackGround();
                            setMiddleContainersChildren(numberOfOpenContainer != 0);
                            removeColor3.setX(middle_color_container.getX() + (middle_color_container.getWidth() / 2) -
                                    removeColor3.getWidth() / 2);
                            middle_color_container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
        }
    }

    /**
     * The global layout listener fires once the strip has a measured size; removing it right after
     * initView keeps initView from running again on later layouts.
     */
    private void inflateView() {
        inflate(getContext(), R.layout.slide_containers_items, this);
        this.mainContainer = findViewById(
                R.id.containerAnimation);
        mainContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        mScreenHeight = mainContainer.getHeight();
                        mScreenWidth = mainContainer.getWidth();

                        initView();
                        mainContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });


    }

    /**
     * Widens the opening container, crossfades its background and then fades its children in.
     * expandContainerId is the opening container. Opening a disabled optional-color container
     * enables that color first, restores full alpha and notifies the listener.
     */
    private void openViewAnimatedV2(final int expandContainerId, final int collapseContainerId, final float bottomPos, final float topPos, final float cancel2Pos) {
        // enable the optional color of the container that is being opened
        switch (expandContainerId) {
            // A middle container belongs to color 3 unless the bottom is a gradient, in which case
            // it carries color 2 together with the bottom: opening it then enables color 2, undims
            // both and shows removeColor2.
            case R.id.middle_color_container:

                if (mTypeContainerB != COLOR_GRADIENT_CONTAINER_TYPE) {
                    if (!isColor3Enable) {
                        middle_color_container.setAlpha(1f);
                        isColor3Enable = true;
                        removeColor3.setVisibility(View.GONE);
                        mOnClickItems.onEnableColor3();
                    }
                } else {
                    if (!isColor2Enable) {

                        bottom_color_container.setAlpha(1f);
                        isColor2Enable = true;
                        removeColor2.setVisibility(View.VISIBLE);
                        mOnClickItems.onEnableColor2();
                        middle_color_container.setAlpha(1f);
                        removeColor3.setVisibility(View.GONE);
                    }
                }

                break;
            // Opening the gradient bottom enables color 2 too, but its remove button stays hidden
            // here, in line with onClick hiding removeColor2 while the bottom is the clicked
            // container.
            case R.id.bottom_color_container:
                if (mTypeContainerB == COLOR_GRADIENT_CONTAINER_TYPE) {
                    if (!isColor2Enable) {
                        bottom_color_container.setAlpha(1f);
                        isColor2Enable = true;
                        removeColor2.setVisibility(View.GONE);
                        mOnClickItems.onEnableColor2();
                        middle_color_container.setAlpha(1f);
                        removeColor3.setVisibility(View.GONE);

                    }
                }
                break;
        }
        // Crossfades closed to open over 100 ms, the same length as the width animation.
        expandBackColorTrans = new TransitionDrawable(expandBackgroundDrawables);
        expandContainerView.setBackground(expandBackColorTrans);
        expandBackColorTrans.startTransition(100);


        // Children start invisible and fade back in only after the width animation, so they are
        // not seen while the container resizes.
        expandTextView.setAlpha(0f);
        expandColorView.setAlpha(0f);
        expandOpacityView.setAlpha(0f);
        expandSeekBar.setAlpha(0f);
        // Ends any expand animators still running, so their end values are applied before new
        // animators replace the field references.
        endAnimationRunning(true);
        // Grows from closed to open width in 100 ms; the 50 ms fades run after it through bouncer.
        expandContainerAnim = ValueAnimator.ofInt(mWidthCloseContainer, mWidthOpenContainer);
        expandTextViewAnim = ValueAnimator.ofFloat(0f, 1f);
        expandColorViewXAnim = ValueAnimator.ofFloat(0f, 1f);
        expandColorViewYAnim = ValueAnimator.ofFloat(0f, 1f);
        expandSeekBarAnim = ValueAnimator.ofFloat(0f, 1f);

        expandContainerAnim.setDuration(OPEN_CLOSE_CONTAINER_DURATION);
        expandTextViewAnim.setDuration(OPEN_CONTAINER_ALPHA_DURATION);
        expandColorViewXAnim.setDuration(OPEN_CONTAINER_ALPHA_DURATION);
        expandColorViewYAnim.setDuration(OPEN_CONTAINER_ALPHA_DURATION);
        expandSeekBarAnim.setDuration(OPEN_CONTAINER_ALPHA_DURATION);
        // Each width step also slides neighbouring containers through rePositionsContainers, using
        // X positions captured at click time rather than live ones, so every step is computed from
        // a fixed start instead of accumulating.
        ValueAnimator.AnimatorUpdateListener listenerExpandContainerAnim = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();

                expandContainerView.getLayoutParams().width = val;
                expandContainerView.requestLayout();

                rePositionsContainers(val, expandContainerView.getId(),
                        collapseContainerView.getId(), 0f, bottomPos, topPos, cancel2Pos);
            }
        };

        ValueAnimator.AnimatorUpdateListener listenerExpandTextViewAnim = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float val = (Float) animation.getAnimatedValue();
                expandTextView.setAlpha(val);
            }
        };


        ValueAnimator.AnimatorUpdateListener listenerExpandColorViewXAnim = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float val = (Float) animation.getAnimatedValue();
                expandColorView.setAlpha(val);
            }

        };
        ValueAnimator.AnimatorUpdateListener listenerExpandColorViewYAnim = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float val = (Float) animation.getAnimatedValue();

                expandOpacityView.setAlpha(val);
            }

        };
        ValueAnimator.AnimatorUpdateListener listenerExpandColorPickerAlphaAnim = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float val = (Float) animation.getAnimatedValue();
                expandColorPicker.setAlpha(val);
            }
        };
        ValueAnimator.AnimatorUpdateListener listenerExpandSeekBarAnim = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (Float) animation.getAnimatedValue();
                expandSeekBar.setAlpha(val);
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
        expandSeekBarAnim.removeAllListeners();
        expandSeekBarAnim.removeAllUpdateListeners();

        AnimatorListenerAdapter listenerExpandSetAnim = null;
        expandAnimatorSet.removeAllListeners();
        listenerExpandSetAnim = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // Children are placed for the open state only after the width settles, since their
                // placement reads the container's final width.
                switch (expandContainerId) {
                    case R.id.middle_color_container:
                        setMiddleContainersChildren(false);
                        break;
                    case R.id.bottom_color_container:
                        setBottomContainersChildren(false);
                        break;
                    case R.id.top_color_container:
                        setTopContainersChildren(false);
                        break;
                }

                // The four fades play together, taking the label, seekbar, color view and value
                // text from 0 to 1 alpha.
                bouncer.play(expandTextViewAnim).with(expandSeekBarAnim).
                        with(expandColorViewXAnim).with(expandColorViewYAnim);
                bouncer.start();
                // Replays a click queued while this switch was running; since bouncer has already
                // started, the replay's own cleanup in openViewAnimatedV2 ends that fade at once.
                performNextOpenContainer();
            }
        };


        expandContainerAnim.addUpdateListener(listenerExpandContainerAnim);
        expandTextViewAnim.addUpdateListener(listenerExpandTextViewAnim);
        expandSeekBarAnim.addUpdateListener(listenerExpandSeekBarAnim);
        expandColorViewXAnim.addUpdateListener(listenerExpandColorViewXAnim);
        expandColorViewYAnim.addUpdateListener(listenerExpandColorViewYAnim);

        // Stops the earlier fade and expand runs and drops their listeners before new sets take
        // their place. Otherwise a stale end callback could fire for the old container.
        if (bouncer != null) {
            bouncer.cancel();
            bouncer.end();
            bouncer.removeAllListeners();

        }
        if (expandAnimatorSet != null) {
            expandAnimatorSet.cancel();
            expandAnimatorSet.end();
            expandAnimatorSet.removeAllListeners();
        }
        // Fresh sets, so the animators of earlier runs (with their captured positions) do not
        // play again with the new ones.
        bouncer = new AnimatorSet();
        expandAnimatorSet = new AnimatorSet();
        expandAnimatorSet.addListener(listenerExpandSetAnim);
        expandAnimatorSet.play(expandContainerAnim);
        expandAnimatorSet.start();


    }


    /**
     * Mirror of openViewAnimatedV2 for the previously open container: its width shrinks from open
     * to closed while its background crossfades, and once the width settles its children are
     * placed closed and faded in. It moves no container; the expanding animator's repositioning
     * covers both, as both widths change over the same 100 ms with the default interpolator.
     */
    private void closeViewAnimatedV2(int collapseContainerId, int expandContainerId, float bottomPos, float topPos) {

        collapseTextView.setAlpha(0f);
        collapseColorView.setAlpha(0f);
        collapseOpacityView.setAlpha(0f);
        collapseSeekBar.setAlpha(0f);
        endAnimationRunning(false);
        collapseContainerAnim = ValueAnimator.ofInt(mWidthOpenContainer, mWidthCloseContainer);
        collapseTextViewAnim = ValueAnimator.ofFloat(0f, 1f);
        collapseColorViewXAnim = ValueAnimator.ofFloat(0f, 1f);
        collapseColorViewYAnim = ValueAnimator.ofFloat(0f, 1f);
        collapseSeekBarAnim = ValueAnimator.ofFloat(0f, 1f);

        collapseContainerAnim.setDuration(OPEN_CLOSE_CONTAINER_DURATION);
        collapseTextViewAnim.setDuration(CLOSE_CONTAINER_ALPHA_DURATION);
        collapseColorViewXAnim.setDuration(CLOSE_CONTAINER_ALPHA_DURATION);
        collapseColorViewYAnim.setDuration(CLOSE_CONTAINER_ALPHA_DURATION);
        collapseSeekBarAnim.setDuration(CLOSE_CONTAINER_ALPHA_DURATION);
        // Open-to-closed crossfade, started below after the third container's background is set.
        collapseBackColorTrans = new TransitionDrawable(collapseBackgroundDrawables);

        collapseContainerView.setBackground(collapseBackColorTrans);
        //set containers back color
        if ( !isFirstContainerAlwaysClosed)
            switch (collapseContainerId) {
                // Gives the third container, the one neither opening nor closing, the static
                // closed background; this is skipped when isFirstContainerAlwaysClosed.
                case R.id.middle_color_container:
                    switch (expandContainerId) {
                        case R.id.top_color_container:
                            bottom_color_container.setBackground(collapseCloseBackgroundDrawableStatic);
                            break;
                        case R.id.bottom_color_container:
                            top_color_container.setBackground(collapseCloseBackgroundDrawableStatic);
                            break;
                    }
                    break;
                case R.id.bottom_color_container:
                    switch (expandContainerId) {
                        case R.id.middle_color_container:
                            top_color_container.setBackground(collapseCloseBackgroundDrawableStatic);
                            break;
                        case R.id.top_color_container:
                            middle_color_container.setBackground(collapseCloseBackgroundDrawableStatic);
                            break;
                    }

                    break;
                case R.id.top_color_container:
                    switch (expandContainerId) {
                        case R.id.middle_color_container:
                            bottom_color_container.setBackground(collapseCloseBackgroundDrawableStatic);
                            break;
                        case R.id.bottom_color_container:
                            middle_color_container.setBackground(collapseCloseBackgroundDrawableStatic);
                            break;
                    }

                    break;
            }
        collapseBackColorTrans.startTransition(100);

        ValueAnimator.AnimatorUpdateListener listenerCollapseSeekBarAnim = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (Float) animation.getAnimatedValue();
                collapseSeekBar.setAlpha(val);
            }
        };
        ValueAnimator.AnimatorUpdateListener listenerCollapseColorPickerAlphaAnim = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (Float) animation.getAnimatedValue();
                collapseColorPicker.setAlpha(val);
            }
        };

        ValueAnimator.AnimatorUpdateListener listenerCollapseColorViewXAnim = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (Float) animation.getAnimatedValue();
                collapseColorView.setAlpha(val);
            }
        };
        ValueAnimator.AnimatorUpdateListener listenerCollapseColorViewYAnim = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (Float) animation.getAnimatedValue();
                collapseOpacityView.setAlpha(val);
            }
        };
        ValueAnimator.AnimatorUpdateListener listenerCollapseTextViewAnim = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (Float) animation.getAnimatedValue();
                collapseTextView.setAlpha(val);
            }
        };

        // Only resizes; the other containers are moved from the expand listener.
        ValueAnimator.AnimatorUpdateListener listenerUpdateCollapseContainerAnim = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int val = (Integer) animation.getAnimatedValue();
                collapseContainerView.getLayoutParams().width = val;
                collapseContainerView.requestLayout();

            }
        };


        collapseSeekBarAnim.removeAllUpdateListeners();
        collapseSeekBarAnim.removeAllListeners();
        collapseColorViewYAnim.removeAllListeners();
        collapseColorViewYAnim.removeAllUpdateListeners();
        collapseColorViewXAnim.removeAllListeners();
        collapseColorViewXAnim.removeAllUpdateListeners();
        collapseTextViewAnim.removeAllListeners();
        collapseTextViewAnim.removeAllUpdateListeners();
        collapseContainerAnim.removeAllUpdateListeners();
        collapseContainerAnim.removeAllListeners();
        collapseSeekBarAnim.addUpdateListener(listenerCollapseSeekBarAnim);
        collapseColorViewYAnim.addUpdateListener(listenerCollapseColorViewYAnim);
        collapseColorViewXAnim.addUpdateListener(listenerCollapseColorViewXAnim);
        collapseTextViewAnim.addUpdateListener(listenerCollapseTextViewAnim);
        collapseContainerAnim.addUpdateListener(listenerUpdateCollapseContainerAnim);

        AnimatorListenerAdapter listenerCollapseSetAnim = null;
        collapseAnimatorSet.removeAllListeners();
        listenerCollapseSetAnim = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // Lays the children out for the closed state once the narrow width is in place,
                // then fades them in.
                switch (collapseContainerId) {
                    case R.id.middle_color_container:
                        setMiddleContainersChildren(true);
                        break;
                    case R.id.bottom_color_container:
                        setBottomContainersChildren(true);

                        break;
                    case R.id.top_color_container:
                        setTopContainersChildren(true);

                        break;
                }
                bouncerCollapse.play(collapseSeekBarAnim).with(collapseTextViewAnim).
                        with(collapseColorViewXAnim).with(collapseColorViewYAnim);
                bouncerCollapse.start();
            }
        };

        // The collapse width set, if it was running, was already ended by
        // endAnimationRunning(false); here only the previous fade set is stopped and stripped of
        // listeners before both sets are replaced.
        if (bouncerCollapse != null) {
            bouncerCollapse.cancel();
            bouncerCollapse.end();
            bouncerCollapse.removeAllListeners();

        }
        bouncerCollapse = new AnimatorSet();
        collapseAnimatorSet = new AnimatorSet();
        collapseAnimatorSet.addListener(listenerCollapseSetAnim);
        collapseAnimatorSet.play(collapseContainerAnim);
        collapseAnimatorSet.start();
    }

    /**
     * For each animator of the chosen direction that is running, end() jumps it to its final
     * value, firing its update and end listeners, and cancel() follows; animators not created yet
     * are skipped by the null checks.
     */
    private void endAnimationRunning(final boolean isExpand) {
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
     * Slides neighbours while a container grows. The offset is how far the growing container is
     * past closed width, and the collapsing one shrinks by the same amount at that moment.
     * Example: closed 208, open 476, gap 30, middle open at 30, bottom at 536, top at 774; opening
     * bottom ends with bottom at 536 - 268 = 268, and top stays at 774 because bottom's growth
     * matches its shift.
     */
    void rePositionsContainers(float openContainerSize, int expandContainerView_id, int collapseContainerView_id, float delayTime, float bottomPos, float topPos, float cancel2Pos) {

        switch (expandContainerView_id) {
            case R.id.bottom_color_container:
                // Opening bottom: a collapsing middle to its left pulls bottom left; a collapsing
                // top to its right is pushed right while bottom keeps its X.
                float spaceAdd_sub_1 = Math.abs(mWidthCloseContainer - openContainerSize);
                switch (collapseContainerView_id) {
                    case R.id.middle_color_container:
                        bottom_color_container.setX(bottomPos - (spaceAdd_sub_1));
                        if (isColor2Enable)
                            removeColor2.setX(cancel2Pos - (spaceAdd_sub_1));
                        break;
                    case R.id.top_color_container:
                        //old pos + (how much the right side change during collapse/expand)
                        top_color_container.setX(topPos + (spaceAdd_sub_1));
                        break;
                }
                break;
            // Opening middle, the leftmost, pushes bottom right, and top as well when top is the
            // one collapsing; with bottom collapsing, top stays because bottom's shrink cancels
            // the push.
            case R.id.middle_color_container:
                float spaceSub_add_2 = Math.abs(mWidthCloseContainer - openContainerSize);
                switch (collapseContainerView_id) {
                    case R.id.bottom_color_container:
                        bottom_color_container.setX(bottomPos + (spaceSub_add_2));
                        if (isColor2Enable)
                            removeColor2.setX(cancel2Pos + (spaceSub_add_2));
                        break;
                    case R.id.top_color_container:
                        top_color_container.setX(topPos + (spaceSub_add_2));
                        bottom_color_container.setX(bottomPos + (spaceSub_add_2));
                        if (isColor2Enable)
                            removeColor2.setX(cancel2Pos + (spaceSub_add_2));
                        break;
                }
                break;
            // Opening top, the rightmost, pulls it left by the growth; with middle collapsing,
            // bottom and its remove button move left too.
            case R.id.top_color_container:
                float difference = Math.abs(mWidthCloseContainer - openContainerSize);
                switch (collapseContainerView_id) {
                    case R.id.bottom_color_container:
                        top_color_container.setX(topPos - (difference));
                        break;
                    case R.id.middle_color_container:
                        top_color_container.setX(topPos - (difference));
                        bottom_color_container.setX(bottomPos - (difference));
                        removeColor2.setX(cancel2Pos - (difference));
                        break;
                }
                break;
        }

    }

    private int cancel2_pos;

    /**
     * Handles three kinds of views: remove buttons turn an optional color off, color views either
     * open their container or ask for a picker, and containers fall through to the open-or-switch
     * logic below.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Turning color 2 off dims both bottom and middle, matching openViewAnimatedV2, which
            // undims both when color 2 is enabled.
            case R.id.removeColor2:

                bottom_color_container.setAlpha(0.5f);
                middle_color_container.setAlpha(0.5f);
                removeColor2.setVisibility(View.GONE);
                isColor2Enable = false;
                mOnClickItems.onCancelColor2();

                return;
            case R.id.removeColor3:

                middle_color_container.setAlpha(0.5f);
                removeColor3.setVisibility(View.GONE);
                isColor3Enable = false;
                mOnClickItems.onCancelColor3();
                return;

            // A direction middle that is closed only opens its container; a non-direction middle
            // that is open asks for the picker. The other two cases are routed through a click on
            // the container.
            case R.id.colorViewM:
                if (mTypeContainerM == DIRECTION_CONTAINER_TYPE && middle_color_container.getId() != lastExpandContainerView.getId()) {
                    findViewById(R.id.middle_color_container).performClick();
                    return;
                } else if (mTypeContainerM != DIRECTION_CONTAINER_TYPE && middle_color_container.getId() == lastExpandContainerView.getId())
                    mOnClickItems.onMiddleColorPicker(colorM);
                else
                    findViewById(R.id.middle_color_container).performClick();
                return;
            // Bottom and top color views have no type check: a closed container is opened, an open
            // one asks for its picker.
            case R.id.colorViewB:

                if (bottom_color_container.getId() != lastExpandContainerView.getId()) {
                    findViewById(R.id.bottom_color_container).performClick();
                    return;
                } else {
                    mOnClickItems.onBottomColorPicker(colorB);
                    return;
                }


            case R.id.colorViewT:
                if (top_color_container.getId() == lastExpandContainerView.getId()) {
                    mOnClickItems.onTopColorPicker(colorT);
                    return;
                } else {
                    findViewById(R.id.top_color_container).performClick();
                    return;
                }

            case R.id.middle_color_container:
            case R.id.bottom_color_container:
            case R.id.top_color_container:
                break;
        }
        // A click on the container already open asks for its color picker, except for transparency
        // containers, and the middle also skips it when the bottom is a gradient; no switch starts
        // either way.
        if (lastExpandContainerView.getId() == v.getId()) {
            switch (v.getId()) {
                case R.id.middle_color_container:
                    if (mTypeContainerM != TRANSPARENCY_CONTAINER_TYPE && mTypeContainerB != COLOR_GRADIENT_CONTAINER_TYPE)
                        mOnClickItems.onMiddleColorPicker(colorM);
                    return;
                case R.id.bottom_color_container:
                    if (mTypeContainerB != TRANSPARENCY_CONTAINER_TYPE)
                        mOnClickItems.onBottomColorPicker(colorB);
                    return;
                case R.id.top_color_container:
                    if (mTypeContainerT != TRANSPARENCY_CONTAINER_TYPE)
                        mOnClickItems.onTopColorPicker(colorT);
                    return;
            }
        }
        // Hides the remove button of the container being opened and shows it elsewhere while its
        // color is on; with a gradient bottom removeColor2 is the one affected, otherwise
        // removeColor3.
        switch (mTypeContainerB) {
            case COLOR_GRADIENT_CONTAINER_TYPE:
                if (v.getId() == R.id.bottom_color_container) {
                    removeColor2.setVisibility(View.GONE);
                } else if (isColor2Enable)
                    removeColor2.setVisibility(View.VISIBLE);
                break;
            default:
                if (v.getId() == R.id.middle_color_container) {
                    removeColor3.setVisibility(View.GONE);
                } else if (isColor3Enable)
                    removeColor3.setVisibility(View.VISIBLE);
                break;

        }
        // With this flag a click on the top container goes to the top picker instead of starting a
        // switch.
        if (isFirstContainerAlwaysClosed && v.getId() == R.id.top_color_container) {

            mOnClickItems.onTopColorPicker(colorT);
            return;
        }
        {
            // Two containers are both laid out at open width, so there is nothing to switch.
            if (numberOfContainers == 2) {
                return;
            }
        }

        // Returns false when the clicked container is already open or when a switch is running, in
        // which case the click has been queued.
        if (!prepareAnimationViews(v.getId()))
            return;

        // Both halves start together with positions captured now; the growing side's updates move
        // neighbours for both.
        openViewAnimatedV2(expandContainerView.getId(), collapseContainerView.getId(),
                bottom_color_container.getX(), top_color_container.getX(), removeColor2.getX());
        closeViewAnimatedV2(collapseContainerView.getId(), expandContainerView.getId(),
                bottom_color_container.getX(), top_color_container.getX());
    }

    /**
     * The container that is open or being opened: prepareAnimationViews moves it to the new target
     * before the animations start, so clicks during a switch compare against the target.
     */
    private ConstraintLayout lastExpandContainerView;

    /**
     * -1 means no queued click; each click during a switch overwrites the last one, so only the
     * latest is kept.
     */
    private int nextClickContainerId = -1;

    /**
     * Fills the collapse slots from the currently open container and the expand slots from the
     * clicked one; the animation methods and their listeners read both slot sets.
     */
    boolean prepareAnimationViews(final int clickContainerId) {
        if (lastExpandContainerView.getId() == clickContainerId)
            return false;

        // remember the click and replay it once the running animation ends
        if (isAnimationRunning()) {

            nextClickContainerId = clickContainerId;
            return false;
        }
        // The old open container becomes the collapsing one before lastExpandContainerView moves
        // on to the target.
        collapseContainerView = lastExpandContainerView;
        loadCollapseView(collapseContainerView.getId());

        switch (clickContainerId) {
            case R.id.middle_color_container:
                expandContainerView = middle_color_container;
                expandTextView = tv_middelText;
                expandColorView = colorViewM;
                expandOpacityView = tv_opacityM;
                expandSeekBar = seekbarM;
                break;
            case R.id.top_color_container:
                expandContainerView = top_color_container;
                expandTextView = tv_topText;
                expandColorView = colorViewT;
                expandOpacityView = tv_opacityT;
                expandSeekBar = seekbarT;
                break;
            case R.id.bottom_color_container:
                expandContainerView = bottom_color_container;
                expandTextView = tv_bottomText;
                expandColorView = colorViewB;
                expandOpacityView = tv_opacityB;
                expandSeekBar = seekbarB;
                break;
        }
        lastExpandContainerView = expandContainerView;
        return true;
    }

    /**
     * Points the collapse slots at the label, color view, value text and seekbar of the given
     * container; other ids leave the previous views in place.
     */
    private void loadCollapseView(int collapseContainerView_id) {
        switch (collapseContainerView_id) {
            case R.id.middle_color_container:
                collapseTextView = tv_middelText;
                collapseColorView = colorViewM;
                collapseOpacityView = tv_opacityM;
                collapseSeekBar = seekbarM;
                break;
            case R.id.bottom_color_container:
                collapseTextView = tv_bottomText;
                collapseColorView = colorViewB;
                collapseOpacityView = tv_opacityB;
                collapseSeekBar = seekbarB;
                break;
            case R.id.top_color_container:
                collapseTextView = tv_topText;
                collapseColorView = colorViewT;
                collapseOpacityView = tv_opacityT;
                collapseSeekBar = seekbarT;
                break;
        }
    }

    /**
     * Index of the container opened by updateViewsContainer: 0 middle, 1 bottom, 2 top. Clicks do
     * not change it; they track the open container through lastExpandContainerView.
     */
    private int numberOfOpenContainer;

    /**
     * Only the width sets count; the fade sets that follow are not checked, so a click during a
     * fade starts a new switch right away.
     */
    private boolean isAnimationRunning() {
        if (expandAnimatorSet != null && expandAnimatorSet.isRunning()) {
            return true;
        } else
            return collapseAnimatorSet != null && collapseAnimatorSet.isRunning();
    }

    private boolean isThereNextClickContainer() {
        return nextClickContainerId != -1;


    }

    /**
     * Called from the end of an expand set. Rebuilds the slots like prepareAnimationViews, clears
     * the queue before starting so a further replay needs a new click, and starts the switch from
     * the current X positions.
     */
    private void performNextOpenContainer() {
        if (!isThereNextClickContainer()) {
            return;
        }
        collapseContainerView = lastExpandContainerView;
        loadCollapseView(collapseContainerView.getId());

        if (nextClickContainerId == R.id.middle_color_container)
            expandContainerView = middle_color_container;
        else if (nextClickContainerId == R.id.bottom_color_container)
            expandContainerView = bottom_color_container;
        else if (nextClickContainerId == R.id.top_color_container)
            expandContainerView = top_color_container;

        switch (nextClickContainerId) {
            case R.id.middle_color_container:
                expandContainerView = middle_color_container;
                expandTextView = tv_middelText;
                expandColorView = colorViewM;
                expandOpacityView = tv_opacityM;
                expandSeekBar = seekbarM;
                break;
            case R.id.top_color_container:
                expandContainerView = top_color_container;
                expandTextView = tv_topText;
                expandColorView = colorViewT;
                expandOpacityView = tv_opacityT;
                expandSeekBar = seekbarT;
                break;
            case R.id.bottom_color_container:
                expandContainerView = bottom_color_container;
                expandTextView = tv_bottomText;
                expandColorView = colorViewB;
                expandOpacityView = tv_opacityB;
                expandSeekBar = seekbarB;
                break;
        }

        nextClickContainerId = -1;

        rePositionsItems(expandContainerView.getId(), collapseContainerView.getId());
        lastExpandContainerView = expandContainerView;
        openViewAnimatedV2(lastExpandContainerView.getId(), collapseContainerView.getId(),
                bottom_color_container.getX(), top_color_container.getX(), removeColor2.getX());
        closeViewAnimatedV2(collapseContainerView.getId(), expandContainerView.getId(),
                bottom_color_container.getX(), top_color_container.getX());
    }

    /**
     * Sets width and height from the size mode. Open MIDDLE spans two closed widths, one open
     * width and 2.35 gaps: closed 208, open 476, gap 30 give 416 + 476 + 70.5, truncated to 962.
     * Open RIGHT gives 476 - 20 = 456, other open modes 476. Closed width is closed times the
     * mode, 208 for MIDDLE. Height is the closed width in both branches.
     */
    private void setSizeOfContainers(ConstraintLayout masterContainer, int paddingPx, boolean isOpen, int numberOfOpenSameView) {

        if (isOpen) {
            ViewGroup.LayoutParams param = masterContainer.getLayoutParams();
            if (numberOfOpenSameView == CONTAINER_ID_MIDDLE) {


                param.width = (int) ((mWidthCloseContainer * 2) + mWidthOpenContainer + paddingPx * 2.35);
            } else if (numberOfOpenSameView == CONTAINER_ID_RIGHT) {
                param.width = mWidthOpenContainer - (int) (paddingPx / 1.5f);
            } else
                param.width = mWidthOpenContainer;

            param.height = mWidthCloseContainer;
            masterContainer.requestLayout();

        } else {
            ViewGroup.LayoutParams param = masterContainer.getLayoutParams();
            param.width = (mWidthCloseContainer * numberOfOpenSameView);
            param.height = mWidthCloseContainer;
            masterContainer.requestLayout();
        }

    }


    /**
     * Pushes the stored color and size into the top preview and seekbar; the middle and bottom
     * versions below do the same for their containers.
     */
    void setTopContainersChildrenContent() {
        updateColorPreview_t(colorT);
        updateSeekBarTop(sizeT);
    }

    void setBottomContainersChildrenContent() {
        updateColorPreview_b(colorB);
        updateSeekBarBottom(sizeB);
    }

    void setMiddleContainersChildrenContent() {
        updateColorPreview_m(colorM);
        updateSeekBarMiddle(sizeM);
    }

    /**
     * Sets the label text, then waits for the next global layout so the label's new width is
     * measured before positions are computed from it. isClose chooses the centred narrow layout or
     * the open row layout; the stored content is applied after either.
     */
    void setTopContainersChildren(final boolean isClose) {
        tv_topText.setText(stringT);
        tv_topText.invalidate();
        tv_topText.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        if (isClose) {
                            setSeekBarClose(seekbarT);
                            setColorViewClose(colorViewT, mTypeContainerT);
                            setTextViewClose(tv_topText);
                            setOpacityClose(tv_opacityT, mTypeContainerT);

                        } else {
                            setSeekBarOpen(top_color_container, seekbarT);
                            setColorViewOpen(top_color_container, colorViewT, mTypeContainerT);
                            setTextViewOpen(top_color_container, tv_topText);
                            setOpacityOpen(colorViewT, tv_opacityT, mTypeContainerT, numberOfContainers);
                        }
                        setTopContainersChildrenContent();
                        tv_topText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    void setMiddleContainersChildren(final boolean isClose) {
        tv_middelText.setText(stringM);
        tv_middelText.invalidate();
        tv_middelText.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        if (isClose) {
                            setSeekBarClose(seekbarM);
                            setColorViewClose(colorViewM, mTypeContainerM);
                            setTextViewClose(tv_middelText);
                            setOpacityClose(tv_opacityM, mTypeContainerM);

                        } else {
                            setSeekBarOpen(middle_color_container, seekbarM);
                            setColorViewOpen(middle_color_container, colorViewM, mTypeContainerM);
                            setTextViewOpen(middle_color_container, tv_middelText);
                            setOpacityOpen(colorViewM, tv_opacityM, mTypeContainerM, numberOfContainers);
                        }
                        setMiddleContainersChildrenContent();
                        tv_middelText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

    }

    void setBottomContainersChildren(final boolean isClose) {
        tv_bottomText.setText(stringB);
        tv_bottomText.invalidate();

        tv_bottomText.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        // Unlike top and middle, the bottom version also refreshes all container
                        // backgrounds on each run.
                        updateContainersBackGround();
                        if (isClose) {

                            setSeekBarClose(seekbarB);
                            setColorViewClose(colorViewB, mTypeContainerB);
                            setTextViewClose(tv_bottomText);
                            setOpacityClose(tv_opacityB, mTypeContainerB);

                        } else {
                            setSeekBarOpen(bottom_color_container, seekbarB);

                            setTextViewOpen(bottom_color_container, tv_bottomText);
                            setColorViewOpen(bottom_color_container, colorViewB, mTypeContainerB);
                            setOpacityOpen(colorViewB, tv_opacityB, mTypeContainerB, numberOfContainers);
                        }

                        setBottomContainersChildrenContent();

                        tv_bottomText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    /**
     * In the narrow state only a transparency container shows its value, centred below the label:
     * with closed width 208 its Y is 208 × 0.52857 ≈ 109.9 and its X is 104 minus half its width.
     */
    void setOpacityClose(AppCompatTextView v, int typeContainer) {
        if (typeContainer != DIRECTION_CONTAINER_TYPE) {
            if (typeContainer == TRANSPARENCY_CONTAINER_TYPE) {
                v.setTextColor(mContext.getResources().getColor(R.color.black30));
                v.setVisibility(View.VISIBLE);
                v.setX(mWidthCloseContainer * 0.50f - v.getWidth() / 2);
                v.setY(mWidthCloseContainer * 0.52857f);
                v.invalidate();
            } else
                v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Placement depends on the content type: direction values sit at 28% of the open width,
     * transparency values at 10%, color values at 37% with one container or 31% otherwise at the
     * top label's Y plus 5. Other types hide the text.
     */
    void setOpacityOpen(LinearLayout colorView, AppCompatTextView v, int typeContainer, final int containerCount) {
        v.setTextColor(mContext.getResources().getColor(R.color.black60));
        if (typeContainer == DIRECTION_CONTAINER_TYPE) {
            v.setVisibility(View.VISIBLE);
            v.setX(mWidthOpenContainer * 0.28f);
            v.setY(mWidthCloseContainer * 0.12f);
        } else if (typeContainer == TRANSPARENCY_CONTAINER_TYPE) {
            v.setVisibility(View.VISIBLE);
            v.setX(mWidthOpenContainer * 0.1f);
            v.setY(mWidthCloseContainer * 0.114286f);

        } else if ( typeContainer == COLOR_TRANSPARENCY_CONTAINER_TYPE ||typeContainer == COLOR_GRADIENT_CONTAINER_TYPE
        || typeContainer == DIRECTION_CONTAINER_TYPE) {
            v.setVisibility(View.VISIBLE);
            if (containerCount == 1)
                v.setX(mWidthOpenContainer * 0.37f);
            else
                v.setX(mWidthOpenContainer * 0.31f);
            v.setY(tv_topText.getY() + 5);

        }
        else
            v.setVisibility(View.GONE);
        v.invalidate();

    }

    /**
     * Centres the label horizontally in a closed-width container; v.getWidth() / 2 is integer
     * division.
     */
    void setTextViewClose(AppCompatTextView v) {
        v.setTextColor(mContext.getResources().getColor(R.color.black30));
        v.setX(mWidthCloseContainer * 0.50f - v.getWidth() / 2);

        v.setY(mWidthCloseContainer * 0.1143f);
        v.invalidate();
    }

    /**
     * Right-aligns the label near the container's right edge: width 476 and label 100 give 443.275
     * - 101 ≈ 342.3.
     */
    void setTextViewOpen(ConstraintLayout colorContainer, AppCompatTextView v) {
        v.setTextColor(mContext.getResources().getColor(R.color.black60));
        v.setX(colorContainer.getWidth() * 0.93125f - (v.getWidth() + 1));
        v.setY(mWidthCloseContainer * 0.12f);
        v.invalidate();
    }

    /**
     * Closed containers hide the seekbar entirely; setSeekBarOpen makes it visible again.
     */
    void setSeekBarClose(RangeSeekBar seekbar) {
        seekbar.setVisibility(View.GONE);

    }

    /**
     * Starts at 4% of the container width and spans 94% with one container or 97% otherwise: a 476
     * px container gives X 19.04 and width 447 or 461 after truncation.
     */
    void setSeekBarOpen(ConstraintLayout openingContainer, RangeSeekBar seekbar) {
        seekbar.setVisibility(View.VISIBLE);
        seekbar.setX(openingContainer.getWidth() * 0.04f);

        seekbar.setY(mWidthCloseContainer * 0.57149f);

        if (numberOfContainers == 1)
            seekbar.getLayoutParams().width = (int) (openingContainer.getWidth() - openingContainer.getWidth() * 0.06f);
        else
            seekbar.getLayoutParams().width = (int) (openingContainer.getWidth() - openingContainer.getWidth() * 0.03f);
        seekbar.requestLayout();

    }

    /**
     * Draws a square swatch 28.57% of the closed width per side (208 gives 59), centred at the
     * same Y as the closed value text; transparency containers have none.
     */
    void setColorViewClose(LinearLayout cv, int typeContainers) {


        if (typeContainers == TRANSPARENCY_CONTAINER_TYPE) {
            cv.setVisibility(View.GONE);
        } else {
            cv.setVisibility(View.VISIBLE);
            int height = (int) (mWidthCloseContainer * 0.2857f);
            cv.getLayoutParams().width = height;
            cv.getLayoutParams().height = height;
            cv.requestLayout();

            cv.setX(mWidthCloseContainer * 0.50f - height / 2);

            cv.setY(mWidthCloseContainer * 0.52857f);
            cv.invalidate();
        }

    }


    /**
     * One rounded rectangle per preview, shaped in initView with 5 dp corners; the
     * updateColorPreview methods recolor and reassign them.
     */
    final GradientDrawable colorPClearDrawableM = new GradientDrawable();
    final GradientDrawable colorPClearDrawableT = new GradientDrawable();
    final GradientDrawable colorPClearDrawableB = new GradientDrawable();

    /**
     * Open swatches sit at 6% of the parent width and 10% of the closed width from the top.
     * Direction uses a square 1.25 times the base side (59 gives 73), color types a 1.5 by 1
     * rectangle (88 by 59), and transparency hides it.
     */
    void setColorViewOpen(ConstraintLayout parentView, LinearLayout layoutView, int typeContainer) {
        int height;
        if (typeContainer == DIRECTION_CONTAINER_TYPE) {
            height = (int) (mWidthCloseContainer * 0.2857f);
            layoutView.setVisibility(View.VISIBLE);
            layoutView.getLayoutParams().width = (int) (height * 1.25f);
            layoutView.getLayoutParams().height = layoutView.getLayoutParams().width;
            layoutView.requestLayout();
            layoutView.setX(parentView.getWidth() * 0.06f);
            layoutView.setY(mWidthCloseContainer * 0.10f);
        } else if (typeContainer == TRANSPARENCY_CONTAINER_TYPE) {
            layoutView.setVisibility(View.GONE);
        } else {
            height = (int) (mWidthCloseContainer * 0.2857f);
            layoutView.setVisibility(View.VISIBLE);
            layoutView.getLayoutParams().width = (int) (height * 1.5f);
            layoutView.getLayoutParams().height = height;
            layoutView.requestLayout();
            layoutView.setX(parentView.getWidth() * 0.06f);
            layoutView.setY(mWidthCloseContainer * 0.10f);
        }


        layoutView.invalidate();
    }

    void rePositionsItems(int bigger_container, int smaller_container) {
    }

    /**
     * Sets the indicator format and range for the top seekbar from a preset code; unknown codes
     * get 0–100 with whole numbers. The size preset here spans 80 to 120, while the bottom version
     * uses 0.8 to 1.2.
     */
    public void updateSeekBarTAttribute(int type) {
        if (seekbarT == null)
            return;
        switch (type) {
            case SIZE_CONTAINER_TYPE:
                seekbarT.setIndicatorTextDecimalFormat("0.00");
                seekbarT.setRange(80, 120);
                break;
            case TAB_1_INNER_1_KEY_SIZE:
                seekbarT.setIndicatorTextDecimalFormat("00.0");
                seekbarT.setRange(20, 100);
                break;
            case TAB_1_INNER_2_KEY_CORNER:
                seekbarT.setIndicatorTextDecimalFormat("0");
                seekbarT.setRange(0, 25);
                break;
            case TAB_0_INNER_2_SHADOW:
                seekbarT.setIndicatorTextDecimalFormat("0");
                seekbarT.setRange(0, 100);
                break;

            case TAB_0_INNER_3_BORDER:
                seekbarT.setIndicatorTextDecimalFormat("0");
                seekbarT.setRange(0, 100);
                break;
            case TAB_2_INNER_0_FONT:
                seekbarT.setIndicatorTextDecimalFormat("0");
                seekbarT.setRange(-15, 15);
                break;

            default:
                seekbarT.setIndicatorTextDecimalFormat("0");
                seekbarT.setRange(0, 100);
                break;
        }
    }

    /**
     * Bottom seekbar presets; codes it does not list, including TAB_1_INNER_2_KEY_CORNER and
     * TAB_2_INNER_0_FONT, get 0–100.
     */
    public void updateSeekBarBAttribute(int type) {
        if (seekbarB == null)
            return;
        switch (type) {
            case SIZE_CONTAINER_TYPE:
                seekbarB.setIndicatorTextDecimalFormat("0.00");
                seekbarB.setRange(0.8f, 1.2f);

                break;
            case TAB_1_INNER_1_KEY_SIZE:
                seekbarB.setIndicatorTextDecimalFormat("00.0");
                seekbarB.setRange(50, 100);
                break;
            case TAB_0_INNER_2_SHADOW:
                seekbarB.setIndicatorTextDecimalFormat("0");
                seekbarB.setRange(0, 25);
                break;
            case TAB_0_INNER_3_BORDER:
                seekbarB.setIndicatorTextDecimalFormat("0");
                seekbarB.setRange(0, 10);
                break;
            default:
                seekbarB.setIndicatorTextDecimalFormat("0");
                seekbarB.setRange(0, 100);

                break;
        }
    }

    /**
     * Code 0 turns the middle seekbar into an angle picker over 0–359 with tick labels from
     * resources; any other code restores 0–100 and drops the labels. The early return tests
     * seekbarT, which initView finds together with seekbarM.
     */
    public void updateSeekBarMAttribute(int type) {
        if (seekbarT == null)
            return;
        switch (type) {
            case 0:
                // angle seekbar with tick mark labels
                seekbarM.setIndicatorTextDecimalFormat("0");
                seekbarM.setRange(0, 359);
                seekbarM.setTickMarkMode(1);
                seekbarM.setTickMarkTextArray(getResources().getTextArray(R.array.angle_seekbar_tick));
                break;

            default:
                seekbarM.setIndicatorTextDecimalFormat("0");
                seekbarM.setRange(0, 100);
                seekbarM.setTickMarkTextArray(null);
                break;

        }

    }

    /**
     * One listener for all three seekbars, dispatching on the view id; moves not made by the user
     * return early. Transparency containers report a float through the *_size callbacks, others an
     * int through *_color, and the middle also uses *_size whenever the bottom is a gradient.
     */
    private final OnRangeChangedListener onRangeChangedListener = new OnRangeChangedListener() {
        @Override
        public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
            if (!isFromUser)
                return;
            switch (view.getId()) {
                case R.id.seekBarT:
                    float progressSize;
                    if (mTypeContainerT == TRANSPARENCY_CONTAINER_TYPE) {
                        progressSize = (float) Utility.round(leftValue, 0);
                        mOnClickItems.onTopSeekBar_size(progressSize);
                    } else
                    {
                        progressSize = (float) Utility.round(leftValue, 0);
                        mOnClickItems.onTopSeekBar_color((int)progressSize);
                        // Remembered so onStopTrackingTouch can report the final value without
                        // reading the seekbar.
                        valueForStopSelected = (int) progressSize;
                    }



                    sizeT =
                            progressSize;

                    tv_opacityT.setText(sizeT + "%");
                    break;

                case R.id.seekBarB:
                    if (mTypeContainerB == TRANSPARENCY_CONTAINER_TYPE) {
                        progressSize = (float) Utility.round(leftValue, 0);
                        mOnClickItems.onBottomSeekBar_size(progressSize);
                    }
                    else {
                        progressSize = (float) Utility.round(leftValue, 0);
                        mOnClickItems.onBottomSeekBar_color((int)progressSize);
                    }

                    sizeB = progressSize;

                    tv_opacityB.setText(sizeB + "%");
                    break;

                case R.id.seekBarM:


                    if (mTypeContainerM == TRANSPARENCY_CONTAINER_TYPE||mTypeContainerB==COLOR_GRADIENT_CONTAINER_TYPE) {
                        progressSize = (float) Utility.round(leftValue, 0);
                        mOnClickItems.onMiddleSeekBar_size(progressSize);
                    }
                    else {
                        progressSize = (float) Utility.round(leftValue, 0);
                        mOnClickItems.onMiddleSeekBar_color((int)progressSize);
                    }
                    sizeM = progressSize;
                    if (mTypeContainerM != DIRECTION_CONTAINER_TYPE) {
                        tv_opacityM.setText(sizeM + " %");
                    } else {
                        // Same 45-degree stepping as updateSeekBarMiddle: 200 gives 4, shown as
                        // 180 º.
                        int intSize = (int) (sizeM / 45);
                        tv_opacityM.setText((intSize * 45) + " º");
                        updateDirectionArrowPreview_m(intSize);
                    }
                    break;
            }
        }

        // Lives on the listener and is only written by top seekbar color moves.
        int valueForStopSelected;

        // A drag start asks the running LatinIME instance, when there is one, to close its open
        // popup.
        @Override
        public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            if(LatinIME.getInstance()!=null)
                LatinIME.getInstance().closeOpenedPopup(false);
        }

        // Only the top seekbar reports a stop, and only for non-transparency content, passing the
        // last value seen in onRangeChanged.
        @Override
        public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            switch (view.getId()) {
                case R.id.seekBarT:
                    if (mTypeContainerT != TRANSPARENCY_CONTAINER_TYPE) {
                        mOnClickItems.onTopSeekBar_color_stop(
                                valueForStopSelected);
                    }

                    break;
            }
        }
    };

    /**
     * Callbacks for the host. Seekbar callbacks fire during drags, picker callbacks carry the
     * stored color of the container, and the enable and cancel pairs follow the optional color
     * flags; onDimension and onFinishedInitView bracket the layout set up in initView and
     * updateViewsContainer.
     */
    public interface OnClickItems {

        void onTopSeekBar_size(final float newSizePercentage);
        void onTopSeekBar_color(final int newColor);
        void onTopSeekBar_color_stop(final int newColor);

        void onMiddleSeekBar_size(final float newSizePercentage);
        void onMiddleSeekBar_color(final int newColor);

        void onBottomSeekBar_size(final float newSizePercentage);
        void onBottomSeekBar_color(final int newColor);

        void onEnableColor2();

        void onCancelColor2();

        void onEnableColor3();

        void onCancelColor3();

        void onTopColorPicker(int color);

        void onBottomColorPicker(int color);

        void onMiddleColorPicker(int color);

        /**
         * Called from initView before the containers are sized, with the closed width and the gap
         * in pixels.
         */
        void onDimension(int mWidthCloseContainer, int paddingBetweenContainers);

        void onFinishedInitView();
    }
}
