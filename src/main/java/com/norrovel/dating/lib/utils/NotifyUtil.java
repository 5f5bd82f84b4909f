/*
 * Builds and posts Android notifications in two ways. An instance owns one
 * NotificationCompat.Builder, made in the constructor on its own channel, and one notification ID.
 * setCompatBuilder fills the common fields, then notify_progress or notify_button adds its own
 * part, and sent() posts the builder under that ID, so each post replaces the one before.
 * notify_progress downloads a file through Retrofit, redraws the progress bar as loading is
 * reported and tells a DownLoadListener the outcome. The static methods stand alone: they create
 * channels, show a message notification from a custom layout, and cancel entries tracked in
 * App.myNoticationList.
 */
package com.norrovel.dating.lib.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.message.MyNotification;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.constant.im.UserType;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.http.ApiService;
import com.norrovel.dating.lib.http.FileResponseBody;
import com.norrovel.dating.lib.http.RetrofitCallback;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NotifyUtil {
    private NotificationManager nm;
    private Notification notification;
    private Context mContext;
    private Notification.Builder nBuilder;
    /**
     * Shared across calls. setCompatBuilder, the download callbacks and notify_button all change
     * it in place, so a setting from an earlier call stays until something overwrites it.
     */
    private NotificationCompat.Builder cBuilder;
    /**
     * Every nm.notify call of this instance uses this ID, so progress updates and the final state
     * overwrite one notification rather than stacking.
     */
    private int NOTIFICATION_ID;
    /**
     * ORed into the defaults mask by setCompatBuilder when light is true.
     */
    private final static int FLAG = 4;
    int requestCode = (int) SystemClock.uptimeMillis();

    public NotifyUtil(Context context, int id, String channel_name) {
        NOTIFICATION_ID = id;
        mContext = context;
        nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Below API 26 this returns an empty string, and the builder gets that as its channel ID.
        // From API 26 on, the channel is keyed by the channel_id resource followed by
        // channel_name.
        String channel_id = createNotificationChannel(channel_name);
        cBuilder = new NotificationCompat.Builder(mContext, channel_id);
    }

    /**
     * Sets the fields that every notification of this instance shares and must run before sent().
     * Auto-cancel makes a tap dismiss the notification.
     */
    private void setCompatBuilder(PendingIntent pIntent, int iconID, String ticker, String title, String content, boolean defaultSound, boolean defaultVibrate, boolean light) {
        cBuilder.setContentIntent(pIntent);
        // 设置状态栏通知图标
        cBuilder.setSmallIcon(iconID);
        cBuilder.setTicker(ticker);
        // 通知标题,内容
        cBuilder.setContentTitle(title);
        cBuilder.setContentText(content);
        // 通知时间
        cBuilder.setWhen(System.currentTimeMillis());
        cBuilder.setAutoCancel(true);
        // 设置显示在最上面
        cBuilder.setPriority(Notification.PRIORITY_MAX);

        // Builds the defaults mask bit by bit. Sound and light without vibration gives
        // DEFAULT_SOUND (1) | FLAG (4) = 5; all three false gives 0, so the notification gets no
        // default sound, vibration or light.
        int flag = 0;
        flag |= (defaultSound) ? Notification.DEFAULT_SOUND : 0;
        flag |= (defaultVibrate) ? Notification.DEFAULT_VIBRATE : 0;
        flag |= (light) ? FLAG : 0;
        cBuilder.setDefaults(flag);
    }

    /**
     * Starts an asynchronous download of url to savePath and shows its progress in this instance's
     * notification. The method returns at once, and results arrive through the callback below.
     */
    public void notify_progress(PendingIntent pIntent,int iconID, String ticker, String title, String content, boolean defaultSound, boolean defaultVibrate, boolean light, String url, final String savePath, final DownLoadListener downLoadListener) {

        setCompatBuilder(pIntent,iconID,ticker,title,content,defaultSound,defaultVibrate,light);

        // RetrofitCallback处理下载进度监听
        RetrofitCallback<ResponseBody> retrofitCallback = new RetrofitCallback<ResponseBody>() {
            // Copies the body to savePath in 1024-byte chunks, replacing any file already there.
            // It then swaps the bar for the finished text, reposts and hands the file to the
            // listener. A max of 0 that is not indeterminate hides the bar. An IOException during
            // the copy is routed to onFailure, so the listener hears of every failure through one
            // method.
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    InputStream is = response.body().byteStream();
                    final File file = new File(savePath);
                    FileOutputStream fos = new FileOutputStream(file);
                    BufferedInputStream bis = new BufferedInputStream(is);
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                    fos.close();
                    bis.close();
                    is.close();
                    cBuilder.setContentText(mContext.getString(R.string.str_download_none)).setProgress(0, 0, false);
                    sent();
                    downLoadListener.OnSuccess(file);

                } catch (IOException e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Receives both request errors from Retrofit and copy errors passed on from
                // onSuccess.
                downLoadListener.onFailure(t);
            }

            @Override
            public void onLoading(long total, long progress) {
                // Turns bytes read into a percent of 100 using double division, so 512 of 2048
                // gives 25. A total of 0 makes the division NaN or Infinity, and the int cast
                // turns these into 0 or Integer.MAX_VALUE. Each call rebuilds and reposts the
                // notification.
                cBuilder.setProgress(100, (int) (((double) progress / total) * 100), false);
                sent();
            }
        };

        // The same callback object goes both to the client's interceptor and to enqueue, so
        // progress and completion both reach it.
        ApiService apiService = getRetrofitService(url, retrofitCallback);
        apiService.downloadAPK(url).enqueue(retrofitCallback);


    }

    /**
     * Builds a fresh OkHttpClient and Retrofit on every call, against HttpConstant.BASE_URL with a
     * Gson converter. The interceptor is what ties the downloaded body to the progress callback.
     */
    private <T> ApiService getRetrofitService(String url, RetrofitCallback<T> retrofitCallback) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                okhttp3.Response originalResponse = chain.proceed(chain.request());

                // Runs the request unchanged, then returns a copy of the response whose body is a
                // FileResponseBody holding the original body and the callback. The stream read in
                // onSuccess therefore comes from this wrapper.
                return originalResponse.newBuilder()
                        .body(new FileResponseBody<>(originalResponse.body(), retrofitCallback))
                        .build();

            }

        });
        Retrofit retrofit = new Retrofit.Builder().baseUrl(HttpConstant.BASE_URL)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(ApiService.class);
    }



    /**
     * Shows a notification with two action buttons. pending2 serves both as the second button and
     * as the action for a tap on the body.
     */
    public void notify_button(int iconID, int iconUID1, String text1, PendingIntent pending1,
                              int iconUID2, String text2, PendingIntent pending2, String ticker, 
                              String title, String content, boolean sound, boolean vibration, boolean light) {

        requestCode = (int) SystemClock.uptimeMillis();

        setCompatBuilder(pending2,iconID,ticker,title,content,sound,vibration,light);

        // addAction appends to the builder this instance keeps, so calling this method again on
        // the same instance adds two more buttons after the earlier ones.
        cBuilder.addAction(iconUID1, text1, pending1);
        cBuilder.addAction(iconUID2, text2, pending2);
        sent();
    }

    private void sent() {
            // Rebuilds from the builder's current state each time, so the notification reflects
            // every change made since the last post.
            notification = cBuilder.build();
            nm.notify(NOTIFICATION_ID, notification);
    }

    public void clear() {
        // Cancels every notification this app has posted, not only the one under this instance's
        // ID.
        nm.cancelAll();
    }

    /*****
     *
     * @param userId
     * @param type ：1 取消所有类型为1的通知，其他值取消该 userId 类型为0的通知
     */
    public static void cancelNotification(int userId, int type) {
        // Walks App.myNoticationList. Each match is cancelled with its userId as the notification
        // ID and dropped from the list. With type 1, every entry of type 1 matches whatever userId
        // is; with any other type, only type-0 entries with that userId match.
        NotificationManager nm = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (App.myNoticationList.size() != 0) {
            for (int i = 0; i < App.myNoticationList.size(); i++) {
                MyNotification myNotification = (MyNotification) App.myNoticationList.get(i);
                if (type == 1) {
                    if (myNotification.getType() == 1) {
                        nm.cancel(myNotification.getUserId());
                        App.myNoticationList.remove(myNotification);
                        // Steps back after a removal so the element that shifted into slot i is
                        // not skipped. Removing at i=2 moves the old index 3 to 2, and i--
                        // followed by the loop's i++ visits 2 again.
                        i--;
                    }

                } else {
                    if (myNotification.getType() == 0 && myNotification.getUserId() == userId) {
                        nm.cancel(myNotification.getUserId());
                        App.myNoticationList.remove(myNotification);
                        i--;
                    }
                }


            }
        }

    }

    /**
     * Receives the download result: OnSuccess gets the written file, and onFailure gets the
     * request error or the IOException from copying.
     */
    public interface DownLoadListener {
        void OnSuccess(File file);

        void onFailure(Throwable t);
    }


    public static void showNotification(String strUserId, String strUserName, Bitmap largeIcon, String Gender, String body, String strMessage, int pushType) {
        // Passes an empty user-type ID, so the avatar type is looked up from strUserName instead.
        showNotification(strUserId, "", strUserName, largeIcon, Gender, body, strMessage, pushType);
    }

    public static String createNotificationChannel(String name){
        // Below API 26 there are no channels and the empty string is returned. From API 26 on, one
        // name always maps to one channel ID. Android keeps most settings of a channel that
        // already exists, so the settings below take effect only when that ID is first created.
        String CHANNEL_ID = "";
        // 如果是大于等于android O(26)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager mNotificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            //渠道ID
            CHANNEL_ID = ViewUtils.getString(R.string.channel_id) + name;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);

            channel.setBypassDnd(true);//设置该渠道能否绕过“请勿打扰”模式
            channel.canBypassDnd();//检查通道是否可以绕过免打扰模式。
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET); //通知内容以什么形式展示到锁屏页面
            channel.setLightColor(Color.GREEN);//设置该渠道通知到达时闪光颜色
            channel.shouldShowLights();//该渠道上的通知到达时可以发出指示灯
            channel.shouldVibrate();//该渠道的通知可以振动
            channel.getSound();//拿到该渠道的通知在提醒时的声音
            channel.setShowBadge(true); //通知显示icon logo
            if (TextUtils.isEmpty(name)) { //没有填写渠道名称就显示渠道 id
                channel.setName(CHANNEL_ID);//渠道名称
            }

            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(channel);
            }

        }
        return CHANNEL_ID;
    }

    /**
     *
     * @param name
     * @param silent 是否静音，该配置只针对API26以上的才起作用
     * @return
     */
    public static String createNotificationChannel(String name,boolean silent){
        // When silent is set on API 26 or later, the channel gets IMPORTANCE_NONE, private
        // lockscreen visibility and no Do Not Disturb bypass. Below 26 an empty string is
        // returned, as in the other overload. The ID is the same as the non-silent one for the
        // same name, so whichever overload runs first for that name fixes the channel's settings.
        String CHANNEL_ID = "";
        if(silent) {
            // 如果是大于等于android O(26)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationManager mNotificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                //渠道ID
                CHANNEL_ID = ViewUtils.getString(R.string.channel_id) + name;

                //设置静音
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_NONE);

                channel.setBypassDnd(false);//设置该渠道能否绕过“请勿打扰”模式
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE); //通知内容以什么形式展示到锁屏页面
                channel.setLightColor(Color.GREEN);//设置该渠道通知到达时闪光颜色
                //1、IMPORTANCE_NONE（0）通知被完全阻塞，虽然会继续创建通知，但不会显示在系统的任何地方。
                //2、IMPORTANCE_MIN（1）通知会展示出来，但是会被归类到最不重要的部分；用户可以将之钉在系统上，（状态栏）
                // 这种重要性没有声音，不会出现额外的情况，且会模糊在背景图片中。
                //3、IMPORTANCE_LOW（2）通知会展示出来，但是没有提示音。
                //4、IMPORTANCE_DEFAULT（3）通知无论何时出现都会发出提示音，并且可以在状态栏看到。
                //5、IMPORTANCE_HIGH（4）通知无论何时出现都会发出提示音，可以展示到屏幕中，即所谓的浮动通知；
                if (TextUtils.isEmpty(name)) {
                    //没有填写渠道名称就显示渠道 id
                    channel.setName(CHANNEL_ID);//渠道名称
                }

                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(channel);
                }

            }
        }
        else{
            CHANNEL_ID = createNotificationChannel(name);
        }
        return CHANNEL_ID;
    }

    /**
     * Shows a message notification built from a custom layout, under the ID pushType, so a later
     * push of the same type replaces it. It always uses the channel named by the
     * general_message_notification string.
     */
    public static void showNotification(String strUserId, String strUserTypeId, String strUserName, Bitmap largeIcon, String Gender, String body, String strMessage, int pushType) {

        NotificationManager nm = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        Log.i("showNotification", "userId:" + strUserId + ",userName:" + strUserName + ",Gender=" + Gender + ",strBody:" + body + ",strMessage:" + strMessage + ",pushType:" + pushType);

        String CHANNEL_ID = createNotificationChannel(ViewUtils.getString(R.string.general_message_notification));

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(App.getInstance(), CHANNEL_ID);

        mBuilder.setColor(Color.TRANSPARENT);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(App.getInstance().getResources(), R.mipmap.icon_push));
        mBuilder.setSmallIcon(R.mipmap.icon_push);

        RemoteViews remoteView = new RemoteViews(App.getInstance().getPackageName(), R.layout.notification);
        remoteView.setImageViewResource(R.id.icon_push, R.drawable.icon_push_status_bar);
        remoteView.setTextViewText(R.id.subject, ViewUtils.getString(R.string.mason_app_name));

        // The avatar is chosen in this order: the given bitmap, then a fixed image for support or
        // counselor user types, then an image by gender. The user type comes from strUserTypeId
        // when that is set, otherwise from strUserName.
        if (largeIcon != null) {
            remoteView.setImageViewBitmap(R.id.notification_head, largeIcon);
        } else {
            //获取头像
            //用户类型
            UserType userType;
            if (TextUtils.isEmpty(strUserTypeId))
                userType = LibIMUtils.getImUserType(strUserName, ViewUtils.getBoolean(R.bool.is_show_MMCounselor));
            else
                userType = LibIMUtils.getImUserType(strUserTypeId, ViewUtils.getBoolean(R.bool.is_show_MMCounselor));

            if (userType == UserType.SUPPORT || userType == UserType.LIVESUPPORT) {
                remoteView.setImageViewResource(R.id.notification_head, R.drawable.support_avatar);
            } else if (userType == UserType.MMCOUNSELOR) {
                remoteView.setImageViewResource(R.id.notification_head, R.drawable.mm_counselor_avatar);
            } else {
                //判断用户性别
                if (!TextUtils.isEmpty(Gender)){
                    MustacheManager manager = MustacheManager.getInstance();
                    if (manager.getGender().isMale(Gender)) {
                        remoteView.setImageViewResource(R.id.notification_head, R.drawable.main_avartar_male);
                    } else if (manager.getGender().isFemale(Gender)) {
                        remoteView.setImageViewResource(R.id.notification_head, R.drawable.main_avartar_female);
                    } else if (manager.getGender().isCouple(Gender)) {
                        remoteView.setImageViewResource(R.id.notification_head, R.drawable.main_avartar_couple);
                    }
                }else{
                    remoteView.setImageViewResource(R.id.notification_head, R.drawable.main_avartar_failed);
                }
            }

        }
        remoteView.setTextViewText(R.id.message, strMessage);

        // An empty body hides the subtitle row rather than showing blank text.
        if (TextUtils.isEmpty(body)) {
            remoteView.setViewVisibility(R.id.subtitle, View.GONE);
        } else {
            remoteView.setTextViewText(R.id.subtitle, body);
        }

        // Only the minute is zero-padded, so 9:05 shows as "9:05" and 14:30 as "14:30".
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        String strMinute = "" + minute;
        if (minute < 10)
            strMinute = "0" + minute;
        remoteView.setTextViewText(R.id.tv_Time, Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":" + strMinute);

        // Opens the page registered as Main. The ACTION_MAIN set here is replaced by ACTION_VIEW
        // on the next line.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.setClass(App.getInstance(), CorePageManager.getInstance().getPageByName("Main"));

        Bundle bundle = new Bundle();
        // sender is put only when strUserId is not empty. It must then parse as an int, or
        // Integer.parseInt throws NumberFormatException.
        if (!TextUtils.isEmpty(strUserId))
            bundle.putInt("sender", Integer.parseInt(strUserId));
        bundle.putInt("type", pushType);
        bundle.putString("message_user_name", strUserName);
        intent.putExtra("bundle_extra", bundle);

        //设置不同的requestcode，不然不能发送不同的数据
        PendingIntent pIntent = PendingIntent.getActivity(App.getInstance(), new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The same RemoteViews serve as both the collapsed and the expanded view.
        mBuilder.setCustomContentView(remoteView);
        mBuilder.setCustomBigContentView(remoteView);
        Notification notification = mBuilder.build();

        // These are set on the built Notification. Assigning flags replaces any flags the builder
        // set with auto-cancel alone.
        notification.when = System.currentTimeMillis();
        notification.contentIntent = pIntent;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Show a notification
        nm.notify(pushType, notification);

        // Logs a notify_show analytics event with the push type as a string.
        Map<String, String> map = new HashMap<>();
        map.put("key_push_type", pushType + "");
        AnalyticsHelper.logEvent("notify_show", map);

    }
}
