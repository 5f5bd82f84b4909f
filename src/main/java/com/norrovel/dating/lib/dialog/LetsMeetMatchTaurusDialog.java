/*
 * Standalone match dialog with the same blur and fade presentation as the base match dialog but a
 * fixed layout and its own click flow. The constructor inflates the layout, binds the avatars and
 * buttons, records the user with the message manager and picks the action text from golden status.
 * show() blurs a snapshot of the host activity on a background task and fades the overlay in;
 * dismiss() turns the cache off and clears the image. The action button opens chat or sends a wink
 * depending on guest flags, and a successful wink is posted on the EventBus as a UserWinkEvent.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.WinkBean;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.AppUtils;
import com.norrovel.dating.lib.utils.BitmapUtil;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class LetsMeetMatchTaurusDialog extends Dialog implements View.OnClickListener {
    private TextView mCancelBtn;
    private TextView mUserProfileBtn;
    private SimpleDraweeView mMyHeader;
    private SimpleDraweeView mUserHeader;
    private UserProfileItemBean userProfileItemBean;
    private Context mContext;
    private ImageView blurImage;
    private ImageView blurAlpha;
    private AlphaAnimation alphaAnimation;
    private Activity mActivity;
    private Bitmap bitmap;
    private boolean isFromUserProfile;

    public LetsMeetMatchTaurusDialog(Context context, UserProfileItemBean user) {
        this(context, user, false);
    }

    public LetsMeetMatchTaurusDialog(Context context, UserProfileItemBean user, boolean isFromUser) {
        super(context, R.style.letsmeet_match_dialog);
        setContentView(R.layout.dialog_its_match_taurus);
        this.userProfileItemBean = user;
        this.mContext = context;
        // The context must be an Activity, otherwise this cast throws ClassCastException; its
        // window is the source of the blurred backdrop.
        this.mActivity = (Activity) context;
        this.isFromUserProfile = isFromUser;
        initView();
    }

    @Override
    public void show() {
        super.show();
        // Each show starts a new blur task, so the backdrop reflects the activity as it looks at
        // that moment.
        new BlurAsyncTask().execute();
        if (null != alphaAnimation) {
            blurAlpha.startAnimation(alphaAnimation);
        }
    }

    private void initView() {
        blurImage = (ImageView) findViewById(R.id.iv_blur_show);
        blurAlpha = (ImageView) findViewById(R.id.iv_blur_alpha);
        mMyHeader = (SimpleDraweeView) findViewById(R.id.user_header);
        mUserHeader = (SimpleDraweeView) findViewById(R.id.my_header);
        PhotoLoader.setUserAvatar(mUserHeader, userProfileItemBean.getGender(), userProfileItemBean.getPicture());
        PhotoLoader.setMyAvatar(mMyHeader);
        mUserProfileBtn = (TextView) findViewById(R.id.user_profile_btn);
        mCancelBtn = (TextView) findViewById(R.id.cancel);
        mUserProfileBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        // Records the user with the message manager at construction, before a chat page opens or a
        // wink is sent.
        saveMessageUser();

        // Fades from transparent to opaque over 500 ms and stays opaque after it ends.
        alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        // Enables and builds the root view's drawing cache so the snapshot taken in onPreExecute
        // has content.
        View rootView = ((Activity) mContext).getWindow().getDecorView();
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache();

        // Golden status on either side gives the message wording; only when neither is golden does
        // the button offer a wink.
        if (userProfileItemBean.isGolden() || App.getUser_2().isGolden()) {
            mUserProfileBtn.setText(R.string.Send_messages_now);
        } else {
            mUserProfileBtn.setText(R.string.Send_wink_now);
        }
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.user_profile_btn) {
            // Chat opens when either side's guest flag is "0"; the current user's value is
            // concatenated with "" so it compares as text, e.g. matched "1" and current 0 gives
            // "0" and opens chat, while "1" on both sides sends a wink.
            if ("0".equals(userProfileItemBean.getIsGuest()) || "0".equals("" + App.getUser_2().getIsGuest())) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("messageUserProfile", userProfileItemBean);
                bundle.putBoolean("messageRateUs", true);
                ActivityUtils.getInstance().openPage(getContext(), "Chat", bundle);
            } else {
                wink();
            }

            // Both branches close the dialog; the wink callback uses only the user bean and
            // app-level helpers, so it can still complete after closing.
            cancel();
        } else if (viewId == R.id.cancel) {
            cancel();
            // Rate-us is offered only when RateUsUtil.shouldShow allows it and the dialog was not
            // opened from a profile, with no further fallback.
            if (RateUsUtil.shouldShow(mContext) && !isFromUserProfile) {
                RateUsUtil.showRateUsDialog(mContext, mContext.getString(R.string.you_have_got_a_mutual_match));
            }
        }
    }

    public void wink() {
        // The same random id goes to the request and to sendWinkMessage, linking the local wink
        // message to this request.
        final String tempMsgId = UUID.randomUUID().toString();
        RestClient.sendWink(tempMsgId, userProfileItemBean.getUsr_id(), "3").enqueue(new CustomCallBack<WinkBean>() {
            @Override
            public void onSuccess(Call<WinkBean> call, WinkBean response) {
                App app = App.getInstance();
                // Without a logged-in user id, nothing is recorded and no event is posted.
                if (null == app.getUser_2() || TextUtils.isEmpty(app.getUser_2().getUsr_id())) {
                    return;
                }
                MessageManager manager = (MessageManager) AppUtils.getRoute("MessageManagerImp");
                if (null != manager) {
                    manager.sendWinkMessage(userProfileItemBean, tempMsgId, response);
                }
                // The event is posted only after a success with a logged-in user, carrying
                // winkState 1.
                postWinkEvent(1);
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
                // Error codes 98, 97 and 99 stay silent; any other error shows the server message
                // as a long toast.
                if ("98".equals(baseBean.getErrcode()) || "97".equals(baseBean.getErrcode()) || "99".equals(baseBean.getErrcode())) {
                    return;
                }
                ToastUtils.textToast(App.getInstance(), baseBean.getErrmsg(), Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Builds an event with the matched user's id and the given state and posts it on the default
     * EventBus to whichever subscribers are registered.
     */
    private void postWinkEvent(int winkState) {
        UserWinkEvent event = new UserWinkEvent();
        event.userId = userProfileItemBean.getUsr_id();
        event.winkState = winkState;
        EventBus.getDefault().post(event);
    }

    public void saveMessageUser() {
        MessageManager messageManager = (MessageManager) AppUtils.getRoute("MessageManagerImp");
        if (null != messageManager) {
            messageManager.updateUser(userProfileItemBean);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Turns off the cache enabled at construction and in onPreExecute, and clears the image
        // only while a usable bitmap exists.
        mActivity.getWindow().getDecorView().setDrawingCacheEnabled(false);
        if (null != bitmap && !bitmap.isRecycled()) {
            blurImage.setImageBitmap(null);
        }
    }

    /**
     * onPreExecute reads the cache bitmap on the main thread, doInBackground replaces the shared
     * field with a blurred copy, and onPostExecute shows it on the main thread; AsyncTask
     * guarantees that order.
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
                bitmap = BitmapUtil.rsBlur(mActivity, bitmap, 25, 0.2f);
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
