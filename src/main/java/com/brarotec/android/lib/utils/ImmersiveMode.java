/*
 * Keeps the Unity activity in full-screen immersive mode by reapplying system UI flags on resume,
 * when window focus returns, on volume key presses and on ForceUpdate. Every trigger applies the
 * flags at once and posts a second pass 500 ms later through a Handler. The no-argument Handler
 * binds to the Looper of the thread that constructs this object, so construction must happen on a
 * thread that has one.
 */
package com.brarotec.android.lib.utils;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.brarotec.android.lib.UnityAndroidBase;
import com.brarotec.android.lib.interfaces.IUnityAndroidLifecycleListener;
import com.unity3d.player.UnityPlayer;

/**
 * Full screen helper.
 */
public class ImmersiveMode implements IUnityAndroidLifecycleListener {
    /**
     * Runnable that refreshes the immersive mode.
     */
    private Runnable mRestoreImmersiveModeRunnable = new Runnable() {

        @Override
        public void run() {
            restore();
        }
    };
    /**
     * Runs the delayed pass on the constructing thread's Looper.
     */
    private Handler mRestoreImmersiveModeHandler = new Handler();


    //#region INITIALIZATION
    public ImmersiveMode() {

    }
    //#endregion

    public void ForceUpdate() {
        // System UI visibility must be changed on the UI thread, so this hops there from whatever
        // thread calls ForceUpdate.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                restoreDelayed();
            }
        });
    }

    /**
     * The immediate pass is followed by another 500 ms later, to reapply the flags if visibility
     * changes again right after the triggering event. Posts are never removed, so quick repeated
     * calls leave several passes pending.
     */
    public void restoreDelayed(){
        restore();
        mRestoreImmersiveModeHandler.postDelayed(mRestoreImmersiveModeRunnable, 500);
    }

    public void restore(){
        View view = UnityAndroidBase.getUnityActivity().findViewById(android.R.id.content);
        // Does nothing while the content view cannot be found.
        if(view!=null) {
            // Each call replaces the whole flag mask, so the state that remains is the second,
            // fuller set, which adds fullscreen and sticky immersive flags.
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        restoreDelayed();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Losing focus needs no action; the flags are only reapplied when focus returns.
        if(hasFocus) {
            restoreDelayed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event){
        // Other keys are ignored; only volume up and down trigger a reapply.
        if(keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
            restoreDelayed();
        }
    }

}
