/*
 * Shows the current user's photo-verification and gold-membership status on the profile screen,
 * and starts the matching flows when a row is tapped. The owner calls showVerify with
 * VERIFY_MY_PROFILE and the profile to draw the rows, and only that mode enables taps. Photo state
 * comes from the profile's verify status, or else from a per-user "pending" flag in CacheUtils.
 * Event handlers for uploads, verify steps and photo changes set that flag and switch the row to
 * pending. The view registers for events when built, and unregisterEventBus or cancelEdit must be
 * called to unregister it.
 */
package com.norrovel.dating.basic.profile.widget.pisces;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.VerifyActivity;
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

public class VerifyLayoutPisces extends FrameLayout {

    /**
     * 我的资料界面加载
     */
    public final static int VERIFY_MY_PROFILE = 1;
    /**
     * showVerify only draws rows for VERIFY_MY_PROFILE; passing this value just stores it, so taps
     * are ignored and the views keep their inflated defaults.
     */
    public final static int VERIFY_USER_PROFILE = 2;

    /**
     * Request code put into the upload-photo bundle; onPhotoUploadSuccess matches it to continue
     * into photo verification.
     */
    public static final int REQUEST_AVATAR_VERIFY_PHOTO = 2001;
    /**
     * Request code that onPhotoUploadSuccess routes to startIncomeVerify; no method in this class
     * sends it.
     */
    public static final int REQUEST_AVATAR_VERIFY_INCOME = 2002;
    @BindViewById
    private LinearLayout lnlVerifyPhoto;
    @BindViewById
    private ImageView ivVerifyPhoto;
    @BindViewById
    private TextView tvVerifyPhotoState;
    @BindViewById
    private TextView tvVerifyPhoto;

    @BindViewById
    private ImageView ivVerifyGold;
    @BindViewById
    private TextView tvVerifyGold;

    @BindViewById
    private TextView tvGoldExpire;

    /**
     * Stays 0 until showVerify runs, so onClick does nothing before then.
     */
    private int verifyType;
    private Context mContext;
    private boolean isPhotoVerified;//是否已通过照片验证
    /**
     * Set only by showPendingPhoto; while true, taps on the photo row are ignored so a second
     * verification cannot start.
     */
    private boolean isPhotoPending;


    public VerifyLayoutPisces(Context context) {
        this(context, null);
    }

    public VerifyLayoutPisces(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyLayoutPisces(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.verifyType = 0;
        this.isPhotoPending = false;
        mContext = context;
        initView();
    }

    private void initView() {
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_profile_verifypisces, null, false);
        MasonViewUtils.getInstance(getContext()).inject(this, view);
        addView(view);
        // A boolean resource decides whether the photo-verification row exists at all; when GONE
        // it cannot be tapped.
        if (ViewUtils.getBoolean(R.bool.my_profile_has_verify_photo))
            lnlVerifyPhoto.setVisibility(VISIBLE);
        else
            lnlVerifyPhoto.setVisibility(GONE);
        //注册EventBus
        EventUtils.registerEventBus(this);

    }

    @OnClickEvent(ids = {"lnlVerifyGold", "lnlVerifyPhoto"})
    private void onClick(View view) {
        // Taps act only in my-profile mode; any other verifyType makes both rows inert.
        if (verifyType == VERIFY_MY_PROFILE) {
            int id = view.getId();
            if (id == R.id.lnlVerifyGold) {
                // Already-gold users, or builds without gold, get no upgrade page. This matches
                // the no-action look that showGoldState draws for those cases.
                if (App.getUser_2().isGolden() || !ViewUtils.getBoolean(R.bool.app_has_gold))
                    return;
                Bundle bundle = new Bundle();
                ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
            } else if (id == R.id.lnlVerifyPhoto) {
                if (isPhotoPending)
                    return;
                if (!isPhotoVerified) {
                    UserProfileBean userProfileBean = App.getUser_2().getComplete_profile_info();
                    // With no profile pictures there is nothing to verify, so the user uploads one
                    // first. Its request code brings the flow back through onPhotoUploadSuccess to
                    // startPhotoVerification.
                    if (userProfileBean.getPictures() == null || userProfileBean.getPictures().size() == 0) {
                        Bundle uploadPhotoBundle = new Bundle();
                        uploadPhotoBundle.putInt("ImageSelectorCallFrom", 2);
                        uploadPhotoBundle.putBoolean("isVerifyPhoto", true);
                        uploadPhotoBundle.putLong("ImageSelectorRequestCode", REQUEST_AVATAR_VERIFY_PHOTO);
                        uploadPhotoBundle.putBoolean("UploadPhotoWithoutDesc", true);
                        uploadPhotoBundle.putBoolean("needshowcenter", true);
                        UploadPhotoUtil.showUploadPhotoDialog(mContext, uploadPhotoBundle);
                    } else {
                        startPhotoVerification();
                    }
                }
            }
        }
    }

