/*
 * Checks the activity launched by LaunchedActivityBase, each test on a fresh launch. One test
 * counts the Unity messages that carry the server config and the GoogleApiWrapper listener across
 * a restart. One calls the private checkForBoolean through reflection with JSON that lacks,
 * garbles or falsifies a flag. One sends system bar insets to the content view and reads the
 * padding back at two display rotations.
 */
package com.brarotec.android.vegaconflict;

import android.view.Surface;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.brarotec.android.lib.utils.BrarotecAndroidUtils;
import com.brarotec.vegaconflict.google.vcapplication.R;

import org.json.JSONObject;
import org.junit.Test;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class VCAndroidMainActivityTest extends LaunchedActivityBase {

    @Test
    public void launchSendsServerConfigOnEveryStartAndSetsUpGoogleLogin() throws Exception {
        // Expected message: the raw resource's lines joined with "\n", wrapped as one
        // GameClientManager call.
        String config = "GameClientManager.OnServerConfigDataLoaded("
                + BrarotecAndroidUtils.readAllFromTextResource(app, R.raw.serverconfigdata, "\n") + ")";
        assertEquals(1, unity(config).size());
        controller.pause().stop().restart().resume();
        // Restarting the activity sends the config again (1 → 2), while the listener line below
        // stays at 1, so the listener is added once per launch.
        assertEquals(2, unity(config).size());
        assertEquals(1, unity("GameClientManager.InfoLog([BrarotecUnityLogger] UnityAndroidBase addListener: GoogleApiWrapper").size());
    }

    @Test
    public void googleLoginIsOffOnlyWhenTheConfigSaysFalse() throws Exception {
        Method check = VCAndroidMainActivity.class.getDeclaredMethod("checkForBoolean", JSONObject.class, String.class, boolean.class);
        check.setAccessible(true);
        String flag = "ALLOW_LOGIN_GOOGLE";
        assertTrue((Boolean) check.invoke(activity, null, flag, true));
        assertTrue((Boolean) check.invoke(activity, new JSONObject("{}"), flag, true));
        // A string that is neither "true" nor "false" keeps the passed true; only false, as a
        // boolean or as a string, turns the flag off.
        assertTrue((Boolean) check.invoke(activity, new JSONObject("{\"ALLOW_LOGIN_GOOGLE\": \"maybe\"}"), flag, true));
        assertFalse((Boolean) check.invoke(activity, new JSONObject("{\"ALLOW_LOGIN_GOOGLE\": false}"), flag, true));
        assertFalse((Boolean) check.invoke(activity, new JSONObject("{\"ALLOW_LOGIN_GOOGLE\": \"false\"}"), flag, true));
    }

    @Test
    public void contentGetsTheSystemBarInsetsOfTheCutoutSideAsPadding() {
        View content = activity.findViewById(android.R.id.content);
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(10, 20, 30, 40)).build();
        ViewCompat.dispatchApplyWindowInsets(content, insets);
        // Left and right both get the left inset 10; top and bottom keep 20 and 40.
        assertEquals("10 20 10 40", padding(content));

        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        ViewCompat.dispatchApplyWindowInsets(content, insets);
        // At ROTATION_270 both sides take the right inset 30 instead.
        assertEquals("30 20 30 40", padding(content));
    }

    private static String padding(View v) {
        return v.getPaddingLeft() + " " + v.getPaddingTop() + " " + v.getPaddingRight() + " " + v.getPaddingBottom();
    }
}
