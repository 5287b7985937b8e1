package com.cydarex.downloader.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Asks for the storage permission. From API 30 on, storage needs none and every request is
 * granted at once.
 */
public final class PermissionHelper {
    public static final int REQUEST_CODE = 1;

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    private static PermissionCallback pending;

    private PermissionHelper() {
    }

    /**
     * Returns true when the permission is held; otherwise asks for it and the callback gets the
     * answer through MainActivity.
     */
    public static boolean requestPermission(Activity activity, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || activity.checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        pending = callback;
        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
        return false;
    }

    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        PermissionCallback callback = pending;
        if (requestCode != REQUEST_CODE || callback == null) return;
        pending = null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) callback.onGranted();
        else callback.onDenied();
    }
}
