/*
 * Builds the theme editor's two slide panels in a bare Activity, clicks a fixed sequence of four
 * containers, and checks that the animator sets then hold only the animations of the last switch
 * instead of gathering them from every click. The listeners are empty proxies, so clicks reach no
 * editor code, and each click is followed by a second of main-looper time so that animations can
 * end.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.obbevel.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;

/** The theme editor's slide panels: switching the open container several times. */
@RunWith(RobolectricTestRunner.class)
public class SlideContainersTest {
    /**
     * Middle appears twice, so one container is reopened after another has been open.
     */
    private static final int[] SWITCHES = {R.id.middle_color_container, R.id.bottom_color_container,
            R.id.middle_color_container, R.id.top_color_container};

    @Test
    public void eachSwitchPlaysOnlyItsOwnAnimators() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final SlideContainersItems items = new SlideContainersItems(activity, 2, 3, false,
                quiet(SlideContainersItems.OnClickItems.class));
        activity.setContentView(items);
        idle();
        items.updateViewsContainer();
        switchContainers(items);
        assertEquals(1, items.expandAnimatorSet.getChildAnimations().size());
        assertEquals(1, items.collapseAnimatorSet.getChildAnimations().size());

        final SlideContainersColor colors = new SlideContainersColor(activity, true,
                quiet(SlideContainersColor.OnClickItems.class));
        activity.setContentView(colors);
        switchContainers(colors);
        // The width, the label, the colour view group and the picker's fade.
        assertEquals(4, colors.expandAnimatorSet.getChildAnimations().size());
        assertEquals(3, colors.bouncer.getChildAnimations().size());
    }

    private static void switchContainers(final View panel) {
        idle();
        for (int id : SWITCHES) {
            panel.findViewById(id).performClick();
            idle();
        }
    }

    private static void idle() {
        // One second of fake time runs queued messages and lets running animators finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @SuppressWarnings("unchecked")
    private static <T> T quiet(final Class<T> listener) {
        // Every listener method returns null, which suits void methods; a method returning a
        // primitive would throw when the null is unboxed.
        return (T) Proxy.newProxyInstance(listener.getClassLoader(), new Class<?>[]{listener}, (proxy, method, args) -> null);
    }
}
