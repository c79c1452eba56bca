/*
 * Checks the key preview popup and the long-press more-keys panel of the main keyboard. Previews
 * are found by walking the input method window's view tree for visible KeyPreviewView instances.
 * The panel is reached through the latest PopupWindow that Robolectric recorded. A long press is
 * simulated by advancing the main looper by LONG_PRESS ms while a key is held down.
 */
package com.obbevel.keyboard.aosp.ime.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obbevel.keyboard.aosp.ime.keyboard.Key;
import com.obbevel.keyboard.aosp.ime.keyboard.KeyboardView;
import com.obbevel.keyboard.aosp.ime.keyboard.internal.KeyPreviewChoreographer;
import com.obbevel.keyboard.aosp.ime.keyboard.internal.KeyPreviewView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreviewMoreKeysTest {
    /**
     * Looper time advanced after a press so the long-press delay passes; the same 450 ms is used
     * in NoteStripTest.
     */
    private static final long LONG_PRESS = 450;

    @Test
    public void pressShowsThePreviewAndLongPressSlideTypesAMoreKey() {
        final ImeHost host = ImeHost.start();
        final Key e = host.keyLabelled("e");
        host.press(e);
        // A press alone must show one preview labelled with the key, and the release must hide it.
        assertEquals(List.of("e"), shownPreviews(host));
        host.release(e);
        assertEquals(List.of(), shownPreviews(host));
        // Shown with its show-up animation, it shows and is dismissed the same way.
        final KeyPreviewChoreographer previews = ReflectionHelpers.getField(host.keyboardView(), "mKeyPreviewChoreographer");
        previews.placeAndShowKeyPreview(e, host.keyboard().mIconsSet,
                ReflectionHelpers.callInstanceMethod(host.keyboardView(), "getKeyDrawParams"), 0, new int[2],
                ReflectionHelpers.getField(host.keyboardView(), "mKeyPreviewContainer"), true);
        ImeHost.idle();
        assertEquals(List.of("e"), shownPreviews(host));
        // Checked without idling: dismissal must hide the preview at once.
        previews.dismissKeyPreview(e, false);
        assertEquals(List.of(), shownPreviews(host));

        // Long press, then slide up onto the panel: the more key above the finger is typed.
        host.press(e);
        ImeHost.idleFor(LONG_PRESS);
        assertTrue(host.keyboardView().isShowingMoreKeysPanel());
        // Sliding up by one key height puts the finger on the panel row above "e". Lifting there
        // types the first more key after the "e" from the earlier tap.
        host.touch(MotionEvent.ACTION_MOVE, host.centerX(e), host.centerY(e) - e.getHeight());
        host.touch(MotionEvent.ACTION_UP, host.centerX(e), host.centerY(e) - e.getHeight());

        assertFalse(host.keyboardView().isShowingMoreKeysPanel());
        assertEquals("e" + e.getMoreKeys()[0], host.text());
    }

    @Test
    public void panelLeftOpenByALongPressTypesTheKeyTapped() {
        final ImeHost host = ImeHost.start();
        final Key e = host.keyLabelled("e");
        host.press(e);
        ImeHost.idleFor(LONG_PRESS);
        host.release(e);
        // Lifting without moving leaves the panel open and types nothing.
        assertTrue(host.keyboardView().isShowingMoreKeysPanel());
        assertEquals("", host.text());

        final PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final KeyboardView panelView = (KeyboardView) panel.getContentView();
        // The key at sorted index 1 is expected to be the second more key.
        final Key second = panelView.getKeyboard().getSortedKeys().get(1);
        // The coordinates are local to the panel view; a y of half a key height targets its top
        // row.
        tap(panelView, second.getX() + second.getWidth() / 2, second.getHeight() / 2);

        assertFalse(host.keyboardView().isShowingMoreKeysPanel());
        assertEquals(e.getMoreKeys()[1], host.text());
    }

    private static void tap(final View view, final int x, final int y) {
        for (final int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events get time 0, since down and up are sent back to back with no delay to
            // measure.
            final MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        ImeHost.idle();
    }

    /** The labels of the key previews shown in the input method's window. */
    private static List<String> shownPreviews(final ImeHost host) {
        final List<String> labels = new ArrayList<>();
        collectPreviews(host.ime.getWindow().getWindow().getDecorView(), labels);
        return labels;
    }

    /**
     * Depth-first walk that collects labels in view-tree order. Only each preview's own visibility
     * is checked, so a visible preview counts whatever its parents' state.
     */
    private static void collectPreviews(final View view, final List<String> labels) {
        if (view instanceof KeyPreviewView && view.getVisibility() == View.VISIBLE) {
            labels.add(((KeyPreviewView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectPreviews(group.getChildAt(i), labels);
            }
        }
    }
}
