/*
 * Drives a location picker built from one dialog whose ViewPager shows a stack of pages: the
 * country list first, then either a state list and a city list, or a zip-code entry page for three
 * specific country keys. Country, state and city lists come from the local LocationDao, zip codes
 * are checked with a RestClient request, and GPS lookups go through LocationCustomManager or fall
 * back to a LocationChooseDialog. Each completed path ends in cancelDialog, which fills the shared
 * locationBean from the current selection fields and passes it to the LocationDialogChooseItem
 * callback. The list listView is the data behind the pager adapter, so pages change only through
 * addStateView, addCityView, addZipView and clearTopView, each followed by a data-change notice.
 * The last zip code is cached per user under the user id plus "_zip", so the zip page can be
 * prefilled.
 */
package com.norrovel.dating.lib.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.adapter.LocationAdapter;
import com.norrovel.dating.lib.adapter.SelectPickerItemAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.LocationStateBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.LocationDao;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.widget.BeautifulEdittextParent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 选择地址
 */
public class LocationDialogManager {

    /**
     * Step codes for cancelDialog; each one decides which fields of locationBean are filled. STATE
     * and CITY also serve as page indexes in listView when passed to clearTopView, and NORMAL
     * closes without a callback.
     */
    private static final int NORMAL = -1;
    private static final int COUNTRY = 0;
    private static final int STATE = 1;
    private static final int CITY = 2;
    private static final int ZIP = 3;
    private static final int GPS = 4;
    /**
     * Country list loaded once in createDialog; it backs the country adapter and is searched by
     * setCountryValue.
     */
    MustacheBean[] mMustacheBeanCountryList;
    private MustacheBean mCountryBean;
    private MustacheBean[] mStateList;
    private MustacheBean mStateBean;
    private MustacheBean[] mCityList;
    private MustacheBean mCityBean;
    /**
     * The previous state and country choices are kept so that picking the same entry again can
     * reuse the existing next page instead of rebuilding it.
     */
    private MustacheBean mOldStateBean;
    private MustacheBean mOldCountryBean;
    private ViewPager mViewPager;
    private Activity mContext;
    private Dialog mDialog;
    private ListView mCountryListView;
    private ListView mStateListView;
    private ListView mCityListView;
    private SelectPickerItemAdapter mCountryAdapter;
    private SelectPickerItemAdapter mStateAdapter;
    private SelectPickerItemAdapter mCityAdapter;
    private TextView mTitle;
    private View mBackBtn, mOKBtn;
    private LocationAdapter locationAdapter;
    private LocationBean locationBean;
    /**
     * Pages of the ViewPager in order. Index 0 is the country list, index 1 is the state or zip
     * page, and index 2 is the city page.
     */
    private List<View> listView;
    private LocationDao locationDao;
    private LocationChooseDialog locationChooseDialog;
    /**
     * Holds a result from GPS or from LocationChooseDialog until cancelDialog(GPS) hands it on.
     */
    private LocationBean tempLocationBean;
    private LocationDialogChooseItem chooseItem;
    private Handler mHandler;
    private View zipView;

    /**
     * Result of the last successful zip-code check; cancelDialog(ZIP) reads the state, city and
     * zip from it.
     */
    private LocationStateBean stateBean;

    private ACache mCache;

    /**
     * Builds every helper first, then the dialog, so the dialog exists as soon as construction
     * returns.
     */
    public LocationDialogManager(Activity context, LocationDialogChooseItem chooseItem) {
        mContext = context;
        mCache = ACache.get(mContext.getApplicationContext());
        this.chooseItem = chooseItem;
        locationDao = new LocationDao(context);

        listView = new ArrayList<>();
        locationAdapter = new LocationAdapter(listView);

        locationBean = new LocationBean();
        mHandler = new Handler();

        mCountryBean = new MustacheBean();
        mOldCountryBean = new MustacheBean();

        // Seeding the previous country with the user's stored one means that picking that same
        // country later moves straight to the state page.
        if (App.getUser_2() != null) {
            mOldCountryBean.setKey(App.getUser_2().getCountry());
            mOldCountryBean.setValue(App.getUser_2().getCountry_name());
        }

        // Must come last: createDialog uses locationDao, listView and locationAdapter created
        // above.
        createDialog();
    }

