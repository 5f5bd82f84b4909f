/*
 * Hosts the user's own profile in a fragment, and shows a top snackbar under the toolbar when
 * approval, photo upload or avatar events arrive on the event bus. An intent flag read in
 * getExtraData picks which fragment constructor initUI uses, so initUI relies on that flag already
 * being set. The activity registers with the default EventBus in onCreate and unregisters in
 * onDestroy. Each of the three handlers can end in showUploadSuccessful, whose text depends on
 * whether the event says approval is pending.
 */
package com.norrovel.dating.basic.profile.activity.pisces;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.fragment.pisces.MyProfileFragmentPisces;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.widget.SnackTopPopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_my_profile")
public class MyProfileActivityPisces extends ToolbarActivity {

    /**
     * True when the launching intent asked to scroll to photo verification; it chooses the
     * fragment constructor in initUI.
     */
    private boolean isPhotoVerify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the @Subscribe methods below to receive events; it is paired with the
        // unregister in onDestroy so delivery stops once the activity is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button hides the keyboard before finishing; every other item falls through to
        // the parent's handling.
        if (item.getItemId() == android.R.id.home) {
            closeKeyBoard();
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void getExtraData() {
        super.getExtraData();
        Intent mIntent = getIntent();
        if (mIntent != null) {
            // Defaults to false when the extra is absent, so the ordinary profile fragment is
            // shown.
            isPhotoVerify = mIntent.getBooleanExtra("EXTRA_MY_PROFILE_NEED_SCROLL_TO_PHOTO_VERIFY", false);
        }
    }

    @Override
    protected void initTopBar() {

        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar.getNavigationIcon() != null) {
            // Tints the back icon with the navigation colour; the tint is skipped if no icon ended
            // up set.
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Tints the icon of the toolbar's first child with the disabled colour on press and the
        // theme colour on release. Returning false leaves the touch unconsumed, so the navigation
        // click listener still fires.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar == null || mToolbar.getNavigationIcon() == null) return false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                        break;
                    case MotionEvent.ACTION_UP:
                        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme), PorterDuff.Mode.SRC_IN);
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling the superclass, so both the toolbar back icon and the
        // system back key simply close this screen.
        finish();
    }

    @Override
    protected void initUI() {
        // The four-argument constructor is used only when isPhotoVerify is set; otherwise the
        // two-argument one is used.
        MyProfileFragmentPisces fragment = isPhotoVerify ? new MyProfileFragmentPisces(true, 0, false, true) : new MyProfileFragmentPisces(false, true);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replace removes any fragment already in the container, and the class's simple name is
        // used as the tag so the fragment can be found later.
        transaction.replace(R.id.container, fragment, MyProfileFragmentPisces.class.getSimpleName());
        transaction.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    //    ========================put app event bus at this========================================================================================================
    @Subscribe
    public void addWait_for_approvalWindow(ApprovalEvent mApprovalEvent) {
        // Null events are ignored, and only events tagged MainActivityApproval show the popup.
        if (mApprovalEvent == null) return;
        if (mApprovalEvent.getApprovalTag() == ApprovalEvent.MainActivityApproval) {
            showUploadSuccessful(mApprovalEvent.needPending);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploaded(PhotoUploadSuccessEvent event) {
        // Returns early only when the event has no picture, its code is not 2 and its upload
        // source is empty. For example, a code of 2 with no picture still shows the popup.
        if (event != null && event.picturesBean == null && event.code != 2 && TextUtils.isEmpty(event.uploadPhotoFrom) && !"uploadPhoto".equals(event.uploadPhotoFrom)) {
            return;
        }
        showUploadSuccessful(event.needPending);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadSuccessEvent(AvatarUpdatedEvent mEvent) {
        // Every avatar update shows the popup, using the event's pending flag.
        showUploadSuccessful(mEvent.needPending);
    }


    /**
     * When needPending is true the text asks the user to wait for approval; otherwise it reports a
     * successful upload. In both cases it is shown under the toolbar on the approval background
     * colour.
     */
    private void showUploadSuccessful(boolean needPending) {
        String uploadSuccessfullTips;
        if (needPending) {
            uploadSuccessfullTips = mContext.getResources().getString(R.string.successful_please_wait_for_approval);
        } else {
            uploadSuccessfullTips = mContext.getResources().getString(R.string.tips_upload_photo_successful_ins_fb);
        }
        SnackTopPopup pop = new SnackTopPopup(this, uploadSuccessfullTips);
        pop.setContentBackground(R.color.wait_for_approval_color);
        pop.showAsDropDown(mToolbar);
    }

}
