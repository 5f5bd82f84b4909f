/*
 * Persists per-user app settings, one-time flags and filter selections in ACache disk caches,
 * mostly one cache named after the logged-in user's id, with JSON (fastjson) for bean values.
 * Callers reach it through the getInstance singleton after init has set the context. getFilterBean
 * and getHobbyFilterBean keep their bean in a field after the first load, and their put methods
 * update that field and the disk copy together. When nothing is stored, both build a default bean
 * from the current user's profile and resource values. Many flag pairs use an empty-or-missing
 * read to mean not-yet-done, and a put that writes a non-empty marker.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BannerShowBean;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.LocationHistoryBean;
import com.norrovel.dating.lib.bean.MomentsFilterBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;

import java.util.Calendar;
import java.util.List;

public class CacheUtils {

    private static String TAG = "CacheUtils";
    /**
     * Volatile so that getInstance's double-checked locking never hands out a partly built
     * instance.
     */
    private static volatile CacheUtils mInstance;
    /**
     * Context passed to every ACache.get call; it stays null until init runs.
     */
    private Context mContext;

    /**
     * Filter loaded by getFilterBean, kept until clearFilterBean or putFilterBean replaces it.
     */
    private FilterBean filterBean;
    private MomentsFilterBean momentsFilterBean;
    private FilterBean hobbyFilterBean;
    /**
     * User id that hobbyFilterBean was loaded for, so a user switch forces a reload.
     */
    private String hobbyFilterUserId;

    private CacheUtils() {
    }

    /**
     * The first check skips locking once the instance exists; the second check, inside the lock,
     * stops two racing threads from each creating one.
     */
    public static CacheUtils getInstance() {
        if (mInstance == null) {
            synchronized (CacheUtils.class) {
                if (mInstance == null) {
                    mInstance = new CacheUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * The context comes from App.getInstance() and not from the argument. Any exception is only
     * logged, so mContext can stay null.
     */
    public void init(Context context) {
        try {
            mContext = App.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Serials error,CacheUtils init failed!");
        }
    }

    public void clearFilterBean() {
        filterBean = null;
    }

    /**
     * Builds the filter once and keeps it in the field. Later calls return that object until
     * clearFilterBean nulls it. A stored "filter" JSON is parsed first, and the defaults below
     * apply only when nothing usable is stored.
     */
    public FilterBean getFilterBean() {
        if (filterBean == null) {
            String json = "";
            if (App.getUser_2() != null && !TextUtils.isEmpty(App.getUser_2().getUsr_id())) {
                ACache aCache = ACache.get(mContext, App.getUser_2().getUsr_id());
                if (aCache != null) {
                    json = aCache.getAsString("filter");
                    filterBean = JSON.parseObject(json, FilterBean.class);
                    if (filterBean != null) {
                        // When the resource flag asks for a default distance and the one-time
                        // marker is absent, the location is overwritten: "-4" for location type 2,
                        // "-1" otherwise. The marker is then set so this happens once per user.
                        // The change is only in the in-memory bean until putFilterBean writes it.
                        if (ViewUtils.getBoolean(R.bool.filter_need_default_distance)) {
                            if (!isSetDefaultDistance()) {
                                if (filterBean.getLocationType() == 2) {
                                    filterBean.setLocation("-4");
                                } else {
                                    filterBean.setLocation("-1");
                                }
                                putDefaultDistance();
                            }
                        }
                    }
                }
            }

            // Builds a default from the user's profile when there is no stored filter or it failed
            // to parse.
            if (filterBean == null) {
                filterBean = new FilterBean();
                String match_gender = App.getUser_2().getMatch_gender();
                String lookingfor = null;
                if (!TextUtils.isEmpty(match_gender)) {
                    // The profile's match gender is turned into the filter's key form through
                    // MustacheManager; an empty gender leaves lookingfor unset.
                    lookingfor = MustacheManager.getInstance().getMatchGender().getKeySum(match_gender);
                    filterBean.setLookingfor(lookingfor);
                }
                int min = App.getUser_2().getMatch_age_min();
                int max = App.getUser_2().getMatch_age_max();

                // Clamps the profile's age range into the picker bounds, then widens it to at
                // least interval_age. Example with bounds 18–80 and interval 4: profile 16–19
                // becomes 18–19, then max 19 < 18+4, so the result is 18–22.
                if (min < ViewUtils.getInteger(R.integer.age_picker_min_age)) {
                    min = ViewUtils.getInteger(R.integer.age_picker_min_age);
                }

                if (max > ViewUtils.getInteger(R.integer.age_picker_max_age)) {
                    max = ViewUtils.getInteger(R.integer.age_picker_max_age);
                }

                if (max < min + ViewUtils.getInteger(R.integer.interval_age)) {
                    max = min + ViewUtils.getInteger(R.integer.interval_age);
                }

                filterBean.setMinage(min + "");
                filterBean.setMaxage(max + "");
                filterBean.setLocationType(1);
                if (!TextUtils.isEmpty(App.getUser_2().getCountry())) {
                    String def_country = App.getUser_2().getCountry();
                    // The city label is preset to "All cities" only for country values "0", "31"
                    // or "180".
                    if ("0".equals(def_country) || "31".equals(def_country) || "180".equals(def_country)) {
                        filterBean.setCityItem(ViewUtils.getString(R.string.All_cities));
                    }
                }
                filterBean.setCountry(App.getUser_2().getCountry());
                filterBean.setCountryItem(App.getUser_2().getCountry_name());
                filterBean.setState(App.getUser_2().getState());
                filterBean.setStateItem(App.getUser_2().getState_name());
                filterBean.setSort_by(0);
                filterBean.setMatch_height_min_all(ViewUtils.getString(R.string.Key_Height_Min));
                filterBean.setMatch_height_max_all(ViewUtils.getString(R.string.Key_Height_Max));
                if (ViewUtils.getBoolean(R.bool.filter_need_last_online)) {
                    filterBean.setLastOnline("30");
                }
                // Sets the default distance and its marker here too, so the stored-filter branch
                // above will not override it again after this default is saved.
                if (ViewUtils.getBoolean(R.bool.filter_need_default_distance)) {
                    filterBean.setLocation("-1");
                    putDefaultDistance();
                }
            }
        }
        return filterBean;
    }

    /**
     * Unlike getFilterBean, this compares the cached bean's owner with the current user id on
     * every call, and reloads when they differ or nothing is cached.
     */
    public FilterBean getHobbyFilterBean() {
        String usrId = App.getUser_2() != null ? App.getUser_2().getUsr_id() : null;
        if (hobbyFilterBean == null || !TextUtils.equals(hobbyFilterUserId, usrId)) {
            hobbyFilterBean = null;
            hobbyFilterUserId = usrId;
            String json = "";
            if (App.getUser_2() != null && !TextUtils.isEmpty(App.getUser_2().getUsr_id())) {
                ACache aCache = ACache.get(mContext, App.getUser_2().getUsr_id());
                if (aCache != null) {
                    // Reads from the "hobby_filter" key, which is separate from the main filter's
                    // key, so the two filters never overwrite each other.
                    json = aCache.getAsString("hobby_filter");
                    hobbyFilterBean = JSON.parseObject(json, FilterBean.class);
                }
            }

            // The default repeats the main filter's age clamping and location fields. It has no
            // height, last-online or distance settings, and it takes its hobby from the profile's
            // basics kink type when basics exist.
            if (hobbyFilterBean == null) {
                hobbyFilterBean = new FilterBean();
                String match_gender = App.getUser_2().getMatch_gender();
                String lookingfor = null;
                if (!TextUtils.isEmpty(match_gender)) {
                    lookingfor = MustacheManager.getInstance().getMatchGender().getKeySum(match_gender);
                    hobbyFilterBean.setLookingfor(lookingfor);
                }
                int min = App.getUser_2().getMatch_age_min();
                int max = App.getUser_2().getMatch_age_max();

                if (min < ViewUtils.getInteger(R.integer.age_picker_min_age)) {
                    min = ViewUtils.getInteger(R.integer.age_picker_min_age);
                }

                if (max > ViewUtils.getInteger(R.integer.age_picker_max_age)) {
                    max = ViewUtils.getInteger(R.integer.age_picker_max_age);
                }

                if (max < min + ViewUtils.getInteger(R.integer.interval_age)) {
                    max = min + ViewUtils.getInteger(R.integer.interval_age);
                }

                hobbyFilterBean.setMinage(min + "");
                hobbyFilterBean.setMaxage(max + "");
                hobbyFilterBean.setLocationType(1);
                if (!TextUtils.isEmpty(App.getUser_2().getCountry())) {
                    String def_country = App.getUser_2().getCountry();
                    if ("0".equals(def_country) || "31".equals(def_country) || "180".equals(def_country)) {
                        hobbyFilterBean.setCityItem(ViewUtils.getString(R.string.All_cities));
                    }
                }
                hobbyFilterBean.setCountry(App.getUser_2().getCountry());
                hobbyFilterBean.setCountryItem(App.getUser_2().getCountry_name());
                hobbyFilterBean.setState(App.getUser_2().getState());
                hobbyFilterBean.setStateItem(App.getUser_2().getState_name());
                hobbyFilterBean.setSort_by(0);
                if (App.getUser_2().getComplete_profile_info().getDetail().getBasics() != null) {
                    hobbyFilterBean.setHobby(App.getUser_2().getComplete_profile_info().getDetail().getBasics().getKink_type());
                }

            }
        }
        return hobbyFilterBean;
    }

    /**
     * Records the owner id with the bean so the next getHobbyFilterBean does not treat it as
     * stale.
     */
    public void putHobbyFilterBean(FilterBean bean) {
        this.hobbyFilterBean = bean;
        this.hobbyFilterUserId = App.getUser_2().getUsr_id();
        ACache.get(mContext, App.getUser_2().getUsr_id()).put("hobby_filter", JSON.toJSONString(bean));
    }

    /**
     * Writes both memory and disk, so a later getFilterBean returns this bean without parsing it
     * again.
     */
    public void putFilterBean(FilterBean bean) {
        this.filterBean = bean;
        ACache.get(mContext, App.getUser_2().getUsr_id()).put("filter", JSON.toJSONString(bean));
    }

    /**
     * Returns 1 when no value is stored or the stored text is not an integer.
     */
    public int getNearBySort() {
        String result = ACache.get(mContext, App.getUser_2().getUsr_id()).getAsString("nearby_sort");
        if (!TextUtils.isEmpty(result)) {
            try {
                return Integer.parseInt(result);
            } catch (NumberFormatException ignored) {
            }
        }
        return 1;
    }

    public void setNearBySort(int position) {
        ACache.get(mContext, App.getUser_2().getUsr_id()).put("nearby_sort", position + "");
    }

    /**
     * Stored in a cache named by the reported id itself, with that id as the value, for 86400
     * seconds (one day).
     */
    public void putReportState(String id) {
        ACache.get(mContext, id).put("REPORT", id, 86400);
    }

    /**
     * False only while that cache still holds this same id under "REPORT". A missing, expired or
     * different value gives true.
     */
    public boolean getReportState(String id) {
        boolean ret;
        String cachedata = ACache.get(mContext, id).getAsString("REPORT");

        if (cachedata == null) {
            ret = true;
        } else if (cachedata.equals(id)) {
            ret = false;
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * Key combines the user id and photo id, so each user tracks each photo separately; the entry
     * lives 7 days (60*60*24*7 seconds).
     */
    public boolean getIsRequested(String photo_id) {
        String cachedata = ACache.get(mContext, App.getUser_2().getUsr_id()).getAsString(App.getUser_2().getUsr_id() + "_request_photo_" + photo_id);
        return !TextUtils.isEmpty(cachedata);
    }

    public void putIsRequested(String photo_id) {
        ACache.get(mContext, App.getUser_2().getUsr_id()).put(App.getUser_2().getUsr_id() + "_request_photo_" + photo_id, "1", 60 * 60 * 24 * 7);
    }

    /**
     * Reads from the cache named "MASONSOFT", the same cache setVersion writes to; a missing
     * value returns "MASONSOFT".
     */
    public String getVersion() {
        String cachedata = ACache.get(mContext, "MASONSOFT").getAsString("APP_USERDATA_SYSTEM_VERSION_DATA");
        if (cachedata == null) {
            cachedata = "MASONSOFT";
        }
        return cachedata;
    }

    public void setVersion(String version) {
        ACache.get(mContext, "MASONSOFT").put("APP_USERDATA_SYSTEM_VERSION_DATA", version);
    }

    /**
     * Zero when the stored pay type is null or empty; otherwise the stored text is parsed as an
     * int.
     */
    public int getWebPay() {
        String cachedata = ACache.get(mContext, "").getAsString("APP_USERDATA_SYSTEM_PAYTYPE");

        if (cachedata != null && !"".equals(cachedata)) {

            return Integer.parseInt(cachedata);
        } else
            return 0;

    }

    public void setWebPay(String paytype) {

        ACache.get(mContext, "").put("APP_USERDATA_SYSTEM_PAYTYPE", paytype);


    }

    /**
     * Reads the old value before writing "1". The first call ever returns "0" and later calls
     * return "1", so it works as a one-time check on the device.
     */
    public String getAndSetSendPhoto() {
        String cachedata = ACache.get(mContext, "SendPhoto").getAsString("SendPhoto");

        ACache.get(mContext, "SendPhoto").put("SendPhoto", "1");

        if (cachedata == null) {
            cachedata = "0";
        }

        return cachedata;
    }

    public void putFirstLoginToast(String birthday) {
        ACache.get(mContext, App.getUser_2().getUsr_id()).put("first_login_toast", birthday);
    }

    public boolean isFirstLoginToastShown() {
        String birthday = ACache.get(mContext, App.getUser_2().getUsr_id()).getAsString("first_login_toast");
        return (!TextUtils.isEmpty(birthday));
    }

    /**
     * Normalises an empty stored value to null, so callers only have to check for null.
     * getIMLoginState returns the raw value instead.
     */
    public String isIMLoginState() {
        String IM_Login;
        if (App.getUser_2() != null && App.getUser_2().getUsr_id() != null) {

            IM_Login = ACache.get(mContext, App.getUser_2().getUsr_id()).getAsString("acache_key_is_im_state");

            if ("".equals(IM_Login) || IM_Login == null)
                IM_Login = null;

            return IM_Login;
        } else {
            return null;
        }

    }

    public void setIMLoginState(String time) {
        if (App.getUser_2() != null && App.getUser_2().getUsr_id() != null) {
            ACache.get(mContext, App.getUser_2().getUsr_id()).put("acache_key_is_im_state", time);
        }
    }

    /**
     * Gives "" when no user is logged in, and otherwise the raw cached string, which may be null.
     */
    public String getIMLoginState() {
        String IM_Login = "";
        if (App.getUser_2() != null && App.getUser_2().getUsr_id() != null) {
            IM_Login = ACache.get(mContext, App.getUser_2().getUsr_id()).getAsString("acache_key_is_im_state");
        }
        return IM_Login;
    }

    /**
     * True only for the first call per user in a local day. It stores a marker that expires at the
     * next midnight. left is the seconds until then, for example 3600 at 23:00. The int casts of
     * both times keep the difference right, because subtraction wraps and the true gap is under a
     * day.
     */
    public boolean getTodaySpeciaState() {
        boolean todayfirst = false;
        if (App.getUser_2() != null && App.getUser_2().getUsr_id() != null) {
            String todaydata = ACache.get(mContext, App.getUser_2().getUsr_id()).getAsString("acache_key_is_todays_state");
            if (TextUtils.isEmpty(todaydata)) {
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DAY_OF_YEAR, 1);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.MILLISECOND, 0);
                int left = ((int) cal.getTimeInMillis() - (int) System.currentTimeMillis()) / 1000;
                ACache.get(mContext, App.getUser_2().getUsr_id()).put("acache_key_is_todays_state", "true", left);
                todayfirst = true;
            } else {
                todayfirst = false;
            }
        }
        return todayfirst;
    }

    /**
     * Despite the name, the guide marker has no expiry: this returns true until
     * setTodaySpeciaGuide runs, then false for good. It is also false with no user.
     */
    public boolean getTodaySpeciaGuide() {
        boolean todayfirst = false;
        if (App.getUser_2() != null && App.getUser_2().getUsr_id() != null) {
            String todaydata = ACache.get(mContext, App.getUser_2().getUsr_id()).getAsString("acache_key_is_todays_guide");
            if (TextUtils.isEmpty(todaydata)) {
                todayfirst = true;
            } else {
                todayfirst = false;
            }
        }
        return todayfirst;
    }

    public void setTodaySpeciaGuide() {
        if (App.getUser_2() != null && App.getUser_2().getUsr_id() != null) {
            ACache.get(mContext, App.getUser_2().getUsr_id()).put("acache_key_is_todays_guide", "true");
        }
    }

    /**
     * A null bean is ignored, and the field and disk keep their previous value.
     */
    public void cacheMomentsFilter(MomentsFilterBean bean) {
        if (bean != null) {
            this.momentsFilterBean = bean;
            ACache.get(mContext, App.getUser_2().getUsr_id()).put("moments_filter", JSON.toJSONString(bean));
        }
    }

    /**
     * Unlike the main filter, this re-reads disk on every call, so the field's earlier value is
     * overwritten whenever a user is logged in.
     */
    public MomentsFilterBean getMomentsFilterBean() {
        String json = "";
        if (App.getUser_2() != null && !TextUtils.isEmpty(App.getUser_2().getUsr_id())) {
            json = ACache.get(mContext, App.getUser_2().getUsr_id()).getAsString("moments_filter");
            if (TextUtils.isEmpty(json)) {
                momentsFilterBean = null;
            } else {
                momentsFilterBean = JSON.parseObject(json, MomentsFilterBean.class);
            }
        }

        // The default copies the raw match gender without key conversion, and clamps ages to the
        // picker bounds without the interval widening. It also sets photo-only to "0".
        if (momentsFilterBean == null) {
            momentsFilterBean = new MomentsFilterBean();

            String match_gender = App.getUser_2().getMatch_gender();
            if (!TextUtils.isEmpty(match_gender)) {
                momentsFilterBean.setGender(match_gender);
            }
            int min = App.getUser_2().getMatch_age_min();
            int max = App.getUser_2().getMatch_age_max();

            if (min < ViewUtils.getInteger(R.integer.age_picker_min_age)) {
                min = ViewUtils.getInteger(R.integer.age_picker_min_age);
            }
            if (max > ViewUtils.getInteger(R.integer.age_picker_max_age)) {
                max = ViewUtils.getInteger(R.integer.age_picker_max_age);
            }

            momentsFilterBean.setMinAge(min + "");
            momentsFilterBean.setMaxAge(max + "");
            momentsFilterBean.setPhotoOnly("0");
        }

        return momentsFilterBean;
    }

    /**
     * Missing or unparseable data gives a bean with empty last-show time and user id, never null.
     */
    public BannerShowBean getShowBanner() {
        String showFlag = ACache.get(mContext, App.getUser_2().getUsr_id()).getAsString("first_banner_day");
        BannerShowBean bean = JSON.parseObject(showFlag, BannerShowBean.class);
        if (bean == null) {
            bean = new BannerShowBean();
            bean.setShowLastTime("");
            bean.setUserId("");
        }
        return bean;
    }

    public void setShowBanner(BannerShowBean bean) {
        ACache.get(mContext, App.getUser_2().getUsr_id()).put("first_banner_day", JSON.toJSONString(bean));
    }

    public void setQualityEnable() {
        ACache.get(mContext, App.getUser_2().getUsr_id()).put("acache_key_first_qualite", "true");
    }

    /**
     * True once setQualityEnable has run for this user; there is no expiry.
     */
    public boolean getQualityEnable() {
        boolean Enable = false;
        Enable = !TextUtils.isEmpty(ACache.get(mContext, App.getUser_2().getUsr_id()).getAsString("acache_key_first_qualite"));
        return Enable;
    }

    public void setShowUpgradeTips() {
        ACache.get(mContext, App.getUser_2().getUsr_id()).put("chat_show_upgrade_tip", "show");
    }

    public boolean getShowUpgradeTips() {
        boolean Enable = false;
        Enable = !TextUtils.isEmpty(ACache.get(mContext, App.getUser_2().getUsr_id()).getAsString("chat_show_upgrade_tip"));
        return Enable;
    }

    public void putIsVerifyPhoto(String id) {
        ACache.get(mContext, App.getUser_2().getUsr_id())
                .put(App.getUser_2().getUsr_id() + "_verify_photo_" + id, "1", 86400 * 7);
    }

    /**
     * Returns false while init has not set a context, before reading the 7-day marker written by
     * putIsVerifyPhoto.
     */
    public boolean getIsVerifyPhoto(String id) {
        if (mContext == null) return false;
        String cachedata = ACache.get(mContext, App.getUser_2().getUsr_id()).getAsString(App.getUser_2().getUsr_id() + "_verify_photo_" + id);
        return !TextUtils.isEmpty(cachedata);
    }

    /**
     * Marker keyed by user and email address, expiring after 86400 seconds.
     */
    public void putIsFirstVerifyEmail(String email) {
        ACache.get(mContext, App.getUser_2().getUsr_id()).put(App.getUser_2().getUsr_id() + "_verify_email_" + email, "first", 86400);
    }

    public boolean getIsFirstVerifyEmail(String email) {
        String cachedata = ACache.get(mContext, App.getUser_2().getUsr_id()).getAsString(App.getUser_2().getUsr_id() + "_verify_email_" + email);
        return !TextUtils.isEmpty(cachedata);
    }

    public void putIsVerifyIncome(String id) {
        ACache.get(mContext, App.getUser_2().getUsr_id()).put(App.getUser_2().getUsr_id() + "_verify_income_" + id, "1", 86400);
    }

    public boolean getIsVerifyIncome(String id) {
        String cachedata = ACache.get(mContext, App.getUser_2().getUsr_id()).getAsString(App.getUser_2().getUsr_id() + "_verify_income_" + id);
        return !TextUtils.isEmpty(cachedata);
    }

    public void putIsUpLoadProfilePicture(String id) {
        ACache.get(mContext, App.getUser_2().getUsr_id()).put(App.getUser_2().getUsr_id() + "_upLoad_picture_" + id, "1", 86400);
    }

    public boolean getIsUpLoadProfilePicture(String id) {
        String cachedata = ACache.get(mContext, App.getUser_2().getUsr_id()).getAsString(App.getUser_2().getUsr_id() + "_upLoad_picture_" + id);
        return !TextUtils.isEmpty(cachedata);
    }

    public void putIsVerifyIdentity(String id) {
        ACache.get(mContext, App.getUser_2().getUsr_id()).put(App.getUser_2().getUsr_id() + "_verify_identity_" + id, "1", 86400);
    }

    /**
     * Overwrites with an empty string instead of removing, so getIsVerifyIdentity sees it as empty
     * and returns false.
     */
    public void clearIsVerifyIdentity(String id) {
        ACache.get(mContext, App.getUser_2().getUsr_id()).put(App.getUser_2().getUsr_id() + "_verify_identity_" + id, "", 86400);
    }


    public boolean getIsVerifyIdentity(String id) {
        String cachedata = ACache.get(mContext, App.getUser_2().getUsr_id()).getAsString(App.getUser_2().getUsr_id() + "_verify_identity_" + id);
        return !TextUtils.isEmpty(cachedata);
    }

    /**
     * Golden users default to "-11", others to "-8", when no distance is stored for this position.
     * A missing user or a missing user id returns "-8". A missing context returns the member-type
     * default.
     */
    public String getNeatByDiatance(String position_id) {
        String defaultDistance = "-11";
        UserBean user = App.getUser_2();
        if (user != null) {
            defaultDistance = (App.getUser_2().isGolden() ? -11 : -8) + "";
            if (mContext == null) {
                return defaultDistance;
            }
            String userId = user.getUsr_id();
            if (userId != null) {
                String cachedata = ACache.get(mContext, userId).getAsString(userId + "_near_by_distance_" + position_id);
                if (TextUtils.isEmpty(cachedata)) {
                    return defaultDistance;
                }
                return cachedata;
            }
        }
        return "-8";
    }

    public void setNeatByDistance(String position_id, String distance) {
        ACache.get(mContext, App.getUser_2().getUsr_id()).put(App.getUser_2().getUsr_id() + "_near_by_distance_" + position_id, distance);
    }

    /**
     * Uses the default cache rather than a per-user one, so the date is shared by all users on the
     * device.
     */
    public String getFridayPushDate() {
        return ACache.get(mContext).getAsString("ACACHE_KEY_FRIDAY_PUSH_DATE");
    }

    public void putFridayPushDate() {
        ACache.get(mContext).put("ACACHE_KEY_FRIDAY_PUSH_DATE", DateUtils.getTodayDate());
    }

    /**
     * Kept in the default cache, but the key starts with the user id and ends with the step suffix
     * s, so users and steps do not collide.
     */
    public String getVerifyIncomeBitmap(String s) {
        return ACache.get(mContext).getAsString(App.getUser_2().getUsr_id() + "_verify_income_bitmap_step1" + s);
    }

    public void putVerifyIncomeBitmap(String bitmap, String s) {
        ACache.get(mContext).put(App.getUser_2().getUsr_id() + "_verify_income_bitmap_step1" + s, bitmap, 86400);
    }

    /**
     * Writes an empty value for a day instead of deleting, so getVerifyIncomeBitmap returns an
     * empty string.
     */
    public void clearVerifyIncomeBitmap(String s) {
        ACache.get(mContext).put(App.getUser_2().getUsr_id() + "_verify_income_bitmap_step1" + s, "", 86400);
    }

    /**
     * Returns TRUE when a contact-state value exists and null otherwise; it never returns FALSE.
     */
    public Boolean isIMContactState() {
        Boolean IM_Login;
        if (App.getUser_2() != null && App.getUser_2().getUsr_id() != null) {

            IM_Login = !TextUtils.isEmpty(ACache.get(mContext, App.getUser_2().getUsr_id()).getAsString("acache_key_is_im_contact_state")) ? Boolean.TRUE : null;

            return IM_Login;
        } else {
            return null;
        }

    }

    /**
     * Marks the flag after reading it, so only the first call per user returns true. It returns
     * false when no user is logged in.
     */
    public boolean isSendMsgGuest() {
        if (App.getUser_2() != null && App.getUser_2().getUsr_id() != null) {
            String cachedata = ACache.get(mContext, App.getUser_2().getUsr_id()).getAsString("acache_key_is_msg_send_guest");
            ACache.get(mContext, App.getUser_2().getUsr_id()).put("acache_key_is_msg_send_guest", "is");
            return TextUtils.isEmpty(cachedata);
        }
        return false;
    }

    public void setIMContactState(String time) {
        if (App.getUser_2() != null && App.getUser_2().getUsr_id() != null) {
            ACache.get(mContext, App.getUser_2().getUsr_id()).put("acache_key_is_im_contact_state", time);
        }
    }

    public void putRandomMatchProfile(UserProfileItemBean bean) {
        ACache.get(mContext, App.getUser_2().getUsr_id()).put("ACACHE_KEY_RANDOM_MATCH_PROFILE", JSON.toJSONString(bean));
    }

    /**
     * Null when no user is logged in, nothing is stored or parsing gives no bean.
     */
    public UserProfileItemBean getRandomMatchProfile() {
        UserProfileItemBean bean = null;
        if (App.getUser_2() != null && !TextUtils.isEmpty(App.getUser_2().getUsr_id())) {
            ACache aCache = ACache.get(mContext, App.getUser_2().getUsr_id());
            if (aCache != null) {
                String json = aCache.getAsString("ACACHE_KEY_RANDOM_MATCH_PROFILE");
                if (!TextUtils.isEmpty(json)) {
                    bean = JSON.parseObject(json, UserProfileItemBean.class);
                }
            }
        }
        return bean;
    }

    public void putRandomMatchDate(String date) {
        ACache.get(mContext, App.getUser_2().getUsr_id()).put("ACACHE_KEY_RANDOM_MATCH_DATE", date);
    }

    public String getRandomMatchDate() {
        return ACache.get(mContext, App.getUser_2().getUsr_id()).getAsString("ACACHE_KEY_RANDOM_MATCH_DATE");
    }

    /**
     * The cache name joins a prefix with the app name and not the user id, so the permission flags
     * last across account switches.
     */
    public void putFirstStorageRequestPermission() {
        ACache.get(mContext, "Storage" + ViewUtils.getString(R.string.app_name)).put("acache_key_first_request_storage_permission", "true");
    }

    /**
     * True until putFirstStorageRequestPermission has stored its marker. The camera and location
     * pairs below work the same way with their own cache names.
     */
    public boolean getIsFirstStorageRequestPermission() {
        String cachedata = ACache.get(mContext, "Storage" + ViewUtils.getString(R.string.app_name)).getAsString("acache_key_first_request_storage_permission");
        return TextUtils.isEmpty(cachedata);
    }

    public void putFirstCameraRequestPermission() {
        ACache.get(mContext, "Camera" + ViewUtils.getString(R.string.app_name)).put("acache_key_first_request_camera_permission", "true");
    }

    public boolean getIsFirstCameraRequestPermission() {
        String cachedata = ACache.get(mContext, "Camera" + ViewUtils.getString(R.string.app_name)).getAsString("acache_key_first_request_camera_permission");
        return TextUtils.isEmpty(cachedata);
    }

    public void putFirstLocationRequestPermission() {
        ACache.get(mContext, "Location" + ViewUtils.getString(R.string.app_name)).put("acache_key_first_request_location_permission", "true");
    }

    public boolean getIsFirstLocationRequestPermission() {
        String cachedata = ACache.get(mContext, "Location" + ViewUtils.getString(R.string.app_name)).getAsString("acache_key_first_request_location_permission");
        return TextUtils.isEmpty(cachedata);
    }

    public void putShowChatWithOneTip() {
        ACache.get(mContext, App.getUser_2().getUsr_id()).put("ACACHE_CHAT_WITH_ONE_TIP", "true");
    }

    public boolean getShowChatWithOneTip() {
        String cachedata = ACache.get(mContext, App.getUser_2().getUsr_id()).getAsString("ACACHE_CHAT_WITH_ONE_TIP");
        return TextUtils.isEmpty(cachedata);
    }

    public void putShowMutualFollowTip() {
        ACache.get(mContext, App.getUser_2().getUsr_id()).put("ACACHE_MUTUAL_FOLLOW_TIP", "true");
    }

    public boolean getShowMutualFollowTip() {
        String cachedata = ACache.get(mContext, App.getUser_2().getUsr_id()).getAsString("ACACHE_MUTUAL_FOLLOW_TIP");
        return TextUtils.isEmpty(cachedata);
    }

    /**
     * Shared across users and kept for 86400*7 seconds (7 days).
     */
    public void putInstagramAccessToken(String Token) {
        ACache.get(mContext, "InstagramAccessToken").put("InstagramAccessToken", Token, 86400 * 7);
    }

    public String getInstagramAccessToken() {
        return ACache.get(mContext, "InstagramAccessToken").getAsString("InstagramAccessToken");
    }

    public void putLocationHistory(List<LocationHistoryBean> beans) {
        String json = JSON.toJSONString(beans);
        ACache.get(mContext, App.getUser_2().getUsr_id()).put("acache_key_location_history", json);
    }

    public void putFirstUsePeopleNearBy() {
        ACache.get(mContext, App.getUser_2().getUsr_id()).put("ACACHE_FIRST_USER_PEOPLE_NEARBY", "true");
    }

    public boolean isFirstUsePeopleNearBy() {
        String cachedata = ACache.get(mContext, App.getUser_2().getUsr_id()).getAsString("ACACHE_FIRST_USER_PEOPLE_NEARBY");
        return TextUtils.isEmpty(cachedata);
    }

    /**
     * Null when nothing is stored; otherwise fastjson parses the stored array written by
     * putLocationHistory.
     */
    public List<LocationHistoryBean> getLocationHistory() {
        String json = ACache.get(mContext, App.getUser_2().getUsr_id()).getAsString("acache_key_location_history");
        if (!TextUtils.isEmpty(json)) {
            return JSONArray.parseArray(json, LocationHistoryBean.class);
        }
        return null;
    }

    /**
     * One-time marker read by isSetDefaultDistance; getFilterBean sets it so the default distance
     * is applied only once per user.
     */
    public void putDefaultDistance() {
        ACache.get(mContext, App.getUser_2().getUsr_id()).put("ACACHE_SET_DEFAULT_DISTANCE", "true");
    }

    public boolean isSetDefaultDistance() {
        String cachedata = ACache.get(mContext, App.getUser_2().getUsr_id()).getAsString("ACACHE_SET_DEFAULT_DISTANCE");
        return !TextUtils.isEmpty(cachedata);
    }

    /**
     * Shares one cache with the first-start flag; both are keyed by app name, not user.
     */
    public void putDeviceUUID(String deviceUUID) {
        ACache.get(mContext, "DeviceUUID" + ViewUtils.getString(R.string.app_name)).put("acache_device_uuid", deviceUUID);
    }

    public String getDeviceUUID() {
        return ACache.get(mContext, "DeviceUUID" + ViewUtils.getString(R.string.app_name)).getAsString("acache_device_uuid");
    }

    public void putFirstStartApp() {
        ACache.get(mContext, "DeviceUUID" + ViewUtils.getString(R.string.app_name)).put("ACACHE_KEY_FIRST_START_APP", "true");
    }

    public boolean getFirstStartApp() {
        String cachedata = ACache.get(mContext, "DeviceUUID" + ViewUtils.getString(R.string.app_name)).getAsString("ACACHE_KEY_FIRST_START_APP");
        return TextUtils.isEmpty(cachedata);
    }

    /**
     * Goes through getFilterBean so that a missing filter is first built with defaults, then saves
     * the reset bean to memory and disk.
     */
    public void resetGoldFilterSelectStatus() {
        FilterBean filterBean = getFilterBean();
        if (filterBean == null) return;
        filterBean.resetGoldSelectStatus();
        putFilterBean(filterBean);
    }
}
