// Stand-in for the Braze (Appboy) SDK and its Unity bridge (no Braze server is reached here):
// just the members the lib calls; each event it is handed is logged.
package com.appboy.ui.inappmessage;

import android.util.Log;

public class InAppMessageCloser {
    public void close(boolean animate) {
        Log.d("InAppMessageCloser", "close animate=" + animate);
    }
}
