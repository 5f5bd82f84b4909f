/*
 * getExtraData copies the launching extras into fields, and initUI or onNewIntent then passes the
 * requested source to openSource, which starts the gallery, camera, Instagram or Facebook flow or
 * shows a dialog. Results come back through onActivityResult into onImagePicked, which sends the
 * photo to verification, uploads it at once, or shows the editor. The editor's callbacks lead to
 * publishMoment or upload, and upload ends in onUploaded, which updates the cached profile and
 * posts the events. mBundle, mImagePath, mBitmap, mEditPhotoDialog and momentsOutTag are shared by
 * these steps, so getExtraData must run before any source is opened.
 */
package com.norrovel.dating.lib.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.adapter.ImportPhotoAlbumAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.app.LifeCycleHandler;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.PicturesBean;
import com.norrovel.dating.lib.bean.facebook.FbAlbumBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.EditPhotoDialog;
import com.norrovel.dating.lib.dialog.SelectPhotoDialog;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.ImageUploadFailedEvent;
import com.norrovel.dating.lib.event.MomentsPublishEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.SelectPhotoSkipEvent;
import com.norrovel.dating.lib.event.VerifyRetryPhotoEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.BitmapUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.FileProviderUriUtil;
import com.norrovel.dating.lib.utils.FileUtil;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.widget.ImageClipData;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;

/**
 * Route "ImageSelector": gets one photo from the device for its caller and delivers it. The
 * source comes from "show_camera_intent" (0 gallery, 1 camera, 2 Instagram, 3 Facebook); without
 * it the user is asked (SelectPhotoDialog), or, for a status post ("is_publish_moments_status"),
 * the post editor opens at once.
 * <p>
 * What is done with the photo depends on the caller ("ImageSelectorCallFrom"): callers that want
 * it back ("EXTRA_IMPORT_PHOTO_RETURNURL": moments 25, luxury show 9, blog 89) get a
 * MomentsPublishEvent that their feed uploads; the others have it uploaded to the album of that
 * code (2 main photo, 1 public, 11 private, 9 luxury), with a description unless
 * "UploadPhotoWithoutDesc", and get a PhotoUploadSuccessEvent carrying the code,
 * "UploadPhotoFrom" and "ImageSelectorRequestCode". A photo for a verification ("verify_type")
 * goes to the verification preview instead. The screen has no view of its own besides the
 * dialogs (and the Facebook album list) and closes when done.
 */
public class ImageSelectorActivity extends BaseActivity implements EditPhotoDialog.EditPhotoDialogCallBack {
    /**
     * These request codes differ from REQUEST_IMPORT (1000), so onActivityResult can tell every
     * result apart.
     */
    private static final int REQUEST_GALLERY = 101;
    private static final int REQUEST_CAMERA = 102;
    private static final int REQUEST_FACEBOOK_LOGIN = 103;
    /**
     * The request code with which ImportPhotoAlbumAdapter opens the import screen.
     */
    private static final int REQUEST_IMPORT = 1000;

    /**
     * These are the values of "show_camera_intent" that openSource switches on; any other value,
     * including the default -1, falls through to the dialogs.
     */
    private static final int SOURCE_GALLERY = 0;
    private static final int SOURCE_CAMERA = 1;
    private static final int SOURCE_INSTAGRAM = 2;
    private static final int SOURCE_FACEBOOK = 3;

    /**
     * Where a photo for the photo or income verification goes (the caller sends "verify_type").
     */
    private static final String VERIFY_PREVIEW_ACTIVITY = "com.norrovel.dating.basic.profile.activity.VerifyPreviewActivity";

    /**
     * Never null once getExtraData has run. The same Bundle is passed on to Instagram, the album
     * adapter, the editor and the verification preview.
     */
    private Bundle mBundle;
    /**
     * Defaults to 100, which matches none of the album codes 1, 2, 9 or 11, so onUploaded then
     * adds the picture to no list of the profile.
     */
    private int callFrom;
    private String uploadPhotoFrom;
    private long selectorRequestCode;
    private boolean uploadWithoutDesc;
    private boolean canEditPhoto;
    private boolean isPublishMomentsStatus;
    private boolean returnUrl;
    private int momentTag;
    /**
     * 1 (the default): a cancelled pick closes the screen. 0: the pick was started from the open
     * editor, which stays.
     */
    private int momentsOutTag = 1;

