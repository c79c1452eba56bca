package com.obbevel.keyboard.aosp.ime.mohammed.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.util.TypedValue;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.latin.LatinIME;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Small helpers shared by the app's screens and the keyboard.
 */
public class Utility {
    /** The bundled background images of the image themes, by the index a theme stores. */
    private static final int[] IMAGE_RESOURCES = {
            R.drawable.keyboard_bg_0, R.drawable.keyboard_bg_1, R.drawable.keyboard_bg_2,
            R.drawable.keyboard_bg_3, R.drawable.keyboard_bg_4, R.drawable.keyboard_bg_5
    };

    /** Gradient directions in 45 degree steps, turning clockwise from left to right. */
    private static final GradientDrawable.Orientation[] DIRECTIONS = {
            GradientDrawable.Orientation.LEFT_RIGHT, GradientDrawable.Orientation.TL_BR,
            GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.Orientation.TR_BL,
            GradientDrawable.Orientation.RIGHT_LEFT, GradientDrawable.Orientation.BR_TL,
            GradientDrawable.Orientation.BOTTOM_TOP, GradientDrawable.Orientation.BL_TR
    };

    /** Keeps the RGB of color and sets its alpha from a percent (0 to 100). */
    public static int adjustAlpha(int color, float percent) {
        return KeyboardViewOperation.adjustAlpha(color, percent);
    }

    /** The alpha of color as a percent (0 to 100). */
    public static int getAlpha(int color) {
        return Color.alpha(color) * 100 / 255;
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static double round(double value, int places) {
        final double scale = Math.pow(10, places);
        return Math.round(value * scale) / scale;
    }

    /** The direction of a gradient angle in degrees, snapped down to a 45 degree step. */
    public static GradientDrawable.Orientation getGradientDirection(int angle) {
        return DIRECTIONS[Math.floorMod(angle / 45, DIRECTIONS.length)];
    }

    public static int getImageResourcesId(int index) {
        return IMAGE_RESOURCES[index];
    }

    public static Bitmap getBitmapFromPath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /** Makes the folder at path if it is missing; returns it, or null when it can't be made. */
    public static File createDir(Context context, String path) {
        final File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }

    /** Writes bitmap to file as a PNG; false when it could not be written. */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Whether the keyboard's input view is shown now. */
    public static boolean isShownFinal() {
        final LatinIME ime = LatinIME.getInstance();
        return ime != null && ime.isShown();
    }

    /**
     * Opens the phone's screen for this app's other permissions (Xiaomi's permission editor), or
     * the app's details in the system settings where that screen is missing.
     */
    public static void goToOtherScreen(Activity activity) {
        final Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null)));
        }
    }
}
