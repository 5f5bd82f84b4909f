/*
 * Runs the same five-minute notice poll as the foreground service, but starts it through
 * JobIntentService work. The first onHandleWork creates a class-wide single-thread scheduler whose
 * task enqueues the request. Each successful response is copied into the app-wide cached
 * NoticeBean and announced with a NoticeEvent. Later work requests find the scheduler already set
 * and return at once.
 */
package com.norrovel.dating.lib.service;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;

public class UpdateNoticeJobIntentService extends JobIntentService {

    /**
     * Passed on every enqueue; JobIntentService requires one fixed id per service class.
     */
    public static final int JOB_ID = 2;

    /**
     * Static so it outlives the service instance: the job ends when onHandleWork returns, while
     * the scheduler's non-daemon thread keeps polling.
     */
    private static ScheduledExecutorService executorService;
    private final static int INITIAL_DELAY = 0;//立即执行
    private final static int PERIOD = 5;//轮询间隔 分钟


    public UpdateNoticeJobIntentService() {
    }

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, UpdateNoticeJobIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Once set, the field stays set, so only the first work item starts polling; the intent's
        // contents are never read.
        if (executorService != null) {
            return;
        }
        executorService = new ScheduledThreadPoolExecutor(1, new UpdateNoticeThreadFactory());
        executorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                httpGetNotice();
            }
        }, INITIAL_DELAY, PERIOD, TimeUnit.MINUTES);
    }

    private void httpGetNotice() {
        RestClient.getNewMessages().enqueue(new CustomCallBack<NoticeBean>() {
            @Override
            public void onSuccess(Call<NoticeBean> call, NoticeBean response) {
                // Unlike the foreground service, this callback uses the response only for counters
                // and opens no task dialogs.
                if(response == null){
                    return;
                }
                // Fields are copied into the shared cached bean in place, so it must already
                // exist.
                NoticeBean noticeBean = App.getInstance().cache_noticeBean;
                NoticeEvent noticeEvent = new NoticeEvent(true);
                noticeBean.setInterested_count(response.getInterested_count());
                noticeBean.setNew_blog_comment_count(response.getNew_blog_comment_count());
                noticeBean.setNew_meet_count(response.getNew_meet_count());
                noticeBean.setRequested_private_album_count(response.getRequested_private_album_count());
                noticeBean.setViewed_count(response.getViewed_count());
                noticeBean.setMy_favorites_count(response.getMy_favorites_count());
                noticeBean.setMeet_like_me_count(response.getMeet_like_me_count());
                noticeBean.setNew_list(response.getNew_list());
                noticeBean.setNew_request_my_photo_num(response.getNew_request_my_photo_num());
                noticeBean.setMoment_new_notification_count(response.getNew_notification_cnt());
                noticeBean.setProfile_comments_cnt_new(response.getProfile_comments_cnt_new());
                noticeBean.setNew_gift_count(response.getNew_gift_count());
                noticeBean.friend_request_count = response.friend_request_count;
                EventUtils.post(noticeEvent);
            }

            // Failures are ignored; the next scheduled run makes a new request.
            @Override
            public void onError(BaseBean errorBean) {

            }
        });
    }


    /**
     * Uses the same thread policy as the foreground service's factory, with names like
     * UpdateNotice_job service1-thread-1. Only one factory is made per process, because the
     * scheduler is created once.
     */
    private static class UpdateNoticeThreadFactory implements ThreadFactory {

        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger THREAD_NUMBER = new AtomicInteger(1);
        private final String namePrefix;

        UpdateNoticeThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "UpdateNotice_job service" + POOL_NUMBER.getAndIncrement() +
                    "-thread-";
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(group, runnable, namePrefix + THREAD_NUMBER.getAndIncrement(), 0);
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }

}
