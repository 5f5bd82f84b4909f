/*
 * Each start enqueues one getNewMessages request. A success copies the response counts into the
 * shared App cache_noticeBean and posts NoticeEvent(true). The finish and failure callbacks stop
 * the service for that start id.
 */
package com.norrovel.dating.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;

import retrofit2.Call;

/**
 * Reloads the notice counts once (after a match, block or access change), stores them in
 * App.cache_noticeBean, posts NoticeEvent and stops.
 */
public class UpdateNoticeService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        RestClient.getNewMessages().enqueue(new CustomCallBack<NoticeBean>() {
            @Override
            public void onSuccess(Call<NoticeBean> call, NoticeBean response) {
                // The cached object is updated field by field rather than replaced, so any code
                // holding this reference sees the new counts.
                NoticeBean noticeBean = App.getInstance().cache_noticeBean;
                noticeBean.setInterested_count(response.getInterested_count());
                noticeBean.setNew_blog_comment_count(response.getNew_blog_comment_count());
                noticeBean.setNew_meet_count(response.getNew_meet_count());
                noticeBean.setRequested_private_album_count(response.getRequested_private_album_count());
                noticeBean.setViewed_count(response.getViewed_count());
                noticeBean.setMy_favorites_count(response.getMy_favorites_count());
                noticeBean.setMeet_like_me_count(response.getMeet_like_me_count());
                noticeBean.setNew_list(response.getNew_list());
                noticeBean.setNew_request_my_photo_num(response.getNew_request_my_photo_num());
                // The response names this count new_notification_cnt; it is stored as the moment
                // notification count.
                noticeBean.setMoment_new_notification_count(response.getNew_notification_cnt());
                noticeBean.setProfile_comments_cnt_new(response.getProfile_comments_cnt_new());
                noticeBean.setNew_gift_count(response.getNew_gift_count());
                noticeBean.friend_request_count = response.friend_request_count;
                EventUtils.post(new NoticeEvent(true));
            }

            @Override
            public void onError(BaseBean error) {
            }

            @Override
            public void onFinish(Call<NoticeBean> call) {
                // stopSelf with the start id stops only if no newer start arrived, so a later
                // request keeps the service alive until its own callback.
                stopSelf(startId);
            }

            @Override
            public void onFailure(Call<NoticeBean> call, Throwable t) {
                super.onFailure(call, t);
                // Failure also stops the service, after the base class handles the failure.
                stopSelf(startId);
            }
        });
        // The system does not restart the service if it is killed, so a pending refresh is simply
        // lost.
        return START_NOT_STICKY;
    }
}
