package com.brarotec.android.vegaconflict;

import android.app.Application;
import android.content.Intent;

import com.brarotec.android.lib.UnityAndroidBase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Launches VCAndroidMainActivity as Android does: the package's launcher intent, then create,
 * start and resume. UnityPlayer's stand-in logs each message Unity receives under the tag "Unity".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedActivityBase {
    protected Application app;
    protected ActivityController<VCAndroidMainActivity> controller;
    protected VCAndroidMainActivity activity;

    @Before
    public void launch() {
        app = RuntimeEnvironment.getApplication();
        // The flag is static and stays true after a launch (a second instance finishes).
        UnityAndroidBase.is_app_running = false;
        ShadowLog.clear();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(VCAndroidMainActivity.class, launcher).setup();
        activity = controller.get();
    }

    /** Runs what is posted to the main thread, e.g. task listeners. */
    protected static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Waits (at most 10 s) for background work to send Unity a message with the given prefix. */
    protected static List<String> await(String prefix) throws InterruptedException {
        for (int i = 0; i < 500 && unity(prefix).isEmpty(); i++) {
            Thread.sleep(20);
            idle();
        }
        return unity(prefix);
    }

    /** Messages Unity received, as "Object.method(message)", that start with the given prefix. */
    protected static List<String> unity(String prefix) {
        List<String> messages = logs("Unity");
        messages.removeIf(message -> !message.startsWith(prefix));
        return messages;
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
