/*
 * Shows the signed-in user's public and private photos as two three-column grids, each with a
 * count label and an add button, plus a badge for pending private-album requests. viewCreated
 * registers on EventBus, fills both backing lists from the cached user via updatePhotoList, builds
 * the adapters around those lists, then draws the badge. Later photo, profile, order and avatar
 * events call updatePhotoList again, which refills the same list objects in place and attaches
 * fresh adapters. Add actions check the album limits and open the upload dialog, other taps open
 * AddPhotoActivity with a photo type, and onDestroy unregisters from EventBus.
 */
package com.norrovel.dating.basic.profile.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.AddPhotoActivity;
import com.norrovel.dating.basic.profile.adapter.MyProfilePhotoAdapterAries;
import com.norrovel.dating.basic.profile.widget.DividerGridItemDecoration;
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
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.NoScrollGridLayoutManager;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyProfilePhotoFragment extends BaseFragment {

    /**
     * Badge thresholds: counts from 1 to 9 get a fixed narrow width, and counts above 99 show the
     * message_number_max string instead of the number.
     */
    public static final int RED_POINT_NUM_NINETY_NINE = 99;
    public static final int RED_POINT_NUM_TEN = 10;
    private MyProfilePhotoAdapterAries photoAdapter;
    @BindViewById(id = "rv_public_photos")
    private NoScrollRecyclerView mPublicRecyclerView;
    @BindViewById
    private TextView tvBadge;
    @BindViewById(id = "tv_public_photo_count")
    private TextView mPublicPhotoCount;
    @BindViewById(id = "tv_public_view_all")
    private TextView mPublicPhotoViewAll;
    /**
     * Backing list for the public grid, holding live pictures followed by deleted ones. The
     * adapter holds this same object, so updatePhotoList clears and refills it rather than
     * replacing it.
     */
    private LinkedList<PictureBean> pictureBeanList = new LinkedList<>();

    private MyProfilePhotoAdapterAries privatePhotoAdapter;
    @BindViewById(id = "rv_private_Photos")
    private NoScrollRecyclerView mPrivateRecyclerView;
    @BindViewById(id = "tv_private_photo_count")
    private TextView mPrivatePhotoCount;
    @BindViewById(id = "tv_private_view_all")
    private TextView mPrivatePhotoViewAll;
    /**
     * Backing list for the private grid, refilled in place the same way as the public list.
     */
    private LinkedList<PictureBean> privatePictureBeanList = new LinkedList<>();

    @BindViewById(id = "ll_add_public_photo")
    private LinearLayout mLinearLayoutAddPublicPhoto;
    @BindViewById(id = "ll_add_private_photo")
    private LinearLayout mLinearLayoutAddPrivatePhoto;
    @BindViewById(id = "img_add_public_photo")
    private ImageView mImageViewAddPublicPhoto;
    @BindViewById(id = "img_add_private_photo")
    private ImageView mImageViewAddPrivatePhoto;
    @BindViewById(id = "llManageAccess")
    private LinearLayout llManageAccess;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_profile_photo, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // This registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        initPhotoList();
        refreshRedPoint();
    }

    /**
     * Also called from onNoticeEvent. It reads the requested private album count from App's cached
     * notice bean and passes it to showRedPointNum.
     */
    public void refreshRedPoint() {
        showRedPointNum(App.getInstance().cache_noticeBean.getRequested_private_album_count());
    }

    private void initPhotoList() {
        // updatePhotoList runs before the adapters exist, so its adapter-rebuild branches are
        // skipped on this first pass. The init methods then wrap the lists it has already filled.
        updatePhotoList();
        initPublicPhotoList();
        initPrivatePhotoList();
    }

    private void initPrivatePhotoList() {
        // Three columns, with scrolling turned off on the layout manager.
        NoScrollGridLayoutManager gridLayoutManager = new NoScrollGridLayoutManager(mContext, 3);
        gridLayoutManager.setEnableScroll(false);
        // vertical
        gridLayoutManager.setOrientation(NoScrollGridLayoutManager.VERTICAL);
        // Tapping the add cell starts the private upload flow. Any other cell opens
        // AddPhotoActivity with the private layout integer as the photo type.
        privatePhotoAdapter = new MyProfilePhotoAdapterAries(mContext,
                ViewUtils.getInteger(R.integer.photo_edit_layout_private), privatePictureBeanList, new MyProfilePhotoAdapterAries.OnItemClickListener() {

            @Override
            public void onClick(boolean isAddView) {
                if (isAddView) {
                    addPrivatePhoto();
                } else {
                    startAddPhotoActivity(ViewUtils.getInteger(R.integer.photo_edit_layout_private));
                }
            }
        });
        mPrivateRecyclerView.addItemDecoration(new DividerGridItemDecoration(R.drawable.shape_photo_item_decoration));
        mPrivateRecyclerView.setLayoutManager(gridLayoutManager);
        mPrivateRecyclerView.setAdapter(privatePhotoAdapter);

    }

    private void initPublicPhotoList() {
        NoScrollGridLayoutManager gridLayoutManager = new NoScrollGridLayoutManager(mContext, 3);
        gridLayoutManager.setEnableScroll(false);
        // vertical
        gridLayoutManager.setOrientation(NoScrollGridLayoutManager.VERTICAL);
        // Tapping the add cell starts the public upload flow. Any other cell opens
        // AddPhotoActivity with the public layout integer as the photo type.
        photoAdapter = new MyProfilePhotoAdapterAries(mContext,
                ViewUtils.getInteger(R.integer.photo_edit_layout_public), pictureBeanList, new MyProfilePhotoAdapterAries.OnItemClickListener() {

            @Override
            public void onClick(boolean isAddView) {
                if (isAddView) {
                    addPublicPhoto();
                } else {
                    startAddPhotoActivity(ViewUtils.getInteger(R.integer.photo_edit_layout_public));
                }
            }
        });
        mPublicRecyclerView.addItemDecoration(new DividerGridItemDecoration(R.drawable.shape_photo_item_decoration));
        mPublicRecyclerView.setLayoutManager(gridLayoutManager);
        mPublicRecyclerView.setAdapter(photoAdapter);

    }

    /**
     * Rebuilds both grids from App.getUser_2(). With no user or no profile info it returns at
     * once, leaving the lists, counts and visibility as they were.
     */
    private void updatePhotoList() {
        UserBean userBean = App.getUser_2();
        if (userBean == null || userBean.getComplete_profile_info() == null) {
            return;
        }

        if (pictureBeanList != null && pictureBeanList.size() > 0) {
            pictureBeanList.clear();
        }
        if (privatePictureBeanList != null && privatePictureBeanList.size() > 0) {
            privatePictureBeanList.clear();
        }
        UserProfileBean userProfileBean = userBean.getComplete_profile_info();

        if (userProfileBean.getPictures() != null && userProfileBean.getPictures().size() > 0) {
            pictureBeanList.addAll(userProfileBean.getPictures());
        }
        // Deleted pictures are flagged and appended after the live ones, so they appear last and
        // are counted. Example: 3 live and 1 deleted picture give a public count of 4 and four
        // grid cells.
        if (userProfileBean.getDeleted_pictures() != null && userProfileBean.getDeleted_pictures().size() > 0) {
            for (PictureBean deleteBean : userProfileBean.getDeleted_pictures()) {
                deleteBean.setDeleted(true);
                pictureBeanList.add(deleteBean);
            }
        }
        if (userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0) {
            privatePictureBeanList.addAll(userProfileBean.getPrivate_pictures());
        }
        mPublicPhotoCount.setText(String.format(ViewUtils.getString(R.string.public_photo_count), pictureBeanList.size()));
        mPrivatePhotoCount.setText(String.format(ViewUtils.getString(R.string.private_photo_count), privatePictureBeanList.size()));

        // An empty list hides the grid and shows the add-photo block in its place.
        if (pictureBeanList.size() > 0) {
            mLinearLayoutAddPublicPhoto.setVisibility(View.GONE);
            mPublicRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutAddPublicPhoto.setVisibility(View.VISIBLE);
            mPublicRecyclerView.setVisibility(View.GONE);
        }

        if (privatePictureBeanList.size() > 0) {
            llManageAccess.setVisibility(View.VISIBLE);
            mLinearLayoutAddPrivatePhoto.setVisibility(View.GONE);
            mPrivateRecyclerView.setVisibility(View.VISIBLE);
        } else {
            llManageAccess.setVisibility(View.VISIBLE);
            mLinearLayoutAddPrivatePhoto.setVisibility(View.VISIBLE);
            mPrivateRecyclerView.setVisibility(View.GONE);
        }

        // A non-null adapter means the grids were already set up, so a new adapter is built over
        // the same list and attached. On the first call, from initPhotoList, both adapters are
        // still null.
        if (photoAdapter != null) {
            photoAdapter = new MyProfilePhotoAdapterAries(mContext,
                    ViewUtils.getInteger(R.integer.photo_edit_layout_public), pictureBeanList, new MyProfilePhotoAdapterAries.OnItemClickListener() {

                @Override
                public void onClick(boolean isAddView) {
                    if (isAddView) {
                        addPublicPhoto();
                    } else {
                        startAddPhotoActivity(ViewUtils.getInteger(R.integer.photo_edit_layout_public));
                    }
                }
            });
            mPublicRecyclerView.setAdapter(photoAdapter);
        }
        if (privatePhotoAdapter != null) {
            privatePhotoAdapter = new MyProfilePhotoAdapterAries(mContext,
                    ViewUtils.getInteger(R.integer.photo_edit_layout_private), privatePictureBeanList, new MyProfilePhotoAdapterAries.OnItemClickListener() {

                @Override
                public void onClick(boolean isAddView) {
                    if (isAddView) {
                        addPrivatePhoto();
                    } else {
                        startAddPhotoActivity(ViewUtils.getInteger(R.integer.photo_edit_layout_private));
                    }
                }
            });
            mPrivateRecyclerView.setAdapter(privatePhotoAdapter);
        }

    }

    /**
     * Wraps the given bundle as the fragment's arguments.
     */
    public static MyProfilePhotoFragment newInstance(Bundle bundle) {
        MyProfilePhotoFragment myProfileEditorFragment = new MyProfilePhotoFragment();
        myProfileEditorFragment.setArguments(bundle);
        return myProfileEditorFragment;
    }

    @OnClickEvent(ids = {"tv_public_photo_count", "tv_public_view_all", "tv_private_photo_count", "tv_private_view_all", "img_add_public_photo", "img_add_private_photo"})
    public void onClickEvent(View view) {
        // Drops taps that come too close after the previous one.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        // The count and view-all labels pass the literal photo types 0 and 1, while grid cells
        // pass the photo_edit_layout integers. The private view-all label opens the ManageAccess
        // page instead of AddPhotoActivity.
        if (id == R.id.tv_public_photo_count || id == R.id.tv_public_view_all) {
            startAddPhotoActivity(0);
        } else if (id == R.id.tv_private_photo_count) {
            startAddPhotoActivity(1);
        } else if (id == R.id.tv_private_view_all) {
            ActivityUtils.getInstance().openPage(mContext, "ManageAccess");
        } else if (id == R.id.img_add_public_photo) {
            addPublicPhoto();
        } else if (id == R.id.img_add_private_photo) {
            addPrivatePhoto();
        }
    }

    private void startAddPhotoActivity(int stateType) {
        Bundle bundle = new Bundle();
        // The chosen type travels to AddPhotoActivity under the key photo_type.
        bundle.putInt("photo_type", stateType);
        ActivityUtils.getInstance().switchActivity(mContext, AddPhotoActivity.class, bundle);
    }

    private void addPublicPhoto() {
        UserBean userBean = App.getUser_2();
        if (userBean == null || userBean.getComplete_profile_info() == null
                || userBean.getComplete_profile_info().getPictures() == null) {
            return;
        }
        // Like updatePhotoList, this returns when the user, profile info or picture list is
        // missing. The limit counts only live public pictures and leaves out
        // deleted ones, even though deleted ones are shown in the grid.
        if (userBean.getComplete_profile_info().getPictures().size() >= ViewUtils.getInteger(R.integer.public_album_num)) {
            ToastUtils.textToast(mContext, R.string.image_selector_many);
            return;
        }
        Bundle bundle = new Bundle();
        // ImageSelectorCallFrom is 2 for the first public photo and 1 when some already exist. The
        // current count goes with it as ALREADYNUMBER.
        if (userBean.getComplete_profile_info().getPictures().size() == 0) {
            bundle.putInt("ImageSelectorCallFrom", 2);
        } else {
            bundle.putInt("ImageSelectorCallFrom", 1);
        }
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", userBean.getComplete_profile_info().getPictures().size());
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
        bundle.putString("EXTRA_FROM", getClass().getSimpleName());
        bundle.putBoolean("UploadPhotoWithoutDesc", true);
        UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
    }

    private void addPrivatePhoto() {
        UserBean userBean = App.getUser_2();
        if (userBean == null || userBean.getComplete_profile_info() == null) {
            return;
        }
        // A null private list means no private photos yet; the upload creates it.
        int privateCount = userBean.getComplete_profile_info().getPrivate_pictures() == null
                ? 0 : userBean.getComplete_profile_info().getPrivate_pictures().size();
        // A count at or above private_album_num shows the too-many toast and stops before any
        // dialog opens.
        if (privateCount >= ViewUtils.getInteger(R.integer.private_album_num)) {
            ToastUtils.textToast(mContext, R.string.image_selector_many);
            return;
        }
        Bundle bundle = new Bundle();
        // Private uploads always use ImageSelectorCallFrom 11, whatever the current count.
        bundle.putInt("ImageSelectorCallFrom", 11);
        bundle.putBoolean("UploadPhotoWithoutDesc", true);
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", privateCount);
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
        bundle.putString("EXTRA_FROM", getClass().getSimpleName());
        UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
    }

    /**
     * 设置红点的数量
     */
    private void showRedPointNum(int count) {
        boolean isShow = count > 0 ? true : false;
        // The badge is stored in tvBadge's tag, so it is created once on the first call and reused
        // afterwards.
        BadgeView msgRed = (BadgeView) tvBadge.getTag();
        if (msgRed == null)
            msgRed = createBadge(mContext, tvBadge);
        msgRed.setBadgePosition(BadgeView.POSITION_CENTER);
        // Only counts from 1 to 9 set the narrow 14dp width; other counts keep whatever width was
        // set before. Examples: 5 shows "5", 150 shows the message_number_max text, and 0 sets the
        // text "0" and then hides the badge.
        if (count < RED_POINT_NUM_TEN && count > 0) {
            msgRed.setWidth(ScreenUtils.dip2px(mContext, 14));
        }
        if (count <= RED_POINT_NUM_NINETY_NINE) {
            msgRed.setText(String.valueOf(count));
        } else {
            msgRed.setText(R.string.message_number_max);
        }
        if (isShow) {
            msgRed.show();
        } else {
            msgRed.hide();
        }
    }

    /**
     * Builds a 14dp-high centred badge with 8dip text and stores it as the target's tag, which is
     * how showRedPointNum finds it later. The horizontal margin is half the height, which is 7dp.
     */
    private BadgeView createBadge(Context context, View target) {
        BadgeView bv = new BadgeView(context, target);
        target.setTag(bv);

        bv.setBadgePosition(BadgeView.POSITION_CENTER);
        int height = ScreenUtils.dip2px(context, 14);
        bv.setHeight(height);
        bv.setBadgeMargin(height / 2, 0);
        bv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        bv.setGravity(Gravity.CENTER);
        bv.setText("");

        return bv;
    }

    @Subscribe
    public void refreshAccessAccount(RefuseApproveEvent event) {
        showRedPointNum(App.getInstance().cache_noticeBean.getRequested_private_album_count());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUpdateEvent(PhotoUpdateEvent event) {
        updatePhotoList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadedSuccessful(PhotoUploadSuccessEvent event) {
        updatePhotoList();
    }

    @Subscribe
    public void requestMyProfileSuccess(RequestMyProfileSucessEvent event) {
        updatePhotoList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        refreshRedPoint();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editPhotoOrderEvent(EditPhotoOrderEvent event) {
        if (event == null) return;
        updatePhotoList();
        if (event.getPhotoType() == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {
            EventBus.getDefault().post(new AvatarUpdatedEvent(true));
        }
    }

    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        updatePhotoList();
    }

    @Subscribe
    public void imageUploadFailedEvent(ImageUploadFailedEvent event) {
        // PHTOT_FROM is read as a static field of the event class, not from this event instance.
        // When it is 1 or 2, the failure dialog is skipped.
        if (ImageUploadFailedEvent.PHTOT_FROM == 1 || ImageUploadFailedEvent.PHTOT_FROM == 2)
            return;
        showUploadFailed();
    }

    /**
     * upload photo failed, prompt.
     */
    public void showUploadFailed() {
        // Uses the lib module's resources for the message and button. The OK button's listener has
        // an empty body.
        new CustomAlertDialog(mContext).builder().setMsg(
                        ViewUtils.getString(com.norrovel.dating.lib.R.string.upload_photo_failed_tip))
                .setNegativeButton(com.norrovel.dating.lib.R.string.label_ok, new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                    }
                }).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the registration made in viewCreated, so none of the subscriber methods are
        // called after destruction.
        EventBus.getDefault().unregister(this);
    }
}
