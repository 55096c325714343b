/*
 * Runtime-permission helper kept as a lazily created, process-wide singleton. The check methods
 * test the grant state against the application context. For anything not yet granted, they start a
 * request on the activity using the caller's code, and they return true only when nothing needed
 * requesting. A false result means the answer arrives later in the activity's permission-result
 * callback, where AllGranted reduces the permissions and grantResults arrays to one flag.
 */
package com.brarotec.android.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

public class AndroidPermissions {
    private static final String LOG_TAG = "AndroidPermissions";


    private static AndroidPermissions sInst;

    public static AndroidPermissions Inst()
    {
        if (sInst == null) {
            synchronized(AndroidPermissions.class) {
                // The check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (sInst == null) { sInst = new AndroidPermissions(); }
            }
        }
        return sInst;
    }

    public Boolean CheckOrRequestPermission(Activity activity, String permission, int code)
    {
        Log.d(LOG_TAG, "CheckOrRequestPermission: " + permission);
        Boolean result = false;
        // A false result here does not mean denied. It means a request was just launched.
        if (ActivityCompat.checkSelfPermission(activity.getApplicationContext(), permission) !=  PackageManager.PERMISSION_GRANTED) {
            RequestPermission(activity, new String[]{permission}, code);
        } else {
            result = true;
        }
        return result;
    }

    public Boolean CheckOrRequestPermission(Activity activity, String[] permission, int code)
    {
        Log.d(LOG_TAG, "CheckOrRequestPermissions");
        Context ctx = activity.getApplicationContext();
        ArrayList<String> permissions_to_request = new ArrayList<String>();
        // Only missing permissions are collected. For example, with CAMERA granted and
        // RECORD_AUDIO not, the request asks only for RECORD_AUDIO. An empty array requests
        // nothing and returns true.
        for (String p : permission) {
            if (ActivityCompat.checkSelfPermission(ctx, p) !=  PackageManager.PERMISSION_GRANTED) {
                permissions_to_request.add(p);
            }
        }

        if (permissions_to_request.size() > 0) {
            RequestPermission(activity,
                    permissions_to_request.toArray(new String[0]),
                    code);
            return false;
        }

        return true;
    }

    public void RequestPermission(Activity activity, String[] permissions, int code){
        Log.d(LOG_TAG, "RequestPermission");
        // The request is asynchronous, and its outcome comes back to the activity tagged with the
        // same code.
        ActivityCompat.requestPermissions(
                activity,
                permissions,
                code);
    }

    public Boolean AllGranted(String[] permissions, int[] grantResults){
        Boolean allGranted = true;

        // Iteration follows grantResults and indexes permissions in parallel, so the arrays must
        // line up. For example, {GRANTED, DENIED} yields false, and an empty grantResults yields
        // true.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                Log.d(LOG_TAG, "onRequestPermissionsResult: " + permissions[i] + "  PERMISSION_GRANTED");
            }else{
                Log.d(LOG_TAG, "onRequestPermissionsResult: " + permissions[i] + "  PERMISSION_DENIED");
                allGranted = false;
            }
        }
        return allGranted;
    }
}
