package com.brarotec.android.vegaconflict;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (not a test): `mvn -q test -Dtest=StartVCAndroidMainActivity` launches the activity
 * and prints what it logged and each message Unity received.
 */
public class StartVCAndroidMainActivity extends LaunchedActivityBase {
    @Test
    public void start() {
        System.out.println(activity.getLocalClassName() + " launched; window shown: " + activity.getWindow().getDecorView().isShown());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("Unity") || item.tag.equals("VCAndroidMainActivity")) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }
}
