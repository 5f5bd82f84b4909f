/*
 * Lets the user edit browse filters: the seeking gender, the age range, photo-only, the region
 * and, when a resource flag allows it, the sort order. Every control writes straight into
 * filterBean, which initFilterOption reads from CacheUtils. A second bean, tempFilterBean, is
 * filled through Utils.copyPropertysWithoutNull and is what back, iv_back and tvCancel put into
 * the cache instead. Saving through tvSave or btnSearch needs a connection; it stores filterBean,
 * posts a BrowseRefreshEvent and finishes. The activity joins the event bus in initUI and leaves
 * it in onDestroy, and gold-status events in between refresh the lock state.
 */
package com.norrovel.dating.browse.activity.leo;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.NearyBySortAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.NearBySortItemBean;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.mustache.LocationDao;
import com.norrovel.dating.lib.mustache.MustacheCountry;
import com.norrovel.dating.lib.mustache.MustacheData;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautifulSlipButton;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@BindLayoutById(layoutId = "activity_filter_leo")
public class FilterActivityLeo extends ToolbarActivity {

    @BindViewById
    private BeautyTextView btvLookingFor;

    @BindViewById
    private BeautifulSlipButton bsbPhotoOnly;

    @BindViewById
    private BeautyTextView btvRegion;

    @BindViewById
    private TextView tvAgeRange;

    @BindViewById
    private CrystalRangeSeekbar rangeSeekbar;

    @BindViewById
    private TextView tvUpgradeNow;

    @BindViewById
    private LinearLayout ll_sort_by;

    @BindViewById
    private RecyclerView rv_sort_by;

    /**
     * The singleton's match-gender data holds a shared `selected` field, which both initLookingFor
     * and pickLookingFor write.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    /**
     * minAge and maxAge hold the current range as ints. initAge and the seekbar's final-value
     * callback set them, and each time they are mirrored into filterBean as strings.
     */
    private int minAge;

    private int maxAge;

    /**
     * These are the picker bounds from integer resources. Here they are used only to clamp the
     * seekbar's start values.
     */
    private int defaultMiniAge;
    private int defaultMaxAge;

    private LocationChooseDialog locationChooseDialog;
    /**
     * This is the working filter that every control edits and that filterOption stores on save.
     */
    private FilterBean filterBean;
    /**
     * This bean, not filterBean, is what goes into the cache when the user leaves through back,
     * iv_back or tvCancel.
     */
    private FilterBean tempFilterBean;

    /**
     * The adapter exists only when sort_by_in_filter_of_browse is true. filterOption reads it
     * under the same flag, so the two checks must stay matched.
     */
    private NearyBySortAdapter sortAdapter;
    
