/*
 * ViewPager that also keeps the adapter it is given, typed as EmojiPagerAdapterV2.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.activity.emoji2023.mohammed;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class ViewPagerCustom extends ViewPager {
    private EmojiPagerAdapterV2 pagerAdapter;

    /**
     * The base class takes the adapter first; the cast then throws ClassCastException for any
     * other adapter type, while null passes and clears the field.
     */
    @Override public void setAdapter(@Nullable PagerAdapter adapter) {
        super.setAdapter(adapter);
        pagerAdapter = (EmojiPagerAdapterV2) adapter;
        Log.d("Mesha", "SET SET SET SET pagerAdapter  is null : " + (adapter == null));
    }

    public ViewPagerCustom(@NonNull Context context) {
        super(context);
    }

    public ViewPagerCustom(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
