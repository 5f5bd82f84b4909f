/*
 * Runs a bottom-anchored picker dialog in which the user picks a country, then a state, then a
 * city, or types a zip code for the three country keys that use one. Every choice is written into
 * the dialog's own LocationBean. One ListView and one adapter serve every level: choose_now
 * decides which level a tapped row fills, and choosedKey and choosedValue tell the adapter which
 * row to mark. Countries and states come from the local LocationDao. Cities come from a per-state
 * REST call and are kept in the bean's city cache; in GPS mode they are also kept in a per-state
 * map used to add latitude and longitude. Done, Save or Next sets isFinished only after validation
 * passes, and a typed zip is first checked by the server, whose reply fills in the state and city.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.adapter.SelectPickerItemAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.CityCacheBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.LocationStateBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.bean.usercenter.CityBean;
import com.norrovel.dating.lib.bean.usercenter.CityWithGPSBean;
import com.norrovel.dating.lib.bean.usercenter.CityWithGPSListBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.LocationDao;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.mustache.MustacheData;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;

/**
 * 省份选择dialog
 */

public class LocationChooseDialog extends Dialog implements View.OnClickListener {

    /**
     * Country keys that use a zip code in place of a state list, as tested by isHasZipCode; the
     * key "0" also gets a numeric keyboard in initView and in the country handler.
     */
    public static final String COUNTRY_CODE_US = "0";
    public static final String COUNTRY_CODE_UK = "31";
    public static final String COUNTRY_CODE_CANADA = "180";
    
    /**
     * Country key the bean held when initView ran; the country handler compares against it to
     * decide whether to restore the zip field text.
     */
    private String choosedCountry;
    private Context mContext;

    /**
     * Rows for the level being shown; it is replaced each time the level changes and is handed to
     * the adapter with reSetDate.
     */
    private MustacheBean[] mList;

    private SelectPickerItemAdapter mAdapter;
    private ListView mListView;

    /**
     * Returns the dialog's own bean, which holds the choice as edited so far; read isFinished to
     * tell a confirmed choice from a cancelled one.
     */
    public LocationBean getmLocationBean() {
        return mLocationBean;
    }

    /**
     * Filled by the public constructors from the caller's bean and then edited by the choice
     * handlers, checkZipCode and writCityGPS.
     */
    private LocationBean mLocationBean = new LocationBean();
    /**
     * Show country item
     */
    private final int CHOOSE_COUNTRY = 0;
    /**
     * Show state item
     */
    private final int CHOOSE_STATE = 1;
    /**
     * Show city item
     */
    private final int CHOOSE_CITY = 2;
    /**
     * use for distinguish witch item now choosed
     */
    private int choose_now = CHOOSE_COUNTRY;
    /**
     * Set to true on the Done, Save or Next path just before the dialog closes, and put back to
     * false when the state or zip check fails; closing by Back or by a tap outside leaves it
     * unchanged.
     */
    public Boolean isFinished = false;

    private TextView btnDone;
    private TextView btnSave;
    private TextView ivBack;
    private ImageView ivPrevious;
    private ImageView ivNext;
    private ImageView mCityLoading;

    private TextView country_tv;
    private TextView state_tv;
    private TextView city_tv;
    private TextView tv_city_title; //choose city text 
    private View country_rl;
    private View state_rl;
    private View city_rl;
    private View zip_rl;
    private EditText zip_et;
    private TextView error_text;

    private TextView tvTitle;
    /**
     * Key and label of the row the adapter marks as selected for the current level; both are reset
     * whenever the level changes.
     */
    private String choosedKey;
    private String choosedValue;
    /**
     * Filter mode: adds "All states" and "All cities" rows, never shows the zip field, and may put
     * city choice behind the gold check.
     */
    private boolean usCanSelectCity;

    private String titleString;
    private OnPreviousClickListener onPreviousClickListener;
    private SelectPickerItemAdapter.ChooseItem mChooseItem;
    private Animation cityLoadingAnim;

    /**
     * Read from a boolean resource in initView; when true and in filter mode, a non-golden user is
     * sent to goToUpgrade instead of getting a city list.
     */
    private boolean isChooseCityNeedGold; // choose city function needs gold?
    /**
     * When true, cities come from the GPS endpoint and the chosen city's coordinates are copied
     * into the bean.
     */
    private boolean requestCityWithGPS = false;

    /**
     * The public entry points all pass through here and then through the themed constructor.
     */
    public LocationChooseDialog(Context context) {
        this(context, R.style.LocationDialogStyle);
    }

    /**
     * Defaults to two thirds of the screen height (see the field below); the value is applied only
     * inside initView.
     */
    public int getDialogHeight() {
        return mDialogHeight;
    }

    /**
     * Takes effect only if called before the posted initView runs, which in practice means in the
     * same UI-thread task that built the dialog.
     */
    public void setDialogHeight(int dialogHeight) {
        mDialogHeight = dialogHeight;
    }

