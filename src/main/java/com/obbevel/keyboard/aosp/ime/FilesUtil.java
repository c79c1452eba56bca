package com.obbevel.keyboard.aosp.ime;

import android.content.Context;

import java.io.File;

public class FilesUtil {

    /**
     * The app's own base folder: its external files dir when available, else its internal files
     * dir. Neither needs a storage permission.
     */
    public static File getAppMainFile(Context context) {
        final File external = context.getExternalFilesDir(null);
        if (external != null) {
            return external;
        }
        return context.getFilesDir();
    }
}
