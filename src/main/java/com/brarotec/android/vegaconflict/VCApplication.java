/*
 * An Application subclass that adds nothing beyond the platform's default startup.
 */
package com.brarotec.android.vegaconflict;

import android.app.Application;

public class VCApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
