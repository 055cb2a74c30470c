/*
 * Wraps runtime permission requests on top of AndPermission. A caller passes permissions, an
 * optional deny message and a callback. If all permissions are already granted, the callback runs
 * at once with true; otherwise a request with code 300 starts and its listener reports success or
 * denial. After a denial, the message, when given, appears as a settings dialog for permanently
 * denied permissions from an Activity, and as a toast in every other case.
 */
package com.miretro.utilslibrary;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public class PermissionHelper {

    public static void requestPermissionsWithMessageId(final Context context,
                                                       PermissionCallback permissionCallback,
                                                       int denyMsgId,
                                                       String... permissions) {
        String message = null;
        // A negative id means no message, so a denial produces nothing beyond the callback.
        if (denyMsgId >= 0){
            message = context.getApplicationContext().getString(denyMsgId);
        }
        requestPermissionsWithMessage(context, permissionCallback, message, permissions);

    }

    public static void requestPermissionsWithMessage(final Context context,
                                                     final PermissionCallback callback,
                                                     final String message, String... permissions) {
        // Already-granted permissions skip the request entirely and call back synchronously,
        // before this method returns.
        if (hasPermissions(context, permissions)) {
            if (callback != null) {
                callback.onPermissionResult(true);
            }
        } else {
            RationaleListener rationaleListener = new RationaleListener() {
                @Override
                public void showRequestPermissionRationale(int requestCode, final Rationale executor) {
                    // A dialog needs an Activity window, so other contexts resume the request
                    // without showing a rationale.
                    if (!(context instanceof Activity)) {
                        executor.resume();
                    } else {
                        AlertDialog.build(context).setTitle("友好提醒")
                                .setMessage("你已拒绝过定位权限，沒有定位定位权限无法为你推荐附近的妹子，你看着办！")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        executor.resume();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                executor.cancel();
                            }
                        }).show();
                    }
                }
            };

            PermissionListener permissionListener = new PermissionListener() {
                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                    // Results are filtered on 300, the code this method passes to the request
                    // below.
                    if (requestCode == 300) {
                        if (callback != null) {
                            callback.onPermissionResult(true);
                        }
                    }
                }

                @Override
                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    if (requestCode == 300) {
                        if (callback != null) {
                            // neverAsk is always passed as false here, even when a permission was
                            // permanently denied.
                            callback.onPermissionDenied(deniedPermissions, false);
                        }
                    }
                    // A null message keeps the denial silent apart from the callback.
                    if (message != null) {
                        if (AndPermission.hasAlwaysDeniedPermission(context, deniedPermissions)) {
                            if (context instanceof Activity) {
                                AndPermission.defaultSettingDialog(context).setTitle(R.string.permission_failed)
                                        .setMessage(message)
                                        .setPositiveButton(R.string.permission_ok)
                                        .show();
                            } else {
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            };
            AndPermission.with(context)
                    .requestCode(300)
                    .permission(permissions)
                    .callback(permissionListener)
                    .start();
        }
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Stops at the first missing permission; an empty permission list yields true.
        boolean flag = true;
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * This class calls onPermissionResult only with true; denials go to onPermissionDenied
     * instead.
     */
    public interface PermissionCallback {
        void onPermissionResult(boolean allGranted);
        void onPermissionDenied(List<String> deniedPermissions, boolean neverAsk);
    }
}
