/*
 * Polls the server every five minutes for notice counters and, on Android 8.0 and later, runs as a
 * foreground service. Each start replaces the single-thread scheduler, whose task only enqueues a
 * network request. The callback first opens ribbon dialogs for newly earned free-day tasks. It
 * then copies the counters into the app-wide cached NoticeBean and posts a NoticeEvent so screens
 * can refresh. A dismissed dialog is confirmed back to the server by its type id, and onDestroy
 * stops the scheduler.
 */
package com.norrovel.dating.lib.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UpdateUpgradeDateEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.NotifyUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.FloatRibbonDialog;
import com.norrovel.dating.lib.viewinject.annotation.BindRes;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class UpdateNoticeAndTaskService extends Service {

    /**
     * Overwritten in onCreate by a by-name resource lookup, which yields 0 when no drawable named
     * ic_launcher exists.
     */
    @BindRes(name = "ic_launcher",type = "drawable")
    private int icLauncher;
    private ScheduledExecutorService executorService;
    private final static int INITIAL_DELAY = 0;//立即执行
    /**
     * Used with TimeUnit.MINUTES, so the first poll runs at once and later ones run every five
     * minutes.
     */
    private final static int PERIOD = 5;//轮询间隔 分钟

    public UpdateNoticeAndTaskService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only start requests are supported; a bind attempt throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Android 8.0 and later restrict background services, so on those versions the service is
        // put in the foreground with a notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String channelId = ViewUtils.getString(R.string.channel_id);
            startForeground(8548, new NotificationCompat.Builder(App.getInstance(), channelId).build());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The second startForeground call posts a notification on a channel created here, with
            // the launcher icon and the notification id taken from resources.
            final String channelId = NotifyUtil.createNotificationChannel(ViewUtils.getString(R.string.update_notice_service), true);
            //启动前台服务
            NotificationCompat.Builder notification = new NotificationCompat.Builder(App.getInstance(), channelId);
            icLauncher = getResources().getIdentifier("ic_launcher", "drawable", getPackageName());
            notification.setSmallIcon(icLauncher);
            startForeground(ViewUtils.getInteger(R.integer.service_notify_id), notification.build());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (executorService != null) {
            // shutdownNow cancels the periodic poll and interrupts a run in progress; a request
            // already enqueued may still call back.
            executorService.shutdownNow();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command cancels the previous schedule, so repeated starts never stack up
        // several polling loops.
        if (executorService != null) {
            executorService.shutdownNow();
        }
        executorService = new ScheduledThreadPoolExecutor(1, new UpdateNoticeTaskManagerThreadFactory());
        // Fixed-rate scheduling suppresses all later runs if one run throws. The run only enqueues
        // a request, so it returns quickly.
        executorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                httpGetNotice();
            }
        }, INITIAL_DELAY, PERIOD, TimeUnit.MINUTES);
        return super.onStartCommand(intent, flags, startId);
    }

    private void httpGetNotice() {
        RestClient.getNewMessages().enqueue(new CustomCallBack<NoticeBean>() {
            @Override
            public void onSuccess(Call<NoticeBean> call, NoticeBean response) {
                // Called before the null check because it checks for null itself, so task dialogs
                // are handled before the counters are updated.
                showCongratulationsDialog(response);
                if(response == null){
                    return;
                }
                // The cached bean is updated field by field rather than replaced, so code that
                // holds a reference to it sees the new values; it must be non-null here.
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
                // The response field new_notification_cnt is stored as the moment notification
                // count.
                noticeBean.setMoment_new_notification_count(response.getNew_notification_cnt());
                noticeBean.setProfile_comments_cnt_new(response.getProfile_comments_cnt_new());
                noticeBean.setNew_gift_count(response.getNew_gift_count());
                noticeBean.friend_request_count = response.friend_request_count;
                // Posted only after every field has been copied into the cached bean.
                EventUtils.post(noticeEvent);
            }

            // Errors are ignored; the cached counters keep their previous values until the next
            // poll.
            @Override
            public void onError(BaseBean errorBean) {

            }
        });
    }

    /**
     * Thread names look like UpdateNotice_service1-thread-1. The pool number is static and counts
     * factories, one per start command; the thread number counts threads within one factory.
     */
    private static class UpdateNoticeTaskManagerThreadFactory implements ThreadFactory {
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger THREAD_NUMBER = new AtomicInteger(1);
        private final String namePrefix;

        UpdateNoticeTaskManagerThreadFactory() {
            // Uses the security manager's thread group when one is installed, otherwise the group
            // of the thread creating the factory.
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "UpdateNotice_service" + POOL_NUMBER.getAndIncrement() +
                    "-thread-";
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // A stack size of 0 leaves the size to the platform default. Threads are forced to be
            // non-daemon and to run at normal priority, whatever the creating thread had.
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

    /**
     * Shows one ribbon dialog for a task on the activity currently in front. With no such
     * activity, nothing is shown and nothing is confirmed.
     */
    private void dealDialog( NoticeBean.TaskStatusBean.BasicTasksBean basicTasksBean){
        Activity currentActivity = App.getInstance().currentActivity();
        if(currentActivity != null){
            FloatRibbonDialog floatRibbonDialog = new FloatRibbonDialog(currentActivity);
            // On dismiss, the dialog's type is reported to the server; both outcomes of that
            // request are ignored.
            floatRibbonDialog.setOnDismissListener(new FloatRibbonDialog.FloatDialogDismissListener() {
                @Override
                public void onFloatDialogDismiss(int dialogType) {
                    RestClient.confirmTaskPopupWindow(dialogType).enqueue(new CustomCallBack<BaseBean>() {
                        @Override
                        public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        }
                        @Override
                        public void onError(BaseBean errorBean) {
                        }
                    });
                }
            });
            // Type ids 1, 2 and 3 pick the message family, and free_days picks the wording: more
            // than one day uses the plural string, otherwise the _one string. For example, type 2
            // with free_days 3 formats task_verify_photo with 3. Type 1 also passes getNumber()
            // before the days, so its strings take two arguments.
            switch (basicTasksBean.getType_id()){
                case 2:
                    if(basicTasksBean.getFree_days()>1) {
                        FloatRibbonDialog.FloatRibbonDialogEntry entry = new FloatRibbonDialog.FloatRibbonDialogEntryBuilder()
                                .setType(basicTasksBean.getType_id())
                                .setContent(String.format(ViewUtils.getString(R.string.task_verify_photo),basicTasksBean.getFree_days()))
                                .build();
                        floatRibbonDialog.setContent(entry);
                    }else {
                        FloatRibbonDialog.FloatRibbonDialogEntry entry1 = new FloatRibbonDialog.FloatRibbonDialogEntryBuilder()
                                .setType(basicTasksBean.getType_id())
                                .setContent(String.format(ViewUtils.getString(R.string.task_verify_photo_one),basicTasksBean.getFree_days()))
                        .build();
                        floatRibbonDialog.setContent(entry1);
                    }

                    break;
                case 1:
                    if(basicTasksBean.getFree_days()>1) {
                        FloatRibbonDialog.FloatRibbonDialogEntry entry2 = new FloatRibbonDialog.FloatRibbonDialogEntryBuilder()
                                .setType(basicTasksBean.getType_id())
                                .setContent(String.format(ViewUtils.getString(R.string.task_upload_photo), basicTasksBean.getNumber(),basicTasksBean.getFree_days()))
                                .build();
                        floatRibbonDialog.setContent(entry2);
                    }else{
                        FloatRibbonDialog.FloatRibbonDialogEntry entry2 = new FloatRibbonDialog.FloatRibbonDialogEntryBuilder()
                                .setType(basicTasksBean.getType_id())
                                .setContent(String.format(ViewUtils.getString(R.string.task_upload_photo_one), basicTasksBean.getNumber(),basicTasksBean.getFree_days()))
                                .build();
                        floatRibbonDialog.setContent(entry2);
                    }

                    break;
                case 3:
                    if(basicTasksBean.getFree_days()>1) {
                        FloatRibbonDialog.FloatRibbonDialogEntry entry3 = new FloatRibbonDialog.FloatRibbonDialogEntryBuilder()
                                .setType(basicTasksBean.getType_id())
                                .setContent(String.format(ViewUtils.getString(R.string.task_publish_moment),basicTasksBean.getFree_days())).build();
                        floatRibbonDialog.setContent(entry3);
                    }else{
                        FloatRibbonDialog.FloatRibbonDialogEntry entry3 =  new FloatRibbonDialog.FloatRibbonDialogEntryBuilder()
                                .setType(basicTasksBean.getType_id())
                                .setContent(String.format(ViewUtils.getString(R.string.task_publish_moment_one),basicTasksBean.getFree_days())).build();
                        floatRibbonDialog.setContent(entry3);
                    }

                    break;
            }
            floatRibbonDialog.show();
            // Posted on the default EventBus, with false, after each shown dialog.
            EventBus.getDefault().post(new UpdateUpgradeDateEvent(false));
        }
    }

    /**
     * Every basic task whose popup is unconfirmed and that can add free days gets its own dialog,
     * so several qualifying tasks open several dialogs. A null at any level of the response ends
     * the check silently.
     */
    private void showCongratulationsDialog(NoticeBean response){
        if(response == null){
            return;
        }
        NoticeBean.TaskStatusBean taskStatusBean = response.getTask_status();
        if(taskStatusBean == null){
            return;
        }
        List<NoticeBean.TaskStatusBean.BasicTasksBean> basicTasksBeans = taskStatusBean.getBasic_tasks();
        if(basicTasksBeans == null){
            return;
        }
        for(NoticeBean.TaskStatusBean.BasicTasksBean basicTasksBean : basicTasksBeans){
            if(basicTasksBean.getConfirmed_popup_window() == 0 && basicTasksBean.getCan_add_free() == 1){
                dealDialog(basicTasksBean);
            }
        }
    }



}
