/*
 * Asks for a clipboard password twice, checks it, and stores the first entry in the default
 * SharedPreferences under the key named by R.string.pref_password_clipboard. The outcome goes to
 * OnDialogFinished: cancel reports false, and a valid save reports true. A failed check shows an
 * alert and keeps the dialog open without reporting. onStart sizes the window like
 * AddClipboardTabDialog but at an 11:16 ratio.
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.latin.LatinIME;

public class PasswordClipboardDialog extends Dialog implements View.OnClickListener {

    EditText et_password, et_confirmPassword;
    Context mContext;
    private final int height;
    private final int width;
    /**
     * Both bounds are 4, so checkRule1 accepts only a length of exactly four characters.
     */
    private final int MAX_LENGTH = 4;
    private final int MIN_LENGTH = 4;
    SharedPreferences mPreference;
    LinearLayout saveButton, cancelButton, cancelBtnRect;
    OnDialogFinished onDialogFinished;

    public PasswordClipboardDialog(Context context, int width, int height, OnDialogFinished onDialogFinished) {

        super(context);
        mContext = context;
        this.height = height;
        this.width = width;
        this.onDialogFinished = onDialogFinished;
        mPreference = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    protected void onStart() {
        super.onStart();

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = this.getWindow();
        if (window == null) {
            return;
        }
        layoutParams.copyFrom(window.getAttributes());
        int h = LatinIME.getInstance() != null ? height - LatinIME.getInstance().getHeightHeight() : height;
        // Width is cut by one ninth, height is 11/16 of that capped by h, and width is then about
        // 16/11 of the height. With width 1080, height 1920 and a keyboard height of 700: w = 960,
        // height = min(660, 1220) = 660, width = (int)(660 * 1.45454) = 959.
        float w = width - (width * 0.111111f);
        layoutParams.height = Math.min((int)(w*(11f/16f)), h);
        layoutParams.width = (int)(layoutParams.height * 1.45454f);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_paswword_clipboard);
        et_password = findViewById(R.id.et_password);
        et_confirmPassword = findViewById(R.id.et_confermPassword);
        saveButton = findViewById(R.id.saveBtn);
        cancelButton = findViewById(R.id.ll_cancel_password);
        cancelBtnRect = findViewById(R.id.cancelBtnRect);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        cancelBtnRect.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelBtnRect:
            case R.id.ll_cancel_password:
                // Cancel reports false before closing, from either cancel view.
                onDialogFinished.onFinished(false);
                dismiss();
                break;
            case R.id.saveBtn:
                // The write happens only if both checks pass. Otherwise checkPasswordAndSave has
                // already shown an alert and the dialog stays open. The field is read again for
                // storage, and it holds the same text that passed the checks.
                if (checkPasswordAndSave(et_password.getText().toString(), et_confirmPassword.getText().toString())) {
                    mPreference.edit().putString(mContext.getString(R.string.pref_password_clipboard), et_password.getText().toString()).apply();
                    // The caller is told true before the dialog closes and the toast appears.
                    onDialogFinished.onFinished(true);
                    dismiss();
                    Toast.makeText(mContext, "تم حفظ كلمه المرور بنجاح", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Only checks, with no write; onClick does the saving. Length is checked before the match, so
     * "12" and "12" fail on length, while "1234" and "1235" fail on the match. Each failure shows
     * its own alert and returns false. Null input returns false with no alert.
     */
    private boolean checkPasswordAndSave(String pass, String confPass) {
        if (pass != null && confPass != null) {

            if (!checkRule1(pass)) {
                showAlertDialog(mContext, "خطأ بالادخال",
                        "كلمه المرور يجب ان تتكون من اربع ارقام.", "حسنا", "الغاء");
                return false;
            } else if (!checkRule2(pass, confPass)) {
                showAlertDialog(mContext, "خطأ بالادخال",
                        "كلمه المرور غير متطابقه.", "حسنا", "الغاء");
                return false;
            }
            return true;
        }
        return false;
    }

    private boolean checkRule1(String pass) {
        return (pass.length() <= MAX_LENGTH) && (pass.length() >= MIN_LENGTH);

    }

    private boolean checkRule2(String pass, String confPass) {
        return pass.equals(confPass);

    }

    /**
     * The alert is shown over this dialog, and both its buttons only close it, leaving the typed
     * fields as they are.
     */
    private void showAlertDialog(Context context, String TITLE, String MSG,
                                 String BUTTON_POSITIVE, String BUTTON_NEGATIVE) {

        if (Build.VERSION.SDK_INT >= 21) {
            new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert)
                    .setTitle(TITLE)
                    .setMessage(MSG)
                    .setPositiveButton(BUTTON_POSITIVE, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    })
                    .setNegativeButton(BUTTON_NEGATIVE, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } else {
            new AlertDialog.Builder(context)
                    .setTitle(TITLE)
                    .setMessage(MSG)
                    .setPositiveButton(BUTTON_POSITIVE, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(BUTTON_NEGATIVE, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }

    }

    private int dpToPx(float dp) {
        // The scale is densityDpi / 160, so 10 dp at 320 dpi is 20 px.
        return Math.round(dp * ((float) getContext().getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public interface OnDialogFinished {
        /**
         * done is true only after the password has been written to preferences, and false when
         * either cancel view is pressed.
         */
        void onFinished(boolean done);

    }
}
