// Stand-in for Google's OAuth token service: no OAuth token is had here, so getToken always
// refuses, and no call that needs one reaches the network.
package com.google.android.gms.auth;

import android.content.Context;

public final class GoogleAuthUtil {
    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        throw new GoogleAuthException("No OAuth token can be had for " + accountName + " (" + scope + ")");
    }
}
