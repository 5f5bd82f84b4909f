/*
 * Backs a grid of the user's album photos in which position 0 is always an add-photo cell and
 * position n shows bean n-1 of the shared list. Photo cells show denied, placeholder, pending and
 * delete-icon states. Tapping a delete icon may ask for confirmation and then calls the delete
 * API. On success the bean is removed from the adapter's list and from the cached user profile,
 * the user is saved, and update events are posted on EventBus. The public isShowDel and type
 * fields are set from outside and read during binding and deletion.
 */
package com.norrovel.dating.basic.profile.adapter.aquarius;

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
import com.norrovel.dating.basic.profile.activity.aquarius.AddPhotoActivityAquarius;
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

public class AddPhotoAlbumAdapterAquarius extends BaseAdapter {
    /**
     * Held by reference, not copied; deletePhoto removes from it directly, so a caller sharing the
     * list sees the removal.
     */
    private LinkedList<PictureBean> mListBean;
    private Context mContext;
    private LayoutInflater mInflater;
    private int row;
    private static final int COLUMN = 3;
    /**
     * When true, non-placeholder photos show their delete icon and the icon acts on taps; cleared
     * by setIvDeleteGone or when no real photo remains after a delete.
     */
    public boolean isShowDel = false;
    /**
     * Selects the album kind for deletion: 0 sends no extra flag and can trigger the avatar event,
     * while nonzero sends "1"; 1 and 2 also prune the private list or the extra-picture list under
     * key "9" in the cached profile.
     */
    public int type = 0;
    public int showDelPos;
    private static final int ADDTYPE = 0, PHOTOTYPE = 1;
    private AlbumItemListener mAlbumItemListener;

    public interface AlbumItemListener {
        void onItemLongClick(int position);

        void onItemClick(int position);
    }

    public AddPhotoAlbumAdapterAquarius(Context context, LinkedList<PictureBean> listBean, AlbumItemListener mAlbumItemListener) {
        mContext = context;
        mListBean = listBean;
        this.mInflater = LayoutInflater.from(mContext);
        this.mAlbumItemListener = mAlbumItemListener;
    }

    @Override
    public int getCount() {
        // One extra slot for the add cell at position 0, so an empty list still yields one cell.
        return mListBean.size() + 1;
    }

