package com.norrovel.dating.lib.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.adapter.ReportAdapter;
import com.norrovel.dating.lib.adapter.ScreenshotAdapter;
import com.norrovel.dating.lib.app.LifeCycleHandler;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.ReportSuccessEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.report.ReportUtil;
import com.norrovel.dating.lib.utils.BitmapUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.FileUtil;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reports a member (or a moment, a blog, a photo sent in chat): one reason out of "reportList"
 * ("type_text" items), more details and up to four screenshots from the gallery. Extras:
 * "user_profile_id", "reportType" (ReportUtil.REPORT_TYPE_*), "momentId", and, from the chat,
 * "USER_PRIFILE_BEAN" (whether the member is blocked), which adds a block / unblock choice.
 * A sent report is told with a ReportSuccessEvent of its type. A photo sent in chat
 * ("messagePhoto") is reported by the gallery that shows it: the event carries the reason, the
 * details and the screenshots.
 */
public class ReportActivity extends ToolbarActivity {
    private static final int MAX_SCREENSHOTS = 4;

    private String userProfileId;
    private String reportType;
    private String momentId;
    private String[] reportList;
    private boolean hasBlockOption;
    private boolean isBlocked;

    private final List<Boolean> boxChecks = new ArrayList<>();
    private RecyclerView rvReasons;
    private EditText etMoreDetail;
    private GridView gvScreenshots;
    private TextView tvBlock;
    private Button btnReport;
    private final ArrayList<Bitmap> screenshots = new ArrayList<>();
    private final List<File> screenshotFiles = new ArrayList<>();
    private ScreenshotAdapter screenshotAdapter;
    private CustomProgressDialog mLoadingDialog;
    private boolean isSending;

    @Override
    protected void setContentBefore() {
        int pad = ScreenUtils.dip2px(this, 16);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(0, 0, 0, pad);

        rvReasons = new RecyclerView(this);
        rvReasons.setLayoutManager(new LinearLayoutManager(this));
        // The page scrolls as a whole, so the list shows all its reasons.
        rvReasons.setNestedScrollingEnabled(false);
        root.addView(rvReasons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        etMoreDetail = new EditText(this);
        etMoreDetail.setHint(R.string.label_details);
        etMoreDetail.setMinLines(3);
        LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        detailParams.setMargins(pad, pad / 2, pad, pad / 2);
        root.addView(etMoreDetail, detailParams);

        gvScreenshots = new GridView(this);
        // One row of columns, as many as the screenshots allowed.
        gvScreenshots.setNumColumns(MAX_SCREENSHOTS);
        gvScreenshots.setHorizontalSpacing(pad / 2);
        // The grid and the button reuse the details' margins.
        root.addView(gvScreenshots, detailParams);

        tvBlock = new TextView(this);
        tvBlock.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvBlock.setTextColor(ViewUtils.getColor(R.color.text_theme));
        tvBlock.setPadding(pad, pad / 2, pad, pad / 2);
        tvBlock.setVisibility(View.GONE);
        root.addView(tvBlock);

        btnReport = new Button(this);
        btnReport.setText(R.string.profile_menu_report);
        root.addView(btnReport, detailParams);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(root);
        setContentView(scrollView);
    }

    @Override
    protected void getExtraData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, this is a profile report with the default reasons.
        if (bundle == null) {
            bundle = new Bundle();
        }
        userProfileId = bundle.getString("user_profile_id");
        reportType = bundle.getString("reportType", ReportUtil.REPORT_TYPE_PROFILE);
        momentId = bundle.getString("momentId");
        reportList = bundle.getStringArray("reportList");
        if (reportList == null) {
            reportList = ViewUtils.getStringArray(R.array.reportOption);
        }
        // The key's presence alone decides whether the block choice appears. Its value tells the
        // current state.
        hasBlockOption = bundle.containsKey("USER_PRIFILE_BEAN");
        isBlocked = bundle.getBoolean("USER_PRIFILE_BEAN", false);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setTitle("");
        setCenterTitle(R.string.profile_menu_report);
    }

