/*
 * Robolectric test for XiaomiActivity. It checks that the pager has three pages, that the first
 * dot shows the selected indicator once the last page is reached, and that the settings button
 * starts the MIUI permission-editor intent carrying this app's package name.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.obbevel.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XiaomiActivityTest {
    @Test
    public void showsThreePagesAndOpensThePermissionScreen() {
        final XiaomiActivity activity = Robolectric.buildActivity(XiaomiActivity.class).setup().get();
        final ViewPager pager = activity.findViewById(R.id.view_pager_xiomi);
        assertEquals(3, pager.getAdapter().getCount());

        // Moving to the last page and idling lets the page-change handling update the dot images.
        pager.setCurrentItem(2);
        shadowOf(activity.getMainLooper()).idle();
        // getCreatedFromResId shows which drawable resource the dot's image was loaded from.
        assertEquals(R.drawable.tab_indicator_selected,
                shadowOf(((android.widget.ImageView) activity.findViewById(R.id.image_dot_0)).getDrawable())
                        .getCreatedFromResId());

        activity.findViewById(R.id.btn_goSettings).performClick();
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        // The action and the extra_pkgname extra are what the button builds; no component is
        // named.
        assertEquals("miui.intent.action.APP_PERM_EDITOR", intent.getAction());
        assertEquals("com.obbevel.keyboard", intent.getStringExtra("extra_pkgname"));
    }
}
