// Stand-in for Kochava's referral capture (no Kochava server is reached here): it logs the
// referrer it is handed.
package com.kochava.android.tracker.lite;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReferralCapture {
    public void onReceive(Context context, Intent intent) {
        Log.i("ReferralCapture", "referrer: " + intent.getStringExtra("referrer"));
    }
}