    /**
     * Set just before the camera starts, and cleared when its result arrives or when no camera app
     * can be started.
     */
    private boolean isOnCamera = false;
    /**
     * The temp file the camera writes into. It is stored before the camera starts so that
     * onActivityResult can find the file.
     */
    private String mCameraPath;
    /**
     * The last picked photo. publishMoment sends mImagePath, and upload sends mBitmap.
     */
    private String mImagePath;
    private Bitmap mBitmap;

    private EditPhotoDialog mEditPhotoDialog;
    private CustomProgressDialog mLoadingDialog;
    /**
     * Kept so that onDestroy can cancel the request. onFailure then sees a cancelled call and
     * returns quietly.
     */
    private Call<PicturesBean> mUploadCall;

    @Override
    protected void getExtraData() {
        // An empty Bundle lets every read below fall back to its default value.
        mBundle = getIntent().getExtras();
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        callFrom = mBundle.getInt("ImageSelectorCallFrom", 100);
        uploadPhotoFrom = mBundle.getString("UploadPhotoFrom");
        selectorRequestCode = mBundle.getLong("ImageSelectorRequestCode", 0);
        uploadWithoutDesc = mBundle.getBoolean("UploadPhotoWithoutDesc", false);
        canEditPhoto = mBundle.getBoolean("extra_can_edit_photo", false);
        isPublishMomentsStatus = mBundle.getBoolean("is_publish_moments_status", false);
        returnUrl = mBundle.getBoolean("EXTRA_IMPORT_PHOTO_RETURNURL", false);
        momentTag = mBundle.getInt("EXTRA_FROM_ME", 0);
        momentsOutTag = mBundle.getInt("EXTRA_MOMENTS_OUT", 1);
        // A static field that is read again in onUploaded to pick the approval tag, so it must be
        // set before any upload.
        ImageUploadFailedEvent.PHTOT_FROM = mBundle.getBoolean("phtot_upload_from_addphotoactivity", false)
                ? ImageUploadFailedEvent.PHTOT_FROM_ADDPHOTOACTIVITY : ImageUploadFailedEvent.PHTOT_FROM_ADDOTHERACTIVITY;
    }

    @Override
    protected void initUI() {
        // The value is -1 when the extra is absent, which leads to the source dialog or to the
        // editor.
        openSource(mBundle.getInt("show_camera_intent", -1));
    }

    /**
     * Brought to the front again (FLAG_ACTIVITY_REORDER_TO_FRONT) by a new request.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent must be stored first, because getExtraData reads getIntent(); otherwise
        // the old extras would be reused.
        setIntent(intent);
        getExtraData();
        openSource(mBundle.getInt("show_camera_intent", -1));
    }

    private void openSource(int source) {
        switch (source) {
            case SOURCE_GALLERY:
                openGallery();
                break;
            case SOURCE_CAMERA:
                openCamera();
                break;
            case SOURCE_INSTAGRAM:
                openInstagram();
                break;
            case SOURCE_FACEBOOK:
                openFacebook();
                break;
            default:
                // A status post opens the editor with no photo; mBitmap is still null there.
                if (isPublishMomentsStatus) {
                    showEditDialog();
                } else {
                    showSourceDialog();
                }
                break;
        }
    }

    /**
     * True while the camera app is in front (the app going to the background then is no reason
     * for the lock page).
     */
    public boolean isOnCamera() {
        return isOnCamera;
    }

    /**
     * The editor removed the photo.
     */
    public void ClearPath() {
        mImagePath = null;
        mBitmap = null;
    }

    public void setMomentsOutTag(int momentsOutTag) {
        this.momentsOutTag = momentsOutTag;
    }

