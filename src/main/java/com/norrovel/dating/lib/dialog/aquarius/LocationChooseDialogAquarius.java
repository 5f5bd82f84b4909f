/*
 * Runs a full-screen dialog, pinned to the bottom of the window, in which the user picks a
 * country, then a state, then a city, or types a postal code for countries that use one, and
 * stores every pick in the dialog's own LocationBean. One ListView and one SelectPickerItemAdapter
 * serve all three levels. The choose_now field records which level the list currently shows, so
 * the shared chooseItem callback knows which part of the bean a tapped item fills. Countries and
 * states come from LocationDao or MustacheData; cities come from cached CityCacheBean entries or
 * from a RestClient request. The done button validates the picks, or first checks the postal code
 * with the server, then sets isFinished and cancels the dialog so the caller can read
 * getmLocationBean.
 */
package com.norrovel.dating.lib.dialog.aquarius;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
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
import com.norrovel.dating.lib.bean.usercenter.CityBean;
import com.norrovel.dating.lib.bean.usercenter.CityWithGPSBean;
import com.norrovel.dating.lib.bean.usercenter.CityWithGPSListBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.LocationDao;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.mustache.MustacheData;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.githang.statusbar.StatusBarCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;

/**
 * 地址选择
 *
 */
public class LocationChooseDialogAquarius extends Dialog implements View.OnClickListener {
    /**
     * 标题
     */
    private TextView tvTitle;
    /**
     * 通用下一步，完成按钮
     */
    private TextView btnDone, btnSave;
    /**
     * 返回箭头
     */
    private ImageView ivBack, ivPrevious, ivNext;
    /**
     * 实例对象
     */
    private Context mContext;
    /**
     * 列表
     */
    private ListView mListView;
    /**
     * 适配器
     */
    private SelectPickerItemAdapter mAdapter;
    /**
     * item选择监听
     */
    private SelectPickerItemAdapter.ChooseItem mChooseItem;
    /**
     * 显示国家、省份、城市的TextView
     */
    private TextView country_tv, state_tv, city_tv, error_text, tv_city_title;
    /**
     * 选择的地址的bean对象
     */
    private LocationBean mLocationBean = new LocationBean();
    /**
     * 表示选择国家
     */
    private final int CHOOSE_COUNTRY = 0;
    /**
     * 表示选择省份
     */
    private final int CHOOSE_STATE = 1;
    /**
     * 表示选择市
     */
    private final int CHOOSE_CITY = 2;
    /**
     * 标签，表示当前正在选择的地址，初始化为选择国家
     */
    private int choose_now = CHOOSE_COUNTRY;
    /**
     * 数据库对象
     */
    private LocationDao mLocationDao;
    /**
     * 由该数据库对象查询获得所有国家、省份或者市
     */
    private MustacheBean[] mList;
    /**
     * 选择索引的key和value
     */
    private String choosedKey, choosedValue;
    /**
     * 保存选择过的国家
     */
    private String choosedCountry;
    /**
     * 是否已完成选择
     */
    public Boolean isFinished = false;
    /**
     * 容器
     */
    private ViewGroup lnlContent;
    /**
     * 最后点击的
     */
    private int lastId;
    private OnPreviousClickListener onPreviousClickListener;
    /**
     * Read only inside initView to choose between back/previous and done/next, so set them on the
     * same thread right after construction, before the posted initView runs.
     */
    private boolean hasPrevious, hasNext;
    /**
     * Persistent cache that holds the last checked postal code under the key built from the
     * current user id plus "_zip"; it is filled on a successful check and emptied when done is
     * pressed without the postal-code row.
     */
    private ACache mCache;
    private EditText zip_et;
    private View country_rl, state_rl, city_rl, zip_rl;
    private View mOutsideView;

    private ImageView mCityLoading;
    private Animation cityLoadingAnim;
    /**
     * The city request in flight, kept so cancelGetCity can stop it when the user goes back to the
     * country or state row before the cities arrive.
     */
    private Call call;
    /**
     * When true, cities are fetched from the GPS endpoint, the replies are kept in
     * cacheCityWithGPSMap, and picking a city also fills the bean's latitude and longitude.
     */
    private boolean requestCityWithGPS = false;
    /**
     * In this mode postal-code entry is skipped, states come from
     * MustacheData.getStateWithAllStatesItem, and fetched city lists get a leading All cities
     * item.
     */
    private boolean usCanSelectCity;
    /**
     * GPS city replies keyed by state id; writCityGPS looks up the current state here to find the
     * picked city's coordinates.
     */
    private HashMap<String, CityWithGPSListBean> cacheCityWithGPSMap = new HashMap<>();
    /**
     * Key of the last postal-code country tapped in the country list, so tapping that same country
     * again keeps the text already typed in zip_et.
     */
    String lastSelectedCountyKey = ""; //Saved the country last selected

