/*
 * Runs the Unity player as the whole content view of a plain Android activity and relays memory,
 * configuration, focus, key and touch events to it. Most lifecycle callbacks also go to the
 * registered listeners, in the order they were added. For pause, resume, configuration and focus
 * changes, the player is told before the listeners; on destroy, the listeners go first. A static
 * flag lets only the first instance build a player, and any later instance finishes at once.
 * Static helpers reach the current Unity activity and send string messages into Unity.
 */
package com.brarotec.android.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.brarotec.android.lib.interfaces.IUnityAndroidLifecycleListener;
import com.brarotec.android.lib.utils.UnityLogger;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

// Unity host activity that forwards its lifecycle callbacks to registered listeners.
public class UnityAndroidBase extends Activity{
	private static final String LOG_TAG = "UnityAndroidBase";
    /**
     * Stays null until onCreate passes the single-instance check, which is why every callback
     * tests it before use.
     */
    protected UnityPlayer mUnityPlayer = null;

	/**
	 * Static, so it is shared by every instance in the process; the first onCreate sets it and
	 * later instances see it set.
	 */
	public static boolean is_app_running = false;

	/**
	 * Listeners are called in insertion order. A listener added twice is called twice, because
	 * addListener does not check for duplicates.
	 */
	private ArrayList<IUnityAndroidLifecycleListener> mListeners = new ArrayList<IUnityAndroidLifecycleListener>();

	public static Context getUnityContext()
    {
        // Reads the static activity reference held by UnityPlayer, so the result follows whichever
        // activity that field currently points to.
        return UnityPlayer.currentActivity.getApplicationContext();
    }

    public static Activity getUnityActivity()
    {
        return UnityPlayer.currentActivity;
    }

	public void addListener(IUnityAndroidLifecycleListener listener){
		// A null listener is logged and ignored, so the loops below never meet a null entry.
		if (listener == null){
			Log.i(LOG_TAG, "addListener. Listener is null. Returning");
			return;
		}
		UnityLogger.Info(LOG_TAG + " addListener: " + listener.getClass().getSimpleName());
		mListeners.add(listener);
	}

	 /**
	  * Delivers msg to method cb on object go. An UnsatisfiedLinkError, raised when the native
	  * player methods are not linked, is logged and swallowed, so callers never see it.
	  */
	 public static void SendUnity(String go, String cb, String msg) {
        try {
            UnityPlayer.UnitySendMessage(go, cb, msg);
        } catch (UnsatisfiedLinkError e) {
            Log.d(LOG_TAG, "UnsatisfiedLinkError: " + e.getMessage());
        }
    }

    public static void SendUnity(String message_name, String message) {
        // Always targets the GameClientManager object; for example,
        // SendUnity("OnRegisterPushToken", token) calls OnRegisterPushToken on it with the token.
        SendUnity("GameClientManager", message_name, message);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);


		if (is_app_running){
			// A duplicate instance returns before creating a player or notifying listeners, so its
			// onDestroy only notifies listeners.
			finish();
			return;
		}

		is_app_running = true;
		
		getWindow().setFormat(PixelFormat.RGBX_8888);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

		// Only listeners added before this point, such as by a subclass before calling
		// super.onCreate, receive onCreate.
		for (int i = 0; i < mListeners.size(); i++){
			mListeners.get(i).onCreate(savedInstanceState);
		}
	}

	@Override
	public void onDestroy ()
	{
		// Listeners run while the player still exists; it is destroyed only afterwards.
		for (int i = 0; i < mListeners.size(); i++){
			mListeners.get(i).onDestroy();
		}
		if (null != mUnityPlayer){
			mUnityPlayer.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onStart(){
		super.onStart();
		for (int i = 0; i < mListeners.size(); i++){
			mListeners.get(i).onStart();
		}
	}

	@Override
	public void onStop(){
		super.onStop();
		for (int i = 0; i < mListeners.size(); i++){
			mListeners.get(i).onStop();
		}
	}

	@Override public void onPause()
	{
		super.onPause();
		if (null != mUnityPlayer){
			mUnityPlayer.pause();
		}

		for (int i = 0; i < mListeners.size(); i++){
			mListeners.get(i).onPause();
		}
	}
	@Override public void onResume()
	{
		super.onResume();
		if (null != mUnityPlayer) {
			mUnityPlayer.resume();
        }

		for (int i = 0; i < mListeners.size(); i++){
			mListeners.get(i).onResume();
		}
	}

	@Override public void onLowMemory()
	{
		super.onLowMemory();
		if (null != mUnityPlayer){
			mUnityPlayer.lowMemory();
        }
	}

	@SuppressLint("NewApi")
	@Override public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		// Only the running-critical level is passed on as low memory; every other trim level is
		// ignored here.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL){
			if (null != mUnityPlayer){
				mUnityPlayer.lowMemory();
	        }
		}
	}

	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (null != mUnityPlayer){
			mUnityPlayer.configurationChanged(newConfig);
		}
		for (int i = 0; i < mListeners.size(); i++){
			mListeners.get(i).onConfigurationChanged(newConfig);
		}
	}

	@Override public void onActivityResult(int requestCode,
                int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		for (int i = 0; i < mListeners.size(); i++){
			mListeners.get(i).onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		for (int i = 0; i < mListeners.size(); i++){
			mListeners.get(i).onSaveInstanceState(savedInstanceState);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Replace the stored intent so later getIntent() calls return the newest one.
		setIntent(intent);
		for (int i = 0; i < mListeners.size(); i++){
			mListeners.get(i).onNewIntent(intent);
		}
	}

	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (null != mUnityPlayer){
			mUnityPlayer.windowFocusChanged(hasFocus);
		}
		for (int i = 0; i < mListeners.size(); i++){
			mListeners.get(i).onWindowFocusChanged(hasFocus);
		}
	}

	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		// ACTION_MULTIPLE events go straight to the player instead of super
		if ( event.getAction() == KeyEvent.ACTION_MULTIPLE && mUnityPlayer != null) {
			return mUnityPlayer.injectEvent(event);
        }

		return super.dispatchKeyEvent(event);
	}

	@Override public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if ( mUnityPlayer != null ) {
			// When a player exists, its result is returned and super.onKeyUp is not called.
			return mUnityPlayer.injectEvent(event);
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Every listener is told about each key press before the player gets it, and their return
		// values are ignored.
		for (int i = 0; i < mListeners.size(); i++){
			mListeners.get(i).onKeyDown(keyCode, event);
		}

		if( mUnityPlayer != null ) {
			return mUnityPlayer.injectEvent(event);
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override public boolean onGenericMotionEvent(MotionEvent event)
	{
		if( mUnityPlayer != null ) {
			return mUnityPlayer.injectEvent(event);
		}

		return super.onGenericMotionEvent(event);
	}

	@Override public boolean onTouchEvent(MotionEvent event)
	{
		if( mUnityPlayer != null ) {
			// With a player present, touches go only to it and the activity's default handling is
			// skipped.
			return mUnityPlayer.injectEvent(event);
		}

		return super.onTouchEvent(event);
	}

}
