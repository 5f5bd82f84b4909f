/*
 * Records a video with the camera view and then runs four asynchronous steps in a chain. Glide
 * decodes a bitmap frame from the recorded file. An upload config is fetched from the API. The
 * file is posted as a multipart form to the config's URL. Finally the video is registered with the
 * API, together with the JPEG-compressed frame and its MD5. Failure paths dismiss the shared
 * loading dialog and usually show a centered toast; all except the frame-decode case also return
 * the camera view to its video preview.
 */
package com.norrovel.dating.basic.profile.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.UploadConfigBean;
import com.norrovel.dating.basic.model.VideoAddBean;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.UploadVideoSuccessEvent;
import com.norrovel.dating.lib.event.VerifyEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.FileUtil;
import com.norrovel.dating.lib.utils.Md5Utils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.video.CameraInterface;
import com.norrovel.dating.lib.video.CameraView;
import com.norrovel.dating.lib.video.listener.CameraListener;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_record_video")
public class RecordVideoActivity extends BaseActivity {
    /**
     * Injected from the layout; the upload steps and their failure paths call back into it through
     * showPreviewVideo.
     */
    @BindViewById
    private CameraView mCameraView;

    /**
     * Created in initUI, shown when frame decoding starts, and dismissed by the later callbacks on
     * success or failure.
     */
    private CustomProgressDialog loadingDialog;

    /**
     * Set only when Glide returns a non-null bitmap; videoPost compresses it and sends it as the
     * preview file.
     */
    private Bitmap previewImage;

