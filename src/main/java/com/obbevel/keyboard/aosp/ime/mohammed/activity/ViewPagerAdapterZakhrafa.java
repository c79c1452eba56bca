/*
 * A FragmentPagerAdapter with one page, a TapArabicZakhrafaFragment. getItem builds a new fragment
 * on each call instead of returning the one made in the constructor, and closeAndClear only drops
 * the reference to that constructor-made fragment.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obbevel.keyboard.aosp.ime.mohammed.fragments.TapArabicZakhrafaFragment;

public class ViewPagerAdapterZakhrafa extends FragmentPagerAdapter {

    TapArabicZakhrafaFragment tapArabicZakhrafaFragment;

    public void closeAndClear() {
        if (tapArabicZakhrafaFragment != null) {
            tapArabicZakhrafaFragment = null;
        }
    }

    public ViewPagerAdapterZakhrafa(FragmentManager fm) {
        super(fm);
        tapArabicZakhrafaFragment= new TapArabicZakhrafaFragment();

    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new TapArabicZakhrafaFragment();
        }
        // Any position other than 0 yields null; with getCount at 1, only position 0 is requested.
        return null;
    }


    @Override
    public int getCount() {
        return 1;
    }


}
