/*
 * Shows the active keyboard theme as one or two preview cards, a normal card and, in the
 * flat-capable layout, a flat card. The user can pick one, customize it, switch to a dark/light
 * picker and apply, or delete a custom theme. onCreate inflates a layout, then loadViews binds the
 * views and click handlers, and setSelectedTheme and loadTheme paint the cards from ActiveTheme.
 * Clicks update ActiveTheme, repaint the keyboard through ThemeOperation and report results to
 * OnAction. The flags isFlatSelected, isDarkMode and isDarkModeSelected, and the GradientDrawable
 * fields, are state shared between the painting, selection and click methods.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.latin.LatinIME;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.ActiveTheme;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.Theme;
import com.obbevel.keyboard.aosp.ime.mohammed.util.ThemeOperation;
import com.obbevel.keyboard.aosp.ime.mohammed.util.Utility;

/**
 * The dialog is its own click listener for every wired view and its own dismiss listener, so all
 * user actions pass through onClick and onDismiss.
 */
public class ThemeKeyboardDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    /**
     * Caller-supplied size, used both to size the window in onStart and to scale image backgrounds
     * in loadTheme.
     */
    private final int width;
    private final int height;
    /**
     * Set to true only by flipToDarkLiteMode; it makes btn_customize apply the choice through
     * onApply instead of calling onCustomize.
     */
    boolean isDarkMode = false;
    /**
     * True after the dark card is clicked and false after the light card; it picks which
     * preference key btn_customize writes.
     */
    boolean isDarkModeSelected = false;
    /**
     * True while the flat (left) card is chosen; onCreate resets it so each creation starts with
     * the right card highlighted.
     */
    private boolean isFlatSelected = false;
    private final boolean isCustomTheme;
    private final boolean isFlattedTheme;
    /**
     * When true, card clicks return early and the delete and apply buttons are hidden.
     */
    private final boolean isSelectedTheme;
    /**
     * Not used here beyond being handed back unchanged to onDelete.
     */
    private final int position;

    private ConstraintLayout themeCardLeft, backgroundView, backgroundView_wk,
            themeCardRight, backgroundView_dark, backgroundView_light, themeCardLeft_dark,
            themeCardRight_light;
    private TextView tv_themeName, tv_themeNameFlat;
    private LinearLayout deleteTheme;
    private ImageView enterIc, spaceIc, iv_buttons;

    Context mContext;
    private final OnAction onActionListener;
    SharedPreferences preferences;


    /**
     * The card background drawables. createDrawableBackground mutates them in place,
     * updateBackgroundGradientColor replaces them with new instances, and setSelectedTheme
     * restrokes whichever instance the field holds at that moment.
     */
    GradientDrawable rightBackground = new GradientDrawable();
    GradientDrawable leftBackground = new GradientDrawable();

    GradientDrawable rightBackground_light = new GradientDrawable();
    GradientDrawable leftBackground_dark = new GradientDrawable();

    /**
     * Stores the arguments and registers the dismiss listener. If a LatinIME instance exists it is
     * told about the dialog; when getInstance returns null that step is skipped.
     */
    public ThemeKeyboardDialog(Context context, boolean isSelectedTheme, boolean isCustomTheme,
                               boolean isFlattedTheme, int position, int height, int width, OnAction onActionListener) {
        super(context);
        this.mContext = context;
        this.height = height;
        this.width = width;
        setOnDismissListener(this);
        this.onActionListener = onActionListener;
        this.isCustomTheme = isCustomTheme;
        this.isFlattedTheme = isFlattedTheme;
        this.isSelectedTheme = isSelectedTheme;
        this.position = position;

        if (LatinIME.getInstance() != null) {
            LatinIME.getInstance().onDialogShow(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sizes the window to a 3:2 box. Example with width 1080: widthValue = 1080 - 95.9 =
        // 984.1, height = (int)(984.1 * 0.6666) = 655 if maxHeight is larger, and width =
        // (int)(655 * 1.5) = 982.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = getWindow();
        // Without a window there is nothing to size, so the default attributes stay.
        if (window == null) return;
        // Copying the current attributes first means only height and width change when they are
        // set back.
        params.copyFrom(window.getAttributes());

        int maxHeight = height;
        // The cap is height minus the IME's getHeightHeight value, so a tall preview never exceeds
        // the remaining space.
        if (LatinIME.getInstance() != null)
            maxHeight = (height - LatinIME.getInstance().getHeightHeight());

        float widthValue = width - (width * 0.0888F);
        params.height = Math.min((int) ((widthValue) * 0.6666F), maxHeight);
        // Width follows the possibly capped height, which keeps the 3:2 ratio even when maxHeight
        // wins.
        params.width = (int) ((params.height) * 1.5F);
        // A transparent window background lets the rounded card drawables show without the default
        // dialog frame behind them.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The layout choice decides which optional views exist; the later lookups that may be
        // absent are null-checked.
        if (!isFlattedTheme)
            setContentView(R.layout.dialog_theme_keyboard_custom);
        else
            setContentView(R.layout.dialog_theme_keyboard);
        // Combined with focusing the edit field below, this asks for the soft keyboard to be shown
        // while the dialog is up.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        findViewById(R.id.editText).requestFocus();

        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        isFlatSelected = false;

        loadViews();

        // INVISIBLE rather than GONE keeps the buttons' layout space, so the row does not shift.
        if (isSelectedTheme) {
            findViewById(R.id.deleteTheme).setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_apply).setVisibility(View.INVISIBLE);
        }
        // Built-in themes cannot be deleted: the button is greyed out and disabled, though it
        // stays visible unless the branch above hid it.
        if (!isCustomTheme) {
            findViewById(R.id.deleteTheme).setBackground(mContext.getResources().getDrawable(R.drawable.change_btn_disable_bg_normal));
            findViewById(R.id.deleteTheme).setEnabled(false);
        }

        // setSelectedTheme and loadTheme read ActiveTheme.getInstant() without a null check, so
        // when no instance exists yet they wait 200 ms once, expecting the instance by then.
        if (ActiveTheme.getInstant() == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setSelectedTheme(!isFlatSelected);
                    loadTheme();
                }
            }, 200);
        } else {
            // isFlatSelected was just reset to false, so this highlights the right card. loadTheme
            // runs after it and sets its own strokes on the right card's drawable.
            setSelectedTheme(!isFlatSelected);
            loadTheme();
        }
    }

    /**
     * Paints the right card (backgroundView) on every call, and the left card (backgroundView_wk)
     * only for the flat-capable layout, according to ActiveTheme's background type. It then tints
     * the text and special-key icons.
     */
    private void loadTheme() {
        //Load Theme
        switch (ActiveTheme.getInstant().getBackgroundType()) {
            case Theme.BG_TYPE_SOLD_COLOR:
                backgroundView.setBackground(createDrawableBackground(
                        rightBackground,
                        true,
                        ActiveTheme.getInstant().backgroundColor,
                        !isFlatSelected));
                // The left card is painted only when isFlattedTheme is set, so backgroundView_wk
                // is never touched for the other layout.
                if (isFlattedTheme) {
                    backgroundView_wk.setBackground(createDrawableBackground(
                            leftBackground,
                            false,
                            ActiveTheme.getInstant().backgroundColor,
                            isFlatSelected));
                }
                break;
            // Both branches build fresh gradient drawables, replacing the rightBackground and
            // leftBackground fields. The right card always gets the selection stroke and the left
            // card always gets a transparent one.
            case Theme.BG_TYPE_GRADIENT_COLOR: {
                backgroundView.setBackground(updateBackgroundGradientColor(
                        true,
                        ActiveTheme.getInstant().isColor3Enable,
                        ActiveTheme.getInstant().getColor1(),
                        ActiveTheme.getInstant().getColor2(), ActiveTheme.getInstant().getColor3(), true));
                if (isFlattedTheme) {
                    backgroundView_wk.setBackground(updateBackgroundGradientColor(
                            false,
                            ActiveTheme.getInstant().isColor3Enable,
                            ActiveTheme.getInstant().getColor1(),
                            ActiveTheme.getInstant().getColor2(), ActiveTheme.getInstant().getColor3(), false));
                }
                break;
            }
            case Theme.BG_TYPE_IMAGE:
                boolean isFailLoadImage = false;
                Bitmap bitmap = null;
                String bgImagePath = ActiveTheme.getInstant().getBackgroundPath();
                // A path longer than five characters is read as a file; a shorter one is parsed as
                // an integer index passed to Utility.getImageResourcesId.
                if (bgImagePath.length() > 5) {
                    try {
                        Bitmap b = Utility.getBitmapFromPath(bgImagePath);
                        // The image is squared to width/4 on each side, for example 270 x 270 px
                        // for a width of 1080, then given 10 dp rounded corners.
                        b = Bitmap.createScaledBitmap(b, width / 4, width / 4, true);
                        b = getRoundedCornerBitmap(b, dpToPx(10));
                        bitmap = b;
                    } catch (Exception ex) {
                        isFailLoadImage = true;
                    }
                } else {
                    Bitmap b = BitmapFactory.decodeResource(mContext.getResources(), Utility.getImageResourcesId(Integer.parseInt(ActiveTheme.getInstant().getBackgroundPath())));
                    b = Bitmap.createScaledBitmap(b, width / 4, width / 4, true);
                    b = getRoundedCornerBitmap(b, dpToPx(10));
                    bitmap = b;
                }

                Drawable d;
                // On a load failure both cards fall back to an opaque white fill with the
                // selection stroke.
                if (isFailLoadImage || bitmap == null) {
                    d = createDrawableBackground(
                            rightBackground,
                            true,
                            Color.WHITE,
                            true);
                } else {
                    d = (new BitmapDrawable(bitmap));
                }
                backgroundView.setBackground(d);
                // The same Drawable instance is set on both cards.
                if (isFlattedTheme)
                    backgroundView_wk.setBackground(d);
                break;
            // Shape themes show both cards filled with opaque white.
            case Theme.BG_TYPE_ANIMATE:
                //Theme Shape
                backgroundView.setBackground(createDrawableBackground(
                        rightBackground,
                        true,
                        Color.WHITE, true));
                if (isFlattedTheme) {
                    backgroundView_wk.setBackground(createDrawableBackground(
                            leftBackground,
                            false,
                            Color.WHITE, false));
                }
                break;
        }

        // The name labels are null-checked because either may be absent. loadViews already hides
        // them, so only their color is set here.
        if (tv_themeName != null)
            tv_themeName.setTextColor(ActiveTheme.getInstant().getLetterKeyColor());
        if (tv_themeNameFlat != null)
            tv_themeNameFlat.setTextColor(ActiveTheme.getInstant().getLetterKeyColor());
        //Special Buttons
        iv_buttons.setColorFilter(ActiveTheme.getInstant().keyColor, PorterDuff.Mode.SRC_IN);
        if (spaceIc != null)
            spaceIc.setColorFilter(Utility.adjustAlpha(ActiveTheme.getInstant().keyColor, 40), PorterDuff.Mode.SRC_IN);
        if (enterIc != null)
            enterIc.setColorFilter(Utility.adjustAlpha(ActiveTheme.getInstant().enterColor, 70), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Makes a same-size ARGB copy clipped to a rounded rectangle. An opaque rounded rect is drawn
     * first as a mask, and the source is then drawn with SRC_IN, so only pixels inside the mask
     * remain and the corners become transparent. The input bitmap is returned unchanged.
     */
    private Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = radius;

        paint.setAntiAlias(true);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Builds a new top-to-bottom linear gradient, stores it in rightBackground or leftBackground
     * depending on isRight, and returns it, so later setSelectedTheme calls stroke this new
     * instance. When a third color is on it sits in the middle: color1, color3, color2. The
     * isSelectedTheme parameter shadows the field of the same name.
     */
    private GradientDrawable updateBackgroundGradientColor(boolean isRight, boolean isColor3, int color1, int color2, int color3, boolean isSelectedTheme) {
        if (isRight) {
            if (isColor3) {
                rightBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color1, color3, color2});
            } else
                rightBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color1, color2});
            rightBackground.setDither(true);
            rightBackground.setCornerRadius(dpToPx(10));
            rightBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            if (isSelectedTheme) {
                // A 3 dp stroke marks the selected card. An unselected card keeps the same width
                // in transparent, so both cards keep the same inner size.
                rightBackground.setStroke(dpToPx(3), Color.parseColor("#6758CD"));
            } else {
                rightBackground.setStroke(dpToPx(3), Color.TRANSPARENT);
            }
            return rightBackground;
        } else {
            if (isColor3) {
                leftBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color1, color3, color2});
            } else
                leftBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color1, color2});
            leftBackground.setDither(true);
            leftBackground.setCornerRadius(dpToPx(10));
            leftBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            if (isSelectedTheme) {
                leftBackground.setStroke(dpToPx(3), Color.parseColor("#6758CD"));
            } else {
                leftBackground.setStroke(dpToPx(3), Color.TRANSPARENT);
            }
            return leftBackground;
        }
    }


    /**
     * Mutates and returns the drawable it is given instead of creating one, so the right or left
     * field drawable changes in place. Unlike the gradient path, an unselected card gets a white
     * stroke here. isSelectedTheme is the parameter, not the field.
     */
    private GradientDrawable createDrawableBackground(GradientDrawable gradientDrawable, boolean isRight, int color, boolean isSelectedTheme) {
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(dpToPx(10));
        if (isSelectedTheme) {
            gradientDrawable.setStroke(dpToPx(3), Color.parseColor("#6758CD"));
        } else {
            gradientDrawable.setStroke(dpToPx(3), Color.WHITE);
        }
        return gradientDrawable;
    }

    /**
     * Runs on every dismissal, including those from the OK and cancel buttons. The keyboard is
     * hidden only when Utility.isShownFinal() is true, but onCancel is always reported.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (Utility.isShownFinal())
            hideKeyboard();
        onActionListener.onCancel();
    }

    /**
     * Converts dp with densityDpi / 160 and rounds to the nearest pixel. For example, 10 dp at 480
     * dpi gives 30 px, and 3 dp at 420 dpi gives 7.875, rounded to 8.
     */
    private int dpToPx(float dp) {
        float densityDpi = getContext().getResources().getDisplayMetrics().densityDpi;
        return Math.round(dp * (densityDpi / 160f));
    }

    private void showKeyboard() {
        ((InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Calls toggleSoftInput with HIDE_IMPLICIT_ONLY as its first flag argument and 0 as its
     * second.
     */
    private void hideKeyboard() {
        ((InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    }

    /**
     * Looks up the views of whichever layout was inflated. The dark/light cards and the name
     * labels are null-checked; the four buttons at the end are not, so both layouts must contain
     * them.
     */
    void loadViews() {
        themeCardLeft = findViewById(R.id.themeCardLeft);
        themeCardRight = findViewById(R.id.themeCardRight);
        themeCardLeft_dark = findViewById(R.id.themeCardLeft_dark);
        themeCardRight_light = findViewById(R.id.themeCardRight_light);

        if (themeCardLeft_dark != null) {
            // A one-shot layout listener: after the first layout pass it redraws the card and
            // removes itself, so it runs only once.
            themeCardLeft_dark.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    themeCardLeft_dark.invalidate();
                    themeCardLeft_dark.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
        if (themeCardRight_light != null) {
            // After the first layout it fires a click on the light card, so onClick selects light
            // as the default mode before the listener removes itself. That click returns early
            // when isSelectedTheme is set or no LatinIME instance exists.
            themeCardRight_light.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    themeCardRight_light.invalidate();
                    themeCardRight_light.performClick();
                    themeCardRight_light.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        backgroundView = findViewById(R.id.theme_card_background);
        backgroundView_wk = findViewById(R.id.theme_card_background_wk);

        backgroundView_light = findViewById(R.id.theme_card_background_light);
        backgroundView_dark = findViewById(R.id.theme_card_background_dark);

        iv_buttons = findViewById(R.id.iv_buttons);
        spaceIc = findViewById(R.id.spaceIc);
        enterIc = findViewById(R.id.enterIc);

        tv_themeName = findViewById(R.id.themeName);
        tv_themeNameFlat = findViewById(R.id.themeNameFlat);
        if (tv_themeName != null) tv_themeName.setVisibility(View.GONE);
        if (tv_themeNameFlat != null) tv_themeNameFlat.setVisibility(View.GONE);

        // Custom themes get a visible, working delete button but no listeners on the normal/flat
        // cards, so those cards cannot be clicked. Built-in themes get card listeners, and the
        // left card gets one only in the flat-capable layout.
        if (isCustomTheme) {
            deleteTheme = findViewById(R.id.deleteTheme);
            deleteTheme.setVisibility(View.VISIBLE);
            findViewById(R.id.deleteTheme).setOnClickListener(this);
        } else {
            if (isFlattedTheme)
                themeCardLeft.setOnClickListener(this);
            themeCardRight.setOnClickListener(this);
        }


        if (themeCardLeft_dark != null)
            themeCardLeft_dark.setOnClickListener(this);
        if (themeCardRight_light != null)
            themeCardRight_light.setOnClickListener(this);


        findViewById(R.id.sizeDialogOk).setOnClickListener(this);
        findViewById(R.id.cancelBtnRect).setOnClickListener(this);
        findViewById(R.id.btn_customize).setOnClickListener(this);
        findViewById(R.id.btn_apply).setOnClickListener(this);
    }

    /**
     * Gives the chosen card a 3 dp selection stroke and the other a 1 px stroke in the letter-key
     * color after Utility.adjustAlpha with 30. It reads ActiveTheme.getInstant() unguarded, which
     * is why onCreate delays it when no instance exists.
     */
    private void setSelectedTheme(boolean rightSelected) {
        if (rightSelected) {
            rightBackground.setStroke(dpToPx(3), Color.parseColor("#6758CD"));
            leftBackground.setStroke(1, Utility.adjustAlpha(ActiveTheme.getInstant().getLetterKeyColor(), 30));
        } else {
            leftBackground.setStroke(dpToPx(3), Color.parseColor("#6758CD"));
            rightBackground.setStroke(1, Utility.adjustAlpha(ActiveTheme.getInstant().getLetterKeyColor(), 30));
        }
    }

    /**
     * Applies the same stroke rule to the light/dark drawable pair that setSelectedTheme applies
     * to the normal/flat pair.
     */
    private void setSelectedDarkMode(boolean rightSelected) {
        if (rightSelected) {
            rightBackground_light.setStroke(dpToPx(3), Color.parseColor("#6758CD"));
            leftBackground_dark.setStroke(1, Utility.adjustAlpha(ActiveTheme.getInstant().getLetterKeyColor(), 30));
        } else {
            leftBackground_dark.setStroke(dpToPx(3), Color.parseColor("#6758CD"));
            rightBackground_light.setStroke(1, Utility.adjustAlpha(ActiveTheme.getInstant().getLetterKeyColor(), 30));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The dark and light cards only toggle view selection and isDarkModeSelected; nothing
            // is saved until btn_customize is pressed.
            case R.id.themeCardLeft_dark:
                if (isSelectedTheme) return;
                if (LatinIME.getInstance() == null) return;
                backgroundView_light.setSelected(false);
                backgroundView_dark.setSelected(true);
                isDarkModeSelected = true;
                break;
            case R.id.themeCardRight_light:
                if (isSelectedTheme) return;
                if (LatinIME.getInstance() == null) return;
                LatinIME.getInstance().closeOpenedPopup(false);
                backgroundView_dark.setSelected(false);
                backgroundView_light.setSelected(true);
                isDarkModeSelected = false;
                break;
            case R.id.btn_apply:
                flipToDarkLiteMode();
                break;
            // Selecting flat closes any open IME popup before the custom-theme check, so that
            // happens even for custom themes. It then marks ActiveTheme flat, repaints the
            // keyboard, and greys out btn_customize so a flat choice cannot be customized.
            case R.id.themeCardLeft:
                if (isSelectedTheme) return;
                if (LatinIME.getInstance() == null) return;
                LatinIME.getInstance().closeOpenedPopup(false);
                if (isCustomTheme) return;
                setSelectedTheme(false);
                ActiveTheme.getInstant().setActiveThemeFlat(true);

                isFlatSelected = true;
                updateFlattedTheme();
                findViewById(R.id.btn_customize).setEnabled(false);
                findViewById(R.id.btn_customize).setBackground(mContext.getResources().getDrawable(R.drawable.change_btn_disable_bg_normal));
                break;
            // The mirror of the flat case: marks the theme non-flat, repaints the keyboard and
            // re-enables btn_customize.
            case R.id.themeCardRight:
                if (isSelectedTheme) return;
                if (LatinIME.getInstance() == null) return;
                LatinIME.getInstance().closeOpenedPopup(false);
                setSelectedTheme(true);
                ActiveTheme.getInstant().setActiveThemeFlat(false);

                isFlatSelected = false;
                updateFlattedTheme();
                findViewById(R.id.btn_customize).setEnabled(true);
                findViewById(R.id.btn_customize).setBackground(mContext.getResources().getDrawable(R.drawable.theme_dialog_apply_btn));
                break;
            // In dark/light mode this saves the flat flag under the night or day key, then calls
            // onApply. For example, with flat and the dark card chosen it writes true to
            // pref_is_flat_theme_night and calls onApply(true, isCustomTheme, true). Otherwise it
            // only calls onCustomize.
            case R.id.btn_customize:
                if (isDarkMode) {
                    if (isDarkModeSelected)
                        preferences.edit().putBoolean(mContext.getString(R.string.pref_is_flat_theme_night), isFlatSelected).apply();
                    else
                        preferences.edit().putBoolean(mContext.getString(R.string.pref_is_flat_theme), isFlatSelected).apply();
                    onActionListener.onApply(isFlatSelected, isCustomTheme, isDarkModeSelected);
                } else {
                    onActionListener.onCustomize(isCustomTheme, isFlatSelected);
                }
                break;
            // Both buttons just dismiss; onDismiss then reports onCancel.
            case R.id.sizeDialogOk:
            case R.id.cancelBtnRect:
                dismiss();
                break;
            case R.id.deleteTheme:
                // Asks for confirmation first. Only the positive button calls onDelete, with the
                // active theme's id and the stored position; this dialog is not dismissed here.
                new AlertDialog.Builder(mContext)
                        .setTitle("حذف التخصيص")
                        .setMessage("هل أنت متأكد من حذف التخصيص بالكامل؟")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                onActionListener.onDelete(ActiveTheme.getInstant().get_id(), position);
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
                break;
        }
    }

    /**
     * Sets ActiveTheme's active theme to the current instance, when one exists, and then calls the
     * three ThemeOperation updates in order so the live keyboard reflects the new flat flag.
     */
    void updateFlattedTheme() {
        if (ActiveTheme.getInstant() != null)
            ActiveTheme.getInstant().setActiveTheme(ActiveTheme.getInstant());
        ThemeOperation.changeBackgroundColor();
        ThemeOperation.changeBarColor();
        ThemeOperation.changeAllButtonsTheme();
    }

    /**
     * Switches the dialog into the dark/light picker. It sets isDarkMode so btn_customize acts as
     * apply, enables that button, swaps the normal/flat cards for the dark/light cards, hides
     * delete and apply, and relabels the button. btn_customize's first child must be an
     * AppCompatTextView or the cast fails. For custom themes themeCardLeft is left as it is.
     */
    private void flipToDarkLiteMode() {
        isDarkMode = true;
        findViewById(R.id.btn_customize).setEnabled(true);
        findViewById(R.id.btn_customize).setBackground(mContext.getResources().getDrawable(R.drawable.theme_dialog_apply_btn));
        themeCardLeft_dark.setVisibility(View.VISIBLE);
        if (!isCustomTheme) if (themeCardLeft != null) themeCardLeft.setVisibility(View.GONE);
        themeCardRight_light.setVisibility(View.VISIBLE);
        themeCardRight.setVisibility(View.GONE);
        findViewById(R.id.deleteTheme).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_apply).setVisibility(View.INVISIBLE);
        LinearLayout btnCustomize = findViewById(R.id.btn_customize);
        AppCompatTextView tvBtnCustomize = (AppCompatTextView) btnCustomize.getChildAt(0);
        tvBtnCustomize.setText("تطبيق");
    }


    /**
     * Callbacks through which the dialog reports its results. onCancel follows every dismissal,
     * onApply and onCustomize come from btn_customize, and onDelete comes from the delete
     * confirmation.
     */
    public interface OnAction {
        void onCustomize(boolean custom, boolean isFlatTheme);

        void onApply(boolean isFlatTheme, boolean isThemeCustom, boolean isDarkThemeEnable);

        void onCancel();

        void onDelete(int themeID, int position);

    }
}
