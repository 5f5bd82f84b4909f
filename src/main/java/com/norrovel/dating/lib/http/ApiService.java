/*
 * Declares the HTTP calls as a Retrofit interface. Each method binds one relative path to a Call,
 * and the response body is converted into the named bean. Nothing is sent until the caller
 * executes or enqueues that Call. Form posts send a map of fields, GET calls put the map into the
 * query string, and multipart calls send text parts plus file parts. The session id fills the
 * {session} path segment, and Retrofit rejects a null value for it. The paths have no leading
 * slash, so they resolve under the base URL's path.
 */
package com.norrovel.dating.lib.http;

import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationListBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.BrowseBean;
import com.norrovel.dating.lib.bean.CloudUIConfigBean;
import com.norrovel.dating.lib.bean.CommonArraylistBean;
import com.norrovel.dating.lib.bean.LocationStateBean;
import com.norrovel.dating.lib.bean.MomentTextResultBean;
import com.norrovel.dating.lib.bean.MostBlogOwnersBean;
import com.norrovel.dating.lib.bean.NewAllPhotosBean;
import com.norrovel.dating.lib.bean.PicturesBean;
import com.norrovel.dating.lib.bean.PpSaBean;
import com.norrovel.dating.lib.bean.QuestionBean;
import com.norrovel.dating.lib.bean.RedeemedPromoCodeBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.VersionListBean;
import com.norrovel.dating.lib.bean.connection.FavoriteBean;
import com.norrovel.dating.lib.bean.connection.VisitorBean;
import com.norrovel.dating.lib.bean.message.UserInfoXMPPBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UsersProfileItemBean;
import com.norrovel.dating.lib.bean.profile.WinkBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;
import com.norrovel.dating.lib.bean.task.FaveResultBeanAndTask;
import com.norrovel.dating.lib.bean.task.MomentsLikeAndTaskBean;
import com.norrovel.dating.lib.bean.task.TaskDataBean;
import com.norrovel.dating.lib.bean.task.WinkAndTaskBean;
import com.norrovel.dating.lib.bean.usercenter.CityBean;
import com.norrovel.dating.lib.bean.usercenter.CityWithGPSListBean;
import com.norrovel.dating.lib.bean.usercenter.TokenBean;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The shared endpoints of the app's API, used through RestClient. Sessionless calls go to
 * "5.0/name"; authenticated ones put the session id first, "{session}/5.0/name". Where a module
 * HttpApiService sends the same keys, its path is used here too.
 */
public interface ApiService {

    /**
     * The two headers carry the captcha key and time read from the get_captcha response; both are
     * empty on a plain login.
     */
    @FormUrlEncoded
    @POST("5.0/login")
    Call<UserBean> login(@Header("GDSI-Key") String captchaKey, @Header("GDSI-Time") String captchaTime,
                         @FieldMap Map<String, Object> params);

    /**
     * Facebook login.
     */
    @FormUrlEncoded
    @POST("5.0/login")
    Call<UserBean> login(@FieldMap Map<String, Object> params);

