/*
 * Shows the signed-in user's photo verification state as verified, pending or unverified, and lets
 * the user start verification by tapping it. showVerify must be called with VERIFY_MY_PROFILE to
 * set the state. The state comes from the profile's verify status or, failing that, a per-user
 * pending flag in CacheUtils. A tap opens either the photo upload dialog or a menu offering photo
 * and ID verification. An upload tagged REQUEST_AVATAR_VERIFY_PHOTO continues the flow in
 * onPhotoUploadSuccess. The view registers itself on the event bus when built, and cancelEdit or
 * unregisterEventBus removes it.
 */
package com.norrovel.dating.basic.profile.widget.aquarius;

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

public class VerifyLayoutAquarius extends FrameLayout{

    /**
     * Only VERIFY_MY_PROFILE changes the display in showVerify. The other type is stored but shows
     * nothing.
     */
    public static final int VERIFY_MY_PROFILE = 1;
    public static final int VERIFY_USER_PROFILE = 2;
    /**
     * These request codes are handed to the upload dialog. onPhotoUploadSuccess compares an
     * event's code with REQUEST_AVATAR_VERIFY_PHOTO.
     */
    public static final int REQUEST_AVATAR_VERIFY_PHOTO = 2001;
	public static final int REQUEST_AVATAR_VERIFY_INCOME = 2002;

    /**
     * An annotation without members, kept only in source, used to mark the type parameter of
     * showVerify.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VerifyOptions {
	}

    /**
     * 用户认证部分
     **/
    private boolean isPhotoVerified;
    /**
     * Once true, taps are ignored. It is set only by showPendingPhoto.
     */
    private boolean isPhotoPending = false;
    @BindViewById
    private TextView tvVerifyPhoto;
    @BindViewById
    private ImageView ivVerifyPhoto;
    @BindViewById
    private TextView tvVerifyPhotoState;

    private int verifyType = 0;
    private Context mContext;

    public VerifyLayoutAquarius(Context context) {
        this(context, null);
    }

    public VerifyLayoutAquarius(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyLayoutAquarius(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    private void initView() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_profile_verify_aqua, null, false);
        MasonViewUtils.getInstance(getContext()).inject(this, view);
        this.addView(view);
        // This registration pairs with cancelEdit, which removes it.
        EventUtils.registerEventBus(this);
    }

    @OnClickEvent(ids = "lnlVerifyPhoto")
    private void onClick(View v) {
        if (v.getId() == R.id.lnlVerifyPhoto) {
            // In the pending or verified state a tap does nothing.
            if (isPhotoPending)
                return;
            if (!isPhotoVerified) {
                UserProfileBean userProfileBean = App.getUser_2().getComplete_profile_info();
                // With no pictures, the user must upload one first. The bundle marks the upload as
                // a verification photo and tags it with REQUEST_AVATAR_VERIFY_PHOTO, so the later
                // success event can continue the flow.
                if (userProfileBean.getPictures() == null || userProfileBean.getPictures().size() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("ImageSelectorCallFrom", 2);
                    bundle.putBoolean("isVerifyPhoto", true);
                    bundle.putLong("ImageSelectorRequestCode", REQUEST_AVATAR_VERIFY_PHOTO);
                    bundle.putBoolean("UploadPhotoWithoutDesc", true);
                    bundle.putBoolean("needshowcenter", true);
                    UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
                } else {
                    startPhotoVerification();
                }
            }
        }
    }

    public void showVerify(@VerifyOptions int type, UserProfileBean userProfileBean) {
        verifyType = type;
        if (verifyType == VERIFY_MY_PROFILE)
            showMyVerify(userProfileBean);
    }

    /**
     * Null events and uploads with any other request code are ignored.
     */
    public void onPhotoUploadSuccess(PhotoUploadSuccessEvent event){
        if (event == null) {
            return;
        }
        if (event.requestCode == REQUEST_AVATAR_VERIFY_PHOTO) {
			startPhotoVerification();
        }
    }

    /**
     * Type 0 stores the per-user pending flag, so a later showMyVerify still shows pending. Other
     * types are ignored.
     */
    public void onVerifyEvent(VerifyEvent event) {
        // type 0: photo verification
        switch (event.type) {
            case 0:
                CacheUtils.getInstance().putIsVerifyPhoto(App.getUser_2().getUsr_id());
                showPendingPhoto();
                break;
        }
    }

