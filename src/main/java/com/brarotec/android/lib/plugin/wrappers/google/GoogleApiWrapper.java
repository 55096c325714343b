/*
 * Bridges Unity requests to Google Play Games sign-in, leaderboards and achievements, and reports
 * results back as string messages through UnityAndroidBase.SendUnity. Login builds a
 * GoogleSignInClient for the requested token type and tries a silent sign-in. If that fails it
 * starts an interactive intent, whose result comes back through onActivityResult into the same
 * token-sending logic. The other requests look up the last signed-in account and act only if one
 * exists. Resets run through GoogleApiTask, which reports to onGoogleApiResponse or
 * onGoogleApiError with the response id and Unity's callback id. mNeedRefreshAchievement is set by
 * an achievements reset, kept across instance-state saves, and cleared by the next list request.
 */
package com.brarotec.android.lib.plugin.wrappers.google;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.brarotec.android.lib.UnityAndroidBase;
import com.brarotec.android.lib.interfaces.IUnityAndroidLifecycleListener;
import com.brarotec.android.lib.utils.UnityLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the Unity lifecycle listener and as the GoogleApiTask callback, since each reset
 * task it creates is handed this instance.
 */
public class GoogleApiWrapper implements IUnityAndroidLifecycleListener, IGoogleApiTaskCallback {
	private static final String GAME_SCOPE = "https://www.googleapis.com/auth/games";
	private static final String LOG_TAG = "GoogleApiWrapper";

	// Client used to sign in with Google APIs
	private GoogleSignInClient mGoogleSignInClient = null;
	/**
	 * Token type the current client was built for. Each login request compares against it to
	 * decide whether to rebuild the client, and both sign-in result paths read it to choose
	 * between the id token and the auth code.
	 */
	private String mLoginTokenType = null;

