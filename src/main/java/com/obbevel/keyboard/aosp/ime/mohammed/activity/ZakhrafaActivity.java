/*
 * Hosts a ViewPager of TapArabicZakhrafaFragment pages from ViewPagerAdapterZakhrafa, plus a back
 * button. A fresh adapter is built and attached on every resume, the pager is looked up again if
 * onStop dropped it, and onStop clears the adapter's fragment reference and the pager field.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.obbevel.keyboard.R;

public class ZakhrafaActivity extends ParentActivity {
    ViewPager viewPager;
    ViewPagerAdapterZakhrafa viewPagerAdapterZakhrafa;

    @Override
    protected void onResume() {
        // Built here rather than in onCreate, so each return to the screen gets a new adapter.
        viewPagerAdapterZakhrafa = new ViewPagerAdapterZakhrafa(getSupportFragmentManager());

        // onStop sets viewPager to null, so a resume after a stop has to find it again.
        if (viewPager == null) {
            viewPager = findViewById(R.id.view_pager_zakhrafa);
        }
        viewPager.setAdapter(viewPagerAdapterZakhrafa);

        super.onResume();
    }

    @Override
    protected void onStop() {

        if (viewPagerAdapterZakhrafa != null) {
            viewPagerAdapterZakhrafa.closeAndClear();
        }
        if (viewPager != null) {
            viewPager = null;
        }
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zakhrafa);

        viewPager = findViewById(R.id.view_pager_zakhrafa);

        LinearLayout cancelCustomTheme = findViewById(R.id.cancelCustomTheme);
        cancelCustomTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
}
