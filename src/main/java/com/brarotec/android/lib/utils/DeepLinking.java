/*
 * Takes incoming URIs, checks their scheme against a configured list and passes the query part to
 * Unity under the key "HandleDeepLink". There are two entry points: OnReceiveUri and
 * HandleDeeplink forward a matching link at once, while ReadIntent only stores the launch intent's
 * query for later retrieval through getLaunchParamsString. TriggerTest sends a VIEW intent through
 * the system, so a test link arrives the same way an external one would.
 */
package com.brarotec.android.lib.utils;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.brarotec.android.lib.UnityAndroidBase;
import com.brarotec.android.lib.interfaces.IUriReceiver;

public class DeepLinking implements IUriReceiver {

    private static final String LOG_TAG = "DeepLinking";

    /**
     * Matched against the incoming URI's scheme without regard to case; the array is kept as
     * passed in.
     */
    private String[] mSupportedSchemes;

    public DeepLinking(String[] supportedSchemes) {
        mSupportedSchemes = supportedSchemes;

        for(String scheme : supportedSchemes) {
            Log.d(LOG_TAG, "Supported Scheme: " + scheme);
        }
    }

    public String getLaunchParamsString() {
        return mLaunchParamsString;
    }

    public void setLaunchParamsString(String launchParamsString) {
        this.mLaunchParamsString = launchParamsString;
    }

    /**
     * Starts as "", so callers read an empty string when no launch link was read; ReadIntent can
     * overwrite it with null when the URI has no query.
     */
    private String mLaunchParamsString = "";

    @Override
    public boolean OnReceiveUri(Uri uri) {
        return HandleDeeplink(uri);
    }

    public void ReadIntent(Intent intent)
    {
        Log.d(LOG_TAG, "ReadIntent");

        if (intent != null)
        {
            Uri data = intent.getData();
            if (data != null)
            {
                Log.d(LOG_TAG, "DeepLinkingData: " + data.toString());
                Log.d(LOG_TAG, "Scheme: " + data.getScheme());
                Log.d(LOG_TAG, "Query: " + data.getQuery());

                for (String param : data.getQueryParameterNames())
                {
                    Log.d(LOG_TAG, "ParamName: " + param + ", ParamValue: " + data.getQueryParameter(param));
                }

                mLaunchParamsString = data.getQuery();

            } else {
                Log.d(LOG_TAG, "DeepLinkingData: null");
            }
        } else {
            Log.d(LOG_TAG, "Intent is null");
        }

    }

    /**
     * Returns true only when the scheme matches; the first match sends the query once and stops,
     * and host and path are dropped.
     */
    public boolean HandleDeeplink(Uri data)
    {
        if (data != null)
        {
            Log.d(LOG_TAG, "HandleDeeplink. uri: " + data.toString());
            Log.d(LOG_TAG, "HandleDeeplink. scheme: " + data.getScheme());
            Log.d(LOG_TAG, "HandleDeeplink. query: " + data.getQuery());

            for(String scheme : mSupportedSchemes) {
                if(data.getScheme().equalsIgnoreCase(scheme)) {
                    PushDeepLinkToClient(data.getQuery());
                    return true;
                }
            }

            Log.d(LOG_TAG, "HandleDeeplink. DeepLink Scheme not in supported array");
        }
        else
        {
            Log.d(LOG_TAG, "HandleDeeplink. uri is null");
        }

        return false;
    }

    /**
     * Public, so callers can push data directly and skip the scheme check.
     */
    public void PushDeepLinkToClient(String data)
    {
        Log.d(LOG_TAG, "PushDeepLinkToClient: " + data);
        UnityAndroidBase.SendUnity("HandleDeepLink", data);
    }

    /**
     * Routes uriString through the system as a VIEW intent, so the link is resolved by the
     * declared intent filters rather than handled directly.
     */
    public static void TriggerTest(String uriString)
    {
        Log.d(LOG_TAG, "TriggerDeepLinkTest");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uriString));
        // Started from the application context, which Android allows only for a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Log.d(LOG_TAG, "TriggerDeepLinkTest Before start activity");
        UnityAndroidBase.getUnityContext().startActivity(intent);
        Log.d(LOG_TAG, "TriggerDeepLinkTest END");

    }
}
