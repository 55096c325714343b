/*
 * Collects device identifiers and sends the Google advertising ID to Unity.
 * getAdvertisingIDFromUnity or getAdvertisingID stores the application in the static mContext and
 * runs the lookup in an AsyncTask. The worker then always tries to send one JSON message to the
 * Unity object GameClientManager through setGoogleAdvertisingID. That message holds either the
 * real ID or "unsupported" with an error flag, plus OS, device, Android ID, user agent and network
 * fields. The user agent, Android ID and MAC address helpers can also be called on their own.
 */
package com.brarotec.vegaconflict.GoogleAdvertisingID;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class AdvertisingID
{
    public final static String LOG_TAG = "VEGACONFLICT";
    /**
     * Shared static state: set by getAdvertisingID before the background task starts and read by
     * the worker and sendToUnity. A later call overwrites it.
     */
    public static Application mContext;

    public static String GetDeviceUserAgentString()
    {
        Log.d(LOG_TAG, "GetDeviceUserAgentString");
        // An empty string is returned when the http.agent property is not set.
        String userAgent = System.getProperty("http.agent", "");
        Log.d(LOG_TAG, "user agent: " + userAgent);
        return userAgent;
    }

    public static String getAndroid_ID()
    {
        // Reads through UnityPlayer.currentActivity, not mContext, so it needs a current Unity
        // activity.
        return Settings.Secure.getString(UnityPlayer.currentActivity.getApplication().getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getMACAddressWlan0()
    {
        return getMACAddress("wlan0");
    }

    public static String getMACAddressEth0()
    {
        return getMACAddress("eth0");
    }

    // A null interface name matches the first interface found
    public static String getMACAddress(String interfaceName)
    {
        Log.d(LOG_TAG, "getMACAddress: " + interfaceName);
        try {
            // Any exception while listing interfaces or reading addresses is swallowed below, and
            // the method returns an empty string.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    // Names are matched without regard to case, so "WLAN0" matches an interface
                    // named "wlan0".
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] mac = intf.getHardwareAddress();
                // Only the first matching interface counts. If it has no hardware address, the
                // method returns "" without checking the rest.
                if (mac == null) return "";
                StringBuilder buf = new StringBuilder();
                for (int idx=0; idx<mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));
                // This drops the trailing colon ("0A:FF:" becomes "0A:FF"). The length check skips
                // the delete for a zero-length address, which returns "".
                if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
                return buf.toString();
            }
        } catch (Exception ex) {
        }
        // Reached when no interface matches, the list is empty, or an exception was caught.
        return "";
    }

    public static void getAdvertisingIDFromUnity()
    {
        Log.d(LOG_TAG, "getAdvertisingIDFromUnity....");
        Application context = UnityPlayer.currentActivity.getApplication();
        getAdvertisingID(context);
    }

    public static void getAdvertisingID(Application context)
    {
        mContext = context;
        // The advertising ID client blocks and may not run on the main thread, so the lookup
        // happens in doInBackground.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                getAdvertisingIDWorker();
                return null;
            }
        }.execute(new Void[]{null});
    }

    private static void getAdvertisingIDWorker()
    {
        Log.d(LOG_TAG, "getAdvertisingIDWorker");

        AdvertisingIdClient.Info idInfo = null;
        try {
            // Each of the three caught failures sends the error message and returns, so idInfo is
            // non-null after this block.
            idInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
        } catch (IOException e) {
            Log.d(LOG_TAG, "IO Exception getting advertising ID");
            sendErrorToUnity();
            return;
        } catch (GooglePlayServicesRepairableException e) {
            Log.d(LOG_TAG, "Play services repairable - no advertising ID");
            sendErrorToUnity();
            return;
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.d(LOG_TAG, "Play services not available - no advertising ID");
            sendErrorToUnity();
            return;
        }

        String advertId = idInfo.getId();

        // The ID is only passed on when ad tracking is not limited
        if (!idInfo.isLimitAdTrackingEnabled() && advertId != null) {
            Log.d(LOG_TAG, "Got google advertising ID: " + advertId);
            sendToUnity(advertId);
        } else {
            Log.d(LOG_TAG, "Google advertising ID null, or tracking disabled");
            sendErrorToUnity();
        }
    }



    /**
     * The same JSON fields are built for both success and error. Only gaid and the "error" string
     * change, for example {"gaid":"unsupported",...,"error":"true"} on failure. The error flag is
     * sent as the string "true" or "false", not as a JSON boolean.
     */
    private static void sendToUnity(String gaid, boolean error)
    {
        Log.d(LOG_TAG, "sendToUnity: " + gaid);
        try {
            JSONObject advertIdInfo = new JSONObject();
            advertIdInfo.put("gaid", gaid);

            // Reads the Android ID through mContext, unlike getAndroid_ID, so it works without a
            // current Unity activity.
            String android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            advertIdInfo.put("android_id", android_id);
            advertIdInfo.put("os", String.format("Android %s", Build.VERSION.RELEASE));
            advertIdInfo.put("device", String.format("%s %s", Build.MANUFACTURER, Build.PRODUCT));
            advertIdInfo.put("model", Build.MODEL);
            advertIdInfo.put("device_ua", GetDeviceUserAgentString());

            ConnectivityManager manager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no active network, which is reported
            // as "unavailable".
            if (activeNetworkInfo != null) {
                advertIdInfo.put("network_type", activeNetworkInfo.getTypeName());
            } else {
                advertIdInfo.put("network_type", "unavailable");
            }

            advertIdInfo.put("error", (error ? "true" : "false"));
            String msg = advertIdInfo.toString();
            Log.i(LOG_TAG, "sendToUnity advertising ID: " + msg);
            UnityPlayer.UnitySendMessage("GameClientManager", "setGoogleAdvertisingID", msg);
        } catch (Exception ex) {
            Log.e(LOG_TAG, "sendToUnity: failed to prepare json object: " + ex);
        }
    }

    private static void sendToUnity(String gaid)
    {
        // Success path: the error flag is false.
        sendToUnity(gaid, false);
    }

    private static void sendErrorToUnity()
    {
        // Every failure path sends the fixed ID "unsupported" with the error flag true.
        sendToUnity("unsupported", true);
    }

}
