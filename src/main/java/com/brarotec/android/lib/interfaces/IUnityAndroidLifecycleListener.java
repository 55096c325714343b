/*
 * Declares the thirteen activity callbacks a host hands on to its listeners. Every one returns
 * void, so a listener can see onBackPressed or onKeyDown but has no way to report that it consumed
 * the event.
 */
package com.brarotec.android.lib.interfaces;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Callbacks a UnityAndroidBase forwards to each listener added with addListener.
 */
public interface IUnityAndroidLifecycleListener {
    void onCreate(Bundle savedInstanceState);
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
    void onBackPressed();
    void onNewIntent(Intent intent);
    void onConfigurationChanged(Configuration newConfig);
    void onWindowFocusChanged(boolean hasFocus);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onSaveInstanceState(Bundle outState);
    void onKeyDown(int keyCode, KeyEvent event);
}
