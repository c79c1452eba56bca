/*
 * Shows a themed strip for writing a note and choosing the clipboard tab it is saved under, with a
 * save button and a cancel button. The constructor inflates the layout, applies theme colors and
 * wires both buttons to onClick, which reports to the Listener. setTabsData must run before save
 * is pressed: it builds the nested horizontal tab adapter, whose selected tab name becomes the
 * table name passed to onSaveAddNote. The nested adapter keeps the selected position, converts
 * names between spaced and underscored forms and draws each tab with a state-based background
 * taken from the active theme.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.latin.AudioAndHapticFeedbackManager;
import com.obbevel.keyboard.aosp.ime.latin.common.Constants;
import com.obbevel.keyboard.aosp.ime.mohammed.model.TabItem;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.ActiveTheme;
import com.obbevel.keyboard.aosp.ime.mohammed.util.MyDrawable;
import com.obbevel.keyboard.aosp.ime.mohammed.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class AddNoteStripView extends RelativeLayout implements View.OnClickListener {
    private final Context mContext;
    private final RecyclerView miniTabRecycleView;
    AddNoteStripView.Listener mListener;
    private final TextView tv_left_language,tv_hint,tv_right_language;
    private final EditText mEditText;
    private final LinearLayout btn_left;
    private final LinearLayout btn_right;
    /**
     * Default table, also used when the selected tab is "عام".
     */
    private String mTableName = "pinClipboardTable";
    private TabsAdapter_recyclerView miniTabsAdapter;


    /**
     * Maps the tab named "عام" to the default table and passes every other name through unchanged;
     * the name arrives with spaces already replaced by underscores, so a tab "Work Notes" gives
     * table "Work_Notes".
     */
    public void setTableName(String tableName) {
        if (tableName.equals("عام")) {
            mTableName = "pinClipboardTable";
        } else {
            mTableName = tableName;
        }
    }

    public AddNoteStripView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.add_note_strip, this);
        miniTabRecycleView = findViewById(R.id.rv_tabs_mini);
        mEditText = findViewById(R.id.et_focus);

        tv_left_language = findViewById(R.id.tv_left_language);
        tv_hint = findViewById(R.id.tv_hint);
        tv_right_language = findViewById(R.id.tv_right_language);

        btn_right = findViewById(R.id.btn_Right);
        btn_left = findViewById(R.id.btn_left);

        // Runs after every findViewById above, since colorUI touches those views.
        colorUI();

        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public AddNoteStripView(final Context context,
                        final AttributeSet attrs) {
        // Delegates to the three-argument constructor, which does all inflation and wiring.
        this(context, attrs , -1);
    }

    public void updateVisibility(final boolean shouldShowSuggestionsStrip,
                                 final boolean shouldupdate) {

        final int visibility = shouldShowSuggestionsStrip ? VISIBLE : GONE;
        setVisibility(visibility);

    }
    @Override
    public void onClick(View v) {
        // Feedback plays for every click, including ids the switch ignores.
        AudioAndHapticFeedbackManager.getInstance().performHapticAndAudioFeedback(
                Constants.CODE_UNSPECIFIED, this);
        switch (v.getId()) {

            case R.id.btn_Right:
                // Reads miniTabsAdapter, so setTabsData must have run since construction or since
                // the last clear, and setListener must have been called.
                setTableName(miniTabsAdapter.getSelectedTabName());
                mListener.onSaveAddNote(mEditText.getText().toString(), mTableName);
                break;
            case R.id.btn_left:
                mListener.onCancelAddNote();
                break;
        }
    }
    /**
     * Reads the active theme on every call, so calling it again after a theme change recolors the
     * labels and the edit box; the tab list is not touched here.
     */
    public void colorUI() {
        tv_left_language.setTextColor(ActiveTheme.getInstant().getLetterKeyColor());
        // The hint takes the letter color passed through adjustAlpha, while the two labels use
        // that color as is.
        tv_hint.setTextColor(Utility.adjustAlpha(ActiveTheme.getInstant().getLetterKeyColor(),40));
        tv_right_language.setTextColor(ActiveTheme.getInstant().getLetterKeyColor());
        GradientDrawable back = MyDrawable.getInstance(mContext).createBackGroundDrawable(false, Utility.adjustAlpha(ActiveTheme.getInstant().getKeyColor(), 50), false, ActiveTheme.getInstant().getColorGradientKey(), ActiveTheme.getInstant().getAngleGradientKey(),
                1, Utility.adjustAlpha(ActiveTheme.getInstant().getLetterKeyColor(), 20), true, 4);
        mEditText.setBackground(back);
        mEditText.setTextColor(ActiveTheme.getInstant().getLetterKeyColor());
    }

    public interface Listener {
        void onCancelAddNote();

        void onSaveAddNote(String strToNote, String table);
    }

    public void inputText(String originalText) {
        mEditText.setText(originalText);
        // Puts the caret after the last character; originalText must be non-null.
        mEditText.setSelection(originalText.length());
    }

    public void setTabsData(List<TabItem> tabItemList, String selectedTabName) {
        initMiniTabsRecycleAdapter(miniTabRecycleView, tabItemList, selectedTabName);
    }

    /**
     * Builds a fresh adapter on each call, so any earlier selection is dropped and the tab named
     * by selectedTabName applies instead.
     */
    private void initMiniTabsRecycleAdapter(RecyclerView miniRecycleTap, List<TabItem> tabItemList, String selectedTabName) {
        miniRecycleTap.setVisibility(View.VISIBLE);
        miniRecycleTap.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        miniTabsAdapter = new TabsAdapter_recyclerView(mContext, false, selectedTabName);
        miniRecycleTap.setAdapter(miniTabsAdapter);
        miniRecycleTap.setVisibility(VISIBLE);
        miniTabsAdapter.updateData(tabItemList);
        // Must follow updateData because it searches the adapter's current list; called before it,
        // it would search an empty list and leave position 0 selected.
        miniTabsAdapter.updateSelectedTab(selectedTabName);
        // The body is empty, but the listener must be non-null: the adapter's ViewHolder only
        // moves the selection when a listener is set.
        miniTabsAdapter.setClickListener(new TabsAdapter_recyclerView.OnItemClick() {
            @Override
            public void onClick(View view, TabItem tabItem, int position) {

            }
        });
    }


    /**
     * Empties the text and drops the adapter field; the RecyclerView keeps its adapter, and
     * setTabsData has to run again before save is pressed.
     */
    public void clear() {
        if (mEditText != null) {
            mEditText.setText("");
        }
        if (miniTabsAdapter != null) {
            miniTabsAdapter = null;
        }
        if (miniTabRecycleView != null) {
            miniTabsAdapter = null;
        }
    }

    /**
     * Lists the tabs and tracks one selected index; this view builds it with mIsMiniRecycle false,
     * so the drawables below take their non-mini branch.
     */
    private static class TabsAdapter_recyclerView extends RecyclerView.Adapter<TabsAdapter_recyclerView.ViewHolder> {

        private final boolean mIsMiniRecycle;
        private List<TabItem> mData;
        private final LayoutInflater mInflater;
        private OnItemClick mOnItemClick;
        /**
         * The empty state set matches any state, so it serves as the fallback entry in the
         * StateListDrawable.
         */
        private final int[] STATE_NORMAL = new int[]{};
        private final int[] STATE_PRESSED = new int[]{android.R.attr.state_pressed};
        private final int[] STATE_SELECTED = new int[]{android.R.attr.state_selected};
        int textColor = ActiveTheme.getInstant().getLetterKeyColor();
        final String selectedTabName;
        Context mContext;
        /**
         * Index into mData; it starts at 0 and is only valid while the list is non-empty.
         */
        public int selectedItemPosition = 0;

        // data is passed into the constructor
        TabsAdapter_recyclerView(Context context, boolean IsMiniRecycle, String selectedTabName) {
            this.mData = new ArrayList<>();
            mIsMiniRecycle = IsMiniRecycle;
            mContext = context;
            mInflater = LayoutInflater.from(context);
            this.selectedTabName = selectedTabName;
        }

        /**
         * Converts underscores back to spaces, the reverse of getSelectedTabName, then picks the
         * first tab with exactly that name, so "Work_Notes" selects "Work Notes"; with no match
         * the previous position stays.
         */
        public void updateSelectedTab(String selectedTabName) {
            String selectedTabName2 = selectedTabName.replace("_", " ");
            if (mData == null) return;

            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).getName().equals(selectedTabName2)) {
                    selectedItemPosition = i;
                    break;
                }
            }
        }

        public void clear() {
            // The size is read before clearing so that the removal notice covers every row that
            // was shown.
            int size = mData.size();
            mData.clear();//remove all item
            selectedItemPosition = 0;
            notifyItemRangeRemoved(0, size);
        }

        public boolean isGeneralTab() {
            // Like the other selection getters, this throws if the list is empty, since it indexes
            // mData directly.
            return mData.get(selectedItemPosition).getName().equals("عام");
        }

        public String getSelectedTabName() {
            // Spaces become underscores, so "Work Notes" gives "Work_Notes", which onClick passes
            // on as the table name.
            return mData.get(selectedItemPosition).getName().replace(" ", "_");
        }

        public TabItem getSelectedTab() {
            return mData.get(selectedItemPosition);
        }


        public void updateTabsTheme() {
            // notifyDataSetChanged rebinds every row, and binding builds new backgrounds, so the
            // theme colors take effect on all visible tabs.
            textColor = Utility.adjustAlpha(ActiveTheme.getInstant().getLetterKeyColor(), 100);
            notifyDataSetChanged();
        }

        public void updateData(List<TabItem> newData) {
            // Keeps the caller's list itself, so later changes the caller makes to it show up
            // here; selectedItemPosition is left as it was.
            mData = newData;
            notifyDataSetChanged();
        }

        public List<TabItem> getAdapterData() {
            return mData;
        }

        // inflates the row layout from xml when needed
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.tabs_recycler_child, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        // binds the data to the view and textview in each row
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            String text = mData.get(position).getName();

            holder.tab_name.setText(text);
            holder.tab_name.setTextColor(textColor);

            // A new StateListDrawable is built on each bind, so every row picks up the current
            // theme colors.
            holder.tab.setBackground(createStateDrawableButton());
            // Only the row at selectedItemPosition gets the selected state, which picks the
            // selected drawable; both branches leave the row visible.
            if (selectedItemPosition == position) {
                holder.tab.setVisibility(View.VISIBLE);
                holder.tab.setSelected(true);
            } else {
                holder.tab.setVisibility(View.VISIBLE);
                holder.tab.setSelected(false);
            }
        }

        // total number of rows
        @Override
        public int getItemCount() {
            return mData.size();
        }

        // stores and recycles views as they are scrolled off screen
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ConstraintLayout tab;
            TextView tab_name;

            ViewHolder(View itemView) {
                super(itemView);
                tab_name = itemView.findViewById(R.id.tv_general_tap);
                tab = itemView.findViewById(R.id.generalClipboardTap);
                tab.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Does nothing when no listener is set or the tapped tab is already selected.
                // Otherwise the old row is unselected and redrawn before the index moves, then the
                // new row is selected, redrawn and reported.
                if (mOnItemClick != null && selectedItemPosition != getAdapterPosition()) {
                    mData.get(selectedItemPosition).setSelected(false);
                    notifyItemChanged(selectedItemPosition);
                    selectedItemPosition = getAdapterPosition();
                    mData.get(selectedItemPosition).setSelected(true);
                    notifyItemChanged(selectedItemPosition);
                    mOnItemClick.onClick(view, mData.get(getAdapterPosition()), getAdapterPosition());
                }
            }
        }

        void setClickListener(OnItemClick itemClickListener) {
            this.mOnItemClick = itemClickListener;
        }

        interface OnItemClick {
            void onClick(View view, TabItem tabItem, int position);
        }

        private StateListDrawable createStateDrawableButton() {
            StateListDrawable draw = new StateListDrawable();

            // StateListDrawable uses the first matching entry, so pressed is checked before
            // selected and the catch-all normal entry comes last; moving it first would hide the
            // other two.
            draw.addState(STATE_PRESSED, createDrawable_Pressed());
            draw.addState(STATE_SELECTED, createDrawable_selected());
            draw.addState(STATE_NORMAL, createDrawable_normal());

            return draw;
        }

        /**
         * Mini tabs get an 8dp corner with the popup color, and others a 26dp corner with the key
         * color; the stroke stays 1px either way.
         */
        private Drawable createDrawable_normal() {
            GradientDrawable personalGradient = new GradientDrawable();
            if (mIsMiniRecycle) {
                personalGradient.setColor(Utility.adjustAlpha(ActiveTheme.getInstant().getPopupColor(), 100));
                personalGradient.setCornerRadius(dpToPx(8));
            } else {
                personalGradient.setColor(Utility.adjustAlpha(ActiveTheme.getInstant().getKeyColor(), 30));
                personalGradient.setCornerRadius(dpToPx(26));
            }
            personalGradient.setDither(true);

            personalGradient.setStroke(1, Utility.adjustAlpha(ActiveTheme.getInstant().getLetterKeyColor(), 10));
            return personalGradient;
        }

        private Drawable createDrawable_selected() {
            GradientDrawable personalGradient = new GradientDrawable();
            if (mIsMiniRecycle) {
                personalGradient.setColor(Utility.adjustAlpha(ActiveTheme.getInstant().getSelectedKeyColor(), 60));
                personalGradient.setCornerRadius(dpToPx(8));
            } else {
                personalGradient.setColor(Utility.adjustAlpha(ActiveTheme.getInstant().getSelectedKeyColor(), 15));
                personalGradient.setCornerRadius(dpToPx(26));
            }
            personalGradient.setDither(true);

            // Selected tabs get a 2px stroke in the selected key color, twice the width used for
            // the normal and pressed states.
            personalGradient.setStroke(2, Utility.adjustAlpha(ActiveTheme.getInstant().getSelectedKeyColor(), 100));
            return personalGradient;
        }

        private Drawable createDrawable_Pressed() {
            GradientDrawable personalGradient = new GradientDrawable();

            if (mIsMiniRecycle) {
                personalGradient.setColor(Utility.adjustAlpha(ActiveTheme.getInstant().getSelectedKeyColor(), 80));
                personalGradient.setCornerRadius(dpToPx(8));
            } else {
                personalGradient.setColor(Utility.adjustAlpha(ActiveTheme.getInstant().getSelectedKeyColor(), 30));
                personalGradient.setCornerRadius(dpToPx(26));
            }
            personalGradient.setDither(true);

            personalGradient.setStroke(1, Utility.adjustAlpha(ActiveTheme.getInstant().getLetterKeyColor(), 10));
            return personalGradient;
        }

        private int dpToPx(float dp) {
            // densityDpi / 160 gives the scale factor, so 8dp at 480dpi is 8 × 3 = 24 px, rounded
            // to the nearest pixel.
            return Math.round(dp * (mContext.getResources().getDisplayMetrics().densityDpi / 160f));
        }

        public interface ItemClickListener {
            void onItemClick(View view, TabItem TabItem, int position);
        }
    }

}
