/*
 * A fragment that shows a profile's private photos in a ViewPager, with one flow for the viewer's
 * own profile and another for someone else's. The UserProfileBean comes in through the fragment
 * arguments. getPhotoList reads the bean's private pictures, sets which views are visible, and
 * fills listView with one inflated image view per picture; the pager adapter is built from that
 * list. For another user, the photos appear only once access is approved; otherwise requestAccess
 * checks block and privacy settings before asking the server for access. On the viewer's own
 * profile, the edit dialog deletes the photo at currentPos, and event-bus messages update access
 * status or reload after an upload; the fragment registers on the bus in viewCreated and
 * unregisters in onDestroy.
 */
package com.norrovel.dating.basic.profile.fragment.libra;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.adapter.libra.PrivatePhotoPicturesAdapter;
import com.norrovel.dating.basic.profile.dialog.libra.EditPhotoDialogLibra;
import com.norrovel.dating.basic.profile.dialog.libra.ProfileGalleryDialogLibra;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.ProfileRequestPrivateAlbumEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.BitmapUtil;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.frescoView.LoadingDraweeView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class PrivatePhotoFragmentLibra extends BaseFragment implements EditPhotoDialogLibra.onItemClickInterface {

    /**
     * Views handed to the pager adapter when it is built; addViewList clears and refills this same
     * list instance, so the adapter picks up the new views after notifyDataSetChanged.
     */
    protected List<View> listView = new ArrayList<>();
    @BindViewById
    private TextView tvRequestPrivatePhoto;
    //view pager
    @BindViewById(id = "vpAlbum")
    private ViewPager mViewPager;

    @BindViewById
    private TextView tvIndexTop;
    @BindViewById
    private TextView tvIndex;
    @BindViewById
    private ImageView tvNoPhoto;
    @BindViewById
    private RelativeLayout rlPhoto;
    @BindViewById
    private LinearLayout llRequestSend;
    @BindViewById
    private LinearLayout llRequestPrivate;
    @BindViewById(id = "img_more_edit")
    private ImageView mImageViewEditPhoto;

    /**
     * Index of the page in view, set by the page-change listener and by the gallery dismiss
     * callback; removePhoto uses it to choose which picture to delete.
     */
    private int currentPos;
    /**
     * Kept so the pending delete can be cancelled in onDestroy.
     */
    private Call<BaseBean> mDeletePhotoCall;
    private EditPhotoDialogLibra mEditPhotoDialogLibra;
    private CustomProgressDialog mLoadingDialog;
    /**
     * Kept, like mUnBlockCall below, so onDetach can cancel the request.
     */
    private Call<BaseBean> mRequestPrivatePhotoCall;
    private Call<BaseBean> mUnBlockCall;
    private static final String ARG_PARAM_USER_PROFILE_BEAN = "arg_param_user_profile_bean";
    private UserProfileBean userProfileBean;
    private PrivatePhotoPicturesAdapter mPrivatePhotoPicturesAdapter;
    /**
     * Taken from userProfileBean.getPrivate_pictures() and written back with setPrivate_pictures
     * after a delete or an upload refresh.
     */
    private LinkedList<PictureBean> mPrivatePicturesList;

    public PrivatePhotoFragmentLibra() {
    }

    /**
     * The bean is stored as a Serializable argument and read back in viewCreated.
     */
    public static PrivatePhotoFragmentLibra newInstance(UserProfileBean userProfileBean) {
        PrivatePhotoFragmentLibra fragment = new PrivatePhotoFragmentLibra();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM_USER_PROFILE_BEAN, userProfileBean);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Cancels the pending unblock and access-request calls; the delete call is cancelled in
     * onDestroy instead.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (mUnBlockCall != null) {
            mUnBlockCall.cancel();
        }
        if (mRequestPrivatePhotoCall != null) {
            mRequestPrivatePhotoCall.cancel();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_private_photo_fragment_libra, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Registration happens before the arguments are checked, so a missing bean still leaves
        // the fragment registered until onDestroy. When there are no arguments at all, the code
        // goes on with a null bean: isMyProfile is false, getPhotoList returns at once and the
        // adapter gets a null bean.
        EventUtils.registerEventBus(this);
        if (getArguments() != null) {
            userProfileBean = (UserProfileBean) getArguments().getSerializable(ARG_PARAM_USER_PROFILE_BEAN);
            if (userProfileBean == null) {
                return;
            }
        }
        if (!isMyProfile()) {
            mImageViewEditPhoto.setVisibility(View.GONE);
            tvIndex.setVisibility(View.GONE);
            tvIndexTop.setVisibility(View.VISIBLE);
            // For another user the top label is used, and reassigning the field sends every later
            // index update in this class to tvIndexTop.
            tvIndex = tvIndexTop;
        }
        // getPhotoList must run first, because it fills listView, which initViewPager hands to the
        // new adapter.
        getPhotoList();
        initViewPager();
        mEditPhotoDialogLibra = new EditPhotoDialogLibra(mContext);
        // dont need set main photo in user dialog
        mEditPhotoDialogLibra.setTvMainVisibility(false);
        mEditPhotoDialogLibra.setItemClickInterface(this);
    }

    private void initViewPager() {
        mPrivatePhotoPicturesAdapter = new PrivatePhotoPicturesAdapter(listView, userProfileBean, getChildFragmentManager());
        // When the full-screen gallery closes, the pager jumps without animation to the last photo
        // viewed there.
        mPrivatePhotoPicturesAdapter.mOnDismissListener = new ProfileGalleryDialogLibra.OnDismissListener() {
            @Override
            public void onDismiss(int position) {
                currentPos = position;
                mViewPager.setCurrentItem(position, false);
            }
        };
        mViewPager.setPageMargin(0);
        mViewPager.setAdapter(mPrivatePhotoPicturesAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPos = position;
                // The index reads position + 1 over the count; for example, position 1 of 3 photos
                // shows "2/3". On every page but the last, the parent is told not to intercept
                // touches, so swipes stay in this pager; on the last page, for example position 2
                // of 3, the parent may take the swipe and scroll its own pager.
                if (mPrivatePicturesList != null && mPrivatePicturesList.size() > 0) {
                    tvIndex.setVisibility(View.VISIBLE);
                    tvIndex.setText(String.format(Locale.US, "%d/%d", position + 1, mPrivatePicturesList.size()));
                    // enable or disable user profile fragment view pager scroll
                    if (position == mPrivatePicturesList.size() - 1) {
                        mViewPager.getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        mViewPager.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else {
                    tvIndex.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Chooses one of four states: no photos shows the empty image; the viewer's own profile shows
     * the pager and edit icon; another user with approved access shows the pager; any other case
     * shows the request panel. A null list returns without changing any visibility.
     */
    private void getPhotoList() {
        if (userProfileBean == null) return;
        mPrivatePicturesList = userProfileBean.getPrivate_pictures();
        if (mPrivatePicturesList == null) return;
        if (mPrivatePicturesList.size() > 0) {
            if (isMyProfile()) {
                rlPhoto.setVisibility(View.VISIBLE);
                mImageViewEditPhoto.setVisibility(View.VISIBLE);
                tvIndex.setVisibility(View.VISIBLE);
                tvNoPhoto.setVisibility(View.GONE);
                llRequestPrivate.setVisibility(View.GONE);
                addViewList(mPrivatePicturesList);
                tvIndex.setText(String.format(Locale.US, "%d/%d", 1, mPrivatePicturesList.size()));
            } else {
                mImageViewEditPhoto.setVisibility(View.GONE);
                tvNoPhoto.setVisibility(View.GONE);
                // Only the string "1" counts as approved; any other value, including null, leads
                // to the request branch. getStatus() must not be null here.
                if ("1".equals(userProfileBean.getStatus().getRequested_private_album_approved())) {
                    rlPhoto.setVisibility(View.VISIBLE);
                    llRequestPrivate.setVisibility(View.GONE);
                    addViewList(mPrivatePicturesList);
                    tvIndex.setVisibility(View.VISIBLE);
                    tvIndex.setText(String.format(Locale.US, "%d/%d", 1, mPrivatePicturesList.size()));
                } else {
                    llRequestPrivate.setVisibility(View.VISIBLE);
                    tvIndex.setVisibility(View.GONE);
                    rlPhoto.setVisibility(View.GONE);
                    requestPrivatePhoto();
                }
            }
        } else {
            tvNoPhoto.setVisibility(View.VISIBLE);
            rlPhoto.setVisibility(View.GONE);
            tvIndex.setVisibility(View.GONE);
            mImageViewEditPhoto.setVisibility(View.GONE);
            llRequestPrivate.setVisibility(View.GONE);
        }
    }

    /**
     * Handles taps on the request button by starting the access checks in requestAccess.
     */
    @OnClickEvent(ids = "tvRequestPrivatePhoto")
    public void onClickevent(View view) {
        if (view.getId() == R.id.tvRequestPrivatePhoto) {
            requestAccess();
        }
    }

    /**
     * Decides which request control to show: "0" means no request has been sent yet, so the
     * request button appears. Any other value, including null or empty, shows the request-sent
     * panel instead.
     */
    private void requestPrivatePhoto() {

        String isRequestedPrivate = userProfileBean.getStatus().getRequsted_private_album();
        if (!TextUtils.isEmpty(isRequestedPrivate) && "0".equals(isRequestedPrivate)) {
            tvRequestPrivatePhoto.setVisibility(View.VISIBLE);
            llRequestSend.setVisibility(View.GONE);
        } else {
            tvRequestPrivatePhoto.setVisibility(View.GONE);
            llRequestSend.setVisibility(View.VISIBLE);
        }
    }

    /**
     * request private album
     */
    private void requestAccess() {
        // The checks run in order: blocked first, then hidden-to-all, then favorites-only when
        // this user is not a favorite. Each privacy prompt gets a Runnable that calls
        // requestAccess again, so the whole chain is checked once more from the top. Only when
        // none of the checks applies is the server request sent.
        if (isBlocked()) {
            CustomAlertDialogUtil.getUnblockedDialog(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unBlock(userProfileBean.getAccount().getUsr_id());
                }
            }).show();
        } else if (LockSharedpreferences.getHideToAll(mContext)) {
            showOpenProfile(getString(R.string.unhidden_profile_use_feature), new Runnable() {
                @Override
                public void run() {
                    requestAccess();
                }
            });
        } else if (LockSharedpreferences.getShowtofavoriteonly(mContext) && !"1".equals(userProfileBean.getStatus().getIsFavorite())) {
            showOpenProfile(getString(R.string.unhidden_profile_use_feature), new Runnable() {
                @Override
                public void run() {
                    requestAccess();
                }
            });
        } else {
            requestPrivateAlbumAccess(userProfileBean.getAccount().getUsr_id());
        }
    }

    /**
     * On success, only the request-sent panel stays visible and the photo and index views are
     * hidden; on error, a toast is shown. onFinish closes the loading dialog in both cases.
     */
    private void requestPrivateAlbumAccess(final String userID) {
        mRequestPrivatePhotoCall = RestClient.requestPrivateAlbum(userID);
        openLoadingDialog();
        mRequestPrivatePhotoCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                llRequestSend.setVisibility(View.VISIBLE);
                tvRequestPrivatePhoto.setVisibility(View.GONE);
                tvIndex.setVisibility(View.GONE);
                mImageViewEditPhoto.setVisibility(View.GONE);
                rlPhoto.setVisibility(View.GONE);
                tvNoPhoto.setVisibility(View.GONE);
            }

            @Override
            public void onError(BaseBean response) {
                ToastUtils.textToast(R.string.user_profile_fail_request);
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                closeLoadingDialog();
            }
        });
    }

    /**
     * @return if is profile is blocked.
     */
    private boolean isBlocked() {
        // A missing bean counts as blocked, so requestAccess shows the unblock dialog rather than
        // sending a request.
        return userProfileBean == null || "1".equals(userProfileBean.getStatus().getIsBlocked());
    }

    /**
     * unBlock
     *
     * @param userId
     */
    private void unBlock(final String userId) {
        // Does nothing unless the status is "1". On success it marks the bean unblocked, posts the
        // private-album event with true and a UserBlockEvent with "0", and updates the stored
        // block status. Integer.parseInt throws NumberFormatException if userId is not numeric,
        // and this method does not send the album request itself.
        if (!"1".equals(userProfileBean.getStatus().getIsBlocked())) {
            return;
        }
        mUnBlockCall = RestClient.block("un_block", userId);
        mUnBlockCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if (mContext == null) return;
                ToastUtils.textToast(mContext, ViewUtils.getString(R.string.unblock_success), ToastUtils.TOAST_LEVEL_SUCCESS);
                userProfileBean.getStatus().setIsBlocked("0");

                // send ProfileRequestPrivateAlbumEvent
                EventUtils.post(new ProfileRequestPrivateAlbumEvent(userId, true));
                EventBus.getDefault().post(new UserBlockEvent(userProfileBean.getAccount().getUsr_id(), "0"));
                Utils.upBlockStatus(Integer.parseInt(userId), 0);


            }

            @Override
            public void onError(BaseBean response) {
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
            }
        });
    }

    /**
     * The Runnable goes to the open-profile dialog together with the message text.
     */
    private void showOpenProfile(String msg, final Runnable r) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, r).setMsg(msg).show();
    }

    @Override
    public void makeMainPhoto() {

    }

    /**
     * Inflated without a parent; the caller adds the view to listView.
     */
    public View getAlbumItemView() {
        return LayoutInflater.from(mContext).inflate(R.layout.item_user_profile_album_aries, null);
    }

    /**
     * Builds one view per entry, but reads each picture's URI from mPrivatePicturesList by index
     * rather than from data, so every caller passes that same list. The view list is cleared
     * first, so calling this again does not duplicate pages. When the resource flag is set, only
     * the first picture gets the black-and-white controller.
     */
    private void addViewList(List data) {
        if (data == null) return;
        listView.clear();
        for (int i = 0, size = data.size(); i < size; i++) {
            View view = getAlbumItemView();
            LoadingDraweeView simpleDraweeView = (LoadingDraweeView) view.findViewById(R.id.simpleDraweeViewAlbumItem);
            if (i == 0 && ViewUtils.getBoolean(R.bool.app_need_black_white_main_photo)) {
                simpleDraweeView.setController(BitmapUtil.getBlackWhiteDrawee(simpleDraweeView, Uri.parse(mPrivatePicturesList.get(i).getPicture())));
            } else {
                simpleDraweeView.loadImageUri(mPrivatePicturesList.get(i).getPicture());
            }
            listView.add(view);
        }
    }

    /**
     * edit
     *
     * @param view
     */
    @OnClickEvent(ids = "img_more_edit")
    public void onClickEvent(View view) {
        // Repeated quick taps are ignored, and the edit dialog opens only when there is at least
        // one photo.
        if (ViewUtils.isFastClick()) return;
        if (view.getId() == R.id.img_more_edit) {
            if (mPrivatePicturesList != null && mPrivatePicturesList.size() > 0) {
                mEditPhotoDialogLibra.show();
            }
        }
    }

    /**
     * Called from the edit dialog; deletes the picture at currentPos. Pictures flagged isDeleted
     * go through the denied-photo endpoint, and others go through deletePhoto with "1". On error,
     * the toast text depends on whether the network is reported available.
     */
    @Override
    public void removePhoto() {
        PictureBean pictureBean = mPrivatePicturesList.get(currentPos);
        if (pictureBean.isDeleted()) {
            mDeletePhotoCall = HttpApiClient.deleteDeniedPhoto(pictureBean.getItem_id() + "");
        } else {
            mDeletePhotoCall = HttpApiClient.deletePhoto(pictureBean.getItem_id() + "", "1");
        }
        openLoadingDialog();
        mDeletePhotoCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onError(BaseBean response) {

                if (NetworkUtil.isNetworkAvaliable(App.getInstance()))
                    ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
                else
                    ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
            }

            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // After the item is removed, getPhotoList rebuilds the views and resets the index
                // to "1/n". When currentPos > 0, the index is then overwritten with currentPos
                // over the new size; for example, deleting position 2 of 4 leaves "2/3".
                // currentPos itself is not changed here. Deleting position 0 also posts an
                // AvatarUpdatedEvent.
                mPrivatePicturesList.remove(currentPos);
                if (mPrivatePicturesList.size() == 0) {
                    tvNoPhoto.setVisibility(View.VISIBLE);
                    rlPhoto.setVisibility(View.GONE);
                }
                userProfileBean.setPrivate_pictures(mPrivatePicturesList);
                getPhotoList();
                if (currentPos > 0) {
                    tvIndex.setText(String.format(Locale.US, "%d/%d", currentPos, mPrivatePicturesList.size()));
                }
                mPrivatePhotoPicturesAdapter.setUserProfileBean(userProfileBean);
                mPrivatePhotoPicturesAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new PhotoUpdateEvent());
                if (currentPos == 0)
                    EventBus.getDefault().post(new AvatarUpdatedEvent(true, true));

            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                // Runs after both success and error, so the edit dialog and the loading dialog
                // always close.
                mEditPhotoDialogLibra.dismiss();
                closeLoadingDialog();
            }
        });
    }

    /**
     * Each call creates a new dialog and replaces the reference; closeLoadingDialog cancels it
     * only while it is showing, then drops the reference.
     */
    private void openLoadingDialog() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        mLoadingDialog.show();
    }

    private void closeLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    /**
     * isSharePhotos 0 maps to "0", and any other value maps to "1". With no thread mode given,
     * EventBus delivers this on the posting thread.
     */
    @Subscribe
    public void refreshShareStatus(RefuseApproveEvent event) {
        if (userProfileBean == null) return;
        if (event.isSharePhotos == 0) {
            userProfileBean.getStatus().setUser_can_access_my_private_ablum("0");
        } else {
            userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");
        }
    }

    /**
     * photo update
     * when photo upload successful
     *
     * @param photoUploadSuccessEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadedSuccessful(PhotoUploadSuccessEvent photoUploadSuccessEvent) {
        if (!isMyProfile()) return;
        updatePhoto();
    }

    /**
     * Returns early when App.getUser_2() or its complete profile info is null. Otherwise it takes
     * the private pictures from getUser()'s complete profile info, stores them in the bean,
     * rebuilds the views and refreshes the adapter.
     */
    private void updatePhoto() {
        UserBean userBean = App.getUser_2();
        if (userBean == null || userBean.getComplete_profile_info() == null) return;
        mPrivatePicturesList = getUser().getComplete_profile_info().getPrivate_pictures();
        userProfileBean.setPrivate_pictures(mPrivatePicturesList);
        getPhotoList();
        mPrivatePhotoPicturesAdapter.setUserProfileBean(userProfileBean);
        mPrivatePhotoPicturesAdapter.notifyDataSetChanged();
    }

    /**
     * Cancels any pending delete and unregisters from the event bus that viewCreated registered
     * with.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDeletePhotoCall != null) {
            mDeletePhotoCall.cancel();
        }
        EventUtils.unregisterEventBus(this);
    }

    /**
     * @return whether is my profile
     */
    private boolean isMyProfile() {
        // Compares the profile's account id with the logged-in user's id; a null bean counts as
        // someone else's profile.
        if (userProfileBean != null) {
            return TextUtils.equals(userProfileBean.getAccount().getUsr_id(), getUser().getUsr_id());
        } else
            return false;
    }
}
