/*
 * Turns incoming Firebase data messages into local notifications. onMessageReceived parses the
 * data map into JSON and then calls generateNotification once, with either a Glide-loaded icon
 * bitmap or null. generateNotification drops the message if its text is empty, if the app is not
 * in the background, or if an InitUserProfileActivity is on screen. Otherwise it checks the
 * numeric type against the NOTICE_TYPE whitelist. A listed type is shown through NotifyUtil; an
 * unlisted type, or a comment reply while comments are disabled, triggers a RestClient restart
 * login instead.
 */
package com.norrovel.dating.lib.google.fcm;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.NotifyUtil;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.orhanobut.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Used as the format string for Logger, with the text after it filling the %s placeholder.
     */
    private static final String TAG = "FirebaseMessagingService %s";

    private static final String NOTICE_TYPE_MESSAGE = "1";//1
    /**
     * Each type string is the decimal text of an FCMMessageConstant int, so it can be compared
     * with the payload type after that type is converted back to text.
     */
    private static final String NOTICE_TYPE_INTERESTED_IN_YOU = String.valueOf(FCMMessageConstant.MESSAGE_TYPE_FAVORITE);//3
    private static final String NOTICE_TYPE_SOMEONE_REQUESTS_PRIVATE_ALBUM = String.valueOf(FCMMessageConstant.MESSAGE_TYPE_PRIVACY_REQUEST);;//5
    private static final String NOTICE_TYPE_GRANTS_REQUESTS_PRIVATE_ALBUM = String.valueOf(FCMMessageConstant.MESSAGE_TYPE_PRIVACY_APPROVED);//6
    private static final String NOTICE_TYPE_MATCH = String.valueOf(FCMMessageConstant.MESSAGE_TYPE_LETSMEET);//7
    private static final String NOTICE_TYPE_VERIFY = String.valueOf(FCMMessageConstant.MESSAGE_TYPE_VERIFY);//12
    private static final String NOTICE_TYPE_GIFT = String.valueOf(FCMMessageConstant.MESSAGE_TYPE_GIFT);//13
    private static final String NOTICE_TYPE_LIKE_ME = String.valueOf(FCMMessageConstant.MESSAGE_TYPE_LIKE_ME);// 14
    private static final String NOTICE_TYPE_CHATUSER_ONLINE = String.valueOf(FCMMessageConstant.MESSAGE_TYPE_CHATUSER_ONLINE);
    private static final String NOTICE_TYPE_BLOG_FOLLOWING = String.valueOf(FCMMessageConstant.MESSAGE_TYPE_FOLLOWING_BLOG);//有新的blog
    private static final String NOTICE_TYPE_COMMENTS_REPLAY = String.valueOf(FCMMessageConstant.MESSAGE_TYPE_COMMENTS_REPLAY);//我参与过的blog有人回复了
    private static final String NOTICE_TYPE_COMMENTS_REPLAY_MY = String.valueOf(FCMMessageConstant.MESSAGE_TYPE_COMMENTS_REPLAY_MY);//我main blog 有人回复
    private static final String NOTICE_TYPE_UNHIDE_PROFILE = String.valueOf(FCMMessageConstant.MESSAGE_TYPE_UNHIDE_PROFILE);//恢复我被hide profile

    /**
     * A literal with no matching constant in FCMMessageConstant; it is compared as text like the
     * others.
     */
    private static final String NOTICE_TYPE_FRIDAY = "21";//当地为周五
    private static final String NOTICE_TYPE_NEW_VISTER = String.valueOf(FCMMessageConstant.MESSAGE_TYPE_VISITOR);
    private static final String NOTICE_TYPE_MOMENTS = String.valueOf(FCMMessageConstant.NOTICE_TYPE_MOMENTS);//23  ：有新的momebts
    private static final String NOTICE_TYPE_RE_APPROVED_FOR_SCAMMER_LOG_IN_AGAIN = String.valueOf(FCMMessageConstant.MESSAGE_TYPE_RE_APPROVED_FOR_SCAMMER_LOG_IN_AGAIN);//24  ：被标记为 scammer的男用户已经 解除该标记。而且该用户再次登陆

    private static final String NOTICE_TYPE_PAYMENT_GRACE_PERIOD = String.valueOf(FCMMessageConstant.MESSAGE_TYPE_PAYMENT_GRACE_PERIOD);//27
    private static final String NOTICE_TYPE_PAYMENT_HOLD_ON = String.valueOf(FCMMessageConstant.MESSAGE_TYPE_PAYMENT_HOLD_ON); //28
    private static final String NOTICE_TYPE_SOMEONE_VISIT_YOU = String.valueOf(FCMMessageConstant.MESSAGE_TYPE_SOMEONE_VISIT_YOU);//29
    private static final String NOTICE_TYPE_SOMEONE_WINK_YOU = String.valueOf(FCMMessageConstant.MESSAGE_TYPE_SOMEONE_WINK_YOU);//30
    private static final String NOTICE_TYPE_SOMEONE_SHARE_PRIVATE_PHOTO = String.valueOf(FCMMessageConstant.MESSAGE_TYPE_SOMEONE_SHARE_PRIVATE_PHOTO);//31
    private static final String NOTICE_TYPE_NEW_BLOG_COMMENT = String.valueOf(FCMMessageConstant.MESSAGE_TYPE_NEW_BLOG_COMMENT);//32 有人评论了你的微博
    private static final String NOTICE_TYPE_NEW_BLOG_LIKE = String.valueOf(FCMMessageConstant.MESSAGE_TYPE_NEW_BLOG_LIKE);//33 有人点赞了你的微博
    private static final String NOTICE_TYPE_NEW_BLOG_REPLY = String.valueOf(FCMMessageConstant.MESSAGE_TYPE_NEW_BLOG_REPLY);//34 有人回复了你的微博评论
    private static final String NOTICE_TYPE_HALF_PRICE_ACTIVITY = String.valueOf(FCMMessageConstant.MESSAGE_TYPE_HALF_PRICE_ACTIVITY);//42 半价活动


    @Override
    public void onMessageReceived(RemoteMessage message) {
        Logger.d(TAG, "Received the offline message");
        // A null message is ignored silently.
        if (message != null) {
            try {
                // Values from getData() become JSON strings, so each field below is read with
                // getString.
                final JSONObject json = new JSONObject(message.getData());
                // A missing icon key throws JSONException, which drops the whole message, not just
                // the icon.
                final String icon = json.getString("icon");
                Logger.d(TAG, "icon:" + icon);
                // With an icon, the bitmap is loaded through Glide posted on the app handler, and
                // the notification waits for onResourceReady; if the load fails, the notification
                // is shown without a large icon.
                if (!TextUtils.isEmpty(icon) && App.getHandler() != null) {
                    // The Runnable runs on the looper behind App.getHandler();
                    // generateNotification then runs later, from Glide's callback, not from this
                    // method.
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Glide.with(App.getInstance()).asBitmap().load(icon).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    generateNotification(json, resource);
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    generateNotification(json, null);
                                }
                            });
                        }
                    });
                } else {
                    // With no icon or no handler, the notification is built immediately with no
                    // large icon.
                    generateNotification(json, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Filters and dispatches one parsed push, where largeIcon may be null. Any failure, such as a
     * missing key or a non-numeric type, is caught at the end and only printed, so nothing is
     * shown.
     */
    private void generateNotification(JSONObject message, Bitmap largeIcon) {
        Logger.d(TAG, message.toString());
        try {
            // Read first, so an empty text ends processing before the other keys are needed.
            String messageText = message.getString("message");

            if (StringUtils.isEmpty(messageText))
                return;

            // Pushes only surface while the app is in the background; in the foreground they are
            // ignored entirely, with no restart login.
            if (!App.isApplicationBroughtToBackground())
                return;

            String title = message.getString("sender");
            String uid = message.getString("match_id");
            // A non-numeric type throws NumberFormatException, which the generic catch below
            // absorbs.
            int type = Integer.parseInt(message.getString("type"));
            String subtxt = message.getString("body");
            // The match is a substring test on the class name, so any activity whose name contains
            // this text suppresses the push.
            if (App.getInstance() != null && App.getInstance().currentActivity() != null && App.getInstance().currentActivity().getComponentName().getClassName().contains("InitUserProfileActivity")) {
                return;
            }


            // Round-tripping through int normalizes the text: a payload type of "07" parses to 7
            // and becomes "7", which then matches NOTICE_TYPE_MATCH.
            String noticeType = type + "";
            // The profile_comment bool resource turns comment-reply notifications on or off.
            boolean isShowComment = ViewUtils.getBoolean(R.bool.profile_comment);
            boolean isAboutComments = NOTICE_TYPE_COMMENTS_REPLAY.equals(noticeType) || NOTICE_TYPE_COMMENTS_REPLAY_MY.equals(noticeType);
            // Comment replies (type 18 or 19) with comments disabled skip the notification and
            // call the restart login instead.
            if (isAboutComments && !isShowComment) {
                RestClient.login(StartServiceType.TYPE.RESTART.toString());
                return;
            }

            // This whitelist decides visibility. For example, type 14 is listed and gets shown,
            // while type 2 is absent and falls through to the restart login. A new type needs both
            // a constant above and a term here.
            boolean shouldNotify = NOTICE_TYPE_LIKE_ME.equals(noticeType) || NOTICE_TYPE_VERIFY.equals(noticeType)
                    || NOTICE_TYPE_INTERESTED_IN_YOU.equals(noticeType) || NOTICE_TYPE_SOMEONE_REQUESTS_PRIVATE_ALBUM.equals(noticeType)
                    || isAboutComments || NOTICE_TYPE_UNHIDE_PROFILE.equals(noticeType) || NOTICE_TYPE_CHATUSER_ONLINE.equals(noticeType)
                    || NOTICE_TYPE_BLOG_FOLLOWING.equals(noticeType) || NOTICE_TYPE_FRIDAY.equals(noticeType) || NOTICE_TYPE_NEW_VISTER.equals(noticeType)
                    || NOTICE_TYPE_GIFT.equals(noticeType) || NOTICE_TYPE_RE_APPROVED_FOR_SCAMMER_LOG_IN_AGAIN.equals(noticeType) ||
                    NOTICE_TYPE_MOMENTS.equals(noticeType) || NOTICE_TYPE_PAYMENT_GRACE_PERIOD.equals(noticeType) || NOTICE_TYPE_PAYMENT_HOLD_ON.equals(noticeType)
                    || NOTICE_TYPE_SOMEONE_VISIT_YOU.equals(noticeType) || NOTICE_TYPE_SOMEONE_WINK_YOU.equals(noticeType) || NOTICE_TYPE_SOMEONE_SHARE_PRIVATE_PHOTO.equals(noticeType)
                    || NOTICE_TYPE_NEW_BLOG_COMMENT.equals(noticeType) || NOTICE_TYPE_NEW_BLOG_LIKE.equals(noticeType) || NOTICE_TYPE_NEW_BLOG_REPLY.equals(noticeType)
                    || NOTICE_TYPE_GRANTS_REQUESTS_PRIVATE_ALBUM.equals(noticeType) || NOTICE_TYPE_MATCH.equals(noticeType)
                    || NOTICE_TYPE_HALF_PRICE_ACTIVITY.equals(noticeType);
            if (shouldNotify) {
                // Passes the sender as title, the body as subtext and the message as main text,
                // along with the match id and numeric type.
                NotifyUtil.showNotification(uid, title, largeIcon, null, subtxt, messageText, type);
            } else {
                // An unlisted type produces no notification; RestClient.login is called with the
                // RESTART type instead.
                RestClient.login(StartServiceType.TYPE.RESTART.toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
