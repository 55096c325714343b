/*
 * Gives static methods, callable without an instance, that forward requests for billing, sign-in,
 * achievements, leaderboards, push messaging, immersive mode, deep-link parameters and image
 * picking to objects registered once through Setup. Each object is held in a weak reference, and
 * every forwarding method reads it into a local and checks it for null. With nothing registered, a
 * void method does nothing and a query returns a default: false, an empty string or null. Setup
 * must therefore run before these calls do anything; the activity calls it in onCreate, before
 * super.onCreate.
 */
package com.brarotec.android.vegaconflict;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brarotec.android.lib.UnityAndroidBase;
import com.brarotec.android.lib.plugin.wrappers.google.FirebaseCloudMessagingWrapper;
import com.brarotec.android.lib.plugin.wrappers.google.GoogleApiWrapper;
import com.brarotec.android.lib.plugin.wrappers.google.GoogleBillingWrapper;
import com.brarotec.android.lib.utils.AndroidImageIntent;
import com.brarotec.android.lib.utils.DeepLinking;
import com.brarotec.android.lib.utils.ImmersiveMode;
import com.brarotec.android.lib.utils.BrarotecAndroidUtils;
import com.brarotec.android.lib.utils.UnityLogger;

import java.lang.ref.WeakReference;

public class VCAndroidStaticInterface {
    private static final String LOG_TAG = "VCAndroidStaticInterface";
    /**
     * Each holder starts as an empty reference, so get() returns null before Setup instead of
     * failing; weak references do not keep their objects alive, so once nothing else holds one,
     * the related calls quietly stop working.
     */
    private static WeakReference<GoogleApiWrapper> GoogleApiInstance = new WeakReference<>(null);
    private static WeakReference<FirebaseCloudMessagingWrapper> FcmInstance = new WeakReference<>(null);
    private static WeakReference<ImmersiveMode> ImmersiveModeInstance = new WeakReference<>(null);
    private static WeakReference<DeepLinking> DeepLinkingInstance = new WeakReference<>(null);
    private static WeakReference<AndroidImageIntent> ImageIntentInstance = new WeakReference<>(null);
    private static WeakReference<GoogleBillingWrapper> GoogleBillingInstance = new WeakReference<>(null);

    /**
     * Replaces all six references at once, so a second call drops the previous set; a null
     * argument, such as googleApi when Google login is disabled, turns the related methods into
     * no-ops.
     */
    public static void Setup(GoogleApiWrapper googleApi, GoogleBillingWrapper billing, FirebaseCloudMessagingWrapper fcm, DeepLinking deepLinking, AndroidImageIntent imageIntent, ImmersiveMode immersiveMode){
        GoogleApiInstance = new WeakReference<>(googleApi);
        GoogleBillingInstance = new WeakReference<>(billing);
        FcmInstance = new WeakReference<>(fcm);
        ImmersiveModeInstance = new WeakReference<>(immersiveMode);
        DeepLinkingInstance = new WeakReference<>(deepLinking);
        ImageIntentInstance = new WeakReference<>(imageIntent);
    }

    //Google In-app Billing
    public static void  iabEnableLogging(boolean shouldEnable){
        // Reading the reference into a local once keeps the object reachable between the null
        // check and the call; calling get() twice could return null the second time.
        GoogleBillingWrapper instance = GoogleBillingInstance.get();
        if(instance != null){
            instance.enableLogging(shouldEnable);
        }
    }

    public static void iabInit(String base64PublicKey){
        GoogleBillingWrapper instance = GoogleBillingInstance.get();
        if(instance != null){
            instance.init(base64PublicKey);
        }
    }

    public static void iabUnbindService(){
        GoogleBillingWrapper instance = GoogleBillingInstance.get();
        if(instance != null){
            instance.unbindService();
        }
    }

    public static boolean iabAreSubscriptionsSupported(){
        GoogleBillingWrapper instance = GoogleBillingInstance.get();
        if(instance != null){
            return instance.areSubscriptionsSupported();
        }
        // Returns false when no billing object is registered, which callers cannot tell apart from
        // subscriptions being unsupported.
        return false;
    }

    public static void iabQueryInventory(Object[] itemSkuIds){
        GoogleBillingWrapper instance = GoogleBillingInstance.get();
        if(instance != null){
            instance.queryInventory(itemSkuIds);
        }
    }

    public static String iabGetPurchaseHistory(){
        GoogleBillingWrapper instance = GoogleBillingInstance.get();
        if(instance != null){
            return instance.getPurchaseHistory();
        }
        // An empty string means either no billing object or an empty history.
        return "";
    }

    public static void iabPurchaseProduct(String skuId){
        GoogleBillingWrapper instance = GoogleBillingInstance.get();
        if(instance != null){
            instance.purchaseProduct(skuId);
        }
    }

    public static void iabConsumeProduct(String skuId){
        GoogleBillingWrapper instance = GoogleBillingInstance.get();
        if(instance != null){
            instance.consumeProduct(skuId);
        }
    }

    public static void iabAcknowledgePurchase(String skuId) {
        GoogleBillingWrapper instance = GoogleBillingInstance.get();
        if (instance != null) {
            instance.acknowledgePurchase(skuId);
        }
    }

    // Auth

