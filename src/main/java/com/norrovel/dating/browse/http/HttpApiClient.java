/*
 * Builds the parameter maps for the browse module's network calls and passes them to a Retrofit
 * service that is created lazily. Each public static method turns its arguments into a map and
 * skips empty or unset values, so only the filters in use are sent. It then calls the matching
 * HttpApiService method, with RestClient.pathWithSession() as the session path segment. getClient
 * holds the one shared service instance that every call goes through. The int constants are the
 * sort modes that getBrowserList reads from FilterBean.getSort_by().
 */
package com.norrovel.dating.browse.http;

import android.text.TextUtils;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.bean.OnlineListBean;
import com.norrovel.dating.lib.bean.BrowseBean;
import com.norrovel.dating.lib.bean.ChatFreeStatusBean;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.MonthlyStartListBean;
import com.norrovel.dating.lib.bean.spark.MatchBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class HttpApiClient {
    /**
     * Stays null until getClient first runs, then is reused by every request method.
     */
    private static HttpApiService httpApiService;
    /**
     * Sort mode codes compared against FilterBean.getSort_by(). Only LAST_LOGIN, DISTANCE, NEWEST
     * and NEARBY add a sort_by parameter. CUSTOM and NORMAL add nothing, and
     * CERTIFIED_MILLIONAIRES and VERIFIED match no case in getBrowserList's switch.
     */
    public static final int DISTANCE = 1;
    public static final int NEWEST = 2;
    public static final int CUSTOM = 3;
    public static final int NEARBY = 4;
    public static final int CERTIFIED_MILLIONAIRES = 5;
    public static final int LAST_LOGIN = 0;
    public static final int VERIFIED = 6;
    public static final int NORMAL = -1;

    /**
     * Double-checked creation. The outer null test skips the lock once the service exists, and the
     * inner test, under the lock, stops two threads that both saw null from each building a
     * service.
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
     * Fetches match_filter results one page at a time: current is the page number and pageSize is
     * sent as offset. If a filter bean is given, it adds one parameter per criterion that is set.
     * Multi-choice criteria arrive as comma-separated numeric codes and are sent as their sum.
     */
    public static Call<BrowseBean> getBrowserList(Integer current, Integer pageSize, Integer hstId, FilterBean bean) {
        Map<String, String> map = new HashMap<>();
        map.put("page_num", "" + current);
        map.put("offset", "" + pageSize);
        // hst_id is sent only for pages after the first, so current 0 leaves it out. A hstId of
        // zero or less sends it with no value: current 2 with hstId 0 gives hst_id=.
        if (current > 0) {
            map.put("hst_id", hstId > 0 ? "" + hstId : "");
        }
        if (bean != null) {
            // Only the exact value "1" adds the millionaire filter; any other value, such as "0",
            // leaves it out.
            if ("1".equals(bean.getCertified_millionaires())) {
                map.put("certified_millionaires", bean.getCertified_millionaires());//筛选认证百万富翁
            }
            if (!TextUtils.isEmpty(bean.getM_type())) {
                map.put("match_m_type", bean.getM_type());
            }
            if (!TextUtils.isEmpty(bean.getLookingfor())) {
                map.put("match_gender", bean.getLookingfor());
            }
            if (!TextUtils.isEmpty(bean.getMaxage())) {
                map.put("match_age_max", bean.getMaxage());
            }
            if (!TextUtils.isEmpty(bean.getMinage())) {
                map.put("match_age_min", bean.getMinage());
            }
            if (!TextUtils.isEmpty(bean.getKeyword())) {
                map.put("keywords", bean.getKeyword());
            }
            if (!TextUtils.isEmpty(bean.getEthnicity())) {
                // The codes are summed, not listed: "1,4,8" sends match_ethnicity=13, and a
                // repeated code counts twice, so "2,2" sends 4. Integer.parseInt throws
                // NumberFormatException on any piece that is not an integer, such as the empty
                // piece in "1,,4".
                String[] codes = bean.getEthnicity().split(",");
                int sum = 0;
                for (String s : codes) {
                    sum += Integer.parseInt(s);
                }
                map.put("match_ethnicity", "" + sum);
            }
            if (!TextUtils.isEmpty(bean.getLastol())) {
                map.put("last_online", bean.getLastol());
            }
            if (!TextUtils.isEmpty(bean.getIncome())) {
                map.put("type", bean.getIncome());
            }
            if (!TextUtils.isEmpty(bean.getLocation())) {
                map.put("distance", bean.getLocation());
            }
            if (!TextUtils.isEmpty(bean.getGps_lon())) {
                map.put("gps_lon", bean.getGps_lon());
            }
            if (!TextUtils.isEmpty(bean.getGps_lat())) {
                map.put("gps_lat", bean.getGps_lat());
            }

            // Region filters apply only when the location type is 1. A chosen city with both
            // coordinates is sent as city_lat and city_lon alone; otherwise the request falls back
            // to country, city name and state. The localized All cities label counts as no city.
            if (bean.getLocationType() == 1) {
                if (!TextUtils.isEmpty(bean.getCityItem()) && !bean.getCityItem().equals(ViewUtils.getString(R.string.All_cities)) && !TextUtils.isEmpty(bean.getCity_lat()) && !TextUtils.isEmpty(bean.getCity_lon())) {
                    map.put("city_lat", bean.getCity_lat());
                    map.put("city_lon", bean.getCity_lon());
                } else {
                    // A country of "-1" means no country is chosen, so nothing is sent.
                    if (!TextUtils.isEmpty(bean.getCountry()) && !"-1".equals(bean.getCountry())) {
                        map.put("r_country", bean.getCountry());
                    }
                    if (!TextUtils.isEmpty(bean.getCityItem()) && !bean.getCityItem().equals(ViewUtils.getString(R.string.All_cities))) {
                        map.put("r_city", bean.getCityItem());
                    }
                    if (!TextUtils.isEmpty(bean.getState())) {
                        map.put("match_r_state_id", bean.getState());
                    }
                }
            }

            if (!TextUtils.isEmpty(bean.getBodyType())) {
                // Summed the same way as ethnicity: "2,4" gives match_body=6.
                String[] codes = bean.getBodyType().split(",");
                int sum = 0;
                for (String s : codes) {
                    sum += Integer.parseInt(s);
                }
                map.put("match_body", "" + sum);
            }

            if (!TextUtils.isEmpty(bean.getReligion())) {
                String[] codes = bean.getReligion().split(",");
                int sum = 0;
                for (String s : codes) {
                    sum += Integer.parseInt(s);
                }
                map.put("match_religion", "" + sum);
            }
            // Kinks take precedence: when set, their summed codes fill kink_type and hobby is
            // ignored. Hobby is sent as-is only when kinks are empty.
            if (!TextUtils.isEmpty(bean.getKinks())) {
                String[] codes = bean.getKinks().split(",");
                int sum = 0;
                for (String s : codes) {
                    sum += Integer.parseInt(s);
                }
                map.put("kink_type", "" + sum);
            } else if (!TextUtils.isEmpty(bean.getHobby())) {
                map.put("kink_type", bean.getHobby());
            }
            if (!TextUtils.isEmpty(bean.getRole())) {
                String[] codes = bean.getRole().split(",");
                int sum = 0;
                for (String s : codes) {
                    sum += Integer.parseInt(s);
                }
                map.put("role_type", "" + sum);
            }
            // Zero means the option is off, so any non-zero value is sent, not just 1.
            if (bean.getPhotoOnly() != 0) {
                map.put("search_photo", "" + bean.getPhotoOnly());
            }
            if (!TextUtils.isEmpty(bean.getSmoking())) {
                String[] codes = bean.getSmoking().split(",");
                int sum = 0;
                for (String s : codes) {
                    sum += Integer.parseInt(s);
                }
                map.put("match_smoker", "" + sum);
            }
            // The included and excluded disability values are independent. Both can go out in one
            // request, and each is skipped when zero.
            if (bean.getLivingWithSelectedValue() != 0) {
                map.put("match_disability",  "" + bean.getLivingWithSelectedValue());
            }
            if (bean.getLivingWithExcludedValue() != 0) {
                map.put("match_disability_excluded",  "" + bean.getLivingWithExcludedValue());
            }
            if (bean.getIscm() == 1) {//是否有收入信息
                map.put("income_verify", "" + bean.getIscm());//是否有收入信息验证
            }

            if (!TextUtils.isEmpty(bean.getMatch_height_min_all())) {//匹配身高最小值
                map.put("match_height_min_all", bean.getMatch_height_min_all());
            }

            if (!TextUtils.isEmpty(bean.getMatch_height_max_all())) {//匹配身高最大值
                map.put("match_height_max_all", bean.getMatch_height_max_all());
            }
            // Sort codes 0, 1 and 2 are sent as their own digits. NEARBY instead sends the sort
            // order stored in CacheUtils, sets nearby_search=1, and adds a custom distance if one
            // is given.
            switch (bean.getSort_by()) {
                case LAST_LOGIN:
                    map.put("sort_by", "0");//按上次登录时间排序
                    break;
                case DISTANCE:
                    map.put("sort_by", "1");//按距离排序
                    break;
                case NEWEST:
                    map.put("sort_by", "2");//按最新排序
                    break;
                // These modes add no sort_by parameter. Values with no case, such as 5 or 6, leave
                // the switch the same way.
                case CUSTOM:
                case NORMAL:
                    break;
                case NEARBY:
                    map.put("sort_by", "" + CacheUtils.getInstance().getNearBySort());//按附近排序
                    map.put("nearby_search", "1");//附近筛选
                    if (!TextUtils.isEmpty(bean.getCustom_distance())) {
                        map.put("custom_distance", bean.getCustom_distance());
                    }
                    break;
            }
        }
        // With a null bean, only page_num, offset and possibly hst_id are sent.
        return getClient().getBrowserList(RestClient.pathWithSession(), map);
    }

    /**
     * 金牌会员列表（5.0 版本），filterSelcet 为 1 时按国家/州筛选
     */
    public static Call<BrowseBean> getGoldMembersList(String matchGender, String minAge, String maxAge, String country, String state, int filterSelcet) {
        // Gender and the age bounds are always put, even when empty. The region filters need
        // filterSelcet equal to 1, and each is added only when non-empty.
        Map<String, Object> map = new HashMap<>();
        map.put("match_gender", matchGender);
        map.put("match_age_min", minAge);
        map.put("match_age_max", maxAge);
        if (filterSelcet == 1) {
            if (!TextUtils.isEmpty(country)) {
                map.put("r_country", country);
            }
            if (!TextUtils.isEmpty(state)) {
                map.put("match_r_state_id", state);
            }
        }
        return getClient().getGoldMembersList(RestClient.pathWithSession(), map);
    }

    /**
     * 用户名搜索（5.0 版本）
     */
    public static Call<BrowseBean> getUserNameSearchList(Integer hstId, String userName, int pageNum, int offset) {
        Map<String, Object> map = new HashMap<>();
        // Unlike the paged lists, hst_id is sent on every page here, empty when hstId is zero or
        // less.
        map.put("hst_id", hstId > 0 ? "" + hstId : "");
        map.put("username", userName);
        map.put("page_num", pageNum);
        map.put("offset", offset);
        return getClient().getUserNameSearchList(RestClient.pathWithSession(), map);
    }

    /**
     * 用户名搜索（5.0 版本）
     */
    public static Call<BrowseBean> getBrowserListByUsername(Integer hstId, String userName) {
        // Fixed to page 0 with offset 50, so only the first 50 matches are requested.
        return getUserNameSearchList(hstId, userName, 0, 50);
    }

    /**
     * 认证百万富翁列表（5.0 版本）
     */
    public static Call<BrowseBean> getVerifyMillionaireList(Integer current, Integer pageSize, Integer hstId) {
        Map<String, String> map = new HashMap<>();
        map.put("page_num", "" + current);
        map.put("offset", "" + pageSize);
        // Same hst_id rule as getBrowserList: sent only after page 0.
        if (current > 0) {
            map.put("hst_id", hstId > 0 ? "" + hstId : "");
        }
        return getClient().getVerifyMillionaireList(RestClient.pathWithSession(), map);
    }

    public static Call<OnlineListBean> getOnlineList(Integer page_num, Integer offset) {
        Map<String, String> map = new HashMap<>();
        map.put("page_num", "" + page_num);
        map.put("offset", "" + offset);
        return getClient().getOnlineList(RestClient.pathWithSession(), map);
    }
    /**
     * 获取照片已认证的用户
     */
    public static Call<BrowseBean> getVerifiedPhotoMembersList(Integer pageNum, Integer offset, String gender) {
        Map<String, String> map = new HashMap<>();
        map.put("page_num", "" + pageNum);
        map.put("offset", "" + offset);
        // An empty gender leaves the parameter out rather than sending an empty value.
        if (!TextUtils.isEmpty(gender)) {
            map.put("gender", gender);
        }
        return getClient().getVerifiedPhotoMembersList(RestClient.pathWithSession(), map);
    }

    /**
     * spark模式 滑动操作
     */
    public static Call<MatchBean> meetAction(String matchId, String passId) {
        // Either id is left out when empty, and both are sent when both are given.
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(matchId)) {
            map.put("match_id", matchId);
        }
        if (!TextUtils.isEmpty(passId)) {
            map.put("pass_id", passId);
        }
        return getClient().meetAction(RestClient.pathWithSession(), map);
    }
    /**
     * 本月新星列表
     */
    public static Call<MonthlyStartListBean> getStarList(Integer page_num, Integer offset) {
        Map<String, String> map = new HashMap<>();
        map.put("page_num", "" + page_num);
        map.put("offset", "" + offset);
        return getClient().getStarUserList(RestClient.pathWithSession(), map);
    }
    /**
     * 每日免费聊天提示状态
     */
    public static Call<ChatFreeStatusBean> getFreeChatStatus() {
        // Sends nothing beyond the session path segment.
        return getClient().getFreeChatStatus(RestClient.pathWithSession());
    }
}