    /**
     * Silent GPS lookup with no connectivity or GPS checks and no progress UI. A non-null result
     * goes out through cancelDialog(GPS); a null result ends the call with nothing delivered.
     */
    public void selectLocationByGPSNoDialog() {
        new LocationCustomManager().updateLocation(new LocationCustomManager
                .onLocationCustomManagerInterface() {
            @Override
            public void onLocationCustomManagerCallBack(int i, LocationBean bean) {
                // Assigned before the null check, so a failed lookup also drops any earlier stored
                // result.
                tempLocationBean = bean;
                if (bean == null) return;

                // For the three country keys that use zip codes, a non-empty GPS zip is cached so
                // the zip page can prefill it later.
                if ("0".equals(bean.getCountry())
                        || "31".equals(bean.getCountry())
                        || "180".equals(bean.getCountry())) {
                    if (App.getUser_2() != null && !TextUtils.isEmpty(bean.getZip_code()))
                        mCache.put(App.getUser_2().getUsr_id()
                                + "_zip", bean.getZip_code());
                }

                cancelDialog(GPS);
            }
        });
    }

    /**
     * 根据定位选择地址
     */
    public void selectLocationByGPS() {
        // When this check returns true the lookup is abandoned.
        if (Utils.isConnectAndJumpToSetting(mContext)) {
            return;
        }

        // With GPS off, no lookup runs in this call; openGPS is given a fallback that opens the
        // manual picker.
        if (!Utils.isMyGPSOpen(mContext)) {
            Utils.openGPS(mContext, new Runnable() {
                @Override
                public void run() {
                    selectLocation();
                }
            });
            return;
        }

        // Cancelable, so the user can dismiss the spinner while the lookup is still running.
        final CustomProgressDialog loadingDialog =
                ProgressDialogUtil.getCustomProgressDialog(mContext);

        loadingDialog.setCancelable(true);
        loadingDialog.show();

        // Prepared here but shown only after a failed or incomplete lookup. Its first action opens
        // the manual picker, and its second runs this method again.
        final CustomAlertDialog locationSelectDialog = Utils.getLocationSelectDialog(mContext,
                new Runnable() {
                    @Override
                    public void run() {
                        selectLocation();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        selectLocationByGPS();
                    }
                });

        new LocationCustomManager().updateLocation(new LocationCustomManager
                .onLocationCustomManagerInterface() {
            @Override
            public void onLocationCustomManagerCallBack(int errorCode, LocationBean bean) {

                // No result: a boolean resource chooses between opening the manual picker with an
                // error title and showing the choice dialog. In the title case, errorCode 2 gets
                // the permission message and any other code gets an empty title.
                if(bean == null){
                    loadingDialog.cancel();
                    if (ViewUtils.getBoolean(R.bool.location_dialog_show_error_in_title)) {
                        if(errorCode == 2){
                            selectLocation().setTitle(ViewUtils.getString(R.string
                                    .location_dialog_tip_deny_permission));
                        }else {
                            selectLocation().setTitle("");
                        }
                    } else {
                        if (locationSelectDialog != null) {
                            if (!locationSelectDialog.isShowing())
                                locationSelectDialog.show();
                        }
                    }
                    return;
                }
                tempLocationBean = bean;

                if ("0".equals(bean.getCountry())
                        || "31".equals(bean.getCountry())
                        || "180".equals(bean.getCountry())) {
                    // For zip-code countries, a result without a zip is treated as incomplete. The
                    // choice dialog is shown and nothing is delivered.
                    if (TextUtils.isEmpty(bean.getZip_code())) {
                        if (locationSelectDialog != null && !locationSelectDialog.isShowing()) {
                            locationSelectDialog.show();
                        }
                        loadingDialog.cancel();
                        return;
                    }
                    if (App.getUser_2() != null)
                        mCache.put(App.getUser_2().getUsr_id()
                                + "_zip", bean.getZip_code());
                }
                // A choice dialog left open by an earlier failed try is closed once a later lookup
                // succeeds.
                if (locationSelectDialog != null && locationSelectDialog.isShowing()) {
                    locationSelectDialog.dismiss();
                }
                cancelDialog(GPS);
                loadingDialog.cancel();
            }
        });
    }