    public void setListBean(LinkedList<PictureBean> listBean) {
        // Swaps the reference only; callers must call notifyDataSetChanged themselves.
        this.mListBean = listBean;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the bean; nothing in this adapter reads it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ADDTYPE : PHOTOTYPE;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types make the framework hand back only photo-cell views as convertView for
        // photo positions, which the tag cast below relies on.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == ADDTYPE) {
            // The add cell is inflated anew on every call and ignores convertView; its tap reaches
            // addPhoto only when the context is an AddPhotoActivityAquarius, and otherwise does
            // nothing.
            View view = mInflater.inflate(
                    R.layout.item_myprofile_album_addaqua, parent, false);
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(140)));
            LinearLayout tvAdd= (LinearLayout) view.findViewById(R.id.tvAdd);
            tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mContext != null && mContext instanceof AddPhotoActivityAquarius)
                        ((AddPhotoActivityAquarius) mContext).addPhoto(view);
                }
            });
            return view;
        }
        ViewHolder viewHolder;

        // Photo cells are recycled through the tag, and the cell and its image are both fixed at
        // 140dp high.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_add_photo_viewaqua, parent, false);
            viewHolder = new ViewHolder(convertView, mAlbumItemListener);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(140));

            viewHolder.sdvPhoto.setLayoutParams(layoutParams);
            convertView.setLayoutParams(layoutParams);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Stored for the click handlers, which read it at tap time; position 3 maps to list index
        // 2.
        viewHolder.pos = position - 1;
        PictureBean pictureBean = mListBean.get(position - 1);
        // Placeholders never show the delete icon, even in delete mode.
        if (isShowDel && !pictureBean.isPlaceHolder())
            viewHolder.ivDelete.setVisibility(View.VISIBLE);
        else
            viewHolder.ivDelete.setVisibility(View.GONE);

        if (pictureBean == null) {
            return convertView;
        }

        // Each state below resets the overlays it controls, because a recycled view may still
        // carry the previous bean's state; a deleted bean shows only the denied overlay and skips
        // the image load.
        viewHolder.rlPhotoPlace.setVisibility(View.GONE);

        if (pictureBean.isDeleted()) {
            viewHolder.rlPhotoDenied.setVisibility(View.VISIBLE);
            return convertView;
        }
        viewHolder.rlPhotoDenied.setVisibility(View.GONE);

        if (pictureBean.isPlaceHolder()) {
            viewHolder.rlPhotoPlace.setVisibility(View.VISIBLE);
            return convertView;
        }
        else {
            viewHolder.rlPhotoPlace.setVisibility(View.GONE);
        }

        // The icon URL is preferred, with the full picture used when the icon is null or empty;
        // nothing is loaded if the result is not a valid URL.
        String icon = pictureBean.getIcon();
        if (TextUtils.isEmpty(icon)) {
            icon = pictureBean.getPicture();
        }
        if (URLUtil.isValidUrl(icon)) {
            PhotoLoader.setOriginPicture(viewHolder.sdvPhoto, icon, null);
        }
        viewHolder.cornerViewMain.setVisibility(View.GONE);
        if (type == 0 && position == 0)
            viewHolder.cornerViewMain.setVisibility(View.VISIBLE);

        // A resource flag can hide the pending badge entirely; otherwise the badge shows while
        // active is 0.
        if (ViewUtils.getBoolean(R.bool.photo_not_show_pedding_status)) {
            viewHolder.ll_pending.setVisibility(View.GONE);
        } else {
            viewHolder.ll_pending.setVisibility(pictureBean.getActive()==0?View.VISIBLE:View.GONE);
        }

        return convertView;
    }

    public void setIvDeleteGone() {
        // Leaves delete mode and rebinds all cells so their delete icons hide.
        isShowDel = false;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        @BindViewById
        public SimpleDraweeView sdvPhoto;
        @BindViewById
        public ImageView ivDelete;
        @BindViewById
        public RelativeLayout rlPhotoPlace, rlPhoto, rlPhotoDenied;
        @BindViewById
        public LinearLayout ll_pending;
        @BindViewById
        public View vBottom;
        @BindViewById
        public CornerLabelView cornerViewMain;
        public int pos;

        private AlbumItemListener mAlbumItemListener;

        public ViewHolder(View view, AlbumItemListener itemListener) {
            // Injection must run first, because the annotated fields stay null until it fills them
            // and rlPhoto is used on the next line.
            MasonViewUtils.getInstance(mContext).inject(this, view);
            mAlbumItemListener = itemListener;
            // Returning true consumes the long press so the same touch does not also fire the
            // rlPhoto click; pos is read at press time, so a rebound holder reports its current
            // index.
            rlPhoto.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mAlbumItemListener.onItemLongClick(pos);
                    return true;
                }
            });
        }

        @OnClickEvent(ids = {"rlPhoto",  "ivDelete"})
        public void onClickEvent(View view) {
            // Ignores taps when the context is gone or when a tap follows another too quickly.
            if (mContext == null || ViewUtils.isFastClick()) {
                return;
            }
            int viewId = view.getId();
            if (viewId == R.id.ivDelete) {
                    // The delete icon does nothing outside delete mode.
                    if (isShowDel) {
                        // Photos that are already denied are removed without asking; all others
                        // need confirmation first.
                        if (mListBean.get(pos).isDeleted()) {
                            deletePhoto();
                        } else {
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
                                            deletePhoto();
                                        }
                                    });
                            // When the public album holds a single bean, the message switches to
                            // the main-photo warning.
                            if (type == 0 && mListBean.size() == 1) {
                                customAlertDialog.setMsg(R.string.public_no_photo_delete).setTitle(R.string.Delete_Main_photo);
                            }
                            customAlertDialog.show();
                        }
                    }
            } else if (viewId == R.id.rlPhoto) {
                    mAlbumItemListener.onItemClick(pos);
            }
        }

        private void deletePhoto() {
            // Captured before the request so the success handler prunes this exact bean from the
            // profile lists.
            final PictureBean mPictureBean = mListBean.get(pos);
            final CustomProgressDialog pDialog = new CustomProgressDialog(mContext);
            pDialog.show();

            // Denied photos use their own endpoint; for the rest, the second argument is "1" for
            // any nonzero type and null for the public album.
            Call<BaseBean> call = mPictureBean.isDeleted() ?
                    HttpApiClient.deleteDeniedPhoto("" + mPictureBean.getItem_id()) :
                    HttpApiClient.deletePhoto("" + mPictureBean.getItem_id(), type != 0 ? "1" : null);
            call.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onFinish(Call<BaseBean> call) {
                }

                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean result) {
                    // The list entry is removed by index, and only if that index is still in
                    // range.
                    if (mListBean != null && mListBean.size() > pos) {
                        mListBean.remove(pos);
                    }

                    // The same bean is also removed from the cached profile's lists so the saved
                    // user matches the adapter; any exception here is swallowed, so the save and
                    // the events below still run.
                    UserProfileBean profileBean = App.getUser_2().getComplete_profile_info();
                    try {

                        if (mPictureBean.isDeleted()) {
                            profileBean.getDeleted_pictures().remove(mPictureBean);
                        } else {
                            profileBean.getPictures().remove(mPictureBean);
                        }

                        if (type == 1) { // 刷新私有照片
                            LinkedList<PictureBean> listPrivatePhoto = profileBean.getPrivate_pictures();
                            if (listPrivatePhoto != null) {
                                listPrivatePhoto.remove(mPictureBean);
                            }
                        }

                        if (type == 2) {
                            LinkedList<PictureBean> privatePhoto = profileBean.getExtra_pictures().get("9");
                            if (privatePhoto != null) {
                                privatePhoto.remove(mPictureBean);
                            }
                        }
                    } catch (Exception e) {
                    }
                    App.saveUser();
                    if (type == 0 && pos == 0) // 公开头像刷新
                        EventBus.getDefault().post(new AvatarUpdatedEvent(true));

                    // Delete mode ends and NoPhotoEvent is posted when every remaining bean is a
                    // placeholder, including when the list is now empty; a single real photo is
                    // enough to prevent this.
                    boolean isNoPhoto = true;
                    for (int i = 0; i < mListBean.size(); i++) {
                        if (!mListBean.get(i).isPlaceHolder()) {
                            isNoPhoto = false;
                            break;
                        }
                    }
                    if (isNoPhoto) {
                        EventBus.getDefault().post(new NoPhotoEvent());
                        isShowDel = false;
                    }
                    notifyDataSetChanged();
                    pDialog.dismiss();
                    EventBus.getDefault().post(new PhotoUpdateEvent());
                    EventBus.getDefault().post(new PhotoUpdateMomentsEvent(mPictureBean));

                }

                @Override
                public void onError(BaseBean bean) {
                    pDialog.dismiss();
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    // A transport failure also tells the user that the delete failed.
                    super.onFailure(call, t);
                    pDialog.dismiss();
                    ToastUtils.textToast(R.string.fail_to_del);
                }
            });
        }
    }
}
