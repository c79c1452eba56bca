/*
 * Confirms removal of the clipboard password; the dialog only asks, and the OnDeletePasswordDialog
 * listener is left to do the deletion. onStart sizes the borderless window from the caller's width
 * and height, and onCreate inflates the layout and routes the three clickable views to onClick.
 * Confirm calls onConfirmDelete and then dismisses, while either cancel view dismisses without a
 * callback.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.latin.LatinIME;

public class PasswordClipboardRemoveDialog extends Dialog implements View.OnClickListener {

    LinearLayout cancelButton;
    LinearLayout confirmDeleteBtn;
    OnDeletePasswordDialog onDeletePasswordDialog;
    Context mContext;
    LinearLayout cancelBtnRect;
    SharedPreferences mPreference;

    private final int height;
    private final int width;



    @Override
    protected void onStart() {
        super.onStart();


        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();


        final Window window = getWindow();
        if (window == null) {
            return;
        }
        layoutParams.copyFrom(window.getAttributes());

        // The sizing matches the enter dialog but uses a wider, shorter ratio. Example: a height
        // of 1000 minus 300 from LatinIME gives 700; with width 1080 the cap is (1080 - 120) *
        // 0.53125 = 510, so the height is 510 and the width is 510 * 1.8823 = 959.
        int adjustedHeight= height;
        if(LatinIME.getInstance()!=null){
            adjustedHeight = adjustedHeight- LatinIME.getInstance().getHeightHeight();
        }


        final float SCREEN_HEIGHT = 0.53125f;
        final float SCREEN_WIDTH = 1.8823f;


        final int adjustedWidth= (int) (( width - (width * 0.111111f))*SCREEN_HEIGHT);
        if(adjustedHeight>adjustedWidth){
            adjustedHeight =adjustedWidth;
        }

        layoutParams.height = adjustedHeight ;
        layoutParams.width = (int) (adjustedHeight *SCREEN_WIDTH );
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(layoutParams);

    }



    public PasswordClipboardRemoveDialog(@NonNull final Context context
            , final int w, final int h

            , OnDeletePasswordDialog onDeletePasswordDialog) {
        super(context);

        mContext=context;
        this.onDeletePasswordDialog = onDeletePasswordDialog;
        height=h;
        width=w;
        mPreference= PreferenceManager.getDefaultSharedPreferences(mContext);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_delete_password_clipboard);

        confirmDeleteBtn = findViewById(R.id.confirmDeleteBtn);
        cancelButton = findViewById(R.id.ll_cancel_password);
        cancelBtnRect = findViewById(R.id.cancelBtnRect);

        confirmDeleteBtn.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        cancelBtnRect.setOnClickListener(this);

    }



    @Override
    public void onClick(View v) {
        // Cancelling sends no callback, so the listener hears only about confirmed deletions.
        switch (v.getId()) {
            case R.id.cancelBtnRect:
            case R.id.ll_cancel_password:
                dismiss();
                break;

            case R.id.confirmDeleteBtn:
                    onDeletePasswordDialog.onConfirmDelete();
                    dismiss();

                break;

            default:
                break;
        }
    }


    /**
     * Called once per confirm click, just before the dialog is dismissed.
     */
    public interface OnDeletePasswordDialog {
        void onConfirmDelete();
    }

}
