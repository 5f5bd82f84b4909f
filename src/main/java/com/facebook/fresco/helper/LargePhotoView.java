/*
 * Adds an optional progress callback to the subsampling image view. A caller registers one
 * listener, and each onProgress call logs the value and then forwards it to that listener.
 */
package com.facebook.fresco.helper;

import android.content.Context;
import android.util.AttributeSet;

import com.anbetter.log.MLog;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.fresco.helper.listener.OnProgressListener;

public class LargePhotoView extends SubsamplingScaleImageView {

    private OnProgressListener mOnProgressListener;

    public LargePhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public LargePhotoView(Context context) {
        super(context);
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        mOnProgressListener = onProgressListener;
    }

    /**
     * The value is logged and passed on unchanged, with no range check. With no listener set, the
     * call only logs.
     */
    public void onProgress(int progress) {
        MLog.i("progress = " + progress);
        if (null != mOnProgressListener) {
            mOnProgressListener.onProgress(progress);
        }
    }
}
