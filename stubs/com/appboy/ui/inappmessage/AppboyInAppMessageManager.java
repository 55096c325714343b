// Stand-in for the Braze (Appboy) SDK and its Unity bridge (no Braze server is reached here):
// just the members the lib calls; each event it is handed is logged.
package com.appboy.ui.inappmessage;

import android.util.Log;

public class AppboyInAppMessageManager {
    private static final AppboyInAppMessageManager INSTANCE = new AppboyInAppMessageManager();

    public static AppboyInAppMessageManager getInstance() {
        return INSTANCE;
    }

    public void hideCurrentlyDisplayingInAppMessage(boolean animate) {
        Log.d("AppboyInAppMessageManager", "hideCurrentlyDisplayingInAppMessage animate=" + animate);
    }
}
