/*
 * Drives a host activity through Robolectric and checks what its library wrappers pass on:
 * lifecycle callbacks to listeners added before create, lifecycle and input to the player, Braze
 * user and in-app message handling, and UniWebView dialog and file-chooser handling. Tests that
 * need listeners present from onCreate call host, which tears down the launched activity, clears
 * the running flag and builds a fresh one. The other tests reuse the inherited controller and
 * activity. Outcomes are read back as lines logged under a tag or as messages recorded for Unity,
 * so the order of calls inside each test is what the asserted lists encode.
 */
package com.brarotec.android.lib.plugin.wrappers;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.appboy.enums.NotificationSubscriptionType;
import com.appboy.models.IInAppMessage;
import com.appboy.models.MessageButton;
import com.appboy.ui.inappmessage.InAppMessageCloser;
import com.appboy.ui.inappmessage.InAppMessageOperation;
import com.braze.Braze;
import com.braze.BrazeUser;
import com.brarotec.android.lib.UnityAndroidBase;
import com.brarotec.android.lib.interfaces.IUnityAndroidLifecycleListener;
import com.brarotec.android.lib.plugin.extensions.AppBoyHtmlInAppMessageActionListener;
import com.brarotec.android.lib.plugin.extensions.AppBoyInAppMessageManagerListener;
import com.brarotec.android.lib.utils.DeepLinking;
import com.brarotec.android.vegaconflict.LaunchedActivityBase;
import com.brarotec.android.vegaconflict.VCAndroidMainActivity;
import com.onevcat.uniwebview.UniWebViewDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Library wrappers as a host activity (VCAndroidMainActivity) uses them. */
public class LibraryWrappersTest extends LaunchedActivityBase {
    /**
     * Record shared by every recorder proxy, with one 'name.method' entry per call in arrival
     * order. JUnit makes a new instance for each test, so it starts empty each time.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Builds a listener without writing thirteen methods. A dynamic proxy's single handler serves
     * every interface method, so any callback the host forwards is recorded under the given name.
     */
    private IUnityAndroidLifecycleListener recorder(String name) {
        return (IUnityAndroidLifecycleListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IUnityAndroidLifecycleListener.class}, (proxy, method, args) -> {
                    // Only the method name is kept and arguments are ignored, so a null Intent in
                    // onActivityResult still records 'a.onActivityResult'.
                    calls.add(name + "." + method.getName());
                    // Every method of the listener interface returns void, so null suits each of
                    // them.
                    return null;
                });
    }

    /** A new host, in place of the launched one, with the listeners added before its create. */
    private ActivityController<VCAndroidMainActivity> host(IUnityAndroidLifecycleListener... listeners) {
        // The launched activity is taken down fully first, so the rebuilt host is the only live
        // instance.
        controller.pause().stop().destroy();
        // Clearing the static flag lets the new instance create normally. While the flag is set, a
        // second instance finishes without a player or listener calls, as
        // aSecondInstanceFinishesWithoutAPlayerOrListenerCalls checks.
        UnityAndroidBase.is_app_running = false;
        // Replaces the inherited controller and activity fields, so later steps and teardown act
        // on the new host.
        controller = Robolectric.buildActivity(VCAndroidMainActivity.class);
        activity = controller.get();
        // Listeners go in between build and setup. Added after setup, they would miss onCreate,
        // onStart and onResume.
        for (IUnityAndroidLifecycleListener listener : listeners) {
            activity.addListener(listener);
        }
        // Clearing the log here keeps lines from the old host out of later checks.
        ShadowLog.clear();
        // setup runs create, start, postCreate, resume and visible, which gives the first three
        // recorded callbacks.
        return controller.setup();
    }

    /**
     * Two recorders show the order between listeners as well as the order between callbacks.
     */
    @Test
    public void baseForwardsEachCallbackToItsListenersInTheOrderAdded() {
        host(recorder("a"), recorder("b"));
        controller.newIntent(new Intent());
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        activity.onWindowFocusChanged(true);
        // A back key sent through onKeyDown is recorded as onKeyDown. The expected list has no
        // onBackPressed, so here the key does not turn into that callback.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        // This chain fixes the tail of the expected list: pause, save, stop, destroy.
        controller.pause().saveInstanceState(new Bundle()).stop().destroy();
        List<String> expected = new ArrayList<>();
        // Entries interleave per callback with a before b: a.onCreate, b.onCreate, a.onStart and
        // so on, giving 24 entries for these 12 callbacks.
        for (String callback : new String[]{"onCreate", "onStart", "onResume", "onNewIntent", "onConfigurationChanged",
                "onWindowFocusChanged", "onKeyDown", "onActivityResult", "onPause", "onSaveInstanceState", "onStop", "onDestroy"}) {
            expected.addAll(Arrays.asList("a." + callback, "b." + callback));
        }
        assertEquals(expected, calls);
    }

    @Test
    public void baseHandsThePlayerItsLifecycleAndInput() {
        // Starting from an empty log makes the first UnityPlayer lines the ones this test
        // triggers.
        ShadowLog.clear();
        controller.pause().resume();
        // These three memory calls are expected to leave only two lowMemory lines in the player
        // log.
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        // ORIENTATION_LANDSCAPE is 2, which is the number in the expected 'configurationChanged 2'
        // line.
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        activity.onWindowFocusChanged(false);
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        MotionEvent touch = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, key));
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_A, key));
        assertTrue(activity.onTouchEvent(touch));
        assertTrue(activity.onGenericMotionEvent(touch));
        // This KeyEvent constructor builds an ACTION_MULTIPLE event that carries the text.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), "text", 0, 0)));
        List<String> player = logs("UnityPlayer");
        // The first six player lines are checked exactly. The five input calls above (key down,
        // key up, touch, generic motion, dispatched key) are then only counted as injectEvent
        // lines, without fixing their order.
        assertEquals(Arrays.asList("pause", "resume", "lowMemory", "lowMemory", "configurationChanged 2", "windowFocusChanged false"), player.subList(0, 6));
        assertEquals(5, player.subList(6, player.size()).stream().filter(m -> m.startsWith("injectEvent")).count());
    }

    @Test
    public void aSecondInstanceFinishesWithoutAPlayerOrListenerCalls() {
        // Built without clearing the static running flag that host resets, so the launched
        // activity still counts as running.
        ActivityController<VCAndroidMainActivity> second = Robolectric.buildActivity(VCAndroidMainActivity.class);
        second.get().addListener(recorder("late"));
        second.create();
        // The duplicate is expected to finish itself, put no view in the content frame and call no
        // listener, not even onCreate.
        assertTrue(second.get().isFinishing());
        assertEquals(0, ((ViewGroup) second.get().findViewById(android.R.id.content)).getChildCount());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void appboyWrapperForwardsToTheBrazeBridgeAndSetsTheUser() {
        // Repeats host inline because AppboyWrapper takes the not-yet-created activity in its
        // constructor before it is added as a listener.
        controller.pause().stop().destroy();
        UnityAndroidBase.is_app_running = false;
        controller = Robolectric.buildActivity(VCAndroidMainActivity.class);
        AppboyWrapper appboy = new AppboyWrapper(controller.get(), new DeepLinking(new String[]{"vegaconflict"}));
        controller.get().addListener(appboy);
        ShadowLog.clear();
        controller.setup().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("vegaconflict://open"))).pause().stop();
        // The expected lines show the wrapper logging the activity's simple class name for each
        // lifecycle step, and the intent's data for onNewIntent.
        assertEquals(Arrays.asList("onCreateCalled VCAndroidMainActivity", "onStartCalled VCAndroidMainActivity",
                "onResumeCalled VCAndroidMainActivity", "onNewIntentCalled vegaconflict://open",
                "onPauseCalled VCAndroidMainActivity", "onStopCalled VCAndroidMainActivity"), logs("BrazeUnityActivityWrapper"));
        // Exactly one in-app message manager line is expected over the whole run.
        assertEquals(1, logs("BrazeInAppMessageManager").size());

        appboy.SetUserId("pilot-7");
        appboy.SetEmail("pilot@example.org");
        appboy.SwitchPushSubscription(true);
        BrazeUser user = Braze.getInstance(app).getCurrentUser();
        // One joined string checks id, email and push state together. SwitchPushSubscription(true)
        // is expected to give SUBSCRIBED.
        assertEquals("pilot-7 pilot@example.org SUBSCRIBED", user.userId + " " + user.email + " " + user.pushSubscription);
        appboy.SwitchPushSubscription(false);
        assertEquals(NotificationSubscriptionType.UNSUBSCRIBED, user.pushSubscription);

        // The message JSON carries only a uri. Each log call is expected to report that uri after
        // its kind, with the button index added for the button click.
        String message = "{\"uri\":\"vegaconflict://open?base=1\"}";
        appboy.logInAppMessageClick(message);
        appboy.logInAppMessageButtonClick(message, 2);
        appboy.logInAppMessageImpression(message);
        assertEquals(Arrays.asList("click vegaconflict://open?base=1", "button 2 click vegaconflict://open?base=1",
                "impression vegaconflict://open?base=1"), logs("InAppMessageUtils"));
    }

    @Test
    public void inAppMessageUrisGoToTheReceiverAndHandledOnesClose() {
        // Only the vegaconflict scheme is supported, so game links are handled and https links are
        // not.
        DeepLinking deepLinking = new DeepLinking(new String[]{"vegaconflict"});
        AppBoyInAppMessageManagerListener listener = new AppBoyInAppMessageManagerListener(deepLinking);
        // IInAppMessage is written here as a lambda that returns only its URI.
        IInAppMessage game = () -> Uri.parse("vegaconflict://open?base=1");
        IInAppMessage web = () -> Uri.parse("https://example.org/");
        InAppMessageCloser closer = new InAppMessageCloser();
        assertTrue(listener.onInAppMessageClicked(game, closer));
        assertFalse(listener.onInAppMessageClicked(web, closer));
        // For button clicks the button's URI decides, not the message's. A web message with a game
        // button is handled, and a game message with a web button is not.
        assertTrue(listener.onInAppMessageButtonClicked(web, new MessageButton(Uri.parse("vegaconflict://open?base=2")), closer));
        assertFalse(listener.onInAppMessageButtonClicked(game, new MessageButton(web.getUri()), closer));
        // The two closer lines match the two handled clicks. Unhandled clicks leave the message
        // open.
        assertEquals(2, logs("InAppMessageCloser").size());

        // Received returns false and display gives DISPLAY_NOW. The seven calls on this listener,
        // four clicks plus these three, are expected to log one line each.
        assertFalse(listener.onInAppMessageReceived(game));
        assertEquals(InAppMessageOperation.DISPLAY_NOW, listener.beforeInAppMessageDisplayed(game));
        listener.onInAppMessageDismissed(game);
        assertEquals(7, logs("AppboyUnityIAMListener").size());

        AppBoyHtmlInAppMessageActionListener html = new AppBoyHtmlInAppMessageActionListener(deepLinking);
        // The HTML listener decides on the url string, not on the message. The two calls together
        // are expected to log one manager line.
        assertTrue(html.onOtherUrlAction(web, "vegaconflict://open?base=3", new Bundle()));
        assertFalse(html.onOtherUrlAction(web, "https://example.org/", new Bundle()));
        assertEquals(1, logs("AppboyInAppMessageManager").size());
        // Each handled game URI reaches Unity once as its query string, in handling order: base=1,
        // 2, then 3.
        assertEquals("[GameClientManager.HandleDeepLink(base=1), GameClientManager.HandleDeepLink(base=2), GameClientManager.HandleDeepLink(base=3)]",
                unity("GameClientManager.HandleDeepLink").toString());
    }

    @Test
    public void webViewDialogsLeaveOnPauseComeBack200msAfterResumeAndResizeOnRotation() {
        // The web view wrapper has to be a listener from create, so a fresh host is built.
        host(new UniWebViewWrapper());
        // Idling a second first lets anything posted during setup run before the timing checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The boolean is the dialog's starting shown state. Only the first dialog is expected to
        // come back to the foreground.
        UniWebViewDialog showing = new UniWebViewDialog(activity, true);
        UniWebViewDialog hidden = new UniWebViewDialog(activity, false);
        controller.pause();
        // Pausing sends a showing dialog to the background at once.
        assertFalse(showing.foreground);
        controller.resume();
        // resume itself runs the clock on by a frame (15 ms)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // At 15 + 150 = 165 ms after resume, the 200 ms delay has not run out, so the dialog is
        // still in the background. 50 ms more reaches 215 ms, and it returns.
        assertFalse(showing.foreground);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(showing.foreground);
        // A dialog that was not showing stays in the background.
        assertFalse(hidden.foreground);

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // On rotation both dialogs, shown or not, take the new display width.
        controller.configurationChange(landscape);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertTrue(width > 0);
        assertEquals(width, showing.width);
        assertEquals(width, hidden.width);
    }

    @Test
    public void fileChooserResultReachesTheWaitingCallbackOnce() {
        host(new UniWebViewWrapper());
        List<Object> received = new ArrayList<>();
        // The callback keeps the URIs as a list, or null when handed null.
        UniWebViewWrapper._uploadCallback = uris -> received.add(uris == null ? null : Arrays.asList(uris));
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://a")));
        activity.onActivityResult(19238467, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://b")));
        activity.onActivityResult(19238467, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://c")));
        assertEquals("[[content://b]]", received.toString());

        UniWebViewWrapper._uploadMessages = received::add;
        // With only _uploadMessages waiting and a camera photo path stored, an OK result without
        // data delivers the path as a single value rather than a list.
        UniWebViewWrapper._cameraPhotoPath = "file:///photo.jpg";
        activity.onActivityResult(19238467, Activity.RESULT_OK, null);
        UniWebViewWrapper._uploadCallback = uris -> received.add(uris);
        // A cancelled result still answers the waiting callback, with null.
        activity.onActivityResult(19238467, Activity.RESULT_CANCELED, null);
        assertEquals("[[content://b], file:///photo.jpg, null]", received.toString());
        // The stored photo path is cleared once it has been used.
        assertNull(UniWebViewWrapper._cameraPhotoPath);
    }
}
