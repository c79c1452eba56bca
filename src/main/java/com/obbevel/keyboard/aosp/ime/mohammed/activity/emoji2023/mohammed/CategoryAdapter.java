/*
 * A RecyclerView adapter that shows one icon per EmojiCategory in list order. Each icon is set as
 * the background of an image view in a small item layout, and there is no click handling.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.activity.emoji2023.mohammed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevel.keyboard.R;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {

    /**
     * The list order is the display order; a null list gives zero items.
     */
    final List<EmojiCategory> resIcons;

    public CategoryAdapter(List<EmojiCategory> resIcons) {
        this.resIcons = resIcons;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.one_item_emoji_category, parent, false);
        return new CategoryHolder(v);
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        // The icon is set as the background resource, not the image source, so it stretches to the
        // view's bounds.
        holder.iv.setBackgroundResource(resIcons.get(position).getIconRes());
    }

    @Override
    public int getItemCount() {
        if (resIcons == null) return 0;
        return resIcons.size();
    }


    class CategoryHolder extends RecyclerView.ViewHolder {
        AppCompatImageView iv;

        public CategoryHolder(View view) {
            super(view);
            iv = view.findViewById(R.id.iv);
        }
    }
}
