// Stand-in for the Braze (Appboy) SDK and its Unity bridge (no Braze server is reached here):
// just the members the lib calls; each event it is handed is logged.
// A message string is JSON; its "uri" is the message's click URI.
package com.appboy.unity.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.appboy.models.IInAppMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppMessageUtils {
    private static final String LOG_TAG = "InAppMessageUtils";

    /** Null when the string is not a message. */
    public static IInAppMessage inAppMessageFromString(Context context, String messageString) {
        try {
            final Uri uri = Uri.parse(new JSONObject(messageString).optString("uri"));
            return () -> uri;
        } catch (JSONException | NullPointerException e) {
            Log.e(LOG_TAG, "Not an in-app message: " + messageString);
            return null;
        }
    }

    private static void log(String event, IInAppMessage message) {
        Log.d(LOG_TAG, event + " " + (message == null ? "no message" : message.getUri()));
    }

    public static void logInAppMessageClick(IInAppMessage message) {
        log("click", message);
    }

    public static void logInAppMessageButtonClick(IInAppMessage message, int buttonId) {
        log("button " + buttonId + " click", message);
    }

    public static void logInAppMessageImpression(IInAppMessage message) {
        log("impression", message);
    }
}
