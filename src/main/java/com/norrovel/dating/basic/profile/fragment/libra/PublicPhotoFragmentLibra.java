/*
 * Shows a profile's public photos as a swipeable pager with a page counter, and on the user's own
 * profile lets them delete a photo or promote it to main photo. The photo list is read from the
 * profile bean passed in the arguments, and one image view per picture is built into listView,
 * which the pager adapter displays. Edits go through the edit dialog's callbacks, which call the
 * HTTP API under a loading dialog, then rebuild the list and views and post EventBus events.
 * Avatar and upload events reload the pictures from the logged-in user's profile.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.adapter.libra.PublicPhotoPicturesAdapter;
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
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.BitmapUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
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

/**
 * @function 公共照片
 */
public class PublicPhotoFragmentLibra extends BaseFragment implements EditPhotoDialogLibra.onItemClickInterface {

    /**
     * Bundle key under which newInstance stores the serialized profile and viewCreated reads it
     * back.
     */
    private static final String ARG_PARAM_USER_PROFILE_BEAN = "arg_param_user_profile_bean";

    /**
     * Page views, one per picture, in list order; the adapter receives this same list, so clearing
     * and refilling it here changes what the pager shows once notifyDataSetChanged runs.
     */
    protected List<View> listView = new ArrayList<View>();
    /**
     * Working list that currentPos indexes into; deleting and reordering act on it before it is
     * written back to the profile bean.
     */
    private LinkedList<PictureBean> mPublicPicturesList;
    private UserProfileBean userProfileBean;

    @BindViewById(id =  "vpAlbum")
    private ViewPager mViewPager;
    private PublicPhotoPicturesAdapter mPublicPhotoPicturesAdapter;
    /**
     * 当前显示的是第几张图
     */
    private int currentPos;

    @BindViewById
    private TextView tvIndex;
    @BindViewById
    private TextView tvIndexTop;
    @BindViewById
    private RelativeLayout rlPhoto;
    @BindViewById
    private ImageView tvNoPhoto;

    @BindViewById(id = "img_more_edit")
    private ImageView mImageViewEditPhoto;

    private EditPhotoDialogLibra mEditPhotoDialogLibra;
    private CustomProgressDialog mLoadingDialog;

    private Call<BaseBean> mDeletePhotoCall;

    private Call<BaseBean> mSetAvatarCall;

