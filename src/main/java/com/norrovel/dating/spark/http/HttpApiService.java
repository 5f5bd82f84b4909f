/*
 * Declares the Retrofit endpoints for the Let's Meet features. Each method's {session} placeholder
 * is filled from its @Path argument, then /5.0/ and the endpoint name are appended. Every endpoint
 * except the free-chat status is a form-encoded POST whose body comes from @FieldMap or @Field.
 * Each response is converted into the bean named in its Call type.
 */
package com.norrovel.dating.spark.http;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.ChatFreeStatusBean;
import com.norrovel.dating.lib.bean.connection.VisitorBean;
import com.norrovel.dating.lib.bean.spark.MatchBean;
import com.norrovel.dating.spark.model.LetsMeetGameListBean;
import com.norrovel.dating.spark.model.LetsMeetLikesBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface HttpApiService {


    @FormUrlEncoded
    @POST("{session}/5.0/profile_privacy")
    Call<String> getProfilePrivacy(@Path("session") String session, @FieldMap Map<String, Object> field);


    @FormUrlEncoded
    @POST("{session}/5.0/meet_recommend")
    Call<LetsMeetGameListBean> meetRecommend(@Path("session") String session, @FieldMap Map<String, Object> params);


    /**
     * Liking and passing share this one endpoint; the match_id or pass_id present in the map tells
     * them apart.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/meet_")
    Call<MatchBean> meetAction(@Path("session") String session, @FieldMap Map<String, Object> params);


    @FormUrlEncoded
    @POST("{session}/5.0/meet_likes_me")
    Call<LetsMeetLikesBean> whoLikesYou(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/set_meet_unmatch")
    Call<BaseBean> unMatch(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/meet_my_matched")
    Call<VisitorBean> meetMyMatched(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/meet_you_like")
    Call<LetsMeetLikesBean> meetYouLike(@Path("session") String session, @FieldMap Map<String, Object> params);


    @FormUrlEncoded
    @POST("{session}/5.0/meet_delete_match")
    Call<LetsMeetLikesBean> meetDeleteMatch(@Path("session") String pathWithSession, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/meet_mutually_like")
    Call<LetsMeetLikesBean> getMeetMutuallyLike(@Path("session") String pathWithSession, @Field("page_num") int page_num);


    /**
     * A plain GET carries no form body, so only the session path is passed.
     */
    @GET("{session}/5.0/get_free_chat_per_day_notice_status")
    Call<ChatFreeStatusBean> getFreeChatStatus(@Path("session") String session);
}
