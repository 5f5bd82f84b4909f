/*
 * Lets the user edit the moments filter: selectable gender tags, an age range seekbar, a
 * photo-only switch and a sort-by list. initUI reads the cached MomentsFilterBean and seeds each
 * control, while their listeners keep the fields minAge, maxAge, isPhotoOnly, sortBy and
 * selectDataSet current. On save, doSave builds a new bean from those fields and compares it with
 * the cached one. An unchanged filter finishes as canceled; otherwise the filter is cached
 * locally, the summed gender value is sent through updateProfile, and the screen finishes with
 * RESULT_OK once the server accepts it.
 */
package com.norrovel.dating.moments.activity;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MomentsFilterBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RangeBar;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautifulSlipButton;
import com.norrovel.dating.lib.widget.FlowLayout;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.adapter.SortByAdapter;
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

@BindLayoutById(layoutId = "activity_moments_filter")
public class FilterActivity extends BaseActivity {

    @BindViewById private FlowLayout flGender;
    @BindViewById private LinearLayout lnlGenderSep;
    @BindViewById private TextView tv_genderTitle;

    @BindViewById private CrystalRangeSeekbar rangeSeekbar;
    @BindViewById private TextView tvAgeRange;
    @BindViewById private ListView lvSortBy;
    @BindViewById private BeautifulSlipButton bsbPhotoOnly;

    @BindViewById private RangeBar mRangeBar;

    private SortByAdapter livingReasonAdapter;
    /**
     * Selected gender keys; the linked set keeps selection order, which is the order doSave joins
     * them into seekKey.
     */
    private Set<String> selectDataSet = new LinkedHashSet<>();

    /**
     * Photo-only flag kept as the string "1" or "0", matching MomentsFilterBean.photoOnly.
     */
    private String isPhotoOnly = "0";
    private String sortBy = "";
    /**
     * Ages are kept as strings for the bean and parsed to float only when seeding the seekbar.
     */
    private String minAge, maxAge;

    private int defaultMiniAge, defaultMaxAge;
    /**
     * Baseline loaded in initUI and compared against the bean built in doSave; initUI may
     * overwrite its fields with defaults.
     */
    private MomentsFilterBean cachedFilterBean;

    /**
     * Reads cachedFilterBean first because the age, photo and sort controls are all seeded from
     * it.
     */
    @Override protected void initUI() {
        cachedFilterBean = CacheUtils.getInstance().getMomentsFilterBean();

        initGender();

        defaultMiniAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
        defaultMaxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);

        int intervalAge = ViewUtils.getInteger(R.integer.interval_age);

        // A missing bean or an empty cached value falls back to the resource default; with a
        // cached minAge of "" and a default of 18, minAge becomes "18".
        minAge = cachedFilterBean != null && !TextUtils.isEmpty(cachedFilterBean.minAge) ?
                    cachedFilterBean.minAge :
                    defaultMiniAge + "";

        maxAge = cachedFilterBean != null && !TextUtils.isEmpty(cachedFilterBean.maxAge) ?
                    cachedFilterBean.maxAge :
                    defaultMaxAge + "";

