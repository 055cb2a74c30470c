/*
 * Builds an intent that opens an apk file for installation through a content uri instead of a file
 * path.
 */
package com.miretro.utilslibrary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class ApkUtils {

    /**
     * An intent that installs the apk file, shared through the app's FileProvider.
     */
    public static Intent getInstallIntent(File file, Context context) {
        // The authority is the package name plus ".fileprovider", so a provider with that
        // authority whose paths cover the file must exist, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start it, and the read grant lets the installer
        // open the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
