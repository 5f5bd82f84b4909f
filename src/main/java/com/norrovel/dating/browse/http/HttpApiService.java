/*
 * Declares the browse module's Retrofit endpoints, all under the 5.0 API, with the session string
 * placed in the first path segment. Every request is a GET whose map becomes query parameters,
 * except meetAction, which posts its map as a form-encoded body. HttpApiClient builds the maps,
 * supplies the session and makes the calls through this interface.
 */
package com.norrovel.dating.browse.http;

import com.norrovel.dating.browse.bean.OnlineListBean;
import com.norrovel.dating.lib.bean.BrowseBean;
import com.norrovel.dating.lib.bean.ChatFreeStatusBean;
import com.norrovel.dating.lib.bean.MonthlyStartListBean;
import com.norrovel.dating.lib.bean.spark.MatchBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface HttpApiService {
    @GET("{session}/5.0/match_filter")
    Call<BrowseBean> getBrowserList(@Path("session") String session, @QueryMap Map<String, String> params);

    @GET("{session}/5.0/search_gold")
    Call<BrowseBean> getGoldMembersList(@Path("session") String session, @QueryMap Map<String, Object> params);

    @GET("{session}/5.0/search_username")
    Call<BrowseBean> getUserNameSearchList(@Path("session") String session, @QueryMap Map<String, Object> params);

    @GET("{session}/5.0/certified_millionaires")
    Call<BrowseBean> getVerifyMillionaireList(@Path("session") String session, @QueryMap Map<String, String> params);

    @GET("{session}/5.0/online_user_list")
    Call<OnlineListBean> getOnlineList(@Path("session") String session, @QueryMap Map<String, String> params);
    
    @GET("{session}/5.0/who_verified_photo")
    Call<BrowseBean> getVerifiedPhotoMembersList(@Path("session") String session, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{session}/5.0/meet_")
    Call<MatchBean> meetAction(@Path("session") String session, @FieldMap Map<String, Object> params);
    @GET("{session}/5.0/monthly_top_favorite_user")
    Call<MonthlyStartListBean> getStarUserList(@Path("session") String session, @QueryMap Map<String, String> params);
    /**
     * Takes only the session segment, so the request carries no query parameters.
     */
    @GET("{session}/5.0/get_free_chat_per_day_notice_status")
    Call<ChatFreeStatusBean> getFreeChatStatus(@Path("session") String session);
}
