/*
 * Shows the user's own public and private photo albums as two grids, plus a badge counting pending
 * private-album access requests. Photo data is read from the cached user returned by
 * App.getUser_2, not from the bean passed to setUserProfileBean; that bean only decides whether
 * the grids get built. initPhotoList fills both lists and builds adapters over them. After that,
 * each photo-related event refills the same list objects through updatePhotoList and calls
 * notifyData to resize the grid spans and redraw. Add buttons open an upload dialog with album
 * limits in a Bundle, and other taps open AddPhotoActivityAquarius for the chosen album type.
 */
package com.norrovel.dating.basic.profile.fragment.aqua;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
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
import com.norrovel.dating.basic.profile.adapter.aquarius.MyProfilePhotoAdapterAquarius;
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

public class PhotosFragmentAqua extends BaseFragment {
    public final static int PHOTO_COUNT_VIEW_ALL = 5;
    /**
     * Also the exclusive upper bound for the fixed 16dp badge width in showRedPointNum, which
     * applies to counts 1 through 9.
     */
    public final static int RED_POINT_NUM_TEN = 10;         //申请红点门槛
    /**
     * Counts above this are shown as the message_number_max string instead of digits.
     */
    public final static int RED_POINT_NUM_NINETY_NINE = 99;
    @BindViewById(id = "rv_public_photos")
    private RecyclerView mPublicRecyclerView;
    @BindViewById(id = "rv_private_Photos")
    private RecyclerView mPrivateRecyclerView;
    @BindViewById(id = "tv_public_photo_count")
    private TextView mPublicPhotoCount;
    @BindViewById(id = "tv_private_photo_count")
    private TextView mPrivatePhotoCount;
    @BindViewById(id = "img_add_public_photo")
    private ImageView mImageViewAddPublicPhoto;
    @BindViewById(id = "ll_add_public_photo")
    private LinearLayout mLinearLayoutAddPublicPhoto;
    @BindViewById(id = "img_add_private_photo")
    private ImageView mImageViewAddPrivatePhoto;
    @BindViewById(id = "ll_add_private_photo")
    private LinearLayout mLinearLayoutAddPrivatePhoto;
    /**
     * Only checked for null in initPhotoList; the photo lists are filled from App.getUser_2, not
     * from this bean.
     */
    protected UserProfileBean userProfileBean;
    /**
     * Anchor for the request badge; the BadgeView built for it is stored in its tag and reused on
     * later refreshes.
     */
    @BindViewById
    private TextView tvBadge;
    @BindViewById
    private ImageView imgAccess;
    GridLayoutManager gridLayoutPublicManager;

    private MyProfilePhotoAdapterAquarius photoAdapter;
    /**
     * The public adapter is built over this exact list object, so it is cleared and refilled in
     * place and never replaced.
     */
    private LinkedList<PictureBean> pictureBeanList = new LinkedList<>();
    private MyProfilePhotoAdapterAquarius privatePhotoAdapter;
    private LinkedList<PictureBean> privatePictureBeanList = new LinkedList<>();
    /**
     * Cap on grid span count: a list of 25 gets 26 spans, and 26 or more also gets 26.
     */
    private int limitNum = 26;
    GridLayoutManager gridLayoutPrivateManager;