    public void cancelEdit() {
        // Registration is checked first, so repeated calls do nothing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onPhotoUpdateEvent(PhotoUpdateEvent photoUpdateEvent) {
        // Reacts only while verified. If the user's profile no longer has pictures, the state
        // becomes pending, unless the server still reports photo_verify "1". Any exception, such
        // as a missing user, is printed and the view is left as it is.
        if (!isPhotoVerified)
            return;
        try {
            UserProfileBean userProfileBean = App.getUser_2().getComplete_profile_info();
            if (userProfileBean.getPictures() == null || userProfileBean.getPictures().size() == 0) {
                CacheUtils.getInstance().putIsVerifyPhoto(App.getUser_2().getUsr_id());
                showPendingPhoto();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMyVerify(UserProfileBean userProfileBean) {
        if (userProfileBean == null) {
            return;
        }
        VerifyStatus verifyStatus = userProfileBean.getVerify_status();
        // The server value "1" wins. Otherwise the cached per-user flag decides between pending
        // and unverified.
        if (verifyStatus != null && "1".equals(verifyStatus.getPhoto_verify())) {
            showVerifiedPhoto();
            isPhotoVerified = true;
        } else {
            if (CacheUtils.getInstance().getIsVerifyPhoto(App.getUser_2().getUsr_id())) {
                showPendingPhoto();
            } else {
                hideVerifiedPhoto();
            }
        }
    }

    private void startPhotoVerification() {
        // A boolean resource can skip the menu and go straight to ID verification.
        if (ViewUtils.getBoolean(R.bool.upload_verification_photo_need_to_hide)) {
            verifyId();
        } else {
            ActionSheetDialog dialog = new ActionSheetDialog(mContext);
            dialog.setShowTip(false);
            dialog.setNeedTitle(true);
            dialog.setCancelButtonTitle(ViewUtils.getString(R.string.label_cancel));
            final String title = ViewUtils.getString(R.string.upload_verification_photo_title);
            final String uploadVerificationPhoto = ViewUtils.getString(R.string.upload_verification_photo);
            final String uploadVerificationID = ViewUtils.getString(R.string.upload_id);
            // The title string is the first item, so position 0 matches neither branch and does
            // nothing.
            final String[] itemStrings = new String[] { title, uploadVerificationPhoto, uploadVerificationID };

            dialog.addItems(itemStrings);
            dialog.setCancelableOnTouchMenuOutside(true);
            dialog.setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Rapid repeat taps are dropped, so the activity is not launched twice.
                    if (ViewUtils.isFastClick()) {
                        return;
                    }
                    String itemString = itemStrings[position];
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
            dialog.showMenu();
        }
    }

    private void verifyId() {
        Bundle b = new Bundle();
        // verify_type 0 is the only extra sent to VerifyIDActivity.
        b.putInt("verify_type", 0);
        ActivityUtils.getInstance().switchActivity(mContext, VerifyIDActivity.class, b, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
    }

    private void showVerifiedPhoto() {
        ivVerifyPhoto.setImageResource(R.drawable.verifyphoto_aqua_b);
        tvVerifyPhotoState.setText(R.string.label_verified);
        tvVerifyPhotoState.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
    }

    private void hideVerifiedPhoto() {
        ivVerifyPhoto.setImageResource(R.drawable.verifyphoto_aqua_a);
        tvVerifyPhotoState.setText(R.string.label_verify);
        tvVerifyPhotoState.setTextColor(ViewUtils.getColor(R.color.text_theme));
    }

    private void showPendingPhoto() {
        // Rechecks the signed-in profile: a photo_verify of "1" leaves the display unchanged. A
        // missing user, profile or status lets the pending state show.
        UserBean userBean = App.getUser_2();
        if (userBean != null) {
            UserProfileBean userProfileBean = userBean.getComplete_profile_info();
            if (userProfileBean != null) {
                VerifyStatus verifyStatus = userProfileBean.getVerify_status();
                if (verifyStatus != null) {
                    if ("1".equals(verifyStatus.getPhoto_verify())) {
                        return;
                    }
                }
            }
        }
        isPhotoPending = true;
        ivVerifyPhoto.setImageResource(R.drawable.verifyphoto_aqua_a);
        tvVerifyPhotoState.setText(R.string.Pending);
        tvVerifyPhotoState.setTextColor(ViewUtils.getColor(R.color.text_theme));
    }

	public void unregisterEventBus() {
		// The context reference is dropped only when it is a MyProfileActivityAries, and then the
		// bus registration is removed. After this call mContext may be null.
		if (mContext instanceof MyProfileActivityAries) {
			mContext = null;
		}
		cancelEdit();
	}
}
