/*
 * Callbacks for picture clicks, reports and comments on an ActivityItemBean item.
 */
package com.norrovel.dating.lib.listener;

import android.view.View;

import com.norrovel.dating.lib.bean.ActivityItemBean;

public interface OnActivityItemOperateListener {
    void onPictureClick(View view);

    void onReport();

    void onActivityComment(View body, ActivityItemBean bean);
}
