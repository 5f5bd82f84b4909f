/*
 * Retrofit interface declaring the POST endpoints that HttpApiClient calls; each {session}
 * placeholder is filled from the String passed with @Path("session"). Form-encoded methods send
 * their map entries as form fields, uploadImage sends a multipart body, and the two recommendation
 * calls send no fields at all.
 */
package com.norrovel.dating.message.http;

import com.norrovel.dating.message.model.ConnectionsBean;
import com.norrovel.dating.message.model.EmailBean;
import com.norrovel.dating.message.model.ErrorInfoBean;
import com.norrovel.dating.message.model.ImageBean;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

/**
 * Paths are relative and are resolved against the base URL of the Retrofit instance that
 * RestClient.createHttpService builds for this interface.
 */
public interface HttpApiService {

    /**
     *
     * @param message_id 信件id
     * @param is_receiver  获得的是1  发送的是0
     */
    @FormUrlEncoded
    @POST("{session}/5.0/show_mail")
    Call<EmailBean> showMail(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * 上传图片
     */
    @POST("{session}/5.0/upload_with_p")
    @Multipart
    Call<ImageBean> uploadImage(
            @Path("session") String session,
            @PartMap Map<String, Object> params,
            @Part MultipartBody.Part file);

    /**
     * 联想好友
     */
    @FormUrlEncoded
    @POST("{session}/5.0/connections")
    Call<ConnectionsBean> getConnections(@Path("session") String path, @FieldMap Map<String, Object> params);

    /**
     * Neither recommendation call declares parameters, so only the session path segment
     * distinguishes the user.
     */
    @POST("{session}/5.0/recommend_might_like")
    Call<ConnectionsBean> getMightLikeMembers(@Path("session") String path);

    @POST("{session}/5.0/recommend_my_match")
    Call<ConnectionsBean> getRecommendMembers(@Path("session") String path);

    /**
     * 检查对方是否不允删除wink 如果不允许删除会弹框提示用户
     * @param prof_id 对方的usr_id
     */
    @FormUrlEncoded
    @POST("{session}/5.0/reminder_of_delete_wink")
    Call<String> reminderOfDeleteWink(@Path("session") String path, @FieldMap Map<String, Object> map);

    /**
     * 获得错误码信息
     * @param timestamp 最后一条的时间戳
     */
    @FormUrlEncoded
    @POST("5.0/error_codes")
    Call<ErrorInfoBean> getErrorInfos(@FieldMap Map<String, Object> params);
}
