/*
 * Shows a match notice over a blurred snapshot of the host activity. The constructor sets the
 * layout, binds the views, puts the other user's name into the title, loads both avatars, records
 * the user through the routed MessageManager and builds the drawing cache of the activity's decor
 * view. show logs an event, starts BlurAsyncTask to blur that snapshot off the main thread, and
 * fades in the overlay image. The profile button opens chat and dismisses; the cancel button
 * cancels. dismiss turns the drawing cache off and clears the blurred image. Protected hooks let a
 * subclass replace the layout, the show, click, cancel and dismiss steps.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.AppUtils;
import com.norrovel.dating.lib.utils.BitmapUtil;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * match对话框
 */
public class SwipeMatchDialog extends Dialog implements View.OnClickListener {

    private TextView mUserProfileBtn;
    private TextView mCancelBtn;
    private Bitmap bitmap;
    private ImageView blurImage;
    public UserProfileItemBean userProfileItemBean;
    private Context mContext;
    private Activity mActivity;
    private ImageView blurAlpha;
    private AlphaAnimation alphaAnimation;
    private boolean isFromUserProfile;
    public SimpleDraweeView mMyHeader;//小人头像
    public SimpleDraweeView mUserHeader;//大人头像
    private TextView match_title_tv;//提示语题目

    public SwipeMatchDialog(Context context, UserProfileItemBean userProfileItemBean) {
        this(context, userProfileItemBean, false);
    }

    /**
     * The context must be an Activity because it is cast for the window snapshot. setContentView
     * runs before the fields are assigned, so an overriding layout hook cannot read them. initView
     * runs last because it needs userProfileItemBean.
     */
    public SwipeMatchDialog(Context context, UserProfileItemBean userProfileItemBean, boolean isFromUserProfile) {
        super(context, R.style.letsmeet_match_dialog);
        setContentView();
        this.userProfileItemBean = userProfileItemBean;
        mContext = context;
        mActivity = (Activity) context;
        this.isFromUserProfile = isFromUserProfile;
        initView();
    }

    protected void setContentView() {
        setContentView(R.layout.dialog_swipe_match);
    }

    @Override
    public void show() {

        super.show();
        showDialog();
    }

    /**
     * Runs after super.show, so the view is attached when the blur task and the fade start.
     */
    protected void showDialog() {
        AnalyticsHelper.logEvent("dlg_match_success_show");
        new BlurAsyncTask().execute();
        if (alphaAnimation != null) {
            blurAlpha.startAnimation(alphaAnimation);
        }
    }

    /**
     * 弹出提示框
     */
    private void initView() {
        blurImage = (ImageView) findViewById(R.id.iv_blur_show);
        blurAlpha = (ImageView) findViewById(R.id.iv_blur_alpha);
        mMyHeader = (SimpleDraweeView) findViewById(R.id.user_header);
        mUserHeader = (SimpleDraweeView) findViewById(R.id.my_header);
        match_title_tv = (TextView) findViewById(R.id.match_title_tv);
        match_title_tv.setText(String.format(ViewUtils.getString(R.string.message_like_each), userProfileItemBean.getUsername()));
        showHeader();
        mUserProfileBtn = (TextView) findViewById(R.id.user_profile_btn);
        mUserProfileBtn.setAllCaps(true);
        mCancelBtn = (TextView) findViewById(R.id.cancel);
        mCancelBtn.setAllCaps(true);
        if (isFromUserProfile) {
            mCancelBtn.setText(mContext.getResources().getString(R.string.later));
        }

        mUserProfileBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);

        saveMessageUser();

        // Fades the overlay from fully transparent to opaque over 500 ms and keeps the final
        // frame.
        alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);

        // Building the cache now means a snapshot already exists when the blur task reads it in
        // onPreExecute.
        View view = ((Activity) mContext).getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
    }

    public void showHeader() {
        PhotoLoader.setUserAvatar(mUserHeader, userProfileItemBean.getGender(), userProfileItemBean.getPicture(), 300, true, false);
        PhotoLoader.setMyAvatar(mMyHeader);
    }

    /**
     * 点击按钮
     */
    protected void clickActionButton() {
        AnalyticsHelper.logEvent("dlg_match_success_click_send_msg");
        if (userProfileItemBean != null) {
            IntentUtils.toChat(mContext, userProfileItemBean);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.user_profile_btn) {
            clickActionButton();
            dismiss();
        } else if (id == R.id.cancel) {
            cancelDialog();
        }
    }

    //设定取消按钮的文字内容
    public void setCanCelBtnContent(String string) {
        mCancelBtn.setText(string);
    }

    /**
     * 继续letsmeet
     */
    protected void cancelDialog() {
        AnalyticsHelper.logEvent("dlg_match_success_click_keep_swipe");
        this.cancel();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            try {
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                wm.removeViewImmediate(this.getWindow().getDecorView());
            } catch (Exception e) {

            }
        }
    }

    /**
     * Looks the manager up by route name and does nothing if the lookup returns null.
     */
    public void saveMessageUser() {
        MessageManager messageManager = (MessageManager) AppUtils.getRoute("MessageManagerImp");
        if (messageManager != null) {
            messageManager.updateUser(userProfileItemBean);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        dismissDialog();
    }

    /**
     * Turns off the decor-view cache that onPreExecute enabled. It also detaches the blurred
     * bitmap from its view while that bitmap is still usable.
     */
    protected void dismissDialog() {
        mActivity.getWindow().getDecorView().setDrawingCacheEnabled(false);
        if (bitmap != null && !bitmap.isRecycled()) {
            blurImage.setImageBitmap(null);
        }
    }


    /**
     * onPreExecute reads the activity snapshot on the main thread. doInBackground replaces the
     * shared bitmap field with the result of BitmapUtil.rsBlur called with 12 and 0.1f.
     * onPostExecute then shows the result on the main thread, and does nothing if the bitmap is
     * missing or recycled.
     */
    private class BlurAsyncTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mActivity.getWindow().getDecorView().setDrawingCacheEnabled(true);
            bitmap = mActivity.getWindow().getDecorView().getDrawingCache();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap = BitmapUtil.rsBlur(mActivity, bitmap, 12, 0.1f);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (null != bitmap && !bitmap.isRecycled()) {
                blurImage.setImageBitmap(bitmap);
            }
        }
    }


}
