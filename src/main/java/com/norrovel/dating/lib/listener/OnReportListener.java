/*
 * Callback signalling that a report finished successfully.
 */
package com.norrovel.dating.lib.listener;

public interface OnReportListener {
    void onReportSuccess();
}
