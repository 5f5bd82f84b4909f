/*
 * Shows up to six album cells, each either a photo or an empty add slot, all using one layout.
 * handleList turns the input into a working list that ends in a null entry standing for the add
 * slot, unless the input reaches the photo limit. onBindViewHolder draws a null entry as a
 * placeholder image that reports onClick(true), while photos report onClick(false). The
 * constructor sets the limit from the photo type before calling handleList, and setListPictureBean
 * can later replace the working list directly.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.CornerLabelView;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;
import java.util.List;

public class MyProfilePhotoAdapterAries extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Cap on visible cells; getItemCount never returns more than this. When the input has six or
     * more photos below the limit, handleList keeps five photos plus the add slot.
     */
    private static final int ITEM_SIZE = 6;
    private Context mContext;
    private MyProfilePhotoAdapterAries.OnItemClickListener mListener;
    private LayoutInflater mLayoutInflater;

    /**
     * Replaces the working list as given, without handleList's trimming or trailing add slot, and
     * makes no notify call, so the RecyclerView sees the new list only after the caller refreshes
     * it.
     */
    public void setListPictureBean(List<PictureBean> listPictureBean) {
        mListPictureBean = listPictureBean;
    }

    private List<PictureBean> mListPictureBean;
    private int photoType;
    private int limitNum = Integer.MAX_VALUE;

    public MyProfilePhotoAdapterAries(Context initCtx, int initPhotoType, List<PictureBean> listPictureBean,
                                      MyProfilePhotoAdapterAries.OnItemClickListener listener) {
        mContext = initCtx;
        mLayoutInflater = LayoutInflater.from(mContext);
        mListener = listener;
        photoType = initPhotoType;
        if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)
                || photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
            limitNum = 26;
        }
        handleList(listPictureBean);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewOrder = mLayoutInflater.inflate(R.layout.item_myprofile_album, parent, false);
        return new ViewHolderAlbum(viewOrder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyProfilePhotoAdapterAries.ViewHolderAlbum viewHolder = (MyProfilePhotoAdapterAries.ViewHolderAlbum) holder;
        // Position indexes the working list directly because the add slot is a null entry in that
        // list, not a separate cell type.
        final PictureBean pictureBean = mListPictureBean.get(position);

        if (pictureBean != null) {
            if (pictureBean.isDeleted()) {
                viewHolder.sdvPhoto.setVisibility(View.GONE);
                viewHolder.rlPhotoDenied.setVisibility(View.VISIBLE);
                // Taps on a deleted photo's panel are reported as a photo tap; the early return
                // skips the image click binding below.
                viewHolder.rlPhotoDenied.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.onClick(false);
                    }
                });
                return;
            } else {
                viewHolder.sdvPhoto.setVisibility(View.VISIBLE);
                viewHolder.rlPhotoDenied.setVisibility(View.GONE);
            }

            // Prefers the icon URL and falls back to the full picture; an invalid URL leaves the
            // image unloaded.
            String drawePath = pictureBean.getIcon();
            if (TextUtils.isEmpty(drawePath)) {
                drawePath = pictureBean.getPicture();
            }

            if (URLUtil.isValidUrl(drawePath)) {
                PhotoLoader.setCropPictureSmall(viewHolder.sdvPhoto, drawePath, null);
            }

            // 状态
            if (viewHolder.ll_pending != null) {

                // 此项目不需要显示 审核状态
                if (ViewUtils.getBoolean(R.bool.photo_not_show_pedding_status)) {
                    viewHolder.ll_pending.setVisibility(View.GONE);
                } else {

                    if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {

                        if (pictureBean.getActive() == 0) {
                            viewHolder.ll_pending.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.ll_pending.setVisibility(View.GONE);
                        }

                        // Later positions hide the main label, so a recycled holder does not keep
                        // it.
                        if (position == 0) {
                            viewHolder.cornerViewMain.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.cornerViewMain.setVisibility(View.GONE);
                        }
                    } else {
                        // Unlike public photos, other types get the pending mark at any position
                        // and leave the main label as it is.
                        if (pictureBean.getActive() == 0) {
                            viewHolder.ll_pending.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.ll_pending.setVisibility(View.GONE);
                        }
                    }
                }
            }

            viewHolder.sdvPhoto.setVisibility(View.VISIBLE);
            sdvPhotoClick(viewHolder, false);
        } else {
            // A null entry is the add slot: it shows the empty_photo drawable with no URL and,
            // when the layout has them, clears the pending mark and main label.
            viewHolder.sdvPhoto.setVisibility(View.VISIBLE);
            viewHolder.rlPhotoDenied.setVisibility(View.GONE);
            if (viewHolder.ll_pending != null) {
                viewHolder.ll_pending.setVisibility(View.GONE);
                viewHolder.cornerViewMain.setVisibility(View.GONE);
            }
            PhotoLoader.setCropPictureSmall(viewHolder.sdvPhoto, null,
                    ViewUtils.getDrawable(R.drawable.empty_photo));
            sdvPhotoClick(viewHolder, true);
        }
    }

    /**
     * Rebinds the image click on every bind, so a recycled holder reports the tap type of its
     * current entry; fast repeat taps are dropped.
     */
    private void sdvPhotoClick(ViewHolderAlbum holder, final boolean isAddPhoto) {
        holder.sdvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null && !ViewUtils.isFastClick()) {
                    mListener.onClick(isAddPhoto);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Worked counts: a null input leaves the working list empty and gives 0, an empty input
        // gives [null] and 1, and three photos give four cells.
        if (mListPictureBean == null || mListPictureBean.size() == 0) {
            return 0;
        } else {

            if (mListPictureBean.size() > ITEM_SIZE) return ITEM_SIZE;
            return mListPictureBean.size();
        }
    }

    /**
     * 处理集合数据，根据类型处理
     */
    private void handleList(List<PictureBean> listPictureBean) {

        if (mListPictureBean != null) {
            mListPictureBean.clear();
        }

        if (mListPictureBean == null) {
            mListPictureBean = new LinkedList<>();
        }

        if (listPictureBean != null) {

            // Below the limit, eight photos keep the first five plus a null add slot, and two
            // photos give [a, b, null].
            if (listPictureBean.size() < limitNum) {
                if (listPictureBean.size() >= ITEM_SIZE) {
                    for (int i = 0; i < ITEM_SIZE - 1; i++) {
                        mListPictureBean.add(listPictureBean.get(i));
                    }
                    mListPictureBean.add(null);
                } else {
                    mListPictureBean.addAll(listPictureBean);
                    mListPictureBean.add(null);
                }
            } else {
                // At or above the limit, the first six photos fill every cell and no add slot is
                // appended.
                for (int i = 0; i < ITEM_SIZE; i++) {
                    mListPictureBean.add(listPictureBean.get(i));
                }
            }
        }
    }

    /**
     * 照片 管理 view holder
     */
    class ViewHolderAlbum extends RecyclerView.ViewHolder {
        @BindViewById
        public RelativeLayout rlPhotoDenied;
        @BindViewById
        public LinearLayout ll_pending;
        @BindViewById
        public CornerLabelView cornerViewMain;
        @BindViewById
        public SimpleDraweeView sdvPhoto;

        public ViewHolderAlbum(View itemView) {
            super(itemView);
            // 根据注解，关联viewHolder的成员变量和View相关id
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }
    }

    public interface OnItemClickListener {
        /**
         * @param isAdd:true=添加按钮，false=事件图片的数字
         */
        public void onClick(boolean isAdd);
    }
}
