/*
 * Checks and requests an activity's runtime permissions. checkPermissions looks only at the first
 * two entries, so the array needs at least two. requestPermissions asks for all entries.
 */
package com.pelleno.itrackhockey.Presentation.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtility {

    Activity activity;
    String[] permissions;
    /**
     * Fixed request code. The activity's permission-result callback receives 107 for requests made
     * here.
     */
    final int requestCode = 107;

    public PermissionUtility(Activity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;

    }

    public boolean checkPermissions() {

        // Logs the raw status of each permission: 0 means granted and -1 means denied.
        Log.e("PERMISSION CAMERA",ContextCompat.checkSelfPermission(this.activity, this.permissions[0])+"");
        Log.e("PERMISSION PHOTOS",ContextCompat.checkSelfPermission(this.activity, this.permissions[1])+"");
        return ContextCompat.checkSelfPermission(this.activity, this.permissions[0]) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this.activity, this.permissions[1]) == PackageManager.PERMISSION_GRANTED ;
    }

    public void requestPermissions() {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
