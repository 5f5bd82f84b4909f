/*
 * Builds the Retrofit calls for the Let's Meet screens. Each static method turns its arguments
 * into a parameter map and hands it, together with RestClient.pathWithSession(), to the lazily
 * created HttpApiService proxy. The methods return an unexecuted Call, so the caller decides
 * whether to run it synchronously or enqueue it. Empty IDs are left out of the map, and a nonzero
 * page or offset marker adds a load_more flag.
 */
package com.norrovel.dating.spark.http;

import android.text.TextUtils;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.ChatFreeStatusBean;
import com.norrovel.dating.lib.bean.connection.VisitorBean;
import com.norrovel.dating.lib.bean.spark.MatchBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.spark.model.LetsMeetGameListBean;
import com.norrovel.dating.spark.model.LetsMeetLikesBean;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class HttpApiClient {

    /**
     * Shared across all callers and created on the first getClient() call.
     */
    private static HttpApiService httpApiService;

    /**
     * Double-checked creation: the first null test avoids locking once the service exists, and the
     * second test inside the lock stops two threads from both building it.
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


    public static Call<String> getProfilePrivacy() {
        HashMap<String, Object> params = new HashMap<>();
        // The request is sent with an empty parameter map.
        return getClient().getProfilePrivacy(RestClient.pathWithSession(), params);
    }


    public static Call<LetsMeetGameListBean> meetRecommend(int offset) {
        Map<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        return getClient().meetRecommend(RestClient.pathWithSession(), params);
    }

    public static Call<MatchBean> meetAction(String matchId, String passId) {
        Map<String, Object> params = new HashMap<>();
        // Only IDs that are present are sent. For example, meetAction(null, "42") posts just
        // pass_id=42.
        if (!TextUtils.isEmpty(matchId)) {
            params.put("match_id", matchId);
        }
        if (!TextUtils.isEmpty(passId)) {
            params.put("pass_id", passId);
        }
        return getClient().meetAction(RestClient.pathWithSession(), params);
    }

    public static Call<LetsMeetLikesBean> whoLikesYou(int from, int offset) {
        Map<String, Object> params = new HashMap<>();
        params.put("from", from);
        params.put("offset", offset);
        // A nonzero from is taken as a follow-up page, so load_more=1 is added. The first page,
        // from=0, sends only from and offset.
        if(from != 0) {
            params.put("load_more", "1");
        }
        return getClient().whoLikesYou(RestClient.pathWithSession(), params);
    }

    public static Call<BaseBean> unMatch(String matchId, boolean remove) {
        Map<String, Object> params = new HashMap<>();
        params.put("match_id", matchId);
        // With remove set to true, the map gets remove=0. With false, the key is omitted entirely.
        if(remove) {
            params.put("remove", 0);
        }
        return getClient().unMatch(RestClient.pathWithSession(), params);
    }

    public static Call<VisitorBean> meetMyMatched(int page_num) {
        Map<String, Object> params = new HashMap<>();
        params.put("page_num", page_num);

        // Page 0 is the first load; any other page number also sends load_more=1.
        if (page_num != 0) {
            params.put("load_more", "1");
        }

        return getClient().meetMyMatched(RestClient.pathWithSession(), params);
    }

    public static Call<LetsMeetLikesBean> meetYouLike(int from, int offset) {
        Map<String, Object> params = new HashMap<>();
        params.put("from", from);
        params.put("offset", offset);
        if (from != 0) {
            params.put("load_more", "1");
        }
        return getClient().meetYouLike(RestClient.pathWithSession(), params);
    }

    public static Call<LetsMeetLikesBean> meetDeleteMatch(String match_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("match_id", match_id);
        // The w field is fixed to who_likes_me for every delete request.
        params.put("w", "who_likes_me");
        return getClient().meetDeleteMatch(RestClient.pathWithSession(), params);
    }

    public static Call<LetsMeetLikesBean> getMeetMutuallyLike(int page_num) {
        // The page number goes as a single form field instead of a map.
        return getClient().getMeetMutuallyLike(RestClient.pathWithSession(), page_num);
    }

    public static Call<ChatFreeStatusBean> getFreeChatStatus() {
        return getClient().getFreeChatStatus(RestClient.pathWithSession());
    }

}
