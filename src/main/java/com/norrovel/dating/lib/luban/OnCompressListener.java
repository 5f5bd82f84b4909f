package com.norrovel.dating.lib.luban;

import java.io.File;

/**
 * Callbacks for the stages of one compression run.
 */
public interface OnCompressListener {
    /**
     * Fired when the compression is started
     */
    void onStart();

    /**
     * Fired when a compression returns successfully
     */
    void onSuccess(File file);

    /**
     * Fired when a compression fails to complete
     */
    void onError(Throwable e);
}
