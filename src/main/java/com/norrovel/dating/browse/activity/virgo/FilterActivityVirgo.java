/*
 * Lets the user set the browse filter: wanted genders, an age range, a location or "anywhere", and
 * a photo-only option that needs a golden account. The cached filter is copied into a working bean
 * that every control edits. Pressing Save encodes the gender tags, caches the working bean and
 * posts a refresh event for the user list. Pressing Back leaves the cached filter untouched. The
 * location dialog writes into the working bean only when it reports that it finished.
 */
package com.norrovel.dating.browse.activity.virgo;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@BindLayoutById(layoutId = "activity_filter_virgo")
public class FilterActivityVirgo extends ToolbarActivity {

    @BindViewById
    protected ImageView iv_back;
    @BindViewById
    protected TextView tvSave;

    @BindViewById
    protected TextView tv_tag_00, tv_tag_01, tv_tag_02, tv_tag_03, tv_tag_04, tv_tag_05;
    @BindViewById
    private TextView tv_age_min, tv_age_max;
    @BindViewById
    private CrystalRangeSeekbar sb_age;
    @BindViewById
    private ConstraintLayout cl_location;
    @BindViewById
    private Switch sw_anywhere;
    @BindViewById
    private Switch sw_photo_only; // 仅用照片过滤，金钻会员专用
    @BindViewById
    private TextView tv_country, tv_state, tv_city;

    private ArrayList<TextView> tagsList = new ArrayList<>(); // Tag集合
    private ArrayList<String> allGenderValueList = new ArrayList<>(); // Gender值
    private ArrayList<String> allGenderKeyList = new ArrayList<>();

    /**
     * filterBean is the cached filter and stays unchanged. tempFilterBean holds the edits and
     * replaces the cached filter only on save.
     */
    private FilterBean filterBean, tempFilterBean;
    private LocationChooseDialog locationChooseDialog;

