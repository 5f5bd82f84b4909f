/*
 * Starts a report flow in one of two ways: a full ReportActivity fed by a Bundle of extras, or a
 * ReportDialog shown on the host activity's support fragment manager. The dialog overloads differ
 * in where the blocked flag comes from (worked out from a profile, passed in directly, or not
 * given at all), whether showBlockOption is passed on, and whether extra fragment arguments are
 * attached. Each one creates the dialog, shows it under this class's simple name as the tag, and
 * returns it to the caller. The context must be a BaseActivity; any other kind fails at the cast.
 */
package com.norrovel.dating.lib.report;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.norrovel.dating.lib.activity.ReportActivity;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.ReportDialog;
import com.norrovel.dating.lib.listener.OnReportListener;
import com.norrovel.dating.lib.utils.ActivityUtils;

public class ReportUtil {

    //profile
    public static final String REPORT_TYPE_PROFILE = "profile";
    /**
     * These type strings travel as the reportType value, in the activity extras or through the
     * dialog builder.
     */
    public static final String REPORT_TYPE_PROFILE_IMAGE = "profileImage";
    public static final String REPORT_TYPE_MOMENTS = "moments";
    //message
    public static final String REPORT_TYPE_MESSAGE = "message";
    public static final String REPORT_TYPE_MESSAGE_PHOTO = "messagePhoto";

    public static final String REPORT_TYPE_BLOG = "blog";
    public static final String REPORT_TYPE_BLOG_USER = "blogUser";
    public static final String REPORT_TYPE_BLOG_MESSAGE = "blogMessage";

    //blog
    public static final String REPORT_TYPE_BLOG_IMAGE = "blogImage";

    //contest
    public static final String REPORT_TYPE_CONTEST = "REPORT_TYPE_CONTEST";

    public static final int REPORT_REQUEST_IMAGE = 9011;
    public static final int REPORT_SUCCESS_CODE = 9022;

    /**
     * Empty or null strings are left out of the extras rather than stored as empty. A null or
     * zero-length reportList is left out too. The receiving activity therefore has to handle keys
     * that are absent.
     */
    public static void openReport(Context context,String reportTtpe, String[] reportList,String UserProfileId,String momentId) {
        Bundle bundle = new Bundle(); /** 打开Activity 并传值*/
        if(!TextUtils.isEmpty(UserProfileId))bundle.putString("user_profile_id",UserProfileId);
        if(!TextUtils.isEmpty(reportTtpe))bundle.putString("reportType",reportTtpe);
        if(!TextUtils.isEmpty(momentId))bundle.putString("momentId",momentId);
        if(reportList != null && reportList.length > 0)bundle.putStringArray("reportList",reportList);
        ActivityUtils.getInstance().switchActivity(context, ReportActivity.class, bundle);
    }


    public static ReportDialog openReport(String reportType,UserProfileBean profileBean,Context context,String[] reportList, String UserProfileId, String momentId, OnReportListener onReportListener) {
        // The flag is true only when the profile, its status and the isBlocked value all exist and
        // the value is exactly "1". For example, "1" gives true, while "0", an empty string or a
        // null status gives false.
        boolean isBlocked = (profileBean != null && profileBean.getStatus() != null && !TextUtils.isEmpty(profileBean.getStatus().getIsBlocked()) && "1".equals(profileBean.getStatus().getIsBlocked()));
        ReportDialog reportDialog = new ReportDialog.Builder().create(context, isBlocked,reportList, UserProfileId, momentId, onReportListener,reportType);
        BaseActivity activity = (BaseActivity) context;
        // A null context casts to null, so the dialog comes back created but not shown.
        if(activity == null)return reportDialog;
        // Reusing the same tag for every overload means a caller can find the open report dialog
        // by ReportUtil's simple name.
        reportDialog.show(activity.getSupportFragmentManager(),ReportUtil.class.getSimpleName());
        return reportDialog;
    }

