/*
 * Turns page numbers, start indexes and match ids into the arguments HttpApiService expects, and
 * returns the unexecuted Retrofit Call for the caller to run. Every method goes through getClient,
 * which lazily builds one shared service through RestClient. Every method also fills the session
 * path segment from RestClient.pathWithSession().
 */
package com.norrovel.dating.connection.http;

import com.norrovel.dating.connection.model.FavoriteBean;
import com.norrovel.dating.connection.model.LetsMeetLikesBean;
import com.norrovel.dating.connection.model.MutualListBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.connection.VisitorBean;
import com.norrovel.dating.lib.http.RestClient;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class HttpApiClient {

    private static HttpApiService httpApiService;

    /**
     * Uses double-checked creation. The outer check skips locking once the service exists, and the
     * inner check under the RestClient.class lock stops two threads that both saw null from each
     * building one.
     */
    public static HttpApiService getClient() {
        if (httpApiService == null) {
            synchronized (RestClient.class) {
                if (httpApiService == null) {
                    httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
                }
            }
        }
        return httpApiService;
    }

    public static Call<FavoriteBean> getFavedAtMe(int pageNum) {
        Map<String, Object> params = new HashMap<>();
        params.put("page_num", pageNum);
        // Page 0 sends only page_num, while page 3 also sends load_more=1 to mark a later load.
        if (pageNum != 0) {
            params.put("load_more", "1");
        }
        return getClient().getFavedAtMe(RestClient.pathWithSession(), params);
    }

    /**
     * Sends the page as a single query value and never adds the load_more flag.
     */
    public static Call<FavoriteBean> getMyFaves(int pageNum) {
        return getClient().getMyFaves(RestClient.pathWithSession(), pageNum);
    }

    /**
     * load_more is added for any nonzero start index; for example, from=20 and offset=10 send all
     * three fields.
     */
    public static Call<FavoriteBean> whoLikesYou(int from, int offset) {
        Map<String, Object> params = new HashMap<>();
        params.put("from", from);
        params.put("offset", offset);
        if (from != 0) {
            params.put("load_more", "1");
        }
        return getClient().whoLikesYou(RestClient.pathWithSession(), params);
    }

    public static Call<FavoriteBean> getWinkedMe(int pageNum) {
        return getClient().getWinkedMe(RestClient.pathWithSession(), pageNum);
    }

    public static Call<FavoriteBean> getMeetMutuallyLike(int pageNum) {
        return getClient().getMeetMutuallyLike(RestClient.pathWithSession(), pageNum);
    }

    /**
     * Uses a fixed window of 10: offset gets 10 and from gets page*10, so page 2 sends from=20.
     * The next three methods follow the same rule.
     */
    public static Call<FavoriteBean> getFriendList(int page) {
        return getClient().getFriendList(RestClient.pathWithSession(), 10, page * 10);
    }

    public static Call<FavoriteBean> getFriendRequests(int page) {
        return getClient().getFriendRequests(RestClient.pathWithSession(), 10, page * 10);
    }

    public static Call<FavoriteBean> getFriendMyRequests(int page) {
        return getClient().getFriendMyRequests(RestClient.pathWithSession(), 10, page * 10);
    }

    public static Call<FavoriteBean> getALLRequestForFriendList(int page) {
        return getClient().getALLRequestForFriendList(RestClient.pathWithSession(), 10, page * 10);
    }

    /**
     * These four methods share the friend_actions endpoint and differ only in the action string
     * sent with the match id.
     */
    public static Call<BaseBean> declineFriendRequest(String matchId) {
        return getClient().friendActions(RestClient.pathWithSession(), "decline_friend_request", matchId);
    }

    public static Call<BaseBean> acceptFriendRequest(String matchId) {
        return getClient().friendActions(RestClient.pathWithSession(), "accept_friend_request", matchId);
    }

    public static Call<BaseBean> cancelFriendRequest(String matchId) {
        return getClient().friendActions(RestClient.pathWithSession(), "cancel_friend", matchId);
    }

    public static Call<BaseBean> cancelMyFriendRequest(String matchId) {
        return getClient().friendActions(RestClient.pathWithSession(), "hide_friend_my_request", matchId);
    }

    /**
     * The remove field, with value 0, is sent only when remove is true; otherwise the request
     * carries just match_id.
     */
    public static Call<BaseBean> unMatch(String matchId,boolean remove) {
        Map<String, Object> params = new HashMap<>();
        params.put("match_id", matchId);
        if (remove) {
            params.put("remove", 0);
        }

        return getClient().unMatch(RestClient.pathWithSession(), params);
    }

    /**
     * Follows the same load_more rule as getFavedAtMe, but the response is parsed as VisitorBean.
     */
    public static Call<VisitorBean> meetMyMatched(int pageNum) {
        Map<String, Object> params = new HashMap<>();
        params.put("page_num", pageNum);
        if (pageNum != 0) {
            params.put("load_more", "1");
        }
        return getClient().meetMyMatched(RestClient.pathWithSession(), params);
    }

    /**
     * Follows the same from/offset and load_more rule as whoLikesYou, but the response is parsed
     * as LetsMeetLikesBean.
     */
    public static Call<LetsMeetLikesBean> meetYouLike(int from, int offset) {
        Map<String, Object> params = new HashMap<>();
        params.put("from", from);
        params.put("offset", offset);
        if (from != 0) {
            params.put("load_more", "1");
        }
        return getClient().meetYouLike(RestClient.pathWithSession(), params);
    }

    /**
     * Sends both values as given and, unlike the other paged calls, never adds load_more.
     */
    public static Call<MutualListBean> favEachOther(int pageNum, int offset) {
        Map<String, Object> params = new HashMap<>();
        params.put("page_num", pageNum);
        params.put("offset", offset);
        return getClient().favEachOther(RestClient.pathWithSession(), params);
    }

}
