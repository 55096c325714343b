/*
 * Handles permission-request results by debug-logging the first permission name, or a note when
 * none came back, and then whether AndroidPermissions reports every permission as granted.
 */
package com.brarotec.android.vegaconflict;

import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.brarotec.android.lib.utils.AndroidPermissions;

public class VCAndroidPermissions implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String LOG_TAG = "VCAndroidPermissions";

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The array can be empty, for example when the request is cancelled, so index 0 is read
        // only after this check.
        if(permissions.length > 0) {
            Log.d(LOG_TAG, "onRequestPermissionsResult: " + permissions[0]);
        }
        else {
            Log.d(LOG_TAG, "onRequestPermissionsResult: with 0 permissions");
        }
        // requestCode is never checked, so results from every request are handled the same way.
        Log.d(LOG_TAG, "onRequestPermissionsResult all granted: " + AndroidPermissions.Inst().AllGranted(permissions, grantResults).toString());
    }
}
