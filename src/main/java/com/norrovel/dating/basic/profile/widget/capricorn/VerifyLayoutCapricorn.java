/*
 * Shows the photo verification state on the user's own profile and starts verification when the
 * photo row is tapped. showVerify picks one of three looks from the profile's verify status and a
 * per-user cached pending flag: a verified badge, pending text, or an arrow. Tapping while
 * unverified either opens the photo upload dialog, when the user has no pictures, or goes straight
 * to the verification choice. A successful upload tagged REQUEST_AVATAR_VERIFY_PHOTO resumes that
 * choice. The flags isPhotoVerified and isPhotoPending gate the click handler, and the event
 * registration made at construction is undone by cancelEdit or unregisterEventBus.
 */
package com.norrovel.dating.basic.profile.widget.capricorn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.VerifyIDActivity;
import com.norrovel.dating.basic.profile.activity.VerifyPhotoActivity;
import com.norrovel.dating.basic.profile.activity.aries.MyProfileActivityAries;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.VerifyStatus;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.VerifyEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Verifications
 */
public class  VerifyLayoutCapricorn extends FrameLayout {
    private Context mContext;
    public static final int VERIFY_MY_PROFILE = 1;//verification_my_profile
    public static final int VERIFY_USER_PROFILE = 2;//verification_user_profile
    public static final int REQUEST_AVATAR_VERIFY_PHOTO = 2001;
    public static final int REQUEST_AVATAR_VERIFY_INCOME = 2002;
    private @VerifyOptions
    int verifyType = 0;
    /**
     * Set true only by showMyVerify when the server status is verified, and never reset in this
     * class, so once verified the view ignores taps.
     */
    private boolean isPhotoVerified;
    /**
     * Set by showPendingPhoto; while true, taps on the photo row return at once.
     */
    private boolean isPhotoPending = false;
    @BindViewById
    private ImageView
            iv_verify;
    @BindViewById
    private TextView
            tv_pending;

    @Retention(RetentionPolicy.SOURCE)
    public @interface VerifyOptions {
    }

    public VerifyLayoutCapricorn(Context context) {
        this(context, null);
    }

