/*
 * Shows the signed-in user's public or private photo album as a draggable grid and keeps the
 * cached user profile and the server in step with what is shown. getPhotoList rebuilds two lists
 * from the cached profile: mPhotoList holds real photos, plus rejected ones for the public album,
 * and mPhotoShowList holds the same photos in the same order followed by empty placeholder slots.
 * Drags reorder both lists together, and deletes remove the same index from both. On destroy the
 * visible order is sent to the server with saveAlbumOrder, which then rewrites the cached profile.
 * EventBus events from upload, approval and notice flows trigger grid refreshes, toasts and
 * dialogs.
 */
package com.norrovel.dating.basic.profile.fragment.virgo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.adapter.virgo.AddPhotoAlbumAdapterVirgo;
import com.norrovel.dating.basic.profile.dialog.GalleryDialogEditFragment;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.EditPhotoOrderEvent;
import com.norrovel.dating.lib.event.ImageUploadFailedEvent;
import com.norrovel.dating.lib.event.NoPhotoEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.PhotoUpdateMomentsEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.DragGridView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Fragment behind one album tab; the album it edits is fixed by the photo type passed to
 * newInstance.
 */
public class MyPublicPhotoFragment  extends BaseFragment {


    /**
     * Edit dialog opened from a grid click; each click replaces it with a new instance.
     */
    private GalleryDialogEditFragment dialogEditFragment;

    @BindViewById
    private DragGridView mDragGridView;
    @BindViewById
    private TextView tvBadge;
    @BindViewById
    private LinearLayout lnlToAccess;

    /**
     * Photos that can be deleted or reordered, in grid order; its indices match the first
     * mPhotoList.size() entries of mPhotoShowList, which is why drags and deletes change both
     * lists at the same index.
     */
    private LinkedList<PictureBean> mPhotoList;
    /**
     * Defaults to public and is overwritten in viewCreated when the fragment has arguments.
     */
    private int type =PHOTO_TYPE_PUBLIC;

    public static final String EXTRA_PHOTO_TYPE = "photo_type";
    public static final int PHOTO_TYPE_PUBLIC = 0;
    public static final int PHOTO_TYPE_PRIVATE = 1;

    private Map<String, LinkedList<PictureBean>> extra_pictures;
    /**
     * Set by a successful drag and cleared only after saveAlbumOrder succeeds, so a failed save
     * leaves it set for the next attempt.
     */
    private boolean hasChangeOrder;

