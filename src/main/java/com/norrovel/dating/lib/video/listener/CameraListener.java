package com.norrovel.dating.lib.video.listener;

import java.io.File;

/**
 * What CameraView reports about a recording or photo.
 */
public interface CameraListener {
    /** A photo was taken and confirmed; its path. */
    void captureSuccess(String picPath);

    /** A video was recorded and confirmed; its path. */
    void recordSuccess(String url);

    /** The user closed the camera. */
    void quit();

    /** The user threw the result away to take it again. */
    void cancel();

    /** The confirmed file, photo or video. */
    void success(File file);
}
