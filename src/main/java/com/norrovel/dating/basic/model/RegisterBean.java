/*
 * Collects the values entered across the registration steps in one shared object, so each step
 * writes its own fields and a later step reads them all back. getInstance creates the instance
 * lazily on the first call. setRegisterBean replaces or drops the instance, so the next
 * getInstance after setRegisterBean(null) builds a fresh, empty one. clear resets every field of
 * the current instance in place, and other holders of the same reference see that reset. Boxed
 * Integer fields let null stand for a value not picked yet, unlike the int liveWithTotal, which
 * starts at 0 and is reset to 0.
 */
package com.norrovel.dating.basic.model;

import android.graphics.Bitmap;

/**
 * What the registration steps collect, shared by all of them until the account is created.
 * getInstance() gives the one instance; clear() empties it and setRegisterBean(null) drops it.
 */
public class RegisterBean {
    /**
     * Read and written only by getInstance and setRegisterBean, which are both synchronized on the
     * class, so two threads cannot create two instances. The getters and setters of the fields are
     * not synchronized.
     */
    private static RegisterBean instance;

    /**
     * The living-with keys picked, summed.
     */
    public int liveWithTotal;
    private String username;
    private String password;
    private String email;
    /**
     * Integer rather than int, so null marks a step not yet answered. Unboxing a null into an int
     * throws NullPointerException.
     */
    private Integer gender;
    /**
     * The gender looked for.
     */
    private Integer lookingfor;
    private Integer myrole;
    /**
     * minage and maxage are stored as given. Nothing here checks that minage is not above maxage.
     */
    private Integer minage;
    private Integer maxage;
    private Integer age;
    /**
     * The birth date is held as three separate strings beside the numeric age. Nothing here keeps
     * the strings and the age in step with each other.
     */
    private String age_year;
    private String age_month;
    private String age_day;
    private String income;
    private String bodyType;
    /**
     * Marital status.
     */
    private String m_type;
    private String ethnicity;
    private String height;
    private String custom_filed_first;
    private String positive_for;
    /**
     * Id of the verified phone.
     */
    private String p_id;
    private String country_code;
    private String phone_number;
    private String verify_code;
    /**
     * Each place level is held as several separate strings: country, countryName and
     * countryShortName, and the same for state and city. They are set one by one, so a step that
     * changes one must also set its partners, or they will disagree.
     */
    private String country;
    private String countryName;
    private String countryShortName;
    private String state;
    private String stateName;
    private String stateShortName;
    private String city;
    private String cityName;
    /**
     * The GPS values are held as text, and nothing here parses or validates them.
     */
    private String gps_zip;
    private String gps_lon;
    private String gps_lat;
    private String headline;
    private String about_me;
    private String about_my_match;
    /**
     * A decoded image held in memory for the whole registration. clear and setRegisterBean(null)
     * drop this reference, and the bitmap becomes collectable once no other code holds it.
     */
    private Bitmap photoBitmap;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Integer getLookingfor() {
        return lookingfor;
    }

    public void setLookingfor(Integer lookingfor) {
        this.lookingfor = lookingfor;
    }

    public Integer getMyrole() {
        return myrole;
    }

    public void setMyrole(Integer myrole) {
        this.myrole = myrole;
    }

    public Integer getMinage() {
        return minage;
    }

    public void setMinage(Integer minage) {
        this.minage = minage;
    }

    public Integer getMaxage() {
        return maxage;
    }

    public void setMaxage(Integer maxage) {
        this.maxage = maxage;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public String getAge_year() {
        return age_year;
    }

    public void setAge_year(String age_year) {
        this.age_year = age_year;
    }

    public String getAge_month() {
        return age_month;
    }

    public void setAge_month(String age_month) {
        this.age_month = age_month;
    }

    public String getAge_day() {
        return age_day;
    }

    public void setAge_day(String age_day) {
        this.age_day = age_day;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public String getM_type() {
        return m_type;
    }

    public void setM_type(String m_type) {
        this.m_type = m_type;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getCustom_filed_first() {
        return custom_filed_first;
    }

    public void setCustom_filed_first(String custom_filed_first) {
        this.custom_filed_first = custom_filed_first;
    }

    public String getPositive_for() {
        return positive_for;
    }

    public void setPositive_for(String positive_for) {
        this.positive_for = positive_for;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getVerify_code() {
        return verify_code;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryShortName() {
        return countryShortName;
    }

    public void setCountryShortName(String countryShortName) {
        this.countryShortName = countryShortName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getStateShortName() {
        return stateShortName;
    }

    public void setStateShortName(String stateShortName) {
        this.stateShortName = stateShortName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getGps_zip() {
        return gps_zip;
    }

    public void setGps_zip(String gps_zip) {
        this.gps_zip = gps_zip;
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

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getAbout_me() {
        return about_me;
    }

    public void setAbout_me(String about_me) {
        this.about_me = about_me;
    }

    public String getAbout_my_match() {
        return about_my_match;
    }

    public void setAbout_my_match(String about_my_match) {
        this.about_my_match = about_my_match;
    }

    public Bitmap getPhotoBitmap() {
        return photoBitmap;
    }

    public void setPhotoBitmap(Bitmap photoBitmap) {
        this.photoBitmap = photoBitmap;
    }

    /**
     * Creates the instance on the first call, and again after it was set to null. Example:
     * setRegisterBean(null) followed by getInstance() yields a new object whose fields are all
     * null and whose liveWithTotal is 0. Being synchronized, concurrent first calls share one
     * object.
     */
    public static synchronized RegisterBean getInstance() {
        if (instance == null) {
            instance = new RegisterBean();
        }
        return instance;
    }

    /**
     * Replaces the shared instance with the given object, or with null to drop it. The old object
     * is not cleared, so any code still holding it keeps its values.
     */
    public static synchronized void setRegisterBean(RegisterBean registerBean) {
        instance = registerBean;
    }

    /**
     * Resets every field of this object to null and liveWithTotal to 0, without replacing the
     * shared instance. A field added to the class must be added here too, or its value would
     * survive a reset.
     */
    public void clear() {
        username = null;
        password = null;
        email = null;
        gender = null;
        lookingfor = null;
        myrole = null;
        minage = null;
        maxage = null;
        age = null;
        age_year = null;
        age_month = null;
        age_day = null;
        income = null;
        bodyType = null;
        m_type = null;
        ethnicity = null;
        height = null;
        custom_filed_first = null;
        positive_for = null;
        p_id = null;
        country_code = null;
        phone_number = null;
        verify_code = null;
        country = null;
        countryName = null;
        countryShortName = null;
        state = null;
        stateName = null;
        stateShortName = null;
        city = null;
        cityName = null;
        gps_zip = null;
        gps_lon = null;
        gps_lat = null;
        headline = null;
        about_me = null;
        about_my_match = null;
        photoBitmap = null;
        liveWithTotal = 0;
    }
}
