/*
 * Collects a name for a new clipboard tab, checks it against the tabs list handed in, and on
 * success writes it to DBHelperClipboard on a background AsyncTask. onCreate wires the name field
 * and the three buttons. onClick runs the checks in a fixed order and puts the first failing
 * message in tv_error_msg, which the text watcher clears on the next edit. Only after the insert
 * finishes does saveTabsTomDatabase call OnAddTabListener.onAddTab and close the dialog, so the
 * dialog stays open while the write runs.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.latin.LatinIME;
import com.obbevel.keyboard.aosp.ime.mohammed.database.DBHelperClipboard;
import com.obbevel.keyboard.aosp.ime.mohammed.model.TabItem;

import java.util.List;

public class AddClipboardTabDialog extends Dialog implements View.OnClickListener {


    Context mContext;
    private final int height;
    private final int width;
    LinearLayout confirmAddBtn, cancelButton, cancelButtonRect;
    private EditText et_tabName;
    private TextView tv_error_msg;
    /**
     * Bounds are inclusive and apply to the trimmed name counted in UTF-16 chars, so 3 to 20.
     */
    private final int MIN_TAB_NAME_LENGTH = 3;
    private final int MAX_TAB_NAME_LENGTH = 20;
    /**
     * The list is kept as passed in, not copied, and isTabExist reads it on every confirm, so
     * entries the caller adds later are checked too.
     */
    private final List<TabItem> tabs;
    SharedPreferences mPreference;
    OnAddTabListener mOnAddTabListener;

    public AddClipboardTabDialog(Context context, int width, int height, List<TabItem> tabs, OnAddTabListener onAddTabListener) {

        super(context);
        this.tabs = tabs;
        this.mContext = context;
        this.mOnAddTabListener = onAddTabListener;
        this.height = height;
        this.width = width;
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
        // Available height excludes the keyboard when the IME is running
        int h = LatinIME.getInstance() != null ? height - LatinIME.getInstance().getHeightHeight() : height;
        // Width is cut by one ninth, height is 17/32 of that capped by h, and width is then about
        // 32/17 of the height. With width 1080, height 1920 and a keyboard height of 700: w = 960,
        // h = 1220, height = min(510, 1220) = 510, width = (int)(510 * 1.8823) = 959. If h were
        // 400, height would be 400 and width 752.
        float w = width - (width * 0.111111f);
        layoutParams.height = Math.min((int) (w * (17f / 32f)), h);
        layoutParams.width = (int) (layoutParams.height * 1.8823f);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_tab_clipboard);

        confirmAddBtn = findViewById(R.id.confirmAddBtn);
        cancelButton = findViewById(R.id.ll_cancel);
        cancelButtonRect = findViewById(R.id.cancelBtnRect);
        et_tabName = findViewById(R.id.et_tabName);
        // The watcher only runs on later edits, by which time tv_error_msg is assigned; any change
        // clears the message left by the last failed confirm.
        et_tabName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tv_error_msg.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tv_error_msg = findViewById(R.id.tv_error_msg);
        confirmAddBtn.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        cancelButtonRect.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmAddBtn:
                // Checks stop at the first failure: empty, leading digit (Character.isDigit, so
                // any Unicode decimal digit), length outside 3 to 20, then a name already in tabs.
                // Trimming comes first, so "  ab " counts as two characters and fails on length.
                String tabName = et_tabName.getText().toString().trim();
                if (tabName == null || tabName.isEmpty()) {
                    updateErrorMsg("ادخل أسم التصنيف!");
                } else if (check_isFirstDigitIsNumber(tabName.charAt(0))) {
                    updateErrorMsg("غير مسموح للأسم ان يبدأ برقم,يجب ان يبدأ بحرف.");
                } else if (!check_isValidLength(tabName)) {
                    updateErrorMsg("يجب ان يتكون الأسم من 3 احرف على الاقل و ٢٠ على الاكثر.");
                } else if (isTabExist(tabName)) {
                    updateErrorMsg("الاسم موجود سابقا! الرجاء ادخال اسم اخر.");
                } else {
                    // Spaces become underscores only after the checks pass, so "my notes" is
                    // stored as "my_notes".
                    if (check_isContainSpace(tabName))
                        tabName = tabName.replace(" ", "_");

                    TabItem tabItem = new TabItem();
                    tabItem.setName(tabName);
                    tabItem.setMaxNumber(20);
                    // The insert runs off the UI thread; the listener call and the dismissal wait
                    // for onPostExecute.
                    new saveTabsTomDatabase(tabItem, new DBHelperClipboard(mContext)).execute();
                    if (LatinIME.getInstance() != null)
                        LatinIME.getInstance().updateTabsInClipboard();

                }
                break;
            case R.id.cancelBtnRect:
            // Both cancel views just close the dialog, saving nothing and not calling the
            // listener.
            case R.id.ll_cancel:
                dismiss();
                break;
        }
    }

    private boolean check_isFirstDigitIsNumber(Character c) {
        return Character.isDigit(c);


    }


    private boolean check_isValidLength(String name) {
        return name.length() >= MIN_TAB_NAME_LENGTH && name.length() <= MAX_TAB_NAME_LENGTH;
    }

    private boolean check_isContainSpace(String name) {
        return name.contains(" ");
    }

    private void updateErrorMsg(String msg) {
        tv_error_msg.setText(msg);
    }

    private boolean isTabExist(String name) {
        for (int i = 0; i < tabs.size(); i++) {
            // Compared in the stored form, spaces as underscores, so "my notes" and "my_notes" match.
            if (tabs.get(i).getName().replace(" ", "_").equals(name.replace(" ", "_")))
                return true;
        }
        return false;
    }


    /**
     * One-shot task: doInBackground inserts the tab, then onPostExecute runs on the UI thread.
     */
    private class saveTabsTomDatabase extends AsyncTask<String, Void, String> {
        TabItem item;
        DBHelperClipboard db;

        public saveTabsTomDatabase(TabItem item, DBHelperClipboard db) {
            this.item = item;
            this.db = db;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Void... value) {
            super.onProgressUpdate(value);
        }

        @Override
        protected String doInBackground(String... params) {

            // Gives back the insert result as "true" or "false".
            return "" + this.saveTab();

        }

        @Override
        protected void onPostExecute(String result) {

            // The listener is called and the dialog closed whatever insertTab returned.
            mOnAddTabListener.onAddTab();
            dismiss();
        }

        boolean saveTab() {
            return db.insertTab(item.getName(), item.getMaxNumber());
        }
    }

    /**
     * Called after the insert task for a confirmed name has finished.
     */
    public interface OnAddTabListener {
        void onAddTab();
    }
}
