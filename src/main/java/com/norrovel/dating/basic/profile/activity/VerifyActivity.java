/*
 * Shows one of two verification flows, chosen by the verify_type extra: a single-step photo
 * verification, or a two-step income verification where step 1 verifies the photo and step 2
 * submits income proof. getExtraData must fill verifyType and isVerifyPhoto before initTopBar and
 * initUI read them to pick the title and which views are visible. Both clicks pack the current
 * flags into a Bundle for the upload-photo dialog. A VerifyEvent posted on EventBus either closes
 * the screen or switches the layout to step 2. mIsFinishedStep1 is shared by the event handler and
 * the back and home handlers to decide whether leaving needs confirmation.
 */
package com.norrovel.dating.basic.profile.activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TypefaceSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.VerifyTaxAdapter;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.VerifyEvent;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautifulSlipButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 认证界面
 */
@BindLayoutById(layoutId = "activity_verify")
public class VerifyActivity extends ToolbarActivity implements IntentExtraDataKeyConfig {
    @BindViewById
    private LinearLayout llVerifyIncome, llIncomeStep1Title;
    @BindViewById
    private ImageView ivLicense, ivLicenseStep2, ivPhotoVerify;
    @BindViewById
    private TextView tvHeader, tvTitle, tvCertified, tvContent, tvNote, tvNoteTip, tvVerifyPhoto;
    @BindViewById
    private View vBottomSpace, vIndicate0, vIndicate1;
    @BindViewById
    private BeautifulSlipButton bsbVerifyPhoto;
    @BindViewById
    private Button btnVerifyIncome;
    @BindViewById
    private ViewPager mViewPager;
    @BindViewById
    private LinearLayout lnlIndicate;
    @BindViewById
    private RelativeLayout rlVerifyStep1;
    private String fullName;
    private boolean isVerifyPhoto = false;// 是否已完成照片认证
    private int verifyType;// 认证类型“0”-认证头像，“1”-认证收入
    /**
     * Two drawable ids shown as pages by VerifyTaxAdapter; changeIndicate has only two indicator
     * views, so it assumes exactly two pages.
     */
    private int[] verifyTaxArray = new int[]{R.drawable.image_verify_tax_01, R.drawable.image_verify_tax_02};
    /**
     * Set to true in the income branch of initUI, then follows the slip button; it is sent only
     * with the step-2 request.
     */
    private boolean isAlsoVerifyPhoto = false;// 是否同时提交认证头像
    // 完成第一步认证
    private boolean mIsFinishedStep1 = false;
    private MenuItem moreMenu;
    @BindViewById
    private View verify_divide;

