/*
 * Runs a three-column album grid through a BaseAdapter over a LinkedList of PictureBean, where
 * placeholder entries stand for the add-photo cell. getView recycles rows through a tagged
 * ViewHolder and refreshes its pos, which the holder's click, long-click and delete handlers all
 * read. In delete mode (isShowDel) a tap on the delete icon asks for confirmation, except for
 * denied photos, and then calls the server. On success it removes the photo from this list and
 * from the cached profile lists, saves the user and posts EventBus events so other screens
 * refresh. type picks the album: 0 public, 1 private, 2 the extra-pictures list.
 */
package com.norrovel.dating.basic.profile.adapter.leo;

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

public class AddPhotoAlbumAdapterLeo extends BaseAdapter {

    /**
     * The column count drives both the row count and which cells get the bottom spacer.
     */
    private static final int COLUMN = 3;


    /**
     * Recomputed at the start of every getView from the current list size.
     */
    private int row;
    /**
     * Public so the screen can enter delete mode; while false, delete-icon taps are ignored.
     */
    public boolean isShowDel = false;
    public int type = 0;//0 公开 1私密

    public int showDelPos;
    /**
     * Shared with the caller: deletePhoto removes entries from this same list object.
     */
    private LinkedList<PictureBean> mListBean;
    private Context mContext;
    private LayoutInflater mInflater;
    private AlbumItemListener mAlbumItemListener;

    public AddPhotoAlbumAdapterLeo(Context context, LinkedList<PictureBean> listBean, AlbumItemListener mAlbumItemListener) {
        this.mContext = context;
        this.mListBean = listBean;
        mInflater = LayoutInflater.from(context);
        this.mAlbumItemListener = mAlbumItemListener;
    }


    @Override
    public int getCount() {
        return mListBean.size();
    }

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
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Ceiling division, e.g. 7 items give 7/3 = 2 plus 1 for the remainder = 3 rows, so
        // position 6 (6/3+1 = 3) shows the bottom spacer and positions 0 to 5 hide it.
        row = mListBean.size() / COLUMN;
        if (mListBean.size() % COLUMN > 0) {
            row += 1;
        }
        ViewHolder viewHolder;
        // A new view gets a ViewHolder stored as its tag; a recycled view reuses the holder from
        // its tag.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_add_photo_view_leo, viewGroup, false);
            viewHolder = new ViewHolder(view, mAlbumItemListener);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Listeners were set up once per holder, so pos must be updated on every bind for them to
        // report the current position.
        viewHolder.pos = position;

        final PictureBean so = mListBean.get(position);
        // Placeholders never get a delete icon, even in delete mode.
        if (isShowDel && !so.isPlaceHolder()) {
            viewHolder.ivDelete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivDelete.setVisibility(View.GONE);
        }

        if (position / COLUMN + 1 == row) {
            viewHolder.vBottom.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vBottom.setVisibility(View.GONE);
        }
        if (so == null) {
            return view;
        }
        // Cleared before the deleted check so a recycled placeholder cell does not keep the add
        // panel on a denied photo.
        viewHolder.rlPhotoPlace.setVisibility(View.GONE);
        // A deleted photo shows only the denied panel and returns before any image load or badge
        // update.
        if (so.isDeleted()) {
            viewHolder.rlPhotoDenied.setVisibility(View.VISIBLE);
            return view;
        } else {
            viewHolder.rlPhotoDenied.setVisibility(View.GONE);
        }


        if (so.isPlaceHolder()) {
            viewHolder.rlPhotoPlace.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rlPhotoPlace.setVisibility(View.GONE);
            // Icon first, full picture when the icon is empty or null; invalid URLs start no load.
            String urlToUse = so.getIcon();
            if (TextUtils.isEmpty(urlToUse)) {
                urlToUse = so.getPicture();
            }
            if (URLUtil.isValidUrl(urlToUse)) {
                PhotoLoader.setOriginPicture(viewHolder.sdvPhoto, urlToUse, null);
            }
            // Hidden first, because a recycled cell may carry the label; only the first cell of
            // the public album shows it.
            viewHolder.cornerViewMain.setVisibility(View.GONE);
            if (type == 0 && position == 0) {
                viewHolder.cornerViewMain.setVisibility(View.VISIBLE);
            }
            if (ViewUtils.getBoolean(R.bool.photo_not_show_pedding_status)) {
                viewHolder.ll_pending.setVisibility(View.GONE);
            } else {
                // With the flag off, an active value of 0 shows the pending badge.
                viewHolder.ll_pending.setVisibility(so.getActive() == 0 ? View.VISIBLE : View.GONE);
            }
        }

