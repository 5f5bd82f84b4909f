/*
 * Lets the user choose how browse results are filtered by location: anywhere, a chosen country,
 * state and city, or a distance from the device. A FilterBean arrives in the intent, and each
 * choice rewrites its location fields. The location type is set to 0 for anywhere, 1 for region
 * and 2 for distance. On leaving, the bean is stored through CacheUtils rather than returned in
 * the result intent. City lists are fetched per country and state and kept in memory for the life
 * of the activity.
 */
package com.norrovel.dating.browse.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.SelectItemAdapter;
import com.norrovel.dating.lib.adapter.SelectPickerItemAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.CityCacheBean;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.usercenter.CityBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.SelectPickerManager;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.mustache.MustacheCountry;
import com.norrovel.dating.lib.mustache.MustacheData;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautifulSelectionItem;
import com.norrovel.dating.lib.widget.BeautyTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_filter_location")
public class LocationFilterActivity extends ToolbarActivity implements ActivityIntentConfig {
    @BindViewById
    private BeautifulSelectionItem bsiAnywhere;
    @BindViewById
    private BeautifulSelectionItem bsiRegion;
    @BindViewById
    private BeautifulSelectionItem bsiDistance;
    @BindViewById
    private BeautyTextView btvCountry;
    @BindViewById
    private BeautyTextView btvState;
    @BindViewById
    private BeautyTextView btvCity;
    @BindViewById
    private LinearLayout lnlRegionDetails;
    @BindViewById
    private ListView lvDistance;
    @BindViewById
    private TextView tvDistanceTitle;

    /**
     * The filter being edited; every selection writes into it, and back() hands it to CacheUtils.
     */
    private FilterBean filterBean;
    private SelectItemAdapter adapter;
    /**
     * States of the current country, reloaded whenever the country changes; selectState reuses the
     * last array when no country key is set.
     */
    private MustacheBean[] stateArray;
    private Dialog selectCountryDialog;
    private Dialog selectStateDialog;

    private Dialog mDialogSelectCity;
    private Call call;
    private CustomProgressDialog mLoadingDialog = null;
    /**
     * Cities for the country and state last requested; keys are list positions, values are city
     * names.
     */
    private MustacheBean[] mMustacheBeanCityList;
    /**
     * Created lazily on the first saved city list, so it is null until a city request succeeds.
     */
    private List<CityCacheBean> cityCache;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                back();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the bean from the "filter_bean" extra; every later method dereferences filterBean, so
     * the screen depends on this extra being present.
     */
    @Override
    protected void getExtraData() {
        Intent intent = getIntent();
        if (intent == null || intent.getSerializableExtra("filter_bean") == null) {
            finish();
        }
        filterBean = (FilterBean) intent.getSerializableExtra("filter_bean");
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        setCenterTitle(R.string.label_location);
    }

    /**
     * Every option panel starts hidden, and initLocation and initDistanceSelector then show the
     * ones that match the incoming bean.
     */
    @Override
    protected void initUI() {
        lvDistance.setVisibility(View.GONE);
        lnlRegionDetails.setVisibility(View.GONE);
        btvCountry.setBackground(null);
        initLocation();
        initDistanceSelector();
    }

    /**
     * A non-empty location means a distance filter is active, so the region rows are left
     * untouched and the distance list handles that selection.
     */
    private void initLocation() {
        if (!TextUtils.isEmpty(filterBean.getLocation())) {
            return;
        }

        String country = filterBean.getCountry();
        if (TextUtils.isEmpty(country)) {
            // Simulates a tap so the normal Anywhere click path clears and selects the options.
            bsiAnywhere.performClick();
        } else {
            lnlRegionDetails.setVisibility(View.VISIBLE);
            btvState.setVisibility(View.VISIBLE);
            bsiRegion.selected();
            // COUNTRY is the data-set id that ShowCountryDialog also uses for the country list, so
            // the key stored in the bean resolves to its display name.
            btvCountry.showContent(MustacheData.getDataItem(mContext, MustacheCountry.COUNTRY, country), false);

            if (!TextUtils.isEmpty(filterBean.getState())) {
                // The stored state key is resolved to a display name through the country's own
                // state list.
                btvState.showContent(MustacheData.getStateItem(MustacheData.getState(country, mContext), filterBean.getState()), false);

                // The city row only appears for countries where LocationChooseDialog.isHasZipCode
                // is true; it shows the saved city or the All cities label.
                if (LocationChooseDialog.isHasZipCode(filterBean.getCountry())) {
                    if (!TextUtils.isEmpty(filterBean.getCityItem())) {
                        btvCity.setVisibility(View.VISIBLE);
                        btvCity.showContent(filterBean.getCityItem(), false);
                    } else {
                        btvCity.setVisibility(View.VISIBLE);
                        btvCity.showContent(ViewUtils.getString(R.string.All_cities), false);
                    }
                }
            } else {
                // No state is stored, so the row shows All states, or is cleared and hidden when
                // the country has no states.
                stateArray = MustacheData.getState(country, mContext);
                if (stateArray == null || stateArray.length == 0) {
                    btvState.resetContent();
                    btvState.setVisibility(View.GONE);
                } else {
                    btvState.showContent(ViewUtils.getString(R.string.All_states), false);
                }
            }
        }
    }

