/*
 * Previews a photo for photo or income verification, compresses it in the background, and uploads
 * it. getExtraData reads the launch flags, which initTopBar then uses to choose the title and
 * decide whether the full-name fields are shown. initUI starts the compression, and the decoded
 * result in photoBitmap enables the upload button. The upload click splits three ways: income step
 * 1 caches the photo path and posts a VerifyEvent; income step 2 compresses the cached step-1
 * image and uploads both bitmaps; every other case uploads the single photo with the typed name. A
 * VerifyRetryPhotoEvent replaces the photo and restarts compression, and all paths share one
 * loading dialog.
 */
package com.norrovel.dating.basic.profile.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.VerifyEvent;
import com.norrovel.dating.lib.event.VerifyRetryPhotoEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.FileUtil;
import com.norrovel.dating.lib.utils.LubanUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.FileInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_verify_preview")
public class VerifyPreviewActivity extends ToolbarActivity implements IntentExtraDataKeyConfig {

    @BindViewById(id = "ivPreviewVerify")
    private SimpleDraweeView ivPreviewVerify;
    @BindViewById
    private TextView tvFullName;
    @BindViewById
    private EditText etFullName;

    /**
     * These values match the verify_type extra. VerifyPhotoActivity also compares incoming events
     * against VERIFY_TYPE_PHOTO.
     */
    public static final int VERIFY_TYPE_PHOTO = 0;
    public static final int VERIFY_TYPE_INCOME = 1;
    private int verifyType; //0 photo, 1 income
    private boolean isVerifyPhoto; // is comde from verify photo
    @BindViewById
    private Button btnUploadVerify;
    /**
     * Holds a URI string, parsed with Uri.parse wherever it is used. It is replaced when a retry
     * event arrives.
     */
    private String photoPath;
    private boolean isCapturePhoto; // uri is come from takephoto;
    private boolean isAlsoVerifyPhoto = false; // is come from verify income and verify photo
    /**
     * Stays null until compression has decoded the photo. While it is null, the upload click does
     * nothing.
     */
    private Bitmap photoBitmap;
    /**
     * Created lazily on the upload click and set back to null when closed, so each upload gets a
     * fresh dialog.
     */
    private CustomProgressDialog mLoadingDialog = null;
    private boolean isOnlyTakePhoto = false;
    private boolean mIsComeFromVerifyIncomeStep1;
    private boolean mIsComeVerifyIncomeFromStep2;

