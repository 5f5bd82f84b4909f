/*
 * Edits the hobby-search filter. It loads a cached FilterBean and keeps a second bean filled from
 * it at start, then lets the user change the region, looking-for gender, age range and hobby
 * through dialogs and a hobby screen. Each choice is written straight into filterBean. The search
 * button saves filterBean to the cache, posts HobbyListRefreshEvent and finishes. The toolbar
 * arrow and system back instead save the start bean and restore the shared MustacheManager hobby
 * selection, so edits are dropped.
 */
package com.norrovel.dating.browse.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.norrovel.dating.browse.Event.HobbyListRefreshEvent;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.cache.SearchHistoryStore;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.dialog.AgePickerDialog;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.mustache.LocationDao;
import com.norrovel.dating.lib.mustache.MustacheCountry;
import com.norrovel.dating.lib.mustache.MustacheData;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.norrovel.dating.lib.widget.CustomAgePicker;

import java.util.Map;
import java.util.Set;

/**
 * 爱好的筛选条件界面
 */
@BindLayoutById(layoutId = "activity_hobby_filter")
public class HobbyFilterActivity extends ToolbarActivity {

    @BindViewById
    private BeautyTextView btvRegion, btvLookingFor, btvAge, btvHobby;

    /**
     * Shared singleton whose getMyHobbies and getMatchGender selections are global state; this
     * screen sets them and must put the hobby selection back on every exit that is not a search.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Kept in a field so the cancel listener can read isFinished and the chosen LocationBean from
     * the same dialog instance.
     */
    private LocationChooseDialog locationChooseDialog;
    /**
     * Working filter that every picker writes into; only the search button stores it.
     */
    private FilterBean filterBean;
    /**
     * Snapshot of the filter taken when the screen opens; storing it on back discards the edits.
     */
    private FilterBean tempFilterBean;

