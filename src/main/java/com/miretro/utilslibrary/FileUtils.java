/*
 * Finds or creates a private downloads folder, preferring external storage.
 */
package com.miretro.utilslibrary;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * The app's own download folder on external storage, or in internal storage when there is
     * none. It is created when missing.
     */
    public static File getDownloadDirectory(Context context) {
        // getExternalFilesDir returns null when shared storage is not available.
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (directory == null) {
            directory = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        // The result of mkdirs is not checked; it is false when the folder already exists.
        directory.mkdirs();
        return directory;
    }
}