    /**
     * Use this factory so the profile is in the arguments before viewCreated reads it.
     */
    public static PublicPhotoFragmentLibra newInstance(UserProfileBean userProfileBean) {
        PublicPhotoFragmentLibra publicPhotoFragment = new PublicPhotoFragmentLibra();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_PARAM_USER_PROFILE_BEAN, userProfileBean);
        publicPhotoFragment.setArguments(bundle);
        return publicPhotoFragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_public_photo_fragment_libra, container, false);
    }

    @Override
    protected void viewCreated(View rootView, Bundle savedInstanceState) {
        // Registered before anything else so that the subscriber methods below can receive events;
        // onDestroy unregisters.
        EventUtils.registerEventBus(this);

        if (getArguments() != null) {
            userProfileBean = (UserProfileBean) getArguments().getSerializable(ARG_PARAM_USER_PROFILE_BEAN);
        }
        // isMyProfile depends on userProfileBean, so the arguments must be read first. On someone
        // else's profile the edit button is hidden and the tvIndex field is pointed at the top
        // counter, so every later counter update goes to that view instead.
        if (!isMyProfile()) {
            mImageViewEditPhoto.setVisibility(View.GONE);
            tvIndex.setVisibility(View.GONE);
            tvIndex = tvIndexTop;
            tvIndex.setVisibility(View.VISIBLE);
        }

        // getPhotoList fills listView before initViewPager hands it to the adapter.
        getPhotoList();
        initViewPager();

        mEditPhotoDialogLibra = new EditPhotoDialogLibra(mContext);
        mEditPhotoDialogLibra.setItemClickInterface(this);
    }


    private void initViewPager() {
        mPublicPhotoPicturesAdapter = new PublicPhotoPicturesAdapter(listView, userProfileBean, getChildFragmentManager());
        // When the gallery dialog closes on another picture, the pager jumps there without
        // animation and currentPos follows it.
        mPublicPhotoPicturesAdapter.mOnDismissListener = new ProfileGalleryDialogLibra.OnDismissListener() {
            @Override
            public void onDismiss(int pos) {
                currentPos = pos;
                mViewPager.setCurrentItem(pos, false);
            }
        };
        mViewPager.setPageMargin(0);
        mViewPager.setAdapter(mPublicPhotoPicturesAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPos = position;
                if (mPublicPicturesList != null && mPublicPicturesList.size() > 0) {
                    tvIndex.setVisibility(View.VISIBLE);
                    // The counter is 1-based: selecting position 2 of 5 pictures shows "3/5".
                    tvIndex.setText(String.format(Locale.US, "%d/%d", position + 1, mPublicPicturesList.size()));
                    if (position == mPublicPicturesList.size() - 1) {
                        // The pager claims horizontal touches on every page but the last; on the
                        // last page the parent may intercept, so a further swipe can move the
                        // parent.
                        mViewPager.getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        mViewPager.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else {
                    tvIndex.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * 获取照片列表
     */
    private void getPhotoList() {
        // With no profile or a null picture list the views are left as they are. An empty list
        // shows the no-photo view instead of the pager.
        if (userProfileBean != null) {
            mPublicPicturesList = userProfileBean.getPictures();
            if (mPublicPicturesList != null) {
                if (mPublicPicturesList.size() > 0) {
                    rlPhoto.setVisibility(View.VISIBLE);
                    tvNoPhoto.setVisibility(View.GONE);
                    addViewList(mPublicPicturesList);
                    // A fresh load always starts the counter at the first picture.
                    tvIndex.setText(String.format(Locale.US, "%d/%d", 1, mPublicPicturesList.size()));
                } else {
                    tvNoPhoto.setVisibility(View.VISIBLE);
                    rlPhoto.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * 获取相册每一项的View
     */
    public View getAlbumItemView() {
        View view = null;
        view = LayoutInflater.from(mContext).inflate(R.layout.item_user_profile_album_aries, null);
        return view;
    }

    /**
     * 添加View到Viewlist中
     */
    private void addViewList(List picFiles) {
        // Builds one item view per entry and reads each URL from mPublicPicturesList by the same
        // index, so callers must pass that list, as getPhotoList does.
        if (picFiles == null) {
            return;
        }
        // 移除Viewlist中的View
        listView.clear();
        View view = null;
        int size = picFiles.size();
        for (int i = 0; i < size; i++) {
            view = getAlbumItemView();
            LoadingDraweeView loadingDraweeView = (LoadingDraweeView) view.findViewById(R.id.simpleDraweeViewAlbumItem);
            // When the resource flag is set, only the main (first) picture is drawn in black and
            // white.
            if (i ==0 && ViewUtils.getBoolean(R.bool.app_need_black_white_main_photo)) {
                loadingDraweeView.setController(BitmapUtil.getBlackWhiteDrawee(loadingDraweeView, Uri.parse(mPublicPicturesList.get(i).getPicture())));
            } else {
                loadingDraweeView.loadImageUri(mPublicPicturesList.get(i).getPicture());
            }


            listView.add(view);
        }
    }


    @OnClickEvent(ids = {"img_more_edit"})
    public void onClickEvent(View view) {

        // Drops repeated taps so the dialog is not opened twice.
        if (ViewUtils.isFastClick()) {
            return;
        }

        if (view.getId() == R.id.img_more_edit) {
            if (mPublicPicturesList != null && mPublicPicturesList.size() > 0) {
                //0表示当前显示的主照，不能设为主照，非0可以
                if (currentPos == 0) {
                    mEditPhotoDialogLibra.setTvMainVisibility(false);
                } else {
                    mEditPhotoDialogLibra.setTvMainVisibility(true);
                }
                mEditPhotoDialogLibra.show();
            }
        }
    }

    @Override
    public void makeMainPhoto() {
        // Swaps the chosen picture with the main one after the server confirms. Tracing [A,B,C,D]
        // with currentPos 2: remove gives [A,B,D], add at 0 gives [C,A,B,D], taking index 1 gives
        // A and [C,B,D], re-inserting A at 2 gives [C,B,A,D].
        final PictureBean pictureBean = mPublicPicturesList.get(currentPos);
        mSetAvatarCall = HttpApiClient.setPhotoOrder(pictureBean.getItem_id());

        openLoadingDialog();
        mSetAvatarCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {


                mPublicPicturesList.remove(currentPos);
                mPublicPicturesList.add(0, pictureBean);
                PictureBean currentMainPos = mPublicPicturesList.get(1);
                mPublicPicturesList.remove(1);
                mPublicPicturesList.add(currentPos, currentMainPos);
                // The bean receives a copy without pictures flagged deleted, and getPhotoList then
                // rebuilds the views from the bean.
                LinkedList<PictureBean> pictureBeen = new LinkedList<>();
                for (PictureBean picture : mPublicPicturesList) {
                    if (!picture.isDeleted()) {
                        pictureBeen.add(picture);
                    }
                }
                userProfileBean.setPictures(pictureBeen);
                getPhotoList();
                tvIndex.setText(String.format(Locale.US, "%d/%d", 1, mPublicPicturesList.size()));

                mPublicPhotoPicturesAdapter.setUserProfileBean(userProfileBean);
                mPublicPhotoPicturesAdapter.notifyDataSetChanged();
                mViewPager.setCurrentItem(0);

                // This fragment is itself subscribed to this event, so updatePhoto also runs
                // afterwards.
                EventBus.getDefault().post(new AvatarUpdatedEvent(true));
            }

            @Override
            public void onError(BaseBean response) {
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
                }
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                mEditPhotoDialogLibra.dismiss();
                closeLoadingDialog();
            }
        });
    }

    @Override
    public void removePhoto() {

        // Pictures flagged deleted are removed through a separate API call from active ones.
        final PictureBean pictureBean = mPublicPicturesList.get(currentPos);

        if (pictureBean.isDeleted()) {
            mDeletePhotoCall = HttpApiClient.deleteDeniedPhoto(pictureBean.getItem_id() + "");
        } else {
            mDeletePhotoCall = HttpApiClient.deletePhoto(pictureBean.getItem_id() + "", null);
        }
        openLoadingDialog();
        mDeletePhotoCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {

                mPublicPicturesList.remove(currentPos);
                // Deleting the last picture switches to the no-photo view.
                if (mPublicPicturesList.size() == 0) {
                    tvNoPhoto.setVisibility(View.VISIBLE);
                    rlPhoto.setVisibility(View.GONE);
                }
                userProfileBean.setPictures(mPublicPicturesList);
                getPhotoList();
                // getPhotoList resets the counter to 1; for a later page it is overwritten with
                // currentPos over the new size, e.g. deleting index 2 of 4 shows "2/3".
                if (currentPos > 0) {
                    tvIndex.setText(String.format(Locale.US, "%d/%d", currentPos, mPublicPicturesList.size()));
                }
                mPublicPhotoPicturesAdapter.setUserProfileBean(userProfileBean);
                mPublicPhotoPicturesAdapter.notifyDataSetChanged();

                EventBus.getDefault().post(new PhotoUpdateEvent());

                // Removing index 0 removes the main photo, so avatar listeners are notified.
                if (currentPos == 0) {
                    EventBus.getDefault().post(new AvatarUpdatedEvent(true, true));
                }

            }

            @Override
            public void onError(BaseBean response) {
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
                }
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                mEditPhotoDialogLibra.dismiss();
                closeLoadingDialog();
            }
        });
    }

    /**
     * Each call creates a new dialog and keeps only the latest one, which closeLoadingDialog
     * dismisses.
     */
    private void openLoadingDialog() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        mLoadingDialog.show();
    }

    private void closeLoadingDialog() {
        // Clears the reference only if the dialog was showing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }


    /**
     * No thread mode is given, so the handler runs on the posting thread, whereas the upload
     * handler below is delivered on the main thread.
     */
    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        updatePhoto();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadedSuccessful(PhotoUploadSuccessEvent event) {
        updatePhoto();
    }

    private void updatePhoto() {
        UserBean userBean = App.getUser_2();
        // Only the own profile is refreshed, and only when the cached user has complete profile
        // info. The pictures are reloaded from that info into the bean and the views are rebuilt.
        if (isMyProfile() && userBean != null && userBean.getComplete_profile_info() != null) {
            mPublicPicturesList = getUser().getComplete_profile_info().getPictures();
            userProfileBean.setPictures(mPublicPicturesList);
            getPhotoList();
            mPublicPhotoPicturesAdapter.setUserProfileBean(userProfileBean);
            mPublicPhotoPicturesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests still pending so their callbacks do not act on the fragment after it is
        // gone.
        if (mDeletePhotoCall != null) {
            mDeletePhotoCall.cancel();
        }
        if (mSetAvatarCall != null) {
            mSetAvatarCall.cancel();
        }
        EventUtils.unregisterEventBus(this);
    }

    private boolean isMyProfile() {
        if (userProfileBean != null) {
            // Own profile when the profile's account id equals the logged-in user's id; without a
            // profile it counts as someone else's.
            return TextUtils.equals(userProfileBean.getAccount().getUsr_id(), getUser().getUsr_id());
        }
        return false;
    }
}