    /**
     * Sessionless, like login, and it returns the same UserBean type.
     */
    @FormUrlEncoded
    @POST("5.0/enable_account")
    Call<UserBean> enableAccount(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("5.0/forgot_password")
    Call<BaseBean> forgotPassword(@FieldMap Map<String, Object> params);

    /**
     * Sessionless, so app information can be fetched before any login.
     */
    @FormUrlEncoded
    @POST("5.0/get_app_info")
    Call<VersionListBean> getAppInfo(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("5.0/check_zip_code")
    Call<LocationStateBean> checkZipCode(@FieldMap Map<String, Object> params);

    /**
     * getCityWithGPSByState below has the same form-post shape but converts into
     * CityWithGPSListBean, so a caller cannot swap one call for the other without changing the
     * bean it reads.
     */
    @FormUrlEncoded
    @POST("5.0/get_city_by_state")
    Call<CityBean> getCityByState(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("5.0/get_city_with_gps_by_state")
    Call<CityWithGPSListBean> getCityWithGPSByState(@FieldMap Map<String, Object> params);

    /**
     * The body is read as a plain JSON object: res.members_count.
     */
    @GET("5.0/request_register_count")
    Call<JSONObject> requestRegisterCount();

    /**
     * A GET with neither session nor parameters, so it can run before login.
     */
    @GET("5.0/app_settings")
    Call<CloudUIConfigBean> appSettings();

    /**
     * From here on, each call needs the current session id, which is placed in the path rather
     * than the body.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/record_failed_payment")
    Call<BaseBean> recordFailedPayment(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/change_profile_privacy")
    Call<BaseBean> changeProfilePrivacy(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/update_profile")
    Call<UserProfileBean> updateProfile(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/log_out")
    Call<BaseBean> logOut(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * A GET call, so the map entries go into the query string instead of a form body; each value
     * is turned into text by Retrofit's string conversion.
     */
    @GET("{session}/5.0/search_username")
    Call<BrowseBean> getUserNameSearchList(@Path("session") String session, @QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/get_new_messages")
    Call<NoticeBean> getNewMessages(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * A fresh IM token.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/get_sig")
    Call<TokenBean> getSig(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * This and the next three remove calls send a single prof_id field instead of a map; a null
     * profId is left out of the form.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/remove_visitor")
    Call<BaseBean> removeVisitor(@Path("session") String session, @Field("prof_id") String profId);

    @FormUrlEncoded
    @POST("{session}/5.0/remove_favor")
    Call<BaseBean> removeFavor(@Path("session") String session, @Field("prof_id") String profId);

    @FormUrlEncoded
    @POST("{session}/5.0/remove_winked_me")
    Call<BaseBean> removeWinkedMe(@Path("session") String session, @Field("prof_id") String profId);

    @FormUrlEncoded
    @POST("{session}/5.0/remove_interested_in_me")
    Call<BaseBean> removeInterestedInMe(@Path("session") String session, @Field("prof_id") String profId);

    /**
     * getUserProfile returns UserProfileBean, while usersProfile below converts into
     * UsersProfileItemBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/get_user_profile")
    Call<UserProfileBean> getUserProfile(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/users_profile")
    Call<UsersProfileItemBean> usersProfile(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/can_upload_photo")
    Call<ResultBean> canUploadPhoto(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/send_photo_request")
    Call<BaseBean> sendPhotoRequest(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/requested_my_photo_list")
    Call<CommonArraylistBean> getPhotoRequest(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/question")
    Call<QuestionBean> question(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/disable_account")
    Call<BaseBean> disableAccount(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/update_device_id")
    Call<BaseBean> updateDeviceId(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/change_anonymous_browse")
    Call<BaseBean> changeAnonymousBrowse(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * sendWinkAndTask posts to a separate path and reads WinkAndTaskBean; the caller chooses one
     * of the pair per call.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/send_wink")
    Call<WinkBean> sendWink(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/send_wink_and_task")
    Call<WinkAndTaskBean> sendWinkAndTask(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * action is "block" or "un_block".
     */
    @FormUrlEncoded
    @POST("{session}/5.0/block")
    Call<BaseBean> block(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/request_private_album")
    Call<BaseBean> requestPrivateAlbum(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * Same pairing as the wink calls: addFavorAndTask uses its own path and reads
     * FaveResultBeanAndTask.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/add_favor")
    Call<FaveResultBean> addFavor(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/add_favor_and_task")
    Call<FaveResultBeanAndTask> addFavorAndTask(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * With screenshots (parts screen_shot0..n).
     */
    @Multipart
    @POST("{session}/5.0/report")
    Call<BaseBean> report(@Path("session") String session, @PartMap Map<String, RequestBody> params,
                          @Part List<MultipartBody.Part> screenShots);

    /**
     * A form-encoded overload of the same report path for reports without screenshots; Retrofit
     * tells the overloads apart by parameter types, and the server receives a form body instead of
     * multipart.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/report")
    Call<BaseBean> report(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * Unlike report, this returns the raw body as a String, and so does its form overload below.
     */
    @Multipart
    @POST("{session}/5.0/report_moments")
    Call<String> reportMoments(@Path("session") String session, @PartMap Map<String, RequestBody> params,
                               @Part List<MultipartBody.Part> screenShots);

    @FormUrlEncoded
    @POST("{session}/5.0/report_moments")
    Call<String> reportMoments(@Path("session") String session, @FieldMap Map<String, Object> params);

    @Multipart
    @POST("{session}/5.0/report_blog")
    Call<String> reportBlog(@Path("session") String session, @PartMap Map<String, RequestBody> params,
                            @Part List<MultipartBody.Part> screenShots);

    @FormUrlEncoded
    @POST("{session}/5.0/report_blog")
    Call<String> reportBlog(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * Another multipart/form pair on one path, like report, returning BaseBean.
     */
    @Multipart
    @POST("{session}/5.0/report_message_photo")
    Call<BaseBean> report_message_photo(@Path("session") String session, @PartMap Map<String, RequestBody> params,
                                        @Part List<MultipartBody.Part> screenShots);

    @FormUrlEncoded
    @POST("{session}/5.0/report_message_photo")
    Call<BaseBean> report_message_photo(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/check_service_and_privacy")
    Call<PpSaBean> checkServiceAndPrivacy(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/get_notifications")
    Call<ActivityBlogNotificationListBean> getNotifications(@Path("session") String session,
                                                            @FieldMap Map<String, Object> params);

    /**
     * postActivityLikeAndTask posts to a separate path and reads MomentsLikeAndTaskBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/post_activity_like")
    Call<BaseBean> postActivityLike(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/post_activity_like_and_task")
    Call<MomentsLikeAndTaskBean> postActivityLikeAndTask(@Path("session") String session,
                                                         @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/remove_notification")
    Call<BaseBean> removeNotification(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * Takes a map of String values, not Object, so every field must already be text.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/upload_moment_text")
    Call<MomentTextResultBean> uploadMomentText(@Path("session") String session, @FieldMap Map<String, String> params);

    /**
     * Public album (type 1).
     */
    @Multipart
    @POST("{session}/5.0/upload_photo")
    Call<PicturesBean> uploadPhoto(@Path("session") String session, @PartMap Map<String, RequestBody> params,
                                   @Part MultipartBody.Part file);

    /**
     * Same multipart shape as uploadPhoto: text fields in the part map plus one file part. An
     * unnamed part parameter must be a MultipartBody.Part that already carries its own form name.
     */
    @Multipart
    @POST("{session}/5.0/upload_avatar")
    Call<PicturesBean> uploadAvatar(@Path("session") String session, @PartMap Map<String, RequestBody> params,
                                    @Part MultipartBody.Part file);

    /**
     * Private (11) and other extra albums (album_type sent).
     */
    @Multipart
    @POST("{session}/5.0/upload_extra_photo")
    Call<PicturesBean> uploadExtraPhoto(@Path("session") String session, @PartMap Map<String, RequestBody> params,
                                        @Part MultipartBody.Part file);

    /**
     * Multipart version for a moment with an image file; the form overload below posts to the same
     * path without a file.
     */
    @Multipart
    @POST("{session}/5.0/upload_moment")
    Call<PicturesBean> uploadMoment(@Path("session") String session, @PartMap Map<String, RequestBody> params,
                                    @Part MultipartBody.Part file);

    /**
     * A moment without an image.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/upload_moment")
    Call<PicturesBean> uploadMoment(@Path("session") String session, @FieldMap Map<String, String> params);

    /**
     * Four overloads share this path: with or without the session path segment, each as form
     * fields or as multipart with screenshots.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/feedback_suggestion")
    Call<BaseBean> feedbackSuggestion(@Path("session") String session, @FieldMap Map<String, String> params);

    /**
     * The sessionless form version lets feedback be sent before login.
     */
    @FormUrlEncoded
    @POST("5.0/feedback_suggestion")
    Call<BaseBean> feedbackSuggestion(@FieldMap Map<String, String> params);

    @Multipart
    @POST("{session}/5.0/feedback_suggestion")
    Call<BaseBean> feedbackSuggestion(@Path("session") String session, @PartMap Map<String, RequestBody> params,
                                      @Part List<MultipartBody.Part> screenShots);

    @Multipart
    @POST("5.0/feedback_suggestion")
    Call<BaseBean> feedbackSuggestion(@PartMap Map<String, RequestBody> params,
                                      @Part List<MultipartBody.Part> screenShots);

    /**
     * Form post with a map of Object values, like most of the calls before it.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/open_private_album_to_user")
    Call<BaseBean> openPrivateAlbumToUser(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * approve=1/0, or delete=1 to remove the request.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/approve_private_album_request")
    Call<ResultBean> approvePrivateAlbumRequest(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * Sends an image address instead of file bytes and reads NewAllPhotosBean;
     * uploadExtraPhotoFromUrl pairs with it the way uploadExtraPhoto pairs with uploadPhoto.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/upload_photo_from_url")
    Call<NewAllPhotosBean> uploadPhotoFromUrl(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/upload_extra_photo_from_url")
    Call<NewAllPhotosBean> uploadExtraPhotoFromUrl(@Path("session") String session,
                                                   @FieldMap Map<String, Object> params);

    /**
     * A GET call, so the order travels in the query string rather than a body.
     */
    @GET("{session}/5.0/set_album_order")
    Call<BaseBean> setAlbumOrder(@Path("session") String session, @QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/notify_low_quality")
    Call<BaseBean> notify_Low_quality(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * A GET call whose query map selects which moments are returned, converted into ActivityBean.
     */
    @GET("{session}/5.0/activity")
    Call<ActivityBean> getMoments(@Path("session") String session, @QueryMap Map<String, Object> params);

    /**
     * By prof_id or by username.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/get_im_user_info")
    Call<UserInfoXMPPBean> getIMUserInfo(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * This and the calls below up to confirmTaskPopupWindow take String-valued maps, so the caller
     * must convert numbers to text first.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/get_question")
    Call<QuestionResBean> getQuestion(@Path("session") String session, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{session}/5.0/get_most_blog_owners")
    Call<MostBlogOwnersBean> getMostBlogOwners(@Path("session") String session, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{session}/5.0/blog_following")
    Call<BaseBean> blogFollowing(@Path("session") String session, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{session}/5.0/redeemed_promo_code")
    Call<RedeemedPromoCodeBean> redeemedPromoCode(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/buy_gift")
    Call<BaseBean> buyGift(@Path("session") String session, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{session}/5.0/blog_setting")
    Call<BaseBean> blogSetting(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * Reads VisitorBean with an Object-valued form map.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/get_visitor_list")
    Call<VisitorBean> getVisitorList(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/get_task_status")
    Call<TaskDataBean> getTaskStatus(@Path("session") String session, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{session}/5.0/confirm_task_popup_window")
    Call<BaseBean> confirmTaskPopupWindow(@Path("session") String session, @FieldMap Map<String, String> params);

    /**
     * The method name differs from its path meet_likes_me; search by the path when matching it to
     * server logs.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/meet_likes_me")
    Call<FavoriteBean> whoLikesYou(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * Session form post returning BaseBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/start_count_down")
    Call<BaseBean> startCountDown(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * A full URL; the body is read as a stream for the progress notification.
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadAPK(@Url String url);
}
