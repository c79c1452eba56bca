/*
 * Shows a color picker dialog with two modes: a palette of swatches grouped under tabs, and a
 * custom panel with a hue bar, a light/dark bar and a six-digit hex field. Each change is reported
 * through OnAction.onSelectColor and painted in the current-color swatch, next to a fixed swatch
 * holding the color passed in. onStart sizes the window and starts LoadColorTabs, and its result
 * starts LoadColorList for the selected tab. Tab taps reload that list, and swatch taps move the
 * selection. The Done button reports onApply; any other dismissal reports onCancel with the
 * original color, after which the adapters and recycler references are dropped.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.latin.LatinIME;
import com.obbevel.keyboard.aosp.ime.mohammed.adpter.MaterialColorsContentAdapter;
import com.obbevel.keyboard.aosp.ime.mohammed.adpter.MaterialColorsTabsAdapter;
import com.obbevel.keyboard.aosp.ime.mohammed.model.ColorPal;
import com.obbevel.keyboard.aosp.ime.mohammed.util.ColorFilterGenerator;

import java.util.ArrayList;

public class MaterialColorDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * Bounds supplied by the caller; onStart derives the window size from these rather than from
     * the content layout.
     */
    private final int height;
    private final int width;
    private final OnAction onActionListener;
    /**
     * Color passed in at construction. It fills the left swatch, is restored when that swatch is
     * tapped, and is the value handed to onCancel.
     */
    private final int previousColor;
    /**
     * Palette result. It starts as previousColor, so pressing Done in palette mode without tapping
     * a swatch applies the original color.
     */
    private int colorSelected;
    /**
     * Set only just before Done dismisses the dialog, so onDismiss can tell an apply from a
     * cancel.
     */
    private boolean isFromOkButton = false;
    /**
     * Color shown in the current swatch, kept in step by updateCurrentColor. Done returns it while
     * the custom panel is visible, and the hue bar reports it when released.
     */
    private int currentColor;
    /**
     * Basis in pixels for thumb size and track inset. It stays 0 until the hue bar's first layout
     * pass sets it, which is why the seek bar drawables are built only after that pass.
     */
    private int mHeightSeekBar = 0;
    private RecyclerView mRecyclerViewTabs;
    private RecyclerView mRecyclerViewContent;
    private LinearLayoutManager mLinearLayoutManagerTabs;
    private MaterialColorsTabsAdapter materialColorsTabsAdapter;
    private RecyclerTouchListener mRecyclerTouchListener;
    private RecyclerTouchListenerColor mRecyclerTouchListenerColor;
    private MaterialColorsContentAdapter materialColorsContentAdapter;
    private int mDialogWidth;
    private GridLayoutManager mGridLayoutManagerContent;

    /**
     * Backgrounds of the two swatches; recoloring these with setColor is how the swatches change.
     */
    private final GradientDrawable previousDrawable = new GradientDrawable();
    private final GradientDrawable currentDrawable = new GradientDrawable();
    /**
     * Hue track gradient; it stays fixed once initSeekBarLightDarkBg has built it.
     */
    private final GradientDrawable seekBarColorsBg = new GradientDrawable();
    /**
     * Light/dark track gradient. Its middle stop is replaced with the chosen hue on every user
     * drag of the hue bar.
     */
    private final GradientDrawable seekBarLightDarkBg = new GradientDrawable();
    private final GradientDrawable thumbSeekBarLightDarkBg = new GradientDrawable();
    SeekBar lightDarkSeek;
    private SeekBar seekbar_color_mine;
    GradientDrawable thumbDrawable;
    GradientDrawable thumbDrawableColors;
    LayerDrawable layerDrawableColors;
    LayerDrawable layerDrawableLightDark;


    /**
     * Only stores the inputs; views are bound later in onCreate. Registering the dialog as its own
     * dismiss listener routes dismissals through onDismiss.
     */
    public MaterialColorDialog(Context context, int height, int width,
                               OnAction callback, int previousColor) {
        super(context);
        mContext = context;
        this.height = height;
        this.width = width;
        setOnDismissListener(this);
        onActionListener = callback;
        this.previousColor = previousColor;
        colorSelected = previousColor;

    }

    /**
     * Runs each time the dialog is shown. The usable height is the given height minus LatinIME's
     * reported height when an instance exists, and the plain given height otherwise.
     */
    @Override
    protected void onStart() {
        super.onStart();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = getWindow();
        // getWindow can return null. Without a window there is nothing to size, so loading is
        // skipped too.
        if (window == null) {
            return;
        }

        // Copies the current attributes so that only height and width differ when they are set
        // back.
        params.copyFrom(window.getAttributes());
        int height;
        if (LatinIME.getInstance() != null) {
            height = this.height - LatinIME.getInstance().getHeightHeight();
        } else {
            height = this.height;
        }

        // The dialog height is 59.375% of 88.89% of the width, capped by the usable height, and
        // the width is 1.6842 times that height. Example: width 1080 and usable height 800 give
        // (1080 - 119.988) * 0.59375 = 570 for the height and 959 for the width.
        int dialogHeight = Math.min((int) ((width - width * 0.1111f) * 0.59375f), height);
        int dialogWidth = (int) (1.6842f * dialogHeight);
        params.height = dialogHeight;
        params.width = dialogWidth;
        // Stored for the adapters, which receive it when LoadColorTabs and LoadColorList create
        // them.
        mDialogWidth = dialogWidth;
        // Removes the default dialog background so that only the content layout is drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(params);
        // Starts the loading chain: first the tabs, then the colors of the selected tab.
        new LoadColorTabs(mContext).execute();
    }

    /**
     * Binds the views and wires every listener. Loading of list data is left to onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_material_color);

        btn_done = findViewById(R.id.btn_done);
        btn_done.setOnClickListener(this);
        customColorPanel = findViewById(R.id.customColorPanel);
        et_colorCode = findViewById(R.id.et_colorCode);

        // Fires onShown once, on the hex field's first layout, then unregisters so that later
        // layouts do not repeat it.
        et_colorCode.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onActionListener.onShown();
                et_colorCode.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        et_colorCode.setFocusable(true);
        et_colorCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Longer input is cut to six characters. setText re-enters this callback with the
                // shortened text, which is then applied if the field has focus.
                if (s.length() > 6) {
                    et_colorCode.setText(s.subSequence(0, 6));
                    et_colorCode.setSelection(6);
                } else if (et_colorCode.hasFocus()) {
                    applyColor(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        previousColorContainer = findViewById(R.id.previousColorContainer);
        currentColorContainer = findViewById(R.id.currentColorContainer);

        previousColorContainer.setOnClickListener(this);
        currentColorContainer.setOnClickListener(this);

        initDrawableBackgrounds();
        previousColorContainer.setBackground(previousDrawable);
        currentColorContainer.setBackground(currentDrawable);

        // Both swatches start at the original color, so currentColor equals previousColor until
        // the first change.
        updatePreviousColor(previousColor);
        updateCurrentColor(previousColor);


        seekbar_color_mine = findViewById(R.id.seekbar_color_mine);

        // Deferred to the first layout because the drawables depend on the measured bar height.
        // Example: a 40 px bar gives mHeightSeekBar = 40 + 6 = 46.
        seekbar_color_mine.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mHeightSeekBar = (seekbar_color_mine.getHeight()) + (int) (seekbar_color_mine.getHeight() * 0.15f);
                seekbar_color_mine.setPadding(0, 0, 0, 0);

                initSeekBarLightDarkBg();
                seekbar_color_mine.setProgressDrawable(layerDrawableColors);
                seekbar_color_mine.setThumb(thumbDrawableColors);
                // lightDarkSeek is assigned later in onCreate, before any layout pass runs this
                // callback. Its drawables are attached on its own first layout, and then that
                // listener removes itself.
                lightDarkSeek.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        lightDarkSeek.setPadding(0, 0, 0, 0);
                        lightDarkSeek.setProgressDrawable(layerDrawableLightDark);
                        lightDarkSeek.setThumb(thumbDrawable);
                        lightDarkSeek.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
                seekbar_color_mine.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        seekbar_color_mine.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the base color. Programmatic progress changes leave
                // baseColor and the light/dark gradient untouched.
                if (fromUser) {
                    // Map the progress (0..1791) to a hue step in 256-wide segments
                    int red = 0, green = 0, blue = 0;
                    // Example: progress 300 falls in the second segment and gives red 0, green 44,
                    // blue 212. Progress 1100 gives red 76, green 180, blue 180.
                    if (progress < 256) {
                        blue = progress;
                    } else if (progress < 512) {
                        green = progress % 256;
                        blue = 256 - green;
                    } else if (progress < 768) {
                        blue = progress % 256;
                        green = 255;
                    } else if (progress < 1024) {
                        red = progress % 256;
                        green = 256 - red;
                        blue = green;
                    } else if (progress < 1280) {
                        blue = progress % 256;
                        red = 255;
                        green = 0;
                    } else if (progress < 1536) {
                        green = progress % 256;
                        blue = 256 - green;
                        red = 255;
                    } else if (progress < 1792) {
                        blue = progress % 256;
                        green = 255;
                        red = 255;
                    } else {
                        blue = 0;
                        green = 0;
                        red = 0;
                    }
                    int color = Color.argb(255, red, green, blue);
                    // Redraws the light/dark track as a gradient from white through the new hue to
                    // black.
                    seekBarLightDarkBg.setColors(new int[]{Color.WHITE, color, Color.BLACK});
                    baseColor = color;
                    // Combines the new hue with the light/dark bar's current position, so a hue
                    // change keeps the chosen shade offset.
                    applyColor(lightDarkSeek.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // applyColor set currentColor during the drag, so the release reports the last
                // previewed color.
                onActionListener.onSelectColorStop(currentColor);
            }
        });
        lightDarkSeek = findViewById(R.id.lightDarkSeek);
        // The light/dark bar shades baseColor: its progress minus 255 is the offset passed to
        // ColorFilterGenerator.
        lightDarkSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                                     // Last progress seen, so the release handler can
                                                     // rebuild the same color without reading the bar.
                                                     int progressSeekBar;

                                                     @Override
                                                     public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                                         progressSeekBar = progress;
                                                         // Unlike the hue bar, this bar applies programmatic
                                                         // progress changes as well as drags.
                                                         applyColor(progress);
                                                     }

                                                     @Override
                                                     public void onStartTrackingTouch(SeekBar seekBar) {

                                                     }

                                                     @Override
                                                     public void onStopTrackingTouch(SeekBar seekBar) {
                                                         // Uses the same formula as applyColor(int). Progress
                                                         // 255 gives offset 0, and progress 300 gives 45.
                                                         int color = ColorFilterGenerator.lightenDarkenColor(baseColor, progressSeekBar - 255);
                                                         onActionListener.onSelectColorStop(color);
                                                     }
                                                 }

        );
        // onClick treats both of these buttons as a cancel.
        sizeDialogOk = findViewById(R.id.sizeDialogOk);
        cancelBtnRect = findViewById(R.id.cancelBtnRect);
        sizeDialogOk.setOnClickListener(this);
        cancelBtnRect.setOnClickListener(this);

        materialColor = findViewById(R.id.materialColor);
        customColor = findViewById(R.id.customColor);
        materialColor.setOnClickListener(this);
        customColor.setOnClickListener(this);
        // Palette mode is the initial selection.
        materialColor.setSelected(true);

        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        mRecyclerViewTabs = findViewById(R.id.recycleView_materialTabs);
        mRecyclerViewContent = findViewById(R.id.recycleView_materialContent);
        // Item animators are off on both lists, so selection updates redraw at once without change
        // animations.
        mRecyclerViewContent.setItemAnimator(null);

        mLinearLayoutManagerTabs = new LinearLayoutManager(mContext);
        mLinearLayoutManagerTabs.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewTabs.setLayoutManager(mLinearLayoutManagerTabs);
        mRecyclerViewTabs.setItemAnimator(null);

        // A tab tap marks that tab and loads its colors in the background. LoadColorList reuses
        // the existing content adapter and gives it the new list.
        mRecyclerTouchListener = new RecyclerTouchListener(mContext, new OnTabColorClicked() {
            @Override
            public void onTabClick(View view, int position) {
                materialColorsTabsAdapter.updateSelected(position);
                new LoadColorList(mContext, position).execute();


            }
        });

        // A swatch tap moves the adapter selection, reads the adapter's selected color, reports it
        // through onSelectColor and shows it in the current swatch.
        mRecyclerTouchListenerColor = new RecyclerTouchListenerColor(mContext, new OnColorSelected() {
            @Override
            public void onColorSelected(View view, int position) {
                materialColorsContentAdapter.updateSelected(position);
                colorSelected = materialColorsContentAdapter.getSelectedColor();
                onActionListener.onSelectColor(colorSelected);
                updateCurrentColor(colorSelected);

            }
        });


    }

    LinearLayout previousColorContainer;
    LinearLayout currentColorContainer;
    AppCompatTextView btn_done;
    ConstraintLayout customColorPanel;
    LinearLayout cancelBtnRect;
    LinearLayout sizeDialogOk;
    LinearLayout customColor;
    LinearLayout materialColor;
    SharedPreferences preferences;
    Context mContext;
    EditText et_colorCode;
    /**
     * Hue shaded by the light/dark bar. It starts as opaque red and changes only when the user
     * drags the hue bar.
     */
    int baseColor = 0xFFFF0000;

    /**
     * Turns the hex field's text into a color and previews it. With exactly six digits after "#",
     * Color.parseColor gives a fully opaque color. Unlike the seek bar paths, this leaves the
     * field's text as typed.
     */
    private void applyColor(String hexColorCode) {
        int len = hexColorCode.length();
        // Short input is right-padded with zeros to six hex digits. Example: "ff" becomes
        // "ff0000", and an empty field becomes "000000". Text holding anything other than hex
        // digits makes Color.parseColor throw, and is then left unapplied.
        if (len < 6) {
            for (int i = len; i <= 5; i++) {
                hexColorCode = hexColorCode + "0";
            }
        }
        String hexvalue = "#" + hexColorCode;
        int color;
        try {
            color = Color.parseColor(hexvalue);
        } catch (IllegalArgumentException e) {
            return;
        }
        onActionListener.onSelectColor(color);
        updateCurrentColor(color);
    }

    /**
     * Restores the original color and writes its hex into the field. An opaque color such as
     * 0xFF336699 becomes "ff336699", and characters 2 to 8 drop the alpha to leave "336699". Focus
     * is cleared before setText, so the TextWatcher does not parse the text again.
     */
    private void applyPreviousColor(int color) {
        et_colorCode.clearFocus();
        onActionListener.onSelectColor(color);
        updateCurrentColor(color);
        String colorHex = Integer.toHexString(color);
        et_colorCode.setText(colorHex.substring(2, 8));
        et_colorCode.setSelection(colorHex.substring(2, 8).length());
        et_colorCode.clearFocus();
    }

    /**
     * Shades baseColor by progress - 255 through ColorFilterGenerator, then previews and reports
     * the result and mirrors it in the hex field the same way applyPreviousColor does. Progress
     * 255 passes offset 0; progress 0 passes -255.
     */
    private void applyColor(int progress) {
        int color = ColorFilterGenerator.lightenDarkenColor(baseColor, progress - 255);
        et_colorCode.clearFocus();
        onActionListener.onSelectColor(color);
        updateCurrentColor(color);
        String colorHex = Integer.toHexString(color);
        et_colorCode.setText(colorHex.substring(2, 8));
        et_colorCode.setSelection(colorHex.substring(2, 8).length());
        et_colorCode.clearFocus();
    }

    /**
     * Runs for each dismissal. Only dismissals other than Done report onCancel, and they always
     * pass the color given at construction. In both cases the list state is released afterwards.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!isFromOkButton) {
            if (materialColorsContentAdapter != null && materialColorsContentAdapter.isSelectedColor()) {
                colorSelected = materialColorsContentAdapter.getSelectedColor();
            }
            onActionListener.onCancel(previousColor);
        }
        // After this, pending load tasks find mRecyclerViewContent null and stop in onPostExecute.
        clearRecyclesData();
    }

    /**
     * Empties and drops both adapters, detaches both touch listeners, then drops the recycler
     * references. An exception here is swallowed, so it does not escape onDismiss.
     */
    private void clearRecyclesData() {
        try {
            if (materialColorsContentAdapter != null) {
                materialColorsContentAdapter.clearData();
                materialColorsContentAdapter = null;
            }
            if (materialColorsTabsAdapter != null) {
                materialColorsTabsAdapter.clearData();
                materialColorsTabsAdapter = null;
            }

            // The listeners are detached while the recycler fields are still set; that is why
            // nulling the recyclers comes last.
            if (mRecyclerTouchListenerColor != null) {
                mRecyclerViewContent.removeOnItemTouchListener(mRecyclerTouchListenerColor);
                mRecyclerTouchListenerColor = null;

            }
            if (mRecyclerTouchListener != null) {
                mRecyclerViewTabs.removeOnItemTouchListener(mRecyclerTouchListener);
                mRecyclerTouchListener = null;

            }
            mRecyclerViewContent = null;
            mRecyclerViewTabs = null;
        } catch (Exception ignored) {
        }
    }

    /**
     * Scales by densityDpi / 160, the baseline density. Example: 8 dp at 480 dpi is 24 px.
     */
    private int dpToPx(float dpValue) {
        return Math.round(dpValue * (getContext().getResources().getDisplayMetrics().densityDpi / 160f));
    }

    /**
     * Routes clicks for the original-color swatch, the buttons and the two mode tabs. An id
     * without a case does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.previousColorContainer:
                applyPreviousColor(previousColor);
                break;
            case R.id.sizeDialogOk:
            // Both ids close without applying, and onDismiss then reports onCancel.
            case R.id.cancelBtnRect:
                isFromOkButton = false;
                dismiss();
                break;
            case R.id.btn_done:
                // The custom panel's visibility decides the mode. When it is hidden, palette mode
                // applies: the adapter's selection wins if one exists, and otherwise colorSelected
                // keeps its earlier value.
                if (customColorPanel.getVisibility() == View.GONE) {
                    if (materialColorsContentAdapter != null && materialColorsContentAdapter.isSelectedColor()) {
                        colorSelected = materialColorsContentAdapter.getSelectedColor();
                    }
                } else {
                    colorSelected = currentColor;
                }
                onActionListener.onApply(colorSelected);
                // Set before dismiss, because dismiss runs onDismiss, which needs this flag to
                // skip onCancel.
                isFromOkButton = true;
                dismiss();
                break;
            case R.id.customColor:
                // Shows the custom panel. The inactive mode label is dimmed to alpha 0x77, and the
                // active label is drawn in opaque black.
                customColorPanel.setVisibility(View.VISIBLE);
                materialColor.setSelected(false);
                customColor.setSelected(true);

                ((TextView) materialColor.getChildAt(0)).setTextColor(Color.parseColor("#77" + "000000"));

                ((TextView) customColor.getChildAt(0)).setTextColor(Color.parseColor("#" + "000000"));

                break;

            case R.id.materialColor:
                // Mirror of the custom case: hides the panel and swaps which label is dimmed.
                customColorPanel.setVisibility(View.GONE);
                materialColor.setSelected(true);

                ((TextView) materialColor.getChildAt(0)).setTextColor(Color.parseColor("#" + "000000"));

                customColor.setSelected(false);
                ((TextView) customColor.getChildAt(0)).setTextColor(Color.parseColor("#77" + "000000"));

                break;
        }
    }

    /**
     * Rounds both swatches by 8 dp. The original-color swatch gets a light gray 2 px border, and
     * the current swatch gets a transparent one.
     */
    private void initDrawableBackgrounds() {
        previousDrawable.setCornerRadius(dpToPx(8));
        previousDrawable.setStroke(2, 0xFFCCCCCC);
        previousDrawable.setDither(true);
        currentDrawable.setCornerRadius(dpToPx(8));
        currentDrawable.setStroke(2, Color.TRANSPARENT);
    }

    private void updatePreviousColor(int color) {
        previousDrawable.setColor(color);
    }


    /**
     * Every preview passes through here, which keeps currentColor equal to what the swatch shows.
     */
    private void updateCurrentColor(int color) {
        currentDrawable.setColor(color);
        currentColor = color;
    }

    /**
     * Builds both tracks and both thumbs from mHeightSeekBar, so it must run after the hue bar is
     * measured. Each track is a rounded gradient layered over a transparent full-size layer and
     * inset top and bottom by 6% of that height; at 46 px the inset is 2 px. Both thumbs are white
     * circles mHeightSeekBar wide.
     */
    private void initSeekBarLightDarkBg() {
        GradientDrawable lightDarkBackLayer = new GradientDrawable();
        lightDarkBackLayer.setColor(Color.TRANSPARENT);

        GradientDrawable colorsBackLayer = new GradientDrawable();
        colorsBackLayer.setColor(Color.TRANSPARENT);

        seekBarColorsBg.setShape(GradientDrawable.RECTANGLE);
        seekBarColorsBg.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
        seekBarColorsBg.setStroke(2, Color.parseColor("#1A00000D"));
        seekBarColorsBg.setColors(new int[]{
                Color.WHITE,
                Color.YELLOW,
                Color.MAGENTA,
                Color.RED,
                Color.CYAN,
                Color.GREEN,
                Color.BLUE,
                Color.BLACK
        });
        seekBarColorsBg.setCornerRadius(25.0f);

        seekBarLightDarkBg.setShape(GradientDrawable.RECTANGLE);
        seekBarLightDarkBg.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
        // Until the first hue drag, this track runs from white to black; the hue bar's listener
        // later replaces the middle stop.
        seekBarLightDarkBg.setColors(new int[]{
                Color.WHITE,
                Color.BLACK,
                Color.BLACK
        });
        seekBarLightDarkBg.setStroke(2, Color.parseColor("#1A00000D"));
        seekBarLightDarkBg.setCornerRadius(25.0f);


        Drawable[] colorsLayer = {colorsBackLayer, seekBarColorsBg};
        layerDrawableColors = new LayerDrawable(colorsLayer);

        Drawable[] lightDarkLayer = {lightDarkBackLayer, seekBarLightDarkBg};
        layerDrawableLightDark = new LayerDrawable(lightDarkLayer);

        layerDrawableColors.setLayerInset(0, 0, 0, 0, 0);
        layerDrawableColors.setLayerInset(1, 0, (int) (0.06f * mHeightSeekBar), 0, (int) (mHeightSeekBar * 0.06f));
        layerDrawableLightDark.setLayerInset(0, 0, 0, 0, 0);
        layerDrawableLightDark.setLayerInset(1, 0, (int) (0.06f * mHeightSeekBar), 0, (int) (mHeightSeekBar * 0.06f));


        thumbDrawable = new GradientDrawable();
        thumbDrawable.setShape(GradientDrawable.OVAL);
        thumbDrawable.setColor(Color.WHITE);
        thumbDrawable.setStroke(2, Color.parseColor("#1A00000D"));
        thumbDrawable.setSize(mHeightSeekBar, mHeightSeekBar);


        thumbDrawableColors = new GradientDrawable();
        thumbDrawableColors.setShape(GradientDrawable.OVAL);
        thumbDrawableColors.setColor(Color.WHITE);
        thumbDrawableColors.setStroke(2, Color.parseColor("#1A00000D"));
        thumbDrawableColors.setSize(mHeightSeekBar, mHeightSeekBar);

    }

    /**
     * Delivers the tapped swatch view and its adapter position from RecyclerTouchListenerColor.
     */
    public interface OnColorSelected {
        void onColorSelected(View v, int position);
    }


    /**
     * Delivers the tapped tab view and its adapter position from RecyclerTouchListener.
     */
    public interface OnTabColorClicked {
        void onTabClick(View v, int position);
    }

    /**
     * Host callbacks. onSelectColor fires on each live change, onSelectColorStop when a seek bar
     * is released, onShown once after the hex field's first layout, onApply on Done, and onCancel
     * on other dismissals.
     */
    public interface OnAction {

        void onApply(int selectedColor);

        void onCancel(int previousColor);

        void onSelectColor(int color);

        void onSelectColorStop(int color);

        void onShown();
    }

    /**
     * Reads one tab's swatch colors from resources off the main thread and hands them to the
     * content list.
     */
    public class LoadColorList extends AsyncTask<Void, Void, ArrayList<ColorPal>> {

        private final Context mContext;
        private final int mListColorId;
        private final int list_0_id = R.array.material_tab_0;
        private final int list_1_id = R.array.material_tab_1;
        private final int list_2_id = R.array.material_tab_2;
        private final int list_3_id = R.array.material_tab_3;
        private final int list_4_id = R.array.material_tab_4;
        private final int list_5_id = R.array.material_tab_5;
        private final int list_6_id = R.array.material_tab_6;
        private final int list_7_id = R.array.material_tab_7;
        private final int list_8_id = R.array.material_tab_8;
        private final int list_9_id = R.array.material_tab_9;
        private final int list_10_id = R.array.material_tab_10;
        private final int list_11_id = R.array.material_tab_11;
        private final int list_12_id = R.array.material_tab_12;
        private final int list_13_id = R.array.material_tab_13;
        private final int list_14_id = R.array.material_tab_14;
        private final int list_15_id = R.array.material_tab_15;
        private final int list_16_id = R.array.material_tab_16;
        private final int list_17_id = R.array.material_tab_17;
        private final int list_18_id = R.array.material_tab_18;


        public LoadColorList(Context mContext, int listColorId) {
            this.mContext = mContext;
            this.mListColorId = listColorId;
        }

        @Override
        protected ArrayList<ColorPal> doInBackground(Void... voids) {
            // Runs on AsyncTask's background thread; only onPostExecute touches views.
            return loadColorsTabs(mContext);
        }

        private ArrayList<ColorPal> loadColorsTabs(Context mContext) {
            // An index from 0 to 18 picks its own array; any other index keeps the default of tab
            // 0.
            int id = list_0_id;
            switch (mListColorId) {
                case 0:
                    id = list_0_id;
                    break;
                case 1:
                    id = list_1_id;
                    break;
                case 2:
                    id = list_2_id;
                    break;
                case 3:
                    id = list_3_id;
                    break;
                case 4:
                    id = list_4_id;
                    break;
                case 5:
                    id = list_5_id;
                    break;
                case 6:
                    id = list_6_id;
                    break;
                case 7:
                    id = list_7_id;
                    break;
                case 8:
                    id = list_8_id;
                    break;
                case 9:
                    id = list_9_id;
                    break;
                case 10:
                    id = list_10_id;
                    break;
                case 11:
                    id = list_11_id;
                    break;
                case 12:
                    id = list_12_id;
                    break;
                case 13:
                    id = list_13_id;
                    break;
                case 14:
                    id = list_14_id;
                    break;
                case 15:
                    id = list_15_id;
                    break;
                case 16:
                    id = list_16_id;
                    break;
                case 17:
                    id = list_17_id;
                    break;
                case 18:
                    id = list_18_id;
                    break;
            }
            TypedArray resource = mContext.getResources().obtainTypedArray(id);
            ArrayList<ColorPal> colors = new ArrayList<>();
            for (int i = 0; i < resource.length(); i++) {
                // A missing entry reads as 0x000000, and each swatch starts unselected.
                colors.add(new ColorPal(resource.getColor(i, 0x000000), false));
            }
            // Releases the TypedArray, which obtainTypedArray requires once reading is done.
            resource.recycle();
            return colors;
        }

        @Override
        protected void onPostExecute(ArrayList<ColorPal> tabColors) {
            super.onPostExecute(tabColors);
            // The dialog may have been dismissed while loading
            if (mRecyclerViewContent == null) {
                return;
            }
            // The first load creates the adapter with mDialogWidth; later loads only replace its
            // content.
            if (materialColorsContentAdapter == null) {
                materialColorsContentAdapter = new MaterialColorsContentAdapter(mContext, tabColors, mDialogWidth);

            } else {
                materialColorsContentAdapter.updateContent(tabColors);
            }
            if (mRecyclerViewContent.getAdapter() == null) {
                mRecyclerViewContent.setAdapter(materialColorsContentAdapter);
            }
            // Removing the listener before adding it stops repeated loads from registering the
            // swatch listener more than once.
            try {
                mRecyclerViewContent.removeOnItemTouchListener(mRecyclerTouchListenerColor);
            } catch (Exception ignored) {
            }
            mRecyclerViewContent.addOnItemTouchListener(mRecyclerTouchListenerColor);

        }
    }

    /**
     * Reads the tab colors off the main thread, then sets up both lists and chains the first color
     * load.
     */
    public class LoadColorTabs extends AsyncTask<Void, Void, ArrayList<ColorPal>> {

        private final Context mContext;

        public LoadColorTabs(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        protected ArrayList<ColorPal> doInBackground(Void... voids) {
            return loadColorsTabs(mContext);
        }

        private ArrayList<ColorPal> loadColorsTabs(Context mContext) {
            TypedArray resource = mContext.getResources().obtainTypedArray(R.array.material_tabs);
            ArrayList<ColorPal> colors = new ArrayList<>();
            for (int i = 0; i < resource.length(); i++) {
                colors.add(new ColorPal(resource.getColor(i, 0x000000), false));
            }
            resource.recycle();
            return colors;
        }

        @Override
        protected void onPostExecute(ArrayList<ColorPal> tabColors) {
            super.onPostExecute(tabColors);
            // The dialog may have been dismissed while loading
            if (mRecyclerViewContent == null) {
                return;
            }
            // Lays out the content list as a grid seven swatches wide.
            mGridLayoutManagerContent = new GridLayoutManager(mContext, 7);
            mRecyclerViewContent.setLayoutManager(mGridLayoutManagerContent);
            materialColorsTabsAdapter = new MaterialColorsTabsAdapter(mContext, tabColors, mDialogWidth);
            mRecyclerViewTabs.setAdapter(materialColorsTabsAdapter);
            mRecyclerViewTabs.addOnItemTouchListener(mRecyclerTouchListener);
            // Loads the colors for whichever tab the new adapter reports as selected.
            new LoadColorList(mContext, materialColorsTabsAdapter.getSelectedIndex()).execute();
        }
    }

    /**
     * Turns single taps on swatches into onColorSelected calls without consuming the touches.
     */
    class RecyclerTouchListenerColor implements RecyclerView.OnItemTouchListener {
        private final GestureDetector gestureDetector;
        private final OnColorSelected mListener;

        public RecyclerTouchListenerColor(Context context, OnColorSelected listener) {
            mListener = listener;

            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report true on the up
                    // event of a single tap, and that result triggers the callback.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {

                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return false;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // A touch that lands between items finds no child and is ignored.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && mListener != null && gestureDetector.onTouchEvent(e)) {
                mListener.onColorSelected(child, rv.getChildAdapterPosition(child));
            }
            // Returning false never claims the gesture, so scrolling and the item views still
            // receive their events.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }


    }

    /**
     * Uses the same tap detection for the tab strip and calls onTabClick instead.
     */
    class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private final GestureDetector gestureDetector;
        private final OnTabColorClicked mListener;

        public RecyclerTouchListener(Context context, OnTabColorClicked listener) {
            mListener = listener;

            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {

                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Fires on the up event of a single tap over a tab; other gestures pass through
            // untouched.
            if (child != null && mListener != null && gestureDetector.onTouchEvent(e)) {
                mListener.onTabClick(child, rv.getChildAdapterPosition(child));
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }


    }
}
