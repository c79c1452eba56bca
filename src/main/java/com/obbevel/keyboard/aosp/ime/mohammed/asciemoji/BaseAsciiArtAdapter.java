package com.obbevel.keyboard.aosp.ime.mohammed.asciemoji;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base for the ascii art page adapters; each item is one piece of art shown in a TextView.
 */
public abstract class BaseAsciiArtAdapter extends RecyclerView.Adapter<BaseAsciiArtAdapter.AsciiArtViewHolder> {

    public static class AsciiArtViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public AsciiArtViewHolder(@NonNull TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }
}