    /**
     * Loaded from a boolean resource in initView; when true, a non-golden user in usCanSelectCity
     * mode is sent to the upgrade page instead of the city list.
     */
    private boolean isChooseCityNeedGold;

    /**
     * Sets the status bar colour by SDK level, then posts initView to this thread's Handler with
     * no delay, so views are built only after the whole constructor chain has returned, including
     * the field copies in the four-argument constructor.
     */
    private LocationChooseDialogAquarius(Context context, int themeRes) {
        super(context, themeRes);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarCompat.setStatusBarColor(getWindow(), ViewUtils.getColor(R.color.theme_tool_bar_bg), true);
        } else {
            StatusBarCompat.setStatusBarColor(getWindow(), ViewUtils.getColor(R.color.black), true);
        }
        mContext = context;
        initChooseItem();
        initCityLoadAnim();
        // The posted run happens on a later pass of the message loop, which is also why
        // setHasPrevious and setHasNext called just after construction still reach initView.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initView();
            }
        }, 0);
    }

    public LocationChooseDialogAquarius(Context context) {
        this(context, R.style.fullscreen_dialog);
    }

    /**
     * Same as passing usCanSelectCity false and requestCityWithGPS false.
     */
    public LocationChooseDialogAquarius(Context context, LocationBean mLocationBean) {
        this(context, mLocationBean, false);
    }

    /**
     * Copies the given bean field by field into the dialog's own bean, so the picks made here land
     * in that bean; the state short name is copied only when usCanSelectCity is false.
     */
    public LocationChooseDialogAquarius(Context context, LocationBean mLocationBean, boolean usCanSelectCity, boolean requestCityWithGPS) {
        this(context);
        this.mLocationBean.setCountry(mLocationBean.getCountry());
        this.mLocationBean.setCountry_name(mLocationBean.getCountry_name());
        this.mLocationBean.setCountry_short_name(mLocationBean.getCountry_short_name());
        this.mLocationBean.setState(mLocationBean.getState());
        this.mLocationBean.setState_name(mLocationBean.getState_name());
        if (!usCanSelectCity)
            this.mLocationBean.setState_short_name(mLocationBean.getState_short_name());
        this.mLocationBean.setCity(mLocationBean.getCity());
        this.mLocationBean.setCity_name(mLocationBean.getCity_name());
        this.mLocationBean.setZip_code(mLocationBean.getZip_code());
        this.mLocationBean.setCityCache(mLocationBean.getCityCache());
        this.usCanSelectCity = usCanSelectCity;
        this.requestCityWithGPS = requestCityWithGPS;
    }

    public LocationChooseDialogAquarius(Context context, LocationBean mLocationBean, boolean usCanSelectCity) {
        this(context, mLocationBean, usCanSelectCity, false);
    }

    /**
     * 设置默认标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        // tvTitle is assigned in initView, so this works only after the posted initView has run.
        tvTitle.setText(title);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // choosedCountry keeps the country the dialog opened with, which chooseItem compares
        // against when the user picks a postal-code country again.
        mCache = ACache.get(mContext.getApplicationContext());
        choosedCountry = mLocationBean.getCountry();
        setContentView(R.layout.location_choose_dialog_view_aquarius);
        // Stretches the dialog window to the full display width; the content height is set to the
        // screen height further down.
        getWindow().getAttributes().width = mContext.getResources().getDisplayMetrics().widthPixels;
        tvTitle = findViewById(R.id.tvTitle);
        btnDone = findViewById(R.id.ibDone);
        btnSave = findViewById(R.id.btnSave);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        ivPrevious = findViewById(R.id.ivPrevious);
        ivNext = findViewById(R.id.ivNext);
        country_tv = findViewById(R.id.country_value_tv);
        state_tv = findViewById(R.id.state_value_tv);
        city_tv = findViewById(R.id.city_value_tv);
        tv_city_title = findViewById(R.id.tv_city_title);
        error_text = findViewById(R.id.error_text);
        mCityLoading = findViewById(R.id.city_loading);
        zip_et = findViewById(R.id.zip_et);
        // Enables the done and save buttons only while the postal-code field holds at least one
        // character.
        zip_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setDoneBtnEnable(s.length() > 0);
            }
        });
        country_rl = findViewById(R.id.country_rl);
        state_rl = findViewById(R.id.state_rl);
        city_rl = findViewById(R.id.city_rl);
        zip_rl = findViewById(R.id.zip_rl);
        mListView = findViewById(R.id.location_lv);
        setTitle(mContext.getString(R.string.label_location));
        ivBack.setOnClickListener(this);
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
        // 获取数据库对象
        mLocationDao = new LocationDao(mContext);
        // The list always starts on the country level, with the bean's current country passed as
        // the preselected key and value.
        mList = mLocationDao.queryAllCountry();
        // 相应数组对齐赋值
        choosedKey = mLocationBean.getCountry();
        choosedValue = mLocationBean.getCountry_name();
        mAdapter = new SelectPickerItemAdapter(mContext, mList, mChooseItem, choosedKey, choosedValue, this, false);
        mListView.setAdapter(mAdapter);
        // State, city and postal-code rows start hidden and are shown below only as far as the
        // incoming bean already has data.
        state_rl.setVisibility(View.GONE);
        city_rl.setVisibility(View.GONE);
        zip_rl.setVisibility(View.GONE);
        isChooseCityNeedGold = ViewUtils.getBoolean(R.bool.app_filter_choose_city_need_gold);
        // Puts a gold icon on the city title when city choice is gated behind the golden status.
        if (usCanSelectCity && isChooseCityNeedGold) {
            tv_city_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.main_gold_mini, 0);
        }
        // Restores a prefilled bean in one of three ways: a postal-code country, a country with a
        // state, or a country alone; in all three the list is hidden so the summary rows show
        // instead.
        if (!TextUtils.isEmpty(mLocationBean.getCountry())) {
            country_tv.setText(mLocationBean.getCountry_name());
            setDoneBtnEnable(true);
            // Postal-code country outside usCanSelectCity mode: show the postal-code row with the
            // keyboard up, and keep the state and city rows hidden.
            if (LocationChooseDialog.isHasZipCode(mLocationBean.getCountry()) && !usCanSelectCity) {
                zip_rl.setVisibility(View.VISIBLE);
                ScreenUtils.showSoftKeyboard(mContext);
                // Country key "0" gets a numeric keyboard; every other postal-code country gets a
                // text keyboard.
                if (mLocationBean.getCountry().equals("0")) {
                    zip_et.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    zip_et.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                if (TextUtils.isEmpty(mLocationBean.getZip_code())) {
                    // With no postal code in the bean, falls back to the one last saved for this
                    // user in mCache.
                    mLocationBean.setZip_code(mCache.getAsString(App.getUser_2().getUsr_id() + "_zip"));
                }
                zip_et.setText(mLocationBean.getZip_code());
                zip_et.setSelection(zip_et.getText().length());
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
                if (!TextUtils.isEmpty(mLocationBean.getCity_name())) {
                    city_rl.setVisibility(View.VISIBLE);
                    city_tv.setText(mLocationBean.getCity_name());
                    mListView.setVisibility(View.GONE);
                } else {
                    if (LocationChooseDialog.isHasZipCode(mLocationBean.getCountry()) && usCanSelectCity) {
                        city_rl.setVisibility(View.VISIBLE);
                        city_tv.setText(ViewUtils.getString(R.string.All_cities));
                    } else if (!usCanSelectCity) {
                        city_rl.setVisibility(View.VISIBLE);
                    }
                    mListView.setVisibility(View.GONE);
                }
            } else {
                // Only a country is known: in usCanSelectCity mode the state row shows All states
                // if the country has any states, and the city row shows All cities for postal-code
                // countries.
                if (usCanSelectCity) {
                    mList = mLocationDao.queryStatesByCountryID(mLocationBean.getCountry(), 1);
                    if (mList != null && mList.length > 0) {
                        state_rl.setVisibility(View.VISIBLE);
                        state_tv.setText(ViewUtils.getString(R.string.All_states));
                        if (LocationChooseDialog.isHasZipCode(mLocationBean.getCountry())) {
                            city_rl.setVisibility(View.VISIBLE);
                            city_tv.setText(ViewUtils.getString(R.string.All_cities));
                        }
                    } else {
                        state_rl.setVisibility(View.GONE);
                        city_rl.setVisibility(View.GONE);
                    }
                }
                mListView.setVisibility(View.GONE);
            }
        }
        lnlContent = findViewById(R.id.lnlContent);
        ScreenUtils.getScreenWidth(getContext());
        // Forces the content container to the full screen height, the other half of the
        // full-screen sizing started with the window width above.
        int height = ScreenUtils.getScreenHeight(getContext());
        lnlContent.measure(0, 0);
        ViewGroup.LayoutParams params = lnlContent.getLayoutParams();
        params.height = height;
        // On KitKat only, adds 20 dp of top padding to the content.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            int padding20 = ScreenUtils.dip2px(mContext, 20F);
            lnlContent.setPadding(0, padding20, 0, 0);
        }
        lnlContent.setLayoutParams(params);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        // 点击内容区域以外时关闭
        mOutsideView = findViewById(R.id.outside_view);
        // Taps on the outside view close the keyboard and cancel the dialog without setting
        // isFinished.
        mOutsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(LocationChooseDialogAquarius.this);
                cancel();
            }
        });
        // An empty listener consumes taps on the content area itself, so they do nothing.
        lnlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // With a previous step, the previous arrow replaces the back arrow; with a next step, the
        // next arrow replaces the done button. Both arrows are routed through onClick.
        if (hasPrevious) {
            ivBack.setVisibility(View.GONE);
            ivPrevious.setVisibility(View.VISIBLE);
        } else {
            ivBack.setVisibility(View.VISIBLE);
            ivPrevious.setVisibility(View.GONE);
        }
        if (hasNext) {
            setDoneBtnVisibility(View.GONE);
            ivNext.setVisibility(View.VISIBLE);
        } else {
            setDoneBtnVisibility(View.VISIBLE);
            ivNext.setVisibility(View.GONE);
        }
    }

    /**
     * Either button may be absent from the layout, so each is null-checked; both always get the
     * same enabled state.
     */
    private void setDoneBtnEnable(boolean enable) {
        if (btnDone != null) {
            btnDone.setEnabled(enable);
        }
        if (btnSave != null) {
            btnSave.setEnabled(enable);
        }
    }

    /**
     * Only btnDone's visibility is switched here; btnSave keeps whatever visibility the layout
     * gives it.
     */
    private void setDoneBtnVisibility(int visibility) {
        if (btnDone != null) {
            btnDone.setVisibility(visibility);
        }
    }

    private void initCityLoadAnim() {
        // A linear interpolator gives the city loading spinner a constant speed.
        cityLoadingAnim = AnimationUtils.loadAnimation(mContext, R.anim.city_loading);
        cityLoadingAnim.setInterpolator(new LinearInterpolator());
    }

    /**
     * Shows the keyboard 300 ms after the request, on this thread's Handler.
     */
    private void showSoftKeyboard() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ScreenUtils.showSoftKeyboard(LocationChooseDialogAquarius.this);
            }
        }, 300);
    }

    /**
     * 初始化列表项选择监听
     */
    private void initChooseItem() {
        // Callback for a tapped list item; choose_now decides whether the bean's country, state or
        // city is written, and each level clears every level below it.
        mChooseItem = new SelectPickerItemAdapter.ChooseItem() {
            @Override
            public void chooseItem(MustacheBean bean) {
                switch (choose_now) {
                    // A new country empties the state, city and postal code. choosedKey is then
                    // set to the now-empty state, so no state is preselected in the next list.
                    case CHOOSE_COUNTRY:
                        country_tv.setText(bean.getValue());
                        mLocationBean.setCountry(bean.getKey());
                        mLocationBean.setCountry_short_name("");
                        mLocationBean.setCountry_name(bean.getValue());
                        mLocationBean.setState("");
                        mLocationBean.setState_name("");
                        mLocationBean.setState_short_name("");
                        mLocationBean.setCity_name("");
                        mLocationBean.setCity("");
                        mLocationBean.setZip_code("");
                        choosedKey = mLocationBean.getState();
                        // Postal-code country outside usCanSelectCity mode: switch to the
                        // postal-code row instead of a state list, and enable done right away.
                        if (LocationChooseDialog.isHasZipCode(bean.getKey()) && !usCanSelectCity) {
                            zip_rl.setVisibility(View.VISIBLE);
                            if (bean.getKey().equals("0")) {
                                zip_et.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                zip_et.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            if (!TextUtils.isEmpty(choosedCountry) && choosedCountry.equals(bean.getKey())) {
                                zip_et.setText(mLocationBean.getZip_code());
                                zip_et.setSelection(zip_et.getText().length());
                            } else if ( TextUtils.isEmpty(lastSelectedCountyKey) || !lastSelectedCountyKey.equals(bean.getKey()) ) {
                                zip_et.setText("");
                            }
                            zip_et.requestFocus();
                            ScreenUtils.showSoftKeyboard(mContext);
                            mListView.setVisibility(View.GONE);
                            setDoneBtnEnable(true);
                            lastSelectedCountyKey = bean.getKey();
                        } else {
                            // Countries without postal codes go on to the state level; in
                            // usCanSelectCity mode the bean's state name starts as All states,
                            // which is also the preselected value.
                            ScreenUtils.hideSoftKeyboardIfShow(LocationChooseDialogAquarius.this);
                            if (usCanSelectCity) {
                                mList = MustacheData.getStateWithAllStatesItem(mLocationBean.getCountry(), mContext);
                                mLocationBean.setState_name(ViewUtils.getString(R.string.All_states));
                                choosedValue = ViewUtils.getString(R.string.All_states);
                            } else {
                                mList = mLocationDao.queryStatesByCountryID(bean.getKey(), 1);
                            }
                            // A country with no states ends the choice here, with state and city
                            // cleared and done enabled; otherwise choose_now moves to CHOOSE_STATE
                            // and the list scrolls to the top.
                            if (mList != null && mList.length > 0) {
                                state_rl.setVisibility(View.VISIBLE);
                                state_tv.setText(usCanSelectCity ? ViewUtils.getString(R.string.All_states) : "");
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
                    // A new state clears the city and empties the list, so a stale state list is
                    // never shown while cities load.
                    case CHOOSE_STATE:
                        state_tv.setText(bean.getValue());
                        mLocationBean.setState(bean.getKey());
                        mLocationBean.setState_name(bean.getValue());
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
                        // Picking the All states item fetches no cities; postal-code countries
                        // show All cities in the city row, and other countries hide that row.
                        if (ViewUtils.getString(R.string.All_states).equals(bean.getValue())) {
                            if (LocationChooseDialog.isHasZipCode(mLocationBean.getCountry())) {
                                city_rl.setVisibility(View.VISIBLE);
                                city_tv.setText(ViewUtils.getString(R.string.All_cities));
                            } else {
                                city_rl.setVisibility(View.GONE);
                            }
                        } else {
                            // In usCanSelectCity mode cities are fetched, with a leading All
                            // cities item, only for postal-code countries and only when the user
                            // is golden or no gold is needed; either way the bean's city name
                            // starts as All cities.
                            if (usCanSelectCity) {
                                if (TextUtils.isEmpty(mLocationBean.getCountry()) || (!LocationChooseDialog.isHasZipCode(mLocationBean.getCountry()))) {
                                    city_rl.setVisibility(View.GONE);
                                } else {
                                    if (App.getUser_2().isGolden() || !isChooseCityNeedGold) {
                                        getCityByState(mLocationBean.getCountry(), mLocationBean.getState(), true);
                                    } else {
                                        city_tv.setText(ViewUtils.getString(R.string.All_cities));
                                    }
                                    city_rl.setVisibility(View.VISIBLE);
                                    choosedValue = ViewUtils.getString(R.string.All_cities);
                                    mLocationBean.setCity_name(ViewUtils.getString(R.string.All_cities));
                                }
                            } else {
                                // Outside usCanSelectCity mode the city row is always shown and
                                // cities are loaded without an All cities item.
                                city_rl.setVisibility(View.VISIBLE);
                                getCityByState(mLocationBean.getCountry(), mLocationBean.getState(), false);
                            }
                        }
                        break;
                    // Picking a city hides the list; in GPS mode writCityGPS then copies that
                    // city's coordinates into the bean.
                    case CHOOSE_CITY:
                        city_tv.setText(bean.getValue());
                        mLocationBean.setCity(bean.getKey());
                        mLocationBean.setCity_name(bean.getValue());
                        mListView.setVisibility(View.GONE);
                        setDoneBtnVisibility(View.VISIBLE);
                        setDoneBtnEnable(true);
                        if (requestCityWithGPS)
                            writCityGPS();
                        break;
                }
                // Resetting lastId makes the next row tap reload its list instead of toggling list
                // visibility.
                lastId = -1;
            }
        };
    }

    /**
     * Finds the picked city's coordinates in the GPS reply saved for the current state, matching
     * by city name. Example: with state key "5" cached and city name "Springfield", the entry
     * named Springfield gives the bean its latitude and longitude; if no reply is cached for "5",
     * nothing changes.
     */
    private void writCityGPS() {
        CityWithGPSListBean cacheBean = cacheCityWithGPSMap.get(mLocationBean.getState());
        if (cacheBean == null)
            return;
        ArrayList<CityWithGPSBean> res = cacheBean.getRes();
        // No break, so when several entries share the name, the last one's coordinates win.
        for (CityWithGPSBean gpsBean : res) {
            if (gpsBean.getCity_name().equals(mLocationBean.getCity_name())) {
                mLocationBean.setCity_lat(gpsBean.getLatitude());
                mLocationBean.setCity_lon(gpsBean.getLongitude());
            }
        }
    }

    /**
     * A second tap on the same row (id equals lastId) toggles the list instead of reloading it;
     * lastId is updated at the end of every click.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back and previous cancel without setting isFinished, then notify the previous-step
        // listener if one is set.
        if (id == R.id.ibBack || id == R.id.ivPrevious || id == R.id.ivBack) {
            ScreenUtils.hideSoftKeyboardIfShow(this);
            cancel();
            if (onPreviousClickListener != null) {
                onPreviousClickListener.OnPreviousClick();
            }
        } else if (id == R.id.ibDone || id == R.id.btnSave || id == R.id.ivNext) {
            ScreenUtils.hideSoftKeyboardIfShow(this);
            // Without the postal-code row the picks are checked locally: a postal-code country
            // needs a postal code outside usCanSelectCity mode, and an empty state is rejected
            // only when the country has states and All states was not picked.
            if (zip_rl.getVisibility() != View.VISIBLE) {
                isFinished = true;
                // Clears the saved postal code for this user before validating, so a later open
                // does not prefill a code for a choice made without one.
                mCache.put(App.getUser_2().getUsr_id() + "_zip", "");
                if (!TextUtils.isEmpty(mLocationBean.getCountry())
                        && LocationChooseDialog.isHasZipCode(mLocationBean.getCountry())
                        && TextUtils.isEmpty(mLocationBean.getZip_code())
                        && !usCanSelectCity) {
                    ToastUtils.textToast(R.string.incorrect_zip_code);
                    isFinished = false;
                } else if (TextUtils.isEmpty(mLocationBean.getState())
                        && !ViewUtils.getString(R.string.All_states).equals(mLocationBean.getState_name()) && !usCanSelectCity) {
                    mList = mLocationDao.queryStatesByCountryID(mLocationBean.getCountry(), 1);
                    if (mList != null && mList.length > 0) {
                        ToastUtils.textToast(R.string.state_is_invalid);
                        isFinished = false;
                    } else {
                        cancel();
                    }
                } else {
                    cancel();
                }
            } else {
                // With the postal-code row visible, completion waits for the server check;
                // isFinished is set and the dialog cancelled only from its success path.
                checkZipCode(new Runnable() {
                    @Override
                    public void run() {
                        isFinished = true;
                        LocationChooseDialogAquarius.this.cancel();
                    }
                });
            }
        } else if (id == R.id.country_rl) {
            if (TextUtils.isEmpty(mLocationBean.getCountry())) {
                return;
            }
            error_text.setVisibility(View.GONE);
            ScreenUtils.hideSoftKeyboardIfShow(this);
            choose_now = CHOOSE_COUNTRY;
            choosedValue = mLocationBean.getCountry_name();
            choosedKey = mLocationBean.getCountry();
            // First tap: reload all countries, hide state and city rows, and scroll to the current
            // country by its trimmed name, or to position 0 if no name matches.
            if (id != lastId) {
                mList = mLocationDao.queryAllCountry();
                mAdapter.reSetDate(mList, choosedKey, choosedValue);
                mAdapter.notifyDataSetInvalidated();
                int pos = 0;
                for (int i = 0; i < mList.length; i++) {
                    if (mLocationBean.getCountry() != null && !TextUtils.isEmpty(mLocationBean.getCountry()) &&
                            mLocationBean.getCountry_name().trim().equals(mList[i].getValue())) {
                        pos = i;
                        break;
                    }
                }
                // Postal-code countries outside usCanSelectCity mode show the postal-code row in
                // place of the list.
                if (LocationChooseDialog.isHasZipCode(mLocationBean.getCountry()) && !usCanSelectCity) {
                    mListView.setVisibility(View.GONE);
                    zip_rl.setVisibility(View.VISIBLE);
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    zip_rl.setVisibility(View.GONE);
                }
                state_rl.setVisibility(View.GONE);
                city_rl.setVisibility(View.GONE);
                listScrollToPosition(pos);
            } else {
                if (LocationChooseDialog.isHasZipCode(mLocationBean.getCountry()) && !usCanSelectCity) {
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
                        if (LocationChooseDialog.isHasZipCode(mLocationBean.getCountry()) || !usCanSelectCity) {
                            city_rl.setVisibility(View.VISIBLE);
                        } else {
                            city_rl.setVisibility(View.GONE);
                        }
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                        state_rl.setVisibility(View.GONE);
                        city_rl.setVisibility(View.GONE);
                    }
                    zip_rl.setVisibility(View.GONE);
                }
            }
            // 当切换到选择国家时，取消正在进行中的城市请求
            cancelGetCity();
        } else if (id == R.id.state_rl) {
            // Reopens the state level; with no state chosen yet, any city is cleared first so no
            // city stays paired with a missing state.
            choose_now = CHOOSE_STATE;

            choosedKey = mLocationBean.getState();
            choosedValue = mLocationBean.getState_name();
            if (TextUtils.isEmpty(mLocationBean.getState())) {
                mLocationBean.setCity("");
                mLocationBean.setCity_name("");
                city_tv.setText("");
            }
            // First tap reloads states and scrolls to the current state by key; if the country has
            // no states, the list and rows are left unchanged.
            if (id != lastId) {
                if (usCanSelectCity) {
                    mList = MustacheData.getStateWithAllStatesItem(mLocationBean.getCountry(), mContext);
                } else {
                    mList = mLocationDao.queryStatesByCountryID(mLocationBean.getCountry(), 1);
                }
                if (mList != null && mList.length > 0) {
                    mAdapter.reSetDate(mList, choosedKey, choosedValue);
                    mAdapter.notifyDataSetInvalidated();
                    int pos = 0;
                    for (int i = 0; i < mList.length; i++) {
                        if (mLocationBean.getCountry() != null && !TextUtils.isEmpty(mLocationBean.getState()) &&
                                mLocationBean.getState().equals(mList[i].getKey())) {
                            pos = i;
                            break;
                        }
                    }
                    mListView.setVisibility(View.VISIBLE);
                    city_rl.setVisibility(View.GONE);
                    listScrollToPosition(pos);
                }
            } else {
                // Repeated tap toggles the list; when hiding it, the city row returns for
                // postal-code countries or outside usCanSelectCity mode.
                if (mListView.getVisibility() == View.VISIBLE) {
                    mListView.setVisibility(View.GONE);
                    if (LocationChooseDialog.isHasZipCode(mLocationBean.getCountry()) || !usCanSelectCity) {
                        city_rl.setVisibility(View.VISIBLE);
                    } else {
                        city_rl.setVisibility(View.GONE);
                    }
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    city_rl.setVisibility(View.GONE);
                }
            }
            country_rl.setVisibility(View.VISIBLE);
            state_rl.setVisibility(View.VISIBLE);
            zip_rl.setVisibility(View.GONE);
            // 当切换到选择省份时，取消正在进行中的城市请求
            cancelGetCity();
        } else if (id == R.id.city_rl) {
            // The city row needs a chosen state, since cities are fetched by state id.
            if (TextUtils.isEmpty(mLocationBean.getState())) {
                return;
            }
            // First tap switches to the city level with the saved city name as the preselected
            // value, loading cities or, for gated non-golden users, opening the upgrade page.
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
                // Repeated tap hides a visible list, or shows it again unless the gold gate
                // applies.
                if (mListView.getVisibility() == View.VISIBLE) {
                    mListView.setVisibility(View.GONE);
                } else {
                    if (App.getUser_2().isGolden() || !usCanSelectCity || !isChooseCityNeedGold) {
                        mListView.setVisibility(View.VISIBLE);
                    } else {
                        goToUpgrade();
                    }
                }
            }
        }
        lastId = id;
    }

    /**
     * The context must be a BaseActivity. After opening the upgrade page, it clicks done so the
     * normal done path validates the picks and closes the dialog.
     */
    private void goToUpgrade() {
        ((BaseActivity) mContext).openPage("Upgrade", new Bundle());
        btnDone.callOnClick();
    }

    /**
     * Posted to the list so the selection is applied after the adapter change has been laid out;
     * requestFocusFromTouch lets setSelection scroll in touch mode.
     */
    private void listScrollToPosition(final int pos) {
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.requestFocusFromTouch();
                mListView.setSelection(pos);
            }
        });
    }

    /**
     * 取消获取城市的请求
     */
    private void cancelGetCity() {
        if (call != null)
            call.cancel();
    }

    /**
     * Sends the typed postal code with the current country to the server behind a progress dialog;
     * cancelling that dialog cancels the request.
     */
    private void checkZipCode(final Runnable runnable) {
        // An empty field sends no request and only shows the error text.
        if (!TextUtils.isEmpty(zip_et.getText())) {
            final String finalZipStr = zip_et.getText().toString();
            final Call<LocationStateBean> call = RestClient.checkZipCode(mLocationBean.getCountry(), finalZipStr);
            CustomProgressDialog dialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    if (call != null) {
                        call.cancel();
                    }
                }
            });
            dialog.show();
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
                    if (App.getUser_2() != null)
                        mCache.put(App.getUser_2().getUsr_id() + "_zip", finalZipStr);
                    runnable.run();
                }

                @Override
                public void onError(BaseBean bean) {
                    error_text.setVisibility(View.VISIBLE);
                    error_text.setText(bean.getErrmsg());
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Call<LocationStateBean> call, Throwable t) {
                    error_text.setVisibility(View.VISIBLE);
                    error_text.setText(R.string.request_failed);
                    dialog.dismiss();
                }

                @Override
                public void onFinish(Call<LocationStateBean> call) {
                    super.onFinish(call);
                    dialog.cancel();
                }
            });
        } else {
            error_text.setVisibility(View.VISIBLE);
            error_text.setText(R.string.Please_input_Zip_code);
        }
    }

    /**
     * 根据省份ID从缓存或网络上获取城市
     */
    private void getCityByState(String countryId, final String stateId, final boolean isAddAllCity) {
        // A cache hit skips the network. An empty cached list still shows the city row and the
        // done button, but choose_now is left as it was.
        CityCacheBean bean = getCityCacheBean(countryId, stateId);
        if (bean != null) {
            mList = bean.getCities();
            if (mList != null) {
                mAdapter.reSetDate(mList, choosedKey, choosedValue);
                mAdapter.notifyDataSetChanged();
                mListView.setVisibility(View.VISIBLE);
                country_rl.setVisibility(View.VISIBLE);
                state_rl.setVisibility(View.VISIBLE);
                zip_rl.setVisibility(View.GONE);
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
            // The spinner plays while the request runs; onFinish hides it in every outcome.
            if (mCityLoading != null) {
                city_tv.setText("");
                mCityLoading.setVisibility(View.VISIBLE);
                mCityLoading.startAnimation(cityLoadingAnim);
            }

            // Plain mode asks for city names only; GPS mode asks for cities with coordinates, and
            // both replies are turned into the same adapter items.
            if (!requestCityWithGPS) {
                call = RestClient.getCityByState(countryId, stateId);
                call.enqueue(new CustomCallBack<CityBean>() {
                    @Override
                    public void onSuccess(Call<CityBean> call, CityBean bean) {
                        if (bean != null) {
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
                                // Saving into the bean's cache means reopening this state, even
                                // from a new dialog given the same bean, skips the request.
                                saveCityInToCache(new CityCacheBean(countryId, stateId, mList));
                                scrollToSelectCity();
                            } else {
                                city_tv.setText("");
                                choose_now = CHOOSE_CITY;
                            }
                        }
                    }

                    @Override
                    public void onError(BaseBean bean) {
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
                    }
                });
            } else {
                call = RestClient.getCityWithGPSByState(countryId, stateId);
                call.enqueue(new CustomCallBack<CityWithGPSListBean>() {
                    @Override
                    public void onSuccess(Call<CityWithGPSListBean> call, CityWithGPSListBean bean) {
                        if (bean != null) {
                            // Kept per state id for writCityGPS, which needs the coordinates after
                            // the user picks a name.
                            cacheCityWithGPSMap.put(stateId, bean);
                            // Copies only the city names into a CityBean, so createMustacheBean
                            // builds the list the same way as in plain mode.
                            CityBean cityListBean = new CityBean();
                            List<String> resList = new LinkedList<>();
                            ArrayList<CityWithGPSBean> res = bean.getRes();
                            for (CityWithGPSBean city : res) {
                                resList.add(city.getCity_name());
                            }
                            cityListBean.setRes(resList);
                            mList = createMustacheBean(cityListBean, isAddAllCity);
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
                    public void onError(BaseBean bean) {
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
                    }
                });
            }

        }
    }

    /**
     * Scrolls to the bean's city by name, defaulting to position 0; nothing happens unless
     * country, state and city name are all set.
     */
    private void scrollToSelectCity() {
        if (TextUtils.isEmpty(mLocationBean.getCountry())
                || TextUtils.isEmpty(mLocationBean.getState())
                || TextUtils.isEmpty(mLocationBean.getCity_name()))
            return;
        int index = 0;
        for (int i = 0; i < mList.length; i++) {
            if (mLocationBean.getCity_name().equals(mList[i].getValue())) {
                index = i;
                break;
            }
        }
        listScrollToPosition(index);
    }

    /**
     * Linear scan of the bean's cache with no break, so with duplicate entries the last match
     * wins. Example: entries for (1,"5") and (1,"7") with lookup (1,"7") return the second entry;
     * a lookup with no match, or with no cache list, returns null.
     */
    private CityCacheBean getCityCacheBean(String countryId, String stateId) {
        List<CityCacheBean> cityCache = mLocationBean.getCityCache();
        CityCacheBean result = null;
        if (cityCache != null) {
            for (int i = 0; i < cityCache.size(); i++) {
                if (cityCache.get(i).getCountryId().equals(countryId) && cityCache.get(i).getStateId().equals(stateId)) {
                    result = cityCache.get(i);
                }
            }
        }
        return result;
    }

    /**
     * Creates the cache list on first use and adds the entry only when contains finds no equal one
     * already there.
     */
    private void saveCityInToCache(CityCacheBean bean) {
        if (mLocationBean.getCityCache() == null) {
            mLocationBean.setCityCache(new ArrayList<CityCacheBean>());
        }
        List<CityCacheBean> cityCache = mLocationBean.getCityCache();
        if (!cityCache.contains(bean)) {
            cityCache.add(bean);
        }
        mLocationBean.setCityCache(cityCache);
    }

    /**
     * Turns the city names into adapter items keyed by their index. Example: names [A, B, C] with
     * isAddAllCity give four items: All cities with a null key, then A "0", B "1", C "2". A null
     * bean or null name list returns null.
     */
    private MustacheBean[] createMustacheBean(CityBean cityBean, boolean isAddAllCity) {
        MustacheBean[] result = null;
        if (cityBean != null && cityBean.getRes() != null) {
            int size = cityBean.getRes().size();
            result = new MustacheBean[isAddAllCity ? size + 1 : size];
            int resIndex = 0;
            if (isAddAllCity) {
                MustacheBean allCities = new MustacheBean();
                allCities.setKey(null);
                allCities.setValue(mContext.getString(R.string.All_cities));
                result[0] = allCities;
                resIndex = 1;
            }
            for (int i = 0; i < cityBean.getRes().size(); i++) {
                result[resIndex] = new MustacheBean();
                result[resIndex].setKey(i + "");
                result[resIndex].setValue(cityBean.getRes().get(i));
                resIndex++;
            }
        }
        return result;
    }

    /**
     * Returns the dialog's own bean, the one every pick was written into; read it after isFinished
     * turns true.
     */
    public LocationBean getmLocationBean() {
        return mLocationBean;
    }

    /**
     * Read only by initView, so call it right after construction.
     */
    public void setHasPrevious(Boolean hasPrevious) {
        this.hasPrevious = hasPrevious;
    }

    public void setHasNext(Boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setOnPreviousClickListener(OnPreviousClickListener onPreviousClickListener) {
        this.onPreviousClickListener = onPreviousClickListener;
    }

    public interface OnPreviousClickListener {
        void OnPreviousClick();
    }

    public void closeSoftKeyboard(){
        ScreenUtils.hideSoftKeyboardIfShow(this);
    }
}
