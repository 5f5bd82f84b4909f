/*
 * Shows the signed-in user's verification rows (premium membership, photo, income, email, phone
 * number, Facebook) inside one inflated layout, and starts the matching verification flow when a
 * row is tapped. Boolean resources decide which rows exist at all. showVerify with
 * VERIFY_MY_PROFILE paints each row from a UserProfileBean plus per-user cached pending flags, and
 * copies the verified and pending states into fields. onClick then uses those fields to choose
 * between doing nothing, opening a verification activity, an upload-photo dialog or an upgrade
 * page. Event-bus subscribers repaint rows when phone, email, Facebook, gender or photo state
 * changes elsewhere, until unregisterEventBus or cancelEdit removes the subscription.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.content.Intent;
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
import com.norrovel.dating.basic.profile.activity.FacebookConnectActivity;
import com.norrovel.dating.basic.profile.activity.RecordVideoGuideActivity;
import com.norrovel.dating.basic.profile.activity.VerifyActivity;
import com.norrovel.dating.basic.profile.activity.VerifyEmailActivity;
import com.norrovel.dating.basic.profile.activity.VerifyIDActivity;
import com.norrovel.dating.basic.profile.activity.VerifyPhoneNumberActivity;
import com.norrovel.dating.basic.profile.activity.VerifyPhotoActivity;
import com.norrovel.dating.basic.profile.activity.aries.MyProfileActivityAries;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.bean.profile.VerifyStatus;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.virgo.UploadPhotoGridDialog;
import com.norrovel.dating.lib.event.FacebookConnectedEvent;
import com.norrovel.dating.lib.event.MyProfilePhoneVerifiedSuccessEvent;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.ResetEmailEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.VerifyEmailSuccessEvent;
import com.norrovel.dating.lib.event.VerifyEvent;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CollectionUtils;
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

/**
 * A FrameLayout that hosts the inflated verify layout as its only child and keeps the per-row
 * verification state between paints and clicks.
 */
public class VerifyLayout extends FrameLayout {

    /**
     * The only type for which showVerify paints rows and onClick reacts to taps.
     */
    public static final int VERIFY_MY_PROFILE = 1;
    /**
     * showVerify stores this value, but no row is painted for it and every tap is ignored.
     */
    public static final int VERIFY_USER_PROFILE = 2;

    /**
     * A source-retention marker with no members, used only to tag the int verify type in
     * declarations; it has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VerifyOptions {
    }

    /**
     * These codes travel in the upload dialog bundle as the long "ImageSelectorRequestCode".
     * onPhotoUploadSuccess matches event.requestCode against them to resume the flow that asked
     * for the upload: 2001 resumes photo verification and 2002 resumes income verification.
     */
    public static final int REQUEST_AVATAR_VERIFY_PHOTO = 2001;
    public static final int REQUEST_AVATAR_VERIFY_INCOME = 2002;

    @BindViewById
    private ImageView ivVerifyGold;
    @BindViewById
    private TextView tvVerifyGold;
    @BindViewById
    private TextView tvGoldExpire;

    @BindViewById
    private TextView tvUpgrade;

    @BindViewById
    private LinearLayout lnlVerifyPhoto;
    @BindViewById
    private TextView tvVerifyPhoto;
    @BindViewById
    private ImageView ivVerifyPhoto;
    @BindViewById
    private TextView tvVerifyPhotoState;

    @BindViewById
    private TextView tvProfileVerified;

    @BindViewById
    private LinearLayout lnlVerifyIncome;
    @BindViewById
    private TextView tvVerifyIncome;
    @BindViewById
    private ImageView ivVerifyIncome;
    @BindViewById
    private TextView tvVerifyIncomeState;
    @BindViewById
    private TextView tvVerifyMark;

    @BindViewById
    private TextView tvVerifyPhoneNumber;
    @BindViewById
    private ImageView ivVerifyPhoneNumber;
    @BindViewById
    private TextView tvVerifyPhoneNumberState;
    @BindViewById
    private LinearLayout lnlVerifyPhoneNumber;