    @Override
    protected void initTopBar() {
        // The shared toolbar is hidden entirely. Navigation relies on the views handled in
        // onClickEvent.
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected void initUI() {
        initView();
        initFilterOption();

        // Registration comes after the controls are built, because updateGoldStatus calls
        // initGoldOptions on them.
        EventUtils.registerEventBus(this);
    }

    private void initFilterOption() {
        // Only golden users can slide the photo-only switch. Slipability is set here only and is
        // not updated by gold-status events.
        if (getUser_2().isGolden()) {
            bsbPhotoOnly.setSlipAble(true);
        } else {
            bsbPhotoOnly.setSlipAble(false);
        }

        // Every init call below reads filterBean, and some write defaults into it, so filterBean
        // must be loaded first.
        filterBean = CacheUtils.getInstance().getFilterBean();
        tempFilterBean = new FilterBean();
        try {
            Utils.copyPropertysWithoutNull(tempFilterBean, filterBean);
        } catch (Exception e) {
            // If the copy fails, only the stack trace is printed. tempFilterBean then stays a
            // fresh bean, and back or cancel still stores it.
            e.printStackTrace();
        }

        initSortByOption();
        initAge();
        initLookingFor();
        initGoldOptions();
        initLocation();
    }


    private void initLocation() {
        // The region label is shown only for location type 1, which the location dialog sets when
        // a choice is finished.
        if (filterBean.getLocationType() == 1) {
            showRegion();
        }
    }

    /**
     * The label falls back in order: country name, then state name. For zip-code countries with a
     * real city (not All cities), it becomes "city, state". For example, a zip-code country with
     * state "X" and city "Y" shows "Y, X", while the same values in a country without zip codes
     * show "X". An empty country name leaves the label empty even if a state is stored.
     */
    private void showRegion() {
        String country = filterBean.getCountry();
        String countryItem = MustacheData.getDataItem(mContext, MustacheCountry.COUNTRY, country);
        String stateItem = MustacheData.getStateItem(MustacheData.getState(country, mContext), filterBean.getState());

        String regionItem = "";
        if (!TextUtils.isEmpty(countryItem)) {
            regionItem = countryItem;

            if (LocationChooseDialog.isHasZipCode(country)) {
                if (!TextUtils.isEmpty(stateItem)) {
                    regionItem = stateItem;
                    if (!TextUtils.isEmpty(filterBean.getCityItem()) && !filterBean.getCityItem().equals(ViewUtils.getString(R.string.All_cities))) {
                        regionItem = filterBean.getCityItem() + ", " + stateItem;
                    }
                }
            } else {
                if (!TextUtils.isEmpty(stateItem)) {
                    regionItem = stateItem;
                }
            }
        }
        btvRegion.showContent(regionItem, false);
    }

    private void initLookingFor() {
        if (TextUtils.isEmpty(filterBean.getLookingfor())) {
            // With no saved choice, the user's own match_gender is stored as a decimal string.
            filterBean.setLookingfor("" + getUser_2().getMatch_gender());
        }

        if (!TextUtils.isEmpty(filterBean.getLookingfor()) || !"null".equals(filterBean.getLookingfor())) {
            // The stored total is turned into selection keys, which become the picker's current
            // selection so the dialog opens with them. The newline-separated display text is shown
            // comma-separated, and lookingfor is rewritten with getKeySum of its own value.
            String lookingItem = mMustacheManager.getMatchGender().getKeysByTotal(filterBean.getLookingfor(), 1);
            mMustacheManager.getMatchGender().selected = lookingItem;

            String displayContent = mMustacheManager.getMatchGender().getData(lookingItem, 1);
            btvLookingFor.showContent(displayContent.replaceAll("\n", ","), false);
            filterBean.setLookingfor(mMustacheManager.getMatchGender().getKeySum(filterBean.getLookingfor()));
        }
    }

    private void initAge() {//也是范围筛选
        int interAge = ViewUtils.getInteger(R.integer.interval_age);//范围的最小间隔

        defaultMiniAge = ViewUtils.getInteger(R.integer.age_picker_min_age);//设置的范围的最小值
        defaultMaxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);//设置的范围的最大值

        // With no saved minimum, the user's own age preference is used for the label and the
        // seekbar, which clamps it to the picker defaults.
        if (TextUtils.isEmpty(filterBean.getMinage())) {//如果筛选框的范围的最小值为空为null
            filterBean.setMinage("" + getUser_2().getMatch_age_min());//设置筛选框的最小值为用户偏好的最小值
            filterBean.setMaxage("" + getUser_2().getMatch_age_max());//设置筛选框的最大值为用户偏好的最大值
            minAge = Integer.parseInt(filterBean.getMinage());
            maxAge = Integer.parseInt(filterBean.getMaxage());
            tvAgeRange.setText(filterBean.getMinage() + "-" + filterBean.getMaxage());
        } else {
            // If a minimum is stored but the maximum is empty, nothing is parsed. minAge and
            // maxAge keep their earlier values (zero on the first call), and the label is not set.
            if (!TextUtils.isEmpty(filterBean.getMaxage())) {
                minAge = Integer.parseInt(filterBean.getMinage());
                maxAge = Integer.parseInt(filterBean.getMaxage());

                // The minimum is raised to the picker minimum, and the maximum is pushed to at
                // least min plus the interval. For example, with a picker minimum of 18 and an
                // interval of 4, a stored "16" to "19" becomes 18 and 22, and both are written
                // back to filterBean.
                minAge = minAge < ViewUtils.getInteger(R.integer.age_picker_min_age) ? ViewUtils.getInteger(R.integer.age_picker_min_age) : minAge;
                maxAge = maxAge < minAge + ViewUtils.getInteger(R.integer.interval_age)
                        ? minAge + ViewUtils.getInteger(R.integer.interval_age) : maxAge;

                filterBean.setMinage("" + minAge);
                filterBean.setMaxage("" + maxAge);
                tvAgeRange.setText(minAge + "-" + maxAge);
            }
        }

        //监听最大最小值改变时的回调
        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // This updates only the label while dragging. filterBean changes only in the
                // final-value callback.
                tvAgeRange.setText(minValue + "-" + maxValue);
            }
        });

        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                minAge = minValue.intValue();
                maxAge = maxValue.intValue();

                filterBean.setMinage("" + minAge);
                filterBean.setMaxage("" + maxAge);
                tvAgeRange.setText(minAge + "-" + maxAge);
            }
        });

        // The start values are clamped into the picker bounds for the seekbar only, so filterBean
        // may still hold an out-of-range value until the user moves the thumbs. apply() commits
        // the chained settings.
        rangeSeekbar.setMinStartValue(minAge < defaultMiniAge ? defaultMiniAge : minAge)//设置范围的最小值
                .setMaxStartValue(maxAge > defaultMaxAge ? defaultMaxAge : maxAge)//设置范围的最大值
                .setGap(interAge)//设置范围的最小间隔
                .apply();
    }

    private void initView() {
        bsbPhotoOnly.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isExtend) {
                // The switch state reaches filterBean only when getIsGuest is 0. Otherwise the
                // golden upgrade dialog is shown and filterBean is left untouched.
                if (getUser_2().getIsGuest() == 0) {
                    if (isExtend) {
                        filterBean.setPhotoOnlyTrue(true);
                    } else {
                        filterBean.setPhotoOnlyTrue(false);
                    }
                } else {
                    showUpgradeDialog("EVENT_UPGRADE_FILTER_PHOTO_ONLY");
                }
            }
        });
    }


    private void showUpgradeDialog(String eventName) {
        CustomAlertDialogUtil.getGoldenUpgradeDialog(this, eventName).show();
    }

    private void initGoldOptions() {
        // This runs from initFilterOption and again on every UserGoldServiceEvent. Each run sets
        // the lock icon and the upgrade link, and resyncs the switch from getPhotoOnly() == 1.
        if (getUser_2().isGolden()) {
            bsbPhotoOnly.showLockIcon(false);
            tvUpgradeNow.setVisibility(View.GONE);
        } else {
            bsbPhotoOnly.showLockIcon(true);
            tvUpgradeNow.setVisibility(View.VISIBLE);
        }

        if (filterBean.getPhotoOnly() == 1) {
            bsbPhotoOnly.updateSwichState(true);
        } else {
            bsbPhotoOnly.updateSwichState(false);
        }
    }

    private void initSortByOption() {
        // When the flag is off, the section is hidden and sortAdapter stays null.
        if (!ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse)) {
            ll_sort_by.setVisibility(View.GONE);
            return;
        }
        ll_sort_by.setVisibility(View.VISIBLE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_sort_by.setLayoutManager(layoutManager);
        rv_sort_by.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, R.color.white));

        // The sort keys are 0 for last online, 2 for newest and 1 for distance. Distance is added
        // only when app_have_near_by is false. The chosen key is what filterOption passes to
        // setSort_by.
        ArrayList<NearBySortItemBean> list = new ArrayList<>();
        NearBySortItemBean lastActiveBean = new NearBySortItemBean();
        lastActiveBean.setKey(0);
        lastActiveBean.setValue(ViewUtils.getString(R.string.label_tab_last_online));
        list.add(lastActiveBean);

        NearBySortItemBean newestBean = new NearBySortItemBean();
        newestBean.setKey(2);
        newestBean.setValue(ViewUtils.getString(R.string.label_tab_newest));
        list.add(newestBean);

        if (!ViewUtils.getBoolean(R.bool.app_have_near_by)) {
            NearBySortItemBean distanceBean = new NearBySortItemBean();
            distanceBean.setKey(1);
            distanceBean.setValue(ViewUtils.getString(R.string.label_distance));
            list.add(distanceBean);
        }

        sortAdapter = new NearyBySortAdapter(mContext, list);
        rv_sort_by.setAdapter(sortAdapter);
        // The row from the last saved filter is preselected.
        sortAdapter.setSelected_key(filterBean.getSort_by());
    }

    @OnClickEvent(ids = {"btvLookingFor", "tvSave", "tvUpgradeNow", "btvRegion",
            "iv_back", "tvCancel", "btnSearch", "bsbPhotoOnly"})
    public void onClickEvent(View view) {

        // Repeated taps are dropped, so a double tap cannot save or finish twice.
        if (ViewUtils.isFastClick()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.btvLookingFor) {
            pickLookingFor();
        } else if (id == R.id.tvSave) {
            filterOption();
        } else if (id == R.id.tvUpgradeNow) {
            Bundle bundle = new Bundle();
            // Both upgrade routes tag the page with the same masonPayItFrom value. For
            // bsbPhotoOnly, the page opens only for non-golden users.
            bundle.putString("masonPayItFrom", "EVENT_UPGRADE_FILTER_UPGRADE");
            openPage("Upgrade", bundle);
        } else if (id == R.id.btvRegion) {
            showLocationDialog();
        } else if (id == R.id.iv_back || id == R.id.tvCancel) {
            //将还原后的值赋值到CacheUtils中
            CacheUtils.getInstance().putFilterBean(tempFilterBean);
            finish();
        } else if (id == R.id.btnSearch) {
            filterOption();
        } else if (id == R.id.bsbPhotoOnly) {
            if (!App.getUser_2().isGolden()) {
                Bundle bundle = new Bundle();
                bundle.putString("masonPayItFrom", "EVENT_UPGRADE_FILTER_UPGRADE");
                openPage("Upgrade", bundle);
            }
        }
    }

    private void showLocationDialog() {
        boolean show_distance_in_filter_of_browse = ViewUtils.getBoolean(R.bool.show_distance_in_filter_of_browse);

        // The dialog is seeded from the current filter through getLocationBean. Whether distance
        // is shown comes from a resource flag.
        locationChooseDialog = new LocationChooseDialog(this, getLocationBean(), true, show_distance_in_filter_of_browse);
        locationChooseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Changes apply only when the dialog reports isFinished; a plain cancel leaves
                // filterBean as it was. Setting location type 1 makes showRegion display this
                // region the next time the screen opens.
                if (locationChooseDialog.isFinished) {
                    LocationBean bean = locationChooseDialog.getmLocationBean();

                    filterBean.setCountry(bean.getCountry());
                    filterBean.setCountryItem(bean.getCountry_name());
                    filterBean.setState(bean.getState());
                    filterBean.setStateItem(bean.getState_name());
                    filterBean.setCityItem(bean.getCity_name());
                    filterBean.setLocationType(1);

                    String regionItem = "";
                    if (!TextUtils.isEmpty(bean.getCountry_name())) {
                        regionItem = bean.getCountry_name();
                        // This label differs from showRegion. It ignores the zip-code rule and
                        // treats "All states" as no state. For example, state "X" with city "Y"
                        // shows "Y, X", while "All states" shows just the country name.
                        if (!TextUtils.isEmpty(bean.getState_name()) && !bean.getState_name().equals(ViewUtils.getString(R.string.All_states))) {
                            regionItem = bean.getState_name();

                            if (!TextUtils.isEmpty(bean.getCity_name()) && !bean.getCity_name().equals(ViewUtils.getString(R.string.All_cities))) {
                                regionItem = bean.getCity_name() + ", " + bean.getState_name();
                            }
                        }
                    }

                    btvRegion.showContent(regionItem, false, true);

                    // Coordinates are copied only when distance display is on and a specific city
                    // was picked. Otherwise the previous lat and lon stay in filterBean.
                    if (show_distance_in_filter_of_browse && !TextUtils.isEmpty(bean.getCity_name()) && !bean.getCity_name().equals(ViewUtils.getString(R.string.All_cities))) {
                        filterBean.setCity_lat(bean.getCity_lat());
                        filterBean.setCity_lon(bean.getCity_lon());
                    }
                }
            }
        });
        locationChooseDialog.show();
    }

    /**
     * Rebuilds the dialog input from filterBean. The state name comes from MustacheData, and the
     * country name comes from a LocationDao lookup by id.
     */
    private LocationBean getLocationBean() {
        LocationBean bean = new LocationBean();
        bean.setCity_name(filterBean.getCityItem());
        bean.setState(filterBean.getState());
        bean.setState_name(MustacheData.getStateItem(MustacheData.getState(filterBean.getCountry(), mContext), filterBean.getState()));

        bean.setCountry(filterBean.getCountry());
        bean.setCountry_name(new LocationDao(this).queryCountryByID(filterBean.getCountry()).getValue());
        return bean;
    }

    private void filterOption() {

        // When offline, a NetworkChangeEvent(false) is posted and the screen stays open with
        // nothing saved.
        if (!Utils.isConnect(this)) {
            EventBus.getDefault().post(new NetworkChangeEvent(false));
            return;
        }

        if (ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse)) {
            filterBean.setSort_by(sortAdapter.getSelected_key());
        }

        // The filter is already in the cache when the refresh event is posted.
        CacheUtils.getInstance().putFilterBean(filterBean);
        EventUtils.post(new BrowseRefreshEvent(false));
        finish();
    }

    private void pickLookingFor() {
        mMustacheManager.getMatchGender().showDataPickDialog(getSupportFragmentManager(), R.string.label_seeking, true, new OnMustacheDataPickedListener() {
            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> existSet, String data, String content, int totalKey) {
                // totalKey is stored as a decimal string, the same total form that initLookingFor
                // reads through getKeysByTotal.
                mMustacheManager.getMatchGender().selected = data;
                btvLookingFor.showContent(content, false);

                filterBean.setLookingfor("" + totalKey);
            }

            @Override
            public void back() {
            }
        });
    }

    @Subscribe
    public void updateGoldStatus(UserGoldServiceEvent event) {
        initGoldOptions();
    }

    @Override
    public void onBackPressed() {
        // The hardware back key restores the cache the same way iv_back and tvCancel do.
        CacheUtils.getInstance().putFilterBean(tempFilterBean);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // This pairs with the registration in initUI.
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

}
