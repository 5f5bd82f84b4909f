/*
 * Shows one picked or captured image full screen and hands it back to the caller. The path and a
 * "from" code arrive as intent extras. initImage checks the file and runs it through
 * LubanUtils.compress; in the callback it replaces mPath with the compressed file and calls
 * showImage. showImage reads the image bounds, decodes a down-sampled copy to fill mWidth and
 * mHeight, and loads the file into the zoomable view through Fresco. Sending, from the button or
 * the menu action, returns path, height, width and the original-image checkbox state with
 * RESULT_OK, while re-choosing relaunches the album or camera according to "from" and feeds a good
 * result back through initImage.
 */
package com.norrovel.dating.message.singlechat.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import com.norrovel.dating.lib.app.LifeCycleHandler;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.FileProviderUriUtil;
import com.norrovel.dating.lib.utils.FileUtil;
import com.norrovel.dating.lib.utils.LubanUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.view.frescoView.ZoomableDraweeView;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.message.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.IOException;

@BindLayoutById(layoutId = "activity_image_preview")
public class ImagePreviewActivity extends ToolbarActivity {

    @BindViewById
    private ZoomableDraweeView ivPreview;
    @BindViewById
    private CheckBox cbSendOriginalImage;
    @BindViewById
    private Button btnRechoose;

    /**
     * Path of the image to show and send; starts as the "path" extra and is replaced by each
     * compressed file that initImage produces.
     */
    private String mPath;
    /**
     * Either "200" or "100", the same values as IMAGE_STORE and
     * CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE, choosing album or camera for re-choosing; any other
     * value leaves the button label unchanged and makes re-choosing do nothing.
     */
    private String from;

    /**
     * Request codes for the album picker and the camera, matched against requestCode in
     * onActivityResult.
     */
    private final int IMAGE_STORE = 200;
    private final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;

    /**
     * Size of the down-sampled decode in showImage, returned as "height" and "width"; both stay 0
     * until a decode succeeds.
     */
    private int mHeight = 0;
    private int mWidth = 0;
    /**
     * Set by sendImageByCamera: fileUri is the camera's output target and mCurrentPhotoPath the
     * same file's path, which is read back when the capture returns.
     */
    private Uri fileUri;