    public static PhotosFragmentAqua newInstance() {
        return new PhotosFragmentAqua();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventUtils.registerEventBus(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myprofile_photoaqua, container, false);
    }


    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Does nothing until a profile bean has been set, but the badge is refreshed on every view
        // creation.
        initPhotoList();
        refreshRedPoint();
    }

    public void setUserProfileBean(UserProfileBean userProfileBean) {
        this.userProfileBean = userProfileBean;
        // Runs on every new bean, so the adapters and layout managers are rebuilt each time, not
        // just notified.
        initPhotoList();
    }

    private void initPhotoList() {
        if (userProfileBean == null) {
            return;
        }
        // The lists are filled before the grids are built so that the span counts computed next
        // match the data.
        updatePhotoList();
        // The adapters and layout managers are created here. notifyData skips its refresh until
        // they exist.
        initPublicPhotoList();
        initPrivatePhotoList();

    }

    private void updatePhotoList() {
        // If the cached user or its profile is missing, the lists and labels keep their previous
        // contents.
        UserBean userBean = App.getUser_2();
        if (userBean == null || userBean.getComplete_profile_info() == null) {
            return;
        }
        // Cleared in place because the adapters hold these same list instances.
        if (pictureBeanList != null && pictureBeanList.size() > 0) {
            pictureBeanList.clear();
        }
        if (privatePictureBeanList != null && privatePictureBeanList.size() > 0) {
            privatePictureBeanList.clear();
        }
        UserProfileBean bean = userBean.getComplete_profile_info();
        if (bean.getPictures() != null && bean.getPictures().size() > 0)
            pictureBeanList.addAll(bean.getPictures());
        // Deleted public pictures are flagged and appended after the live ones, so they count
        // toward the public label and the public span count.
        if (bean.getDeleted_pictures() != null && bean.getDeleted_pictures().size() > 0) {
            for (PictureBean deletedPicture : bean.getDeleted_pictures()) {
                deletedPicture.setDeleted(true);
            }
            pictureBeanList.addAll(bean.getDeleted_pictures());
        }
        if (bean.getPrivate_pictures() != null && bean.getPrivate_pictures().size() > 0)
            privatePictureBeanList.addAll(bean.getPrivate_pictures());

        // The label counts live and deleted pictures together; 3 live and 1 deleted public picture
        // show as 4.
        String publicPhotoCountString = String.format(ViewUtils.getString(R.string.public_photo_count), pictureBeanList.size());
        mPublicPhotoCount.setText(publicPhotoCountString);

        String privatePhotoCountString = String.format(ViewUtils.getString(R.string.private_photo_count), privatePictureBeanList.size());
        mPrivatePhotoCount.setText(privatePhotoCountString);

        // An empty list shows the add placeholder in place of the grid; one or more items shows
        // the grid.
        if (pictureBeanList.size() > 0) {
            mLinearLayoutAddPublicPhoto.setVisibility(View.GONE);
            mPublicRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutAddPublicPhoto.setVisibility(View.VISIBLE);
            mPublicRecyclerView.setVisibility(View.GONE);
        }

        if (privatePictureBeanList.size() > 0) {
            mLinearLayoutAddPrivatePhoto.setVisibility(View.GONE);
            mPrivateRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutAddPrivatePhoto.setVisibility(View.VISIBLE);
            mPrivateRecyclerView.setVisibility(View.GONE);
        }
    }

    private void notifyData() {
        if (photoAdapter == null || privatePhotoAdapter == null) {
            return;
        }
        // Spans are recomputed before notifying because the list sizes may have changed; 3 items
        // give 4 spans.
        int spanPrivateCount = getSpanPrivateCount();
        int spanPublicCount = getSpanPublicCount();
        gridLayoutPrivateManager.setSpanCount(spanPrivateCount);
        gridLayoutPublicManager.setSpanCount(spanPublicCount);
        photoAdapter.notifyDataSetChanged();
        privatePhotoAdapter.notifyDataSetChanged();
    }

    private void initPrivatePhotoList() {
        int spanPrivateCount = getSpanPrivateCount();
        // One span more than the item count up to limitNum; with 2 private photos the grid gets 3
        // spans.
        gridLayoutPrivateManager = new GridLayoutManager(mContext, spanPrivateCount);
        gridLayoutPrivateManager.setOrientation(GridLayoutManager.VERTICAL);
        // The album-type integer is given to the adapter and reused as the photo_type extra when a
        // non-add cell is tapped.
        privatePhotoAdapter = new MyProfilePhotoAdapterAquarius(mContext, ViewUtils.getInteger(R.integer.photo_edit_layout_private), privatePictureBeanList, new MyProfilePhotoAdapterAquarius.OnItemClickListener() {
            @Override
            public void onClick(boolean isAddButton) {
                // The add cell opens the upload dialog; any other cell opens
                // AddPhotoActivityAquarius with the private album type.
                if (isAddButton) {
                    addPrivatePhoto();
                } else {
                    startAddPhotoActivity(ViewUtils.getInteger(R.integer.photo_edit_layout_private));
                }
            }
        });
        mPrivateRecyclerView.setLayoutManager(gridLayoutPrivateManager);
        mPrivateRecyclerView.setAdapter(privatePhotoAdapter);
    }

    private int getSpanPrivateCount() {
        // Uses the full private list size: 25 photos give 26 spans, and 30 photos are capped at
        // 26.
        return privatePictureBeanList.size() < limitNum ? privatePictureBeanList.size() + 1 : limitNum;
    }

    private int getSpanPublicCount() {
        // The public list includes deleted pictures, so they widen the grid too.
        return pictureBeanList.size() < limitNum ? pictureBeanList.size() + 1 : limitNum;
    }

    private void initPublicPhotoList() {

        int spanPublicCount = getSpanPublicCount();
        gridLayoutPublicManager = new GridLayoutManager(mContext, spanPublicCount);
        gridLayoutPublicManager.setOrientation(GridLayoutManager.VERTICAL);
        // Same wiring as the private grid, but with the public album type and the public upload
        // path.
        photoAdapter = new MyProfilePhotoAdapterAquarius(mContext, ViewUtils.getInteger(R.integer.photo_edit_layout_public), pictureBeanList, new MyProfilePhotoAdapterAquarius.OnItemClickListener() {
            @Override
            public void onClick(boolean isAddButton) {
                if (isAddButton) {
                    addPublicPhoto();
                } else {
                    startAddPhotoActivity(ViewUtils.getInteger(R.integer.photo_edit_layout_public));
                }
            }
        });
        mPublicRecyclerView.setLayoutManager(gridLayoutPublicManager);
        mPublicRecyclerView.setAdapter(photoAdapter);
    }

    /**
     * The view-all links pass literal 0 and 1 here, while photo cells pass the photo_edit_layout
     * integer resources.
     */
    private void startAddPhotoActivity(int albumTypeFilter) {
        Bundle bundle = new Bundle();
        bundle.putInt("photo_type", albumTypeFilter);
        ActivityUtils.getInstance().switchActivity(mContext, AddPhotoActivityAquarius.class, bundle);
    }

    /**
     * The limit check counts only live public pictures of the cached user, so deleted pictures in
     * the grid do not count against public_album_num.
     */
    private void addPublicPhoto() {
        UserBean userBean = App.getUser_2();
        if (userBean.getComplete_profile_info().getPictures().size() >= ViewUtils.getInteger(R.integer.public_album_num)) {
            ToastUtils.textToast(mContext, R.string.image_selector_many);
        } else {
            Bundle bundle = new Bundle();

            // ImageSelectorCallFrom is 2 when there is no public photo yet and 1 otherwise; the
            // private path always sends 11.
            if (userBean.getComplete_profile_info().getPictures().size() == 0) {
                bundle.putInt("ImageSelectorCallFrom", 2);
            } else {
                bundle.putInt("ImageSelectorCallFrom", 1);
            }

            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", userBean.getComplete_profile_info().getPictures().size());
            // The maximum here is a literal 26, separate from the public_album_num resource
            // checked above.
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
            bundle.putString("EXTRA_FROM", getClass().getSimpleName());
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
        }
    }

    private void addPrivatePhoto() {
        UserBean userBean = App.getUser_2();
        // Checked against private_album_num using the cached user's private pictures, not
        // privatePictureBeanList.
        if (userBean.getComplete_profile_info().getPrivate_pictures().size() >= ViewUtils.getInteger(R.integer.private_album_num)) {
            ToastUtils.textToast(mContext, R.string.image_selector_many);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("ImageSelectorCallFrom", 11);
            bundle.putBoolean("UploadPhotoWithoutDesc", true);

            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", userBean.getComplete_profile_info().getPrivate_pictures().size());
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
            bundle.putString("EXTRA_FROM", getClass().getSimpleName());
            UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
        }
    }


    @OnClickEvent(ids = {"ll_public_view_all", "ll_private_view_all", "img_add_public_photo", "img_add_private_photo"})
    public void onClickEvent(View view) {
        // Repeated quick taps are dropped before the view id is examined.
        if (ViewUtils.isFastClick()) return;
        int id = view.getId();
        if (id == R.id.ll_public_view_all) {
            // The view-all links pass 0 for the public album and 1 for the private album as the
            // photo_type extra.
            startAddPhotoActivity(0);
        } else if (id == R.id.ll_private_view_all) {
            startAddPhotoActivity(1);
        } else if (id == R.id.img_add_public_photo) {
            addPublicPhoto();
        } else if (id == R.id.img_add_private_photo) {
            addPrivatePhoto();
        }
    }

    /**
     * Each photo event refills the lists before notifying, so the recomputed span counts reflect
     * the new sizes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUpdateEvent(PhotoUpdateEvent event) {

        updatePhotoList();
        notifyData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadedSuccessful(PhotoUploadSuccessEvent photoUploadUccussEvent) {
        updatePhotoList();
        notifyData();
    }

    /**
     * Refreshes from whatever App.getUser_2 holds when the profile request completes.
     */
    @Subscribe
    public void requestMyProfileSuccess(RequestMyProfileSucessEvent event) {
        updatePhotoList();
        notifyData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editPhotoOrderEvent(EditPhotoOrderEvent event) {
        if (event == null) {
            return;
        }

        updatePhotoList();
        notifyData();
        // After a public reorder an AvatarUpdatedEvent is posted; this fragment also subscribes to
        // it, so its lists are refilled a second time.
        if (event.getPhotoType() == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {
            EventBus.getDefault().post(new AvatarUpdatedEvent(true));
        }
    }

    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        updatePhotoList();
        notifyData();
    }

    @Subscribe
    public void imageUploadFailedEvent(ImageUploadFailedEvent event) {
        // Reads the static PHTOT_FROM field, not the event: sources 1 and 2 are ignored, and any
        // other value shows the dialog.
        if (ImageUploadFailedEvent.PHTOT_FROM != 1
                && ImageUploadFailedEvent.PHTOT_FROM != 2) {
            showUploadFailed();
        }
    }

    public void showUploadFailed() {
        // The OK button has an empty listener, so tapping it runs no code from this fragment.
        new CustomAlertDialog(mActivity).builder()
                .setMsg(ViewUtils.getString(com.norrovel.dating.lib.R.string.upload_photo_failed_tip))
                .setNegativeButton(com.norrovel.dating.lib.R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }


    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the default EventBus so no handler here runs after destruction.
        EventBus.getDefault().unregister(this);
    }

    public void refreshRedPoint() {
        // The count comes from the app-wide cached notice bean, so the badge shows the last cached
        // value, not a freshly requested one.
        showRedPointNum(App.getInstance().cache_noticeBean.getRequested_private_album_count());
    }

    private void showRedPointNum(int num) {
        // A zero or negative count still sets the badge text and then hides the badge.
        boolean hasRedPoint = num > 0;
        BadgeView badgeView = (BadgeView) tvBadge.getTag();
        if (badgeView == null) {
            badgeView = createBadgeView(tvBadge);
        }
        badgeView.setBadgePosition(BadgeView.POSITION_CENTER);
        // Width is set only for counts 1 through 9; a larger count keeps whatever width the badge
        // already had.
        if (num < RED_POINT_NUM_TEN && num > 0) {
            badgeView.setWidth(ScreenUtils.dip2px(mContext, 16.0F));
        }

        // Counts up to 99 show as digits; 100 or more show the message_number_max string.
        if (num <= RED_POINT_NUM_NINETY_NINE) {
            badgeView.setText(String.valueOf(num));
        } else {
            badgeView.setText(R.string.message_number_max);
        }
        if (hasRedPoint) {
            badgeView.show();
        } else {
            badgeView.hide();
        }

    }

    protected BadgeView createBadgeView(View target) {
        BadgeView badgeView = new BadgeView(mContext, target);
        // Stored in the target's tag so showRedPointNum can find and reuse it.
        target.setTag(badgeView);
        badgeView.setBadgePosition(BadgeView.POSITION_CENTER);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.0F);
        badgeView.setGravity(Gravity.CENTER);
        int height = ScreenUtils.dip2px(mContext, 16.0F);
        // The margin is half the badge height; if 16dp converts to 32px, the margin is 16px.
        int margin = height / 2;
        badgeView.setHeight(height);
        badgeView.setBadgeMargin(0, margin);
        badgeView.setHasCircle(true);
        return badgeView;
    }

    /**
     * A refused-approve event and a notice event trigger the same badge refresh from the cached
     * count.
     */
    @Subscribe
    public void refreshAccessAccount(RefuseApproveEvent refuseAprroveEvent) {
        //红点监听
        refreshRedPoint();
    }

    /**
     * Runs on the main thread, while refreshAccessAccount, which has no thread mode, runs on the
     * posting thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent noticeEvent) {
        //红点监听
        refreshRedPoint();
    }

}
