package com.obbevel.keyboard.aosp.ime.mohammed.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.obbevel.keyboard.aosp.ime.mohammed.database.DBHelper;
import com.obbevel.keyboard.aosp.ime.mohammed.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** The bundled theme assets, read by Util and stored by DBHelper as the theme gallery does on its first run. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void bundledThemesAreStoredUnderTheIdsTheGalleryShows() {
        final List<ArrayList<Theme>> lists = Arrays.asList(Util.getColorTheme(mContext),
                Util.getGradientTheme(mContext), Util.getImageTheme(mContext));
        // The gallery shows the first six colour and image themes (and up to six gradients,
        // which have no more button) before they are stored; the rest come from its more buttons.
        assertTrue(lists.get(0).size() > 6);
        assertTrue(lists.get(1).size() > 0 && lists.get(1).size() <= 6);
        assertTrue(lists.get(2).size() > 6);

        final DBHelper db = new DBHelper(mContext);
        final List<Theme> all = new ArrayList<>();
        for (int type = 0; type < lists.size(); type++) {
            for (Theme theme : lists.get(type)) {
                assertEquals(theme.getThemeName(), type, theme.getBackgroundType());
            }
            all.addAll(lists.get(type));
            db.insertColorsListThemes(lists.get(type));
        }
        // A card picked before the import saves its JSON id, which is then read as the row id.
        for (int i = 0; i < all.size(); i++) {
            final Theme bundled = all.get(i);
            assertEquals(i + 1, bundled.get_id());
            final Theme stored = db.getActiveThemeFirstTimeJust(bundled.get_id(), bundled.getBackgroundType(), false);
            assertEquals(bundled.getThemeName(), stored.getThemeName());
            assertEquals(bundled.getKeyColor(), stored.getKeyColor());
            assertEquals(bundled.getLetterKeyColor(), stored.getLetterKeyColor());
            assertEquals(bundled.getBackgroundPath(), stored.getBackgroundPath());
        }
        assertEquals(lists.get(2).size(), db.getImageThemeCount());
    }

    @Test
    public void themesNameOnlyBundledImagesAndFonts() throws IOException {
        final Set<Integer> images = new TreeSet<>();
        for (Theme theme : Util.getImageTheme(mContext)) {
            final String path = theme.getBackgroundPath();
            // Paths shorter than five characters are read as bundled image indices.
            assertTrue(path, path.length() < 5);
            final int index = Integer.parseInt(path);
            assertNotNull(BitmapFactory.decodeResource(mContext.getResources(), Utility.getImageResourcesId(index)));
            images.add(index);
        }
        assertEquals(new TreeSet<>(Arrays.asList(0, 1, 2, 3, 4, 5)), images);

        final List<Theme> all = new ArrayList<>(Util.getColorTheme(mContext));
        all.addAll(Util.getGradientTheme(mContext));
        all.addAll(Util.getImageTheme(mContext));
        for (Theme theme : all) {
            final String font = theme.getSelectedFont();
            if (font.isEmpty()) continue;
            try (InputStream in = mContext.getAssets().open(font)) {
                assertTrue(font, in.read() >= 0);
            }
        }
    }

    @Test
    public void aThemeWithoutImageLightKeepsItsBarHideButtonColour() throws JSONException {
        final JSONObject json = new JSONObject(Util.loadJSONFromAsset(mContext, 2))
                .getJSONArray("themes").getJSONObject(0).getJSONArray("image").getJSONObject(0);
        json.remove("ImageLight");
        assertEquals(0x33000000, Util.fetchThemFromJson(json, mContext).getBarHideButtonColor());
    }
}
