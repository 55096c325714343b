/*
 * Exercises app and device jobs in two ways: through the static calls Unity makes, and through
 * Android entry points on the launched activity. The jobs are push token registration, advertising
 * and device ids, install referrer, launch parameters, deep links, image picking, immersive mode,
 * permissions, manifest and market lookups, device utilities and log forwarding. Each test reads
 * its outcome from messages recorded for Unity, from lines logged by tag, or from Robolectric
 * shadows of started intents, clipboard, connectivity and other system services. Asynchronous
 * answers are waited for with await, or run by idling the main looper, before they are checked.
 */
package com.brarotec.android.vegaconflict;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;

import com.brarotec.android.lib.UnityAndroidBase;
import com.brarotec.android.lib.utils.AndroidPermissions;
import com.brarotec.android.lib.utils.BrarotecAndroidUtils;
import com.brarotec.android.lib.utils.DeepLinking;
import com.brarotec.android.lib.utils.UnityLogger;
import com.brarotec.vegaconflict.GoogleAdvertisingID.AdvertisingID;
import com.brarotec.vegaconflict.google.vcapplication.VCPermissions;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import static com.brarotec.android.vegaconflict.VCAndroidStaticInterface.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App and device jobs, as Unity and Android run them on the launched activity. */
public class AppJobsTest extends LaunchedActivityBase {
    /**
     * Prefix of the Unity message that carries a registered push token. Messages are matched by
     * this prefix.
     */
    private static final String TOKEN = "GameClientManager.OnRegisterPushToken(";

    @Test
    public void pushTokenIsFetchedOnceStoredPerAppVersionAndSentFromStorage() throws Exception {
        // The first registration fetches a new token and answers asynchronously, hence await.
        UnityFCMSenderId("sender");
        String token = await(TOKEN).get(0);
        SharedPreferences prefs = app.getSharedPreferences("VCAndroidMainActivity", Context.MODE_PRIVATE);
        // The app version is stored after the token answer, so this polls up to 500 × 20 ms = 10 s
        // for the appVersion key. The next call has to find it stored to be answered from storage.
        for (int i = 0; i < 500 && !prefs.contains("appVersion"); i++) {
            Thread.sleep(20);
        }
        UnityFCMSenderId("sender");
        // With the version stored, the same token comes back as the second message.
        assertEquals(token, unity(TOKEN).get(1));

        // The version is stored as the app's version code.
        assertEquals(BrarotecAndroidUtils.getAppVersion(app), prefs.getInt("appVersion", 0));
        // A stored version of 0 no longer matches the current version code of 1, so the next call
        // fetches a different token instead of reading storage.
        prefs.edit().putInt("appVersion", 0).commit();
        ShadowLog.clear();
        UnityFCMSenderId("sender");
        assertNotEquals(token, await(TOKEN).get(0));
    }

    @Test
    public void advertisingIdAndDeviceIdsAnswer() throws Exception {
        // Fixes ANDROID_ID so both the JSON field and the direct getter can be checked against it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // No active network is expected to report network_type as 'unavailable'.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AdvertisingID.getAdvertisingIDFromUnity();
        String message = await("GameClientManager.setGoogleAdvertisingID(").get(0);
        // The JSON payload sits between the first '(' and the final ')' of the Unity message.
        JSONObject json = new JSONObject(message.substring(message.indexOf('(') + 1, message.length() - 1));
        assertEquals("false", json.getString("error"));
        // 36 characters is the length of a hyphenated UUID string, which is the shape the gaid is
        // checked against.
        assertEquals(36, json.getString("gaid").length());
        assertEquals("unavailable", json.getString("network_type"));
        for (String key : new String[]{"os", "device", "model", "device_ua"}) {
            assertTrue(key, json.has(key));
        }
        assertEquals("a1b2c3", json.getString("android_id"));
        assertEquals("a1b2c3", AdvertisingID.getAndroid_ID());
        // An unknown interface name gives an empty string rather than null.
        assertEquals("", AdvertisingID.getMACAddress("no-such-interface"));
        // GetDeviceUserAgentString answers with the http.agent system property, so setting the
        // property fixes the expected value.
        System.setProperty("http.agent", "Dalvik/2.1.0");
        assertEquals("Dalvik/2.1.0", AdvertisingID.GetDeviceUserAgentString());
    }

