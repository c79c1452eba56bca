/*
 * Checks and requests the external-storage read and write permissions for an Activity, taking the
 * Android version into account. The plain "is...Granted" checks also start the system request when
 * the permission is missing. The underscore variants only check. showPermissionDialog asks the
 * user first and, on acceptance, calls the requesting check for the matching request code.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

public class MyPermission {
    /**
     * Request codes handed to ActivityCompat.requestPermissions. showPermissionDialog switches on
     * the two storage codes, so the value passed to it must be one of these to act.
     */
    public static final int PERMISSIONS_MULTIPLE_REQUEST = 123, READ_EXTERNAL_STORAGE_REQ_CODE = 20004,
            WRITE_EXTERNAL_STORAGE_REQ_CODE = 20005;

    /**
     * Returns true without checking on API 33 and above and below API 23. On API 23 to 32 it
     * returns the current grant state, and when it is denied it also starts a request before
     * returning false.
     */
    public static boolean isReadStoragePermissionGranted(Activity activity) {
        // Above API 32 the READ_EXTERNAL_STORAGE check is skipped entirely and the method reports
        // it as granted.
        if (Build.VERSION.SDK_INT > 32) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= 23) {

            if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                // The request is asynchronous: false here only means "not yet". The user's answer
                // arrives in the Activity's onRequestPermissionsResult with
                // READ_EXTERNAL_STORAGE_REQ_CODE.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE_REQ_CODE);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation

            return true;
        }
    }

    /**
     * Same version rules as the requesting check, except it has no API 33 shortcut and never shows
     * the system prompt, so it can be called repeatedly.
     */
    public static boolean is_ReadStoragePermissionGranted(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {

            if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation

            return true;
        }
    }

    /**
     * On API 23 and above this checks WRITE_EXTERNAL_STORAGE on every version, including API 33
     * and later. When the permission is denied it starts a request whose answer comes back with
     * WRITE_EXTERNAL_STORAGE_REQ_CODE.
     */
    public static boolean isWriteStoragePermissionGranted(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {

            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQ_CODE);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation

            return true;
        }
    }

    public static boolean is_WriteStoragePermissionGranted(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {

            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation

            return true;
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, so the user must pick one of the two
     * buttons.
     */
    public static void showPermissionDialog(final Activity context, String title, String message, final int requestCode) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);

        alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton("السماح",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Only the two storage codes lead to a system request. Any other code just
                        // closes the dialog.
                        switch (requestCode) {
                            case READ_EXTERNAL_STORAGE_REQ_CODE:
                                isReadStoragePermissionGranted(context);

                                break;

                            case WRITE_EXTERNAL_STORAGE_REQ_CODE:
                                isWriteStoragePermissionGranted(context);
                                break;


                            default:
                                break;
                        }
                        dialog.cancel();

                    }
                });

        alertDialogBuilder.setNegativeButton("رفض",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                        // Declining either storage request finishes the calling Activity. For
                        // other codes the listener does nothing beyond the dialog's own dismissal.
                        if (requestCode == READ_EXTERNAL_STORAGE_REQ_CODE || requestCode == WRITE_EXTERNAL_STORAGE_REQ_CODE) {
                            context.finish();
                            dialog.cancel();
                        }

                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

}