    @BindViewById
    private TextView tvVerifyEmail;
    @BindViewById
    private ImageView ivVerifyEmail;
    @BindViewById
    private TextView tvVerifyEmailState;
    @BindViewById
    private LinearLayout lnlVerifyEmail;

    @BindViewById
    private TextView tvConnectFacebookState;
    @BindViewById
    private ImageView ivConnectFacebook;
    @BindViewById
    private LinearLayout lnlConnectFacebook;

    @BindViewById
    private View vDivider;

    /**
     * Used to start every activity and dialog. unregisterEventBus can set it to null, and after
     * that only the email and phone branches of onClick check it before use.
     */
    private Context mContext;

    /**
     * Starts at 0, which matches neither constant, so onClick returns at once until showVerify
     * stores a type.
     */
    private @VerifyOptions
    int verifyType = 0;
    /**
     * The two pending flags are only ever set to true, in showPendingPhoto and showPendingMoney,
     * and this class never clears them. Once set, they block further taps on the photo or income
     * row.
     */
    private boolean isPhotoPending = false;
    private boolean isIncomePending = false;
    /**
     * These four flags mirror what the rows show. showMyVerify and the event handlers set them,
     * and onClick reads them to skip flows that are already done.
     */
    private boolean isEmailVerified;
    private boolean isPhoneNumberVerified;
    private boolean isPhotoVerified;
    private boolean isIncomeVerified;

    public VerifyLayout(Context context) {
        this(context, null);
    }

