/*
 * Shows a replaceable list of ColorPal swatches as round chips and tracks at most one chosen
 * index. updateSelected moves the choice and rebinds the old and new rows, so onBindViewHolder can
 * flip each parent's selected state. updateContent swaps in a new list and clearData empties the
 * current one, and both reset the choice. getSelectedColor reads the chosen entry's color, so the
 * index must stay inside the current list between updates.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.adpter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.mohammed.model.ColorPal;

import java.util.ArrayList;

public class MaterialColorsContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    private ArrayList<ColorPal> colorsList;
    /**
     * Index into colorsList of the chosen swatch. Any negative value means none; -2 is set at
     * construction and by updateContent and clearData.
     */
    private int selectedIndex;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean isSelectedColor() {
        return selectedIndex >= 0;
    }

    /**
     * Returns 0 when nothing is chosen, so use isSelectedColor to tell that case apart from a
     * swatch whose color is 0.
     */
    public int getSelectedColor() {
        if (selectedIndex < 0)
            return 0;
        else
            return colorsList.get(selectedIndex).getColor();
    }

    public MaterialColorsContentAdapter(Context context, ArrayList<ColorPal> colorsList, int selectedColor) {
        mContext = context;
        this.colorsList = colorsList;
        this.selectedIndex = -2;
    }

    /**
     * The old position is notified before it is overwritten and the new one after, so both rows
     * are rebound. The index is not range-checked here.
     */
    public void updateSelected(int index) {
        notifyItemChanged(selectedIndex);
        selectedIndex = index;
        notifyItemChanged(selectedIndex);
    }

    /**
     * The adapter keeps a reference to the given list, so later changes the caller makes to it
     * appear after the next notify call.
     */
    public void updateContent(ArrayList<ColorPal> colorsList) {
        this.colorsList = colorsList;
        selectedIndex = -2;
        notifyDataSetChanged();
    }

    /**
     * Empties the caller's list too, since it is the same object held here, and drops the
     * selection.
     */
    public void clearData() {
        colorsList.clear();
        selectedIndex = -2;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_holder_view_content, parent, false);
        return new ColorHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ColorHolder colorHolder = (ColorHolder) holder;

        ColorPal colorPal = colorsList.get(position);
        GradientDrawable gd = new GradientDrawable();

        // Both branches use the same border, so the choice is shown only through the parent's
        // selected state.
        if (position == selectedIndex) {
            gd.setStroke(1, Color.parseColor("#E3E3E3"));
            colorHolder.color_content_parent.setSelected(true);
        } else {
            gd.setStroke(1, Color.parseColor("#E3E3E3"));
            colorHolder.color_content_parent.setSelected(false);
        }

        // OVAL gives the swatch a round shape instead of corner radii.
        gd.setShape(GradientDrawable.OVAL);
        gd.setColor(colorPal.getColor());

        colorHolder.colorView.setBackgroundDrawable(gd);
    }

    @Override
    public int getItemCount() {
        return colorsList.size();
    }

    public class ColorHolder extends RecyclerView.ViewHolder {
        private final View colorView;
        private final ConstraintLayout color_content_parent;

        public ColorHolder(@NonNull View itemView) {
            super(itemView);
            // Both views are found once per holder, so a bind does not search the row again.
            colorView = itemView.findViewById(R.id.colorViewContent);
            color_content_parent = itemView.findViewById(R.id.color_content_parent);
        }
    }
}
