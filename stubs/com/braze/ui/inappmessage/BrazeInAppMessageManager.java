// Stand-in for the Braze (Appboy) SDK and its Unity bridge (no Braze server is reached here):
// just the members the lib calls; each event it is handed is logged.
package com.braze.ui.inappmessage;

import android.content.Context;
import android.util.Log;

public class BrazeInAppMessageManager {
    private static final BrazeInAppMessageManager INSTANCE = new BrazeInAppMessageManager();

    public static BrazeInAppMessageManager getInstance() {
        return INSTANCE;
    }

    public void ensureSubscribedToInAppMessageEvents(Context context) {
        Log.d("BrazeInAppMessageManager", "subscribed " + context.getClass().getSimpleName());
    }
}
