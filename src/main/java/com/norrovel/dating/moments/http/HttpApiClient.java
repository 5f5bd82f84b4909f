/*
 * Builds request parameters for the moments feature and hands them to a Retrofit service that is
 * created on first use. Every public method goes through getClient and passes
 * RestClient.pathWithSession() as the leading path segment. Each method fills a fresh HashMap and
 * adds optional values only when they are set. It returns an unexecuted Call, so the caller
 * decides whether to run it synchronously or enqueue it.
 */
package com.norrovel.dating.moments.http;

import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MomentsFilterBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.moments.model.ActivityCommentLikeListBean;
import com.norrovel.dating.moments.model.MomentCommentListBean;
import com.norrovel.dating.moments.model.MomentLikeListBean;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class HttpApiClient {
    /**
     * Shared by all the static methods; null until the first getClient call.
     */
    private static HttpApiService httpApiService;

    /**
     * Checks the field, then checks again while holding the RestClient.class lock. A caller that
     * waited for the lock therefore reuses a service another caller just built instead of building
     * its own. Calls made after the field is set skip the lock.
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

    /**
     * page_num, offset, match_gender and v1 are always sent; prof_id, activity_type and
     * comment_cnt are added only when set. Example: a prof_id equal to the current user's id makes
     * isMyMoment true, so any filter is ignored and the request keeps match_gender 0 and v1 1.
     */
    public static Call<ActivityBean> getMoments(String prof_id, String activity_type, String activity_uid, int comment_cnt, int page_num, int offset, MomentsFilterBean mMomentsFilterBean) {
        Map<String, Object> params = new HashMap<>();
        boolean isMyMoment = false;
        if (!TextUtils.isEmpty(prof_id)) {
            params.put("prof_id", prof_id);
            // Compared only when prof_id is present; with no prof_id, isMyMoment stays false and
            // the filter can apply.
            isMyMoment = prof_id.equals(App.getUser_2().getUsr_id());
        }
        if (!TextUtils.isEmpty(activity_type)) {
            params.put("activity_type", activity_type);
        }
        if (comment_cnt > 0) {
            // Sent as a String, while page_num and offset go as Integer values.
            params.put("comment_cnt", comment_cnt + "");
        }
        params.put("page_num", page_num);

        // Defaults that the filter block below may overwrite, since HashMap.put replaces an
        // earlier value under the same key.
        params.put("match_gender", 0);
        params.put("v1", 1);

        params.put("offset", offset);
        // The filter only applies when not viewing the current user's own moments
        if (mMomentsFilterBean != null && !isMyMoment) {
            params.put("v1", mMomentsFilterBean.getV1());
            if (!TextUtils.isEmpty(mMomentsFilterBean.getMinAge())) {
                params.put("match_min_age", mMomentsFilterBean.getMinAge());
            }
            if (!TextUtils.isEmpty(mMomentsFilterBean.getMaxAge())) {
                params.put("match_max_age", mMomentsFilterBean.getMaxAge());
            }
            // A gender of "-10000" is skipped just like an empty one, which leaves the default
            // match_gender of 0 in place.
            if (!TextUtils.isEmpty(mMomentsFilterBean.getGender()) && !mMomentsFilterBean.getGender().equals("-10000")) {
                params.put("match_gender", mMomentsFilterBean.getGender());
            }
            if (!TextUtils.isEmpty(mMomentsFilterBean.getPhotoOnly())) {
                params.put("photo_only", mMomentsFilterBean.getPhotoOnly());
            }
            if (!TextUtils.isEmpty(mMomentsFilterBean.getSortBy())) {
                params.put("sort_by", mMomentsFilterBean.getSortBy());
            }
        }

        return getClient().getMoments(RestClient.pathWithSession(), params);

    }

    public static Call<MomentLikeListBean> getMomentLikes(String prof_id, String timestamp) {
        Map<String, Object> params = new HashMap<>();
        params.put("prof_id", prof_id);
        // Only null is skipped, so an empty timestamp is still sent as time; the overload below
        // also skips empty strings.
        if (timestamp != null)
            params.put("time", timestamp);
        return getClient().getMomentLikes(RestClient.pathWithSession(), params);
    }

    public static Call<MomentCommentListBean> getMomentComments(String prof_id, String timestamp) {
        Map<String, Object> params = new HashMap<>();
        params.put("prof_id", prof_id);
        if (timestamp != null)
            params.put("time", timestamp);
        return getClient().getMomentComments(RestClient.pathWithSession(), params);
    }

    /**
     * Unlike getActivityLikeList, from is sent unchanged, and show_self_data is always "1".
     */
    public static Call<MomentCommentListBean> getMomentComments(String activity_id, int from, int offset, String timestamp, String prof_id) {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(activity_id))
            params.put("activity_id", activity_id);
        params.put("from", from + "");
        params.put("offset", offset + "");
        if (!TextUtils.isEmpty(timestamp))
            params.put("time", timestamp);
        if (!TextUtils.isEmpty(prof_id))
            params.put("prof_id", prof_id);
        params.put("show_self_data", "1");
        return getClient().getMomentComments(RestClient.pathWithSession(), params);
    }

    public static Call<ActivityBean> getActivityDetails(String activityId, String show_self_data, String activity_comment_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity_id", activityId);
        // Both counts are fixed at 9999 and sent as numbers, not strings.
        params.put("comment_cnt", 9999);
        params.put("like_cnt", 9999);
        // A null or empty flag becomes "0"; any other value is passed through unchanged.
        if (TextUtils.isEmpty(show_self_data))
            show_self_data = "0";

        params.put("show_self_data", show_self_data);
        if (!TextUtils.isEmpty(activity_comment_id))
            params.put("activity_comment_id", activity_comment_id);

        return getClient().getActivityDetails(RestClient.pathWithSession(), params);
    }

    public static Call<MomentLikeListBean> getActivityLikeList(String activityId, int from, int offset, String show_self_data) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity_id", activityId);
        // from is a page index multiplied by the page size: from 2 with offset 20 sends "40".
        params.put("from", from * offset + "");
        params.put("offset", offset + "");
        if (TextUtils.isEmpty(show_self_data))
            show_self_data = "0";
        params.put("show_self_data", show_self_data);
        return getClient().getActivityLikeList(RestClient.pathWithSession(), params);
    }

    public static Call<ActivityCommentLikeListBean> getActivityCommentLike(String activity_id, String prof_id, int from, int offset) {
        Map<String, Object> params = new HashMap<>();
        params.put("from", from + "");
        params.put("offset", offset + "");
        // Any non-zero from marks the request as a later page with load_more "1"; the first page
        // sends no load_more key.
        if (from != 0)
            params.put("load_more", "1");
        if (!TextUtils.isEmpty(activity_id))
            params.put("activity_id", activity_id);
        if (!TextUtils.isEmpty(prof_id))
            params.put("prof_id", prof_id);
        return getClient().getActivityCommentLike(RestClient.pathWithSession(), params);
    }

    public static Call<BaseBean> postMommentCommentLike(String comment_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("comment_id", comment_id);
        return getClient().postMommentCommentLike(RestClient.pathWithSession(), params);
    }

    /**
     * The response type is String, so the body is not mapped to a bean.
     */
    public static Call<String> postActivityComment(String activity_id, String comment) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity_id", activity_id);
        params.put("comment", comment);
        return getClient().postActivityComment(RestClient.pathWithSession(), params);
    }

    /**
     * Goes to a GET endpoint, so activity_id travels in the query string rather than in a form
     * body.
     */
    public static Call<BaseBean> deleteMoments(String activity_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity_id", activity_id);
        return getClient().deleteMoments(RestClient.pathWithSession(), params);
    }

    public static Call<BaseBean> deleteMomentComments(String comment_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("comment_id", comment_id);
        return getClient().deleteMomentComments(RestClient.pathWithSession(), params);
    }

}