    /**
     * OkHttp callbacks run on a background thread, so the file-upload failure path only sends an
     * empty message here. The dialog, toast and camera view are then touched on the looper of the
     * thread that created the activity.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            loadingDialog.dismiss();
            showError(ViewUtils.getString(R.string.upload_video_failed));
            mCameraView.showPreviewVideo();
            // Returning false lets the Handler go on to its own handleMessage, which does nothing
            // by default.
            return false;
        }
    });

    @Override
    protected void initUI() {
        // The save location is passed as a directory path ending in a separator.
        mCameraView.setSaveVideoPath(FileUtil.getAbsolutePath(this) + File.separator);
        // Of the listener callbacks, only recordSuccess and quit do anything; recordSuccess starts
        // the upload chain with the recorded file path.
        mCameraView.setCameraListener(false, new CameraListener() {
            @Override
            public void captureSuccess(String picPath) {
            }

            @Override
            public void recordSuccess(String url) {
                Log.i("CameraView", "videoUrl: " + url);
                getPreviewImageFromVideo(url);
            }

            @Override
            public void quit() {
                RecordVideoActivity.this.finish();
            }

            @Override
            public void cancel() {

            }

            @Override
            public void success(File file) {

            }
        });
        // On a camera error the user is asked to enable camera permission, and the screen is left
        // through onBackPressed, which delegates to the camera view.
        mCameraView.setErrorListener(new CameraInterface.ErrorListener() {
            @Override
            public void onError() {
                ToastUtils.textToast("Please turn on the camera permissions!");
                onBackPressed();
            }
        });
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
    }

    /**
     * First step: decodes a bitmap from the video path with Glide; on success it keeps the bitmap
     * and fetches the upload config for the same path.
     */
    private void getPreviewImageFromVideo(final String url) {
        loadingDialog.show();
        Glide.with(mActivity)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            previewImage = resource;
                            getUploadConfig(url);
                        } else {
                            showError(ViewUtils.getString(R.string.upload_video_failed));
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Second step: asks the API for the upload target. The returned bean supplies the form fields,
     * post URL and view URL that the next two steps use.
     */
    private void getUploadConfig(final String url) {
        HttpApiClient.getUploadConfig()
                .enqueue(new CustomCallBack<UploadConfigBean>() {
                    @Override
                    public void onSuccess(Call<UploadConfigBean> call, final UploadConfigBean respBean) {
                        uploadAmazonVideo(url, respBean);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        loadingDialog.dismiss();
                        // Server error text is shown only when present; the dialog is dismissed
                        // and the preview restored either way.
                        if (errorBean != null && !TextUtils.isEmpty(errorBean.errmsg)) {
                            showError(errorBean.errmsg);
                        }
                        mCameraView.showPreviewVideo();
                    }

                    @Override
                    public void onFailure(Call<UploadConfigBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showError(ViewUtils.getString(R.string.upload_video_failed));
                        mCameraView.showPreviewVideo();
                        loadingDialog.dismiss();
                    }
                });
    }

    private void showError(String msg) {
        // Toasts are centered instead of using the default position.
        Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 将文件上传到Amazon
     *
     * @param filePath 视频文件路径
     */
    private void uploadAmazonVideo(final String filePath, final UploadConfigBean respBean) {
        // Third step: a dedicated client with 30-second connect, write and read timeouts posts the
        // file.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(30, TimeUnit.SECONDS)//设置写入超时时间
                .readTimeout(30, TimeUnit.SECONDS)//设置读取时间超时时间
                .build();
        // Every config field is copied as a text form part before the file; the file goes last, as
        // part name file carrying the recorded file's own name.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry entry : respBean.getFields().entrySet()) {
            builder.addFormDataPart(entry.getKey().toString(), entry.getValue().toString());
        }
        File file = new File(filePath);
        String fileName = file.getName();
        // Built from the File itself, so the body is read from disk as raw bytes when the request
        // is written.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"file\"; filename=\"" + fileName + "\""), fileBody);
        RequestBody requestBody = builder.build();
        Request.Builder requestBlder = new Request.Builder();
        requestBlder.addHeader("Content-Type", "text/html;charset=UTF-8");
        // Posts to the config's URL; the callback below runs on an OkHttp background thread.
        httpClient.newCall(requestBlder.url(respBean.getUrl()).post(requestBody).build())
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, Response response) throws IOException {
                        // Success needs both status 200 and a reason phrase equal to OK, ignoring
                        // case. For example, a 204 No Content response counts as failure and goes
                        // through onFailure, which posts to the handler.
                        if (response.code() == HttpURLConnection.HTTP_OK && "OK".equalsIgnoreCase(response.message())) {
                            videoPost(respBean);
                        } else {
                            onFailure(call, null);
                        }
                    }
                });
    }

    /**
     * Final step: registers the uploaded video with the API. The text parts are an empty
     * description, the config's view URL, the key form field and the post URL.
     */
    private void videoPost(UploadConfigBean uploadConfigBean) {
        Map<String, RequestBody> params = new HashMap<>();
        params.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), ""));
        params.put("view_url", RequestBody.create(MediaType.parse("multipart/form-data"), uploadConfigBean.getView_url()));
        // The key is read from the same field map that was sent with the file; that value must be
        // a String, or the cast throws.
        params.put("key", RequestBody.create(MediaType.parse("multipart/form-data"), (String) uploadConfigBean.getFields().get("key")));
        params.put("url", RequestBody.create(MediaType.parse("multipart/form-data"), uploadConfigBean.getUrl()));
        // Only with a preview frame is the API called; the frame is compressed to JPEG at quality
        // 70, and its MD5 is sent alongside the bytes.
        if (previewImage != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            previewImage.compress(Bitmap.CompressFormat.JPEG, 70, baos);
            byte[] bytes = baos.toByteArray();
            // Closing a ByteArrayOutputStream has no effect, so the exception can be ignored.
            try {
                baos.close();
            } catch (IOException ex) {
                //ignore
            }
            String md5 = Md5Utils.getMD5ByStream(bytes);
            params.put("md5", RequestBody.create(MediaType.parse("multipart/form-data"), md5));
            HttpApiClient.videoAdd(params, RestClient.createFilePart("file", bytes))
                    .enqueue(new CustomCallBack<VideoAddBean>() {
                        @Override
                        public void onSuccess(Call<VideoAddBean> call, VideoAddBean respBean) {
                            // Closes the dialog, posts a photo-type VerifyEvent and an
                            // UploadVideoSuccessEvent, logs the submission and finishes. The guide
                            // screen subscribes to the upload-success event.
                            loadingDialog.dismiss();
                            VerifyEvent verifyEvent = new VerifyEvent();
                            verifyEvent.type = VerifyPreviewActivity.VERIFY_TYPE_PHOTO;
                            verifyEvent.isVerifyPhoto = true;
                            verifyEvent.isComeFromVerifyIncomeStep2 = false;
                            verifyEvent.isAlsoVerifyPhoto = false;
                            EventUtils.post(verifyEvent);
                            EventUtils.post(new UploadVideoSuccessEvent());
                            AnalyticsHelper.logEvent("My profile_Verify_Upload video_Submit_Successfully");
                            finish();
                        }

                        @Override
                        public void onError(BaseBean errorBean) {
                            // As with the config step, error text is shown only when present.
                            if (errorBean != null && !TextUtils.isEmpty(errorBean.errmsg)) {
                                showError(errorBean.errmsg);
                            }
                            loadingDialog.dismiss();
                            mCameraView.showPreviewVideo();
                        }

                        @Override
                        public void onFailure(Call<VideoAddBean> call, Throwable t) {
                            super.onFailure(call, t);
                            showError(ViewUtils.getString(R.string.upload_video_failed));
                            mCameraView.showPreviewVideo();
                            loadingDialog.dismiss();
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses, and camera errors that route here, close through the camera view's
        // finishActivity instead of the default activity finish.
        mCameraView.finishActivity();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera view is paused and resumed together with the activity, each time after the
        // base class call.
        mCameraView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCameraView.onResume();
    }
}