    @Override
    protected void initUI() {
        setReasonAdapter(rvReasons, reportList, boxChecks);

        screenshotAdapter = setScreenshotAdapter(gvScreenshots, this, ReportUtil.REPORT_REQUEST_IMAGE,
                MAX_SCREENSHOTS, screenshots, screenshotFiles);

        if (hasBlockOption) {
            tvBlock.setVisibility(View.VISIBLE);
            tvBlock.setText(isBlocked ? R.string.label_unblock : R.string.label_block);
        }
        tvBlock.setOnClickListener(this);
        btnReport.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Fast repeated clicks are dropped.
        if (ViewUtils.isFastClick()) {
            return;
        }
        if (v == btnReport) {
            sendReport();
        } else if (v == tvBlock) {
            changeBlock();
        }
    }

    /**
     * Shows screenshots (their files in screenshotFiles), up to maxScreenshots, in grid; its add cell
     * opens the gallery, whose answer comes to onActivityResult under requestCode (hand it to
     * addScreenshot). Used by FeedbackActivity too.
     */
    public static ScreenshotAdapter setScreenshotAdapter(GridView grid, final Activity activity, final int requestCode,
                                                         int maxScreenshots, ArrayList<Bitmap> screenshots,
                                                         List<File> screenshotFiles) {
        ScreenshotAdapter adapter = new ScreenshotAdapter(activity, screenshots, screenshotFiles, maxScreenshots,
                new ScreenshotAdapter.onClickItemListener() {
                    @Override
                    public void onClickExtend() {
                        pickScreenshot(activity, requestCode);
                    }
                });
        grid.setAdapter(adapter);
        return adapter;
    }

