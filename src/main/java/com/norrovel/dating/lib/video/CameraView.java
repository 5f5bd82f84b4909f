/*
 * Keeps a small state machine in mState. PREVIEW shows the live camera on the SurfaceView,
 * RECORDING runs while a video is written, and REVIEW shows the take over the preview with Retake
 * and Use. Photos go straight from PREVIEW to REVIEW once the picture callback arrives. The shared
 * CameraInterface is opened only in PREVIEW with a ready surface, and released when leaving
 * preview, pausing or losing the surface, so the host must forward its onPause and onResume here.
 * setSaveVideoPath and setCameraListener must be called before the first tap, since the take's
 * path and kind come from them.
 */
package com.norrovel.dating.lib.video;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.norrovel.dating.lib.video.listener.CameraListener;

import java.io.File;

/**
 * A camera screen: the live preview with a record button (a photo button when photos are asked
 * for) and a close button; after a take, the result is shown (the video playing in a loop) with
 * "Retake" and "Use" buttons. Recordings stop by themselves after MAX_RECORD_MILLIS.
 */
public class CameraView extends FrameLayout implements SurfaceHolder.Callback {
    /**
     * Limit for one video, 15 s; mStopAtMax is posted with this delay when recording starts.
     */
    private static final long MAX_RECORD_MILLIS = 15000;
    private static final int STATE_PREVIEW = 0;
    private static final int STATE_RECORDING = 1;
    private static final int STATE_REVIEW = 2;

    private final SurfaceView mSurfaceView;
    private final VideoView mVideoView;
    private final ImageView mPhotoView;
    private final TextView mRecordButton;
    private final LinearLayout mReviewBar;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared singleton that this view opens and releases as mState changes.
     */
    private final CameraInterface mCamera = CameraInterface.getInstance();

    private String mSaveVideoPath;
    private boolean mCapturePhoto;
    private CameraListener mCameraListener;
    private int mState = STATE_PREVIEW;
    /**
     * Set by the surface callbacks; the camera needs a ready surface, so while this is false
     * opening waits for surfaceCreated.
     */
    private boolean mSurfaceReady;
    /** True while a photo is being taken and its callback has not arrived yet. */
    private boolean mTakingPicture;
    /** The last take (video or photo) waiting for Retake or Use. */
    private File mResultFile;

