/*
 * Builds each push notification with the SDK's default factory and posts it directly. It then
 * sends the push-received broadcast and wakes the screen if the app holds that permission.
 */
package com.brarotec.vegaconflict.google.vcapplication;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.appboy.IAppboyNotificationFactory;
import com.appboy.configuration.XmlAppConfigurationProvider;
import com.appboy.push.AppboyNotificationFactory;
import com.appboy.push.AppboyNotificationUtils;

public class VCAppboyNotificationFactory implements IAppboyNotificationFactory
{
    private static String TAG = "VCAppboyNotificationFactory";

    @Override
    public Notification createNotification(XmlAppConfigurationProvider appConfigurationProvider, Context context, Bundle notificationExtras, Bundle appboyExtras)
    {
        Log.d(TAG, "createNotification");

        final Notification n = AppboyNotificationFactory.getInstance().createNotification(appConfigurationProvider, context, notificationExtras, appboyExtras);

        // Post the notification here under a fixed tag and id; null is returned so it is not posted again
        String notifTag = "appboy_notification";
        // A fixed tag and id mean each new push replaces the notification already shown instead of
        // adding another.
        int idNotif = 1;
        
        NotificationManagerCompat notifManager = NotificationManagerCompat.from(context);
        notifManager.notify(notifTag, idNotif, n);

        // Both utility calls get the original notification extras and run only after the
        // notification is posted.
        AppboyNotificationUtils.sendPushMessageReceivedBroadcast(context, notificationExtras);
        AppboyNotificationUtils.wakeScreenIfHasPermission(context, notificationExtras);

        return null;
    }
    
    static final String GROUP_KEY_NOTIFS = "vc_notif_group";
    
}
