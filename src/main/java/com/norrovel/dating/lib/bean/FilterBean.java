/*
 * Carries a set of search filter values as public fields, most of them Strings, with plain getters
 * and setters; being Serializable, the whole bean can be written out and read back as one object.
 * equals checks every int field exactly but skips any String field that is null on the receiver.
 * hashCode mixes in every field that equals compares, and getStrValue flattens the fields, hobby
 * included, into one name-value string. resetGoldSelectStatus refills the same instance with
 * default heights, an age range clamped to picker bounds, and a fixed set of cleared fields.
 */
package com.norrovel.dating.lib.bean;

import android.text.TextUtils;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.io.Serializable;

/**
 * 高级搜索实体类
 */

public class FilterBean implements Serializable {

    public String maxage;//最大年龄
    public String minage;//最小年龄
    public String location;
    public String radius;
    public String income;
    public String certified_millionaires;
    public int iscm;
    public String locationItem;
    public String match_height_min_all;
    public String match_height_max_all;
    public String bodyType;
    public String religion;
    public String smoking;
    public String attractiveness;
    public String keyword;
    public String ethnicity;
    public String countryItem;
    public String country;
    public String state;
    public String stateItem;
    public String gps_lon;
    public String gps_lat;

    /**
     * getPhotoOnlyTrue treats this as a flag that is on only for exactly 1, so a stored 2 reads as
     * off; setPhotoOnlyTrue only ever writes 1 or 0.
     */
    public int photoOnly;
    public int livingWithSelectedValue;
    public int livingWithExcludedValue;
    public String lastol;
    public String m_type;
    public String lookingfor;
    public String role;
    public String kinks;
    public int verifiedOnly;
    public String lastOnline;
    public String custom_distance = "-8";
    public String personality;
    public int locationType;
    public int sort_by;
    public String cityItem;
    public String city_lat;
    public String city_lon;
    /**
     * hobby is written by getStrValue but is compared by neither equals nor hashCode, so two
     * filters that differ only in hobby are equal.
     */
    public String hobby;

    public String getLastOnline() {
        return lastOnline;
    }

    public void setLastOnline(String lastOnline) {
        this.lastOnline = lastOnline;
    }

    public int getVerifiedOnly() {
        return verifiedOnly;
    }

    public void setVerifiedOnly(int verifiedOnly) {
        this.verifiedOnly = verifiedOnly;
    }

    public String getKinks() {
        return kinks;
    }

