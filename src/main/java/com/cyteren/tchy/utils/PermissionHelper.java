package com.cyteren.tchy.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

/**
 * Runtime permission requests through AndPermission, for callers that hold no context.
 */
public class PermissionHelper {

    /**
     * This code comes back to the front activity's onActivityResult when the user returns from the
     * settings page.
     */
    private static final int REQUEST_CODE_SETTING = 1;

    public interface OnPermissionGrantedListener {
        void onPermissionGranted();
    }

    public interface OnPermissionDeniedListener {
        void onPermissionDenied();
    }

    /**
     * Asks for the storage group (read and write external storage). granted runs when all are
     * given, denied when any is refused.
     */
    public static void requestStorage(final OnPermissionGrantedListener grantedListener,
                                      final OnPermissionDeniedListener deniedListener) {
        // The request runs against whichever activity is in front when this is called.
        AndPermission.with(ActivityUtils.getTopActivity())
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(permissions -> grantedListener.onPermissionGranted())
                .onDenied(permissions -> deniedListener.onPermissionDenied())
                .start();
    }

    /**
     * Over the screen in front, explains that a permission is missing and offers to open this
     * app's settings page, where it can be turned on.
     */
    public static void showOpenAppSettingDialog() {
        // The activity is held once, so the button opens settings from the activity the dialog
        // belongs to.
        final Activity topActivity = ActivityUtils.getTopActivity();
        // With no activity in front, no dialog is shown.
        if (topActivity == null) {
            return;
        }
        // Not cancelable, so back or a tap outside does not close the dialog. Only its two buttons
        // do.
        new AlertDialog.Builder(topActivity)
                .setTitle("提示")
                .setMessage("缺少必要的权限，请到设置页面开启，否则该功能无法正常使用")
                .setPositiveButton("去设置", (dialog, which) ->
                        AndPermission.with(topActivity).runtime().setting().start(REQUEST_CODE_SETTING))
                .setNegativeButton("取消", null)
                .setCancelable(false)
                .show();
    }
}
