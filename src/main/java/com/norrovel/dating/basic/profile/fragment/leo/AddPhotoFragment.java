/*
 * Shows the user's public or private photo album in a grid, built from the cached user profile in
 * App.getUser_2(). getPhotoList rebuilds two lists: mPhotoList holds the real photos, and
 * mPhotoShowList holds the same entries followed by placeholder beans that pad the grid; the
 * adapter draws the second list. Tapping a photo opens an edit dialog whose delete callback leads
 * to a confirm dialog and then deletePhoto, which calls the server, trims both lists and the
 * cached profile, and posts EventBus events. Adding photos opens the upload dialog, and
 * upload-success and photo-update events call refreshGrid. The fragment registers on EventBus in
 * viewCreated and unregisters in onDestroy.
 */
package com.norrovel.dating.basic.profile.fragment.leo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.adapter.leo.AddPhotoAlbumAdapterLeo;
import com.norrovel.dating.basic.profile.dialog.GalleryDialogEditFragment;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.ImageUploadFailedEvent;
import com.norrovel.dating.lib.event.NoPhotoEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.PhotoUpdateMomentsEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class AddPhotoFragment extends BaseFragment {

    /**
     * Key under which newInstance stores the album type and onCreate reads it; EXTRA_PHOTO_TYPE
     * exposes the same string publicly.
     */
    private static final String PHOTO_TYPE = "photo_type";
    public static final String EXTRA_PHOTO_TYPE = "photo_type";

    /**
     * 公开相册
     */
    public static final int PHOTO_TYPE_PUBLIC = 0;
    /**
     * 私密相册
     */
    public static final int PHOTO_TYPE_PRIVATE = 1;

    @BindViewById
    private GridView mDragGridView;
    private AddPhotoAlbumAdapterLeo mAdapter;
    /**
     * Real photos only, in album order; onItemClick and deletePhoto use indices into this list.
     */
    private LinkedList<PictureBean> mPhotoList;
    /**
     * Display list: the mPhotoList entries in the same order, then placeholders. For real photos
     * an index into this list matches the same index in mPhotoList, which deletePhoto relies on
     * when it removes pos from both lists.
     */
    private LinkedList<PictureBean> mPhotoShowList = new LinkedList<>();

    private CustomProgressDialog mLoadingDialog = null;
    private int photoType;

    /**
     * Set by refreshGrid when every shown entry is a placeholder, and set to true by
     * onNoPhotoEvent.
     */
    private boolean isNOPhoto = false;
    /**
     * isUploadPhotos is set when addPictures starts and is cleared again if the album is full;
     * isUploadPhotosSuccessful is set by onPhotoUploadSuccessEvent. onResume refreshes only when
     * both are true.
     */
    private boolean isUploadPhotosSuccessful = false;
    private boolean isUploadPhotos=false;
    private GalleryDialogEditFragment dialogEditFragment;

    /**
     * The type goes into the arguments Bundle; if no arguments reach onCreate, photoType keeps its
     * default of 0, the public album.
     */
    public static AddPhotoFragment newInstance(int type) {
        AddPhotoFragment addPhotoFragment = new AddPhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PHOTO_TYPE, type);
        addPhotoFragment.setArguments(bundle);
        return addPhotoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            photoType = getArguments().getInt(PHOTO_TYPE);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_photo, container, false);
    }

    @Override
    protected void viewCreated(View contentView, Bundle savedInstanceState) {
        // Registration happens before the list is built, so events posted from now on reach the
        // subscriber methods below; onDestroy undoes it.
        EventUtils.registerEventBus(this);
        initPhotoList();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isUploadPhotos && isUploadPhotosSuccessful) {
            refreshGrid();
        }
    }

    /**
     * getPhotoList must run first so that mPhotoShowList is filled before the adapter receives it.
     * The adapter gets this list object, which getPhotoList later clears and refills in place.
     */
    private void initPhotoList() {
        getPhotoList();
        mAdapter = new AddPhotoAlbumAdapterLeo(mContext, mPhotoShowList, albumItemListener);
        mAdapter.type = photoType;
        mDragGridView.setAdapter(mAdapter);
    }

    /**
     * Grid callbacks: a tap opens the edit dialog, a long press enters delete mode, and the add
     * tile starts an upload.
     */
    AddPhotoAlbumAdapterLeo.AlbumItemListener albumItemListener = new AddPhotoAlbumAdapterLeo.AlbumItemListener() {
        @Override
        public void onItemClick(int position) {
            //未上传的占位图片
            if (mPhotoList.get(position).isPlaceHolder()) {
                return;
            }

            // While delete mode is on (set by onItemLongClick and cleared by addPictures), a tap
            // opens no new dialog.
            if (!mAdapter.isShowDel) {
                // Maps the album type to the dialog's type argument; any photoType other than the
                // two constants leaves it at 0.
                int type = 0;
                if (photoType == PHOTO_TYPE_PUBLIC) {
                    type = 0;
                } else if (photoType == PHOTO_TYPE_PRIVATE) {
                    type = 1;
                }
                dialogEditFragment = GalleryDialogEditFragment.newInstance(position, type
                        , ViewUtils.getBoolean(R.bool.app_support_private_photo));
                dialogEditFragment.show(getChildFragmentManager(), "GalleryDialogFragment");
                dialogEditFragment.setOnItemRemoveListener(new GalleryDialogEditFragment.OnItemRemoveListener() {
                    @Override
                    public void onItemRemoved(int pos) {
                        refreshGrid();

                        // Once the dialog has removed the last public photo, the cached public
                        // list is cleared and the user is saved. The same step runs in
                        // onNoticeEvent.
                        if (photoType == PHOTO_TYPE_PUBLIC && mPhotoList.size() == 0) {
                            App.getUser_2().getComplete_profile_info().getPictures().clear();
                            saveUser();
                        }
                    }
                });
            }
            // dialogEditFragment is only assigned when delete mode is off. If it is on and no
            // dialog has been created yet, it is still null here.
            if (dialogEditFragment != null) {
            dialogEditFragment.setOnDeleteCallBack(new GalleryDialogEditFragment.OnDeleteCallBack() {
                @Override
                public void typePicture(int headerSelectType) {
                    showDeleteDialog(headerSelectType);
                }
            });
            }
        }

        @Override
        public void onItemLongClick(int showDelPos) {
            PictureBean pictureBean = mPhotoShowList.get(showDelPos);
            // The adapter reads isShowDel and showDelPos to show the delete control on the
            // long-pressed tile.
            mAdapter.isShowDel = true;
            mAdapter.showDelPos = showDelPos;
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void addPhoto() {
            addPictures();
        }
    };


    /**
     * Checks the album limit against the cached profile, then opens the upload dialog with a
     * Bundle describing the album. A full album shows a toast and resets both upload flags, so
     * onResume will not refresh.
     */
    public void addPictures() {
        isUploadPhotos = true;
        mAdapter.isShowDel = false;
        mAdapter.notifyDataSetChanged();

        UserProfileBean userProfile = App.getUser_2().getComplete_profile_info();
        Bundle bundle = new Bundle();
        if (photoType == PHOTO_TYPE_PUBLIC) {
            if (userProfile.getPictures().size() >= ViewUtils.getInteger(R.integer.public_album_num)) {
                isUploadPhotos = isUploadPhotosSuccessful = false;
                ToastUtils.textToast(mContext, R.string.image_selector_many);
                return;
            } else if (userProfile.getPictures().size() == 0) {
                bundle.putInt("ImageSelectorCallFrom", 2);
            } else {
                bundle.putInt("ImageSelectorCallFrom", 1);
            }
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", userProfile.getPictures().size());
            // The maximum passed to the selector is a fixed 26, whatever the configured album
            // limit is.
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
        } else if (photoType == PHOTO_TYPE_PRIVATE) {
            if (userProfile.getPrivate_pictures().size() >= ViewUtils.getInteger(R.integer.private_album_num)) {
                isUploadPhotos = isUploadPhotosSuccessful = false;
                ToastUtils.textToast(mContext, R.string.image_selector_many);
                return;
            }
            bundle.putInt("ImageSelectorCallFrom", 11);
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", userProfile.getPrivate_pictures().size());
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
        }

        // The current time in milliseconds serves as the request code, so calls made in different
        // milliseconds get distinct codes.
        long requestCode = System.currentTimeMillis();
        bundle.putBoolean("phtot_upload_from_addphotoactivity", true);
        bundle.putLong("ImageSelectorRequestCode", requestCode);
        UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
    }

    /**
     * Rebuilds both lists from the profile and redraws the grid. The loop sets isNOPhoto to true
     * at the start of each pass and clears it at the first real photo. For example, a placeholder
     * followed by a photo ends with false. An empty list leaves the previous value.
     */
    private void refreshGrid() {
        getPhotoList();
        mAdapter.setListBean(mPhotoShowList);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        for (int i = 0; i < mPhotoShowList.size(); i++) {
            isNOPhoto = true;
            if (!mPhotoShowList.get(i).isPlaceHolder()) {
                isNOPhoto = false;
                break;
            }
        }
    }

    /**
     * Asks for confirmation before deletePhoto(pos). Position 0 of the public album is the main
     * photo, so the message and title are swapped for main-photo wording. The cancel listener does
     * nothing of its own.
     */
    public void showDeleteDialog(final int pos) {
        CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder()
                .setCanceledOnTouchOutside(true).setMsg(R.string.Delete_photo)
                .setNegativeButton(R.string.label_CANCEL, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setPositiveButton(R.string.btn_delete,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                deletePhoto(pos);

                            }
                        });
        if (photoType == PHOTO_TYPE_PUBLIC && pos == 0) {
            dialog.setMsg(R.string.public_no_photo_delete)
                    .setTitle(R.string.Delete_Main_photo);
        }
        dialog.show();
    }

    /**
     * Clears the display list, then refills both lists from the cached profile. With no user or no
     * profile, mPhotoList becomes empty and the grid shows neither photos nor placeholders.
     */
    private void getPhotoList() {
        mPhotoShowList.clear();
        if (App.getUser_2() == null || App.getUser_2().getComplete_profile_info() == null) {
            mPhotoList = new LinkedList<PictureBean>();
            return;
        }

        UserProfileBean userProfile = App.getUser_2().getComplete_profile_info();

        if (mPhotoList == null) {
            mPhotoList = new LinkedList<PictureBean>();
        } else {
            mPhotoList.clear();
        }

        //未上传的占位图片
        int len = 0;

        int i = 0;
        // Public album: live pictures first, then denied pictures marked deleted, then
        // placeholders. Only live pictures reduce the padding. For example, with a limit of 6, two
        // live pictures and one denied picture, mPhotoList holds 3 entries and mPhotoShowList
        // holds 3 + 4 = 7.
        if (photoType == PHOTO_TYPE_PUBLIC) {
            int displayNum = 0;
            if (userProfile.getPictures() != null && userProfile.getPictures().size() > 0) {
                mPhotoList.addAll(userProfile.getPictures());
                displayNum = userProfile.getPictures().size();
            }
            if (userProfile.getDeleted_pictures() != null && userProfile.getDeleted_pictures().size() > 0) {
                for (PictureBean pb : userProfile.getDeleted_pictures()){
                    // The deleted flag later makes deletePhoto call the denied-photo endpoint and
                    // remove the bean from getDeleted_pictures.
                    pb.setDeleted(true);
                    mPhotoList.add(pb);
                }
            }
            mPhotoShowList.addAll(mPhotoList);
            len = ViewUtils.getInteger(R.integer.public_album_num) - displayNum;
            if (len > 0) {
                for (; i < len; i++) {
                    PictureBean pictureBean = new PictureBean();
                    pictureBean.setPlaceHolder(true);
                    mPhotoShowList.add(pictureBean);
                }
            }
        } else if (photoType == PHOTO_TYPE_PRIVATE) {
            // Private album: the same layout without denied pictures. The padding here is also
            // computed from public_album_num.
            mPhotoList.addAll(userProfile.getPrivate_pictures());
            int displayNum = 0;
            if (userProfile.getPrivate_pictures() != null && userProfile.getPrivate_pictures().size() > 0) {
                displayNum = userProfile.getPrivate_pictures().size();
            }
            mPhotoShowList.addAll(mPhotoList);

            len = ViewUtils.getInteger(R.integer.public_album_num) - displayNum;
            if (len > 0) {
                for (; i < len; i++) {
                    PictureBean pictureBean = new PictureBean();
                    pictureBean.setPlaceHolder(true);
                    mPhotoShowList.add(pictureBean);
                }
            }
        }
    }

    /**
     * Deletes the photo at pos on the server, then mirrors the change locally. A pos at or past
     * the end of mPhotoList, such as a placeholder tile, does nothing. A progress dialog stays up
     * until success, failure or error.
     */
    private void deletePhoto(final int pos) {
        if (mPhotoList != null && pos < mPhotoList.size()) {
            final PictureBean mPictureBean = mPhotoList.get(pos);
            final CustomProgressDialog progressDialog = new CustomProgressDialog(mContext);
            progressDialog.show();
            String id = "" + mPictureBean.getItem_id();
            String privateParam = null;
            // Any album other than public sends "1" as the private parameter; the public album
            // sends null.
            if (this.photoType != AddPhotoFragment.PHOTO_TYPE_PUBLIC) {
                privateParam = "1";
            }
            final Call<BaseBean> call;
            // Denied photos use their own endpoint, which takes only the id.
            if(mPictureBean.isDeleted()){
                call = HttpApiClient.deleteDeniedPhoto(id);
            }else{
                call = HttpApiClient.deletePhoto(id, privateParam);
            }
            call.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call call, BaseBean response) {
                    // Removing the same index from both lists is valid because the display list
                    // begins with mPhotoList's entries in the same order.
                    mPhotoList.remove(pos);
                    mPhotoShowList.remove(pos);
                    UserProfileBean userProfileBean = App.getUser_2().getComplete_profile_info();
                    // Errors while updating the cached profile are swallowed, so saving, the
                    // events and dismissing the dialog still happen.
                    try {
                        if(mPictureBean.isDeleted()){
                            userProfileBean.getDeleted_pictures().remove(mPictureBean);
                        }else{
                            userProfileBean.getPictures().remove(mPictureBean);
                        }
                        
                        if (photoType == PHOTO_TYPE_PRIVATE) {
                            LinkedList<PictureBean> picList = userProfileBean.getPrivate_pictures();
                            if (picList != null) {
                                picList.remove(mPictureBean);
                            }
                        }
                        // This branch compares photoType with 2, a value other than the two
                        // declared constants, and edits the "9" entry of the extra pictures map.
                        if (photoType == 2) {
                            LinkedList<PictureBean> picList = userProfileBean.getExtra_pictures().get("9");
                            if (picList != null) {
                                picList.remove(mPictureBean);
                            }
                        }

                    } catch (Exception e) {
                    }
                    App.saveUser();
                    // Deleting index 0 of the public album removes the main photo, so listeners
                    // are told that the avatar changed.
                    if (photoType == PHOTO_TYPE_PUBLIC && pos == 0) {
                        EventBus.getDefault().post(new AvatarUpdatedEvent(true));
                    }
                    // The NoPhotoEvent also reaches onNoPhotoEvent in this fragment, which sets
                    // isNOPhoto.
                    if (mPhotoList.size() == 0) {
                        EventBus.getDefault().post(new NoPhotoEvent());
                    }
                    mAdapter.notifyDataSetChanged();
                    progressDialog.dismiss();
                    // This fragment handles its own PhotoUpdateEvent in onPhotoUpdateEvent, which
                    // calls refreshGrid and rebuilds the grid from the updated profile.
                    EventBus.getDefault().post(new PhotoUpdateEvent());
                    EventBus.getDefault().post(new PhotoUpdateMomentsEvent(mPictureBean));
                }

                @Override
                public void onFailure(Call call, Throwable throwable) {
                    super.onFailure(call, throwable);
                    progressDialog.dismiss();
                    showNetWorkTip();
                }

                @Override
                public void onError(BaseBean entity) {
                    progressDialog.dismiss();
                }

                @Override
                public void onFinish(Call call) {

                }
            });
        }
    }

    /**
     * Picks the toast text from the current network state: network_offline when a network is
     * available, network_offline_msg when none is.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            // 有网络
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            // 无网络
            ToastUtils.textToastOnce(App.getInstance(),R.string.network_offline_msg);
        }
    }

    /**
     * Dismisses any loading dialog still showing and ends the EventBus registration made in
     * viewCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        closeLoadingDialog();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each call fetches a dialog from ProgressDialogUtil and replaces the stored reference;
     * closeLoadingDialog only handles the dialog stored last.
     */
    private void openLoadingDialog() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * The reference is cleared only when the dialog was showing; a dialog that is not showing
     * keeps its reference.
     */
    private void closeLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    /**
     * Recycles the cropped bitmap carried by the event and clears it, then records the success for
     * onResume and redraws the grid on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadSuccessEvent(PhotoUploadSuccessEvent event) {
        if (event.cropedBitmap != null) {
            event.cropedBitmap.recycle();
            event.cropedBitmap = null;
        }
        isUploadPhotosSuccessful = true;
        refreshGrid();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        if (photoType == PHOTO_TYPE_PUBLIC && mPhotoList.size() == 0) {
            App.getUser_2().getComplete_profile_info().getPictures().clear();
            saveUser();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUpdateEvent(PhotoUpdateEvent event) {
        refreshGrid();
    }

    /**
     * No thread mode is given, so EventBus delivers this on the posting thread; it only sets a
     * flag.
     */
    @Subscribe
    public void onNoPhotoEvent(NoPhotoEvent event) {
        isNOPhoto = true;
    }

    /**
     * Reacts only to approvals tagged for this screen. needPending selects the wait-for-approval
     * text instead of the plain success text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addWait_for_approvalWindow(ApprovalEvent event) {
        if (event != null && event.getApprovalTag() == ApprovalEvent.AddPotoActivityApproval) {
            int toast_res = event.needPending ? R.string.successful_please_wait_for_approval :
                    R.string.tips_upload_photo_successful_ins_fb;
            ToastUtils.textToast(mActivity, toast_res, ToastUtils.TOAST_LEVEL_SUCCESS);
        }
    }

    /**
     * Checks a static field on the event class rather than the event instance; only the value 1
     * leads to the failure dialog.
     */
    @Subscribe
    public void imageUploadFailedEvent(ImageUploadFailedEvent event){
        if(ImageUploadFailedEvent.PHTOT_FROM != 1){
            return;
        }

        showUploadFailed();
    }

    /**
     * A one-button notice; its OK listener does nothing of its own.
     */
    public void showUploadFailed(){
        new CustomAlertDialog(mContext).builder().setMsg(R.string.upload_photo_failed_tip)
                .setNegativeButton(R.string.label_ok, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }
}
