// Stand-in for the Braze (Appboy) SDK and its Unity bridge (no Braze server is reached here):
// just the members the lib calls; each event it is handed is logged.
package com.appboy.ui.inappmessage;

public enum InAppMessageOperation {
    DISPLAY_NOW
}