    @Test
    public void installReferrerReachesUnityAndTheReferralCapture() {
        // Two broadcasts go to this package only, one with a referrer extra and one without.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", "utm_source=fleet"));
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()));
        // idle runs the receivers. Only the broadcast with a referrer reaches Unity, while the
        // referral capture logs both, the second as null.
        idle();
        assertEquals("[GameClientManager.InstallReferrerReceived(utm_source=fleet)]", unity("GameClientManager.InstallReferrer").toString());
        assertEquals("[referrer: utm_source=fleet, referrer: null]", logs("ReferralCapture").toString());
    }

    @Test
    public void launchParamsAreHandedOverOnce() {
        controller.pause().stop().destroy();
        UnityAndroidBase.is_app_running = false;
        // A fresh activity is launched with a VIEW intent, so its query string fleet=7 becomes the
        // launch parameters.
        Robolectric.buildActivity(VCAndroidMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("vegaconflict://open?fleet=7"))).setup();
        assertEquals("fleet=7", getAndClearLaunchParamsString());
        // Reading clears the parameters: a second read gives an empty string, not null.
        assertEquals("", getAndClearLaunchParamsString());
    }

    @Test
    public void deepLinksOfSupportedSchemesArePushedAndTheTestSendsAViewIntent() {
        DeepLinking deepLinking = new DeepLinking(new String[]{"vegaconflict"});
        // Scheme matching ignores case, so VegaConflict matches the vegaconflict entry.
        assertTrue(deepLinking.HandleDeeplink(Uri.parse("VegaConflict://open?base=3")));
        assertFalse(deepLinking.HandleDeeplink(Uri.parse("https://example.org/?base=4")));
        // Unsupported schemes and null are refused, and neither reaches Unity.
        assertFalse(deepLinking.HandleDeeplink(null));
        // Only the query string, base=3, is passed to Unity.
        assertEquals("[GameClientManager.HandleDeepLink(base=3)]", unity("GameClientManager.HandleDeepLink").toString());

        // TriggerTest does not handle the link itself; it starts a VIEW activity for it.
        DeepLinking.TriggerTest("vegaconflict://open?base=5");
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("vegaconflict://open?base=5", sent.getDataString());
    }

    @Test
    public void pickedImageReachesUnityAsBase64AndCancelAsEmpty() throws Exception {
        // Seven bytes are written to a temp file. Unity is expected to get exactly their Base64.
        File image = File.createTempFile("picked", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(image.toPath(), bytes);

        RequestImageFromUser();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        // Handing back the file URI makes the activity read the file and send its bytes.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        RequestImageFromUser();
        // A cancel is answered with an empty argument rather than with no message.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        // Base64.DEFAULT ends its output with a newline, so the expected message has it just
        // before the closing parenthesis.
        assertEquals("[GameClientManager.AndroidImageIntent(" + Base64.encodeToString(bytes, Base64.DEFAULT) + "), GameClientManager.AndroidImageIntent()]",
                unity("GameClientManager.AndroidImageIntent").toString());
    }

    @Test
    public void immersiveFlagsAreReappliedOnResumeFocusVolumeKeysAndRequest() {
        View content = activity.findViewById(android.R.id.content);
        // Only these three flags are checked. Masking ignores any other visibility bits.
        int immersive = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        Runnable[] triggers = {
                () -> controller.pause().resume(),
                () -> activity.onWindowFocusChanged(true),
                () -> activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)),
                VCAndroidStaticInterface::UnityRequestImmersionUpdate,
        };
        // The flags are cleared before each trigger, so a pass shows that this trigger alone
        // reapplied them.
        for (Runnable trigger : triggers) {
            content.setSystemUiVisibility(0);
            trigger.run();
            assertEquals(immersive, content.getSystemUiVisibility() & immersive);
        }
        // Losing focus and a non-volume key must set no flag, so the whole visibility stays 0.
        content.setSystemUiVisibility(0);
        activity.onWindowFocusChanged(false);
        activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertEquals(0, content.getSystemUiVisibility());
    }

    @Test
    public void permissionsAreCheckedOrRequestedAndTheResultReachesVCAndroidPermissions() {
        String accounts = Manifest.permission.GET_ACCOUNTS;
        // Without the permission the check returns false and sends a request with the given code
        // 7.
        assertFalse(AndroidPermissions.Inst().CheckOrRequestPermission(activity, accounts, 7));
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        // VCPermissions takes an array here and does the same with code 8.
        assertFalse(VCPermissions.Inst().CheckOrRequestPermission(activity, new String[]{accounts}, 8));
        assertEquals(8, shadowOf(activity).getLastRequestedPermission().requestCode);

        // A denied answer to request 8 is expected to log 'all granted: false'.
        activity.onRequestPermissionsResult(8, new String[]{accounts}, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertTrue(logs("VCAndroidPermissions").contains("onRequestPermissionsResult all granted: false"));

        shadowOf(app).grantPermissions(accounts);
        // Once granted, both checks return true without a new request, so the last requested code
        // is still 8.
        assertTrue(AndroidPermissions.Inst().CheckOrRequestPermission(activity, new String[]{accounts}, 9));
        assertTrue(VCPermissions.Inst().CheckOrRequestPermission(activity, accounts, 10));
        assertEquals(8, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void manifestStringAndMarketPage() {
        assertEquals("000000000000", GetAndroidManifestString("com.google.android.gms.games.APP_ID"));
        // An unknown meta-data name gives null rather than an empty string.
        assertNull(GetAndroidManifestString("no.such.name"));
        UnityOpenMarket("com.example.game");
        assertEquals("market://details?id=com.example.game", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void utilitiesAnswerFromTheDevice() throws Exception {
        BrarotecAndroidUtils.setClipboard(activity, "fleet 7");
        assertEquals("fleet 7", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        // The raw resource named serverconfigdata is read as bytes, and an unknown name gives id
        // 0.
        assertEquals("{\"ALLOW_LOGIN_GOOGLE\": true}\n", new String(BrarotecAndroidUtils.LoadRawResourceFromString("serverconfigdata"), "UTF-8"));
        assertEquals(0, BrarotecAndroidUtils.GetResRawIdFromString(app, "no_such_file"));
        // The protocol is set as the https.protocols system property.
        BrarotecAndroidUtils.SetHttpsProtocol("TLSv1.2");
        assertEquals("TLSv1.2", System.getProperty("https.protocols"));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Orbital");
        assertEquals("Orbital", BrarotecAndroidUtils.GetNetworkOperatorName());
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // Wi-Fi was switched off just above through WifiManager, so the check reads false.
        assertFalse(BrarotecAndroidUtils.IsWifiEnabled());
        // Battery level is level / scale from the sticky ACTION_BATTERY_CHANGED broadcast: 45 /
        // 100 = 0.45.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        assertEquals(0.45f, BrarotecAndroidUtils.GetBatteryLevel(), 0.0001f);
        assertEquals("VC", BrarotecAndroidUtils.GetAppPackageName());
        assertEquals(1, BrarotecAndroidUtils.getAppVersion(app));
    }

    @Test
    public void loggerMessagesReachUnityUnderTheirKind() {
        // Each level goes to its own Unity method, and the text carries the [BrarotecUnityLogger]
        // prefix.
        UnityLogger.Info("a");
        UnityLogger.Error("b");
        UnityLogger.Remote("c");
        // Remote with an exception sends the text as RemoteLog and an ErrorLog holding 'Java
        // Callstack:' followed by the exception line.
        UnityLogger.Remote("d", new IllegalStateException("boom"));
        UnityLogger.TestError();
        assertEquals(1, unity("GameClientManager.InfoLog([BrarotecUnityLogger] a)").size());
        assertEquals(1, unity("GameClientManager.ErrorLog([BrarotecUnityLogger] b)").size());
        assertEquals(1, unity("GameClientManager.ErrorLog([BrarotecUnityLogger] BrarotecUnityLogger::TestError)").size());
        // From these five calls, exactly one InfoLog starting with a Java callstack is expected.
        assertEquals(1, unity("GameClientManager.InfoLog([BrarotecUnityLogger] Java Callstack:").size());
        assertEquals(1, unity("GameClientManager.ErrorLog([BrarotecUnityLogger] Java Callstack:\njava.lang.IllegalStateException: boom").size());
        // RemoteLog carries only the message text, c then d, in call order.
        assertEquals("[GameClientManager.RemoteLog([BrarotecUnityLogger] c), GameClientManager.RemoteLog([BrarotecUnityLogger] d)]",
                unity("GameClientManager.RemoteLog").toString());
    }
}
