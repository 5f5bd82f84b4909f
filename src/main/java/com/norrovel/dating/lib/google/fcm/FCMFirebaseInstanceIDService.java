/*
 * Handles Firebase instance ID token refreshes by reading the new token and passing it to
 * PushUtils.register, which sends it to the server.
 */
package com.norrovel.dating.lib.google.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.orhanobut.logger.Logger;

public class FCMFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

            String refreshedToken = FirebaseInstanceId.getInstance().getToken();

            // Logs only that a refresh happened, not the token value.
            Logger.d("FirebaseInstanceIDService Refreshed token");
            PushUtils.register(refreshedToken);

    }
}