    /**
     * Stores the type in the arguments bundle; viewCreated reads it back, so the type survives
     * fragment re-creation.
     */
    public static MyPublicPhotoFragment newInstance(int photoType) {
        MyPublicPhotoFragment fragment = new MyPublicPhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_PHOTO_TYPE, photoType);
        fragment.setArguments(bundle);
        return fragment;
    }

    private AddPhotoAlbumAdapterVirgo mAdapter;

    /**
     * Rows bound to the adapter: the same photos as mPhotoList followed by placeholders; this
     * instance is cleared and refilled in place, never replaced.
     */
    private LinkedList<PictureBean> mPhotoShowList = new LinkedList<>();

    /**
     * Upload flags that addPhoto and onPhotoUploadSuccessEvent set; addPhoto resets both when the
     * album is already full.
     */
    private boolean isUploadPhotos = false;
    private boolean isUploadPhotosSuccessful = false;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_public_photo, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {

        // Registers before the grid is built, so events posted during setup can reach this
        // fragment; onDestroy unregisters it.
        EventUtils.registerEventBus(this);
        if (getArguments() != null) {
            type = getArguments().getInt(EXTRA_PHOTO_TYPE);
        }

        // The badge count comes from the app-wide cached notice bean, not from a request.
        int requested_private_album_count = App.getInstance().cache_noticeBean.getRequested_private_album_count();
        showNumRedPoint(tvBadge, requested_private_album_count);

        // The access-management row only makes sense for the private album, so it is hidden for
        // every other type.
        lnlToAccess.setVisibility(type == PHOTO_TYPE_PRIVATE ?View.VISIBLE:View.GONE);

        initPhotoList();

    }

    /**
     * Holds the dialog opened by openLoadingDialog, so closeLoadingDialog can cancel it later.
     */
    private CustomProgressDialog mLoadingDialog = null;

    /**
     * Fetches a dialog from the utility on every call and shows it only if it is not already
     * showing.
     */
    private void openLoadingDialog() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * Cancels and forgets the dialog only while it is showing; a dialog already closed is left
     * referenced.
     */
    private void closeLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            this.mLoadingDialog.cancel();
            this.mLoadingDialog = null;
        }
    }

    /**
     * Rebuilds both lists from the cached profile, then hands the show list to the adapter and
     * redraws, so placeholder counts follow the latest photo count.
     */
    private void refreshGrid() {
        getPhotoList();
        mAdapter.setListBean(mPhotoShowList);

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks for confirmation before deletePhoto runs; cancelling does nothing.
     */
    public void showDeleteDialog(final int pos) {

        CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext)
                .builder()
                .setCanceledOnTouchOutside(true)
                .setMsg(R.string.Delete_photo)
                .setNegativeButton(R.string.label_CANCEL, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton(R.string.btn_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deletePhoto(pos);
                    }
                });

        // Position 0 of the public album is the main photo, so its dialog uses a different message
        // and title.
        if (type == PHOTO_TYPE_PUBLIC && pos == 0) {
            customAlertDialog.setMsg(R.string.public_no_photo_delete).setTitle(R.string.Delete_Main_photo);
        }
        customAlertDialog.show();
    }

    /**
     * Builds the lists first so the adapter and the drag grid start with the current profile
     * photos.
     */
    private void initPhotoList() {
        getPhotoList();
        mAdapter = new AddPhotoAlbumAdapterVirgo(mContext, mPhotoShowList, albumItemListener);
        mAdapter.type = type;
        mDragGridView.setAdapter(mAdapter);

        // Handles a finished drag from oriPos to newPos by moving the item there and shifting the
        // items in between by one.
        mDragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {
            @Override
            public void onChange(int oriPos, int newPos) {

                // A drop past the last real photo, such as onto a placeholder, is clamped to the
                // last real index; with no real photos newPos becomes -1 and the drag is ignored.
                if (newPos >= mPhotoList.size()) {
                    newPos = mPhotoList.size() - 1;
                    if (newPos < 0) {
                        return;
                    }
                }

                // Rejected photos and placeholders stay where they are, so a drag that starts or
                // ends on one of them changes nothing.
                PictureBean oriPictureBean = mPhotoShowList.get(oriPos);
                if (oriPictureBean.isDeleted() || oriPictureBean.isPlaceHolder()) {
                    return; // 永远不可变的占位pictureBean以及敏感照
                }
                PictureBean newPictureBean = mPhotoShowList.get(newPos);
                if (newPictureBean.isDeleted() || newPictureBean.isPlaceHolder()) {
                    return;  // 永远不可变的占位pictureBean以及敏感照
                }

                // Marks that the order differs from the server, so saveAlbumOrder can post order
                // events after it saves.
                hasChangeOrder = true;

                // Moves the item by adjacent swaps. For oriPos 0 and newPos 2, [A,B,C] becomes
                // [B,A,C] and then [B,C,A]. mPhotoList gets the same swaps, so the two lists stay
                // aligned.
                if (oriPos < newPos) {
                    for (int i = oriPos; i < newPos; i++) {
                        Collections.swap(mPhotoShowList, i, i + 1);
                        Collections.swap(mPhotoList, i, i + 1);
                    }
                } else if (oriPos > newPos) {
                    for (int i = oriPos; i > newPos; i--) {
                        Collections.swap(mPhotoShowList, i, i - 1);
                        Collections.swap(mPhotoList, i, i - 1);
                    }
                }
                // After the swaps the dragged bean is already at newPos; this set puts the same
                // bean there before the redraw.
                mPhotoShowList.set(newPos, oriPictureBean);
                mAdapter.notifyDataSetChanged();

                // 修改第一张图
                if (newPos == 0 || oriPos == 0) {
                    if (type == PHOTO_TYPE_PUBLIC) {
                    }
                }
            }
        });

    }

    /**
     * Grid callbacks; positions are indices into mPhotoShowList.
     */
    AddPhotoAlbumAdapterVirgo.AlbumItemListener albumItemListener = new AddPhotoAlbumAdapterVirgo.AlbumItemListener() {
        @Override
        public void onItemClick(final int pos) {

            // Clicks are resolved against the show list, so a placeholder position is caught by
            // the isPlaceHolder check below.
            PictureBean pictureBean = mPhotoShowList.get(pos);

            // Placeholder slots are not photos, so clicking one opens nothing.
            if(pictureBean.isPlaceHolder()){
                return;
            }

            // Maps public to edit type 0 and private to 1; any other type keeps 0.
            int edit_type = 0;
            switch (type) {

                case PHOTO_TYPE_PUBLIC:
                    edit_type = 0;
                    break;

                case PHOTO_TYPE_PRIVATE:
                    edit_type = 1;
                    break;

            }
            // The edit dialog is given the grid position and a flag read from a boolean resource;
            // it reports removals and delete requests back through the two listeners set below.
            dialogEditFragment = GalleryDialogEditFragment.newInstance(pos, edit_type, ViewUtils.getBoolean(R.bool.app_support_private_photo));
            dialogEditFragment.show(getChildFragmentManager(), "GalleryDialogFragment");
            dialogEditFragment.setOnItemRemoveListener(new GalleryDialogEditFragment.OnItemRemoveListener() {
                @Override
                public void onItemRemoved(int position) {
                    // Reloads the grid from the cached profile, so the removal the dialog made is
                    // reflected.
                    MyPublicPhotoFragment.this.refreshGrid();

                    // 公开照全部删除后清空用户的公开照并保存
                    if (MyPublicPhotoFragment.this.type == PHOTO_TYPE_PUBLIC) {
                        // When the public album is now empty, the cached picture list is cleared
                        // and the user is saved.
                        if (MyPublicPhotoFragment.this.mPhotoList.size() == 0) {
                            App.getUser_2().getComplete_profile_info().getPictures().clear();
                            MyPublicPhotoFragment.this.saveUser();
                        }
                    }
                }
            });
            dialogEditFragment.setOnDeleteCallBack(new GalleryDialogEditFragment.OnDeleteCallBack() {
                @Override
                public void typePicture(int pos) {
                    showDeleteDialog(pos);
                }
            });
        }

        // A long press on a real photo enables dragging and marks that cell as the one showing a
        // delete control.
        @Override
        public void onItemLongClick(int pos) {
            mDragGridView.setEnabale(true);
            // A long press on a placeholder turns dragging off, so placeholders can never be
            // moved.
            if (mPhotoShowList.get(pos).isPlaceHolder()) {
                mDragGridView.setEnabale(false);
                mDragGridView.requestDisallowInterceptTouchEvent(true);
                mDragGridView.setDrag(false); // 占位符不能拖拽
                return;
            }
            mAdapter.showDelPos = pos;
            mAdapter.notifyDataSetChanged();
        }
    };


    /**
     * Rebuilds both lists from the cached user profile. When there is no user or profile, both end
     * up empty.
     */
    private void getPhotoList() {
        mPhotoShowList.clear();

        if (App.getUser_2() == null || App.getUser_2().getComplete_profile_info() == null) {
            mPhotoList = new LinkedList<>();
            return;
        }

        UserProfileBean complete_profile_info = App.getUser_2().getComplete_profile_info();
        // Reuses the existing mPhotoList instance, so code holding a reference to it sees the
        // rebuilt contents.
        if (null == mPhotoList) {
            mPhotoList = new LinkedList<>();
        } else {
            mPhotoList.clear();
        }

        int normal_photo_num = 0;

        // Public album: show list = photos, then rejected photos, then placeholders. Private
        // album: show list = photos, then placeholders.
        switch (type) {

            case PHOTO_TYPE_PUBLIC: {
                // 一般相片
                if (complete_profile_info.getPictures() != null && complete_profile_info.getPictures().size() > 0) {
                    mPhotoList.addAll(complete_profile_info.getPictures());
                    normal_photo_num = complete_profile_info.getPictures().size();
                }
                // Copies the real photos first, so their show indices match their mPhotoList
                // indices.
                mPhotoShowList.addAll(mPhotoList);

                // 敏感相
                if (complete_profile_info.getDeleted_pictures() != null && complete_profile_info.getDeleted_pictures().size() > 0) {
                    // Marked undraggable before they are appended, because setUnDragPositions
                    // derives indices from the list's current size.
                    setUnDragPositions(complete_profile_info.getDeleted_pictures().size());
                    for (PictureBean pictureBean : complete_profile_info.getDeleted_pictures()) {
                        pictureBean.setDeleted(true);
                        mPhotoList.add(pictureBean);
                        mPhotoShowList.add(pictureBean);
                    }
                }
                // Placeholders fill the album up to a resource limit, counted from normal photos
                // only, not rejected ones. With a limit of 6, 4 photos and 1 rejected photo, the
                // show list holds 4 + 1 + 2 = 7 entries.
                int num = ViewUtils.getInteger(R.integer.public_album_num) - normal_photo_num;
                if (num > 0) {
                    setUnDragPositions(num);
                    for (int i = 0; i < num; i++) {
                        PictureBean pictureBean = new PictureBean();
                        pictureBean.setPlaceHolder(true);
                        mPhotoShowList.add(pictureBean);
                    }
                }

                break;
            }

            // The private album has no rejected photos; its placeholder count uses the same
            // public_album_num resource.
            case PHOTO_TYPE_PRIVATE: {
                if (complete_profile_info.getPrivate_pictures() != null && complete_profile_info.getPrivate_pictures().size() > 0) {
                    mPhotoList.addAll(complete_profile_info.getPrivate_pictures());
                    normal_photo_num = complete_profile_info.getPrivate_pictures().size();
                }
                mPhotoShowList.addAll(mPhotoList);
                int num = ViewUtils.getInteger(R.integer.public_album_num) - normal_photo_num;
                if (num > 0) {
                    setUnDragPositions(num);
                    for (int i = 0; i < num; i++) {
                        PictureBean pictureBean = new PictureBean();
                        pictureBean.setPlaceHolder(true);
                        mPhotoShowList.add(pictureBean);
                    }
                }

                break;
            }
        }
    }

    // 设置不能拖动的位置
    private void setUnDragPositions(int num) {
        // Lists the next num indices after the current end of the show list. With 3 entries and
        // num 2 it passes {3, 4}.
        int[] undrag = new int[num];
        for (int i = 0; i < num; i++) {
            undrag[i] = mPhotoShowList.size() + i;
        }
        mDragGridView.setUndragPositions(undrag);
    }

    /**
     * Opens the access-management page for the private album and hides the adapter's delete
     * controls; ignored for quick repeated taps or without a context.
     */
    @OnClickEvent(ids = {"lnlToAccess"})
    public void onClickEvent(View v) {

        if(mContext == null || ViewUtils.isFastClick()){
            return;
        }

        if (v.getId() == R.id.lnlToAccess) {

            if(type == PHOTO_TYPE_PRIVATE){
                openPage("ManageAccess");
                if(mAdapter != null){
                    mAdapter.setIvDeleteGone();
                }
            }
        }
    }

    /**
     * Starts the photo picker for the current album, refusing when the album is already at its
     * limit.
     */
    @OnClickEvent(ids = {"ivAddPhoto"})
    public void addPhoto(View v) {

        isUploadPhotos = true;
        mAdapter.isShowDel = false;
        mAdapter.notifyDataSetChanged();

        UserProfileBean complete_profile_info1 = App.getUser_2().getComplete_profile_info();

        Bundle bundle = new Bundle();
        switch (type) {
            case PHOTO_TYPE_PUBLIC: {

                // A public album at or above its resource limit gets a toast and no picker.
                if (complete_profile_info1.getPictures().size() >= ViewUtils.getInteger(R.integer.public_album_num)) {
                    isUploadPhotos = false;
                    isUploadPhotosSuccessful = false;
                    ToastUtils.textToast(mContext, R.string.image_selector_many);
                    return;
                }else if (complete_profile_info1.getPictures().size() == 0) {
                    bundle.putInt("ImageSelectorCallFrom", 2);
                } else {
                    bundle.putInt("ImageSelectorCallFrom", 1);
                }
                bundle.putBoolean("UploadPhotoWithoutDesc", true);
                bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", complete_profile_info1.getPictures().size());
                bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
                break;
            }
            case PHOTO_TYPE_PRIVATE: {
                if (complete_profile_info1.getPrivate_pictures().size() >= ViewUtils.getInteger(R.integer.private_album_num)) {
                    isUploadPhotos = false;
                    isUploadPhotosSuccessful = false;
                    ToastUtils.textToast(mContext, R.string.image_selector_many);
                    return;
                }
                bundle.putInt("ImageSelectorCallFrom", 11);
                bundle.putBoolean("UploadPhotoWithoutDesc", true);
                bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", complete_profile_info1.getPrivate_pictures().size());
                bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
                break;
            }
        }

        // 这三行代码是 记录addAlbum c动作待处理
        long uuid = System.currentTimeMillis();
        // The current time in milliseconds serves as a unique request code for this add action.
        bundle.putBoolean("phtot_upload_from_addphotoactivity", true);
        bundle.putLong("ImageSelectorRequestCode", uuid);

        // Uploads finish asynchronously and come back through onPhotoUploadSuccessEvent and the
        // other subscribed events.
        UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle, true, true);
    }

    /**
     * Deletes the photo at a grid position on the server and, on success, from both lists and the
     * cached profile.
     */
    private void deletePhoto(final int pos) {

        // Positions at or past mPhotoList's size are placeholders, so they are ignored.
        if (mPhotoList == null || pos >= mPhotoList.size()) {
            return;
        }

        PictureBean mPictureBean = mPhotoList.get(pos);

        final CustomProgressDialog progressDialog = new CustomProgressDialog(mContext);
        progressDialog.show();

        Call<BaseBean> call;

        // Rejected photos go through their own delete endpoint; other photos send item category
        // "1" for a non-public album and null for the public one.
        if (mPictureBean.isDeleted()) {
            // 删除意见被拒绝的照片
            call = HttpApiClient.deleteDeniedPhoto("" + mPictureBean.getItem_id());
        } else {
            String item_category = null;
            if (type != PHOTO_TYPE_PUBLIC) {
                item_category = "1";
            }
            call = HttpApiClient.deletePhoto("" + mPictureBean.getItem_id(), item_category);
        }

        // The progress dialog is dismissed on error, success and failure; onFinish does nothing.
        call.enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onError(BaseBean baseBean) {
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Call call, BaseBean response) {

                // Removes the same index from both lists, which keeps them aligned.
                mPhotoList.remove(pos);
                mPhotoShowList.remove(pos);

                // Removes the photo from whichever cached profile list holds it; any exception
                // here is swallowed, so App.saveUser still runs.
                UserProfileBean complete_profile_info = App.getUser_2().getComplete_profile_info();
                try {
                    if (mPictureBean.isDeleted())
                        complete_profile_info.getDeleted_pictures().remove(mPictureBean);
                    else
                        complete_profile_info.getPictures().remove(mPictureBean);

                    if (type == PHOTO_TYPE_PRIVATE) {
                        LinkedList<PictureBean> private_pictures = complete_profile_info.getPrivate_pictures();
                        if (private_pictures != null) {
                            private_pictures.remove(mPictureBean);
                        }
                    }

                    if (type == 2) {
                        LinkedList<PictureBean> private_pictures = complete_profile_info.getExtra_pictures().get("9");
                        if (private_pictures != null) {
                            private_pictures.remove(mPictureBean);
                        }
                    }
                } catch (Exception e) {
                }
                // Saves the user to the app's store before the events below are posted.
                App.saveUser();


                // 如果改变了头像
                if (type == PHOTO_TYPE_PUBLIC && pos == 0) {
                    EventBus.getDefault().post(new AvatarUpdatedEvent(true));
                }

                // 如果一张照片都没有了，发送NoPhotoEvent
                if (mPhotoList.size() == 0) {
                    EventBus.getDefault().post(new NoPhotoEvent());
                }

                mAdapter.notifyDataSetChanged();
                progressDialog.dismiss();

                // This fragment subscribes to PhotoUpdateEvent, so it rebuilds the grid from the
                // saved profile and regains its placeholder slot.
                EventBus.getDefault().post(new PhotoUpdateEvent());
                EventBus.getDefault().post(new PhotoUpdateMomentsEvent(mPictureBean));
            }

            // A transport failure dismisses the dialog and shows a network tip.
            @Override
            public void onFailure(Call call, Throwable error) {
                super.onFailure(call, error);
                progressDialog.dismiss();
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call call) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends the current order to the server with a loading dialog. The request is
        // asynchronous, so it is only queued here.
        saveAlbumOrder(true, true);
        closeLoadingDialog();

        // Pairs with the registration in viewCreated.
        EventBus.getDefault().unregister(this);
    }

    // 没有网络得提示
    private void showNetWorkTip() {
        // Chooses between two network toast texts depending on whether a network is reported
        // available.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }

    /**
     * False before each order request and true once it succeeds.
     */
    private boolean isSuccessAlbumOrder;

    /**
     * @param isNeedShowDialog true:需要dialog loading，false:不需要dialog loading
     */
    public void saveAlbumOrder(final boolean isNeedShowDialog, final boolean isNeetSaveUser) {
        // Sends the on-screen photo order to the server and, on success, replaces the cached album
        // list with that order.
        if (isNeedShowDialog)
            openLoadingDialog();

        // The public album sends an empty category and the private album sends "11".
        String item_category = "";
        switch (type) {
            case PHOTO_TYPE_PUBLIC: {
                item_category = "";
                break;
            }
            case PHOTO_TYPE_PRIVATE: {
                item_category = "11";
                break;
            }
        }

        // Only real, non-rejected photos are sent. Show list [A, B, D(rejected), placeholder]
        // gives ids [A, B].
        final LinkedList<PictureBean> tempPhotoList = new LinkedList<>();
        for (PictureBean pictureBean : mPhotoShowList) {
            if (!pictureBean.isPlaceHolder() && !pictureBean.isDeleted()) {
                tempPhotoList.add(pictureBean);
            }
        }

        String[] item_ids = new String[tempPhotoList.size()];
        for (int i = 0; i < tempPhotoList.size(); i++) {
            item_ids[i] = tempPhotoList.get(i).getItem_id();
        }

        // Reset before the request, so it is true only after this request succeeds.
        isSuccessAlbumOrder = false;

        HttpApiClient.setAlbumOrder(item_category, item_ids).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onError(BaseBean baseBean) {
            }

            @Override
            public void onSuccess(Call call, BaseBean baseBean) {
                isSuccessAlbumOrder = true;

                // Records the first public picture before the cached list is replaced, for
                // comparison after the save.
                String head = "";
                UserBean user = App.getUser_2();
                if (null != user) {
                    UserProfileBean userProfileBean = user.getComplete_profile_info();
                    if (null != userProfileBean) {

                        switch (type) {

                            case PHOTO_TYPE_PUBLIC: {
                                LinkedList<PictureBean> pictures = userProfileBean.getPictures();
                                if (pictures != null && !pictures.isEmpty()) {
                                    PictureBean pictureBean = pictures.get(0);
                                    if (pictureBean != null) {
                                        head = pictureBean.getPicture();
                                    }
                                }
                                // 更新userbean头像，因为adapter以及用过userBean里得pictures，所以需改变相册顺序
                                userProfileBean.setPictures(tempPhotoList);
                                // 保存
                                App.saveUser();
                                break;
                            }

                            case PHOTO_TYPE_PRIVATE: {
                                // 更新userbean头像，因为adapter以及用过userBean里得pictures，所以需改变相册顺序
                                userProfileBean.setPrivate_pictures(tempPhotoList);
                                // 保存
                                App.saveUser();
                                // The private album posts an order event only when a drag changed
                                // the order.
                                if (hasChangeOrder) {
                                    EditPhotoOrderEvent photoOrderEvent = new EditPhotoOrderEvent();
                                    photoOrderEvent.setPhotoType(1);
                                    EventUtils.post(photoOrderEvent);
                                }
                                break;
                            }
                        }
                    }
                }

                // After the save, compares the new first public picture with the old one; an event
                // is posted only when it changed and a drag caused it.
                switch (type) {
                    case PHOTO_TYPE_PUBLIC: {
                        String newPictureBean = "";
                        LinkedList<PictureBean> pictures = App.getUser_2().getComplete_profile_info().getPictures();
                        if (pictures != null && !pictures.isEmpty()) {
                            PictureBean pictureBean = pictures.get(0);
                            if (pictureBean != null) {
                                newPictureBean = pictureBean.getPicture();
                            }
                        }

                        // 如果修改头像了之后，通知
                        if (!TextUtils.equals(head, newPictureBean)) {
                            if (hasChangeOrder) {
                                EditPhotoOrderEvent photoOrderEvent = new EditPhotoOrderEvent();
                                photoOrderEvent.setPhotoType(0);
                                EventUtils.post(photoOrderEvent);
                            }
                        }

                        break;
                    }
                    case PHOTO_TYPE_PRIVATE:

                        break;
                }
                // Cleared only on success, so a failed save keeps the pending-change mark.
                hasChangeOrder = false;
            }

            // Closes the loading dialog after the request ends, only when this call opened it.
            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                if (isNeedShowDialog)
                    closeLoadingDialog();
            }
        });
    }

    //接受被批准访问隐私照
    @Subscribe
    public void refreshAccessAccount(RefuseApproveEvent event) {
        // Compares the type with a resource integer and, on a match, redraws the badge from the
        // cached notice count. As a plain @Subscribe it runs on the posting thread.
        if(type == ViewUtils.getInteger(R.integer.photo_edit_layout_private)){
            int requested_private_album_count = App.getInstance().cache_noticeBean.getRequested_private_album_count();
            showNumRedPoint(tvBadge,requested_private_album_count);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadSuccessEvent(PhotoUploadSuccessEvent event) {
        // Recycles the cropped bitmap and nulls the field on the shared event object.
        if (event.cropedBitmap != null) {
            event.cropedBitmap.recycle();
            event.cropedBitmap = null;
        }

        // Reloads from the cached profile, so the new photo replaces a placeholder in the grid.
        isUploadPhotosSuccessful = true;
        refreshGrid();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent e) {
        // A public album whose list is empty when a notice arrives has its cached pictures cleared
        // and the user saved.
        if (type == PHOTO_TYPE_PUBLIC) {
            // 如果刷新广播，此时发现用户没有照片
            if (mPhotoList.size() == 0) {
                App.getUser_2().getComplete_profile_info().getPictures().clear();
                saveUser();
            }
        }
    }

    /**
     * Posted by deletePhoto and by other screens; every post rebuilds the grid from the cached
     * profile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUpdateEvent(PhotoUpdateEvent photoUpdateEvent) {
        refreshGrid();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addWait_for_approvalWindow(ApprovalEvent event) {
        // Reacts only to approvals tagged as coming from the add-photo flow, and toasts a pending
        // or a success text.
        if (event != null && event.getApprovalTag() == ApprovalEvent.AddPotoActivityApproval) {
            int textId;
            if (event.needPending) {
                // poup to user
                textId = R.string.successful_please_wait_for_approval;
            } else {
                // 提示图片上传成功
                textId = R.string.tips_upload_photo_successful_ins_fb;
            }

            ToastUtils.textToast(mActivity, textId, ToastUtils.TOAST_LEVEL_SUCCESS);
        }
    }

    /**
     * Subscribed to NoPhotoEvent but does nothing with it.
     */
    @Subscribe
    public void onNoPhotoEvent(NoPhotoEvent e) {
    }

    @Subscribe
    public void imageUploadFailedEvent(ImageUploadFailedEvent event) {
        // Handles only failures whose static source field equals 1; others are ignored.
        if (ImageUploadFailedEvent.PHTOT_FROM != 1) {
            return;
        }

        // The failure dialog appears only while the fragment is visible.
        if (isVisible) {
            showUploadFailed();
        }
    }

    /**
     * Shows the upload-failed message with an OK button whose listener does nothing else.
     */
    public void showUploadFailed() {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext)
                .builder()
                .setMsg(R.string.upload_photo_failed_tip)
                .setNegativeButton(R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        customAlertDialog.show();
    }
}
