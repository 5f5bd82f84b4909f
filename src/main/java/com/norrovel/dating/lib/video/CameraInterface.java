/*
 * One shared instance holds the open camera and, while recording, its MediaRecorder. doOpenCamera
 * must run before startRecord or takePicture, which report an error when no camera is open.
 * startRecord hands the camera to the recorder, and stopRecord or a failed start takes it back.
 * Each failure is logged, undoes its own setup and calls the ErrorListener.
 */
package com.norrovel.dating.lib.video;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device camera behind CameraView: preview, video recording (MediaRecorder) and photos,
 * on the front camera when there is one. Failures to reach the camera go to the ErrorListener.
 */
public class CameraInterface {
    private static final String TAG = "CameraInterface";
    /**
     * Created eagerly, and the constructor is private, so every caller of getInstance shares the
     * same camera and recorder state.
     */
    private static final CameraInterface INSTANCE = new CameraInterface();

    private Camera mCamera;
    private int mCameraId;
    /**
     * Non-null from startRecord until stopRecord or a failed start releases it; isRecording relies
     * on this.
     */
    private MediaRecorder mMediaRecorder;
    private ErrorListener mErrorListener;

    public interface ErrorListener {
        void onError();
    }

    public interface TakePictureCallback {
        void onPictureTaken(String path);
    }

    private CameraInterface() {
    }

    public static CameraInterface getInstance() {
        return INSTANCE;
    }

    public void setErrorListener(ErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    /**
     * Opens the camera (if not open yet) and shows its preview on the holder's surface.
     */
    public boolean doOpenCamera(SurfaceHolder holder) {
        try {
            // When the camera is already open, a second call only moves the preview to the new
            // holder and keeps the same camera id.
            if (mCamera == null) {
                mCameraId = frontCameraId();
                mCamera = Camera.open(mCameraId);
            }
            // Turns the preview by 90 degrees, a fixed value not read from the camera's or
            // display's orientation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "open camera", e);
            // Frees a camera that opened but failed to preview, so the next call opens it again.
            doDestroyCamera();
            onError();
            return false;
        }
    }

    private static int frontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Starts recording the preview with sound into the file.
     */
    public boolean startRecord(SurfaceHolder holder, String path) {
        if (mCamera == null) {
            onError();
            return false;
        }
        try {
            // The camera must be unlocked before MediaRecorder can use it; releaseRecorder locks
            // it again.
            mCamera.unlock();
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setCamera(mCamera);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // The low-quality profile of the opened camera id sets format, encoders, size and bit
            // rates; it must follow both source calls.
            mMediaRecorder.setProfile(CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_LOW));
            // Front camera pictures are mirrored, so the hint turns the other way.
            mMediaRecorder.setOrientationHint(isFront() ? 270 : 90);
            mMediaRecorder.setOutputFile(path);
            mMediaRecorder.setPreviewDisplay(holder.getSurface());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "start record", e);
            // Releasing the recorder also locks the camera again, so the app holds it once more
            // after a failed start.
            releaseRecorder();
            onError();
            return false;
        }
    }

    /**
     * Stops recording; false when the recording could not be finished (e.g. it was too short).
     */
    public boolean stopRecord() {
        if (mMediaRecorder == null) {
            return false;
        }
        boolean finished = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded, e.g. a
            // very short take; the method then returns false.
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "stop record", e);
            finished = false;
        }
        releaseRecorder();
        return finished;
    }

    public boolean isRecording() {
        return mMediaRecorder != null;
    }

    /**
     * Takes a photo and saves it as a JPEG at the path.
     */
    public void takePicture(final String path, final TakePictureCallback callback) {
        if (mCamera == null) {
            onError();
            return;
        }
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(path);
                    out.write(data);
                    // The callback gets the path only after the bytes are written; a write failure
                    // goes to onError instead.
                    callback.onPictureTaken(path);
                } catch (IOException e) {
                    Log.e(TAG, "save picture", e);
                    onError();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException ignored) {
                    }
                }
            }
        });
    }

    /**
     * Stops any recording and preview and frees the camera.
     */
    public void doDestroyCamera() {
        stopRecord();
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.setPreviewDisplay(null);
            } catch (Exception e) {
                Log.e(TAG, "stop preview", e);
            }
            // Release runs even if stopping the preview failed, and clearing the field makes the
            // next doOpenCamera open a fresh camera.
            mCamera.release();
            mCamera = null;
        }
    }

    private boolean isFront() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    private void releaseRecorder() {
        if (mMediaRecorder != null) {
            // Reset, then release, frees the recorder; the camera is locked back only when a
            // recorder existed, since only startRecord unlocked it.
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            if (mCamera != null) {
                try {
                    mCamera.lock();
                } catch (RuntimeException e) {
                    Log.e(TAG, "lock camera", e);
                }
            }
        }
    }

    private void onError() {
        if (mErrorListener != null) {
            mErrorListener.onError();
        }
    }
}