    public static void UnityLoginRequest(final String clientId, final String tokenType){
        GoogleApiWrapper instance = GoogleApiInstance.get();
        if(instance != null){
            // The activity is looked up at call time rather than stored at Setup, so the current
            // Unity activity is always passed.
            instance.onUnityRequestLogin(UnityAndroidBase.getUnityActivity(), clientId, tokenType);
        }
    }

    public static void UnityLogoutRequest(){
        GoogleApiWrapper instance = GoogleApiInstance.get();
        if(instance != null){
            instance.onUnityRequestLogout();
        }
    }

    // FCM

    public static void UnityFCMSenderId(final String senderId){
        FirebaseCloudMessagingWrapper instance = FcmInstance.get();
        if(instance != null){
            // Unlike the other Google calls, this one passes the Unity context rather than the
            // activity.
            instance.onUnityFCMSenderId(UnityAndroidBase.getUnityContext(), senderId);
        }
    }

    // Achievements

    public static void UnityShowAchievementsWindow(){
        GoogleApiWrapper instance = GoogleApiInstance.get();
        if(instance != null){
            instance.onUnityShowAchievementsWindow(UnityAndroidBase.getUnityActivity());
        }
    }

    public static void UnityGetAchievements(String callbackId){
        GoogleApiWrapper instance = GoogleApiInstance.get();
        if(instance != null){
            instance.onUnityGetAchievements(UnityAndroidBase.getUnityActivity(), callbackId);
        }
    }

    public static void UnityReportAchievementProgress(final String callbackId, final String achievementId, final int delta, final int maxProgress){
        GoogleApiWrapper instance = GoogleApiInstance.get();
        if(instance != null){
            // Delta and maxProgress are passed on unchecked; any range rules are left to the
            // wrapper.
            instance.onUnityProgressAchievement(UnityAndroidBase.getUnityActivity(), callbackId, achievementId, delta, maxProgress);
        }
    }

    public static void UnityResetAchievements(String callbackId){
        GoogleApiWrapper instance = GoogleApiInstance.get();
        if(instance != null){
            instance.onUnityResetAchievements(UnityAndroidBase.getUnityActivity(), callbackId);
        }
    }

    // Leaderboards

    public static void UnitySetLeaderboardScore(String leaderboardId, int score){
        GoogleApiWrapper instance = GoogleApiInstance.get();
        if(instance != null){
            instance.onUnitySetLeaderboardScore(UnityAndroidBase.getUnityActivity(), leaderboardId, score);
        }
    }

    public static void UnityShowLeaderboard(String leaderboardId){
        GoogleApiWrapper instance = GoogleApiInstance.get();
        if(instance != null){
            instance.onUnityShowLeaderboard(UnityAndroidBase.getUnityActivity(), leaderboardId);
        }
    }

    public static void UnityResetLeaderboard(String leaderboardId, String callbackId){
        GoogleApiWrapper instance = GoogleApiInstance.get();
        if(instance != null){
            // The wrapper takes callbackId before leaderboardId, the reverse of this method's
            // parameters, so keep the swap if either signature changes.
            instance.onUnityResetLeaderboard(UnityAndroidBase.getUnityActivity(), callbackId, leaderboardId);
        }
    }

    // Forces the immersive mode state to be reapplied.
    public static void UnityRequestImmersionUpdate(){
        ImmersiveMode immersiveMode = ImmersiveModeInstance.get();
        if(immersiveMode != null){
            immersiveMode.ForceUpdate();
        }
    }

    // Misc

    public static void UnityOpenMarket(String packageName){
        // Needs no registered object, so it works even before Setup.
        BrarotecAndroidUtils.OpenGooglePlayToProduct(packageName);
    }

    /**
     * Read-and-clear: if the stored params are "a=1", the first call returns "a=1" and later calls
     * return "" until DeepLinking stores new params; it also returns "" when no instance is
     * registered.
     */
    public static String getAndClearLaunchParamsString(){
        final DeepLinking deepLinking = DeepLinkingInstance.get();
        String result = "";
        if(deepLinking != null){
            result = deepLinking.getLaunchParamsString();
            deepLinking.setLaunchParamsString("");
        }
        return result;
    }

    public static void RequestImageFromUser(){
        // The three log lines show whether the request arrived, whether an image intent object was
        // registered, and that the method returned.
        UnityLogger.Info("RequestImageFromUser");
        AndroidImageIntent androidImageIntent = ImageIntentInstance.get();
        if(androidImageIntent != null){
            UnityLogger.Info("RequestImageFromUser not null");
            androidImageIntent.GetUserSelectedImage();
        }
        UnityLogger.Info("RequestImageFromUser end");
    }

    /**
     * Returns a string value from the application's manifest meta-data, or null when the key is
     * absent, the package cannot be found, or a null activity or bundle raises
     * NullPointerException.
     */
    public static String GetAndroidManifestString(String name){
        try{
            Activity activity = UnityAndroidBase.getUnityActivity();
            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // metaData is null when the application declares no meta-data entries, and that case
            // ends up in the NullPointerException handler below.
            return bundle.getString(name);
        }catch(PackageManager.NameNotFoundException e){
            UnityLogger.Info("Failed to load meta-data, NameNotFound: " + e.getMessage());
        }catch(NullPointerException e){
            UnityLogger.Info("Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        return null;
    }
}
