// Stand-in for the Android Image Cropper library (not available here). The project's own
// CropImageActivity is the crop screen and itself calls activity(uri)...start(this), so start()
// does not open another screen: it cuts the centred window of the requested aspect ratio from the
// image, saves it in the cache folder and hands its Uri back to the calling activity's
// onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE (RESULT_CANCELED if the image can't be
// read).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    private static final String EXTRA_RESULT_URI = "com.theartofdev.edmodo.cropper.RESULT_URI";
    private static final String TAG = "CropImage";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** Returns null when there is no result intent; getUri() is null when the crop failed. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI));
    }

    /**
     * Decodes through the ContentResolver, scaled down by powers of two until neither side is
     * over maxSide. Returns null if the stream can't be opened or decoded.
     */
    static Bitmap decode(ContentResolver resolver, Uri uri, int maxSide) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            while (options.outWidth / options.inSampleSize > maxSide
                    || options.outHeight / options.inSampleSize > maxSide) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            Log.w(TAG, "can't read " + uri, e);
            return null;
        }
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private int aspectRatioX;
        private int aspectRatioY;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            this.aspectRatioX = aspectRatioX;
            this.aspectRatioY = aspectRatioY;
            return this;
        }

        /** Crops on a background thread, then delivers the result to activity. */
        public void start(final Activity activity) {
            final File outFile = new File(activity.getCacheDir(),
                    "cropped_" + System.currentTimeMillis() + ".jpg");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Uri result = crop(activity.getContentResolver(), outFile);
                    Intent data = new Intent();
                    if (result != null) {
                        data.putExtra(EXTRA_RESULT_URI, result);
                    }
                    int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT;
                    if (Build.VERSION.SDK_INT >= 23) {
                        flags |= PendingIntent.FLAG_IMMUTABLE;
                    }
                    try {
                        activity.createPendingResult(CROP_IMAGE_ACTIVITY_REQUEST_CODE, data, flags)
                                .send(result != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                    } catch (PendingIntent.CanceledException e) {
                        Log.w(TAG, "result not delivered", e);
                    }
                }
            }).start();
        }

        private Uri crop(ContentResolver resolver, File outFile) {
            Bitmap bitmap = source == null ? null : decode(resolver, source, 2048);
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (aspectRatioX > 0 && aspectRatioY > 0) {
                // The largest centred window of that ratio: e.g. 1000x1000 at 1080:820 gives 1000x759.
                if ((long) width * aspectRatioY > (long) height * aspectRatioX) {
                    width = Math.max(1, Math.round((float) height * aspectRatioX / aspectRatioY));
                } else {
                    height = Math.max(1, Math.round((float) width * aspectRatioY / aspectRatioX));
                }
            }
            Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                    (bitmap.getHeight() - height) / 2, width, height);
            try (OutputStream out = new FileOutputStream(outFile)) {
                if (!cropped.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                    return null;
                }
            } catch (Exception e) {
                Log.w(TAG, "can't write " + outFile, e);
                return null;
            }
            return Uri.fromFile(outFile);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;

        private ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
