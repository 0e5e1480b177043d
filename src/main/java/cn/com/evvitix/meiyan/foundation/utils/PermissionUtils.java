/*
 * Checks that every listed permission is granted, and requests them all with one fixed request
 * code.
 */
package cn.com.evvitix.meiyan.foundation.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 运行时权限，结果回到 Activity.onRequestPermissionsResult
 */
public class PermissionUtils {
    /**
     * Every request uses this same code, so onRequestPermissionsResult cannot tell requests apart
     * by it.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * Stops at the first permission not granted; an empty array returns true.
     */
    public static boolean hasRequiredPermissions(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestRequiredPermissions(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }
}
