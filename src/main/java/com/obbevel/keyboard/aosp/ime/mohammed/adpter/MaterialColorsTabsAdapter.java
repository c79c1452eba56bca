/*
 * Renders color tabs in which one position is selected; index 0 is selected at the start. Every
 * tab gets the same width, one sixteenth of the width passed in. The selected tab has rounded top
 * corners and no top padding, while the others sit 6 dp lower with square corners. updateSelected
 * rebinds the old and new positions so the shape and padding follow the selection. clearData
 * empties the shared list without resetting the index.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.adpter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.mohammed.model.ColorPal;

import java.util.ArrayList;

public class MaterialColorsTabsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    private final ArrayList<ColorPal> colorsList;
    /**
     * Starts at 0, so the first tab is drawn as selected until updateSelected is called.
     */
    private int selectedIndex;
    private final int mWidthRecycle;
    private final int mWidthItem;
    private final static float imItemWidthRatio = 0.0556f;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public MaterialColorsTabsAdapter(Context context, ArrayList<ColorPal> colorsList, int widthRecycle) {
        mContext = context;
        this.colorsList = colorsList;
        this.selectedIndex = 0;
        mWidthRecycle = widthRecycle;
        // 0.0625 is one sixteenth, so a width of 1080 px gives 67.5, truncated to 67 px per tab.
        mWidthItem = (int) (widthRecycle * 0.0625f);
    }

    public void updateSelected(int index) {
        notifyItemChanged(selectedIndex);
        selectedIndex = index;
        notifyItemChanged(selectedIndex);
    }

    public void clearData() {
        colorsList.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_holder_view_tabs, parent, false);
        return new ColorHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ColorHolder colorHolder = (ColorHolder) holder;
        ColorPal colorPal = colorsList.get(position);
        GradientDrawable gd = new GradientDrawable();
        if (position == selectedIndex) {
            ViewGroup.LayoutParams layoutParams = colorHolder.colorView.getLayoutParams();

            // The width is set in both branches, so selection changes only the corners and
            // padding, never the size.
            layoutParams.width = mWidthItem;
            colorHolder.colorView.setLayoutParams(layoutParams);
            int pxCorner = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics());
            // Radii come as x/y pairs per corner, clockwise from top-left. The first four values
            // round the top-left and top-right corners by 3 dp, and the bottom corners stay
            // square.
            float[] outerCornerArray = {pxCorner, pxCorner, pxCorner, pxCorner, 0, 0, 0, 0};
            gd.setCornerRadii(outerCornerArray);
            // With no top padding the selected tab stands higher than the others, which keep a 6
            // dp gap above them.
            colorHolder.color_tab_holder_parent.setPadding(0, 0, 0, 0);
        } else {
            ViewGroup.LayoutParams layoutParams = colorHolder.colorView.getLayoutParams();

            layoutParams.width = mWidthItem;
            colorHolder.colorView.setLayoutParams(layoutParams);
            // Zero dp converts to 0 px, which gives square corners. A zero-width stroke below
            // draws no border, and the 6 dp top padding lowers unselected tabs.
            int pxCorner = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, mContext.getResources().getDisplayMetrics());
            int pxVerticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, mContext.getResources().getDisplayMetrics());
            gd.setStroke(0, 0);

            colorHolder.color_tab_holder_parent.setPadding(0, pxVerticalPadding, 0, 0);
            gd.setCornerRadius(pxCorner);
        }

        // The fill color is applied after both branches, so either shape gets the entry's color.
        gd.setColor(colorPal.getColor());

        colorHolder.colorView.setBackgroundDrawable(gd);
    }

    @Override
    public int getItemCount() {
        return colorsList.size();
    }

    public class ColorHolder extends RecyclerView.ViewHolder {
        private final View colorView;
        private final ConstraintLayout color_tab_holder_parent;

        public ColorHolder(@NonNull View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.colorViewTabs);
            color_tab_holder_parent = itemView.findViewById(R.id.color_tab_holder_parent);
        }
    }
}
