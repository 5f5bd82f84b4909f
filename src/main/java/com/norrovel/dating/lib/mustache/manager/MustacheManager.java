/*
 * Keeps one shared registry of option-list helpers, one lazily built MustacheBase subclass per
 * profile or filter field, each tied to a .mustache data file by its BindMustacheByName
 * annotation. Callers get the single manager through getInstance, call init with a Context once,
 * and then use the per-field getters. On first use a getter builds its helper, passes it the
 * stored Context and, for most filter variants, sets the filter-normal-key flag. The helpers are
 * inner classes, so every cached helper belongs to the manager instance, and setNull drops them
 * all before asking the App to set the manager up again. Subclasses add fixed key predicates and
 * reshape the base text, for example collapsing multi-value answers into a count or joining them
 * on one line.
 */
package com.norrovel.dating.lib.mustache.manager;

import android.content.Context;
import android.text.TextUtils;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.MustacheCountry;
import com.norrovel.dating.lib.mustache.MustachePositiveSince;
import com.norrovel.dating.lib.mustache.annotation.BindMustacheByName;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * mustache manager, *_filter.mustache is the one for filter, *.mustache is the one for
 * not filter
 */
public class MustacheManager {

    public static final String MUTEX_KEY_ONE_TO_ALL = "one_to_all";
    public static final int MUTI_KEY_TYPE_OTHER = 2;
    public static final int MUTI_KEY_TYPE_SUM = 1;

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * manager; setNull clears it.
     */
    private volatile static MustacheManager mInstance;
    /**
     * Context passed to each helper's init when that helper is first created. It is null until
     * init(Context) runs, so a getter called before then passes null on.
     */
    private Context mContext;

    private MustacheManager() {
    }