    public void setKinks(String kinks) {
        this.kinks = kinks;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getCity_lon() {
        return city_lon;
    }

    public void setCity_lon(String city_lon) {
        this.city_lon = city_lon;
    }

    public String getCity_lat() {
        return city_lat;
    }

    public void setCity_lat(String city_lat) {
        this.city_lat = city_lat;
    }

    public String getLookingfor() {
        return lookingfor;
    }

    public void setLookingfor(String lookingfor) {
        this.lookingfor = lookingfor;
    }

    public String getMaxage() {
        return maxage;
    }

    public void setMaxage(String maxage) {
        this.maxage = maxage;
    }

    public String getMinage() {
        return minage;
    }

    public void setMinage(String minage) {
        this.minage = minage;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getLivingWithSelectedValue() {
        return livingWithSelectedValue;
    }

    public void setLivingWithSelectedValue(int livingWithSelectedValue) {
        this.livingWithSelectedValue = livingWithSelectedValue;
    }

    public int getLivingWithExcludedValue() {
        return livingWithExcludedValue;
    }

    public void setLivingWithExcludedValue(int livingWithExcludedValue) {
        this.livingWithExcludedValue = livingWithExcludedValue;
    }

    public int getSort_by() {
        return sort_by;
    }

    public void setSort_by(int sort_by) {
        this.sort_by = sort_by;
    }

    public String getCountryItem() {
        return countryItem;
    }

    public void setCountryItem(String countryItem) {
        this.countryItem = countryItem;
    }

    public String getCityItem() {
        return cityItem;
    }

    public void setCityItem(String cityItem) {
        this.cityItem = cityItem;
    }

    public String getStateItem() {
        return stateItem;
    }

    public void setStateItem(String stateItem) {
        this.stateItem = stateItem;
    }

    public String getLocationItem() {
        return locationItem;
    }

    public void setLocationItem(String locationItem) {
        this.locationItem = locationItem;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    /**
     * Side effect: a null or empty value is replaced in the field by "" before it is returned.
     * After one call, equals stops skipping this field on the receiver and compares it; a null on
     * the other bean then fails, because "".equals(null) is false.
     */
    public String getMatch_height_min_all() {
        if (TextUtils.isEmpty(match_height_min_all)) {
            match_height_min_all = "";
        }
        return match_height_min_all;
    }

    public void setMatch_height_min_all(String match_height_min_all) {
        this.match_height_min_all = match_height_min_all;
    }

    /**
     * Same write-back of "" as the minimum height getter, applied to the maximum height.
     */
    public String getMatch_height_max_all() {
        if (TextUtils.isEmpty(match_height_max_all)) {
            match_height_max_all = "";
        }
        return match_height_max_all;
    }

    public void setMatch_height_max_all(String match_height_max_all) {
        this.match_height_max_all = match_height_max_all;
    }

    public String getReligion() {
        return religion;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public String getSmoking() {
        return smoking;
    }

    public void setSmoking(String smoking) {
        this.smoking = smoking;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public int getIscm() {
        return iscm;
    }

    public void setIscm(int iscm) {
        this.iscm = iscm;
    }

    public String getCertified_millionaires() {
        return certified_millionaires;
    }

    public void setCertified_millionaires(String certified_millionaires) {
        this.certified_millionaires = certified_millionaires;
    }

    public String getAttractiveness() {
        return attractiveness;
    }

    public void setAttractiveness(String attractiveness) {
        this.attractiveness = attractiveness;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public String getLastol() {
        return lastol;
    }

    public void setLastol(String lastol) {
        this.lastol = lastol;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getGps_lon() {
        return gps_lon;
    }

    public void setGps_lon(String gps_lon) {
        this.gps_lon = gps_lon;
    }

    public String getGps_lat() {
        return gps_lat;
    }

    public void setGps_lat(String gps_lat) {
        this.gps_lat = gps_lat;
    }

    public int getPhotoOnly() {
        return photoOnly;
    }

    public boolean getPhotoOnlyTrue() {
        return photoOnly == 1;
    }

    public void setPhotoOnly(int photoOnly) {
        this.photoOnly = photoOnly;
    }

    public void setPhotoOnlyTrue(boolean photoOnlyTrue) {
        this.photoOnly = photoOnlyTrue ? 1 : 0;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public String getM_type() {
        return m_type;
    }

    public void setM_type(String m_type) {
        this.m_type = m_type;
    }

    public String getPersonality() {
        return personality;
    }

    public void setPersonality(String personality) {
        this.personality = personality;
    }

    public String getCustom_distance() {
        return custom_distance;
    }

    public void setCustom_distance(String custom_distance) {
        this.custom_distance = custom_distance;
    }

    /**
     * The seven int fields are checked first, then each String field in turn, returning false at
     * the first mismatch. Example: with this.religion null and that.religion "3", the religion
     * check passes and comparison moves on to smoking.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false without a separate null
        // check.
        if (!(obj instanceof FilterBean)) {
            return false;
        }

        FilterBean that = (FilterBean) obj;
        // Primitive fields have no unset state, so they must match exactly; sort_by 0 against 1
        // fails even when every String agrees.
        if (photoOnly != that.photoOnly) return false;
        if (livingWithSelectedValue != that.livingWithSelectedValue) return false;
        if (livingWithExcludedValue != that.livingWithExcludedValue) return false;
        if (locationType != that.locationType) return false;
        if (sort_by != that.sort_by) return false;
        if (iscm != that.iscm) return false;
        if (verifiedOnly != that.verifiedOnly) return false;

        // a field only counts when it is set on this bean
        if (lookingfor != null && !lookingfor.equals(that.lookingfor))
            return false;
        if (maxage != null && !maxage.equals(that.maxage)) return false;
        if (minage != null && !minage.equals(that.minage)) return false;

        if (location != null && !location.equals(that.location))
            return false;
        if (locationItem != null && !locationItem.equals(that.locationItem))
            return false;

        if (radius != null && !radius.equals(that.radius)) return false;
        if (income != null && !income.equals(that.income)) return false;
        if (bodyType != null && !bodyType.equals(that.bodyType))
            return false;
        if (match_height_min_all != null && !match_height_min_all.equals(that.match_height_min_all))
            return false;
        if (match_height_max_all != null && !match_height_max_all.equals(that.match_height_max_all))
            return false;
        if (religion != null && !religion.equals(that.religion))
            return false;
        if (smoking != null && !smoking.equals(that.smoking)) return false;
        if (certified_millionaires != null && !certified_millionaires.equals(that.certified_millionaires))
            return false;
        if (attractiveness != null && !attractiveness.equals(that.attractiveness))
            return false;
        if (keyword != null && !keyword.equals(that.keyword)) return false;
        if (ethnicity != null && !ethnicity.equals(that.ethnicity))
            return false;
        if (kinks != null && !kinks.equals(that.kinks)) return false;
        if (role != null && !role.equals(that.role)) return false;

        if (lastol != null && !lastol.equals(that.lastol)) return false;
        if (country != null && !country.equals(that.country)) return false;
        if (countryItem != null && !countryItem.equals(that.countryItem))
            return false;
        if (state != null && !state.equals(that.state)) return false;
        if (stateItem != null && !stateItem.equals(that.stateItem))
            return false;
        if (cityItem != null && !cityItem.equals(that.cityItem))
            return false;
        if (m_type != null && !m_type.equals(that.m_type)) return false;
        // custom_distance starts as "-8", so this check runs on every bean unless the field was
        // explicitly set to null.
        if (custom_distance != null && !custom_distance.equals(that.custom_distance))
            return false;
        if (personality != null && !personality.equals(that.personality))
            return false;
        if (city_lon != null && !city_lon.equals(that.city_lon))
            return false;
        if (gps_lon != null && !gps_lon.equals(that.gps_lon)) return false;
        if (gps_lat != null && !gps_lat.equals(that.gps_lat)) return false;
        if (lastOnline != null && !lastOnline.equals(that.lastOnline))
            return false;
        // The last field check doubles as the return value: true when city_lat is null here or
        // equals the other bean's value.
        return city_lat == null || city_lat.equals(that.city_lat);

    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    /**
     * Folds every field that equals compares into one int, in a fixed order, with the usual
     * multiply-by-31 step; int arithmetic wraps on overflow, which only spreads the bits. A null
     * String still adds a term, as 0 through hashOf.
     */
    @Override
    public int hashCode() {
        int result = hashOf(lookingfor);
        result = 31 * result + hashOf(maxage);
        result = 31 * result + hashOf(minage);
        result = 31 * result + hashOf(location);
        result = 31 * result + hashOf(locationItem);
        result = 31 * result + hashOf(radius);
        result = 31 * result + hashOf(income);
        result = 31 * result + hashOf(bodyType);
        result = 31 * result + hashOf(match_height_min_all);
        result = 31 * result + hashOf(match_height_max_all);
        result = 31 * result + hashOf(religion);
        result = 31 * result + hashOf(smoking);
        result = 31 * result + hashOf(certified_millionaires);
        result = 31 * result + hashOf(attractiveness);
        result = 31 * result + hashOf(keyword);
        result = 31 * result + hashOf(ethnicity);
        result = 31 * result + hashOf(kinks);
        result = 31 * result + hashOf(role);
        result = 31 * result + hashOf(lastol);
        result = 31 * result + hashOf(country);
        result = 31 * result + hashOf(countryItem);
        result = 31 * result + hashOf(state);
        result = 31 * result + hashOf(stateItem);
        result = 31 * result + hashOf(cityItem);
        result = 31 * result + hashOf(gps_lon);
        result = 31 * result + hashOf(gps_lat);
        result = 31 * result + hashOf(m_type);
        result = 31 * result + hashOf(custom_distance);
        result = 31 * result + hashOf(personality);
        result = 31 * result + photoOnly;
        result = 31 * result + livingWithSelectedValue;
        result = 31 * result + livingWithExcludedValue;
        result = 31 * result + locationType;
        result = 31 * result + sort_by;
        result = 31 * result + iscm;
        result = 31 * result + hashOf(city_lat);
        result = 31 * result + hashOf(city_lon);
        result = 31 * result + verifiedOnly;
        result = 31 * result + hashOf(lastOnline);
        return result;
    }

    /**
     * Maps null to 0 so each unset field can be folded in without a null check at every step.
     */
    private static int hashOf(String s) {
        return s == null ? 0 : s.hashCode();
    }

    /**
     * Appends each field name directly followed by its value, in a fixed order, with no delimiter
     * between a value and the next name. ints print in decimal, and a null String prints as the
     * text "null", as StringBuilder does. Example: lookingfor "2" and maxage null start the result
     * with "lookingfor2maxagenull".
     */
    public String getStrValue() {
        StringBuilder value = new StringBuilder();
        value.append("lookingfor")
                .append(lookingfor)
                .append("maxage")
                .append(maxage)
                .append("minage")
                .append(minage)
                .append("location")
                .append(location)
                .append("locationItem")
                .append(locationItem)
                .append("radius")
                .append(radius)
                .append("income")
                .append(income)
                .append("bodyType")
                .append(bodyType)
                .append("match_height_min_all")
                .append(match_height_min_all)
                .append("match_height_max_all")
                .append(match_height_max_all)
                .append("religion")
                .append(religion)
                .append("smoking")
                .append(smoking)
                .append("certified_millionaires")
                .append(certified_millionaires)
                .append("iscm")
                .append(iscm)
                .append("attractiveness")
                .append(attractiveness)
                .append("keyword")
                .append(keyword)
                .append("ethnicity")
                .append(ethnicity)
                .append("lastol")
                .append(lastol)
                .append("country")
                .append(country)
                .append("countryItem")
                .append(countryItem)
                .append("state")
                .append(state)
                .append("stateItem")
                .append(stateItem)
                .append("cityItem")
                .append(cityItem)
                .append("gps_lon")
                .append(gps_lon)
                .append("gps_lat")
                .append(gps_lat)
                .append("m_type")
                .append(m_type)
                .append("photoOnly")
                .append(photoOnly)
                .append("livingWithSelectedValue")
                .append(livingWithSelectedValue)
                .append("livingWithExcludedValue")
                .append(livingWithExcludedValue)
                .append("locationType")
                .append(locationType)
                .append("sort_by")
                .append(sort_by)
                .append("custom_distance")
                .append(custom_distance)
                .append("personality")
                .append(personality)
                .append("city_lat")
                .append(city_lat)
                .append("city_lon")
                .append(city_lon)
                .append("kinks")
                .append(kinks)
                .append("role")
                .append(role)
                .append("lastOnline")
                .append(lastOnline)
                .append("verifiedOnly")
                .append(verifiedOnly)
                .append("hobby")
                .append(hobby);
        return value.toString();
    }

    /**
     * Needs App.getUser_2() to return a user, because it is read four times with no null check.
     * The heights are set from string resources rather than cleared.
     */
    public void resetGoldSelectStatus() {
        match_height_min_all = ViewUtils.getString(R.string.Key_Height_Min);
        match_height_max_all = ViewUtils.getString(R.string.Key_Height_Max);

        // Raises the user's minimum match age to the picker's lower bound. With a picker minimum
        // of 18, a user value of 16 becomes "18", while 25 stays "25".
        minage = String.valueOf(App.getUser_2().getMatch_age_min() < ViewUtils.getInteger(R.integer.age_picker_min_age)
                ? ViewUtils.getInteger(R.integer.age_picker_min_age)
                : App.getUser_2().getMatch_age_min());

        // The matching clamp downward: a user maximum above the picker's upper bound is replaced
        // by that bound, otherwise kept, and is stored as a decimal String.
        maxage = String.valueOf(App.getUser_2().getMatch_age_max() > ViewUtils.getInteger(R.integer.age_picker_max_age)
                ? ViewUtils.getInteger(R.integer.age_picker_max_age)
                : App.getUser_2().getMatch_age_max());

        // Only these fields are reset; keyword, bodyType, livingWithExcludedValue, verifiedOnly
        // and the rest keep their values. location becomes "" rather than null, so equals on this
        // bean then compares it, while the fields set to null drop out of the receiver-side
        // checks.
        locationType = 1;
        sort_by = 0;
        location = "";
        income = null;
        religion = null;
        ethnicity = null;
        smoking = null;
        photoOnly = 0;
        livingWithSelectedValue = 0;
    }
}
