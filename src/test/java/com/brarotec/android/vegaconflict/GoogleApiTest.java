/*
 * Checks Google sign-in, achievements and leaderboards through the static calls Unity makes,
 * reading results from Unity messages and from activities started for a result. Each test starts
 * signed out with no leaderboard scores. login and signIn drive the sign-in activity by answering
 * its started intent with a chosen result, and the other calls depend on that signed-in state.
 * Request codes 9001, 9003 and 9004 mark the sign-in, achievements and leaderboard activities.
 */
package com.brarotec.android.vegaconflict;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static com.brarotec.android.vegaconflict.VCAndroidStaticInterface.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Google sign-in, achievements and leaderboards as Unity runs them, on the sign-in and games stand-ins. */
public class GoogleApiTest extends LaunchedActivityBase {
    private static final String LOGIN = "GameClientManager.OnGoogleLoginComplete(";
    /**
     * Achievement answers carry 'requestId:kind:json', for example 'p1:post:{...}'.
     */
    private static final String ACHIEVEMENT = "GameClientManager.AchievementResponse(";

    @Before
    public void signedOut() {
        GoogleSignIn.getClient(activity, null).signOut();
        // The scores map is static, so it is cleared to start each test empty.
        LeaderboardsClient.scores.clear();
    }

    /** Unity asks to log in; the sign-in activity comes back with the given result. */
    private ShadowActivity.IntentForResult login(String tokenType, int resultCode, Intent result) {
        UnityLoginRequest("client-id", tokenType);
        // idle lets the request start the sign-in activity before it is taken and answered with
        // the given result.
        idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, result);
        return started;
    }

    private ShadowActivity.IntentForResult signIn() {
        // The token type picks which extra reaches Unity: id_token gives id-1 and auth_code gives
        // code-1.
        return login("id_token", Activity.RESULT_OK, new Intent().putExtra("email", "pilot@example.org")
                .putExtra("idToken", "id-1").putExtra("serverAuthCode", "code-1"));
    }

    @Test
    public void loginFallsBackToTheSignInActivityThenSignsInSilentlyAndLogsOut() {
        assertEquals(9001, signIn().requestCode);
        assertEquals(LOGIN + "id-1)", unity(LOGIN).get(0));

        // Already signed in, a second login is silent. No activity is started, and the auth code,
        // code-1, is sent.
        UnityLoginRequest("client-id", "auth_code");
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(LOGIN + "code-1)", unity(LOGIN).get(1));

        UnityLogoutRequest();
        // After logout there is no last signed-in account.
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
    }

    @Test
    public void loginAnswersUnsupportedForAccessTokensAndCancelWithoutAToken() {
        // access_token is answered at once with unsupported, without starting an activity.
        UnityLoginRequest("client-id", "access_token");
        assertEquals(LOGIN + "unsupported)", unity(LOGIN).get(0));
        login("id_token", Activity.RESULT_CANCELED, null);
        // An OK result without an idToken also counts as cancel, which makes two cancels.
        login("id_token", Activity.RESULT_OK, new Intent().putExtra("email", "pilot@example.org"));
        assertEquals(2, unity(LOGIN + "cancel)").size());
    }

    @Test
    public void achievementsWindowOpensAndAReconnectResultIsPassedOn() {
        signIn();
        UnityShowAchievementsWindow();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9003, started.requestCode);
        // Result code 10001 from the achievements window is expected to send
        // GoogleReconnectRequired to Unity.
        shadowOf(activity).receiveResult(started.intent, 10001, null);
        assertEquals(1, unity("GameClientManager.GoogleReconnectRequired(").size());
    }

    @Test
    public void reportedProgressIsListed() {
        signIn();
        UnityReportAchievementProgress("p1", "first-win", 1, 1);
        UnityReportAchievementProgress("p2", "ten-wins", 3, 10);
        UnityReportAchievementProgress("p3", "ten-wins", 0, 10);
        // Each post answers needsRetry false. The list then shows ten-wins with cur 5, the sum 3 +
        // 0 + 2.
        UnityReportAchievementProgress("p4", "ten-wins", 2, 10);
        for (String id : new String[]{"p1", "p2", "p3", "p4"}) {
            assertEquals(1, unity(ACHIEVEMENT + id + ":post:{\"needsRetry\":\"false\"})").size());
        }
        UnityGetAchievements("l1");
        idle();
        assertEquals(ACHIEVEMENT + "l1:list:{\"platform\":\"gpl\",\"achievements\":[{\"id\":\"first-win\",\"cur\":1,\"max\":1},{\"id\":\"ten-wins\",\"cur\":5,\"max\":5}]})",
                unity(ACHIEVEMENT + "l1:list:").get(0));
    }

    @Test
    public void achievementsAskForARetryWhenSignedOut() {
        UnityGetAchievements("l1");
        UnityReportAchievementProgress("p1", "first-win", 1, 1);
        assertEquals(1, unity(ACHIEVEMENT + "l1:list:{\"needsRetry\":\"true\"})").size());
        // Signed out, both the list and the post ask for a retry instead of failing.
        assertEquals(1, unity(ACHIEVEMENT + "p1:post:{\"needsRetry\":\"true\"})").size());
    }

    @Test
    public void resetsEndInTheirErrorAnswerWithoutATokenAndTheNextListIsReloaded() throws Exception {
        signIn();
        UnityResetAchievements("r1");
        // Resets answer asynchronously, hence await. Without an OAuth token each one answers
        // success false.
        assertEquals(1, await(ACHIEVEMENT + "r1:reset:{\"success\":false,\"error\":\"No OAuth token").size());
        UnityResetLeaderboard("board", "r2");
        assertEquals(1, await(ACHIEVEMENT + "r2:reset:{\"success\":false,\"error\":\"No OAuth token").size());
        UnityGetAchievements("l1");
        UnityGetAchievements("l2");
        // After a reset the next load forces a reload, and the load after it does not.
        assertEquals("[load forceReload=true, load forceReload=false]", logs("AchievementsClient").toString());
    }

    @Test
    public void resetsAnswerNoAccountWhenSignedOut() {
        UnityResetAchievements("r1");
        UnityResetLeaderboard("board", "r2");
        assertEquals(1, unity(ACHIEVEMENT + "r1:reset:{\"success\":false,\"error\":\"No account\"})").size());
        assertEquals(1, unity(ACHIEVEMENT + "r2:reset:{\"success\":false,\"error\":\"No account\"})").size());
    }

    @Test
    public void leaderboardKeepsScoresDropsNegativeOnesAndOpens() {
        UnitySetLeaderboardScore("board", 50);
        // Signed out, a score is dropped.
        assertTrue(LeaderboardsClient.scores.isEmpty());
        signIn();
        UnitySetLeaderboardScore("board", 50);
        UnitySetLeaderboardScore("board", -5);
        // The negative score is dropped, so 50 stays.
        assertEquals(Long.valueOf(50), LeaderboardsClient.scores.get("board"));
        UnityShowLeaderboard("board");
        idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9004, started.requestCode);
        // The leaderboard id travels as an extra on the started intent.
        assertEquals("board", started.intent.getStringExtra("leaderboardId"));
    }

    @Test
    public void withGoogleLoginOffTheCallsDoNothing() {
        // Setup with all nulls turns Google login off. After that, login and reset send nothing to
        // Unity.
        Setup(null, null, null, null, null, null);
        UnityLoginRequest("client-id", "access_token");
        UnityResetAchievements("r1");
        assertTrue(unity(LOGIN).isEmpty());
        assertTrue(unity(ACHIEVEMENT).isEmpty());
    }
}