    /**
     * Opens the verify screen in income mode (verify_type 1) and passes whether the photo is
     * already verified. It is reached only from an upload event carrying
     * REQUEST_AVATAR_VERIFY_INCOME.
     */
    private void startIncomeVerify() {
        Intent intent = new Intent(mContext, VerifyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("verify_type", 1);
        intent.putExtra("is_verify_photo", isPhotoVerified);
        mContext.startActivity(intent);
    }

    public void showVerify(int verifyType, UserProfileBean userProfileBean) {
        this.verifyType = verifyType;
        if (verifyType == VERIFY_MY_PROFILE)
            showMyVerify(userProfileBean);
    }


    /**
     * Non-gold users in a gold-enabled build see an upgrade prompt. Everyone else sees the
     * remaining days, parsed from the profile's expire-days string, when that string is present.
     */
    public void showGoldState() {
        if (!App.getUser_2().isGolden() && ViewUtils.getBoolean(R.bool.app_has_gold)) {
            ivVerifyGold.setImageResource(R.drawable.recommended_a);
            tvGoldExpire.setText(ViewUtils.getString(R.string.upgrade));
            tvGoldExpire.setTextColor(ViewUtils.getColor(R.color.text_theme));
        } else {
            ivVerifyGold.setImageResource(R.drawable.recommended_b);
            if (App.getUser_2().getComplete_profile_info() != null && !TextUtils.isEmpty(App.getUser_2().getComplete_profile_info().getExpireDays())) {
                // For example, "5" gives leftDays 5: 5 is not above 7, so the warning color is
                // used, and 5 is above 1, so the text is tips_gold_expire formatted with 5.
                int leftDays = Integer.parseInt(App.getUser_2().getComplete_profile_info().getExpireDays());
                if (leftDays > 7)
                    tvGoldExpire.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
                else
                    tvGoldExpire.setTextColor(ViewUtils.getColor(R.color.my_profile_gold_expire));
                if (leftDays <= 1)
                    tvGoldExpire.setText(ViewUtils.getString(R.string.tips_gold_expire_one));
                else
                    tvGoldExpire.setText(ViewUtils.getString(R.string.tips_gold_expire, leftDays));
                tvGoldExpire.setVisibility(VISIBLE);
            }
        }
    }

    @Subscribe
    public void onPhotoUploadSuccess(PhotoUploadSuccessEvent photoUploadSuccessEvent) {
        if (photoUploadSuccessEvent == null)
            return;
        // Only the two request codes of this view trigger a next step; uploads made with other
        // codes are ignored here.
        if (photoUploadSuccessEvent.requestCode == REQUEST_AVATAR_VERIFY_PHOTO)
            startPhotoVerification();
        else if (photoUploadSuccessEvent.requestCode == REQUEST_AVATAR_VERIFY_INCOME)
            startIncomeVerify();
    }

    /**
     * Verify flow 含 verify photo-->verify ID 流程。
     *
     * @param verifyEvent
     */
    public void onVerifyEvent(final VerifyEvent verifyEvent) {
        // Type 0 marks the photo as pending for this user id in the cache, so showMyVerify still
        // shows pending after a redraw.
        if (verifyEvent.type == 0) {
            CacheUtils.getInstance().putIsVerifyPhoto(App.getUser_2().getUsr_id());
            showPendingPhoto();
        } else if (verifyEvent.type == 1 && !verifyEvent.isVerifyPhoto && verifyEvent.isComeFromVerifyIncomeStep2 && verifyEvent.isAlsoVerifyPhoto) {
            CacheUtils.getInstance().putIsVerifyPhoto(App.getUser_2().getUsr_id());
            showPendingPhoto();
        }
    }

    /**
     * Unregisters from the default EventBus only if registered, so calling it twice is harmless.
     */
    public void cancelEdit() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * 照片验证通过后照片被清空时，改为显示 pending 状态
     *
     * @param photoUpdateEvent
     */
    @Subscribe
    public void onPhotoUpdateEvent(PhotoUpdateEvent photoUpdateEvent) {
        // Applies only when the photo was verified. If the user then removes every picture, the
        // row drops back to pending. The try block covers a missing profile at any step of the
        // lookup chain.
        if (isPhotoVerified) {
            try {
                if (App.getUser_2().getComplete_profile_info().getPictures() == null || App.getUser_2().getComplete_profile_info().getPictures().size() == 0) {
                    CacheUtils.getInstance().putIsVerifyPhoto(App.getUser_2().getUsr_id());
                    showPendingPhoto();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface VerifyOptions {
    }

    private void showMyVerify(UserProfileBean userProfileBean) {
        if (userProfileBean == null)
            return;
        VerifyStatus vs = userProfileBean.getVerify_status();
        // Precedence: a server status of "1" wins, then the cached pending flag for this user id,
        // and otherwise the unverified look. The gold row is refreshed in every case.
        if (vs != null && "1".equals(vs.getPhoto_verify())) {
            showVerifiedPhoto();
            isPhotoVerified = true;
        } else if (CacheUtils.getInstance().getIsVerifyPhoto(App.getUser_2().getUsr_id())) {
            showPendingPhoto();
        } else
            hideVerifiedPhoto();
        showGoldState();
    }

    /**
     * 看这个项目是否需要隐藏上传认证照片的功能
     */
    private void startPhotoVerification() {
        // When the project hides photo upload, the user goes straight to ID verification.
        // Otherwise an action sheet offers photo or ID.
        if (ViewUtils.getBoolean(R.bool.upload_verification_photo_need_to_hide)) {
            verifyId();
        } else {
            final ActionSheetDialog dialog = new ActionSheetDialog(mContext);
            dialog.setShowTip(false);
            dialog.setNeedTitle(true);
            dialog.setCancelButtonTitle(ViewUtils.getString(R.string.label_cancel));//取消按钮文字
            String uploadVerificationPhotoTitle = ViewUtils.getString(R.string.upload_verification_photo_title);
            final String uploadVerificationPhoto = ViewUtils.getString(R.string.upload_verification_photo);
            final String uploadVerificationID = ViewUtils.getString(R.string.upload_id);
            // Index 0 is the title text. A click on it matches neither option string below, so
            // nothing happens.
            final String[] itemStrings = {uploadVerificationPhotoTitle, uploadVerificationPhoto, uploadVerificationID};
            dialog.addItems(itemStrings);//条目名称

            dialog.setCancelableOnTouchMenuOutside(true);//外围是否能点击
            dialog.setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Repeated fast taps are dropped so the same activity is not opened twice.
                    if (ViewUtils.isFastClick()){
                        return;
                    }
                    String item = itemStrings[position];
                    if (TextUtils.isEmpty(item))
                        return;
                    if (item.equals(uploadVerificationPhoto)) {
                        ActivityUtils.getInstance().switchActivity(mContext, VerifyPhotoActivity.class, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    } else if (item.equals(uploadVerificationID)) {
                        verifyId();
                    }
                }
            });
            dialog.showMenu();
        }
    }

    /**
     * Opens ID verification with verify_type 0, and brings an existing instance to the front
     * rather than stacking a new one.
     */
    private void verifyId() {
        Bundle bundle1 = new Bundle();
        bundle1.putInt("verify_type", 0);
        ActivityUtils.getInstance().switchActivity(mContext, VerifyIDActivity.class, bundle1, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
    }

    private void showVerifiedPhoto() {
        ivVerifyPhoto.setImageResource(R.drawable.verified_b);
        tvVerifyPhotoState.setText(R.string.label_verified);
        tvVerifyPhotoState.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
    }

    private void hideVerifiedPhoto() {
        ivVerifyPhoto.setImageResource(R.drawable.verified_a);
        tvVerifyPhotoState.setText(R.string.label_verify);
        tvVerifyPhotoState.setTextColor(ViewUtils.getColor(R.color.text_theme));
    }

    /**
     * 显示 pending photo
     */
    private void showPendingPhoto() {
        UserBean userBean = App.getUser_2();
        if (userBean != null) {
            UserProfileBean userProfileBean = userBean.getComplete_profile_info();
            if (userProfileBean != null) {
                VerifyStatus vs = userProfileBean.getVerify_status();
                // If the profile already reports the photo as verified, the pending look is not
                // applied. This keeps showVerifiedPhoto's state and leaves isPhotoPending false.
                if (vs != null && "1".equals(vs.getPhoto_verify())) {
                    return;
                }
            }
        }

        isPhotoPending = true;
        ivVerifyPhoto.setImageResource(R.drawable.verified_a);
        tvVerifyPhotoState.setText(R.string.Pending);
        tvVerifyPhotoState.setTextColor(ViewUtils.getColor(R.color.text_theme));
    }

    public void unregisterEventBus() {
        // The context is dropped only when it is the profile activity, so this view keeps no
        // reference to it after unregistering.
        if (mContext instanceof MyProfileActivityAries) {
            mContext = null;
        }

        cancelEdit();
    }

}