    private final Runnable mStopAtMax = new Runnable() {
        @Override
        public void run() {
            // The state check makes a run that arrives after recording already ended do nothing.
            if (mState == STATE_RECORDING) {
                stopRecording();
            }
        }
    };

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mSurfaceView = new SurfaceView(context);
        // The surface callbacks, not the constructor, open and release the camera.
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mVideoView = new VideoView(context);
        mVideoView.setVisibility(GONE);
        // Children are drawn in the order added, so the result views cover the preview and the
        // buttons added later stay on top.
        addView(mVideoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        mPhotoView = new ImageView(context);
        mPhotoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mPhotoView.setVisibility(GONE);
        addView(mPhotoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView close = makeButton(context, "\u2715");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        addView(close, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

        mRecordButton = makeButton(context, "\u25CF");
        mRecordButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        mRecordButton.setTextColor(Color.RED);
        mRecordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onRecordClick();
            }
        });
        addView(mRecordButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        mReviewBar = new LinearLayout(context);
        mReviewBar.setOrientation(LinearLayout.HORIZONTAL);
        mReviewBar.setVisibility(GONE);
        TextView retake = makeButton(context, "Retake");
        retake.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retake();
            }
        });
        TextView use = makeButton(context, "Use");
        use.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                useResult();
            }
        });
        mReviewBar.addView(retake, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mReviewBar.addView(use, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addView(mReviewBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private static TextView makeButton(Context context, String text) {
        TextView button = new TextView(context);
        // 16 dp of padding in pixels; e.g. at density 2.0 it is 32 px.
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setGravity(Gravity.CENTER);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        return button;
    }

    /**
     * Folder (ending with a separator) where takes are saved.
     */
    public void setSaveVideoPath(String saveVideoPath) {
        mSaveVideoPath = saveVideoPath;
    }

    /**
     * @param capturePhoto true for a photo camera, false for recording video
     */
    public void setCameraListener(boolean capturePhoto, CameraListener listener) {
        mCapturePhoto = capturePhoto;
        mCameraListener = listener;
    }

    public void setErrorListener(CameraInterface.ErrorListener errorListener) {
        mCamera.setErrorListener(errorListener);
    }

    /**
     * Shows the last take again with its Retake and Use buttons, e.g. after using it failed.
     */
    public void showPreviewVideo() {
        // No take to show, e.g. after retake or a failed recording deleted it.
        if (mResultFile == null) {
            return;
        }
        mState = STATE_REVIEW;
        // Also the way into REVIEW for a new take: both a finished recording and a photo callback
        // come through here.
        mRecordButton.setVisibility(GONE);
        mReviewBar.setVisibility(VISIBLE);
        if (mCapturePhoto) {
            mPhotoView.setImageURI(android.net.Uri.fromFile(mResultFile));
            mPhotoView.setVisibility(VISIBLE);
        } else {
            playResult();
        }
    }

    /**
     * Leaves the camera: any recording is thrown away, the camera freed, and the listener told
     * to quit.
     */
    public void finishActivity() {
        // Removes the pending time limit so it cannot run stopRecording after the camera is gone.
        mHandler.removeCallbacks(mStopAtMax);
        if (mState == STATE_RECORDING) {
            mCamera.stopRecord();
            deleteResult();
        }
        mVideoView.stopPlayback();
        mCamera.doDestroyCamera();
        if (mCameraListener != null) {
            mCameraListener.quit();
        }
    }

    public void onPause() {
        mHandler.removeCallbacks(mStopAtMax);
        // Clears the pending-photo guard so the photo button answers again after resume.
        mTakingPicture = false;
        if (mState == STATE_RECORDING) {
            // An interrupted recording is not kept.
            mCamera.stopRecord();
            deleteResult();
            showCameraControls();
        }
        // Only a video plays in review; a photo has nothing to pause.
        if (mState == STATE_REVIEW && !mCapturePhoto) {
            mVideoView.pause();
        }
        // The camera is released on every pause; onResume or surfaceCreated opens it again in
        // preview.
        mCamera.doDestroyCamera();
    }

    public void onResume() {
        // If the surface is not ready yet, surfaceCreated opens the camera instead; in REVIEW the
        // camera stays closed and only the video resumes.
        if (mState == STATE_PREVIEW && mSurfaceReady) {
            mCamera.doOpenCamera(mSurfaceView.getHolder());
        } else if (mState == STATE_REVIEW && !mCapturePhoto) {
            mVideoView.start();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        // In REVIEW the camera stays closed until Retake.
        if (mState == STATE_PREVIEW) {
            mCamera.doOpenCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        // Recording draws on the surface, so losing it ends the take, which is thrown away.
        if (mState == STATE_RECORDING) {
            mCamera.stopRecord();
            deleteResult();
            showCameraControls();
        }
        mCamera.doDestroyCamera();
    }

    private void onRecordClick() {
        if (mCapturePhoto) {
            // Ignores taps until the pending picture has been delivered, so a photo is not started
            // twice.
            if (mTakingPicture) {
                return;
            }
            mTakingPicture = true;
            // Named from the folder and the current time, e.g. the folder path followed by
            // photo_<millis>.jpg.
            mResultFile = new File(mSaveVideoPath + "photo_" + System.currentTimeMillis() + ".jpg");
            mCamera.takePicture(mResultFile.getAbsolutePath(), new CameraInterface.TakePictureCallback() {
                @Override
                public void onPictureTaken(String path) {
                    mTakingPicture = false;
                    // The camera is released before review and reopened only by Retake.
                    mCamera.doDestroyCamera();
                    showPreviewVideo();
                }
            });
        } else if (mState == STATE_RECORDING) {
            stopRecording();
        } else {
            mResultFile = new File(mSaveVideoPath + "video_" + System.currentTimeMillis() + ".mp4");
            // The state changes only when startRecord reports success; otherwise the view stays in
            // preview.
            if (mCamera.startRecord(mSurfaceView.getHolder(), mResultFile.getAbsolutePath())) {
                mState = STATE_RECORDING;
                mRecordButton.setText("\u25A0");
                // Auto-stop after MAX_RECORD_MILLIS; each path that ends the recording here
                // removes it again.
                mHandler.postDelayed(mStopAtMax, MAX_RECORD_MILLIS);
            }
        }
    }

    private void stopRecording() {
        mHandler.removeCallbacks(mStopAtMax);
        // False means no usable video: the take is then deleted and the preview reopened instead
        // of reviewed. The camera is released in both cases.
        boolean finished = mCamera.stopRecord();
        mCamera.doDestroyCamera();
        if (finished) {
            showPreviewVideo();
        } else {
            deleteResult();
            showCameraControls();
            if (mSurfaceReady) {
                mCamera.doOpenCamera(mSurfaceView.getHolder());
            }
        }
    }

    private void playResult() {
        mSurfaceView.setVisibility(INVISIBLE);
        mVideoView.setVisibility(VISIBLE);
        mVideoView.setVideoPath(mResultFile.getAbsolutePath());
        // Looping can only be set once the MediaPlayer exists, which is when preparing finishes.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        mVideoView.start();
    }

    private void retake() {
        // Playback stops before the file it reads is deleted.
        mVideoView.stopPlayback();
        deleteResult();
        showCameraControls();
        // Reopens the preview now if the surface is ready; otherwise surfaceCreated does it.
        if (mSurfaceReady) {
            mCamera.doOpenCamera(mSurfaceView.getHolder());
        }
        if (mCameraListener != null) {
            // The listener is told that the take was discarded.
            mCameraListener.cancel();
        }
    }

    /**
     * Hands the take to the listener; the buttons stay hidden until showPreviewVideo.
     */
    private void useResult() {
        if (mResultFile == null || mCameraListener == null) {
            return;
        }
        // Only the bar is hidden: mState stays REVIEW and mResultFile is kept, so showPreviewVideo
        // can bring the buttons back if the listener could not use the take.
        mReviewBar.setVisibility(GONE);
        if (mCapturePhoto) {
            mCameraListener.captureSuccess(mResultFile.getAbsolutePath());
        } else {
            mCameraListener.recordSuccess(mResultFile.getAbsolutePath());
        }
        // Called after the photo- or video-specific callback, so the listener gets two calls for
        // one Use.
        mCameraListener.success(mResultFile);
    }

    private void showCameraControls() {
        // Shared by retake, failed stops and interrupted recordings to return to the live preview
        // with the record symbol.
        mState = STATE_PREVIEW;
        mVideoView.setVisibility(GONE);
        mPhotoView.setVisibility(GONE);
        mSurfaceView.setVisibility(VISIBLE);
        mReviewBar.setVisibility(GONE);
        mRecordButton.setText("\u25CF");
        mRecordButton.setVisibility(VISIBLE);
    }

    private void deleteResult() {
        if (mResultFile != null) {
            mResultFile.delete();
            // Forgetting the file also makes showPreviewVideo do nothing until the next take.
            mResultFile = null;
        }
    }
}
