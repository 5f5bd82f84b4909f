/*
 * Lets the user choose match genders and an age range, then saves the changed parts to the
 * profile. Initial selections come from the stored user's about info. On save, the selected gender
 * keys are summed into one number and compared with the stored value, and each changed part is
 * sent as its own profile update. The two requests report through genderStatus and ageStatus.
 * checkUpdateStatus closes the screen only once neither request is pending and neither has failed.
 */
package com.norrovel.dating.spark.activity;

import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RangeBar;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.FlowLayout;
import com.norrovel.dating.spark.R;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.githang.statusbar.StatusBarCompat;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

@BindLayoutById(layoutId = "spark_activity_filter")
public class FilterActivity extends BaseActivity {
    @BindViewById
    private TextView tvAgeRange;
    @BindViewById
    private RangeBar mRangeBar;
    @BindViewById
    private CrystalRangeSeekbar rangeSeekbar;
    @BindViewById
    private FlowLayout flGender;
    /**
     * The current range as text; an empty value means the profile had no stored bound.
     */
    private String minAge;
    private String maxAge;
    /**
     * call1 carries the age update and call2 the gender update; cancelling the dialog or
     * destroying the activity cancels both.
     */
    private Call call1;
    private Call call2;
    private CustomProgressDialog progressDialog;
    /**
     * Values the profile held when the screen opened, or after the last successful save; doSave
     * compares against these.
     */
    private String oldGender;
    private String oldMiniAge;
    private String oldMaxAge;
    private int defaultMiniAge;
    private int defaultMaxAge;
    /**
     * Status per update: not started, in flight, succeeded, failed.
     */
    private final int STATUS_NOT = 0;
    private final int STATUS_ING = 1;
    private final int STATUS_SUCCESS = 2;
    private final int STATUS_FAILURE = 3;
    /**
     * Selected gender keys in insertion order; each key is a numeric string that is summed on
     * save.
     */
    private Set<String> selectDataSet = new LinkedHashSet<>();
    private Call call3;
    private Call call4;
    private Call call5;
    private int ageStatus = STATUS_NOT;
    private int genderStatus = STATUS_NOT;
    @Override
    protected void initUI() {
        initGender();
        initAge();
        // On API 23 and up the toolbar theme colour is used and below it black; the
        // light-status-bar flag comes from resources in both cases.
        if (Build.VERSION.SDK_INT >= 23) {
            int setstatuscolor = ViewUtils.getColor(R.color.theme_tool_bar_bg);
            StatusBarCompat.setStatusBarColor(getWindow(), setstatuscolor, ViewUtils.getBoolean(R.bool.app_light_status_bar));
        } else {
            int setstatuscolor = ViewUtils.getColor(R.color.black);
            StatusBarCompat.setStatusBarColor(getWindow(), setstatuscolor, ViewUtils.getBoolean(R.bool.app_light_status_bar));
        }

        progressDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        progressDialog.setCancelable(true);
        // Backing out of the dialog cancels any update still running.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (call1 != null) {
                    call1.cancel();
                }
                if (call2 != null) {
                    call2.cancel();
                }
            }
        });
        ageStatus = STATUS_NOT;
        genderStatus = STATUS_NOT;
    }

    private void initGender() {
        // The stored match gender is a single total; the mustache gender table turns it into
        // comma-separated keys, and each of those keys is preselected.
        oldGender = App.getUser_2().getComplete_profile_info().getAbout().getMatch_gender();
        if (!TextUtils.isEmpty(oldGender)) {
            String genders = MustacheManager.getInstance().getGender().getKeysByTotal(oldGender, 1);
            if (!TextUtils.isEmpty(genders)) {
                String[] split = genders.split(",");
                for (String v : split){
                    selectDataSet.add(v);
                }
            }
        }
        makeFlowLayout(MustacheManager.getInstance().getMatchGender(), flGender, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = (String) v.getTag(R.id.tagKey);
                // Deselecting the last selected key is refused, so a click never leaves the set
                // empty.
                if (selectDataSet.contains(key)){
                    if (selectDataSet.size() == 1)
                        return;

                    selectDataSet.remove(key);
                    setChecked((TextView) v, false);
                }else {
                    selectDataSet.add(key);
                    setChecked((TextView) v, true);
                }
            }
        });
    }

    /**
     * Adds one inflated tag per cache entry and stores its key under tagKey for the click handler.
     * Tags whose key is already in selectDataSet start selected, so the set must be filled before
     * this runs.
     */
    private void makeFlowLayout(MustacheBase base, FlowLayout flowLayout, View.OnClickListener listener) {
        for (Map.Entry<String, String> entry : base.getCacheDataList()) {
            LinearLayout flChild = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.spark_item_gender_tag, null, false);
            TextView btOption = (TextView) flChild.findViewById(R.id.btOption);
            btOption.setText(entry.getValue());
            btOption.setTag(R.id.tagKey, entry.getKey());
            btOption.setTag(R.id.tagValue, entry.getValue());

            if (listener != null)
                btOption.setOnClickListener(listener);
            if (selectDataSet.contains(entry.getKey()))
                setChecked(btOption, true);
            flowLayout.addView(flChild, null);
        }
    }

    private void setChecked(TextView bt, boolean checked) {
        // The selected state is what marks a tag as chosen on screen.
        bt.setSelected(checked);
    }

    @OnClickEvent(ids = {"tvCancel", "tvSave"})
    public void onClickEvent(View v) {
        int id = v.getId();
        // Cancel returns RESULT_CANCELED without sending anything.
        if (id == R.id.tvCancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.tvSave) {
            doSave();
        }
    }

    private void initAge() {
        defaultMiniAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
        defaultMaxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);
        int ageInterval = ViewUtils.getInteger(R.integer.interval_age);

        // Concatenating with "" turns the stored value into text; a null value is kept as empty
        // text so the default ages are used below.
        Object storedMin = App.getUser_2().getComplete_profile_info().getAbout().getMatch_age_min();
        Object storedMax = App.getUser_2().getComplete_profile_info().getAbout().getMatch_age_max();
        minAge = storedMin == null ? "" : "" + storedMin;
        maxAge = storedMax == null ? "" : "" + storedMax;
        oldMiniAge = minAge;
        oldMaxAge = maxAge;
        // While the thumbs move, only the label changes; minAge and maxAge are updated only when a
        // final value is reported.
        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                tvAgeRange.setText(minValue + "-" + maxValue);
            }
        });
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                minAge = "" + minValue;
                maxAge = "" + maxValue;
                tvAgeRange.setText(minAge + "-" + maxAge);
            }
        });
        // Stored bounds are parsed as floats; an empty bound falls back to the resource default.
        rangeSeekbar
                .setMinStartValue(TextUtils.isEmpty(minAge) ? defaultMiniAge : Float.parseFloat(minAge))
                .setMaxStartValue(TextUtils.isEmpty(maxAge) ? defaultMaxAge : Float.parseFloat(maxAge))
                .setGap(ageInterval)
                .apply();

    }

    private void doSave() {
        // When offline, a NetworkChangeEvent(false) is posted and nothing is sent.
        if(!Utils.isConnect(this)){
            EventBus.getDefault().post(new NetworkChangeEvent(false));
            return;
        }

        // With selected keys 1 and 2 the total is 3. An empty set leaves the -10000 value,
        // although clicks cannot empty the set.
        int mathGender = -10000;
        if (null != selectDataSet && selectDataSet.size() > 0) {
            int add = 0;
            for (String v : selectDataSet) {
                add += Integer.parseInt(v);
            }
            mathGender = add;
        }

        // When nothing changed the screen finishes; the two checks below are then both false, so
        // no request is sent.
        if (("" + mathGender).equals(oldGender) && minAge.equals(oldMiniAge) && maxAge.equals(oldMaxAge)) {
            finish();
        }
        if (!("" + mathGender).equals(oldGender)) {
            // The gender request is enqueued first and its status is set to in flight straight
            // after.
            updateMatchGender("" + mathGender);
            genderStatus = STATUS_ING;
            progressDialog.show();
        }
        // A change to either bound sends both bounds in one request.
        if (!minAge.equals(oldMiniAge) || !maxAge.equals(oldMaxAge)) {
            updateMatchAge(Integer.parseInt(minAge),Integer.parseInt(maxAge));
            ageStatus = STATUS_ING;
            progressDialog.show();
        }
    }
    /**
     * Sends the summed gender value as the match_gender field.
     */
    private void updateMatchGender(final String gender){
        call2 = RestClient.updateProfile("match_gender", gender);
        call2.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                // The local profile and oldGender are updated, so a later save compares against
                // the saved value.
                App.getUser_2().getComplete_profile_info().getAbout().setMatch_gender(gender);
                oldGender = gender;
                genderStatus = STATUS_SUCCESS;
            }
            @Override
            public void onError(BaseBean error) {
                genderStatus = STATUS_FAILURE;
                ToastUtils.textToastOnce(mContext, error.getErrmsg());
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFinish(call);
                genderStatus = STATUS_FAILURE;
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
                }
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
                checkUpdateStatus();
            }
        });
    }

    /**
     * Both bounds go in one profile update, as match_age_min and match_age_max.
     */
    private void updateMatchAge(final int minAge, final int maxAge){
        Map<String,String> params = new HashMap<>();
        params.put("match_age_min","" + minAge);
        params.put("match_age_max","" + maxAge);
        call1 = RestClient.updateProfile(params);
        call1.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                // The local profile and the old values are stored as text, matching how minAge and
                // maxAge are compared in doSave.
                App.getUser_2().getComplete_profile_info().getAbout().setMatch_age_min("" + minAge);
                App.getUser_2().getComplete_profile_info().getAbout().setMatch_age_max("" + maxAge);
                oldMiniAge = "" + minAge;
                oldMaxAge = "" + maxAge;
                ageStatus = STATUS_SUCCESS;
            }

            @Override
            public void onError(BaseBean error) {
                ageStatus = STATUS_FAILURE;
                ToastUtils.textToastOnce(mContext, error.getErrmsg());
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                ageStatus = STATUS_FAILURE;
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
                }
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
                checkUpdateStatus();
            }
        });
    }

    /**
     * STATUS_NOT counts as done. Example: only the age changed, so genderStatus stays NOT; while
     * age is ING this returns early, and once age is SUCCESS it posts the event and finishes. Any
     * failure only closes the dialog, which leaves the screen open so the user can save again.
     */
    private void checkUpdateStatus(){
        if ((genderStatus  == STATUS_FAILURE)||(ageStatus  == STATUS_FAILURE)){ // Failure can't send event
            progressDialog.cancel();
            return;
        }

        if ((genderStatus == STATUS_ING)||(ageStatus == STATUS_ING)){
            return;
        }

        if (genderStatus == STATUS_SUCCESS || ageStatus == STATUS_SUCCESS){
            // The profile-changed event is posted only if at least one update succeeded.
            EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
        }
        progressDialog.cancel();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Both requests are cancelled before the activity is torn down.
        if (call1 != null) {
            call1.cancel();
        }
        if (call2 != null) {
            call2.cancel();
        }
        super.onDestroy();
    }

}
