// Stands in for Firebase Instance ID (com.google.firebase.iid); only AndroidX builds are served.
// There is no push service here, so no token is ever issued.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * @return null: no push registration exists on this host
     */
    public String getToken() {
        return null;
    }
}
