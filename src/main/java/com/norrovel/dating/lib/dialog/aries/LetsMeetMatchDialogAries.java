/*
 * Shows a match dialog with the other user's and the signed-in user's avatar, name and age/gender,
 * over a blurred snapshot of the host activity. The constructor inflates the layout, binds views
 * and registers the matched user with the message manager. show() then starts BlurAsyncTask and a
 * fade-in, and dismiss() releases the snapshot. The action button either sends a wink over REST or
 * opens the Chat page; the cancel button may follow up with a rate-us prompt.
 */
package com.norrovel.dating.lib.dialog.aries;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.WinkBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.AppUtils;
import com.norrovel.dating.lib.utils.BitmapUtil;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.UUID;

import retrofit2.Call;

public class LetsMeetMatchDialogAries extends Dialog implements View.OnClickListener {

    /**
     * The matched user's profile; it drives the avatar, texts, action-button wording, the wink
     * recipient and the Chat page argument.
     */
    public UserProfileItemBean userProfileItemBean;
    private TextView mUserProfileBtn;
    private TextView mCancelBtn;
    private Context mContext;
    private Activity mActivity;
    private TextView tvSelfInfo;
    private TextView tvUserInfo;
    private AlphaAnimation alphaAnimation;
    private ImageView blurImage;
    private ImageView blurAlpha;
    public SimpleDraweeView mUserHeader;
    public SimpleDraweeView mMyHeader;
    MatchDailogWinkSucceed winkSucceed;
    /**
     * Snapshot of the activity's decor view, replaced by its blurred copy; written by
     * BlurAsyncTask and read by dismissDialog.
     */
    private Bitmap bitmap;
    private TextView tvUserName;
    private TextView tvSelfName;
    private SimpleDraweeView view_letsmeet_itematch;
    private ConstraintLayout clUser;
    private ConstraintLayout clSelf;
    private TextView tvSayHi;
    private boolean isFromUserProfile;

    protected void setContentView() {
        setContentView(R.layout.dialog_its_match_aries);
    }

    public LetsMeetMatchDialogAries(Context context, UserProfileItemBean _userProfileItemBean) {
        this(context, _userProfileItemBean, false);
    }

    /**
     * The layout must be inflated before initView, because initView looks up every view with
     * findViewById.
     */
    public LetsMeetMatchDialogAries(Context context, UserProfileItemBean _userProfileItemBean, boolean isFromUserProfile) {
        super(context, R.style.letsmeet_match_dialog_aries);
        setContentView();
        this.userProfileItemBean = _userProfileItemBean;
        this.mContext = context;
        // The context must be an Activity, otherwise this cast throws ClassCastException; its
        // window supplies the blur snapshot.
        this.mActivity = (Activity) context;
        this.isFromUserProfile = isFromUserProfile;
        initView();
    }

    @Override
    public void show() {
        super.show();
        showDialog();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each start, so the window size is reapplied every time the dialog appears.
        setWidthAndHeight();
    }

