/*
 * Shows the signed-in user's public and private photos in two vertical grids. The grid data comes
 * from the profile held by App.getUser_2(), not from the bean passed to setUserProfileBean, which
 * only gates setup and feeds the comments and verify layouts. initPhotoList needs both that bean
 * and bound views, so it does its work only when called after both exist, whether from viewCreated
 * or from setUserProfileBean. It fills the two shared LinkedLists and hands them to new adapters
 * and grid managers. After that, EventBus events and removals in the edit dialog go through
 * notifyData, which refills those same list objects and resizes the grids, while a badge on
 * tvBadge shows the cached count of private album access requests.
 */
package com.norrovel.dating.basic.profile.fragment.capricorn;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.aquarius.AddPhotoActivityAquarius;
import com.norrovel.dating.basic.profile.adapter.capricorn.MyProfilePhotoAdapterCapricorn;
import com.norrovel.dating.basic.profile.dialog.capricorn.GalleryDialogEditFragmentCapr;
import com.norrovel.dating.basic.profile.widget.capricorn.CommentsLayoutCapricorn;
import com.norrovel.dating.basic.profile.widget.capricorn.VerifyLayoutCapricorn;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.EditPhotoOrderEvent;
import com.norrovel.dating.lib.event.ImageUploadFailedEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.VerifyEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BadgeView;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotosFragmentCapr extends BaseFragment {
    /**
     * Public grid data: live pictures first, then deleted ones flagged with setDeleted. This
     * instance is given to photoAdapter, so it is cleared and refilled rather than replaced.
     */
    private LinkedList<PictureBean> pictureBeanList = new LinkedList<>();
    /**
     * Private grid data, refilled the same way and given to privatePhotoAdapter.
     */
    private LinkedList<PictureBean> privatePictureBeanList = new LinkedList<>();
    /**
     * Each manager's span count follows its list size, clamped to the range 3 to limitNum.
     */
    GridLayoutManager gridLayoutPrivateManager;
    GridLayoutManager gridLayoutPublicManager;
    private MyProfilePhotoAdapterCapricorn photoAdapter;
    private GalleryDialogEditFragmentCapr dialogEditFragment;
    @BindViewById
    private CommentsLayoutCapricorn mCommentsLayout;
    @BindViewById(id = "rv_public_photos")
    private RecyclerView mPublicRecyclerView;
    @BindViewById
    private VerifyLayoutCapricorn mVerifyLayout;
    @BindViewById(id = "rv_private_Photos")
    private RecyclerView mPrivateRecyclerView;
    protected UserProfileBean userProfileBean;
    @BindViewById(id = "tv_private_photo_count")
    private TextView mPrivatePhotoCount;
    @BindViewById(id = "tv_public_photo_count")
    private TextView mPublicPhotoCount;
    /**
     * Badge thresholds: counts 1 to 9 get a fixed 16dp width, and counts above 99 show the
     * message_number_max string instead of the number.
     */
    public static final int RED_POINT_NUM_TEN = 10;//十
    public static final int RED_POINT_NUM_NINETY_NINE = 99;//上限
    @BindViewById(id = "ll_add_public_photo")
    private LinearLayout ll_add_public_photo;
    @BindViewById(id = "ll_add_private_photo")
    private LinearLayout ll_add_private_photo;
    private MyProfilePhotoAdapterCapricorn privatePhotoAdapter;
    public static final int PHOTO_COUNT_VIEW_ALL = 5;
    /**
     * Caps the grid span count and is also passed to the photo picker as the maximum number.
     */
    private int limitNum = 26;//最大显示数量
    @BindViewById
    private TextView tv_add_private_photo;
    @BindViewById
    private ImageView imgAccess;
    @BindViewById
    private TextView tv_add_public_photo;
    @BindViewById
    private TextView tvBadge;

    public static PhotosFragmentCapr newInstance() {
        return new PhotosFragmentCapr();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered on attach and unregistered in onDestroy, so the subscribers below can receive
        // events before the views are bound.
        EventUtils.registerEventBus(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return
                inflater.inflate(R.layout.fragment_myprofile_photocapr, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {

        // Views are bound at this point, so the grids are built now if the bean was set earlier.
        initPhotoList();
    }

    public void setUserProfileBean(UserProfileBean mUserProfileBean) {
        this.userProfileBean = mUserProfileBean;
        // This may run before the view exists, in which case the guard below returns and
        // viewCreated builds the grids later.
        initPhotoList();
    }

    private void initPhotoList() {
        // Without a bean and a bound view the adapters and layout managers are never created, so
        // notifyData skips its refresh until then.
        if (userProfileBean == null || mPublicRecyclerView == null) {
            return;
        }
        // The lists must be filled first, because the two init methods read their sizes to pick
        // span counts.
        updatePhotoList();
        initPublicPhotoList();
        initPrivatePhotoList();
        mCommentsLayout.updateView();
        mVerifyLayout.showVerify(1, userProfileBean);
        mCommentsLayout.setUserProfileBean(userProfileBean);
    }

    @Override
    public void onResume() {
        super.onResume();
        mCommentsLayout.refreshRedpoint();
        refreshRedPoint();
    }

    /**
     * 更新公开和私密图片列表的数据
     */
    private void updatePhotoList() {
        // Reads the cached user, not the userProfileBean field. If the user or its profile is
        // null, the lists and counters keep their previous contents.
        UserBean user = App.getUser_2();
        if (null == user || null == user.getComplete_profile_info()) {
            return;
        }
        // Clearing before addAll stops repeated refreshes from duplicating entries.
        if (null != pictureBeanList && pictureBeanList.size() > 0) {
            pictureBeanList.clear();
        }
        if (null != privatePictureBeanList && privatePictureBeanList.size() > 0) {
            privatePictureBeanList.clear();
        }
        UserProfileBean userProfileBean = user.getComplete_profile_info();
        if (userProfileBean.getPictures() != null && userProfileBean.getPictures().size() > 0) {
            pictureBeanList.addAll(userProfileBean.getPictures());
        }
        // Deleted pictures are appended after the live ones and counted in the public total. For
        // example, 3 live plus 2 deleted pictures shows a count of 5, with the deleted two last.
        if (userProfileBean.getDeleted_pictures() != null && userProfileBean.getDeleted_pictures().size() > 0) {
            for (PictureBean pictureBean : userProfileBean.getDeleted_pictures()) {
                pictureBean.setDeleted(true);
            }
            pictureBeanList.addAll(userProfileBean.getDeleted_pictures());
        }
        if (userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0) {
            privatePictureBeanList.addAll(userProfileBean.getPrivate_pictures());
        }
        String s = String.format(ViewUtils.getString(R.string.public_photo_count),pictureBeanList.size());
        mPublicPhotoCount.setText(s);
        String sp = String.format(ViewUtils.getString(R.string.private_photo_count),privatePictureBeanList.size());
        mPrivatePhotoCount.setText(sp);
        // The "add" hint is visible only while its list is empty.
        if (pictureBeanList.size() > 0) {
            tv_add_public_photo.setVisibility(View.GONE);
        } else {
            tv_add_public_photo.setVisibility(View.VISIBLE);
        }
        if (privatePictureBeanList.size() > 0) {
            tv_add_private_photo.setVisibility(View.GONE);
        } else {
            tv_add_private_photo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 如果数据有更新，重新set adapter数据
     */
    private void notifyData() {
        // The managers and adapters are created together in initPhotoList, so events that arrive
        // before setup are ignored here.
        if (gridLayoutPublicManager == null || gridLayoutPrivateManager == null) {
            return;
        }
        updatePhotoList();
        int listSizePrivate = getSpanPrivateCount();
        int listSizePublic = getSpanPublicCount();
        // Span equals photo count clamped to 3 to limitNum, so up to 26 photos sit in one row. For
        // example, 1 photo gives 3 columns, 10 gives 10, and 40 gives 26 (two rows).
        if(listSizePrivate < 3)listSizePrivate = 3;
        if(listSizePublic < 3)listSizePublic = 3;
        gridLayoutPrivateManager.setSpanCount(listSizePrivate);
        gridLayoutPublicManager.setSpanCount(listSizePublic);
        photoAdapter.notifyDataSetChanged();
        privatePhotoAdapter.notifyDataSetChanged();
    }

    private void initPrivatePhotoList() {
        int listSize = getSpanPrivateCount();
        if(listSize < 3)listSize = 3;
        gridLayoutPrivateManager = new GridLayoutManager(mContext, listSize);
        gridLayoutPrivateManager.setOrientation(OrientationHelper.VERTICAL);
        privatePhotoAdapter = new MyProfilePhotoAdapterCapricorn(mContext, ViewUtils.getInteger(R.integer.photo_edit_layout_private), privatePictureBeanList, new MyProfilePhotoAdapterCapricorn.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Opens the edit dialog at the tapped position, with 1 as the second argument here
                // and 0 in the public grid.
                dialogEditFragment = GalleryDialogEditFragmentCapr.newInstance(position, 1, ViewUtils.getBoolean(R.bool.app_support_private_photo));
                dialogEditFragment.show(getFragmentManager(), "GalleryDialogFragment");
                dialogEditFragment.setOnItemRemoveListener(new GalleryDialogEditFragmentCapr.OnItemRemoveListener() {
                    @Override
                    public void onItemRemoved(int index) {
                        // Re-reads both lists from the cached user and resizes the grids after a
                        // removal.
                        notifyData();
                    }
                });
            }
        });
        mPrivateRecyclerView.setLayoutManager(gridLayoutPrivateManager);
        mPrivateRecyclerView.setAdapter(privatePhotoAdapter);
    }
    /**
     * min(list size, limitNum). The callers then raise the result to at least 3.
     */
    private int getSpanPrivateCount() {
        return privatePictureBeanList.size() < limitNum ? privatePictureBeanList.size() : limitNum;
    }

    private int getSpanPublicCount() {
        return pictureBeanList.size() < limitNum ? pictureBeanList.size() : limitNum;
    }

    private void initPublicPhotoList() {
        int listSize = getSpanPublicCount();
        if(listSize < 3)listSize = 3;
        gridLayoutPublicManager = new GridLayoutManager(mContext, listSize);
        gridLayoutPublicManager.setOrientation(OrientationHelper.VERTICAL);
        photoAdapter = new MyProfilePhotoAdapterCapricorn(mContext, ViewUtils.getInteger(R.integer.photo_edit_layout_public), pictureBeanList, new MyProfilePhotoAdapterCapricorn.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                dialogEditFragment = GalleryDialogEditFragmentCapr.newInstance(position, 0, ViewUtils.getBoolean(R.bool.app_support_private_photo));
                dialogEditFragment.show(getFragmentManager(), "GalleryDialogFragment");
                dialogEditFragment.setOnItemRemoveListener(new GalleryDialogEditFragmentCapr.OnItemRemoveListener() {

                    @Override
                    public void onItemRemoved(int index) {
                        notifyData();
                        // notifyData has already rebuilt the list from the cached user. If it is
                        // now empty, the cached profile's picture list is also cleared and
                        // saveUser is called.
                        if (pictureBeanList.size() == 0) {
                            App.getUser_2().getComplete_profile_info().getPictures().clear();
                            saveUser();
                        }

                    }

                });
            }
        });
        mPublicRecyclerView.setLayoutManager(gridLayoutPublicManager);
        mPublicRecyclerView.setAdapter(photoAdapter);
    }

    private void startAddPhotoActivity(int type) {
        Bundle bundle = new Bundle();
        // The type is passed under the "photo_type" key to AddPhotoActivityAquarius.
        bundle.putInt("photo_type", type);
        ActivityUtils.getInstance().switchActivity(mContext, AddPhotoActivityAquarius.class, bundle);
    }

    @OnClickEvent(ids = {"ll_add_public_photo", "ll_add_private_photo","ll_private_title","tv_private_photo_count","ll_shot"})
    public void onClickEvent(View view) {
        // Repeated taps inside the fast-click window are dropped.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.ll_add_public_photo) {
            addPublicPhoto();
        } else if (id == R.id.ll_add_private_photo) {
            addPrivatePhoto();
        } else if (id == R.id.ll_private_title) {
            openPage("ManageAccess");
        } else if (id == R.id.ll_shot) {
            openPage("MomentsActivity");
        }
    }

    private void addPublicPhoto() {
        UserBean user = App.getUser_2();
        // Compares the cached public count with the public_album_num resource. At or above the
        // limit, only a toast is shown.
        if (user.getComplete_profile_info().getPictures().size() >= ViewUtils.getInteger(R.integer.public_album_num)) {
            ToastUtils.textToast(mContext, R.string.image_selector_many);
        } else {
            Bundle bundle = new Bundle();
            // ImageSelectorCallFrom is 2 when there are no public photos yet and 1 otherwise. The
            // private path always uses 11.
            if (user.getComplete_profile_info().getPictures().size() == 0) {
                bundle.putInt("ImageSelectorCallFrom", 2);
            } else {
                bundle.putInt("ImageSelectorCallFrom", 1);
            }
            // The picker receives the current count and the limitNum cap, plus this class's simple
            // name as EXTRA_FROM.
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", user.getComplete_profile_info().getPictures().size());
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", limitNum);//max=26
            bundle.putString("EXTRA_FROM", getClass().getSimpleName());
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
        }
    }

    private void addPrivatePhoto() {
        UserBean user = App.getUser_2();
        // Same gate as the public path, but against the private list and the private_album_num
        // resource.
        if (user.getComplete_profile_info().getPrivate_pictures().size() >= ViewUtils.getInteger(R.integer.private_album_num)) {
            ToastUtils.textToast(mContext, R.string.image_selector_many);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("ImageSelectorCallFrom", 11);
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", user.getComplete_profile_info().getPrivate_pictures().size());
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", limitNum);
            bundle.putString("EXTRA_FROM", getClass().getSimpleName());
            UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUpdateEvent(PhotoUpdateEvent event) {
        // Each photo-change event refreshes both grids through notifyData.
        notifyData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadedSuccessful(PhotoUploadSuccessEvent event) {
        notifyData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editPhotoOrderEvent(EditPhotoOrderEvent event) {
        if(null == event){
            return;
        }
        notifyData();
        // A public order change also posts AvatarUpdatedEvent. This fragment subscribes to that
        // event too, so notifyData runs a second time.
        if (event.getPhotoType() == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {
            //更新头像
            EventBus.getDefault().post(new AvatarUpdatedEvent(true));
        }
    }

    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        // With no thread mode set, this runs on the posting thread.
        notifyData();
    }

    @Subscribe
    public void imageUploadFailedEvent(ImageUploadFailedEvent event) {
        // The check reads the static ImageUploadFailedEvent.PHTOT_FROM, not a value on event. The
        // dialog is shown only when it is neither 1 nor 2.
        if (ImageUploadFailedEvent.PHTOT_FROM != 1 && ImageUploadFailedEvent.PHTOT_FROM != 2) {
            showUploadFailed();
        }
    }

    public void showUploadFailed() {
        // The dialog's single button has no action of its own.
        new CustomAlertDialog(mActivity).builder()
                .setMsg(ViewUtils.getString(com.norrovel.dating.lib.R.string.upload_photo_failed_tip))
                .setNegativeButton(com.norrovel.dating.lib.R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters this fragment directly. mVerifyLayout has its own registration, which it
        // drops separately.
        EventBus.getDefault().unregister(this);
        if (mVerifyLayout != null) {
            mVerifyLayout.unregisterEventBus();
        }
    }

    public void refreshRedPoint() {
        // The count comes from the app-wide cached notice bean.
        showRedPointNum(App.getInstance().cache_noticeBean.getRequested_private_album_count());
    }
    /**
     * 显示数量角标
     */
    private void showRedPointNum(int num) {
        // The BadgeView is created once by createBadge, kept in tvBadge's tag, and reused on later
        // calls.
        BadgeView badgeView = null;
        boolean isShow = num > 0;
        if (tvBadge.getTag() != null) {
            badgeView = (BadgeView) tvBadge.getTag();
        } else {
            badgeView = createBadge(mContext, tvBadge);
        }
        badgeView.setBadgePosition(BadgeView.POSITION_CENTER);
        // Only single-digit counts get the fixed 16dp width, which matches the height set in
        // createBadge. For example, 5 gives a 16dp-wide badge, 42 keeps BadgeView's own width, and
        // 150 shows message_number_max.
        if (num < RED_POINT_NUM_TEN && num > 0) {
            int  width = ScreenUtils.dip2px(mContext, 16);
            badgeView.setWidth(width);
        }
        if (num <= RED_POINT_NUM_NINETY_NINE) {
            badgeView.setText(String.valueOf(num));
        } else {
            badgeView.setText(R.string.message_number_max);
        }
        // The text is set even for zero, but the badge is shown only for counts above 0.
        if (isShow) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }
    private BadgeView createBadge(Context context, View target) {
        BadgeView badgeView = new BadgeView(context, target);
        // Storing the badge in the target's tag lets showRedPointNum find it on later calls.
        target.setTag(badgeView);
        badgeView.setBadgePosition(BadgeView.POSITION_CENTER);
        int  badgeDimension = ScreenUtils.dip2px(context, 16);
        badgeView.setHeight(badgeDimension);
        // The horizontal margin is half the 16dp height.
        badgeView.setBadgeMargin(badgeDimension / 2, 0);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.0F);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setText("");
        return badgeView;
    }
    @Subscribe
    public void refreshAccessAccount(RefuseApproveEvent event) {
        refreshRedPoint();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        refreshRedPoint();
    }

    /**
     * A second subscriber for PhotoUploadSuccessEvent alongside onPhotoUploadedSuccessful, so each
     * event reaches both. This one forwards it to the verify layout on the posting thread.
     */
    @Subscribe
    public void onPhotoUploadSuccess(PhotoUploadSuccessEvent event) {
        if (mVerifyLayout != null) {
            mVerifyLayout.onPhotoUploadSuccess(event);
        }
    }

    @Subscribe
    public void onVerifyEvent(VerifyEvent event) {
        if (mVerifyLayout != null) {
            mVerifyLayout.onVerifyEvent(event);
        }
    }
}