    /**
     * Filled only in the step-2 branch, from the cache written by the step-1 branch.
     */
    private String mIncomeBitmapStep1Path;
    private String mFullName;
    private Bitmap step1Bitmap;

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar.getNavigationIcon() != null)
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        // For income, the name fields appear only on step 1. For photo verification they are
        // always shown.
        if (VERIFY_TYPE_INCOME == verifyType) {
            setCenterTitle(R.string.label_verify_income);
            setCenterTitleSize(18);
            if (mIsComeFromVerifyIncomeStep1) {
                tvFullName.setVisibility(View.VISIBLE);
                etFullName.setVisibility(View.VISIBLE);
            } else {
                tvFullName.setVisibility(View.GONE);
                etFullName.setVisibility(View.GONE);
            }
        } else {
            setCenterTitle(R.string.label_verify_photo);
            tvFullName.setVisibility(View.VISIBLE);
            etFullName.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void getExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // With no default given, a missing key yields 0, which is VERIFY_TYPE_PHOTO.
            verifyType = bundle.getInt("verify_type");
            isVerifyPhoto = bundle.getBoolean("is_verify_photo", false);
            mIsComeFromVerifyIncomeStep1 = bundle.getBoolean("is_step1", false);
            mIsComeVerifyIncomeFromStep2 = bundle.getBoolean("is_step2", false);
            photoPath = bundle.getString("photoUri");
            isCapturePhoto = bundle.getBoolean("photoIsCapture");
            isAlsoVerifyPhoto = bundle.getBoolean("is_also_verify_photo", false);
            isOnlyTakePhoto = bundle.getBoolean("is_only_take_photo", false);
            mFullName = bundle.getString("EXTRA_VERIFY_PHOTO_FULL_NAME");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeLoadingDialog();
        // A captured file is deleted here only outside the income steps. In those steps the step-1
        // path stays cached and is read again in step 2.
        if (!mIsComeVerifyIncomeFromStep2 && !mIsComeFromVerifyIncomeStep1 && isCapturePhoto && !TextUtils.isEmpty(photoPath)) {
            FileUtil.deleteFile(photoPath);
        }
        EventUtils.unregisterEventBus(this);
    }

    @Override
    protected void initUI() {
        // The raw image is shown at once, while the upload button waits for the compressed bitmap
        // to decode.
        if (!TextUtils.isEmpty(photoPath)) {
            ivPreviewVerify.setImageURI(Uri.parse(photoPath));
            LubanCompressNoLoading();
        }
        InputFilter inputFilter = new InputFilter() {
            // Returning "" drops the inserted text and returning null keeps it. Any chunk
            // containing one of the listed ASCII or full-width punctuation marks is dropped whole,
            // so pasting "Ann!" inserts nothing. A chunk that is exactly one ASCII space or one
            // ideographic space is also dropped.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Deletions arrive with an empty source, and returning "" leaves them unchanged.
                if (TextUtils.isEmpty(source))
                    return "";
                String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern pattern = Pattern.compile(regEx);
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find() || " ".equals(source) || "　".equals(source)) {
                    return "";
                }
                return null;

            }
        };
        etFullName.setFilters(new InputFilter[]{inputFilter});
        EventUtils.registerEventBus(this);
    }

    @OnClickEvent(ids = {"btnUploadVerify", "btnRetry"})
    public void onClickEvent(View v) {
        if (ViewUtils.isFastClick())
            return;
        int id = v.getId();
        if (id == R.id.btnUploadVerify) {
                // Nothing happens until compression has produced photoBitmap.
                if (photoBitmap == null) {
                    return;
                }
                if (mLoadingDialog == null)
                    mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
                String fullName = etFullName.getText().toString();
                // A name is required for photo verification and for income step 1. Step 2 sends
                // mFullName from the extras instead.
                if ((verifyType == VERIFY_TYPE_PHOTO || (verifyType == VERIFY_TYPE_INCOME && mIsComeFromVerifyIncomeStep1))
                        && TextUtils.isEmpty(fullName)) {
                    ToastUtils.textToast(ViewUtils.getString(R.string.full_name_on_id_is_required));
                    return;
                }
                mLoadingDialog.show();
                // Step 1 does not upload. It caches the photo path under the user id and posts the
                // typed name in a VerifyEvent. For the income type it then closes the dialog and
                // finishes at once.
                if (mIsComeFromVerifyIncomeStep1) {
                    CacheUtils.getInstance().putVerifyIncomeBitmap(photoPath, App.getUser_2().getUsr_id());
                    VerifyEvent event = new VerifyEvent();
                    event.type = verifyType;
                    event.isVerifyPhoto = isVerifyPhoto;
                    event.isComeFromVerifyIncomeStep2 = mIsComeVerifyIncomeFromStep2;
                    event.isAlsoVerifyPhoto = isAlsoVerifyPhoto;
                    event.fullName = fullName;
                    EventUtils.post(event);
                    if (verifyType == VerifyPreviewActivity.VERIFY_TYPE_INCOME) {
                        closeLoadingDialog();
                        finish();
                    }
                } else if (mIsComeVerifyIncomeFromStep2) {
                    // If nothing is cached, the current photo is compressed instead, so both
                    // uploaded bitmaps then come from the same image. The compression callback
                    // performs the actual upload.
                    mIncomeBitmapStep1Path = CacheUtils.getInstance().getVerifyIncomeBitmap(App.getUser_2().getUsr_id());
                    if (TextUtils.isEmpty(mIncomeBitmapStep1Path)) {
                        LubanCompressNoLoading(photoPath);
                    } else {
                        LubanCompressNoLoading(mIncomeBitmapStep1Path);
                    }
                } else {
                    uploadVerifyPhoto(photoBitmap, fullName);
                }
        } else if (id == R.id.btnRetry) {

                // Reopens photo selection with the same type and flag. The old URI is passed along
                // only for captured photos.
                Bundle bundle = new Bundle();
                bundle.putInt("ImageSelectorCallFrom", 200);
                bundle.putInt("verify_type", verifyType);
                bundle.putBoolean("is_verify_photo", isVerifyPhoto);
                if (isCapturePhoto) {
                    bundle.putString("oldPhotoUri", photoPath);
                }
                // Camera-only flows go straight to the camera, and the others show the choice
                // dialog.
                if (isOnlyTakePhoto) {
                    bundle.putBoolean("is_only_take_photo", true);
                    UploadPhotoUtil.takePhoto(mContext, bundle);
                } else {
                    UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
                }
        }
    }

    @Subscribe
    public void retryVerifyPhotoEvent(VerifyRetryPhotoEvent event) {
        if (event != null) {
            if (TextUtils.isEmpty(event.photoPath))
                return;
            isVerifyPhoto = event.isVeriryPhoto;
            photoPath = event.photoPath;
            isCapturePhoto = event.isCapturePhoto;
            // The existing controller's hierarchy is cleared and the controller is set back before
            // PhotoLoader loads the new path.
            DraweeController controller = ivPreviewVerify.getController();
            if (controller != null) {
                controller.setHierarchy(null);
            }
            ivPreviewVerify.setController(controller);
            PhotoLoader.setOriginPicture(ivPreviewVerify, event.photoPath, null);
            // Clearing the bitmap blocks uploads until the new photo has been compressed, so the
            // previous image cannot be sent.
            photoBitmap = null;
            LubanCompressNoLoading();
        }
    }

    /**
     * The result arrives in a callback. A null file returns without touching the button, while a
     * null decode or an exception disables it.
     */
    private void LubanCompressNoLoading() {
        if (TextUtils.isEmpty(photoPath))
            return;
        LubanUtils.compressNoLoading(Uri.parse(photoPath), mContext, new LubanUtils.LubanInter() {
            @Override
            public void getlubanFile(File lubanCompressFile) {

                if (lubanCompressFile == null)
                    return;
                try {
                    FileInputStream fis = new FileInputStream(lubanCompressFile);
                    photoBitmap = BitmapFactory.decodeStream(fis);
                    if (photoBitmap != null) {
                        btnUploadVerify.setEnabled(true);
                    } else {
                        btnUploadVerify.setEnabled(false);
                    }
                } catch (Exception e) {
                    closeLoadingDialog();
                    btnUploadVerify.setEnabled(false);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * This variant is used by step 2, where the loading dialog is already showing, so each early
     * exit closes it.
     */
    private void LubanCompressNoLoading(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            closeLoadingDialog();
            return;
        }

        LubanUtils.compressNoLoading(Uri.parse(imagePath), mContext, new LubanUtils.LubanInter() {
            @Override
            public void getlubanFile(File lubanCompressFile) {

                if (lubanCompressFile == null) {
                    closeLoadingDialog();
                    return;
                }
                try {
                    FileInputStream fis = new FileInputStream(lubanCompressFile);
                    step1Bitmap = BitmapFactory.decodeStream(fis);
                    // The step-1 image goes in the first bitmap slot and the current photoBitmap
                    // in the second.
                    uploadVerifyPhoto(step1Bitmap, photoBitmap);
                } catch (Exception e) {
                    closeLoadingDialog();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Single-image upload. The first bitmap slot is null, and the fields list comes from getParam.
     */
    private void uploadVerifyPhoto(Bitmap bitmap, String fullName) {

        HttpApiClient.uploadVerify(getParam("[\"photo\"]"), null, bitmap, fullName).enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean data) {
                if (mContext == null)
                    return;
                // On OK, the success dialog finishes the activity. The VerifyEvent below is posted
                // in every success case.
                if (isVerifyPhoto || verifyType == VERIFY_TYPE_PHOTO) {
                    CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext).builder()
                            .setCanceledOnTouchOutside(true)
                            .setTitle(R.string.tips_upload_verify_photo_successfully)
                            .setMsg(R.string.tips_verify_photo_reviewing)
                            .setNegativeButton(com.norrovel.dating.lib.R.string.OK, false, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mActivity != null) {
                                        mActivity.finish();
                                    }
                                }
                            });
                    customAlertDialog.getMsgTextView().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    customAlertDialog.show();

                }
                VerifyEvent event = new VerifyEvent();
                event.type = verifyType;
                event.isVerifyPhoto = isVerifyPhoto;
                event.isComeFromVerifyIncomeStep2 = mIsComeVerifyIncomeFromStep2;
                event.isAlsoVerifyPhoto = isAlsoVerifyPhoto;
                event.fullName = fullName;
                EventUtils.post(event);
                // An income upload without the photo flag finishes immediately rather than waiting
                // for the dialog.
                if (verifyType == VerifyPreviewActivity.VERIFY_TYPE_INCOME && !isVerifyPhoto) {
                    closeLoadingDialog();
                    finish();
                }

            }

            // onFinish and the failure callbacks may both call closeLoadingDialog. A second call
            // does nothing, because the dialog reference is null by then.
            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable throwable) {
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
                }
                closeLoadingDialog();
            }

            @Override
            public void onError(BaseBean data) {
                new SnackTopPopup(mActivity, getString(R.string.tips_upload_verify_photo_failed)).showAsDropDown(mToolbar);
                closeLoadingDialog();
            }
        });
    }

    /**
     * The argument is returned unchanged only for the photo type. For income, isVerifyPhoto false
     * with isAlsoVerifyPhoto true gives ["income", "photo"], and every other combination gives
     * ["income"].
     */
    private String getParam(String fields) {
        if (verifyType != VERIFY_TYPE_PHOTO) {
            if (!isVerifyPhoto && isAlsoVerifyPhoto) {
                fields = "[\"income\", \"photo\"]";
            } else {
                fields = "[\"income\"]";
            }
        }
        return fields;
    }

    /**
     * Two-image upload for income step 2, sending the name that was passed in through the extras.
     */
    private void uploadVerifyPhoto(Bitmap bitmap, Bitmap verifyBitmap) {
        HttpApiClient.uploadVerify(getParam("[\"income\"]"), bitmap, verifyBitmap, mFullName).enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean data) {
                if (mContext == null)
                    return;
                // The success dialog appears only for step-2 income uploads, and this callback
                // does not finish the activity on its own.
                if (mIsComeVerifyIncomeFromStep2 && verifyType == VERIFY_TYPE_INCOME) {
                    CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext).builder()
                            .setCanceledOnTouchOutside(true)
                            .setTitle(R.string.tips_upload_verify_photo_successfully)
                            .setMsg(R.string.tips_verify_photo_reviewing)
                            .setNegativeButton(com.norrovel.dating.lib.R.string.OK, false, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mActivity != null) {
                                        mActivity.finish();
                                    }
                                }
                            });
                    customAlertDialog.getMsgTextView().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    customAlertDialog.show();
                }

                VerifyEvent event = new VerifyEvent();
                event.type = verifyType;
                event.isVerifyPhoto = isVerifyPhoto;
                event.isComeFromVerifyIncomeStep2 = mIsComeVerifyIncomeFromStep2;
                event.isAlsoVerifyPhoto = isAlsoVerifyPhoto;
                EventUtils.post(event);
                // The cached step-1 path is cleared so the next income flow starts without a stale
                // image.
                CacheUtils.getInstance().clearVerifyIncomeBitmap(App.getUser_2().getUsr_id());
                if (isCapturePhoto && !TextUtils.isEmpty(photoPath)) {
                    FileUtil.deleteFile(photoPath);
                }
                if (isCapturePhoto && !TextUtils.isEmpty(mIncomeBitmapStep1Path)) {
                    FileUtil.deleteFile(photoPath);
                }
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable throwable) {
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
                }
                closeLoadingDialog();
            }

            @Override
            public void onError(BaseBean data) {
                new SnackTopPopup(mActivity, getString(R.string.tips_upload_verify_photo_failed)).showAsDropDown(mToolbar);
                closeLoadingDialog();
            }
        });
    }

    /**
     * Cancels the dialog and drops the reference, so the next upload click builds a new dialog.
     */
    private void closeLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }
}
