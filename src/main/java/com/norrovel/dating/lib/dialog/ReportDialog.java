/*
 * A dialog that reports a user, or one of their moments or posts, for a reason the user picks from
 * a list. It can also offer a row that blocks or unblocks that user. The Builder sets the fields,
 * `onCreate` and `onSaveInstanceState` carry them across recreation, and `onCreateView` builds the
 * layout in code. `ReportActivity.setReasonAdapter` fills the list and shares `boxChecks` with it.
 * `sendReport` finds the first checked reason in `boxChecks` and sends it through
 * `ReportActivity.sendReport`, whose success and failure callbacks clear `isSending`. Blocking is
 * a separate request that the dialog does not wait for.
 */
package com.norrovel.dating.lib.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.activity.ReportActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.listener.OnReportListener;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Dialog that reports a user (or one of their moments or blog posts): the reasons of the report
 * list (items "type_text") to pick one from, Report and Cancel, and, where asked for, a row that
 * blocks or unblocks the user. A sent report tells the OnReportListener. Recreated by the system
 * (a turn of the phone, a restored process), the dialog keeps its reasons, user and options, but
 * not the OnReportListener of the page that opened it.
 */
public class ReportDialog extends DialogFragment {

    /**
     * This starts as an empty array, not null, so a dialog built without reasons shows an empty
     * list instead of failing.
     */
    private String[] reportList = new String[0];
    private String userProfileId;
    private String momentId;
    private String reportType;
    private boolean isBlocked;
    private boolean showBlockOption;
    /**
     * This is held only in memory and is not saved, so a recreated dialog reports without
     * notifying anyone.
     */
    private OnReportListener onReportListener;

    /**
     * Each entry is the checked state of the reason at the same index in `reportList`.
     * `sendReport` uses the first true entry.
     */
    private final List<Boolean> boxChecks = new ArrayList<>();
    /**
     * This is true while a report is in flight and blocks a second send from repeated taps. It is
     * cleared in both the success and failure callbacks.
     */
    private boolean isSending;

    /** Makes the dialog; show it with show(FragmentManager, tag). */
    public static class Builder {

        /**
         * Neither blocked nor showing the block row: this overload passes false for both and
         * forwards to the full `create`.
         */
        public ReportDialog create(Context context, String[] reportList, String userProfileId, String momentId,
                                   OnReportListener onReportListener, String reportType) {
            return create(context, false, reportList, userProfileId, momentId, onReportListener, reportType, false);
        }

        /**
         * Same as above, but passes `isBlocked` through. The block row stays hidden, so
         * `isBlocked` has no visible effect here.
         */
        public ReportDialog create(Context context, boolean isBlocked, String[] reportList, String userProfileId,
                                   String momentId, OnReportListener onReportListener, String reportType) {
            return create(context, isBlocked, reportList, userProfileId, momentId, onReportListener, reportType, false);
        }

