// Stand-in for Firebase's instance id service (no Firebase server is reached here): each
// getToken makes a fresh random token.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken(String senderId, String scope) {
        return UUID.randomUUID().toString();
    }
}
