/*
 * Forwards system clock and time-zone change broadcasts to TimeChangeJobIntentService, but only
 * while App.user holds a user with a non-empty session id; other actions and a null intent are
 * dropped. The service intent carries the same action, and from Android O it is enqueued as job
 * work instead of being started with startService.
 */
package com.norrovel.dating.message.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.message.service.TimeChangeJobIntentService;

public class TimeChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        UserBean user = App.user;
        if (user != null && !TextUtils.isEmpty(user.getSession_id()) && intent != null) {
            String action = intent.getAction();
            if (Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                Intent i = new Intent(context, TimeChangeJobIntentService.class);
                i.setAction(action);
                // Android O restricts starting background services, so the job queue path is used
                // from that version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    TimeChangeJobIntentService.enqueueWork(context, i);
                } else {
                    context.startService(i);
                }
            }
        }
    }
}
