/*
 * Runs a photo-upload page for the host's profile setup. Tapping the photo or the button opens the
 * upload dialog, and tapping skip stores a per-user flag and tells the host. Upload results arrive
 * as EventBus events on the main thread. Either event hides skip, shows the new avatar and
 * disables the button, then after three seconds a Handler message tells the host to move on. The
 * host activity must implement OnInitUserProfileListener, and the fragment stays on the bus from
 * viewCreated until onDestroy or onDetach.
 */
package com.norrovel.dating.basic.main.fragment.aries;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.fragment.UploadPhotoFragment;
import com.norrovel.dating.basic.main.listener.OnInitUserProfileListener;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessWithInsAndFbEvent;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadPhotoFragmentAries extends UploadPhotoFragment {

    private static final int MSG_UPLOADED_PHOTO = 1;
    /**
     * Delay in milliseconds between a successful upload and the call that moves to the next page:
     * 1000 * 3 = 3000.
     */
    private static final int GOTO_NEXT_PAGE_TIMEOUT = 1000*3;

    @BindViewById
    private SimpleDraweeView ivUploadPhoto;
    @BindViewById
    private Button btnUploadPhoto;
    @BindViewById
    private TextView tvSkip;
    private int defaultIcon= R.drawable.complete_profile_fail;

    @BindViewById
    private View topBar;

    private OnInitUserProfileListener mOnInitUserProfileListener;
    private SharedPreferences pre;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_upload_photo_aries, container, false);
        mRootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return mRootView;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Paired with the unregister calls in both onDestroy and onDetach, whichever runs first.
        EventUtils.registerEventBus(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time with a ClassCastException when the host lacks the listener, so
        // later code only null-checks it after detach.
        if (context instanceof OnInitUserProfileListener) {
            mOnInitUserProfileListener= (OnInitUserProfileListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement OnInitUserProfileListener");
        }
    }

    @Override
    public void onDetach() {
        // Once cleared, a delayed upload message that is still pending reaches the Handler but
        // calls nothing.
        mOnInitUserProfileListener=null;
        EventUtils.unregisterEventBus(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    @OnClickEvent(ids = {"ivUploadPhoto", "btnUploadPhoto","tvSkip"})
    public void onClickEvent(View v) {
        int id = v.getId();
        if (id == R.id.ivUploadPhoto || id == R.id.btnUploadPhoto) {
            if (!ViewUtils.isFastClick()) {
                Bundle bundle = new Bundle();
                // Tells the upload dialog the caller (2), that no description is asked for, and
                // the source tag uploadPhoto.
                bundle.putInt("ImageSelectorCallFrom", 2);
                bundle.putBoolean("UploadPhotoWithoutDesc",true);
                bundle.putString("UploadPhotoFrom", "uploadPhoto");
                UploadPhotoUtil.showUploadPhotoDialog(getContext(), bundle);
            }
        } else if (id == R.id.tvSkip) {
            if(mOnInitUserProfileListener!=null && getActivity()!=null){
                // The flag key is the user id plus _isSkipped, so user 42 writes 42_isSkipped =
                // true; the host is told only when both listener and activity exist.
                pre= getActivity().getSharedPreferences("is_upload_photo_skipped", Context.MODE_APPEND);
                pre.edit().putBoolean(getUser().getUsr_id()+"_isSkipped",true).apply();
                mOnInitUserProfileListener.onSkipClickListener(v);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onPhotoUploadSuccessEvent(PhotoUploadSuccessEvent event) {
        tvSkip.setVisibility(View.GONE);
        // bc and 3somer builds load the avatar through the two-argument overload with false.
        if (ViewUtils.getBoolean(R.bool.app_is_bc)
                || ViewUtils.getBoolean(R.bool.app_is_3somer)) {
            PhotoLoader.setMyAvatar(ivUploadPhoto, false);
        } else {
            PhotoLoader.setMyAvatar(ivUploadPhoto);
        }
        btnUploadPhoto.setEnabled(false);
        // Each success event posts its own message, so if both events arrive the host is called
        // twice.
        mHandler.sendEmptyMessageDelayed(MSG_UPLOADED_PHOTO, GOTO_NEXT_PAGE_TIMEOUT);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onPhotoUploadSuccessWithInsAndFbEvent(PhotoUploadSuccessWithInsAndFbEvent event) {
        tvSkip.setVisibility(View.GONE);
        if (ViewUtils.getBoolean(R.bool.app_is_bc)
                || ViewUtils.getBoolean(R.bool.app_is_3somer)) {
            PhotoLoader.setMyAvatar(ivUploadPhoto, false);
        } else {
            PhotoLoader.setMyAvatar(ivUploadPhoto);
        }
        btnUploadPhoto.setEnabled(false);
        mHandler.sendEmptyMessageDelayed(MSG_UPLOADED_PHOTO, GOTO_NEXT_PAGE_TIMEOUT);
    }

    /**
     * Built with no Looper argument, so it uses the Looper of the thread that constructs the
     * fragment, and only reacts to MSG_UPLOADED_PHOTO.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPLOADED_PHOTO) {
                if (mOnInitUserProfileListener != null) {
                    mOnInitUserProfileListener.onPhotoUploadedSuccessful();
                }
            }
        }
    };
}
