/*
 * Backs a two-column photo grid for one of three album kinds chosen by type, and deletes photos
 * from it. getView lays out each cell from a LinkedList of PictureBean as a placeholder, a
 * removed-photo panel or a loaded photo with pending and main marks, plus a bottom spacer on the
 * last row. Each ViewHolder forwards taps and long presses to AlbumItemListener by its current
 * position. In delete mode the delete icon sends a request; on success the entry leaves this list
 * and the cached user profile, the profile is saved and EventBus events inform other screens.
 */
package com.norrovel.dating.basic.profile.adapter.virgo;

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
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class AddPhotoAlbumAdapterVirgo extends BaseAdapter {
    /**
     * The same list object the caller passed in; deletePhoto removes entries from it in place, so
     * the caller's list shrinks too.
     */
    private LinkedList<PictureBean> mListBean;
    /**
     * Delete mode: while false, every delete icon is hidden and taps on it are ignored.
     */
    public boolean isShowDel = false;
    public int showDelPos;
    private LayoutInflater mInflater;
    private AlbumItemListener mAlbumItemListener;

    public interface AlbumItemListener {
        void onItemClick(int pos);

        void onItemLongClick(int pos);
    }

    private Context mContext;
    /**
     * Grid row count, recomputed on every getView call from the current list size.
     */
    private int row;
    private static final int COLUMN = 2;
    // 0 照片墙，1 私密照片，2 扩展照片
    public int type = 0;

    public AddPhotoAlbumAdapterVirgo(Context context, LinkedList<PictureBean> listBean, AlbumItemListener listener) {
        mContext = context;
        mListBean = listBean;
        mInflater = LayoutInflater.from(context);
       this.mAlbumItemListener = listener;
    }

    @Override
    public int getCount() {
        return mListBean.size();
    }

    /**
     * Swaps the list without any refresh; cells change only after notifyDataSetChanged runs.
     */
    public void setListBean(LinkedList<PictureBean> listBean) {
        this.mListBean = listBean;
    }

    @Override
    public Object getItem(int position) {
        return mListBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are the item count divided by COLUMN, rounded up: 5 items give 5 / 2 = 2, plus 1
        // for the remainder, so 3 rows.
        row = mListBean.size() / COLUMN;
        if (mListBean.size() % COLUMN > 0) {
            row = row + 1;
        }
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_add_photo_view_virgo, parent, false);
            holder = new ViewHolder(convertView,mAlbumItemListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // pos is rewritten on each bind, so the listeners set up once per holder act on the item
        // the cell shows now.
        holder.pos = position;
        PictureBean bean = mListBean.get(position);
        // ivDelete is shown in delete mode for non-placeholder items and hidden otherwise, so
        // recycled views always get the current state.
        if (!isShowDel || bean.isPlaceHolder()) {
            holder.ivDelete.setVisibility(View.GONE);
        } else {
            holder.ivDelete.setVisibility(View.VISIBLE);
        }

        // Only last-row cells show vBottom: with 3 rows, positions 4 and 5 give 4 / 2 + 1 = 3 and
        // 5 / 2 + 1 = 3, while position 3 gives 2.
        if (position / COLUMN + 1 == row) {
            holder.vBottom.setVisibility(View.VISIBLE);
        } else {
            holder.vBottom.setVisibility(View.GONE);
        }

        if (bean == null) {
            return convertView;
        }

        // The placeholder panel is hidden first and shown again only for placeholder beans not
        // flagged deleted.
        holder.rlPhotoPlace.setVisibility(View.GONE);
        if (bean.isDeleted()) {
            holder.rlPhotoDenied.setVisibility(View.VISIBLE);
        } else {

            holder.rlPhotoDenied.setVisibility(View.GONE);

            if (bean.isPlaceHolder()) {
                holder.rlPhotoPlace.setVisibility(View.VISIBLE);
            } else {
                String pic;
                holder.rlPhotoPlace.setVisibility(View.GONE);

                // The icon URL is preferred over the full picture, and nothing loads unless the
                // chosen string is a valid URL.
                pic = bean.getIcon();
                if (TextUtils.isEmpty(pic)) {
                    pic = bean.getPicture();
                }
                if (URLUtil.isValidUrl(pic)) {
                    PhotoLoader.setOriginPicture(holder.sdvPhoto ,pic, null);
                }

                // The corner label is always hidden here; imgMain marks only the first cell, and
                // only on the photo wall (type 0).
                holder.cornerViewMain.setVisibility(View.GONE);
                holder.imgMain.setVisibility(View.GONE);

                if (type == 0 && position == 0) {
                    holder.imgMain.setVisibility(View.VISIBLE);
                }

                // A resource flag can hide the pending badge for every cell; otherwise it shows
                // when active is 0.
                if (ViewUtils.getBoolean(R.bool.photo_not_show_pedding_status)) {
                    holder.ll_pending.setVisibility(View.GONE);
                } else {
                    holder.ll_pending.setVisibility(bean.getActive() == 0 ? View.VISIBLE : View.GONE);
                }
            }

        }
        return convertView;
    }

    /**
     * Leaves delete mode; the refresh rebinds every visible cell so each delete icon is hidden.
     */
    public void setIvDeleteGone() {
        isShowDel = false;
        notifyDataSetChanged();
    }

    private void deleteNormalPhoto(String item_id,String type) {


    }
    private void deleteDeniedPhoto(String item_id) {

    }

    private class ViewHolder {

        public int pos;

        @BindViewById
        public RelativeLayout rlPhoto;
        @BindViewById
        public RelativeLayout rlPhotoPlace;

        @BindViewById
        public SimpleDraweeView sdvPhoto;
        @BindViewById
        public ImageView imgMain;
        @BindViewById
        public RelativeLayout rlPhotoDenied;
        @BindViewById
        public ImageView ivDelete;

        @BindViewById
        public LinearLayout ll_pending;


        @BindViewById
        public View vBottom;

        @BindViewById
        public CornerLabelView cornerViewMain;
        private AlbumItemListener mAlbumItemListener;

        public ViewHolder(View view, AlbumItemListener listener) {
            MasonViewUtils.getInstance(mContext).inject(this, view);
            this.mAlbumItemListener = listener;
            // Attached once per holder, it reads pos at press time; returning true consumes the
            // press.
            rlPhoto.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mAlbumItemListener.onItemLongClick(pos);
                    return true;
                }
            });

        }

        /**
         * MasonViewUtils routes clicks on both the cell and its delete icon here; a null context
         * or a rapid repeat tap is ignored.
         */
        @OnClickEvent(ids = {"rlPhoto", "ivDelete"})
        public void onClickEvent(View v) {
            if (mContext == null || ViewUtils.isFastClick()) {
                return;
            }
            int id = v.getId();
            if (id == R.id.rlPhoto) {
                mAlbumItemListener.onItemClick(pos);
            } else if (id == R.id.ivDelete) {
                if (!isShowDel) {
                    return;
                }
                // A photo already flagged deleted is removed without asking; any other photo needs
                // confirmation, and the cancel button's handler is empty.
                if (mListBean.get(pos).isDeleted()) {
                    deletePhoto();
                } else {
                    CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder()
                            .setCanceledOnTouchOutside(true)
                            .setMsg(R.string.Delete_photo)
                            .setNegativeButton(R.string.label_CANCEL, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).
                                    setPositiveButton(R.string.btn_delete, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            deletePhoto();
                                        }
                                    });
                    // On the photo wall with a single entry left, the dialog instead warns that
                    // the main photo is being deleted.
                    if (type == 0 && mListBean.size() == 1) {
                        dialog.setMsg(R.string.public_no_photo_delete)
                                .setTitle(R.string.Delete_Main_photo);
                    }
                    dialog.show();
                }
            }
        }

        /**
         * A progress dialog covers the request and is dismissed in onSuccess, onFailure and
         * onError.
         */
        private void deletePhoto() {
            PictureBean mPictureBean = mListBean.get(pos);
            final CustomProgressDialog progressDialog = new CustomProgressDialog(mContext);
            progressDialog.show();

            // Denied photos use their own endpoint; others send the item id as text plus a second
            // argument that is null on the photo wall and "1" for the other types.
            Call<BaseBean> call = mPictureBean.isDeleted() ?
                    HttpApiClient.deleteDeniedPhoto(mPictureBean.getItem_id() + "") :
                    HttpApiClient.deletePhoto(mPictureBean.getItem_id() + "",
                            type == 0 ? null : "1");
            call.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
                    // Removes the entry at pos as it stands when the response arrives, then
                    // mirrors the removal in the cached profile lists.
                    mListBean.remove(pos);
                    UserProfileBean info = App.getUser_2().getComplete_profile_info();
                    // Any exception while editing the profile lists is caught, so saving, refresh
                    // and events still run.
                    try {
                        if (mPictureBean.isDeleted()) {
                            info.getDeleted_pictures().remove(mPictureBean);
                        } else {
                            info.getPictures().remove(mPictureBean);
                        }

                        if (type == 1) {
                            LinkedList<PictureBean> pictureBeans = info.getPrivate_pictures();
                            if (pictureBeans != null) {
                                pictureBeans.remove(mPictureBean);
                            }
                        }

                        if (type == 2) {
                            // Extended photos are kept under the map key "9"; a missing entry is
                            // skipped.
                            LinkedList<PictureBean> pictureBeans = info.getExtra_pictures().get("9");
                            if (pictureBeans != null) {
                                pictureBeans.remove(mPictureBean);
                            }
                        }
                    } catch (Exception e) {
                    }
                    App.saveUser();
                    // Deleting the first photo of the wall changes the avatar, so listeners are
                    // told through AvatarUpdatedEvent.
                    if (type == 0 && pos == 0) {
                        EventBus.getDefault().post(new AvatarUpdatedEvent(true));
                    }
                    // NoPhotoEvent fires when every remaining entry is a placeholder, which
                    // includes an empty list, and delete mode ends with it.
                    boolean isAllNoPhoto = true;
                    for (int i = 0; i < mListBean.size(); i++) {
                        if (!mListBean.get(i).isPlaceHolder()) {
                            isAllNoPhoto = false;
                            break;
                        }
                    }
                    if (isAllNoPhoto) {
                        EventBus.getDefault().post(new NoPhotoEvent());
                        isShowDel = false;
                    }
                    // The grid refreshes before the dialog closes and before the general and
                    // moments update events are posted.
                    notifyDataSetChanged();
                    progressDialog.dismiss();
                    EventBus.getDefault().post(new PhotoUpdateEvent());
                    EventBus.getDefault().post(new PhotoUpdateMomentsEvent(mPictureBean));
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable error) {
                    // After the base failure handling the dialog closes and a toast reports the
                    // failed delete; onError below only closes the dialog, leaving the list
                    // unchanged.
                    super.onFailure(call, error);
                    progressDialog.dismiss();
                    ToastUtils.textToast(R.string.fail_to_del);
                }

                @Override
                public void onError(BaseBean baseBean) {
                    progressDialog.dismiss();
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                }
            });

        }


    }


}
