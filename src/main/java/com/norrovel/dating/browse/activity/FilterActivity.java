/*
 * Lets the member edit a working FilterBean copied from CacheUtils; every row reads from and
 * writes to that one copy. initUI builds the views, then initFilterOption copies the cache and
 * fills each gap from the member's own match settings before showing the values. Pickers and
 * dialogs write straight into filterBean and refresh only their own row. Nothing reaches the cache
 * until filterOption, which also takes the sort choice from the adapter. A UserGoldServiceEvent
 * while the screen is open re-runs the gold gating, so the bus stays registered from initUI until
 * onDestroy.
 */
package com.norrovel.dating.browse.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.NearyBySortAdapter;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.NearBySortItemBean;
import com.norrovel.dating.lib.dialog.AgePickerDialog;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.mustache.LocationDao;
import com.norrovel.dating.lib.mustache.MustacheCountry;
import com.norrovel.dating.lib.mustache.MustacheData;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautifulSelectionItem;
import com.norrovel.dating.lib.widget.BeautifulSlipButton;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.norrovel.dating.lib.widget.CustomAgePicker;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

/**
 * Browse filter (route "BrowseFilter"): seeking, age, anywhere or a region, sort order and the
 * premium photo-only option. Edits go into a copy of the cached filter; Save or Search caches the
 * copy and posts BrowseRefreshEvent, Cancel drops it. Flavours restyle the views in initTopBar,
 * initView and initFilterOption after calling the parent.
 */
@BindLayoutById(layoutId = "activity_filter")
public class FilterActivity extends ToolbarActivity {

    @BindViewById
    protected View flToolbar;
    @BindViewById
    protected ImageView iv_back;
    @BindViewById
    protected TextView tvCancel, tvSave, tv_title;
    @BindViewById
    protected View btnSearch;

    @BindViewById
    protected BeautyTextView btvLookingFor, btvAge, btvRegion;
    @BindViewById
    protected LinearLayout ll_anywhere;
    @BindViewById
    protected BeautifulSelectionItem bsiAnywhere;
    @BindViewById
    protected LinearLayout ll_sort_by;
    @BindViewById
    protected RecyclerView rv_sort_by;

    /**
     * Premium part: its title row with the lock, the note and the upgrade button.
     */
    @BindViewById
    protected View fl_advance_title;
    @BindViewById
    protected ImageView iv_unlock;
    @BindViewById
    protected TextView tv_unblock;
    @BindViewById
    protected View btnFilterUpgrade;
    @BindViewById
    protected BeautifulSlipButton bsbPhotoOnly;

    /**
     * Shared singleton; the seeking picker's selected keys are stored on it, so they outlast this
     * screen.
     */
    protected MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * The working copy of the cached filter; it replaces the cached one only on Save or Search.
     */
    protected FilterBean filterBean;
    /**
     * Null when the sort row is hidden; filterOption then keeps the stored sort order.
     */
    private NearyBySortAdapter sortAdapter;
    /**
     * Kept so its cancel listener can read the dialog's result; replaced each time the dialog
     * opens.
     */
    private LocationChooseDialog locationChooseDialog;

