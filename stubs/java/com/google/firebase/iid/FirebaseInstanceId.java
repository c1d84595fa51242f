// Stand-in for Firebase's instance id, the push server's client: it makes one registration token
// and keeps it.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /** The registration token. */
    public String getToken() {
        return token;
    }
}
