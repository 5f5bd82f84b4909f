/*
 * Runs the photo step of profile setup. The camera and gallery buttons ask the hosting
 * BaseActivity for runtime permissions and then open ImageSelectorActivity with a Bundle of flags;
 * the upload happens outside this fragment and is reported back through EventBus events. Either
 * success event shows the new avatar, locks the controls and schedules a delayed Handler message
 * that tells the host through onPhotoUploadedSuccessful. Skip stores a per-user flag in
 * SharedPreferences and notifies the host. EventBus registration happens in viewCreated and is
 * removed in onDetach and onDestroy.
 */
package com.norrovel.dating.basic.main.fragment.taurus;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.fragment.UploadPhotoFragment;
import com.norrovel.dating.basic.main.listener.OnInitUserProfileListener;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessWithInsAndFbEvent;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadPhotoFragmentTaurus extends UploadPhotoFragment {


    @BindViewById
    private SimpleDraweeView ivUploadPhoto;
    @BindViewById
    private Button btnCamera;
    @BindViewById
    private Button btnGallery;
    @BindViewById
    private TextView tvSkip;
    @BindViewById
    private ImageView ivUploadPhotoTips;
    /**
     * Host activity callback, set in onAttach and cleared in onDetach; it is checked for null
     * before every use.
     */
    private OnInitUserProfileListener mOnInitUserProfileListener;
    private SharedPreferences pre;
    /**
     * Delay in milliseconds between a successful upload and moving to the next page.
     */
    private static final int GOTO_NEXT_PAGE_TIMEOUT = 3000;
    private static final int MSG_UPLOADED_PHOTO = 1;
    /**
     * The Handler built with no arguments uses the Looper of the thread that creates the fragment.
     * Because the message arrives 3000 ms after an upload event, the fragment may have been
     * detached by then, so the listener is null-checked.
     */
    private Handler mHandler = new Handler( ) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPLOADED_PHOTO) {
                if (mOnInitUserProfileListener != null) {
                    mOnInitUserProfileListener.onPhotoUploadedSuccessful( );
                }
            }
        }
    };
    /**
     * Asks for camera and both storage permissions. The no-argument onGranted and onLessTarget
     * each set show_camera_intent to 1 and open the image selector; the list form of onGranted
     * does nothing.
     */
    private void takePhoto(final Bundle params) {
        ((BaseActivity) mActivity).requestRunTimePermission(new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, new BasePermissionListener(mActivity) {
            @Override
            public void onLessTarget() {
                // 1 opens the camera in the image selector
                params.putInt("show_camera_intent", 1);
                ActivityUtils.getInstance( ).switchActivity(mContext, ImageSelectorActivity.class,
                        params, 131072);
            }

            @Override
            public void onGranted() {
                params.putInt("show_camera_intent", 1);
                ActivityUtils.getInstance( ).switchActivity(mContext, ImageSelectorActivity.class,
                        params, 131072);
            }

            @Override
            public void onGranted(List<String> grantedPermission) {

            }
        }, PermissionEnum.CAMERA);

    }

    /**
     * Same flow as takePhoto but asks only for storage permissions and sets show_camera_intent to
     * 0 before opening the image selector.
     */
    private void chooseFromLib(final Bundle params) {
        ((BaseActivity) mActivity).requestRunTimePermission(new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, new BasePermissionListener(mContext) {
            @Override
            public void onLessTarget() {
                // 0 opens the gallery in the image selector
                params.putInt("show_camera_intent", 0);
                ActivityUtils.getInstance( ).switchActivity(mContext, ImageSelectorActivity.class,
                        params, 131072);
            }

            @Override
            public void onGranted() {
                params.putInt("show_camera_intent", 0);
                ActivityUtils.getInstance( ).switchActivity(mContext, ImageSelectorActivity.class,
                        params, 131072);
            }

            @Override
            public void onGranted(List<String> grantedPermission) {

            }
        }, PermissionEnum.PHOTO);

    }


    @Override
    protected View createView(LayoutInflater inflater,
                              ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_photo_taurus, container, false);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Registration is tied to view creation so the success events can update the injected
        // views.
        EventUtils.registerEventBus(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnInitUserProfileListener) {
            mOnInitUserProfileListener = (OnInitUserProfileListener) context;
        } else {
            throw new ClassCastException(context.toString( ) + " must implement OnInitUserProfileListener");
        }
    }

    @Override
    public void onDetach() {
        mOnInitUserProfileListener = null;
        // Unregistering here as well as in onDestroy means no event reaches this fragment after it
        // leaves its activity.
        EventUtils.unregisterEventBus(this);
        super.onDetach( );
    }

    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy( );
    }

    @Override
    @OnClickEvent(ids = {"btnCamera", "btnGallery", "tvSkip"})
    public void onClickEvent(View view) {
        // Ignores taps inside the fast-click window so one tap cannot open the selector or skip
        // twice.
        if (ViewUtils.isFastClick( )) {
            return;
        }
        int viewId = view.getId( );
        if (viewId == R.id.btnCamera || viewId == R.id.btnGallery) {
            // Both buttons share this Bundle; the only value that differs between camera and
            // gallery is show_camera_intent, set later in the permission callbacks.
            Bundle params = new Bundle( );
            params.putInt("ImageSelectorCallFrom", 2);
            params.putBoolean("UploadPhotoWithoutDesc", true);
            params.putString("UploadPhotoFrom", "uploadPhoto");
            if (viewId == R.id.btnCamera) {
                takePhoto(params);
            } else if (viewId == R.id.btnGallery) {
                chooseFromLib(params);
            }
        } else if (viewId == R.id.tvSkip) {
            if (mOnInitUserProfileListener != null) {
                // The skip flag is written only when a host listener exists. Its key joins the
                // user id with "_isSkipped", for a user id of 42 giving "42_isSkipped", so each
                // user's choice is kept apart; commit writes it synchronously before the host is
                // told.
                pre = getActivity( ).getSharedPreferences("is_upload_photo_skipped", Context.MODE_APPEND);
                pre.edit( ).putBoolean(getUser( ).getUsr_id() + "_" + "isSkipped", true).commit( );
                mOnInitUserProfileListener.onSkipClickListener(view);
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadSuccessEvent(PhotoUploadSuccessEvent event) {
        // Hides skip and the tip image, shows the uploaded avatar and disables both buttons so no
        // second upload starts while the delayed move to the next page is pending.
        tvSkip.setVisibility(View.GONE);
        ivUploadPhotoTips.setVisibility(View.GONE);
        PhotoLoader.setMyAvatar(ivUploadPhoto);
        btnCamera.setEnabled(false);
        btnGallery.setEnabled(false);
        mHandler.sendEmptyMessageDelayed(MSG_UPLOADED_PHOTO, GOTO_NEXT_PAGE_TIMEOUT);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadSuccessWithInsAndFbEvent(PhotoUploadSuccessWithInsAndFbEvent event) {
        // Handles this upload event exactly like onPhotoUploadSuccessEvent, scheduling the same
        // delayed message.
        tvSkip.setVisibility(View.GONE);
        ivUploadPhotoTips.setVisibility(View.GONE);
        PhotoLoader.setMyAvatar(ivUploadPhoto);
        btnCamera.setEnabled(false);
        btnGallery.setEnabled(false);
        mHandler.sendEmptyMessageDelayed(MSG_UPLOADED_PHOTO, GOTO_NEXT_PAGE_TIMEOUT);
    }

}