    /**
     * 选择地址
     */
    public LocationChooseDialog selectLocation(boolean canSkip, boolean isRegister) {
        // Same as the three-argument form with canSkipLocation false.
        return selectLocation(canSkip, isRegister, false);
    }

    /**
     * 选择地址
     */
    public LocationChooseDialog selectLocation(boolean canSkip, boolean isRegister, boolean canSkipLocation) {
        // Returns the dialog that is already showing, so repeated calls, such as from the retry
        // runnables, never stack two pickers.
        if (locationChooseDialog != null &&
                locationChooseDialog.isShowing()) {
            return locationChooseDialog;
        }
        locationChooseDialog = new LocationChooseDialog(mContext,
                locationBean,
                false,
                false,
                canSkipLocation);
        locationChooseDialog.setHasPrevious(canSkip);
        locationChooseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Only a dialog marked finished delivers its bean; a plain cancel delivers
                // nothing.
                if (locationChooseDialog.isFinished) {
                    tempLocationBean = locationChooseDialog.getmLocationBean();
                    cancelDialog(GPS);
                }
            }
        });
        locationChooseDialog.show();
        return locationChooseDialog;
    }

    /**
     * 选择地址
     */
    public LocationChooseDialog selectLocation() {
        return selectLocation(false, false);
    }

    /**
     * Preselects the given country, caches the given zip so initZipView prefills it, then shows
     * the zip page. After closeExistDialog the dialog is not shown, but the adapter is still
     * updated.
     */
    public void editZipcode(LocationBean locationBean) {
        if (mCountryBean == null) {
            mCountryBean = new MustacheBean();
        }
        mCountryBean.setKey(locationBean.getCountry());
        mCountryBean.setValue(locationBean.getCountry_name());
        if (mDialog != null) {
            mDialog.show();
        }
        mCountryAdapter.setDefaultValue(locationBean.getCountry());
        mCountryAdapter.notifyDataSetChanged();
        if (App.getUser_2() != null)
            mCache.put(App.getUser_2().getUsr_id()
                    + "_zip", locationBean.getZip_code());
        addZipView();
    }

    /**
     * Builds the dialog frame, wires the back button and creates the country page, which is the
     * only page at first.
     */
    private void createDialog() {
        mMustacheBeanCountryList = null;
        mMustacheBeanCountryList = locationDao.queryAllCountry(
                ViewUtils.getBoolean(R.bool.limit_country_in_register));
        mDialog = new Dialog(mContext, R.style.universal_dialog);
        mDialog.setContentView(R.layout.location_dialog_view);
        android.view.WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.alpha = 1f;
        params.dimAmount = 0.5f;
        mDialog.getWindow().setAttributes(params);
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mTitle = (TextView) mDialog.findViewById(R.id.textView_actionbar_title);
        mTitle.setText(R.string.Country);
        mBackBtn = mDialog.findViewById(R.id.imgbutton_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back moves one page left; on the first page it closes with NORMAL, so no result
                // is delivered. The title and OK button are then matched to the page now shown.
                if (mViewPager.getCurrentItem() > 0) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                } else {
                    cancelDialog(NORMAL);
                }
                if (mViewPager.getCurrentItem() == 0) {
                    ScreenUtils.hideSoftKeyboardIfShow(mDialog);
                    mTitle.setText(R.string.Country);
                    mOKBtn.setVisibility(View.GONE);
                } else if (mViewPager.getCurrentItem() == 1) {
                    mTitle.setText(R.string.State);
                }

            }
        });
        mOKBtn = mDialog.findViewById(R.id.imgbutton_ok);
        mViewPager = (ViewPager) mDialog.findViewById(R.id.location_viewpager);
        mViewPager.setAdapter(locationAdapter);
        mBackBtn.setVisibility(View.VISIBLE);
        mOKBtn.setVisibility(View.GONE);
        mCountryListView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.location_list_view, null);
        mCountryAdapter = new SelectPickerItemAdapter(mContext, mMustacheBeanCountryList, new SelectPickerItemAdapter.ChooseItem() {
            @Override
            public void chooseItem(MustacheBean mustacheBean) {
                mCountryBean = mustacheBean;
                Log.e("log", mCountryBean.toString());

                // Switching to a country with a different display name clears the cached zip, so
                // the zip page won't prefill a code from the old country.
                if (App.getUser_2() != null && mOldCountryBean != null
                        && !mCountryBean.getValue().equals(mOldCountryBean.getValue())) {
                    mCache.put(App.getUser_2().getUsr_id()
                            + "_zip", "");
                }

                // Zip-code countries skip the state and city pages and go to the zip page at index
                // 1.
                if ("0".equals(mustacheBean.getKey())
                        || "31".equals(mustacheBean.getKey())
                        || "180".equals(mustacheBean.getKey())) {
                    addZipView();
                } else {
                    mStateList = locationDao.queryStatesByCountryID(mCountryBean.getKey(), 1);
                    //有时候全部数据库更新了，会导致城市数据会为空，所以此时需要清空state和city
                    if (mStateList == null) {
                        // No states: pages above the country are dropped and the country alone is
                        // delivered.
                        clearTopView(STATE);
                        cancelDialog(COUNTRY);
                    } else {
                        // Different key from the previous country: drop the old state and city
                        // pages, re-add the state page and give it the new list. Same key: just
                        // move to page 1. No previous key or no previous bean: add the state page.
                        if (mOldCountryBean != null && mOldCountryBean.getKey() != null &&
                                !mOldCountryBean.getKey().equals(mCountryBean.getKey())) {
                            clearTopView(STATE);
                            addStateView();
                            mStateAdapter.setListBean(mStateList);
                        } else if (mOldCountryBean != null && mOldCountryBean.getKey() != null &&
                                mOldCountryBean.getKey().equals(mCountryBean.getKey())) {
                            mTitle.setText(R.string.State);
                            mViewPager.setCurrentItem(1);
                        } else if (mOldCountryBean != null && mOldCountryBean.getKey() == null) {
                            addStateView();
                        } else if (mOldCountryBean == null) {
                            addStateView();
                        }
                    }
                }
                // Remembered for comparison on the next country choice.
                mOldCountryBean = mCountryBean;

            }
        }, null, null, mDialog,false);
        mCountryListView.setAdapter(mCountryAdapter);
        listView.add(mCountryListView);
        locationAdapter.notifyDataSetChanged();

    }

    /**
     * Opens the dialog one step past the country page for the adapter's default country. The state
     * page is added first. For zip-code countries addZipView then replaces it at index 1, and when
     * no states are found the manual picker opens instead.
     */
    public void enterStatePage() {
        addStateView();
        if ("0".equals(mCountryAdapter.getDefaultValue())
                || "31".equals(mCountryAdapter.getDefaultValue())
                || "180".equals(mCountryAdapter.getDefaultValue())) {
            mCountryBean = mCountryAdapter.getSelectBean();
            addZipView();
            mDialog.show();
        } else {
            mStateList = locationDao.queryStatesByCountryID(mCountryAdapter.getDefaultValue(), 1);
            if (mStateList != null && mStateList.length > 0) {
                mCountryBean = mCountryAdapter.getSelectBean();
                mStateAdapter.setListBean(mStateList);
                mDialog.show();
            } else {
                selectLocation();
            }
        }
    }

    /**
     * The zip page is built once and cached in zipView, so the OK listener below is attached once.
     */
    private View createZipView() {
        if (zipView != null) return zipView;
        zipView = LayoutInflater.from(mContext).inflate(R.layout.location_zipcode_view, null);
        final BeautifulEdittextParent editText = (BeautifulEdittextParent) zipView.findViewById(R.id.edittext_enter_headline);
        if (TextUtils.isEmpty(editText.getText())) {
            editText.showHint(ViewUtils.getString(R.string.Zip_code));
        }
        final TextView errorTextView = (TextView) zipView.findViewById(R.id.edit_manager_error_text);

        // The OK button belongs to the dialog frame, not to the zip page, so it is shown here and
        // hidden again by the state and city pages.
        final ThemeImageView okButton = (ThemeImageView) mDialog.findViewById(R.id.imgbutton_ok);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String zipCode = editText.getText();
                // Empty input is ignored with no message.
                if (TextUtils.isEmpty(zipCode)) {
                    return;
                }
                final CustomProgressDialog dialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
                dialog.show();

                // Checks the typed zip against the selected country key. The progress dialog is
                // closed only in onFinish.
                RestClient.checkZipCode(mCountryBean.getKey(), zipCode).enqueue(new CustomCallBack<LocationStateBean>() {
                    @Override
                    public void onSuccess(Call<LocationStateBean> call, LocationStateBean response) {
                        // The response gets the typed zip and is kept for cancelDialog(ZIP); the
                        // zip is cached for the user before the dialog closes.
                        stateBean = response;
                        stateBean.setZip_code(zipCode);
                        if (stateBean != null) {
                            if (App.getUser_2() != null)
                                mCache.put(App.getUser_2().getUsr_id()
                                        + "_zip", zipCode);
                        }

                        errorTextView.setVisibility(View.GONE);
                        cancelDialog(ZIP);
                    }

                    @Override
                    public void onError(BaseBean baseResultBean) {
                        // Server-reported errors show the server's message, while failed requests
                        // show a generic string; the zip page stays open in both cases.
                        errorTextView.setVisibility(View.VISIBLE);
                        errorTextView.setText(baseResultBean.getErrmsg());
                    }

                    @Override
                    public void onFailure(Call<LocationStateBean> call, Throwable t) {
                        super.onFailure(call, t);
                        errorTextView.setVisibility(View.VISIBLE);
                        errorTextView.setText(R.string.request_failed);
                    }

                    @Override
                    public void onFinish(Call<LocationStateBean> call) {
                        super.onFinish(call);
                        dialog.cancel();
                    }
                });

            }
        });
        return zipView;
    }

    /**
     * Built once; later country changes replace its data through setListBean. The user's stored
     * state key and name are the defaults.
     */
    private void createStateView() {
        if (mStateListView != null) {
            return;
        }
        if (mStateListView == null) {
            mStateListView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.location_list_view, null);
        }
        mStateAdapter = new SelectPickerItemAdapter(mContext, mStateList, new SelectPickerItemAdapter.ChooseItem() {
            @Override
            public void chooseItem(MustacheBean mustacheBean) {
                mStateBean = mustacheBean;
                // No cities for the chosen state means there is no city level, so the state alone
                // is delivered.
                mCityList = locationDao.queryCitysByStateID(mStateBean.getKey(), 1);
                if (mCityList == null) {
                    clearTopView(CITY);
                    cancelDialog(STATE);
                } else {
                    // Works like the country handler. A different state from last time rebuilds
                    // the city page with the new list. The same state adds the city page when the
                    // pager has only two child views, otherwise it jumps to page 2. A first choice
                    // adds the page.
                    if (mOldStateBean != null &&
                            !mOldStateBean.getKey().equals(mStateBean.getKey())) {
                        clearTopView(CITY);
                        addCityView();
                        mCityAdapter.setListBean(mCityList);
                        mCityAdapter.notifyDataSetChanged();
                    } else if (mOldStateBean != null &&
                            mOldStateBean.getKey().equals(mStateBean.getKey())) {
                        if (mViewPager.getChildCount() == 2) {
                            addCityView();
                        } else {
                            mTitle.setText(R.string.City);
                            mViewPager.setCurrentItem(2);
                        }
                    } else if (mOldStateBean == null) {
                        addCityView();
                    }
                }
                mOldStateBean = mStateBean;
            }
        }, App.getUser_2() != null ? App.getUser_2().getState() : null,
                App.getUser_2() != null ? App.getUser_2().getState_name() : null,
                mDialog, false);
        mStateListView.setAdapter(mStateAdapter);
    }

    /**
     * Built once. Choosing a city completes the whole path at once with CITY, and the user's
     * stored city is passed as a default.
     */
    private void createCityView() {
        if (mCityListView != null) {
            return;
        }
        if (mCityListView == null) {
            mCityListView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.location_list_view, null);
        }
        mCityAdapter = new SelectPickerItemAdapter(
                mContext, mCityList, new SelectPickerItemAdapter.ChooseItem() {
            @Override
            public void chooseItem(MustacheBean mustacheBean) {
                mCityBean = mustacheBean;
                Log.e("tag", mCityBean.toString());
                cancelDialog(CITY);
            }
        }, null, App.getUser_2() != null ? App.getUser_2().getCity() : null, mDialog,false);
        mCityListView.setAdapter(mCityAdapter);
    }

    /**
     * The zip page always sits at index 1. If it is already there, only its contents are reset.
     * Otherwise, for example with [country, state, city], clearTopView(1) leaves [country] and the
     * zip page is appended to give [country, zip].
     */
    private void addZipView() {
        createZipView();
        if (listView.size() > 1) {
            if (listView.get(1) == zipView) {
                initZipView();
                return;
            }
            clearTopView(1);
            listView.add(zipView);
        } else {
            listView.add(zipView);
        }
        initZipView();
    }

    /**
     * Shows page 1, prefills the cached zip (empty when there is no user), focuses the field and
     * opens the keyboard after a 300 ms delay. A Dialog keeps one cancel listener, so each call
     * replaces the previous one.
     */
    private void initZipView() {
        locationAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(1);
        final BeautifulEdittextParent editText = (BeautifulEdittextParent) zipView.findViewById(R.id.edittext_enter_headline);
        EditText contentEditText = (EditText)editText.findViewById(R.id.etContent);
        contentEditText.requestFocus();
        if (App.getUser_2() == null)
            contentEditText.setText("");
        else {
            contentEditText.setText(mCache.getAsString(App.getUser_2().getUsr_id()
                    + "_zip"));
            // Puts the cursor after the prefilled text.
            contentEditText.setSelection(editText.getContent().length());
        }

        final TextView errorTextView = (TextView) zipView.findViewById(R.id.edit_manager_error_text);
        errorTextView.setVisibility(View.GONE);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ScreenUtils.showSoftKeyboard(mContext);
            }
        }, 300);

        mTitle.setText(R.string.Zip_code);
        mOKBtn.setVisibility(View.VISIBLE);


        // On cancel, including the cancel at the end of cancelDialog, the input and error are
        // cleared and the keyboard is hidden after 300 ms.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ((EditText) editText.findViewById(R.id.edittext_content)).setText("");
                ((TextView) zipView.findViewById(R.id.edit_manager_error_text)).setVisibility(View.GONE);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ScreenUtils.hideSoftKeyboardIfShow(mContext);
                    }
                }, 300);
            }
        });
    }

    /**
     * The state page always goes at index 1, so any zip, state or city page above the country is
     * removed first. The OK button shown by the zip page is hidden again.
     */
    private void addStateView() {
        createStateView();
        if (listView.size() > 1) {
            clearTopView(1);
            listView.add(mStateListView);
        } else {
            listView.add(mStateListView);
        }
        locationAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(1);
        mTitle.setText(R.string.State);
        mOKBtn.setVisibility(View.GONE);
    }

    /**
     * Removes every page at index position or above, letting the adapter destroy each view first.
     * For example, size 3 with position 1 removes index 1 twice. When position is at or past the
     * size, nothing is removed but the adapter is still notified.
     */
    private void clearTopView(int position) {
        while (listView.size() > position) {
            locationAdapter.destroyItem(mViewPager, position, null);
            listView.remove(position);
        }
        locationAdapter.notifyDataSetChanged();
    }

    /**
     * The city page always goes at index 2; a size above 2 means an old city page is there and is
     * removed first.
     */
    private void addCityView() {
        createCityView();
        if (listView.size() > 2) {
            clearTopView(CITY);
            listView.add(mCityListView);
        } else {
            listView.add(mCityListView);
        }

        locationAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(2);
        mTitle.setText(R.string.City);
        mOKBtn.setVisibility(View.GONE);
    }

    /**
     * Clears locationBean, then fills it from the selection fields for the given step. CITY needs
     * the country, state and city beans set, STATE needs the country and state beans, and ZIP
     * needs stateBean from a successful check. The callback runs before the dialog is cancelled.
     */
    private void cancelDialog(int select) {
        locationBean.clear();
        boolean isCallBackLoactionBean = true;
        switch (select) {
            case CITY:
                locationBean.setCountry(mCountryBean.getKey());
                locationBean.setCountry_name(mCountryBean.getValue());
                locationBean.setState(mStateBean.getKey());
                locationBean.setState_name(mStateBean.getValue());
                locationBean.setCity_name(mCityBean.getValue());
                locationBean.setCity(mCityBean.getKey());
                locationBean.setZip_code("");
                break;
            case STATE:
                locationBean.setCountry(mCountryBean.getKey());
                locationBean.setCountry_name(mCountryBean.getValue());
                locationBean.setState(mStateBean.getKey());
                locationBean.setState_name(mStateBean.getValue());
                locationBean.setCity("");
                locationBean.setZip_code("");
                break;
            case COUNTRY:
                locationBean.setCountry(mCountryBean.getKey());
                locationBean.setCountry_name(mCountryBean.getValue());
                locationBean.setState("");
                locationBean.setState_name("");
                locationBean.setCity("");
                break;
            case ZIP:
                locationBean.setCountry(mCountryBean.getKey());
                locationBean.setCountry_name(mCountryBean.getValue());
                locationBean.setState(stateBean.getState_id());
                locationBean.setState_name(stateBean.getState2());
                locationBean.setState_short_name(stateBean.getState());
                locationBean.setCity_name(stateBean.getCity());
                locationBean.setZip_code(stateBean.getZip_code());
                break;
            case GPS:
                isCallBackLoactionBean = true;
                // The field now refers to the delivered GPS or picker bean itself, so the clear()
                // at the start of the next call empties that same object.
                locationBean = tempLocationBean;
                break;
            case NORMAL:
                isCallBackLoactionBean = false;
                break;
        }
        if (isCallBackLoactionBean) {
            chooseItem.chooseItem(locationBean);
        }

        if (mDialog != null) {
            mDialog.cancel();
        }


    }

    /**
     * Marks countryID as the default country, then scrolls the country list near it.
     */
    public void setCountryValue(String countryID){
        mCountryAdapter.setDefaultValue(countryID);
        mCountryAdapter.notifyDataSetChanged();
        scrollToDefaultOption(mCountryListView,findChoosePosition(mMustacheBeanCountryList,countryID));
    }

     /**
      * Returns the first index whose key matches. A match past index 5 is moved back 3 so it sits
      * a few rows below the top: a match at 10 gives 7, one at 4 gives 4, and no match gives 0.
      */
     private static int findChoosePosition(MustacheBean[] beanList, String chooseItem) {
        for (int i = 0; i < beanList.length; i++) {
            if (beanList[i].getKey() != null && beanList[i].getKey().equals(chooseItem)) {
                 return (i > 5 ? i - 3 : i);
            }
        }
        return 0;
     }

     public static void scrollToDefaultOption(final ListView listView, final int chooseItem) {
        listView.clearFocus();
        listView.setSelection(chooseItem);
     }

    /**
     * Dismisses and drops the dialog. Afterwards editZipcode and cancelDialog skip showing or
     * cancelling it, because both check for null.
     */
    public void closeExistDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }


    /**
     * Receives the finished LocationBean from cancelDialog for every step except NORMAL.
     */
    public interface LocationDialogChooseItem {
        void chooseItem(LocationBean bean);
    }


}
