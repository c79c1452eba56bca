// Stand-in for the Android Image Cropper library (not available here): shows an image fitted to the
// view with a crop window over it (the whole image at first, or its largest centred part of the
// ratio set with setAspectRatio). Dragging inside the window moves it, dragging near a corner
// resizes it (keeping that ratio); getCroppedImage() returns that part of the image.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop control is a single plain View that offers only moving the window and resizing it from
 * its corners. The library's CropImageView is instead a FrameLayout that also supports rotation
 * and zooms in on the crop window automatically.
 */
public class CropImageView extends View {
    private static final int NONE = -1;
    private static final int MOVE = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final float density;
    private Bitmap bitmap;
    /** Crop window in bitmap pixels. */
    private final RectF cropRect = new RectF();
    private final RectF imageRect = new RectF();
    private final RectF viewCrop = new RectF();
    private float scale = 1f;
    private int dragMode = NONE;
    private float lastX;
    private float lastY;
    private int aspectRatioX;
    private int aspectRatioY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    /** Holds the crop window to width:height aspectRatioX:aspectRatioY; 0 leaves it free. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        resetCropRect();
    }

    /** Decodes at once through the ContentResolver; the crop window is reset. */
    public void setImageUriAsync(Uri uri) {
        // The image is decoded on the calling thread, so it is in place when this method returns.
        // The library instead loads the image on a background task and reports completion through
        // its OnSetImageUriCompleteListener.
        bitmap = CropImage.decode(getContext().getContentResolver(), uri, 2048);
        resetCropRect();
    }

    private boolean isFixedRatio() {
        return aspectRatioX > 0 && aspectRatioY > 0;
    }

    /** The whole image, or its largest centred part of the fixed ratio. */
    private void resetCropRect() {
        if (bitmap == null) {
            return;
        }
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        if (isFixedRatio()) {
            width = Math.min(width, height * aspectRatioX / aspectRatioY);
            height = width * aspectRatioY / aspectRatioX;
        }
        float left = (bitmap.getWidth() - width) / 2;
        float top = (bitmap.getHeight() - height) / 2;
        cropRect.set(left, top, left + width, top + height);
        invalidate();
    }

    /** The chosen window of the image, or null when no image is loaded. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Rect r = new Rect();
        cropRect.round(r);
        r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (r.width() <= 0 || r.height() <= 0) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    private void updateImageRect() {
        float availableW = getWidth() - getPaddingLeft() - getPaddingRight();
        float availableH = getHeight() - getPaddingTop() - getPaddingBottom();
        scale = Math.min(availableW / bitmap.getWidth(), availableH / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        float left = getPaddingLeft() + (availableW - w) / 2;
        float top = getPaddingTop() + (availableH - h) / 2;
        imageRect.set(left, top, left + w, top + h);
        viewCrop.set(left + cropRect.left * scale, top + cropRect.top * scale,
                left + cropRect.right * scale, top + cropRect.bottom * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        updateImageRect();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawBitmap(bitmap, null, imageRect, paint);
        paint.setColor(0x99000000);
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, viewCrop.top, paint);
        canvas.drawRect(imageRect.left, viewCrop.bottom, imageRect.right, imageRect.bottom, paint);
        canvas.drawRect(imageRect.left, viewCrop.top, viewCrop.left, viewCrop.bottom, paint);
        canvas.drawRect(viewCrop.right, viewCrop.top, imageRect.right, viewCrop.bottom, paint);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        canvas.drawRect(viewCrop, paint);
        paint.setStyle(Paint.Style.FILL);
        for (int corner = 0; corner < 4; corner++) {
            canvas.drawCircle(cornerX(corner), cornerY(corner), 6 * density, paint);
        }
    }

    /** Corners 0..3: top-left, top-right, bottom-left, bottom-right. */
    private float cornerX(int corner) {
        return corner % 2 == 0 ? viewCrop.left : viewCrop.right;
    }

    private float cornerY(int corner) {
        return corner < 2 ? viewCrop.top : viewCrop.bottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                updateImageRect();
                dragMode = NONE;
                float slop = 24 * density;
                for (int corner = 0; corner < 4; corner++) {
                    if (Math.abs(x - cornerX(corner)) < slop && Math.abs(y - cornerY(corner)) < slop) {
                        dragMode = corner;
                        break;
                    }
                }
                if (dragMode == NONE && viewCrop.contains(x, y)) {
                    dragMode = MOVE;
                }
                if (dragMode == NONE) {
                    return false;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragMode != NONE) {
                    drag((x - lastX) / scale, (y - lastY) / scale);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = NONE;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** dx and dy are in bitmap pixels. */
    private void drag(float dx, float dy) {
        float maxW = bitmap.getWidth();
        float maxH = bitmap.getHeight();
        if (dragMode == MOVE) {
            dx = Math.max(-cropRect.left, Math.min(maxW - cropRect.right, dx));
            dy = Math.max(-cropRect.top, Math.min(maxH - cropRect.bottom, dy));
            cropRect.offset(dx, dy);
            return;
        }
        float min = 48 * density / scale;
        if (isFixedRatio()) {
            resizeFixed(dx, min);
            return;
        }
        if (dragMode % 2 == 0) {
            cropRect.left = Math.max(0, Math.min(cropRect.right - min, cropRect.left + dx));
        } else {
            cropRect.right = Math.min(maxW, Math.max(cropRect.left + min, cropRect.right + dx));
        }
        if (dragMode < 2) {
            cropRect.top = Math.max(0, Math.min(cropRect.bottom - min, cropRect.top + dy));
        } else {
            cropRect.bottom = Math.min(maxH, Math.max(cropRect.top + min, cropRect.bottom + dy));
        }
    }

    /** Corner drag with a fixed ratio: the width follows dx, the opposite corner stays. */
    private void resizeFixed(float dx, float min) {
        boolean left = dragMode % 2 == 0;
        boolean top = dragMode < 2;
        float ratio = (float) aspectRatioY / aspectRatioX;
        float anchorX = left ? cropRect.right : cropRect.left;
        float anchorY = top ? cropRect.bottom : cropRect.top;
        float maxW = Math.min(left ? anchorX : bitmap.getWidth() - anchorX,
                (top ? anchorY : bitmap.getHeight() - anchorY) / ratio);
        float w = Math.min(maxW, Math.max(min, cropRect.width() + (left ? -dx : dx)));
        float h = w * ratio;
        cropRect.set(left ? anchorX - w : anchorX, top ? anchorY - h : anchorY,
                left ? anchorX : anchorX + w, top ? anchorY : anchorY + h);
    }
}
