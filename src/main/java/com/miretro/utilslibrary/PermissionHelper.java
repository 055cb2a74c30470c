package com.miretro.utilslibrary;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.yanzhenjie.permission.h;
import com.yanzhenjie.permission.i;

import java.util.List;

public class PermissionHelper {

    public static void requestPermissionsWithMessageId(final Context context,
                                                       PermissionCallback permissionCallback,
                                                       int denyMsgId,
                                                       String... permissions) {
        String message = null;
        if (denyMsgId >= 0){
            message = context.getApplicationContext().getString(denyMsgId);
        }
        requestPermissionsWithMessage(context, permissionCallback, message, permissions);

    }

    public static void requestPermissionsWithMessage(final Context context,
                                                     final PermissionCallback callback,
                                                     final String message, String... permissions) {
        if (hasPermissions(context, permissions)) {
            if (callback != null) {
                callback.onPermissionResult(true);
            }
        } else {
            i rationaleListener = new i() {
                @Override
                public void a(int requestCode, final h executor) {
                    if (!(context instanceof Activity)) {
                        executor.c();
                    } else {
                        com.yanzhenjie.a.a_2.a(context).a("友好提醒")
                                .b("你已拒绝过定位权限，沒有定位定位权限无法为你推荐附近的妹子，你看着办！")
                                .a("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        executor.c();
                                    }
                                }).b("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                executor.a();
                            }
                        }).b();
                    }
                }
            };

            com.yanzhenjie.permission.d httpCallbackListener = new com.yanzhenjie.permission.d() {
                @Override
                public void a(int requestCode, @NonNull List<String> grantPermissions) {
                    if (requestCode == 300) {
                        if (callback != null) {
                            callback.onPermissionResult(false);
                        }
                    }
                }

                @Override
                public void b(int requestCode, @NonNull List<String> deniedPermissions) {
                    if (requestCode == 300) {
                        if (callback != null) {
                            callback.onPermissionDenied(deniedPermissions, false);
                        }
                    }
                    if (message != null) {
                        if (com.yanzhenjie.permission.a_2.a(context, deniedPermissions)) {
                            if (context instanceof Activity) {
                                com.yanzhenjie.permission.a_2.a(context).a(R.string.permission_failed)
                                        .a(message)
                                        .b(R.string.permission_ok)
                                        .a();
                            } else {
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            };
            com.yanzhenjie.permission.a_2.b(context)
                    .a(300)
                    .a(permissions)
                    .a(httpCallbackListener)
                    .b();
        }
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        boolean flag = true;
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    public interface PermissionCallback {
        void onPermissionResult(boolean allGranted);
        void onPermissionDenied(List<String> deniedPermissions, boolean neverAsk);
    }
}
