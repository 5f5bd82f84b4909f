/*
 * Shows the basic-info section of a profile: it keeps the inherited behavior but inflates its own
 * layout, hides several inherited rows and adds a couple-info row. initData runs the parent setup
 * and then initCoupleInfo. initCoupleInfo builds the "Me" and "Couple" texts from the profile's ad
 * hoc properties and an age from getMyAge, and decides whether the row is visible and editable. On
 * the user's own couple profile the row is clickable. Tapping it opens CoupleInfoDialog, whose
 * callback rebuilds the row and, inside MyProfileActivityAquarius, asks the activity to update the
 * profile.
 */
package com.norrovel.dating.basic.profile.widget.aquarius;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.aquarius.MyProfileActivityAquarius;
import com.norrovel.dating.basic.profile.dialog.CoupleInfoDialog;
import com.norrovel.dating.basic.profile.widget.taurus.BasicLayoutTaurus;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileCustomProperty;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class BasicLayoutAquarius extends BasicLayoutTaurus {

    @BindViewById
    private TextView tvEditContent;
    @BindViewById
    private LinearLayout ll_couple_info;
    @BindViewById
    private TextView tv_coupleMe;
    @BindViewById
    private TextView tv_coupleOther;

    public BasicLayoutAquarius(Context context) {
        super(context);
    }

    public BasicLayoutAquarius(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasicLayoutAquarius(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View getLayoutView() {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_profile_basic_aqua, null, false);
    }

    /**
     * These hold the values shown in the couple row. Because they are fields, a gender read in one
     * initCoupleInfo call stays set for later calls whose properties are incomplete.
     */
    String my_gender;
    String my_age;
    String cuple_gender;
    String cuple_age;

    @Override
    public void initData() {
        super.initData();
        initCoupleInfo();
        // The inherited rows below are hidden after the parent setup, so this overrides any
        // visibility the parent gave them.
        tvMoreInfo.setVisibility(View.GONE);
        beiHeadLine.setVisibility(View.GONE);
        beiFirstDateIdeas.setVisibility(View.GONE);
        beiHobbies.setVisibility(View.GONE);
        beiExperience.setVisibility(View.GONE);
        betQuestion.setVisibility(View.GONE);
        lnlAnswer.setVisibility(View.GONE);

    }

    public void initCoupleInfo() {
        UserProfileCustomProperty user_adhoc_property = userProfileBean.getDetail().getUser_adhoc_property();
        // Both ages start as the value from getMyAge, so the partner age equals it unless the
        // properties supply one.
        my_age = cuple_age = getMyAge();
        // The properties are used only when age, partner gender and own gender are all non-empty.
        // If any one is missing, none of the three is taken.
        if (user_adhoc_property != null && !TextUtils.isEmpty(user_adhoc_property.getCuple_age())
                && !TextUtils.isEmpty(user_adhoc_property.getCuple_gender()) && !TextUtils.isEmpty(user_adhoc_property.getCuple_my_gender())) {
            cuple_age = user_adhoc_property.getCuple_age();
            cuple_gender = user_adhoc_property.getCuple_gender();
            my_gender = user_adhoc_property.getCuple_my_gender();
        }
        StringBuffer meBuffer = new StringBuffer();
        StringBuffer couBuffer = new StringBuffer();
        // Gender codes are mapped to labels through MustacheManager, and an empty code falls back
        // to a fixed label. For example, age "30" with no gender gives "Me: Male, 30".
        if (!TextUtils.isEmpty(my_gender)) {
            meBuffer.append("Me: " + MustacheManager.getInstance().getGender().getData(my_gender, "") + ", ");
        } else {
            meBuffer.append("Me: Male, ");
        }
        // An empty age leaves the text ending in ", ".
        if (!TextUtils.isEmpty(my_age))
            meBuffer.append("" + my_age);
        tv_coupleMe.setText(meBuffer.toString());
        if (!TextUtils.isEmpty(cuple_gender)) {
            couBuffer.append("Couple: " + MustacheManager.getInstance().getMatchGender().getData(cuple_gender, "") + ", ");
        } else {
            couBuffer.append("Couple: Female, ");
        }
        if (!TextUtils.isEmpty(cuple_age))
            couBuffer.append("" + cuple_age);
        tv_coupleOther.setText(couBuffer.toString());
        // These are the defaults: row shown, edit hint hidden, row not clickable. They stand as
        // they are when the profile has no account.
        ll_couple_info.setVisibility(View.VISIBLE);
        tvEditContent.setVisibility(View.GONE);
        ll_couple_info.setClickable(false);
        if (userProfileBean.getAccount() != null) {
            String userGender = userProfileBean.getAccount().getGender();
            // Only account genders accepted by isCouple keep the row, and the row is editable only
            // on the user's own profile. Any other gender hides the row.
            if (MustacheManager.getInstance().getGender().isCouple(userGender)) {
                ll_couple_info.setVisibility(View.VISIBLE);
                if (isOwnProfile) {
                    tvEditContent.setVisibility(View.VISIBLE);
                    ll_couple_info.setClickable(true);
                }
            } else {
                ll_couple_info.setVisibility(View.GONE);
            }
        }
    }

    @OnClickEvent(ids = "ll_couple_info")
    public void click(View view) {
        if (view.getId() == R.id.ll_couple_info) {
            // The dialog receives this section's fragment manager and a callback that refreshes
            // the row once its data is sought.
            CoupleInfoDialog dialog = new CoupleInfoDialog(mContext, userProfileBean);
            dialog.mFragmentManager = mFragmentManager;
            dialog.mOnDataSoughtListener = new CoupleInfoDialog.OnDataSoughtListener() {

                @Override
                public void onDataSought() {
                    initCoupleInfo();
                    // Only the Aquarius own-profile activity is told to update. Elsewhere, just
                    // the row is redrawn.
                    if (mActivity instanceof MyProfileActivityAquarius) {
                        ((MyProfileActivityAquarius) mActivity).updateMyProfile(null);
                    }
                }
            };
            dialog.show();
        }
    }

    /**
     * For the own profile, computes the age from the signed-in user's birth year, month and day
     * when all three are numeric. For other profiles, returns the account's age string. Falls back
     * to "35" when the own birth fields are not all numeric or the other profile has no account.
     */
    private String getMyAge() {
        if (isOwnProfile) {
            if (StringUtils.isNumeric(App.getUser_2().getAge_year()) && StringUtils.isNumeric(App.getUser_2().getAge_month())
                    && StringUtils.isNumeric(App.getUser_2().getAge_day())) {
                return "" + Utils.calculateAge(Integer.parseInt(App.getUser_2().getAge_year()), Integer.parseInt(App.getUser_2().getAge_month()), Integer.parseInt(App.getUser_2().getAge_day()));
            }
        } else {
            if (userProfileBean.getAccount() != null)
                return userProfileBean.getAccount().getAge();
        }
        return "35";
    }
}