    private void showSourceDialog() {
        SelectPhotoDialog dialog = new SelectPhotoDialog(this);
        dialog.setItemListener(new SelectPhotoDialog.OnItemListener() {
            @Override
            public void onItemClicked(android.app.Dialog d, int type) {
                if (type == SelectPhotoDialog.SELECT_PHOTO_TAKE_PHOTO) {
                    ((SelectPhotoDialog) d).cancelOnlyDialog();
                    // The listener reopens the camera only after the permissions are granted; if
                    // they are denied, the pick counts as cancelled.
                    requestRunTimePermission(new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            new SourcePermissionListener(SOURCE_CAMERA), PermissionEnum.CAMERA);
                } else if (type == SelectPhotoDialog.SELECT_PHOTO_CHOOSE_PHOTO) {
                    ((SelectPhotoDialog) d).cancelOnlyDialog();
                    requestRunTimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            new SourcePermissionListener(SOURCE_GALLERY), PermissionEnum.PHOTO);
                } else if (type == SelectPhotoDialog.SELECT_PHOTO_SKIP) {
                    ((SelectPhotoDialog) d).cancelOnlyDialog();
                    // A skip tells listeners that no photo was chosen and then closes the screen.
                    EventUtils.post(new SelectPhotoSkipEvent());
                    finish();
                }
            }
        });
        dialog.show();
    }

    /**
     * Remembers which source asked for permission. Both onLessTarget and the no-argument onGranted
     * call openSource again with that source.
     */
    private class SourcePermissionListener extends BasePermissionListener {
        private final int source;

        SourcePermissionListener(int source) {
            super(ImageSelectorActivity.this);
            this.source = source;
        }

        @Override
        public void onLessTarget() {
            openSource(source);
        }

        @Override
        public void onGranted() {
            openSource(source);
        }

        /**
         * Left empty; only the no-argument onGranted opens the source.
         */
        @Override
        public void onGranted(List<String> permissionName) {
        }

        @Override
        public void onDenied(List<String> permissionName) {
            super.onDenied(permissionName);
            // After the base handling, a denial is treated like a cancelled pick: the screen
            // closes unless the editor keeps it open.
            onPickCancelled();
        }
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The lock page stays off while the picker app is in front and is turned back on in
        // onActivityResult.
        LifeCycleHandler.allowShowLockPage = false;
        try {
            startActivityForResult(intent, REQUEST_GALLERY);
        } catch (ActivityNotFoundException e) {
            onPickCancelled();
        }
    }

    private void openCamera() {
        // If no temp file could be made, the camera does not start and the pick is cancelled.
        File photoFile = FileUtil.getTempFile(FileUtil.FileType.IMG);
        if (photoFile == null) {
            onPickCancelled();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera receives this content Uri as EXTRA_OUTPUT, so it writes the full-size image
        // into photoFile. The grant flags let the camera write through the Uri.
        Uri uri = FileProviderUriUtil.getUriForFileWithIntent(getApplicationContext(), intent, photoFile);
        mCameraPath = photoFile.getAbsolutePath();
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        LifeCycleHandler.allowShowLockPage = false;
        isOnCamera = true;
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            isOnCamera = false;
            onPickCancelled();
        }
    }

    /**
     * The Instagram import (login, then the photo grid) uploads by itself.
     */
    private void openInstagram() {
        Intent intent = new Intent(this, InstagramWebOauth.class);
        // The extras are forwarded so the import knows the caller's code and options. This screen
        // then closes at once.
        intent.putExtras(mBundle);
        startActivity(intent);
        finish();
    }

    private void openFacebook() {
        AccessToken token;
        try {
            // An exception from the SDK here is handled like any other Facebook failure: a toast,
            // then the screen closes.
            token = AccessToken.getCurrentAccessToken();
        } catch (FacebookException e) {
            onFacebookFailed();
            return;
        }
        // A missing or expired token leads to FbOauthActivity. Its RESULT_OK brings control back
        // here through onActivityResult, and the new token is found this time.
        if (token == null || token.isExpired()) {
            startActivityForResult(new Intent(this, FbOauthActivity.class), REQUEST_FACEBOOK_LOGIN);
        } else {
            loadFacebookAlbums(token);
        }
    }

    /**
     * Lists the member's Facebook albums; a tap on one opens the import screen for its photos.
     */
    private void loadFacebookAlbums(AccessToken token) {
        showLoading();
        GraphRequest request = GraphRequest.newGraphPathRequest(token, "me/albums", new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                dismissLoading();
                // The response can arrive after the screen has started finishing; in that case no
                // list is built.
                if (isFinished()) {
                    return;
                }
                FbAlbumBean albums = null;
                // The body is parsed only when there is no error and a raw body exists. A response
                // without albums counts as a failure, just like a request error.
                if (response != null && response.getError() == null && response.getRawResponse() != null) {
                    albums = JSON.parseObject(response.getRawResponse(), FbAlbumBean.class);
                }
                if (albums == null || albums.getData() == null || albums.getData().isEmpty()) {
                    onFacebookFailed();
                    return;
                }
                ListView listView = new ListView(ImageSelectorActivity.this);
                listView.setAdapter(new ImportPhotoAlbumAdapter(ImageSelectorActivity.this, albums.getData(), mBundle));
                // The album list becomes the screen's only content view.
                setContentView(listView);
            }
        });
        Bundle parameters = new Bundle();
        // Asks in the same request for each album's name and, for its photos, their source and
        // picture fields.
        parameters.putString("fields", "name,photos{source,picture}");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void onFacebookFailed() {
        ToastUtils.textToast(this, R.string.tips_network_error_with_facebook);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_GALLERY:
                LifeCycleHandler.allowShowLockPage = true;
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    // An unreadable Uri can give an empty path. onImagePicked then finds no
                    // bitmap, shows "upload failed" and cancels the pick.
                    onImagePicked(FileUtil.getFilePath(this, data.getData()), false);
                } else {
                    onPickCancelled();
                }
                break;
            case REQUEST_CAMERA:
                LifeCycleHandler.allowShowLockPage = true;
                isOnCamera = false;
                // A length above 0 shows the camera really wrote the photo. Backing out of the
                // camera leaves a 0-byte file, which is deleted before the pick is cancelled.
                if (resultCode == Activity.RESULT_OK && mCameraPath != null && new File(mCameraPath).length() > 0) {
                    onImagePicked(mCameraPath, true);
                } else {
                    FileUtil.deleteFile(mCameraPath);
                    onPickCancelled();
                }
                break;
            case REQUEST_FACEBOOK_LOGIN:
                // Any other result from FbOauthActivity, with or without the error code, ends in
                // the same toast and the screen closing.
                if (resultCode == Activity.RESULT_OK) {
                    openFacebook();
                } else {
                    onFacebookFailed();
                }
                break;
            case REQUEST_IMPORT:
                // The import screen has uploaded (or handed back) the photos itself.
                setResult(resultCode, data);
                finish();
                break;
            default:
                break;
        }
    }

    private void onPickCancelled() {
        // The screen closes unless the pick was started from the editor (momentsOutTag 0) while
        // the editor is still showing. For example, 0 with the editor open keeps the screen, and 1
        // closes it. The tag is then reset, so the next cancel closes the screen.
        if (momentsOutTag != 0 || mEditPhotoDialog == null || !mEditPhotoDialog.isShowing()) {
            finish();
        }
        momentsOutTag = 1;
    }

    private void onImagePicked(String path, boolean isCapture) {
        // A successful pick also resets the tag, so a later cancel closes the screen.
        momentsOutTag = 1;
        // Only the presence of "verify_type" matters. An empty path skips this branch and ends in
        // the "upload failed" toast below.
        if (mBundle.containsKey("verify_type") && !TextUtils.isEmpty(path)) {
            onVerifyPhotoPicked(path, isCapture);
            return;
        }
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(path)) {
            try {
                // An IOException leaves the bitmap null, which is handled as a failed pick.
                bitmap = BitmapUtil.scaleImage(this, null, new File(path));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bitmap == null) {
            ToastUtils.textToast(this, R.string.upload_failed);
            onPickCancelled();
            return;
        }
        mImagePath = path;
        mBitmap = bitmap;
        // An open editor only swaps in the new photo. Callers that don't get the photo back and
        // don't want a description have it uploaded at once with an empty description. Every other
        // case opens the editor.
        if (mEditPhotoDialog != null && mEditPhotoDialog.isShowing()) {
            mEditPhotoDialog.setBitmap(bitmap);
        } else if (!returnUrl && uploadWithoutDesc) {
            upload("");
        } else {
            showEditDialog();
        }
    }

    /**
     * A verification photo is checked and sent by VerifyPreviewActivity; a new one picked from
     * there ("ImageSelectorCallFrom" 200) replaces the one it shows.
     */
    private void onVerifyPhotoPicked(String path, boolean isCapture) {
        if (callFrom == 200) {
            VerifyRetryPhotoEvent event = new VerifyRetryPhotoEvent();
            event.photoPath = path;
            event.isCapturePhoto = isCapture;
            event.isVeriryPhoto = mBundle.getBoolean("is_verify_photo", false);
            EventUtils.post(event);
            // The photo being replaced is deleted from storage.
            FileUtil.deleteFile(mBundle.getString("oldPhotoUri"));
        } else {
            Intent intent = new Intent().setClassName(this, VERIFY_PREVIEW_ACTIVITY);
            intent.putExtras(mBundle);
            intent.putExtra("photoUri", path);
            intent.putExtra("photoIsCapture", isCapture);
            startActivity(intent);
        }
        finish();
    }

    /**
     * The editor for the description (and, for the feeds, the text of the post and the luxury
     * category).
     */
    private void showEditDialog() {
        if (mEditPhotoDialog == null) {
            // The luxury category field is shown only when the luxury show (9) asks for the photo
            // back.
            boolean isLuxury = callFrom == 9 && returnUrl;
            mEditPhotoDialog = new EditPhotoDialog(this, this, android.view.View.GONE,
                    isLuxury ? android.view.View.VISIBLE : android.view.View.GONE, callFrom, mBundle);
            mEditPhotoDialog.fragmentManager = getSupportFragmentManager();
            mEditPhotoDialog.setUploadPhotoType(callFrom);
            // Status posts can always change their photo, whatever "extra_can_edit_photo" says.
            mEditPhotoDialog.setCanEditPhoto(canEditPhoto || isPublishMomentsStatus);
            mEditPhotoDialog.isPublishMomentsStatus(isPublishMomentsStatus);
            // Backing out of the editor closes the whole screen. dismissEditDialog removes this
            // listener before it dismisses the editor.
            mEditPhotoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
        }
        // For a status post this may be null, which gives a text-only editor.
        mEditPhotoDialog.setBitmap(mBitmap);
        if (!mEditPhotoDialog.isShowing()) {
            mEditPhotoDialog.show();
        }
    }

    @Override
    public void onEditCompleted(android.app.Dialog dialog, String text) {
        // Callers that want the photo back are given the post even without a photo. An upload
        // needs a bitmap, and without one the call returns and nothing happens.
        if (returnUrl) {
            publishMoment(text);
        } else {
            if (mBitmap == null) {
                return;
            }
            upload(text);
        }
    }

    @Override
    public void onEditPhoto(int where) {
        // These codes come from the editor: 0 Facebook, 1 Instagram, 2 gallery, 3 camera. They
        // differ from the SOURCE_ values and open the source without asking for permission.
        switch (where) {
            case 0:
                openFacebook();
                break;
            case 1:
                openInstagram();
                break;
            case 2:
                openGallery();
                break;
            case 3:
                openCamera();
                break;
            default:
                break;
        }
    }

    /**
     * Hands the post to the feed it came from (matched by its tag), which stores and uploads it.
     */
    private void publishMoment(String text) {
        String luxuryCategory = null;
        // An empty category or "-1" means none is chosen, and null is sent.
        if (mEditPhotoDialog != null && !TextUtils.isEmpty(mEditPhotoDialog.activityCategory)
                && !"-1".equals(mEditPhotoDialog.activityCategory)) {
            luxuryCategory = mEditPhotoDialog.activityCategory;
        }
        // Each post gets a random UUID string as its id.
        MomentsPublishEvent event = new MomentsPublishEvent(UUID.randomUUID().toString(), callFrom,
                mImagePath, text, luxuryCategory, momentTag);
        // The post is typed as text when no photo path was picked.
        event.momentType = TextUtils.isEmpty(mImagePath) ? "text" : MomentsPublishEvent.typeMomentStr;
        EventUtils.post(event);
        dismissEditDialog();
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Uploads the photo into the album of the caller's code and stores it in the profile.
     */
    private void upload(String desc) {
        showLoading();
        ImageClipData clipData = new ImageClipData();
        clipData.setBitmap(mBitmap);
        // The bitmap is captured here, so onUploaded receives the bitmap that was actually sent,
        // even if mBitmap changes during the request.
        final Bitmap bitmap = mBitmap;
        // A null description is sent as an empty string.
        mUploadCall = RestClient.uploadPhoto(null, callFrom, desc == null ? "" : desc, clipData, null);
        mUploadCall.enqueue(new CustomCallBack<PicturesBean>() {
            @Override
            public void onSuccess(Call<PicturesBean> call, PicturesBean bean) {
                dismissLoading();
                onUploaded(bean, bitmap);
            }

            @Override
            public void onError(BaseBean error) {
                dismissLoading();
                String msg = error.getErrmsg();
                if (TextUtils.isEmpty(msg)) {
                    ToastUtils.textToast(ImageSelectorActivity.this, R.string.upload_failed);
                } else {
                    ToastUtils.textToast(ImageSelectorActivity.this, msg);
                }
                EventUtils.post(new ImageUploadFailedEvent());
                finish();
            }

            @Override
            public void onFailure(Call<PicturesBean> call, Throwable t) {
                super.onFailure(call, t);
                dismissLoading();
                // A call cancelled in onDestroy ends here without a toast or an event.
                if (call.isCanceled()) {
                    return;
                }
                ToastUtils.textToast(ImageSelectorActivity.this, R.string.network_offline);
                EventUtils.post(new ImageUploadFailedEvent());
                finish();
            }
        });
    }

    private void onUploaded(PicturesBean bean, Bitmap bitmap) {
        PictureBean picture = bean.getPicture();
        // A profile is created if missing so the new picture has somewhere to go.
        UserProfileBean info = App.getUser_2().getComplete_profile_info();
        if (info == null) {
            info = new UserProfileBean();
            App.getUser_2().setComplete_profile_info(info);
        }
        if (picture != null) {
            // Main photos (2) are inserted first, public ones (1) through
            // addPicturesStackFromMain, luxury ones (9) at the front of the "9" extra list, and
            // private ones (11) at the front of a list created on demand. Other codes change no
            // list.
            if (callFrom == 2) {
                info.addPictures(0, picture);
            } else if (callFrom == 1) {
                info.addPicturesStackFromMain(picture);
            } else if (callFrom == 9) {
                info.getExtra_pictures().get("9").add(0, picture);
            } else if (callFrom == 11) {
                if (info.getPrivate_pictures() == null) {
                    info.setPrivate_pictures(new LinkedList<PictureBean>());
                }
                info.getPrivate_pictures().add(0, picture);
            }
        }
        // The user is saved even when the response held no picture.
        App.saveUser();

        // An active value of 0 marks the photo as pending, which all three events report.
        boolean needPending = picture != null && picture.getActive() == 0;
        PhotoUploadSuccessEvent event = new PhotoUploadSuccessEvent(needPending, callFrom);
        event.code = callFrom;
        event.uploadPhotoFrom = uploadPhotoFrom;
        event.requestCode = selectorRequestCode;
        event.picturesBean = bean;
        event.cropedBitmap = bitmap;
        EventUtils.post(event);

        ApprovalEvent approvalEvent = new ApprovalEvent(needPending);
        // The tag comes from the static value set in getExtraData, so it follows whichever screen
        // last launched this one.
        approvalEvent.setApprovalTag(ImageUploadFailedEvent.PHTOT_FROM == ImageUploadFailedEvent.PHTOT_FROM_ADDPHOTOACTIVITY
                ? ApprovalEvent.AddPotoActivityApproval : ApprovalEvent.MainActivityApproval);
        EventUtils.post(approvalEvent);
        // The avatar changes for a main photo, or for a public photo that is now the only one; for
        // example, an empty public album that grows to a size of 1.
        if (callFrom == 2 || (callFrom == 1 && info.getPictures() != null && info.getPictures().size() == 1)) {
            EventUtils.post(new AvatarUpdatedEvent(needPending));
        }
        dismissEditDialog();
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        }
        // The loading dialog is never shown on a screen that is finishing.
        if (!isFinished() && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    private void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private void dismissEditDialog() {
        if (mEditPhotoDialog != null && mEditPhotoDialog.isShowing()) {
            mEditPhotoDialog.setOnCancelListener(null);
            mEditPhotoDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the pending upload keeps its callbacks from toasting or posting events after
        // the screen is gone.
        if (mUploadCall != null) {
            mUploadCall.cancel();
        }
        dismissLoading();
        dismissEditDialog();
        super.onDestroy();
    }
}
