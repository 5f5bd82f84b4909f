/*
 * A ListView/GridView adapter for a photo album. Position 0 is always an "add" tile and positions
 * 1..n map to list index position - 1. The add tile forwards taps to AddPhotoActivity.addPhoto.
 * Photo tiles show the picture, a main-photo corner label, a pending badge, a denied overlay and,
 * while isShowDel is true, a delete icon. Deleting calls a HttpApiClient endpoint; on success the
 * entry is removed from the adapter list and from the cached user profile, the user is saved, and
 * EventBus events are posted. The type field picks the album kind and must be set before views are
 * built and before deletes run.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.activity.AddPhotoActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.NoPhotoEvent;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.PhotoUpdateMomentsEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.CornerLabelView;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class AddPhotoAlbumAdapter extends BaseAdapter {
    private Context mContext;
    private LinkedList<PictureBean> mListBean;
    private LayoutInflater mInflater;
    /**
     * While true, non-placeholder tiles show the delete icon. It is cleared by setIvDeleteGone and
     * when the last real photo is deleted.
     */
    public boolean isShowDel = false;
    public int showDelPos;
    /**
     * Album kind. 0 shows the main-photo label, warns when deleting the last photo and sends a
     * null group. Any nonzero value sends group "1". 1 also prunes the profile's private pictures,
     * and 2 prunes its extra pictures.
     */
    public int type = 0;
    /**
     * Sets the add tile's height to (screen width - 8dp) / 3. Example: at 1080px wide and density
     * 3, 8dp is 24px, so the height is 1056 / 3 = 352px.
     */
    private static final int COLUMN = 3;
    private int row;
    private AlbumItemListener mAlbumItemListener;

    private static final int ADDTYPE = 0;
    private static final int PHOTOTYPE = 1;

    public AddPhotoAlbumAdapter(Context context, LinkedList<PictureBean> pictureBeans, AlbumItemListener albumItemListener) {
        this.mContext = context;
        this.mListBean = pictureBeans;
        this.mInflater = LayoutInflater.from(mContext);
        this.mAlbumItemListener = albumItemListener;
    }

    @Override
    public int getCount() {
        // Adds one slot for the add tile, so an empty list still yields a count of 1.
        return (mListBean.size() + 1);
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged to redraw.
     */
    public void setListBean(LinkedList<PictureBean> mListBean) {
        this.mListBean = mListBean;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the PictureBean.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ADDTYPE;
        }
        return PHOTOTYPE;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);

        if (itemViewType == ADDTYPE) {
            // The convertView is ignored for the add tile, so a fresh tile is inflated on every
            // call.
            View add = mInflater.inflate(R.layout.item_profile_add, parent, false);
            int screenWidth = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(8));
            add.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth / COLUMN));
            LinearLayout tvAdd = (LinearLayout) add.findViewById(R.id.tvAdd);
            tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mContext != null && mContext instanceof AddPhotoActivity){
                        ((AddPhotoActivity) mContext).addPhoto(v);
                    }
                }
            });
            return add;
        }
        ViewHolder mHolder = null;

        // A new item view gets a ViewHolder stored in its tag; a recycled view reuses the
        // ViewHolder from its tag.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.item_add_photo_view, parent, false);
            mHolder = new ViewHolder(convertView, mAlbumItemListener);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Shifts past the add tile: adapter position 1 maps to list index 0.
        mHolder.pos = position - 1;
        final PictureBean attachment = mListBean.get(mHolder.pos);
        // Placeholder entries never show the delete icon, even in delete mode.
        if (isShowDel && attachment.isPlaceHolder() != true) {
            mHolder.ivDelete.setVisibility(View.VISIBLE);
        } else {
            mHolder.ivDelete.setVisibility(View.GONE);
        }
        if (null == attachment) {
            return convertView;
        }

        mHolder.rlPhotoPlace.setVisibility(View.GONE);

        // A denied (deleted) photo shows only its overlay and returns before any image or label
        // work.
        if (attachment.isDeleted()) {
            mHolder.rlPhotoDenied.setVisibility(View.VISIBLE);
            return convertView;
        }
        //恢复没有被删除的时候的布局
        mHolder.rlPhotoDenied.setVisibility(View.GONE);

        // Placeholders skip image loading; rlPhotoPlace is hidden for every non-deleted entry.
        if (!attachment.isPlaceHolder()) {
            mHolder.rlPhotoPlace.setVisibility(View.GONE);
            // Icon is preferred and picture is the fallback. If the URL is not valid, no load is
            // started.
            String pictureurl = attachment.getIcon();
            if (TextUtils.isEmpty(pictureurl)) {
                pictureurl = attachment.getPicture();
            }
            if (URLUtil.isValidUrl(pictureurl)) {
                PhotoLoader.setOriginPicture(mHolder.sdvPhoto, pictureurl, null);
            }

            mHolder.cornerViewMain.setVisibility(View.GONE);
            // Only in the main album (type 0) does the first photo, at position 1, get the corner
            // label.
            if(type == 0){
                if (position == 1) {
                    mHolder.cornerViewMain.setVisibility(View.VISIBLE);
                } else {
                    mHolder.cornerViewMain.setVisibility(View.GONE);
                }
            }

            // The pending badge marks active == 0 unless the photo_not_show_pedding_status
            // resource hides it everywhere.
            if (ViewUtils.getBoolean(R.bool.photo_not_show_pedding_status)) {
                mHolder.ll_pending.setVisibility(View.GONE);
            } else {
                mHolder.ll_pending.setVisibility(attachment.getActive() == 0 ? View.VISIBLE : View.GONE);
            }
        }

        return convertView;
    }

    public void setIvDeleteGone() {
        isShowDel = false;
        notifyDataSetChanged();
    }

    /**
     * pos is rewritten on each getView, so the click listeners set once in the constructor read
     * the tile's current list index.
     */
    private class ViewHolder {
        @BindViewById
        public RelativeLayout rlPhotoPlace;
        @BindViewById
        public RelativeLayout rlPhotoDenied;
        @BindViewById
        public LinearLayout ll_pending;
        @BindViewById
        public RelativeLayout rlPhoto;
        @BindViewById
        public SimpleDraweeView sdvPhoto;
        @BindViewById
        public CornerLabelView cornerViewMain;
        @BindViewById
        public ImageView ivDelete;
        @BindViewById
        public View vBottom;
        public int pos;
        private AlbumItemListener mAlbumItemListener;

        public ViewHolder(View convertView, AlbumItemListener albumItemListener) {
            MasonViewUtils.getInstance(mContext).inject(this, convertView);
            this.mAlbumItemListener = albumItemListener;
            // Reports the list index (already minus the add tile) and returns true to consume the
            // long press.
            rlPhoto.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mAlbumItemListener.onItemLongClick(pos);
                    return true;
                }
            });
        }

        @OnClickEvent(ids = {"rlPhoto", "ivDelete"})
        public void onClickEvent(View v) {
            // Rapid repeat taps filtered by ViewUtils.isFastClick are dropped.
            if (mContext == null || ViewUtils.isFastClick()) {
                return;
            }
            int id = v.getId();
            if (id == R.id.ivDelete) {
                // The delete icon acts only in delete mode. Denied photos are deleted at once;
                // other photos need the dialog's confirm button.
                if (isShowDel) {
                    if (mListBean.get(pos).isDeleted()) {
                        deletePhoto();
                    } else {
                        CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext).builder()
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
                                        deletePhoto();
                                    }
                                });
                        // In the main album with one photo left, the dialog gets the main-photo
                        // title and a different message.
                        if(type == 0 && mListBean.size() == 1){
                            customAlertDialog.setMsg(R.string.public_no_photo_delete).setTitle(R.string.Delete_Main_photo);
                        }
                        customAlertDialog.show();
                    }
                }
            } else if (id == R.id.rlPhoto) {
                mAlbumItemListener.onItemClick(pos);
            }
        }

        private void deletePhoto() {
            if (mListBean.size() > 0) {
                // The bean is captured before the request so the profile lists are later pruned by
                // this object.
                final PictureBean mPictureBean = mListBean.get(pos);
                final CustomProgressDialog mProgressDialog = new CustomProgressDialog(mContext);
                mProgressDialog.show();

                Call<BaseBean> reponseBodyCall = null;

                // Denied photos use deleteDeniedPhoto. Other photos use deletePhoto with group "1"
                // for a nonzero type, or null for type 0.
                if (mPictureBean.isDeleted()) {
                    reponseBodyCall = HttpApiClient.deleteDeniedPhoto("" + mPictureBean.getItem_id());
                } else {
                    String group = type != 0 ? "1" : null;
                    reponseBodyCall = HttpApiClient.deletePhoto("" + mPictureBean.getItem_id(), group);
                }

                reponseBodyCall.enqueue(new CustomCallBack<BaseBean>(){
                    @Override
                    public void onSuccess(Call call, BaseBean response) {
                        // The size check keeps remove from throwing when pos is past the end of
                        // the list.
                        if (mListBean != null && mListBean.size() > pos) {
                            mListBean.remove(pos);
                        }
                        //update profile
                        UserProfileBean profileBean = App.getUser_2().getComplete_profile_info();
                        // Any exception while pruning the cached profile lists is swallowed, so
                        // App.saveUser and the events below still run.
                        try {
                            if (mPictureBean.isDeleted()) {
                                profileBean.getDeleted_pictures().remove(mPictureBean);
                            } else {
                                profileBean.getPictures().remove(mPictureBean);
                            }
                            if(type == 1){
                                LinkedList<PictureBean> private_pictures = profileBean.getPrivate_pictures();
                                if (null != private_pictures) {
                                    private_pictures.remove(mPictureBean);
                                }
                            }
                            if(type == 2){
                                LinkedList<PictureBean> pictureBeanList = profileBean.getExtra_pictures().get("9");
                                if(pictureBeanList != null){
                                    pictureBeanList.remove(mPictureBean);
                                }
                            }
                        } catch (Exception e) {
                        }
                        App.saveUser();
                        // Removing index 0 of the main album changes the avatar, so an
                        // AvatarUpdatedEvent is posted.
                        if(type == 0 && pos ==0){
                            EventBus.getDefault().post(new AvatarUpdatedEvent(true));
                        }

                        // noPhoto stays true when the list is empty or holds only placeholders;
                        // NoPhotoEvent is then posted and delete mode is turned off.
                        boolean noPhoto = true;
                        for (int i = 0; i < mListBean.size(); i++) {
                            if (!mListBean.get(i).isPlaceHolder()) {
                                noPhoto = false;
                                break;
                            }
                        }

                        if (noPhoto) {
                            EventBus.getDefault().post(new NoPhotoEvent());
                            isShowDel = false;
                        }
                        // The grid refreshes and the progress dialog closes before
                        // PhotoUpdateEvent and PhotoUpdateMomentsEvent are posted.
                        notifyDataSetChanged();
                        mProgressDialog.dismiss();
                        EventBus.getDefault().post(new PhotoUpdateEvent());
                        EventBus.getDefault().post(new PhotoUpdateMomentsEvent(mPictureBean));
                    }

                    @Override
                    public void onError(BaseBean error) {
                        mProgressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        super.onFailure(call, t);
                        mProgressDialog.dismiss();
                        ToastUtils.textToast(R.string.fail_to_del);
                    }

                    @Override
                    public void onFinish(Call call) {

                    }
                });
            }
        }
    }

    /**
     * Positions passed here are list indexes with the add tile already subtracted.
     */
    public interface AlbumItemListener {
        void onItemClick(int pos);
        void onItemLongClick(int position);
    }
}
