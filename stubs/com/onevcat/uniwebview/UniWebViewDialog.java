// Small replacement for UniWebView's web view dialog (no web view is drawn here): it joins the
// manager when made, and remembers whether it is showing, in the foreground, and its size.
package com.onevcat.uniwebview;

import android.app.Activity;
import android.util.DisplayMetrics;

public class UniWebViewDialog {
    private final Activity activity;
    public boolean showing;
    public boolean foreground;
    public int width;
    public int height;

    public UniWebViewDialog(Activity activity, boolean showing) {
        this.activity = activity;
        this.showing = showing;
        this.foreground = showing;
        UniWebViewManager.Instance().dialogs.add(this);
    }

    public void goForeGround() {
        foreground = true;
    }

    public void goBackGround() {
        foreground = false;
    }

    /** Fills the activity's current display. */
    public void updateContentSize() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    /** There is no dialog window here whose system UI could be hidden. */
    public void HideSystemUI() {
    }
}
