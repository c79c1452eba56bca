/*
 * Robolectric tests, drawing with native graphics, for the custom theme editor CustomActivityC,
 * its gallery pick and crop, SaveThemeActivity and MaterialColorDialog. AsyncTasks run inline
 * unless a test holds them in a list, and ActiveTheme.instant is cleared around each test so the
 * keyboard reloads its theme from the preferences and DBHelper. The tests drive the editor with
 * clicks and pass results between activities with receiveResult. They check DBHelper rows, the
 * editor's result extras "saveAsNewTheme" and "newId", and pixels of the saved image and of the
 * keyboard that ImeHost starts. The helpers at the end open the editor, enter a colour through the
 * dialog's hex field, save through the save screen and create touch events.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.FilesUtil;
import com.obbevel.keyboard.aosp.ime.keyboard.KeyboardSwitcher;
import com.obbevel.keyboard.aosp.ime.keyboard.MainKeyboardView;
import com.obbevel.keyboard.aosp.ime.latin.ImeHost;
import com.obbevel.keyboard.aosp.ime.latin.LatinIME;
import com.obbevel.keyboard.aosp.ime.mohammed.database.DBHelper;
import com.obbevel.keyboard.aosp.ime.mohammed.dialogs.MaterialColorDialog;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.ActiveTheme;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.DefaultTheme;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.Theme;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The custom theme editor, its image crop and the save screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomActivityCTest {
    /**
     * The application context; the database, the preferences and the file paths all go through it,
     * so the tests and the activities share one storage.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Panels, the database writes and the keyboard's image load run in AsyncTasks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The keyboard reads its theme from the preferences and the database when none is active.
        ActiveTheme.instant = null;
    }

    @After
    public void tearDown() {
        // Both fields are static; clearing them keeps one test's theme from leaking into the next.
        ActiveTheme.instant = null;
        CustomActivityC.createdTheme = null;
    }

    @Test
    @Config(shadows = RealMediaShadow.class)
    public void editedThemeWithACroppedImageIsSavedAsNewAndTheKeyboardDrawsIt() {
        // Starts the keyboard, which the editor previews on and which is later read through
        // KeyboardSwitcher.
        ImeHost.start();
        // As the theme screen's "add" card opens it.
        final CustomActivityC editor = openEditor(true);

        // Green is set as the letter colour here, and the first font option is chosen; the
        // assertions below expect the font to be cairo_semibold.
        click(editor, R.id.tab_inner_1_c);
        pickColour(editor, "00ff00");
        click(editor, R.id.tab_2);
        click(editor, R.id.radio_type_Tab_1);

        click(editor, R.id.tab_3);
        click(editor, R.id.radio_type_Tab_2);
        // Add image starts an ACTION_PICK for a result, which is answered with the striped test
        // image.
        click(editor, R.id.addImageBtn);
        final ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(stripedImage()));
        // The crop window starts on the middle (green) third; moved to the top, it takes the red.
        final ShadowActivity.IntentForResult cropRequest = shadowOf(editor).getNextStartedActivityForResult();
        final Activity cropScreen = Robolectric.buildActivity(
                com.theartofdev.edmodo.cropper.CropImageActivity.class, cropRequest.intent).setup().get();
        // The crop screen's content root holds the crop view as child 0 and the crop button as
        // child 1.
        final ViewGroup cropViews = (ViewGroup) ((ViewGroup) cropScreen.findViewById(android.R.id.content)).getChildAt(0);
        final View cropView = cropViews.getChildAt(0);
        // The drag runs from the centre of the view to y = 0, which moves the window up. The image
        // is 100x300: red from 0 to 100, green from 100 to 200, blue from 200 to 300. A window
        // that starts on the green third and moves up lands on the red third.
        drag(cropView, cropView.getWidth() / 2f, cropView.getHeight() / 2f, 0);
        cropViews.getChildAt(1).performClick();
        // The crop screen's own result code and intent are handed back as the system would return
        // them.
        shadowOf(editor).receiveResult(cropRequest.intent, shadowOf(cropScreen).getResultCode(),
                shadowOf(cropScreen).getResultIntent());
        idle();

        final Intent result = save(editor, "Mine", false);
        // A bundled theme was opened here, so the result reports a new theme even though "new" was
        // not chosen on the save screen.
        assertTrue(result.getBooleanExtra("saveAsNewTheme", false));
        final Theme row = new DBHelper(context).getActiveTheme(result.getIntExtra("newId", -1), Theme.THEME_CUSTOM, false);
        assertEquals("Mine", row.getThemeName());
        // The hex code "00ff00" is stored with full alpha as 0xFF00FF00.
        assertEquals(0xFF00FF00, row.getLetterKeyColor());
        assertEquals("fonts/cairo_semibold.ttf", row.getSelectedFont());
        assertEquals(Theme.BG_TYPE_IMAGE, row.getBackgroundType());
        final File image = new File(row.getBackgroundPath());
        assertEquals(new File(FilesUtil.getAppMainFile(context), "ArabicDesigner"), image.getParentFile());
        // The point (50, 40) lies in the red part of the saved crop, so the file holds the region
        // that was cropped, not the middle third.
        assertEquals(Color.RED, BitmapFactory.decodeFile(image.getPath()).getPixel(50, 40));

        // The keyboard started with that theme chosen draws its image and its letters.
        ActiveTheme.instant = null;
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(context.getString(R.string.pref_active_theme_id), row.get_id())
                .putInt(context.getString(R.string.pref_active_theme_type), Theme.THEME_CUSTOM).apply();
        ImeHost.start();
        // The keyboard frame's background is a bitmap of the saved image; its centre pixel is red
        // because the whole crop is red.
        final Bitmap background = ((BitmapDrawable) KeyboardSwitcher.getInstance().getMainKeyboardFrame().getBackground()).getBitmap();
        assertEquals(Color.RED, background.getPixel(background.getWidth() / 2, background.getHeight() / 2));
        // Only exact green pixels count, so more than 100 of them shows that the letters are drawn
        // in the saved letter colour.
        assertTrue(drawnPixels(0xFF00FF00) > 100);
    }

    @Test
    public void savingOverTheEditedThemeKeepsItsRowAndSavingAsNewAddsOne() {
        final int oldId = activeCustomTheme();
        ImeHost.start();
        final DBHelper db = new DBHelper(context);

        // A custom theme is opened; saving without choosing "new" overwrites its row, so the id
        // stays the same and the count stays at one.
        CustomActivityC editor = openEditor(false);
        // The fourth tab's colour is saved as the bar colour, as the assertions on getBarColor
        // show.
        click(editor, R.id.tab_4);
        pickColour(editor, "333333");
        Intent result = save(editor, "Edited", false);
        assertFalse(result.getBooleanExtra("saveAsNewTheme", true));
        assertEquals(oldId, result.getIntExtra("newId", -1));
        assertEquals(1, db.getCustomThemeCount());
        assertEquals(0xFF333333, db.getActiveTheme(oldId, Theme.THEME_CUSTOM, false).getBarColor());

        editor = openEditor(false);
        click(editor, R.id.tab_4);
        pickColour(editor, "444444");
        // Choosing "new" this time adds a second row and leaves the first one as it was after the
        // first save.
        result = save(editor, "Copy", true);
        assertTrue(result.getBooleanExtra("saveAsNewTheme", false));
        final int newId = result.getIntExtra("newId", -1);
        assertNotEquals(oldId, newId);
        assertEquals(2, db.getCustomThemeCount());
        final Theme old = db.getActiveTheme(oldId, Theme.THEME_CUSTOM, false);
        assertEquals("Edited", old.getThemeName());
        assertEquals(0xFF333333, old.getBarColor());
        final Theme copy = db.getActiveTheme(newId, Theme.THEME_CUSTOM, false);
        assertEquals("Copy", copy.getThemeName());
        assertEquals(0xFF444444, copy.getBarColor());
    }

    @Test
    public void cancelPutsBackTheActiveTheme() {
        activeCustomTheme();
        ImeHost.start();
        final int letters = ActiveTheme.getInstant().getLetterKeyColor();
        final CustomActivityC editor = openEditor(false);
        click(editor, R.id.tab_inner_1_c);
        pickColour(editor, "ff0000");
        // A picked colour is previewed at once on the shared active theme, before anything is
        // saved.
        assertEquals(Color.RED, ActiveTheme.getInstant().getLetterKeyColor());

        click(editor, R.id.cancelCustomTheme);
        // Cancel restores the letter colour from before editing, returns RESULT_CANCELED and adds
        // no row, so the count stays at the one row from activeCustomTheme.
        assertEquals(letters, ActiveTheme.getInstant().getLetterKeyColor());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
        assertEquals(1, new DBHelper(context).getCustomThemeCount());
    }

    @Test
    public void cropButtonWithNoImageKeepsTheCropScreenOpen() {
        ImeHost.start();
        // This is this package's CropImageActivity, not the library's one used above. It asks for
        // an image at setup; cancelling that leaves it with no image.
        final CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class).setup().get();
        shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        crop.findViewById(R.id.crop).performClick();
        assertFalse(crop.isFinishing());
    }

    @Test
    public void saveScreenClosesOnlyAfterTheDatabaseSave() {
        ImeHost.start();
        final CustomActivityC editor = openEditor(true);
        click(editor, R.id.saveCustomTheme);
        // The save screen is built from the request that the editor started, as the system would
        // build it.
        final SaveThemeActivity saveScreen = Robolectric.buildActivity(SaveThemeActivity.class,
                shadowOf(editor).getNextStartedActivityForResult().intent).setup().get();
        // The database task is held back past the two seconds the screen waits.
        final List<Runnable> held = new ArrayList<>();
        // Set after setup, so only the database task started by the save button is held.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        saveScreen.findViewById(R.id.saveBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds passes the screen's two-second wait, but the screen stays open while the
        // database task has not run.
        assertFalse(saveScreen.isFinishing());

        // Running the held task and then idling again lets the screen finish with RESULT_OK and
        // exactly one saved row.
        held.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(saveScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(saveScreen).getResultCode());
        assertEquals(1, new DBHelper(context).getCustomThemeCount());
    }

    @Test
    public void addImageWithTheKeyboardGoneOpensTheGalleryAndStopEndsTheKeepShownLoop() {
        ImeHost.start();
        ActiveTheme.getInstant().setDefaultType(true);
        final ActivityController<CustomActivityC> controller = Robolectric.buildActivity(CustomActivityC.class,
                new Intent(context, CustomActivityC.class).putExtra("IS_DEFAULT_THEME", true)).setup();
        final CustomActivityC editor = controller.get();
        click(editor, R.id.tab_3);
        click(editor, R.id.radio_type_Tab_2);
        // The keyboard service is gone, as when another keyboard is chosen.
        ReflectionHelpers.setStaticField(LatinIME.class, "sInstance", null);
        click(editor, R.id.addImageBtn);
        assertEquals(Intent.ACTION_PICK, shadowOf(editor).getNextStartedActivityForResult().intent.getAction());

        // Back on screen the loop waits for the keyboard; the next stop ends it.
        controller.pause().stop().restart().resume();
        // After the restart, myRunnable is queued on the editor's handler; the next stop must
        // remove it.
        assertTrue(editor.handler.hasCallbacks(editor.myRunnable));
        controller.pause().stop();
        assertFalse(editor.handler.hasCallbacks(editor.myRunnable));
    }

    /** What MaterialColorDialog reports: the colours it previews, the last a drag ends on, the one applied. */
    private static final class Picks implements MaterialColorDialog.OnAction {
        final List<Integer> previewed = new ArrayList<>();
        int stopped;
        int applied;
        @Override public void onApply(int color) { applied = color; }
        @Override public void onCancel(int color) { }
        @Override public void onSelectColor(int color) { previewed.add(color); }
        @Override public void onSelectColorStop(int color) { stopped = color; }
        @Override public void onShown() { }
    }

    @Test
    public void colourDialogClosedOrDoneBeforeItsSwatchesLoad() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Picks picks = new Picks();
        // The swatches load only once both dialogs are gone.
        final List<Runnable> loads = new ArrayList<>();
        // Swatch loads are held so that both dialogs close before any load runs. The held loads
        // then run and the looper is idled with both dialogs gone; any exception there fails the
        // test.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        MaterialColorDialog dialog = new MaterialColorDialog(activity, 1920, 1080, picks, Color.BLUE);
        dialog.show();
        dialog.cancel();
        dialog = new MaterialColorDialog(activity, 1920, 1080, picks, Color.BLUE);
        dialog.show();
        dialog.findViewById(R.id.btn_done).performClick();
        idle();
        // Done with no swatch chosen applies the colour the dialog was opened with.
        assertEquals(Color.BLUE, picks.applied);
        loads.forEach(Runnable::run);
        idle();
    }

    @Test
    public void colourDialogReportsWhatItPreviews() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Picks picks = new Picks();
        final MaterialColorDialog dialog = new MaterialColorDialog(activity, 1920, 1080, picks, Color.BLUE);
        dialog.show();
        idle();
        // A fling over the swatches picks none.
        final ViewGroup grid = dialog.findViewById(R.id.recycleView_materialContent);
        final View swatch = grid.getChildAt(0);
        // The swipe runs from the first swatch's centre to 60% of the grid's width within 20 ms,
        // so it is a fling, not a tap on a swatch.
        swipe(grid, swatch.getWidth() / 2f, grid.getWidth() * 0.6f, swatch.getTop() + swatch.getHeight() / 2f);
        assertTrue(picks.previewed.isEmpty());

        // With the light/dark bar off its middle, the hue bar ends on the colour it previews.
        dialog.findViewById(R.id.customColor).performClick();
        ((SeekBar) dialog.findViewById(R.id.lightDarkSeek)).setProgress(400);
        final View hue = dialog.findViewById(R.id.seekbar_color_mine);
        // A fast swipe from 10% to 50% of the hue bar; the colour that the drag ends on must be
        // the last one previewed.
        swipe(hue, hue.getWidth() * 0.1f, hue.getWidth() * 0.5f, hue.getHeight() / 2f);
        assertEquals(picks.previewed.get(picks.previewed.size() - 1).intValue(), picks.stopped);

        // A character that is no hex digit leaves the colour as it is.
        final int previewed = picks.previewed.size();
        final EditText code = dialog.findViewById(R.id.et_colorCode);
        // The field is focused before text is set, the same order as a user typing into it.
        code.requestFocus();
        code.setText("12g");
        assertEquals(previewed, picks.previewed.size());
    }

    /** A saved custom theme, chosen as the day theme; returns its id. */
    private int activeCustomTheme() {
        // DefaultTheme's values under the name "Old". The long row id from the insert is cast to
        // int and saved as the active custom theme.
        final Theme theme = new DefaultTheme(context);
        theme.setThemeName("Old");
        final int id = (int) new DBHelper(context).insertNewCustomTheme(theme);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(context.getString(R.string.pref_active_theme_id), id)
                .putInt(context.getString(R.string.pref_active_theme_type), Theme.THEME_CUSTOM).apply();
        return id;
    }

    /** As ThemeActivity_v3 opens the editor: a bundled theme (the add card) or a custom one. */
    private CustomActivityC openEditor(final boolean defaultTheme) {
        // The active theme's type is set to match the intent extra before the editor is built from
        // it.
        ActiveTheme.getInstant().setDefaultType(defaultTheme);
        final Intent intent = new Intent(context, CustomActivityC.class)
                .putExtra("IS_DEFAULT_THEME", defaultTheme).putExtra("IS_FLAT_THEME", false);
        final CustomActivityC editor = Robolectric.buildActivity(CustomActivityC.class, intent).setup().get();
        // Lets the first panel appear after layout (see idle).
        idle();
        return editor;
    }

    /** The panel's colour swatch, then a hex code in MaterialColorDialog's own colour panel. */
    private static void pickColour(final Activity editor, final String hex) {
        // The swatch opens the colour dialog for the current panel; customColor switches it to the
        // hex code field, and done applies the colour.
        click(editor, R.id.colorViewT);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.customColor).performClick();
        final EditText code = dialog.findViewById(R.id.et_colorCode);
        code.requestFocus();
        code.setText(hex);
        dialog.findViewById(R.id.btn_done).performClick();
        idle();
    }

    /** Saves through SaveThemeActivity and hands its result back; returns the editor's result. */
    private static Intent save(final CustomActivityC editor, final String name, final boolean chooseNew) {
        // The editor starts SaveThemeActivity for a result, and the screen is built from that
        // request.
        click(editor, R.id.saveCustomTheme);
        final ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        final SaveThemeActivity saveScreen = Robolectric.buildActivity(SaveThemeActivity.class, request.intent).setup().get();
        if (chooseNew) {
            saveScreen.findViewById(R.id.l_newTheme).performClick();
        }
        ((EditText) saveScreen.findViewById(R.id.et_themeName)).setText(name);
        saveScreen.findViewById(R.id.saveBtn).performClick();
        // Three seconds covers the screen's wait before it opens DoneSaveThemeActivity and
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(DoneSaveThemeActivity.class.getName(),
                shadowOf(saveScreen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(saveScreen.isFinishing());
        // The save screen's result goes back to the editor, which then finishes with RESULT_OK and
        // an intent carrying "saveAsNewTheme" and "newId".
        shadowOf(editor).receiveResult(request.intent, shadowOf(saveScreen).getResultCode(),
                shadowOf(saveScreen).getResultIntent());
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
        return shadowOf(editor).getResultIntent();
    }

    /** A 100x300 picture in the gallery: red, green and blue thirds from the top. */
    private Uri stripedImage() {
        // A 100x300 canvas is filled green, then rows 0 to 100 are painted red and rows 200 to 300
        // blue.
        final Bitmap bitmap = Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        final Paint paint = new Paint();
        paint.setColor(Color.RED);
        new Canvas(bitmap).drawRect(0, 0, 100, 100, paint);
        paint.setColor(Color.BLUE);
        new Canvas(bitmap).drawRect(0, 200, 100, 300, paint);
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Registers the PNG bytes under a media content URI with the shadow resolver; the supplier
        // gives a fresh stream on each open.
        final Uri uri = Uri.parse("content://media/external/images/media/1");
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri,
                () -> new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    /** How many pixels of this colour the keyboard's keys are drawn with. */
    private static int drawnPixels(final int color) {
        final MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        // The view must already be laid out: with a width or height of 0, createBitmap throws.
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        // Every pixel is compared exactly, so blended edge pixels are not counted.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    count++;
                }
            }
        }
        return count;
    }

    private static void drag(final View view, final float x, final float fromY, final float toY) {
        final long time = SystemClock.uptimeMillis();
        // All three events share one timestamp, giving a straight vertical drag at a fixed x.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** A quick horizontal swipe, fast enough to be a fling. */
    private static void swipe(final View view, final float fromX, final float toX, final float y) {
        final long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // The timestamps step by 10 ms, so the whole swipe lasts 20 ms and is fast enough to count
        // as a fling.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private static void click(final Activity activity, final int id) {
        // Each click is followed by idle, so the panels and previews that the click posts are done
        // before the next step.
        activity.findViewById(id).performClick();
        idle();
    }

    /** Panels are shown after their layout and the keyboard is polled for every 200 ms. */
    private static void idle() {
        // 500 ms covers the panel layouts and at least two of the keyboard's 200 ms polls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
