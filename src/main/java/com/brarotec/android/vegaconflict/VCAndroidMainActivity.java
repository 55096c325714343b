package com.brarotec.android.vegaconflict;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.brarotec.android.lib.UnityAndroidBase;
import com.brarotec.android.lib.plugin.wrappers.google.FirebaseCloudMessagingWrapper;
import com.brarotec.android.lib.plugin.wrappers.google.GoogleApiWrapper;
import com.brarotec.android.lib.plugin.wrappers.google.GoogleBillingWrapper;
import com.brarotec.android.lib.utils.AndroidImageIntent;
import com.brarotec.android.lib.utils.DeepLinking;
import com.brarotec.android.lib.utils.ImmersiveMode;
import com.brarotec.android.lib.utils.BrarotecAndroidUtils;
import com.brarotec.vegaconflict.google.vcapplication.R;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Unity activity that builds the platform wrappers and hands them to VCAndroidStaticInterface,
 * which Unity calls into.
 */
public class VCAndroidMainActivity extends UnityAndroidBase {
    private static final String LOG_TAG = "VCAndroidMainActivity";
    /** Google In-app Billing Support */
    private GoogleBillingWrapper mGoogleBilling;
    private FirebaseCloudMessagingWrapper mFcm;

    private DeepLinking mDeepLinking = new DeepLinking(
            new String[] {
                    "vegaconflict"
            }
    );

    /**
     * The FCM wrapper is made at construction, before onCreate runs, and is tagged with this
     * class's simple name.
     */
    public VCAndroidMainActivity(){
        mFcm = new FirebaseCloudMessagingWrapper(getClass().getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onCreate");
        // A missing, empty or unparsable config leaves jsonObject null, so every flag read from it
        // falls back to its default.
        final String serverConfigString = loadServerConfigData(false);
        JSONObject jsonObject = null;
        if(serverConfigString != null && serverConfigString.length() > 0){
            try{
                jsonObject = new JSONObject(serverConfigString);
            }catch(Exception e){
                Log.e(LOG_TAG, "onCreate.Exception parsing ServerConfigData into jsonObject");
            }
        }
        // Google login stays on unless the config explicitly sets this flag to false.
        final boolean enableGoogle = checkForBoolean(jsonObject, "ALLOW_LOGIN_GOOGLE", true);
        Log.i(LOG_TAG, "onCreate enableGoogle: " + enableGoogle);


        //Wrappers
        mGoogleBilling = new GoogleBillingWrapper(this);
        final ImmersiveMode immersiveMode = new ImmersiveMode();
        final AndroidImageIntent imageIntent = new AndroidImageIntent();
        addListener(immersiveMode);
        addListener(imageIntent);
        // With Google disabled this stays null, so Setup stores an empty reference and every auth,
        // achievement and leaderboard call does nothing.
        GoogleApiWrapper googleApiWrapper = null;
        if(enableGoogle){
            googleApiWrapper = new GoogleApiWrapper();
            addListener(googleApiWrapper);
        }

        // Wrappers are registered and handed to the static interface before super.onCreate. Keep
        // that order so they are in place while the base activity starts.
        VCAndroidStaticInterface.Setup(googleApiWrapper, mGoogleBilling, mFcm, mDeepLinking, imageIntent, immersiveMode);


        //Call onCreate
        super.onCreate(savedInstanceState);

        //Check intent passed to onCreate.
        mDeepLinking.ReadIntent(getIntent());

        // Insets are handled only from API 35 up, where content is drawn edge-to-edge.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(getUnityActivity().findViewById(android.R.id.content), (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars() |
                        WindowInsetsCompat.Type.displayCutout());

                // Layout in landscape mode with the notch on the right side is different
                // from the notch on the left side, so we need to add padding on the right or left side
                // respectively when offset in order to make sure it matches the
                // bounds of any cutout.
                if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_270) {
                    // Both horizontal sides get the same inset so content stays centred. For
                    // example, a right cutout of 80px gives 80px of padding on the left and on the
                    // right.
                    v.setPadding(systemBars.right, systemBars.top,
                            systemBars.right, systemBars.bottom);
                }
                else {
                    v.setPadding(systemBars.left, systemBars.top,
                            systemBars.left, systemBars.bottom);
                }

                // Return CONSUMED if you don't want the window insets to keep being
                // passed down to descendant views.
                return WindowInsetsCompat.CONSUMED;
            });
        }
    }

    @Override
    public void onStart(){
        Log.d(LOG_TAG, "onStart");
        // Config is read again on every start, so Unity receives it after each return to the
        // foreground. The returned string is not used here.
        super.onStart();
        //Reload serverConfigData
        loadServerConfigData(true);
    }

    // Permission results go to VCAndroidPermissions.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        new VCAndroidPermissions().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // parse a field in the jsonObject for a bool. Defaults if not found or invalid types.
    private boolean checkForBoolean(JSONObject jsonObject, String field, boolean defaultResult){
        // A null object, an absent field or a value that is neither a boolean nor a "true"/"false"
        // string all give defaultResult.
        if(jsonObject != null && jsonObject.has(field)){
            //parse value:
            try{
                return jsonObject.getBoolean(field);
            }catch(Exception e){
                Log.e(LOG_TAG, "checkForBoolean.Exception on field: " + field + ", e: " + e);
            }
        }else{
            Log.d(LOG_TAG, "checkForBoolean field: " + field + " not found on " + jsonObject);
        }
        return defaultResult;
    }

    /**
     * Reads the serverconfigdata raw resource and, when sendToUnity is set, passes its contents to Unity.
     */
    private String loadServerConfigData(final boolean sendToUnity){
        try{
            final String dataString = BrarotecAndroidUtils.readAllFromTextResource(this, R.raw.serverconfigdata, "\n");
            Log.d(LOG_TAG, "loadServerConfigData: " + dataString);
            // Only non-empty contents are sent to Unity, and only when sendToUnity is set. An
            // empty string is still returned to the caller, and null is returned only on IOException.
            if(dataString != null && dataString.length() > 0){
                //Fire & forget, no results
                if(sendToUnity){
                    SendUnity("OnServerConfigDataLoaded", dataString);
                }
            }else{
                Log.e(LOG_TAG, "loadServerConfigData could not load serverconfigdata");
            }
            return dataString;
        }catch(IOException e){
            Log.d(LOG_TAG, "loadServerConfigData.IOException: " + e);
        }
        return null;
    }

}
