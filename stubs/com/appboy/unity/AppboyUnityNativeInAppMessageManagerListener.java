// Stand-in for the Braze (Appboy) SDK and its Unity bridge (no Braze server is reached here):
// just the members the lib calls; each event it is handed is logged.
// The Unity side's in-app message listener: it leaves every message to the SDK's defaults.
package com.appboy.unity;

import android.util.Log;

import com.appboy.models.IInAppMessage;
import com.appboy.models.MessageButton;
import com.appboy.ui.inappmessage.InAppMessageCloser;
import com.appboy.ui.inappmessage.InAppMessageOperation;

public class AppboyUnityNativeInAppMessageManagerListener {
    private static final String LOG_TAG = "AppboyUnityIAMListener";
    private static final AppboyUnityNativeInAppMessageManagerListener INSTANCE = new AppboyUnityNativeInAppMessageManagerListener();

    public static AppboyUnityNativeInAppMessageManagerListener getInstance() {
        return INSTANCE;
    }

    public boolean onInAppMessageReceived(IInAppMessage inAppMessage) {
        Log.d(LOG_TAG, "onInAppMessageReceived " + inAppMessage.getUri());
        return false;
    }

    public InAppMessageOperation beforeInAppMessageDisplayed(IInAppMessage inAppMessage) {
        Log.d(LOG_TAG, "beforeInAppMessageDisplayed " + inAppMessage.getUri());
        return InAppMessageOperation.DISPLAY_NOW;
    }

    public boolean onInAppMessageClicked(IInAppMessage inAppMessage, InAppMessageCloser closer) {
        Log.d(LOG_TAG, "onInAppMessageClicked " + inAppMessage.getUri());
        return false;
    }

    public boolean onInAppMessageButtonClicked(IInAppMessage inAppMessage, MessageButton button, InAppMessageCloser closer) {
        Log.d(LOG_TAG, "onInAppMessageButtonClicked " + button.getUri());
        return false;
    }

    public void onInAppMessageDismissed(IInAppMessage inAppMessage) {
        Log.d(LOG_TAG, "onInAppMessageDismissed " + inAppMessage.getUri());
    }
}
