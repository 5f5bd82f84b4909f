/*
 * Single-method callback contract; implementers receive a NoticeEvent through onPageLoaded.
 */
package com.norrovel.dating.connection.callback;

import com.norrovel.dating.lib.event.NoticeEvent;

public interface OnPageLoadedListener {
    void onPageLoaded(NoticeEvent caseIndex);
}