    /**
     * with custom theme
     *
     * @param context
     * @param themeResId
     */
    private LocationChooseDialog(Context context, int themeResId) {
        // initChooseItem has to run before initView, because initView hands mChooseItem to the
        // adapter.
        super(context, themeResId);
        mContext = context;
        initChooseItem();
        initCityLoadAnim();
        // Posting initView with zero delay runs it only after the whole constructor chain has
        // returned, so the bean copy, the flags set by the public constructors, and setters called
        // right after construction are all in place when it reads them. A no-argument Handler
        // binds to the calling thread's Looper, so construct on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initView();
            }
        }, 0);
    }

    /**
     * Plain mode: no "All" rows, no GPS data and needLimit false.
     */
    public LocationChooseDialog(Context context, LocationBean locationBean) {
        this(context, locationBean, false);
    }

    /**
     * Passed to queryAllCountry each time the country list is loaded.
     */
    private boolean needLimit;
    /**
     * Copies the caller's location field by field into the dialog's own bean; the delegated
     * constructor has already posted initView, which will read these values.
     */
    public LocationChooseDialog(Context context, LocationBean locationBean, boolean usCanSelectCity, boolean requestCityWithGPS, boolean needLimit) {
        this(context);
        mLocationBean.setCountry(locationBean.getCountry());
        mLocationBean.setCountry_name(locationBean.getCountry_name());
        mLocationBean.setCountry_short_name(locationBean.getCountry_short_name());
        mLocationBean.setState(locationBean.getState());
        mLocationBean.setState_name(locationBean.getState_name());
        // In filter mode the state short name is not carried over and keeps the bean's default.
        if (!usCanSelectCity) {
            mLocationBean.setState_short_name(locationBean.getState_short_name());
        }
        mLocationBean.setCity(locationBean.getCity());
        mLocationBean.setCity_name(locationBean.getCity_name());
        mLocationBean.setZip_code(locationBean.getZip_code());
        mLocationBean.setCityCache(locationBean.getCityCache());
        this.usCanSelectCity = usCanSelectCity;
        this.requestCityWithGPS = requestCityWithGPS;
        this.needLimit = needLimit;
    }

    /**
     * if usCanSelectCity is true, will show "All cities" item
     *
     * @param context
     * @param usCanSelectCity
     * @param locationBean
     */
    public LocationChooseDialog(Context context, LocationBean locationBean, boolean usCanSelectCity, boolean requestCityWithGPS) {
        // Defaults needLimit to false.
        this(context, locationBean, usCanSelectCity, requestCityWithGPS, false);
    }

    public LocationChooseDialog(Context context, LocationBean locationBean, boolean usCanSelectCity) {
        // Defaults requestCityWithGPS to false.
        this(context, locationBean, usCanSelectCity, false);
    }

    /**
     * 自定义设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // Before initView has run tvTitle is still null, so the title is only stored here and
        // initView applies it later.
        this.titleString = title;
        if (tvTitle != null) {
            tvTitle.setText(titleString);
            tvTitle.setVisibility(View.VISIBLE);
        }
    }

    // init view data
    private ACache mCache;
    /**
     * Inflates the layout, wires the listeners, loads the country list and then rebuilds the
     * visible rows from the preset bean. A preset zip country outside filter mode opens the zip
     * field. A preset state shows the state and city rows. A country without a state may show "All
     * states" in filter mode. Window size, gravity and button visibility are set last.
     */
    private void initView() {

        // Cache for the last confirmed zip, stored under the key "<usr_id>_zip" for the current
        // user.
        mCache = ACache.get(mContext.getApplicationContext());

        choosedCountry = mLocationBean.getCountry();

        setContentView(R.layout.location_choose_dialog_view);
        WindowManager.LayoutParams Params = getWindow().getAttributes();
        // The dialog takes the full screen width.
        Params.width = mContext.getResources().getDisplayMetrics().widthPixels;
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnDone = (TextView) findViewById(R.id.ibDone);
        btnSave = (TextView) findViewById(R.id.btnSave);
        ivBack = (TextView) findViewById(R.id.ibBack);
        ivPrevious = (ImageView) findViewById(R.id.ivPrevious);
        ivNext = (ImageView) findViewById(R.id.ivNext);
        country_tv = (TextView) findViewById(R.id.country_value_tv);
        state_tv = (TextView) findViewById(R.id.state_value_tv);
        city_tv = (TextView) findViewById(R.id.city_value_tv);
        tv_city_title = (TextView) findViewById(R.id.tv_city_title);
        error_text = (TextView) findViewById(R.id.error_text);
        mCityLoading = (ImageView) findViewById(R.id.city_loading);
        zip_et = (EditText) findViewById(R.id.zip_et);
        // Done and Save are enabled only while the zip field has text, so clearing the field
        // disables them.
        zip_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setDoneBtnEnable(s.length() > 0);
            }
        });
        country_rl = findViewById(R.id.country_rl);
        state_rl = findViewById(R.id.state_rl);
        zip_rl = findViewById(R.id.zip_rl);
        city_rl = findViewById(R.id.city_rl);
        mListView = (ListView) findViewById(R.id.location_lv);
        // With no title set the title view is hidden; otherwise setTitle both sets the text and
        // makes the view visible.
        if (TextUtils.isEmpty(titleString)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            setTitle(titleString);
        }
        ivBack.setOnClickListener(this);
        // The layout may carry Done, Save or both, so each is null-checked here and in the button
        // helpers.
        if (btnDone != null) {
            btnDone.setOnClickListener(this);
        }
        if (btnSave != null) {
            btnSave.setOnClickListener(this);
        }
        ivPrevious.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        country_rl.setOnClickListener(this);
        state_rl.setOnClickListener(this);
        city_rl.setOnClickListener(this);
        mLocationDao = new LocationDao(mContext);
        // The list starts as the country list with the bean's current country marked; choose_now
        // starts at CHOOSE_COUNTRY to match it.
        mList = mLocationDao.queryAllCountry(needLimit);
        choosedKey = mLocationBean.getCountry();
        choosedValue = mLocationBean.getCountry_name();
        mAdapter = new SelectPickerItemAdapter(mContext, mList, mChooseItem, choosedKey, choosedValue, this, false);
        mListView.setAdapter(mAdapter);
        // Only the country row shows at first; the branches below reveal the state, city or zip
        // rows for a preset location.
        state_rl.setVisibility(View.GONE);
        city_rl.setVisibility(View.GONE);
        zip_rl.setVisibility(View.GONE);
        isChooseCityNeedGold = ViewUtils.getBoolean(R.bool.app_filter_choose_city_need_gold);
        if (usCanSelectCity && isChooseCityNeedGold) {
            tv_city_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.main_gold_mini, 0);
        }
        if (!TextUtils.isEmpty(mLocationBean.getCountry())) {
            country_tv.setText(mLocationBean.getCountry_name());
            setDoneBtnEnable(true);
            // A zip country outside filter mode shows the zip field and keyboard and hides the
            // list, because its state and city come from the zip check.
            if (isHasZipCode(mLocationBean.getCountry()) && !usCanSelectCity) {
                zip_rl.setVisibility(View.VISIBLE);
                ScreenUtils.showSoftKeyboard(mContext);
                // "0" is COUNTRY_CODE_US, which gets a digits-only keyboard; the other two zip
                // countries take free text.
                if (mLocationBean.getCountry().equals("0")) {
                    zip_et.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    zip_et.setInputType(InputType.TYPE_CLASS_TEXT);
                }

                // Without a zip in the bean, the last confirmed zip cached for this user is used;
                // for user id 42 the key would be "42_zip".
                if (TextUtils.isEmpty(mLocationBean.getZip_code())){
                    mLocationBean.setZip_code(mCache.getAsString(App.getUser_2().getUsr_id() + "_zip"));
                }

                zip_et.setText(mLocationBean.getZip_code());
                zip_et.setSelection(zip_et.getText().length());
                // The window is asked to show the keyboard, and showSoftKeyboard asks again 300 ms
                // later.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                zip_et.setFocusable(true);
                zip_et.requestFocus();
                zip_et.setFocusableInTouchMode(true);
                mListView.setVisibility(View.GONE);
                setDoneBtnEnable(true);
                showSoftKeyboard();
            } else if (!TextUtils.isEmpty(mLocationBean.getState())) {
                state_rl.setVisibility(View.VISIBLE);
                state_tv.setText(mLocationBean.getState_name());
                setDoneBtnEnable(true);

                // A saved city name is shown in the city row, and the list stays hidden until a
                // row is tapped.
                if (!TextUtils.isEmpty(mLocationBean.getCity_name())) {
                    city_rl.setVisibility(View.VISIBLE);
                    city_tv.setText(mLocationBean.getCity_name());
                    mListView.setVisibility(View.GONE);
                } else {
                    // In filter mode a zip country with a state but no city shows "All cities";
                    // outside filter mode an empty city row is shown so the user can tap it to
                    // load cities.
                    if (isHasZipCode(mLocationBean.getCountry()) && usCanSelectCity) {
                        city_rl.setVisibility(View.VISIBLE);
                        city_tv.setText(ViewUtils.getString(R.string.All_cities));
                    } else{
                        if (!usCanSelectCity) {
                            city_rl.setVisibility(View.VISIBLE);
                        }
                    }
                    mListView.setVisibility(View.GONE);
                }
            } else {
                // No state saved: in filter mode, a country that has states shows "All states"
                // (and "All cities" for a zip country); a country without states hides both rows.
                if (usCanSelectCity ) {
                    mList = mLocationDao.queryStatesByCountryID(mLocationBean.getCountry(), 1);
                    if (mList != null && mList.length > 0) {
                        state_rl.setVisibility(View.VISIBLE);
                        state_tv.setText(ViewUtils.getString(R.string.All_states));
                        if (isHasZipCode(mLocationBean.getCountry())) {
                            city_rl.setVisibility(View.VISIBLE);
                            city_tv.setText(ViewUtils.getString(R.string.All_cities));
                        }
                    } else {
                        state_rl.setVisibility(View.GONE);
                        city_rl.setVisibility(View.GONE);
                    }

                }
                // In every preset branch the list is hidden, so the user sees the summary rows and
                // taps one to open its list.
                mListView.setVisibility(View.GONE);
            }

        }
        lnlContent = (ViewGroup) findViewById(R.id.lnlContent);
        ScreenUtils.getScreenWidth(this.getContext());
        // The content height is forced to getDialogHeight; with a 1920 px tall screen and the
        // default value, that is 1280 px.
        lnlContent.measure(0, 0);
        ViewGroup.LayoutParams lp = lnlContent.getLayoutParams();
        lp.height = getDialogHeight();
        lnlContent.setLayoutParams(lp);
        // Anchored to the bottom of the screen, with taps outside the window cancelling the
        // dialog.
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);

        mOutsideView = findViewById(R.id.outside_view);
        // The outside_view strip inside the layout also cancels, hiding the keyboard first.
        mOutsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenUtils.hideSoftKeyboardIfShow(LocationChooseDialog.this);
                cancel();
            }
        });
        // Taps inside the content only hide the keyboard, so they do not reach the outside
        // handler.
        lnlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenUtils.hideSoftKeyboardIfShow(LocationChooseDialog.this);
            }
        });

        // Back is shown and the previous arrow is hidden whatever hasPrevious holds.
        if (hasPrevious) {
            ivBack.setVisibility(View.VISIBLE);
            ivPrevious.setVisibility(View.GONE);
        } else {
            ivBack.setVisibility(View.VISIBLE);
            ivPrevious.setVisibility(View.GONE);
        }
        // With hasNext the Next arrow replaces Done; onClick treats both the same way.
        if (hasNext) {
            setDoneBtnVisibility(View.GONE);
            ivNext.setVisibility(View.VISIBLE);
        } else {
            setDoneBtnVisibility(View.VISIBLE);
            ivNext.setVisibility(View.GONE);
        }
    }

    /**
     * Applies to both buttons because the layout may hold either one.
     */
    private void setDoneBtnEnable(boolean enable){
        if (btnDone != null){
            btnDone.setEnabled(enable);
        }
        if (btnSave != null){
            btnSave.setEnabled(enable);
        }
    }

    /**
     * Only Done changes visibility; Save keeps its layout visibility.
     */
    private void setDoneBtnVisibility(int visibility){
        if (btnDone != null){
            btnDone.setVisibility(visibility);
        }
    }

    /**
     * The linear interpolator makes the city-loading spinner animation run at a steady rate.
     */
    private void initCityLoadAnim() {
        cityLoadingAnim = AnimationUtils.loadAnimation(mContext, R.anim.city_loading);
        cityLoadingAnim.setInterpolator(new LinearInterpolator());
    }

    /**
     * Asks for the keyboard 300 ms after the call, on the thread that made the Handler.
     */
    private void showSoftKeyboard(){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ScreenUtils.showSoftKeyboard(LocationChooseDialog.this);
            }
        }, 300);
    }

    private LocationDao mLocationDao;
    /**
     * Builds the adapter's row callback, which applies a tapped row to the level in choose_now and
     * moves the dialog on to the next level or to the zip field. It ends by resetting lastId so
     * the next tap on any summary row reloads its list instead of toggling it.
     */
    private void initChooseItem() {
        mChooseItem = new SelectPickerItemAdapter.ChooseItem() {
            @Override
            public void chooseItem(MustacheBean data) {
                switch (choose_now) {
                    case CHOOSE_COUNTRY:

                        // A new country clears state, city and zip, because they belonged to the
                        // old country.
                        country_tv.setText(data.getValue());
                        mLocationBean.setCountry(data.getKey());
                        mLocationBean.setCountry_short_name("");
                        mLocationBean.setCountry_name(data.getValue());

                        mLocationBean.setState("");
                        mLocationBean.setState_name("");
                        mLocationBean.setState_short_name("");
                        mLocationBean.setCity_name("");
                        mLocationBean.setCity("");
                        mLocationBean.setZip_code("");
                        // The state was just cleared, so no state row is marked when the state
                        // list opens.
                        choosedKey = mLocationBean.getState();
                        // A zip country outside filter mode skips the state list and opens the zip
                        // field.
                        if (isHasZipCode(data.getKey()) && !usCanSelectCity) {
                            zip_rl.setVisibility(View.VISIBLE);
                            if (data.getKey().equals("0")) {
                                zip_et.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                zip_et.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            // For the country the dialog opened with, the field is set from the
                            // bean; for the same country as the last pick in this dialog, the
                            // typed text stays; for any other country the field is cleared.
                            if (!TextUtils.isEmpty(choosedCountry)
                                    && choosedCountry.equals(data.getKey())) {
                                zip_et.setText(mLocationBean.getZip_code());
                                zip_et.setSelection(zip_et.getText().length());
                            } else {
                                if (!TextUtils.isEmpty(lastSelectedCountyKey) && lastSelectedCountyKey.equals(data.getKey())) {

                                } else {
                                    zip_et.setText("");
                                }

                            }

                            zip_et.requestFocus();
                            ScreenUtils.showSoftKeyboard(mContext);

                            mListView.setVisibility(View.GONE);
                            setDoneBtnEnable(true);
                            // Remembered so that picking the same zip country again keeps the text
                            // typed for it.
                            lastSelectedCountyKey = data.getKey();

                        } else {
                            ScreenUtils.hideSoftKeyboardIfShow(LocationChooseDialog.this);
                            // In filter mode the state list starts with an "All states" row, and
                            // that label becomes the bean's state name and the marked value.
                            if (usCanSelectCity) {
                                mList = MustacheData.getStateWithAllStatesItem(mLocationBean.getCountry(), mContext);
                                mLocationBean.setState_name(ViewUtils.getString(R.string.All_states));
                                choosedValue = mLocationBean.getState_name();
                            } else {
                                mList = mLocationDao.queryStatesByCountryID(data.getKey(), 1);
                            }

                            // A country with states moves on to CHOOSE_STATE with the list
                            // scrolled to the top; a country without states ends the location at
                            // the country, clears everything below and enables Done.
                            if (mList != null && mList.length > 0) {
                                state_rl.setVisibility(View.VISIBLE);
                                state_tv.setText((usCanSelectCity) ? ViewUtils.getString(R.string.All_states) : "");
                                mAdapter.reSetDate(mList, choosedKey, choosedValue);
                                mAdapter.notifyDataSetChanged();
                                listScrollToPosition(0);
                                choose_now = CHOOSE_STATE;

                            } else {
                                mLocationBean.setState("");
                                mLocationBean.setState_name("");
                                mLocationBean.setState_short_name("");
                                mLocationBean.setCity("");
                                mLocationBean.setCity_name("");
                                mListView.setVisibility(View.GONE);
                                setDoneBtnEnable(true);
                            }
                        }

                        break;
                    case CHOOSE_STATE:
                        // A new state clears the city and empties the list while cities are looked
                        // up.
                        state_tv.setText(data.getValue());
                        mLocationBean.setState(data.getKey());
                        mLocationBean.setState_name(data.getValue());
                        mLocationBean.setState_short_name("");
                        mLocationBean.setCity("");
                        mLocationBean.setCity_name("");
                        city_tv.setText("");
                        setDoneBtnVisibility(View.VISIBLE);
                        setDoneBtnEnable(true);
                        choosedKey = null;
                        choosedValue = null;
                        mList = null;
                        mAdapter.reSetDate(mList, choosedKey, choosedValue);
                        mAdapter.notifyDataSetChanged();

                        // The "All states" row is recognised by its label text; a zip country then
                        // shows "All cities", and other countries hide the city row.
                        if (ViewUtils.getString(R.string.All_states).equals(data.getValue())) {
                            if (isHasZipCode(mLocationBean.getCountry())) {
                                city_rl.setVisibility(View.VISIBLE);
                                city_tv.setText(ViewUtils.getString(R.string.All_cities));
                            } else {
                                city_rl.setVisibility(View.GONE);
                            }
                        } else {
                            // Filter mode loads cities, with an "All cities" row, only for zip
                            // countries and only for golden users or when gold is not required;
                            // otherwise just the label is shown. Either way the city name starts
                            // as "All cities".
                            if (usCanSelectCity) {
                                if (!TextUtils.isEmpty(mLocationBean.getCountry()) && isHasZipCode(mLocationBean.getCountry())) {
                                    if (App.getUser_2().isGolden() || !isChooseCityNeedGold) {
                                        getCityByState(mLocationBean.getCountry(), mLocationBean.getState(), true);
                                    } else {
                                        city_tv.setText(ViewUtils.getString(R.string.All_cities));
                                    }
                                    city_rl.setVisibility(View.VISIBLE);
                                    choosedValue = ViewUtils.getString(R.string.All_cities);
                                    mLocationBean.setCity_name(ViewUtils.getString(R.string.All_cities));
                                } else {
                                    city_rl.setVisibility(View.GONE);
                                }
                            } else {

                                // Outside filter mode a real state always loads its cities,
                                // without the "All cities" row.
                                city_rl.setVisibility(View.VISIBLE);
                                getCityByState(mLocationBean.getCountry(), mLocationBean.getState(), false);
                            }
                        }


                        break;
                    case CHOOSE_CITY:
                        // City keys are row index strings from createMustacheBean, and the "All
                        // cities" row has a null key.
                        city_tv.setText(data.getValue());
                        mLocationBean.setCity(data.getKey());
                        mLocationBean.setCity_name(data.getValue());
                        mListView.setVisibility(View.GONE);
                        setDoneBtnVisibility(View.VISIBLE);
                        setDoneBtnEnable(true);
                        // In GPS mode the coordinates of the chosen city are copied in from the
                        // per-state map.
                        if (requestCityWithGPS) {
                            writCityGPS();
                        }
                        break;
                }
                // Makes the next tap on any summary row reload its list rather than toggle it.
                lastId = -1;
            }
        };
    }

    // 向mLocationBean中写入经纬度
    private void writCityGPS() {
        // Looks up the GPS list fetched for the current state and copies the coordinates of each
        // entry whose name equals the chosen city, so with duplicate names the last one wins.
        // Without an entry for the state, or without a match such as for "All cities", the
        // coordinates stay as they were.
        CityWithGPSListBean listBean = cacheCityWithGPSMap.get(mLocationBean.getState());
        if (listBean != null) {
            List<CityWithGPSBean> mCityWithGPSList = listBean.getRes();
            if (mCityWithGPSList != null) {
                for (CityWithGPSBean bean : mCityWithGPSList) {
                    if (bean.getCity_name().equals(mLocationBean.getCity_name())) {
                        mLocationBean.setCity_lat(bean.getLatitude());
                        mLocationBean.setCity_lon(bean.getLongitude());
                    }
                }
            }
        }
    }

    /**
     * 上一次点击的ID
     */
    private int lastId;
    /**
     * Tapping it cancels the dialog.
     */
    private View mOutsideView;
    private ViewGroup lnlContent;
    private boolean hasPrevious;
    private boolean hasNext;
    /**
     * Two thirds of the screen height in pixels; for example, 1920 × 2 / 3 = 1280. getContext() is
     * usable here because field initializers run after the Dialog super constructor.
     */
    private int mDialogHeight = ScreenUtils.getScreenHeight(getContext()) * 2 / 3;
    /**
     * Key of the last zip country picked in this dialog, used to keep the zip text when that
     * country is picked again.
     */
    String lastSelectedCountyKey = "";

    /**
     * Dispatches on the clicked view. Back and Previous cancel and notify the listener. Done, Save
     * and Next validate and close. The country, state and city rows either load their list (on a
     * first tap) or toggle it (when the same row is tapped again, tracked by lastId).
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivPrevious || id == R.id.ibBack) {
            ScreenUtils.hideSoftKeyboardIfShow(LocationChooseDialog.this);
            cancel();
            if (onPreviousClickListener != null) {
                onPreviousClickListener.OnPreviousClick();
            }
        } else if (id == R.id.ivNext || id == R.id.btnSave || id == R.id.ibDone) {
            // check zip code
            ScreenUtils.hideSoftKeyboardIfShow(LocationChooseDialog.this);
            // With the zip field visible, the dialog closes only from the success callback of the
            // server check, and isFinished is set there.
            if (zip_rl.getVisibility() == View.VISIBLE) {
                checkZipCode(new Runnable() {
                    @Override
                    public void run() {
                        isFinished = true;
                        cancel();
                    }
                });
            } else {
                isFinished = true;
                // Leaving without the zip field clears this user's cached zip.
                mCache.put(App.getUser_2().getUsr_id() + "_zip", "");
                // Passes with no country, a country without zip codes, a zip already filled in, or
                // filter mode. For example, key "31" with an empty zip outside filter mode gets
                // the incorrect-zip toast and stays open.
                if (TextUtils.isEmpty(mLocationBean.getCountry()) || !isHasZipCode(mLocationBean.getCountry()) || !TextUtils.isEmpty(mLocationBean.getZip_code()) || usCanSelectCity) {
                    // A state is needed only if the country has any; filter mode and "All states"
                    // pass without one.
                    if (!TextUtils.isEmpty(mLocationBean.getState())
                            || ViewUtils.getString(R.string.All_states).equals(mLocationBean.getState_name())
                            || usCanSelectCity) {
                        cancel();
                    } else {
                        // The states are queried only to learn whether the country has any.
                        mList = mLocationDao.queryStatesByCountryID(mLocationBean.getCountry(), 1);
                        if (mList != null && mList.length > 0) {
                            ToastUtils.textToast(R.string.state_is_invalid);
                            isFinished = false;
                        } else {
                            cancel();
                        }
                    }

                } else {
                    ToastUtils.textToast(R.string.incorrect_zip_code);
                    isFinished = false;
                }
            }

        } else if (id == R.id.country_rl) {
            // With no country chosen the tap does nothing.
            if (TextUtils.isEmpty( mLocationBean.getCountry())){
                return;
            } else {
                error_text.setVisibility(View.GONE);
                ScreenUtils.hideSoftKeyboardIfShow(LocationChooseDialog.this);
                choose_now = CHOOSE_COUNTRY;
                choosedValue = mLocationBean.getCountry_name();
                choosedKey = mLocationBean.getCountry();
                // A first tap reloads the country list and scrolls to the current country, matched
                // by its trimmed name against the row labels; with no match the scroll goes to row
                // 0.
                if (id != lastId) {
                    mList = mLocationDao.queryAllCountry(needLimit);
                    mAdapter.reSetDate(mList, choosedKey, choosedValue);
                    mAdapter.notifyDataSetInvalidated();

                    int lstListPosition = 0;
                    for (int i = 0; i < mList.length; i++) {
                        if (null != mLocationBean.getCountry()
                                && !TextUtils.isEmpty(mLocationBean.getCountry())
                                && mLocationBean.getCountry_name().trim().equals(mList[i].getValue())) {
                            lstListPosition = i;
                            break;
                        }
                    }

                    // A zip country outside filter mode reopens the zip field rather than the
                    // list, and the state and city rows are hidden in both cases.
                    if (isHasZipCode(mLocationBean.getCountry())  && !usCanSelectCity) {
                        mListView.setVisibility(View.GONE);
                        zip_rl.setVisibility(View.VISIBLE);
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                        zip_rl.setVisibility(View.GONE);
                    }
                    state_rl.setVisibility(View.GONE);
                    city_rl.setVisibility(View.GONE);
                    listScrollToPosition(lstListPosition);
                } else {
                    // A repeated tap on a zip country switches between the zip field and the
                    // country list; otherwise it switches between the list and the state and city
                    // rows.
                    if (isHasZipCode(mLocationBean.getCountry()) && !usCanSelectCity) {
                        if (zip_rl.getVisibility() == View.VISIBLE) {
                            zip_rl.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        } else {
                            zip_rl.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                            showSoftKeyboard();
                        }
                        state_rl.setVisibility(View.GONE);
                        city_rl.setVisibility(View.GONE);
                    } else {
                        if (mListView.getVisibility() == View.VISIBLE) {
                            mListView.setVisibility(View.GONE);
                            state_rl.setVisibility(View.VISIBLE);
                            if (!isHasZipCode(mLocationBean.getCountry()) && usCanSelectCity) {
                                city_rl.setVisibility(View.GONE);
                            } else {
                                city_rl.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mListView.setVisibility(View.VISIBLE);
                            state_rl.setVisibility(View.GONE);
                            city_rl.setVisibility(View.GONE);
                        }
                        zip_rl.setVisibility(View.GONE);
                    }
                }
                // Aborts any city request still running, so a late reply cannot replace this list
                // with cities and set choose_now to CHOOSE_CITY.
                cancelGetCity();
            }
        } else if (id == R.id.state_rl) {
            // Marks the saved state and, when there is none, clears the city as well.
            choose_now = CHOOSE_STATE;
            choosedKey = mLocationBean.getState();
            choosedValue = mLocationBean.getState_name();
            if (TextUtils.isEmpty(mLocationBean.getState())) {
                mLocationBean.setCity("");
                mLocationBean.setCity_name("");
                city_tv.setText("");
            }
            // A first tap reloads the states (with "All states" in filter mode) and scrolls to the
            // saved state by key; a country without states leaves the list as it was.
            if (id != lastId) {
                if (usCanSelectCity) {
                    mList = MustacheData.getStateWithAllStatesItem(mLocationBean.getCountry(), mContext);
                } else {
                    mList = mLocationDao.queryStatesByCountryID(mLocationBean.getCountry(), 1);
                }

                if (mList != null && mList.length > 0) {
                    mAdapter.reSetDate(mList, choosedKey, choosedValue);
                    mAdapter.notifyDataSetInvalidated();
                    int lstListPosition = 0;
                    for (int i = 0; i < mList.length; i++) {
                        if (null != mLocationBean.getCountry()
                                && !TextUtils.isEmpty(mLocationBean.getState())
                                && mLocationBean.getState().equals(mList[i].getKey())) {
                            lstListPosition = i;
                            break;
                        }

                    }
                    mListView.setVisibility(View.VISIBLE);
                    city_rl.setVisibility(View.GONE);
                    listScrollToPosition(lstListPosition);
                }

            } else {
                // A repeated tap switches between the list and the city row; the city row stays
                // hidden for a non-zip country in filter mode.
                if (mListView.getVisibility() == View.VISIBLE) {
                    mListView.setVisibility(View.GONE);
                    if (!isHasZipCode(mLocationBean.getCountry()) && usCanSelectCity) {
                        city_rl.setVisibility(View.GONE);
                    } else {
                        city_rl.setVisibility(View.VISIBLE);
                    }

                } else {
                    mListView.setVisibility(View.VISIBLE);
                    city_rl.setVisibility(View.GONE);
                }
            }
            // After any state-row tap the country and state rows are shown and the zip field is
            // hidden.
            country_rl.setVisibility(View.VISIBLE);
            state_rl.setVisibility(View.VISIBLE);
            zip_rl.setVisibility(View.GONE);
            cancelGetCity();
        } else if (id == R.id.city_rl) {
            // The city row does nothing until a state is chosen.
            if (TextUtils.isEmpty(mLocationBean.getState())) {
                return;
            }
            // A first tap loads the cities, marking the saved city by name; in filter mode a
            // non-golden user goes to goToUpgrade instead when gold is required.
            if (id != lastId) {
                choose_now = CHOOSE_CITY;
                mList = null;
                choosedValue = mLocationBean.getCity_name();
                choosedKey = null;
                if (usCanSelectCity) {
                    if (App.getUser_2().isGolden() || !isChooseCityNeedGold) {
                        getCityByState(mLocationBean.getCountry(), mLocationBean.getState(), true);
                    } else {
                        goToUpgrade();
                    }
                } else {
                    getCityByState(mLocationBean.getCountry(), mLocationBean.getState(), false);
                }
            } else {
                // A repeated tap hides an open list, or reopens it unless the gold check sends the
                // user to goToUpgrade again.
                if (mListView.getVisibility() == View.VISIBLE) {
                    mListView.setVisibility(View.GONE);
                } else {
                    if (!App.getUser_2().isGolden() && usCanSelectCity && isChooseCityNeedGold) {
                        goToUpgrade();
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                    }

                }

            }
        }
        // Recorded after every click, so the next click on the same row toggles it.
        lastId = id;
    }

    /**
     * Casts the dialog's context to BaseActivity, so the dialog must be built with one. Opens the
     * half-price payment page when a discount is offered with time left and the resource flag is
     * on, otherwise the upgrade page. It is reached only in filter mode, where the zip field never
     * shows, so clicking Done or Save takes the plain path, which sets isFinished and closes the
     * dialog.
     */
    private void goToUpgrade() {
        UserProfileStatusBean status = App.getUser_2().getComplete_profile_info().getStatus();
        BaseActivity activity = (BaseActivity) mContext;
        Bundle bundle = new Bundle();
        bundle.putString("masonPayItFrom", "Choose_Location_Upgrade");
        if (status.getCan_discount() == 1 && status.getDiscount_countdown() > 0 && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
            activity.openPage("HalfPricePayment", bundle);
        } else {
            activity.openPage("Upgrade", bundle);
        }
        if (btnDone != null) {
            btnDone.callOnClick();
        } else if (btnSave != null) {
            btnSave.callOnClick();
        }
    }

    /**
     * Posted so the selection is applied after the list has taken in the adapter's new data.
     */
    private void listScrollToPosition(final int selectPosition) {

        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.requestFocusFromTouch();
                mListView.setSelection(selectPosition);
            }
        });
    }

    /**
     * Only the latest city request is tracked in call; the zip check keeps its own call.
     */
    private void cancelGetCity() {
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Sends the typed zip to the server for the current country. On success the reply's state id,
     * names and city fill the bean, the city key is cleared, the zip is cached for the user, and
     * run is invoked. Errors and failures show a message and keep the dialog open. Cancelling the
     * progress dialog also cancels the request. An empty field shows a prompt without any request.
     */
    private void checkZipCode(final Runnable run) {
        if (!TextUtils.isEmpty(zip_et.getText())) {
            final String finalZipStr = zip_et.getText().toString();
            final Call call = RestClient.checkZipCode(mLocationBean.getCountry(), finalZipStr);

            final CustomProgressDialog progressDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (call != null) {
                        call.cancel();
                    }
                }
            });
            progressDialog.show();
            call.enqueue(new CustomCallBack<LocationStateBean>() {

                @Override
                public void onSuccess(Call<LocationStateBean> call, LocationStateBean bean) {
                    error_text.setVisibility(View.GONE);
                    mLocationBean.setState(bean.getState_id());
                    mLocationBean.setState_name(bean.getState2());
                    mLocationBean.setState_short_name(bean.getState());
                    mLocationBean.setCity_name(bean.getCity());
                    mLocationBean.setCity("");
                    mLocationBean.setZip_code(finalZipStr);
                    if (App.getUser_2() != null) {
                        mCache.put(App.getUser_2().getUsr_id() + "_zip", finalZipStr);
                    }
                    run.run();
                }

                @Override
                public void onError(BaseBean baseBean) {
                    error_text.setVisibility(View.VISIBLE);
                    error_text.setText(baseBean.getErrmsg());
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<LocationStateBean> call, Throwable t) {
                    error_text.setVisibility(View.VISIBLE);
                    error_text.setText(R.string.request_failed);
                    progressDialog.dismiss();
                }

                @Override
                public void onFinish(Call<LocationStateBean> call) {
                    super.onFinish(call);
                    progressDialog.cancel();
                }
            });
        } else {
            error_text.setVisibility(View.VISIBLE);
            error_text.setText(R.string.Please_input_Zip_code);
        }
    }

    /**
     * The most recent city request, kept so cancelGetCity can abort it.
     */
    private Call call;
    /**
     * Uses the cached cities for this country and state when present, otherwise shows the spinner
     * and asks the server. In GPS mode the cache is used only after this dialog has fetched GPS
     * data for the state, so writCityGPS has coordinates; for example, with a cached entry for
     * state "5" but an empty map, the server is still asked. The cache key is only country and
     * state, so a hit returns the rows as saved, with or without the "All cities" row.
     */
    private void getCityByState(final String countryId, final String stateId, final boolean isAddAllCity) {
        CityCacheBean cityCacheBean = (requestCityWithGPS && !cacheCityWithGPSMap.containsKey(stateId))
                ? null : getCityCacheBean(countryId, stateId);
        if (cityCacheBean != null) {
            mList = cityCacheBean.getCities();
            if (mList != null) {
                mAdapter.reSetDate(mList, choosedKey, choosedValue);
                mAdapter.notifyDataSetChanged();
                mListView.setVisibility(View.VISIBLE);
                country_rl.setVisibility(View.VISIBLE);
                state_rl.setVisibility(View.VISIBLE);
                zip_rl.setVisibility(View.GONE);
                // A non-empty cached list opens the city level with the current city shown and
                // marked; an empty one only shows the city row and Done.
                if (mList != null && mList.length > 0) {
                    city_rl.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(choosedValue)) {
                        city_tv.setText(choosedValue);
                    } else {
                        city_tv.setText("");
                    }
                    setDoneBtnVisibility(View.VISIBLE);
                    setDoneBtnEnable(true);
                    choose_now = CHOOSE_CITY;

                    scrollToSelectCity();
                } else {
                    city_rl.setVisibility(View.VISIBLE);
                    setDoneBtnVisibility(View.VISIBLE);
                }
            } else {
                city_rl.setVisibility(View.VISIBLE);
                setDoneBtnVisibility(View.VISIBLE);
            }

        } else {
            // The spinner takes the place of the city text until onFinish stops it.
            if (mCityLoading != null) {
                city_tv.setText("");
                mCityLoading.setVisibility(View.VISIBLE);
                mCityLoading.startAnimation(cityLoadingAnim);
            }
            if (!requestCityWithGPS) {
                call = RestClient.getCityByState(countryId, stateId);
                call.enqueue(new CustomCallBack<CityBean>() {
                    @Override
                    public void onSuccess(Call<CityBean> call, CityBean bean) {
                        if (bean != null) {
                            // createMustacheBean returns null when the reply has no city list; the
                            // city text is then cleared, but choose_now still moves to
                            // CHOOSE_CITY.
                            mList = createMustacheBean(bean, isAddAllCity);
                            if (mList != null) {
                                city_rl.setVisibility(View.VISIBLE);
                                mAdapter.reSetDate(mList, choosedKey, choosedValue);
                                mAdapter.notifyDataSetChanged();
                                if (!TextUtils.isEmpty(choosedValue)) {
                                    city_tv.setText(choosedValue);
                                } else {
                                    city_tv.setText("");
                                }
                                mListView.setVisibility(View.VISIBLE);
                                choose_now = CHOOSE_CITY;

                                // Cached in the bean so that reopening the same state skips the
                                // request.
                                saveCityInToCache(new CityCacheBean(countryId, stateId, mList));

                                scrollToSelectCity();
                            } else {
                                city_tv.setText("");
                                choose_now = CHOOSE_CITY;
                            }

                        }
                    }

                    @Override
                    public void onError(BaseBean baseBean) {
                        if (mListView != null) {
                            mListView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFinish(Call<CityBean> call) {
                        super.onFinish(call);
                        if (mCityLoading != null) {
                            mCityLoading.setVisibility(View.GONE);
                            mCityLoading.clearAnimation();
                        }
                    }

                    @Override
                    public void onFailure(Call<CityBean> call, Throwable t) {
                        super.onFailure(call, t);
                        setDoneBtnVisibility(View.VISIBLE);
                        setDoneBtnEnable(true);
                        if (mListView != null) {
                            mListView.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                call = RestClient.getCityWithGPSByState(countryId, stateId);
                call.enqueue(new CustomCallBack<CityWithGPSListBean>() {

                    @Override
                    public void onSuccess(Call<CityWithGPSListBean> call, final CityWithGPSListBean gpsListBean) {
                        if (gpsListBean != null) {
                            // The full GPS reply is kept per state id for writCityGPS.
                            cacheCityWithGPSMap.put(stateId, gpsListBean);
                            CityBean cityBean = new CityBean();
                            // Reduces the GPS entries to their names in reply order; a null list
                            // stays null, so createMustacheBean returns null.
                            List<String> cityList = new LinkedList<String>();
                            if (gpsListBean.getRes() != null) {
                                for (CityWithGPSBean bean : gpsListBean.getRes()) {
                                    cityList.add(bean.getCity_name());
                                }
                            }
                            cityBean.setRes(gpsListBean.getRes() == null ? null : cityList);

                            mList = createMustacheBean(cityBean, isAddAllCity);
                            if (mList != null) {
                                city_rl.setVisibility(View.VISIBLE);
                                mAdapter.reSetDate(mList, choosedKey, choosedValue);
                                mAdapter.notifyDataSetChanged();
                                if (!TextUtils.isEmpty(choosedValue)) {
                                    city_tv.setText(choosedValue);
                                } else {
                                    city_tv.setText("");
                                }
                                mListView.setVisibility(View.VISIBLE);
                                choose_now = CHOOSE_CITY;

                                saveCityInToCache(new CityCacheBean(countryId, stateId, mList));

                                scrollToSelectCity();
                            } else {
                                city_tv.setText("");
                                choose_now = CHOOSE_CITY;
                            }

                        }

                    }

                    @Override
                    public void onError(BaseBean baseBean) {
                        if (mListView != null) {
                            mListView.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onFinish(Call<CityWithGPSListBean> call) {
                        super.onFinish(call);
                        if (mCityLoading != null) {
                            mCityLoading.setVisibility(View.GONE);
                            mCityLoading.clearAnimation();
                        }
                    }

                    @Override
                    public void onFailure(Call<CityWithGPSListBean> call, Throwable t) {
                        super.onFailure(call, t);

                        setDoneBtnVisibility(View.VISIBLE);
                        setDoneBtnEnable(true);
                        if (mListView != null) {
                            mListView.setVisibility(View.GONE);
                        }

                    }
                });
            }

        }

    }

    /**
     * Scrolls to the row whose label equals the saved city name, or to row 0 when none matches;
     * with a name of "All cities" that is the added first row. Does nothing unless country, state
     * and city name are all set.
     */
    private void scrollToSelectCity() {
        if (TextUtils.isEmpty(mLocationBean.getCountry()) || TextUtils.isEmpty(mLocationBean.getState()) || TextUtils.isEmpty(mLocationBean.getCity_name())) {
            return;
        }
        int lstListPosition = 0;
        for (int i = 0; i < mList.length; i++) {
            if (mLocationBean.getCity_name().equals(mList[i].getValue())) {
                lstListPosition = i;
                break;
            }
        }
        listScrollToPosition(lstListPosition);
    }

    /**
     * Linear scan over the bean's cache; with duplicate country and state pairs the last one wins,
     * and it returns null when the cache is null or has no match.
     */
    private CityCacheBean getCityCacheBean(String countryId, String stateId) {
        List<CityCacheBean> cityCache = mLocationBean.getCityCache();
        CityCacheBean cityCacheBean = null;
        if (cityCache != null) {
            for (int i = 0; i < cityCache.size(); i++) {
                if (cityCache.get(i).getCountryId().equals(countryId) &&
                        cityCache.get(i).getStateId().equals(stateId)) {
                    cityCacheBean = cityCache.get(i);
                }
            }
        }
        return cityCacheBean;
    }

    /**
     * Creates the cache list on first use and adds the entry only if CityCacheBean.equals finds no
     * equal one already there.
     */
    private void saveCityInToCache(CityCacheBean cityCacheBean) {
        if (mLocationBean.getCityCache() == null) {
            mLocationBean.setCityCache(new ArrayList<CityCacheBean>());
        }
        List<CityCacheBean> cityCache = mLocationBean.getCityCache();
        if (!cityCache.contains(cityCacheBean)) {
            cityCache.add(cityCacheBean);
        }
        mLocationBean.setCityCache(cityCache);
    }

    /**
     * Turns the city names into picker rows keyed by index strings starting at "0", putting a
     * null-keyed "All cities" row first when asked. For example, ["A","B"] with the row asked for
     * gives [All cities, A "0", B "1"]. A null bean or list returns null, and an empty list gives
     * an array holding only the optional "All cities" row.
     */
    private MustacheBean[] createMustacheBean(CityBean bean, boolean isAddAllCity) {
        ArrayList<MustacheBean> mList = new ArrayList<>();
        if (bean == null || bean.getRes() == null) {
            return null;
        }
        MustacheBean mustacheBean = null;
        if (isAddAllCity) {
            mustacheBean = new MustacheBean();
            mustacheBean.setKey(null);
            mustacheBean.setValue(mContext.getString(R.string.All_cities));
            mList.add(mustacheBean);
        }
        for (int i = 0; i < bean.getRes().size(); i++) {
            mustacheBean = new MustacheBean();
            mustacheBean.setKey("" + i);
            mustacheBean.setValue(bean.getRes().get(i));
            mList.add(mustacheBean);
        }

        MustacheBean[] mustacheBeans = new MustacheBean[mList.size()];
        return mList.toArray(mustacheBeans);
    }

    // 保存一个城市及其经纬度信息
    private HashMap<String, CityWithGPSListBean> cacheCityWithGPSMap = new HashMap<String, CityWithGPSListBean>();

    /**
     * Called after the dialog has been cancelled from Back or Previous.
     */
    public interface OnPreviousClickListener {
        public void OnPreviousClick();
    }

    /**
     * Read only in initView, so set it before that posted task runs.
     */
    public void setHasPrevious(Boolean hasPrevious) {
        this.hasPrevious = hasPrevious;
    }

    /**
     * Read only in initView, where true shows the Next arrow in place of Done; set it before that
     * posted task runs.
     */
    public void setHasNext(Boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setOnPreviousClickListener(OnPreviousClickListener onPreviousClickListener) {
        this.onPreviousClickListener = onPreviousClickListener;
    }

    public void closeSoftKeyboard() {
        ScreenUtils.hideSoftKeyboardIfShow(LocationChooseDialog.this);
    }

    /**
     * True only for the US, UK and Canada keys; countryId must not be null, since equals is called
     * on it.
     */
    public static boolean isHasZipCode(String countryId) {
        return countryId.equals(COUNTRY_CODE_US) || countryId.equals(COUNTRY_CODE_UK) || countryId.equals(COUNTRY_CODE_CANADA);
    }

}
