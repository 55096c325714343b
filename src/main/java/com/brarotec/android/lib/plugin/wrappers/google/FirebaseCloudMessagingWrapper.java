/*
 * Gets a Firebase push token for a sender id and passes it to Unity as an OnRegisterPushToken
 * message. A token kept in SharedPreferences, under the application name given to the constructor,
 * is reused when it was saved by the current app version. Otherwise a background thread asks
 * FirebaseInstanceId for a new token, sends it to Unity and stores it with the current version.
 * registrationId is shared between the calling thread and that worker, so both change it under
 * this object's lock.
 */
package com.brarotec.android.lib.plugin.wrappers.google;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.brarotec.android.lib.UnityAndroidBase;
import com.brarotec.android.lib.utils.BrarotecAndroidUtils;

public class FirebaseCloudMessagingWrapper {

    private static final String LOG_TAG = "FCMWrapper";

    /**
     * Holds the last token read or fetched; an empty string means there is no usable stored token.
     */
    private String registrationId;
    private String mApplicationName;
    /**
     * Null until onUnityFCMSenderId sets it; the background request reads it.
     */
    private String mFCMSenderID = null;
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * Key for the version code saved next to the token, used to drop tokens saved by another app
     * version.
     */
    private static final String PROPERTY_APP_VERSION = "appVersion";

    public FirebaseCloudMessagingWrapper(String applicationName){
        mApplicationName = applicationName;
        Log.d(LOG_TAG, "Constructor. ApplicationName: " + mApplicationName);
    }

    // Stores the sender id and fetches the device token.
    public void onUnityFCMSenderId(Context context, String senderId)
    {
        Log.d(LOG_TAG, "Entering: onUnityFCMSenderId senderId: " + senderId);
        // Set before getDeviceToken because the worker thread it may start reads this field.
        mFCMSenderID = senderId;
        getDeviceToken(context);
    }

    // This is called from onUnityFCMSenderId
    // Gets the device token, registering with Firebase if none is stored, and sends it to unity.
    private synchronized void getDeviceToken(Context context){
        Log.d(LOG_TAG, "Entering: getDeviceToken");
        registrationId = getRegistrationId(context);
        Log.d(LOG_TAG, "getDeviceToken registrationId: " + this.registrationId);
        if (registrationId.isEmpty()) {
            // Register for fcm token.
            registerInBackground(context);
        } else{
            sendPushToken();
        }

    }

    private void sendPushToken(){
        Log.d(LOG_TAG, "SendUnity OnRegisterPushToken");
        UnityAndroidBase.SendUnity("OnRegisterPushToken", this.registrationId);
    }

    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getFCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        Log.d(LOG_TAG, "getRegistrationId registrationId: " + registrationId);
        if (registrationId.isEmpty()) {
            Log.d(LOG_TAG, "registrationId is empty returning empty string ");
            return "";
        }
        // A registration ID stored by a different app version is discarded.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = BrarotecAndroidUtils.getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.d(LOG_TAG, "registeredVersion != currentVersion returning empty string ");
            return "";
        }
        Log.d(LOG_TAG, "returning registrationId: " + registrationId);
        return registrationId;
    }

    private void registerInBackground(final Context context) {
        Log.d(LOG_TAG, "registerInBackground");

        // getToken blocks on the network, so it runs on a new thread rather than the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String token = FirebaseInstanceId.getInstance().getToken(mFCMSenderID, "FCM");
                    // The token reaches Unity before it is stored, so a failed store still
                    // delivers it. The lock keeps getDeviceToken from changing registrationId
                    // in between.
                    synchronized (FirebaseCloudMessagingWrapper.this) {
                        registrationId = token;
                        sendPushToken();

                        storeRegistrationId(context, registrationId);
                    }
                } catch (Exception ex) {
                    // Failures are only logged. Unity gets no message and nothing is stored, so a
                    // later onUnityFCMSenderId call will try again.
                    Log.e(LOG_TAG, "Exception while registering Firebase token.", ex);
                }
            }
        }).start();
    }

    private SharedPreferences getFCMPreferences(Context context) {
        Log.d(LOG_TAG, "Get FCM Prefernces mApplicationName: " + mApplicationName);
        // Each application name gets its own private preference file.
        return context.getSharedPreferences(mApplicationName, Context.MODE_PRIVATE);
    }

    private void storeRegistrationId(Context context, String regId) {
        Log.d(LOG_TAG, "Storing registration Id: " + regId);
        final SharedPreferences prefs = getFCMPreferences(context);
        int appVersion = BrarotecAndroidUtils.getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit writes synchronously, which here happens on the worker thread.
        editor.commit();
    }
}
