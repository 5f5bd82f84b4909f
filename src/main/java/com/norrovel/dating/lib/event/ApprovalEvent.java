/*
 * Event asking whether approval is pending, tagged with the page that sent it.
 */
package com.norrovel.dating.lib.event;

public class ApprovalEvent implements BaseEvent {
    /**
     * Page tags for setApprovalTag. They are static but not final, so any code can reassign them
     * for every reader.
     */
    public static int MainActivityApproval=0;
    public static int AddPotoActivityApproval=1;
    //动态页面发送的审核信号
    public static int MomentsActivityApproval=2;
    //记录是哪个页面发起过来的
    private int ApprovalTag;

    public boolean needPending;



    /**
     * The tag is not set here. It stays 0, matching MainActivityApproval's initial value, until
     * setApprovalTag is called.
     */
    public ApprovalEvent(boolean needPending){
        this.needPending = needPending;
    }

    public int getApprovalTag() {
        return ApprovalTag;
    }

    public void setApprovalTag(int approvalTag) {
        ApprovalTag = approvalTag;
    }
}
