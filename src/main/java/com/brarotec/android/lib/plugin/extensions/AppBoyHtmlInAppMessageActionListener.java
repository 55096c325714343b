/*
 * Routes URL actions from Appboy HTML in-app messages to the IUriReceiver given at construction. A
 * URL that matches no other action is parsed and passed to the receiver, and the on-screen message
 * is hidden only when the receiver reports it handled. Custom-event and newsfeed actions return
 * false, and a close click only logs.
 */
package com.brarotec.android.lib.plugin.extensions;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.appboy.models.IInAppMessage;
import com.appboy.ui.inappmessage.AppboyInAppMessageManager;
import com.appboy.ui.inappmessage.listeners.IHtmlInAppMessageActionListener;
import com.brarotec.android.lib.interfaces.IUriReceiver;

public class AppBoyHtmlInAppMessageActionListener implements IHtmlInAppMessageActionListener{
    private final String TAG = "IAM_HtmlActionListener";

    public AppBoyHtmlInAppMessageActionListener(IUriReceiver uriReceiver){
        this.mUriReceiver = uriReceiver;
    }

    @Override
    public boolean onCustomEventFired(IInAppMessage iInAppMessage, String url, Bundle bundle) {
        // Returning false leaves custom events to the SDK's own handling.
        return false;
    }

    @Override
    public boolean onNewsfeedClicked(IInAppMessage iInAppMessage, String url, Bundle bundle) {
        return false;
    }

    @Override
    public void onCloseClicked(IInAppMessage iInAppMessage, String url, Bundle bundle) {
        Log.d(TAG, "onCloseClicked: url=" + url + " b=" + bundle.toString());
    }

    @Override
    public boolean onOtherUrlAction(IInAppMessage iInAppMessage, String url, Bundle bundle) {
        Log.d(TAG, "onOtherUrlAction: url=" + url + ", b=" + bundle.toString());
        // The raw URL string is turned into a Uri because the receiver only accepts Uri objects.
        Uri uri = Uri.parse(url);
        boolean handled = mUriReceiver.OnReceiveUri(uri);
        Log.d(TAG, "handled: " + handled);
        // The message stays on screen unless the receiver consumed the URL.
        if(handled){
            AppboyInAppMessageManager.getInstance().hideCurrentlyDisplayingInAppMessage(true);
        }
        // The receiver's result goes back to the SDK as the handled flag.
        return handled;
    }

    private IUriReceiver mUriReceiver;
}