    /**
     * Checks once without the lock for the fast path, then again inside the class lock, so two
     * threads racing on the first call still create only one manager.
     */
    public static MustacheManager getInstance() {
        if (mInstance == null) {
            synchronized (MustacheManager.class) {
                if (mInstance == null) {
                    mInstance = new MustacheManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Dropping the singleton also drops every cached helper and resets the public flags at the end
     * of the class to their defaults; the App is then called to set the manager up again.
     */
    public static void setNull() {
        mInstance = null;
        App.getInstance().initMustacheManager();
    }

    /**
     * Writes hasCustomerStyle, which is declared near the end of the class and starts as false.
     */
    public void setHasCustomerStyle(boolean isUse) {
        hasCustomerStyle = isUse;
    }

    /**
     * get has customer style
     *
     * @return true if enabled
     */
    public boolean getHasCustomerStyle() {
        return hasCustomerStyle;
    }

    /**
     * init MustacheManager
     */
    public void init(Context context) {
        // Must run before the first helper getter, because each getter copies mContext into its
        // helper only once, when it creates it. Calling init again later does not reach helpers
        // that were already built.
        mContext = context;
    }

    /**
     * Helper for activity_pick_category.mustache; beyond the base class it only adds the DEFAULT
     * key string "2" for callers.
     */
    @BindMustacheByName(dataPath = "activity_pick_category.mustache")
    public class MustacheActivityPickCategory extends MustacheBase {
        public static final String DEFAULT = "2";
    }

    /**
     * Cached helper, null until its getter first runs. Like every helper field below, it is
     * cleared only when setNull replaces the whole manager.
     */
    private MustacheActivityPickCategory activityPickCategory;

    /**
     * Same lazy pattern as every getter below: the first call builds the helper and gives it
     * mContext, and later calls return that same instance.
     */
    public MustacheActivityPickCategory getActivityPickCategory() {
        if (activityPickCategory == null) {
            activityPickCategory = new MustacheActivityPickCategory();
            activityPickCategory.init(mContext);
        }
        return activityPickCategory;
    }

    @BindMustacheByName(dataPath = "activity_upload_type.mustache")
    public class MustacheActivityUploadType extends MustacheBase {

    }

    private MustacheActivityUploadType activityUploadType;

    public MustacheActivityUploadType getActivityUploadType() {
        if (activityUploadType == null) {
            activityUploadType = new MustacheActivityUploadType();
            activityUploadType.init(mContext);
        }
        return activityUploadType;
    }

    /**
     * Helper for been_positive_for.mustache with two key checks on top of the base lookup.
     */
    @BindMustacheByName(dataPath = "been_positive_for.mustache")
    public class MustacheBeenPositiveFor extends MustacheBase {

        /**
         * is exact years
         *
         * @param keys key
         * @return true for any non-empty key
         */
        public boolean isExactYears(String keys) {
            // A null or empty key yields false; any other string, for example "-3" or "5", reaches
            // the final return and yields true.
            if (TextUtils.isEmpty(keys)) {
                return false;
            }
            if ("-3".equals(keys)) {
            } else if ("-2".equals(keys)) {
            } else if ("-1".equals(keys)) {
            }
            return true;
        }

        /**
         * is blank
         *
         * @param key key
         * @return true if is blank
         */
        public boolean isBlank(String key) {
            // Only the exact string "0" counts as blank. Calling equals on the constant keeps a
            // null key false instead of throwing.
            String blankKey = "0";
            return blankKey.equals(key);
        }
    }

    private MustacheBeenPositiveFor beenPositiveFor;

    public MustacheBeenPositiveFor getBeenPositiveFor() {
        if (beenPositiveFor == null) {
            beenPositiveFor = new MustacheBeenPositiveFor();
            beenPositiveFor.init(mContext);
        }
        return beenPositiveFor;
    }

    /**
     * MustachePositiveSince is a separate top-level type, not an inner class of this manager.
     */
    private MustachePositiveSince positiveSince;

    /**
     * Unlike the annotated helpers, this one is created without an init(Context) call, so it never
     * receives mContext from here.
     */
    public MustachePositiveSince getPositiveSince() {
        if (positiveSince == null) {
            positiveSince = new MustachePositiveSince();
        }
        return positiveSince;
    }

    /**
     * Helper for bike_moto_type.mustache with no behaviour beyond the base class.
     */
    @BindMustacheByName(dataPath = "bike_moto_type.mustache")
    public class MustacheBikeType extends MustacheBase {
    }

    private MustacheBikeType bikeType;

    public MustacheBikeType getBikeType() {
        if (bikeType == null) {
            bikeType = new MustacheBikeType();
            bikeType.init(mContext);
        }
        return bikeType;
    }

    @BindMustacheByName(dataPath = "riding_habits.mustache")
    public class MustacheRidingHabits extends MustacheBase {
    }

    private MustacheRidingHabits ridingHabits;

    public MustacheRidingHabits getRidingHabits() {
        if (ridingHabits == null) {
            ridingHabits = new MustacheRidingHabits();
            ridingHabits.init(mContext);
        }
        return ridingHabits;
    }

    /**
     * Two fixed keys: "2" marks the average option and "32" the blank one. Both checks are exact
     * string matches, so " 2" or a null key gives false.
     */
    @BindMustacheByName(dataPath = "body_type.mustache")
    public class MustacheBodyType extends MustacheBase {
        /**
         * average
         *
         * @param keys key
         * @return true if is average
         */
        public boolean isAverage(String keys) {
            String defaultKey = "2";
            return defaultKey.equals(keys);
        }

        /**
         * is blank
         *
         * @param keys keys
         * @return true if is blank
         */
        public boolean isBlank(String keys) {
            String blankKey = "32";
            return blankKey.equals(keys);
        }
    }

    private MustacheBodyType bodyType;

    public MustacheBodyType getBodyType() {
        if (bodyType == null) {
            bodyType = new MustacheBodyType();
            bodyType.init(mContext);
        }
        return bodyType;
    }

    /**
     * Filter-side counterpart of MustacheBodyType, reading body_type_filter.mustache.
     */
    @BindMustacheByName(dataPath = "body_type_filter.mustache")
    public class MustacheFilterBodyType extends MustacheBase {

    }

    private MustacheFilterBodyType filterBodyType;

    /**
     * Filter helpers turn the normal-key flag off right after init, while the height helpers
     * further down turn it on. The flag is set once, at creation, and is not touched again here.
     */
    public MustacheFilterBodyType getFilterBodyType() {
        if (filterBodyType == null) {
            filterBodyType = new MustacheFilterBodyType();
            filterBodyType.init(mContext);
            filterBodyType.setFilterNormalKey(false);
        }
        return filterBodyType;
    }

    @BindMustacheByName(dataPath = "religion_filter.mustache")
    public class MustacheFilterReligion extends MustacheBase {

    }

    private MustacheFilterReligion filterReligion;

    /**
     * Same creation sequence as getFilterBodyType: build, init with mContext, then switch the
     * normal-key flag off.
     */
    public MustacheFilterReligion getFilterReligion() {
        if (filterReligion == null) {
            filterReligion = new MustacheFilterReligion();
            filterReligion.init(mContext);
            filterReligion.setFilterNormalKey(false);
        }
        return filterReligion;
    }

    @BindMustacheByName(dataPath = "role_filter.mustache")
    public class MustacheFilterRole extends MustacheBase {

    }

    private MustacheFilterRole filterRole;

    public MustacheFilterRole getFilterRole() {
        if (filterRole == null) {
            filterRole = new MustacheFilterRole();
            filterRole.init(mContext);
            filterRole.setFilterNormalKey(false);
        }
        return filterRole;
    }

    @BindMustacheByName(dataPath = "personality_filter.mustache")
    public class MustacheFilterPersonality extends MustacheBase {

    }

    private MustacheFilterPersonality filterPersonality;

    public MustacheFilterPersonality getFilterPersonality() {
        if (filterPersonality == null) {
            filterPersonality = new MustacheFilterPersonality();
            filterPersonality.init(mContext);
            filterPersonality.setFilterNormalKey(false);
        }
        return filterPersonality;
    }

    /**
     * The "other" key appears in three places: as a string in isOther(String) and getOtherKey, and
     * as an int in isOther(int). Changing it means changing all three together.
     */
    @BindMustacheByName(dataPath = "car_brand.mustache")
    public class MustacheCarBrand extends MustacheBase {
        /**
         * is other
         *
         * @param keys keys
         * @return true if is other
         */
        public boolean isOther(String keys) {
            // An exact match on "1048576"; a null key gives false because equals is called on the
            // constant.
            String otherKey = "1048576";
            return otherKey.equals(keys);
        }

        /**
         * is blank
         *
         * @param keys keys
         * @return true if is blank
         */
        public boolean isBlank(String keys) {
            String blankKey = "0";
            return blankKey.equals(keys);
        }

        /**
         * get other keys
         *
         * @return other key
         */
        public String getOtherKey() {
            return "1048576";
        }

        /**
         * is other
         *
         * @param key key
         * @return true if other
         */
        public boolean isOther(int key) {
            // Int form of the same check, for callers that already hold a parsed key. The literal
            // here must stay equal to the string "1048576" used above.
            return key == 1048576;
        }
    }

    private MustacheCarBrand carBrand;

    public MustacheCarBrand getCarBrand() {
        if (carBrand == null) {
            carBrand = new MustacheCarBrand();
            carBrand.init(mContext);
        }
        return carBrand;
    }

    /**
     * Hobbies helper. It can show a multi-value answer either as a count or as one comma-joined
     * line, and it exposes the "other" key in both string and int form.
     */
    @BindMustacheByName(dataPath = "my_hobbies.mustache")
    public class MustacheMyHobbies extends MustacheBase {
        /**
         * is other
         *
         * @param keys keys
         * @return true if is other
         */
        public boolean isOther(String keys) {
            String otherkey = "16777216";
            return otherkey.equals(keys);
        }

        /**
         * is blank
         *
         * @param key key
         * @return true if is blank
         */
        public boolean isBlank(String key) {
            return "0".equals(key);
        }

        /**
         * Collapses a multi-value answer into a count. When the base text splits into more than
         * one part, only the part count and a space are returned; for example, "Golf,Tennis" with
         * split "," gives "2 ". String.split reads split as a regular expression, so a separator
         * such as "." or "|" would not split literally.
         */
        @Override
        public String getMustacheData(Integer cacheDataKeys, String split, String defaultString) {
            String mustacheData = super.getMustacheData(cacheDataKeys, split, defaultString);
            if (!TextUtils.isEmpty(mustacheData) && mustacheData.split(split).length > 1) {
                return mustacheData.split(split).length + " ";
            }
            return mustacheData;
        }

        /**
         * get all mustache data in single line
         *
         * @param cacheDataKeys keys
         * @param split         split string
         * @return string
         */
        public String getAllMustacheDataSingleLine(Integer cacheDataKeys, String split,
                String defaultString) {
            // A null key returns the caller's default at once. Otherwise this calls
            // super.getMustacheData directly, skipping the count override above, so every selected
            // value is kept.
            if (cacheDataKeys == null) {
                return defaultString;
            }
            String mustacheData = super.getMustacheData(cacheDataKeys, split, defaultString);
            if (!TextUtils.isEmpty(mustacheData)) {
                // Newlines are removed first, then each split occurrence becomes a comma. When the
                // result ends with a comma, the last two characters are dropped.
                mustacheData = mustacheData.replace("\n", "").replace(split + "", ",");
                if (mustacheData.endsWith(",")) {
                    mustacheData = mustacheData.substring(0, mustacheData.length() - 2);
                }
            }
            return mustacheData;
        }

        /**
         * get other key
         *
         * @return other key
         */
        public String getOtherKey() {
            // Must stay equal to the literal used by both isOther overloads.
            return "16777216";
        }

        /**
         * is other
         *
         * @param key key
         * @return true if is other
         */
        public boolean isOther(int key) {
            // Int form of isOther(String); 16777216 here must match the string "16777216" above.
            return key == 16777216;
        }
    }

    private MustacheMyHobbies myHobbies;

    public MustacheMyHobbies getMyHobbies() {
        if (myHobbies == null) {
            myHobbies = new MustacheMyHobbies();
            myHobbies.init(mContext);
        }
        return myHobbies;
    }

    /**
     * Here blank is "1", unlike the "0" used by several other helpers, so blank checks must go
     * through each helper's own isBlank.
     */
    @BindMustacheByName(dataPath = "astrological_sign.mustache")
    public class MustacheAstrologicalSign extends MustacheBase {
        /**
         * is blank
         *
         * @param key key
         * @return true if is blank
         */
        public boolean isBlank(String key) {
            String blankKey = "1";
            return blankKey.equals(key);
        }
    }

    private MustacheAstrologicalSign astrologicalSign;

    public MustacheAstrologicalSign getAstrologicalSign() {
        if (astrologicalSign == null) {
            astrologicalSign = new MustacheAstrologicalSign();
            astrologicalSign.init(mContext);
        }
        return astrologicalSign;
    }

    /**
     * MustacheCountry is a top-level type rather than an inner class, so it holds no reference to
     * this manager.
     */
    private MustacheCountry country;

    /**
     * Built lazily and given mContext like the inner helpers, even though it is declared outside
     * this class.
     */
    public MustacheCountry getCountry() {
        if (country == null) {
            country = new MustacheCountry();
            country.init(mContext);
        }
        return country;
    }

    /**
     * Disability helper with four ways to render a selection: a count summary, one value per line,
     * a comma-joined line, and first-line abbreviations.
     */
    @BindMustacheByName(dataPath = "disability.mustache")
    public class MustacheDisability extends MustacheBase {
        public static final String DISABILITY = "1003";

        /**
         * get mustache data
         *
         * @param cacheDataKeys a key for map
         * @return text
         */
        @Override
        public String getMustacheData(Integer cacheDataKeys, String split, String defaultString) {
            // Counts the selected entries first: the key's text goes through getKeysByTotal, the
            // result is split on commas, and the count decides the output. Two or more entries
            // give the count plus the STDs string resource; for example, three entries give "3 "
            // followed by that string. Exactly one entry gives the base text up to its first
            // newline, and none gives an empty string rather than defaultString.
            Integer disabilityValue = cacheDataKeys;
            String disabilityString = getKeysByTotal(disabilityValue + "", 1);
            // An empty result is treated as zero because "".split(",") returns one empty element,
            // which would otherwise count as a single entry.
            int count = TextUtils.isEmpty(disabilityString) ? 0
                    : disabilityString.split(",").length;
            String result = "";
            if (count > 1) {
                result = count + " " + App.getInstance().getResources().getString(R.string.STDs);
            } else if (count == 1) {
                String mustacheData = super
                        .getMustacheData(cacheDataKeys, split, defaultString);
                if (!TextUtils.isEmpty(mustacheData)) {
                    // Only the first line of the base text is kept; for example, "Deaf\nmore"
                    // becomes "Deaf". Text without a newline is returned whole.
                    int index = mustacheData.indexOf("\n");
                    result = index > -1 ? mustacheData.substring(0, index) : mustacheData;
                }
            } else {
                result = "";
            }
            return result;
        }

        /**
         * get all mustache data
         *
         * @param cacheDataKeys keys
         * @param split         split string
         * @return string
         */
        public String getMustacheDataAll(Integer cacheDataKeys, String split, String defaultString) {
            // Lists each selected value on its own line. The base text loses its newlines, then
            // each split followed by a space becomes a newline; for example, "Deaf, Blind" with
            // split "," becomes "Deaf" and "Blind" on two lines. A null key returns defaultString
            // untouched.
            if (cacheDataKeys == null) {
                return defaultString;
            }
            String mustacheData = super
                    .getMustacheData(cacheDataKeys, split, defaultString);
            if (!TextUtils.isEmpty(mustacheData)) {
                mustacheData = mustacheData.replace("\n", "").replace(split + " ", "\n");
            }
            return mustacheData;
        }

        /**
         * get all mustache data in single line
         *
         * @param cacheDataKeys keys
         * @param split         split string
         * @return string
         */
        public String getAllMustacheDataSingleLine(Integer cacheDataKeys, String split,
                String defaultString) {
            // Same single-line join as in MustacheMyHobbies. It calls super directly, so the count
            // summary from the override above is bypassed.
            if (cacheDataKeys == null) {
                return defaultString;
            }
            String mustacheData = super.getMustacheData(cacheDataKeys, split, defaultString);
            if (!TextUtils.isEmpty(mustacheData)) {
                mustacheData = mustacheData.replace("\n", "").replace(split + "", ",");
                if (mustacheData.endsWith(",")) {
                    mustacheData = mustacheData.substring(0, mustacheData.length() - 2);
                }
            }
            return mustacheData;
        }

        /**
         * get abbreviated mustache data in one line
         *
         * @param cacheDataKeys keys
         * @param split         string
         * @return abbreviated text, or the default string if empty
         */
        public String getMustacheDataAllAbbr(Integer cacheDataKeys, String split,
                String defaultString) {
            // Takes the abbreviated text from the override below and flattens it onto one line by
            // turning each newline into a space. Both a null key and an empty result fall back to
            // defaultString.
            if (cacheDataKeys == null) {
                return defaultString;
            }
            String result = getMustacheDataAbbr(cacheDataKeys, split, defaultString);
            if (!TextUtils.isEmpty(result)) {
                result = result.replace("\n", " ");
            }
            return TextUtils.isEmpty(result) ? defaultString : result;
        }

        @Override
        protected String getMustacheDataAbbr(Integer cacheDataKeys, String split,
                String defaultString) {
            // Two paths. When the combined key is itself a key of mCacheDataMap, the first line of
            // that entry is returned at once, without the defaultString fallback at the end.
            // Otherwise every map key that the combined key contains adds its trimmed first line,
            // followed by split and a space.
            String string = "";
            if (mCacheDataMap.containsKey("" + cacheDataKeys)) {
                if (cacheDataKeys == 16) {
                    return mCacheDataMap.get("" + cacheDataKeys).indexOf("\n") != -1 ? mCacheDataMap
                            .get("" + cacheDataKeys).substring(0,
                                    mCacheDataMap.get("" + cacheDataKeys).indexOf("\n"))
                            : mCacheDataMap
                                    .get("" + cacheDataKeys);
                }
                if (cacheDataKeys == 32768) {
                    return mCacheDataMap.get("" + cacheDataKeys).indexOf("\n") != -1 ? mCacheDataMap
                            .get("" + cacheDataKeys).substring(0,
                                    mCacheDataMap.get("" + cacheDataKeys).indexOf("\n"))
                            : mCacheDataMap
                                    .get("" + cacheDataKeys);
                }
                return mCacheDataMap.get("" + cacheDataKeys).indexOf("\n") != -1 ? mCacheDataMap
                        .get("" + cacheDataKeys).substring(0,
                                mCacheDataMap.get("" + cacheDataKeys).indexOf("\n"))
                        : mCacheDataMap.get("" + cacheDataKeys);
            } else {
                // Map keys are parsed as ints, so any non-blank key that is not a number makes
                // Integer.parseInt throw NumberFormatException. Blank keys are skipped before
                // parsing.
                for (String key : mCacheDataMap.keySet()) {
                    if (TextUtils.isEmpty(key.trim())) {
                        continue;
                    }
                    int k = Integer.parseInt(key);
                    // The base class's isContains decides whether each parsed key belongs to the
                    // combined key.
                    if (super.isContains(cacheDataKeys, k)) {
                        String data = "";
                        if (mCacheDataMap.get(key).indexOf("\n") != -1) {
                            data = mCacheDataMap.get(key).substring(0,
                                    mCacheDataMap.get(key).indexOf("\n"));
                        } else {
                            data = mCacheDataMap.get(key);
                        }
                        if (!TextUtils.isEmpty(data)) {
                            // Each matched value is trimmed and followed by split and a space,
                            // building for example "Deaf, Blind, " with split ","; the order
                            // follows the map's key iteration order.
                            string += data.trim() + split + " ";
                        }
                    }
                }
            }
            // If anything was collected, the trailing split and space are cut off by dropping the
            // last two characters, so "Deaf, Blind, " becomes "Deaf, Blind". That two-character
            // cut fits a one-character split. With nothing collected, the caller's defaultString
            // is returned.
            if (!TextUtils.isEmpty(string)) {
                defaultString = string;
                if (string.endsWith(split + " ")) {
                    defaultString = string.substring(0, string.length() - 2);
                }
            }
            return defaultString;
        }
    }

    private MustacheDisability disability;

    public MustacheDisability getDisability() {
        if (disability == null) {
            disability = new MustacheDisability();
            disability.init(mContext);
        }
        return disability;
    }

    /**
     * Account-closing choices with two named keys, "0" for disable and "1" for delete.
     */
    @BindMustacheByName(dataPath = "disable_account.mustache")
    public class MustacheDisableAccount extends MustacheBase {
        /**
         * key for disable
         */
        public static final String KEY_DISABLE = "0";
        /**
         * key for delete
         */
        public static final String KEY_DELETE = "1";

        /**
         * is delete
         *
         * @param key key
         * @return true if is delete
         */
        public boolean isDelete(String key) {
            // Null or empty keys are rejected before the comparison, so isDelete(null) is false;
            // any key other than "1", including KEY_DISABLE, also gives false.
            return !TextUtils.isEmpty(key) && key.equals(KEY_DELETE);
        }

    }

    private MustacheDisableAccount disableAccount;

    public MustacheDisableAccount getDisableAccount() {
        if (disableAccount == null) {
            disableAccount = new MustacheDisableAccount();
            disableAccount.init(mContext);
        }
        return disableAccount;
    }

    @BindMustacheByName(dataPath = "environment.mustache")
    public class MustacheEnvironment extends MustacheBase {
        public static final String ENV_MT = "1";
        public static final String ENV_MS = "2";
        public static final String ENV_PR = "3";
    }

    private MustacheEnvironment environment;

    public MustacheEnvironment getEnvironment() {
        if (environment == null) {
            environment = new MustacheEnvironment();
            environment.init(mContext);
        }
        return environment;
    }

    /**
     * Filter variant of the disability helper. Lookups routed through its getMustacheData override
     * fall back to "Other" instead of the caller's default.
     */
    @BindMustacheByName(dataPath = "disability_filter.mustache")
    public class MustacheFilterDisability extends MustacheBase {

        /**
         * get all mustache data in single line
         *
         * @param cacheDataKeys keys
         * @param split         split string
         * @return string
         */
        public String getAllMustacheDataSingleLine(Integer cacheDataKeys, String split,
                String defaultString) {
            // Calls super.getMustacheData, so the "Other" default from the override below does not
            // apply here and the caller's defaultString is used.
            if (cacheDataKeys == null) {
                return defaultString;
            }
            String mustacheData = super.getMustacheData(cacheDataKeys, split, defaultString);
            if (!TextUtils.isEmpty(mustacheData)) {
                mustacheData = mustacheData.replace("\n", "").replace(split + "", ",");
                if (mustacheData.endsWith(",")) {
                    mustacheData = mustacheData.substring(0, mustacheData.length() - 2);
                }
            }
            return mustacheData;
        }

        @Override
        protected String getMustacheData(Integer cacheDataKeys, String split, String defaultString) {
            // Discards the caller's defaultString and passes "Other" to the base, so every call
            // routed through this override falls back to "Other".
            return super.getMustacheData(cacheDataKeys, split, "Other");
        }

    }

    private MustacheFilterDisability filterDisability;

    /**
     * Follows the filter pattern: init first, then the normal-key flag is switched off.
     */
    public MustacheFilterDisability getFilterDisability() {
        if (filterDisability == null) {
            filterDisability = new MustacheFilterDisability();
            filterDisability.init(mContext);
            filterDisability.setFilterNormalKey(false);
        }
        return filterDisability;
    }

    /**
     * Distance options; ANY_DISTANCE ("-1") marks the unrestricted choice, and two further keys
     * form the gold list.
     */
    @BindMustacheByName(dataPath = "distance.mustache")
    public class MustacheDistance extends MustacheBase {
        public static final String ANY_DISTANCE = "-1";

        /**
         * is any distance
         *
         * @param key key
         * @return true if is any distance
         */
        public boolean isAnyDistance(String key) {
            // Only the exact string "-1" counts as any distance; the emptiness check makes null
            // false.
            return !TextUtils.isEmpty(key) && ANY_DISTANCE.equals(key);
        }

        /**
         * @return the keys of the gold miles options
         */
        public List<String> milesGoldKeys() {
            // Builds a new list on every call, holding "-7" then "-10", so callers may change the
            // returned list without affecting later calls.
            List<String> keys = new ArrayList<String>();
            keys.add("-7");
            keys.add("-10");
            return keys;
        }
    }

    private MustacheDistance distance;

    public MustacheDistance getDistance() {
        if (distance == null) {
            distance = new MustacheDistance();
            distance.init(mContext);
        }
        return distance;
    }

    /**
     * Extends MustacheDistance but is bound to distance_filter.mustache by its own annotation. Its
     * ANY_DISTANCE hides the parent constant with the same value, and the KEY_DISTANCE constants
     * give callers more fixed keys.
     */
    @BindMustacheByName(dataPath = "distance_filter.mustache")
    public class MustacheDistanceFilter extends MustacheDistance {
        public static final String ANY_DISTANCE = "-1";
        public static final String KEY_DISTANCE_100MILES = "-2";
        public static final String KEY_DISTANCE_200MILES = "-8";
        public static final String KEY_DISTANCE_1000MILES = "-4";
        public static final String KEY_DISTANCE_120MILES = "-11";

        /**
         * is any distance
         *
         * @param key key
         * @return true if is any distance
         */
        @Override
        public boolean isAnyDistance(String key) {
            return !TextUtils.isEmpty(key) && ANY_DISTANCE.equals(key);
        }

        /**
         * @return the keys of the gold miles options
         */
        @Override
        public List<String> milesGoldKeys() {
            List<String> keys = new ArrayList<String>();
            keys.add("-7");
            keys.add("-10");
            return keys;
        }
    }

    private MustacheDistanceFilter distanceFilter;

    public MustacheDistanceFilter getDistanceFilter() {
        if (distanceFilter == null) {
            distanceFilter = new MustacheDistanceFilter();
            // No setFilterNormalKey call here, unlike most *_filter helpers, so this helper keeps
            // the base class's setting.
            distanceFilter.init(mContext);
        }
        return distanceFilter;
    }

    /**
     * distance filter without the "any distance" option
     */
    @BindMustacheByName(dataPath = "distance_filter.mustache")
    public class MustacheDistanceFilterWithoutAnyDistance extends MustacheDistance {
        public static final String ANY_DISTANCE = "-1";

        /**
         * is any distance
         *
         * @param key key
         * @return true if is any distance
         */
        @Override
        public boolean isAnyDistance(String key) {
            return !TextUtils.isEmpty(key) && ANY_DISTANCE.equals(key);
        }

        /**
         * @return the keys of the gold miles options
         */
        @Override
        public List<String> milesGoldKeys() {
            List<String> keys = new ArrayList<String>();
            keys.add("-7");
            keys.add("-10");
            return keys;
        }

        /**
         * get cache data list
         *
         * @return list
         */
        @Override
        public List<Map.Entry<String, String>> getCacheDataList() {
            // Removes only the first entry whose key is "-1" and leaves the rest in the base
            // order. The break right after remove stops the for-each loop before its iterator
            // moves over the changed list, which would otherwise throw
            // ConcurrentModificationException. The removal works on whatever list the base
            // returns, on every call.
            List<Map.Entry<String, String>> list = super.getCacheDataList();
            for (Map.Entry<String, String> entry : list) {
                if (ANY_DISTANCE.equals(entry.getKey())) {
                    list.remove(entry);
                    break;
                }
            }
            return list;
        }
    }

    private MustacheDistanceFilterWithoutAnyDistance distanceFilterWithoutAnyDistance;

    public MustacheDistanceFilterWithoutAnyDistance getDistanceFilterWithoutAnyDistance() {
        if (distanceFilterWithoutAnyDistance == null) {
            // Cached apart from distanceFilter, so the two helpers for the same file keep separate
            // state.
            distanceFilterWithoutAnyDistance = new MustacheDistanceFilterWithoutAnyDistance();
            distanceFilterWithoutAnyDistance.init(mContext);
        }
        return distanceFilterWithoutAnyDistance;
    }

    /**
     * Five single-key checks, with "8" as the blank answer. Each test compares the whole string,
     * so a null key gives false.
     */
    @BindMustacheByName(dataPath = "drinking.mustache")
    public class MustacheDrinking extends MustacheBase {

        /**
         * try to quit
         *
         * @param key key
         * @return true if you are trying to quit
         */
        public boolean isTryToQuit(String key) {
            String tryToQuitkey = "16";
            return tryToQuitkey.equals(key);
        }

        /**
         * don't drink
         *
         * @param key key
         * @return true if you don't drink
         */
        public boolean isDontDrink(String key) {
            String dontDrinkKey = "1";
            return dontDrinkKey.equals(key);
        }

        /**
         * drink socially
         *
         * @param key key
         * @return true if you drink socially
         */
        public boolean isDrinkSocially(String key) {
            String drinkSociallyKey = "2";
            return drinkSociallyKey.equals(key);
        }

        /**
         * drink regularly
         *
         * @param key key
         * @return true if you drink regular
         */
        public boolean isDrinkRegularly(String key) {
            String drinkRegularlyKey = "4";
            return drinkRegularlyKey.equals(key);
        }

        /**
         * is blank
         *
         * @param key key
         * @return true if is blank
         */
        public boolean isBlank(String key) {
            String blankKey = "8";
            return blankKey.equals(key);
        }
    }

    private MustacheDrinking drinking;

    public MustacheDrinking getDrinking() {
        if (drinking == null) {
            drinking = new MustacheDrinking();
            drinking.init(mContext);
        }
        return drinking;
    }

    /**
     * Education helper: "64" is the other option and "128" the blank one.
     */
    @BindMustacheByName(dataPath = "education.mustache")
    public class MustacheEducation extends MustacheBase {

        /**
         * is other education
         *
         * @param key key
         * @return true if is other
         */
        public boolean isOther(String key) {
            String otherKey = "64";
            return otherKey.equals(key);
        }

        /**
         * is blank
         *
         * @param key key
         * @return true is is blank
         */
        public boolean isBlank(String key) {
            String blankKey = "128";
            return blankKey.equals(key);
        }
    }

    private MustacheEducation education;

    public MustacheEducation getEducation() {
        if (education == null) {
            education = new MustacheEducation();
            education.init(mContext);
        }
        return education;
    }

    @BindMustacheByName(dataPath = "ethnicity.mustache")
    public class MustacheEthnicity extends MustacheBase {
        /**
         * Caribbean and East Indian keys get their labels from string resources instead of the
         * data file. KEY_ETHNICITY_OTHER repeats the "32" that isOther checks.
         */
        private static final String KEY_ETHNICITY_CARIBBEAN = "4096";
        private static final String KEY_ETHNICITY_EAST_INDIAN = "2048";
        private static final String KEY_ETHNICITY_OTHER = "32";

        @Override
        public String getData() {
            // Reads the base class's selected key. The two special keys are answered from string
            // resources, and every other key falls through to the base lookup. selected must be
            // non-null, because equals is called on it.
            if (selected.equals(KEY_ETHNICITY_CARIBBEAN)) {
                return ViewUtils.getString(R.string.label_ethnicity_Caribbean);
            } else if (selected.equals(KEY_ETHNICITY_EAST_INDIAN)) {
                return ViewUtils.getString(R.string.label_ethnicity_EastIndian);
            }
            return super.getData();
        }

        @Override
        public String getData(String key) {
            // Same special handling for an explicit key; key must not be null for the same reason.
            if (key.equals(KEY_ETHNICITY_CARIBBEAN)) {
                return ViewUtils.getString(R.string.label_ethnicity_Caribbean);
            } else if (key.equals(KEY_ETHNICITY_EAST_INDIAN)) {
                return ViewUtils.getString(R.string.label_ethnicity_EastIndian);
            }
            return super.getData(key);
        }

        /**
         * is other
         *
         * @param key key
         * @return true if is other
         */
        public boolean isOther(String key) {
            String otherkey = "32";
            return otherkey.equals(key);
        }

        /**
         * is blank
         *
         * @param key key
         * @return true if is blank
         */
        public boolean isBlank(String key) {
            // Here "64" is blank, while in MustacheEyeColor "64" is blank and "128" other, so keys
            // only have meaning within their own helper.
            String blankkey = "64";
            return blankkey.equals(key);
        }
    }

    private MustacheEthnicity ethnicity;

    public MustacheEthnicity getEthnicity() {
        if (ethnicity == null) {
            ethnicity = new MustacheEthnicity();
            ethnicity.init(mContext);
        }
        return ethnicity;
    }

    @BindMustacheByName(dataPath = "ethnicity_filter.mustache")
    public class MustacheFilterEthnicity extends MustacheBase {

    }

    private MustacheFilterEthnicity filterEthnicity;

    /**
     * Filter pattern again: init, then the normal-key flag is switched off.
     */
    public MustacheFilterEthnicity getFilterEthnicity() {
        if (filterEthnicity == null) {
            filterEthnicity = new MustacheFilterEthnicity();
            filterEthnicity.init(mContext);
            filterEthnicity.setFilterNormalKey(false);
        }
        return filterEthnicity;
    }

    @BindMustacheByName(dataPath = "bike_moto_type_filter.mustache")
    public class MustacheFilterBikeType extends MustacheBase {
        /**
         * Public, mutable instance field that starts at 0; nothing in this helper reads it.
         */
        public int keyNoPreference = 0;
    }

    private MustacheFilterBikeType filterBikeType;

    /**
     * Unlike most filter getters, this one does not call setFilterNormalKey.
     */
    public MustacheFilterBikeType getFilterBikeType() {
        if (filterBikeType == null) {
            filterBikeType = new MustacheFilterBikeType();
            filterBikeType.init(mContext);
        }
        return filterBikeType;
    }

    /**
     * Eye colour helper, with "128" as other and "64" as blank.
     */
    @BindMustacheByName(dataPath = "eye_color.mustache")
    public class MustacheEyeColor extends MustacheBase {

        /**
         * is other
         *
         * @param key key
         * @return true if is other
         */
        public boolean isOther(String key) {
            String otherKey = "128";
            return otherKey.equals(key);
        }

        /**
         * is blank
         *
         * @param key key
         * @return true if is blank
         */
        public boolean isBlank(String key) {
            String blankKey = "64";
            return blankKey.equals(key);
        }
    }

    private MustacheEyeColor eyeColor;

    public MustacheEyeColor getEyeColor() {
        if (eyeColor == null) {
            eyeColor = new MustacheEyeColor();
            eyeColor.init(mContext);
        }
        return eyeColor;
    }

    @BindMustacheByName(dataPath = "transgender.mustache")
    public class MustacheTransgender extends MustacheBase {

    }

    private MustacheTransgender transgender;

    public MustacheTransgender getTransgender() {
        if (transgender == null) {
            transgender = new MustacheTransgender();
            transgender.init(mContext);
        }
        return transgender;
    }

    @BindMustacheByName(dataPath = "my_role.mustache")
    public class MustacheMyRole extends MustacheBase {

    }

    private MustacheMyRole myRole;

    public MustacheMyRole getMyRole() {
        if (myRole == null) {
            myRole = new MustacheMyRole();
            myRole.init(mContext);
        }
        return myRole;
    }

    /**
     * Gender helper. It classifies keys through comma-separated lists and can shorten labels to
     * one letter when a boolean resource asks for it.
     */
    @BindMustacheByName(dataPath = "gender.mustache")
    public class MustacheGender extends MustacheBase {
        public static final int MALE = 2;
        public static final int FEMALE = 1;
        /**
         * ANY is a sentinel that appears in none of the key lists below, so isMale, isFemale and
         * isCouple all return false for its text.
         */
        public static final int ANY = -10000;

        /**
         * Public fields read by callers; this class never reads them. The sign-up pages give a
         * Facebook male matchGenderForMaleFromFB as his own gender (and the other as the gender
         * sought), so each holds that sex's key: MALE and FEMALE.
         */
        public int matchGenderForMaleFromFB = 2;
        public int matchGenderForFemaleFromFB = 1;

        /**
         * Comma-separated key lists tested by isMale, isFemale and isCouple. They are public and
         * mutable, so callers may swap in other lists, and each key must appear as a whole item
         * between commas.
         */
        public String keysOfMale = "2,8,32,128";
        public String keysOfFemale = "1,4,256,512";
        public String keysOfCouple = "16,64";

        public boolean isMale(String key) {
            // Wraps both the list and the key in commas so only whole items match: "2" finds ",2,"
            // in ",2,8,32,128,", while "3" does not match inside "32". A null key becomes ",null,"
            // and is not found.
            return ("," + keysOfMale + ",").contains("," + key + ",");
        }

        public boolean isFemale(String key) {
            return ("," + keysOfFemale + ",").contains("," + key + ",");
        }

        public boolean isCouple(String key) {
            return ("," + keysOfCouple + ",").contains("," + key + ",");
        }

        private String handleResult(String result) {
            // Shortens only when the gender_need_abbr boolean resource is true and the text is
            // non-empty. The checks run in order and are case-sensitive: "Man", "Men" or "Male"
            // give M, then "Woman" or "Women" give W, then "Couple" gives C, then "Female" gives
            // F. "Woman" misses the first test because it contains "man", not "Man". Text matching
            // none of them is returned unchanged.
            if (ViewUtils.getBoolean(R.bool.gender_need_abbr) && !TextUtils.isEmpty(result)) {
                if (result.contains("Man") || result.contains("Men") || result.contains("Male")) {
                    result = "M";
                } else if (result.contains("Woman") || result.contains("Women")) {
                    result = "W";
                } else if (result.contains("Couple")) {
                    result = "C";
                } else if (result.contains("Female")) {
                    result = "F";
                }
            }
            return result;
        }

        public String getSourceData(String page, String key) {
            // Returns the base text without shortening, for callers that need the full label.
            return super.getData(page, key);
        }

        @Override
        public String getData(String page, String key) {
            // Every page-and-key lookup on this helper goes through handleResult, so the
            // abbreviation setting applies to all of them.
            return handleResult(super.getData(page, key));
        }
    }

    private MustacheGender gender;

    public MustacheGender getGender() {
        if (gender == null) {
            gender = new MustacheGender();
            gender.init(mContext);
        }
        return gender;
    }

    @BindMustacheByName(dataPath = "match_gender.mustache")
    public class MustacheMatchGender extends MustacheBase {

    }

    private MustacheMatchGender matchGender;

    /**
     * Plain lazy getter; match_gender.mustache gets none of the abbreviation handling
     * MustacheGender adds.
     */
    public MustacheMatchGender getMatchGender() {
        if (matchGender == null) {
            matchGender = new MustacheMatchGender();
            matchGender.init(mContext);
        }
        return matchGender;
    }

    @BindMustacheByName(dataPath = "moments_filter_sort_by.mustache")
    public class MustacheMomentsFilterSortBy extends MustacheBase {
        public static final String DEFAULT_SELECTED = "0";
    }

    private MustacheMomentsFilterSortBy momentsFilterSortBy;

    public MustacheMomentsFilterSortBy getMomentsFilterSortBy() {
        if (momentsFilterSortBy == null) {
            momentsFilterSortBy = new MustacheMomentsFilterSortBy();
            momentsFilterSortBy.init(mContext);
        }
        return momentsFilterSortBy;
    }

    /**
     * Hair colour helper, with "256" as other and "4096" as blank.
     */
    @BindMustacheByName(dataPath = "hair_color.mustache")
    public class MustacheHairColor extends MustacheBase {

        /**
         * is other
         *
         * @param key key
         * @return true if is other
         */
        public boolean isOther(String key) {
            String otherKey = "256";
            return otherKey.equals(key);
        }

        /**
         * is blank
         *
         * @param key key
         * @return true if is blank
         */
        public boolean isBlank(String key) {
            String blankKey = "4096";
            return blankKey.equals(key);
        }
    }

    private MustacheHairColor hairColor;

    public MustacheHairColor getHairColor() {
        if (hairColor == null) {
            hairColor = new MustacheHairColor();
            hairColor.init(mContext);
        }
        return hairColor;
    }

    /**
     * Eight option predicates and a blank check on "64". Their keys are all different, so at most
     * one of them is true for any given key.
     */
    @BindMustacheByName(dataPath = "have_children.mustache")
    public class MustacheHaveChildren extends MustacheBase {

        /**
         * no children
         *
         * @param key key
         * @return true if have no children
         */
        public boolean isNo(String key) {
            String noHaveChildrenKey = "1";
            return noHaveChildrenKey.equals(key);
        }

        /**
         * no but partner have children
         *
         * @param key key
         * @return true if partner have children
         */
        public boolean isNoButPartenerHave(String key) {
            String noButPartenerHaveKey = "1024";
            return noButPartenerHaveKey.equals(key);
        }

        /**
         * have one child
         *
         * @param key key
         * @return true if have one child
         */
        public boolean isHaveOne(String key) {
            String haveaKey = "512";
            return haveaKey.equals(key);
        }

        /**
         * have adult children
         *
         * @param key key
         * @return true if have adult
         */
        public boolean isHaveAdult(String key) {
            String haveAnKey = "128";
            return haveAnKey.equals(key);
        }

        /**
         * want more children
         *
         * @param key key
         * @return true if want more
         */
        public boolean isWantMore(String key) {
            String twoOrMoreKey = "256";
            return twoOrMoreKey.equals(key);
        }

        /**
         * Yes,they live at home with me
         *
         * @param key key
         * @return true if they live home
         */
        public boolean isYesLiveAtHome(String key) {
            String yesLiveAtHomeKey = "2";
            return yesLiveAtHomeKey.equals(key);
        }

        /**
         * Yes,they live away from home
         *
         * @param key key
         * @return true if they live away home
         */
        public boolean isYesLiveAwayHome(String key) {
            String yesLiveAwayHomeKey = "8";
            return yesLiveAwayHomeKey.equals(key);
        }

        /**
         * Yes,they live at home some times
         *
         * @param key key
         * @return true if they live at home some times
         */
        public boolean isYesLiveAtHomeSomeTimes(String key) {
            String yesLiveAtHomeSomeTimesKey = "4";
            return yesLiveAtHomeSomeTimesKey.equals(key);
        }

        /**
         * is blank
         *
         * @param key key
         * @return true if is blank
         */
        public boolean isBlank(String key) {
            String blankKey = "64";
            return blankKey.equals(key);
        }
    }

    private MustacheHaveChildren haveChildren;

    public MustacheHaveChildren getHaveChildren() {
        if (haveChildren == null) {
            haveChildren = new MustacheHaveChildren();
            haveChildren.init(mContext);
        }
        return haveChildren;
    }

    /**
     * Music helper. It offers a counted summary, the full text through getMustacheDataStrAll, and
     * a comma-joined line.
     */
    @BindMustacheByName(dataPath = "music.mustache")
    public class MustacheMusic extends MustacheBase {
        /**
         * is blank
         *
         * @param key key
         * @return true if is blank
         */
        public boolean isBlank(String key) {
            String blankKey = "0";
            return blankKey.equals(key);
        }

        @Override
        public String getMustacheData(Integer cacheDataKeys, String split, String defaultString) {
            // Counts parts by splitting on a literal comma rather than on split, and labels the
            // count with the fixed text "Music type": "Rock,Jazz" gives "2 Music type". A single
            // value comes back as the base text.
            String mustacheData = super.getMustacheData(cacheDataKeys, split, defaultString);
            if (!TextUtils.isEmpty(mustacheData) && mustacheData.split(",").length > 1) {
                return mustacheData.split(",").length + " " + "Music type";
            }
            return mustacheData;
        }

        public String getMustacheDataStrAll(Integer key, String split, String defaultString) {
            // Bypasses the count override above and returns the full base text.
            return super.getMustacheData(key, split, defaultString);
        }

        /**
         * get all mustache data in single line
         *
         * @param cacheDataKeys keys
         * @param split         split string
         * @return string
         */
        public String getAllMustacheDataSingleLine(Integer cacheDataKeys, String split,
                String defaultString) {
            if (cacheDataKeys == null) {
                return defaultString;
            }
            // Calls super directly, so the "Music type" count never appears in this single-line
            // form.
            String mustacheData = super.getMustacheData(cacheDataKeys, split, defaultString);
            if (!TextUtils.isEmpty(mustacheData)) {
                mustacheData = mustacheData.replace("\n", "").replace(split + "", ",");
                if (mustacheData.endsWith(",")) {
                    mustacheData = mustacheData.substring(0, mustacheData.length() - 2);
                }
            }
            return mustacheData;
        }
    }

    private MustacheMusic music;

    public MustacheMusic getMusic() {
        if (music == null) {
            music = new MustacheMusic();
            music.init(mContext);
        }
        return music;
    }

    @BindMustacheByName(dataPath = "height.mustache")
    public class MustacheHeight extends MustacheBase {
        /**
         * is blank
         *
         * @param key key
         * @return true if is blank
         */
        public boolean isBlank(String key) {
            // Two keys count as blank here: "0" and "-47".
            return "0".equals(key) || "-47".equals(key);
        }
    }

    private MustacheHeight height;

    public MustacheHeight getHeight() {
        if (height == null) {
            height = new MustacheHeight();
            height.init(mContext);
            // Height and height filter turn the normal-key flag on, the opposite of the other
            // filter helpers.
            height.setFilterNormalKey(true);
        }
        return height;
    }

    @BindMustacheByName(dataPath = "height_filter.mustache")
    public class MustacheHeightFilter extends MustacheBase {
    }

    private MustacheHeightFilter heightFilter;

    public MustacheHeightFilter getHeightFilter() {
        if (heightFilter == null) {
            heightFilter = new MustacheHeightFilter();
            heightFilter.init(mContext);
            heightFilter.setFilterNormalKey(true);
        }
        return heightFilter;
    }

    /**
     * Income helper whose constants and predicates are separate. isAverage checks "10", which has
     * no constant, while INCOME_PREFER_NOT_TO_DISCLOSE and isNotToDisclose both use "11"; keep the
     * two in step when keys change.
     */
    @BindMustacheByName(dataPath = "income.mustache")
    public class MustacheIncome extends MustacheBase {
        public static final String INCOME_LESS_THAN_200000 = "-4";
        public static final String INCOME_PREFER_NOT_TO_DISCLOSE = "11";
        public static final String INCOME_250000_200000 = "2";
        public static final String INCOME_500000_750000 = "4";
        public static final String INCOME_1MILLION_5MILLION = "5";
        public static final String INCOME_5MILLION_10MILLION = "6";
        public static final String INCOME_10MILLION_50MILLION = "7";
        public static final String INCOME_50MILLION_100MILLION = "8";
        public static final String INCOME_OVER_100MILLION = "9";
        public static final String INCOME_250000_350000 = "3";
        public static final String INCOME_AN_HEIR_TO_A_LARGE_FORTUNE = "12";
        public static final String INCOME_NET_ASSETS_ARE_1_MILLION = "13";
        public static final String INCOME_350000_500000 = "14";
        public static final String INCOME_750000_1MILLION = "15";

        /**
         * is average salary
         *
         * @param key key
         * @return true if is average salary
         */
        public boolean isAverage(String key) {
            String averageSalary = "10";
            // The emptiness check makes null and "" false; for any other string the result is a
            // plain equals test.
            return !TextUtils.isEmpty(key) && averageSalary.equals(key);
        }

        /**
         * is salary not to disclose
         *
         * @param key key
         * @return true if salary is not to disclose
         */
        public boolean isNotToDisclose(String key) {
            String notToDisclose = "11";
            return !TextUtils.isEmpty(key) && notToDisclose.equals(key);
        }

        /**
         * is an heir to a large fortune
         *
         * @param key key
         * @return true if is an heir to a large fortune
         */
        public boolean isAnHeir(String key) {
            String heir = "12";
            return !TextUtils.isEmpty(key) && heir.equals(key);
        }

        /**
         * is net assets are 1 million
         *
         * @param key key
         * @return true if net assets are 1 million
         */
        public boolean isNetAssests(String key) {
            String netAssest = "13";
            return !TextUtils.isEmpty(key) && netAssest.equals(key);
        }

    }

    private MustacheIncome income;

    public MustacheIncome getIncome() {
        if (income == null) {
            income = new MustacheIncome();
            income.init(mContext);
        }
        return income;
    }

    @BindMustacheByName(dataPath = "filter_income.mustache")
    public class MustacheFilterIncome extends MustacheBase {

    }

    private MustacheFilterIncome filterIncome;

    public MustacheFilterIncome getFilterIncome() {
        if (filterIncome == null) {
            filterIncome = new MustacheFilterIncome();
            filterIncome.init(mContext);
            // Filter pattern: the normal-key flag is switched off after init.
            filterIncome.setFilterNormalKey(false);
        }
        return filterIncome;
    }

    @BindMustacheByName(dataPath = "language.mustache")
    public class MustacheLanguage extends MustacheBase {

        /**
         * Resolved once from the application's resources when the helper is created, so a later
         * change of locale or resources does not update it.
         */
        private String languagesUnit = App.getInstance().getApplicationContext().getResources()
                .getString(R.string.label_languages);

        @Override
        public String getMustacheData(Integer cacheDataKeys, String split, String defaultString) {
            String mustacheData = super.getMustacheData(cacheDataKeys, split,
                    defaultString);
            // Same count collapse as MyHobbies, labelled with languagesUnit: "English,French" with
            // split "," gives "2 " plus that label. Because split is read as a regular expression,
            // the same caution about special characters applies.
            if (!TextUtils.isEmpty(mustacheData) && mustacheData.split(split).length > 1) {
                return mustacheData.split(split).length + " " + languagesUnit;
            }
            return mustacheData;
        }

        public String getMustacheDataStrAll(Integer key, String split, String defaultString) {
            // Bypasses the count override and returns every selected language as base text.
            return super.getMustacheData(key, split, defaultString);
        }

        /**
         * is blank
         *
         * @param key key
         * @return true if is blank
         */
        public boolean isBlank(String key) {
            String blankKey = "0";
            return blankKey.equals(key);
        }

        /**
         * get all mustache data in single line
         *
         * @param cacheDataKeys keys
         * @param split         split string
         * @return string
         */
        public String getAllMustacheDataSingleLine(Integer cacheDataKeys, String split,
                String defaultString) {
            if (cacheDataKeys == null) {
                return defaultString;
            }
            // Calls super directly, so all languages are joined rather than counted.
            String mustacheData = super.getMustacheData(cacheDataKeys, split, defaultString);
            if (!TextUtils.isEmpty(mustacheData)) {
                mustacheData = mustacheData.replace("\n", "").replace(split + "", ",");
                if (mustacheData.endsWith(",")) {
                    mustacheData = mustacheData.substring(0, mustacheData.length() - 2);
                }
            }
            return mustacheData;
        }
    }

    private MustacheLanguage language;

    public MustacheLanguage getLanguage() {
        if (language == null) {
            language = new MustacheLanguage();
            language.init(mContext);
        }
        return language;
    }

    @BindMustacheByName(dataPath = "looking_for.mustache")
    public class MustacheLookingFor extends MustacheBase {

    }

    private MustacheLookingFor lookingFor;

    public MustacheLookingFor getLookingFor() {
        if (lookingFor == null) {
            lookingFor = new MustacheLookingFor();
            lookingFor.init(mContext);
        }
        return lookingFor;
    }

    /**
     * Net worth helper; only "1" is treated as prefer-not-to-disclose.
     */
    @BindMustacheByName(dataPath = "net_worth.mustache")
    public class MustacheNetWorth extends MustacheBase {
        /**
         * is prefer not to disclose
         *
         * @param key key
         * @return true if prefer not to disclose
         */
        public boolean isPreferNotToDisclose(String key) {
            return !TextUtils.isEmpty(key) && "1".equals(key);
        }
    }

    private MustacheNetWorth netWorth;

    public MustacheNetWorth getNetWorth() {
        if (netWorth == null) {
            netWorth = new MustacheNetWorth();
            netWorth.init(mContext);
        }
        return netWorth;
    }

    /**
     * Seven predicates on distinct keys from "1" to "128", plus blank on "256". All except isBlank
     * reject empty keys first, and all give false for null.
     */
    @BindMustacheByName(dataPath = "have_pets.mustache")
    public class MustacheHavePets extends MustacheBase {
        /**
         * no,i have no pets
         *
         * @param key key
         * @return true if no pets
         */
        public boolean isNo(String key) {
            return !TextUtils.isEmpty(key) && "1".equals(key);
        }

        /**
         * no,i hvae no pets but want
         *
         * @param key key
         * @return true if no but want
         */
        public boolean isNoButWant(String key) {
            return !TextUtils.isEmpty(key) && "4".equals(key);
        }

        /**
         * no,i have no pets and don't want
         *
         * @param key key
         * @return true if don't want
         */
        public boolean isNoAndDontWant(String key) {
            return !TextUtils.isEmpty(key) && "8".equals(key);
        }

        /**
         * no, i am allergic to pets
         *
         * @param key key
         * @return true if allergic
         */
        public boolean isNoAllergic(String key) {
            return !TextUtils.isEmpty(key) && "16".equals(key);
        }

        /**
         * yes, i have one
         *
         * @param key key
         * @return true if have one
         */
        public boolean isHaveOne(String key) {
            return !TextUtils.isEmpty(key) && "32".equals(key);
        }

        /**
         * yes, i have a few
         *
         * @param key key
         * @return true if have a few
         */
        public boolean isHaveFew(String key) {
            return !TextUtils.isEmpty(key) && "64".equals(key);
        }

        /**
         * yes, i have some and want more
         *
         * @param key key
         * @return true if want more
         */
        public boolean isYesWantMore(String key) {
            return !TextUtils.isEmpty(key) && "128".equals(key);
        }

        /**
         * is blank
         *
         * @param key key
         * @return true if is blank
         */
        public boolean isBlank(String key) {
            return "256".equals(key);
        }
    }

    private MustacheHavePets havePets;

    public MustacheHavePets getHavePets() {
        if (havePets == null) {
            havePets = new MustacheHavePets();
            havePets.init(mContext);
        }
        return havePets;
    }

    /**
     * Occupation helper with single-key checks. "1048576" is blank here, while MustacheCarBrand
     * treats the same string as its other key.
     */
    @BindMustacheByName(dataPath = "occupation.mustache")
    public class MustacheOccupation extends MustacheBase {
        /**
         * student
         *
         * @param key key
         * @return true if is student
         */
        public boolean isStudent(String key) {
            String studentKey = "4";
            return studentKey.equals(key);
        }

        /**
         * is retired
         *
         * @param key key
         * @return true if is retired
         */
        public boolean isRetired(String key) {
            String retiredKey = "1024";
            return retiredKey.equals(key);
        }

        /**
         * is self employed business
         *
         * @param key key
         * @return true if is self employed business
         */
        public boolean isSelfEmployed(String key) {
            String selfEmployedKey = "65536";
            return selfEmployedKey.equals(key);
        }

        /**
         * is teacher
         *
         * @param key key
         * @return true if is teacher
         */
        public boolean isTeacher(String key) {
            String techerKey = "32";
            return techerKey.equals(key);
        }

        /**
         * is other
         *
         * @param key key
         * @return true if is other
         */
        public boolean isOther(String key) {
            String otherKey = "16384";
            return otherKey.equals(key);
        }

        /**
         * is model
         *
         * @param key key
         * @return true if is model
         */
        public boolean isModel(String key) {
            String modelKey = "8388608";
            return modelKey.equals(key);
        }

        /**
         * is blank
         *
         * @param key key
         * @return true if is blank
         */
        public boolean isBlank(String key) {
            String blankKey = "1048576";
            return blankKey.equals(key);
        }

    }

    private MustacheOccupation occupation;

    public MustacheOccupation getOccupation() {
        if (occupation == null) {
            occupation = new MustacheOccupation();
            occupation.init(mContext);
        }
        return occupation;
    }

    /**
     * Two status keys: ONLINE "1" and OFFLINE "2".
     */
    @BindMustacheByName(dataPath = "on_offline.mustache")
    public class MustacheOnOffline extends MustacheBase {
        public static final String ONLINE = "1";
        public static final String OFFLINE = "2";
    }

    private MustacheOnOffline onOffline;

    public MustacheOnOffline getOnOffline() {
        if (onOffline == null) {
            onOffline = new MustacheOnOffline();
            onOffline.init(mContext);
        }
        return onOffline;
    }

    /**
     * Personality helper; only "0" is blank.
     */
    @BindMustacheByName(dataPath = "personality.mustache")
    public class MustachePersonality extends MustacheBase {
        /**
         * is blank
         *
         * @param key key
         * @return true if is blank
         */
        public boolean isBlank(String key) {
            String blankKey = "0";
            return blankKey.equals(key);
        }
    }

    private MustachePersonality personality;

    public MustachePersonality getPersonality() {
        if (personality == null) {
            personality = new MustachePersonality();
            personality.init(mContext);
        }
        return personality;
    }

    /**
     * Political helper: "32" is other and "0" is blank.
     */
    @BindMustacheByName(dataPath = "political.mustache")
    public class MustachePolitical extends MustacheBase {

        /**
         * is other
         *
         * @param key key
         * @return true if is other
         */
        public boolean isOther(String key) {
            String othderKey = "32";
            return othderKey.equals(key);
        }

        /**
         * is blank
         *
         * @param key key
         * @return true if is blank
         */
        public boolean isBlank(String key) {
            String blankKey = "0";
            return blankKey.equals(key);
        }
    }

    private MustachePolitical political;

    public MustachePolitical getPolitical() {
        if (political == null) {
            political = new MustachePolitical();
            political.init(mContext);
        }
        return political;
    }

    /**
     * Relationship status helper; only "64" is blank.
     */
    @BindMustacheByName(dataPath = "relationship_status.mustache")
    public class MustacheRelationshipStatus extends MustacheBase {

        /**
         * is blank
         *
         * @param key key
         * @return true if is blank
         */
        public boolean isBlank(String key) {
            String blankKey = "64";
            return blankKey.equals(key);
        }
    }

    private MustacheRelationshipStatus relationshipStatus;

    public MustacheRelationshipStatus getRelationshipStatus() {
        if (relationshipStatus == null) {
            relationshipStatus = new MustacheRelationshipStatus();
            relationshipStatus.init(mContext);
        }
        return relationshipStatus;
    }

    /**
     * Religion helper: "512" is other and "16384" is blank.
     */
    @BindMustacheByName(dataPath = "religion.mustache")
    public class MustacheReligion extends MustacheBase {

        /**
         * is other
         *
         * @param key key
         * @return true if is other
         */
        public boolean isOther(String key) {
            String otherKey = "512";
            return otherKey.equals(key);
        }

        /**
         * is blank
         *
         * @param key key
         * @return true if is blank
         */
        public boolean isBlank(String key) {
            String blankKey = "16384";
            return blankKey.equals(key);
        }
    }

    private MustacheReligion religion;

    public MustacheReligion getReligion() {
        if (religion == null) {
            religion = new MustacheReligion();
            religion.init(mContext);
        }
        return religion;
    }

    /**
     * Smoking shares "1", "2", "4" and "16" with MustacheDrinking for matching answers, but its
     * blank key is "64" where drinking uses "8".
     */
    @BindMustacheByName(dataPath = "smoking.mustache")
    public class MustacheSmoking extends MustacheBase {

        /**
         * is try to quit
         *
         * @param key key
         * @return true if trying to quit
         */
        public boolean isTryToQuit(String key) {
            String trytoQuitKey = "16";
            return trytoQuitKey.equals(key);
        }

        /**
         * is dont smoke
         *
         * @param key key
         * @return true if don't smoke
         */
        public boolean isDontSmoke(String key) {
            String dontSmokeKey = "1";
            return dontSmokeKey.equals(key);
        }

        /**
         * is smoke socially
         *
         * @param key key
         * @return true if smoke socially
         */
        public boolean isSmokeSocially(String key) {
            String socialKey = "2";
            return socialKey.equals(key);
        }

        /**
         * is smoke regularly
         *
         * @param key key
         * @return true if smoke regular
         */
        public boolean isSmokeRegularly(String key) {
            String regularKey = "4";
            return regularKey.equals(key);
        }

        /**
         * is blank
         *
         * @param key key
         * @return true if is blank
         */
        public boolean isBlank(String key) {
            String blankKey = "64";
            return blankKey.equals(key);
        }
    }

    private MustacheSmoking smoking;

    public MustacheSmoking getSmoking() {
        if (smoking == null) {
            smoking = new MustacheSmoking();
            smoking.init(mContext);
        }
        return smoking;
    }

    @BindMustacheByName(dataPath = "smoking_filter.mustache")
    public class MustacheFilterSmoking extends MustacheBase {

    }

    private MustacheFilterSmoking filterSmoking;

    public MustacheFilterSmoking getFilterSmoking() {
        if (filterSmoking == null) {
            filterSmoking = new MustacheFilterSmoking();
            filterSmoking.init(mContext);
            // Filter pattern: the normal-key flag is switched off after init.
            filterSmoking.setFilterNormalKey(false);
        }
        return filterSmoking;
    }

    /**
     * Want-children helper with null-safe exact matches on "1", "2", "4" and "16", plus blank on
     * "8".
     */
    @BindMustacheByName(dataPath = "want_children.mustache")
    public class MustacheWantChildren extends MustacheBase {

        public boolean isUndecided(String key) {
            return "1".equals(key);
        }

        public boolean isYes(String key) {
            return "2".equals(key);
        }

        public boolean isNo(String key) {
            return "4".equals(key);
        }

        public boolean isNoButParerHave(String key) {
            return "16".equals(key);
        }

        public boolean isBlank(String key) {
            return "8".equals(key);
        }
    }

    private MustacheWantChildren wantChildren;

    public MustacheWantChildren getWantChildren() {
        if (wantChildren == null) {
            wantChildren = new MustacheWantChildren();
            wantChildren.init(mContext);
        }
        return wantChildren;
    }

    @BindMustacheByName(dataPath = "weight.mustache")
    public class MustacheWeight extends MustacheBase {

    }

    private MustacheWeight weight;

    public MustacheWeight getWeight() {
        if (weight == null) {
            weight = new MustacheWeight();
            weight.init(mContext);
        }
        return weight;
    }

    @BindMustacheByName(dataPath = "sortby.mustache")
    public class MustacheSortby extends MustacheBase {

    }

    private MustacheSortby sortby;

    public MustacheSortby getSortby() {
        if (sortby == null) {
            sortby = new MustacheSortby();
            sortby.init(mContext);
        }
        return sortby;
    }

    @BindMustacheByName(dataPath = "wink.mustache")
    public class MustacheWink extends MustacheBase {

    }

    private MustacheWink wink;

    public MustacheWink getWink() {
        if (wink == null) {
            wink = new MustacheWink();
            wink.init(mContext);
        }
        return wink;
    }

    /**
     * Three fixed message keys, "105", "108" and "109", for callers of wink_special.mustache.
     */
    @BindMustacheByName(dataPath = "wink_special.mustache")
    public class MustacheWinkSpecial extends MustacheBase {
        /**
         * the msg for photo verify
         */
        public static final String WINK_MSG_FOR_PHOTO_VERIFY = "105";
        /**
         * the msg for question
         */
        public static final String WINK_MSG_FOR_QUESTION = "108";
        /**
         * the msg for income verify
         */
        public static final String WINK_MSG_FOR_INCOME_VERIFY = "109";

    }

    private MustacheWinkSpecial winkSpecial;

    public MustacheWinkSpecial getWinkSpecial() {
        if (winkSpecial == null) {
            winkSpecial = new MustacheWinkSpecial();
            winkSpecial.init(mContext);
        }
        return winkSpecial;
    }

    @BindMustacheByName(dataPath = "last_online.mustache")
    public class MustacheLastOnline extends MustacheBase {

    }

    private MustacheLastOnline lastOnline;

    public MustacheLastOnline getLastOnline() {
        if (lastOnline == null) {
            lastOnline = new MustacheLastOnline();
            lastOnline.init(mContext);
        }
        return lastOnline;
    }

    /**
     * Backing field for setHasCustomerStyle and getHasCustomerStyle near the top of the class; a
     * new manager from setNull starts again at false.
     */
    private boolean hasCustomerStyle = false;

    // whether the custom head layout should be used
    public boolean hasCustomHeadLayout = true;

    // position of the save button
    public static final int SAVE_BUTTON_GRAVITY_TOP_RIGHT = 1;

    /**
     * The other value saveButtonGravity can take besides SAVE_BUTTON_GRAVITY_TOP_RIGHT.
     */
    public static final int SAVE_BUTTON_GRAVITY_BOTTOM = 2;

    /**
     * Starts at 1, the value of SAVE_BUTTON_GRAVITY_TOP_RIGHT. It is a public instance field, so
     * it returns to 1 whenever setNull replaces the manager.
     */
    public int saveButtonGravity = 1;
}
