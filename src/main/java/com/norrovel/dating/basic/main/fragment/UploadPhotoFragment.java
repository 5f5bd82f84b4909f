/*
 * Asks the user for a profile photo during profile setup. viewCreated registers the fragment on
 * EventBus, picks a placeholder drawable by the user's gender and, when a flag allows it, loads
 * the current photo into the avatar view. Clicking the photo or button opens the upload dialog;
 * skip records a per-user flag in shared preferences and tells the host activity. Either
 * upload-success event updates the tips, hides skip, shows the new avatar and disables the button,
 * then mHandler waits GOTO_NEXT_PAGE_TIMEOUT ms before calling the host's
 * onPhotoUploadedSuccessful.
 */
package com.norrovel.dating.basic.main.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.listener.OnInitUserProfileListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessWithInsAndFbEvent;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadPhotoFragment extends BaseFragment {

    private static final int MSG_UPLOADED_PHOTO = 1;
    /**
     * Delay in milliseconds between an upload success event and the host being told to move on.
     */
    private static final int GOTO_NEXT_PAGE_TIMEOUT = 3000;
    private OnInitUserProfileListener mOnInitUserProfileListener;
    @BindViewById
    private SimpleDraweeView ivUploadPhoto;
    @BindViewById
    private ImageView ivUploadPhotoTips;
    @BindViewById
    private TextView tvUploadPhotoTips;
    @BindViewById
    private Button btnUploadPhoto;
    @BindViewById
    private TextView tvSkip;
    @BindViewById
    private View topBar;
    private SharedPreferences pre;
    /**
     * Fallback drawable used when the user's gender is none of male, female or couple.
     */
    private int defaultIcon = R.drawable.complete_profile_fail;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_upload_photo, container, false);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        return rootView;
    }


    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Registered here so the two @Subscribe methods below receive upload events while the view
        // exists.
        EventUtils.registerEventBus(this);

        MustacheManager  mustacheManager=MustacheManager.getInstance();

        if(mustacheManager.getGender().isMale(getUser().getGender())){
            defaultIcon=R.drawable.complete_profile_man;
        } else if(mustacheManager.getGender().isFemale(getUser().getGender())){
            defaultIcon=R.drawable.complete_profile_women;
        } else if(mustacheManager.getGender().isCouple(getUser().getGender())){
            defaultIcon=R.drawable.complete_profile_couple;
        }


        // With the app_init_profile_need_default flag set, the drawee gets a 300 ms fade and the
        // gender drawable as both placeholder and failure image; otherwise it just shows that
        // drawable.
        if (getUser() != null && ViewUtils.getBoolean(R.bool.app_init_profile_need_default)) {
            GenericDraweeHierarchy hierarchy = ivUploadPhoto.getHierarchy();
            if (hierarchy == null) {
                hierarchy = new GenericDraweeHierarchyBuilder(view.getResources())
                        .setFadeDuration(300)
                        .setPlaceholderImage(defaultIcon)
                        .setFailureImage(defaultIcon)
                        .build();
            } else {
                hierarchy.setFadeDuration(300);
                hierarchy.setPlaceholderImage(defaultIcon);
                hierarchy.setFailureImage(defaultIcon);
            }
            ivUploadPhoto.setHierarchy(hierarchy);
            // Loads the user's current photo through PhotoLoader, with the gender drawable as
            // fallback.
            if (getUser() != null && getUser().getComplete_profile_info() != null
                    && getUser().getComplete_profile_info().getPictures() != null) {

                PhotoLoader.setCropPictureSmall(ivUploadPhoto,
                        getUser().getComplete_profile_info().getPhoto().getPicture(),
                        ViewUtils.getDrawable(defaultIcon));
            }
        } else {
            ivUploadPhoto.setImageResource(defaultIcon);
        }

        if (ViewUtils.getBoolean(R.bool.app_is_gfet)) {
            // Html.fromHtml with a flags argument exists from API 24 (N); older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvUploadPhotoTips.setText(Html.fromHtml("Kinksters with an avatar have <font color='#910101'>69x</font> more fun.",Html.FROM_HTML_MODE_LEGACY));
            }else{
                tvUploadPhotoTips.setText(Html.fromHtml("Kinksters with an avatar have <font color='#910101'>69x</font> more fun."));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, otherwise attach fails with
        // ClassCastException.
        if (context instanceof OnInitUserProfileListener) {
            mOnInitUserProfileListener = (OnInitUserProfileListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement OnInitUserProfileListener");
        }
    }

    @Override
    public void onDetach() {
        mOnInitUserProfileListener = null;
        // Unregistering is done in both onDetach and onDestroy.
        EventUtils.unregisterEventBus(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    @OnClickEvent(ids = {"ivUploadPhoto", "btnUploadPhoto", "tvSkip"})
    public void onClickEvent(View view) {
        int id = view.getId();
        if (id == R.id.ivUploadPhoto || id == R.id.btnUploadPhoto) {
            // The click is ignored when ViewUtils.isFastClick reports true; the bundle tells the
            // upload dialog which screen opened it.
            if (!ViewUtils.isFastClick()) {
                Bundle bundle = new Bundle();
                bundle.putInt("ImageSelectorCallFrom", 2);
                bundle.putBoolean("UploadPhotoWithoutDesc", true);
                bundle.putString("UploadPhotoFrom", "uploadPhoto");
                UploadPhotoUtil.showUploadPhotoDialog(getContext(), bundle);
            }
        } else if (id == R.id.tvSkip) {
            if (mOnInitUserProfileListener != null && getActivity() != null) {
                // The skip flag is stored under the user id plus "_isSkipped" in the
                // is_upload_photo_skipped preferences, written asynchronously by apply.
                pre = getActivity().getSharedPreferences("is_upload_photo_skipped", Context.MODE_APPEND);
                pre.edit().putBoolean(getUser().getUsr_id() + "_isSkipped", true).apply();
                mOnInitUserProfileListener.onSkipClickListener(view);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadSuccessEvent(PhotoUploadSuccessEvent successEvent) {
        // needPending selects a waiting-for-approval message instead of the plain success text.
        if (successEvent.needPending) {
            tvUploadPhotoTips.setText(R.string.successful_please_wait_for_approval);
        } else {
            tvUploadPhotoTips.setText(R.string.tips_upload_photo_successful);
        }
        tvSkip.setVisibility(View.GONE);
        if (ivUploadPhotoTips != null) {
            ivUploadPhotoTips.setImageResource(R.drawable.complete_profile_upload_photo_successful);
        }
        // The bc and 3somer flags select the two-argument setMyAvatar call with false.
        if (ViewUtils.getBoolean(R.bool.app_is_bc) || ViewUtils.getBoolean(R.bool.app_is_3somer)) {
            PhotoLoader.setMyAvatar(ivUploadPhoto, false);
        } else {
            PhotoLoader.setMyAvatar(ivUploadPhoto);
        }
        btnUploadPhoto.setEnabled(false);

        // Each success event queues its own delayed message, so the host is notified once per
        // event received.
        mHandler.sendEmptyMessageDelayed(MSG_UPLOADED_PHOTO, GOTO_NEXT_PAGE_TIMEOUT);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadSuccessWithInsAndFbEvent(PhotoUploadSuccessWithInsAndFbEvent event) {
        // Same result as the other success event, except the tips always show the plain success
        // text.
        tvUploadPhotoTips.setText(R.string.tips_upload_photo_successful);
        tvSkip.setVisibility(View.GONE);
        if (ivUploadPhotoTips != null) {
            ivUploadPhotoTips.setImageResource(R.drawable.complete_profile_upload_photo_successful);
        }
        if (ViewUtils.getBoolean(R.bool.app_is_bc) || ViewUtils.getBoolean(R.bool.app_is_3somer)) {
            PhotoLoader.setMyAvatar(ivUploadPhoto, false);
        } else {
            PhotoLoader.setMyAvatar(ivUploadPhoto);
        }
        btnUploadPhoto.setEnabled(false);

        mHandler.sendEmptyMessageDelayed(MSG_UPLOADED_PHOTO, GOTO_NEXT_PAGE_TIMEOUT);
    }

    /**
     * Handler built at field initialisation and bound to that thread's looper; a message arriving
     * after detach finds the listener null and does nothing, and unknown message codes are
     * ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPLOADED_PHOTO:
                    if (mOnInitUserProfileListener != null) {
                        mOnInitUserProfileListener.onPhotoUploadedSuccessful();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
