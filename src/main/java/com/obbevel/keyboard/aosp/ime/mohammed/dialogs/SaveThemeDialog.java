/*
 * Lets the user name a theme and choose between saving it as a new theme or over the current one,
 * then reports the choice through OnAction. The constructor fixes whether the theme is custom.
 * From that flag, onCreate picks the layout, loads the views, preselects a save type and forces
 * the soft keyboard up for the name field. Clicks on the option rows move the selection through
 * setSelectedSaveType, and onApply later reads the selected state. Dismissal hides the keyboard
 * again when Utility reports it as shown.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.latin.LatinIME;
import com.obbevel.keyboard.aosp.ime.mohammed.util.Utility;

public class SaveThemeDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private LinearLayout cancelBtn;
    private LinearLayout cancelBtnRect;
    private LinearLayout saveBtn;
    private LinearLayout l_newTheme;
    private LinearLayout l_sameTheme;

    private TextView tv_newTheme;
    private TextView tv_sameTheme;

    /**
     * True when the current theme is custom; only then is the overwrite option offered and
     * preselected.
     */
    private final boolean isCustomTheme;
    private EditText et_themName;
    /**
     * Initial text of the name field. It must not be null, because its length places the cursor.
     */
    private final String mThemeName;

    Context mContext;
    SharedPreferences preferences;
    private OnAction onActionListener;
    private final int height;
    private final int width;

    public void setOnActionListener(OnAction onActionListener) {
        this.onActionListener = onActionListener;
    }


    @Override
    protected void onStart() {
        super.onStart();


        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();


        final Window window = getWindow();
        if (window == null) {
            return;
        }
        layoutParams.copyFrom(window.getAttributes());

        // Sizing matches the enter-password dialog: the height minus the LatinIME value, capped at
        // (width - width * 0.111111) * 0.6875, with the window width set to height * 1.45454.
        // Example: 1000 high, 1080 wide and 300 subtracted give 700, which is capped to 660, so
        // the window is 660 by 959.
        int adjustedHeight= height;
        if(LatinIME.getInstance()!=null){
            adjustedHeight = adjustedHeight- LatinIME.getInstance().getHeightHeight();
        }

        final int adjustedWidth= (int) (( width - (width * 0.111111f))*0.6875f);
        if(adjustedHeight>adjustedWidth){
            adjustedHeight =adjustedWidth;
        }

        final float SCREEN_WIDTH = 1.45454f;

        layoutParams.height = adjustedHeight ;
        layoutParams.width = (int) (adjustedHeight *SCREEN_WIDTH );
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(layoutParams);

    }



    /**
     * Takes height before width, unlike the w, h order of the password dialogs. Registering itself
     * as dismiss listener ties keyboard hiding to every dismissal.
     */
    public SaveThemeDialog(@NonNull final Context context, final boolean isCustomTheme
            , final int height, final int width, String show_name, final OnAction onActionListener) {
        super(context);

        mContext = context;
        this.height= height;
        this.width = width;
        setOnDismissListener(this);
        this.onActionListener = onActionListener;
        this.isCustomTheme = isCustomTheme;
        mThemeName = show_name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A custom theme gets the layout offering both save options; otherwise the default layout
        // is used.
        if(isCustomTheme) {
            setContentView(R.layout.dialog_save_theme_ask);
        }else {
            setContentView(R.layout.dialog_save_theme_ask_default);

        }

        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        loadViews();
        // Runs after loadViews, so the name field exists when the keyboard is forced up.
        showKeyboard();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The toggle below hides the keyboard only while it is shown; otherwise it would show it.
        if (Utility.isShownFinal())
            hideKeyboard();
    }


    private int dpToPx(float dp) {

        DisplayMetrics displayMetrics = this.getContext().getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.densityDpi / 160f));
    }


    private void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which is why onDismiss
        // hides it.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    }

    void loadViews() {
        l_newTheme = findViewById(R.id.l_newTheme);
        l_sameTheme = findViewById(R.id.l_sameTheme);

        cancelBtn = findViewById(R.id.cancelBtn);
        cancelBtnRect = findViewById(R.id.cancelBtnRect);
        saveBtn = findViewById(R.id.saveBtn);

        tv_sameTheme = findViewById(R.id.tv_sameTheme);
        tv_newTheme = findViewById(R.id.tv_newTheme);

        et_themName = findViewById(R.id.et_themeName);
        et_themName.setText(mThemeName);
        // Places the cursor after the prefilled name, so typing appends to it.
        et_themName.setSelection(mThemeName.length());

        cancelBtn.setOnClickListener(this);
        cancelBtnRect.setOnClickListener(this);
        saveBtn.setOnClickListener(this);

        // For a default theme only the new-theme row gets a listener and is preselected, so saving
        // over the existing theme cannot be chosen.
        if(isCustomTheme) {
            l_newTheme.setOnClickListener(this);
            l_sameTheme.setOnClickListener(this);
            setSelectedSaveType(false);
        }else {
            l_newTheme.setOnClickListener(this);
            setSelectedSaveType(true);

        }
        cancelBtn.setOnClickListener(this);
        cancelBtnRect.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
    }

    /**
     * The selected flag of the new-theme row is the only record of which save type is chosen.
     */
    private boolean isSelectedAsNewSave() {
        return l_newTheme.isSelected();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.l_newTheme:
                setSelectedSaveType(true);
                break;

            case R.id.l_sameTheme:
                setSelectedSaveType(false);
                break;

            // sizeDialogOk falls through to the cancel handling, so it dismisses and calls
            // onCancel.
            case R.id.sizeDialogOk:

            case R.id.cancelBtn:
            case R.id.cancelBtnRect:
                this.dismiss();
                onActionListener.onCancel();
                break;

            // The dialog is dismissed before onApply. The name is trimmed, so a name made only of
            // spaces arrives as an empty string.
            case R.id.saveBtn:
                this.dismiss();
                onActionListener.onApply(isSelectedAsNewSave(), et_themName.getText().toString().trim());
                break;
        }
    }

    private void setSelectedSaveType(boolean newThemeIsSelected) {

        if (newThemeIsSelected) {
            l_newTheme.setSelected(true);
            setImageColorFilter((ImageView) l_newTheme.getChildAt(0), true);
            tv_newTheme.setTextColor(Color.parseColor("#6758CD"));

            // The null check lets this branch run with a layout that has no l_sameTheme row.
            if (l_sameTheme != null) {
                l_sameTheme.setSelected(false);
                setImageColorFilter((ImageView) l_sameTheme.getChildAt(0), false);
                tv_sameTheme.setTextColor(Color.parseColor("#44000000"));
            }

        } else {
            // This branch needs the same-theme views. It is reached only from the custom layout's
            // preselection or from a click on l_sameTheme.
            l_sameTheme.setSelected(true);
            setImageColorFilter((ImageView) l_sameTheme.getChildAt(0), true);
            tv_sameTheme.setTextColor(Color.parseColor("#6758CD"));

            l_newTheme.setSelected(false);
            setImageColorFilter((ImageView) l_newTheme.getChildAt(0), false);
            tv_newTheme.setTextColor(Color.parseColor("#44000000"));


        }
    }

    /**
     * SRC_IN recolors the image's opaque pixels with the given color, matching the row's text
     * color.
     */
    private void setImageColorFilter(ImageView view, boolean selected) {
        if (selected) {
            view.setColorFilter(Color.parseColor("#6758CD"), PorterDuff.Mode.SRC_IN);
        } else {
            view.setColorFilter(Color.parseColor("#44000000"), PorterDuff.Mode.SRC_IN);
        }
    }


    /**
     * onApply's newTheme is true when the new-theme row is selected, and title is the trimmed
     * field text.
     */
    public interface OnAction {
        void onApply(boolean newTheme, final String title);

        void onCancel();

    }

}
