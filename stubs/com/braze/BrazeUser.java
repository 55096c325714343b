// Stand-in for the Braze (Appboy) SDK and its Unity bridge (no Braze server is reached here):
// just the members the lib calls; each event it is handed is logged.
package com.braze;

import com.appboy.enums.NotificationSubscriptionType;

public class BrazeUser {
    public final String userId;
    public String email;
    public NotificationSubscriptionType pushSubscription;

    BrazeUser(String userId) {
        this.userId = userId;
    }

    public boolean setEmail(String email) {
        this.email = email;
        return true;
    }

    public boolean setPushNotificationSubscriptionType(NotificationSubscriptionType type) {
        this.pushSubscription = type;
        return true;
    }
}
