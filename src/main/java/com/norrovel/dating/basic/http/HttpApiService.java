/*
 * Retrofit interface for the app's HTTP endpoints. Retrofit generates the implementation and
 * resolves each relative path against its configured base URL. Each method returns a Call that has
 * not run yet, and the configured converter turns its response body into the named bean; a Call
 * runs once, and a retry needs clone(). The first five endpoints have no session segment. All
 * others put the caller's session string first in the path through {session}. Data travels as form
 * fields, query strings or multipart parts, as the annotations on each method decide.
 */
package com.norrovel.dating.basic.http;

import com.norrovel.dating.basic.model.AutoRenewalStatusBean;
import com.norrovel.dating.basic.model.BlockBean;
import com.norrovel.dating.basic.model.DatingTipsCntBean;
import com.norrovel.dating.basic.model.FAQBean;
import com.norrovel.dating.basic.model.PrivacyBean;
import com.norrovel.dating.basic.model.ProfileCommentsCountBean;
import com.norrovel.dating.basic.model.SettingNotificationBean;
import com.norrovel.dating.basic.model.UploadConfigBean;
import com.norrovel.dating.basic.model.UserNotificationSettingBean;
import com.norrovel.dating.basic.model.VerifyCodeBean;
import com.norrovel.dating.basic.model.VerifyEmailCodeBean;
import com.norrovel.dating.basic.model.VideoAddBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.HttpWinkResBean;
import com.norrovel.dating.lib.bean.PhotoRequestResBean;
import com.norrovel.dating.lib.bean.gift.ReceivedGiftListBean;
import com.norrovel.dating.lib.bean.profile.ProfileCommentListBean;
import com.norrovel.dating.lib.bean.profile.ProfileCommentPostResultBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.spark.MatchBean;
import com.norrovel.dating.lib.bean.usercenter.CheckPhoneEnableRegisterBean;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface HttpApiService {

    /**
     * Each map entry becomes one form field with its value converted to a string. A null key or
     * value makes Retrofit throw when the request is built, not when it is sent.
     */
    @FormUrlEncoded
    @POST("5.0/get_captcha")
    Call<VerifyCodeBean> getCaptcha(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("5.0/check_account")
    Call<BaseBean> check_account(@FieldMap Map<String, Object> params);

    /**
     * A GET has no body, so the entries are appended to the URL as query parameters. Null keys or
     * values are rejected as with field maps.
     */
    @GET("5.0/sms_verify")
    Call<CheckPhoneEnableRegisterBean> checkPhoneEnableRegister(@QueryMap Map<String, Object> params);

    /**
     * Each PartMap entry becomes a part named by its key and typed by its RequestBody. The image
     * part carries its own name and headers, and a null image is skipped, which makes this call
     * match the overload below.
     */
    @Multipart
    @POST("5.0/register")
    Call<UserBean> register(@PartMap Map<String, RequestBody> attrs, @Part MultipartBody.Part image);

    /**
     * Same endpoint as above, with no image part.
     */
    @Multipart
    @POST("5.0/register")
    Call<UserBean> register(@PartMap Map<String, RequestBody> attrs);


    /**
     * The session value is URL-encoded before substitution, so a slash in it becomes %2F instead
     * of extra path segments. A null session throws while the request is built.
     */
    @GET("{session}/5.0/add_user_online_time")
    Call<BaseBean> addUserOnlineTime(@Path("session") String authString, @QueryMap Map<String, Object> params);


    /**
     * The path is the generic misc endpoint; nothing in the signature limits it to passwords, so
     * the params map alone decides what is sent.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/misc")
    Call<BaseBean> verifyPassword(@Path("session") String authString, @FieldMap Map<String, Object> params);


    /**
     * The method names and paths cross over: changeUsername posts to change_nickname, while
     * changeRealUsername below posts to change_username.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/change_nickname")
    Call<BaseBean> changeUsername(@Path("session") String authString, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/change_username")
    Call<BaseBean> changeRealUsername(@Path("session") String authString, @FieldMap Map<String, Object> params);


    @FormUrlEncoded
    @POST("{session}/5.0/reset_password")
    Call<BaseBean> resetPSW(@Path("session") String authString, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/reset_email")
    Call<BaseBean> resetEmail(@Path("session") String authString, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/profile_comments")
    Call<ProfileCommentListBean> profileComments(@Path("session") String authString, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/post_profile_comment")
    Call<ProfileCommentPostResultBean> commentUser(@Path("session") String authString, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/delete_profile_comment")
    Call<BaseBean> deleteProfileComments(@Path("session") String authString, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/hide_unhide_profile_comment")
    Call<BaseBean> hideProfileComments(@Path("session") String authString, @FieldMap Map<String, Object> params);


    /**
     * No parameters beyond the session; the settings response is read as DatingTipsCntBean.
     */
    @GET("{session}/5.0/settings")
    Call<DatingTipsCntBean> getDatingTipsCount(@Path("session") String authString);

    @GET("{session}/5.0/profile_comments_vote")
    Call<ProfileCommentsCountBean> commentsVote(@Path("session") String authString, @QueryMap Map<String, Object> params);

    /**
     * Although named as a getter, this is a form POST, so the params go in the body.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/profile_privacy")
    Call<PrivacyBean> getProfilePrivacy(@Path("session") String authString, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/notification_setting")
    Call<SettingNotificationBean> setNotification(@Path("session") String authString, @FieldMap Map<String, Object> params);


    @FormUrlEncoded
    @POST("{session}/5.0/rate_profile")
    Call<BaseBean> rateUser(@Path("session") String authString, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/user_less_like")
    Call<BaseBean> userLessLike(@Path("session") String authString, @FieldMap Map<String, Object> params);


    @FormUrlEncoded
    @POST("{session}/5.0/user_notify_settings")
    Call<UserNotificationSettingBean> userNotificationSetting(@Path("session") String authString, @FieldMap Map<String, Object> params);


    @FormUrlEncoded
    @POST("{session}/5.0/fb_connect_account")
    Call<BaseBean> facebookConnect(@Path("session") String authString, @FieldMap Map<String, Object> params);

    @GET("{session}/5.0/disconnect_facebook")
    Call<BaseBean> disconnectFacebook(@Path("session") String authString);


    /**
     * The trailing underscore is part of the literal path and is sent as written.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/meet_")
    Call<MatchBean> meetAction(@Path("session") String authString, @FieldMap Map<String, Object> params);


    @FormUrlEncoded
    @POST("{session}/5.0/set_meet_unmatch")
    Call<BaseBean> unMatch(@Path("session") String authString, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/un_like")
    Call<BaseBean> unLike(@Path("session") String authString, @FieldMap Map<String, Object> params);


    @GET("{session}/5.0/verify_phone")
    Call<CheckPhoneEnableRegisterBean> phoneVerify(@Path("session") String authString, @QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/verify_email_sent")
    Call<BaseBean> verifyEmail(@Path("session") String authString, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/verify_email_by_code")
    Call<VerifyEmailCodeBean> verifyEmailByCode(@Path("session") String authString, @FieldMap Map<String, Object> params);


    /**
     * deleteDeniedPhoto posts to delete_deleted_photo, while plain deletion uses delete_photo
     * below.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/delete_deleted_photo")
    Call<BaseBean> deleteDeniedPhoto(@Path("session") String authString, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/delete_photo")
    Call<BaseBean> deletePhoto(@Path("session") String authString, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/update_picture_desc")
    Call<BaseBean> updatePhotoDesc(@Path("session") String authString, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/delete_photo_request")
    Call<BaseBean> deletePhotoRequest(@Path("session") String authString, @FieldMap Map<String, Object> params);


    /**
     * The single file part is named image, yet it goes to video_add. The server gets whatever file
     * and part name the caller built into it.
     */
    @Multipart
    @POST("{session}/5.0/video_add")
    Call<VideoAddBean> videoAdd(@Path("session") String authString, @PartMap Map<String, RequestBody> attrs, @Part MultipartBody.Part image);


    @GET("{session}/5.0/get_upload_video_url")
    Call<UploadConfigBean> getUploadConfig(@Path("session") String authString);


    /**
     * Photo order is a form POST, while album order below is a GET with query parameters.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/set_photo_order")
    Call<BaseBean> setPhotoOrder(@Path("session") String authString, @FieldMap Map<String, Object> params);


    /**
     * changePhotoAlbum posts to move_photo.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/move_photo")
    Call<BaseBean> changePhotoAlbum(@Path("session") String authString, @FieldMap Map<String, Object> params);


    @GET("{session}/5.0/wink_types")
    Call<HttpWinkResBean> getWinkMessageList(@Path("session") String authString);

    @GET("{session}/5.0/wink_types_special")
    Call<HttpWinkResBean> getSpecialWinkMessage(@Path("session") String authString);


    /**
     * This and the next three endpoints share the PhotoRequestResBean response shape. Only this
     * one is a form POST; the other three are GETs.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/requested_my_photo_list")
    Call<PhotoRequestResBean> getPhotoRequest(@Path("session") String authString, @FieldMap Map<String, Object> params);

    @GET("{session}/5.0/who_access_private_photo")
    Call<PhotoRequestResBean> whoAccessPrivatePhoto(@Path("session") String authString, @QueryMap Map<String, Object> params);

    @GET("{session}/5.0/who_request_private_photo")
    Call<PhotoRequestResBean> whoRequestPrivatePhoto(@Path("session") String authString, @QueryMap Map<String, Object> params);

    @GET("{session}/5.0/private_album_requests_all")
    Call<PhotoRequestResBean> privatePhotoRequests(@Path("session") String authString, @QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/block_list")
    Call<BlockBean> getBlockList(@Path("session") String authString, @FieldMap Map<String, Object> params);

    /**
     * The only method with fixed fields: it sends exactly action and match_id, and Retrofit leaves
     * out a field whose value is null.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/friend_actions")
    Call<BaseBean> requestFriendAction(@Path("session") String authString, @Field("action") String action, @Field("match_id") String friendId);

    @GET("{session}/5.0/set_album_order")
    Call<BaseBean> setAlbumOrder(@Path("session") String authString, @QueryMap Map<String, Object> params);


    @FormUrlEncoded
    @POST("{session}/5.0/update_extra_picture_desc")
    Call<BaseBean> updateExtraPhotoDesc(@Path("session") String authString, @FieldMap Map<String, Object> params);


    /**
     * Retrofit applies parameters in order, so the map parts come first, then the face image, then
     * the profile image. Both files must be prebuilt MultipartBody.Part values that carry their
     * own names.
     */
    @Multipart
    @POST("{session}/5.0/verify")
    Call<BaseBean> uploadVerify(@Path("session") String authString, @PartMap Map<String, RequestBody> attrs, @Part MultipartBody.Part faceImage, @Part MultipartBody.Part profileImage);


    /**
     * Form POST whose list response is read as ReceivedGiftListBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/received_gifts")
    Call<ReceivedGiftListBean> receiveGiftList(@Path("session") String authString, @FieldMap Map<String, Object> params);


    /**
     * Query parameters go on the URL, for example for filtering or paging, and the body is read as
     * FAQBean.
     */
    @GET("{session}/5.0/faq")
    Call<FAQBean> getFAQ(@Path("session") String authString, @QueryMap Map<String, Object> params);

    /**
     * A GET with only the session; the server's reply is read into the generic BaseBean.
     */
    @GET("{session}/5.0/agree_guidelines")
    Call<BaseBean> agreeGuidelines(@Path("session") String authString);

    /**
     * The query map goes on the URL, and the status comes back as AutoRenewalStatusBean.
     */
    @GET("{session}/5.0/check_google_recurring_status")
    Call<AutoRenewalStatusBean> checkGoogleRecurringStatus(@Path("session") String authString, @QueryMap Map<String, Object> params);

}
