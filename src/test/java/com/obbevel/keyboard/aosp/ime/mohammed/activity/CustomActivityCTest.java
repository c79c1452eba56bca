package com.obbevel.keyboard.aosp.ime.mohammed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.keyboard.KeyboardSwitcher;
import com.obbevel.keyboard.aosp.ime.keyboard.MainKeyboardView;
import com.obbevel.keyboard.aosp.ime.latin.ImeHost;
import com.obbevel.keyboard.aosp.ime.mohammed.database.DBHelper;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.ActiveTheme;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.Theme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomActivityCTest {
    @Test
    @org.robolectric.annotation.Config(shadows = RealMediaShadow.class)
    public void explore() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ImeHost.start();
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomActivityC.class)
                .putExtra("IS_DEFAULT_THEME", true).putExtra("IS_FLAT_THEME", false);
        final CustomActivityC activity = Robolectric.buildActivity(CustomActivityC.class, intent).setup().get();
        idle(500);
        activity.findViewById(R.id.tab_inner_1_c).performClick();
        idle(500);
        activity.findViewById(R.id.colorViewT).performClick();
        idle(500);
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("dialog " + d + " showing " + d.isShowing());
        d.findViewById(R.id.customColor).performClick();
        EditText hex = d.findViewById(R.id.et_colorCode);
        hex.requestFocus();
        hex.setText("00ff00");
        d.findViewById(R.id.btn_done).performClick();
        idle(500);
        System.out.println("letter " + Integer.toHexString(ActiveTheme.getInstant().getLetterKeyColor()) + " dialog " + d.isShowing());

        activity.findViewById(R.id.tab_2).performClick();
        idle(500);
        activity.findViewById(R.id.radio_type_Tab_1).performClick();
        idle(500);
        System.out.println("font " + ActiveTheme.getInstant().getSelectedFont());

        activity.findViewById(R.id.tab_3).performClick();
        idle(500);
        activity.findViewById(R.id.radio_type_Tab_2).performClick();
        idle(500);
        activity.findViewById(R.id.addImageBtn).performClick();
        idle(500);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        System.out.println("pick " + pick.intent + " " + pick.requestCode);
        Bitmap src = Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(src);
        c.drawColor(Color.GREEN);
        android.graphics.Paint p = new android.graphics.Paint();
        p.setColor(Color.RED); c.drawRect(0, 0, 100, 100, p);
        p.setColor(Color.BLUE); c.drawRect(0, 200, 100, 300, p);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle(500);
        ShadowActivity.IntentForResult cropReq = shadowOf(activity).getNextStartedActivityForResult();
        System.out.println("crop " + cropReq.intent + " " + cropReq.requestCode);
        Activity crop = Robolectric.buildActivity(com.theartofdev.edmodo.cropper.CropImageActivity.class, cropReq.intent).setup().visible().get();
        idle(100);
        View cv = ((android.view.ViewGroup) ((android.view.ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        View btn = ((android.view.ViewGroup) ((android.view.ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        System.out.println("cv " + cv.getWidth() + "x" + cv.getHeight());
        long t = SystemClock.uptimeMillis();
        float x = cv.getWidth() / 2f, y = cv.getHeight() / 2f;
        cv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        cv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 0, 0));
        cv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 0, 0));
        btn.performClick();
        System.out.println("crop result " + shadowOf(crop).getResultCode() + " " + shadowOf(crop).getResultIntent());
        Uri cu = com.theartofdev.edmodo.cropper.CropImage.getActivityResult(shadowOf(crop).getResultIntent()).getUri();
        Bitmap cb = android.graphics.BitmapFactory.decodeFile(cu.getPath());
        System.out.println("cropped " + cb.getWidth() + "x" + cb.getHeight() + " " + Integer.toHexString(cb.getPixel(cb.getWidth() / 2, cb.getHeight() / 2)));
        try { Bitmap sb = android.graphics.BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri));
        System.out.println("src " + sb.getWidth() + "x" + sb.getHeight() + " " + Integer.toHexString(sb.getPixel(50, 50))+ " " + Integer.toHexString(src.getPixel(50, 50)));
        Bitmap mb = android.provider.MediaStore.Images.Media.getBitmap(activity.getContentResolver(), cu);
        System.out.println("mb " + mb.getWidth() + "x" + mb.getHeight() + " " + Integer.toHexString(mb.getPixel(mb.getWidth() / 2, mb.getHeight() / 2)));
        } catch (Exception e) { throw new RuntimeException(e); }
        shadowOf(activity).receiveResult(cropReq.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle(500);
        System.out.println("bg path " + ActiveTheme.getInstant().getBackgroundPath() + " type " + ActiveTheme.getInstant().getBackgroundType());

        activity.findViewById(R.id.saveCustomTheme).performClick();
        ShadowActivity.IntentForResult saveReq = shadowOf(activity).getNextStartedActivityForResult();
        System.out.println("save " + saveReq.intent + " " + saveReq.requestCode);
        SaveThemeActivity save = Robolectric.buildActivity(SaveThemeActivity.class, saveReq.intent).setup().get();
        ((EditText) save.findViewById(R.id.et_themeName)).setText("Mine");
        save.findViewById(R.id.saveBtn).performClick();
        idle(2500);
        System.out.println("save result " + shadowOf(save).getResultCode() + " " + shadowOf(save).getResultIntent().getExtras() + " finishing " + save.isFinishing());
        System.out.println("next " + shadowOf(save).getNextStartedActivity());
        shadowOf(activity).receiveResult(saveReq.intent, shadowOf(save).getResultCode(), shadowOf(save).getResultIntent());
        idle(500);
        System.out.println("custom result " + shadowOf(activity).getResultCode() + " " + shadowOf(activity).getResultIntent().getExtras() + " finishing " + activity.isFinishing());
        int newId = shadowOf(activity).getResultIntent().getIntExtra("newId", -1);
        Theme row = new DBHelper(activity).getActiveTheme(newId, 4, false);
        System.out.println("row " + row.getThemeName() + " letter " + Integer.toHexString(row.getLetterKeyColor()) + " font " + row.getSelectedFont() + " type " + row.getBackgroundType() + " path " + row.getBackgroundPath());
        Bitmap rb = android.graphics.BitmapFactory.decodeFile(row.getBackgroundPath());
        System.out.println("rowimg " + rb.getWidth() + "x" + rb.getHeight() + " " + Integer.toHexString(rb.getPixel(rb.getWidth() / 2, rb.getHeight() / 2)));
        Drawable bg = KeyboardSwitcher.getInstance().getMainKeyboardFrame().getBackground();
        System.out.println("bg " + bg);
        if (bg instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) bg).getBitmap();
            System.out.println("bg px " + b.getWidth() + "x" + b.getHeight() + " " + Integer.toHexString(b.getPixel(b.getWidth() / 2, b.getHeight() / 2)));
        }
        MainKeyboardView kv = KeyboardSwitcher.getInstance().getMainKeyboardView();
        Bitmap kb = Bitmap.createBitmap(kv.getWidth(), kv.getHeight(), Bitmap.Config.ARGB_8888);
        kv.draw(new Canvas(kb));
        Map<Integer, Integer> counts = new HashMap<>();
        for (int i = 0; i < kb.getWidth(); i++) for (int j = 0; j < kb.getHeight(); j++) counts.merge(kb.getPixel(i, j), 1, Integer::sum);
        counts.entrySet().stream().sorted((a, b2) -> b2.getValue() - a.getValue()).limit(12).forEach(e -> System.out.println(Integer.toHexString(e.getKey()) + " " + e.getValue()));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