    private String mCurrentPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features have to be requested before content is added to the window, so this call
        // comes before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        hideStatusBar(true);

    }

    /**
     * Toggles FLAG_FULLSCREEN by OR-ing it into, or masking it out of, the current window flags
     * and then writing the attributes back.
     */
    private void hideStatusBar(boolean isHide) {
        if (isHide) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_image_preview, menu);
        return true;
    }

    @OnClickEvent(ids = {"btnSend", "btnRechoose"})
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Result extras: "path" is the compressed file, "height" and "width" the sampled decode
        // size, and "cbSendOriginalImage" the checkbox state; the menu's action_send builds the
        // same result.
        if (viewId == R.id.btnSend) {
            Intent intent = new Intent();
            intent.putExtra("path", mPath);
            intent.putExtra("height", mHeight);
            intent.putExtra("width", mWidth);
            intent.putExtra("cbSendOriginalImage", cbSendOriginalImage.isChecked());
            setResult(RESULT_OK, intent);
            finish();
        } else if (viewId == R.id.btnRechoose) {
            ReSelectImage();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.action_send) {
            Intent intent = new Intent();
            intent.putExtra("path", mPath);
            intent.putExtra("height", mHeight);
            intent.putExtra("width", mWidth);
            intent.putExtra("cbSendOriginalImage", cbSendOriginalImage.isChecked());
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void getExtraData() {
        mPath = getIntent().getStringExtra("path");
        from = getIntent().getStringExtra("from");
    }

    @Override
    protected void initTopBar() {
        mToolbar.setTitle("");
        setCenterTitle(R.string.label_image_preview);
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // 改变图片的颜色
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }
                return false;
            }
        });
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set back to true each time the activity becomes visible, including on return from the
        // album or camera, which clear it just before launching.
        LifeCycleHandler.allowShowLockPage = true;
    }

    /**
     * 从相册里面选取图片
     */
    private void sendImageByAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        LifeCycleHandler.allowShowLockPage = false;
        startActivityForResult(intent, IMAGE_STORE);
    }

    private void sendImageByCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = FileUtil.getTempFile(FileUtil.FileType.IMG);
            if (photoFile != null) {
                // The Uri built here is handed to the camera through EXTRA_OUTPUT, so the photo is
                // written into photoFile and the result intent does not need to carry the image.
                fileUri = FileProviderUriUtil.getUriForFileWithIntent(getApplicationContext(), takePictureIntent, photoFile);
                mCurrentPhotoPath = photoFile.getAbsolutePath();
            }
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            LifeCycleHandler.allowShowLockPage = false;
            startActivityForResult(takePictureIntent,
                    CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Camera result: the photo is read from mCurrentPhotoPath, not from the returned
            // intent.
            if (resultCode == RESULT_OK && fileUri != null) {
                initImage(mCurrentPhotoPath);
            }
        } else if (requestCode == IMAGE_STORE) {
            if (resultCode == RESULT_OK && data != null) {
                // Album result: the content Uri is turned into a file path; below KitKat the pick
                // is ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    initImage(FileUtil.getFilePath(this, data.getData()));
                }
            }
        }
    }

    @Override
    protected void initUI() {
        // The label names the action that ReSelectImage will take for the same code.
        if (from.equals("200")) {
            btnRechoose.setText(R.string.btn_rechoose);
        } else if (from.equals("100")) {
            btnRechoose.setText(R.string.btn_retake);
        }
        initImage(mPath);

    }

    private void initImage(String path) {
        // An empty path or a missing file shows a toast and closes the preview, so the caller
        // receives no RESULT_OK.
        if (TextUtils.isEmpty(path)) {
            ToastUtils.textToast(R.string.pictures_not_find);
            this.finish();
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            ToastUtils.textToast(R.string.pictures_not_find);
            this.finish();
            return;
        }

        // The compressed file arrives in the callback. A null file leaves the current preview and
        // mPath as they were; otherwise mPath points at the compressed copy, and that copy is what
        // sending returns.
        LubanUtils.compress(file, mContext, new LubanUtils.LubanInter() {
            @Override
            public void getlubanFile(File galFile) {
                if (galFile == null) {
                    return;
                }
                mPath = galFile.getPath();
                showImage(mPath);
            }
        });
    }

    private void showImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists() && file.length() > 0) {
            // The checkbox label carries the compressed file's size, formatted by getFileSize.
            cbSendOriginalImage.setText(getString(R.string.btn_send_original_image) + "(" + getFileSize(file.length()) + ")");
            // 获取这个图片的宽和高，注意此处的bitmap为null
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, only outWidth and outHeight are filled; the flag is
                // reset afterwards so the second decode yields pixels.
                options.inJustDecodeBounds = true;
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                options.inJustDecodeBounds = false; // 设为 false

                int imgHeight = options.outHeight;
                int imgWidth = options.outWidth;
                int desiredWidth;
                int desiredHeight;
                // Fits the image to the screen along its longer side. For a 4000x3000 photo on a
                // 1080-wide display, desiredWidth is 1080 and desiredHeight is 1080*3000/4000 =
                // 810; square and portrait images start from the display height instead.
                if (imgWidth > imgHeight) {
                    desiredWidth = getWindowManager().getDefaultDisplay().getWidth();
                    desiredHeight = desiredWidth * imgHeight / imgWidth;
                } else {
                    desiredHeight = getWindowManager().getDefaultDisplay().getHeight();
                    desiredWidth = imgWidth * desiredHeight / imgHeight;
                }
                // inSampleSize doubles while both halved dimensions, divided by it, still exceed
                // the target, so the sampled image stays at least target size. For 4000x3000
                // against 1080x810, 2000 > 1080 and 1500 > 810 give 2; then 1500/2 = 750 is not
                // above 810, so the decode is 2000x1500.
                int inSampleSize = 1;
                if (imgHeight > desiredHeight || imgWidth > desiredWidth) {
                    int halfHeight = imgHeight / 2;
                    int halfWidth = imgWidth / 2;
                    while (halfHeight / inSampleSize > desiredHeight
                            && halfWidth / inSampleSize > desiredWidth) {
                        inSampleSize *= 2;
                    }
                }
                options.inSampleSize = inSampleSize;
                float scaleWidth = ((float) desiredWidth / (imgWidth / inSampleSize));
                float scaleHeight = ((float) desiredHeight / (imgHeight / inSampleSize));
                Matrix m = new Matrix();
                m.postScale(scaleWidth, scaleHeight);

                // Decoded only to read the sampled size sent back as height and width; an
                // undecodable file shows the load error instead.
                bitmap = BitmapFactory.decodeFile(path, options);
                if (bitmap == null) {
                    ToastUtils.textToast(R.string.tips_image_load_error);
                    return;
                }
                // Creating ExifInterface on the file can throw IOException, which ends in the
                // load-error toast in the catch below.
                ExifInterface exif = new ExifInterface(path);

                // 旋转 x°
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                int rotationAngle = 0;
                if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
                if (rotationAngle != 0) {
                    m.postRotate(rotationAngle);
                }

                mHeight = bitmap.getHeight();
                mWidth = bitmap.getWidth();

                // Fresco is asked to resize to the sampled size rather than decode at full
                // resolution; setOldController lets the view reuse its previous controller.
                ResizeOptions resizeOptions = new ResizeOptions(mWidth, mHeight);

                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(file))
                        .setResizeOptions(resizeOptions)
                        .build();
                DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setTapToRetryEnabled(true)
                        .setOldController(ivPreview.getController())
                        .build();
                ivPreview.setController(mDraweeController);
            } catch (IOException e) {
                ToastUtils.textToast(R.string.tips_image_load_error);
            }
        } else {
            // A missing or zero-length file closes the preview.
            this.finish();
        }

    }

    /**
     * Whole units come from integer division, rounding down: 1023 gives "1023B", 1536 gives "1K",
     * and 5,500,000 gives 5371 K and then "5M".
     */
    private String getFileSize(long fileSize) {
        StringBuilder sbFileSize = new StringBuilder();
        if (fileSize < 1024) {
            sbFileSize.append(fileSize);
            sbFileSize.append("B");
        } else if (fileSize < 1024 * 1024) {
            sbFileSize.append(fileSize / 1024);
            sbFileSize.append("K");
        } else {
            sbFileSize.append(fileSize / 1024 / 1024);
            sbFileSize.append("M");
        }

        return sbFileSize.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void ReSelectImage() {
        // Relaunches the source that produced the image; its result goes back through
        // onActivityResult and initImage.
        if (from.equals("200")) {
            sendImageByAlbum();
        } else if (from.equals("100")) {
            sendImageByCamera();
        }
    }

}
