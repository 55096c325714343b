// Stand-in for the Braze (Appboy) SDK and its Unity bridge (no Braze server is reached here):
// just the members the lib calls; each event it is handed is logged.
package com.appboy.models;

import android.net.Uri;

public class MessageButton {
    private final Uri uri;

    public MessageButton(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
