/*
 * Robolectric checks the about screen by clicking each of its buttons and reading back the intent
 * the activity started, taking the inner target when a chooser wraps it. Link buttons are compared
 * on their data string, the mail button on its address extra and the share button on the end of
 * its text. The close button must leave the activity finishing.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obbevel.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    /**
     * Returns the intent that this click started. getNextStartedActivity removes that intent from
     * the shadow's queue, so each call gets the intent from its own click. A click that starts
     * nothing gives null, and the test then fails on getAction.
     */
    private static Intent clickAndGetIntent(AboutActivity activity, int id) {
        activity.findViewById(id).performClick();
        final ShadowActivity shadow = shadowOf(activity);
        final Intent started = shadow.getNextStartedActivity();
        // Links are opened through a chooser; the target is the intent inside it.
        return Intent.ACTION_CHOOSER.equals(started.getAction())
                ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
    }

    @Test
    public void eachLinkStartsAnIntentForItsTarget() {
        final AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

        assertEquals("http://samplestudio.example/privacy-policy.html",
                clickAndGetIntent(activity, R.id.btn_policy).getDataString());
        assertEquals("https://www.instagram.com/sample.studio/",
                clickAndGetIntent(activity, R.id.btn_instagram).getDataString());
        assertEquals("market://details?id=com.obbevel.keyboard",
                clickAndGetIntent(activity, R.id.btn_rate).getDataString());
        // The mail intent carries its address in the EXTRA_EMAIL array, not as data, so only the
        // first entry is compared.
        assertEquals("contact@samplestudio.example",
                clickAndGetIntent(activity, R.id.btn_mailUs).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Only the tail of the share text is fixed, so the wording before the package id can
        // change without breaking this test.
        assertTrue(clickAndGetIntent(activity, R.id.btn_share).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("id=com.obbevel.keyboard"));

        // The close button opens nothing, so it is checked by the activity finishing, not through
        // clickAndGetIntent.
        activity.findViewById(R.id.cancelAboutActivity).performClick();
        assertTrue(activity.isFinishing());
    }
}
