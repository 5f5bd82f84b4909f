/*
 * Renders a profile card of verification rows (gold membership, photo, income, email and phone
 * number) and opens the matching verification flow when a row is tapped. The constructor inflates
 * the layout, fills the annotated fields and click handler through MasonViewUtils, and registers
 * this view for events. A host calls showVerify with VERIFY_MY_PROFILE and a profile to paint the
 * rows; painting sets the private verified and pending flags, and onClick reads those flags to
 * choose between ignoring the tap, showing an upload dialog or opening a verification screen.
 * Event handlers later repaint single rows and update the same flags, and unregisterEventBus
 * releases the event registration.
 */
package com.norrovel.dating.basic.profile.widget.taurus;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.VerifyActivity;
import com.norrovel.dating.basic.profile.activity.VerifyEmailActivity;
import com.norrovel.dating.basic.profile.activity.VerifyIDActivity;
import com.norrovel.dating.basic.profile.activity.VerifyPhoneNumberActivity;
import com.norrovel.dating.basic.profile.activity.VerifyPhotoActivity;
import com.norrovel.dating.basic.profile.activity.aries.MyProfileActivityAries;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.bean.profile.VerifyStatus;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.event.MyProfilePhoneVerifiedSuccessEvent;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.ResetEmailEvent;
import com.norrovel.dating.lib.event.VerifyEvent;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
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

public class VerifyLayoutTaurus extends FrameLayout {

    /**
     * Every BindViewById field is filled by MasonViewUtils.inject in initView from the inflated
     * layout, so these views are null until the constructor returns.
     */
    @BindViewById
    private View vDivider;
    @BindViewById
    private ImageView ivVerifyGold;
    @BindViewById
    private ImageView ivVerifyPhoneNumber;
    @BindViewById
    private TextView tvVerifyGold;
    @BindViewById
    private TextView tvUpgrade;
    @BindViewById
    private TextView tvGoldExpire;
    @BindViewById
    private TextView tvVerifyPhoneNumber;
    @BindViewById
    private TextView tvVerifyPhoneNumberState;
    @BindViewById
    private ImageView ivVerifyPhoto;
    @BindViewById
    private TextView tvVerifyPhoto;
    @BindViewById
    private TextView tvVerifyIncome;
    @BindViewById
    private LinearLayout lnlVerifyIncome;
    @BindViewById
    private LinearLayout lnlVerifyEmail;
    @BindViewById
    private LinearLayout lnlVerifyPhoneNumber;
    @BindViewById
    private ImageView ivVerifyIncome;
    @BindViewById
    private ImageView ivVerifyEmail;
    @BindViewById
    private TextView tvVerifyEmail;
    @BindViewById
    private TextView tvProfileVerified;       //个人信息认证

    /**
     * Used to start activities and dialogs; unregisterEventBus may set it to null, which is why
     * the email and phone branches of onClick check it first.
     */
    private Context mContext;

    /**
     * Has SOURCE retention and no members, so nothing of it is kept at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VerifyOptions {
    }

    /**
     * Only VERIFY_MY_PROFILE makes showVerify paint anything; any other type, VERIFY_USER_PROFILE
     * included, is only stored in verifyType.
     */
    public static final int VERIFY_MY_PROFILE = 1;
    public static final int VERIFY_USER_PROFILE = 2;
    /**
     * Put into the upload dialog bundle and compared again in onPhotoUploadSuccess, so the same
     * upload result can resume either photo verification (2001) or income verification (2002).
     */
    public static final int REQUEST_AVATAR_VERIFY_PHOTO = 2001;
    public static final int REQUEST_AVATAR_VERIFY_INCOME = 2002;

    /**
     * Set from the server profile in showMyVerify or by events; onClick treats a true flag as a
     * finished row and ignores taps on it.
     */
    private boolean isPhotoVerified, isIncomeVerified, isEmailVerified , isPhoneNumberVerified;

    private int verifyType = 0;

    /**
     * In this class these flags are only ever set to true, by showPendingPhoto and
     * showPendingMoney; while true, taps on the row do nothing.
     */
    private boolean isPhotoPending = false;//PHOTO认证是否待审核
    private boolean isIncomePending = false;//高收入认证是否待审核

    public VerifyLayoutTaurus(Context context) {
        this(context, null);
    }

