/*
 * Runs the first registration step, in which the user picks their own gender, the gender they
 * seek, their age and a location, each through a dialog. Every pick is written into the shared
 * RegisterBean singleton, and four "None" flags record which items are still missing. After a pick
 * the host activity, reached through OnStepChangeListener, is asked to open the next item, and
 * some dialogs' back action reopens the previous one, giving the chain gender, seeking, age,
 * location. canContinue checks the flags in that same order before the flow may advance.
 */
package com.norrovel.dating.basic.sign.fragment.virgo;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.dialog.AgePickDialog;
import com.norrovel.dating.basic.sign.listener.OnStepChangeListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.manager.LocationDialogManager;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.Calendar;
import java.util.Map;
import java.util.Set;

/**
 * 注册第一步
 */
public class StepOneFragmentVirgo extends BaseFragment implements ActivityIntentConfig, IntentExtraDataKeyConfig {
    /**
     * Set in onAttach only when the host context implements OnStepChangeListener, otherwise left
     * null; cleared again in onDestroy and onDetach.
     */
    private OnStepChangeListener callBack;

    @BindViewById
    private TextView tvLocation, tvAge;
    //性别、寻找性别
    @BindViewById
    private TextView tvGender, tvSeeking;

    /**
     * Holds the most recent dialog returned by selectLocation so its previous-click listener can
     * be attached.
     */
    private LocationChooseDialog locationChooseDialog;

    /**
     * All four flags start true, meaning missing, and turn false once a value has been stored;
     * canContinue reads them.
     */
    private boolean isGenderNone = true;
    private boolean isMatchGenderNone = true;
    private boolean isBirthdayNone = true;
    private boolean isRegionNone = true;

