/*
 * Shows a full-screen dialog for viewing and editing four couple values: my age, my gender,
 * partner age and partner gender. The constructor takes a fallback age from the stored birth date,
 * fills the four values from the profile's custom property or from defaults, and then binds the
 * views and displays the values. Tapping a row opens CouplePickerDialog or CoupleGenderDialog,
 * whose callback updates the value and sets isEdit. Back posts the values with
 * RestClient.updateProfile only when something changed. A successful save writes them into the
 * user cached in App and calls OnDataSoughtListener.
 */
package com.norrovel.dating.basic.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileCustomProperty;
import com.norrovel.dating.lib.bean.profile.UserProfileDetailBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.githang.statusbar.StatusBarCompat;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class CoupleInfoDialog extends Dialog {
    @BindViewById
    private View action_bar;
    @BindViewById(id = "my_gender")
    private BeautyTextView my_gender;
    @BindViewById(id = "couple_gender")
    private BeautyTextView couple_gender;
    @BindViewById(id = "my_age")
    private BeautyTextView my_age;
    @BindViewById(id = "couple_age")
    private BeautyTextView couple_age;
    @BindViewById(id = "textView_actionbar_title")
    private TextView tvTitle;
    @BindViewById(id = "imgbutton_back")
    private ThemeImageView mImgBack;
    private Context mContext;
    private UserProfileBean mUserProfileBean;
    /**
     * Set only in postData2Server, and only when myAge is non-empty; 0 tells onSuccess that no
     * birth year was computed.
     */
    int birthYear;
    /**
     * Set to true by every picker callback, and read by the back button to decide whether to save.
     */
    private boolean isEdit = false;
    private CustomProgressDialog mLoadingDialog = null;
    private Call call1;
    private String myAge;
    private String coupleAge;
    private String coupleGender;
    /**
     * Parsed from the computed age when it is numeric, and used as the picker default when a
     * stored age string is empty; otherwise it stays 0.
     */
    private int defaultAge;
    private String myGender;

    public CoupleInfoDialog(Context context, UserProfileBean user) {
        this(context, user, R.style.fullscreen_dialog);
    }

    public CoupleInfoDialog(Context context, UserProfileBean user, int theme) {
        super(context, theme);
        mContext = context;
        mUserProfileBean = user;
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            int color = ViewUtils.getColor(com.norrovel.dating.lib.R.color.theme_tool_bar_bg);
            StatusBarCompat.setStatusBarColor(getWindow(), color, true);
        } else {
            int color = ViewUtils.getColor(com.norrovel.dating.lib.R.color.black);
            StatusBarCompat.setStatusBarColor(getWindow(), color, true);
        }
        // getMyAge never returns null: it gives either the computed age or "35".
        myAge = getMyAge();
        if (StringUtils.isNumeric(myAge)) {
            defaultAge = Integer.parseInt(myAge);
        }
        // If the profile has no detail or custom property, the fields take the defaults that initDaa
        // shows: male for self and female for the partner.
        if (mUserProfileBean.getDetail() != null && mUserProfileBean.getDetail().getUser_adhoc_property() != null) {
            UserProfileCustomProperty custom = mUserProfileBean.getDetail().getUser_adhoc_property();
            // All three stored strings must be non-empty to be used; otherwise all three fall back
            // together, so a partial set is dropped. The stored my-age value is not read here, and
            // myAge always comes from the birth date.
            if (!TextUtils.isEmpty(custom.getCuple_age()) && !TextUtils.isEmpty(custom.getCuple_gender()) && !TextUtils.isEmpty(custom.getCuple_my_gender())) {
                coupleAge = custom.getCuple_age();
                coupleGender = custom.getCuple_gender();
                myGender = custom.getCuple_my_gender();
            } else {
                coupleAge = myAge;
                myGender = "2";
                coupleGender = "1";
            }
        } else {
            coupleAge = myAge;
            myGender = "2";
            coupleGender = "1";
        }
        // initView must run before initDaa, because the bound fields that initDaa writes to stay
        // null until injection.
        initView();
        initDaa();
    }

    private void initDaa() {
        // An empty my-gender shows male, matching the "2" default. Any non-empty value other than
        // "2" shows female.
        if (TextUtils.isEmpty(myGender)) {
            my_gender.showContent(ViewUtils.getString(R.string.label_male), false);
        } else {
            my_gender.showContent(ViewUtils.getString("2".equals(myGender) ? R.string.label_male : R.string.lable_female), false);
        }
        if (TextUtils.isEmpty(coupleGender)) {
            couple_gender.showContent(ViewUtils.getString(R.string.lable_female), false);
        } else {
            couple_gender.showContent(ViewUtils.getString("2".equals(coupleGender) ? R.string.label_male : R.string.lable_female), false);
        }

        my_age.showContent(myAge, false);
        couple_age.showContent(coupleAge, false);
    }

    /**
     * The system back key notifies the listener but does not post unsaved edits, unlike the
     * toolbar back button.
     */
    @Override
    public void onBackPressed() {
        if (mOnDataSoughtListener != null) {
            mOnDataSoughtListener.onDataSought();
        }
        super.onBackPressed();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_coupleinfo_edit, null);
        setContentView(view);
        // The confirm button is hidden, so saving happens through the toolbar back button.
        view.findViewById(R.id.imgbutton_ok).setVisibility(View.GONE);
        // Fills the @BindViewById fields from the inflated view. It must follow the inflation
        // above and come before tvTitle and mImgBack are used below.
        MasonViewUtils.getInstance(mContext).inject(this, view);
        tvTitle.setText(R.string.label_couple_info);
        mImgBack.setImageDrawable(ViewUtils.getDrawable(R.drawable.tool_bar_back_button_select));
        mImgBack.setColorFilter(ViewUtils.getColor(R.color.color_nav_activity));
    }

    @OnClickEvent(ids = {"imgbutton_back", "imgbutton_ok", "my_age", "my_gender", "couple_age", "couple_gender"})
    public void onClickEvent(View view) {
        int id = view.getId();
        // Saving is only started here, and cancel() runs at once without waiting for the server's
        // answer.
        if (id == R.id.imgbutton_back) {
            if (isEdit) {
                postData2Server();
            }
            cancel();
        } else if (id == R.id.imgbutton_ok) {
            if (mOnDataSoughtListener != null) {
                mOnDataSoughtListener.onDataSought();
            }
            cancel();
        } else if (id == R.id.my_age) {
            // The picker starts at myAge, or at defaultAge when myAge is empty. A non-empty myAge
            // must be numeric, because it goes through parseInt.
            new CouplePickerDialog(mContext).setOnAgeSetListener(new CouplePickerDialog.onAgeSetListner() {
                @Override
                public void onAgeSet(int num) {
                    my_age.showContent(num + "", false);
                    myAge = num + "";
                    isEdit = true;
                }
            })
                    .setDefaultAge(TextUtils.isEmpty(myAge) ? defaultAge : Integer.parseInt(myAge))
                    .setTitle(ViewUtils.getString(R.string.my_age))
                    .show();
        } else if (id == R.id.my_gender) {
            // The picker starts with male (code 2) when no gender is stored. The callback maps 1
            // to female and any other code to male.
            new CoupleGenderDialog(mContext).setOnAgeSetListener(new CoupleGenderDialog.onGenderSetListner() {
                @Override
                public void onGenderSet(int num) {
                    myGender = num + "";
                    my_gender.showContent(ViewUtils.getString(num == 1 ? R.string.lable_female : R.string.label_male), false);
                    isEdit = true;
                }
            })
                    .setTitle(ViewUtils.getString(R.string.my_gender))
                    .setDefaultGender(TextUtils.isEmpty(myGender) ? 2 : Integer.parseInt(myGender)).show();
        } else if (id == R.id.couple_age) {
            new CouplePickerDialog(mContext).setOnAgeSetListener(new CouplePickerDialog.onAgeSetListner() {
                @Override
                public void onAgeSet(int num) {
                    couple_age.showContent(num + "", false);
                    coupleAge = num + "";
                    isEdit = true;
                }
            })
                    .setDefaultAge(TextUtils.isEmpty(coupleAge) ? defaultAge : Integer.parseInt(coupleAge))
                    .setTitle(ViewUtils.getString(R.string.couple_age))
                    .show();
        } else if (id == R.id.couple_gender) {
            // The partner picker starts with female (code 1) when no gender is stored.
            new CoupleGenderDialog(mContext).setTitle(ViewUtils.getString(R.string.couple_gender))
                    .setOnAgeSetListener(new CoupleGenderDialog.onGenderSetListner() {
                        @Override
                        public void onGenderSet(int num) {
                            coupleGender = num + "";
                            couple_gender.showContent(ViewUtils.getString(num == 1 ? R.string.lable_female : R.string.label_male), false);
                            isEdit = true;
                        }
                    })
                    .setDefaultGender(TextUtils.isEmpty(coupleGender) ? 1 : Integer.parseInt(coupleGender))
                    .show();
        }
    }

    public FragmentManager mFragmentManager;

    private void openLoadingDialog() {
        // A new progress dialog is created on each call, and the field keeps only the latest one.
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        mLoadingDialog.show();
    }

    private void closeLoadingDialog() {
        // Nulling the reference makes later calls no-ops, since onSuccess, onFinish and onError
        // can each close it.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    /**
     * Sends all four values under their cuple_* keys. When myAge is set, age_year is also sent as
     * the current calendar year minus myAge, so an age of 30 gives the year 30 before the current
     * one.
     */
    private void postData2Server() {
        openLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("cuple_my_age", myAge);
        map.put("cuple_my_gender", myGender);
        map.put("cuple_age", coupleAge);
        map.put("cuple_gender", coupleGender);
        if (!TextUtils.isEmpty(myAge)) {
            birthYear = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(myAge);
            map.put("age_year", birthYear + "");
        }
        call1 = RestClient.updateProfile(map);
        call1.enqueue((new CustomCallBack<UserProfileBean>() {

            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean result) {
                closeLoadingDialog();

                // A new custom property holding all four values, including my age, replaces the
                // old one. The detail comes from this dialog's profile but is set on the App's
                // complete profile.
                UserProfileDetailBean detail = mUserProfileBean.getDetail();
                if (detail == null) detail = new UserProfileDetailBean();
                UserProfileCustomProperty custom = new UserProfileCustomProperty();
                custom.setCuple_age(coupleAge);
                custom.setCuple_gender(coupleGender);
                custom.setCuple_my_age(myAge);
                custom.setCuple_my_gender(myGender);
                detail.setUser_adhoc_property(custom);
                // Updates the user cached in App, so screens that read it see the new values
                // without another fetch.
                UserProfileBean complete_profile_info = App.getUser_2().getComplete_profile_info();
                complete_profile_info.setDetail(detail);
                complete_profile_info.getAccount().setAge(myAge);

                // A birthYear of 0 means myAge was empty when the save was sent, so the cached
                // birth year is left unchanged.
                if (birthYear != 0) {
                    App.getUser_2().setAge_year(birthYear + "");
                }
                if (mOnDataSoughtListener != null) {
                    mOnDataSoughtListener.onDataSought();
                }
                dismiss();
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                closeLoadingDialog();
                // A failed request broadcasts NetworkChangeEvent(false) on the default EventBus as
                // well as closing the loading dialog.
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                // Closes the loading dialog again after any outcome; the null check in
                // closeLoadingDialog makes the repeat harmless.
                super.onFinish(call);
                closeLoadingDialog();
            }

            @Override
            public void onError(BaseBean errorBean) {
                closeLoadingDialog();
                // Shows the server's error message as a toast.
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
            }
        }));
    }

    /**
     * Computes the age with Utils.calculateAge only when the stored year, month and day are all
     * numeric; otherwise it returns "35". The local variable hides the int field of the same name.
     */
    private String getMyAge() {
        String defaultAge = "35";

        if (StringUtils.isNumeric(App.getUser_2().getAge_year()) && StringUtils.isNumeric(App.getUser_2().getAge_month()) && StringUtils.isNumeric(App.getUser_2().getAge_day())) {
            int year = Integer.parseInt(App.getUser_2().getAge_year());
            int month = Integer.parseInt(App.getUser_2().getAge_month());
            int day = Integer.parseInt(App.getUser_2().getAge_day());
            defaultAge = Utils.calculateAge(year, month, day) + "";
        }
        return defaultAge;
    }

    /**
     * Called on the system back key, on the confirm click, and after a successful save.
     */
    public interface OnDataSoughtListener {
        void onDataSought();
    }

    public OnDataSoughtListener mOnDataSoughtListener;
}
