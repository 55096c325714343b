/*
 * Bridges the SDK's in-app message manager callbacks to two parties: an IUriReceiver and the Unity
 * native listener singleton. Decisions on receipt, pre-display and dismissal are passed wholly to
 * the Unity listener, and the view lifecycle hooks do nothing. For message and button clicks, the
 * URI goes to the receiver first. The message is closed through the supplied closer if the
 * receiver handled the URI. The Unity listener is then notified in every case, but only the
 * receiver's result is returned.
 */
package com.brarotec.android.lib.plugin.extensions;

import android.util.Log;
import android.view.View;

import com.appboy.models.IInAppMessage;
import com.appboy.models.MessageButton;
import com.appboy.ui.inappmessage.InAppMessageCloser;
import com.appboy.ui.inappmessage.InAppMessageOperation;
import com.appboy.ui.inappmessage.listeners.IInAppMessageManagerListener;
import com.appboy.unity.AppboyUnityNativeInAppMessageManagerListener;
import com.brarotec.android.lib.interfaces.IUriReceiver;

public class AppBoyInAppMessageManagerListener implements IInAppMessageManagerListener{
    private final String TAG = "IAM_ManagerListener";

    public AppBoyInAppMessageManagerListener(IUriReceiver uriReceiver){
        this.mUriReceiver = uriReceiver;
    }

    @Override
    public boolean onInAppMessageReceived(IInAppMessage iInAppMessage) {
        // The Unity listener's answer is returned unchanged, so it decides how the SDK proceeds
        // with a newly received message.
        return AppboyUnityNativeInAppMessageManagerListener.getInstance().onInAppMessageReceived(iInAppMessage);
    }

    @Override
    public InAppMessageOperation beforeInAppMessageDisplayed(IInAppMessage iInAppMessage) {
        // The display decision for the message comes entirely from the Unity listener.
        return AppboyUnityNativeInAppMessageManagerListener.getInstance().beforeInAppMessageDisplayed(iInAppMessage);
    }

    @Override
    public void beforeInAppMessageViewOpened(View inAppMessageView, IInAppMessage inAppMessage) {

    }

    @Override
    public void afterInAppMessageViewOpened(View inAppMessageView, IInAppMessage inAppMessage) {

    }

    @Override
    public void beforeInAppMessageViewClosed(View inAppMessageView, IInAppMessage inAppMessage) {

    }

    @Override
    public void afterInAppMessageViewClosed(IInAppMessage inAppMessage) {

    }

    @Override
    public boolean onInAppMessageClicked(IInAppMessage message, InAppMessageCloser inAppMessageCloser) {
        // The receiver gets the click URI before Unity sees the click, so a handled link closes
        // the message first.
        boolean handled = mUriReceiver.OnReceiveUri(message.getUri());
        if (handled) {
            inAppMessageCloser.close(true);
        }
        // Unity is told of every click, even one the receiver already handled. Its return value is
        // ignored.
        AppboyUnityNativeInAppMessageManagerListener.getInstance().onInAppMessageClicked(message, inAppMessageCloser);
        return handled;
    }

    @Override
    public boolean onInAppMessageButtonClicked(IInAppMessage iInAppMessage, MessageButton messageButton, InAppMessageCloser inAppMessageCloser) {
        Log.d(TAG, "onInAppMessageButtonClicked");
        // The button's own URI is used, not the message's, so each button can route somewhere
        // different.
        boolean handled = mUriReceiver.OnReceiveUri(messageButton.getUri());
        Log.d(TAG, "handled: " + handled);
        if (handled) {
            inAppMessageCloser.close(true);
        }
        AppboyUnityNativeInAppMessageManagerListener.getInstance().onInAppMessageButtonClicked(iInAppMessage, messageButton, inAppMessageCloser);
        return handled;
    }

    @Override
    public void onInAppMessageDismissed(IInAppMessage iInAppMessage) {
        AppboyUnityNativeInAppMessageManagerListener.getInstance().onInAppMessageDismissed(iInAppMessage);
    }

    /**
     * Set once in the constructor and shared by both click paths.
     */
    private IUriReceiver mUriReceiver;
}