        public ReportDialog create(Context context, boolean isBlocked, String[] reportList, String userProfileId,
                                   String momentId, OnReportListener onReportListener, String reportType,
                                   boolean showBlockOption) {
            ReportDialog dialog = new ReportDialog();
            dialog.isBlocked = isBlocked;
            // A null reason array becomes an empty one, so later code that indexes `reportList`
            // never sees null from the Builder.
            dialog.reportList = reportList == null ? new String[0] : reportList;
            dialog.userProfileId = userProfileId;
            dialog.momentId = momentId;
            dialog.onReportListener = onReportListener;
            dialog.reportType = reportType;
            dialog.showBlockOption = showBlockOption;
            return dialog;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state exists only after the system recreates the dialog. A Builder-made dialog
        // keeps the fields the Builder set.
        if (savedInstanceState != null) {
            reportList = savedInstanceState.getStringArray("reportList");
            userProfileId = savedInstanceState.getString("userProfileId");
            momentId = savedInstanceState.getString("momentId");
            reportType = savedInstanceState.getString("reportType");
            isBlocked = savedInstanceState.getBoolean("isBlocked");
            showBlockOption = savedInstanceState.getBoolean("showBlockOption");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in `onCreate`. The listener and `boxChecks` are not
        // saved, so a checked reason is lost on recreation.
        outState.putStringArray("reportList", reportList);
        outState.putString("userProfileId", userProfileId);
        outState.putString("momentId", momentId);
        outState.putString("reportType", reportType);
        outState.putBoolean("isBlocked", isBlocked);
        outState.putBoolean("showBlockOption", showBlockOption);
    }

    private int dp(float value) {
        // The result is truncated to whole pixels. For example, 16dp at density 2.0 gives 32 px,
        // and at 1.5 gives 24 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int pad = dp(16);
        int themeColor = ContextCompat.getColor(context, R.color.text_theme);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(context);
        title.setText(R.string.profile_menu_report);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(Color.BLACK);
        title.setPadding(pad, pad, pad, pad / 2);
        root.addView(title);

        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        // The shared `boxChecks` list is passed to the adapter so that checks made in the list are
        // visible to `sendReport`.
        ReportActivity.setReasonAdapter(list, reportList, boxChecks);
        // A height of 0 with weight 1 lets the list take whatever space is left between the title
        // and the buttons.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        if (showBlockOption) {
            TextView block = new TextView(context);
            // The label shows the action a tap will take: unblock when `isBlocked` is true, block
            // otherwise.
            block.setText(isBlocked ? R.string.label_unblock : R.string.label_block);
            block.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            block.setTextColor(themeColor);
            block.setPadding(pad, pad / 2, pad, pad / 2);
            block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeBlock();
                }
            });
            root.addView(block);
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        TextView cancel = new TextView(context);
        cancel.setText(R.string.label_cancel);
        cancel.setTextColor(Color.GRAY);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        buttons.addView(cancel);
        TextView report = new TextView(context);
        report.setText(R.string.profile_menu_report);
        report.setTextColor(themeColor);
        report.setPadding(pad, pad, pad, pad);
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReport();
            }
        });
        buttons.addView(report);
        root.addView(buttons);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is resized here, not in `onCreateView`, because the dialog window must exist
        // first. The width is 85% of the screen, for example 918 px on a 1080 px screen,
        // truncated.
        if (getDialog() != null && getDialog().getWindow() != null) {
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void sendReport() {
        // `indexOf(true)` returns the first checked index, or -1 when nothing is checked. In that
        // case the tap does nothing.
        int selected = boxChecks.indexOf(true);
        if (selected < 0 || isSending) {
            return;
        }
        isSending = true;
        // The chosen reason's text is mapped to the type the request sends, using the same index
        // into `reportList`.
        String type = ReportActivity.reasonType(reportList[selected]);
        // The success and failure callbacks run `onReported` or `onReportFailed`, and both clear
        // `isSending`. The empty string and null are passed for the request's remaining arguments.
        ReportActivity.sendReport(userProfileId, reportType, momentId, type, "", null, new Runnable() {
            @Override
            public void run() {
                onReported();
            }
        }, new Runnable() {
            @Override
            public void run() {
                onReportFailed();
            }
        });
    }

    private void onReported() {
        isSending = false;
        // a dialog gone with its page (recreated meanwhile) has no fragment manager left to close it
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
        if (onReportListener != null) {
            onReportListener.onReportSuccess();
        }
    }

    private void onReportFailed() {
        isSending = false;
        // The dialog stays open after a failure and `isSending` is false again, so the user can
        // tap Report to retry.
        ToastUtils.textToast(ViewUtils.getString(R.string.Reported_failed_tips), ToastUtils.TOAST_LEVEL_FAIL);
    }

    /** Blocks the user, or unblocks one already blocked, and closes the dialog. */
    private void changeBlock() {
        // The values are copied into finals so the callback uses the user and direction from the
        // moment of the tap, even if the fields change later.
        final String userId = userProfileId;
        final boolean block = !isBlocked;
        // The action string sent is "block" or "un_block", chosen by `block`, which is the
        // opposite of the current `isBlocked`.
        RestClient.block(block ? "block" : "un_block", userId).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // The event flag "1" or "0" and the stored status 1 or 0 both follow `block`. They
                // change only when the request succeeds, and an error leaves both as they were.
                EventBus.getDefault().post(new UserBlockEvent(userId, block ? "1" : "0"));
                // `Integer.parseInt` needs `userProfileId` to be decimal digits, or it throws
                // inside the callback.
                Utils.upBlockStatus(Integer.parseInt(userId), block ? 1 : 0);
            }

            @Override
            public void onError(BaseBean errorBean) {
            }
        });
        // The dialog closes at once without waiting for the request, so the callback runs after
        // the dialog is gone and touches no views.
        dismissAllowingStateLoss();
    }
}
