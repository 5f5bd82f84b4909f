/*
 * Shows and edits the partner preferences held in a profile's about bean: gender, age range,
 * relationship type, weight range, distance and free text about the match. A caller hands the
 * profile in through setUserProfileBean, and initData fills every row from it, either right away
 * or once the views are bound. Tapping a row opens a picker or edit dialog. Each picked value is
 * written to the label, to this fragment's bean and to the app-wide user copy before the server
 * answers. The callbacks restore the captured previous values on error or failure and post an
 * UpdateMyProfileEvent. The MustacheManager singleton's selected fields are the shared state
 * between labels and pickers.
 */
package com.norrovel.dating.basic.profile.fragment.capricorn;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.dialog.EditDialog;
import com.norrovel.dating.basic.profile.dialog.SeekingDialog;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.AgePickerDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.WeightPicker;
import com.norrovel.dating.lib.dialog.WeightPickerDialog;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautifulEditItem;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.norrovel.dating.lib.widget.CustomAgePicker;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;

public class SeekingFragment extends BaseFragment {
    private Context mContext;
    /**
     * Profile being edited; null until setUserProfileBean is called. initData returns early while
     * it is null, but onClickEvent and the dialogs dereference it without a check, so it must be
     * set before any row can be tapped.
     */
    private UserProfileBean mUserProfileBean;
    @BindViewById
    private View action_bar;
    @BindViewById(id = "btvGender")
    private BeautyTextView btvGender;
    @BindViewById(id = "btvAge")
    private BeautyTextView btvAge;
    @BindViewById(id = "btvLookingFor")
    private BeautyTextView btvLookingFor;
    @BindViewById(id = "btvWeight")
    private BeautyTextView btvWeight;
    @BindViewById
    private BeautyTextView btvDistancePreference;
    @BindViewById
    private BeautifulEditItem beiAboutMatch;
    /**
     * Age range clamped into the picker limits, used for the age label and for restoring after a
     * failed save. Both start at 0, so a profile with no stored ages shows "0-0" on first display.
     */
    private int min_age;
    private int max_age;
    /**
     * Null whenever no loading dialog is tracked; openLoadingDialog replaces it and
     * closeLoadingDialog clears it.
     */
    private CustomProgressDialog mLoadingDialog = null;
    /**
     * Shared singleton: setting an entry's selected key changes what that entry's getData returns
     * everywhere getInstance is used, not only in this fragment.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    public SeekingDialog.OnDataSoughtListener mOnDataSoughtListener;
    public FragmentManager mFragmentManager;
    /**
     * Each field holds the latest request for one preference: call1 age, call2 gender, call3
     * relationship, call4 weight, call5 distance. Each is reassigned on every pick.
     */
    private retrofit2.Call call1;
    private retrofit2.Call call2;
    private retrofit2.Call call3;
    private retrofit2.Call call4;
    private Call call5;

