// Stand-in for Unity's player view (the engine is not part of this project): a plain FrameLayout that
// logs what the host hands it, and logs each UnitySendMessage under the tag "Unity" instead of
// delivering it to a game object.
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private static final String LOG_TAG = "UnityPlayer";
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }

    public void pause() { Log.d(LOG_TAG, "pause"); }

    public void resume() { Log.d(LOG_TAG, "resume"); }

    public void destroy() { Log.d(LOG_TAG, "destroy"); }

    public void lowMemory() { Log.d(LOG_TAG, "lowMemory"); }

    public void configurationChanged(Configuration newConfig) { Log.d(LOG_TAG, "configurationChanged " + newConfig.orientation); }

    public void windowFocusChanged(boolean hasFocus) { Log.d(LOG_TAG, "windowFocusChanged " + hasFocus); }

    /** The player takes every event it is handed. */
    public boolean injectEvent(InputEvent event) {
        Log.d(LOG_TAG, "injectEvent " + event);
        return true;
    }
}
