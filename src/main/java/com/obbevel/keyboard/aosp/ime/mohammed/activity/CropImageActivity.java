/*
 * Lets the user pick a gallery image, crop it to the keyboard's proportions and apply it as the
 * keyboard background. onCreate measures the keyboard and opens the gallery. The picked image goes
 * to the cropping library's activity, locked to that width:height ratio, and the cropped result is
 * loaded into the on-screen crop view. The crop button takes the bitmap from that view, hands it
 * to KeyboardSwitcher, saves it to a timestamped file and records the path in ActiveTheme, then
 * finishes with RESULT_OK. The permission callbacks reopen the gallery once storage access is
 * granted, or show a dialog asking again.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.FilesUtil;
import com.obbevel.keyboard.aosp.ime.keyboard.KeyboardSwitcher;
import com.obbevel.keyboard.aosp.ime.latin.utils.ResourceUtils;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.ActiveTheme;
import com.obbevel.keyboard.aosp.ime.mohammed.util.MyPermission;
import com.obbevel.keyboard.aosp.ime.mohammed.util.Utility;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CropImageActivity extends AppCompatActivity {


    public static final int REQUEST_CODE_TAKE_PICTURE = 888;
    public static final int REQUEST_IMAGE_CAPTURE = 8882;
    private static final int RESULT_FETCH_IMAGE_FROM_GALLERY = 10;
    /**
     * Preference key that is set to 0 after a crop result or a capture result that carries a URI.
     */
    public static final String CAMERA_USED_ID = "camera_id";
    public static final int REQUEST_SELECT_PICTURE = 11;
    /**
     * Keyboard size in pixels, computed in onCreate and used only as the crop aspect ratio.
     */
    int keyboardWidth;
    int keyboardHeight;

    LinearLayout crop;
    CropImageView cropView;


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens the gallery only when read permission is already granted; otherwise this method does
     * nothing itself.
     */
    void startCheckPermissions() {

        if (MyPermission.isReadStoragePermissionGranted(this))

            openGallery();
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * For either storage request code, a granted first result opens the gallery. An empty
     * grantResults array, as with a cancelled request, counts as denied and shows that
     * permission's explanation dialog with the same request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == MyPermission.READ_EXTERNAL_STORAGE_REQ_CODE) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {

                MyPermission.showPermissionDialog(this, getResources().getString(R.string.read_storage_dialog_title), getResources().getString(R.string.read_storage_dialog_description), MyPermission.READ_EXTERNAL_STORAGE_REQ_CODE);
            }
        } else if (requestCode == MyPermission.WRITE_EXTERNAL_STORAGE_REQ_CODE) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();

            } else {

                MyPermission.showPermissionDialog(this, getResources().getString(R.string.write_storage_dialog_title), getResources().getString(R.string.write_storage_dialog_description), MyPermission.WRITE_EXTERNAL_STORAGE_REQ_CODE);
            }


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);

        cropView = findViewById(R.id.crop_view);
        crop = findViewById(R.id.crop);
        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitmap is applied to the keyboard before it is saved. The path may be "" if
                // saving failed, and that value is still stored in the theme. With no image loaded
                // the button does nothing.
                Bitmap bitmap = cropView.getCroppedImage();
                if (bitmap == null) return;
                KeyboardSwitcher.getInstance().setImageBackground(bitmap);
                String path = savePressed(bitmap);
                ActiveTheme.getInstant().setBackgroundPath(path);
                Intent result = new Intent();
                setResult(RESULT_OK, result);
                finish();
            }
        });
        // The height includes the suggestion strip, so the crop ratio matches the whole keyboard
        // area and not only the key rows. For example, 600 px of keys plus a 100 px strip at 1080
        // px width gives a 1080:700 ratio.
        keyboardHeight = ResourceUtils.getKeyboardHeight(getResources())
                + (int) getResources().getDimension(R.dimen.config_suggestions_strip_height);

        keyboardWidth = ResourceUtils.getDefaultKeyboardWidth(getResources(), true);

        // With a zero height the aspect ratio would be degenerate, so the gallery is not opened
        // and the crop view stays empty.
        if (keyboardHeight == 0) return;
        openGallery();
    }

    /**
     * Returns the absolute path of the saved file, or "" when the folder could not be created or
     * Utility.saveBitmap reports failure.
     */
    private String savePressed(Bitmap bitmap) {

        File dirToSave = new File(FilesUtil.getAppMainFile(this), "ArabicDesigner");

        File outFile = getOutFile(dirToSave);

        if (outFile == null) {
            return "";
        }

        boolean saved = Utility.saveBitmap(bitmap, outFile);

        if (saved) {

            return outFile.getAbsolutePath();
        }

        return "";
    }

    /**
     * Returns null, after a long toast, when the folder cannot be created. The file name is IMG_
     * plus a timestamp in the pattern yyyyMMdd_HHmmss with no extension. The English locale keeps
     * the digits ASCII. Two saves within the same second get the same name.
     */
    private File getOutFile(File dirToSave) {
        if (Utility.createDir(this, dirToSave.getAbsolutePath()) == null) {
            Toast.makeText(getApplicationContext(), "حدث خطأ ما بحفظ الصورة", Toast.LENGTH_LONG).show();
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        return new File(dirToSave, "IMG_" + timeStamp);
    }


    /**
     * Asks for one image from external image media, and the result comes back under
     * RESULT_FETCH_IMAGE_FROM_GALLERY.
     */
    public void openGallery() {
            startActivityForResult(new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                    RESULT_FETCH_IMAGE_FROM_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled or failed result for any request code returns here, before the switch, so
        // super.onActivityResult is not reached either.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {

            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE: {

                // The cropper's result carries the URI of the cropped image. It loads
                // asynchronously into cropView, which the crop button reads later.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                Uri resultUri = result.getUri();


                Log.d("resultUriX", "resultUri path : " + resultUri.getPath());
                cropView.setImageUriAsync(resultUri);

                // apply schedules an asynchronous write, and commit then writes synchronously, so
                // the reset value is on disk when this case ends.
                SharedPreferences.Editor preference = PreferenceManager.getDefaultSharedPreferences(this).edit();
                preference.putInt(CAMERA_USED_ID, 0);
                preference.apply();
                preference.commit();
            }
            break;
            case RESULT_FETCH_IMAGE_FROM_GALLERY: {

                // A null intent means no image was picked, so the cropper is not launched.
                if (data == null) {
                    return;
                }


                // Launches the cropper locked to the keyboard's width:height ratio. Its result
                // returns under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.ActivityBuilder activityBuilder = CropImage.activity(data.getData());
                activityBuilder.setAspectRatio(keyboardWidth, keyboardHeight);
                activityBuilder.start(this);

            }
            break;

            // Handles results sent back under REQUEST_IMAGE_CAPTURE. A result without a data URI
            // shows a short error toast and leaves the preference unchanged.
            case REQUEST_IMAGE_CAPTURE: {

                if (requestCode == REQUEST_IMAGE_CAPTURE) {

                    if (resultCode == RESULT_OK) {

                        if (data.getData() != null) {
                            SharedPreferences.Editor preference = PreferenceManager.getDefaultSharedPreferences(this).edit();
                            preference.putInt(CAMERA_USED_ID, 0);
                            preference.apply();
                            preference.commit();
                        } else {
                            Toast.makeText(this, "حدثت مشكلة ما الرجاء المحاولة مرة اخرى", Toast.LENGTH_SHORT).show();
                        }

                    }


                }
            }

            break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


}
