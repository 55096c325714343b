/*
 * Connects Unity activity lifecycle events to UniWebView dialogs and the cookie sync manager.
 * Pausing sends showing dialogs to the background and stops cookie sync. Resuming does the same to
 * the dialogs, then brings them to the foreground 200 ms later and restarts sync. onCreate must
 * run before pause or resume, because it creates the CookieSyncManager instance they fetch.
 * Configuration changes resize every dialog, and matching activity results go to the pending
 * static upload callbacks, which are then cleared.
 */
package com.brarotec.android.lib.plugin.wrappers;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;

import com.brarotec.android.lib.interfaces.IUnityAndroidLifecycleListener;
import com.onevcat.uniwebview.UniWebViewDialog;
import com.onevcat.uniwebview.UniWebViewManager;
import com.unity3d.player.UnityPlayer;

import java.util.Collection;

public class UniWebViewWrapper implements IUnityAndroidLifecycleListener {
    /**
     * Pending single-Uri callback; it gets resultUri, or null when the result is cancelled or
     * empty, and is cleared after one delivery.
     */
    protected static ValueCallback<Uri> _uploadMessages = null;
    /**
     * Pending array callback; it gets a one-element array or null, and is cleared after one
     * delivery.
     */
    protected static ValueCallback<Uri[]> _uploadCallback = null;
    /**
     * Used as the result only when an OK result arrives with a null intent; it is reset after
     * every handled result.
     */
    protected static String _cameraPhotoPath = null;

    public static Activity getUnityActivity_() {
        return UnityPlayer.currentActivity;
    }

    @Override
    public void onPause() {
        ShowAllWebViewDialogs(false);
        CookieSyncManager cookieSyncManager = CookieSyncManager.getInstance();
        if (cookieSyncManager != null) {
            cookieSyncManager.stopSync();
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onResume() {
        ShowAllWebViewDialogs(false);

        // Bring the dialogs back shortly after the activity resumes
        Handler handler = new Handler();
        // The Handler is bound to the calling thread's looper, so the foreground call runs there
        // 200 ms after resume.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ShowAllWebViewDialogs(true);
            }
        }, 200);

        CookieSyncManager cookieSyncManager = CookieSyncManager.getInstance();
        if (cookieSyncManager != null) {
            cookieSyncManager.startSync();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Activity activity = getUnityActivity_();
        // Creates the instance that onPause and onResume later get through getInstance.
        CookieSyncManager.createInstance(activity);
    }

    protected void ShowAllWebViewDialogs(boolean show) {
        // Only dialogs the manager reports as showing are moved, and both branches hide the system
        // UI again.
        Collection<UniWebViewDialog> dialogs = UniWebViewManager.Instance().getShowingWebViewDialogs();
        for (UniWebViewDialog dialog : dialogs) {
            if (show) {
                Log.d("UniWebView", dialog + "goForeGround");
                dialog.goForeGround();
                dialog.HideSystemUI();
            }
            else {
                Log.d("UniWebView", dialog + "goBackGround");
                dialog.goBackGround();
                dialog.HideSystemUI();
            }
        }
    }
    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("UniWebView", "Rotation: " + newConfig.orientation);
        // Uses allDialogs, not just the showing ones, so dialogs that are not showing are resized
        // too.
        Collection<UniWebViewDialog> dialogs = UniWebViewManager.Instance().allDialogs();
        for (UniWebViewDialog dialog : dialogs) {
            dialog.updateContentSize();
            dialog.HideSystemUI();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results with any other request code are ignored.
        if(requestCode == 19238467) {
            if (_uploadMessages == null && _uploadCallback == null) {
                return;
            }
            Uri[] results = null;
            Uri resultUri = null;
            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                // With a null intent and _cameraPhotoPath set, results holds that parsed path. A
                // non-null intent without a data string leaves both results null, even when a
                // camera path exists.
                if (intent == null) {
                    if (_cameraPhotoPath != null) {
                        resultUri = Uri.parse(_cameraPhotoPath);
                        results = new Uri[]{resultUri};
                    }
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        resultUri = Uri.parse(dataString);
                        results = new Uri[]{resultUri};
                    }
                }
            }
            // If both callbacks are pending, both are called, and each gets its own form of the
            // same result.
            if (_uploadCallback != null) {
                _uploadCallback.onReceiveValue(results);
                _uploadCallback = null;
            }
            if (_uploadMessages != null) {
                _uploadMessages.onReceiveValue(resultUri);
                _uploadMessages = null;
            }
            // Cleared even when unused, so a stale path cannot leak into the next result.
            _cameraPhotoPath = null;
        }
    }
}