    @Override
    protected void initTopBar() {
        // The layout brings its own bar with title, cancel and save, so the base toolbar is
        // hidden.
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected void initUI() {
        // Views come before values: the photo switch listener set in initView writes to
        // filterBean, which initFilterOption creates, and it fires only on later taps.
        initView();
        initFilterOption();
        EventUtils.registerEventBus(this);
    }

    protected void initView() {
        iv_back.setVisibility(View.GONE);
        tv_title.setText(R.string.label_filter);
        // When the resource flag is false, the seeking row shows its value but can't be tapped.
        if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
            btvLookingFor.setEnableClick(false);
        }
        bsbPhotoOnly.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isExtend) {
                filterBean.setPhotoOnlyTrue(isExtend);
            }
        });
        initGoldOptions();
    }

    protected void initFilterOption() {
        // A fresh bean receives the cached values; nulls are skipped, so missing fields keep the
        // bean's defaults until the steps below fill them.
        filterBean = new FilterBean();
        try {
            Utils.copyPropertysWithoutNull(filterBean, CacheUtils.getInstance().getFilterBean());
        } catch (Exception e) {
            // After a failed copy the bean stays as new, and the steps below fill it from the
            // member's settings as for a first use.
            e.printStackTrace();
        }
        initLookingFor();
        initAge();
        initLocation();
        initSortBy();
        // The switch shows on only for a gold member whose filter already asks for photos only.
        bsbPhotoOnly.updateSwichState(getUser_2().isGolden() && filterBean.getPhotoOnly() == 1);
    }

    private void initLookingFor() {
        if (TextUtils.isEmpty(filterBean.getLookingfor())) {
            // An empty seeking value starts from the member's own match gender.
            filterBean.setLookingfor(getUser_2().getMatch_gender());
        }
        // The text "null" counts as empty, and the row then shows nothing.
        if (!TextUtils.isEmpty(filterBean.getLookingfor()) && !"null".equals(filterBean.getLookingfor())) {
            // Stored as a key sum; shown as the labels of the keys it holds.
            String keys = mMustacheManager.getMatchGender().getKeysByTotal(filterBean.getLookingfor(), 1);
            mMustacheManager.getMatchGender().selected = keys;
            btvLookingFor.showContent(mMustacheManager.getMatchGender().getData(keys, 1).replaceAll("\n", ","), false);
            // Rewritten through getKeySum, so the value matches the form the picker writes as
            // keySum.
            filterBean.setLookingfor(mMustacheManager.getMatchGender().getKeySum(filterBean.getLookingfor()));
        }
    }

    /**
     * An empty range starts from the user's own match ages; a stored one is kept inside the picker
     * floor and the smallest gap.
     */
    private void initAge() {
        // If either end is missing, both are reset to the member's match ages.
        if (TextUtils.isEmpty(filterBean.getMinage()) || TextUtils.isEmpty(filterBean.getMaxage())) {
            filterBean.setMinage("" + getUser_2().getMatch_age_min());
            filterBean.setMaxage("" + getUser_2().getMatch_age_max());
        } else {
            // Example with a picker floor of 18 and a gap of 4: a stored 16-19 becomes 18-22,
            // since the minimum is raised to 18 and the maximum to at least 18 + 4. The upper end
            // is not capped here.
            int minAge = Math.max(Integer.parseInt(filterBean.getMinage()), ViewUtils.getInteger(R.integer.age_picker_min_age));
            int maxAge = Math.max(Integer.parseInt(filterBean.getMaxage()), minAge + ViewUtils.getInteger(R.integer.interval_age));
            filterBean.setMinage("" + minAge);
            filterBean.setMaxage("" + maxAge);
        }
        btvAge.showContent(filterBean.getMinage() + "-" + filterBean.getMaxage(), false);
    }

    /**
     * Location type 0 is anywhere and 1 a region chosen in the location dialog; the region row is
     * greyed out unless it is in use.
     */
    private void initLocation() {
        showRegion();
        showLocationType();
    }

    private void showLocationType() {
        // Only 0 selects Anywhere; any other value leaves it unselected.
        if (filterBean.getLocationType() == 0) {
            bsiAnywhere.selected();
        } else {
            bsiAnywhere.unSelected();
        }
        // Only type 1 lights the region row; any other type greys it out.
        int color = filterBean.getLocationType() == 1 ? R.color.theme_primary_text_color : R.color.colorDisable;
        btvRegion.setTitleColor(color);
        btvRegion.setContentColor(filterBean.getLocationType() == 1 ? R.color.theme_secondary_text_color : R.color.colorDisable);
    }

    private void showRegion() {
        String region = "";
        String country = filterBean.getCountry();
        // An unknown country gives an empty name, and the region row then shows nothing.
        String countryName = MustacheData.getDataItem(mContext, MustacheCountry.COUNTRY, country);
        if (!TextUtils.isEmpty(countryName)) {
            region = countryName;
            String stateName = MustacheData.getStateItem(MustacheData.getState(country, mContext), filterBean.getState());
            if (!TextUtils.isEmpty(stateName)) {
                // The state replaces the country, and a city is prefixed only for countries with
                // zip codes and a real city. Example: city Town in state State gives "Town,
                // State"; All cities gives just "State".
                region = stateName;
                String city = filterBean.getCityItem();
                if (LocationChooseDialog.isHasZipCode(country) && !TextUtils.isEmpty(city)
                        && !city.equals(ViewUtils.getString(R.string.All_cities))) {
                    region = city + ", " + stateName;
                }
            }
        }
        btvRegion.showContent(region, false);
    }

    /**
     * Same options as the browse tabs: last online (0), newest (2) and, when the app has no
     * separate nearby list, distance (1).
     */
    private void initSortBy() {
        if (!ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse)) {
            ll_sort_by.setVisibility(View.GONE);
            return;
        }
        ll_sort_by.setVisibility(View.VISIBLE);
        ArrayList<NearBySortItemBean> list = new ArrayList<>();
        // The keys are the sort values stored in the filter; the order here is only the display
        // order.
        list.add(sortItem(0, R.string.label_tab_last_online));
        list.add(sortItem(2, R.string.label_tab_newest));
        // Distance is offered here only when the app has no separate nearby list.
        if (!ViewUtils.getBoolean(R.bool.app_have_near_by)) {
            list.add(sortItem(1, R.string.label_distance));
        }
        rv_sort_by.setLayoutManager(new LinearLayoutManager(mContext));
        sortAdapter = new NearyBySortAdapter(mContext, list);
        sortAdapter.setSelected_key(filterBean.getSort_by());
        rv_sort_by.setAdapter(sortAdapter);
    }

    private NearBySortItemBean sortItem(int key, int label) {
        NearBySortItemBean bean = new NearBySortItemBean();
        bean.setKey(key);
        bean.setValue(ViewUtils.getString(label));
        return bean;
    }

    /**
     * Photo-only is a gold option: others see the lock and the upgrade button. Runs again when the
     * gold status changes while the screen is open.
     */
    private void initGoldOptions() {
        boolean golden = getUser_2().isGolden();
        bsbPhotoOnly.setSlipAble(golden);
        bsbPhotoOnly.showLockIcon(!golden);
        btnFilterUpgrade.setVisibility(golden ? View.GONE : View.VISIBLE);
    }

    @OnClickEvent(ids = {"iv_back", "tvCancel", "tvSave", "btnSearch", "btvLookingFor", "btvAge",
            "btvRegion", "bsiAnywhere", "btnFilterUpgrade", "bsbPhotoOnly"})
    public void onClickEvent(View view) {
        // A tap that isFastClick rejects is dropped, so a quick double tap on Save can't post the
        // refresh twice.
        if (ViewUtils.isFastClick()) {
            return;
        }
        if (view == iv_back || view == tvCancel) {
            finish();
        } else if (view == tvSave || view == btnSearch) {
            filterOption();
        } else if (view == btvLookingFor) {
            pickLookingFor();
        } else if (view == btvAge) {
            pickAge();
        } else if (view == btvRegion) {
            showLocationDialog();
        } else if (view == bsiAnywhere) {
            // Anywhere toggles between no location limit and the region shown below it.
            filterBean.setLocationType(filterBean.getLocationType() == 0 ? 1 : 0);
            showLocationType();
        } else if (view == btnFilterUpgrade || (view == bsbPhotoOnly && !getUser_2().isGolden())) {
            Bundle bundle = new Bundle();
            bundle.putString("masonPayItFrom", "EVENT_UPGRADE_FILTER_UPGRADE");
            openPage("Upgrade", bundle);
        }
    }

    private void filterOption() {
        if (sortAdapter != null) {
            filterBean.setSort_by(sortAdapter.getSelected_key());
        }
        // This is the only place where the working copy replaces the cached filter.
        CacheUtils.getInstance().putFilterBean(filterBean);
        // The refresh event goes out after the new filter is cached, so any listener that reads
        // the cache sees it.
        EventUtils.post(new BrowseRefreshEvent(false));
        finish();
    }

    private void pickLookingFor() {
        mMustacheManager.getMatchGender().showDataPickDialog(getSupportFragmentManager(), R.string.label_seeking, true,
                new OnMustacheDataPickedListener() {
                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> selected, String keys, String values, int keySum) {
                        mMustacheManager.getMatchGender().selected = keys;
                        btvLookingFor.showContent(values, false);
                        // Stored as the key sum in text, the same form initLookingFor produces.
                        filterBean.setLookingfor("" + keySum);
                    }
                });
    }

    private void pickAge() {
        AgePickerDialog dialog = new AgePickerDialog(this, R.style.Theme_Dialog_AgePicker);
        // The picker's bounds come from resources and its start values from the filter, which
        // initAge has already raised to at least the floor.
        dialog.mAgePicker.setStartAge(ViewUtils.getInteger(R.integer.age_picker_min_age));
        dialog.mAgePicker.setEndAge(ViewUtils.getInteger(R.integer.age_picker_max_age));
        dialog.mAgePicker.setCurrentLowAgeValue(Integer.parseInt(filterBean.getMinage()));
        dialog.mAgePicker.setCurrentHighAgeValue(Integer.parseInt(filterBean.getMaxage()));
        dialog.setOnAgeSetListener(new AgePickerDialog.onAgeSetListner() {
            @Override
            public void onAgeSet(CustomAgePicker agePicker, int minAge, int maxAge) {
                filterBean.setMinage("" + minAge);
                filterBean.setMaxage("" + maxAge);
                btvAge.showContent(minAge + "-" + maxAge, false);
            }
        });
        dialog.show();
    }

    private void showLocationDialog() {
        final boolean showDistance = ViewUtils.getBoolean(R.bool.show_distance_in_filter_of_browse);
        locationChooseDialog = new LocationChooseDialog(this, getLocationBean(), true, showDistance);
        locationChooseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancel also fires on a plain dismiss; only a finished choice changes the filter.
                if (!locationChooseDialog.isFinished) {
                    return;
                }
                LocationBean bean = locationChooseDialog.getmLocationBean();
                filterBean.setCountry(bean.getCountry());
                filterBean.setCountryItem(bean.getCountry_name());
                filterBean.setState(bean.getState());
                filterBean.setStateItem(bean.getState_name());
                filterBean.setCityItem(bean.getCity_name());
                // Choosing a region also turns Anywhere off.
                filterBean.setLocationType(1);
                // Coordinates are set only for a specific city when distance is shown; otherwise
                // the ones already in filterBean stay.
                if (showDistance && !TextUtils.isEmpty(bean.getCity_name())
                        && !bean.getCity_name().equals(ViewUtils.getString(R.string.All_cities))) {
                    filterBean.setCity_lat(bean.getCity_lat());
                    filterBean.setCity_lon(bean.getCity_lon());
                }
                showRegion();
                showLocationType();
            }
        });
        locationChooseDialog.show();
    }

    private LocationBean getLocationBean() {
        // Prefills the dialog with the filter's region, looking up the state name again instead of
        // using the stored stateItem.
        LocationBean bean = new LocationBean();
        bean.setCity_name(filterBean.getCityItem());
        bean.setState(filterBean.getState());
        bean.setState_name(MustacheData.getStateItem(MustacheData.getState(filterBean.getCountry(), mContext), filterBean.getState()));
        bean.setCountry(filterBean.getCountry());
        bean.setCountry_name(new LocationDao(this).queryCountryByID(filterBean.getCountry()).getValue());
        return bean;
    }

    @Subscribe
    public void updateGoldStatus(UserGoldServiceEvent event) {
        // Only the lock, slip ability and upgrade button change; the switch's on or off state
        // stays as it was.
        initGoldOptions();
    }

    @Override
    protected void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }
}
