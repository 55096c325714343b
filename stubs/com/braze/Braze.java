// Stand-in for the Braze (Appboy) SDK and its Unity bridge (no Braze server is reached here):
// just the members the lib calls; each event it is handed is logged.
// The current user keeps what is set on it; changeUser to another id starts a new user.
package com.braze;

import android.content.Context;

public class Braze {
    private static final Braze INSTANCE = new Braze();
    private BrazeUser currentUser = new BrazeUser(null);

    public static Braze getInstance(Context context) {
        return INSTANCE;
    }

    public void changeUser(String userId) {
        if (userId != null && !userId.equals(currentUser.userId)) {
            currentUser = new BrazeUser(userId);
        }
    }

    public BrazeUser getCurrentUser() {
        return currentUser;
    }
}
