/*
 * Declares the Retrofit endpoints for the connection features; Retrofit generates the
 * implementation that HttpApiClient obtains through RestClient. Each endpoint URL is relative and
 * begins with the session value as its first path segment, followed by 5.0. The two GET endpoints
 * put their arguments in the query string. Every POST endpoint is form-encoded, so @Field and
 * @FieldMap values travel in the request body.
 */
package com.norrovel.dating.connection.http;

import com.norrovel.dating.connection.model.FavoriteBean;
import com.norrovel.dating.connection.model.LetsMeetLikesBean;
import com.norrovel.dating.connection.model.MutualListBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.connection.VisitorBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface HttpApiService {

    /**
     * Each map entry becomes one query parameter, so the caller decides whether optional keys such
     * as load_more appear at all.
     */
    @GET("{session}/5.0/interested_in_me")
    Call<FavoriteBean> getFavedAtMe(@Path("session") String session,
                                        @QueryMap Map<String, Object> params);

    @GET("{session}/5.0/my_favors")
    Call<FavoriteBean> getMyFaves(@Path("session") String session,
                                      @Query("page_num") int pageNum);

    @FormUrlEncoded
    @POST("{session}/5.0/meet_likes_me")
    Call<FavoriteBean> whoLikesYou(@Path("session") String session,
                                        @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/winked_me")
    Call<FavoriteBean> getWinkedMe(@Path("session") String session,
                                       @Field("page_num") int pageNum);

    @FormUrlEncoded
    @POST("{session}/5.0/meet_mutually_like")
    Call<FavoriteBean> getMeetMutuallyLike(@Path("session") String session,
                                               @Field("page_num") int pageNum);

    /**
     * The parameters are offset then from. HttpApiClient passes the page size 10 as offset and the
     * start index as from, so swapping the arguments would change the window requested.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/friend_list")
    Call<FavoriteBean> getFriendList(@Path("session") String session,
                                         @Field("offset") int offset, @Field("from") int from);


    @FormUrlEncoded
    @POST("{session}/5.0/friend_requests")
    Call<FavoriteBean> getFriendRequests(@Path("session") String session,
                                             @Field("offset") int offset, @Field("from") int from);

    @FormUrlEncoded
    @POST("{session}/5.0/friend_my_requests")
    Call<FavoriteBean> getFriendMyRequests(@Path("session") String session,
                                               @Field("offset") int offset, @Field("from") int from);

    @FormUrlEncoded
    @POST("{session}/5.0/friend_requests_list_all")
    Call<FavoriteBean> getALLRequestForFriendList(@Path("session") String session,
                                                      @Field("offset") int offset, @Field("from") int from);

    /**
     * One endpoint serves several friend actions, and the action string tells the server which one
     * to apply to match_id.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/friend_actions")
    Call<BaseBean> friendActions(@Path("session") String s,
                                 @Field("action") String action,
                                 @Field("match_id") String matchId);

    /**
     * Takes a map so that the optional remove field can be left out of the body entirely.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/set_meet_unmatch")
    Call<BaseBean> unMatch(@Path("session") String session,
                           @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/meet_my_matched")
    Call<VisitorBean> meetMyMatched(@Path("session") String s,
                                    @FieldMap Map<String, Object> parmas);

    @FormUrlEncoded
    @POST("{session}/5.0/meet_you_like")
    Call<LetsMeetLikesBean> meetYouLike(@Path("session") String s,
                                        @FieldMap Map<String, Object> params);

    /**
     * Returns MutualListBean, whose results wrap each profile in a MutualBean instead of using the
     * res list that the other list calls return.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/fav_each_other_list")
    Call<MutualListBean> favEachOther(@Path("session") String s,
                                      @FieldMap Map<String, Object> params);


}