        // The label follows the thumbs while dragging, but minAge and maxAge change only in
        // finalValue, when the drag ends.
        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override public void valueChanged(Number minValue, Number maxValue) {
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

        // apply() commits the chained start values and the gap taken from the interval_age
        // resource.
        rangeSeekbar.setMinStartValue(Float.parseFloat(minAge))
                .setMaxStartValue(Float.parseFloat(maxAge))
                .setGap(intervalAge)
                .apply();

        bsbPhotoOnly.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean statue) {
                isPhotoOnly = statue ? "1" : "0";
            }
        });

        // The switch is set after its listener is attached, and isPhotoOnly already holds the
        // matching value either way.
        isPhotoOnly = cachedFilterBean != null && !TextUtils.isEmpty(cachedFilterBean.photoOnly) ?
                            cachedFilterBean.photoOnly : "0";
        bsbPhotoOnly.updateSwichState(isPhotoOnly.equals("1"));


        // A default cached bean is rewritten with the values doSave builds from untouched
        // controls, including gender "-10000" for an empty selection, so saving without changes
        // can compare equal and skip the request.
        if (cachedFilterBean.isDefault()) {

            cachedFilterBean.gender = "-10000";

            cachedFilterBean.minAge = "" + defaultMiniAge;
            cachedFilterBean.maxAge = "" + defaultMaxAge;

            cachedFilterBean.photoOnly = "0";
        }

        // Dark status bar icons need API 23, so older versions get a black bar instead of the
        // toolbar color.
        if (Build.VERSION.SDK_INT >= 23) {
            int color = ViewUtils.getColor(R.color.theme_tool_bar_bg);

            StatusBarCompat.setStatusBarColor(getWindow(), color, true);
        } else {
            int color = ViewUtils.getColor(R.color.black);
            StatusBarCompat.setStatusBarColor(getWindow(), color, true);
        }

        String defaultSortBy = "0";

        // Sort falls back to key "0" when the cached bean has none, and the adapter takes it as
        // the initially selected key.
        sortBy = !TextUtils.isEmpty(cachedFilterBean.sortBy) ?
                    cachedFilterBean.sortBy : defaultSortBy;

        livingReasonAdapter = new SortByAdapter(mContext, sortBy);
        livingReasonAdapter.setListener(new SortByAdapter.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int pos, String key) {
                sortBy = key;

                livingReasonAdapter.setSelectedKey(sortBy);
                livingReasonAdapter.notifyDataSetChanged();
            }
        });

        lvSortBy.setAdapter(livingReasonAdapter);
        lvSortBy.setFocusable(false);
    }

    /**
     * When can_click_seek is false the gender section is hidden and selectDataSet stays empty, so
     * doSave later sends the value -10000.
     */
    private void initGender() {
        if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
            tv_genderTitle.setVisibility(View.GONE);
            flGender.setVisibility(View.GONE);
            lnlGenderSep.setVisibility(View.GONE);
            return;
        }

        String matchGender = App.getUser_2().getMatch_gender();
        UserProfileAboutBean aboutBean = App.getUser_2().getComplete_profile_info().getAbout();
        // The about bean's match gender wins over the user's top-level one whenever it is
        // non-empty.
        matchGender = !TextUtils.isEmpty(aboutBean.getMatch_gender()) ? aboutBean.getMatch_gender() : matchGender;

        // The stored total is turned back into its keys, joined by SPLIT; doSave reverses this by
        // summing them. SPLIT and Gender_Flag are declared further down, but as field initializers
        // they are set at construction, before initUI.
        String selected = MustacheManager.getInstance().getGender().getKeysByTotal(matchGender, Gender_Flag);
        if (!TextUtils.isEmpty(selected)) {
            String[] selectedArray = selected.split(SPLIT);

            for (String key : selectedArray) {
                selectDataSet.add(key);
            }
        }

        // The set is filled before makeFlowLayout so matching tags render as checked.
        makeFlowLayout(MustacheManager.getInstance().getMatchGender(), flGender, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String gender = (String) v.getTag(R.id.tagKey);
                // The last selected gender cannot be deselected
                if ((selectDataSet.size() > 1 || !selectDataSet.contains(gender))) {
                    TextView tvOption = (TextView) ViewUtils.findViewById(v, R.id.tvOption);
                    String key = (String) v.getTag(R.id.tagKey);

                    // A click toggles the key in selectDataSet and restyles its label to match.
                    if (selectDataSet.contains(key)) {
                        selectDataSet.remove(key);
                        setChecked(tvOption, false);
                    } else {
                        selectDataSet.add(key);
                        setChecked(tvOption, true);
                    }

                }
            }
        });
    }

    /**
     * Cancel finishes with RESULT_CANCELED and no saving; Save defers to doSave, which decides the
     * result.
     */
    @OnClickEvent(ids = {"tvCancel", "tvSave", "tvAnyGender"}) public void onClickEvent(View v) {
        int id = v.getId();
        if (id == R.id.tvCancel) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (id == R.id.tvSave) {
            doSave();
        }
    }

    private String SPLIT = ",";
    private int Gender_Flag = 1;

    /**
     * Styling is the only selection state on a tag itself; selectDataSet is what doSave reads.
     */
    private void setChecked(TextView view, boolean checked) {

        if (checked) {
            view.setBackgroundResource(R.drawable.shape_tag_activity);
            view.setTextColor(ViewUtils.getColor(R.color.white));
        } else {
            view.setBackgroundResource(R.drawable.shape_tag_normal);
            view.setTextColor(ViewUtils.getColor(R.color.moments_filter_tag_text_color));
        }
    }

    /**
     * Adds one tag per cached entry, storing its key and label as view tags so the click listener
     * can read the key back.
     */
    private void makeFlowLayout(MustacheBase mustacheBase, FlowLayout flowLayout, View.OnClickListener listener) {

        for (Map.Entry<String, String> temp : mustacheBase.getCacheDataList()) {

            LinearLayout llOption = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_gender_tag, null, false);

            TextView tvOption = (TextView) ViewUtils.findViewById(llOption, R.id.tvOption);

            tvOption.setText(temp.getValue());
            llOption.setTag(R.id.tagKey, temp.getKey());
            llOption.setTag(R.id.tagValue, temp.getValue());

            if (listener != null) {
                llOption.setOnClickListener(listener);
            }

            if (selectDataSet.contains(temp.getKey())) {
                setChecked(tvOption, true);
            }

            flowLayout.addView(llOption, null);
        }
    }

    private CustomProgressDialog mLoadingDialog = null;

    /**
     * Offline, it posts a NetworkChangeEvent(false) and leaves the screen open without saving.
     */
    private void doSave() {
        if (!Utils.isConnect(mContext)) {
            EventBus.getDefault().post(new NetworkChangeEvent(false));
            return;
        }

        MomentsFilterBean filterBean = new MomentsFilterBean();

        // value and seekKey stay at -10000 when no gender is selected.
        int value = -10000;
        String seekKey = value + "";

        // Keys are numbers whose sum is the saved gender value: selecting "1" then "2" gives value
        // 3 and seekKey "1,2,", trimmed to "1,2". A non-numeric key would make parseInt throw.
        if (selectDataSet != null && selectDataSet.size() > 0) {
            seekKey = "";
            value = 0;
            for (String key : selectDataSet) {
                value += Integer.parseInt(key);
                seekKey += key + SPLIT;
            }

            seekKey = seekKey.substring(0, seekKey.length() - SPLIT.length());
        }

        filterBean.gender = "" + value;
        filterBean.minAge = minAge;
        filterBean.maxAge = maxAge;
        filterBean.photoOnly = isPhotoOnly;
        filterBean.sortBy = sortBy;

        // An unchanged filter finishes as canceled without touching the cache or the server.
        if (cachedFilterBean.equals(filterBean)){
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        // The selection, user profile and cached filter are updated before the request, so they
        // stay changed even when updateProfile fails.
        MustacheManager.getInstance().getMatchGender().selected = seekKey;
        getUser_2().getComplete_profile_info().getAbout().setMatch_gender(value + "");
        CacheUtils.getInstance().cacheMomentsFilter(filterBean);

        Map<String, Object> params = new HashMap<>();
        // Only match_gender is sent to the server; ages, photo-only and sort order live in the
        // cached filter.
        params.put("match_gender", value);

        updateProfile(params);
    }

    /**
     * The dialog is opened before the call and closed in both onSuccess and onFinish; success
     * posts UpdateMyProfileEvent, sets RESULT_OK and finishes, while errors and failures only
     * toast and keep the screen open.
     */
    private void updateProfile(Map<String, Object> params) {
        openLoadingDialog();
        RestClient.updateProfile(params)
            .enqueue(new CustomCallBack<UserProfileBean>() {
                @Override public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                    EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));

                    setResult(Activity.RESULT_OK);
                    closeLoadingDialog();
                    finish();
                }

                @Override public void onError(BaseBean errorBean) {
                    ToastUtils.textToast(errorBean.getErrmsg());
                }

                @Override public void onFinish(Call<UserProfileBean> call) {
                    super.onFinish(call);
                    closeLoadingDialog();
                }

                @Override public void onFailure(Call<UserProfileBean> call, Throwable t) {
                    super.onFailure(call, t);
                    // Which offline message is shown depends on NetworkUtil's availability check.
                    if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                        ToastUtils.textToastOnce(com.norrovel.dating.lib.R.string.network_offline);
                    } else {
                        ToastUtils.textToastOnce(R.string.network_offline_msg);
                    }
                }
        });
    }

    private void openLoadingDialog() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        mLoadingDialog.show();
    }

    /**
     * Nulls the field after cancelling, so a second call, as when onSuccess and onFinish both run,
     * does nothing.
     */
    private void closeLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

}
