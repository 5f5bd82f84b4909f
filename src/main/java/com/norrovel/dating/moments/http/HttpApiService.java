/*
 * Retrofit interface for the moments endpoints, each under a {session}/5.0/ path whose first
 * segment is filled from the session argument. The three GET methods send their map as query
 * parameters. The seven POST methods are form-encoded and send the map as body fields. A key that
 * HttpApiClient adds therefore lands in the URL or in the body depending on the method.
 */
package com.norrovel.dating.moments.http;

import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.moments.model.ActivityCommentLikeListBean;
import com.norrovel.dating.moments.model.MomentCommentListBean;
import com.norrovel.dating.moments.model.MomentLikeListBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface HttpApiService {
    @GET("{session}/5.0/activity")
    Call<ActivityBean> getMoments(@Path("session") String session, @QueryMap Map<String, Object> params);
    @FormUrlEncoded
    @POST("{session}/5.0/get_activity_like")
    Call<MomentLikeListBean> getMomentLikes(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/get_activity_comments")
    Call<MomentCommentListBean> getMomentComments(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * Shares the get_activity_like endpoint with getMomentLikes; the two differ only in the
     * parameters HttpApiClient puts in the map.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/get_activity_like")
    Call<MomentLikeListBean> getActivityLikeList(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/get_activity_detail")
    Call<ActivityBean> getActivityDetails(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/get_activity_comment_like")
    Call<ActivityCommentLikeListBean> getActivityCommentLike(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/post_activity_comment_like")
    Call<BaseBean> postMommentCommentLike(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/post_activity_comment")
    Call<String> postActivityComment(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * These deletes use GET, so their parameters are visible in the request URL.
     */
    @GET("{session}/5.0/delete_moment")
    Call<BaseBean> deleteMoments(@Path("session") String session, @QueryMap Map<String, Object> params);

    @GET("{session}/5.0/delete_activity_comment")
    Call<BaseBean> deleteMomentComments(@Path("session") String session, @QueryMap Map<String, Object> params);

}
