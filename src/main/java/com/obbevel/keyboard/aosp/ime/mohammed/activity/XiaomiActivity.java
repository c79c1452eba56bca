/*
 * Shows guide pages from ViewPagerAdapterXiomi in a mirrored ViewPager with three dot indicators,
 * a back button and a button that calls Utility.goToOtherScreen. The pager is flipped by a
 * 180-degree Y rotation, and the dots are driven in reverse order to match, so page 0 maps to
 * image_dot_2. Only the page-selected callback does any work; scroll callbacks are empty.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.mohammed.adpter.ViewPagerAdapterXiomi;
import com.obbevel.keyboard.aosp.ime.mohammed.util.Utility;

public class XiaomiActivity extends AppCompatActivity {
    ImageView image_dot_0, image_dot_1, image_dot_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiomi);

        LinearLayout cancelCustomTheme = findViewById(R.id.cancelCustomTheme);
        cancelCustomTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        image_dot_0=findViewById(R.id.image_dot_0);
        image_dot_1=findViewById(R.id.image_dot_1);
        image_dot_2=findViewById(R.id.image_dot_2);
        // Page 0 is shown first, which in the reversed mapping is image_dot_2.
        image_dot_2.setImageResource(R.drawable.tab_indicator_selected);

        ViewPager viewPager = findViewById(R.id.view_pager_xiomi);
        // Mirrors the pager horizontally around its vertical axis.
        viewPager.setRotationY(180);

        ViewPagerAdapterXiomi adapter = new ViewPagerAdapterXiomi(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Lights one dot per page in reverse order: page 0 lights image_dot_2, page 1
                // image_dot_1, page 2 image_dot_0; other positions leave the dots unchanged.
                switch (position) {
                    case 0:
                        image_dot_0.setImageResource(R.drawable.tab_indicator_default);
                        image_dot_1.setImageResource(R.drawable.tab_indicator_default);
                        image_dot_2.setImageResource(R.drawable.tab_indicator_selected);
                        break;
                    case 1:
                        image_dot_0.setImageResource(R.drawable.tab_indicator_default);
                        image_dot_1.setImageResource(R.drawable.tab_indicator_selected);
                        image_dot_2.setImageResource(R.drawable.tab_indicator_default);
                        break;
                    case 2:
                        image_dot_0.setImageResource(R.drawable.tab_indicator_selected);
                        image_dot_1.setImageResource(R.drawable.tab_indicator_default);
                        image_dot_2.setImageResource(R.drawable.tab_indicator_default);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        findViewById(R.id.btn_goSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation is left to the shared helper, with this activity as context.
                Utility.goToOtherScreen(XiaomiActivity.this);
            }
        });
    }
}
