/*
 * Runs a bottom-anchored, full-screen dialog in which the user picks a country, then a state, then
 * a city, or types a zip code for a country that takes one, and builds the result in
 * mLocationBean. One ListView and one SelectPickerItemAdapter serve all three levels. A tap on the
 * country, state or city row reloads mList and sets choose_now, and the adapter's mChooseItem
 * callback applies the tapped item to that level and prepares the next one. City lists are fetched
 * per state, kept in the bean's city cache, and kept with GPS coordinates when requestCityWithGPS
 * is set. Done, Save or Next either checks the picks locally or, when the zip row is visible, asks
 * the server to check the zip before setting isFinished and cancelling; callers read isFinished
 * and getmLocationBean.
 */
package com.norrovel.dating.lib.dialog.leo;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;

public class LocationChooseDialogLeo extends Dialog implements
		View.OnClickListener {

	private Context mContext;
	private TextView tvTitle;
	private TextView btnDone, btnSave;
	private TextView ivBack;// 返回按钮
	private SelectPickerItemAdapter mAdapter;
	private SelectPickerItemAdapter.ChooseItem mChooseItem;
	private ListView mListView;
	/**
	 * Items bound to the shared adapter. They are replaced whenever the shown level changes, and
	 * are null after a state pick until cities arrive or a cached list is used.
	 */
	private MustacheBean[] mList;
	/**
	 * The selection being built. Callers get this same instance from getmLocationBean, so every
	 * field written here is what they see.
	 */
	private LocationBean mLocationBean = new LocationBean();
	private TextView country_tv, state_tv, city_tv, error_text;
	private View country_rl, state_rl, city_rl, zip_rl;
	private EditText zip_et;
	private ACache mCache;
	/**
	 * Key and display value the adapter marks as selected the next time mList is bound.
	 * choosedCountry holds the country the dialog opened with and is compared when a zip country
	 * is picked again.
	 */
	private String choosedKey;
	private String choosedValue, choosedCountry;
	private LocationDao mLocationDao;
	/**
	 * Pending city-list request, kept so cancelGetCity can stop it when the user moves to the
	 * country or state row. checkZipCode uses its own local call instead.
	 */
	private Call call;
	/**
	 * Values of choose_now. They tell mChooseItem whether a tapped list item is a country, a state
	 * or a city.
	 */
	private final int CHOOSE_COUNTRY = 0, CHOOSE_STATE = 1, CHOOSE_CITY = 2;
	private int choose_now = 0;// 选中的类型
	/**
	 * Id of the row clicked last. A second click on the same row only toggles the list instead of
	 * reloading it, and any list pick resets it to -1 so the next row click reloads.
	 */
	private int lastId;
	/**
	 * hasPrevious and hasNext are read only once, at the end of initView. Their setters take
	 * effect only if called before that posted call runs.
	 */
	private boolean hasPrevious;// 是否有上一步
	private boolean hasNext;//是否有下一步
	/**
	 * Set true by the finish paths in onClick, and set back to false when local checks fail, so
	 * callers can tell a completed choice from a cancel.
	 */
	public Boolean isFinished = false;//是否已完成位置选择
	private ImageView ivPrevious, ivNext;
	/**
	 * Read from a boolean resource in initView. When it is true and usCanSelectCity is set, users
	 * without golden status get "All cities" or the upgrade page instead of a city list.
	 */
	private boolean isChooseCityNeedGold;
	private boolean usCanSelectCity;//是否美国可以选择城市
	private boolean requestCityWithGPS = false;//请求有GPS数据的城市数据
	/**
	 * GPS city lists keyed by state id alone. getCityByState fills it and writCityGPS reads the
	 * entry for the current state.
	 */
	private HashMap<String, CityWithGPSListBean> cacheCityWithGPSMap = new HashMap<>();
	private ImageView mCityLoading;
	private Animation cityLoadingAnim;
	private OnPreviousClickListener onPreviousClickListener;
	private ViewGroup lnlContent;
	private View mOutsideView;

	/**
	 * Only the delegating constructors call this one. Views are not bound until the posted
	 * initView runs.
	 */
	private LocationChooseDialogLeo(Context context, int themeResId) {
		super(context, themeResId);
		mContext = context;
		initChooseItem();
		initCityLoadAnim();
		// Posting initView to the next pass of this thread's Looper means the bean fields and
		// flags set after this(...) returns, and setters called right after construction, are in
		// place when initView reads them. A direct call would see their defaults.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initView();
			}
		}, 0);
	}

	public LocationChooseDialogLeo(Context context) {
		this(context, R.style.LocationDialogStyle);
	}

	public LocationChooseDialogLeo(Context context, LocationBean locationBean) {
		this(context, locationBean, false);
	}

	/**
	 * Copies the caller's location into this dialog's own bean field by field. The state short
	 * name is copied only when usCanSelectCity is false. Both flags are set after this(context)
	 * returns, which is still before the posted initView reads them.
	 */
	public LocationChooseDialogLeo(Context context, LocationBean locationBean, boolean usCanSelectCity, boolean requestCityWithGPS) {
		this(context);
		mLocationBean.setCountry(locationBean.getCountry());
		mLocationBean.setCountry_name(locationBean.getCountry_name());
		mLocationBean.setCountry_short_name(locationBean.getCountry_short_name());
		mLocationBean.setState(locationBean.getState());
		mLocationBean.setState_name(locationBean.getState_name());
		if (!usCanSelectCity) {
			mLocationBean.setState_short_name(locationBean.getState_short_name());
		}
		mLocationBean.setCity(locationBean.getCity());
		mLocationBean.setCity_name(locationBean.getCity_name());
		mLocationBean.setZip_code(locationBean.getZip_code());
		mLocationBean.setCityCache(locationBean.getCityCache());
		this.usCanSelectCity = usCanSelectCity;
		this.requestCityWithGPS = requestCityWithGPS;
	}

	public LocationChooseDialogLeo(Context context, LocationBean locationBean, boolean usCanSelectCity) {
		this(context, locationBean, usCanSelectCity, false);
	}

	/**
	 * tvTitle is bound in initView, so this works only after that posted call has run.
	 */
	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	/**
	 * Inflates the layout, binds views and click handlers, and loads every country into the shared
	 * adapter. It then shows the rows that match the starting bean. A zip country where cities
	 * cannot be chosen gets the zip input. Other cases show the state and city rows with the list
	 * hidden. With no starting country only the country list is shown.
	 */
	private void initView() {
		mCache = ACache.get(mContext.getApplicationContext());
		choosedCountry = mLocationBean.getCountry();
		setContentView(R.layout.location_choose_dialog_view_leo);
		// The dialog window is as wide as the display.
		getWindow().getAttributes().width = mContext.getResources().getDisplayMetrics().widthPixels;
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
		zip_et = ((EditText) findViewById(R.id.zip_et));
		zip_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Done and Save are enabled only while the zip box holds at least one character.
				setDoneBtnEnable(s.length() > 0);
			}
		});
		country_rl = findViewById(R.id.country_rl);
		state_rl = findViewById(R.id.state_rl);
		city_rl = findViewById(R.id.city_rl);
		zip_rl = findViewById(R.id.zip_rl);
		mListView = (ListView) findViewById(R.id.location_lv);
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
		mLocationDao = new LocationDao(mContext);
		// 查询所有国家
		mList = mLocationDao.queryAllCountry();

		// With an empty starting country the adapter marks nothing, and the first country is
		// picked from this list.
		choosedKey = mLocationBean.getCountry();
		choosedValue = mLocationBean.getCountry_name();
		mAdapter = new SelectPickerItemAdapter(mContext, mList, mChooseItem, choosedKey, choosedValue, this, false);
		mListView.setAdapter(mAdapter);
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
			/**
			 * 有邮编的国家且不能选择城市时，显示邮编输入
			 */
			if (LocationChooseDialog.isHasZipCode(mLocationBean.getCountry()) && !usCanSelectCity) {
				zip_rl.setVisibility(View.VISIBLE);
				// 弹出软键盘
				ScreenUtils.showSoftKeyboard(mContext);
				// Only the country whose key is "0" gets a digits-only keyboard. Any other zip
				// country takes free text.
				if (mLocationBean.getCountry().equals("0")) {
					// 只允许输入0-9
					zip_et.setInputType(InputType.TYPE_CLASS_NUMBER);
				} else {
					// 文本输入
					zip_et.setInputType(InputType.TYPE_CLASS_TEXT);
				}
				// 显示上次输入的邮编
				if (TextUtils.isEmpty(mLocationBean.getZip_code())) {
					// An empty starting zip is filled with the last zip this user confirmed,
					// stored in ACache under the user id plus "_zip" (for example "42_zip" for
					// user 42). The finish path with the zip row hidden writes "" under that key.
					mLocationBean.setZip_code(mCache.getAsString(App
							.getUser_2().getUsr_id()
							+ "_zip"));
				}
				zip_et.setText(mLocationBean.getZip_code());
				zip_et.setSelection(zip_et.getText().length());
				// 让邮编输入框获取焦点
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				zip_et.setFocusable(true);
				zip_et.requestFocus();
				zip_et.setFocusableInTouchMode(true);
				mListView.setVisibility(View.GONE);
				setDoneBtnEnable(true);
				// The call above shows the keyboard through the context. This one repeats it 300
				// ms later through the dialog itself.
				showSoftKeyboard();
			} else {
				// A starting state shows the filled rows with the list hidden. The user sees the
				// current choice first and opens a level by tapping its row.
				if (!TextUtils.isEmpty(mLocationBean.getState())) {
					state_rl.setVisibility(View.VISIBLE);
					state_tv.setText(mLocationBean.getState_name());
					setDoneBtnEnable(true);
					if (!TextUtils.isEmpty(mLocationBean.getCity_name())) {
						city_rl.setVisibility(View.VISIBLE);
						city_tv.setText(mLocationBean.getCity_name());
						mListView.setVisibility(View.GONE);
					} else {
						// With a state but no city name, a zip country where cities may be chosen
						// shows "All cities". When cities may not be chosen the city row is shown
						// empty.
						if (LocationChooseDialog.isHasZipCode(mLocationBean.getCountry()) && usCanSelectCity) {
							city_rl.setVisibility(View.VISIBLE);
							city_tv.setText(ViewUtils.getString(R.string.All_cities));
						} else if (!usCanSelectCity) {
							city_rl.setVisibility(View.VISIBLE);
						}
						mListView.setVisibility(View.GONE);

					}
				} else {
					// With a country but no state, the selectable-cities mode shows "All states",
					// plus "All cities" for zip countries, but only when the local database has
					// states for the country. Otherwise both rows stay hidden.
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
		}
		lnlContent = (ViewGroup) findViewById(R.id.lnlContent);
		ScreenUtils.getScreenWidth(getContext());
		int screenHeight = ScreenUtils.getScreenHeight(getContext());
		lnlContent.measure(0, 0);
		ViewGroup.LayoutParams params = lnlContent.getLayoutParams();
		// The content area is stretched to the full screen height and the window is pinned to the
		// bottom, so any part of outside_view left uncovered acts as the tap-to-close area.
		params.height = screenHeight;
		lnlContent.setLayoutParams(params);
		getWindow().setGravity(Gravity.BOTTOM);
		this.setCanceledOnTouchOutside(true);
		mOutsideView = findViewById(R.id.outside_view);
		// A tap outside the content hides the keyboard and cancels without setting isFinished.
		mOutsideView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenUtils.hideSoftKeyboardIfShow(LocationChooseDialogLeo.this);
				LocationChooseDialogLeo.this.cancel();
			}
		});
		lnlContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//屏蔽lnlContent区域点击会调用到mOutsideView区域的点击
			}
		});
		//如果有上一步，就显示上一步的按钮，隐藏返回的按钮
		if (hasPrevious) {
			// Back and Previous share onClick handling. Only which of the two is visible depends
			// on hasPrevious.
			ivBack.setVisibility(View.GONE);
			ivPrevious.setVisibility(View.VISIBLE);
		} else {
			ivBack.setVisibility(View.VISIBLE);
			ivPrevious.setVisibility(View.GONE);
		}
		//如果有下一步，就显示下一步的按钮，隐藏完成按钮
		if (hasNext) {
			// Next replaces Done when hasNext is set, and onClick treats both the same way.
			setDoneBtnVisibility(View.GONE);
			ivNext.setVisibility(View.VISIBLE);
		} else {
			setDoneBtnVisibility(View.VISIBLE);
			ivNext.setVisibility(View.GONE);
		}
	}

	/**
	 * Either button may be missing from the layout, hence the null checks. When both exist they
	 * always get the same enabled state.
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
	 * Only btnDone is hidden or shown. btnSave keeps the visibility the layout gives it.
	 */
	private void setDoneBtnVisibility(int visibility) {
		if (btnDone != null) {
			btnDone.setVisibility(visibility);
		}
	}

	private void initCityLoadAnim() {
		cityLoadingAnim = AnimationUtils.loadAnimation(mContext, R.anim.city_loading);
		cityLoadingAnim.setInterpolator(new LinearInterpolator());
	}

	private void showSoftKeyboard() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ScreenUtils.showSoftKeyboard(LocationChooseDialogLeo.this);
			}
		}, 300);
	}

	/**
	 * Runs in the constructor, before initView creates the adapter that receives this callback. It
	 * switches on choose_now, writes the picked key and name into mLocationBean, and clears every
	 * level below it. It then either rebinds the list with the next level or hides the list when
	 * nothing is left to choose.
	 */
	private void initChooseItem() {
		mChooseItem = new SelectPickerItemAdapter.ChooseItem() {

			@Override
			public void chooseItem(MustacheBean bean) {
				switch (choose_now) {
					case CHOOSE_COUNTRY:
						country_tv.setText(bean.getValue());
						// Picking a country clears the state, city and zip. A state or zip from a
						// different country can never survive.
						mLocationBean.setCountry(bean.getKey());
						mLocationBean.setCountry_short_name("");//取不到短名称,置为空
						mLocationBean.setCountry_name(bean.getValue());
						mLocationBean.setState("");
						mLocationBean.setState_name("");
						mLocationBean.setState_short_name("");
						mLocationBean.setCity_name("");
						mLocationBean.setCity("");
						mLocationBean.setZip_code("");
						// choosedKey becomes the state just cleared, so the state list binds with
						// no item marked.
						choosedKey = mLocationBean.getState();
						// A zip country where cities cannot be chosen skips states entirely. The
						// list is hidden and the zip box takes over.
						if (LocationChooseDialog.isHasZipCode(bean.getKey())
								&& !usCanSelectCity) { // 选中有邮编的国家

							zip_rl.setVisibility(View.VISIBLE);

							if (bean.getKey().equals("0")) {
								// 只允许输入0-9
								zip_et.setInputType(InputType.TYPE_CLASS_NUMBER);
							} else {
								// 文本输入
								zip_et.setInputType(InputType.TYPE_CLASS_TEXT);
							}
							if (!TextUtils.isEmpty(choosedCountry)
									&& choosedCountry.equals(bean.getKey())) {
								zip_et.setText(mLocationBean.getZip_code());
								zip_et.setSelection(zip_et.getText().length());// 移动光标到最后
							} else {
								// The zip box is cleared only when this country differs from the
								// previous zip-country pick. Picking the same country again keeps
								// what was typed.
								if (TextUtils.isEmpty(lastSelectedCountyKey) || !lastSelectedCountyKey.equals(bean.getKey())) {
									//变更了国家，就清空邮编框
									zip_et.setText("");
								}
							}
							zip_et.requestFocus(); // 获得输入焦点
							ScreenUtils.showSoftKeyboard(mContext); // 弹出输入法，显示邮编的输入
							mListView.setVisibility(View.GONE);
							setDoneBtnEnable(true);
							lastSelectedCountyKey = bean.getKey();
						} else {

							ScreenUtils.hideSoftKeyboardIfShow(LocationChooseDialogLeo.this);
							// In selectable-cities mode the state list comes from MustacheData
							// with an "All states" item, and "All states" is preset in both the
							// bean and the adapter. Otherwise states come from the local database.
							if (usCanSelectCity) {
								mList = MustacheData
										.getStateWithAllStatesItem(
												mLocationBean.getCountry(), mContext);
								mLocationBean
										.setState_name(ViewUtils
												.getString(R.string.All_states));
								choosedValue = ViewUtils.getString(R.string.All_states);
							} else {
								mList = mLocationDao.queryStatesByCountryID(bean.getKey(), 1);
							}
							if (mList != null && mList.length > 0) {// 该国家有州省
								state_rl.setVisibility(View.VISIBLE);
								state_tv.setText(usCanSelectCity ? ViewUtils
										.getString(R.string.All_states) : "");
								// Rebinding the same adapter, rather than creating a new one,
								// keeps the ListView and its click wiring.
								mAdapter.reSetDate(mList, choosedKey,
										choosedValue);
								mAdapter.notifyDataSetChanged();
								listScrollToPosition(0);// 保证下拉列表回到最顶端，防止下拉之后跳转回来列表位置不在顶端
								// choose_now moves to states only when a state list exists.
								// Without one the list is hidden, so no further tap is read as a
								// country.
								choose_now = CHOOSE_STATE;
							} else {

								// 当前国家没有州省，清空州省和城市
								mLocationBean.setState("");
								mLocationBean.setState_name("");
								mLocationBean.setState_short_name("");
								mLocationBean.setCity("");
								mLocationBean.setCity_name("");

								// A country without states is complete as it is, so Done is
								// enabled at once.
								mListView.setVisibility(View.GONE);
								setDoneBtnEnable(true);
							}

						}
						break;
					case CHOOSE_STATE:
						state_tv.setText(bean.getValue());
						mLocationBean.setState(bean.getKey());
						mLocationBean.setState_name(bean.getValue());
						mLocationBean.setState_short_name("");//取不到短名称,置为空
						mLocationBean.setCity("");
						mLocationBean.setCity_name("");
						city_tv.setText("");
						setDoneBtnVisibility(View.VISIBLE);
						setDoneBtnEnable(true);
						choosedKey = null;// 选完州制空
						choosedValue = null;
						// The list is emptied so stale states do not show while cities load.
						mList = null;
						mAdapter.reSetDate(mList, choosedKey, choosedValue);
						mAdapter.notifyDataSetChanged();
						// The "All states" item is recognised by its display string, not by its
						// key. Its city row shows "All cities" for zip countries and is hidden
						// otherwise.
						if (ViewUtils.getString(R.string.All_states).equals(
								bean.getValue())) {
							if (LocationChooseDialog.isHasZipCode(mLocationBean
									.getCountry())) {
								city_rl.setVisibility(View.VISIBLE);
								city_tv.setText(ViewUtils
										.getString(R.string.All_cities));
							} else {
								city_rl.setVisibility(View.GONE);
							}
						} else {// 选中其他州
							if (usCanSelectCity) {
								if (TextUtils.isEmpty(mLocationBean.getCountry())
										|| (!LocationChooseDialog
										.isHasZipCode(mLocationBean.getCountry()))) {
									city_rl.setVisibility(View.GONE);
								} else {
									// In gold-gated mode, non-golden users get "All cities"
									// without any request. Everyone else triggers getCityByState
									// with an "All cities" item added.
									if (!App.getUser_2().isGolden() && isChooseCityNeedGold) {
										city_tv.setText(ViewUtils.getString(R.string.All_cities));
									} else {
										getCityByState(mLocationBean.getCountry(), mLocationBean.getState(), true);
									}
									city_rl.setVisibility(View.VISIBLE);
									choosedValue = ViewUtils.getString(R.string.All_cities);
									mLocationBean.setCity_name(ViewUtils.getString(R.string.All_cities));
								}
							} else {
								// When cities cannot be freely chosen, the list comes without an
								// "All cities" item.
								city_rl.setVisibility(View.VISIBLE);
								getCityByState(mLocationBean.getCountry(), mLocationBean.getState(), false);
							}
						}
						break;
					case CHOOSE_CITY:
						// The city key is the index string made by createMustacheBean, for example
						// "2" for the third city in the response, or null for the "All cities"
						// item.
						city_tv.setText(bean.getValue());
						mLocationBean.setCity(bean.getKey());
						mLocationBean.setCity_name(bean.getValue());
						mListView.setVisibility(View.GONE);
						setDoneBtnVisibility(View.VISIBLE);
						setDoneBtnEnable(true);
						if (requestCityWithGPS) {
							writCityGPS();
						}
						break;
					default:
						break;
				}
				// Any pick resets lastId, so the next tap on a row reloads its list instead of
				// just toggling it.
				lastId = -1;
			}

		};
	}

	/**
	 * Key of the last zip country picked through the list. The country branch of mChooseItem
	 * compares against it before clearing the zip box.
	 */
	String lastSelectedCountyKey = "";

	/**
	 * Called after a city pick only when requestCityWithGPS is set. It depends on getCityByState
	 * having stored the GPS list for the current state in cacheCityWithGPSMap.
	 */
	private void writCityGPS() {
		// Matches by city name. If a name occurs more than once, the last match wins. If the state
		// has no entry in the map, no coordinates are written.
		CityWithGPSListBean cityWithGPSListBean = cacheCityWithGPSMap.get(mLocationBean.getState());
		if (cityWithGPSListBean == null) {
			return;
		}
		ArrayList<CityWithGPSBean> cityWithGPSBeanList = cityWithGPSListBean.getRes();
		for (CityWithGPSBean cityWithGPSBean : cityWithGPSBeanList) {
			if (cityWithGPSBean.getCity_name().equals(mLocationBean.getCity_name())) {
				mLocationBean.setCity_lat(cityWithGPSBean.getLatitude());
				mLocationBean.setCity_lon(cityWithGPSBean.getLongitude());
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Every branch ends by storing this id in lastId, except the early returns for an empty
		// country or state. A row that returns early does not count as the last row clicked.
		final int id = v.getId();
		if (id == R.id.ibBack || id == R.id.ivPrevious) {
			//隐藏软键盘
			ScreenUtils.hideSoftKeyboardIfShow(LocationChooseDialogLeo.this);
			// The dialog is cancelled first, and the previous-step listener runs after it.
			cancel();
			if (onPreviousClickListener != null) {
				onPreviousClickListener.OnPreviousClick();
			}
		} else if (id == R.id.ibDone || id == R.id.btnSave || id == R.id.ivNext) {
			ScreenUtils.hideSoftKeyboardIfShow(LocationChooseDialogLeo.this);
			// With the zip row hidden the picks are checked locally. With it shown, the zip is
			// checked by the server and the dialog closes only on success.
			if (zip_rl.getVisibility() != View.VISIBLE) {
				isFinished = true;

				mCache.put(App.getUser_2().getUsr_id() + "_zip", "");
				// Example: a zip country, no zip code entered and cities not selectable shows the
				// zip error, keeps the dialog open and puts isFinished back to false.
				if (!TextUtils.isEmpty(mLocationBean.getCountry())
						&& LocationChooseDialog
						.isHasZipCode(mLocationBean.getCountry())
						&& TextUtils.isEmpty(mLocationBean.getZip_code())
						&& !usCanSelectCity) {
					//国家有邮编但没有填写邮编，提示邮编错误
					ToastUtils.textToast(R.string.incorrect_zip_code);
					isFinished = false;
				} else if (TextUtils.isEmpty(mLocationBean.getState()) && !ViewUtils
						.getString(R.string.All_states).equals(mLocationBean.getState_name())
						&& !usCanSelectCity) {
					// A blank state that is not "All states" passes only when the local database
					// has no states for the country.
					mList = mLocationDao.queryStatesByCountryID(mLocationBean.getCountry(), 1);
					if (mList != null && mList.length > 0) {
						//国家有州省但没有选择州省，提示错误
						ToastUtils.textToast(R.string.state_is_invalid);
						isFinished = false;
					} else {
						cancel();
					}
				} else {
					cancel();
				}
			} else {
				checkZipCode(new Runnable() {
					//邮编有效后完成选择
					@Override
					public void run() {
						isFinished = true;
						cancel();
					}
				});
			}
		} else if (id == R.id.country_rl) {
			// Before any country is set this row does nothing, so the first country comes from the
			// list initView showed.
			if (TextUtils.isEmpty(mLocationBean.getCountry())) {
				return;
			}
			error_text.setVisibility(View.GONE);
			ScreenUtils.hideSoftKeyboardIfShow(LocationChooseDialogLeo.this);
			choose_now = CHOOSE_COUNTRY;
			choosedValue = mLocationBean.getCountry_name();
			choosedKey = mLocationBean.getCountry();
			// A first tap, or a tap after a list pick, reloads every country and hides the state
			// and city rows.
			if (id != lastId) {
				mList = mLocationDao.queryAllCountry();

				mAdapter.reSetDate(mList, choosedKey, choosedValue);
				mAdapter.notifyDataSetInvalidated();
				// Position of the current country, found by comparing its trimmed name with each
				// item's value. It stays 0 when nothing matches.
				int index = 0;
				for (int i = 0; i < mList.length; i++) {
					if (mLocationBean.getCountry() != null
							&& !TextUtils.isEmpty(mLocationBean.getCountry())) {
						if (mLocationBean.getCountry_name().trim()
								.equals(mList[i].getValue())) {
							index = i;
							break;
						}
					}
				}
				if (LocationChooseDialog.isHasZipCode(mLocationBean
						.getCountry()) && !usCanSelectCity) {
					mListView.setVisibility(View.GONE);
					zip_rl.setVisibility(View.VISIBLE);
				} else {
					mListView.setVisibility(View.VISIBLE);
					zip_rl.setVisibility(View.GONE);
				}
				state_rl.setVisibility(View.GONE);
				city_rl.setVisibility(View.GONE);
				listScrollToPosition(index);
			} else {// 如果再次点击国家
				// A repeated tap toggles. For zip countries it switches between the zip box and
				// the country list; for other countries it switches between the list and the state
				// and city rows.
				if (LocationChooseDialog.isHasZipCode(mLocationBean
						.getCountry()) && !usCanSelectCity) {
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
			// Cancelling here stops a late city response from rebinding the adapter with cities
			// and setting choose_now to CHOOSE_CITY over the list just shown.
			cancelGetCity();
		} else if (id == R.id.state_rl) {
			choose_now = CHOOSE_STATE;
			choosedKey = mLocationBean.getState();
			choosedValue = mLocationBean.getState_name();
			// Opening the states with no state chosen also clears the city, so no city is kept
			// without its state.
			if (TextUtils.isEmpty(mLocationBean.getState())) {
				mLocationBean.setCity("");
				mLocationBean.setCity_name("");
				city_tv.setText("");
			}
			if (id != lastId) {
				if (usCanSelectCity) {
					mList = MustacheData.getStateWithAllStatesItem(mLocationBean.getCountry(), mContext);
				} else {
					mList = mLocationDao.queryStatesByCountryID(mLocationBean.getCountry(), 1);
				}
				// If the country has no states, nothing is rebound and the current list and row
				// visibility stay as they were.
				if (mList != null && mList.length > 0) {
					mAdapter.reSetDate(mList, choosedKey, choosedValue);
					mAdapter.notifyDataSetInvalidated();
					int index = 0;
					for (int i = 0; i < mList.length; i++) {
						if (mLocationBean.getCountry() != null
								&& !TextUtils.isEmpty(mLocationBean.getState())
								&& mLocationBean.getState().equals(mList[i].getKey())) {
							index = i;
							break;
						}
					}
					mListView.setVisibility(View.VISIBLE);
					city_rl.setVisibility(View.GONE);
					listScrollToPosition(index);
				}
			} else {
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

			cancelGetCity();
		} else if (id == R.id.city_rl) {
			// The city row is inert until a state is set, since getCityByState needs both ids.
			if (TextUtils.isEmpty(mLocationBean.getState())) {
				return;
			}
			if (id != lastId) {
				choose_now = CHOOSE_CITY;
				mList = null;
				choosedValue = mLocationBean.getCity_name();
				choosedKey = null;
				if (usCanSelectCity) {
					// Gold-gated, non-golden users are sent to the upgrade page instead of getting
					// a list.
					if (!App.getUser_2().isGolden() && isChooseCityNeedGold) {
						goToUpgrade();
					} else {
						getCityByState(mLocationBean.getCountry(), mLocationBean.getState(), true);
					}
				} else {
					getCityByState(mLocationBean.getCountry(), mLocationBean.getState(), false);
				}
			} else {
				// A repeated tap toggles the city list. Showing it again re-checks the gold gate.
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
		lastId = id;
	}

	/**
	 * mContext must be a BaseActivity for this cast. After the upgrade page opens, the Done click
	 * runs the same finish path as a user tap.
	 */
	private void goToUpgrade() {
		((BaseActivity) mContext).openPage("Upgrade", new Bundle());
		btnDone.callOnClick();
	}

	private void listScrollToPosition(final int index) {
		// Posting defers the scroll until the ListView has processed the adapter change that was
		// just made.
		mListView.post(new Runnable() {
			@Override
			public void run() {
				mListView.requestFocusFromTouch();
				mListView.setSelection(index);
			}
		});
	}

	/**
	 * Title of the city row. In gold-gated, selectable-cities mode initView puts the gold icon on
	 * it.
	 */
	private TextView tv_city_title;

	/**
	 * 取消获取城市
	 */
	private void cancelGetCity() {
		if (call != null) {
			call.cancel();
		}
	}

	/**
	 * 判断邮编是否有效
	 *
	 * @param runnable 邮编有效时执行
	 */
	private void checkZipCode(final Runnable runnable) {
		if (!TextUtils.isEmpty(zip_et.getText())) {
			final String finalZipStr = zip_et.getText().toString();
			// This local call shadows the field, so cancelling the progress dialog stops only this
			// zip request and leaves any city request alone.
			Call call = RestClient.checkZipCode(mLocationBean.getCountry(),
					finalZipStr);
			final CustomProgressDialog loadingDialog = ProgressDialogUtil
					.getCustomProgressDialog(mContext);
			loadingDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							if (call != null) {
								call.cancel();
							}
						}
					});
			loadingDialog.show();
			call.enqueue(new CustomCallBack<LocationStateBean>() {

				@Override
				public void onSuccess(Call<LocationStateBean> call,
						LocationStateBean reqObj) {
					error_text.setVisibility(View.GONE);

					/**
					 * 邮编验证有效，将mLocationBean保存为返回的地点相关参数
					 */
					// 设置地点相关参数
					mLocationBean.setState(reqObj.getState_id());
					mLocationBean.setState_name(reqObj.getState2());
					mLocationBean.setState_short_name(reqObj.getState());
					mLocationBean.setCity_name(reqObj.getCity());
					mLocationBean.setCity("");
					mLocationBean.setZip_code(finalZipStr);
					if (App.getUser_2() != null) {
						mCache.put(App.getUser_2().getUsr_id() + "_zip",
								finalZipStr);
					}
					// The finish action runs only on success; it sets isFinished and cancels the
					// dialog.
					runnable.run();
				}

				@Override
				public void onFailure(Call<LocationStateBean> call, Throwable t) {
					error_text.setVisibility(View.VISIBLE);
					error_text.setText(R.string.request_failed);
					// On a network failure or a server error, the message stays under the zip box,
					// the progress dialog closes, and isFinished is untouched.
					loadingDialog.dismiss();
				}

				@Override
				public void onError(BaseBean baseBean) {
					error_text.setVisibility(View.VISIBLE);
					error_text.setText(baseBean.getErrmsg());
					loadingDialog.dismiss();
				}

				@Override
				public void onFinish(Call<LocationStateBean> call) {
					super.onFinish(call);
					// onSuccess does not close the progress dialog itself; this cancel does.
					loadingDialog.cancel();
				}

			});
		} else {
			// An empty zip box gets a prompt and sends no request.
			error_text.setVisibility(View.VISIBLE);
			error_text.setText(R.string.Please_input_Zip_code);
		}
	}

	/**
	 * 获取州省下的城市列表
	 *
	 * @param cc           国家id
	 * @param sc           州省id
	 * @param isAddAllCity 是否需要添加城市为ALL选项
	 */
	private void getCityByState(final String cc, final String sc, final boolean isAddAllCity) {
		//已缓存该州省的城市列表，直接取缓存
		CityCacheBean cityCacheBean = getCityCacheBean(cc, sc);
		// A cached list for this country and state is shown at once, with no request and no
		// spinner. An empty or null cached list still shows the city row and the Done button.
		if (cityCacheBean != null) {
			mList = cityCacheBean.getCities();
			if (mList != null) {
				mAdapter.reSetDate(mList, choosedKey, choosedValue);
				mAdapter.notifyDataSetChanged();
				// 显示list列表
				mListView.setVisibility(View.VISIBLE);
				// 只显示城市，设置邮编不可见，隐藏
				country_rl.setVisibility(View.VISIBLE);
				state_rl.setVisibility(View.VISIBLE);
				zip_rl.setVisibility(View.GONE);

				if (mList != null && mList.length > 0) {
					//区域不为空，肯定显示城市框
					city_rl.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(choosedValue)) {
						city_tv.setText(choosedValue);
					} else {
						city_tv.setText("");
					}
					setDoneBtnVisibility(View.VISIBLE);
					setDoneBtnEnable(true);
					choose_now = CHOOSE_CITY;
					// choose_now is set here too, because this path can be reached from
					// mChooseItem before onClick has set it.
					scrollToSelectCity();
				} else {
					//城市列表为空，仍显示城市框和完成按钮
					city_rl.setVisibility(View.VISIBLE);
					setDoneBtnVisibility(View.VISIBLE);
				}
			} else {
				//缓存的城市列表为空，仍显示城市框和完成按钮
				city_rl.setVisibility(View.VISIBLE);
				setDoneBtnVisibility(View.VISIBLE);
			}
			return;
		}
		//没有缓存，显示正在加载的城市图标
		if (mCityLoading != null) {
			city_tv.setText("");
			mCityLoading.setVisibility(View.VISIBLE);
			mCityLoading.startAnimation(cityLoadingAnim);
		}
		//选择时，是否需要带坐标获取的方式
		if (!requestCityWithGPS) {
			// The request is stored in call, so a tap on the country or state row cancels it.
			call = RestClient.getCityByState(cc, sc);
			call.enqueue(new CustomCallBack<CityBean>() {

				@Override
				public void onSuccess(Call<CityBean> call, CityBean bean) {
					if (bean != null) {
						// A null list, from a response without a city array, leaves the list
						// hidden but still moves choose_now to cities.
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
							// 缓存该州省的城市列表
							saveCityInToCache(new CityCacheBean(cc, sc, mList));
							scrollToSelectCity();
						} else {
							city_tv.setText("");
							choose_now = CHOOSE_CITY;
						}
					}
				}

				@Override
				public void onError(BaseBean baseBean) {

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
					// On a network failure Done is shown and enabled, so the user can finish
					// without choosing a city.
					setDoneBtnVisibility(View.VISIBLE);
					setDoneBtnEnable(true);
				}
			});
		} else {
			// The GPS variant turns the response into a plain name list, so the adapter and the
			// city cache work with the same item format as the other path.
			call = RestClient.getCityWithGPSByState(cc, sc);
			call.enqueue(new CustomCallBack<CityWithGPSListBean>() {

				@Override
				public void onSuccess(Call<CityWithGPSListBean> call, CityWithGPSListBean bean) {
					if (bean != null) {
						// Stored before conversion so writCityGPS can later match the picked name
						// to its coordinates. A second response for the same state replaces the
						// first.
						cacheCityWithGPSMap.put(sc, bean);
						CityBean cityBean = new CityBean();
						List<String> city_name_list = new LinkedList<>();
						for (CityWithGPSBean city : bean.getRes()) {
							city_name_list.add(city.getCity_name());
						}
						cityBean.setRes(city_name_list);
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
							// 缓存该州省的城市列表
							saveCityInToCache(new CityCacheBean(cc, sc, mList));
							scrollToSelectCity();
						} else {
							city_tv.setText("");
							choose_now = CHOOSE_CITY;
						}
					}
				}

				@Override
				public void onError(BaseBean baseBean) {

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

	/**
	 * 让城市列表滚动到所选择的城市位置
	 */
	private void scrollToSelectCity() {
		// Needs a country, a state and a city name; without them the list keeps its scroll
		// position. The position falls back to 0, which is the "All cities" item when one was
		// added.
		if (TextUtils.isEmpty(mLocationBean.getCountry())
				|| TextUtils.isEmpty(mLocationBean.getState())
				|| TextUtils.isEmpty(mLocationBean.getCity_name())) {
			return;
		}

		int position = 0;
		for (int i = 0; i < mList.length; i++) {
			if (mLocationBean.getCity_name().equals(mList[i].getValue())) {
				position = i;
				break;
			}
		}
		listScrollToPosition(position);
	}

	/**
	 * 获取缓存中的City
	 *
	 * @param cc 国家id
	 * @param sc 州省id
	 * @return 缓存的城市列表，没有时为null
	 */
	private CityCacheBean getCityCacheBean(String cc, String sc) {
		// The loop has no break, so when entries repeat for a country and state the last match is
		// returned.
		CityCacheBean cityCacheBean = null;
		List<CityCacheBean> cityList = mLocationBean.getCityCache();
		if (cityList != null) {
			for (int i = 0; i < cityList.size(); i++) {
				if (cityList.get(i).getCountryId().equals(cc)
						&& cityList.get(i).getStateId().equals(sc)) {
					cityCacheBean = cityList.get(i);
				}
			}
		}
		return cityCacheBean;
	}

	/**
	 * 保存城市列表缓存
	 *
	 * @param cityCacheBean 要缓存的城市列表
	 */
	private void saveCityInToCache(CityCacheBean cityCacheBean) {
		// The list is created on first use, so getCityCacheBean can treat a null list as an empty
		// cache.
		if (mLocationBean.getCityCache() == null) {
			mLocationBean.setCityCache(new ArrayList<CityCacheBean>());
		}
		List<CityCacheBean> cityList = mLocationBean.getCityCache();
		// The duplicate check uses List.contains, so what counts as a duplicate depends on
		// CityCacheBean.equals.
		if (!cityList.contains(cityCacheBean)) {
			cityList.add(cityCacheBean);
		}
		mLocationBean.setCityCache(cityList);
	}

	/**
	 * 请求结果bean转成 选择列表数据
	 *
	 * @param cityBean     请求结果bean
	 * @param isAddAllCity 是否需要添加全部城市选项
	 * @return 请求结果bean转成 选择列表数据
	 */
	private MustacheBean[] createMustacheBean(CityBean cityBean, boolean isAddAllCity) {
		// Example: a response of ["A","B"] with isAddAllCity gives three items. They are "All
		// cities" with a null key, then "A" with key "0" and "B" with key "1". Keys are positions
		// in the response, not server ids.
		MustacheBean[] beans;
		if (cityBean != null && cityBean.getRes() != null) {
			int size = cityBean.getRes().size();
			if (isAddAllCity) {
				size++;
			}
			beans = new MustacheBean[size];
			int index = 0;
			if (isAddAllCity) {
				MustacheBean bean = new MustacheBean();
				bean.setKey(null);
				bean.setValue(mContext.getString(R.string.All_cities));
				beans[0] = bean;
				index++;
			}
			for (int i = 0; i < cityBean.getRes().size(); i++) {
				beans[index] = new MustacheBean();
				beans[index].setKey("" + i);
				beans[index].setValue(cityBean.getRes().get(i));
				index++;
			}
		} else {
			// A missing bean or city array gives null rather than an empty array, and callers test
			// for null.
			beans = null;
		}
		return beans;
	}

	/**
	 * Returns the live bean, not a copy, including its city cache and any coordinates that
	 * writCityGPS wrote.
	 */
	public LocationBean getmLocationBean() {
		return mLocationBean;
	}

	public void setHasPrevious(Boolean hasPrevious) {
		this.hasPrevious = hasPrevious;
	}

	public void setHasNext(Boolean hasNext) {
		this.hasNext = hasNext;
	}

	public void setOnPreviousClickListener(OnPreviousClickListener onPreviousClickListener) {
		this.onPreviousClickListener = onPreviousClickListener;
	}

	/**
	 * Lets a caller hide the keyboard that the zip box may have opened through this dialog's
	 * window.
	 */
	public void closeSoftKeyboard() {
		ScreenUtils.hideSoftKeyboardIfShow(LocationChooseDialogLeo.this);
	}

	public interface OnPreviousClickListener {
		void OnPreviousClick();
	}
}
