/*
 * Checks that MaterialColorsContentAdapter's selection follows its data: selecting index 1 yields
 * the second swatch's colour, and clearing the swatches leaves no selection and a selected colour
 * of 0.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.adpter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;

import com.obbevel.keyboard.aosp.ime.mohammed.model.ColorPal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The swatches of MaterialColorDialog's colour panel. */
@RunWith(RobolectricTestRunner.class)
public class MaterialColorsContentAdapterTest {
    @Test
    public void clearingTheSwatchesDropsTheSelection() {
        // Two unselected swatches, red then blue, with the initial selection index 0.
        final MaterialColorsContentAdapter adapter = new MaterialColorsContentAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(new ColorPal(Color.RED, false), new ColorPal(Color.BLUE, false))), 0);
        adapter.updateSelected(1);
        assertEquals(Color.BLUE, adapter.getSelectedColor());
        // After clearData the earlier index no longer counts as a selection.
        adapter.clearData();
        assertFalse(adapter.isSelectedColor());
        assertEquals(0, adapter.getSelectedColor());
    }
}
