/*
 * Handles actions from HTML in-app messages in the Appboy SDK. URL actions are parsed and passed
 * to the main activity's deeplink handler, and a handled link hides the current message. Close
 * clicks are only logged, and newsfeed and custom-event actions report false.
 */
package com.brarotec.vegaconflict.google.vcapplication;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.appboy.models.IInAppMessage;
import com.appboy.ui.inappmessage.AppboyInAppMessageManager;
import com.appboy.ui.inappmessage.listeners.IHtmlInAppMessageActionListener;

public class AppBoyHtmlInAppMessageActionListener implements IHtmlInAppMessageActionListener
{
	private final String TAG = "IAM_HtmlActionListener";
    private MainActivity mMainActivity;

    public AppBoyHtmlInAppMessageActionListener(MainActivity mainActivity) {
        this.mMainActivity = mainActivity;
    }

    @Override
    public void onCloseClicked(IInAppMessage inAppMessage, String s, Bundle bundle)
    {
		Log.d(TAG, "onCloseClicked: s=" + s + " b=" + bundle.toString());
    }

    @Override
    public boolean onNewsfeedClicked(IInAppMessage inAppMessage, String s, Bundle bundle)
    {
        return false;
    }

    @Override
    public boolean onCustomEventFired(IInAppMessage inAppMessage, String s, Bundle bundle)
    {
        return false;
    }

    @Override
    public boolean onOtherUrlAction(IInAppMessage inAppMessage, String s, Bundle bundle)
	{
		Log.d(TAG, "onOtherUrlAction: s=" + s + ", b=" + bundle.toString());
		Uri uri = Uri.parse(s);
		// The deeplink result becomes the return value, so an unhandled URL is reported as not
		// handled.
		boolean handled = mMainActivity.HandleDeeplink(uri);

		Log.d(TAG, "handled: " + handled);
		// Only a handled link dismisses the message; otherwise it stays on screen.
		if (handled)
		{ 
	        AppboyInAppMessageManager.getInstance().hideCurrentInAppMessage(false, true);
		}
		
	    return handled;
    }
}
