/*
 * Static helpers for a Unity Android plugin: clipboard access, raw resource reading, package and
 * version lookup, network and battery status, and opening a store page. Some helpers take a
 * Context, while others fetch one themselves through UnityAndroidBase. Raw resources are loaded
 * along a chain: LoadRawResourceFromString turns a name into an id with GetResRawIdFromString,
 * then readAllBytesFromResource opens the resource and hands the stream to
 * readBytesFromInputStream.
 */
package com.brarotec.android.lib.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.brarotec.android.lib.UnityAndroidBase;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class BrarotecAndroidUtils {

    private static final String LOG_TAG = "BrarotecAndroidUtils";

    public static void setClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "Copied Text" is only the clip's label; the text becomes the plain-text primary clip and
        // replaces whatever the clipboard held before.
        ClipData clip = ClipData.newPlainText("Copied Text", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * readLine strips line terminators, and newLine is appended after every line, including the
     * last one. For a resource holding "a", line break, "b", newLine "" gives "ab" and "\n" gives
     * "a\nb\n".
     */
    public static String readAllFromTextResource(Context appContext, int resId, String newLine) throws IOException {
        UnityLogger.Info("readAllFromTextResource resourceId: " + resId);
        InputStream ins = appContext.getResources().openRawResource(resId);
        BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
        // available() is just an estimate, logged so it can be compared with the final output
        // length.
        UnityLogger.Info("readAllFromTextResource available est: " + ins.available());
        StringBuilder output = new StringBuilder();
        String tempString;
        while ((tempString = reader.readLine()) != null) {
            output.append(tempString);
            output.append(newLine);
        }
        ins.close();
        reader.close();
        String result = output.toString();
        UnityLogger.Info("readAllFromTextResource output length: " + result.length());
        return result;
    }

    public static byte[] readAllBytesFromResource(Context appContext, int resId) throws IOException {
        UnityLogger.Info("readAllBytesFromResource resourceId: " + resId);

        InputStream ins = appContext.getResources().openRawResource(resId);
        try {
            // The finally block closes the stream even when reading throws.
            return readBytesFromInputStream(ins, ins.available());
        } finally {
            ins.close();
        }
    }

    /**
     * Reads until read() returns -1; estimatedSize only sets the chunk buffer size and does not
     * cap the result, and 0 falls back to 8192.
     */
    public static byte[] readBytesFromInputStream(InputStream ins, int estimatedSize) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int nRead;
        // A zero-length buffer would make read() return 0 forever
        byte[] data = new byte[estimatedSize != 0 ? estimatedSize : 8192];

        while ((nRead = ins.read(data)) != -1) {
            // A single read may fill only part of the buffer, so only the first nRead bytes are
            // copied.
            buffer.write(data, 0, nRead);
        }

        return buffer.toByteArray();
    }

    /**
     * resourceName is the raw resource name as getIdentifier expects it, without a file extension.
     * The resource is read twice: once as text just to log its length, then as bytes for the
     * result.
     */
    public static byte[] LoadRawResourceFromString(String resourceName)  throws IOException  {
        Context appContext = UnityAndroidBase.getUnityContext();
        int dynaResId =  GetResRawIdFromString(appContext, resourceName);
        UnityLogger.Info("LoadRawResourceFromString dyna: " + dynaResId);
        UnityLogger.Info("LoadRawResourceFromString data: " + readAllFromTextResource(appContext, dynaResId, "").length());
        return readAllBytesFromResource(appContext, dynaResId);
    }

    public static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Returns the integer versionCode, not the human-readable versionName.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Wraps the checked exception in an unchecked one, so callers need no try block.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Sets the process-wide https.protocols system property to a comma-separated protocol list;
     * only connections created later that read this property are affected.
     */
    public static void SetHttpsProtocol(String protocols)
    {
        Log.d(LOG_TAG, "SetHttsProtocol: " + protocols + " Current: " + System.getProperty("https.protocols") );
        System.setProperty("https.protocols", protocols);
    }

    public static String GetNetworkOperatorName()
    {
        TelephonyManager telephonyManager = ((TelephonyManager)UnityAndroidBase.getUnityContext().getSystemService(Context.TELEPHONY_SERVICE));
        return telephonyManager.getNetworkOperatorName();
    }

    public static boolean IsWifiEnabled()
    {
        // The Wi-Fi service is fetched through the application context rather than the activity.
        WifiManager wifiManager = ((WifiManager)UnityAndroidBase.getUnityContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        return wifiManager.isWifiEnabled();
    }

    public static float GetBatteryLevel()
    {
        Log.d(LOG_TAG, "GetBatteryLevel");

        // Passing a null receiver for the sticky battery broadcast returns the last broadcast
        // intent without subscribing to future updates.
        Intent batteryStatus = UnityAndroidBase.getUnityContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Gives a fraction, not a percentage: level 45 with scale 100 yields 0.45. The float cast
        // avoids integer division, which would truncate that to 0.
        float percent = (float)level / scale;

        Log.d(LOG_TAG, "Battery Level: " + percent);
        return percent;
    }

    /**
     * Returns the app's display label, trimmed, not its package id; returns "" when the package
     * lookup fails.
     */
    public static String GetAppPackageName()
    {
        Log.d(LOG_TAG, "GetAppPackageName");

        Context appContext = UnityAndroidBase.getUnityContext();

        final PackageManager pm = appContext.getPackageManager();

        try {
            PackageInfo packageInfo = pm.getPackageInfo(appContext.getPackageName(), 0);
            return packageInfo.applicationInfo.loadLabel(pm).toString().trim();
        } catch (PackageManager.NameNotFoundException e) {
            UnityLogger.Error("GetAppPackageName.PackageManager.NameNotFoundException e: " + e);
        }

        return "";
    }

    public static void OpenGooglePlayToProduct(String packageName)
    {
        UnityLogger.Info("Opening google play market to for product: " + packageName);

        UnityAndroidBase.getUnityActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    /**
     * getIdentifier returns 0 when no raw resource has that name; -1 only comes back when the
     * lookup throws.
     */
    public static int GetResRawIdFromString(Context appContext, String fileName) throws IOException {
        UnityLogger.Info("GetResRawIdFromString: " + fileName);
        try {
            String packageName  = appContext.getApplicationInfo().packageName;
            int dynaResId =  appContext.getResources().getIdentifier(fileName, "raw", packageName);
            UnityLogger.Info("GetResRawIdFromString resourceId: " + dynaResId + ", packageName: " + packageName);

            return  dynaResId;
        }
        catch (Exception e)
        {
            UnityLogger.Error("GetResRawIdFromString.Exception " + e);
            return -1;
        }
    }
}
