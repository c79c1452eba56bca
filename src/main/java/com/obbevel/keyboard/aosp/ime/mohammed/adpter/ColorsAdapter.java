/*
 * Displays a list of ColorPal swatches in a RecyclerView, one inflated color_holder_view row per
 * entry. Each bind builds a new GradientDrawable with a thin light-grey border and rounded
 * corners, fills it with the entry's color, and sets it as the row's colorView background. Nothing
 * here is selectable, and the list is only read.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.adpter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.mohammed.model.ColorPal;

import java.util.ArrayList;

public class ColorsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    private final ArrayList<ColorPal> colorsList;

    public ColorsAdapter(Context context, ArrayList<ColorPal> colorsList) {
        mContext = context;
        this.colorsList = colorsList;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_holder_view, parent, false);
        return new ColorHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ColorHolder instances.
        ColorHolder colorHolder = (ColorHolder) holder;
        ColorPal colorPal = colorsList.get(position);
        GradientDrawable gd = new GradientDrawable();
        gd.setStroke(1, Color.LTGRAY);
        // Converts 5 dp into whole pixels for the current screen density; at a density of 2.0 this
        // gives 10 px of corner radius.
        int pxCorner = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics());
        gd.setCornerRadius(pxCorner);
        gd.setColor(colorPal.getColor());

        colorHolder.colorView.setBackgroundDrawable(gd);
    }

    @Override
    public int getItemCount() {
        return colorsList.size();
    }

    public class ColorHolder extends RecyclerView.ViewHolder {
        private final View colorView;

        public ColorHolder(@NonNull View itemView) {
            super(itemView);
            // The view is looked up once per holder, so each bind only restyles it.
            colorView = itemView.findViewById(R.id.colorView);
        }
    }
}
