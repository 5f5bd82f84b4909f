/*
 * Shows a profile-completion card whose progress image depends on whether any about-section text
 * is filled. The whole view is built in the constructor, so the profile bean and its about section
 * must be non-null when it is created. Tapping anywhere on the card closes it and then calls the
 * optional got-it listener.
 */
package com.norrovel.dating.basic.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

public class ProfileCompletionDialog extends Dialog {
    @BindViewById
    private LinearLayout lnlRootView;
    @BindViewById
    private TextView btnGotIt;
    @BindViewById
    private ImageView ivProgress;
    private Context mContext;
    private UserProfileBean userProfileBean;
    /**
     * Read when the card is tapped, so setting it after construction but before the tap still
     * works.
     */
    private GotItOnClickListener mGotItOnClickListener;

    public interface GotItOnClickListener {
        void onClick();
    }

    public void setGotItOnClickListener(GotItOnClickListener gotItOnClickListener) {
        this.mGotItOnClickListener = gotItOnClickListener;
    }

    public ProfileCompletionDialog(Context context, UserProfileBean userProfileBean) {
        super(context, R.style.AlertDialogStyle);
        this.mContext = context;
        this.userProfileBean = userProfileBean;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_profile_completion, null);
        MasonViewUtils.getInstance(mContext).inject(this, view);
        setContentView(view);

        // Card width is 80% of the display width, e.g. 864 px on a 1080 px display; the height
        // wraps the content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (ViewUtil.getDisplayMetrics(mContext).widthPixels * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT);
        lnlRootView.setLayoutParams(params);

        lnlRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss comes first, so the listener runs with the dialog already closing.
                dismiss();
                if (mGotItOnClickListener != null) {
                    mGotItOnClickListener.onClick();
                }
            }
        });

        if (isShowFortyPercent()) {
            ivProgress.setImageResource(R.drawable.image_fourty_percent);
        } else {
            ivProgress.setImageResource(R.drawable.image_sixty_percent);
        }
    }

    private boolean isShowFortyPercent() {
        // True only when all five about fields are empty; filling any one of them, e.g. just the
        // headline, switches to the sixty-percent image.
        if (TextUtils.isEmpty(userProfileBean.getAbout().getHeadline())
                && TextUtils.isEmpty(userProfileBean.getAbout().getAbout_me())
                && TextUtils.isEmpty(userProfileBean.getAbout().getAbout_my_match())
                && TextUtils.isEmpty(userProfileBean.getAbout().getFirstidea())
                && TextUtils.isEmpty(userProfileBean.getAbout().getMy_hobby())) {
            return true;
        } else {
            return false;
        }
    }

}
