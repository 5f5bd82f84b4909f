/*
 * Shows a match dialog for one matched user over a blurred snapshot of the host activity. The
 * constructor inflates a layout through the overridable setContentView hook, then initView binds
 * the avatars, banner and buttons, records the user with the message manager and prepares a
 * fade-in. show() runs showDialog, which blurs the activity's drawing cache on a background task
 * and fades the overlay in; dismiss() runs dismissDialog to turn the cache off and clear the
 * image. The action button opens the chat page, cancel may offer a rate-us prompt, and subclasses
 * change the flow by overriding the protected hooks.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.WinkBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.AppUtils;
import com.norrovel.dating.lib.utils.BitmapUtil;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.UUID;

import retrofit2.Call;

public class LetsMeetMatchDialog extends Dialog implements View.OnClickListener {
    private TextView mCancelBtn;
    private TextView mUserProfileBtn;
    public SimpleDraweeView mMyHeader;
    public SimpleDraweeView mUserHeader;
    public UserProfileItemBean userProfileItemBean;
    private Context mContext;
    private ImageView blurImage;
    private ImageView blurAlpha;
    private AlphaAnimation alphaAnimation;
    private Activity mActivity;
    private Bitmap bitmap;
    private boolean isFromUserProfile;
    private TextView tvSayHi;
    private SimpleDraweeView view_letsmeet_itematch;

    /**
     * Notified after a successful wink; while null, a successful wink notifies no one.
     */
    MatchDailogWinkSucceed winkSucceed;

    public LetsMeetMatchDialog(Context context, UserProfileItemBean user) {
        this(context, user, false);
    }

    public LetsMeetMatchDialog(Context context, UserProfileItemBean user, boolean isFromUser) {
        super(context, R.style.letsmeet_match_dialog);
        // Runs before any field is assigned so initView finds its views in the chosen layout; a
        // subclass override runs during super construction, when userProfileItemBean is still
        // null.
        setContentView();
        this.userProfileItemBean = user;
        this.mContext = context;
        // The context must be an Activity, otherwise this cast throws ClassCastException; its
        // window supplies the snapshot that gets blurred.
        this.mActivity = (Activity) context;
        this.isFromUserProfile = isFromUser;
        initView();
    }
    protected void setContentView() {
        setContentView(R.layout.dialog_its_match);
    }
    @Override
    public void show() {
        super.show();
        showDialog();
    }
    protected void showDialog() {
        // Every show starts a fresh blur task, which re-reads the activity's current drawing
        // cache.
        new BlurAsyncTask().execute();
        if (null != alphaAnimation) {
            blurAlpha.startAnimation(alphaAnimation);
        }
    }
    private void initView() {
        blurImage = findViewById(R.id.iv_blur_show);
        blurAlpha = findViewById(R.id.iv_blur_alpha);
        mMyHeader = findViewById(R.id.user_header);
        mUserHeader = findViewById(R.id.my_header);
        tvSayHi = findViewById(R.id.tvSayHi);
        showHeader();
        showView_letsmeet_itematch();
        mUserProfileBtn = findViewById(R.id.user_profile_btn);
        mCancelBtn = findViewById(R.id.cancel);

        // Opened from a profile page, the cancel button reads "later" instead of the layout's own
        // text.
        if (isFromUserProfile) {
            mCancelBtn.setText(mContext.getResources().getString(R.string.later));
        }

        mUserProfileBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        // Runs at construction, so the message manager has the user before any chat page opens or
        // wink is sent.
        saveMessageUser();

        // Fades the overlay from transparent to opaque over 500 ms; fillAfter keeps it opaque once
        // the animation ends.
        alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        // Enables and builds the activity root view's drawing cache so the bitmap read in
        // onPreExecute has content.
        View rootView = ((Activity) mContext).getWindow().getDecorView();
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache();

        // findViewById returns null when the inflated layout has no such view; when present it
        // shows the template filled with the current user's username.
        if (null != tvSayHi) {
            tvSayHi.setText(String.format(ViewUtils.getString(R.string.let_meet_say_hi), App.getUser_2().getUsername()));
        }
    }

    protected void changeActionButtonText() {
        // A true resource flag keeps the layout's wording; otherwise golden status on either side
        // picks the text, e.g. matched user not golden and current user golden gives "send
        // messages now".
        if (ViewUtils.getBoolean(R.bool.let_meet_dialog_need_change_wording)) {
            return;
        }
        if (userProfileItemBean.isGolden() || App.getUser_2().isGolden()) {
            mUserProfileBtn.setText(R.string.Send_messages_now);
        } else {
            mUserProfileBtn.setText(R.string.Send_wink_now);
        }
    }

    public void showHeader() {
        // Also reached from initView during construction, so overrides see the bound header views
        // and the assigned user.
        PhotoLoader.setUserAvatar(mUserHeader, userProfileItemBean.getGender(), userProfileItemBean.getPicture(), 300,true,false);
        PhotoLoader.setMyAvatar(mMyHeader);
    }

    public void showView_letsmeet_itematch() {
        view_letsmeet_itematch = findViewById(R.id.view_letsmeet_itematch);
        view_letsmeet_itematch.setImageURI("res://" + mContext.getPackageName() + "/" + R.drawable.letsmeet_itsmatch);
    }

    protected void clickActionButton() {
        // Hands the matched user and a rate-us flag of true to the page registered as "Chat", then
        // cancel closes this dialog.
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageUserProfile", userProfileItemBean);
        bundle.putBoolean("messageRateUs", true);
        ActivityUtils.getInstance().openPage(getContext(), "Chat", bundle);
        cancel();
    }

    @Override
    public void onClick(View v) {
        // Only the two button ids act; clicks from any other view do nothing.
        int viewId = v.getId();
        if (viewId == R.id.user_profile_btn) {
            clickActionButton();
        } else if (viewId == R.id.cancel) {
            cancelDialog();
        }
    }

    protected void cancelDialog() {
        cancel();
        // On API 20 and lower the decor view is also removed from the window manager directly; any
        // failure is swallowed so the rate-us check still runs.
        if (Build.VERSION.SDK_INT <= 20) {
            try {
                ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(getWindow().getDecorView());
            } catch (Exception ignored) {
            }
        }

        // Never shown when opened from a profile; otherwise shown when RateUsUtil.shouldShow
        // allows it, or failing that when the match_only_show_rate_us flag is set, with the same
        // message either way.
        if (RateUsUtil.shouldShow(mContext) && !isFromUserProfile) {
            RateUsUtil.showRateUsDialog(mContext, mContext.getString(R.string.you_have_got_a_mutual_match));
        } else if (ViewUtils.getBoolean(R.bool.match_only_show_rate_us) && !isFromUserProfile) {
            RateUsUtil.showRateUsDialog(mContext, mContext.getString(R.string.you_have_got_a_mutual_match));
        }
    }

    public void wink() {
        // The same random id goes to the request and to sendWinkMessage, tying the local wink
        // message to this request.
        String tempMsgId = UUID.randomUUID().toString();
        RestClient.sendWink(tempMsgId, userProfileItemBean.getUsr_id(), "3").enqueue(new CustomCallBack<WinkBean>() {
            @Override
            public void onSuccess(Call<WinkBean> call, WinkBean response) {
                // Without a logged-in user id the response is dropped: no wink message is recorded
                // and winkSucceed is not called.
                if (App.getUser_2() == null || TextUtils.isEmpty(App.getUser_2().getUsr_id())) {
                    return;
                }
                MessageManager manager = (MessageManager) AppUtils.getRoute("MessageManagerImp");
                if (manager != null) {
                    manager.sendWinkMessage(userProfileItemBean, tempMsgId, response);
                }

                if (winkSucceed != null) {
                    winkSucceed.winkSucceed();
                }
            }

            @Override
            public void onFailure(Call<WinkBean> call, Throwable error) {
                super.onFailure(call, error);
                ToastUtils.textToast(R.string.network_unavailable);
            }

            @Override
            public void onFinish(Call<WinkBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean baseBean) {
                // Errors without a message stay silent; others show the server text as a long
                // toast.
                if (baseBean == null || TextUtils.isEmpty(baseBean.getErrmsg())) {
                    return;
                }
                ToastUtils.textToast(App.getInstance(), baseBean.getErrmsg(), Toast.LENGTH_LONG);
            }
        });
    }

    public void saveMessageUser() {
        // The route lookup can return null, in which case nothing is recorded.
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
    protected void dismissDialog() {
        // Turns off the drawing cache enabled in initView and onPreExecute, and clears the blurred
        // image only while a usable bitmap exists.
        mActivity.getWindow().getDecorView().setDrawingCacheEnabled(false);
        if (bitmap != null && !bitmap.isRecycled()) {
            blurImage.setImageBitmap(null);
        }
    }

    /**
     * onPreExecute reads the cache bitmap on the main thread, doInBackground replaces the shared
     * bitmap field with its blurred copy, and onPostExecute shows it on the main thread; AsyncTask
     * orders these three steps.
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
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap = BitmapUtil.rsBlur(mActivity, bitmap, 25, 0.2f);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (bitmap != null && !bitmap.isRecycled()) {
                blurImage.setImageBitmap(bitmap);
            }
        }
    }

    public interface MatchDailogWinkSucceed {
        void winkSucceed();
    }

    /**
     * Must be set before the wink response arrives to be notified.
     */
    public void setWinkSucceed(MatchDailogWinkSucceed winkSucceed) {
        this.winkSucceed = winkSucceed;
    }

}
