/*
 * Downloads the file named by the intent's "url" extra into the app's download directory and
 * reports progress in a notification, all on the IntentService worker thread. onHandleIntent
 * creates the notification manager and builder first; updateProgress then reuses them, so it can
 * only run after that setup. Every notification uses id 0, so each update replaces the previous
 * one. After the stream ends, the "raw" extra is passed to updateLocalBuildNumber, and the
 * notification becomes a tap-to-install entry. Any failure is only logged, and both streams are
 * closed in finally.
 */
package com.miretro.updatelibrary;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.miretro.utilslibrary.ApkUtils;
import com.miretro.utilslibrary.FileUtils;
import com.miretro.utilslibrary.Logger;
import com.pgyersdk.update.UpdateManagerListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends IntentService {

    private static final String TAG = "DownloadService";

    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;

    /**
     * Each read pulls at most 10 KiB (10240 bytes) into the buffer.
     */
    private static final int BUFFER_SIZE = 1024 * 10;

    public DownloadService() {
        super(TAG);
    }

    /**
     * Takes a whole percentage from 0 to 100, matching the progress maximum of 100, and re-posts
     * notification 0 with the formatted text.
     */
    private void updateProgress(int download) {
        Logger.log(TAG, "下载进度: " + download);

        // 设置下载进度
        mBuilder.setContentText(getString(UpdateResources.StringIds.download_progress, download))
                .setProgress(100, download, false);
        // 推送通知
        mNotifyManager.notify(0, mBuilder.build());
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // init a notification
        mBuilder = new NotificationCompat.Builder(this);
        String appName = getString(getApplicationInfo().labelRes);
        int icon = getApplicationInfo().icon;
        mBuilder.setContentTitle(appName);
        mBuilder.setSmallIcon(icon);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), icon));
        mBuilder.setShowWhen(false);
        // get param from intent
        String url = intent.getStringExtra("url");
        String raw = intent.getStringExtra("raw");

        InputStream connectionInputStream = null;
        FileOutputStream outputStream = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();

            connection.connect();

            // Denominator for the percentage; HttpURLConnection reports -1 when the server sends
            // no length.
            long totalByte = connection.getContentLength();

            connectionInputStream = connection.getInputStream();

            File downloadDirectory = FileUtils.getDownloadDirectory(this);
            String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
            File file = new File(downloadDirectory, fileName);
            outputStream = new FileOutputStream(file);

            byte[] buff = new byte[BUFFER_SIZE];
            int rp;
            long download = 0;
            int preDownload = 0;
            while ((rp = connectionInputStream.read(buff)) != -1) {
                download += rp;
                outputStream.write(buff, 0, rp);

                // Multiplies in long before dividing, so small chunks still give a percentage
                // instead of truncating to 0; with totalByte 1,000,000, 52,000 bytes gives 5.
                int curr = (int) (download * 100 / totalByte);
                // Notifies only on steps of at least 5 points and never above 90. From preDownload
                // 0, a jump to 5 notifies, 7 does not, and 10 does; the completion notice later
                // replaces the last bar.
                if ((curr - preDownload) >= 5 && curr <= 90) {
                    preDownload = curr;
                    updateProgress(preDownload);
                }
            }

            //更改本次安装为已安装
            UpdateManagerListener.updateLocalBuildNumber(raw);

            Logger.log(TAG, getString(UpdateResources.StringIds.download_success));

            // 点击后自动关闭Notification
            mBuilder.setAutoCancel(true);
            // 设置下载进度为0
            mBuilder.setContentText(getString(UpdateResources.StringIds.download_success))
                    .setProgress(0, 0, false);
            // 完成下载，点击通知发起安装程序
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                    ApkUtils.getInstallIntent(file, this), PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(contentIntent);
            // push notification
            mNotifyManager.notify(0, mBuilder.build());

        } catch (Exception e) {
            Logger.log(TAG, "download apk file error", e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connectionInputStream != null) {
                try {
                    connectionInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
