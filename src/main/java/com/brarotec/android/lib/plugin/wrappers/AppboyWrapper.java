/*
 * Connects a host activity to the Braze Unity SDK and gives Unity code a way to log in-app message
 * events and set user details on the Braze singleton. onCreate builds a BrazeUnityActivityWrapper,
 * and the start, stop, pause, resume and new-intent callbacks then pass the same master activity
 * to it. The in-app message methods turn a string into a message object before logging it. The
 * user methods get Braze from the Unity context rather than the master activity. The other
 * lifecycle callbacks do nothing.
 */
package com.brarotec.android.lib.plugin.wrappers;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.appboy.enums.NotificationSubscriptionType;
import com.appboy.unity.BrazeUnityActivityWrapper;
import com.appboy.unity.utils.InAppMessageUtils;
import com.braze.Braze;
import com.braze.ui.inappmessage.BrazeInAppMessageManager;
import com.brarotec.android.lib.UnityAndroidBase;
import com.brarotec.android.lib.interfaces.IUnityAndroidLifecycleListener;
import com.brarotec.android.lib.interfaces.IUriReceiver;
import com.brarotec.android.lib.utils.UnityLogger;

public class AppboyWrapper implements IUnityAndroidLifecycleListener {

    private static final String LOG_TAG = "AppboyWrapper";
    /**
     * Created only in onCreate. The start, stop, pause, resume and new-intent callbacks call it
     * directly, so onCreate must run before any of them or they throw NullPointerException.
     */
    private BrazeUnityActivityWrapper mActivityWrapper;
    /**
     * This activity is passed to every wrapper call. It is also the context used to parse in-app
     * message strings.
     */
    private Activity mMasterActivity;
    private IUriReceiver mUriReceiver;

	public AppboyWrapper(Activity parentActivity, IUriReceiver uriReceiver){
        mMasterActivity = parentActivity;
        mUriReceiver = uriReceiver;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each onCreate replaces any earlier wrapper with a fresh one.
        mActivityWrapper = new BrazeUnityActivityWrapper();
        mActivityWrapper.onCreateCalled(mMasterActivity);

        // Subscribes the master activity to in-app message events after the wrapper has been told
        // of creation.
        BrazeInAppMessageManager.getInstance().ensureSubscribedToInAppMessageEvents(mMasterActivity);
    }

    @Override
    public void onStart() {
        mActivityWrapper.onStartCalled(mMasterActivity);
    }

    @Override
    public void onStop() {
        mActivityWrapper.onStopCalled(mMasterActivity);
    }

    @Override
    public void onPause() {
        mActivityWrapper.onPauseCalled(mMasterActivity);
    }

    @Override
    public void onResume() {
        mActivityWrapper.onResumeCalled(mMasterActivity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        mActivityWrapper.onNewIntentCalled(intent, mMasterActivity);
    }

    public void logInAppMessageClick(String inAppMessageString)
    {
        // The message string is parsed into an in-app message object, with the master activity as
        // context, and the click is logged on that object. The button-click and impression methods
        // below follow the same two steps.
        InAppMessageUtils.logInAppMessageClick(InAppMessageUtils.inAppMessageFromString(mMasterActivity, inAppMessageString));
    }

    public void logInAppMessageButtonClick(String inAppMessageString, int buttonIndex)
    {
        // buttonIndex is passed through unchanged, so its range is whatever the parsed message's
        // buttons accept.
        InAppMessageUtils.logInAppMessageButtonClick(InAppMessageUtils.inAppMessageFromString(mMasterActivity, inAppMessageString), buttonIndex);
    }

    public void logInAppMessageImpression(String inAppMessageString)
    {
        InAppMessageUtils.logInAppMessageImpression(InAppMessageUtils.inAppMessageFromString(mMasterActivity, inAppMessageString));
    }

    public void SetUserId(String userId)
    {
        UnityLogger.Info("[Appboy] Setting userid in appboy: "+userId);
        // Uses UnityAndroidBase's Unity context instead of mMasterActivity, so this method and the
        // two below do not depend on onCreate.
        Braze.getInstance(UnityAndroidBase.getUnityContext()).changeUser(userId);
    }

    public void SetEmail(String email)
    {
        UnityLogger.Info("[Appboy] onUnityAppboyEmail : " + email);
        Braze appboyInstance = Braze.getInstance(UnityAndroidBase.getUnityContext());
        appboyInstance.getCurrentUser().setEmail(email);
    }

    /**
     * The parameter is a boxed Boolean, so passing null makes the ternary throw
     * NullPointerException when it unboxes.
     */
    public void SwitchPushSubscription(Boolean isPushEnabled)
    {
        UnityLogger.Info("[Appboy] onUnityAppboyPushSubscribe : " + isPushEnabled);
        Braze appboyInstance = Braze.getInstance(UnityAndroidBase.getUnityContext());
        // true maps to SUBSCRIBED and false to UNSUBSCRIBED.
        appboyInstance.getCurrentUser().setPushNotificationSubscriptionType(isPushEnabled ? NotificationSubscriptionType.SUBSCRIBED : NotificationSubscriptionType.UNSUBSCRIBED);
    }

    /**
     * This callback and the ones below only satisfy the listener interface and make no Braze call.
     */
    @Override
    public void onSaveInstanceState(Bundle outBundle) {
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onKeyDown(int keyCode, KeyEvent msg) {
    }

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}
}
