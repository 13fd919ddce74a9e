// Stand-in for com.google.firebase.iid.FirebaseInstanceId (its served package needs Google Play services,
// absent here): getToken gives this install's push token, a random id made on first use and kept for the process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private static String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken(String senderId, String scope) {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