    private static void pickScreenshot(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // This stays off while the gallery is open. addScreenshot turns it back on when the result
        // arrives. If no app can pick an image, no result will come, so it is restored here.
        LifeCycleHandler.allowShowLockPage = false;
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            LifeCycleHandler.allowShowLockPage = true;
        }
    }

    /**
     * Adds the image picked in the gallery (the result of the add cell's request) to screenshots and
     * screenshotFiles and shows it in adapter. Used by FeedbackActivity too.
     */
    public static void addScreenshot(Activity activity, int resultCode, Intent data, List<Bitmap> screenshots,
                                     List<File> screenshotFiles, ScreenshotAdapter adapter) {
        // This is restored for every result, including a cancelled pick.
        LifeCycleHandler.allowShowLockPage = true;
        // A cancelled or empty pick adds nothing.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String path = FileUtil.getFilePath(activity, data.getData());
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            File file = new File(path);
            // The bitmap and the file are added as a pair, so both lists keep the same indexes. If
            // scaling throws, neither list changes.
            screenshots.add(BitmapUtil.scaleImage(activity, null, file));
            screenshotFiles.add(file);
            adapter.notifyDataSetChanged();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Frees the bitmaps of the screenshots. Used by FeedbackActivity too.
     */
    public static void recycleScreenshots(List<Bitmap> screenshots) {
        for (Bitmap bitmap : screenshots) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ReportUtil.REPORT_REQUEST_IMAGE) {
            addScreenshot(this, resultCode, data, screenshots, screenshotFiles, screenshotAdapter);
        }
    }

    /**
     * Shows reportList in list, none checked at first; a click on a reason checks that one alone.
     * boxChecks holds the checks. Used by ReportDialog too.
     */
    public static void setReasonAdapter(final RecyclerView list, String[] reportList, final List<Boolean> boxChecks) {
        // There is one check per reason, all unchecked, so indexes match reportList.
        boxChecks.clear();
        for (int i = 0; i < reportList.length; i++) {
            boxChecks.add(false);
        }
        list.setAdapter(new ReportAdapter(list.getContext(), new ArrayList<>(Arrays.asList(reportList)), boxChecks,
                new ReportAdapter.ReportItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        // This is a single choice: only the clicked position stays checked.
                        for (int i = 0; i < boxChecks.size(); i++) {
                            boxChecks.set(i, i == position);
                        }
                        list.getAdapter().notifyDataSetChanged();
                    }
                }));
    }

    /**
     * The type sent for a reason: the part of "type_text" before the underscore.
     */
    public static String reasonType(String item) {
        // For example, "2_Fake profile" gives "2". An item with no underscore, or one starting
        // with it, is returned whole.
        int underscore = item.indexOf('_');
        return underscore > 0 ? item.substring(0, underscore) : item;
    }

    private void sendReport() {
        // With no reason checked, a toast is shown and nothing is sent.
        int selected = boxChecks.indexOf(true);
        if (selected < 0) {
            ToastUtils.textToast(this, R.string.profile_menu_report);
            return;
        }
        // This blocks a second request while one is pending. onReported and onReportFailed clear
        // it.
        if (isSending) {
            return;
        }
        String type = reasonType(reportList[selected]);
        String moreDetail = etMoreDetail.getText().toString().trim();
        // Null when there are no screenshots. Otherwise it is a copy, so later changes to
        // screenshotFiles don't reach the request.
        List<File> files = screenshotFiles.isEmpty() ? null : new ArrayList<>(screenshotFiles);
        // A chat photo is not sent from here. The event carries the reason, the details and the
        // files, and the page closes at once.
        if (ReportUtil.REPORT_TYPE_MESSAGE_PHOTO.equals(reportType)) {
            EventUtils.post(new ReportSuccessEvent(reportType, type, moreDetail, files));
            finish();
            return;
        }
        isSending = true;
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        mLoadingDialog.show();
        sendReport(userProfileId, reportType, momentId, type, moreDetail, files, new Runnable() {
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

    /**
     * Sends a report of a moment, of a blog post or else of the member, as reportType tells;
     * onReported runs when the server took it, onFailed when it did not. Used by ReportDialog too.
     */
    public static void sendReport(String userProfileId, String reportType, String momentId, String type,
                                  String moreDetail, List<File> files, final Runnable onReported,
                                  final Runnable onFailed) {
        // Moments need an exact type match. Blog types match by prefix. Anything else, including a
        // null type, goes out as a member report with reportType passed along.
        if (ReportUtil.REPORT_TYPE_MOMENTS.equals(reportType)) {
            RestClient.report_moment(userProfileId, type, momentId, moreDetail, files)
                    .enqueue(stringCallback(onReported, onFailed));
        } else if (!TextUtils.isEmpty(reportType) && reportType.startsWith(ReportUtil.REPORT_TYPE_BLOG)) {
            RestClient.report_blog(userProfileId, type, momentId, moreDetail, files)
                    .enqueue(stringCallback(onReported, onFailed));
        } else {
            RestClient.report(userProfileId, type, moreDetail, reportType, files).enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    onReported.run();
                }

                @Override
                public void onError(BaseBean error) {
                    onFailed.run();
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    // The base handling runs before the caller's failure step.
                    super.onFailure(call, t);
                    onFailed.run();
                }
            });
        }
    }

    /**
     * Only a successful HTTP status counts as reported. Any other status, or a network failure,
     * runs onFailed.
     */
    private static Callback<String> stringCallback(final Runnable onReported, final Runnable onFailed) {
        return new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    onReported.run();
                } else {
                    onFailed.run();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                onFailed.run();
            }
        };
    }

    /**
     * The sending flag is cleared and the dialog closed before the event is posted and the page
     * finishes.
     */
    private void onReported() {
        isSending = false;
        dismissLoading();
        EventUtils.post(new ReportSuccessEvent(reportType));
        finish();
    }

    private void onReportFailed() {
        isSending = false;
        dismissLoading();
        // The page stays open with its choices, so the user can retry.
        ToastUtils.textToast(ViewUtils.getString(R.string.Reported_failed_tips), ToastUtils.TOAST_LEVEL_FAIL);
    }

    /**
     * Blocks the member, or unblocks one already blocked.
     */
    private void changeBlock() {
        final String userId = userProfileId;
        // The request flips the current state: a blocked member is unblocked, and any other is
        // blocked.
        final boolean block = !isBlocked;
        RestClient.block(block ? "block" : "un_block", userId).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // The state is changed only after the server has accepted it.
                isBlocked = block;
                EventUtils.post(new UserBlockEvent(userId, block ? "1" : "0"));
                // The stored block status uses 1 for blocked and 0 for unblocked, matching the
                // "1"/"0" in the event.
                Utils.upBlockStatus(Integer.parseInt(userId), block ? 1 : 0);
                finish();
            }

            @Override
            public void onError(BaseBean error) {
                // On an error the page stays open and the state is unchanged.
                ToastUtils.textToast(error.getErrmsg());
            }
        });
    }

    private void dismissLoading() {
        // The dialog exists only after a send has started, and may already be closed.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        // The bitmaps are unusable after this, so the adapter must not draw them again.
        recycleScreenshots(screenshots);
        super.onDestroy();
    }
}
