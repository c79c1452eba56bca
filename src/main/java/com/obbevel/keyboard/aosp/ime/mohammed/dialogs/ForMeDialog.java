/*
 * Shows, full screen, the custom themes read from DBHelper.getCustomThemesUnLimit when the dialog
 * is created. ForMeAdapter reports exactly one row and binds into it the toString of every theme,
 * so the RecyclerView holds a single block of text rather than one row per theme. Both buttons
 * only close the dialog. showAlertDialog builds a two-button alert whose buttons each just dismiss
 * it.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.mohammed.database.DBHelper;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.Theme;

import java.util.List;

public class ForMeDialog extends Dialog implements View.OnClickListener {


    Context mContext;
    Button btn_ok, btn_delete;


    @Override
    protected void onStart() {
        super.onStart();

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = this.getWindow();
        if (window == null) {
            return;
        }
        layoutParams.copyFrom(window.getAttributes());
        // MATCH_PARENT in both directions makes the dialog fill its window.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

    }

    public ForMeDialog(Context context) {

        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.for_me_dialog);

        DBHelper db = new DBHelper(mContext);

        // The theme list is fetched once, on the UI thread, and the adapter keeps that reference;
        // it is not reloaded while the dialog is open.
        ForMeAdapter adapterForMeAdapter = new ForMeAdapter(mContext, db.getCustomThemesUnLimit());

        RecyclerView recyclerView = findViewById(R.id.for_me_recycle);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setReverseLayout(true);

        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(adapterForMeAdapter);

        btn_ok = findViewById(R.id.forMe_btn_ok);
        btn_delete = findViewById(R.id.forMe_btn_delete);
        btn_ok.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        // Both ids just dismiss; neither deletes nor saves anything.
        switch (v.getId()) {
            case R.id.forMe_btn_ok:
                dismiss();
                break;
            case R.id.forMe_btn_delete:
                dismiss();
                break;

        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void showAlertDialog(Context context, String TITLE, String MSG,
                                 String BUTTON_POSITIVE, String BUTTON_NEGATIVE) {

        // API 21 and up gets the platform Material alert theme, and older versions get the
        // AppCompat builder's default. Each button's listener only dismisses the alert.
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

    /**
     * Exposes the whole theme list as one item. The constructor is private, but ForMeDialog can
     * still call it because the adapter is nested inside it.
     */
    public static class ForMeAdapter extends RecyclerView.Adapter<ForMeAdapter.ViewHolder> {

        private final LayoutInflater mInflater;
        private final List<Theme> mData;


        // data is passed into the constructor
        private ForMeAdapter(Context context, List<Theme> data) {


            this.mInflater = LayoutInflater.from(context);
            this.mData = data;

        }

        // inflates the row layout from xml when needed
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.for_me_one_tab, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {


            // Builds one string from every theme, each preceded by a blank line: themes A and B
            // give "\n\nA\n\nB". An empty list leaves the text empty. Because getItemCount is 1,
            // only position 0 is bound and position is not read.
            String respondCustomTheme = "";
            for (int i = 0; i < mData.size(); i++) {
                respondCustomTheme = respondCustomTheme + "\n\n" + mData.get(i).toString();
            }


            holder.textViewId.setText(respondCustomTheme);
        }


        @Override
        public int getItemCount() {
            // Fixed at 1 whatever mData holds, including when it is empty.
            return 1;
        }

        // stores and recycles views as they are scrolled off screen
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textViewId;

            ViewHolder(View itemView) {
                super(itemView);
                textViewId = itemView.findViewById(R.id.textViewID);
            }
        }
    }
}
