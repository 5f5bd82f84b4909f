/*
 * Full-screen dialog that shows and edits the user's match criteria: matched gender, age range,
 * relationship type, weight range and distance. The constructor builds the view from the passed
 * profile bean, filling each row label from the bean and from the pickers returned by
 * MustacheManager. Tapping a row opens a picker. Each pick at once updates the label, the dialog's
 * bean and the logged-in user's profile copy, then sends one profile update request, and puts back
 * the earlier values if that request fails or returns an error. Closing by back press or the back
 * button hands the bean, with whatever edits remain, to OnDataSoughtListener.
 */
package com.norrovel.dating.basic.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.AgePickerDialog;
import com.norrovel.dating.lib.dialog.WeightPicker;
import com.norrovel.dating.lib.dialog.WeightPickerDialog;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.StatusBarUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.norrovel.dating.lib.widget.CustomAgePicker;
import com.githang.statusbar.StatusBarCompat;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;

/**
 * 编辑自己配对条件的Dialog。
 */
public class SeekingDialog extends Dialog {

    /**
     * Row views are filled by MasonViewUtils.inject from the ids named in the annotations, so they
     * stay null until initView has run the injection.
     */
    @BindViewById(id = "btvGender")
    private BeautyTextView btvGender;

    @BindViewById(id = "btvAge")
    private BeautyTextView btvAge;

    @BindViewById(id = "btvLookingFor")
    private BeautyTextView btvLookingFor;

    @BindViewById(id = "btvWeight")
    private BeautyTextView btvWeight;

    @BindViewById(id = "textView_actionbar_title")
    private TextView tvTitle;

    @BindViewById
    private View action_bar;

    /**
     * Distance row; initDistance shows or hides it depending on the app_support_distance flag.
     */
    @BindViewById
    private BeautyTextView btvDistancePreference;

    /**
     * 修改配对圈子后，关闭Dialog的回调
     */
    public OnDataSoughtListener mOnDataSoughtListener;
    /**
     * The gender, looking-for and distance pickers are opened with this manager. Nothing in this
     * class assigns it, so the caller must set it before those rows are tapped.
     */
    public FragmentManager mFragmentManager;
    private Context mContext;
    /**
     * Profile being edited. Its about section is read at construction and written by every pick
     * and every rollback, and the same object is handed to the listener on close.
     */
    private UserProfileBean mUserProfileBean;
    /**
     * Picker state holder from MustacheManager.getInstance(). The selection this dialog writes is
     * kept on the objects it returns, not on the dialog.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Holds the latest request for each row. A new pick on the same row replaces the reference,
     * and nothing here cancels the earlier request.
     */
    private Call matchGenderCall;
    private Call ageCall;
    private Call weightCall;
    private Call lookingForCall;
    private Call distanceCall;
    /**
     * Clamped age range, set in initView and showAgePickDialog and read by the age rollbacks. Both
     * start at 0, so if the bean never held both ages the label reads "0-0".
     */
    private int min_age;
    private int max_age;

    /**
     * Uses the fullscreen_dialog style as the theme.
     */
    public SeekingDialog(Context context, UserProfileBean userProfileBean) {
        this(context, userProfileBean, com.norrovel.dating.basic.R.style.fullscreen_dialog);
    }