    @Override protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured once at view creation; the loading dialog, edit dialog and age picker are all
        // built from this context later.
        mContext = getActivity();
        mFragmentManager = getFragmentManager();
        return inflater.inflate(R.layout.fragment_seeking_edit, container, false);
    }

    @Override protected void viewCreated(View view, Bundle savedInstanceState) {
        // Covers the case where the profile arrived before the view existed, when
        // setUserProfileBean could not yet fill the rows.
        initData();
    }

    public static SeekingFragment newInstance() {
        return new SeekingFragment();
    }

    public void setUserProfileBean(UserProfileBean mUserProfileBean) {
        this.mUserProfileBean = mUserProfileBean;
        // A null btvAge means views are not bound yet, so filling is left to viewCreated. Calling
        // this again after binding refreshes every row from the new bean.
        if (btvAge != null) initData();
    }

    private void initData() {
        // Without a profile nothing is filled, and labels keep whatever the layout shows.
        if (mUserProfileBean == null) return;
        UserProfileAboutBean about = mUserProfileBean.getAbout();
        initMatchGender(about);
        // Both ages must be present, and they are parsed with Integer.parseInt, which throws on
        // non-numeric text. Only the lower bound of min and the upper bound of max are clamped.
        // For example, with limits of 18 and 70, stored "16" and "80" display as "18-70".
        if (!TextUtils.isEmpty(about.getMatch_age_min()) && !TextUtils.isEmpty(about.getMatch_age_max())) {
            min_age = Integer.parseInt(about.getMatch_age_min());
            max_age = Integer.parseInt(about.getMatch_age_max());
            int agePickerMinAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
            int agePickerMaxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);
            if (min_age < agePickerMinAge) min_age = agePickerMinAge;
            if (max_age > agePickerMaxAge) max_age = agePickerMaxAge;
        }
        // When either age string is empty, the fields keep their previous values (0 on the first
        // fill), so the label still gets a range.
        String content = min_age + "-" + max_age;
        btvAge.showContentWithEmptyText(content, false);
        String looking_for = about.getLooking_for();
        // An empty value, "0" or "65312" leaves the label untouched, and the manager's selection
        // is not changed.
        if (!TextUtils.isEmpty(looking_for) && !looking_for.equals("0") && !looking_for.equals("65312")) {
            // 65527 is shown as 79
            if (looking_for.equals("65527")) looking_for = "79";
            // The manager's selection is set first because the label text is then read back from
            // it with getData(1).
            mMustacheManager.getLookingFor().selected = looking_for;
            btvLookingFor.showContentWithEmptyText(mMustacheManager.getLookingFor().getData(1), false);
        }
        // Order matters here: initDistance runs after initWeight and also sets btvLookingFor's
        // background type, so the distance setting decides the final background.
        initWeight(about);
        initDistance(about);
        initAboutMatch(about);
    }

    private void initAboutMatch(UserProfileAboutBean about) {
        // The title is always set, but content only when the stored text has non-blank content.
        showBasicItem(beiAboutMatch, R.string.About_my_match, about.getAbout_my_match());
        beiAboutMatch.setShowIconTitleAndHideIConContent();
        beiAboutMatch.showBottomDivider(false);
    }

    protected void showBasicItem(BeautifulEditItem item, int titlerId, String content) {
        item.setVisibility(View.VISIBLE);
        item.setTitle(titlerId);
        // Null, empty or whitespace-only content leaves the item's current content as it is, so an
        // earlier text would stay visible. Other content is trimmed before display.
        if (content == null || TextUtils.isEmpty(content.trim())) {
        } else {
            item.setContent(content.trim());
        }
    }

    private void initMatchGender(UserProfileAboutBean about) {
        // When the can_click_seek flag is false, the app-wide user's match gender overwrites the
        // one in the about bean before it is shown. This mutates the bean passed in.
        if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
            UserBean user = App.getUser_2();
            about.setMatch_gender(user.getMatch_gender());
        }
        // The stored gender becomes the manager's selected key, and the label is read back from
        // the manager.
        if (!TextUtils.isEmpty(about.getMatch_gender())) {
            String match_gender = about.getMatch_gender();
            mMustacheManager.getMatchGender().selected = match_gender;
            btvGender.showContentWithEmptyText(mMustacheManager.getMatchGender().getData(1), false);
        } else {
            //取默认值
            mMustacheManager.getMatchGender().selected = "";
            // With no stored gender the selection is cleared to an empty key and the row shows the
            // No_preference text.
            btvGender.showContentWithEmptyText(ViewUtils.getString(R.string.No_preference), false);
        }
    }

    /**
     * 初始化体重
     */
    private void initWeight(UserProfileAboutBean about) {
        // Weight is shown only when app_support_weight is true; otherwise the row is hidden and
        // the looking-for row gets background type 4.
        if (ViewUtils.getBoolean(R.bool.app_support_weight)) {
            String match_weight_max = about.getMatch_weight_max();
            String match_weight_min = about.getMatch_weight_min();
            // Both bounds must be present and numeric. The stored numbers are shown directly as
            // pounds, so "120" and "200" read "120 lb - 200 lb" unless they hit the limit checks
            // in getWeightBeautifulText.
            if (!TextUtils.isEmpty(match_weight_max) && !TextUtils.isEmpty(match_weight_min)) {
                btvWeight.showContentWithEmptyText(getWeightBeautifulText(Integer.parseInt(match_weight_min),
                        Integer.parseInt(match_weight_max)), false);
            } else {
                //如果上次设置的体重值为空，那么显示ask me
                btvWeight.showContentWithEmptyText(ViewUtils.getString(R.string.label_ask_me), false);
            }
        } else {
            btvWeight.setVisibility(View.GONE);
            btvLookingFor.setBackgroundType(4);
        }
    }

    /**
     * 初始化公里
     */
    private void initDistance(UserProfileAboutBean about) {
        if (ViewUtils.getBoolean(R.bool.app_support_distance)) {
            // The stored distance key is pushed into the manager so that getData() returns its
            // display text.
            mMustacheManager.getDistance().selected = about.getDistance();
            String distance = mMustacheManager.getDistance().getData();
            btvDistancePreference.setVisibility(View.VISIBLE);
            String defDistanceValue = ViewUtils.getString(R.string.mustache_data_default_value);
            // A text equal to the mustache default value is treated as not set, and the row shows
            // empty content instead.
            if (!TextUtils.isEmpty(distance) && !distance.equals(defDistanceValue)) {
                btvDistancePreference.showContentWithEmptyText(distance, false);
            } else {
                btvDistancePreference.showContentWithEmptyText("", false);
            }
            // Type 5 is used when the distance row is visible below the looking-for row, and type
            // 4 when it is hidden.
            btvLookingFor.setBackgroundType(5);
        } else {
            btvDistancePreference.setVisibility(View.GONE);
            btvLookingFor.setBackgroundType(4);
        }
    }

    /**
     * The annotation binds all six views to this one handler, which dispatches on the clicked
     * view's id. Every branch reads the same about bean, so mUserProfileBean must be non-null
     * here.
     */
    @OnClickEvent(ids = {"btvGender", "btvAge", "btvLookingFor", "btvWeight", "btvDistancePreference", "beiAboutMatch"})
    public void onClickEvent(View view) {
        UserProfileAboutBean about = mUserProfileBean.getAbout();
        int id = view.getId();
        if (id == R.id.btvGender) {
            showGenderPickDialog(about);
        } else if (id == R.id.btvAge) {
            showAgePickDialog(about);
        } else if (id == R.id.btvLookingFor) {
            showLookingForPickDialog();
        } else if (id == R.id.btvWeight) {
            showWeightPickDialog(about);
        } else if (id == R.id.btvDistancePreference) {
            showDistanceDialog(about);
        } else if (id == R.id.beiAboutMatch) {
            doEditMyMatch();
        }
    }

    private void closeLoadingDialog() {
        // The dialog is cancelled and forgotten only while it is showing; a reference to a dialog
        // closed some other way is kept until the next open replaces it.
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    private void openLoadingDialog() {
        // A new dialog is made on every call and the old reference is overwritten without
        // cancelling it, so each open should be paired with one close.
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        mLoadingDialog.show();
    }

    private void doEditMyMatch() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.About_my_match); //对话框标题
        // The free text is limited to 2000 characters.
        editDialog.setLetterMaxCount(2000); //设置输入字符最大个数
        // Existing text is pre-filled only when it is neither empty nor null; the literal-first
        // equals keeps the empty check from throwing on null.
        if (!"".equals(mUserProfileBean.getAbout().getAbout_my_match()) && mUserProfileBean.getAbout().getAbout_my_match() != null) {
            editDialog.setContent(mUserProfileBean.getAbout().getAbout_my_match());
        }
        editDialog.setHint(R.string.tips_complete_profile_match); //设置输入框内的提示语
        editDialog.setOKOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                openLoadingDialog();
                // The input is trimmed and then passed through deleteUselessEnter before it is
                // sent. The same string is later shown and stored, so the label matches what the
                // server received.
                final String content = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                // Unlike the pickers, this field changes the label and bean only in onSuccess. On
                // error or failure the edit dialog stays open with the typed text so it can be
                // sent again.
                RestClient.updateProfile("match_about", content).enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        editDialog.cancel();
                        beiAboutMatch.setContent(content);
                        mUserProfileBean.getAbout().setAbout_my_match(content);
                        closeLoadingDialog();
                    }

                    @Override public void onError(BaseBean errorBean) {
                        // Any server-side rejection shows this fixed English message, whatever the
                        // error bean holds.
                        ToastUtils.textToast(App.getInstance(), "\"About my match\" is incorrect.");
                        closeLoadingDialog();
                    }

                    @Override public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        // A transport failure shows a network message instead, after the base
                        // handler runs.
                        showNetWorkTip();
                        closeLoadingDialog();
                    }
                });
            }
        });
        editDialog.show();
    }

    private void showDistanceDialog(UserProfileAboutBean about) {
        // The stored distance before the pick is captured so both revert branches can restore it.
        final String distanceVal = about.getDistance();
        mMustacheManager.getDistance().showDataPickDialog(
                mFragmentManager,
                R.string.label_distance,
                false,
                new OnMustacheDataPickedListener() {
                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> mustacheArray, String key, String value, int i) {
                        // The key becomes the manager's selection and the beans, while the picked
                        // value text goes straight to the label.
                        mMustacheManager.getDistance().selected = key;
                        btvDistancePreference.showContentWithEmptyText(value, false);
                        mUserProfileBean.getAbout().setDistance("" + key);
                        // The app-wide user copy is kept in step so other screens see the new
                        // distance before the server confirms it.
                        App.getUser_2().getComplete_profile_info().getAbout().setDistance("" + key);
                        call5 = RestClient.updateProfile("distance", "" + key);
                        call5.enqueue(new CustomCallBack<UserProfileBean>() {
                            @Override public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {

                            }

                            @Override public void onError(BaseBean errorBean) {
                                final UserBean user = App.getUser_2();
                                // If the app-wide user is null, this branch returns before
                                // reverting anything, including the label and this fragment's
                                // bean.
                                if (user == null) return;
                                // revert to the previous value
                                mMustacheManager.getDistance().selected = distanceVal;
                                // The label is rebuilt from the restored selection rather than
                                // from a saved string, so it matches what initDistance would show.
                                btvDistancePreference.showContentWithEmptyText(mMustacheManager.getDistance().getData(), false);
                                mUserProfileBean.getAbout().setDistance(distanceVal);
                                user.getComplete_profile_info().getAbout().setDistance("" + distanceVal);
                                // Every revert in this fragment posts the same event with key
                                // "looking_for" and an empty value, whichever preference failed.
                                EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                            }

                            @Override public void onFailure(Call<UserProfileBean> call, Throwable t) {
                                // This branch runs the base failure handling but shows no network
                                // message of its own, unlike gender, age and relationship.
                                super.onFailure(call, t);
                                final UserBean user = App.getUser_2();
                                if (user == null) return;
                                // revert to the previous value
                                mMustacheManager.getDistance().selected = distanceVal;
                                btvDistancePreference.showContentWithEmptyText(mMustacheManager.getDistance().getData(), false);
                                mUserProfileBean.getAbout().setDistance(distanceVal);
                                user.getComplete_profile_info().getAbout().setDistance("" + distanceVal);
                                EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                            }
                        });
                    }

                    @Override
                    public void back() {

                    }
                },
                mMustacheManager.getDistance().milesGoldKeys());
    }

    /**
     * 显示性别选择
     */
    private void showGenderPickDialog(final UserProfileAboutBean about) {
        // The gender string stored before the pick is captured for the revert branches.
        final String matchGender = about.getMatch_gender();
        mMustacheManager.getMatchGender().showDataPickDialog(
                mFragmentManager,
                R.string.looking_for,
                true,
                new OnMustacheDataPickedListener() {
                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> mustacheArray, String key, String value, int i) {
                        // A comma-joined value is re-joined with a comma and a space, so "a,b,c"
                        // becomes "a, b, c"; a value without commas keeps its text.
                        String[] split = value.split(",");
                        if (split != null && split.length > 1) {
                            value = "";
                            for (int j = 0; j < split.length; j++) {
                                value += split[j];
                                if (j != split.length - 1) {
                                    value += ", ";
                                }
                            }
                        }
                        // The label is read back through the manager with getData(1) after the key
                        // is selected, the same way initMatchGender builds it.
                        mMustacheManager.getMatchGender().selected = key;
                        btvGender.showContentWithEmptyText(mMustacheManager.getMatchGender().getData(1), false);
                        // The beans and the server get the picked index i as text, while the
                        // manager's selection gets the key. A revert restores whatever string was
                        // captured before.
                        mUserProfileBean.getAbout().setMatch_gender("" + i);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_gender("" + i);
                        call2 = RestClient.updateProfile("match_gender", "" + i);
                        call2.enqueue(new CustomCallBack<UserProfileBean>() {
                            @Override public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {

                            }

                            @Override public void onFailure(Call<UserProfileBean> call, Throwable t) {
                                super.onFailure(call, t);
                                showNetWorkTip();
                                // revert to the previous value
                                mMustacheManager.getMatchGender().selected = matchGender;
                                btvGender.showContentWithEmptyText(mMustacheManager.getMatchGender().getData(1), false);
                                mUserProfileBean.getAbout().setMatch_gender(matchGender);
                                App.getUser_2().getComplete_profile_info().getAbout().setMatch_gender(matchGender);
                                EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                            }

                            @Override public void onFinish(Call<UserProfileBean> call) {
                                super.onFinish(call);
                            }

                            @Override public void onError(BaseBean errorBean) {
                                // revert to the previous value
                                mMustacheManager.getMatchGender().selected = matchGender;
                                btvGender.showContentWithEmptyText(mMustacheManager.getMatchGender().getData(1), false);
                                mUserProfileBean.getAbout().setMatch_gender(matchGender);
                                App.getUser_2().getComplete_profile_info().getAbout().setMatch_gender(matchGender);
                                EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                            }
                        });
                    }

                    @Override
                    public void back() {

                    }
                }
        );
    }

    private void showAgePickDialog(UserProfileAboutBean about) {
        // The picker's range comes from the same age_picker resources that initData clamps
        // against, so a clamped value always lies inside it.
        AgePickerDialog picker = new AgePickerDialog(mContext, R.style.AppTheme_MustacheDialog);
        picker.mAgePicker.setStartAge(ViewUtils.getInteger(R.integer.age_picker_min_age));
        picker.mAgePicker.setEndAge(ViewUtils.getInteger(R.integer.age_picker_max_age));
        //如果上次设置的年龄不为空那么给picker播品内容
        if (!TextUtils.isEmpty(mUserProfileBean.getAbout().getMatch_age_min()) && !TextUtils.isEmpty(mUserProfileBean.getAbout().getMatch_age_max())) {
            min_age = Integer.parseInt(mUserProfileBean.getAbout().getMatch_age_min());
            max_age = Integer.parseInt(mUserProfileBean.getAbout().getMatch_age_max());
            int agePickerMinAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
            int agePickerMaxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);
            if (min_age < agePickerMinAge) min_age = agePickerMinAge;
            if (max_age > agePickerMaxAge) max_age = agePickerMaxAge;
        }
        picker.mAgePicker.setCurrentHighAgeValue(max_age);
        picker.mAgePicker.setCurrentLowAgeValue(min_age);
        picker.setOnAgeSetListener(new AgePickerDialog.onAgeSetListner() {
            @Override
            public void onAgeSet(CustomAgePicker picker, int lowerAge, int higherAge) {
                // The previous strings are captured before the beans are overwritten, so a network
                // failure can restore them; the label goes back to the range shown before.
                final String lastMinYear = mUserProfileBean.getAbout().getMatch_age_min();
                final String lastMaxYear = mUserProfileBean.getAbout().getMatch_age_max();
                // min_age and max_age are not changed by a pick, so they still hold the range
                // shown before it. For example, if the label read "20-30" and 25-35 was picked, a
                // failed request puts "20-30" back on the label.
                mUserProfileBean.getAbout().setMatch_age_min("" + lowerAge);
                mUserProfileBean.getAbout().setMatch_age_max("" + higherAge);
                App.getUser_2().getComplete_profile_info().getAbout().setMatch_age_max("" + higherAge);
                App.getUser_2().getComplete_profile_info().getAbout().setMatch_age_min("" + lowerAge);
                String agetext = lowerAge + "-" + higherAge;
                btvAge.showContentWithEmptyText(agetext, false);
                Map<String, String> bodyMap = new HashMap<>();
                bodyMap.put("match_age_min", "" + lowerAge);
                bodyMap.put("match_age_max", "" + higherAge);
                // Both bounds go out in one request, so the server gets them together.
                call1 = RestClient.updateProfile(bodyMap);
                call1.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {

                    }

                    @Override public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showNetWorkTip();
                        // revert to the previous value
                        mUserProfileBean.getAbout().setMatch_age_min(lastMinYear);
                        mUserProfileBean.getAbout().setMatch_age_max(lastMaxYear);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_age_max(lastMaxYear);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_age_min(lastMinYear);
                        String agetext = min_age + "-" + max_age;
                        btvAge.showContentWithEmptyText(agetext, false);
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }

                    @Override public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                    }

                    @Override public void onError(BaseBean errorBean) {
                        // On a server error the beans get the clamped field values instead of the
                        // captured strings. For example, a stored "16" with a lower limit of 18 is
                        // written back as "18".
                        mUserProfileBean.getAbout().setMatch_age_min("" + min_age);
                        mUserProfileBean.getAbout().setMatch_age_max("" + max_age);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_age_max("" + max_age);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_age_min("" + min_age);
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }
                });
            }
        });
        picker.show();
    }

    private void showLookingForPickDialog() {
        // The relationship value stored before the pick is captured for the revert branches.
        final String lookingFor = mUserProfileBean.getAbout().getLooking_for();
        mMustacheManager.getLookingFor().showDataPickDialog(
                mFragmentManager,
                R.string.Relationship,
                true, new OnMustacheDataPickedListener() {
                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> mustacheArray, String key, String value, int i) {
                        mMustacheManager.getLookingFor().selected = key;
                        btvLookingFor.showContentWithEmptyText(mMustacheManager.getLookingFor().getData(1), false);
                        // As with gender, the index i is what gets stored and sent, while the key
                        // drives the manager's selection and the label.
                        mUserProfileBean.getAbout().setLooking_for("" + i);
                        App.getUser_2().getComplete_profile_info().getAbout().setLooking_for("" + i);
                        // The relationship preference is sent under the server field name
                        // "relation".
                        call3 = RestClient.updateProfile("relation", "" + i);
                        call3.enqueue(new CustomCallBack<UserProfileBean>() {
                            @Override public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {

                            }

                            @Override public void onFailure(Call<UserProfileBean> call, Throwable t) {
                                super.onFailure(call, t);
                                showNetWorkTip();
                                // revert to the previous value
                                mMustacheManager.getLookingFor().selected = lookingFor;
                                btvLookingFor.showContentWithEmptyText(mMustacheManager.getLookingFor().getData(1), false);
                                mUserProfileBean.getAbout().setLooking_for(lookingFor);
                                App.getUser_2().getComplete_profile_info().getAbout().setLooking_for("" + lookingFor);
                                EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                            }

                            @Override public void onFinish(Call<UserProfileBean> call) {
                                super.onFinish(call);
                            }

                            @Override public void onError(BaseBean errorBean) {
                                // revert to the previous value
                                mMustacheManager.getLookingFor().selected = lookingFor;
                                btvLookingFor.showContentWithEmptyText(mMustacheManager.getLookingFor().getData(1), false);
                                mUserProfileBean.getAbout().setLooking_for(lookingFor);
                                App.getUser_2().getComplete_profile_info().getAbout().setLooking_for("" + lookingFor);
                                EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                            }
                        });
                    }

                    @Override
                    public void back() {

                    }
                }
        );
    }

    private void showWeightPickDialog(UserProfileAboutBean about) {
        // Captured before the picker opens and restored exactly as read, including null or empty,
        // if the save does not go through.
        final String maxWeight = about.getMatch_weight_max();
        final String minWeight = about.getMatch_weight_min();
        //弹出Picker
        WeightPickerDialog picker = new WeightPickerDialog(getContext(), R.style.AppTheme_MustacheDialog);
        if (!TextUtils.isEmpty(maxWeight) && !TextUtils.isEmpty(minWeight)) {
            // The picker is seeded with half of each stored number, so a stored "200" opens the
            // high side at 100.
            picker.mWeigthPicker.setCurrentHighWeightValue(Integer.parseInt(maxWeight) / 2);
            picker.mWeigthPicker.setCurrentLowWeightValue(Integer.parseInt(minWeight) / 2);
        } else {
            // If either bound is missing, the picker opens at the resource limits, not at a
            // partial stored range.
            picker.mWeigthPicker.setCurrentHighWeightValue(ViewUtils.getInteger(R.integer.weight_picker_max_weight));
            picker.mWeigthPicker.setCurrentLowWeightValue(ViewUtils.getInteger(R.integer.weight_picker_min_weight));
        }
        picker.setOnWeightSetListener(new WeightPickerDialog.onWeightSetListener() {
            @Override
            public void onWeightSet(WeightPicker rangePicker1, int lowerWight, int higherWight) {
                // Picked values are shown and stored exactly as the picker returns them, with no
                // doubling.
                btvWeight.showContentWithEmptyText(getWeightBeautifulText(lowerWight, higherWight), false);
                Map<String, String> bodyMap = new HashMap<>();
                bodyMap.put("match_weight_min", "" + lowerWight);
                bodyMap.put("match_weight_max", "" + higherWight);
                // The bean and the app-wide copy are updated before the request returns; the
                // failure branches below restore both from the captured strings.
                mUserProfileBean.getAbout().setMatch_weight_max("" + higherWight);
                mUserProfileBean.getAbout().setMatch_weight_min("" + lowerWight);
                App.getUser_2().getComplete_profile_info().getAbout().setMatch_weight_max("" + higherWight);
                App.getUser_2().getComplete_profile_info().getAbout().setMatch_weight_min("" + lowerWight);
                call4 = RestClient.updateProfile(bodyMap);
                call4.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {

                    }

                    // A transport failure restores the beans and posts the event, without a
                    // network message here.
                    @Override public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        // revert to the previous value
                        mUserProfileBean.getAbout().setMatch_weight_max(maxWeight);
                        mUserProfileBean.getAbout().setMatch_weight_min(minWeight);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_weight_max(maxWeight);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_weight_min(minWeight);
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }

                    @Override public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                    }

                    @Override public void onError(BaseBean errorBean) {
                        // revert to the previous value
                        mUserProfileBean.getAbout().setMatch_weight_max(maxWeight);
                        mUserProfileBean.getAbout().setMatch_weight_min(minWeight);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_weight_max(maxWeight);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_weight_min(minWeight);
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }
                });
            }
        });
        picker.show();
    }

    /**
     * 获取体重的富文本
     *
     * @param lowerWeight 第一个值
     * @param higherWight 第二个值
     */
    private String getWeightBeautifulText(int lowerWeight, int higherWight) {
        // Each bound shows as plain pounds unless it equals twice its picker limit. For example,
        // with a min limit of 50, a lower value of 100 reads "100 lb or below".
        String lowerWeightText = lowerWeight + " lb";
        String higherWightText = higherWight + " lb";
        if (lowerWeight == ViewUtils.getInteger(R.integer.weight_picker_min_weight) * 2) {
            lowerWeightText = lowerWeight + " lb or below";
        }
        // The same doubling applies at the top: a max limit of 150 makes 300 read "300 lb or
        // above".
        if (higherWight == ViewUtils.getInteger(R.integer.weight_picker_max_weight) * 2) {
            higherWightText = higherWight + " lb or above";
        }
        return lowerWeightText + " - " + higherWightText;
    }

    private void showNetWorkTip() {
        // The message is chosen by NetworkUtil's answer: network_offline when it reports a
        // connection, network_offline_msg when it does not.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);

        } else {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
        }
    }

    /**
     * Callback with a single method that receives a UserProfileBean. It is a separate type from
     * SeekingDialog.OnDataSoughtListener, which is the type of the public mOnDataSoughtListener
     * field.
     */
    public interface OnDataSoughtListener {
        void onDataSought(UserProfileBean data);
    }
}
