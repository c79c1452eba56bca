/*
 * Lists decorated Arabic writing styles that the keyboard can apply, with a switch that turns the
 * feature on or off. onCreateView reads the enable preference and sets up the switch.
 * onViewCreated then starts an AsyncTask that parses the data.json asset. The parsed objects only
 * decide whether rows appear: the list itself is a leading null ad slot followed by nine
 * string-resource labels. loadDataToRecyclerAdapter builds the adapter with the stored active
 * style. A row tap stores the style and reloads the keyboard, and the switch stores the enable
 * flag and greys out the rows and blocks scrolling. onStop releases the ad and drops these
 * references.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.keyboard.KeyboardSwitcher;
import com.obbevel.keyboard.aosp.ime.latin.LatinIME;
import com.obbevel.keyboard.aosp.ime.latin.RichInputMethodManager;
import com.obbevel.keyboard.aosp.ime.mohammed.ads.NativeAds_zhakrafa;
import com.google.android.ads.nativetemplates.TemplateView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TapArabicZakhrafaFragment extends Fragment {
    RecyclerView recyclerView;
    Style_recyclerView adapter;
    SharedPreferences mPreference;
    CustomLinearLayoutManager layoutManager;
    /**
     * The initial true is replaced in onCreateView by the stored preference, which defaults to
     * false.
     */
    private boolean isEnableZhakhrafa = true;
    private TextView tv_ar_zakhrafa_lock;
    private Switch switchStyle;

    @Override
    public void onStop() {
        // Clearing mData empties the list built in onPostExecute. With adapter and layoutManager
        // set to null, the switch listener does nothing until a new load runs.
        if (NativeAds_zhakrafa.getInstance() != null)
            NativeAds_zhakrafa.getInstance().clear();
        if (adapter != null) {
            adapter.mData.clear();
            adapter = null;
        }
        if (layoutManager != null)
            layoutManager = null;
        if (mPreference != null)
            mPreference = null;
        if (recyclerView != null)
            recyclerView = null;
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_arabic_zakhrafa, container, false);
        mPreference =
                PreferenceManager.getDefaultSharedPreferences(getActivity());
        isEnableZhakhrafa = mPreference.getBoolean(getActivity().getString(R.string.pref_enable_zakhrafa_key), false);


        // The switch is set up before the adapter exists. Its listener's null check therefore
        // makes the initial setChecked write nothing.
        initStyleSwitch(root);
        recyclerView = root.findViewById(R.id.recycler_arabic_zhakhrafa);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // true selects the "zakhraf" array in data.json rather than "zakhraf_en".
        new LoadArabicZakhrafa(getActivity(), true).execute();
    }


    /**
     * A null entry in the data marks the ad row and any other entry is a style label, so one list
     * drives both view types.
     */
    private static class Style_recyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public static final int ITEM_TYPE_NORMAL = 0;
        public static final int ITEM_TYPE_ADS = 1;
        Context mContext;
        private List<String> mData;
        private LayoutInflater mInflater;
        private ItemClickListener mClickListener;
        public int selectedItemPosition;
        private boolean isDisable = false;

        // data is passed into the constructor
        Style_recyclerView(Context context, List<String> data, int position, boolean isEnable) {
            // The stored style index is shifted by one to skip the ad row at position 0. For
            // example, stored index 2 highlights row 3. A value of -1 stays -1, so no row is
            // highlighted.
            this.selectedItemPosition = position > -1 ? position + 1 : position;
            this.mInflater = LayoutInflater.from(context);
            this.mData = data;
            this.isDisable = !isEnable;
            mContext = context;

        }

        public void setDisableAdapter(boolean disable) {
            this.isDisable = disable;
            // Rebinds every row so each one picks up the enabled or disabled look.
            notifyDataSetChanged();
        }

        public void updateData(List<String> data) {
            this.mData = data;
            this.notifyDataSetChanged();
        }

        /**
         * Only the new row is rebound here. The previous row is rebound by clearSelectedItem.
         */
        public void setSelectedItem(int selectedItemPosition) {
            this.selectedItemPosition = selectedItemPosition;
            notifyItemChanged(selectedItemPosition);
        }

        /**
         * The selected field is left unchanged. The old row draws as unselected only because the
         * caller moves selectedItemPosition through setSelectedItem in the same pass, before the
         * deferred rebind runs.
         */
        public void clearSelectedItem(int selectedItemPosition) {

            notifyItemChanged(selectedItemPosition);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ITEM_TYPE_NORMAL) {
                View view = mInflater.inflate(R.layout.style_row_new, parent, false);
                return new ViewHolder(view);
            } else if (viewType == ITEM_TYPE_ADS) {
                View view = mInflater.inflate(R.layout.ad_native_unit, parent, false);
                return new AdsObject(view);
            }
            // getItemViewType returns only 0 or 1, so this branch is not reached by the types
            // defined here.
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof AdsObject) {
                AdsObject viewHolder = (AdsObject) holder;
                // The ad row asks NativeAds_zhakrafa for a native ad. The callback fills this
                // row's TemplateView once the ad has loaded.
                NativeAds_zhakrafa.getInstance((Activity) mContext, new NativeAds_zhakrafa.OnFinishedLoadAd() {
                    @Override
                    public void onLoadAd1() {
                        if (NativeAds_zhakrafa.getInstance() != null)
                            NativeAds_zhakrafa.getInstance().setAds(viewHolder.mTemplateView);
                    }
                });

            } else if (holder instanceof ViewHolder) {
                ViewHolder styleViewHolder = (ViewHolder) holder;
                String style = mData.get(position);
                styleViewHolder.tv_styleContainer.setText(style);
                // Bound positions are never negative, so the number shown is the position itself.
                // With the ad at row 0, the first style row shows 1.
                if (position > -1)
                    styleViewHolder.tv_number.setText((position + 1 - 1) + "");
                else
                    styleViewHolder.tv_number.setText((position + 1) + "");
                // A disabled list ignores the selection. Text, number and color bar are tinted
                // semi-transparent black, and the elevation is removed on API 21 and above.
                if (isDisable) {

                    styleViewHolder.tv_styleContainer.setTextColor(Color.parseColor("#88000000"));
                    Drawable mDrawableRow = mContext.getResources().getDrawable(R.drawable.selected_style);
                    styleViewHolder.row.setBackgroundDrawable(mDrawableRow);
                    styleViewHolder.tv_number.setTextColor(Color.parseColor("#88000000"));
                    styleViewHolder.color_bar.getBackground().setColorFilter(Color.parseColor("#88000000"), PorterDuff.Mode.OVERLAY);
                    styleViewHolder.circleNumber.setEnabled(false);
                    if (Build.VERSION.SDK_INT >= 21)
                        styleViewHolder.row.setElevation(0);


                } else {
                    styleViewHolder.tv_styleContainer.setTextColor(Color.parseColor("#000000"));

                    Drawable mDrawableRow = mContext.getResources().getDrawable(R.drawable.normal_style);
                    styleViewHolder.row.setBackgroundDrawable(mDrawableRow);
                    styleViewHolder.circleNumber.setEnabled(true);

                    // Only the row equal to selectedItemPosition gets the accent bar, the selected
                    // circle and white number text.
                    if (this.selectedItemPosition == position) {
                        styleViewHolder.color_bar.getBackground().setColorFilter(Color.parseColor("#6758CD"), PorterDuff.Mode.OVERLAY);
                        styleViewHolder.circleNumber.setSelected(true);
                        styleViewHolder.tv_number.setTextColor(Color.parseColor("#ffffff"));

                    } else {


                        styleViewHolder.color_bar.getBackground().setColorFilter(Color.parseColor("#D9E2EF"), PorterDuff.Mode.OVERLAY);
                        styleViewHolder.circleNumber.setSelected(false);
                        styleViewHolder.tv_number.setTextColor(Color.parseColor("#000000"));
                    }
                }


            }

        }

        @Override
        public int getItemViewType(int position) {
            // mData.get throws for an out-of-range position, so the RecyclerView must only ask for
            // positions below getItemCount.
            if (mData.get(position) != null)
                return ITEM_TYPE_NORMAL;
            else
                return ITEM_TYPE_ADS;
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        void setClickListener(ItemClickListener itemClickListener) {
            this.mClickListener = itemClickListener;
        }

        public interface ItemClickListener {
            void onItemClick(View view, String style, int position);

        }


        public class AdsObject extends RecyclerView.ViewHolder {
            TemplateView mTemplateView;


            /**
             * Ad rows register no click listener, so taps on the ad never reach ItemClickListener.
             */
            AdsObject(View nativeAdsView) {
                super(nativeAdsView);
                mTemplateView = nativeAdsView.findViewById(R.id.my_template);


            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView tv_styleContainer;
            ConstraintLayout row;
            LinearLayout color_bar;
            TextView tv_number;
            LinearLayout circleNumber;

            public ViewHolder(View itemView) {
                super(itemView);
                circleNumber = itemView.findViewById(R.id.ll_circle);
                color_bar = itemView.findViewById(R.id.color_bar);
                tv_styleContainer = itemView.findViewById(R.id.tv_styleContainer);
                tv_number = itemView.findViewById(R.id.tv_number);
                row = itemView.findViewById(R.id.cardView);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Taps are dropped while the list is disabled.
                if (mClickListener != null && !isDisable)
                    mClickListener.onItemClick(view, mData.get(getAdapterPosition()), getAdapterPosition());
            }
        }
    }


    Style_recyclerView.ItemClickListener clickResyclerListener = new Style_recyclerView.ItemClickListener() {
        @Override
        public void onItemClick(View view, String style, int position) {
            // The old position must be read before setSelectedItem overwrites it, so both the old
            // and the new row get rebound.
            int primPosition = adapter.selectedItemPosition;
            adapter.clearSelectedItem(primPosition);
            adapter.setSelectedItem(position);

            // the first row is the ad, so the stored style index is shifted by one
            if (position > 0) {
                position--;
            }
            // The stored value undoes the constructor's +1 shift. For example, tapping row 3
            // stores 2, which a later load highlights as row 3 again.
            mPreference.edit().
                    putInt(getActivity().getString(R.string.pref_active_arabic_style), position)
                    .apply();
            // The theme is refreshed and the keyboard cache cleared before reloading, so the
            // reloaded keyboard uses the new style.
            KeyboardSwitcher.getInstance().updateKeyboardTheme(true);
            KeyboardSwitcher.getInstance().clearKeyboardCache();
            LatinIME.getInstance().loadKeyboard();
        }

    };

    public class CustomLinearLayoutManager extends LinearLayoutManager {

        private boolean isScrollEnabled = true;

        public CustomLinearLayoutManager(Context context) {
            super(context);
        }


        public void setScrollEnabled(boolean flag) {
            this.isScrollEnabled = flag;
        }

        /**
         * When the flag is false, vertical scrolling is refused regardless of content size.
         */
        @Override
        public boolean canScrollVertically() {
            //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
            return isScrollEnabled && super.canScrollVertically();
        }
    }

    void loadDataToRecyclerAdapter(List<String> data) {
        try {
            // The stored index defaults to 0 when the user has never picked a style.
            int postion = mPreference.getInt(getActivity().getString(R.string.pref_active_arabic_style), 0);

            adapter = new Style_recyclerView(getActivity(), data, postion, isEnableZhakhrafa);
            adapter.setClickListener(clickResyclerListener);
            layoutManager = new CustomLinearLayoutManager(getActivity());
            // Scrolling follows the enable flag read in onCreateView, so a disabled list opens
            // frozen.
            layoutManager.setScrollEnabled(isEnableZhakhrafa);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.scrollToPosition(postion);
        } catch (Exception e) {

        }
    }

    public void initStyleSwitch(View view) {
        switchStyle = view.findViewById(R.id.arZakhrfaSwitch);
        switchStyle.setOnCheckedChangeListener(changListener);
        switchStyle.setChecked(isEnableZhakhrafa);
        tv_ar_zakhrafa_lock = view.findViewById(R.id.tv_ar_zakhrafa_lock);
        if (isEnableZhakhrafa)
            tv_ar_zakhrafa_lock.setTextColor(Color.BLACK);
        else
            tv_ar_zakhrafa_lock.setTextColor(Color.GRAY);


    }

    private final CompoundButton.OnCheckedChangeListener changListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton b, boolean isChecked) {


            // Before the async load has created the adapter and layout manager, toggling does
            // nothing and the preference is not written. initStyleSwitch sets the switch while
            // both are still null, so that initial setChecked writes nothing.
            if (layoutManager != null && adapter != null) {
                mPreference.edit().putBoolean(getActivity().getString(R.string.pref_enable_zakhrafa_key), isChecked).apply();

                if (isChecked) {
                    tv_ar_zakhrafa_lock.setTextColor(Color.BLACK);
                    layoutManager.setScrollEnabled(true);
                    adapter.setDisableAdapter(false);


                } else {
                    try {
                        // When disabling, if the current subtype's locale display name contains
                        // "STYLE", the keyboard moves to the next subtype. Any failure in that
                        // lookup is ignored, and the list is greyed out anyway.
                        if (RichInputMethodManager.getInstance().getCurrentSubtype().getLocale().getDisplayName().contains("STYLE")) {
                            LatinIME.getInstance().switchToNextSubtype();
                        }
                    } catch (Exception e) {

                    }
                    tv_ar_zakhrafa_lock.setTextColor(Color.GRAY);
                    layoutManager.setScrollEnabled(false);
                    adapter.setDisableAdapter(true);
                }
            }
        }
    };


    /**
     * doInBackground reads and parses the asset off the main thread. onPostExecute then builds the
     * rows on the main thread.
     */
    private class LoadArabicZakhrafa extends AsyncTask<String, Void, List<JSONObject>> {
        Context mContext;
        boolean isArabicStyle;

        public LoadArabicZakhrafa(Context context, boolean isArabicStyle) {
            this.mContext = context;
            this.isArabicStyle = isArabicStyle;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected List<JSONObject> doInBackground(String... strings) {

            return loadStyle(isArabicStyle);
        }

        @Override
        protected void onPostExecute(List<JSONObject> result) {
            // Rows are filled only when data.json parses to a non-empty first array and the fragment
            // still has its activity. Otherwise the list stays empty.
            if (result == null || result.size() == 0 || getActivity() == null)
                return;
            List<String> data = new ArrayList<>();
            // The null first entry becomes the ad row, which is why stored style indexes are
            // shifted by one.
            data.add(null);
            data.add(getActivity().getString(R.string.zakhraf_2));
            data.add(getActivity().getString(R.string.zakhraf_3));
            data.add(getActivity().getString(R.string.zakhraf_1));
            data.add(getActivity().getString(R.string.zakhraf_4));
            data.add(getActivity().getString(R.string.zakhraf_6));
            data.add(getActivity().getString(R.string.zakhraf_5));
            data.add(getActivity().getString(R.string.zakhraf_7));
            data.add(getActivity().getString(R.string.zakhraf_8));
            data.add(getActivity().getString(R.string.zakhraf_9));
            loadDataToRecyclerAdapter(data);
        }

        /**
         * Takes the first element of the chosen top-level array, which must itself be an array,
         * and collects its objects. It returns null when the JSON cannot be parsed or that array
         * is empty, and onPostExecute then shows no rows.
         */
        private List<JSONObject> loadStyle(boolean isArabic) {

            List<JSONObject> list = new ArrayList<>();
            String json = null;

            json = loadJSONFromAsset("data.json");

            try {

                JSONObject obj = new JSONObject(json);


                JSONArray sequences = isArabic ? obj.getJSONArray("zakhraf") : obj.getJSONArray("zakhraf_en");
                JSONArray mArrayItem = sequences.getJSONArray(0);

                for (int i = 0; i < mArrayItem.length(); i++) {

                    JSONObject object = mArrayItem.getJSONObject(i);
                    list.add(object);
                }
                return list;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            return null;
        }


        /**
         * Reads the whole asset in one read into a buffer sized by available(), then decodes it as
         * UTF-8. It returns null if the asset cannot be opened or read.
         */
        public String loadJSONFromAsset(String path) {
            String json = null;
            try {
                InputStream is = mContext.getAssets().open(path);

                int size = is.available();

                byte[] buffer = new byte[size];

                is.read(buffer);

                is.close();

                json = new String(buffer, StandardCharsets.UTF_8);


            } catch (IOException ex) {
                ex.printStackTrace();
                return null;
            }

            return json;
        }
    }

    /**
     * Joins the string form of every value, each preceded by a space, in the object's key
     * iteration order. For example, {"a":"x","b":1} yields " x 1". A value whose lookup throws is
     * skipped.
     */
    private String getValues(JSONObject json) {

        StringBuilder sb = new StringBuilder();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            // loop to get the dynamic key
            String currentKey = keys.next();

            // get the value of the dynamic key
            try {
                sb.append(" " + json.get(currentKey).toString());
            } catch (JSONException e) {

            }
        }
        return sb.toString();
    }

}