    public VerifyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here with defStyleAttr 0, so initView always runs and the
     * bound views and bus registration exist before any public method is called.
     */
    public VerifyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_profile_verify, null, false);
        // Injection must come before the lnlVerifyPhoto and lnlConnectFacebook calls below,
        // because those fields are null until it runs. The email row is looked up through
        // findViewById instead, so it does not depend on injection.
        MasonViewUtils.getInstance(getContext()).inject(this, contentView);
        // The email row is shown only when this resource flag is true. Otherwise it is GONE,
        // although showOrHideVerifyEmail can override that later.
        if (ViewUtils.getBoolean(R.bool.my_profile_has_verify_email)) {
            contentView.findViewById(R.id.lnlVerifyEmail).setVisibility(VISIBLE);
        } else {
            contentView.findViewById(R.id.lnlVerifyEmail).setVisibility(GONE);
        }
        addView(contentView);

        if (ViewUtils.getBoolean(R.bool.my_profile_has_verify_photo)) {
            lnlVerifyPhoto.setVisibility(VISIBLE);
        } else {
            lnlVerifyPhoto.setVisibility(GONE);
        }

        // The Facebook row follows the splash screen's Facebook-button flag rather than a
        // profile-specific flag.
        if (ViewUtils.getBoolean(R.bool.splash_has_face_book_button)) {
            lnlConnectFacebook.setVisibility(VISIBLE);
        } else {
            lnlConnectFacebook.setVisibility(GONE);
        }
        // This registration pairs with cancelEdit and unregisterEventBus. Until the host calls one
        // of them, the view keeps receiving the @Subscribe events below.
        EventUtils.registerEventBus(this);
    }

    /**
     * A single handler serves all six row ids. Each branch first checks the cached flags so that
     * finished or pending verifications do nothing.
     */
    @OnClickEvent(ids = {"lnlVerifyGold", "lnlVerifyPhoto", "lnlVerifyIncome", "lnlVerifyEmail", "lnlVerifyPhoneNumber", "lnlConnectFacebook"})
    private void onClick(View view) {
        if (verifyType != VERIFY_MY_PROFILE) {
            return;
        }
        int i = view.getId();
        if (i == R.id.lnlVerifyGold) {
            // Premium users get no upgrade page, and when app_has_gold is false the tap does
            // nothing either.
            if (App.getUser_2().isGolden()) {
                // 已经是Gold不弹dialog
                return;
            }
            if (ViewUtils.getBoolean(R.bool.app_has_gold)) {
                AnalyticsHelper.logEvent("My_Profile_Premium_membership_Upgrade");

                Bundle bundle = new Bundle();
                bundle.putString("masonPayItFrom", "My_Profile_Premium_membership_Upgrade");
                UserProfileStatusBean status = App.getUser_2().getComplete_profile_info().getStatus();
                // The half-price page opens only when all three conditions hold. For example,
                // can_discount 1 with discount_countdown 0 fails the second test and falls back to
                // "Upgrade".
                if (status.getCan_discount() == 1 && status.getDiscount_countdown() > 0 && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                    ActivityUtils.getInstance().openPage(mContext, "HalfPricePayment", bundle);
                } else {
                    ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
                }
            }
        } else if (i == R.id.lnlVerifyPhoto) {
            goToVerifyPhoto();
        } else if (i == R.id.lnlVerifyIncome) {
            if (isIncomePending) {
                // 正在审核期间
                return;
            }

            if (isIncomeVerified) {
                // check if income is verified
                return;
            }

            UserBean user = App.getUser_2();
            if (user == null) {
                return;
            }
            UserProfileBean userProfileBean = user.getComplete_profile_info();
            // The income flow needs both premium status and a profile. A golden user whose profile
            // is null therefore falls through to the upgrade dialog. A golden user without
            // pictures first gets the upload dialog, and income verification starts later from
            // onPhotoUploadSuccess.
            if (user.isGolden() && userProfileBean != null) {
                if (CollectionUtils.isEmpty(userProfileBean.getPictures())) {
                    // 进行头像验证，此处没有头像，需要上传头像
                    Bundle bundle = new Bundle();
                    // The photo flow uses the same keys, except that this one sets
                    // "ImageSelectorCallForNoAvatar" where the photo flow sets "isVerifyPhoto".
                    // The request code is what routes the upload result back to startIncomeVerify.
                    bundle.putInt("ImageSelectorCallFrom", 2);
                    bundle.putBoolean("ImageSelectorCallForNoAvatar", true);
                    bundle.putLong("ImageSelectorRequestCode", REQUEST_AVATAR_VERIFY_INCOME);
                    bundle.putBoolean("UploadPhotoWithoutDesc", true);
                    UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
                } else {
                    // 开始收入验证
                    startIncomeVerify();
                }
            } else {
                CustomAlertDialogUtil.getGoldenUpgradeDialog(mContext, "", ViewUtils.getString(R.string.tips_verify_income), "UPGRADE_MYPROFILE_VERIFY_INCOME", false).show();
            }
        } else if (i == R.id.lnlVerifyEmail) {
            if (isEmailVerified) {
                // check if email is verified
                return;
            }
            // The email screen receives the current phone-verified flag as an extra.
            if (mContext != null) {
                Intent intent = new Intent(mContext, VerifyEmailActivity.class);
                intent.putExtra("IS_PHONE_NUMBER_VERIFIED", isPhoneNumberVerified);
                mContext.startActivity(intent);
            }
        } else if (i == R.id.lnlVerifyPhoneNumber) {
            if (isPhoneNumberVerified) {
                // check if phone number is verified
                return;
            }
            if (mContext != null) {
                Intent intent = new Intent(mContext, VerifyPhoneNumberActivity.class);
                mContext.startActivity(intent);
            }
        } else if (i == R.id.lnlConnectFacebook) {
            // This branch does not check the connected state, so the connect screen opens even
            // when the account is already connected.
            Intent intent = new Intent(mContext, FacebookConnectActivity.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * This method is public so a host can start the photo flow directly. Unlike onClick, it does
     * not check verifyType, so it runs even before showVerify is called.
     */
    public void goToVerifyPhoto() {
        if (isPhotoPending) {
            // 正在验证期间
            return;
        }

        if (isPhotoVerified) {
            // check if photo is verified
            return;
        }

        UserProfileBean userProfileBean = App.getUser_2().getComplete_profile_info();
        // When the picture list is null or empty, the user uploads one first, tagged
        // REQUEST_AVATAR_VERIFY_PHOTO, and onPhotoUploadSuccess then calls startPhotoVerification.
        // When pictures already exist, the flow goes straight to verifyId and skips the action
        // sheet.
        if (userProfileBean.getPictures() == null || userProfileBean.getPictures().size() == 0) {
            // 进行头像验证，此处没有头像，需要上传头像
            Bundle bundle = new Bundle();
            bundle.putInt("ImageSelectorCallFrom", 2);
            bundle.putBoolean("isVerifyPhoto", true);
            bundle.putLong("ImageSelectorRequestCode", REQUEST_AVATAR_VERIFY_PHOTO);
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
        } else {
            // 开始头像验证
            verifyId();
        }
    }

    /**
     * Opens VerifyActivity with verify_type 1, whereas verifyId uses 0. It also passes whether the
     * photo is already verified. Because setFlags is used, any earlier flags on the intent are
     * replaced by BROUGHT_TO_FRONT.
     */
    private void startIncomeVerify() {
        Intent intent = new Intent(mContext, VerifyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("verify_type", 1);
        intent.putExtra("is_verify_photo", isPhotoVerified);
        mContext.startActivity(intent);
    }

    public void showVerify(@VerifyOptions int verifyType, UserProfileBean userProfileBean) {
        // The type is stored before painting so that onClick honours it even for
        // VERIFY_USER_PROFILE, where nothing is painted.
        this.verifyType = verifyType;
        if (this.verifyType == VERIFY_MY_PROFILE) {
            // 自己
            showMyVerify(userProfileBean);
        }
    }

    public void showDivider(boolean isShow) {
        if (isShow) {
            vDivider.setVisibility(VISIBLE);
        } else {
            vDivider.setVisibility(GONE);
        }
    }

    public void showGoldState() {
        // The row changes only for premium users or builds without gold. In every other case it
        // keeps its layout defaults and tvUpgrade stays visible.
        if (App.getUser_2().isGolden() || !ViewUtils.getBoolean(R.bool.app_has_gold)) {//屏蔽了goldactivity，就不提示升级
            ivVerifyGold.setImageResource(R.drawable.ic_verify_gold_activity);
            if (App.getInstance().getResources().getBoolean(R.bool.app_is_premium)) {
                tvVerifyGold.setText(R.string.premium_membership);
            } else {
                tvVerifyGold.setText(R.string.label_recommended);
            }
            tvVerifyGold.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
            try {
                if (App.getUser_2().getComplete_profile_info() != null && !TextUtils.isEmpty(App.getUser_2().getComplete_profile_info().getExpireDays())) {
                    // Worked examples: "10" gives the third text color and the plural text with
                    // 10. "5" gives the expire color. "1", "0" or a negative value gives the
                    // one-day text. A non-numeric value throws, the exception is caught before
                    // setVisibility, and the expiry text stays in its layout visibility.
                    int expireDays = Integer.parseInt(App.getUser_2().getComplete_profile_info().getExpireDays());
                    if (expireDays > 7) {
                        tvGoldExpire.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
                    } else {
                        tvGoldExpire.setTextColor(ViewUtils.getColor(R.color.my_profile_gold_expire));
                    }
                    if (expireDays <= 1) {
                        tvGoldExpire.setText(ViewUtils.getString(R.string.tips_gold_expire_one));
                    } else {
                        tvGoldExpire.setText(ViewUtils.getString(R.string.tips_gold_expire, expireDays));
                    }
                    tvGoldExpire.setVisibility(VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached whether or not expiry text was shown, so the upgrade label is hidden for
            // every user who passes the outer check.
            tvUpgrade.setVisibility(GONE);
        }
    }

    /**
     * The host passes upload results here. A null event and any request code other than the two
     * defined above are ignored.
     */
    public void onPhotoUploadSuccess(PhotoUploadSuccessEvent event) {
        if (event == null) {
            return;
        }

        if (event.requestCode == REQUEST_AVATAR_VERIFY_PHOTO) {
            startPhotoVerification();
        } else if (event.requestCode == REQUEST_AVATAR_VERIFY_INCOME) {
            // 进行收入验证，验证之前需要验证头像
            startIncomeVerify();
        }
    }

    public void onVerifyEvent(VerifyEvent event) {
        // Type 0 is a photo submission: it saves a per-user pending flag so that a later
        // showMyVerify restores the Pending state, then paints it. Any type other than 0 or 1 is
        // ignored.
        if (event.type == 0) {
            CacheUtils.getInstance().putIsVerifyPhoto(App.getUser_2().getUsr_id());
            showPendingPhoto();
        } else if (event.type == 1) {
            // For an income submission from step 2, the photo is also marked pending only when the
            // event says the photo was not already verified and was submitted along with it. For
            // example, isVerifyPhoto false with isAlsoVerifyPhoto true marks both rows pending.
            if (!event.isVerifyPhoto && event.isComeFromVerifyIncomeStep2 && event.isAlsoVerifyPhoto) {
                CacheUtils.getInstance().putIsVerifyPhoto(App.getUser_2().getUsr_id());
                showPendingPhoto();
            }
            if (event.isComeFromVerifyIncomeStep2) {
                CacheUtils.getInstance().putIsVerifyIncome(App.getUser_2().getUsr_id());
                showPendingMoney();
            }
        }
    }

    /**
     * Checks registration first, so calling it more than once, or after unregisterEventBus, is
     * harmless.
     */
    public void cancelEdit() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onPhotoUpdateEvent(PhotoUpdateEvent event) {
        // Only a previously verified photo is reconsidered, and only when the profile now has no
        // pictures. Even then, showPendingPhoto leaves the row alone if the profile's verify
        // status still reports the photo as verified. Exceptions from a missing user or profile
        // are caught and printed.
        if (isPhotoVerified) {
            // 如果已经审核通过，仍然更新mainPhoto的时候，需要改回pending的样式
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

    @Subscribe
    public void onPhoneNumberVerified(MyProfilePhoneVerifiedSuccessEvent event) {
        if (event != null) {
            // showVerifiedPhoneNumber also makes the row unclickable. Setting the flag afterwards
            // keeps onClick from reopening the phone screen.
            showVerifiedPhoneNumber();
            isPhoneNumberVerified = true;
        }
    }

    /**
     * EventBus picks between the two overloads by parameter type, so this one runs for
     * UpdateMyProfileEvent. Only the "gender" action resets the photo row to its unverified look;
     * isPhotoPending is left unchanged.
     */
    @Subscribe
    public void onPhoneNumberVerified(UpdateMyProfileEvent event) {
        if (event != null && "gender".equals(event.action)) {
            isPhotoVerified = false;
            hideVerifiedPhoto();
        }
    }

    /**
     * ResetEmailEvent returns the email row to its unverified, clickable state and clears the
     * flag, so the next tap opens VerifyEmailActivity again.
     */
    @Subscribe
    public void resetEmail(ResetEmailEvent event) {
        if (event != null) {
            showUnVerifiedEmail();
            isEmailVerified = false;
        }
    }

    @Subscribe
    public void resetEmail(VerifyEmailSuccessEvent event) {
        // Repaints the email row as verified and makes it unclickable.
        if (event != null) {
            showVerifiedEmail();
        }
    }

    @Subscribe
    public void facebookConnect(FacebookConnectedEvent event) {
        if (event != null) {
            // The event carries no state; the row is repainted from the current user's profile
            // status.
            showFacebookState();
        }
    }

    /***************************************************** 展示各种状态*******************************************************/

    /**
     * 显示个人verify数据
     */
    private void showMyVerify(UserProfileBean userProfileBean) {
        // With a null profile, every row keeps its previous paint and flags.
        if (userProfileBean == null) {
            return;
        }
        VerifyStatus status = userProfileBean.getVerify_status();

        // Hiding the income row, globally or for female users in sugar mode, only changes
        // visibility. Its state is still computed below when the outer flag is on.
        if (!ViewUtils.getBoolean(R.bool.is_my_profile_verify_income)) {//隐藏verify income
            HideCertified_Verify();
        } else {//显示verify income的情况下
            if (ViewUtils.getBoolean(R.bool.is_show_verify_income_in_sugar)) {//如果是在Sugar个性化显示条件下
                String gender = App.getUser_2().getGender();
                if (MustacheManager.getInstance().getGender().isFemale(gender)) {
                    HideCertified_Verify();//女性显示income verify是隐藏
                }
            }
            // The server's "1" takes precedence. The cached pending flag is consulted only when
            // the server has not confirmed verification, and the photo row below follows the same
            // order.
            if (status != null && "1".equals(status.getIncome_verify())) {
                showVerifiedMoney();
                isIncomeVerified = true;
            } else if (CacheUtils.getInstance().getIsVerifyIncome(App.getUser_2().getUsr_id())) {
                showPendingMoney();
            }
        }

        if (status != null && "1".equals(status.getPhoto_verify())) {
            showVerifiedPhoto();
            isPhotoVerified = true;
        } else if (CacheUtils.getInstance().getIsVerifyPhoto(App.getUser_2().getUsr_id())) {
            showPendingPhoto();
        }
        // The gold row reads App.getUser_2() directly rather than the profile passed in.
        showGoldState();

        // Every value other than 1 is treated as unverified.
        if (userProfileBean.getVerified_email() == 1) {
            showVerifiedEmail();
            isEmailVerified = true;
        } else {
            showUnVerifiedEmail();
            isEmailVerified = false;
        }

        UserProfileStatusBean userProfileStatusBean = userProfileBean.getStatus();
        // A null status skips the phone row, so both its paint and isPhoneNumberVerified keep
        // their previous values.
        if (userProfileStatusBean != null) {
            if (userProfileStatusBean.getPhoneVerify() == 1) {
                showVerifiedPhoneNumber();
                isPhoneNumberVerified = true;
            } else {
                showUnVerifiedPhoneNumber();
                isPhoneNumberVerified = false;
            }
        }
        showFacebookState();
    }

    /**
     * Reads the profile from App.getUser_2(), not from a parameter. With no profile or status, the
     * row is left as it is.
     */
    private void showFacebookState() {
        UserProfileBean userProfileBean = App.getUser_2().getComplete_profile_info();
        if (userProfileBean == null || userProfileBean.getStatus() == null) {
            return;
        }
        if (userProfileBean.getStatus().getFacebook_connected() == 1) {
            ivConnectFacebook.setImageResource(R.drawable.icon_connect_facebook_selected);
            tvConnectFacebookState.setText(ViewUtils.getString(R.string.label_connected));
            tvConnectFacebookState.setTextColor(ViewUtils.getColor(R.color.theme_secondary_text_color));
        } else {
            ivConnectFacebook.setImageResource(R.drawable.icon_connect_facebook);
            tvConnectFacebookState.setText(ViewUtils.getString(R.string.label_connect));
            tvConnectFacebookState.setTextColor(ViewUtils.getColor(R.color.text_theme));
        }
    }

    /**
     * 开始照片验证上传
     */
    private void startPhotoVerification() {
        // When this flag is set, the action sheet is skipped and the flow goes straight to the ID
        // or video choice.
        if (ViewUtils.getBoolean(R.bool.upload_verification_photo_need_to_hide)) {
            verifyId();
        } else {
            ActionSheetDialog dialog = new ActionSheetDialog(mContext);
            dialog.setShowTip(false);
            dialog.setNeedTitle(true);
            dialog.setCancelButtonTitle(ViewUtils.getString(R.string.label_cancel));
            final String tip = ViewUtils.getString(R.string.upload_verification_photo_title);
            final String verifyPhoto = ViewUtils.getString(R.string.upload_verification_photo);
            final String uploadID = ViewUtils.getString(R.string.upload_id);
            // The first item is the sheet's title text. Tapping it matches neither branch, so
            // nothing happens. ViewUtils.isFastClick filters rapid repeat taps.
            final String[] items = {tip, verifyPhoto, uploadID};
            dialog.addItems(items);
            dialog.setCancelableOnTouchMenuOutside(true);
            dialog.setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (ViewUtils.isFastClick()) {
                        return;
                    }
                    String title = items[position];
                    if (TextUtils.isEmpty(title)) {
                        return;
                    }

                    if (title.equals(verifyPhoto)) {
                        ActivityUtils.getInstance().switchActivity(mContext, VerifyPhotoActivity.class, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    } else if (title.equals(uploadID)) {
                        verifyId();
                    }
                }
            });
            dialog.showMenu();
        }
    }

    private void verifyId() {
        // With video enabled, the grid offers two choices keyed by the fixed strings
        // "Upload_Video" and "Upload_ID". Without it, the ID screen opens directly. Both ID paths
        // pass verify_type 0.
        if (ViewUtils.getBoolean(R.bool.verify_include_video)) {
            UploadPhotoGridDialog dialog = new UploadPhotoGridDialog(mContext);
            dialog.setCancelButtonTitle(ViewUtils.getString(R.string.label_cancel));
            dialog.setNeedTitle(false);
            dialog.setTip(ViewUtils.getString(R.string.vierfy_photo_choose_tip));
            dialog.addItems(new String[]{"Upload_Video", "Upload_ID"});
            dialog.setCancelableOnTouchMenuOutside(true);
            dialog.setItemClickListener(new UploadPhotoGridDialog.OnItemClickListener() {
                @Override
                public void onItemClick(String value) {
                    if (value.equals("Upload_Video")) {
                        AnalyticsHelper.logEvent("My profile_Verify_Upload video");
                        ActivityUtils.getInstance().switchActivity(mContext, RecordVideoGuideActivity.class, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    } else if (value.equals("Upload_ID")) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("verify_type", 0);
                        ActivityUtils.getInstance().switchActivity(mContext, VerifyIDActivity.class, bundle, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    }
                }
            });
            dialog.show();
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("verify_type", 0);
            ActivityUtils.getInstance().switchActivity(mContext, VerifyIDActivity.class, bundle, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        }
    }

    /**
     * Only repaints the row. Callers set isPhotoVerified themselves, and showMyVerify does so
     * right after calling this.
     */
    private void showVerifiedPhoto() {
        ivVerifyPhoto.setImageResource(R.drawable.verified_photo);
        tvVerifyPhoto.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
        tvVerifyPhotoState.setText(R.string.label_verified);
        tvVerifyPhotoState.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
    }


    /**
     * Restores the unverified look. Callers must clear isPhotoVerified themselves, as the gender
     * handler does.
     */
    private void hideVerifiedPhoto() {
        ivVerifyPhoto.setImageResource(R.drawable.verify_photo);
        tvVerifyPhoto.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
        tvVerifyPhotoState.setText(R.string.label_verify);
        tvVerifyPhotoState.setTextColor(ViewUtils.getColor(R.color.colorPrimary));
    }

    private void showVerifiedMoney() {
        ivVerifyIncome.setImageResource(R.drawable.verified_money);
        tvVerifyIncome.setText(R.string.label_certified);
        tvVerifyIncome.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
        tvVerifyMark.setTextColor(ViewUtils.getColor(R.color.text_tm));
        tvVerifyIncomeState.setText(R.string.label_verified);
        tvVerifyIncomeState.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
    }

    /**
     * Sets the flag that blocks income taps, but changes only the state text; the icon and label
     * keep their current look.
     */
    private void showPendingMoney() {
        isIncomePending = true;
        tvVerifyIncomeState.setText(R.string.Pending);
        tvVerifyIncomeState.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
    }

    private void showPendingPhoto() {
        UserBean userBean = App.getUser_2();
        if (userBean != null) {
            UserProfileBean userProfileBean = userBean.getComplete_profile_info();
            if (userProfileBean != null) {
                VerifyStatus status = userProfileBean.getVerify_status();
                // When the profile's verify status already reports the photo as verified, the
                // method returns early. In that case isPhotoPending stays false and the row keeps
                // its verified look.
                if (status != null && "1".equals(status.getPhoto_verify())) {
                    // 如果DB说已经验证过了，就不再显示了
                    return;
                }
            }
        }
        // 如果DB没有说已经验证过了，就显示Pending
        isPhotoPending = true;
        ivVerifyPhoto.setImageResource(R.drawable.verify_photo);
        tvVerifyPhoto.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
        tvVerifyPhotoState.setText(R.string.Pending);
        tvVerifyPhotoState.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
    }


    private void showVerifiedPhoneNumber() {
        ivVerifyPhoneNumber.setImageResource(R.drawable.phone_verified);
        tvVerifyPhoneNumber.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
        tvVerifyPhoneNumberState.setText(R.string.label_verified);
        tvVerifyPhoneNumberState.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
        lnlVerifyPhoneNumber.setClickable(false);
        // The verified row becomes visible only if has_verify_phone_number is set. The unverified
        // variant below always hides the row, so a host call to showOrHIdeVerifyPhoneNum made
        // before showVerify is overwritten.
        lnlVerifyPhoneNumber.setVisibility(ViewUtils.getBoolean(R.bool.has_verify_phone_number) ? VISIBLE : GONE);
    }

    private void showUnVerifiedPhoneNumber() {
        ivVerifyPhoneNumber.setImageResource(R.drawable.phone_verify);
        tvVerifyPhoneNumber.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
        tvVerifyPhoneNumberState.setText(R.string.label_verify);
        tvVerifyPhoneNumberState.setTextColor(ViewUtils.getColor(R.color.colorPrimary));
        lnlVerifyPhoneNumber.setClickable(true);
        lnlVerifyPhoneNumber.setVisibility(GONE);
    }

    private void showVerifiedEmail() {
        ivVerifyEmail.setImageResource(R.drawable.ic_verified_email);
        tvVerifyEmail.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
        tvVerifyEmailState.setText(R.string.label_verified);
        tvVerifyEmailState.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
        // A verified email row stops responding to taps, and showUnVerifiedEmail turns tapping
        // back on.
        lnlVerifyEmail.setClickable(false);
    }

    private void showUnVerifiedEmail() {
        ivVerifyEmail.setImageResource(R.drawable.ic_verify_email_inactive);
        tvVerifyEmail.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
        tvVerifyEmailState.setText(R.string.label_verify);
        tvVerifyEmailState.setTextColor(ViewUtils.getColor(R.color.colorPrimary));
        lnlVerifyEmail.setClickable(true);
    }

    /**
     * The host passes View.VISIBLE, INVISIBLE or GONE straight through to the title view.
     */
    public void showOrHideVerifyTitle(int visibility) {
        tvProfileVerified.setVisibility(visibility);
    }

    public void setVerifyTitle(String text) {
        tvProfileVerified.setText(text);
    }

    public void showOrHideVerifyEmail(int visibility) {
        lnlVerifyEmail.setVisibility(visibility);
    }

    public void showOrHIdeVerifyPhoneNum(int visibility) {
        lnlVerifyPhoneNumber.setVisibility(visibility);
    }

    /**
     * Only hides the income row. Its state and flags are still updated by showMyVerify and
     * onVerifyEvent.
     */
    public void HideCertified_Verify() {
        lnlVerifyIncome.setVisibility(GONE);
    }

    public void showCertified_Verify() {
        lnlVerifyIncome.setVisibility(VISIBLE);
    }

    public void hidePhotoVerify() {
        lnlVerifyPhoto.setVisibility(GONE);
    }

    public void hideVerifyPhoneNum() {
        lnlVerifyPhoneNumber.setVisibility(GONE);
    }

    public void unregisterEventBus() {
        // The context is dropped only when the host is MyProfileActivityAries. The bus
        // subscription is removed for every host.
        if (mContext instanceof MyProfileActivityAries) {
            mContext = null;
        }
        cancelEdit();
    }
}