    /**
     * Toolbar home follows the same rule as onBackPressed, but its confirm button uses the
     * label_ok text instead of label_exist; returning true stops the base class from handling it
     * as well.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            closeKeyBoard();
            if (mIsFinishedStep1) {
                showExitDialog(R.string.label_ok);
            } else {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 展示退出对话框
     */
    private void showExitDialog(int positiveTextId) {
        // Only the positive button calls finish; the dialog gives no other way to close the
        // activity.
        CustomAlertDialog dialogBuilder = new CustomAlertDialog(this);
        dialogBuilder.builder().setTitle(R.string.tips_exit_verify_process)
                .setPositiveButton(positiveTextId, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        dialogBuilder.show();
    }

    /**
     * super is not called, so the activity closes only through finish here or through the exit
     * dialog.
     */
    @Override
    public void onBackPressed() {
        if (mIsFinishedStep1) {
            showExitDialog(R.string.label_exist);
        } else {
            finish();
        }
    }

    @Override
    protected void getExtraData() {
        // Defaults are photo verification and not yet verified when the starter passes no extras.
        verifyType = getIntent().getIntExtra("verify_type", VerifyPreviewActivity.VERIFY_TYPE_PHOTO);
        isVerifyPhoto = getIntent().getBooleanExtra("is_verify_photo", false);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        }
        // Treats the toolbar's first child as the navigation button and tints the icon while it is
        // pressed; returning false lets the touch still produce the normal navigation click.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }
                return false;
            }
        });
        // The income title also gets a fixed 18f size, while the photo title keeps the default
        // size.
        if (VerifyPreviewActivity.VERIFY_TYPE_INCOME == verifyType) {
            setCenterTitle(R.string.label_verify_income);
            setCenterTitleSize(18f);
        } else {
            setCenterTitle(R.string.label_verify_photo);
        }
    }

    @Override
    protected void initUI() {
        if (verifyType == VerifyPreviewActivity.VERIFY_TYPE_PHOTO) {
            llVerifyIncome.setVisibility(View.GONE);
            ivLicense.setVisibility(View.VISIBLE);
            ivLicense.setImageResource(R.drawable.image_profile_license);
            tvHeader.setText(R.string.label_verify_photo_header);
            tvTitle.setText(R.string.label_verify_photo_method_title);
            tvContent.setText(R.string.label_verify_photo_method_detail);
            tvNote.setVisibility(View.VISIBLE);
            tvNote.setText(R.string.label_verify_photo_method_note);
            tvVerifyPhoto.setText(R.string.btn_verify_now);
            bsbVerifyPhoto.setVisibility(View.GONE);
        } else if (verifyType == VerifyPreviewActivity.VERIFY_TYPE_INCOME) {
            llVerifyIncome.setVisibility(View.VISIBLE);
            ivLicense.setVisibility(View.GONE);
            tvHeader.setText(R.string.label_verify_income_header);
            tvHeader.setVisibility(View.GONE);
            ivLicenseStep2.setVisibility(View.GONE);
            llIncomeStep1Title.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.label_verify_income_method_title);
            tvContent.setText(R.string.label_verify_income_method_content);
            tvNote.setVisibility(View.GONE);
            // The first 4 characters get the medium typeface and the first 5 get a 15dp size; the
            // note string must have at least 5 characters, or setSpan throws
            // IndexOutOfBoundsException.
            String note = ViewUtils.getString(R.string.tips_info_kept_confidential);
            int boldLength = 4;
            SpannableString ss = new SpannableString(note);
            String typefaceName = ViewUtils.getString(R.string.font_family_medium);
            ss.setSpan(new TypefaceSpan(typefaceName), 0, boldLength, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(15, true), 0, boldLength + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvNoteTip.setText(ss);
            btnVerifyIncome.setVisibility(View.VISIBLE);
            btnVerifyIncome.setEnabled(false);
            tvVerifyPhoto.setText(R.string.btn_verify_identity);
            bsbVerifyPhoto.setVisibility(isVerifyPhoto ? View.GONE : View.VISIBLE);
            btnVerifyIncome.setText(R.string.btn_verify_income);
            bsbVerifyPhoto.updateSwichState(true);
            isAlsoVerifyPhoto = true;
            vBottomSpace.setVisibility(View.VISIBLE);
            // Photo already verified, so the layout goes straight to step 2, as onVerifySuccess
            // does after step 1, except that the step-1 row is disabled here.
            if (isVerifyPhoto) {
                mIsFinishedStep1 = true;
                rlVerifyStep1.setEnabled(false);
                ivPhotoVerify.setVisibility(View.VISIBLE);
                btnVerifyIncome.setEnabled(true);
                tvTitle.setVisibility(View.GONE);
                tvContent.setText(R.string.label_verify_tax_method_content);
                tvNote.setVisibility(View.GONE);
                ivLicenseStep2.setVisibility(View.VISIBLE);
                ivLicenseStep2.setImageResource(R.drawable.icon_license);
                llIncomeStep1Title.setVisibility(View.GONE);

                mViewPager.setVisibility(View.GONE);
                lnlIndicate.setVisibility(View.GONE);
                // isVerifyPhoto is true inside this block, so the slip button ends up hidden.
                bsbVerifyPhoto.setVisibility(isVerifyPhoto ? View.GONE : View.VISIBLE);
                verify_divide.setVisibility(View.GONE);
            }

        }
        // The pager and its indicator listener are set up in both flows, even when the pager has
        // been hidden above.
        mViewPager.setAdapter(new VerifyTaxAdapter(mActivity, verifyTaxArray));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                changeIndicate(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Keeps isAlsoVerifyPhoto equal to the switch position, so the step-2 request sends what
        // the user last chose.
        bsbVerifyPhoto.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isExtend) {
                isAlsoVerifyPhoto = isExtend;
            }
        });
        // Registered once here and unregistered in onDestroy; registering again would make
        // EventBus throw.
        EventBus.getDefault().register(this);
    }

    /**
     * Position 0 highlights the first dot; any other position highlights the second.
     */
    private void changeIndicate(int position) {
        vIndicate0.setBackgroundResource(position == 0 ? R.drawable.shape_verify_indicate_activity : R.drawable.shape_verify_indicate_normal);
        vIndicate1.setBackgroundResource(position == 0 ? R.drawable.shape_verify_indicate_normal : R.drawable.shape_verify_indicate_activity);
    }

    @OnClickEvent(ids = {"btnVerifyIncome", "rlVerifyStep1"})
    @Override
    public void onClick(View v) {
        // Rapid repeat taps and a missing context are ignored, so at most one upload dialog opens
        // per tap burst.
        if (mContext == null || ViewUtils.isFastClick())
            return;
        Bundle bundle = new Bundle();
        bundle.putInt("ImageSelectorCallFrom", 100);
        bundle.putInt("verify_type", verifyType);
        bundle.putBoolean("is_verify_photo", isVerifyPhoto);
        // For photo verification only the three common keys are sent. For income verification the
        // step flags tell the upload flow which step it serves.
        if (verifyType == VerifyPreviewActivity.VERIFY_TYPE_INCOME) {
            if (v.getId() == R.id.tvVerifyPhoto
                    || v.getId() == R.id.rlVerifyStep1) {
                bundle.putBoolean("is_also_verify_photo", false);
                bundle.putBoolean("is_step1", true);
                bundle.putBoolean("is_step2", false);
            } else if (v.getId() == R.id.btnVerifyIncome) {
                bundle.putBoolean("is_also_verify_photo", isAlsoVerifyPhoto);
                bundle.putBoolean("is_step1", false);
                bundle.putBoolean("is_step2", true);
                // fullName is set only by a step-1 VerifyEvent, so step 2 sends it only after step
                // 1 finished on this screen.
                if (!TextUtils.isEmpty(fullName)) {
                    bundle.putString("EXTRA_VERIFY_PHOTO_FULL_NAME", fullName);
                }
            }
        }

        UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
    }

    /**
     * A photo event, or any event flagged as coming from income step 2, closes the screen. An
     * income event without that flag means step 1 succeeded and switches the layout to step 2.
     * Events of any other type are ignored.
     */
    @Subscribe
    public void onVerifySuccess(VerifyEvent verifyEvent) {
        if (verifyEvent == null) {
            return;
        }
        if (verifyEvent.type == VerifyPreviewActivity.VERIFY_TYPE_PHOTO || verifyEvent.isComeFromVerifyIncomeStep2) {
            finish();
        } else if (verifyEvent.type == VerifyPreviewActivity.VERIFY_TYPE_INCOME) {
            // From now on, back and home ask for confirmation before leaving.
            mIsFinishedStep1 = true;
            rlVerifyStep1.setEnabled(true);
            ivPhotoVerify.setVisibility(View.VISIBLE);
            btnVerifyIncome.setEnabled(true);
            tvTitle.setVisibility(View.GONE);
            tvContent.setText(R.string.label_verify_tax_method_content);
            tvNote.setVisibility(View.GONE);
            ivLicenseStep2.setVisibility(View.VISIBLE);
            ivLicenseStep2.setImageResource(R.drawable.icon_license);
            llIncomeStep1Title.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            lnlIndicate.setVisibility(View.GONE);
            bsbVerifyPhoto.setVisibility(isVerifyPhoto ? View.GONE : View.VISIBLE);
            verify_divide.setVisibility(View.GONE);
            // Stored for the next step-2 click, which forwards it in the bundle.
            fullName = verifyEvent.fullName;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, pairing with the register call in initUI.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
