/*
 * Asks for the clipboard password in a borderless dialog and reports through
 * OnFinishedPasswordDialog whether it was accepted. The caller supplies a width and height, and
 * onStart turns them into the window size. onCreate inflates the layout and routes the three
 * clickable views to onClick. Save runs a length rule and then compares the text with the password
 * kept in default shared preferences; any failure shows an alert and keeps the dialog open. Both
 * cancel views report false and dismiss.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.latin.LatinIME;

public class PasswordClipboardEnterDialog extends Dialog implements View.OnClickListener {

    LinearLayout saveButton;
    LinearLayout cancelButton;
    EditText et_old_password;
    OnFinishedPasswordDialog onFinishedPasswordDialog;
    /**
     * With both bounds at 4, checkRule1 accepts only entries of exactly four characters.
     */
    private final int MAX_LENGTH =4;
    private final int MIN_LENGTH =4;
    Context mContext;
    LinearLayout cancelBtnRect;
    /**
     * Screen dimensions passed in by the caller; onStart derives the dialog size from them.
     */
    private final int height;
    private final int width;
    SharedPreferences mPreference;

    @Override
    protected void onStart() {
        super.onStart();


        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();


        final Window window = getWindow();
        if (window == null) {
            return;
        }
        layoutParams.copyFrom(window.getAttributes());

        // The value from LatinIME is subtracted only when an instance exists. The result is then
        // capped by a width-derived limit, and the window width follows from the final height.
        // Example: width 1080, height 1000 and a subtracted value of 300 give 700; the cap is
        // (1080 - 120) * 0.6875 = 660, so the height is 660 and the width is 660 * 1.45454 = 959.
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
        // The transparent background lets the layout's own shapes show without the default dialog
        // frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(layoutParams);

    }



    public PasswordClipboardEnterDialog(@NonNull final Context context
            , final int w, final int h

            , OnFinishedPasswordDialog onFinishedPasswordDialog) {
        super(context);

        mContext=context;
        this.onFinishedPasswordDialog = onFinishedPasswordDialog;

        height=h;
        width=w;
        mPreference= PreferenceManager.getDefaultSharedPreferences(mContext);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_enter_password_clipboard);

        et_old_password = findViewById(R.id.et_old_password);
        saveButton = findViewById(R.id.saveBtn);
        cancelButton = findViewById(R.id.ll_cancel_password);
        cancelBtnRect = findViewById(R.id.cancelBtnRect);

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        cancelBtnRect.setOnClickListener(this);

    }



    @Override
    public void onClick(View v) {
        // Only the save path can leave the dialog open: when validation fails an alert is shown
        // and no callback fires, so the user can try again.
        switch (v.getId()) {
            case R.id.cancelBtnRect:
            case R.id.ll_cancel_password:
                // The callback runs before dismiss, so the listener learns the outcome while the
                // dialog is still showing.
                onFinishedPasswordDialog.onFinished(false);
                dismiss();
                break;

            case R.id.saveBtn:
                String pass = et_old_password.getText().toString();
                boolean valid= checkPasswordAndSave(pass);
                if (valid) {
                    onFinishedPasswordDialog.onFinished(true);
                    dismiss();
                }
                break;

            default:
                break;
        }
    }


    /**
     * Length is checked before the stored password, so an entry of the wrong length never reaches
     * the preference lookup. Each failure shows its own alert and returns false.
     */
    private boolean checkPasswordAndSave(String pass) {
        if (pass == null)
            return false;

        if (!checkRule1(pass)) {
            showAlertDialog(mContext, "خطأ بالادخال", "كلمه المرور يجب ان تتكون من اربع ارقام.", "حسنا", "الغاء");
            return false;
        }

        if (!checkRule2(pass)) {
            showAlertDialog(mContext, "خطأ بالادخال", "كلمه المرور غير صحيحه.", "حسنا", "الغاء");
            return false;
        }


        return true;
    }


    private boolean checkRule1(String pass) {
        return pass.length() <= MAX_LENGTH && pass.length() >= MIN_LENGTH;
    }

    private boolean checkRule2(String pass) {
        // Reads the saved password under the key named by R.string.pref_password_clipboard,
        // falling back to an empty string when none is saved.
        String storedPass = mPreference.getString(mContext.getString(R.string.pref_password_clipboard),"");
        return pass.equals(storedPass);
    }

    private int dpToPx(float dp) {

        DisplayMetrics displayMetrics = this.getContext().getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.densityDpi / 160f));
    }


    /**
     * On Lollipop and later the builder uses the platform Material alert theme. Both buttons only
     * close the alert, which leaves the password dialog open for another attempt.
     */
    private void showAlertDialog(Context context, String title, String message,
                                 String positive, String negative) {

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context,
                    android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }


    /**
     * passwordOkay is true only after a successful check from the save button, and false from
     * either cancel view.
     */
    public interface OnFinishedPasswordDialog {
        void onFinished(boolean passwordOkay);
    }

}
