/*
 * Forwards Appboy in-app message events to the Unity bridge listener singleton and adds deeplink
 * handling for clicks. Message and button clicks first pass their URI to the main activity's
 * HandleDeeplink. On success the message is closed through the supplied closer, and the Unity
 * listener is notified either way. The deeplink result, not the Unity listener's, is returned.
 */
package com.brarotec.vegaconflict.google.vcapplication;

import android.util.Log;

import com.appboy.models.IInAppMessage;
import com.appboy.models.MessageButton;
import com.appboy.ui.inappmessage.InAppMessageCloser;
import com.appboy.ui.inappmessage.InAppMessageOperation;
import com.appboy.ui.inappmessage.listeners.IInAppMessageManagerListener;
import com.appboy.unity.AppboyUnityNativeInAppMessageManagerListener;

public class AppBoyInAppMessageManagerListener implements IInAppMessageManagerListener
{
	private final String TAG = "IAM_ManagerListener";
    private MainActivity mMainActivity;

    public AppBoyInAppMessageManagerListener(MainActivity mainActivity) {
        this.mMainActivity = mainActivity;
    }

	@Override
	public boolean onInAppMessageReceived(IInAppMessage inAppMessage) {
		// Receipt and display decisions are delegated unchanged, so the Unity listener's results
		// decide whether and how the message is shown.
		return AppboyUnityNativeInAppMessageManagerListener.getInstance().onInAppMessageReceived(inAppMessage);
	}

	@Override
	public InAppMessageOperation beforeInAppMessageDisplayed(IInAppMessage inAppMessage) {
		return AppboyUnityNativeInAppMessageManagerListener.getInstance().beforeInAppMessageDisplayed(inAppMessage);
	}

	@Override
	public boolean onInAppMessageClicked(IInAppMessage inAppMessage, InAppMessageCloser inAppMessageCloser) {

		boolean handled = mMainActivity.HandleDeeplink(inAppMessage.getUri());
		if (handled)
		{
			inAppMessageCloser.close(true);
		}		


		// Runs after any close, so Unity is told of the click even when the link was handled here;
		// its return value is ignored.
		AppboyUnityNativeInAppMessageManagerListener.getInstance().onInAppMessageClicked(inAppMessage, inAppMessageCloser);
        return handled;
	}

	@Override
	public boolean onInAppMessageButtonClicked(MessageButton buttonId, InAppMessageCloser inAppMessageCloser) {
		Log.d(TAG, "onInAppMessageButtonClicked");
		// The button's own URI is used, not the message's, so each button can link somewhere
		// different.
		boolean handled = mMainActivity.HandleDeeplink(buttonId.getUri());
		Log.d(TAG, "handled: " + handled);
		if (handled)
		{
            inAppMessageCloser.close(true);
		}
        
        AppboyUnityNativeInAppMessageManagerListener.getInstance().onInAppMessageButtonClicked(buttonId, inAppMessageCloser);
		return handled;
	}

	@Override
	public void onInAppMessageDismissed(IInAppMessage inAppMessage) {
		AppboyUnityNativeInAppMessageManagerListener.getInstance().onInAppMessageDismissed(inAppMessage);
	}

}