    public static ReportDialog openReport(String reportType,UserProfileBean profileBean,Context context,String[] reportList, String UserProfileId, String momentId, OnReportListener onReportListener,boolean showBlockOption) {
        boolean isBlocked = (profileBean != null && profileBean.getStatus() != null && !TextUtils.isEmpty(profileBean.getStatus().getIsBlocked()) && "1".equals(profileBean.getStatus().getIsBlocked()));
        // Like the overload above, but showBlockOption is also passed to the builder so the caller
        // decides whether the block choice appears.
        ReportDialog reportDialog = new ReportDialog.Builder().create(context, isBlocked,reportList, UserProfileId, momentId, onReportListener,reportType,showBlockOption);
        BaseActivity activity = (BaseActivity) context;
        if(activity == null)return reportDialog;
        reportDialog.show(activity.getSupportFragmentManager(),ReportUtil.class.getSimpleName());
        return reportDialog;
    }
    public static ReportDialog openReport(String reportType,UserProfileBean profileBean,Context context,String[] reportList, String UserProfileId, String momentId, OnReportListener onReportListener,boolean showBlockOption,Bundle bundle) {
        boolean isBlocked = (profileBean != null && profileBean.getStatus() != null && !TextUtils.isEmpty(profileBean.getStatus().getIsBlocked()) && "1".equals(profileBean.getStatus().getIsBlocked()));
        ReportDialog reportDialog = new ReportDialog.Builder().create(context, isBlocked,reportList, UserProfileId, momentId, onReportListener,reportType,showBlockOption);
        BaseActivity activity = (BaseActivity) context;
        if(activity == null)return reportDialog;
        // The extra arguments are attached before show, so they are already in place when the
        // fragment starts. A null bundle leaves the dialog's arguments as the builder left them.
        if(bundle != null)reportDialog.setArguments(bundle);
        reportDialog.show(activity.getSupportFragmentManager(),ReportUtil.class.getSimpleName());
        return reportDialog;
    }

    public static ReportDialog openReport(String reportType,Context context,String[] reportList, String UserProfileId, String momentId, OnReportListener onReportListener) {
        // No blocked flag is given here; the builder overload without it decides the block state.
        ReportDialog reportDialog = new ReportDialog.Builder().create(context,reportList, UserProfileId, momentId, onReportListener,reportType);
        BaseActivity activity = (BaseActivity) context;
        if(activity == null)return reportDialog;
        reportDialog.show(activity.getSupportFragmentManager(),ReportUtil.class.getSimpleName());
        return reportDialog;
    }

    /**
     * For callers that already know the block state and have no profile object to read it from.
     */
    public static ReportDialog openReport(String reportType, boolean isBlocked, Context context, String[] reportList, String UserProfileId, String momentId, OnReportListener onReportListener) {
        ReportDialog reportDialog = new ReportDialog.Builder().create(context, isBlocked,reportList, UserProfileId, momentId, onReportListener,reportType);
        BaseActivity activity = (BaseActivity) context;
        if(activity == null)return reportDialog;
        reportDialog.show(activity.getSupportFragmentManager(),ReportUtil.class.getSimpleName());
        return reportDialog;
    }

    public static ReportDialog openReport(String reportType, boolean isBlocked, Context context, String[] reportList, String UserProfileId, String momentId, OnReportListener onReportListener, Bundle bundle) {
        ReportDialog reportDialog = new ReportDialog.Builder().create(context, isBlocked,reportList, UserProfileId, momentId, onReportListener,reportType);
        BaseActivity activity = (BaseActivity) context;
        if(activity == null)return reportDialog;
        // The bundle is set after the null-activity return, so it is never attached to a dialog
        // that is not shown.
        if(bundle != null)reportDialog.setArguments(bundle);
        reportDialog.show(activity.getSupportFragmentManager(),ReportUtil.class.getSimpleName());
        return reportDialog;
    }
}
