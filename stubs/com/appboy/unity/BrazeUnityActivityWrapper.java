// Stand-in for the Braze (Appboy) SDK and its Unity bridge (no Braze server is reached here):
// just the members the lib calls; each event it is handed is logged.
package com.appboy.unity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class BrazeUnityActivityWrapper {
    private static final String LOG_TAG = "BrazeUnityActivityWrapper";

    public void onCreateCalled(Activity activity) {
        Log.d(LOG_TAG, "onCreateCalled " + activity.getClass().getSimpleName());
    }

    public void onStartCalled(Activity activity) {
        Log.d(LOG_TAG, "onStartCalled " + activity.getClass().getSimpleName());
    }

    public void onResumeCalled(Activity activity) {
        Log.d(LOG_TAG, "onResumeCalled " + activity.getClass().getSimpleName());
    }

    public void onPauseCalled(Activity activity) {
        Log.d(LOG_TAG, "onPauseCalled " + activity.getClass().getSimpleName());
    }

    public void onStopCalled(Activity activity) {
        Log.d(LOG_TAG, "onStopCalled " + activity.getClass().getSimpleName());
    }

    public void onNewIntentCalled(Intent intent, Activity activity) {
        Log.d(LOG_TAG, "onNewIntentCalled " + intent.getData());
    }
}