    private LocationDialogManager locationDialogManager;
    private Animation locationLoadingAnim;
    /**
     * Singleton whose gender and match-gender pickers keep a selected table value, which the pick
     * methods set before showing a dialog and after a choice.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener only gets a printed stack trace here, so
        // callBack keeps its previous value.
        try {
            callBack = (OnStepChangeListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step_one_virgo, container, false);
    }


    @Override
    protected void viewCreated(View self, Bundle savedInstanceState) {
        // The age range is reset from integer resources on every view creation, before any saved
        // values are read back.
        RegisterBean bean = RegisterBean.getInstance();
        bean.setMinage(ViewUtils.getInteger(R.integer.age_picker_min_age));
        bean.setMaxage(ViewUtils.getInteger(R.integer.register_default_max_age));
        if (bean != null && !"".equals(bean)) {

            // Only the two gender items are restored from the bean here; the text shown is looked
            // up in the picker data by the stored key's string form.
            if (bean.getGender() != null) {
                isGenderNone = false;
                tvGender.setText(mMustacheManager.getGender()
                        .getData(RegisterBean.getInstance().getGender().toString()));
            }
            if (RegisterBean.getInstance().getLookingfor() != null) {
                isMatchGenderNone = false;
                tvSeeking.setText(mMustacheManager.getMatchGender()
                        .getData(bean.getLookingfor().toString()));
            }


        }

        initLoadingAnim();
        initLocation();
    }

    private void initLoadingAnim() {
        locationLoadingAnim = AnimationUtils.loadAnimation(mContext, com.norrovel.dating.lib.R.anim.city_loading);
        LinearInterpolator lin = new LinearInterpolator();
        locationLoadingAnim.setInterpolator(lin);
    }

    /**
     * 注册第一步：初始化选择国家的控件
     */
    private void initLocation() {
        // The manager and its choose callback are built once per fragment instance, so a recreated
        // view reuses them.
        if (null == locationDialogManager) {
            locationDialogManager = new LocationDialogManager(mActivity, new LocationDialogManager.LocationDialogChooseItem() {
                @Override
                public void chooseItem(LocationBean bean) {
                    RegisterBean registerBean = RegisterBean.getInstance();
                    // A result with a country is applied through setLocation; an empty result
                    // marks the item missing only if the bean holds no country name yet, so an
                    // earlier valid choice is kept.
                    if (!TextUtils.isEmpty(bean.getCountry())) {
                        isRegionNone = false;
                        setLocation(bean);
                    } else if (TextUtils.isEmpty(registerBean.getCountryName())) {
                        isRegionNone = true;
                    }
                }
            });
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    @OnClickEvent(ids = {"tvGender", "tvSeeking", "tvAge", "tvLocation"})
    public void onClick(View view) {
        // Clicks are ignored while detached from an activity and for rapid repeats as judged by
        // ViewUtils.isFastClick.
        if (null == mActivity || ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.tvGender) {
            //获取选择的性别
            pickGender();
        } else if (id == R.id.tvSeeking) {
            //获取寻找的性别
            pickSeekingGender();
        } else if (id == R.id.tvAge) {
            //获取年龄
            pickOwnAge();
        } else if (id == R.id.tvLocation) {
            showChooseLocationDialog();
        }
    }


    /**
     * 选择性别之前先获取已选的性别
     */
    private void pickGender() {
        //把已选的性别table值传递过去
        mMustacheManager.getGender().selected = RegisterBean.getInstance().getGender() == null ? ""
                : RegisterBean.getInstance().getGender().toString();
        /**选择性别*/
        mMustacheManager.getGender().showDataPickDialog(getFragmentManager(), R.string.label_own_gender, false, new OnMustacheDataPickedListener() {
            // Gender is the first item, so the back action has no previous dialog to open.
            @Override
            public void back() {
            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> entries,
                                             String tableValue,
                                             String displayValue,
                                             int key) {
                //传递保存刚刚选好的数据
                mMustacheManager.getGender().selected = tableValue;
                // An empty table value means nothing was chosen; the bean keeps its old gender,
                // and because the next check reads the bean rather than the pick, an earlier
                // choice still counts as filled.
                if (!TextUtils.isEmpty(tableValue)) {
                    RegisterBean.getInstance().setGender(key);
                }
                // Only with a stored gender does the flow move on, asking the host to open the
                // seeking picker.
                if (RegisterBean.getInstance().getGender() != null) {
                    isGenderNone = false;
                    tvGender.setText(displayValue);
                    //选择完后跳到第二条（第二项是：寻找性别）
                    callBack.callNextViewClick(tvSeeking);
                } else {
                    isGenderNone = true;
                }
            }
        }, false, true);
    }

    /**
     * 选择寻找的性别
     */
    private void pickSeekingGender() {
        //把已选的寻找性别传递过去
        mMustacheManager.getMatchGender().selected = RegisterBean.getInstance().getLookingfor() == null ? ""
                : RegisterBean.getInstance().getLookingfor().toString();
        //选择匹配者性别
        mMustacheManager.getMatchGender().showDataPickDialog(getFragmentManager(),
                R.string.label_seeking_gender, true, new OnMustacheDataPickedListener() {
                    @Override
                    public void back() {
                        // Back from the seeking picker reopens the gender picker through the host.
                        callBack.callPreviousViewClick(tvGender);
                    }

                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> entries,
                                                     String tableValue,
                                                     String displayValue,
                                                     int key) {
                        //传递保存刚刚选好的数据
                        mMustacheManager.getMatchGender().selected = tableValue;
                        if (!TextUtils.isEmpty(tableValue)) {
                            RegisterBean.getInstance().setLookingfor(key);
                        }
                        // The bean, not the current pick, decides the flag; the move to the age
                        // item that follows runs in both branches, even when nothing was chosen.
                        if (RegisterBean.getInstance().getLookingfor() != null) {
                            tvSeeking.setText(displayValue);
                            isMatchGenderNone = false;
                        } else {
                            isMatchGenderNone = true;
                        }

                        //匹配者性别选择完成之后，跳到第三项（年龄）
                        callBack.callNextViewClick(tvAge);
                    }
                }, true, true);
    }


    private void pickOwnAge() {
        //显示年龄选择浮窗
        AgePickDialog newInstance = AgePickDialog.getInstance(true, true);
        newInstance.setListener(new AgePickDialog.OnDataPickedListener() {
            @Override
            public void onDataPicked(int currentAge, int chosenAges, boolean isAdultLock) {
                // With isAdultLock the current age is stored and the chain stops here; otherwise
                // the chosen age is stored and the host is asked to open the location picker.
                if (isAdultLock) {
                    RegisterBean.getInstance().setAge(currentAge);
                    setCurrentAge(currentAge);
                    isBirthdayNone = false;
                    tvAge.setText("" + currentAge);
                } else {
                    RegisterBean.getInstance().setAge(chosenAges);
                    setCurrentAge(chosenAges);
                    isBirthdayNone = false;
                    tvAge.setText("" + chosenAges);

                    //年龄选择完之后，跳到下一项：位置信息
                    callBack.callNextViewClick(tvLocation);
                }
            }
        });
        newInstance.show(getFragmentManager(), "AgePickDialog");
    }

    private void setCurrentAge(int age) {
        // Only a birth year is derived: age 30 stores the current calendar year minus 30, with
        // month and day fixed at 1, so the stored birthday is always the first of January of that
        // year.
        int year = Calendar.getInstance().get(Calendar.YEAR) - age;
        RegisterBean.getInstance().setAge_year(year + "");
        RegisterBean.getInstance().setAge_month("1");
        RegisterBean.getInstance().setAge_day("1");
    }

    //设置位置信息
    private void setLocation(LocationBean bean) {
        String continent = "";
        // The country name is shown only when there is no state. For example, a result with no
        // state name and city C passes the country name, an empty short name and C to
        // getFullAddressString. With a state present the country is left out and the state's short
        // name is preferred over its full name.
        if (TextUtils.isEmpty(bean.getState_name())) {
            continent = bean.getCountry_name();

        } else {
            continent = "";
        }
        String shortName = TextUtils.isEmpty(bean.getState_short_name()) ? bean.getState_name() : bean.getState_short_name();
        // The label is updated before the country check below, so it changes even when the bean
        // fields are not copied.
        tvLocation.setText(StringUtils.getFullAddressString(continent, shortName, bean.getCity_name()));

        RegisterBean registerBean = RegisterBean.getInstance();
        // All location fields are copied into the bean only for a non-empty country.
        if (!TextUtils.isEmpty(bean.getCountry())) {
            isRegionNone = false;

            registerBean.setCountry(bean.getCountry());
            registerBean.setCountryName(bean.getCountry_name());
            registerBean.setCountryShortName(bean.getCountry_short_name());
            registerBean.setState(bean.getState());
            registerBean.setStateName(bean.getState_name());
            registerBean.setStateShortName(bean.getState_short_name());
            registerBean.setCity(bean.getCity());
            registerBean.setCityName(bean.getCity_name());
            // A zip code is stored only for countries that isHasZipCode accepts; for any other
            // country gps_zip keeps whatever it held before.
            if (LocationChooseDialog.isHasZipCode(bean.getCountry())) {
                registerBean.setGps_zip(bean.getZip_code());
            }
            registerBean.setGps_lat(bean.getGps_latitude());
            registerBean.setGps_lon(bean.getGps_longitude());
        } else if (TextUtils.isEmpty(registerBean.getCountryName())) {
            isRegionNone = true;
        }
    }


    /**
     * 显示位置选择弹窗，点击上一步回到年龄项
     */
    private void showChooseLocationDialog() {
        // Each call asks the manager for a dialog with the arguments true and false; its previous
        // button asks the host to reopen the age picker.
        locationChooseDialog = locationDialogManager.selectLocation(true, false);
        locationChooseDialog.setOnPreviousClickListener(new LocationChooseDialog.OnPreviousClickListener() {
            @Override
            public void OnPreviousClick() {
                callBack.callPreviousViewClick(tvAge);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cleared here as well as in onDetach.
        callBack = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        callBack = null;
        super.onDetach();
    }


    /**
     * 注册第一步的继续注册判断
     */
    public boolean canContinue() {
        // The checks run in the chain's order and stop at the first missing item, so with both
        // gender and age missing only the gender prompt is shown.
        if (isGenderNone) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested,
                    ViewUtils.getString(R.string.label_own_gender)));
            return false;
        } else if (isMatchGenderNone) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested,
                    ViewUtils.getString(R.string.label_seeking_gender)));
            return false;
        } else if (isBirthdayNone) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested,
                    ViewUtils.getString(R.string.label_my_age)));
            return false;
        } else if (isRegionNone) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested,
                    ViewUtils.getString(R.string.label_location)));
            return false;
        }
        return true;
    }
}