        return view;
    }

    /**
     * Leaves delete mode and redraws so every delete icon disappears.
     */
    public void setIvDeleteGone() {
        isShowDel = false;
        notifyDataSetChanged();
    }




    private void deleteDeniedPhoto(String itemId) {
    }

    private class ViewHolder {

        private AlbumItemListener mAlbumItemListener;

        @BindViewById
        public SimpleDraweeView sdvPhoto;
        @BindViewById
        public ImageView ivDelete;
        @BindViewById
        public RelativeLayout rlPhotoDenied;
        @BindViewById
        public View vBottom;
        @BindViewById
        public CornerLabelView cornerViewMain;
        @BindViewById
        public LinearLayout ll_pending;
        @BindViewById
        public RelativeLayout rlPhotoPlace;
        @BindViewById
        public RelativeLayout rlPhoto;

        public int pos;

        /**
         * Fields must be injected before rlPhoto is used here; the long-press returns true so it
         * consumes the gesture and reports the holder's current pos.
         */
        public ViewHolder(View convertView, AlbumItemListener mAlbumItemListener) {
            MasonViewUtils.getInstance(mContext).inject(this, convertView);
            this.mAlbumItemListener = mAlbumItemListener;
            rlPhoto.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ViewHolder.this.mAlbumItemListener.onItemLongClick(pos);
                    return true;
                }
            });
        }

        /**
         * One handler serves the photo, delete icon and add placeholder, told apart by view id.
         */
        @OnClickEvent(ids = {"sdvPhoto", "ivDelete", "rlPhotoPlace"})
        public void onClickEvent(View v) {
            // Both guards exit before any dialog or network call: a missing context, or a repeat
            // tap caught by the fast-click check.
            if (mContext == null) {
                return;
            }
            if (ViewUtils.isFastClick()) {
                return;
            }
            int i = v.getId();
            if (i == R.id.ivDelete) {
                // Delete taps do nothing outside delete mode.
                if (!isShowDel) {
                    return;
                }
                // Denied photos are removed at once; any other photo first goes through a
                // confirmation dialog whose cancel button does nothing.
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
                            })
                            .setPositiveButton(R.string.btn_delete, new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deletePhoto();
                                }
                            });
                    // In the public album with a single list entry (placeholders count toward
                    // size), the dialog switches to the main-photo wording.
                    if (type == 0 && mListBean.size() == 1) {
                        dialog.setMsg(R.string.public_no_photo_delete).setTitle(R.string.Delete_Main_photo);
                    }
                    dialog.show();

                }
            } else if (i == R.id.sdvPhoto) {
                mAlbumItemListener.onItemClick(pos);
            } else if (i == R.id.rlPhotoPlace) {
                // The add callback fires only while the placeholder panel is visible and a
                // listener is set.
                if (rlPhotoPlace.getVisibility() == View.VISIBLE && mAlbumItemListener != null) {
                    mAlbumItemListener.addPhoto();
                }
            }
        }

        private void deletePhoto() {
            // The bean is captured before the request so the success handler can remove that same
            // object from the cached profile lists.
            final PictureBean mPictureBean = mListBean.get(pos);
            final CustomProgressDialog progressDialog = new CustomProgressDialog(mContext);
            progressDialog.show();
            Call<BaseBean> deletePhotoCall;
            if (mPictureBean.isDeleted()) {
                // Denied photos use their own endpoint; for others the second argument is "1" for
                // non-public albums and null for the public one.
                deletePhotoCall = HttpApiClient.deleteDeniedPhoto(mPictureBean.getItem_id() + "");
            } else {
                deletePhotoCall = HttpApiClient.deletePhoto(mPictureBean.getItem_id() + "", type != 0 ? "1" : null);
            }
            deletePhotoCall.enqueue(new CustomCallBack<BaseBean>() {

                @Override
                public void onSuccess(Call call, BaseBean response) {
                    mListBean.remove(pos);
                    // Each cached profile list is updated to match the server; any exception is
                    // swallowed so the save and events below still run.
                    UserProfileBean userProfileBean = App.getUser_2().getComplete_profile_info();
                    boolean isLast = true;
                    try {
                        if (mPictureBean.isDeleted()) {
                            userProfileBean.getDeleted_pictures().remove(mPictureBean);
                        } else {
                            userProfileBean.getPictures().remove(mPictureBean);
                        }
                        if (type == 1) {
                            LinkedList<PictureBean> privateList = userProfileBean.getPrivate_pictures();
                            if (privateList != null) {
                                privateList.remove(mPictureBean);
                            }
                        }
                        if (type == 2) {
                            // Extra pictures are kept in a map keyed by string; only the "9" entry
                            // is updated here.
                            LinkedList<PictureBean> extraList = userProfileBean.getExtra_pictures().get("9");
                            if (extraList != null) {
                                extraList.remove(mPictureBean);
                            }
                        }

                    } catch (Exception e) {
                    }
                    // Persists the changed cached user.
                    App.saveUser();
                    // Removing the first public photo (the main one) posts an avatar update.
                    if (type == 0 && pos == 0) {
                        EventBus.getDefault().post(new AvatarUpdatedEvent(true));
                    }
                    // isLast stays true only when every remaining entry is a placeholder, or the
                    // list is empty.
                    for (int i = 0; i < mListBean.size(); i++) {
                        if (!mListBean.get(i).isPlaceHolder()) {
                            isLast = false;
                            break;
                        }
                    }
                    // With no real photos left it posts NoPhotoEvent and leaves delete mode before
                    // the redraw.
                    if (isLast) {
                        EventBus.getDefault().post(new NoPhotoEvent());
                        isShowDel = false;
                    }
                    notifyDataSetChanged();

                    progressDialog.dismiss();
                    EventBus.getDefault().post(new PhotoUpdateEvent());
                    EventBus.getDefault().post(new PhotoUpdateMomentsEvent(mPictureBean));
                }

                @Override
                public void onError(BaseBean response) {
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // The base callback runs first, then the dialog closes and a failure toast is
                    // shown.
                    super.onFailure(call, t);
                    progressDialog.dismiss();
                    ToastUtils.textToast(R.string.fail_to_del);
                }

                @Override
                public void onFinish(Call call) {
                }

            });
        }


    }

    private void deleteNormalPhoto(String isIcon, String isPrivate) {

    }


    /**
     * Callbacks receive the holder's pos; addPhoto comes only from a visible placeholder.
     */
    public interface AlbumItemListener {
        void addPhoto();

        void onItemClick(int pos);

        void onItemLongClick(int pos);
    }

}
