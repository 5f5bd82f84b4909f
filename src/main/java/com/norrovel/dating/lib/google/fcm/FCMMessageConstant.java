package com.norrovel.dating.lib.google.fcm;

public class FCMMessageConstant {

    /**
     * Key names in the push data and in intent extras.
     */
    public static final String MESSAGE_TYPE = "type";

    public static final String BUNDLE_EXTRA = "bundle_extra";

    public static final String MESSAGE_USER_NAME = "message_user_name";
    public static final String MESSAGE_USER_ID = "sender";

    public static final String MATCH_ID = "match_id";

    /**
     * Values are the server's "type" codes; the messaging service compares them as decimal
     * strings, so changing one changes which pushes are shown.
     */
    public static final int MESSAGE_TYPE_null = -1;
    public static final int MESSAGE_TYPE_WINK = 1;
    public static final int MESSAGE_TYPE_MESSAGE = 2;
    public static final int MESSAGE_TYPE_FAVORITE = 3;

    public static final int MESSAGE_TYPE_PRIVACY_REQUEST = 5;
    
    public static final int MESSAGE_TYPE_PRIVACY_APPROVED = 6;
    public static final int MESSAGE_TYPE_LETSMEET = 7;
    public static final int MESSAGE_TYPE_VERIFY = 12;
    public static final int MESSAGE_TYPE_GIFT = 13;
    public static final int MESSAGE_TYPE_LIKE_ME = 14;

    public static final int MESSAGE_TYPE_CHATUSER_ONLINE = 16; // 收藏的人上线了
    public static final int MESSAGE_TYPE_FOLLOWING_BLOG = 17; // 有人发新微博
    public static final int MESSAGE_TYPE_COMMENTS_REPLAY = 18;//我参与过的blog有人回复了
    public static final int MESSAGE_TYPE_COMMENTS_REPLAY_MY = 19; // main blog 有人回复
    public static final int MESSAGE_TYPE_UNHIDE_PROFILE = 20; //恢复我被hide profile

    /**
     * Listed out of numeric order; 21, 25, 26 and 35 to 41 have no constant here.
     */
    public static final int MESSAGE_TYPE_PAYMENT_GRACE_PERIOD = 27; // Payment，user is in grace period 信用卡过期
    public static final int MESSAGE_TYPE_PAYMENT_HOLD_ON = 28; // Payment 信用卡停用
    
    public static final int MESSAGE_TYPE_VISITOR = 22;
    public static final int NOTICE_TYPE_MOMENTS = 23;
	public static final int MESSAGE_TYPE_RE_APPROVED_FOR_SCAMMER_LOG_IN_AGAIN = 24; //被标记为 scammer的用户 已经解除

    public static final int MESSAGE_TYPE_SOMEONE_VISIT_YOU = 29; //Someone visit your private information, to confirm whether or not allow
    public static final int MESSAGE_TYPE_SOMEONE_WINK_YOU = 30; //Someone wink you, to confirm whether or not reply         向你点赞
    public static final int MESSAGE_TYPE_SOMEONE_SHARE_PRIVATE_PHOTO = 31; //Send an invitation to a share private album alert box prompts     请求分享私密照片。
    public static final int MESSAGE_TYPE_NEW_BLOG_COMMENT= 32;//有人评论了你的微博
    public static final int MESSAGE_TYPE_NEW_BLOG_LIKE= 33;
    public static final int MESSAGE_TYPE_NEW_BLOG_REPLY= 34;//有人回复了你的微博评论
    public static final int MESSAGE_TYPE_HALF_PRICE_ACTIVITY = 42; // 半价活动

}