    public VerifyLayoutTaurus(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so inflation and event registration happen once for
     * each instance.
     */
    public VerifyLayoutTaurus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Inflated without a parent and injected before addView, so the bound fields and the click
        // handler are ready before the view is attached.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_profile_verify_taurus, null, false);
        MasonViewUtils.getInstance(getContext()).inject(this, view);
        addView(view);
        // Pairs with cancelEdit, which unregisters this view from the default EventBus.
        EventUtils.registerEventBus(this);
    }


    /**
     * Click ids are given as strings and wired during inject; each branch first returns when its
     * row is already verified or under review.
     */
    @OnClickEvent(ids = {"lnlVerifyGold", "lnlVerifyPhoto", "lnlVerifyIncome", "lnlVerifyEmail",
            "lnlVerifyPhoneNumber"})
    private void onClick(View view) {
        int id = view.getId();
        if (id == R.id.lnlVerifyGold) {//gold会员
            // The gold row is inert for golden users or for builds without gold; otherwise it
            // opens the Upgrade page with an empty bundle.
            if (App.getUser_2().isGolden() || !ViewUtils.getBoolean(R.bool.app_has_gold)) {
                return;
            }
            Bundle bundle = new Bundle();
            ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
        } else if (id == R.id.lnlVerifyPhoto) {//图片验证
            if (isPhotoPending) {
                return;
            }
            if (!isPhotoVerified) {
                UserProfileBean userProfileBean = App.getUser_2().getComplete_profile_info();
                // Photo verification needs at least one profile picture: with none, the upload
                // dialog is opened with request code 2001, and onPhotoUploadSuccess continues with
                // startPhotoVerification when an upload reports that code.
                if (userProfileBean.getPictures() == null || userProfileBean.getPictures().size() == 0) {
                    Bundle b = new Bundle();
                    b.putInt("ImageSelectorCallFrom", 2);
                    b.putBoolean("isVerifyPhoto", true);
                    b.putLong("ImageSelectorRequestCode", REQUEST_AVATAR_VERIFY_PHOTO);
                    b.putBoolean("UploadPhotoWithoutDesc", true);
                    b.putBoolean("needshowcenter", true);
                    UploadPhotoUtil.showUploadPhotoDialog(mContext, b);
                } else {
                    startPhotoVerification();
                }
            }
        } else if (id == R.id.lnlVerifyIncome) {//高收入验证
            if (isIncomePending) {
                return;
            }
            if (!isIncomeVerified) {
                UserBean userBean = App.getUser_2();
                // With no current user the tap is ignored rather than showing the upgrade dialog.
                if (userBean == null) {
                    return;
                }
                UserProfileBean userProfileBean = userBean.getComplete_profile_info();
                // Income verification needs gold membership and a loaded profile; otherwise the
                // golden upgrade dialog explains why.
                if (userBean.isGolden() && userProfileBean != null) {
                    // Same upload step as the photo branch but with request code 2002 and without
                    // isVerifyPhoto, so a finished upload resumes in startIncomeVerify.
                    if (userProfileBean.getPictures() == null || userProfileBean.getPictures().size() == 0) {
                        Bundle b = new Bundle();
                        b.putInt("ImageSelectorCallFrom", 2);
                        b.putLong("ImageSelectorRequestCode", REQUEST_AVATAR_VERIFY_INCOME);
                        b.putBoolean("UploadPhotoWithoutDesc", true);
                        b.putBoolean("needshowcenter", true);
                        UploadPhotoUtil.showUploadPhotoDialog(mContext, b);
                    } else {
                        startIncomeVerify();
                    }
                } else {
                    CustomAlertDialogUtil.getGoldenUpgradeDialog(mContext, "", ViewUtils.getString(R.string.tips_verify_income), "UPGRADE_MYPROFILE_VERIFY_INCOME", false).show();
                }
            }
        } else if (id == R.id.lnlVerifyEmail) {//邮箱验证
            if (isEmailVerified) {
                return;
            }
            if (mContext != null) {
                Intent intent = new Intent(mContext, VerifyEmailActivity.class);
                // The email screen is told whether the phone number is already verified.
                intent.putExtra("IS_PHONE_NUMBER_VERIFIED", isPhoneNumberVerified);
                mContext.startActivity(intent);
            }
        } else if (id == R.id.lnlVerifyPhoneNumber) {//手机号验证
            if (isPhoneNumberVerified) {
                return;
            }
            if (mContext != null) {
                Intent intent = new Intent(mContext, VerifyPhoneNumberActivity.class);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * 高收入验证
     */
    private void startIncomeVerify() {
        // Opens VerifyActivity with verify_type 1 and the current photo flag; setFlags replaces
        // any earlier intent flags with FLAG_ACTIVITY_BROUGHT_TO_FRONT.
        Intent intent = new Intent(mContext, VerifyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("verify_type", 1);
        intent.putExtra("is_verify_photo",isPhotoVerified);
        mContext.startActivity(intent);
    }

    public void showVerify(int type, UserProfileBean userProfileBean) {
        // The type is stored before the check, so a call with VERIFY_USER_PROFILE records it but
        // leaves every row as it was.
        this.verifyType = type;
        if (type == VERIFY_MY_PROFILE) {
            showMyVerify(userProfileBean);
        }
    }

    /**
     * Shows or fully removes the divider; GONE also frees its layout space.
     */
    public void showDivider(boolean isShow) {
        if (isShow) {
            vDivider.setVisibility(View.VISIBLE);
        } else {
            vDivider.setVisibility(View.GONE);
        }
    }

    public void showGoldState() {
        // Same condition as the gold click branch, so the row shows the member state exactly when
        // tapping it does nothing.
        if (App.getUser_2().isGolden() || !ViewUtils.getBoolean(R.bool.app_has_gold)) {
            ivVerifyGold.setImageResource(R.drawable.ic_verify_gold_activity);
            if (App.getInstance().getResources().getBoolean(R.bool.app_is_premium)) {
                tvVerifyGold.setText(R.string.label_premium);
            } else {
                tvVerifyGold.setText(R.string.label_recommended);
            }
            tvVerifyGold.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
            // parseInt throws on a non-numeric expire value; the catch keeps that from escaping,
            // and tvUpgrade is still hidden afterwards.
            try {
                if (App.getUser_2().getComplete_profile_info() != null && !TextUtils.isEmpty((App
                        .getUser_2().getComplete_profile_info().getExpireDays()))) {
                    int day = Integer.parseInt(App.getUser_2().getComplete_profile_info()
                            .getExpireDays());
                    // Example: 10 days uses the third text color, 5 days uses the warning color
                    // with the formatted "tips_gold_expire" text, and 1 day or less (0 and
                    // negatives too) uses the single-day text.
                    if (day > 7) {
                        tvGoldExpire.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
                    } else {
                        tvGoldExpire.setTextColor(ViewUtils.getColor(R.color.my_profile_gold_expire));
                    }
                    if(day <= 1 ) {
                        tvGoldExpire.setText(ViewUtils.getString(R.string.tips_gold_expire_one));
                    } else {
                        tvGoldExpire.setText(ViewUtils.getString(R.string.tips_gold_expire, day));
                    }
                    tvGoldExpire.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvUpgrade.setVisibility(View.GONE);
        }
    }

    /**
     * Routes an upload result back into the flow that requested it; any other request code is
     * ignored.
     */
    public void onPhotoUploadSuccess(PhotoUploadSuccessEvent event) {
        if (event == null) {
            return;
        }
        if (event.requestCode == REQUEST_AVATAR_VERIFY_PHOTO) {
            startPhotoVerification();
        } else if (event.requestCode == REQUEST_AVATAR_VERIFY_INCOME) {
            startIncomeVerify();
        }
    }

    /**
     * Photo和Income认证事件
     *
     * @param verifyEvent
     */
    public void onVerifyEvent(VerifyEvent verifyEvent) {
        // Type 0 is a submitted photo verification: the pending state is cached per user id, so
        // showMyVerify shows it as pending again on the next render.
        if (verifyEvent.type == 0) {
            CacheUtils.getInstance().putIsVerifyPhoto(App.getUser_2().getUsr_id());
            showPendingPhoto();
        } else if (verifyEvent.type == 1) {
            // For an income submit from step 2, the photo is also marked pending when it was not
            // verified before and the user chose to verify it in the same flow.
            if (!verifyEvent.isVerifyPhoto && verifyEvent.isComeFromVerifyIncomeStep2 && verifyEvent.isAlsoVerifyPhoto) {
                CacheUtils.getInstance().putIsVerifyPhoto(App.getUser_2().getUsr_id());
                showPendingPhoto();
            }
            // The income row becomes pending only for a submit that came from step 2, and is
            // cached per user id like the photo state.
            if (verifyEvent.isComeFromVerifyIncomeStep2) {
                CacheUtils.getInstance().putIsVerifyIncome(App.getUser_2().getUsr_id());
                showPendingMoney();
            }
        }
    }

    public void cancelEdit() {
        // Checks registration first, so repeated calls leave the bus unchanged.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onPhotoUpdateEvent(PhotoUpdateEvent event) {
        // Only matters once the photo is verified: if the user now has no pictures, the photo is
        // cached as pending again. showPendingPhoto still returns early while the stored profile
        // reports the photo as verified.
        if (isPhotoVerified) {
            try {
                // A missing complete profile throws here and is caught, leaving the row unchanged.
                if (App.getUser_2().getComplete_profile_info().getPictures() == null ||
                        App.getUser_2().getComplete_profile_info().getPictures().size() == 0) {
                    CacheUtils.getInstance().putIsVerifyPhoto(App.getUser_2().getUsr_id());
                    showPendingPhoto();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe
    public void onPhoneNumberVerified(MyProfilePhoneVerifiedSuccessEvent event) {
        // The row is repainted first and the flag set after, so the next tap on the phone row is
        // ignored.
        if(event != null){
            showVerifiedPhoneNumber();
            isPhoneNumberVerified = true;
        }
    }

    @Subscribe
    public void resetEmail(ResetEmailEvent event) {
        // Puts the email row back to unverified and clickable, so tapping it opens
        // VerifyEmailActivity again.
        if (event != null) {
            showUnVerifiedEmail();
            isEmailVerified = false;
        }
    }

    private void showMyVerify(UserProfileBean userProfileBean) {
        if (userProfileBean == null) {
            return;
        }
        VerifyStatus verifyStatus = userProfileBean.getVerify_status();

        // When the build turns income verification off, the income row is hidden and its state is
        // not painted at all.
        if (!ViewUtils.getBoolean(R.bool.is_my_profile_verify_income)) {
            HideCertified_Verify();
        } else {
            //如果是sugar 女不显示高收入验证
            if (ViewUtils.getBoolean(R.bool.is_show_verify_income_in_sugar)) {
                // With the sugar flag set, female users get the income row hidden, but its state
                // below is still painted and its flag still set.
                String gender = App.getUser_2().getGender();
                if (MustacheManager.getInstance().getGender().isFemale(gender)) {
                    HideCertified_Verify();
                }
            }


            // Precedence is server status, then cached pending, then initial: e.g. income_verify
            // "1" gives verified even if the cache says pending; any other value with a cached
            // submit gives pending.
            if (verifyStatus != null && "1".equals(verifyStatus.getIncome_verify())) {
                showVerifiedMoney();
                isIncomeVerified = true;
            } else if (CacheUtils.getInstance().getIsVerifyIncome(App.getUser_2().getUsr_id())) {
                showPendingMoney();
            } else {
                showInitMoney();
            }
        }

        // Photo uses the same precedence as income and runs whatever the income settings are.
        if (verifyStatus != null && "1".equals(verifyStatus.getPhoto_verify())) {
            showVerifiedPhoto();
            isPhotoVerified = true;
        } else if (CacheUtils.getInstance().getIsVerifyPhoto(App.getUser_2().getUsr_id())) {
            showPendingPhoto();
        } else {
            showInitPhoto();
        }

        showGoldState();

        //显示邮箱验证状态
        if (userProfileBean.getVerified_email() == 1) {
            showVerifiedEmail();
            isEmailVerified = true;
        } else {
            showUnVerifiedEmail();
            isEmailVerified = false;
        }

        //显示手机号验证状态
        UserProfileStatusBean userProfileStatusBean = userProfileBean.getStatus();
        // A missing status object leaves the phone row and isPhoneNumberVerified exactly as they
        // were.
        if (userProfileStatusBean != null) {
            if (userProfileStatusBean.getPhoneVerify() == 1) {
                showVerifiedPhoneNumber();
                isPhoneNumberVerified = true;
            } else {
                showUnVerifiedPhoneNumber();
                isPhoneNumberVerified = false;
            }
        }

    }

    private void startPhotoVerification() {
        // When the build hides the photo upload option, the chooser is skipped and ID verification
        // opens directly.
        if (ViewUtils.getBoolean(R.bool.upload_verification_photo_need_to_hide)) {
            verifyId();
        } else {
            final ActionSheetDialog dialog = new ActionSheetDialog(mContext);
            dialog.setShowTip(false);
            dialog.setNeedTitle(true);
            dialog.setCancelButtonTitle(ViewUtils.getString(R.string.label_cancel));
            String titleString = ViewUtils.getString(R.string.upload_verification_photo_title);
            final String uploadVerificationPhoto = ViewUtils.getString(R.string.upload_verification_photo);
            final String uploadVerificationID = ViewUtils.getString(R.string.upload_id);
            // The title is the first entry; a click is resolved by comparing the item text with
            // the two option strings, so text that matches neither does nothing.
            final String[] itemStrings = new String[]{
                    titleString,
                    uploadVerificationPhoto,
                    uploadVerificationID,
            };
            dialog.addItems(itemStrings);
            dialog.setCancelableOnTouchMenuOutside(true);
            dialog.setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Repeated taps in quick succession are dropped so the target screen is not
                    // opened twice.
                    if (ViewUtils.isFastClick()) return;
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
    }//end of startPhotoVerification

    private void verifyId() {
        Bundle b = new Bundle();
        // verify_type 0 here, whereas startIncomeVerify passes 1 to VerifyActivity.
        b.putInt("verify_type", 0);
        ActivityUtils.getInstance().switchActivity(mContext, VerifyIDActivity.class, b, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
    }


    /**
     * photo认证上传图片未认证,认证失败
     */
    private void showInitPhoto() {
        // The initial state uses the pending icon and differs from pending only by its tint color.
        ivVerifyPhoto.setImageResource(R.drawable.photoverify_icon_pending);
        ivVerifyPhoto.setColorFilter(ViewUtils.getColor(R.color.color_verify_init), PorterDuff.Mode.SRC_IN);
        tvVerifyPhoto.setTextColor(ViewUtils.getColor(R.color.color_verify_init));
    }

    /**
     * photo认证认证成功
     */
    private void showVerifiedPhoto() {
        ivVerifyPhoto.setImageResource(R.drawable.photoverify_icon_verified);
        ivVerifyPhoto.setColorFilter(ViewUtils.getColor(R.color.color_verify_done), PorterDuff.Mode.SRC_IN);
        tvVerifyPhoto.setTextColor(ViewUtils.getColor(R.color.color_verify_done));
    }

    /**
     * photo认证待审核,已认证时不变
     */
    private void showPendingPhoto() {
        // Returns early when the stored profile already reports the photo as verified, so a
        // verified row is never downgraded and isPhotoPending stays unchanged.
        UserBean userBean = App.getUser_2();
        if (userBean != null) {
            UserProfileBean userProfileBean = userBean.getComplete_profile_info();
            if (userProfileBean != null) {
                VerifyStatus verifyStatus = userProfileBean.getVerify_status();
                if (verifyStatus != null && "1".equals(verifyStatus.getPhoto_verify())) {
                    return;
                }
            }
        }
        isPhotoPending = true;
        ivVerifyPhoto.setImageResource(R.drawable.photoverify_icon_pending);
        ivVerifyPhoto.setColorFilter(ViewUtils.getColor(R.color.color_verify_pending), PorterDuff.Mode.SRC_IN);
        tvVerifyPhoto.setTextColor(ViewUtils.getColor(R.color.color_verify_pending));
    }

    /**
     * CertifiedMillionaire验证成功
     */
    private void showVerifiedMoney() {
        ivVerifyIncome.setImageResource(R.drawable.certifiedmillionaire_icon_verified);
        ivVerifyIncome.setColorFilter(ViewUtils.getColor(R.color.color_verify_done), PorterDuff.Mode.SRC_IN);
        tvVerifyIncome.setText(R.string.label_certified);
        tvVerifyIncome.setTextColor(ViewUtils.getColor(R.color.color_verify_done));
    }

    /**
     * CertifiedMillionaire待认证
     */
    private void showPendingMoney() {
        // Unlike showPendingPhoto there is no check of the server status here, so a later call can
        // repaint a verified income row as pending.
        isIncomePending = true;
        ivVerifyIncome.setImageResource(R.drawable.certifiedmillionaire_icon_pending);
        ivVerifyIncome.setColorFilter(ViewUtils.getColor(R.color.color_verify_pending), PorterDuff.Mode.SRC_IN);
        tvVerifyIncome.setTextColor(ViewUtils.getColor(R.color.color_verify_pending));
    }

    /**
     * CertifiedMillionaire初始化未认证
     */
    private void showInitMoney() {
        ivVerifyIncome.setImageResource(R.drawable.certifiedmillionaire_icon_pending);
        ivVerifyIncome.setColorFilter(ViewUtils.getColor(R.color.color_verify_init), PorterDuff.Mode.SRC_IN);
        tvVerifyIncome.setTextColor(ViewUtils.getColor(R.color.color_verify_init));
        // Only this initial state makes the income row clickable again; the verified and pending
        // states leave clickability alone and rely on the flags in onClick.
        lnlVerifyIncome.setClickable(true);
    }

    /**
     * Email验证成功显示状态
     */
    private void showVerifiedEmail() {
        ivVerifyEmail.setImageResource(R.drawable.emailverify_icon_verified);
        ivVerifyEmail.setColorFilter(ViewUtils.getColor(R.color.color_verify_done), PorterDuff.Mode.SRC_IN);
        tvVerifyEmail.setTextColor(ViewUtils.getColor(R.color.color_verify_done));
        // A verified email row stops taking taps, on top of the isEmailVerified check in onClick.
        lnlVerifyEmail.setClickable(false);
    }

    /**
     * Email未验证显示状态
     */
    private void showUnVerifiedEmail() {
        ivVerifyEmail.setImageResource(R.drawable.emailverify_icon_pending);
        ivVerifyEmail.setColorFilter(ViewUtils.getColor(R.color.color_verify_init), PorterDuff.Mode.SRC_IN);
        tvVerifyEmail.setTextColor(ViewUtils.getColor(R.color.color_verify_init));
        lnlVerifyEmail.setClickable(true);
    }

    /**
     * 显示已验证的手机号图标
     */
    private void showVerifiedPhoneNumber(){
        ivVerifyPhoneNumber.setImageResource(R.drawable.phone_verified);
        tvVerifyPhoneNumber.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
        tvVerifyPhoneNumberState.setText(R.string.label_verified);
        tvVerifyPhoneNumberState.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
        lnlVerifyPhoneNumber.setClickable(false);
        // Visibility is read from the build setting on every repaint, so it overrides an earlier
        // showOrHIdeVerifyPhoneNum call.
        lnlVerifyPhoneNumber.setVisibility(ViewUtils.getBoolean(R.bool.has_verify_phone_number) ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示未验证的手机号图标
     */
    private void showUnVerifiedPhoneNumber(){
        ivVerifyPhoneNumber.setImageResource(R.drawable.phone_verify);
        tvVerifyPhoneNumber.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
        tvVerifyPhoneNumberState.setText(R.string.label_verify);
        tvVerifyPhoneNumberState.setTextColor(ViewUtils.getColor(R.color.colorPrimary));
        lnlVerifyPhoneNumber.setClickable(true);
        // Uses the same build setting as the verified state, so only configuration decides whether
        // the row appears.
        lnlVerifyPhoneNumber.setVisibility(ViewUtils.getBoolean(R.bool.has_verify_phone_number) ? View.VISIBLE : View.GONE);

    }

    public void showOrHideVerifyTitle(int visibility){
        // Expects a View visibility constant such as VISIBLE, INVISIBLE or GONE.
        tvProfileVerified.setVisibility(visibility);
    }

    public void setVerifyTitle(String title){
        tvProfileVerified.setText(title);
    }

    public void showOrHideVerifyEmail(int visibility){
        lnlVerifyEmail.setVisibility(visibility);
    }

    public void showOrHIdeVerifyPhoneNum(int visibility){
        lnlVerifyPhoneNumber.setVisibility(visibility);
    }

    public void HideCertified_Verify(){
        // Also called by showMyVerify when income verification is turned off or the user is female
        // under the sugar setting.
        lnlVerifyIncome.setVisibility(GONE);
    }

    public void showCertified_Verify(){
        lnlVerifyIncome.setVisibility(VISIBLE);
    }

    public void unregisterEventBus(){
        // The context is cleared only when the host is MyProfileActivityAries; for other hosts it
        // is kept and only the event registration is removed.
        if (mContext instanceof MyProfileActivityAries) {
            mContext = null;
        }
        cancelEdit();
    }
}
