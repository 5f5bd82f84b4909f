// Stands in for fresco-helper's progress callback (com.facebook.fresco.helper.listener), not served here.
package com.facebook.fresco.helper.listener;

/**
 * Receives load progress in percent.
 */
public interface OnProgressListener {

    void onProgress(int progress);
}
