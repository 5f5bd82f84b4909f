/*
 * Shows a feed of moments of activity type "21" in a pull-to-refresh list and lets the user
 * publish photos to it. The fragment hands its views, adapter and layout setup to DataLoadFragment
 * through getter overrides. onAttach fills the query arguments, and viewCreated binds the views,
 * sets the toolbar and listeners, then calls the base class. Publishing can start from the camera
 * icon, the luxury label or the floating menu, and each builds the same image-selector bundle.
 * EventBus handlers add a local cached head item while a photo uploads, refresh the list once it
 * is done, and update the notice badge.
 */
package com.norrovel.dating.moments.fragment.scorpio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.MomentsFilterBean;
import com.norrovel.dating.lib.event.MomentsPublishEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.Flog;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.activity.FilterActivity;
import com.norrovel.dating.moments.adapter.ActivityAdapter;
import com.norrovel.dating.moments.adapter.scoproio.ActivityAdapterScoproio;
import com.norrovel.dating.moments.fragment.DataLoadFragment;
import com.norrovel.dating.moments.model.MomentsStatusBean;
import com.norrovel.dating.moments.view.LocalCacheHeadView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MomentsFragmentScorpio extends DataLoadFragment {
    private ProgressCombineView mProgressCombineView;
    private XRecyclerView mRecyclerView;
    private TextView tvEmptyTips;
    private Button btnChangeFilter;

    private ThemeImageView ivCamera;
    private TextView tvPublishMoments;
    private TextView tvPublishLuxury;
    private LinearLayout ll_MomentPublish;
    private FloatingActionView mFloatingActionView;

    /**
     * Child view of the notice menu item's action view; it stays null until onCreateOptionsMenu
     * runs, so refreshReddot returns early before then.
     */
    private View redPointView;
    /**
     * Read only by changeVisible.
     */
    private boolean isShowPublishButton = true;
    /**
     * Reassigned on every getAdapter call; onRefresh checks it for null because a refresh may
     * arrive before any adapter exists.
     */
    private ActivityAdapterScoproio adapterScoproio;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items already in the menu, so inflating again does not duplicate entries.
        menu.clear();
        inflater.inflate(R.menu.menu_moments_scoprpio, menu);
        // The action view is cast to a ViewGroup, and its first child then becomes both the click
        // target and the badge holder, so the menu layout must nest a view inside the action view.
        redPointView = (ViewGroup) MenuItemCompat.getActionView(menu.findItem(R.id.action_moments_notice));
        redPointView = ((ViewGroup) redPointView).getChildAt(0);
        redPointView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage("NotificationActivity");
            }
        });
        // Applies the cached count at once rather than waiting for the next NoticeEvent.
        refreshReddot();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        // Runs on the main thread because it changes the badge view.
        refreshReddot();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (adapterScoproio != null) {
            // Runs after the base refresh, so tags the adapter holds from the previous load are
            // cleared for the new data.
            adapterScoproio.clearTag();
        }
    }

    protected void refreshReddot(){
        if (redPointView == null) {
            return;
        }
        // Counts above zero are shown as they are; zero or any other value passes 0, so a count of
        // -3 shows the same as none.
        if (App.getInstance().cache_noticeBean.getMoment_new_notification_count()>0) {
            showNumRedPoint(redPointView, App.getInstance().cache_noticeBean.getMoment_new_notification_count());
        } else {
            showNumRedPoint(redPointView, 0);
        }
    }

    @Override
    public void onAttach(Context context) {
        // A new Bundle replaces any arguments the caller set, and it is built before
        // super.onAttach runs; needMenu and profileId are read at attach time.
        Bundle args = new Bundle();
        args.putString("activity_match_gender", App.getUser_2().getMatch_gender());
        //默认取最近一个月的
        args.putString("activity_time", "1m");
        args.putBoolean("activity_need_menu", needMenu);
        args.putString("activity_profile_id", profileId);
        args.putBoolean("activity_need_title", false);
        args.putBoolean("need_footer", true);
        // Fixed feed type for this screen.
        args.putString("activity_type", "21");
        setArguments(args);
        super.onAttach(context);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_luxury_socrpio, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // The getter overrides return these fields, so they would return null if read before this
        // binding.
        mProgressCombineView = bindViewById(R.id.mProgressCombineView);
        mRecyclerView = bindViewById(R.id.mRecyclerView);
        tvEmptyTips = bindViewById(R.id.tvEmptyTips);
        btnChangeFilter = bindViewById(R.id.btnChangeFilter);

        ivCamera = (ThemeImageView) bindViewById(R.id.ivCamera);
        tvPublishMoments = (TextView) bindViewById(R.id.tvPublishMoments);
        tvPublishLuxury =(TextView)bindViewById(R.id.tvPublishLuxury);
        ll_MomentPublish = (LinearLayout) bindViewById(R.id.ll_MomentPublish);
        mFloatingActionView = bindViewById(R.id.floating_action_layout);
        setToolBar();
        setListener();
        // The base setup runs last, after the views, toolbar and listeners are ready.
        super.viewCreated(view, savedInstanceState);
    }

    private void setListener() {
        ivCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page2ImageSelector();
            }
        });

        tvPublishLuxury.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page2ImageSelector();
            }
        });

        // The first listener toggles the menu and the list supplies its entries. The item listener
        // handles the choice, then toggles the menu closed. Each listener drops taps that
        // isFastClick flags.
        mFloatingActionView.addData(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewUtils.isFastClick()) {
                    return;
                }
                mFloatingActionView.clickOpenCloseView();
            }
        }, getChooseData(), new IFloatingItemListener() {
            @Override
            public void onItemClick(View v, FloatingItem item) {
                if (ViewUtils.isFastClick()) {
                    return;
                }
                handleItemClick(item);
                mFloatingActionView.clickOpenCloseView();
            }
        });
    }

    @Override
    protected void changeVisible() {
        tvPublishLuxury.setVisibility(View.VISIBLE);
        tvPublishMoments.setVisibility(View.GONE);
        if (isShowPublishButton){
            ll_MomentPublish.setVisibility(View.GONE);
        } else {
            ll_MomentPublish.setVisibility(View.GONE);
        }
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected XRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected TextView getEmptyTips() {
        return tvEmptyTips;
    }

    @Override
    protected Button getChangeFilter() {
        return btnChangeFilter;
    }

    @Override
    protected ActivityAdapter getAdapter() {
         // A new adapter is made on each call and kept in the field so onRefresh can clear its
         // tags.
         adapterScoproio = new ActivityAdapterScoproio(mActivity, false, MOMENTTAG, activityList, profileId, false, needFooter, true,false,mToolbar);
        return adapterScoproio;
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
    }

    @Override
    protected TextView getTvPublishMoments() {
        return tvPublishMoments;
    }

    @Override
    protected TextView getTvPublishLuxury() {
        return tvPublishLuxury;
    }

    @Override
    protected LocalCacheHeadView getLocalCacheHeadView() {
        // Returns a new header view on each call.
        return new LocalCacheHeadView(mContext,true);
    }

    public void setToolBar() {
        // Does nothing without a toolbar; otherwise the cast requires the host activity to be a
        // ToolbarActivity.
        if (mToolbar == null){
             return;
        }
        ToolbarActivity toolbarActivity = (ToolbarActivity)mActivity;
        toolbarActivity.removeTab();
        toolbarActivity.setCenterTitle(R.string.label_luxuries_1);
    }

    @OnClickEvent(ids = {"btnChangeFilter"})
    public void changeFilterOptions(View v) {
        // Opens the filter screen only if the fragment is still attached to an activity and the
        // tap is not a fast repeat.
        if (mActivity != null && !ViewUtils.isFastClick())
            startActivityForResult(new Intent(mContext, FilterActivity.class), REQUEST_CODE_FILTER);
    }

    private void page2ImageSelector() {
        if (ViewUtils.isFastClick()) {
            return;
        }
        // Same keys and values as in handleItemClick; the 9 and "moment" here match what
        // onPhotoUploaded and onPhotoUploading check for.
        Bundle b = new Bundle();
        b.putBoolean("extra_can_edit_photo", true);
        b.putInt("ImageSelectorCallFrom", 9);
        b.putString("UploadPhotoFrom", "moment");
        b.putBoolean("EXTRA_IMPORT_PHOTO_RETURNURL", true);
        b.putBoolean("EXTRA_IMPORT_PHOTO_LUXURYSCOPIO",true);
        b.putInt("EXTRA_FROM_ME", MOMENTTAG);
        b.putInt("EXTRA_MOMENTS_OUT", 1);
        UploadPhotoUtil.showUploadPhotoDialog(getContext(), b);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploaded(PhotoUploadSuccessEvent event) {
        if (event == null) {
            return;
        }
        // Only an event with code 9 from "moment" reloads the list; for example, code 9 from any
        // other source is ignored.
        if (event.code == 9 && !TextUtils.isEmpty(event.uploadPhotoFrom) && "moment".equals(event.uploadPhotoFrom)) {
            mRecyclerView.refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploading(final MomentsPublishEvent event) {
        // Uploads of another photo type are skipped, and the momentTag check below skips events
        // from other feeds.
        if (event == null || event.photoType != 9) {
            return;
        }
        //显示缓存的图片数据
        if(event.momentTag != MOMENTTAG) {
            return;
        }
        // addCache puts the pending item at the head. The callback scrolls to the top with a
        // 10-pixel offset so that item is visible, tags the bean with this feed, and then starts
        // the upload.
        mLocalCacheHeadView.addCache(event, new LocalCacheHeadView.DataCacheListener() {
            @Override
            public void onDataCached(MomentsStatusBean bean) {
                ((LinearLayoutManager)mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0,10);
                bean.setMomentTag(MOMENTTAG);
                uploadPhoto(bean);
            }
        });
    }

    @Override
    protected MomentsFilterBean getFilter() {
        // No filter object is supplied; the query relies on the arguments from onAttach.
        return null;
    }

    @Override
    protected void onHiddenChanged() {
        // Restores this fragment's toolbar title only when it becomes visible.
        if (isVisible)
            setToolBar();
    }

    /**
     * The Facebook and Instagram entries appear only when their resource flags are true; library
     * and take-photo are always added last, so the list holds two to four items in that order.
     */
    private List<FloatingItem> getChooseData() {
        List<FloatingItem> list = new ArrayList<>();
        if (ViewUtils.getBoolean(R.bool.show_choose_facebook)) {
            FloatingItem facebook = new FloatingItem(R.drawable.floating_choose_from_facebook,
                    R.string.choose_from_facebook_without_approval, FloatingType.FACE_BOOK);
            list.add(facebook);
        }

        if (ViewUtils.getBoolean(R.bool.show_choose_instagram)) {
            FloatingItem instagram = new FloatingItem(R.drawable.floating_choose_from_instagram,
                    R.string.choose_frome_instagram_without_approval, FloatingType.INSTAGRAM);
            list.add(instagram);
        }

        FloatingItem album = new FloatingItem(R.drawable.floating_choose_from_library,
                R.string.choose_from_library, FloatingType.LIB);
        list.add(album);

        FloatingItem takePhoto = new FloatingItem(R.drawable.floating_choose_take_a_photo,
                R.string.take_a_photo, FloatingType.TAKE_PHOTO);
        list.add(takePhoto);
        return list;
    }

    private void handleItemClick(FloatingItem item) {
        if (item == null) {
            return;
        }
        final Bundle b = new Bundle();
        b.putBoolean("extra_can_edit_photo", true);
        b.putInt("ImageSelectorCallFrom", 9);
        b.putString("UploadPhotoFrom", "moment");
        b.putBoolean("EXTRA_IMPORT_PHOTO_RETURNURL", true);
        b.putBoolean("EXTRA_IMPORT_PHOTO_LUXURYSCOPIO",true);
        b.putInt("EXTRA_FROM_ME", MOMENTTAG);
        b.putInt("EXTRA_MOMENTS_OUT", 1);

        // TAKE_PHOTO sets show_camera_intent to 1, FACE_BOOK to 3, INSTAGRAM to 2 and LIB to 0;
        // any other type leaves the key unset.
        FloatingType type = item.getType();
        PermissionEnum requestPermission;
        String[] permissions;
        // Taking a photo needs camera access as well as the two storage permissions that every
        // other choice asks for.
        if (type == FloatingType.TAKE_PHOTO) {
            // 判断相机权限
            permissions = new String[]
                    {"android.permission.CAMERA",
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"};
            requestPermission = PermissionEnum.CAMERA;
            b.putInt("show_camera_intent", 1);
        } else {
            // 判断文件写入权限
            requestPermission = PermissionEnum.PHOTO;
            permissions = new String[]
                    {"android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"};
            if (type == FloatingType.FACE_BOOK) {
                b.putInt("show_camera_intent", 3);
            } else if (type == FloatingType.INSTAGRAM) {
                b.putInt("show_camera_intent", 2);
            } else if (type == FloatingType.LIB) {
                b.putInt("show_camera_intent", 0);
            }
        }
        // Assumes the host activity is a BaseActivity.
        final BaseActivity activity = (BaseActivity) getActivity();

        // The selector opens only from the callbacks below, so it never opens before the
        // permission result is known.
        activity.requestRunTimePermission(permissions, new BasePermissionListener(activity) {
            @Override
            public void onGranted() {
                // Sends the plain granted case down the same path as onLessTarget, so both open
                // the selector with the same bundle.
                onLessTarget();
            }

            @Override
            public void onGranted(List<String> grantedPermission) {

            }

            @Override
            public void onLessTarget() {
                // The final bundle is captured by this listener and read when the callback fires,
                // which may be after handleItemClick has returned.
                ActivityUtils.getInstance().switchActivity(activity, ImageSelectorActivity.class, b,
                        131072);
            }
        }, requestPermission);

        // Logs the chosen type and permission group.
        Flog.d(TAG, "handleItemClick type:" + type + " requestPermission:" + requestPermission);
    }


}
