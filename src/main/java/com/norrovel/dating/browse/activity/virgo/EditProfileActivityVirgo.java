/*
 * Shows a screen for editing the user's match preferences (wanted genders and an age range) and
 * sends the changes to the server. On start, the three values are copied from the cached profile
 * into a working bean, the six gender tags are filled and preselected from it, and the age seekbar
 * is set up. The gender tags are turned into one summed number only when Save is pressed. Only
 * values that differ from the cached profile are sent, and the cached profile is updated only
 * after the server accepts the request. Leaving with Back discards every edit.
 */
package com.norrovel.dating.browse.activity.virgo;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_edit_profile_virgo")
public class EditProfileActivityVirgo extends ToolbarActivity {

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

    private ArrayList<TextView> tagsList = new ArrayList<>(); // Tag集合
    private ArrayList<String> allGenderValueList = new ArrayList<>(); // Gender值
    private ArrayList<String> allGenderKeyList = new ArrayList<>();
    private CustomProgressDialog mLoadingDialog = null;
    private Call call;

    /**
     * Cached profile section that holds the saved values; save() compares against it and must not
     * change it before the request succeeds.
     */
    private UserProfileAboutBean userProfileAboutBean;
    /**
     * Working copy that holds only the three match fields; every edit on this screen goes here.
     */
    private UserProfileAboutBean tempBean;

    @Override
    protected void initTopBar() {
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected void initUI() {
        initData();
        initGender();
        initAge();
    }

    private void initData() {
        // The same cached object is looked up again in onSuccess, which is where the edits are
        // finally written back.
        userProfileAboutBean = getUser_2().getComplete_profile_info().getAbout();
        tempBean = new UserProfileAboutBean();
        tempBean.setMatch_gender(userProfileAboutBean.getMatch_gender());
        tempBean.setMatch_age_min(userProfileAboutBean.getMatch_age_min());
        tempBean.setMatch_age_max(userProfileAboutBean.getMatch_age_max());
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
        // Tag i shows entry i of the cached gender list, and allGenderKeyList keeps the keys in
        // that same order. This relies on the list having at most six entries, one per tag view.
        List<Map.Entry<String, String>> dataList = MustacheManager.getInstance().getMatchGender().getCacheDataList();
        for (int i = 0; i < dataList.size(); i++) {
            Map.Entry<String, String> data = dataList.get(i);
            allGenderValueList.add(data.getValue());
            allGenderKeyList.add(data.getKey());
            tagsList.get(i).setText(data.getValue());
        }

        String lookingForKey = tempBean.getMatch_gender();
        if (!TextUtils.isEmpty(lookingForKey)) {
            // The stored match gender is a single summed number, and the result here is treated as
            // a comma-separated list of keys. Each key is mapped back to a tag through its
            // position in allGenderKeyList, and keys with no matching tag are ignored.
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
        String mMatch_age_min = tempBean.getMatch_age_min();
        String mMatch_age_max = tempBean.getMatch_age_max();
        // An empty stored value falls back to a full 18 to 99 range. A stored value must parse as
        // a number, or Float.parseFloat throws.
        if (TextUtils.isEmpty(mMatch_age_min))
            mMatch_age_min = "18";
        if (TextUtils.isEmpty(mMatch_age_max))
            mMatch_age_max = "99";
        // The listener is registered before the start values are applied. It writes the ages into
        // tempBean as the text of the reported numbers, and the values sent on save come only from
        // here.
        sb_age.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                tv_age_min.setText(minValue.toString());
                tv_age_max.setText(maxValue.toString());
                tempBean.setMatch_age_min(minValue.toString());
                tempBean.setMatch_age_max(maxValue.toString());
            }
        });
        sb_age.setMinStartValue(Float.parseFloat(mMatch_age_min))
                .setMaxStartValue(Float.parseFloat(mMatch_age_max)).apply();
    }

    @OnClickEvent(ids = {"iv_back", "tvSave"})
    public void onButtonClick(View view) {
        // Rapid repeated taps are dropped, so a double tap on Save does not start two requests.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int viewId = view.getId();
        if (viewId == iv_back.getId()) {
            onBackPressed();
        } else if (viewId == tvSave.getId()) {
            save();
        }
    }

    /**
     * Rebuilds match gender from the tags, then sends only fields that differ from the profile.
     * Each changed field is written into the cached profile once the request succeeds. If nothing
     * changed, the request still goes out with empty params.
     */
    private void save() {
        // Must run before the comparisons so that tempBean's match gender reflects the current tag
        // selection rather than the value loaded at start.
        writeSeekingValue();
        Map<String, Object> params = new HashMap<String, Object>();
        // TextUtils.equals also treats two nulls as equal, so an unchanged null value is never
        // sent.
        if (!TextUtils.equals(userProfileAboutBean.getMatch_gender(), tempBean.getMatch_gender())) {
            params.put("match_gender", tempBean.getMatch_gender());
        }
        if (!TextUtils.equals(userProfileAboutBean.getMatch_age_max(), tempBean.getMatch_age_max())) {
            params.put("match_age_max", tempBean.getMatch_age_max());
        }
        if (!TextUtils.equals(userProfileAboutBean.getMatch_age_min(), tempBean.getMatch_age_min())) {
            params.put("match_age_min", tempBean.getMatch_age_min());
        }

        updateProfile(params);
    }

    private void writeSeekingValue() {
        // Adds up the integer keys of the selected tags. For example, selecting tags with keys 1
        // and 4 stores "5", and selecting none stores "0". Each key must parse as an integer.
        int totalValue = 0;
        for (int i = 0; i < tagsList.size(); i++) {
            if (tagsList.get(i).isSelected()) {
                totalValue += Integer.parseInt(allGenderKeyList.get(i));
            }
        }
        tempBean.setMatch_gender(totalValue + "");
    }

    private void openLoadingDialog() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        mLoadingDialog.show();
    }

    private void closeLoadingDialog() {
        // Calling this when no dialog is open, or calling it twice, does nothing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    // ================================ 网络请求 ====================================================
    private void updateProfile(final Map<String, Object> params) {
        openLoadingDialog();        // 打开网络加载动画
        call = RestClient.updateProfile(params);
        call.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean result) {
                // Only the keys that were actually sent are copied into the cached profile, so the
                // cache stays in line with what the server received.
                UserProfileAboutBean about = getUser_2().getComplete_profile_info().getAbout();
                if (params.containsKey("match_gender")) {
                    about.setMatch_gender((String) params.get("match_gender"));
                }
                if (params.containsKey("match_age_max")) {
                    about.setMatch_age_max((String) params.get("match_age_max"));
                }
                if (params.containsKey("match_age_min")) {
                    about.setMatch_age_min((String) params.get("match_age_min"));
                }
                // The cache is saved and the profile update event is posted before the screen
                // closes.
                saveUser();
                // 发起更新我的profile请求事件
                EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                finish();
            }

            @Override
            public void onError(BaseBean result) {
                ToastUtils.textToast(result.getErrmsg());
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                // onFinish closes the loading dialog, and this is the only place that closes it
                // after a request.
                super.onFinish(call);
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                // Picks one of two network message strings depending on whether a network is
                // reported as available. The screen stays open so the user can retry.
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(R.string.network_offline_msg);
                }
            }
        });
    }
}