    private void setWidthAndHeight() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // Despite its name this is the window height: 85% of screen height, e.g. 2000 px gives
            // 1700, and a 1080 px width gives 972.
            int marginTop = (int) (ScreenUtils.getScreenHeight() * 0.85);
            window.setLayout((int) (ScreenUtils.getScreenWidth(getContext()) * 0.9), marginTop);
        }
    }

    protected void showDialog() {
        new BlurAsyncTask().execute();
        // Fades blurAlpha from transparent to opaque over 500 ms; fillAfter keeps it opaque after
        // the animation ends.
        if (alphaAnimation != null)
            blurAlpha.startAnimation(alphaAnimation);
    }

    private void initView() {

        clUser = (ConstraintLayout) findViewById(R.id.clUser);
        clSelf = (ConstraintLayout) findViewById(R.id.clSelf);
        // Tilts the two cards 2 degrees in opposite directions, only when the layout contains
        // them.
        if(clUser != null){
            clUser.setRotation(2);
        }
        if(clSelf != null){
            clSelf.setRotation(-2);
        }
        tvSelfName = (TextView) findViewById(R.id.tvSelfName);
        tvSelfInfo = (TextView) findViewById(R.id.tvSelfInfo);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        tvUserInfo = (TextView) findViewById(R.id.tvUserInfo);
        blurImage = (ImageView) findViewById(R.id.iv_blur_show);
        blurAlpha = (ImageView) findViewById(R.id.iv_blur_alpha);
        mUserHeader = (SimpleDraweeView) findViewById(R.id.user_header);
        mMyHeader = (SimpleDraweeView) findViewById(R.id.my_header);
        tvSayHi = (TextView) findViewById(R.id.tvSayHi);

        showHeader();
        showView_letsmeet_itematch();

        mUserProfileBtn = (TextView) findViewById(R.id.user_profile_btn);
        mCancelBtn = (TextView) findViewById(R.id.cancel);

        // From a user profile the cancel button reads "later", and cancelDialog skips the rate-us
        // prompt.
        if (isFromUserProfile) {
            mCancelBtn.setText(mContext.getResources().getString(R.string.later));
        }

        mUserProfileBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        saveMessageUser();

        alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);

        // Enables the decor view's drawing cache ahead of time so BlurAsyncTask can read a
        // snapshot in onPreExecute.
        Activity activity = (Activity) mContext;
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        changeActionButtonText();

        if (tvSayHi != null) {
            tvSayHi.setText(String.format(ViewUtils.getString(R.string.let_meet_say_hi), App.getUser_2().getUsername()));
        }
    }

    protected void changeActionButtonText() {
        // When this bool resource is true, the button keeps the text from the layout.
        if (ViewUtils.getBoolean(R.bool.let_meet_dialog_need_change_wording))
            return;
        // If either side is golden the button offers messaging, otherwise a wink, matching what
        // clickActionButton tends to do.
        if (userProfileItemBean.isGolden() || App.getUser_2().isGolden()) {
            mUserProfileBtn.setText(R.string.Send_messages_now);
        } else {
            mUserProfileBtn.setText(R.string.Send_wink_now);
        }
    }

    public void showHeader() {

        PhotoLoader.setUserAvatar(mUserHeader, userProfileItemBean.getGender(), userProfileItemBean.getPicture(), 300, true, false);
        PhotoLoader.setMyAvatar(mMyHeader);

        String userName = userProfileItemBean.getUsername();
        tvUserName.setText(userName);


        String userAge = userProfileItemBean.getAge();
        // Get the gender display to represent user gender
        String userGender = MustacheManager.getInstance().getGender().getSourceData(userProfileItemBean.getGender(), "");

        // If the gender lookup returns its "" default, the text ends in ", ", e.g. "25, ".
        tvUserInfo.setText(userAge + ", " + userGender);

        UserBean user = App.getUser_2();

        String selfName = user.getUsername();
        tvSelfName.setText(selfName);

        String selfAge = "";

        String age_year = user.getAge_year();
        String age_month = user.getAge_month();
        String age_day = user.getAge_day();
        // Own age is computed only when year, month and day are all numeric; otherwise selfAge
        // stays empty and the text starts with ", ".
        if (StringUtils.isNumeric(age_year) && StringUtils.isNumeric(age_month) && StringUtils.isNumeric(age_day)) {
            selfAge = Utils.calculateAge(Integer.parseInt(age_year), Integer.parseInt(age_month), Integer.parseInt(age_day)) + "";
        }

        String selfGender = MustacheManager.getInstance().getGender().getSourceData(user.getGender(), "");

        tvSelfInfo.setText(selfAge + ", " + selfGender);


    }

    public void showView_letsmeet_itematch() {
        view_letsmeet_itematch = (SimpleDraweeView) findViewById(R.id.view_letsmeet_itematch);
        view_letsmeet_itematch.setImageURI("res://" + mContext.getPackageName() + "/" + R.drawable.letsmeet_itsmatch);
    }

    protected void clickActionButton() {

        // Winks only when both guest flags differ from "0" and the gold-send-message resource is
        // false; otherwise it opens Chat with the profile and a rate-us flag.
        if (!"0".equals(userProfileItemBean.getIsGuest()) && !"0".equals(App.getUser_2().getIsGuest() + "")
                && !(ViewUtils.getBoolean(R.bool.spark_match_gold_send_message))) {
            wink();
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("messageUserProfile", userProfileItemBean);
            bundle.putBoolean("messageRateUs", true);
            ActivityUtils.getInstance().openPage(getContext(), "Chat", bundle);
        }

        // Plain cancel() rather than cancelDialog(), so no rate-us prompt follows the action
        // button.
        cancel();
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.user_profile_btn) {

            clickActionButton();

        } else if (viewId == R.id.cancel) {
            cancelDialog();

        }
    }

    protected void cancelDialog() {
        cancel();
        // On API 20 and below the decor view is also removed from the window manager at once; any
        // exception there is ignored.
        if (Build.VERSION.SDK_INT <= 20) {
            try {
                WindowManager wm = (WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE);
                wm.removeViewImmediate(getWindow().getDecorView());
            } catch (Exception e) {
            }
        }
        // The rate-us prompt appears when RateUsUtil allows it or the match_only_show_rate_us
        // resource forces it, but never when opened from a profile.
        if(RateUsUtil.shouldShow(mContext) && !isFromUserProfile ) {
            RateUsUtil.showRateUsDialog(mContext, mContext.getString(R.string.you_have_got_a_mutual_match));
        } else if (ViewUtils.getBoolean(R.bool.match_only_show_rate_us) && !isFromUserProfile) {
            RateUsUtil.showRateUsDialog(mContext, mContext.getString(R.string.you_have_got_a_mutual_match));
        }
    }

    public void wink() {
        // The same random id goes to the request and to sendWinkMessage, so the locally stored
        // message can be tied to this wink.
        final String tempMsgId = UUID.randomUUID().toString();
        RestClient.sendWink(tempMsgId, userProfileItemBean.getUsr_id(), "3").enqueue(new CustomCallBack<WinkBean>() {
            @Override
            public void onSuccess(Call<WinkBean> call, final WinkBean response) {
                // With no signed-in user id, the wink is neither stored locally nor reported to
                // winkSucceed.
                if(App.getUser_2() == null || TextUtils.isEmpty(App.getUser_2().getUsr_id())) return;
                // The message manager is looked up by route name; when none is registered, the
                // local message step is skipped.
                MessageManager messageManager = (MessageManager) AppUtils.getRoute("MessageManagerImp");
                if(messageManager != null) {
                    messageManager.sendWinkMessage(userProfileItemBean, tempMsgId, response);
                }
                if (winkSucceed != null) {
                    winkSucceed.winkSucceed();
                }
            }

            @Override
            public void onFailure(Call<WinkBean> call, Throwable t) {
                super.onFailure(call, t);
                // Transport failures show a generic network toast, while onError below shows the
                // server's errmsg only when it is non-empty.
                ToastUtils.textToast(R.string.network_unavailable);
            }

            @Override
            public void onFinish(Call<WinkBean> call) {
                super.onFinish(call);

            }
            @Override
            public void onError(BaseBean response) {
                if(response != null && !TextUtils.isEmpty(response.getErrmsg())) {
                    ToastUtils.textToast(App.getInstance(),response.getErrmsg(),Toast.LENGTH_LONG);
                }
            }
        });
    }

    public void saveMessageUser() {
        // Records the matched user with the message manager as soon as the dialog is built, so the
        // conversation partner exists before any wink or chat.
        MessageManager messageManager = (MessageManager) AppUtils.getRoute("MessageManagerImp");
        if(messageManager != null) {
            messageManager.updateUser(userProfileItemBean);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        dismissDialog();

    }

    protected void dismissDialog() {

        // Turns off the drawing cache enabled in initView and onPreExecute.
        mActivity.getWindow().getDecorView().setDrawingCacheEnabled(false);

        // Clears the blurred image from the view only when a bitmap exists and is not recycled.
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                blurImage.setImageBitmap(null);
            }
        }
    }

    /**
     * Registers the callback run after a successful wink; it is optional and null means nothing is
     * notified.
     */
    public void setWinkSucceed(MatchDailogWinkSucceed winkSucceed) {
        this.winkSucceed = winkSucceed;
    }

    public interface MatchDailogWinkSucceed {
        void winkSucceed();
    }



    /**
     * onPreExecute grabs the snapshot on the UI thread, doInBackground replaces bitmap with a
     * blurred copy off the UI thread, and onPostExecute shows it in blurImage.
     */
    private class BlurAsyncTask extends AsyncTask {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            mActivity.getWindow().getDecorView().setDrawingCacheEnabled(true);
            // getDrawingCache may return null, in which case the later steps leave the background
            // empty.
            bitmap = mActivity.getWindow().getDecorView().getDrawingCache();
        }

        @Override
        protected Object doInBackground(Object[] params) {

            // Blurs with radius 25 at one fifth scale, e.g. a 1080x1920 snapshot is processed at
            // about 216x384.
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    // 高斯模糊算法
                    bitmap = BitmapUtil.rsBlur(mActivity, bitmap, 25, 1 / 5f);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {

            super.onPostExecute(o);


            // Skips a recycled bitmap, since drawing it would fail.
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    blurImage.setImageBitmap(bitmap);
                }
            }
        }
    }
}
