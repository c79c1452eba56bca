package com.obbevel.keyboard.aosp.ime.mohammed.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.FilesUtil;
import com.obbevel.keyboard.aosp.ime.keyboard.KeyboardSwitcher;
import com.obbevel.keyboard.aosp.ime.latin.LatinIME;
import com.obbevel.keyboard.aosp.ime.latin.utils.ResourceUtils;
import com.obbevel.keyboard.aosp.ime.mohammed.ads.InterstitialAds2;
import com.obbevel.keyboard.aosp.ime.mohammed.database.DBHelper;
import com.obbevel.keyboard.aosp.ime.mohammed.dialogs.MaterialColorDialog;
import com.obbevel.keyboard.aosp.ime.mohammed.fragments.MyColorPicker;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.ActiveTheme;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.CustomTheme;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.DefaultTheme;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.Theme;
import com.obbevel.keyboard.aosp.ime.mohammed.util.Keyboard;
import com.obbevel.keyboard.aosp.ime.mohammed.util.SlideContainersItems;
import com.obbevel.keyboard.aosp.ime.mohammed.util.ThemeOperation;
import com.obbevel.keyboard.aosp.ime.mohammed.util.Utility;
import com.google.android.material.appbar.AppBarLayout;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

// Custom Activity Theme
public class CustomActivityC extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra names. IS_ACTIVE_THEME, IS_DARK_THEME and IS_DEFAULT_THEME are read from the
     * launching intent in onCreate. IS_ACTIVE_THEME, IS_DARK_THEME, O_IMAGE_PATH and
     * Is_IMAGE_BG_THEME are written into the intent for SaveThemeActivity. The string values are
     * the actual extra keys, so changing one changes what the other side has to read.
     */
    private static final String IS_ACTIVE_THEME = "IS_ACTIVE_THEME";
    private static final String IS_FLAT_THEME = "IS_FLAT_THEME";
    private static final String IS_DARK_THEME = "IS_dark_THEME";
    private static final String IS_DEFAULT_THEME = "IS_DEFAULT_THEME";
    private static final String Is_IMAGE_BG_THEME = "isImageBackgroundTheme";
    private static final String O_IMAGE_PATH = "originalImagePath";
    /**
     * Request code for the gallery pick started in openGallery; onActivityResult answers it by
     * opening the crop screen on the picked image.
     */
    private static final int RESULT_FETCH_IMAGE_FROM_GALLERY = 10;
    // tab 0
    private static final int TAB_0_INNER_0_COLOR_BACK = 0;
    /**
     * Panel codes. updateContent maps each main tab, inner tab and button or radio choice to one
     * of these values and stores it in tabSelected, and every update method switches on it. The
     * values therefore only need to differ from one another; their size has no meaning.
     */
    private static final int TAB_0_INNER_1_COLOR_FRONT = 1;

    private static final int TAB_0_INNER_2_SHADOW = 2;
    private static final int TAB_0_INNER_3_BORDER = 3;
    private static final int TAB_0_INNER_4_PRESSED_SELECT = 4;
    // tab 1
    private static final int TAB_1_INNER_0_KEYBOARD_SIZE = 5;
    private static final int TAB_1_INNER_1_KEY_SIZE = 6;
    private static final int TAB_1_INNER_2_KEY_CORNER = 7;
    // tab 2
    private static final int TAB_2_INNER_0_FONT = 8;
    // tab 3
    private static final int TAB_3_INNER_0_STATIC_BG = 9;
    // tab 4
    private static final int TAB_4_INNER_0_BAR_COLOR = 11;
    private static final int TAB_4_INNER_1_BAR_ICON_COLOR = 12;
    // background types of tab 3
    private static final int TAB_3_INNER_0_STATIC_BG_COLOR = 90;
    /**
     * Sub-codes of the static background panel chosen by the radio row: 90 solid color, 91
     * gradient, 92 image. The image-empty and image-nonempty codes select their own panels in
     * inflateView and updateUIElements.
     */
    private static final int TAB_3_INNER_0_STATIC_BG_GRADIENT = 91;
    private static final int TAB_3_INNER_0_STATIC_BG_IMAGE = 92;
    private static final int TAB_3_INNER_0_STATIC_BG_IMAGE_EMPTY = 920;
    private static final int TAB_3_INNER_0_STATIC_BG_IMAGE_NONEMPTY = 921;
    /**
     * Code for the second inner tab of the background tab. inflateView adds no views for it, so
     * onPostExecute leaves the content area and its values unchanged when this code is chosen.
     */
    private static final int TAB_3_INNER_1_DYNAMIC_BG = 10;
    /**
     * Dialog invoker code for the color laid over a background image. It is passed as invokeId to
     * showColorPickerDialog, whose IMAGE_COLOR branches update imageColor, imageColor100 and the
     * light seekbar and then return early.
     */
    private static final int IMAGE_COLOR = 4;
    // color picker invokers of the slide panel
    private static final int SLIDE_COLOR_M = 1;
    /**
     * Invoker codes for the slide panel's middle, bottom and top color pickers. They share the
     * invokeId switch with view ids such as R.id.color_picker; generated resource ids are large
     * values, so they do not collide with 1 to 4.
     */
    private static final int SLIDE_COLOR_B = 2;
    private static final int SLIDE_COLOR_T = 3;
    /**
     * Request code for SaveThemeActivity. Its RESULT_OK reply carries newId and saveAsNewTheme,
     * which onActivityResult forwards to this screen's caller before closing.
     */
    public final static int SAVE_THEME_ACTIVITY_REQUEST_CODE = 974;
    /**
     * The theme being edited. updateUIElements reads every panel's values from it, and every edit
     * writes to it before handing it to ActiveTheme. Being public static, it is reachable without
     * an instance; onDestroy sets it back to null.
     */
    public static CustomTheme createdTheme;
    /**
     * Request code whose RESULT_OK reply is read for an image path under the extra "imgPath",
     * which then becomes the background.
     */
    public static final int REQ_CODE_CROP_RESULT = 200;
    /**
     * Font asset paths that updateFontType stores together with radio index 1 (this one), 0 and 2.
     * updateFontTypeTabSelected maps the stored index back to the radio row.
     */
    private static final String FONT_1 = "fonts/cairo_semibold.ttf";
    private static final String FONT_0 = "";
    private static final String FONT_2 = "fonts/changa_regular.ttf";

    // ImagePanel
    private  ConstraintLayout mContainerImagePanel;
    /**
     * Image sub-panels. Each is inflated once by UpdateContentView and reused on later visits: the
     * full image panel, plus the empty and non-empty variants used by codes 920 and 921.
     */
    private  ConstraintLayout mContainerImageEmptyPanel;
    private  ConstraintLayout mContainerImageNonEmptyPanel;
    private RangeSeekBar imgLightSeekBar;
    private LinearLayout colorViewImgLight, imageColorSelectedPreview;
    private ConstraintLayout imageDarknessContainer;
    private TextView tv_imageBackground,tv_colorAboveImage,tv_colorOpacity;
    private SeekBar mSeekBarLight;
    private LinearLayout contentContainer;
    private LayoutInflater inflater;
    private View tab_inner_0_underline, tab_inner_1_underline, tab_inner_2_underline, tab_inner_3_underline, tab_inner_4_underline;
    /**
     * Inner-tab underline that is currently visible. setUnderLineSelected hides it before showing
     * the next one.
     */
    private View lastUnderLineSelected;
    private Typeface typeface_regular;
    private ImageView mTab0_arrow_iv, mTab1_arrow_iv, mTab2_arrow_iv, mTab3_arrow_iv, mTab4_arrow_iv;
    /**
     * Main-tab arrow that is currently visible. setArrowSelected hides it before showing the arrow
     * of the newly selected tab.
     */
    private ImageView lastImageVIewSelected;
    private AppCompatTextView mTab0, mTab1, mTab2, mTab3, mTab4;
    private LinearLayout selectedColorPreviewLinear;
    private RangeSeekBar rangeSeekBar_left, rangeSeekBar_right,rangeSeekBar_color,rangeSeekBar0,rangeSeekBar1;
    private MaterialColorDialog materialColorDialog;
    private AppBarLayout mAppBarLayout;
    private ConstraintLayout mContainerRadiosType, mContainerButtonsType, mContainerColorPanel, mContainerColorPanel_v2, mContainerGradientPanel;
    private SlideContainersItems mContainerItemsPanelSlide;
    private LinearLayout mTab0_arrow_c, mTab1_arrow_c, mTab2_arrow_c, mTab3_arrow_c, mTab4_arrow_c;
    /**
     * Main tab that is currently selected. onClick compares against its id to ignore repeat taps,
     * and updateContent reads it to choose the panel code.
     */
    private AppCompatTextView lastTabSelected;
    private AppCompatTextView mTabI0, mTabI1, mTabI2, mTabI3, mTabI4;
    /**
     * Inner tab that is currently selected. setTopTabSelected resets it to the first inner tab on
     * every main-tab change, before updateContent reads it.
     */
    private AppCompatTextView lastInnerTabISelected;
    private LinearLayout colorPreviewLeft, colorPreviewRight;
    private FrameLayout color_fragment_container;
    /**
     * Color of the plain color-picker invoker. onClick passes it as the dialog's starting color
     * for every picker view it handles.
     */
    private int selectedColor;
    /**
     * Full-opacity copy of the panel's main color. updateUIElements sets it through
     * adjustAlpha(color, 100), so opacity sliders can rebuild a color from a percentage without
     * losing the RGB.
     */
    private int selectedColor_100;
    /**
     * Overlay color for an image background, kept at full opacity. imageColor is this base with
     * the light slider's percentage applied; for example, base 0xFF000000 at 50 gives alpha 128.
     */
    private int imageColor100 = Color.BLACK;
    private int imageColor = Color.BLACK;
    /**
     * Linking flags for key background and letter colors. While a flag is false and isDefaultTheme
     * is true, a normal-key edit also reaches the custom and enter keys. Editing custom keys sets
     * the first flag of a pair, and editing the enter key sets both, as updateKeyboardColor shows.
     */
    private boolean isModified_t0_i0_colorKey = false;
    private boolean isModified_t0_i0_EnterKey = false;
    private boolean isModified_t0_i1_frontColorKey = false;
    private boolean isModified_t0_i1_frontEnterKey = false;
    /**
     * Panel code of the content currently shown. It is set by updateContent and initViewsInner and
     * read by every slide and dialog callback to route an edit to the right theme fields.
     */
    private int tabSelected;
    /**
     * View id of the selected button-type choice, -1 before the first selection. updateContent
     * treats -1 like the first button, while updateKeyboardColor does nothing for -1 on panels
     * that branch on buttons.
     */
    private int buttonsTypesTabSelectedId = -1;
    /**
     * View id of the selected radio choice, -1 until set. setRadioButtonSelected turns -1 into the
     * first radio, and updateBackgroundTypeTabSelected fills it from the theme's background type.
     */
    private int radioTypesTabSelectedId = -1;
    /**
     * Slide-row colors for the middle, top and bottom rows. Each has a full-opacity twin (_100_)
     * that the opacity sliders combine with a percentage. They stay -1, which is opaque white as
     * an ARGB int, until updateUIElements or a dialog fills them.
     */
    private int selectedColor_100_middle = -1;
    private int selectedColor_middle = -1;
    private int selectedColor_100_top = -1;
    private int selectedColor_top = -1;
    private int selectedColor_100_bottom = -1;
    private int selectedColor_bottom = -1;
    /**
     * Height and horizontal padding reported by the slide panel through onDimension. Being static,
     * they are shared by all instances in the process; inflateImagePanel uses them to size its
     * image area.
     */
    private static int slideHeight;
    private static int slidepadding;

    /**
     * Switches the status bar color with the collapsing app bar: blue when fully collapsed, and
     * white again once the bar starts to expand.
     */
    private AppBarLayout.OnOffsetChangedListener scrollBarListener = new AppBarLayout.OnOffsetChangedListener() {
        boolean isShow = false;
        // Filled on the first callback; the total scroll range is read once and reused for every
        // later offset.
        int scrollRange = -1;

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            if (scrollRange == -1) {
                scrollRange = appBarLayout.getTotalScrollRange();
            }
            // verticalOffset runs from 0 (expanded) down to minus scrollRange, so a zero sum means
            // fully collapsed. With a range of 300, an offset of -300 turns the bar blue.
            if (scrollRange + verticalOffset == 0) {
                isShow = true;
                changeStatusBarColor(CustomActivityC.this, ContextCompat.getColor(CustomActivityC.this, R.color.blue_tab_backgound));
            } else if (isShow) {
                isShow = false;
                changeStatusBarColor(CustomActivityC.this, ContextCompat.getColor(CustomActivityC.this, R.color.white));

            }
        }
    };

    /**
     * Gives the image-overlay preview drawable a rectangle shape with 5 dp corners. The drawable
     * is a field created with the activity, so this can run before any panel exists, and
     * updateImageColorPreview only changes its color afterwards.
     */
    private void initImageColorSelectedPreview() {
        imageColorClearDrawable.setShape(GradientDrawable.RECTANGLE);
        imageColorClearDrawable.setCornerRadius(Utility.dpToPx(this, 5));
    }

    /**
     * Builds createdTheme from the keyboard's current theme. When ActiveTheme has no instance, it
     * starts from a new non-flat default theme instead. It also records whether the starting theme
     * already uses an image background.
     */
    void initCreatedTheme() {
        createdTheme = new CustomTheme(CustomActivityC.this);

        if (ActiveTheme.getInstant() == null) {
            DefaultTheme defaultTheme = new DefaultTheme(this);
            defaultTheme.setDefaultType(true);
            defaultTheme.setFlatTheme(false);
            createdTheme.loadTheme(defaultTheme);
        } else {

            // A flat default theme is first turned non-flat, with transparent key, custom-key and
            // enter colors, on the shared active theme itself. The new theme is named with a fixed
            // prefix plus the custom-theme count plus one; with 3 saved custom themes, the suffix
            // is 4.
            if (ActiveTheme.getInstant().isDefaultType() && ActiveTheme.getInstant().isFlatTheme()) {
                ActiveTheme.getInstant().setKeyColor(Color.TRANSPARENT);
                ActiveTheme.getInstant().setCustomKeyColor(Color.TRANSPARENT);
                ActiveTheme.getInstant().setEnterColor(Color.TRANSPARENT);
                ActiveTheme.getInstant().setFlatTheme(false);
                DBHelper dbHelper = new DBHelper(CustomActivityC.this);
                int n = (int) dbHelper.getCustomThemeCount();
                createdTheme.setThemeName(" مخصص " + (n + 1));
            }

            // loadTheme runs after the changes above, so createdTheme starts from the modified
            // values.
            createdTheme.loadTheme(ActiveTheme.getInstant());
            // background type 2 is an image background
            if (ActiveTheme.getInstant().getBackgroundType() == Theme.BG_TYPE_IMAGE &&
                    !ActiveTheme.getInstant().getBackgroundPath().isEmpty()) {
                // Remembers the starting image so deleteImageWhenChangeImage will not delete it
                // when another image is picked. The image panel also opens in its filled state.
                isImageBackgroundNull = false;
                isImageBackgroundTheme = true;
                originalImageBackgroundPath = ActiveTheme.getInstant().getBackgroundPath();
            }
            // Preselects the radio for the theme's background type, so the background tab later
            // opens on the matching sub-panel.
            updateBackgroundTypeTabSelected();
        }
    }

    /**
     * Converts an alpha byte to a percentage. The integer division truncates before Math.round
     * sees the value, so alpha 255 gives 100, 128 gives 50 and 127 gives 49.
     */
    public static int getAlpha(int color) {
        return Math.round(Color.alpha(color) * 100 / 255);
    }

    /**
     * Inverse of getAlpha: keeps RGB and sets alpha to factor percent of 255, rounded. A factor of
     * 50 gives alpha 128, 99 gives 252 and 100 gives 255.
     */
    private static int adjustAlpha(int color, float factor) {
        final int alpha = Math.round(255.0f * factor / 100f);
        return Color.argb(alpha, Color.red(color), Color.green(color),
                Color.blue(color));
    }

    /**
     * Works only on API 21 and later and does nothing on older versions. The two flag changes let
     * the window paint the status bar background with the given color.
     */
    private void changeStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Setup order matters. Preferences and createdTheme exist before the tab views are built, and
     * inflater and contentContainer are set before initViewsInner posts the first
     * UpdateContentView. The intent flags are read last but are still in place before that task's
     * onPostExecute, which can only run after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrolling);
        mPreference = PreferenceManager.getDefaultSharedPreferences(this);
        initImageColorSelectedPreview();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        initCreatedTheme();
        // The first image-light update after this passes true as changeImageBackgroundLight's
        // second argument; updateKeyboardSize turns the flag off after using it.
        shouldClearImageLight = true;
        mAppBarLayout = findViewById(R.id.app_bar);
        // Removed again in onDestroy, together with nulling the listener field.
        mAppBarLayout.addOnOffsetChangedListener(scrollBarListener);
        contentContainer = findViewById(R.id.contentContainerId);
        inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        typeface_regular = Typeface.createFromAsset(getAssets(),typeFace_regular_path);

        initViewsTops();
        initViewsInner();

        Intent intent = getIntent();
        isActiveTheme = intent.getBooleanExtra(IS_ACTIVE_THEME, false);
        isDarkTheme = intent.getBooleanExtra(IS_DARK_THEME, false);
        isDefaultTheme = intent.getBooleanExtra(IS_DEFAULT_THEME, false);

    }

    /**
     * Hides the keyboard when it is showing, then starts the gallery pick; the answer arrives in
     * onActivityResult under RESULT_FETCH_IMAGE_FROM_GALLERY.
     */
    private void goToSelectImageActivity(final Activity activity) {
        if (Utility.isShownFinal()) {
            Keyboard.hide(activity);
        }
        openGallery();
    }

    /**
     * ACTION_PICK on the external images collection returns the chosen image's content Uri as the
     * result intent's data.
     */
    public void openGallery() {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, RESULT_FETCH_IMAGE_FROM_GALLERY);
        }

    /**
     * Sets isOpenSaveActivity before launching SaveThemeActivity; onResume clears it when this
     * screen returns. The extras carry the isDefaultTheme flag, plus the starting image path and
     * image-background flag recorded in initCreatedTheme.
     */
    private synchronized void openSaveActivity() {
        isOpenSaveActivity = true;
        Intent i = new Intent(this, SaveThemeActivity.class);
        i.putExtra("isDefaultTheme", isDefaultTheme);
        i.putExtra(IS_ACTIVE_THEME, true);
        i.putExtra(IS_DARK_THEME, true);
        i.putExtra(O_IMAGE_PATH, originalImageBackgroundPath);
        i.putExtra(Is_IMAGE_BG_THEME, isImageBackgroundTheme);
        startActivityForResult(i, SAVE_THEME_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Routes every click: main tabs and their arrows, inner tabs, the button-type and radio rows,
     * save and cancel, the image buttons and the color pickers. Each selection branch returns
     * early when its choice is already selected, so repeat taps do not rebuild the content.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttons_type_Tab_0:
                if (buttonsTypesTabSelectedId == R.id.buttons_type_Tab_0) return;
                setButtonSelected(R.id.buttons_type_Tab_0);
                // On the size and bar tabs, the button choice changes the panel code (for example,
                // key size versus keyboard height), so the content is rebuilt. On the color tab
                // the code stays the same, and only the values for the new key group are reloaded.
                if (lastTabSelected.getId() == R.id.tab_1 || lastTabSelected.getId() == R.id.tab_4)
                    updateContent(lastTabSelected, lastInnerTabISelected);
                else
                    updateUIElements(tabSelected);
                break;
            case R.id.buttons_type_Tab_1:
                if (buttonsTypesTabSelectedId == R.id.buttons_type_Tab_1) return;
                setButtonSelected(R.id.buttons_type_Tab_1);
                if (lastTabSelected.getId() == R.id.tab_1 || lastTabSelected.getId() == R.id.tab_4)
                    updateContent(lastTabSelected, lastInnerTabISelected);
                else
                    updateUIElements(tabSelected);
                break;

            case R.id.buttons_type_Tab_2:
                if (buttonsTypesTabSelectedId == R.id.buttons_type_Tab_2) return;
                setButtonSelected(R.id.buttons_type_Tab_2);
                // The bar tab hides the third button, so only the size tab rebuilds here; the
                // color tab just reloads its values.
                if (lastTabSelected.getId() == R.id.tab_1)
                    updateContent(lastTabSelected, lastInnerTabISelected);
                else
                    updateUIElements(tabSelected);
                break;
            case R.id.radio_type_Tab_0:
                if (radioTypesTabSelectedId == R.id.radio_type_Tab_0) return;
                setRadioButtonSelected(R.id.radio_type_Tab_0);
                // Rebuilds the content for the new radio choice. On the background tab, this
                // switches between the color, gradient and image panels.
                updateContent(lastTabSelected, lastInnerTabISelected);
                // On the font tab the choice is also applied at once. The posted rebuild runs
                // later, so updateFontTypeTabSelected already sees the new font index.
                if (tabSelected == TAB_2_INNER_0_FONT) {
                    updateFontType(R.id.radio_type_Tab_0);
                }
                break;
            case R.id.radio_type_Tab_1:
                if (radioTypesTabSelectedId == R.id.radio_type_Tab_1) return;
                setRadioButtonSelected(R.id.radio_type_Tab_1);
                updateContent(lastTabSelected, lastInnerTabISelected);
                if (tabSelected == TAB_2_INNER_0_FONT)
                    updateFontType(R.id.radio_type_Tab_1);
                break;

            case R.id.radio_type_Tab_2:
                if (radioTypesTabSelectedId == R.id.radio_type_Tab_2) return;
                setRadioButtonSelected(R.id.radio_type_Tab_2);
                updateContent(lastTabSelected, lastInnerTabISelected);
                if (tabSelected == TAB_2_INNER_0_FONT)
                    updateFontType(R.id.radio_type_Tab_2);

                break;

            // Hands off to SaveThemeActivity; its reply comes back through onActivityResult.
            case R.id.saveCustomTheme:
                openSaveActivity();
                break;
            case R.id.cancelCustomTheme:
                // Puts the stored active theme back on the keyboard and drops the live edits
                // before finishing.
                cancelEditOperation();
                finish();
                break;
            case R.id.tab_0:
            case R.id.tab_0_arrow_l:
                // Order matters: relabel the inner tabs for the new main tab, move the selection
                // (which also resets to the first inner tab), then rebuild the content from that
                // pair.
                if (lastTabSelected.getId() == R.id.tab_0) return;
                updateInnerTabsString(R.id.tab_0);
                setTopTabSelected(mTab0);
                updateContent(lastTabSelected, lastInnerTabISelected);
                break;
            case R.id.tab_1:
            case R.id.tab_1_arrow_l:
                if (lastTabSelected.getId() == R.id.tab_1) return;
                updateInnerTabsString(R.id.tab_1);
                setTopTabSelected(mTab1);
                updateContent(lastTabSelected, lastInnerTabISelected);
                break;
            case R.id.tab_2:
            case R.id.tab_2_arrow_l:
                if (lastTabSelected.getId() == R.id.tab_2) return;
                updateInnerTabsString(R.id.tab_2);
                setTopTabSelected(mTab2);
                updateContent(lastTabSelected, lastInnerTabISelected);
                break;
            case R.id.tab_3:
            case R.id.tab_3_arrow_l:
                if (lastTabSelected.getId() == R.id.tab_3) return;
                updateInnerTabsString(R.id.tab_3);
                setTopTabSelected(mTab3);
                // The background tab also preselects the radio from the theme's background type,
                // so updateContent picks the matching sub-panel code.
                updateBackgroundTypeTabSelected();
                updateContent(lastTabSelected, lastInnerTabISelected);
                break;
            case R.id.tab_4:
            case R.id.tab_4_arrow_l:
                if (lastTabSelected.getId() == R.id.tab_4) return;
                updateInnerTabsString(R.id.tab_4);
                setTopTabSelected(mTab4);
                updateContent(lastTabSelected, lastInnerTabISelected);
                break;
            case R.id.tab_inner_0_c:
                // Inner-tab clicks keep the main tab and change only the inner half of the pair
                // passed to updateContent.
                if (lastInnerTabISelected.getId() == mTabI0.getId()) return;
                setInnerTabSelected(mTabI0);
                updateContent(lastTabSelected, lastInnerTabISelected);
                break;
            case R.id.tab_inner_1_c:
                if (lastInnerTabISelected.getId() == mTabI1.getId()) return;
                setInnerTabSelected(mTabI1);
                updateContent(lastTabSelected, lastInnerTabISelected);
                break;
            case R.id.tab_inner_2_c:
                if (lastInnerTabISelected.getId() == mTabI2.getId()) return;
                setInnerTabSelected(mTabI2);
                updateContent(lastTabSelected, lastInnerTabISelected);
                break;
            case R.id.tab_inner_3_c:
                if (lastInnerTabISelected.getId() == mTabI3.getId()) return;
                setInnerTabSelected(mTabI3);
                updateContent(lastTabSelected, lastInnerTabISelected);
                break;
            case R.id.tab_inner_4_c:
                if (lastInnerTabISelected.getId() == mTabI4.getId()) return;
                setInnerTabSelected(mTabI4);
                updateContent(lastTabSelected, lastInnerTabISelected);
                break;
            case R.id.addImageBtn:
            case R.id.changeImage:
                // On API 32 and older, a missing storage permission triggers a request, and the
                // gallery is not opened on this tap.
                if (checkPermission())
                    goToSelectImageActivity(this);
                break;

            // color picker
            case R.id.colorViewImgLight:
                // The overlay picker starts from the current overlay color, including its opacity.
                showColorPickerDialog(IMAGE_COLOR, imageColor);
                break;
            case R.id.colorViewT:
            case R.id.color_picker_left:
            case R.id.color_picker_right:
            case R.id.color_picker:
                // Each picker view passes its own id as invoker. Only R.id.color_picker has its
                // own branch in the dialog callbacks; the other ids go straight to
                // updateKeyboardColor with the picked color.
                showColorPickerDialog(view.getId(), selectedColor);
                break;

        }
    }

    /**
     * Turns the selected main tab, inner tab and, where present, the button or radio choice into a
     * panel code in tabSelected, then posts UpdateContentView to rebuild the content for it. For
     * example, the background tab with the second radio gives 91, and the size tab with the third
     * button gives 7.
     */
    private void updateContent(AppCompatTextView main_t, TextView inner_t) {
        switch (main_t.getId()) {
            case R.id.tab_0:
                switch (inner_t.getId()) {
                    case R.id.tab_inner_0:
                        tabSelected = TAB_0_INNER_0_COLOR_BACK;
                        break;
                    case R.id.tab_inner_1:
                        tabSelected = TAB_0_INNER_1_COLOR_FRONT;
                        break;
                    case R.id.tab_inner_2:
                        tabSelected = TAB_0_INNER_2_SHADOW;
                        break;
                    case R.id.tab_inner_3:
                        tabSelected = TAB_0_INNER_3_BORDER;
                        break;
                    case R.id.tab_inner_4:
                        tabSelected = TAB_0_INNER_4_PRESSED_SELECT;
                        break;
                }
                break;
            case R.id.tab_1:
                // The size tab has one inner tab; the button row chooses keyboard height, key size
                // or key corner. The initial -1 or any unknown id falls to keyboard height.
                if (inner_t.getId() == R.id.tab_inner_0) {
                    switch (getButtonTypeSelected()) {
                        case R.id.buttons_type_Tab_0:
                        default:
                            tabSelected = TAB_1_INNER_0_KEYBOARD_SIZE;
                            break;
                        case R.id.buttons_type_Tab_1:
                            tabSelected = TAB_1_INNER_1_KEY_SIZE;
                            break;
                        case R.id.buttons_type_Tab_2:
                            tabSelected = TAB_1_INNER_2_KEY_CORNER;
                    }
                }
                break;
            case R.id.tab_2:
                if (inner_t.getId() == R.id.tab_inner_0) {
                    tabSelected = TAB_2_INNER_0_FONT;
                }
                break;

            case R.id.tab_3:
                switch (inner_t.getId()) {
                    case R.id.tab_inner_0:
                        // The radio row chooses the background kind; -1 or any unknown id falls to
                        // solid color.
                        switch (getRadioButtonSelected()) {
                            case R.id.radio_type_Tab_0:
                            default:
                                tabSelected = TAB_3_INNER_0_STATIC_BG_COLOR;
                                break;
                            case R.id.radio_type_Tab_1:
                                tabSelected = TAB_3_INNER_0_STATIC_BG_GRADIENT;
                                break;
                            case R.id.radio_type_Tab_2:
                                tabSelected = TAB_3_INNER_0_STATIC_BG_IMAGE;
                                break;
                        }
                        break;
                    case R.id.tab_inner_1:
                        tabSelected = TAB_3_INNER_1_DYNAMIC_BG;
                        break;
                }
                break;
            case R.id.tab_4:
                switch (inner_t.getId()) {
                    case R.id.tab_inner_0:
                        // Any button other than the second maps to bar color, so the initial -1
                        // also opens bar color.
                        if (getButtonTypeSelected() != R.id.buttons_type_Tab_1)
                            tabSelected = TAB_4_INNER_0_BAR_COLOR;
                        else
                            tabSelected = TAB_4_INNER_1_BAR_ICON_COLOR;
                        break;
                    case R.id.tab_inner_1:
                        tabSelected = TAB_4_INNER_1_BAR_ICON_COLOR;
                        break;
                }
                break;
        }
        // A new task is created per call. AsyncTask runs them one after another, so when several
        // are posted quickly, the last one posted replaces the content last.
        new UpdateContentView(tabSelected, this).execute();
    }

    /**
     * Binds save, cancel, the five main tabs and their arrow containers to onClick. It marks the
     * first main tab selected and remembers its arrow as the visible one.
     */
    private void initViewsTops() {

        findViewById(R.id.cancelCustomTheme).setOnClickListener(this);
        findViewById(R.id.saveCustomTheme).setOnClickListener(this);

        mTab0 = findViewById(R.id.tab_0);
        mTab1 = findViewById(R.id.tab_1);
        mTab2 = findViewById(R.id.tab_2);
        mTab3 = findViewById(R.id.tab_3);
        mTab4 = findViewById(R.id.tab_4);

        mTab0.setOnClickListener(this);
        mTab1.setOnClickListener(this);
        mTab2.setOnClickListener(this);
        mTab3.setOnClickListener(this);
        mTab4.setOnClickListener(this);
        mTab0.setSelected(true);
        lastTabSelected = mTab0;

        mTab0_arrow_c = findViewById(R.id.tab_0_arrow_l);
        mTab1_arrow_c = findViewById(R.id.tab_1_arrow_l);
        mTab2_arrow_c = findViewById(R.id.tab_2_arrow_l);
        mTab3_arrow_c = findViewById(R.id.tab_3_arrow_l);
        mTab4_arrow_c = findViewById(R.id.tab_4_arrow_l);

        mTab0_arrow_c.setOnClickListener(this);
        mTab1_arrow_c.setOnClickListener(this);
        mTab2_arrow_c.setOnClickListener(this);
        mTab3_arrow_c.setOnClickListener(this);
        mTab4_arrow_c.setOnClickListener(this);

        mTab0_arrow_iv = findViewById(R.id.tab_0_arrow_iv);
        mTab1_arrow_iv = findViewById(R.id.tab_1_arrow_iv);
        mTab2_arrow_iv = findViewById(R.id.tab_2_arrow_iv);
        mTab3_arrow_iv = findViewById(R.id.tab_3_arrow_iv);
        mTab4_arrow_iv = findViewById(R.id.tab_4_arrow_iv);
        lastImageVIewSelected = mTab0_arrow_iv;
    }

    /**
     * Moves the selected state and the arrow from the previous main tab to the new one. It then
     * always resets the inner selection to the first inner tab, which updateContent reads next.
     */
    private void setTopTabSelected(AppCompatTextView appCompatTextView) {
        setTextSelected(lastTabSelected, false);
        lastTabSelected = appCompatTextView;
        setTextSelected(lastTabSelected, true);
        switch (appCompatTextView.getId()) {
            case R.id.tab_0:
                setArrowSelected(mTab0_arrow_iv, true);
                break;
            case R.id.tab_1:
                setArrowSelected(mTab1_arrow_iv, true);
                break;
            case R.id.tab_2:
                setArrowSelected(mTab2_arrow_iv, true);
                break;
            case R.id.tab_3:
                setArrowSelected(mTab3_arrow_iv, true);
                break;
            case R.id.tab_4:
                setArrowSelected(mTab4_arrow_iv, true);
                break;
        }
        setInnerTabSelected(mTabI0);
    }

    private void setTextSelected(AppCompatTextView tv_0, boolean select) {
        tv_0.setSelected(select);
    }

    private void setInnerTextSelected(AppCompatTextView tv_0, boolean select) {
        tv_0.setSelected(select);
    }

    /**
     * Hides the previously remembered arrow and remembers the new one. With select false, the new
     * arrow is remembered but its visibility is left as it was.
     */
    private void setArrowSelected(ImageView imageView, boolean select) {
        lastImageVIewSelected.setVisibility(View.GONE);
        if (select)
            imageView.setVisibility(View.VISIBLE);
        lastImageVIewSelected = imageView;
    }

    /**
     * Binds the inner tab containers and starts on the first inner tab with code 0. It labels the
     * inner row for the first main tab and posts the first content build.
     */
    private void initViewsInner() {
        mTabI0 = findViewById(R.id.tab_inner_0);
        mTabI1 = findViewById(R.id.tab_inner_1);
        mTabI2 = findViewById(R.id.tab_inner_2);
        mTabI3 = findViewById(R.id.tab_inner_3);
        mTabI4 = findViewById(R.id.tab_inner_4);

        findViewById(R.id.tab_inner_0_c).setOnClickListener(this);
        findViewById(R.id.tab_inner_1_c).setOnClickListener(this);
        findViewById(R.id.tab_inner_2_c).setOnClickListener(this);
        findViewById(R.id.tab_inner_3_c).setOnClickListener(this);
        findViewById(R.id.tab_inner_4_c).setOnClickListener(this);

        mTabI0.setSelected(true);
        lastInnerTabISelected = mTabI0;
        tabSelected = TAB_0_INNER_0_COLOR_BACK;
        tab_inner_0_underline = findViewById(R.id.tab_inner_0_underline);
        tab_inner_1_underline = findViewById(R.id.tab_inner_1_underline);
        tab_inner_2_underline = findViewById(R.id.tab_inner_2_underline);
        tab_inner_3_underline = findViewById(R.id.tab_inner_3_underline);
        tab_inner_4_underline = findViewById(R.id.tab_inner_4_underline);
        lastUnderLineSelected = tab_inner_0_underline;

        updateInnerTabsString(R.id.tab_0);
        new UpdateContentView(tabSelected, this).execute();
    }

    /**
     * Same pattern as setTopTabSelected, for the inner row: clear the old text selection, select
     * the new one, and move the underline to match.
     */
    private void setInnerTabSelected(AppCompatTextView appCompatTextView) {
        setInnerTextSelected(lastInnerTabISelected, false);
        lastInnerTabISelected = appCompatTextView;
        setInnerTextSelected(lastInnerTabISelected, true);
        switch (appCompatTextView.getId()) {
            case R.id.tab_inner_0:
                setUnderLineSelected(tab_inner_0_underline, true);
                break;
            case R.id.tab_inner_1:
                setUnderLineSelected(tab_inner_1_underline, true);
                break;
            case R.id.tab_inner_2:
                setUnderLineSelected(tab_inner_2_underline, true);
                break;
            case R.id.tab_inner_3:
                setUnderLineSelected(tab_inner_3_underline, true);
                break;
            case R.id.tab_inner_4:
                setUnderLineSelected(tab_inner_4_underline, true);
                break;
        }

    }

    /**
     * Hides the previous underline, shows the new one when select is true, and remembers it for
     * the next call.
     */
    private void setUnderLineSelected(View view, boolean select) {
        lastUnderLineSelected.setVisibility(View.GONE);
        if (select)
            view.setVisibility(View.VISIBLE);
        lastUnderLineSelected = view;
    }

    /**
     * Sets up the inner-tab row for a main tab: the first main tab shows all five inner tabs, the
     * others only the first with their own label. The size and bar tabs also reset the button row
     * to its first choice, so entering them opens keyboard height or bar color.
     */
    private void updateInnerTabsString(int parentId) {
        switch (parentId) {
            case R.id.tab_0:
                updateInnerTab_Tab0();
                break;
            case R.id.tab_1:
                updateInnerTab_Tab1();
                setButtonSelected(R.id.buttons_type_Tab_0);
                break;
            case R.id.tab_2:
                updateInnerTab_Tab2();
                break;
            case R.id.tab_3:
                updateInnerTab_Tab3();
                break;
            case R.id.tab_4:
                updateInnerTab_Tab4();
                setButtonSelected(R.id.buttons_type_Tab_0);
                break;
        }
    }

    /**
     * All five inner containers are made visible here because each of the other main tabs hides
     * four of them.
     */
    private void updateInnerTab_Tab0() {
        findViewById(R.id.tab_inner_0_c).setVisibility(View.VISIBLE);
        findViewById(R.id.tab_inner_1_c).setVisibility(View.VISIBLE);
        findViewById(R.id.tab_inner_2_c).setVisibility(View.VISIBLE);
        findViewById(R.id.tab_inner_3_c).setVisibility(View.VISIBLE);
        findViewById(R.id.tab_inner_4_c).setVisibility(View.VISIBLE);

        mTabI0.setText(getResources().getText(R.string.inner_tab_0_main_0_txt));
        mTabI1.setText(getResources().getText(R.string.inner_tab_1_main_0_txt));
        mTabI2.setText(getResources().getText(R.string.inner_tab_2_main_0_txt));
        mTabI3.setText(getResources().getText(R.string.inner_tab_3_main_0_txt));
        mTabI4.setText(getResources().getText(R.string.inner_tab_4_main_0_txt));
    }

    /**
     * Each remaining main tab hides inner tabs two to five and relabels the first; only the label
     * resource differs between these four methods.
     */
    private void updateInnerTab_Tab1() {
        findViewById(R.id.tab_inner_0_c).setVisibility(View.VISIBLE);
        findViewById(R.id.tab_inner_1_c).setVisibility(View.GONE);
        findViewById(R.id.tab_inner_2_c).setVisibility(View.GONE);
        findViewById(R.id.tab_inner_3_c).setVisibility(View.GONE);
        findViewById(R.id.tab_inner_4_c).setVisibility(View.GONE);
        mTabI0.setText(getResources().getText(R.string.inner_tab_0_main_1_txt));
    }

    private void updateInnerTab_Tab2() {
        findViewById(R.id.tab_inner_0_c).setVisibility(View.VISIBLE);
        findViewById(R.id.tab_inner_1_c).setVisibility(View.GONE);
        findViewById(R.id.tab_inner_2_c).setVisibility(View.GONE);
        findViewById(R.id.tab_inner_3_c).setVisibility(View.GONE);
        findViewById(R.id.tab_inner_4_c).setVisibility(View.GONE);
        mTabI0.setText(getResources().getText(R.string.inner_tab_0_main_2_txt));
    }

    private void updateInnerTab_Tab3() {
        findViewById(R.id.tab_inner_0_c).setVisibility(View.VISIBLE);
        findViewById(R.id.tab_inner_1_c).setVisibility(View.GONE);
        findViewById(R.id.tab_inner_2_c).setVisibility(View.GONE);
        findViewById(R.id.tab_inner_3_c).setVisibility(View.GONE);
        findViewById(R.id.tab_inner_4_c).setVisibility(View.GONE);
        mTabI0.setText(getResources().getText(R.string.inner_tab_0_main_3_txt));
    }

    private void updateInnerTab_Tab4() {
        findViewById(R.id.tab_inner_0_c).setVisibility(View.VISIBLE);
        findViewById(R.id.tab_inner_1_c).setVisibility(View.GONE);
        findViewById(R.id.tab_inner_2_c).setVisibility(View.GONE);
        findViewById(R.id.tab_inner_3_c).setVisibility(View.GONE);
        findViewById(R.id.tab_inner_4_c).setVisibility(View.GONE);
        mTabI0.setText(getResources().getText(R.string.inner_tab_0_main_4_txt));
    }

    /**
     * Clears the selected state of all three type buttons and selects the given one. The id is
     * stored before the view lookup, so when that button is not in the layout (the
     * NullPointerException is caught), later panel mapping still uses the new choice.
     */
    private void setButtonSelected(int id) {
        try {

            if (findViewById(R.id.buttons_type_Tab_0) != null)
                findViewById(R.id.buttons_type_Tab_0).setSelected(false);
            if (findViewById(R.id.buttons_type_Tab_1) != null)
                findViewById(R.id.buttons_type_Tab_1).setSelected(false);
            if (findViewById(R.id.buttons_type_Tab_2) != null)
                findViewById(R.id.buttons_type_Tab_2).setSelected(false);
            buttonsTypesTabSelectedId = id;
            findViewById(id).setSelected(true);
        } catch (NullPointerException ignore) {

        }
    }

    /**
     * Each radio row is a LinearLayout whose second child is the RadioButton. All three rows are
     * unselected and unchecked, then the chosen row is selected and checked. An id of -1 picks the
     * first radio; if the target row is not in the layout, only the stored id changes.
     */
    private void setRadioButtonSelected(int id) {

        if (findViewById(R.id.radio_type_Tab_0) != null) {
            findViewById(R.id.radio_type_Tab_0).setSelected(false);
            ((RadioButton) ((LinearLayout) findViewById(R.id.radio_type_Tab_0)).getChildAt(1)).setChecked(false);
        }
        if (findViewById(R.id.radio_type_Tab_1) != null) {
            findViewById(R.id.radio_type_Tab_1).setSelected(false);
            ((RadioButton) ((LinearLayout) findViewById(R.id.radio_type_Tab_1)).getChildAt(1)).setChecked(false);
        }
        if (findViewById(R.id.radio_type_Tab_2) != null) {
            findViewById(R.id.radio_type_Tab_2).setSelected(false);
            ((RadioButton) ((LinearLayout) findViewById(R.id.radio_type_Tab_2)).getChildAt(1)).setChecked(false);
        }

        if (id != -1)
            radioTypesTabSelectedId = id;
        else
            radioTypesTabSelectedId = R.id.radio_type_Tab_0;
        if (findViewById(radioTypesTabSelectedId) == null) return;
        findViewById(radioTypesTabSelectedId).setSelected(true);
        ((RadioButton) ((LinearLayout) findViewById(radioTypesTabSelectedId)).getChildAt(1)).setChecked(true);

    }

    /**
     * Tells the slide panel how to lay out its rows for a panel code by passing fixed parameter
     * and type triples to SlideContainersItems, then calls updateViewsContainer. Codes with no
     * case keep the previous layout; the first-entry return skips the refresh entirely.
     */
    private void updateContaineritemsSlide(int type) {

        switch (type) {

            case TAB_0_INNER_0_COLOR_BACK:
                switch (getButtonTypeSelected()) {
                    case R.id.buttons_type_Tab_0:
                        // isFirstEnter is shared by every branch, so only the first call that
                        // reaches one of these checks returns, normally the initial load of code 0
                        // with the first button. For that load, the slide panel keeps the layout
                        // from its constructor.
                        if (isFirstEnter) {
                            isFirstEnter = false;
                            return;
                        }
                        mContainerItemsPanelSlide.setContainersParameter(3, 2, false);
                        mContainerItemsPanelSlide.setContainersTypes(0, 3, 4);
                        break;
                    case R.id.buttons_type_Tab_1:
                        mContainerItemsPanelSlide.setContainersParameter(3, 2, false);
                        mContainerItemsPanelSlide.setContainersTypes(0, 3, 4);
                        break;
                    case R.id.buttons_type_Tab_2:
                        mContainerItemsPanelSlide.setContainersParameter(3, 2, false);
                        mContainerItemsPanelSlide.setContainersTypes(0, 3, 4);
                        break;
                }
                break;

            case TAB_0_INNER_1_COLOR_FRONT:
                mContainerItemsPanelSlide.setContainersParameter(1, 2, false);
                mContainerItemsPanelSlide.setContainersTypes(0, 2, 1);
                break;
            case TAB_0_INNER_2_SHADOW:
            case TAB_0_INNER_3_BORDER:
                switch (getButtonTypeSelected()) {
                    case R.id.buttons_type_Tab_0:
                        if (isFirstEnter) {
                            isFirstEnter = false;
                            return;
                        }
                        mContainerItemsPanelSlide.setContainersParameter(2, 2, false);
                        mContainerItemsPanelSlide.setContainersTypes(0, 2, 2);
                        break;
                    case R.id.buttons_type_Tab_1:
                        mContainerItemsPanelSlide.setContainersParameter(2, 2, false);
                        mContainerItemsPanelSlide.setContainersTypes(0, 2, 1);
                        break;
                }
                break;
            case TAB_0_INNER_4_PRESSED_SELECT:
                switch (getButtonTypeSelected()) {
                    case R.id.buttons_type_Tab_0:
                        if (isFirstEnter) {
                            isFirstEnter = false;
                            return;
                        }
                        mContainerItemsPanelSlide.setContainersParameter(1, 2, false);
                        mContainerItemsPanelSlide.setContainersTypes(0, 0, 2);
                        break;
                    case R.id.buttons_type_Tab_1:
                        mContainerItemsPanelSlide.setContainersParameter(1, 2, false);
                        mContainerItemsPanelSlide.setContainersTypes(0, 2, 1);
                        break;
                    case R.id.buttons_type_Tab_2:
                        mContainerItemsPanelSlide.setContainersParameter(1, 2, false);
                        mContainerItemsPanelSlide.setContainersTypes(0, 2, 1);
                        break;
                }
                break;
            case TAB_1_INNER_0_KEYBOARD_SIZE:
                // The keyboard-height layout applies only with the first button selected.
                // Otherwise it falls through to updateViewsContainer with the previous layout.
                if (getButtonTypeSelected() != R.id.buttons_type_Tab_0) break;
                if (isFirstEnter) {
                    isFirstEnter = false;
                    return;
                }
                mContainerItemsPanelSlide.setContainersParameter(1, 2, false);
                mContainerItemsPanelSlide.setContainersTypes(2, 2, 2);
                break;

            case TAB_1_INNER_1_KEY_SIZE:
                mContainerItemsPanelSlide.setContainersParameter(2, 2, false);
                mContainerItemsPanelSlide.setContainersTypes(2, 2, 1);
                break;

            case TAB_1_INNER_2_KEY_CORNER:
            case TAB_2_INNER_0_FONT:
                mContainerItemsPanelSlide.setContainersParameter(1, 2, false);
                mContainerItemsPanelSlide.setContainersTypes(2, 2, 1);
                break;
            case TAB_4_INNER_0_BAR_COLOR:
            case TAB_4_INNER_1_BAR_ICON_COLOR:
            case TAB_3_INNER_0_STATIC_BG_COLOR:
                mContainerItemsPanelSlide.setContainersParameter(1, 2, false);
                mContainerItemsPanelSlide.setContainersTypes(0, 2, 1);
                break;
            case TAB_3_INNER_0_STATIC_BG_GRADIENT:
                mContainerItemsPanelSlide.setContainersParameter(3, 2, false);
                mContainerItemsPanelSlide.setContainersTypes(0, 0, 0);
                break;
        }
        mContainerItemsPanelSlide.updateViewsContainer();
    }

    /**
     * Selects the radio matching the theme's stored font index 0, 1 or 2; any other index leaves
     * the radio row as it was.
     */
    private void updateFontTypeTabSelected() {
        int selectedFontIndex = createdTheme.getSelectedFontIndex();
        switch (selectedFontIndex) {
            case 0:
                setRadioButtonSelected(R.id.radio_type_Tab_0);
                break;
            case 1:
                setRadioButtonSelected(R.id.radio_type_Tab_1);
                break;
            case 2:
                setRadioButtonSelected(R.id.radio_type_Tab_2);
                break;
        }
    }

    /**
     * Only stores the radio id for the theme's background type; the views are updated when a later
     * rebuild reaches updateUI. An unknown type keeps the old id.
     */
    private void updateBackgroundTypeTabSelected() {
        int bgTypeTabSelected = createdTheme.getBackgroundType();
        switch (bgTypeTabSelected) {
            case Theme.BG_TYPE_SOLD_COLOR:
                radioTypesTabSelectedId = R.id.radio_type_Tab_0;
                break;
            case Theme.BG_TYPE_GRADIENT_COLOR:
                radioTypesTabSelectedId = R.id.radio_type_Tab_1;
                break;
            case Theme.BG_TYPE_IMAGE:
                radioTypesTabSelectedId = R.id.radio_type_Tab_2;
                break;
        }
    }

    private int getRadioButtonSelected() {
        return radioTypesTabSelectedId;
    }

    private int getButtonTypeSelected() {
        return buttonsTypesTabSelectedId;
    }

    private void updateSeekBar0Attribute(int type) {
        if (rangeSeekBar0 == null) return;
        switch (type) {
            case TAB_0_INNER_2_SHADOW:
                rangeSeekBar0.setIndicatorTextDecimalFormat("0");
                rangeSeekBar0.setTickMarkMode(0);
                rangeSeekBar0.setRange(0f, 25f);
                rangeSeekBar0.setTickMarkTextArray(getResources().getTextArray(R.array.key_corner_seekbar_tick));
                break;
            case TAB_0_INNER_3_BORDER:
                rangeSeekBar0.setIndicatorTextDecimalFormat("0");
                rangeSeekBar0.setTickMarkMode(0);
                rangeSeekBar0.setRange(0f, 10f);
                rangeSeekBar0.setTickMarkTextArray(getResources().getTextArray(R.array.letter_stroke_seekbar_tick));

                break;

            case TAB_1_INNER_0_KEYBOARD_SIZE:
                rangeSeekBar0.setIndicatorTextDecimalFormat("0.00");
                rangeSeekBar0.setRange(0.8f, 1.2f);
                rangeSeekBar0.setTickMarkMode(1);
                rangeSeekBar0.setTickMarkTextArray(getResources().getTextArray(R.array.keyboard_size_seekbar_tick));


                break;
            case TAB_1_INNER_1_KEY_SIZE:
                rangeSeekBar0.setIndicatorTextDecimalFormat("00.0");
                rangeSeekBar0.setTickMarkMode(0);
                rangeSeekBar0.setRange(85f, 100f);
                rangeSeekBar0.setTickMarkTextArray(getResources().getTextArray(R.array.key_height_seekbar_tick));
                break;
            case TAB_1_INNER_2_KEY_CORNER:
                rangeSeekBar0.setIndicatorTextDecimalFormat("0");
                rangeSeekBar0.setTickMarkMode(0);
                rangeSeekBar0.setRange(0f, 50f);
                rangeSeekBar0.setTickMarkTextArray(getResources().getTextArray(R.array.key_corner_seekbar_tick));

                break;
            case TAB_2_INNER_0_FONT:
                rangeSeekBar0.setIndicatorTextDecimalFormat("0");
                rangeSeekBar0.setTickMarkMode(0);
                rangeSeekBar0.setRange(-15f, 15f);
                rangeSeekBar0.setTickMarkTextArray(getResources().getTextArray(R.array.key_font_seekbar_tick));
                break;

        }
    }

    private void updateSeekBar1Attribute(int type) {
        if (rangeSeekBar1 == null) return;
        switch (type) {
            case TAB_1_INNER_1_KEY_SIZE:
                rangeSeekBar1.setIndicatorTextDecimalFormat("00.0");
                rangeSeekBar1.setRange(50f, 100f);
                rangeSeekBar1.setTickMarkTextArray(getResources().getTextArray(R.array.key_width_seekbar_tick));
                break;

        }

    }

    private void updateSeekBarsGradien() {
        if (rangeSeekBar_left == null) return;
        if (rangeSeekBar_right == null) return;
        rangeSeekBar_left.setSteps(1);
        rangeSeekBar_left.setIndicatorTextDecimalFormat("00");
        rangeSeekBar_left.setRange(0f, 100f);
        rangeSeekBar_right.setIndicatorTextDecimalFormat("00");
        rangeSeekBar_right.setSteps(1);
        rangeSeekBar_right.setRange(0f, 100f);
    }

    private void updateSeekBarsColor() {
        if (rangeSeekBar_color == null) return;
        rangeSeekBar_color.setProgressRadius(1);
        rangeSeekBar_color.setIndicatorTextDecimalFormat("00");
        rangeSeekBar_color.setRange(0f, 100f);
    }

    /**
     * Oval fill drawables for color previews. They are created with the activity and shaped in the
     * instance initializer, so later calls only change their color.
     */
    private final GradientDrawable colorPreviewClearDrawableLeft = new GradientDrawable();
    private final GradientDrawable colorPreviewClearDrawable = new GradientDrawable();

    {
        colorPreviewClearDrawable.setShape(GradientDrawable.OVAL);
        colorPreviewClearDrawableLeft.setShape(GradientDrawable.OVAL);
    }

    private void updateSelectedColorPreview(int mColor) {
        if (selectedColorPreviewLinear == null) return;
        colorPreviewClearDrawable.setColor(mColor);
        selectedColorPreviewLinear.setBackground(colorPreviewClearDrawable);
    }

    private void updateGradientPreview_left(int mColor) {
        colorPreviewClearDrawableLeft.setColor(mColor);
        colorPreviewLeft.setBackground(colorPreviewClearDrawableLeft);
    }

    private void updateGradientPreview_right(int mColor) {
        colorPreviewClearDrawable.setColor(mColor);
        colorPreviewRight.setBackground(colorPreviewClearDrawable);
    }

    /**
     * Null-safe because panels, and with them their seekbars, are inflated lazily; a call made
     * before inflation is ignored.
     */
    private void updateSeekBarProgress(RangeSeekBar seekBar, float progress) {
        if (seekBar == null) return;
        seekBar.setProgress(progress);
    }
    private  void  updateNormalSeekBarProgress(SeekBar seekBar,int progress){
        if (seekBar == null) return;
        seekBar.setProgress(progress);
    }

    private MyColorPicker.OnColorChangeColorListener mOnBarColorChangeListener = new MyColorPicker.OnColorChangeColorListener() {
        @Override
        public void onColorChange(int color) {
            selectedColor_100 = color;
            selectedColor = color;
            updateSelectedColorPreview(color);
            updateSeekBarProgress(rangeSeekBar_color, 100);
            updateKeyboardColor(tabSelected, color);
        }
    };
    /**
     * Opacity percentage of the image overlay color as last shown on the light seekbar; it is 100
     * until a theme value is read or a color is picked.
     */
    private int imageColorSeekSize = 100;

    /**
     * Clears the static createdTheme so no edited theme outlives this screen, and detaches the
     * app-bar listener added in onCreate.
     */
    @Override
    protected void onDestroy() {
        if (createdTheme != null)
            createdTheme = null;
        if (mAppBarLayout != null)
            mAppBarLayout.removeOnOffsetChangedListener(scrollBarListener);
        scrollBarListener = null;
        mOnBarColorChangeListener = null;
        super.onDestroy();
    }

    /**
     * Writes a color edit for the given panel code into createdTheme, hands createdTheme to
     * ActiveTheme, and calls the ThemeOperation refresh for that part. Key-background and gradient
     * panels read their colors from the selectedColor_top, _bottom and _middle fields rather than
     * from mColor, so callers update those fields first.
     */
    private void updateKeyboardColor(int countrolId, int mColor) {
        switch (countrolId) {
            case TAB_0_INNER_0_COLOR_BACK:
                // First button, key background. On a default theme whose custom or enter key
                // background has not yet been edited, the normal, space, custom and enter keys all
                // take the top color, the bottom gradient color and the gradient flag, and every
                // button is restyled. After such an edit, only normal and space keys change.
                if (getButtonTypeSelected() == R.id.buttons_type_Tab_0) {
                    if (!isModified_t0_i0_colorKey && isDefaultTheme) {
                        createdTheme.setKeyGradient(mContainerItemsPanelSlide.isColor2Enable());
                        createdTheme.setCustomKeyGradient(mContainerItemsPanelSlide.isColor2Enable());
                        createdTheme.setEnterKeyGradient(mContainerItemsPanelSlide.isColor2Enable());

                        createdTheme.setColorGradientKey(selectedColor_bottom);
                        createdTheme.setColorGradientCustomKey(selectedColor_bottom);
                        createdTheme.setColorGradientEnterKey(selectedColor_bottom);

                        createdTheme.setKeyColor(selectedColor_top);
                        createdTheme.setSpaceColor(selectedColor_top);
                        createdTheme.setCustomKeyColor(selectedColor_top);
                        createdTheme.setEnterColor(selectedColor_top);

                        ActiveTheme.getInstant().setActiveTheme(createdTheme);
                        ThemeOperation.changeAllButtonsTheme();
                    } else {
                        createdTheme.setKeyGradient(mContainerItemsPanelSlide.isColor2Enable());
                        createdTheme.setColorGradientKey(selectedColor_bottom);
                        createdTheme.setKeyColor(selectedColor_top);
                        createdTheme.setSpaceColor(selectedColor_top);
                        ActiveTheme.getInstant().setActiveTheme(createdTheme);
                        ThemeOperation.changeKeyColor();
                        ThemeOperation.InvalidateAllKeys();
                    }
                } else if (getButtonTypeSelected() == R.id.buttons_type_Tab_1) {
                    // Second button, custom keys. They stay linked to the enter key until the
                    // enter key itself is edited. Any edit here sets the first flag, so on a
                    // default theme later first-button edits no longer reach custom or enter keys.
                    if (!isModified_t0_i0_EnterKey && isDefaultTheme) {
                        createdTheme.setCustomKeyGradient(mContainerItemsPanelSlide.isColor2Enable());
                        createdTheme.setEnterKeyGradient(mContainerItemsPanelSlide.isColor2Enable());
                        createdTheme.setColorGradientCustomKey(selectedColor_bottom);
                        createdTheme.setColorGradientEnterKey(selectedColor_bottom);
                        createdTheme.setCustomKeyColor(selectedColor_top);
                        createdTheme.setEnterColor(selectedColor_top);
                        ActiveTheme.getInstant().setActiveTheme(createdTheme);
                        ThemeOperation.changeCustomKeyColor();
                        ThemeOperation.changeEnterKeyColor();
                        ThemeOperation.InvalidateAllKeys();
                    } else {
                        createdTheme.setCustomKeyGradient(mContainerItemsPanelSlide.isColor2Enable());
                        createdTheme.setColorGradientCustomKey(selectedColor_bottom);
                        createdTheme.setCustomKeyColor(selectedColor_top);
                        ActiveTheme.getInstant().setActiveTheme(createdTheme);
                        ThemeOperation.changeCustomKeyColor();
                        ThemeOperation.InvalidateAllKeys();
                    }
                    isModified_t0_i0_colorKey = true;
                } else if (getButtonTypeSelected() == R.id.buttons_type_Tab_2) {
                    // Third button, enter key only. Both flags are set, so neither normal-key nor
                    // custom-key edits reach the enter key afterwards.
                    createdTheme.setEnterKeyGradient(mContainerItemsPanelSlide.isColor2Enable());
                    createdTheme.setColorGradientEnterKey(selectedColor_bottom);
                    createdTheme.setEnterColor(selectedColor_top);
                    ActiveTheme.getInstant().setActiveTheme(createdTheme);
                    ThemeOperation.changeEnterKeyColor();
                    ThemeOperation.InvalidateAllKeys();

                    isModified_t0_i0_colorKey = true;
                    isModified_t0_i0_EnterKey = true;

                }


                break;
            case TAB_0_INNER_1_COLOR_FRONT:
                if (getButtonTypeSelected() == R.id.buttons_type_Tab_0) {
                    // Letter colors follow the same linking rule with the front flags. On an
                    // unedited default theme, the normal letter color also sets custom-key letters
                    // and the enter icon, and a custom-key letter edit also sets the enter icon.
                    if (!isModified_t0_i1_frontColorKey && isDefaultTheme) {
                        createdTheme.setLetterKeyColor(mColor);
                        createdTheme.setLetterCustomKeyColor(mColor);
                        createdTheme.setEnterIconColor(mColor);
                        ActiveTheme.getInstant().setActiveTheme(createdTheme);
                        ThemeOperation.changeAllButtonsTheme();
                    } else {
                        createdTheme.setLetterKeyColor(mColor);
                        ActiveTheme.getInstant().setActiveTheme(createdTheme);
                        ThemeOperation.changeKeyColor();
                        ThemeOperation.InvalidateAllKeys();
                    }
                } else if (getButtonTypeSelected() == R.id.buttons_type_Tab_1) {
                    if (!isModified_t0_i1_frontEnterKey && isDefaultTheme) {
                        createdTheme.setLetterCustomKeyColor(mColor);
                        createdTheme.setEnterIconColor(mColor);
                        ActiveTheme.getInstant().setActiveTheme(createdTheme);
                        ThemeOperation.changeCustomKeyColor();
                        ThemeOperation.changeEnterKeyColor();
                        ThemeOperation.InvalidateAllKeys();
                    } else {
                        createdTheme.setLetterCustomKeyColor(mColor);
                        ActiveTheme.getInstant().setActiveTheme(createdTheme);
                        ThemeOperation.changeCustomKeyColor();
                        ThemeOperation.InvalidateAllKeys();
                    }
                    isModified_t0_i1_frontColorKey = true;
                } else if (getButtonTypeSelected() == R.id.buttons_type_Tab_2) {
                    createdTheme.setEnterIconColor(mColor);
                    ActiveTheme.getInstant().setActiveTheme(createdTheme);
                    ThemeOperation.changeEnterKeyColor();
                    ThemeOperation.InvalidateAllKeys();

                    isModified_t0_i1_frontColorKey = true;
                    isModified_t0_i1_frontEnterKey = true;
                }
                break;
            case TAB_0_INNER_2_SHADOW:
                if (getButtonTypeSelected() == R.id.buttons_type_Tab_0) {
                    createdTheme.setKeyShadowColor(mColor);
                    ActiveTheme.getInstant().setActiveTheme(createdTheme);
                    ThemeOperation.changeAllButtonsTheme();
                } else {

                    // A fully opaque letter shadow color (alpha 255) is stored through
                    // adjustAlpha(color, 99) with alpha 252. Any lower alpha is kept as picked,
                    // since 254 already maps to 99 percent.
                    if (getAlpha(mColor) == 100) {
                        mColor = adjustAlpha(mColor, 99);
                    }
                    createdTheme.setLetterShadowColor(mColor);
                    ActiveTheme.getInstant().setActiveTheme(createdTheme);
                    ThemeOperation.InvalidateAllKeys();
                }
                break;
            case TAB_0_INNER_3_BORDER:
                // The first button edits the key outline with a full restyle; the others edit the
                // letter outline, which only invalidates the keys.
                if (getButtonTypeSelected() == R.id.buttons_type_Tab_0) {
                    createdTheme.setKeyStrokeColor(mColor);
                    ActiveTheme.getInstant().setActiveTheme(createdTheme);
                    ThemeOperation.changeAllButtonsTheme();
                } else {
                    createdTheme.setLetterStrokeColor(mColor);
                    ActiveTheme.getInstant().setActiveTheme(createdTheme);
                    ThemeOperation.InvalidateAllKeys();
                }
                break;

            case TAB_0_INNER_4_PRESSED_SELECT:
                // The three buttons map to the pressed-key color, the selected-key color and the
                // popup color.
                switch (getButtonTypeSelected()) {
                    case R.id.buttons_type_Tab_0:
                        createdTheme.setPressedKeyColor(mColor);
                        ActiveTheme.getInstant().setActiveTheme(createdTheme);
                        ThemeOperation.changeAllButtonsTheme();
                        break;
                    case R.id.buttons_type_Tab_1:
                        createdTheme.setSelectedKeyColor(mColor);
                        ActiveTheme.getInstant().setActiveTheme(createdTheme);
                        ThemeOperation.changeSelectedKeyColor();
                        break;
                    case R.id.buttons_type_Tab_2:
                        createdTheme.setPopupColor(mColor);
                        ActiveTheme.getInstant().setActiveTheme(createdTheme);
                        ThemeOperation.changeAllButtonsTheme();
                        break;
                }
                break;
            case TAB_4_INNER_0_BAR_COLOR:
               createdTheme.setBarColor(mColor);
                ActiveTheme.getInstant().setActiveTheme(createdTheme);
                ThemeOperation.changeBarColor();
                break;
            case TAB_4_INNER_1_BAR_ICON_COLOR:
                createdTheme.setBarIconsColor(mColor);
                ActiveTheme.getInstant().setActiveTheme(createdTheme);
                ThemeOperation.changeBarIconColor();
                break;
            // Choosing a solid color also switches the background type. Because updateUIElements
            // calls here when the solid-color panel opens, opening it converts the keyboard's
            // background at once.
            case TAB_3_INNER_0_STATIC_BG_COLOR:
                createdTheme.setBackgroundType(Theme.BG_TYPE_SOLD_COLOR);
                createdTheme.setBackgroundColor(mColor);
                if (ActiveTheme.getInstant() != null)
                    ActiveTheme.getInstant().setActiveTheme(createdTheme);
                ThemeOperation.changeBackgroundColor();
                break;
            // The gradient does not use mColor: color1, color2 and color3 come from the top,
            // bottom and middle slide colors, and the color-3 flag is copied from the slide panel.
            case TAB_3_INNER_0_STATIC_BG_GRADIENT:

                createdTheme.setBackgroundType(Theme.BG_TYPE_GRADIENT_COLOR);
                createdTheme.setColor3Enable(mContainerItemsPanelSlide.isColor3Enable());
                createdTheme.setColor1(selectedColor_top);
                createdTheme.setColor2(selectedColor_bottom);
                createdTheme.setColor3(selectedColor_middle);
                ActiveTheme.getInstant().setActiveTheme(createdTheme);
                ThemeOperation.changeBackgroundColor();
                break;
            // The overlay color is stored in the bar-hide-button color field. Without an image
            // path, the type and color stay in createdTheme only, and the keyboard is not
            // refreshed.
            case TAB_3_INNER_0_STATIC_BG_IMAGE:
                createdTheme.setBackgroundType(Theme.BG_TYPE_IMAGE);
                createdTheme.setBarHideButtonColor(mColor);
                if (createdTheme.getBackgroundPath() == null || createdTheme.getBackgroundPath().isEmpty()) return;

                  ActiveTheme.getInstant().setActiveTheme(createdTheme);
                ThemeOperation.changeBackgroundColor();


                break;
            case TAB_3_INNER_0_STATIC_BG_IMAGE_NONEMPTY:
                createdTheme.setBackgroundType(Theme.BG_TYPE_IMAGE);
                if (createdTheme.getBackgroundPath() == null || createdTheme.getBackgroundPath().isEmpty()) return;
                ActiveTheme.getInstant().setActiveTheme(createdTheme);
                ThemeOperation.changeBackgroundColor();

                break;
        }
    }

    private int getNavigationBarColor(){
        int color;
        switch (ActiveTheme.getInstant().getBackgroundType()){
            case Theme.BG_TYPE_SOLD_COLOR:
                 color = Utility.adjustAlpha(ActiveTheme.getInstant().getBackgroundColor(),100);
                 break;
            case Theme.BG_TYPE_GRADIENT_COLOR:
                color = ActiveTheme.getInstant().getColor2();
                break;
            case Theme.BG_TYPE_IMAGE:
                color = ActiveTheme.getInstant().getBarHideButtonColor();
                break;
            default: color = Color.BLACK;
        }
        return color;
    }

    /**
     * Applies a numeric slider value for the given panel code: gradient angle, shadow and outline
     * size, keyboard height scale, key padding, corner radius, font size or image light. isJump
     * tells the key-size panel which slider moved.
     */
    private void updateKeyboardSize(int countrolId, float value, boolean isJump) {
        switch (countrolId) {
            case TAB_0_INNER_0_COLOR_BACK:
                switch (getButtonTypeSelected()) {
                    case R.id.buttons_type_Tab_0:
                        // Angle edits use the same linking flags as colors but without the
                        // isDefaultTheme check. So on any theme, the first normal-key angle edit
                        // also sets the custom-key and enter-key angles.
                        if (isModified_t0_i0_colorKey) {
                            createdTheme.setAngleGradientKey((int) value);
                            ActiveTheme.getInstant().setActiveTheme(createdTheme);
                            ThemeOperation.changeKeyColor();
                            ThemeOperation.InvalidateAllKeys();
                        } else {
                            createdTheme.setAngleGradientKey((int) value);
                            createdTheme.setAngleGradientCustomKey((int) value);
                            createdTheme.setAngleGradientEnterKey((int) value);
                            ActiveTheme.getInstant().setActiveTheme(createdTheme);
                            ThemeOperation.changeAllButtonsTheme();
                        }
                        break;
                    case R.id.buttons_type_Tab_1:
                        if (isModified_t0_i0_EnterKey) {
                            createdTheme.setAngleGradientCustomKey((int) value);
                            ActiveTheme.getInstant().setActiveTheme(createdTheme);
                            ThemeOperation.changeCustomKeyColor();
                            ThemeOperation.InvalidateAllKeys();
                        } else {
                            createdTheme.setAngleGradientCustomKey((int) value);
                            createdTheme.setAngleGradientEnterKey((int) value);
                            ActiveTheme.getInstant().setActiveTheme(createdTheme);
                            ThemeOperation.changeCustomKeyColor();
                            ThemeOperation.changeEnterKeyColor();
                            ThemeOperation.InvalidateAllKeys();
                        }

                        isModified_t0_i0_colorKey = true;
                        break;
                    case R.id.buttons_type_Tab_2:
                        createdTheme.setAngleGradientEnterKey((int) value);
                        ActiveTheme.getInstant().setActiveTheme(createdTheme);
                        ThemeOperation.changeEnterKeyColor();
                        ThemeOperation.InvalidateAllKeys();

                        isModified_t0_i0_colorKey = true;
                        isModified_t0_i0_EnterKey = true;

                        break;
                }
                // After the per-button work, this branch always ends with a full restyle of all
                // buttons.
                ActiveTheme.getInstant().setActiveTheme(createdTheme);
                ThemeOperation.changeAllButtonsTheme();
                break;
            case TAB_0_INNER_2_SHADOW:
                if (getButtonTypeSelected() == R.id.buttons_type_Tab_0) {
                    createdTheme.setKeyShadowSize((int) value);
                    ActiveTheme.getInstant().setActiveTheme(createdTheme);
                    ThemeOperation.changeAllButtonsTheme();
                } else {
                    createdTheme.setLetterShadowRadius((int) value);
                    ActiveTheme.getInstant().setActiveTheme(createdTheme);
                    ThemeOperation.InvalidateAllKeys();
                }
                break;
            case TAB_0_INNER_3_BORDER:
                if (getButtonTypeSelected() == R.id.buttons_type_Tab_0) {
                    createdTheme.setKeyStrokeSize((int) value);
                    ActiveTheme.getInstant().setActiveTheme(createdTheme);
                    ThemeOperation.changeAllButtonsTheme();
                } else {
                    createdTheme.setLetterStrokeSize((int) value);
                    ActiveTheme.getInstant().setActiveTheme(createdTheme);
                    ThemeOperation.InvalidateAllKeys();
                }

                break;

            case TAB_1_INNER_0_KEYBOARD_SIZE:
                // Keyboard height is not stored in the theme. The scale goes to the default shared
                // preferences under pref_keyboard_height_scale, and updateUIElements reads it back
                // with a default of 0.97.
                mPreference.edit().putFloat("pref_keyboard_height_scale", value).apply();
                ThemeOperation.changeKeyboardSize();
                break;
            case TAB_1_INNER_1_KEY_SIZE:
                // the top seekbar sets the height, the bottom one the width
                if (isJump)
                    createdTheme.setKeyYPadding(value);
                else
                    createdTheme.setKeyXPadding(value);
                // Fractional padding values go into the theme unchanged, without rounding.
                ActiveTheme.getInstant().setActiveTheme(createdTheme);
                ThemeOperation.changeKeySize();
                break;
            case TAB_1_INNER_2_KEY_CORNER:
                // The slider works in dp and the theme stores pixels; updateUIElements converts
                // back with pxToDp when the panel reopens.
                createdTheme.setKeyCornerSize(Utility.dpToPx(this,value));
                ActiveTheme.getInstant().setActiveTheme(createdTheme);
                ThemeOperation.changeKeyCorner();
                break;
            case TAB_2_INNER_0_FONT:
                // The cast drops the fraction toward zero, so 3.7 becomes 3 and -2.5 becomes -2.
                createdTheme.setTextSize((int) value);
                ActiveTheme.getInstant().setActiveTheme(createdTheme);
                ThemeOperation.changeAllButtonsTheme();
                break;
            // value is not used here. The light color is imageColor, set by the light slider or
            // the color dialog, and the clear flag goes out only on the first call after it was
            // set.
            case TAB_3_INNER_0_STATIC_BG_IMAGE:
                createdTheme.setBarHideButtonColor(imageColor);
                KeyboardSwitcher.getInstance().changeImageBackgroundLight(imageColor,shouldClearImageLight);
                if(shouldClearImageLight) shouldClearImageLight = false;
                break;
            case TAB_3_INNER_0_STATIC_BG_IMAGE_NONEMPTY:
                createdTheme.setBarHideButtonColor(imageColor);
                // The non-empty panel's seekbar sets a black overlay whose alpha is value percent
                // of 255; for example, 40 gives alpha 102.
                KeyboardSwitcher.getInstance().changeImageBackgroundLight(adjustAlpha(Color.BLACK, value),shouldClearImageLight);

                break;
        }
    }

    /**
     * Stores both the asset path and the index for the chosen radio, then refreshes the font on
     * the keyboard. An unknown id leaves the font fields unchanged but still refreshes.
     */
    private void updateFontType(int id) {
        switch (id) {
            case R.id.radio_type_Tab_0:
                createdTheme.setSelectedFont(FONT_0);
                createdTheme.setSelectedFontIndex(0);
                break;
            case R.id.radio_type_Tab_1:
                createdTheme.setSelectedFont(FONT_1);
                createdTheme.setSelectedFontIndex(1);
                break;
            case R.id.radio_type_Tab_2:
                createdTheme.setSelectedFont(FONT_2);
                createdTheme.setSelectedFontIndex(2);
                break;
        }
        ActiveTheme.getInstant().setActiveTheme(createdTheme);
        ThemeOperation.changeFontType();
    }

    /**
     * Loads createdTheme's current values for a panel code into the working fields and the slide
     * panel (labels, colors, slider ranges and positions), then updates the slide layout. Colors
     * are split into a full-opacity base and a percentage. For example, key color 0x80FF0000 gives
     * base 0xFFFF0000 and 50 on the slider; moving the slider to 75 rebuilds 0xBFFF0000.
     */
    private void updateUIElements(int tab) {

        switch (tab) {
            case TAB_0_INNER_0_COLOR_BACK:
                switch (getButtonTypeSelected()) {
                    case R.id.buttons_type_Tab_0:
                        selectedColor_top = createdTheme.getKeyColor();
                        // The top row is the main key color and selectedColor_100 follows it; the
                        // bottom row holds the gradient's second color.
                        selectedColor_100_top = selectedColor_100 = adjustAlpha(selectedColor_top, 100);

                        selectedColor_bottom = createdTheme.getColorGradientKey();
                        selectedColor_100_bottom = adjustAlpha(selectedColor_bottom, 100);
                        mContainerItemsPanelSlide.updateIsColor2Enable(createdTheme.isKeyGradient());
                        mContainerItemsPanelSlide.updateSeekBarTAttribute(tab);
                        mContainerItemsPanelSlide.updateSeekBarBAttribute(tab);
                        mContainerItemsPanelSlide.updateSeekBarMAttribute(tab);
                        mContainerItemsPanelSlide.updateColors(-1, selectedColor_100_bottom, selectedColor_100_top);
                        mContainerItemsPanelSlide.updateText("الإتجاه", getResources().getString(R.string.color_secondary), getResources().getString(R.string.color_primary));
                        // The first size slot carries the gradient angle for normal keys, while
                        // the custom-key and enter-key branches pass 0 there.
                        mContainerItemsPanelSlide.updateSize(createdTheme.getAngleGradientKey(), getAlpha(selectedColor_bottom), getAlpha(selectedColor_top));

                        break;
                    case R.id.buttons_type_Tab_1:
                        selectedColor_top =  createdTheme.getCustomKeyColor();
                        selectedColor_100_top = selectedColor_100 = adjustAlpha(selectedColor_top, 100);
                        selectedColor_bottom = createdTheme.getColorGradientCustomKey();
                        selectedColor_100_bottom = adjustAlpha(selectedColor_bottom, 100);
                        mContainerItemsPanelSlide.updateIsColor2Enable(createdTheme.isCustomKeyGradient());
                        mContainerItemsPanelSlide.updateSeekBarTAttribute(tab);
                        mContainerItemsPanelSlide.updateSeekBarBAttribute(tab);
                        mContainerItemsPanelSlide.updateColors(-1, selectedColor_100_bottom, selectedColor_100_top);
                        mContainerItemsPanelSlide.updateText("الإتجاه", getResources().getString(R.string.color_secondary), getResources().getString(R.string.color_primary));
                        mContainerItemsPanelSlide.updateSize(0, getAlpha(selectedColor_bottom), getAlpha(selectedColor_top));

                        break;
                    case R.id.buttons_type_Tab_2:
                        selectedColor_top =  createdTheme.getEnterColor();
                        selectedColor_100_top = selectedColor_100 = adjustAlpha(selectedColor_top, 100);
                        selectedColor_bottom = createdTheme.getColorGradientEnterKey();
                        selectedColor_100_bottom = adjustAlpha(selectedColor_bottom, 100);
                        mContainerItemsPanelSlide.updateIsColor2Enable(createdTheme.isEnterKeyGradient());
                        mContainerItemsPanelSlide.updateSeekBarTAttribute(tab);
                        mContainerItemsPanelSlide.updateSeekBarBAttribute(tab);
                        mContainerItemsPanelSlide.updateColors(-1, selectedColor_100_bottom, selectedColor_100_top);
                        mContainerItemsPanelSlide.updateText("الإتجاه", getResources().getString(R.string.color_secondary), getResources().getString(R.string.color_primary));
                        mContainerItemsPanelSlide.updateSize(0, getAlpha(selectedColor_bottom), getAlpha(selectedColor_top));
                        break;
                }
                break;
            case TAB_0_INNER_1_COLOR_FRONT:
                switch (getButtonTypeSelected()) {
                    case R.id.buttons_type_Tab_0: {
                        final int letterKeyColor = createdTheme.getLetterKeyColor();
                        selectedColor_100 = adjustAlpha(letterKeyColor, 100);
                        // Single-color panels use only the top row. Calling adjustAlpha again on
                        // an already opaque base leaves it unchanged.
                        selectedColor_100_top = adjustAlpha(selectedColor_100, 100);
                        mContainerItemsPanelSlide.updateSeekBarTAttribute(tab);
                        mContainerItemsPanelSlide.updateSeekBarBAttribute(tab);
                        mContainerItemsPanelSlide.updateText("", "", getResources().getString(R.string.color));
                        mContainerItemsPanelSlide.updateColors(0, 0, selectedColor_100_top);
                        mContainerItemsPanelSlide.updateSize(0, 0, getAlpha(letterKeyColor));
                        break;
                    }
                    case R.id.buttons_type_Tab_1: {
                        final int letterCustomKeyColor = createdTheme.getLetterCustomKeyColor();
                        selectedColor_100 = adjustAlpha(letterCustomKeyColor, 100);
                        selectedColor_100_top = adjustAlpha(selectedColor_100, 100);
                        mContainerItemsPanelSlide.updateSeekBarTAttribute(tab);
                        mContainerItemsPanelSlide.updateSeekBarBAttribute(tab);
                        mContainerItemsPanelSlide.updateText("", "", getResources().getString(R.string.color));
                        mContainerItemsPanelSlide.updateColors(0,0,selectedColor_100_top);
                        mContainerItemsPanelSlide.updateSize(0, 0, getAlpha(letterCustomKeyColor));
                        break;
                    }
                    case R.id.buttons_type_Tab_2: {
                        final int enterIconColor = createdTheme.getEnterIconColor();
                        selectedColor_100 = adjustAlpha(enterIconColor, 100);
                        selectedColor_100_top = adjustAlpha(selectedColor_100, 100);
                        mContainerItemsPanelSlide.updateSeekBarTAttribute(tab);
                        mContainerItemsPanelSlide.updateSeekBarBAttribute(tab);
                        mContainerItemsPanelSlide.updateText("", "", getResources().getString(R.string.color));
                        mContainerItemsPanelSlide.updateColors(0,0,selectedColor_100_top);
                        mContainerItemsPanelSlide.updateSize(0, 0, getAlpha(enterIconColor));
                        break;
                    }
                }

                break;

            case TAB_0_INNER_2_SHADOW:
                switch (getButtonTypeSelected()) {
                    case R.id.buttons_type_Tab_0: {
                        final int keyShadowColor = createdTheme.getKeyShadowColor();
                        selectedColor_100 = adjustAlpha(keyShadowColor, 100);
                        selectedColor_100_top = adjustAlpha(selectedColor_100, 100);
                        mContainerItemsPanelSlide.updateSeekBarTAttribute(tab);
                        mContainerItemsPanelSlide.updateSeekBarBAttribute(tab);
                        mContainerItemsPanelSlide.updateText("", getResources().getString(R.string.size), getResources().getString(R.string.color));
                        mContainerItemsPanelSlide.updateColors(0, 0, selectedColor_100_top);
                        mContainerItemsPanelSlide.updateSize(0, createdTheme.getKeyShadowSize(), getAlpha(keyShadowColor));
                        break;
                    }
                    case R.id.buttons_type_Tab_1: {
                        final int letterShadowColor = createdTheme.getLetterShadowColor();
                        selectedColor_100 = adjustAlpha(letterShadowColor, 100);
                        selectedColor_100_top = adjustAlpha(selectedColor_100, 100);
                        mContainerItemsPanelSlide.updateSeekBarTAttribute(tab);
                        mContainerItemsPanelSlide.updateSeekBarBAttribute(tab);
                        mContainerItemsPanelSlide.updateText("", getResources().getString(R.string.size), getResources().getString(R.string.color));
                        mContainerItemsPanelSlide.updateColors(0, 0, selectedColor_100_top);
                        mContainerItemsPanelSlide.updateSize(0, createdTheme.getLetterShadowRadius(), getAlpha(letterShadowColor));
                        break;
                    }
                }
                break;

            case TAB_0_INNER_3_BORDER:
                switch (getButtonTypeSelected()) {
                    case R.id.buttons_type_Tab_0: {
                        final int keyStrokeColor = createdTheme.getKeyStrokeColor();
                        selectedColor_100 = adjustAlpha(keyStrokeColor, 100);
                        mContainerItemsPanelSlide.updateSeekBarTAttribute(tab);
                        mContainerItemsPanelSlide.updateSeekBarBAttribute(tab);
                        selectedColor_100_top = adjustAlpha(selectedColor_100, 100);
                        mContainerItemsPanelSlide.updateText("", getResources().getString(R.string.size), getResources().getString(R.string.color));
                        mContainerItemsPanelSlide.updateColors(0, 0, selectedColor_100_top);
                        mContainerItemsPanelSlide.updateSize(0, createdTheme.getKeyStrokeSize(), getAlpha(keyStrokeColor));
                        break;
                    }
                    case R.id.buttons_type_Tab_1: {
                        final int letterStrokeColor = createdTheme.getLetterStrokeColor();
                        selectedColor_100 = adjustAlpha(letterStrokeColor, 100);
                        selectedColor_100_top = adjustAlpha(selectedColor_100, 100);
                        mContainerItemsPanelSlide.updateSeekBarTAttribute(tab);
                        mContainerItemsPanelSlide.updateSeekBarBAttribute(tab);
                        mContainerItemsPanelSlide.updateText("", getResources().getString(R.string.size), getResources().getString(R.string.color));
                        mContainerItemsPanelSlide.updateColors(0, 0, selectedColor_100_top);
                        mContainerItemsPanelSlide.updateSize(0, createdTheme.getLetterStrokeSize(), getAlpha(letterStrokeColor));
                        break;
                    }
                }
                break;
            case TAB_0_INNER_4_PRESSED_SELECT:
                switch (getButtonTypeSelected()) {
                    case R.id.buttons_type_Tab_0: {
                        final int pressedKeyColor = createdTheme.getPressedKeyColor();
                        selectedColor_100 = adjustAlpha(pressedKeyColor, 100);
                        mContainerItemsPanelSlide.updateSeekBarTAttribute(tab);
                        mContainerItemsPanelSlide.updateSeekBarBAttribute(tab);
                        selectedColor_100_top = adjustAlpha(selectedColor_100, 100);
                        mContainerItemsPanelSlide.updateText("", "", getResources().getString(R.string.color));
                        mContainerItemsPanelSlide.updateColors(0, 0, selectedColor_100_top);
                        mContainerItemsPanelSlide.updateSize(0, 0, getAlpha(pressedKeyColor));
                        break;
                    }
                    case R.id.buttons_type_Tab_1: {
                        final int selectedKeyColor = createdTheme.getSelectedKeyColor();
                        selectedColor_100 = adjustAlpha(selectedKeyColor, 100);
                        mContainerItemsPanelSlide.updateSeekBarTAttribute(tab);
                        mContainerItemsPanelSlide.updateSeekBarBAttribute(tab);
                        selectedColor_100_top = adjustAlpha(selectedColor_100, 100);
                        mContainerItemsPanelSlide.updateText("", "", getResources().getString(R.string.color));
                        mContainerItemsPanelSlide.updateColors(0, 0, selectedColor_100_top);
                        mContainerItemsPanelSlide.updateSize(0, 0, getAlpha(selectedKeyColor));
                        break;
                    }
                    case R.id.buttons_type_Tab_2: {
                        final int popupColor = createdTheme.getPopupColor();
                        selectedColor_100 = adjustAlpha(popupColor, 100);
                        mContainerItemsPanelSlide.updateSeekBarTAttribute(tab);
                        mContainerItemsPanelSlide.updateSeekBarBAttribute(tab);
                        selectedColor_100_top = adjustAlpha(selectedColor_100, 100);
                        mContainerItemsPanelSlide.updateText("", "", getResources().getString(R.string.color));
                        mContainerItemsPanelSlide.updateColors(0, 0, selectedColor_100_top);
                        mContainerItemsPanelSlide.updateSize(0, 0, getAlpha(popupColor));
                        break;
                    }
                }
                break;
            case TAB_1_INNER_0_KEYBOARD_SIZE:
                mContainerItemsPanelSlide.updateSeekBarTAttribute(tab);
                mContainerItemsPanelSlide.updateSeekBarBAttribute(tab);
                mContainerItemsPanelSlide.updateText("", "", getResources().getString(R.string.height));
                // The stored scale is shown as a percentage, so the default 0.97 appears as 97.
                mContainerItemsPanelSlide.updateSize(0, 0, 100 * mPreference.getFloat("pref_keyboard_height_scale", 0.97f));

                break;
            case TAB_1_INNER_1_KEY_SIZE:
                mContainerItemsPanelSlide.updateSeekBarTAttribute(tab);
                mContainerItemsPanelSlide.updateSeekBarBAttribute(tab);
                mContainerItemsPanelSlide.updateText("", getResources().getString(R.string.width), getResources().getString(R.string.height));
                // The bottom row shows key width (X padding) and the top row key height (Y
                // padding), matching the isJump split in updateKeyboardSize.
                mContainerItemsPanelSlide.updateSize(0, createdTheme.getKeyXPadding(), createdTheme.getKeyYPadding());
                break;
            case TAB_1_INNER_2_KEY_CORNER:
                mContainerItemsPanelSlide.updateSeekBarTAttribute(tab);
                mContainerItemsPanelSlide.updateSeekBarBAttribute(tab);
                mContainerItemsPanelSlide.updateText("", "", getResources().getString(R.string.corner));
                mContainerItemsPanelSlide.updateSize(0, 0, Utility.pxToDp(this,createdTheme.getKeyCornerSize()));

                break;

            case TAB_2_INNER_0_FONT:
                // Sets the plain seekbar when it exists, then gives the slide panel the same text
                // size.
                updateSeekBarProgress(rangeSeekBar0, createdTheme.getTextSize());
                mContainerItemsPanelSlide.updateSeekBarTAttribute(tab);
                mContainerItemsPanelSlide.updateSeekBarBAttribute(tab);
                mContainerItemsPanelSlide.updateText("", "", getResources().getString(R.string.seekbar_0_font_size_txt));
                mContainerItemsPanelSlide.updateSize(0, 0, createdTheme.getTextSize());

                break;
            case TAB_3_INNER_0_STATIC_BG_COLOR: {
                final int backgroundColor = createdTheme.getBackgroundColor();
                selectedColor_100 = adjustAlpha(backgroundColor, 100);
                mContainerItemsPanelSlide.updateSeekBarTAttribute(tab);
                mContainerItemsPanelSlide.updateSeekBarBAttribute(tab);
                selectedColor_100_top = adjustAlpha(selectedColor_100, 100);

                mContainerItemsPanelSlide.updateText("", "", getResources().getString(R.string.color));
                mContainerItemsPanelSlide.updateColors(0, 0, selectedColor_100_top);
                mContainerItemsPanelSlide.updateSize(0, 0, getAlpha(backgroundColor));
                // Opening the solid-color panel applies the current background color immediately.
                updateKeyboardColor(tabSelected, backgroundColor);
                break;
            }

            case TAB_3_INNER_0_STATIC_BG_GRADIENT:
                selectedColor_middle = createdTheme.getColor3();
                selectedColor_100_middle = adjustAlpha(selectedColor_middle, 100);

                selectedColor_bottom =  createdTheme.getColor2();
                selectedColor_100_bottom = adjustAlpha(selectedColor_bottom, 100);
                selectedColor_top =  createdTheme.getColor1();
                selectedColor_100_top = adjustAlpha(selectedColor_top, 100);

                // The middle row is the third gradient stop; its enabled state comes from the
                // theme's isColor3Enable field.
                mContainerItemsPanelSlide.updateIsColor3Enable(createdTheme.isColor3Enable);
                mContainerItemsPanelSlide.updateSeekBarTAttribute(tab);
                mContainerItemsPanelSlide.updateSeekBarBAttribute(tab);
                mContainerItemsPanelSlide.updateSeekBarMAttribute(tab);
                mContainerItemsPanelSlide.updateText(getResources().getString(R.string.gradient_panel_middle_txt), getResources().getString(R.string.gradient_panel_left_txt), getResources().getString(R.string.gradient_panel_right_txt));
                mContainerItemsPanelSlide.updateColors(selectedColor_100_middle, selectedColor_100_bottom, selectedColor_100_top);
                mContainerItemsPanelSlide.updateSize(getAlpha(selectedColor_middle), getAlpha(selectedColor_bottom), getAlpha(selectedColor_top));
                // The second updateColors passes the colors with their stored opacity, replacing
                // the opaque ones sent two lines earlier.
                mContainerItemsPanelSlide.updateColors(selectedColor_middle, selectedColor_bottom, selectedColor_top);
                // Opening the gradient panel applies the gradient at once, which switches the
                // keyboard's background type.
                updateKeyboardColor(tabSelected, selectedColor_top);
                break;
            case TAB_3_INNER_0_STATIC_BG_IMAGE:

                    // The overlay color is split into a full-opacity base and a percentage, the
                    // same way as the slide-panel colors.
                    imageColor = createdTheme.getBarHideButtonColor();
                    imageColor100 = adjustAlpha(createdTheme.getBarHideButtonColor(),100);
                    imageColorSeekSize = getAlpha(imageColor);

                // Without an image, the overlay controls are dimmed and disabled and the keyboard
                // is not touched. With an image, the thumbnail is drawn and the overlay is applied
                // at once.
                if(isImageBackgroundNull){
                    tv_imageBackground.setText("إضافة صورة");
                    tv_colorAboveImage.setAlpha(0.3f);
                    tv_colorOpacity.setAlpha(0.3f);
                    colorViewImgLight.setEnabled(false);
                    updateImageColorPreview(imageColor);
                    imgLightSeekBar.setEnabled(false);
                    imgLightSeekBar.setProgress(imageColorSeekSize);
                    imageDarknessContainer.setAlpha(0.5f);
                }else{
                    tv_imageBackground.setText("تغيير الصورة");
                    tv_colorAboveImage.setAlpha(1f);
                    tv_colorOpacity.setAlpha(1f);
                    colorViewImgLight.setEnabled(true);
                    updateImageColorPreview(imageColor);
                    imgLightSeekBar.setEnabled(true);
                    imgLightSeekBar.setProgress(imageColorSeekSize);
                    imageDarknessContainer.setAlpha(1f);
                    updateThumImagePreview(mContainerImagePanel);
                    updateKeyboardColor(tabSelected, imageColor);
                }
                break;
            case TAB_3_INNER_0_STATIC_BG_IMAGE_EMPTY:
                    updateKeyboardColor(tabSelected, selectedColor_top);
                break;
            case TAB_3_INNER_0_STATIC_BG_IMAGE_NONEMPTY:
                updateThumImagePreview(mContainerImageNonEmptyPanel);
                updateKeyboardColor(tabSelected, selectedColor_top);
                updateNormalSeekBarProgress(mSeekBarLight,createdTheme.getBarHideButtonColor());
                break;
            case TAB_4_INNER_0_BAR_COLOR: {
                final int barColor = createdTheme.getBarColor();
                selectedColor_100 = adjustAlpha(barColor, 100);
                mContainerItemsPanelSlide.updateSeekBarTAttribute(tab);
                mContainerItemsPanelSlide.updateSeekBarBAttribute(tab);
                selectedColor_100_top = adjustAlpha(selectedColor_100, 100);

                mContainerItemsPanelSlide.updateText("", "", getResources().getString(R.string.color));
                mContainerItemsPanelSlide.updateColors(0, 0, selectedColor_100_top);
                mContainerItemsPanelSlide.updateSize(0, 0, getAlpha(barColor));

                break;
            }
            case TAB_4_INNER_1_BAR_ICON_COLOR: {
                final int barIconsColor = createdTheme.getBarIconsColor();
                selectedColor_100 = adjustAlpha(barIconsColor, 100);
                mContainerItemsPanelSlide.updateSeekBarTAttribute(tab);
                mContainerItemsPanelSlide.updateSeekBarBAttribute(tab);
                selectedColor_100_top = adjustAlpha(selectedColor_100, 100);
                mContainerItemsPanelSlide.updateText("", "", getResources().getString(R.string.color));
                mContainerItemsPanelSlide.updateColors(0, 0, selectedColor_100_top);
                mContainerItemsPanelSlide.updateSize(0, 0, getAlpha(barIconsColor));
                break;
            }
        }
        // Always ends by updating the slide-panel layout for the same code.
        updateContaineritemsSlide(tab);
    }

    /**
     * Opens the color dialog, sized to the screen and starting from mColor. invokeId says which
     * color the answer belongs to: a slide row (SLIDE_COLOR_T, _B or _M), the image overlay
     * (IMAGE_COLOR) or a picker view id. Each callback stores into the matching fields and usually
     * reapplies through updateKeyboardColor with tabSelected.
     */
    private void showColorPickerDialog(int invokeId, int mColor) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        materialColorDialog = new MaterialColorDialog(CustomActivityC.this, height, width, new MaterialColorDialog.OnAction() {

            // Stores the color the dialog reports on cancel into the matching fields, row preview
            // and opacity slider, then reapplies it. The image branch applies imageColor itself
            // and returns.
            @Override
            public void onCancel(int mColor) {
                switch (invokeId) {
                    case SLIDE_COLOR_T:
                        selectedColor_100_top = adjustAlpha(mColor, 100);
                        selectedColor_top = mColor;
                        mContainerItemsPanelSlide.updateColorPreview_t(mColor);
                        mContainerItemsPanelSlide.updateSeekBarTop(getAlpha(mColor));
                        break;
                    case SLIDE_COLOR_B:
                        selectedColor_100_bottom = adjustAlpha(mColor, 100);
                        selectedColor_bottom = mColor;
                        mContainerItemsPanelSlide.updateColorPreview_b(mColor);
                        mContainerItemsPanelSlide.updateSeekBarBottom(getAlpha(mColor));
                        break;
                    case SLIDE_COLOR_M:
                        selectedColor_100_middle = adjustAlpha(mColor, 100);
                        selectedColor_middle = mColor;
                        mContainerItemsPanelSlide.updateColorPreview_m(mColor);
                        mContainerItemsPanelSlide.updateSeekBarMiddle(getAlpha(mColor));
                        break;
                    case IMAGE_COLOR:
                        imageColor100 = adjustAlpha(mColor,100);
                        imageColor = mColor;
                        updateImageColorPreview(imageColor);
                        imgLightSeekBar.setProgress(getAlpha(mColor));
                        imageColorSeekSize = getAlpha(mColor);
                        updateKeyboardColor(tabSelected, imageColor);
                        return;
                    case R.id.color_picker:
                        selectedColor_100 = adjustAlpha(mColor, 100);
                        selectedColor = mColor;
                        break;
                }
                updateKeyboardColor(tabSelected, mColor);
            }

            // Live updates while the user picks in the dialog, with -2 skipped. Slide rows store
            // the color as both base and current value. The pressed/selected panel waits for
            // onSelectColorStop, and the image panel is handled only by its own branch, so neither
            // is reapplied on every move.
            @Override
            public void onSelectColor(int mColor) {
                if (mColor == -2) return;
                switch (invokeId) {
                    case SLIDE_COLOR_T:
                        selectedColor_100_top = mColor;
                        selectedColor_top = mColor;
                        break;
                    case SLIDE_COLOR_B:
                        selectedColor_100_bottom = mColor;
                        selectedColor_bottom = mColor;
                        break;
                    case SLIDE_COLOR_M:
                        selectedColor_100_middle = mColor;
                        selectedColor_middle = mColor;
                        break;
                    // A new overlay base starts at 50 percent: base 0xFF0000FF becomes 0x800000FF,
                    // the slider jumps to 50, and the clear flag is set for the next light update.
                    case IMAGE_COLOR:
                        imageColor100 = mColor;
                        imageColor = adjustAlpha(mColor, 50);
                        imgLightSeekBar.setProgress(50);
                        imageColorSeekSize = 50;
                        shouldClearImageLight = true;
                        updateKeyboardColor(tabSelected, imageColor);
                        return;
                    case R.id.color_picker:
                        selectedColor_100 = mColor;
                        selectedColor = mColor;
                        break;
                }
                if (tabSelected != TAB_0_INNER_4_PRESSED_SELECT && tabSelected != TAB_3_INNER_0_STATIC_BG_IMAGE)
                    updateKeyboardColor(tabSelected, mColor);
            }

            // Applies the pressed/selected color only when picking stops, matching the top
            // slider's release-only handling for that panel.
            @Override
            public void onSelectColorStop(int mColor) {
                if (mColor == -2) return;
                if (tabSelected == TAB_0_INNER_4_PRESSED_SELECT) {
                    updateKeyboardColor(tabSelected, mColor);
                }
            }

            // Confirms the color. Like onSelectColor, but it also refreshes the row preview and
            // puts the row's opacity slider at the color's percentage; the overlay again resets to
            // 50 percent.
            @Override
            public void onApply(int mColor) {
                switch (invokeId) {
                    case SLIDE_COLOR_T:
                        selectedColor_100_top = mColor;
                        selectedColor_top = mColor;
                        mContainerItemsPanelSlide.updateColorPreview_t(selectedColor_top);
                        mContainerItemsPanelSlide.updateSeekBarTop(getAlpha(mColor));
                        break;
                    case SLIDE_COLOR_B:
                        selectedColor_100_bottom = mColor;
                        selectedColor_bottom = mColor;
                        mContainerItemsPanelSlide.updateColorPreview_b(selectedColor_bottom);
                        mContainerItemsPanelSlide.updateSeekBarBottom(getAlpha(mColor));

                        break;
                    case SLIDE_COLOR_M:
                        selectedColor_100_middle = mColor;
                        selectedColor_middle = mColor;
                        mContainerItemsPanelSlide.updateColorPreview_m(selectedColor_middle);
                        mContainerItemsPanelSlide.updateSeekBarMiddle(getAlpha(mColor));
                        break;
                    case IMAGE_COLOR:
                        imageColor100 = mColor;
                        imageColor = adjustAlpha(mColor, 50);
                        imgLightSeekBar.setProgress(50);
                        imageColorSeekSize = 50;
                        updateImageColorPreview(imageColor);
                        shouldClearImageLight = true;
                        updateKeyboardColor(tabSelected, imageColor);
                        return;
                    case R.id.color_picker:
                        selectedColor_100 = mColor;
                        selectedColor = mColor;
                        updateSelectedColorPreview(selectedColor);
                        updateSeekBarProgress(rangeSeekBar_color, 100);
                        break;
                }

                // On the image panel, only the IMAGE_COLOR branch above reaches the keyboard.
                if (tabSelected != TAB_3_INNER_0_STATIC_BG_IMAGE)
                    updateKeyboardColor(tabSelected, mColor);
            }

            // When the dialog appears, the keep-shown loop is restarted after 300 ms, so the
            // keyboard is asked for again if it is no longer visible.
            @Override
            public void onShown() {
                if (myRunnable == null)
                    myRunnable = createRunnable(CustomActivityC.this);
                if (handler != null)
                    handler.removeCallbacks(myRunnable);
                handler.postDelayed(myRunnable, 300);
            }
        }, mColor);
        materialColorDialog.show();
    }

    /**
     * Hides the keyboard when it is showing before closing. onActivityResult also calls this to
     * close after a save.
     */
    @Override
    public void onBackPressed() {
        if (Utility.isShownFinal())
            Keyboard.hide(this);
        finish();
        super.onBackPressed();
    }

    /**
     * The keyboard is hidden whenever this screen stops, and the keep-shown loop ends until
     * onResume starts it again.
     */
    @Override
    protected void onStop() {
        handler.removeCallbacks(myRunnable);
        if (Utility.isShownFinal())
            Keyboard.hide(this);
        super.onStop();
    }

    /**
     * Makes updateContaineritemsSlide skip its first layout call; it is never set back to true.
     */
    private boolean isFirstEnter = true;
    /**
     * Handler for the keep-shown loop. It is created when the activity is constructed, so it posts
     * to the main thread.
     */
    final Handler handler = new Handler();

    /**
     * Clears the save-screen flag, calls InterstitialAds2's loadAd, shows the keyboard and
     * restarts the keep-shown loop immediately; onStop removes the loop again.
     */
    @Override
    protected void onResume() {
        isOpenSaveActivity = false;
        InterstitialAds2.getInstance(this).loadAd();
        if (!Utility.isShownFinal())
            Keyboard.show(this);
        if (myRunnable == null)
            myRunnable = createRunnable(this);
        if (handler != null)
            handler.removeCallbacks(myRunnable);
        handler.post(myRunnable);


        super.onResume();
    }

    /**
     * Created once by createRunnable and reused, so removeCallbacks can cancel every pending post
     * of it.
     */
    Runnable myRunnable = null;

    // keeps showing the keyboard until it is visible with a height
    private Runnable createRunnable(final Context context) {
        return new Runnable() {
            @Override
            public void run() {
                // Stops once the input method exists, is shown and reports a positive height.
                // Otherwise it asks for the keyboard again and checks again in 200 ms.
                if (LatinIME.getInstance() != null && LatinIME.getInstance().isShown() && LatinIME.getInstance().getHeightHeight() > 0) {
                    handler.removeCallbacks(this);
                } else {
                    Keyboard.show(context);
                    handler.postDelayed(this, 200);
                }
            }
        };
    }

    volatile boolean isOpenSaveActivity = false;
    private final boolean isSaveImageThemeAsNew = false;
    /**
     * True when the theme started with an image background. Together with
     * originalImageBackgroundPath, it keeps deleteImageWhenChangeImage from deleting the starting
     * image, and both are passed to the save screen.
     */
    private boolean isImageBackgroundTheme = false;
    private String originalImageBackgroundPath = "";
    final GradientDrawable imageColorClearDrawable = new GradientDrawable();

    /**
     * Recolors the overlay preview and shows its opacity as a percentage; for example, alpha 128
     * shows 50%. It is skipped until the image panel is inflated.
     */
    public void updateImageColorPreview(int mColor) {
        if (imageColorSelectedPreview == null) return;
        imageColorClearDrawable.setColor(mColor);
        imageColorSelectedPreview.setBackground(imageColorClearDrawable);
        tv_colorOpacity.setText(getAlpha(mColor)+"%");
    }

    /**
     * Handles four replies. A gallery pick starts cropping; a crop result is saved and becomes the
     * background; a save result is forwarded and this screen closes; and REQ_CODE_CROP_RESULT
     * delivers a ready image path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (requestCode == RESULT_FETCH_IMAGE_FROM_GALLERY) {
            if (resultCode == RESULT_OK) {
                if (intent == null) return;
                // The crop frame's aspect ratio is the default keyboard width to the keyboard
                // height plus the suggestion strip height, so the crop has the shape of the whole
                // keyboard area.
                CropImage.ActivityBuilder activityBuilder = CropImage.activity(intent.getData());
                final int h = ResourceUtils.getKeyboardHeight(getResources()) + (int) getResources().getDimension(R.dimen.config_suggestions_strip_height);
                activityBuilder.setAspectRatio(ResourceUtils.getDefaultKeyboardWidth(getResources(), true), h);
                activityBuilder.start(this);
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(intent);
            if (result == null) return;
            Uri resultUri = result.getUri();
            if (resultUri == null) return;
            try {
                final Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                // The cropped bitmap is written to a new file, and the previous background file is
                // deleted only after that write succeeds. An empty path marks the image as missing
                // and keeps the old path in the theme.
                final String path = savePressed(bitmap);
                if (path != null && !path.isEmpty()) {
                    deleteImageWhenChangeImage(createdTheme.getBackgroundPath());
                    createdTheme.setBackgroundPath(path);
                    isImageBackgroundNull = false;
                } else {
                    isImageBackgroundNull = true;
                }
                // After the gallery and crop screens, the keyboard is asked for again and the
                // content is rebuilt, so the image panel shows the new state.
                if (!Utility.isShownFinal()) {
                    Keyboard.show(this);
                    }
                updateContent(lastTabSelected, lastInnerTabISelected);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        } else if (requestCode == SAVE_THEME_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                final int newId = intent.getIntExtra("newId", -1);
                final boolean saveAsNewTheme = intent.getBooleanExtra("saveAsNewTheme", true);
                // The caller gets RESULT_OK with the new id only when the save reported one;
                // onBackPressed then closes this screen either way.
                if (newId != -1) {
                    Intent i = new Intent();
                    i.putExtra("newId", newId);
                    i.putExtra("saveAsNewTheme", saveAsNewTheme);

                    setResult(RESULT_OK, i);
                    }
                onBackPressed();

            }
        } else if (requestCode == REQ_CODE_CROP_RESULT && resultCode == RESULT_OK) {
            final String imagePath = intent.getStringExtra("imgPath");
            if (imagePath != null && !imagePath.isEmpty()) {
                deleteImageWhenChangeImage(createdTheme.getBackgroundPath());
                createdTheme.setBackgroundPath(imagePath);
                isImageBackgroundNull = false;
            }  else {
                isImageBackgroundNull = true;
            }
            if (!Utility.isShownFinal())
                Keyboard.show(this);
            updateContent(lastTabSelected, lastInnerTabISelected);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Saves the bitmap into an ArabicDesigner folder under the app's main directory and returns
     * its absolute path. It returns an empty string when the folder or the write fails.
     */
    private String savePressed(final Bitmap bitmap) {
        String imgPth = "";
        final File outFile = getOutFile(new File(FilesUtil.getAppMainFile(this), "ArabicDesigner"));
        if (outFile == null) return imgPth;
        if (Utility.saveBitmap(bitmap, outFile)) {
            imgPth = outFile.getAbsolutePath();
        }
        return imgPth;
    }

    /**
     * Creates the folder if needed, showing a toast and returning null when that fails. The file
     * name is IMG_ plus a yyyyMMdd_HHmmss timestamp in English digits, with no extension, so two
     * saves within the same second map to the same file.
     */
    private File getOutFile(final File folder) {
        if (Utility.createDir(this, folder.getAbsolutePath()) == null) {
            Toast.makeText(getApplicationContext(), "حدث خطأ ما بحفظ الصورة", Toast.LENGTH_LONG).show();
            return null;
        }
        final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        return new File(folder, "IMG_" + timeStamp);
    }

    private final String typeFace_regular_path = "fonts/changa_semibold.ttf";
    SharedPreferences mPreference;
    /**
     * Whether the edited theme lacks a usable background image; it decides between the empty and
     * filled states of the image panel.
     */
    private boolean isImageBackgroundNull = true;

    /**
     * Reloads the active theme stored in preferences (id defaults to 1, type to 0) from the
     * database, applies it to the keyboard, and returns RESULT_CANCELED with an empty intent.
     */
    private void cancelEditOperation() {
        final int id = mPreference.getInt(getString(R.string.pref_active_theme_id), 1);
        final int type = mPreference.getInt(getString(R.string.pref_active_theme_type), 0);
        final Theme theme = new DBHelper(CustomActivityC.this).getActiveTheme(id, type, false);
        applyTheme(theme);
        setResult(Activity.RESULT_CANCELED, new Intent());
    }

    /**
     * Hands the theme to ActiveTheme when an instance exists, then reloads the keyboard and its
     * panels. Any exception, such as a null input method instance, is swallowed so the caller can
     * still finish.
     */
    void applyTheme(Theme theme) {
        if (ActiveTheme.getInstant() != null)
            ActiveTheme.getInstant().setActiveTheme(theme);
        try {
            KeyboardSwitcher.getInstance().updateKeyboardTheme(true);
            KeyboardSwitcher.getInstance().clearKeyboardCache();
            LatinIME.getInstance().loadKeyboard();
            LatinIME.getInstance().updateThemePanels();
        } catch (Exception ignore) {

        }
    }

    /**
     * Deletes a replaced background file in the background, except the theme's starting image.
     * With a starting image a.png, replacing a.png keeps it, while replacing a later b.png deletes
     * b.png. Null or empty paths are ignored.
     */
    private void deleteImageWhenChangeImage(final String imagePath) {
        if (imagePath != null && !imagePath.isEmpty()) {
            if (!isImageBackgroundTheme || !originalImageBackgroundPath.equals(imagePath))
                new DeleteImageUnusedFromSD(imagePath).execute();
        }
    }

    /**
     * On API 33 and later, returns true without asking. On older versions, returns true only if
     * read access is already granted; otherwise it requests read and write access and returns
     * false.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(CustomActivityC.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(CustomActivityC.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            return false;
        }
        return true;
    }

    /**
     * Draws the theme's background into the panel's iv_imageBackground as a square a quarter of
     * the screen width, rounded with a 10 dp radius. Longer paths are loaded as files, and a file
     * that fails to load leaves the previous thumbnail in place.
     */
    private void updateThumImagePreview(View containerLayout) {
        final String backgroundPathActive = createdTheme.getBackgroundPath();
        if (backgroundPathActive == null || backgroundPathActive.equals("")) return;
        Bitmap bitmap = null;
        // short paths are ids of bundled background images
        if (backgroundPathActive.length() < 5) {
            final int resourceId = Integer.parseInt(backgroundPathActive);
            bitmap = BitmapFactory.decodeResource(getResources(), Utility.getImageResourcesId(resourceId));
            final Bitmap updatedBitmap = Bitmap.createScaledBitmap(bitmap, Utility.getScreenWidth(this) / 4, Utility.getScreenWidth(this) / 4, true);
            final Bitmap roundedCornerBitmap = Utility.getRoundedCornerBitmap(updatedBitmap,Utility.dpToPx(this,10));
            ((ImageView) containerLayout.findViewById(R.id.iv_imageBackground)).setImageBitmap(roundedCornerBitmap);
        } else {
            try {
                bitmap = Utility.getBitmapFromPath(backgroundPathActive);
                final Bitmap updatedBitmap = Bitmap.createScaledBitmap(bitmap, Utility.getScreenWidth(this) / 4, Utility.getScreenWidth(this) / 4, true);
                final Bitmap roundedCornerBitmap =  Utility.getRoundedCornerBitmap(updatedBitmap,Utility.dpToPx(this,10));
                ((ImageView) containerLayout.findViewById(R.id.iv_imageBackground)).setImageBitmap(roundedCornerBitmap);
            } catch (Exception ignore) {
            }

        }
        // The decoded source is recycled after the scaled and rounded copies exist; the ImageView
        // shows the rounded copy.
        if (bitmap != null)
            bitmap.recycle();
    }

    /**
     * True when the next image-light update should pass the clear flag. It is set in onCreate and
     * when a new overlay base is chosen, and cleared after its first use.
     */
    private boolean shouldClearImageLight;

    /**
     * Rebuilds the content area for one panel code. doInBackground does no work; inflation and
     * view swapping happen in onPostExecute on the main thread.
     */
    private class UpdateContentView extends AsyncTask<Void, Void, List<View>> {
        private final int tabId;
        /**
         * Click listener given to rows inflated during onPostExecute; it is the activity, and it
         * is nulled once inflation is done.
         */
        private View.OnClickListener mOnclickListener;

        public UpdateContentView(int tabId, View.OnClickListener onClickListener) {
            this.tabId = tabId;
            mOnclickListener = onClickListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<View> doInBackground(Void... voids) {
            final List<View> mViews = new ArrayList<>();
            mViews.clear();
            // The list is returned to onPostExecute, which fills it on the main thread and does
            // nothing when it stays empty.
            return mViews;
        }

        @Override
        protected void onPostExecute(List<View> mViews) {
            inflateView(tabId, mViews);
            mOnclickListener = null;
            // Codes that produce no views, such as 10, leave the current content and values
            // untouched.
            if (mViews.size() > 0)
                updateUI(tabId, mViews);

            super.onPostExecute(mViews);
        }

        /**
         * Pairs each code with a type row (buttons for the key, size and bar panels; radios for
         * font and background) and either the slide panel or one image panel. Each container is
         * inflated once and reused.
         */
        private List<View> inflateView(int tab, List<View> mViews) {
            switch (tab) {
                case TAB_0_INNER_0_COLOR_BACK:
                case TAB_0_INNER_1_COLOR_FRONT:
                case TAB_0_INNER_2_SHADOW:
                case TAB_0_INNER_3_BORDER:
                case TAB_0_INNER_4_PRESSED_SELECT:
                case TAB_1_INNER_0_KEYBOARD_SIZE:
                case TAB_1_INNER_1_KEY_SIZE:
                case TAB_1_INNER_2_KEY_CORNER:
                case TAB_4_INNER_0_BAR_COLOR:
                case TAB_4_INNER_1_BAR_ICON_COLOR:
                    inflateButtonsType(tab);
                    inflateItemsPanelSlide();
                    mViews.add(mContainerButtonsType);
                    mViews.add(mContainerItemsPanelSlide);
                    break;
                case TAB_2_INNER_0_FONT:
                    inflateRadiosType();
                    inflateItemsPanelSlide();
                    mViews.add(mContainerRadiosType);
                    mViews.add(mContainerItemsPanelSlide);
                    break;
                case TAB_3_INNER_0_STATIC_BG_COLOR:
                    inflateRadiosType();
                    inflateItemsPanelSlide();
                    mViews.add(mContainerRadiosType);
                    mViews.add(mContainerItemsPanelSlide);
                    break;
                case TAB_3_INNER_0_STATIC_BG_GRADIENT:
                    inflateRadiosType();
                    inflateItemsPanelSlide();
                    mViews.add(mContainerRadiosType);
                    mViews.add(mContainerItemsPanelSlide);
                    break;
                case TAB_3_INNER_0_STATIC_BG_IMAGE:
                    inflateRadiosType();
                    inflateImagePanel();
                    mViews.add(mContainerRadiosType);
                    mViews.add(mContainerImagePanel);
                    break;
                case TAB_3_INNER_0_STATIC_BG_IMAGE_EMPTY:
                    inflateRadiosType();
                    inflateEmptyImage();
                    mViews.add(mContainerRadiosType);
                    mViews.add(mContainerImageEmptyPanel);
                    break;
                case TAB_3_INNER_0_STATIC_BG_IMAGE_NONEMPTY:
                    inflateRadiosType();
                    inflateNonEmptyImage();
                    mViews.add(mContainerRadiosType);
                    mViews.add(mContainerImageNonEmptyPanel);
                    break;
            }

            return mViews;
        }

        /**
         * Inflates the button-type row once and gives each direct child the task's listener, so
         * button taps reach onClick.
         */
        private final void inflateButtonsType(int tabMainIndex) {
            if (tabMainIndex == TAB_0_INNER_0_COLOR_BACK
                    || tabMainIndex == TAB_0_INNER_1_COLOR_FRONT
                    || tabMainIndex == TAB_0_INNER_2_SHADOW
                    || tabMainIndex == TAB_0_INNER_3_BORDER
                    || tabMainIndex == TAB_1_INNER_0_KEYBOARD_SIZE
                    || tabMainIndex == TAB_1_INNER_1_KEY_SIZE
                    || tabMainIndex == TAB_1_INNER_2_KEY_CORNER
                    || tabMainIndex == TAB_4_INNER_0_BAR_COLOR
                    || tabMainIndex == TAB_4_INNER_1_BAR_ICON_COLOR)
                if (mContainerButtonsType == null) {
                    mContainerButtonsType = (ConstraintLayout) inflater.inflate(R.layout.buttons_type_selected_view, findViewById(R.id.buttonsTypeViewGroubId));
                    for (int i = 0; i < mContainerButtonsType.getChildCount(); i++) {
                        mContainerButtonsType.getChildAt(i).setOnClickListener(mOnclickListener);
                    }
                }

        }

        /**
         * Same once-only inflation for the radio row; its rows then reach onClick through
         * setRadioButtonSelected and updateContent.
         */
        private final void inflateRadiosType() {
            if (mContainerRadiosType == null) {
                mContainerRadiosType = (ConstraintLayout) inflater.inflate(R.layout.radiobutton_type_selected_view, findViewById(R.id.radioButtonTypeViewGroubId));
                for (int i = 0; i < mContainerRadiosType.getChildCount(); i++) {
                    mContainerRadiosType.getChildAt(i).setOnClickListener(mOnclickListener);
                }
            }
        }

        private final void inflateEmptyImage() {
            if (mContainerImageEmptyPanel == null) {
                mContainerImageEmptyPanel = (ConstraintLayout) inflater.inflate(R.layout.image_empty_panel, findViewById(R.id.imageEmptyViewGroubId));
                mContainerImageEmptyPanel.findViewById(R.id.addImageBtn).setOnClickListener(mOnclickListener);

            }
        }

        /**
         * Inflates the non-empty image panel once. Its seekbar changes the black overlay through
         * updateKeyboardSize and hands createdTheme to ActiveTheme when the drag ends.
         */
        private final void inflateNonEmptyImage() {
            if (mContainerImageNonEmptyPanel == null) {
                mContainerImageNonEmptyPanel = (ConstraintLayout) inflater.inflate(R.layout.image_non_empty_panel, findViewById(R.id.imageNonEmptyViewGroubId));
                mContainerImageNonEmptyPanel.findViewById(R.id.changeImage).setOnClickListener(mOnclickListener);
                mSeekBarLight = mContainerImageNonEmptyPanel.findViewById(R.id.mSeekBarLight);
                mSeekBarLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Only user drags apply, so setting the progress from code does not
                        // rewrite the overlay.
                        if (fromUser) {
                            updateKeyboardSize(tabSelected, progress, false);
                            if(shouldClearImageLight) shouldClearImageLight = false;
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        ActiveTheme.getInstant().setActiveTheme(createdTheme);
                    }
                });
            }

        }

        /**
         * Inflates the full image panel once and caches its controls for updateUIElements. It
         * sizes the image area to the slide panel's reported height and padding and wires the
         * add-image button, the overlay color and the light slider.
         */
        private final void inflateImagePanel() {
            if (mContainerImagePanel == null) {
                mContainerImagePanel = (ConstraintLayout) inflater.inflate(R.layout.image_view_panel, findViewById(R.id.imageViewGroubId));
                tv_imageBackground = mContainerImagePanel.findViewById(R.id.tv_imageBackground);
                imgLightSeekBar = mContainerImagePanel.findViewById(R.id.imgLightSeekbar);
                tv_colorAboveImage = mContainerImagePanel.findViewById(R.id.tv_colorAboveImage);
                tv_colorOpacity = mContainerImagePanel.findViewById(R.id.tv_ColorOpacity);
                colorViewImgLight = mContainerImagePanel.findViewById(R.id.colorViewImgLight);
                imageColorSelectedPreview = mContainerImagePanel.findViewById(R.id.colorPreview_imgLight);
                imageDarknessContainer = mContainerImagePanel.findViewById(R.id.imageDarknessContainer);
                // slideHeight and slidepadding come from onDimension; before the slide panel
                // reports them, they are 0.
                mContainerImagePanel.findViewById(R.id.imageContainer).getLayoutParams().height = slideHeight;
                mContainerImagePanel.findViewById(R.id.imageContainer).setPadding(slidepadding,0,slidepadding,0);
                mContainerImagePanel.findViewById(R.id.imageContainer).requestLayout();
                mContainerImagePanel.findViewById(R.id.addImageBtn).setOnClickListener(mOnclickListener);
                mContainerImagePanel.findViewById(R.id.colorViewImgLight).setOnClickListener(mOnclickListener);
                imgLightSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
                    int intValue = -1;

                    @Override
                    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                        if (isFromUser) {
                            // Repeated events at the same whole value are skipped. The float is
                            // compared with the last rounded int, so 40.0 after 40 is skipped but
                            // 40.4 is not.
                            if (leftValue == intValue) return;
                            intValue = Math.round(leftValue);
                            // The overlay keeps its base color and takes the slider value as
                            // opacity; for example, base 0xFF000000 at 30 gives alpha 77.
                            imageColor = adjustAlpha(imageColor100, intValue);
                            imageColorSeekSize = intValue;
                            updateImageColorPreview(imageColor);
                            // The value argument does not matter for the image code, because
                            // updateKeyboardSize reads imageColor.
                            updateKeyboardSize(tabSelected, 0, false);
                        }

                    }

                    @Override
                    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                    }

                    @Override
                    public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                        ActiveTheme.getInstant().setActiveTheme(createdTheme);
                    }
                });
            }

        }

        private final void inflateColorPanel() {
            if (mContainerColorPanel == null) {
                mContainerColorPanel = (ConstraintLayout) inflater.inflate(R.layout.colors_panel, findViewById(R.id.colorPanelViewGroubId));
                color_fragment_container = mContainerColorPanel.findViewById(R.id.color_fragment_container);
                selectedColorPreviewLinear = mContainerColorPanel.findViewById(R.id.colorSelectedPreview_l);
                mContainerColorPanel.findViewById(R.id.color_picker).setOnClickListener(mOnclickListener);
            }
        }

        private final void inflateColorPanel_v2() {
            if (mContainerColorPanel_v2 == null) {
                mContainerColorPanel_v2 = (ConstraintLayout) inflater.inflate(R.layout.colors_change_container, findViewById(R.id.colorPanelViewGroubId));
                selectedColorPreviewLinear = mContainerColorPanel_v2.findViewById(R.id.colorSelectedPreview_l);
                mContainerColorPanel_v2.findViewById(R.id.color_picker).setOnClickListener(mOnclickListener);
                mContainerColorPanel_v2.findViewById(R.id.colorViewT).setOnClickListener(mOnclickListener);
            }
        }

        private final void inflateGradientPanel() {
            if (mContainerGradientPanel == null) {
                mContainerGradientPanel = (ConstraintLayout) inflater.inflate(R.layout.gradient_panel, findViewById(R.id.gradientPanelViewGroubId));
                colorPreviewLeft = mContainerGradientPanel.findViewById(R.id.colorPreview_left_GP);
                colorPreviewRight = mContainerGradientPanel.findViewById(R.id.colorPreview_right_GP);
                rangeSeekBar_left = mContainerGradientPanel.findViewById(R.id.rangeSeekbarId_left);
                rangeSeekBar_right = mContainerGradientPanel.findViewById(R.id.rangeSeekbarId_right);

                rangeSeekBar_left.setTypeface(typeface_regular);
                rangeSeekBar_right.setTypeface(typeface_regular);

                mContainerGradientPanel.findViewById(R.id.color_picker_right).setOnClickListener(mOnclickListener);
                mContainerGradientPanel.findViewById(R.id.color_picker_left).setOnClickListener(mOnclickListener);
            }
        }

        /**
         * Creates the slide panel once and connects its callbacks. Row pickers open the dialog
         * with a SLIDE_COLOR code, opacity sliders rebuild a row color from its full-opacity base,
         * size sliders go to updateKeyboardSize, and the color-2 and color-3 toggles reapply the
         * current color.
         */
        private final void inflateItemsPanelSlide() {
            if (mContainerItemsPanelSlide == null) {
                mContainerItemsPanelSlide = new SlideContainersItems(CustomActivityC.this, 2, 3, false, new SlideContainersItems.OnClickItems() {

                    @Override
                    public void onDimension(int height, int padding) {
                        // Stores the panel's row height and padding for inflateImagePanel.
                        slideHeight = height;
                        slidepadding = padding;

                    }

                    @Override
                    public void onMiddleColorPicker(int color) {
                        showColorPickerDialog(SLIDE_COLOR_M, color);
                    }

                    @Override
                    public void onBottomColorPicker(int color) {
                        showColorPickerDialog(SLIDE_COLOR_B, color);
                    }

                    @Override
                    public void onTopColorPicker(int color) {
                        showColorPickerDialog(SLIDE_COLOR_T, color);
                    }

                    // Opacity sliders apply a percentage to the row's base; for example, 60 on a
                    // 0xFF00FF00 base gives 0x9900FF00.
                    @Override
                    public void onMiddleSeekBar_color(int progressValue) {
                        selectedColor_middle = adjustAlpha(selectedColor_100_middle, progressValue);
                        updateKeyboardColor(tabSelected, selectedColor_middle);
                    }

                    @Override
                    public void onBottomSeekBar_color(int progressValue) {
                        selectedColor_bottom = adjustAlpha(selectedColor_100_bottom, progressValue);
                        updateKeyboardColor(tabSelected, selectedColor_bottom);
                    }

                    @Override
                    public void onTopSeekBar_color(int progressValue) {
                        // On the pressed/selected panel, the top opacity applies only on release,
                        // through onTopSeekBar_color_stop; on every other panel it applies while
                        // dragging.
                        if (tabSelected == TAB_0_INNER_4_PRESSED_SELECT) return;
                        selectedColor_top = adjustAlpha(selectedColor_100_top, progressValue);
                        updateKeyboardColor(tabSelected, selectedColor_top);
                    }

                    @Override
                    public void onTopSeekBar_color_stop(int progressValue) {

                        if (tabSelected != TAB_0_INNER_4_PRESSED_SELECT) return;
                        selectedColor_top = adjustAlpha(selectedColor_100_top, progressValue);
                        updateKeyboardColor(tabSelected, selectedColor_top);
                    }

                    // The middle and top size sliders pass isJump true and the bottom one false;
                    // only the key-size panel tells them apart.
                    @Override
                    public void onMiddleSeekBar_size(float progress) {
                        updateKeyboardSize(tabSelected, progress, true);
                    }

                    @Override
                    public void onBottomSeekBar_size(float progress) {
                        updateKeyboardSize(tabSelected, progress, false);
                    }

                    // Last values sent, used to drop repeat events. lastDoubleValue is shared by
                    // the keyboard-height and corner branches.
                    float lastIntValue = -1;
                    float lastDoubleValue = -1;
                    float intValue;

                    @Override
                    public void onTopSeekBar_size(float progress) {
                        // Keyboard height: the slider percentage becomes a scale, so 97 becomes
                        // 0.97, and an unchanged scale is dropped.
                        if (tabSelected == TAB_1_INNER_0_KEYBOARD_SIZE) {
                            final float scale = progress / 100;
                            if (scale == lastDoubleValue) return;
                            lastDoubleValue = scale;
                            updateKeyboardSize(tabSelected, lastDoubleValue, true);
                        } else if (tabSelected == TAB_1_INNER_2_KEY_CORNER) {
                            // The corner radius is passed as the raw slider value in dp; an
                            // identical repeat is dropped.
                            if (progress == lastDoubleValue) return;
                            lastDoubleValue = progress;
                            updateKeyboardSize(tabSelected, lastDoubleValue, true);
                        } else {
                            // Other panels drop events whose Utility.round(progress, 0) value
                            // repeats, but still pass the unrounded progress on.
                            intValue = (float) Utility.round(progress, 0);
                            if (intValue == lastIntValue) return;
                            lastIntValue = intValue;
                            updateKeyboardSize(tabSelected, progress, true);
                        }

                    }

                    // The color-2 and color-3 toggles only reapply a current color; the slide
                    // panel itself reports the new enabled state, which updateKeyboardColor reads.
                    @Override
                    public void onCancelColor3() {
                        updateKeyboardColor(tabSelected, selectedColor_top);
                    }

                    @Override
                    public void onEnableColor3() {
                        updateKeyboardColor(tabSelected, selectedColor_top);
                    }

                    @Override
                    public void onCancelColor2() {
                        updateKeyboardColor(tabSelected, selectedColor_bottom);
                    }

                    @Override
                    public void onEnableColor2() {
                        updateKeyboardColor(tabSelected, selectedColor_bottom);
                    }

                    @Override
                    public void onFinishedInitView() {
                        mContainerItemsPanelSlide.showView();
                    }
                });
            }
        }

        /**
         * Swaps the inflated views into contentContainer and labels the type rows for the code. It
         * then resets the button or radio selection to the one matching the code, loads the
         * values, and asks for the keyboard if the input method exists but is hidden.
         */
        private void updateUI(int selectedTab, List<View> mViews) {
            contentContainer.removeAllViews();
            for (int i = 0; i < mViews.size(); i++) {
                contentContainer.addView(mViews.get(i));
                // inflate inner tab string fields
                if (mViews.get(i).equals(mContainerButtonsType))
                    updateButtonsTypeString(selectedTab, mViews.get(i));
                else if (mViews.get(i).equals(mContainerRadiosType))
                    updateRadioButtonString(selectedTab, mViews.get(i));
            }

            // The highlight follows the code, so it matches the panel just built; on the color tab
            // this resets to the first key group.
            switch (selectedTab) {
                case TAB_0_INNER_0_COLOR_BACK:
                case TAB_0_INNER_1_COLOR_FRONT:
                case TAB_0_INNER_2_SHADOW:
                case TAB_0_INNER_3_BORDER:
                case TAB_0_INNER_4_PRESSED_SELECT:
                case TAB_1_INNER_0_KEYBOARD_SIZE:
                    setButtonSelected(R.id.buttons_type_Tab_0);
                    break;
                case TAB_1_INNER_1_KEY_SIZE:
                    setButtonSelected(R.id.buttons_type_Tab_1);
                    break;
                case TAB_1_INNER_2_KEY_CORNER:
                    setButtonSelected(R.id.buttons_type_Tab_2);
                    break;
                case TAB_2_INNER_0_FONT:
                    updateFontTypeTabSelected();
                    break;
                case TAB_3_INNER_0_STATIC_BG:
                case TAB_3_INNER_0_STATIC_BG_COLOR:
                    setRadioButtonSelected(R.id.radio_type_Tab_0);
                    break;
                case TAB_3_INNER_0_STATIC_BG_GRADIENT:
                    setRadioButtonSelected(R.id.radio_type_Tab_1);
                    break;
                case TAB_3_INNER_0_STATIC_BG_IMAGE_EMPTY:
                case TAB_3_INNER_0_STATIC_BG_IMAGE_NONEMPTY:
                    setRadioButtonSelected(R.id.radio_type_Tab_2);
                    break;
                case TAB_4_INNER_0_BAR_COLOR:
                    setButtonSelected(R.id.buttons_type_Tab_0);
                    break;
                case TAB_4_INNER_1_BAR_ICON_COLOR:
                    setButtonSelected(R.id.buttons_type_Tab_1);
                    break;
                case TAB_3_INNER_0_STATIC_BG_IMAGE:
                    setRadioButtonSelected(R.id.radio_type_Tab_2);
                    break;
            }

            if (contentContainer.getVisibility() == View.INVISIBLE)
                contentContainer.setVisibility(View.VISIBLE);
            contentContainer.invalidate();
            mViews.clear();
            // Values load after the selection above because updateUIElements branches on the
            // selected button.
            updateUIElements(selectedTab);
            if (LatinIME.getInstance() != null && !LatinIME.getInstance().isShown())
                Keyboard.show(CustomActivityC.this);
        }

        /**
         * Each type button is a LinearLayout whose first child is its label. The shadow, border
         * and bar panels hide the third button with INVISIBLE, so the other two keep their places.
         */
        private void updateButtonsTypeString(int selectTabMainIndex, View view) {
            switch (selectTabMainIndex) {
                case TAB_0_INNER_0_COLOR_BACK:
                    view.findViewById(R.id.buttons_type_Tab_0).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.buttons_type_Tab_1).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.buttons_type_Tab_2).setVisibility(View.VISIBLE);
                    ((AppCompatTextView) ((LinearLayout) view.findViewById(R.id.buttons_type_Tab_0)).getChildAt(0)).setText(R.string.buttons_type_colorBack_tab_0_txt);
                    ((AppCompatTextView) ((LinearLayout) view.findViewById(R.id.buttons_type_Tab_1)).getChildAt(0)).setText(R.string.buttons_type_colorBack_tab_1_txt);
                    ((AppCompatTextView) ((LinearLayout) view.findViewById(R.id.buttons_type_Tab_2)).getChildAt(0)).setText(R.string.buttons_type_colorBack_tab_2_txt);
                    break;
                case TAB_0_INNER_1_COLOR_FRONT:
                    view.findViewById(R.id.buttons_type_Tab_0).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.buttons_type_Tab_1).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.buttons_type_Tab_2).setVisibility(View.VISIBLE);
                    ((AppCompatTextView) ((LinearLayout) view.findViewById(R.id.buttons_type_Tab_0)).getChildAt(0)).setText(R.string.buttons_type_colorFront_tab_0_txt);
                    ((AppCompatTextView) ((LinearLayout) view.findViewById(R.id.buttons_type_Tab_1)).getChildAt(0)).setText(R.string.buttons_type_colorFront_tab_1_txt);
                    ((AppCompatTextView) ((LinearLayout) view.findViewById(R.id.buttons_type_Tab_2)).getChildAt(0)).setText(R.string.buttons_type_colorFront_tab_2_txt);
                    break;

                case TAB_0_INNER_2_SHADOW:
                    view.findViewById(R.id.buttons_type_Tab_0).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.buttons_type_Tab_1).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.buttons_type_Tab_2).setVisibility(View.INVISIBLE);
                    ((AppCompatTextView) ((LinearLayout) view.findViewById(R.id.buttons_type_Tab_0)).getChildAt(0)).setText(R.string.buttons_type_shdow_tab_0_txt);
                    ((AppCompatTextView) ((LinearLayout) view.findViewById(R.id.buttons_type_Tab_1)).getChildAt(0)).setText(R.string.buttons_type_shdow_tab_1_txt);

                    break;
                case TAB_0_INNER_3_BORDER:
                    view.findViewById(R.id.buttons_type_Tab_0).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.buttons_type_Tab_1).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.buttons_type_Tab_2).setVisibility(View.INVISIBLE);
                    ((AppCompatTextView) ((LinearLayout) view.findViewById(R.id.buttons_type_Tab_0)).getChildAt(0)).setText(R.string.buttons_type_border_tab_0_txt);
                    ((AppCompatTextView) ((LinearLayout) view.findViewById(R.id.buttons_type_Tab_1)).getChildAt(0)).setText(R.string.buttons_type_border_tab_1_txt);
                    break;

                case TAB_0_INNER_4_PRESSED_SELECT:
                    view.findViewById(R.id.buttons_type_Tab_0).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.buttons_type_Tab_1).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.buttons_type_Tab_2).setVisibility(View.VISIBLE);

                    ((AppCompatTextView) ((LinearLayout) view.findViewById(R.id.buttons_type_Tab_0)).getChildAt(0)).setText(R.string.buttons_type_press_tab_0_txt);
                    ((AppCompatTextView) ((LinearLayout) view.findViewById(R.id.buttons_type_Tab_1)).getChildAt(0)).setText(R.string.buttons_type_select_tab_1_txt);
                    ((AppCompatTextView) ((LinearLayout) view.findViewById(R.id.buttons_type_Tab_2)).getChildAt(0)).setText(R.string.buttons_type_select_tab_2_txt);

                    break;

                case TAB_1_INNER_0_KEYBOARD_SIZE:
                case TAB_1_INNER_1_KEY_SIZE:
                case TAB_1_INNER_2_KEY_CORNER:
                    view.findViewById(R.id.buttons_type_Tab_0).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.buttons_type_Tab_1).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.buttons_type_Tab_2).setVisibility(View.VISIBLE);

                    ((AppCompatTextView) ((LinearLayout) view.findViewById(R.id.buttons_type_Tab_0)).getChildAt(0)).setText(R.string.buttons_type_keybord_heigh_tab_0_txt);
                    ((AppCompatTextView) ((LinearLayout) view.findViewById(R.id.buttons_type_Tab_1)).getChildAt(0)).setText(R.string.buttons_type_keys_size_tab_0_txt);
                    ((AppCompatTextView) ((LinearLayout) view.findViewById(R.id.buttons_type_Tab_2)).getChildAt(0)).setText(R.string.buttons_type_keys_corner_tab_0_txt);

                    break;
                case TAB_4_INNER_0_BAR_COLOR:
                case TAB_4_INNER_1_BAR_ICON_COLOR:
                    view.findViewById(R.id.buttons_type_Tab_0).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.buttons_type_Tab_1).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.buttons_type_Tab_2).setVisibility(View.INVISIBLE);
                    ((AppCompatTextView) ((LinearLayout) view.findViewById(R.id.buttons_type_Tab_0)).getChildAt(0)).setText(R.string.bar_type_bar_color_txt);
                    ((AppCompatTextView) ((LinearLayout) view.findViewById(R.id.buttons_type_Tab_1)).getChildAt(0)).setText(R.string.bar_type_icon_color_txt);

                    break;
            }
        }

        /**
         * Labels the three radio rows with font names on the font tab, and as solid, gradient and
         * image on every background code.
         */
        private void updateRadioButtonString(int selectTabMainIndex, View view) {
            switch (selectTabMainIndex) {
                case TAB_2_INNER_0_FONT:
                    ((AppCompatTextView) ((LinearLayout) view.findViewById(R.id.radio_type_Tab_0)).getChildAt(0)).setText(R.string.radiobutton_tab_0_font_name_txt);
                    ((AppCompatTextView) ((LinearLayout) view.findViewById(R.id.radio_type_Tab_1)).getChildAt(0)).setText(R.string.radiobutton_tab_1_font_name_txt);
                    ((AppCompatTextView) ((LinearLayout) view.findViewById(R.id.radio_type_Tab_2)).getChildAt(0)).setText(R.string.radiobutton_tab_2_font_name_txt);
                    break;
                case TAB_3_INNER_0_STATIC_BG:
                case TAB_3_INNER_0_STATIC_BG_COLOR:
                case TAB_3_INNER_0_STATIC_BG_GRADIENT:
                case TAB_3_INNER_0_STATIC_BG_IMAGE_EMPTY:
                case TAB_3_INNER_0_STATIC_BG_IMAGE_NONEMPTY:
                case TAB_3_INNER_0_STATIC_BG_IMAGE:
                    ((AppCompatTextView) ((LinearLayout) view.findViewById(R.id.radio_type_Tab_0)).getChildAt(0)).setText(R.string.radiobutton_tab_0_bg_sold_name_txt);
                    ((AppCompatTextView) ((LinearLayout) view.findViewById(R.id.radio_type_Tab_1)).getChildAt(0)).setText(R.string.radiobutton_tab_1_bg_gradient_name_txt);
                    ((AppCompatTextView) ((LinearLayout) view.findViewById(R.id.radio_type_Tab_2)).getChildAt(0)).setText(R.string.radiobutton_tab_2_bg_image_name_txt);
                    break;

            }
        }
    }

    /**
     * Deletes one image file off the main thread. A missing file is ignored, and the result of
     * delete is not checked.
     */
    private class DeleteImageUnusedFromSD extends AsyncTask<Void, Void, Void> {
        private final String imagePAth;

        public DeleteImageUnusedFromSD(String imagePAth) {
            this.imagePAth = imagePAth;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            deleteImageFromFile(imagePAth);
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        private void deleteImageFromFile(final String imagepath) {
            final File file = new File(imagepath);
            if (file.exists())
                file.delete();
        }
    }

    private class SaveThemeToData extends AsyncTask<Void, Void, Long> {
        private final DBHelper mDBHelper;
        private final boolean saveAsNewTheme;

        public SaveThemeToData( DBHelper mDBHelper, boolean saveAsNewTheme) {
            this.mDBHelper = mDBHelper;
            this.saveAsNewTheme = saveAsNewTheme;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(Void... voids) {
            return saveThemeEdit();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Long newId) {
            super.onPostExecute(newId);
            isSaveThemeBtnClicked = true;
            mPreference.edit().putBoolean(getString(R.string.pref_active_theme_isDefault), false).apply();
            mPreference.edit().putInt(getString(R.string.pref_active_theme_id), newId.intValue()).apply();
            mPreference.edit().putInt(getString(R.string.pref_active_theme_type), Theme.THEME_CUSTOM).apply();

            Intent returnIntent = new Intent();
            returnIntent.putExtra("newId", newId.intValue());
            setResult(RESULT_OK, returnIntent);
            onBackPressed();
        }

        private long saveThemeEdit() {
            if (saveAsNewTheme) {
                return mDBHelper.insertNewCustomTheme(createdTheme);
            } else {
                final int editedId = createdTheme.get_id();
                final long rowInserted = mDBHelper.updateCustomTheme(createdTheme, editedId);

                if (rowInserted == 1)
                    return editedId;
                else    // if fail return -1;
                    return -1;

            }

        }

    }

    private boolean isSaveThemeBtnClicked = false;

    /**
     * Flags read from the launching intent in onCreate. isDefaultTheme turns on the linked color
     * edits in updateKeyboardColor and is forwarded to the save screen.
     */
    boolean isActiveTheme;
    boolean isDarkTheme;
    boolean isDefaultTheme;

    private class InitialTheme extends AsyncTask<Void, Void, Void> {

        public InitialTheme() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
        }
    }
}