	/**
	 * Captured together with mMainView when the client is built. Sign-in results attach the games
	 * popup view only when both are set.
	 */
	private Activity mMainActivity = null;
	private View mMainView = null;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		UnityLogger.Info("onSaveInstanceState");
		// Saves the refresh flag so that a reset requested before the activity is recreated still
		// forces an uncached load afterwards; onCreate restores it.
		outState.putBoolean(GoogleApiConsts.STATE_ACH_REFRESH, mNeedRefreshAchievement);
	}

	@Override
	public void onStart() {
		UnityLogger.Info("GoogleApiWrapper onStart");
	}

	/**
	 * This and the other empty lifecycle callbacks exist only to satisfy the listener interface.
	 */
	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onBackPressed() {

	}

	@Override
	public void onKeyDown(int keyCode, KeyEvent event) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	// Forces the next achievements load to bypass the cache
	private boolean mNeedRefreshAchievement = false;
	/**
	 * Response ids given to GoogleApiTask and matched in onGoogleApiResponse and onGoogleApiError
	 * to tell the two reset kinds apart; any other id is ignored there.
	 */
	private static final int RESET_LEADERBOARD = 0;
	private static final int RESET_ACHIEVEMENTS = 1;

	@Override
	public void onCreate(Bundle savedInstance) {
		Activity activity = UnityAndroidBase.getUnityActivity();
		// Applied on every onCreate for the whole Unity activity window, whether or not state is
		// being restored.
		activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// savedInstance is null on first creation, so the flag keeps its false default.
		if (savedInstance != null) {
			mNeedRefreshAchievement = savedInstance.getBoolean(GoogleApiConsts.STATE_ACH_REFRESH, false);
		}
	}

	@Override
	public void onGoogleApiResponse(int responseId, String callbackId, String json) {
		// Both reset kinds answer on the AchievementResponse channel with a reset tag. The server
		// body is only logged, and Unity always sees success true; for example, callbackId "7"
		// yields 7:reset:{"success":true}.
		if (responseId == RESET_LEADERBOARD) {
			UnityLogger.Info("[Leaderboard] Reset done: " + json);
			UnityAndroidBase.SendUnity("AchievementResponse", callbackId + ":reset:{\"success\":true}");
		} else if (responseId == RESET_ACHIEVEMENTS) {
			UnityLogger.Info("[Achievements] Reset done: " + json);
			UnityAndroidBase.SendUnity("AchievementResponse", callbackId + ":reset:{\"success\":true}");
		}
	}

	@Override
	public void onGoogleApiError(int responseId, String callbackId, String errMsg) {
		if (responseId == RESET_LEADERBOARD) {
			// LEADERBOARD ERROR HANDLING
			UnityLogger.Remote("[Leaderboard] Failed to reset: " + errMsg, null);

			// If a put throws, the partly built object is still sent, so Unity may receive {} or
			// only the success field.
			JSONObject json = new JSONObject();
			try {
				json.put("success", false);
				json.put("error", errMsg);
			} catch (JSONException ex) {
				UnityLogger.Remote("[Leaderboard] Failed to generate json response: " + ex.getMessage(), ex);
			}

			UnityAndroidBase.SendUnity("AchievementResponse", callbackId + ":reset:" + json.toString());
		} else if (responseId == RESET_ACHIEVEMENTS) {
			// ACHIEVEMENTS ERROR HANDLING
			UnityLogger.Remote("[Achievements] Failed to reset: " + errMsg, null);

			JSONObject json = new JSONObject();
			try {
				json.put("success", false);
				json.put("error", errMsg);
			} catch (JSONException ex) {
				UnityLogger.Remote("[Achievements] Failed to generate json response: " + ex.getMessage(), ex);
			}

			UnityAndroidBase.SendUnity("AchievementResponse", callbackId + ":reset:" + json.toString());
		}
	}

	/**
	 * Handles the results of the sign-in, achievements and leaderboard activities.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		UnityLogger.Info("[GoogleLogin] onActivityResult. Request: " + requestCode + ", Result: " + resultCode);

		// Request codes must match the startActivityForResult calls. Any other code is ignored.
		switch (requestCode) {
			// Sign-in to google api
			case GoogleApiConsts.GOOGLE_SIGN_IN:
				// Wraps either the returned account or the failure in a task, which
				// handleSignInResult then unwraps.
				Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
				handleSignInResult(task);
				break;
			case GoogleApiConsts.GOOGLE_ACHIEVEMENT_UI:
				// Results from the achievements and leaderboard windows matter only for the
				// reconnect code; any other result code is just logged.
				GoogleWindowCheckResultCode("Achievements", resultCode);
				break;
			case GoogleApiConsts.GOOGLE_LEADERBOARD_UI:
				GoogleWindowCheckResultCode("Leaderboard", resultCode);
				break;
		}

	}

	/**
	 * Checks the activity result code, used for handling the google user signing out
	 */
	private void GoogleWindowCheckResultCode(String window, int resultCode) {
		UnityLogger.Info("[GoogleLogin] Show " + window + " Result: " + resultCode);
		// Only result code 10001 sends a message: GoogleReconnectRequired with an empty payload.
		switch (resultCode) {
			// Reconnect required
			case 10001:
				UnityLogger.Info("User has signed out, reconnect requried");
				UnityAndroidBase.SendUnity("GoogleReconnectRequired", "");
				break;
		}
	}

	private void handleSignInResult(Task<GoogleSignInAccount> task) {
		try {
			// getResult(ApiException.class) rethrows the task's ApiException on failure, which
			// lands in the catch block below.
			GoogleSignInAccount account = task.getResult(ApiException.class);

			if (account != null) {
				if (mMainActivity != null && mMainView != null) {
					// Popups are anchored only if a previous login stored both the activity and
					// its content view.
					GamesClient gc = Games.getGamesClient(mMainActivity, account);
					gc.setViewForPopups(mMainView);
				}

				// Sends the credential that matches the type the client was built for. A missing
				// credential is sent as CANCELLED_MSG. If mLoginTokenType matches neither
				// constant, Unity gets no login message at all.
				if (GoogleApiConsts.ID_TOKEN.equals(mLoginTokenType)) {
					String idToken = account.getIdToken();
					if (idToken != null) {
						UnityLogger.Info("[GoogleLogin] Sending id token", false);
						SendTokenToUnity(idToken);
					} else {
						UnityLogger.Remote("[GoogleLogin] Null id token");
						SendTokenToUnity(GoogleApiConsts.CANCELLED_MSG);
					}
				} else if (GoogleApiConsts.AUTH_CODE.equals(mLoginTokenType)) {
					String authCode = account.getServerAuthCode();
					if (authCode != null) {
						UnityLogger.Info("[GoogleLogin] Sending auth code", false);
						SendTokenToUnity(authCode);
					} else {
						UnityLogger.Remote("[GoogleLogin] Null auth code");
						SendTokenToUnity(GoogleApiConsts.CANCELLED_MSG);
					}

				}
			} else {
				UnityLogger.Remote("[GoogleLogin] Null account");
				SendTokenToUnity(GoogleApiConsts.CANCELLED_MSG);
			}
		} catch (ApiException apiException) {
			// The ApiException status code indicates the detailed failure reason.
			UnityLogger.Remote("[GoogleLogin] exception: " + apiException.toString(), apiException);
			SendTokenToUnity(GoogleApiConsts.CANCELLED_MSG);
		}
	}

	/**
	 * Tokens, auth codes, CANCELLED_MSG and UNSUPPORTED_MSG all share the OnGoogleLoginComplete
	 * message, so Unity tells them apart by value.
	 */
	public void SendTokenToUnity(String tokenStr) {
		UnityAndroidBase.SendUnity("OnGoogleLoginComplete", tokenStr);
	}

	public void onUnityRequestLogout() {
		Log.d(LOG_TAG, "onUnityRequestLogout");

		// Sign-out needs a client left by an earlier login. The returned task is not observed, so
		// Unity gets no confirmation.
		if (mGoogleSignInClient != null) {
			mGoogleSignInClient.signOut();
		} else {
			UnityLogger.Remote("[GoogleLogin] Request to logout with null GoogleSignInClient");
		}
	}

	/**
	 * Rejects "access_token" with "unsupported". Otherwise it tries a silent sign-in and falls
	 * back to the interactive activity, whose result comes back through onActivityResult with code
	 * GOOGLE_SIGN_IN.
	 */
	public void onUnityRequestLogin(final Activity activity, String clientId, String tokenType) {
		Log.d(LOG_TAG, "onUnityRequestLogin");


		// Unsecured access tokens are not supported
		if (GoogleApiConsts.ACCESS_TOKEN.equals(tokenType)) {
			UnityLogger.Info("[GoogleLogin] Don't support unsecured Access Token login");
			SendTokenToUnity(GoogleApiConsts.UNSUPPORTED_MSG);
			return;
		}

		// The client is rebuilt on first use or when the token type changes, because the id-token
		// or auth-code request is fixed in its options. A different clientId with the same token
		// type reuses the old client.
		if (mGoogleSignInClient == null || !TextUtils.equals(mLoginTokenType, tokenType)) {
			UnityLogger.Info("[GoogleLogin] [OnRequestUnityLogin] Create GoogleSignInClient with client id " + clientId);

			// Request email and profile on top of the default games sign-in,
			// plus the id token or server auth code depending on the token type.
			GoogleSignInOptions.Builder gsoBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
					.requestEmail()
					.requestProfile();

			// Any other token type builds a client that requests neither credential; both result
			// handlers then send nothing.
			if (GoogleApiConsts.ID_TOKEN.equals(tokenType)) {
				gsoBuilder = gsoBuilder.requestIdToken(clientId);
			} else if (GoogleApiConsts.AUTH_CODE.equals(tokenType)) {
				gsoBuilder = gsoBuilder.requestServerAuthCode(clientId);
			}

			GoogleSignInOptions gso = gsoBuilder.build();

			// Stored alongside the new client so the result handlers read the type this client was
			// built for.
			mLoginTokenType = tokenType;
			// Build a GoogleSignInClient with the options specified by gso.
			mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);

			mMainActivity = activity;
			// The root content view of the activity, later used as the host for games popups.
			mMainView = activity.findViewById(android.R.id.content);
		}

		// Try a silent sign-in first; fall back to the sign-in activity on failure.
		Task<GoogleSignInAccount> task = mGoogleSignInClient.silentSignIn();
		// Same account handling as handleSignInResult, but here the account comes from a silent
		// sign-in that succeeded.
		task.addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
			@Override
			public void onSuccess(GoogleSignInAccount account) {
				if (mMainActivity != null && mMainView != null) {
					GamesClient gc = Games.getGamesClient(mMainActivity, account);
					gc.setViewForPopups(mMainView);
				}

				if (GoogleApiConsts.ID_TOKEN.equals(mLoginTokenType)) {
					String idToken = account.getIdToken();
					if (idToken != null) {
						UnityLogger.Info("[GoogleLogin] Sending id token", false);
						SendTokenToUnity(idToken);
					} else {
						UnityLogger.Remote("[GoogleLogin] Null id token");
						SendTokenToUnity(GoogleApiConsts.CANCELLED_MSG);
					}
				} else if (GoogleApiConsts.AUTH_CODE.equals(mLoginTokenType)) {
					String authCode = account.getServerAuthCode();
					if (authCode != null) {
						UnityLogger.Info("[GoogleLogin] Sending auth code", false);
						SendTokenToUnity(authCode);
					} else {
						UnityLogger.Remote("[GoogleLogin] Null auth code");
						SendTokenToUnity(GoogleApiConsts.CANCELLED_MSG);
					}

				}
			}
		});

		// The listener reads mGoogleSignInClient when it fires, not when it is attached, and
		// launches the interactive flow on any silent failure.
		task.addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {

				Intent signInIntent = mGoogleSignInClient.getSignInIntent();
				activity.startActivityForResult(signInIntent, GoogleApiConsts.GOOGLE_SIGN_IN);

			}
		});
	}

	public void onUnitySetLeaderboardScore(Activity activity, String leaderboardId, int score) {
		UnityLogger.Info("[Leaderboard] Set leaderboard " + leaderboardId + " to " + score, false);
		// Negative scores are dropped with a remote log; zero is submitted. The submit task is not
		// observed, so Unity gets no result.
		if (score < 0) {
			UnityLogger.Remote("[Leaderboard] Requested to set score to a value less than 0");
			return;
		}
		GoogleSignInAccount gsa = GoogleSignIn.getLastSignedInAccount(activity);
		if (gsa != null) {
			LeaderboardsClient client = Games.getLeaderboardsClient(activity, gsa);
			client.submitScore(leaderboardId, score);
		} else {
			UnityLogger.Info("[Leaderboard] Unable to submit leaderboard score without signed-in account");
		}
	}

	public void onUnityShowLeaderboard(final Activity activity, String leaderboardId) {
		GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(activity);

		// Without an account this only logs and sends nothing to Unity. A failed intent lookup is
		// silent too, since only a success listener is attached.
		if (signedInAccount != null) {
			// Show leaderboards
			Games.getLeaderboardsClient(activity, signedInAccount)
					.getLeaderboardIntent(leaderboardId)
					.addOnSuccessListener(new OnSuccessListener<Intent>() {
						@Override
						public void onSuccess(Intent intent) {
							activity.startActivityForResult(intent, GoogleApiConsts.GOOGLE_LEADERBOARD_UI);
						}
					});

		} else {
			UnityLogger.Info("[Leaderboard] Unable to show leaderboard without signed-in account");
		}
	}

	public void onUnityResetLeaderboard(Activity activity, String callbackId, String leaderboardId) {
		GoogleSignInAccount gsa = GoogleSignIn.getLastSignedInAccount(activity);
		if (gsa != null) {
			// Reset given leaderboard
			String apiPath = "/games/v1management/leaderboards/" + leaderboardId + "/scores/reset";
			// Routes the reply through RESET_LEADERBOARD to this wrapper's callbacks. For example,
			// leaderboardId "abc" gives the path
			// /games/v1management/leaderboards/abc/scores/reset.
			GoogleApiTask task = new GoogleApiTask(activity.getApplicationContext(), RESET_LEADERBOARD, callbackId, apiPath, GAME_SCOPE, this);
			// The task receives the Android Account behind the Google sign-in.
			task.execute(gsa.getAccount());
		} else {
			UnityLogger.Info("[Leaderboard] Unable to reset without signed-in account");

			// Uses the same success/error JSON shape as onGoogleApiError, so Unity can parse a
			// missing account and an API failure the same way.
			JSONObject json = new JSONObject();
			try {
				json.put("success", false);
				json.put("error", "No account");
			} catch (JSONException ex) {
				UnityLogger.Remote("[Leaderboard] Failed to generate json response: " + ex.getMessage(), ex);
			}
			UnityAndroidBase.SendUnity("AchievementResponse", callbackId + ":reset:" + json.toString());
		}
	}

	public void onUnityShowAchievementsWindow(final Activity activity) {
		GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(activity);

		if (signedInAccount != null) {

			Games.getAchievementsClient(activity, signedInAccount)
					.getAchievementsIntent()
					.addOnSuccessListener(new OnSuccessListener<Intent>() {
						@Override
						public void onSuccess(Intent intent) {
							activity.startActivityForResult(intent, GoogleApiConsts.GOOGLE_ACHIEVEMENT_UI);
						}
					});
		} else {
			UnityLogger.Info("[Achievements] Unable to show achievements without signed-in account");
		}
	}

	public void onUnityGetAchievements(Activity activity, final String callbackId) {
		GoogleSignInAccount gsa = GoogleSignIn.getLastSignedInAccount(activity);
		if (gsa != null) {

			// The flag is read and cleared before the load starts, so only one load after a reset
			// forces a refresh, even if that load then fails.
			final boolean refresh = mNeedRefreshAchievement;
			mNeedRefreshAchievement = false;

			Task<AnnotatedData<AchievementBuffer>> task = Games.getAchievementsClient(activity, gsa)
					.load(refresh)
					.addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
						@Override
						public void onSuccess(AnnotatedData<AchievementBuffer> annotatedData) {
							AchievementBuffer buffer = annotatedData.get();

							try {
								JSONObject json = new JSONObject();
								json.put("platform", "gpl");
								JSONArray array = new JSONArray();

								// Incremental achievements report their step counts, and the
								// others report 1 or 0 out of 1. For example, an incremental at 3
								// of 10 becomes cur 3, max 10, and an unlocked standard one
								// becomes cur 1, max 1.
								for (int i = 0; i < buffer.getCount(); i++) {
									Achievement a = buffer.get(i);

									JSONObject achievementJson = new JSONObject();
									achievementJson.put("id", a.getAchievementId());
									if (a.getType() == Achievement.TYPE_INCREMENTAL) {
										achievementJson.put("cur", a.getCurrentSteps());
										achievementJson.put("max", a.getTotalSteps());
									} else {
										achievementJson.put("cur", (a.getState() == Achievement.STATE_UNLOCKED) ? 1 : 0);
										achievementJson.put("max", 1);
									}

									array.put(achievementJson);
								}

								json.put("achievements", array);
								// The message is the callbackId, then :list:, then
								// {"platform":"gpl","achievements":[...]}.
								UnityAndroidBase.SendUnity("AchievementResponse", callbackId + ":list:" + json.toString());
							} catch (JSONException ex) {
								// Ask for a retry instead of sending a broken document
								UnityLogger.Remote("[Achievements] [List] Failed creating json document: " + ex.toString(), ex);

								// needsRetry is sent as the string "true", not as a JSON boolean.
								UnityAndroidBase.SendUnity("AchievementResponse", callbackId + ":list:{\"needsRetry\":\"true\"}");
							} finally {
								// Always release the buffer
								buffer.close();
							}
						}
					});

			// addOnSuccessListener returned the same load task, so load failures arrive here and
			// ask Unity to retry.
			task.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception ex) {
					UnityLogger.Remote("[Achievements] Unable to retrieve achievements list: " + ex.toString(), ex);
					UnityAndroidBase.SendUnity("AchievementResponse", callbackId + ":list:{\"needsRetry\":\"true\"}");
				}
			});

		} else {
			UnityLogger.Error("[Achievements] Unable to retrieve achievements list without signed-in account");
			UnityAndroidBase.SendUnity("AchievementResponse", callbackId + ":list:{\"needsRetry\":\"true\"}");
		}
	}

	public void onUnityProgressAchievement(final Activity activity, String callbackId, String achievementId, int delta, int maxProgress) {
		// Zero or negative deltas are rejected but reported with needsRetry false, so the caller
		// does not resend them.
		if (delta <= 0) {
			UnityLogger.Remote("[Achievements] Requested to update an achievement with 0 progress");
			UnityAndroidBase.SendUnity("AchievementResponse", callbackId + ":post:{\"needsRetry\":\"false\"}");
			return;
		}

		UnityLogger.Info("[Achievements] Updating achievement: " + achievementId, false);

		GoogleSignInAccount gsa = GoogleSignIn.getLastSignedInAccount(activity);
		if (gsa != null) {
			// A maxProgress of 1 unlocks the achievement outright. Otherwise delta is added to its
			// steps.
			if (maxProgress == 1) {
				// Any other maxProgress, including 0 or negative, takes the increment path with
				// delta.
				UnityLogger.Info("[Achievements] Unlock immediate", false);
				Games.getAchievementsClient(activity, gsa).unlock(achievementId);
			} else {
				UnityLogger.Info("[Achievements] Step", false);
				Games.getAchievementsClient(activity, gsa).increment(achievementId, delta);
			}
			// Reported as posted as soon as the call is issued. The unlock or increment task is
			// not observed, so a later API failure is not reported to Unity.
			UnityAndroidBase.SendUnity("AchievementResponse", callbackId + ":post:{\"needsRetry\":\"false\"}");

		} else {
			UnityLogger.Error("[Achievements] Unable to progress achievement without signed-in account");
			UnityAndroidBase.SendUnity("AchievementResponse", callbackId + ":post:{\"needsRetry\":\"true\"}");

		}
	}

	public void onUnityResetAchievements(final Activity activity, String callbackId) {

		// Set before the account check, so even a reset that cannot run makes the next list load
		// uncached.
		mNeedRefreshAchievement = true;
		// Reset Achievements
		GoogleSignInAccount gsa = GoogleSignIn.getLastSignedInAccount(activity);
		if (gsa != null) {
			String apiPath = "/games/v1management/achievements/reset";

			// RESET_ACHIEVEMENTS routes the reply back to onGoogleApiResponse or onGoogleApiError.
			GoogleApiTask task = new GoogleApiTask(activity.getApplicationContext(), RESET_ACHIEVEMENTS, callbackId, apiPath, GAME_SCOPE, this);

			task.execute(gsa.getAccount());
		} else {
			UnityLogger.Info("[Achievements] Unable to reset without signed-in account");
			JSONObject json = new JSONObject();
			try {
				json.put("success", false);
				json.put("error", "No account");
			} catch (JSONException ex) {
				UnityLogger.Remote("[Achievements] Failed to generate json response: " + ex.getMessage(), ex);
			}

			UnityAndroidBase.SendUnity("AchievementResponse", callbackId + ":reset:" + json.toString());
		}
	}

}
