/*
 * A modal rating prompt that moves through three states: an initial star picker, a request for
 * feedback after a low rating, and an invitation to review in the app store after a high one. The
 * constructor inflates the layout, sizes the window and sets up the star adapter. The adapter's
 * click callback picks the next state and calls switchStatus, which restyles the title, the
 * content, the stars and the bottom buttons. onClick reads the same rate_status field, so the two
 * buttons do different things depending on which state was last set.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.am.utility.utils.Loger;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.adapter.RateUsStarDialogAdapter;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewNoBugLinearLayoutManager;

public class RateUsStarDialog extends Dialog implements View.OnClickListener, ActivityIntentConfig {

    /**
     * These are the values held in rate_status. The stars accept clicks only in STATUS_NORMAL.
     */
    private static final int STATUS_NORMAL = 0;
    private static final int STATUS_FEEDBACK = 1;
    private static final int STATUS_STAR = 2;

    private Context mContext;
    private FrameLayout fl_bottom;
    private TextView tv_title;
    private TextView tv_content;
    private View btn_no;
    private TextView btn_yes;
    private RecyclerView rv_stars;
    private RateUsStarDialogAdapter starAdapter;
    /**
     * This text is shown in the normal state when the title-change flag is set, and setContent
     * replaces it.
     */
    private String normal_content;
    private int rate_status = STATUS_NORMAL;

    public RateUsStarDialog(Context context) {
        super(context, R.style.MasonAppTheme_Dialog);
        this.mContext = context;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_rate_us_star, null);
        setContentView(contentView);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The width is 80 percent of the screen width in pixels, for example 864 px on a 1080 px
        // wide display.
        p.width = (int) (0.8 * mContext.getResources().getDisplayMetrics().widthPixels);
        dialogWindow.setAttributes(p);
        dialogWindow.setBackgroundDrawableResource(R.drawable.bg_null);
        fl_bottom = (FrameLayout) findViewById(R.id.fl_bottom);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        btn_no = findViewById(R.id.btn_no);
        btn_yes = (TextView) findViewById(R.id.btn_yes);
        rv_stars = (RecyclerView) findViewById(R.id.rv_stars);

        btn_no.setOnClickListener(this);
        btn_yes.setOnClickListener(this);
        normal_content = ViewUtils.getString(R.string.you_have_got_a_mutual_match);
        btn_yes.getPaint().setFakeBoldText(true);
        // initStars must run before switchStatus, because switchStatus calls setCanClick on
        // starAdapter, which is null until initStars creates it.
        initStars();
        switchStatus(STATUS_NORMAL);
    }

    private void initStars() {
        LinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv_stars.setLayoutManager(layoutManager);
        starAdapter = new RateUsStarDialogAdapter(mContext);
        starAdapter.setOnItemClickListener(new RateUsStarDialogAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int star) {
                // A star value below 4 leads to the feedback request and any other value leads to
                // the review prompt. For example, star 3 sets STATUS_FEEDBACK and star 4 sets
                // STATUS_STAR.
                if (star < 4) {
                    rate_status = STATUS_FEEDBACK;
                } else {
                    rate_status = STATUS_STAR;
                }
                // rate_status is assigned before the view switch because onClick later decides
                // from this field, not from what is on screen.
                switchStatus(rate_status);
            }
        });
        rv_stars.setAdapter(starAdapter);
    }

    /**
     * This restyles the views and toggles star clicks for the given state, but it never writes
     * rate_status, so callers must keep that field in step.
     */
    private void switchStatus(int status) {
        switch (status) {
            case STATUS_NORMAL: {
                // A boolean resource chooses between the question built from the app name with
                // normal_content, and a fixed title and text pair.
                if (ViewUtils.getBoolean(R.bool.rate_us_dialog_title_need_change)) {
                    tv_title.setText(ViewUtils.getString(R.string.How_would_you_rate, R.string.mason_app_name) + "?");
                    tv_content.setText(normal_content);
                } else {
                    tv_title.setText(R.string.tips_match_rate_us_title);
                    tv_content.setText(R.string.tips_match_rate_us_context);
                }
                tv_content.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
                rv_stars.setVisibility(View.VISIBLE);
                // The buttons stay hidden until a rating is picked, and taps on them in this state
                // are ignored anyway.
                fl_bottom.setVisibility(View.GONE);
                starAdapter.setCanClick(true);
                break;
            }
            case STATUS_FEEDBACK: {
                tv_title.setText(R.string.Can_you_tell_us_how_we_could_improve);
                tv_content.setText(ViewUtils.getString(R.string.Your_feedback_is_very_important, R.string.mason_app_name));
                tv_content.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
                rv_stars.setVisibility(View.GONE);
                fl_bottom.setVisibility(View.VISIBLE);
                btn_yes.setText(R.string.label_yes);
                // The stars are hidden and locked so the chosen rating cannot be changed.
                starAdapter.setCanClick(false);
                break;
            }
            case STATUS_STAR: {
                tv_title.setText(R.string.Thanks_we_like_you_too);
                tv_content.setText(ViewUtils.getString(R.string.There_is_no_better_way_to_share_your_love, R.string.mason_app_name));
                tv_content.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
                // The stars stay visible but locked, so the chosen rating remains on screen beside
                // the review button.
                rv_stars.setVisibility(View.VISIBLE);
                fl_bottom.setVisibility(View.VISIBLE);
                btn_yes.setText(R.string.Review);
                starAdapter.setCanClick(false);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any state logic runs.
        if(ViewUtils.isFastClick()){
            return;
        }
        int vId = v.getId();
        switch (rate_status) {
            case STATUS_NORMAL: {
                break;
            }
            case STATUS_FEEDBACK: {
                if (vId == R.id.btn_no) {
                    dismiss();
                } else if (vId == R.id.btn_yes) {
                    Bundle bd = new Bundle();
                    bd.putBoolean("isbelong_advice", true);
                    ActivityUtils.getInstance().openPage(mContext, "Feedback", bd);
                    dismiss();
                }
                break;
            }
            case STATUS_STAR: {
                // In the review state the negative button still leads to the feedback page rather
                // than just closing the dialog.
                if (vId == R.id.btn_no) {
                    Bundle bd = new Bundle();
                    bd.putBoolean("isbelong_advice", true);
                    ActivityUtils.getInstance().openPage(mContext, "Feedback", bd);
                    dismiss();
                } else if (vId == R.id.btn_yes) {
                    try {
                        // The market URI asks a store app to open this app's own listing, keyed by
                        // the package name.
                        String url = "market://details?id=" + mContext.getPackageName();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // NEW_TASK lets the start succeed even when mContext is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                        // This runs only after startActivity returns. If no app handles the URI,
                        // the exception is logged, nothing is recorded, and the dialog stays open.
                        RateUsUtil.setShowAfter30(mContext);
                        dismiss();
                    } catch (Exception e) {
                        Loger.e("rate us google play: " + e.getMessage());
                    }
                }
                break;
            }
        }
    }

    /**
     * The new text is shown at once, whatever the current state. A later switch to STATUS_NORMAL
     * uses it only when the title-change flag is set.
     */
    public void setContent(String content) {
        normal_content = content;
        tv_content.setText(normal_content);
    }
}
