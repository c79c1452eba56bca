// Stand-in for the Android Image Cropper library (not available here). As in the library,
// activity(uri)...start(activity) opens the library's crop screen (CropImageActivity of this
// package) for CROP_IMAGE_ACTIVITY_REQUEST_CODE; the user places the window and the screen hands
// the cropped image's Uri back to the calling activity's onActivityResult (RESULT_CANCELED and no
// data when left with back).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.InputStream;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    static final String EXTRA_SOURCE = "com.theartofdev.edmodo.cropper.SOURCE";
    static final String EXTRA_ASPECT_RATIO_X = "com.theartofdev.edmodo.cropper.ASPECT_RATIO_X";
    static final String EXTRA_ASPECT_RATIO_Y = "com.theartofdev.edmodo.cropper.ASPECT_RATIO_Y";
    static final String EXTRA_RESULT_URI = "com.theartofdev.edmodo.cropper.RESULT_URI";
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
        return new ActivityResult(data.getParcelableExtra(EXTRA_RESULT_URI));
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

        /** Holds the crop window to this width:height ratio. */
        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            this.aspectRatioX = aspectRatioX;
            this.aspectRatioY = aspectRatioY;
            return this;
        }

        /** Opens the crop screen; its result comes to activity under the request code above. */
        public void start(Activity activity) {
            activity.startActivityForResult(new Intent(activity, CropImageActivity.class)
                            .putExtra(EXTRA_SOURCE, source)
                            .putExtra(EXTRA_ASPECT_RATIO_X, aspectRatioX)
                            .putExtra(EXTRA_ASPECT_RATIO_Y, aspectRatioY),
                    CROP_IMAGE_ACTIVITY_REQUEST_CODE);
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
