/*
 * Wraps an activity's permission calls. isPermissionGranted answers at once, while the two request
 * methods only start the system prompt.
 */
package com.example.plaba_000.securenotebook.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for the storage (request code 1) and camera (request code 2) permissions; the answer comes
 * to the activity's onRequestPermissionsResult.
 */
public class PermissionChecker {

    private Activity mActivity;

    public PermissionChecker(Activity activity) {
        mActivity = activity;
    }

    /**
     * Accepts any permission string, not only the two requested here.
     */
    public boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestForWriteStoragePermission() {
        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    public void requestForCameraPermission() {
        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, 2);
    }
}
