package com.brarotec.android.lib.interfaces;

import android.net.Uri;

/**
 * Takes a URI handed on from elsewhere (e.g. an in-app message); returns true when it handled it.
 */
public interface IUriReceiver {
    boolean OnReceiveUri(Uri uri);
}
