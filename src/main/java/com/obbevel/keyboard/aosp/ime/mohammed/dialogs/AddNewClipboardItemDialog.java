/*
 * Shows the dialog_add_new_clipboard_item layout in a title-less dialog and nothing more: it sets
 * no size and wires no views, and the dismiss listener it registers on itself has an empty body.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import com.obbevel.keyboard.R;

public class AddNewClipboardItemDialog extends Dialog implements DialogInterface.OnDismissListener {

    Context mContext;
    private final int height = 0;
    private final int width = 0;

    public AddNewClipboardItemDialog(Context context) {

        super(context);
        mContext = context;
        setOnDismissListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_new_clipboard_item);


    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }


}