    private static final int REQUEST_EDIT_HOBBY = 1;

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_filter);
    }

    @Override
    protected void initUI() {
        filterBean = CacheUtils.getInstance().getHobbyFilterBean();
        tempFilterBean = new FilterBean();
        try {
            // A failure here is only printed, and setup carries on with whatever tempFilterBean
            // holds.
            Utils.copyPropertysWithoutNull(tempFilterBean, filterBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same exit path as onBackPressed: it restores the snapshot to the cache and the hobby
        // selection before finishing.
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CacheUtils.getInstance().putHobbyFilterBean(tempFilterBean);
                mMustacheManager.getMyHobbies().selected = tempFilterBean.getHobby();
                finish();
            }
        });
        initLocationFilterOption();
        initOtherFilterOption();
        showMyHobbiesContent();
    }


    /**
     * Copies filterBean's hobby key into the shared selection and asks MustacheManager for all its
     * labels on one line, joined by ";" with a default fallback text. The row is only updated when
     * the result is non-empty and differs from the default value, so an empty hobby leaves the row
     * unchanged.
     */
    private void showMyHobbiesContent() {
        String defaultValue = ViewUtils.getString(R.string.mustache_data_default_value);
        mMustacheManager.getMyHobbies().selected = filterBean.getHobby();
        if (!TextUtils.isEmpty(mMustacheManager.getMyHobbies().selected)) {
            // Integer.parseInt throws NumberFormatException if the stored hobby value is not a
            // whole number.
            String live = mMustacheManager.getMyHobbies().getAllMustacheDataSingleLine(Integer.parseInt(mMustacheManager.getMyHobbies().selected)
                    , ";", ViewUtils.getString(R.string.browse_default_living_with_value));
            live = StringUtils.liveWithNoParenthese(live);
            if (!TextUtils.isEmpty(live) && !live.equals(defaultValue)) {
                btvHobby.showContent(live, false);
            }
        }
    }

    /**
     * Location type 1 is set by the location dialog's cancel listener. The row gets active colours
     * only when the type is 1 and at least one of the country, state or city names is set. For any
     * other type the region text is still shown, but in disabled colours.
     */
    private void initLocationFilterOption() {
        if (filterBean.getLocationType() == 1) {

            if (TextUtils.isEmpty(filterBean.getCountryItem()) && TextUtils.isEmpty(filterBean.getStateItem())
                    && TextUtils.isEmpty(filterBean.getCityItem())) {
                btvRegion.setTitleColor(R.color.colorDisable);
                btvRegion.setContentColor(R.color.colorDisable);
            } else {
                showRegion();
                btvRegion.setTitleColor(R.color.theme_primary_text_color);
                btvRegion.setContentColor(R.color.theme_secondary_text_color);
            }
        } else {
            showRegion();
            btvRegion.setTitleColor(R.color.colorDisable);
            btvRegion.setContentColor(R.color.colorDisable);
        }

    }

    /**
     * Builds the region label from the stored country and state codes. For zip-code countries with
     * a known state it shows "city, state" when a specific city is set, otherwise the state. Other
     * countries show the state if known, otherwise the country. Example: a zip-code country with
     * state "Texas" and city "Austin" gives "Austin, Texas"; a city equal to the All_cities string
     * gives "Texas".
     */
    private void showRegion() {
        String country = filterBean.getCountry();

        String countryName = MustacheData.getDataItem(mContext, MustacheCountry.COUNTRY, country);
        // The state name is looked up by state code in the list of states for the country.
        String stateName = MustacheData.getStateItem(MustacheData.getState(country, mContext), filterBean.getState());

        if (!TextUtils.isEmpty(countryName)) {
            if (LocationChooseDialog.isHasZipCode(country)) {
                if (!TextUtils.isEmpty(stateName)) {
                    if (!TextUtils.isEmpty(filterBean.getCityItem()) && !filterBean.getCityItem().equals(ViewUtils.getString(R.string.All_cities))) {
                        countryName = filterBean.getCityItem() + ", " + stateName;
                    } else {
                        countryName = stateName;
                    }
                }
            } else {
                if (!TextUtils.isEmpty(stateName)) {
                    countryName = stateName;
                }
            }
        } else {
            // An unresolved country clears the label, even if a state or city is stored.
            countryName = "";
        }
        btvRegion.showContent(countryName, false);
    }

    /**
     * Registers filterBean with SearchHistoryStore, then fills in missing values from the user's
     * profile: looking-for from the match gender, and the age range from the match ages.
     */
    private void initOtherFilterOption() {
        SearchHistoryStore.setSeekFilter(filterBean);
        if (TextUtils.isEmpty(filterBean.getLookingfor())) {
            filterBean.setLookingfor("" + getUser_2().getMatch_gender());
        }

        // The literal "null" check covers text that "" + x produces when x is a null reference.
        if (!TextUtils.isEmpty(filterBean.getLookingfor()) && !"null".equals(filterBean.getLookingfor())) {
            // The stored looking-for value is a total. Its keys come from getKeysByTotal, their
            // newline-separated labels are shown comma-joined, and the stored value is rewritten
            // with getKeySum.
            String lookingForKey = mMustacheManager.getMatchGender().getKeysByTotal(filterBean.getLookingfor(), 1);
            mMustacheManager.getMatchGender().selected = lookingForKey;
            String lookingForValue = mMustacheManager.getMatchGender().getData(lookingForKey, 1);
            btvLookingFor.showContent(lookingForValue.replaceAll("\n", ","), false);
            filterBean.setLookingfor(mMustacheManager.getMatchGender().getKeySum(filterBean.getLookingfor()));
        }
        // A resource flag can make the looking-for row unclickable.
        if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
            btvLookingFor.setEnableClick(false);
        }

        // Stored ages are only clamped and shown when both bounds exist. The minimum is raised to
        // the picker minimum, and the maximum is raised to at least minimum plus the interval.
        // Example: with a floor of 18 and an interval of 5, a stored 16-19 becomes 18-23. If only
        // the minimum is set, nothing is changed or shown.
        if (!TextUtils.isEmpty(filterBean.getMinage())) {

            if (!TextUtils.isEmpty(filterBean.getMaxage())) {
                int minAge = Integer.parseInt(filterBean.getMinage());
                int maxAge = Integer.parseInt(filterBean.getMaxage());

                if (minAge < ViewUtils.getInteger(R.integer.age_picker_min_age)) {
                    minAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
                }
                if (maxAge < minAge + ViewUtils.getInteger(R.integer.interval_age)) {
                    maxAge = minAge + ViewUtils.getInteger(R.integer.interval_age);
                }
                filterBean.setMinage("" + minAge);
                filterBean.setMaxage("" + maxAge);
                btvAge.showContent(minAge + "-" + maxAge, false);
            }
        } else {
            // With no stored minimum, both bounds come from the profile, replacing any stored
            // maximum.
            filterBean.setMinage("" + getUser_2().getMatch_age_min());
            filterBean.setMaxage("" + getUser_2().getMatch_age_max());
            btvAge.showContent(filterBean.getMinage() + "-" + filterBean.getMaxage(), false);
        }

    }

    @OnClickEvent(ids = {"btvRegion", "btvLookingFor", "btvAge", "btvHobby", "btnSearch"})
    public void onClickListener(View v) {
        int id = v.getId();
        if (id == R.id.btvLookingFor) {
            // 性别
            pickLookingFor();
        } else if (id == R.id.btvAge) {
            // 年龄
            pickAge();
        } else if (id == R.id.btvRegion) {
            // 所在区域
            showLocationDialog();
        } else if (id == R.id.btvHobby) {
            // 爱好
            Intent intent = new Intent(this, SearchHobbiesActivity.class);
            // Passes the current hobby key so the hobby screen can preselect it, and asks it not
            // to open search.
            intent.putExtra("EXTRA_HOBBY_SELECTED_KEY", filterBean.getHobby());
            intent.putExtra("EXTRA_HOBBY_NEED_OPEN_SEARCH", false);
            startActivityForResult(intent, REQUEST_EDIT_HOBBY);
        } else if (id == R.id.btnSearch) {
            // 完成
            CacheUtils.getInstance().putHobbyFilterBean(filterBean);
            // Posted after the filter is stored, so listeners that reload see the new values.
            EventUtils.post(new HobbyListRefreshEvent());
            finish();
        }

    }

    /**
     * Opens the gender picker. A pick updates the shared selection and the label, and stores the
     * picked position as text, not the key sum computed at load.
     */
    private void pickLookingFor() {
        mMustacheManager.getMatchGender().showDataPickDialog(getSupportFragmentManager(), R.string.label_seeking, true,
                new OnMustacheDataPickedListener() {

                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> dataSource, String key, String value,
                                                     int position) {
                        mMustacheManager.getMatchGender().selected = key;
                        btvLookingFor.showContent(value, false);
                        filterBean.setLookingfor("" + position);
                    }

                    @Override
                    public void back() {

                    }
                });
    }

    /**
     * Picker bounds come from resources. The current values come from filterBean, or from the
     * default start and end ages when the fields are empty strings. Non-numeric stored ages make
     * parseInt throw.
     */
    private void pickAge() {
        AgePickerDialog dialog = new AgePickerDialog(this, R.style.Theme_Dialog_AgePicker);
        dialog.mAgePicker.setStartAge(ViewUtils.getInteger(R.integer.age_picker_min_age));
        dialog.mAgePicker.setEndAge(ViewUtils.getInteger(R.integer.age_picker_max_age));
        dialog.mAgePicker.setCurrentLowAgeValue(
                Integer.parseInt(filterBean.getMinage().equals("") ? "" + ViewUtils.getInteger(R.integer.default_age_picker_start_age) : filterBean.getMinage()));
        dialog.mAgePicker.setCurrentHighAgeValue(
                Integer.parseInt(filterBean.getMaxage().equals("") ? "" + ViewUtils.getInteger(R.integer.default_age_picker_end_age) : filterBean.getMaxage()));
        dialog.setOnAgeSetListener(new AgePickerDialog.onAgeSetListner() {

            @Override
            public void onAgeSet(CustomAgePicker agePicker, int minAge, int maxAge) {
                // The picked range is stored as given; the clamping done at load is not repeated
                // here.
                btvAge.showContent(minAge + "-" + maxAge, false);
                filterBean.setMinage("" + minAge);
                filterBean.setMaxage("" + maxAge);
            }
        });
        dialog.show();
    }

    /**
     * The dialog's result is applied only in its cancel listener, and only when isFinished is set,
     * so closing it without finishing leaves the filter unchanged.
     */
    private void showLocationDialog() {
        boolean showDistance = ViewUtils.getBoolean(R.bool.show_distance_in_filter_of_browse);
        locationChooseDialog = new LocationChooseDialog(this, getLocationBean(), true, showDistance);
        locationChooseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (locationChooseDialog.isFinished) {
                    LocationBean locationBean = locationChooseDialog.getmLocationBean();
                    filterBean.setCountry(locationBean.getCountry());
                    filterBean.setCountryItem(locationBean.getCountry_name());
                    filterBean.setState(locationBean.getState());
                    filterBean.setStateItem(locationBean.getState_name());
                    filterBean.setCityItem(locationBean.getCity_name());
                    // Marks the region as chosen, which gives the row active colours on the next
                    // load.
                    filterBean.setLocationType(1);
                    // The label is the country alone when no state or All_states is chosen.
                    // Otherwise it is the state, or "city, state" when a specific city is chosen.
                    // Unlike showRegion, it does not check for zip-code countries.
                    String locationStr = "";
                    if (!TextUtils.isEmpty(locationBean.getCountry_name())) {
                        if (TextUtils.isEmpty(locationBean.getState_name())
                                || locationBean.getState_name().equals(ViewUtils.getString(R.string.All_states))) {
                            locationStr = locationBean.getCountry_name();
                        } else {
                            locationStr = locationBean.getState_name();
                            if (!TextUtils.isEmpty(locationBean.getCity_name())
                                    && !locationBean.getCity_name().equals(ViewUtils.getString(R.string.All_cities))) {
                                locationStr = locationBean.getCity_name() + ", " + locationBean.getState_name();
                            }
                        }
                    }
                    btvRegion.showContent(locationStr, false, true);
                }

            }
        });
        locationChooseDialog.show();
    }

    /**
     * Seeds the dialog with the current filter. The state name is resolved the same way as in
     * showRegion, and the country name comes from a LocationDao lookup by id.
     */
    private LocationBean getLocationBean() {
        LocationBean locationBean = new LocationBean();
        locationBean.setCity_name(filterBean.getCityItem());
        locationBean.setState(filterBean.getState());
        locationBean.setState_name(
                MustacheData.getStateItem(MustacheData.getState(filterBean.getCountry(), mContext), filterBean.getState()));
        locationBean.setCountry(filterBean.getCountry());
        locationBean.setCountry_name(new LocationDao(this).queryCountryByID(filterBean.getCountry()).getValue());
        return locationBean;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the hobby editor redraws the hobby row; the result intent is not
        // read, and the row is rebuilt from filterBean.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_EDIT_HOBBY) {
                showMyHobbiesContent();
            }
        }
    }

    /**
     * Back discards the edits: it stores the snapshot and resets the shared hobby selection before
     * the default back handling.
     */
    @Override
    public void onBackPressed() {
        CacheUtils.getInstance().putHobbyFilterBean(tempFilterBean);
        mMustacheManager.getMyHobbies().selected = tempFilterBean.getHobby();
        super.onBackPressed();
    }
}
