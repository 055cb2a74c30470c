/*
 * Shows an alert offering an update with the given message. The positive button first requests
 * external-storage write permission and then starts the download of url inside the permission
 * callback. Below Android O, the system DownloadManager saves the package to the public Downloads
 * folder and shows a notification when it completes. From O onward, the URL is handed to whichever
 * activity handles ACTION_VIEW. The negative button only closes the dialog. The constructor fixes
 * all fields, and show() may be called repeatedly.
 */
package com.miretro.updatelibrary;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import com.miretro.utilslibrary.PermissionHelper;

import java.util.List;

/**
 * 更新提示dialog
 */
public class UpdateDialog {

    /**
     * Serves both as the dialog's host and as the source of system services and startActivity in
     * the download path.
     */
    private Context context;

    private String message;

    private String url;

    private String raw;

    /**
     * 更新提示dialog
     *
     * @param context 上下文
     * @param message 提示消息
     * @param url     下载连接
     * @param raw     更新检查的原始结果
     */
    public UpdateDialog(Context context, String message, String url, String raw) {
        this.context = context;
        this.message = message;
        this.url = url;
        this.raw = raw;
    }

    /**
     * Permission is requested with the need_file_permission text shown as the explanation; the
     * download is started from the result callback.
     */
    private void requestPermissionAndDownload() {
        PermissionHelper.requestPermissionsWithMessageId(context, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionResult(boolean granted) {
                // The SDK check is made when the callback runs, so one dialog always uses the same
                // path on a given device.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // The file name is the current time in milliseconds plus ".apk", so repeated
                    // downloads get distinct names.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                            System.currentTimeMillis() + ".apk");
                    request.setTitle(context.getResources().getString(UpdateResources.StringIds.update_title));
                    request.setDescription(context.getResources().getString(UpdateResources.StringIds.click_after_download));
                    // The package MIME type lets a tap on the completion notification open the
                    // file as an installable package.
                    request.setMimeType("application/vnd.android.package-archive");
                    DownloadManager downloadManager = (DownloadManager) context
                            .getSystemService(Context.DOWNLOAD_SERVICE);
                    downloadManager.enqueue(request);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK is set because the stored context is not guaranteed to be an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions, boolean permanentlyDenied) {
            }
        }, UpdateResources.StringIds.need_file_permission,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    public void show() {
        // Both buttons close the dialog automatically after their listener runs, so neither
        // listener dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(UpdateResources.StringIds.newUpdateAvailable);
        builder.setMessage(message);
        builder.setPositiveButton(UpdateResources.StringIds.dialogPositiveButton,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissionAndDownload();
                    }

                })
                .setNegativeButton(UpdateResources.StringIds.dialogNegativeButton,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
        builder.show();
    }
}
