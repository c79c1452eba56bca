// Stand-in for the Android Image Cropper library's crop screen: the image given by CropImage's
// builder in a CropImageView, its window held to the builder's ratio, and a button that writes the
// window to the cache folder and returns that file's Uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        cropImageView = new CropImageView(this, null);
        cropImageView.setAspectRatio(intent.getIntExtra(CropImage.EXTRA_ASPECT_RATIO_X, 0),
                intent.getIntExtra(CropImage.EXTRA_ASPECT_RATIO_Y, 0));
        cropImageView.setImageUriAsync(intent.getParcelableExtra(CropImage.EXTRA_SOURCE));
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(cropImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(crop, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /** RESULT_OK with the Uri of the saved window; RESULT_CANCELED when there is nothing to save. */
    private void crop() {
        Bitmap cropped = cropImageView.getCroppedImage();
        File outFile = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".png");
        boolean saved = false;
        if (cropped != null) {
            try (OutputStream out = new FileOutputStream(outFile)) {
                saved = cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                Log.w("CropImage", "can't write " + outFile, e);
            }
        }
        if (saved) {
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(outFile)));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
