package com.brarotec.android.lib.plugin.extensions;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.appboy.models.IInAppMessage;
import com.appboy.ui.inappmessage.AppboyInAppMessageManager;
import com.appboy.ui.inappmessage.listeners.IHtmlInAppMessageActionListener;
import com.brarotec.android.lib.interfaces.IUriReceiver;

/**
 * Bridges URL actions from Braze HTML in-app messages to the injected IUriReceiver. Only "other"
 * URLs are forwarded to it.
 */
public class AppBoyHtmlInAppMessageActionListener implements IHtmlInAppMessageActionListener{
    private final String TAG = "IAM_HtmlActionListener";

    public AppBoyHtmlInAppMessageActionListener(IUriReceiver uriReceiver){
        this.mUriReceiver = uriReceiver;
    }

    @Override
    public boolean onCustomEventFired(IInAppMessage iInAppMessage, String s, Bundle bundle) {
        return false;
    }

    @Override
    public boolean onNewsfeedClicked(IInAppMessage iInAppMessage, String s, Bundle bundle) {
        return false;
    }

    @Override
    public void onCloseClicked(IInAppMessage iInAppMessage, String s, Bundle bundle) {
        Log.d(TAG, "onCloseClicked: s=" + s + " b=" + bundle.toString());
    }

    @Override
    public boolean onOtherUrlAction(IInAppMessage iInAppMessage, String s, Bundle bundle) {
        Log.d(TAG, "onOtherUrlAction: s=" + s + ", b=" + bundle.toString());
        // If the receiver takes the URL, the message is hidden with animation. The returned flag
        // tells the SDK whether the URL was consumed.
        Uri uri = Uri.parse(s);
        boolean handled = mUriReceiver.OnReceiveUri(uri);
        Log.d(TAG, "handled: " + handled);
        if(handled){
            AppboyInAppMessageManager.getInstance().hideCurrentlyDisplayingInAppMessage(true);
        }
        return handled;
    }

    private IUriReceiver mUriReceiver;
}