    private void initDistanceSelector() {
        // The adapter is given the current location key so the saved distance is marked when the
        // list is first shown.
        adapter = new SelectItemAdapter(mContext, MustacheManager.getInstance().getDistance().getCacheDataList(), new SelectItemAdapter.ChooseItem() {
            @Override
            public void chooseItem(Map.Entry<String, String> chooseItem) {
                // Choosing a distance wipes the region fields so that only one kind of location
                // filter remains in the bean.
                filterBean.setCountry(null);
                filterBean.setCountryItem(null);
                filterBean.setState(null);
                filterBean.setStateItem(null);
                filterBean.setCityItem(null);

                filterBean.setLocationType(2);
                // The entry key is stored both as the location and as the radius, and the entry
                // value is stored as the display text.
                filterBean.setLocation(chooseItem.getKey());
                filterBean.setLocationItem(chooseItem.getValue());
                filterBean.setRadius(chooseItem.getKey());

                // If GPS is off the user is prompted, but the distance choice is already saved and
                // is kept either way.
                if (!Utils.isGPSOpen(mContext)) {
                    Utils.openGPS(mContext, new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            }
        }, filterBean.getLocation());

        lvDistance.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    @OnClickEvent(ids = {"bsiAnywhere", "bsiRegion", "bsiDistance", "btvCountry", "btvState", "btvCity"})
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any filter state changes.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.bsiAnywhere) {
            clearSelected();
            selectAnywhere();
        } else if (id == R.id.bsiRegion) {
            clearSelected();
            selectRegion();
        } else if (id == R.id.bsiDistance) {
            // Unlike the two cases above, clearing happens inside selectDistance, after the GPS
            // check, so nothing changes while GPS is off.
            selectDistance();
        } else if (id == R.id.btvCountry) {
            ShowCountryDialog();
        } else if (id == R.id.btvState) {
            selectState();
        } else if (id == R.id.btvCity) {
            // Cities are requested only once a country key and a state key are both set; otherwise
            // the tap does nothing.
            if (TextUtils.isEmpty(filterBean.getCountry())) {
                return;
            }
            if (TextUtils.isEmpty(filterBean.getState())) {
                return;
            }
            getCityByState(filterBean.getCountry(), filterBean.getState());
        }
    }

    private void showCityDialog() {
        // With no cities loaded, no dialog opens.
        if (mMustacheBeanCityList == null || mMustacheBeanCityList.length <= 0) return;

        // Only the city name is passed as the current choice, because city keys are list positions
        // and are never stored.
        mDialogSelectCity = SelectPickerManager.createDialogNoConfirmButton(mContext, R.string.City, mMustacheBeanCityList, null,
                filterBean.getCityItem(), new SelectPickerItemAdapter.ChooseItem() {
                    @Override
                    public void chooseItem(MustacheBean chooseItem) {
                        btvCity.showContent(chooseItem.getValue(), false);
                        filterBean.setCityItem(chooseItem.getValue());
                    }
                });

        mDialogSelectCity.show();
    }

    /**
     * Checks the in-memory cache before asking the server, so repeat taps on the same state cost
     * no request.
     */
    private void getCityByState(final String countryId, final String stateId) {
        CityCacheBean cache = getCityCacheBean(countryId, stateId);
        if (cache != null) {
            mMustacheBeanCityList = cache.getCities();
            if (mMustacheBeanCityList != null)
                showCityDialog();
            return;
        }

        // The loading dialog opened here is closed in onFinish or in onDestroy.
        openLoadingDialog();
        call = RestClient.getCityByState(countryId, stateId);
        call.enqueue(new CustomCallBack<CityBean>() {
            @Override
            public void onSuccess(Call<CityBean> call, CityBean response) {
                if (response != null) {
                    // The fresh list is cached under the same country and state ids that were used
                    // for the lookup.
                    mMustacheBeanCityList = createMustacheBean(response);
                    saveCityInToCache(new CityCacheBean(countryId, stateId, mMustacheBeanCityList));
                    showCityDialog();
                }
            }

            @Override
            public void onError(BaseBean baseBean) {

            }

            @Override
            public void onFinish(Call<CityBean> call) {
                super.onFinish(call);
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<CityBean> call, Throwable t) {
                super.onFailure(call, t);
                // The message shown depends on whether NetworkUtil reports a network connection.
                if (NetworkUtil.isNetworkAvaliable(App.getInstance()))
                    ToastUtils.textToastOnce(R.string.network_offline);
                else
                    ToastUtils.textToastOnce(R.string.network_offline_msg);
            }
        });
    }

    /**
     * Whether an entry counts as a duplicate depends on CityCacheBean's equals.
     */
    private void saveCityInToCache(CityCacheBean cacheBean) {
        if (cityCache == null) {
            cityCache = new ArrayList<>();
        }
        if (!cityCache.contains(cacheBean)) {
            cityCache.add(cacheBean);
        }
    }

    /**
     * Keys are list positions as strings; for a reply of three names the keys are "0", "1" and
     * "2". A null reply or a null list gives null.
     */
    private MustacheBean[] createMustacheBean(CityBean response) {
        MustacheBean[] array;
        if (response != null && response.getRes() != null) {
            array = new MustacheBean[response.getRes().size()];
            for (int i = 0; i < response.getRes().size(); i++) {
                array[i] = new MustacheBean();
                array[i].setKey(i + "");
                array[i].setValue(response.getRes().get(i));
            }
            return array;
        }
        return null;
    }

    /**
     * Scans the whole list, and the last entry matching both ids wins; the ids come from the bean
     * and are already known to be non-empty.
     */
    private CityCacheBean getCityCacheBean(String countryId, String stateId) {
        CityCacheBean cache = null;
        if (cityCache != null) {
            for (int i = 0; i < cityCache.size(); i++) {
                if (cityCache.get(i).getCountryId().equals(countryId) && cityCache.get(i).getStateId().equals(stateId)) {
                    cache = cityCache.get(i);
                }
            }
        }
        return cache;
    }

    /**
     * Resets all three options and hides every panel, and each select method then shows what it
     * needs.
     */
    private void clearSelected() {
        bsiAnywhere.unSelected();
        bsiRegion.unSelected();
        bsiDistance.unSelected();

        lvDistance.setVisibility(View.GONE);
        tvDistanceTitle.setVisibility(View.GONE);
        lnlRegionDetails.setVisibility(View.GONE);
    }

    /**
     * Both the region fields and the distance location are cleared, so the bean then carries no
     * location filter.
     */
    private void selectAnywhere() {
        filterBean.setCountry(null);
        filterBean.setCountryItem(null);
        filterBean.setState(null);
        filterBean.setStateItem(null);
        filterBean.setCityItem(null);

        filterBean.setLocationType(0);
        filterBean.setLocation(null);
        filterBean.setLocationItem(null);

        bsiAnywhere.selected();
    }

    /**
     * The bean's keys are rebuilt from the names currently on screen, so a region chosen before
     * switching modes is restored.
     */
    private void selectRegion() {
        filterBean.setLocationType(1);
        bsiRegion.selected();

        String sState;
        String sCountry;

        lnlRegionDetails.setVisibility(View.VISIBLE);
        sState = btvState.getText();
        sCountry = btvCountry.getText();

        if (!TextUtils.isEmpty(sCountry)) {
            filterBean.setCountryItem(sCountry);
            String key = MustacheData.getCountryIDByName(this, sCountry);
            filterBean.setCountry(key);

            //state key要由countryID查询才能取出.
            if (!TextUtils.isEmpty(sState) && !sState.equals(ViewUtils.getString(R.string.All_states))) {
                filterBean.setStateItem(sState);
                key = MustacheData.getStateID(this, key, sState);
                filterBean.setState(key);

            }
        }
    }

    private void selectDistance() {
        // With GPS off the user is prompted and the current selection stays as it was.
        if (!Utils.isGPSOpen(mContext)) {
            Utils.openGPS(mContext, new Runnable() {
                @Override
                public void run() {

                }
            });
            return;
        }
        filterBean.setLocationType(2);
        clearSelected();
        bsiDistance.selected();
        lvDistance.setVisibility(View.VISIBLE);
        tvDistanceTitle.setVisibility(View.VISIBLE);

        // The adapter is refreshed so its marked entry matches the filter before the list is
        // shown.
        adapter.setValue();
        adapter.notifyDataSetChanged();
    }

    private void ShowCountryDialog() {
        // The current country key and name are passed so the picker opens on the saved country.
        selectCountryDialog = SelectPickerManager.createDialogNoConfirmButton(mContext, R.string.Country,
                MustacheData.getData(mContext, MustacheCountry.COUNTRY),
                filterBean.getCountry(),
                filterBean.getCountryItem(),
                new SelectPickerItemAdapter.ChooseItem() {
                    @Override
                    public void chooseItem(MustacheBean chooseItem) {
                        // A country choice drops any distance location, so region and distance
                        // never coexist in the bean.
                        filterBean.setLocationItem(null);
                        filterBean.setLocation(null);

                        btvCountry.showContent(chooseItem.getValue(), false);
                        filterBean.setCountry(chooseItem.getKey());
                        filterBean.setCountryItem(chooseItem.getValue());
                        filterBean.setState(null);
                        filterBean.setStateItem(null);

                        btvState.showContent(ViewUtils.getString(R.string.All_states), false);
                        filterBean.setCityItem(null);

                        btvCity.setVisibility(View.GONE);

                        // The state row is shown only when the chosen country has states; the city
                        // row stays hidden until a state is picked.
                        stateArray = MustacheData.getState(chooseItem.getKey(), mContext);
                        if (stateArray == null || stateArray.length == 0) {

                            btvState.setVisibility(View.GONE);
                        } else {
                            btvState.setVisibility(View.VISIBLE);
                        }
                    }
                });
        selectCountryDialog.show();
    }

    private void selectState() {
        if (!TextUtils.isEmpty(filterBean.getCountry())) {
            // The state list is loaded with an extra All entry so the state filter can be cleared
            // from the same picker.
            stateArray = MustacheData.getStateWithAllStatesItem(filterBean.getCountry(), mContext);
        }
        selectStateDialog = SelectPickerManager.createDialogNoConfirmButton(mContext, R.string.StateName, stateArray,
                filterBean.getState(),
                !TextUtils.isEmpty(filterBean.getStateItem()) ? filterBean.getStateItem() : "All",
                new SelectPickerItemAdapter.ChooseItem() {
                    @Override
                    public void chooseItem(MustacheBean chooseItem) {
                        // The All entry hides and blanks the city row, since no city can be chosen
                        // without a state.
                        if ("All".equals(chooseItem.getValue())) {
                            btvState.showContent("All State", false);
                            btvCity.setVisibility(View.GONE);
                            btvCity.showContent("", false);
                        } else {
                            btvState.showContent(chooseItem.getValue(), false);

                            if (LocationChooseDialog.isHasZipCode(filterBean.getCountry())) {
                                btvCity.setVisibility(View.VISIBLE);
                                btvCity.showContent("All cities", false);
                            }
                        }
                        filterBean.setCityItem(null);

                        // A null key clears both state fields; any other choice stores its key and
                        // name.
                        if (chooseItem.getKey() == null) {
                            filterBean.setState(null);
                            filterBean.setStateItem(null);
                        } else {
                            filterBean.setState(chooseItem.getKey());
                            filterBean.setStateItem(chooseItem.getValue());
                        }
                        filterBean.setCityItem(null);
                    }
                });
        selectStateDialog.show();
    }


    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onDestroy() {
        if (call != null) {
            call.cancel();
            call = null;
        }
        closeLoadingDialog();
        super.onDestroy();
    }

    /**
     * Both the toolbar home button and the system back button end here, so every exit saves the
     * filter. The caller has to read it back from CacheUtils.
     */
    private void back() {
        CacheUtils.getInstance().putFilterBean(filterBean);
        setResult(RESULT_OK);
        finish();
    }

    private void openLoadingDialog() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        mLoadingDialog.show();
    }

    private void closeLoadingDialog() {
        // The dialog is cancelled only while it is showing; in that case the reference is also
        // dropped so a later open creates a new one.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }
}
