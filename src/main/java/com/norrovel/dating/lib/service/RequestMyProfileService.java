package com.norrovel.dating.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

/**
 * Keeps the current user's profile fresh while the profile screen runs: every PERIOD minutes it
 * loads the profile, stores it in the user and posts RequestMyProfileSucessEvent. The screen starts
 * it after its own first load and stops it when it goes.
 */
public class RequestMyProfileService extends Service {
    private final static int PERIOD = 5;//轮询间隔 分钟
    private ScheduledExecutorService executorService;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started again while running, it keeps its one schedule.
        if (executorService == null) {
            // A single thread runs the polls, so they never overlap.
            executorService = Executors.newSingleThreadScheduledExecutor();
            // The first poll waits one full period, because the screen has just done its own load.
            // Each run only enqueues a request, so it returns at once.
            executorService.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    requestMyProfile();
                }
            }, PERIOD, PERIOD, TimeUnit.MINUTES);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (executorService != null) {
            // This cancels the schedule, but a request already enqueued can still complete and
            // post its event.
            executorService.shutdownNow();
        }
    }

    private void requestMyProfile() {
        UserBean user = App.getUser_2();
        // Without a logged-in user id there is nothing to request, and the next period tries
        // again.
        if (user == null || TextUtils.isEmpty(user.getUsr_id())) {
            return;
        }
        RestClient.getUserProfile(user.getUsr_id()).enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                // The profile is saved before the event is posted, so receivers see the stored
                // user already updated.
                App.getUser_2().setComplete_profile_info(response);
                App.saveUser();
                EventUtils.post(new RequestMyProfileSucessEvent(response));
            }

            @Override
            public void onError(BaseBean error) {
            }
        });
    }
}
