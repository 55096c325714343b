/*
 * Lets the Unity side ask the user to pick an image through the system content chooser and get
 * that image back as Base64 text. GetUserSelectedImage launches the chooser from the current Unity
 * activity, tagged with a fixed request code. The picked image arrives later through
 * onActivityResult, so the host must pass activity results on to this lifecycle listener. That
 * method reads the image, encodes it and sends it to Unity under the key "AndroidImageIntent". All
 * other lifecycle callbacks are left empty.
 */
package com.brarotec.android.lib.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;

import com.brarotec.android.lib.UnityAndroidBase;
import com.brarotec.android.lib.interfaces.IUnityAndroidLifecycleListener;
import com.unity3d.player.UnityPlayer;

import java.io.InputStream;

public class AndroidImageIntent implements IUnityAndroidLifecycleListener {

    private static final String LOG_TAG = "AndroidImageIntent";
    private static final String LOG_PREFIX = "[" + LOG_TAG + "] ";

    /**
     * Tags the chooser launch so that onActivityResult can tell this listener's result apart from
     * results of other launches.
     */
    private static final int RC_FETCH_IMAGE = 1253260808;

    //#region INITIALIZATION

    public AndroidImageIntent() {

    }

    /**
     * Returns at once; the chosen image is delivered asynchronously through onActivityResult.
     */
    public void GetUserSelectedImage() {
        UnityLogger.Info(LOG_PREFIX + "GetUserSelectedImage");
        Intent intent = new Intent();
        // The wildcard MIME type lets the user choose an image of any format.
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        UnityPlayer.currentActivity.startActivityForResult(intent, RC_FETCH_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UnityLogger.Info(LOG_PREFIX + "onActivityResult requestCode:" + requestCode + ", resultCode: " + resultCode);
         // Results for other request codes are ignored, so launches made by other listeners never
         // trigger a message here.
         if (requestCode == RC_FETCH_IMAGE) {
             // Stays empty on cancel or read failure, so exactly one message reaches Unity for
             // each result carrying this request code.
             String value = "";
             if (resultCode == Activity.RESULT_OK) {
                 try {
                     InputStream inputStream = UnityPlayer.currentActivity.getApplication().getContentResolver().openInputStream(data.getData());
                     // available() only sizes the first read buffer; readBytesFromInputStream
                     // keeps reading until end of stream, so a low estimate just means more loop
                     // passes.
                     byte[] result = BrarotecAndroidUtils.readBytesFromInputStream(inputStream, inputStream.available());

                     // Base64.DEFAULT wraps its output with line breaks, so the text sent to Unity
                     // contains newlines.
                     value = new String(Base64.encode(result, Base64.DEFAULT), "UTF-8");
                 } catch (Exception e) {
                     UnityLogger.Error(LOG_PREFIX + "onActivityResult.Exception: " + e.getMessage());
                     value = "";
                 }
             }
             UnityAndroidBase.SendUnity("AndroidImageIntent", value);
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

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event){

    }

}
