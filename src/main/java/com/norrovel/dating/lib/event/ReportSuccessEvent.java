/*
 * Carries a report type and, when built with the four-argument constructor, the selected item,
 * extra detail and attached files.
 */
package com.norrovel.dating.lib.event;

import java.io.File;
import java.util.List;

public class ReportSuccessEvent implements BaseEvent {

    public String reportType; //要举报的类型
    public String selectItem;
    public String moreDetail;
    public List<File> files;
    /**
     * Leaves selectItem, moreDetail and files null.
     */
    public ReportSuccessEvent(String reportType) {
        this.reportType = reportType;
    }

    public ReportSuccessEvent(String reportType, String selectItem, String moreDetail, List<File> files) {
        this.reportType = reportType;
        this.selectItem = selectItem;
        this.moreDetail = moreDetail;
        this.files = files;
    }
}
