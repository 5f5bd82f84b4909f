/*
 * Bottom section of a profile page. It shows the user's latest text moment and recent pictures,
 * plus a verification block on the own profile. setUserProfileBean leads to initData, which fills
 * the moment text and the picture grid and, for the own profile, adds a VerifyLayout. Only
 * own-profile instances register with EventBus. Their subscribers update the moment text or grid
 * after uploads and forward gold and verify events to the VerifyLayout. cancelEdit is the only
 * place that unregisters.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.AlbumAdapter;
import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.UpdateGenderEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.VerifyEvent;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ClickableGridView;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BottomLayout extends BaseLayout implements IntentExtraDataKeyConfig {

    //profile active moment
    @BindViewById
    private LinearLayout flMomentsGrid;
    @BindViewById
    private ClickableGridView gvMoments;
    @BindViewById
    private TextView tvMomentsLabel;
    @BindViewById
    private LinearLayout lnMomentDesc;
    @BindViewById
    private LinearLayout lnViewPersonalBlog;
    @BindViewById
    private TextView tvMomentsDesc;
    @BindViewById
    private RelativeLayout rlVerifyContainer;

    @BindViewById
    private View lineMomentsTop;
    /**
     * Recreated by every initMoments call, and it wraps the same momentsPublicBean list each time.
     */
    private AlbumAdapter mAlbumAdapter;
    //profile avtive word moment
    private ActivityItemBean wordMomentBean;
    /**
     * Kept as one instance and refilled in place, so the adapter and the upload handler work on
     * the same list.
     */
    private LinkedList<PictureBean> momentsPublicBean = new LinkedList<>();

    /**
     * Created lazily in initMyProfileData, so it stays null on other users' profiles. The
     * forwarding subscribers check for null for that reason.
     */
    private VerifyLayout mVerifyLayout;
    @BindViewById
    private LinearLayout lnlVerify;

    public BottomLayout(Context context) {
        this(context, null);
    }

    public BottomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public BottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getLayoutView() {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_profile_bottom, null, false);
    }

    @Override
    protected void initUI() {
        if (isOwnProfile) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initData() {
        initMoments();
        if (isOwnProfile) {
            initMyProfileData();
        }
    }

    /**
     * Shows the text moment first, then refills the shared list from the bean's latest pictures
     * and binds a new adapter. Tapping the adapter's extend item or a blank grid area opens the
     * moments page.
     */
    private void initMoments() {
        getWordMoment();
        momentsPublicBean.clear();
        momentsPublicBean.addAll(userProfileBean.getLatest_pictures());

        mAlbumAdapter = new AlbumAdapter(mContext, momentsPublicBean, 4, new AlbumAdapter.onClickItemListener() {
            @Override
            public void onClickExtend(int pos) {
                openMomentPage();

            }
        });
        gvMoments.setAdapter(mAlbumAdapter);
        gvMoments.setOnTouchBlankPositionListener(new ClickableGridView.OnTouchBlankPositionListener() {
            @Override
            public void onTouchBlank(MotionEvent event) {
                openMomentPage();
            }
        });
        updateMoments();
    }

    /**
     * Passes the profile owner's id under "activity_profile_id". The new-task flag allows starting
     * the page from a context that may not be an activity.
     */
    private void openMomentPage() {
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("activity_profile_id", userProfileBean.getAccount().getUsr_id());
        ActivityUtils.getInstance().openPage(mContext, "MomentsActivity", mBundle, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Reuses an existing VerifyLayout on repeated data loads, so the container never gets a second
     * copy. The certified section is hidden when the can_click_seek flag is false.
     */
    private void initMyProfileData() {
        if (mVerifyLayout == null) {
            mVerifyLayout = new VerifyLayout(mContext);
            rlVerifyContainer.addView(mVerifyLayout);
        }
        mVerifyLayout.showVerify(1, userProfileBean);
        if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
            mVerifyLayout.HideCertified_Verify();
        }

    }

    /**
     * Requires that own-profile data has already been set, because mVerifyLayout is created only
     * in initMyProfileData.
     */
    public void refreshVerify() {
        mVerifyLayout.showVerify(1, userProfileBean);
    }


    @OnClickEvent(ids = {"tvMomentsLabel", "tvMomentsDesc", "flMomentsGrid"})
    public void onMomentsClick(View v) {
        // Repeated quick taps are dropped by the fast-click guard.
        if (mContext == null || ViewUtils.isFastClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.tvMomentsLabel || id == R.id.tvMomentsDesc || id == R.id.flMomentsGrid) {
            openMomentPage();
        }
    }


    /**
     * Acts only when the income flag is set. A female selection hides the certified section, a
     * male selection shows it, and any other selection leaves it unchanged.
     */
    @Subscribe
    public void onUpdateGender(UpdateGenderEvent event) {
        if (event == null) {
            return;
        }
        boolean is_show_income = ViewUtils.getBoolean(R.bool.is_show_verify_income_in_sugar);
        if (is_show_income) {
            String selectKeys = event.getSelectKeys();
            MustacheManager.MustacheGender mGender = MustacheManager.getInstance().getGender();
            boolean isAries = mGender.isFemale(selectKeys);
            boolean isGemini = mGender.isMale(selectKeys);
            if (isAries) {
                mVerifyLayout.HideCertified_Verify();
            } else if (isGemini) {
                mVerifyLayout.showCertified_Verify();
            }
        }
    }

    @Subscribe
    public void onPhotoUploadSuccess(PhotoUploadSuccessEvent event) {
        if (!isOwnProfile || event == null) {
            return;
        }
        boolean updateGridView = false;
        // Only uploads from "moment" are handled here. Text plus an activity id counts as a text
        // moment, and otherwise a picture is expected.
        if (!TextUtils.isEmpty(event.uploadPhotoFrom) && "moment".equals(event.uploadPhotoFrom)) {
            if (!TextUtils.isEmpty(event.content) && !TextUtils.isEmpty(event.activityId)) {
                // A newly posted text moment replaces the one shown.
                if (wordMomentBean == null || !event.activityId.equals(wordMomentBean.getActivity_id())) {
                    wordMomentBean = new ActivityItemBean();
                    wordMomentBean.setActivity_id(event.activityId);
                    wordMomentBean.setActivity_desc(event.content);
                }
                String description = wordMomentBean.getActivity_desc();
                StringBuffer stringBuffer = new StringBuffer();
                if (!TextUtils.isEmpty(description)) {
                    stringBuffer.append(description);
                }
                // An empty description leaves the previously shown text in place.
                if (!TextUtils.isEmpty(stringBuffer)) {
                    tvMomentsDesc.setText(stringBuffer);
                }
            } else if (event.picturesBean != null && event.picturesBean.getPicture() != null) {

                if (momentsPublicBean.size() == 0) {
                    momentsPublicBean.clear();
                }
                // The new picture goes to the front so it appears first in the grid once the
                // adapter is notified below.
                momentsPublicBean.addFirst(event.picturesBean.getPicture());
                updateGridView = true;
            }
        }
        updateMoments();
        if (updateGridView) {
            mAlbumAdapter.notifyDataSetChanged();
        }
        // Every upload event reaches the verify layout, whatever it came from.
        if (mVerifyLayout != null) {
            mVerifyLayout.onPhotoUploadSuccess(event);

        }
    }

    /**
     * Delivered on the main thread, unlike the other subscribers, which use EventBus's default
     * posting-thread delivery.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUpdateEvent(PhotoUpdateEvent event) {
        if (isOwnProfile) {
            updateMoments();
        }
    }

    /**
     * Uses only the first item of the latest activity. The field is set only when that item's
     * description is non-empty, and the local variable shadows the field until then.
     */
    private void getWordMoment() {
        ActivityBean wordActivity = userProfileBean.getLatest_activity();
        if (wordActivity != null && wordActivity.getRes() != null && wordActivity.getRes().size() > 0) {
            ActivityItemBean wordMomentBean = userProfileBean.getLatest_activity().getRes().get(0);
            String description = wordMomentBean.getActivity_desc();
            StringBuffer stringBuffer = new StringBuffer();
            if (!TextUtils.isEmpty(description)) {
                stringBuffer.append(description);
            }
            if (!TextUtils.isEmpty(stringBuffer)) {
                tvMomentsDesc.setText(stringBuffer);
                this.wordMomentBean = wordMomentBean;
            }
        }
    }

    /**
     * Only a gold event with isGold true changes the view, and a false value is ignored.
     */
    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        if (event.isGold && mVerifyLayout != null) {
            mVerifyLayout.showGoldState();
        }
    }

    @Subscribe
    public void onVerifyEvent(VerifyEvent event) {
        if (mVerifyLayout != null) {
            mVerifyLayout.onVerifyEvent(event);
        }
    }

    /**
     * The isRegistered check lets this run on other users' profiles, which never registered.
     */
    public void cancelEdit() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mVerifyLayout != null) {
            mVerifyLayout.cancelEdit();
        }
    }

    /**
     * Has the same precondition as refreshVerify: mVerifyLayout exists only after own-profile data
     * has been set.
     */
    public void goToVerifyPhoto() {
        mVerifyLayout.goToVerifyPhoto();
    }

    private void updateMoments() {
    }
}