    @Override
    protected void initTopBar() {
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected void initUI() {
        initFilterOption();     // 获取用户设置的过滤属性
        initGender();           // 搜索性别
        initAge();              // 年龄范围
        initLocation();         // 位置限制
        initPhotoOnly();        // 仅用照片过滤
    }

    private void initFilterOption() {
        filterBean = CacheUtils.getInstance().getFilterBean();
        tempFilterBean = new FilterBean();
        try {
            // If the property copy throws, the error is only printed and the screen goes on with
            // whatever fields were copied before the failure.
            Utils.copyPropertysWithoutNull(tempFilterBean, filterBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initGender() {
        tagsList.add(tv_tag_00);
        tagsList.add(tv_tag_01);
        tagsList.add(tv_tag_02);
        tagsList.add(tv_tag_03);
        tagsList.add(tv_tag_04);
        tagsList.add(tv_tag_05);

        for (TextView genderTag : tagsList) {
            genderTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setSelected(!view.isSelected());
                }
            });
        }
        // Tags and keys share indexes: tag i shows entry i, and allGenderKeyList.get(i) is its
        // key. This relies on the cached list having at most six entries.
        List<Map.Entry<String, String>> dataList = MustacheManager.getInstance().getMatchGender().getCacheDataList();
        for (int i = 0; i < dataList.size(); i++) {
            Map.Entry<String, String> data = dataList.get(i);
            allGenderValueList.add(data.getValue());
            allGenderKeyList.add(data.getKey());
            tagsList.get(i).setText(data.getValue());
        }

        String lookingForKey = tempFilterBean.getLookingfor();
        if (!TextUtils.isEmpty(lookingForKey)) {
            // The stored looking-for value is a summed number, and the result is split on commas
            // into keys. Each key found in allGenderKeyList marks its tag selected, and unknown
            // keys are skipped.
            String selectedKeys = MustacheManager.getInstance().getGender().getKeysByTotal(lookingForKey, 1);
            if (!TextUtils.isEmpty(selectedKeys)) {
                String[] keyArray = selectedKeys.split(",");
                for (String key : keyArray) {
                    int index = allGenderKeyList.indexOf(key);
                    if (index != -1) {
                        tagsList.get(index).setSelected(true);
                    }
                }
            }
        }
    }

    private void initAge() {
        String mMatch_age_min = tempFilterBean.getMinage();
        String mMatch_age_max = tempFilterBean.getMaxage();
        // Empty stored ages fall back to 18 and 99, and non-numeric text makes Float.parseFloat
        // throw.
        if (TextUtils.isEmpty(mMatch_age_min))
            mMatch_age_min = "18";
        if (TextUtils.isEmpty(mMatch_age_max))
            mMatch_age_max = "99";
        // The listener is attached before the start values are applied and is the only place where
        // minage and maxage change.
        sb_age.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                tv_age_min.setText(minValue.toString());
                tv_age_max.setText(maxValue.toString());
                tempFilterBean.setMinage(minValue.toString());
                tempFilterBean.setMaxage(maxValue.toString());
            }
        });
        sb_age.setMinStartValue(Float.parseFloat(mMatch_age_min))
                .setMaxStartValue(Float.parseFloat(mMatch_age_max)).apply();
    }

    private void initLocation() {// 搜索地点限制
        // Checked maps to location type 0 and unchecked to 1. The listener is attached before the
        // setChecked call below, so setting the initial state also goes through it and writes the
        // loaded type back.
        sw_anywhere.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tempFilterBean.setLocationType(0);
                } else {
                    tempFilterBean.setLocationType(1);
                }
            }
        });
        String country = tempFilterBean.getCountryItem();
        String state = tempFilterBean.getStateItem();
        // The city label is read from the cached filterBean, while country and state come from the
        // working copy.
        String city = filterBean.getCityItem();
        tv_country.setText(country);
        tv_state.setText(state);
        tv_city.setText(city);

        // Any location type other than 1 shows the switch as checked.
        if (tempFilterBean.getLocationType() == 1)
            sw_anywhere.setChecked(false);
        else
            sw_anywhere.setChecked(true);
    }

    private void initPhotoOnly() {
        // The switch shows on only when the filter has photo-only set to 1 and the user is golden.
        // For a user who is not golden, tempFilterBean keeps its copied value until the switch is
        // toggled.
        if (tempFilterBean.getPhotoOnly() == 1 && App.getUser_2().isGolden()) {
            sw_photo_only.setChecked(true);
        } else {
            sw_photo_only.setChecked(false);
        }

        // Attached after the initial setChecked, so loading the state cannot open the upgrade
        // page.
        sw_photo_only.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // For a user who is not golden, turning the switch on opens the upgrade page and
                // switches it back off. That setChecked(false) calls this listener again with
                // false, which reaches the else branch and stores photo-only as false.
                if (!App.getUser_2().isGolden() && isChecked) {
                    // 跳转会员页面
                    Bundle bundle = new Bundle();
                    bundle.putString("masonPayItFrom", "EVENT_UPGRADE_FILTER_PHOTO_ONLY");
                    openPage("Upgrade", bundle);
                    sw_photo_only.setChecked(false);
                } else {
                    tempFilterBean.setPhotoOnlyTrue(isChecked);
                }
            }
        });
    }

    @OnClickEvent(ids = {"iv_back", "tvSave", "cl_location"})
    public void onButtonClick(View view) {
        // Drops rapid repeated taps so that Save or the location dialog does not run twice.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int viewId = view.getId();
        if (viewId == iv_back.getId()) {
            onBackPressed();
        } else if (viewId == tvSave.getId()) {
            filterOption();
        } else if (viewId == cl_location.getId()) {
            showLocationDialog();
        }
    }

    private void filterOption() {
        // Must come first, because the gender tags are turned into the looking-for number only
        // here, just before the bean is cached.
        writeSeekingValue();        // 写入性别数据
        CacheUtils.getInstance().putFilterBean(tempFilterBean);     // 本地缓存筛选数据
        // Posted after the filter is cached, so a refresh triggered by this event can read the new
        // filter.
        EventUtils.post(new BrowseRefreshEvent(false));                    // 发起User列表刷新请求
        finish();
    }

    private void writeSeekingValue() {
        int totalValue = 0;
        for (int i = 0; i < tagsList.size(); i++) {
            if (tagsList.get(i).isSelected()) {
                totalValue += Integer.parseInt(allGenderKeyList.get(i));
            }
        }
        tempFilterBean.setLookingfor(totalValue + "");
    }

    private void showLocationDialog() {
        locationChooseDialog = new LocationChooseDialog(mContext, getLocationBean(), true);
        locationChooseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Closing the dialog without finishing a choice leaves the filter and labels
                // unchanged.
                if (!locationChooseDialog.isFinished)
                    return;
                LocationBean locationBean = locationChooseDialog.getmLocationBean();
                tempFilterBean.setCountry(locationBean.getCountry());
                tempFilterBean.setCountryItem(locationBean.getCountry_name());
                tempFilterBean.setState(locationBean.getState());
                tempFilterBean.setStateItem(locationBean.getState_name());
                // Only the city name is stored, while country and state are stored as both code
                // and name.
                tempFilterBean.setCityItem(locationBean.getCity_name());
                tv_country.setText(locationBean.getCountry_name());
                tv_state.setText(locationBean.getState_name());
                tv_city.setText(locationBean.getCity_name());
            }
        });
        locationChooseDialog.show();
    }

    private LocationBean getLocationBean() {
        // Seeds the dialog with the working copy, so a location picked earlier on this screen,
        // even if not yet saved, is shown again.
        LocationBean bean = new LocationBean();
        bean.setCity_name(tempFilterBean.getCityItem());
        bean.setState(tempFilterBean.getState());
        bean.setState_name(tempFilterBean.getStateItem());
        bean.setCountry(tempFilterBean.getCountry());
        bean.setCountry_name(tempFilterBean.getCountryItem());
        return bean;
    }
}