    public VerifyLayoutCapricorn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyLayoutCapricorn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // The inflated child has no parent at inflation, so addView gives it default FrameLayout
        // params.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_profile_verify_capr, null, false);
        // Injection must follow inflation and come before any use of iv_verify, tv_pending or the
        // lnlVerifyPhoto click binding to onClick.
        MasonViewUtils.getInstance(getContext()).inject(this, view);
        addView(view);
        // Stays registered for the life of the view; cancelEdit is the matching unregister.
        EventUtils.registerEventBus(this);
    }

    @OnClickEvent(ids = {"lnlVerifyPhoto"})
    private void onClick(View view) {
        if (view.getId() == R.id.lnlVerifyPhoto) {
            // A submission already pending blocks a second attempt.
            if (isPhotoPending) {
                return;
            }
            if (!isPhotoVerified) {
                UserProfileBean mUserProfileBean = App.getUser_2().getComplete_profile_info();
                // With no pictures the user uploads one first. The bundle tags the upload with
                // REQUEST_AVATAR_VERIFY_PHOTO so that onPhotoUploadSuccess can continue to
                // startPhotoVerification afterwards.
                if (mUserProfileBean.getPictures() == null || mUserProfileBean.getPictures().size() == 0    ) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("ImageSelectorCallFrom", 2);
                    bundle.putBoolean("isVerifyPhoto", true);
                    bundle.putLong("ImageSelectorRequestCode", REQUEST_AVATAR_VERIFY_PHOTO);
                    bundle.putBoolean("UploadPhotoWithoutDesc", true);
                    bundle.putBoolean("needshowcenter",true);
                    UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
                } else {
                    startPhotoVerification();
                }
            }
        }
    }


    public void showVerify(@VerifyOptions int type, UserProfileBean mBean) {
        this.verifyType = type;
        // Only VERIFY_MY_PROFILE updates the display; any other type records verifyType and leaves
        // the views as they are.
        if (type == VERIFY_MY_PROFILE) {
            showMyVerify(mBean);
        }
    }

    public void onPhotoUploadSuccess(PhotoUploadSuccessEvent event) {
        if (event == null) {
            return;
        }
        // Uploads with any other request code are ignored.
        if (event.requestCode == REQUEST_AVATAR_VERIFY_PHOTO) {
            startPhotoVerification();
        }
    }

    public void onVerifyEvent(VerifyEvent event) {
        // Type 0 marks a photo verification as submitted. The flag is cached under the user id so
        // that showMyVerify can restore the pending state later, and then pending is shown.
        if (event.type == 0) {
            CacheUtils.getInstance().putIsVerifyPhoto(App.getUser_2().getUsr_id());
            showPendingPhoto();
        }
    }


    public void cancelEdit(){
        // Checks registration first, so repeated calls skip the unregister.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 编辑照片时通知控件更新
     */
    @Subscribe
    public void onPhotoUpdateEvent(PhotoUpdateEvent photoUpdateEvent){
        // Reacts only after this view has shown verified. If the user's picture list is now empty,
        // it caches the pending flag and tries to switch to pending. An exception from the chained
        // lookups, such as a missing user or profile, is printed and the view is left unchanged.
        if (isPhotoVerified) {
            try {
                if(App.getUser_2().getComplete_profile_info().getPictures() == null ||
                        App.getUser_2().getComplete_profile_info().getPictures().size() == 0){
                    CacheUtils.getInstance().putIsVerifyPhoto(App.getUser_2().getUsr_id());
                    showPendingPhoto();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showMyVerify(UserProfileBean mBean) {
        if (mBean == null) {
            return;
        }
        VerifyStatus status = mBean.getVerify_status();
        // Server status takes priority; the cached pending flag is consulted only when the status
        // is not verified.
        if (status != null && "1".equals(status.getPhoto_verify())) {// 1:verify_status_verified
            showVerifiedPhoto();
            isPhotoVerified = true;
        } else if (CacheUtils.getInstance().getIsVerifyPhoto(App.getUser_2().getUsr_id())) {
            showPendingPhoto();
        } else {
            hideVerifiedPhoto();
        }
    }


    private void startPhotoVerification() {
        // When this resource flag is true, the choice sheet is skipped and ID verification opens
        // directly.
        if (ViewUtils.getBoolean(R.bool.upload_verification_photo_need_to_hide)) {
            verifyId();
            return;
        }
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext);
        actionSheetDialog.setShowTip(false);
        actionSheetDialog.setNeedTitle(true);
        actionSheetDialog.setCancelButtonTitle(ViewUtils.getString(R.string.label_cancel));
        String uploadVerificationTitle = ViewUtils.getString(R.string.upload_verification_photo_title);
        String uploadVerificationPhoto = ViewUtils.getString(R.string.upload_verification_photo);
        String uploadVerificationID = ViewUtils.getString(R.string.upload_id);
        // The title is item 0 and matches neither branch below, so tapping it does nothing; the
        // click index maps straight into this array.
        final String[] itemStrings = new String[]{uploadVerificationTitle, uploadVerificationPhoto, uploadVerificationID};
        actionSheetDialog.addItems(itemStrings);
        actionSheetDialog.setCancelableOnTouchMenuOutside(true);
        actionSheetDialog.setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Drops rapid repeat taps so that only one activity is started.
                if (ViewUtils.isFastClick()) {
                    return;
                }
                String itemString = itemStrings[index];
                if (TextUtils.isEmpty(itemString)) {
                    return;
                }
                if (itemString.equals(uploadVerificationPhoto)) {
                    ActivityUtils.getInstance().switchActivity(mContext, VerifyPhotoActivity.class, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                } else if (itemString.equals(uploadVerificationID)) {
                    verifyId();
                }
            }
        });
        actionSheetDialog.showMenu();
    }

    private void verifyId() {
        Bundle bundle = new Bundle();
        bundle.putInt("verify_type", 0);
        ActivityUtils.getInstance().switchActivity(mContext, VerifyIDActivity.class, bundle, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
    }


    private void showVerifiedPhoto() {
        iv_verify.setVisibility(VISIBLE);
        tv_pending.setVisibility(GONE);
        iv_verify.setImageDrawable(ViewUtils.getDrawable(R.drawable.verified_photo));
    }

    private void hideVerifiedPhoto() {
        // The unverified state reuses the same image view, showing an arrow instead of the badge.
        iv_verify.setVisibility(VISIBLE);
        tv_pending.setVisibility(GONE);
        iv_verify.setImageDrawable(ViewUtils.getDrawable(R.drawable.details_arrow));
    }

    private void showPendingPhoto() {
        UserBean user_2 = App.getUser_2();
        // Re-checks the globally held user's status, so a profile already verified never switches
        // to pending. A null user or profile skips this check, and pending is shown.
        if (user_2 != null){
            UserProfileBean mProfileBean = user_2.getComplete_profile_info();
            if (mProfileBean != null){
                VerifyStatus verify_status = mProfileBean.getVerify_status();
                if (verify_status!= null && "1".equals(verify_status.getPhoto_verify())){
                    return;
                }
            }
        }
        isPhotoPending = true;
        iv_verify.setVisibility(GONE);
        tv_pending.setVisibility(VISIBLE);
    }

    public void unregisterEventBus() {
        // The context reference is cleared only when it is that profile activity; other hosts keep
        // theirs.
        if (mContext instanceof MyProfileActivityAries) {
            this.mContext = null;
        }
        cancelEdit();
    }
}
