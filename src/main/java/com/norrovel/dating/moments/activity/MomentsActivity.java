/*
 * Hosts the moments list for one user's profile inside a fragment swapped into this screen.
 * getExtraData reads the profile id, optional profile bean, blocked flag, activity type filter and
 * self-edit flag from the intent. initTopBar and initUI turn these into a title and an argument
 * bundle for the "UserMoments" page. The activity registers on EventBus in onCreate and
 * unregisters in onDestroy; meanwhile it closes on a CloseUserActivityEvent and shows a top popup
 * on an ApprovalEvent tagged for it. onResume and onStop start and end a timed analytics event,
 * named by whether the profile is the signed-in user's.
 */
package com.norrovel.dating.moments.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.CloseUserActivityEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.norrovel.dating.moments.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_moments")
public class MomentsActivity extends ToolbarActivity implements IntentExtraDataKeyConfig {
    private String mUserid;
    private boolean isBlock;
    private UserProfileItemBean mUserProfileItemBean;
    private String mActivityType;
    /**
     * Fixed at 1 in this class; it is only forwarded to the fragment as EXTRA_FROM_ME.
     */
    private int mExtraFromVaule = 1;
    private boolean isCanEditSelf = true;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void getExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mUserProfileItemBean = (UserProfileItemBean) bundle
                    .getSerializable("user_profile_item");
            mUserid = bundle.getString("activity_profile_id");
            isBlock = bundle.getBoolean("profile_blocked", false);
            mActivityType = bundle.getString("activity_type");
            isCanEditSelf = bundle.getBoolean("EXTRA_IS_SELF_CAN_EDIT", true);
        }
    }

    @Override
    protected void initTopBar() {
        // Clears the toolbar's own title so only the centered title shows. The own-moments title
        // needs both an id match and self-editing allowed. Otherwise a passed bean gives e.g.
        // "anna" → "ANNA'S MOMENTS". With neither, no centered title is set.
        mToolbar.setTitle("");
        if (getUser_2().getUsr_id().equals(mUserid) && isCanEditSelf) {
            setCenterTitle(R.string.label_mymoemnts_uppcase);
        } else if (mUserProfileItemBean != null) {
            setCenterTitle(mUserProfileItemBean.getUsername().toUpperCase() + "'S MOMENTS");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same id comparison is made in onStop, so the event ended there has the name of the
        // one started here.
        if (getUser_2().getUsr_id().equals(mUserid)) {//自己
            AnalyticsHelper.logEvent("My_moments_list_stay_time", true);
        } else {
            AnalyticsHelper.logEvent("User_moments_list_stay_time", true);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (getUser_2().getUsr_id().equals(mUserid)) {//自己
            AnalyticsHelper.endTimedEvent("My_moments_list_stay_time");
        } else {
            AnalyticsHelper.endTimedEvent("User_moments_list_stay_time");
        }
    }

    @Override
    protected void initUI() {
        Bundle bundle = new Bundle();
        // A passed bean's id replaces the activity_profile_id extra, so the fragment and later id
        // checks follow the bean.
        if (mUserProfileItemBean != null) {
            mUserid = mUserProfileItemBean.getUsr_id();
        }
        // With no type given, the default type list is used unless luxury show is unsupported,
        // which leaves it null. A given type is dropped only when luxury show is unsupported and
        // the profile is the user's own. For example, type "5" with the flag off becomes null on
        // one's own profile and stays "5" on another's.
        if (TextUtils.isEmpty(mActivityType)) {
            mActivityType = "2,11,12,21,31,46,47,53";
            if (!ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
                mActivityType = null;
            }
        } else {
            if (!ViewUtils.getBoolean(R.bool.app_support_luxury_show) && isMyProfile()) {
                mActivityType = null;
            }
        }
        bundle.putString("activity_type", mActivityType);
        bundle.putString("activity_profile_id", mUserid);
        bundle.putBoolean("activity_need_menu", false);
        bundle.putBoolean("activity_need_title", true);
        bundle.putBoolean("EXTRA_IS_SELF_CAN_EDIT", isCanEditSelf);
        bundle.putInt("EXTRA_FROM_ME", mExtraFromVaule);
        bundle.putBoolean("profile_blocked", isBlock);
        bundle.putBoolean("need_footer", false);
        bundle.putBoolean("is_report", true);
        Fragment fragment = CorePageManager.getInstance().getPage(
                "UserMoments", bundle, false);
        // commitAllowingStateLoss lets the replace go through even after the activity's state has
        // been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.rlRootView, fragment)
                .commitAllowingStateLoss();
    }

    private boolean isMyProfile() {
        // Null-safe ownership check: any missing id gives false rather than an exception.
        if (TextUtils.isEmpty(mUserid) || App.getUser_2() == null || TextUtils.isEmpty(App.getUser_2().getUsr_id()))
            return false;
        return App.getUser_2().getUsr_id().equals(mUserid);
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe
    public void closeUserActivity(CloseUserActivityEvent closeUserActivityEvent) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addWait_for_approvalWindow(ApprovalEvent wait_for_approvalEvent) {
        // Ignores approval events meant for other screens. needPending chooses between the
        // wait-for-approval tip and the upload-success tip, shown below the toolbar.
        if (wait_for_approvalEvent==null||wait_for_approvalEvent.getApprovalTag()!=ApprovalEvent.MomentsActivityApproval) {
            return;
        }
        String tip;
        if (wait_for_approvalEvent.needPending){
            tip=ViewUtils.getString(R.string.successful_please_wait_for_approval);
        }else {
            tip=ViewUtils.getString(R.string.tips_upload_photo_successful_ins_fb);
        }
        SnackTopPopup topPopup=new SnackTopPopup(this,tip);
        topPopup.setContentBackground(R.color.wait_for_approval_color);
        topPopup.showAsDropDown(mToolbar);
    }
}