    /**
     * Sets the status bar colour before building the view. From Android M (API 23) up it uses the
     * theme toolbar colour with false as the last argument; below that it uses black with true.
     * initView then runs at once, so the bean and its about section must be non-null at
     * construction.
     */
    public SeekingDialog(Context context, UserProfileBean userProfileBean, int themeResId) {
        super(context, themeResId);
        mContext = context;
        mUserProfileBean = userProfileBean;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int themeColor = ViewUtils.getColor(R.color.theme_tool_bar_bg);
            StatusBarCompat.setStatusBarColor(getWindow(), themeColor, false);
        } else {
            int themeColor = ViewUtils.getColor(R.color.black);
            StatusBarCompat.setStatusBarColor(getWindow(), themeColor, true);
        }
        initView();
    }

    /**
     * The window changes come after super.show(), so they apply to a shown window. The gradient
     * background and the transparent status bar are set only when the status_bar_is_transparent
     * flag is on and getWindow() returns a window.
     */
    @Override
    public void show() {
        super.show();
        if(ViewUtils.getBoolean(com.norrovel.dating.basic.R.bool.status_bar_is_transparent)) {
            Window window = SeekingDialog.this.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(ViewUtils.getDrawable(com.norrovel.dating.basic.R.drawable.shape_gradient_layout_list_activity_bg));
                StatusBarUtil.transparentStatusBar(window);
            }
        }


    }

    /**
     * Runs once from the constructor: inflate and set the content view, inject fields, then fill
     * each row from the about section.
     */
    private void initView() {
        View dialogView = LayoutInflater.from(mContext).inflate(com.norrovel.dating.basic.R.layout.dialog_seeking_edit, null);
        setContentView(dialogView);
        // The OK button is hidden. Every pick is sent as soon as it is made, so the back button
        // and back press are the ways to close.
        dialogView.findViewById(com.norrovel.dating.basic.R.id.imgbutton_ok).setVisibility(View.GONE);
        // Injection must come before any field use below. mImgBack, declared further down the
        // class, is also filled by this call.
        MasonViewUtils.getInstance(mContext).inject(this, dialogView);
        tvTitle.setText(com.norrovel.dating.basic.R.string.Match_details);
        UserProfileAboutBean aboutBean = mUserProfileBean.getAbout();
        initMatchGender(aboutBean);
        // Ages are parsed only when both strings are non-empty; otherwise min_age and max_age keep
        // their current values. A non-numeric string makes parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(aboutBean.getMatch_age_min()) && !TextUtils.isEmpty(aboutBean.getMatch_age_max())) {
            min_age = Integer.parseInt(aboutBean.getMatch_age_min());
            max_age = Integer.parseInt(aboutBean.getMatch_age_max());
            int min = ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.age_picker_min_age);
            int max = ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.age_picker_max_age);
            // Clamps into the picker's resource bounds: only the low end is raised and only the
            // high end lowered. For example, with a resource minimum of 18, a stored 16 becomes
            // 18.
            if(min_age < min) {
                min_age = min;
            }

            if(max_age > max) {
                max_age = max;
            }
        }
        String ageText = ((min_age + "-") + max_age);
        btvAge.showContent(ageText, false);

        String lookingFor = aboutBean.getLooking_for();
        // Nothing is shown for an empty value, "0" or "65312". "65527" is rewritten to "79" before
        // it becomes the picker's selection, and the bean itself keeps the raw value.
        if (!(TextUtils.isEmpty(lookingFor) || lookingFor.equals("0") || lookingFor.equals("65312"))) {
            if (lookingFor.equals("65527")) {
                lookingFor = "79";
            }
            // The label comes from getData(1) on the picker, so selected must be written before
            // the text is read.
            mMustacheManager.getLookingFor().selected = lookingFor;
            btvLookingFor.showContent(mMustacheManager.getLookingFor().getData(1), false);
        }

        // initWeight and initDistance both set btvLookingFor's background type, and initDistance
        // runs last, so its choice stands: type 5 when distance is supported, otherwise 4.
        initWeight(aboutBean);
        initDistance(aboutBean);

        // Sets the back icon and its tint after injection has filled mImgBack.
        mImgBack.setImageDrawable(ViewUtils.getDrawable(com.norrovel.dating.basic.R.drawable.tool_bar_back_button_select));
        mImgBack.setColorFilter(ViewUtils.getColor(com.norrovel.dating.basic.R.color.color_nav_activity));
    }

    /**
     * When can_click_seek is false, the row is disabled and the bean's match gender is overwritten
     * with the logged-in user's value before display. The bean later handed to the listener
     * therefore carries that value.
     */
    private void initMatchGender(UserProfileAboutBean aboutBean) {
        if(!ViewUtils.getBoolean(com.norrovel.dating.basic.R.bool.can_click_seek)) {
            btvGender.setEnableClick(false);
            aboutBean.setMatch_gender(App.getUser_2().getMatch_gender());
        }
        // An empty match gender clears the picker selection to "" and shows the No_preference text
        // instead of picker text.
        if (!TextUtils.isEmpty(aboutBean.getMatch_gender())) {
            String matchGender = aboutBean.getMatch_gender();
            mMustacheManager.getMatchGender().selected = matchGender;
            btvGender.showContent(mMustacheManager.getMatchGender().getData(1), false);
        } else {
            mMustacheManager.getMatchGender().selected = "";
            btvGender.showContent(ViewUtils.getString(com.norrovel.dating.basic.R.string.No_preference), false);
        }
    }

    /**
     * With weight support on, a range is shown only when both stored bounds are non-empty;
     * otherwise label_ask_me is shown. With it off, the row is hidden and looking-for gets
     * background type 4.
     */
    private void initWeight(UserProfileAboutBean aboutBean) {
        if(ViewUtils.getBoolean(com.norrovel.dating.basic.R.bool.app_support_weight)) {
            String matchWeightMax = aboutBean.getMatch_weight_max();
            String matchWeightMin = aboutBean.getMatch_weight_min();
            if (!TextUtils.isEmpty(matchWeightMax) && !TextUtils.isEmpty(matchWeightMin)) {
                // Stored bounds are formatted as stored, without scaling, for example "100 lb -
                // 200 lb".
                btvWeight.showContent(getWeightBeautifulText(Integer.parseInt(matchWeightMin), Integer.parseInt(matchWeightMax)), false);
            } else {
                btvWeight.showContent(ViewUtils.getString(com.norrovel.dating.basic.R.string.label_ask_me), false);
            }
        } else {
            btvWeight.setVisibility(View.GONE);
            btvLookingFor.setBackgroundType(4);
        }
    }

    /**
     * Copies the stored distance into the picker selection and shows the picker's text for it. An
     * empty result, or one equal to mustache_data_default_value, shows an empty label, and the row
     * is made visible either way.
     */
    private void initDistance(UserProfileAboutBean aboutBean) {
        if(ViewUtils.getBoolean(com.norrovel.dating.basic.R.bool.app_support_distance)) {
            mMustacheManager.getDistance().selected = aboutBean.getDistance();
            String distance = mMustacheManager.getDistance().getData();
            btvDistancePreference.setVisibility(View.VISIBLE);
            String mustache_data_default_value = ViewUtils.getString(com.norrovel.dating.basic.R.string.mustache_data_default_value);
            if (TextUtils.isEmpty(distance) || distance.equals(mustache_data_default_value)) {
                btvDistancePreference.showContent("", false);
            } else {
                btvDistancePreference.showContent(distance, false);
            }
            btvLookingFor.setBackgroundType(5);
        } else {
            btvDistancePreference.setVisibility(View.GONE);
            btvLookingFor.setBackgroundType(4);
        }
    }

    /**
     * Called with the edited profile bean when the dialog closes through the back button or a back
     * press.
     */
    public interface OnDataSoughtListener {
        void onDataSought(UserProfileBean userProfileBean);
    }

    /**
     * Back button. It is filled by the injection in initView even though it is declared after the
     * methods that use it.
     */
    @BindViewById(id = "imgbutton_back")
    private ThemeImageView mImgBack;

    /**
     * The listener is notified before the default back handling closes the dialog.
     */
    @Override
    public void onBackPressed() {
        if (mOnDataSoughtListener != null) {
            mOnDataSoughtListener.onDataSought(mUserProfileBean);
        }
        super.onBackPressed();
    }

    /**
     * The injector binds this one handler to the seven listed ids. Each call reads the about
     * section again, so it sees changes from earlier picks.
     */
    @OnClickEvent(ids = {"imgbutton_back", "imgbutton_ok", "btvGender", "btvAge", "btvLookingFor", "btvWeight", "btvDistancePreference"})
    public void onClickEvent(View view) {
        UserProfileAboutBean aboutBean = mUserProfileBean.getAbout();
        int id = view.getId();
        // Close path: the listener gets the bean first, then cancel() dismisses the dialog.
        if (id == com.norrovel.dating.basic.R.id.imgbutton_back || id == com.norrovel.dating.basic.R.id.imgbutton_ok) {
            if (mOnDataSoughtListener != null) {
                mOnDataSoughtListener.onDataSought(mUserProfileBean);
            }
            cancel();
        } else if (id == com.norrovel.dating.basic.R.id.btvGender) {
            showGenderPickDialog(aboutBean);
        } else if (id == com.norrovel.dating.basic.R.id.btvAge) {
            showAgePickDialog(aboutBean);
        } else if (id == com.norrovel.dating.basic.R.id.btvLookingFor) {
            showLookingForPickDialog();
        } else if (id == com.norrovel.dating.basic.R.id.btvWeight) {
            showWeightPickDialog(aboutBean);
        } else if (id == com.norrovel.dating.basic.R.id.btvDistancePreference) {
            showDistanceDialog(aboutBean);
        }
    }

    /**
     * The distance pick follows the same pattern as the other rows: keep the old value in a final
     * local, apply the new key everywhere, then send it. On error or failure, it puts the old
     * value back only while App.getUser_2() is non-null, and it shows no network toast.
     */
    private void showDistanceDialog(UserProfileAboutBean aboutBean) {
        final String distanceVal  = aboutBean.getDistance();
        mMustacheManager.getDistance().showDataPickDialog(mFragmentManager, com.norrovel.dating.basic.R.string.label_distance, false, new OnMustacheDataPickedListener() {
            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selecteds, String stringKey, String stringValue, int intKey) {
                mMustacheManager.getDistance().selected = stringKey;
                btvDistancePreference.showContent(stringValue, false);
                // The bean and the user's complete profile store stringKey, not intKey. Both
                // copies match before the server answers.
                mUserProfileBean.getAbout().setDistance("" + stringKey);
                App.getUser_2().getComplete_profile_info().getAbout().setDistance("" + stringKey);
                distanceCall = RestClient.updateProfile("distance", stringKey + "");
                distanceCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onError(BaseBean error) {
                        UserBean userBean = App.getUser_2();
                        if (userBean == null) {
                            return;
                        }
                        // The rollback uses distanceVal, captured before the picker opened, and
                        // rebuilds the label from the picker text for that value.
                        mMustacheManager.getDistance().selected = distanceVal;
                        btvDistancePreference.showContent(mMustacheManager.getDistance().getData(), false);
                        mUserProfileBean.getAbout().setDistance(distanceVal);
                        userBean.getComplete_profile_info().getAbout().setDistance(distanceVal + "");
                        // Every rollback in this class posts an UpdateMyProfileEvent with the same
                        // key and an empty value, whichever row changed.
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        UserBean userBean = App.getUser_2();
                        if (userBean == null) {
                            return;
                        }
                        mMustacheManager.getDistance().selected = distanceVal;
                        btvDistancePreference.showContent(mMustacheManager.getDistance().getData(), false);
                        mUserProfileBean.getAbout().setDistance(distanceVal);
                        userBean.getComplete_profile_info().getAbout().setDistance(distanceVal + "");
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }

                    // Success needs no work because the new value was applied before the request
                    // was sent.
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean bean) {

                    }
                });
            }

            @Override
            public void back() {

            }
        }, mMustacheManager.getDistance().milesGoldKeys());
    }

    /**
     * Opens the picker with true as the third argument, as the looking-for row does; the distance
     * row passes false. The picker's selected takes pickValue, while the bean and the user's copy
     * store intKey as a string.
     */
    private void showGenderPickDialog(UserProfileAboutBean aboutBean) {
        final String matchGender = aboutBean.getMatch_gender();
        mMustacheManager.getMatchGender().showDataPickDialog(mFragmentManager, com.norrovel.dating.basic.R.string.looking_for, true, new OnMustacheDataPickedListener() {

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selecteds, String pickValue, String stringValue, int intKey) {
                String[] split = stringValue.split(",");
                String nickname = "";
                if (split != null && split.length > 1) {
                    for (int i = 0; i < split.length; i++) {
                        nickname += split[i];
                        if (i != split.length - 1) {
                            nickname += ", ";
                        }
                    }
                }
                mMustacheManager.getMatchGender().selected = pickValue;
                btvGender.showContent(mMustacheManager.getMatchGender().getData(1), false);
                mUserProfileBean.getAbout().setMatch_gender(intKey + "");
                App.getUser_2().getComplete_profile_info().getAbout().setMatch_gender(intKey + "");

                // Sent as the match_gender field. onFailure shows the network toast before putting
                // the old value back, while onError puts it back with no toast.
                matchGenderCall = RestClient.updateProfile("match_gender", intKey + "");
                matchGenderCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showNetWorkTip();
                        // matchGender is the bean value captured before the picker opened, so an
                        // empty original also clears the picker selection.
                        mMustacheManager.getMatchGender().selected = matchGender;
                        btvGender.showContent(mMustacheManager.getMatchGender().getData(1), false);
                        mUserProfileBean.getAbout().setMatch_gender(matchGender);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_gender(matchGender);
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                    }

                    @Override
                    public void onError(BaseBean error) {
                        mMustacheManager.getMatchGender().selected = matchGender;
                        btvGender.showContent(mMustacheManager.getMatchGender().getData(1), false);
                        mUserProfileBean.getAbout().setMatch_gender(matchGender);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_gender(matchGender);
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }

                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean bean) {

                    }
                });
            }

            @Override
            public void back() {
            }
        });
    }

    /**
     * Builds a new AgePickerDialog on every tap. The picker bounds come from the age resources,
     * and the current range comes from the bean, clamped as in initView, which also refreshes
     * min_age and max_age.
     */
    private void showAgePickDialog(UserProfileAboutBean aboutBean) {
        AgePickerDialog mAgePickerDialog = new AgePickerDialog(mContext, com.norrovel.dating.basic.R.style.AppTheme_MustacheDialog);
        mAgePickerDialog.mAgePicker.setStartAge(ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.age_picker_min_age));
        mAgePickerDialog.mAgePicker.setEndAge(ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.age_picker_max_age));
        if (!TextUtils.isEmpty(mUserProfileBean.getAbout().getMatch_age_min()) &&
                !TextUtils.isEmpty(mUserProfileBean.getAbout().getMatch_age_max())) {
            min_age = Integer.parseInt(mUserProfileBean.getAbout().getMatch_age_min());
            max_age = Integer.parseInt(mUserProfileBean.getAbout().getMatch_age_max());
            int min = ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.age_picker_min_age);
            int max = ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.age_picker_max_age);
            if(min_age < min) {
                min_age = min;
            }

            if(max_age > max) {
                max_age = max;
            }
        }
        // If the bean lacks either age, the picker opens at the last min_age and max_age values.
        mAgePickerDialog.mAgePicker.setCurrentHighAgeValue(max_age);
        mAgePickerDialog.mAgePicker.setCurrentLowAgeValue(min_age);
        mAgePickerDialog.setOnAgeSetListener(new AgePickerDialog.onAgeSetListner() {
            @Override
            public void onAgeSet(CustomAgePicker mCustomAgePicker, int lowAge, int highAge) {

                // The old strings are captured before the bean is overwritten; onFailure restores
                // these, not the clamped fields.
                final String lastMinYear = mUserProfileBean.getAbout().getMatch_age_min();
                final String lastMaxYear = mUserProfileBean.getAbout().getMatch_age_max();

                mUserProfileBean.getAbout().setMatch_age_min(lowAge + "");
                mUserProfileBean.getAbout().setMatch_age_max(highAge + "");
                App.getUser_2().getComplete_profile_info().getAbout().setMatch_age_max(highAge + "");
                App.getUser_2().getComplete_profile_info().getAbout().setMatch_age_min(lowAge + "");
                String age = (lowAge + "-") + highAge;
                btvAge.showContent(age, false);
                // Both bounds go in one map, so a single request carries them together.
                Map<String, String> ageMap = new HashMap<>();
                ageMap.put("match_age_min", "" + lowAge);
                ageMap.put("match_age_max", "" + highAge);

                ageCall = RestClient.updateProfile(ageMap);
                ageCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showNetWorkTip();
                        // On failure, the bean goes back to the captured strings, empty ones
                        // included, and the label to the range it showed before.
                        mUserProfileBean.getAbout().setMatch_age_min(lastMinYear);
                        mUserProfileBean.getAbout().setMatch_age_max(lastMaxYear);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_age_max(lastMaxYear);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_age_min(lastMinYear);
                        String age = (min_age + "-") + max_age;
                        btvAge.showContent(age, false);
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                    }

                    @Override
                    public void onError(BaseBean error) {
                        // onError writes back the clamped min_age and max_age as strings, not the
                        // captured ones, and leaves the label on the new range. For example, a
                        // stored "16"-"40" with a resource minimum of 18 comes back as "18"-"40".
                        mUserProfileBean.getAbout().setMatch_age_min(min_age + "");
                        mUserProfileBean.getAbout().setMatch_age_max(max_age + "");
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_age_max(max_age + "");
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_age_min(min_age + "");
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }

                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean bean) {

                    }
                });
            }
        });
        mAgePickerDialog.show();
    }

    /**
     * Same pattern as the gender row, but the value is sent under the relation field. The old
     * value is the raw bean string read before the picker opens.
     */
    private void showLookingForPickDialog() {

        final String lookingFor = mUserProfileBean.getAbout().getLooking_for();
        mMustacheManager.getLookingFor().showDataPickDialog(mFragmentManager, com.norrovel.dating.basic.R.string.Relationship, true, new OnMustacheDataPickedListener() {

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selecteds, String pickValue, String stringValue, int intKey) {
                // As with gender, selected takes pickValue while both profile copies store intKey
                // as a string.
                mMustacheManager.getLookingFor().selected = pickValue;
                btvLookingFor.showContent(mMustacheManager.getLookingFor().getData(1), false);
                mUserProfileBean.getAbout().setLooking_for(intKey + "");
                App.getUser_2().getComplete_profile_info()
                        .getAbout().setLooking_for(intKey + "");
                lookingForCall = RestClient.updateProfile("relation", intKey + "");
                lookingForCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        // onFailure shows the network toast before putting the old value back; the
                        // onError branch below does the same rollback with no toast.
                        showNetWorkTip();
                        mMustacheManager.getLookingFor().selected = lookingFor;
                        btvLookingFor.showContent(mMustacheManager.getLookingFor().getData(1), false);
                        mUserProfileBean.getAbout().setLooking_for(lookingFor);
                        App.getUser_2().getComplete_profile_info().getAbout().setLooking_for(lookingFor + "");
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                    }

                    @Override
                    public void onError(BaseBean error) {
                        mMustacheManager.getLookingFor().selected = lookingFor;
                        btvLookingFor.showContent(mMustacheManager.getLookingFor().getData(1), false);
                        mUserProfileBean.getAbout().setLooking_for(lookingFor);
                        App.getUser_2().getComplete_profile_info().getAbout().setLooking_for(lookingFor + "");
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }

                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean bean) {
                    }
                });
            }

            @Override
            public void back() {
            }
        });
    }

    /**
     * Opens the weight picker at half the stored bounds; for example, stored "300" and "100" give
     * a high of 150 and a low of 50. If either bound is empty, it opens at the
     * weight_picker_max_weight and weight_picker_min_weight resources instead.
     */
    private void showWeightPickDialog(UserProfileAboutBean aboutBean) {
        final String maxWeight = aboutBean.getMatch_weight_max();
        final String minWeight = aboutBean.getMatch_weight_min();
        final WeightPickerDialog mWeightPickerDialog = new WeightPickerDialog(getContext(), com.norrovel.dating.basic.R.style.AppTheme_MustacheDialog);
        if (!TextUtils.isEmpty(maxWeight) && !TextUtils.isEmpty(minWeight)) {
            mWeightPickerDialog.mWeigthPicker.setCurrentHighWeightValue(Integer.parseInt(maxWeight)/2);
            mWeightPickerDialog.mWeigthPicker.setCurrentLowWeightValue(Integer.parseInt(minWeight)/2);
        } else {
            mWeightPickerDialog.mWeigthPicker.setCurrentHighWeightValue(ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.weight_picker_max_weight));
            mWeightPickerDialog.mWeigthPicker.setCurrentLowWeightValue(ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.weight_picker_min_weight));
        }
        mWeightPickerDialog.setOnWeightSetListener(new WeightPickerDialog.onWeightSetListener() {
            @Override
            public void onWeightSet(WeightPicker mAgePicker, int lowWeight, int highWeight) {
                // The label and both profile copies use lowWeight and highWeight as received,
                // without scaling, and both values go out in one request.
                btvWeight.showContent(getWeightBeautifulText(lowWeight, highWeight), false);
                Map<String, String> weightMap = new HashMap<>();
                weightMap.put("match_weight_min", "" + lowWeight);
                weightMap.put("match_weight_max", "" + highWeight);

                mUserProfileBean.getAbout().setMatch_weight_max(highWeight + "");
                mUserProfileBean.getAbout().setMatch_weight_min(lowWeight + "");
                App.getUser_2().getComplete_profile_info().getAbout().setMatch_weight_max(highWeight + "");
                App.getUser_2().getComplete_profile_info().getAbout().setMatch_weight_min(lowWeight + "");
                weightCall = RestClient.updateProfile(weightMap);
                weightCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        // The weight rollback leaves the label showing the new range and shows no
                        // toast.
                        mUserProfileBean.getAbout().setMatch_weight_max(maxWeight);
                        mUserProfileBean.getAbout().setMatch_weight_min(minWeight);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_weight_max(maxWeight);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_weight_min(minWeight);
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                    }

                    @Override
                    public void onError(BaseBean error) {
                        // onError restores the captured strings, empty ones included, and also
                        // leaves the label on the new range.
                        mUserProfileBean.getAbout().setMatch_weight_max(maxWeight);
                        mUserProfileBean.getAbout().setMatch_weight_min(minWeight);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_weight_max(maxWeight);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_weight_min(minWeight);
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }

                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean bean) {

                    }
                });
            }
        });
        mWeightPickerDialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Formats a range as "low lb - high lb", adding "or below" or "or above" when a bound equals
     * twice the matching weight resource. With resources of 50 and 150, (100, 300) gives "100 lb
     * or below - 300 lb or above", and (120, 200) gives "120 lb - 200 lb".
     */
    private String getWeightBeautifulText(int lowWeight, int highWeight) {
        String lowText = lowWeight +" lb";
        String highText = highWeight + " lb";
        // 最小值等于下限的两倍时显示 "or below"，最大值等于上限的两倍时显示 "or above"
        if (lowWeight == ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.weight_picker_min_weight)*2) {
            lowText = (lowWeight + " lb or below");
        }
        if(highWeight == ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.weight_picker_max_weight)*2) {
            highText = (highWeight + " lb or above");
        }
        lowText = lowText +" - "+ highText;
        return lowText;
    }

    /**
     * Picks the toast text from NetworkUtil's check: network_offline when it reports a network,
     * network_offline_msg otherwise. textToastOnce is given the application instance, not the
     * dialog's context.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }
}
