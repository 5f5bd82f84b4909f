/*
 * Feeds a RecyclerView with the user's photos, putting an add-photo cell at position 0 while the
 * list is below its size limit and dropping that cell once the limit is reached. The limit is 26
 * for the public and private edit layouts and unbounded otherwise. Whether the add cell is present
 * decides if each photo position must be shifted by one to get its list index. Both holder kinds
 * report taps to a single listener, which learns only whether the add cell was tapped.
 */
package com.norrovel.dating.basic.profile.adapter.aquarius;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.CornerLabelView;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MyProfilePhotoAdapterAquarius extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int ADDPHOTOTYPE = 0;
    public static final int SHOWPHOTOTYPE = 1;
    private List<PictureBean> mListPictureBean;
    private LayoutInflater mLayoutInflater;
    private int photoType;
    /**
     * Unbounded by default; the constructor lowers it to 26 for the public and private edit
     * layouts.
     */
    private int limitNum = Integer.MAX_VALUE;
    private OnItemClickListener mListener;
    private Context mContext;

    public void setListPictureBean(List<PictureBean> listPictureBean) {
        // Replaces the reference only; callers must notify the adapter themselves.
        this.mListPictureBean = listPictureBean;
    }

    public MyProfilePhotoAdapterAquarius(Context context, int type, List<PictureBean> list, OnItemClickListener listener) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mListener = listener;
        photoType = type;
        if (type == ViewUtils.getInteger(R.integer.photo_edit_layout_public) || type == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
            limitNum = 26;
        }
        mListPictureBean = list;
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields just the add cell. With a limit of 26, 25 photos give 26
        // items (the add cell plus the photos), and 26 photos also give 26 items but with no add
        // cell.
        if (mListPictureBean == null || mListPictureBean.size() == 0) {
            return 1;
        }
        if (mListPictureBean.size() < limitNum) {
            return mListPictureBean.size() + 1;
        }
        return mListPictureBean.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Mirrors getItemCount: the add cell sits at position 0 only while it is counted, and a
        // null list is checked before size is read.
        if (position == 0 && (mListPictureBean == null || mListPictureBean.size() == 0 || mListPictureBean.size() < limitNum))
            return ADDPHOTOTYPE;
        return SHOWPHOTOTYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ADDPHOTOTYPE) {
            View view = mLayoutInflater.inflate(R.layout.item_myprofile_addalbum_aqua, parent, false);
            return new ViewHolderAddPhoto(view);
        }
        View view = mLayoutInflater.inflate(R.layout.item_myprofile_album_aqua, parent, false);
        return new ViewHolderAlbum(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ADDPHOTOTYPE) {
            // The add cell has nothing to bind; this also covers a null list, whose only item is
            // the add cell.
            return;
        }

        ViewHolderAlbum mViewHolderAlbum = (ViewHolderAlbum) holder;
        // the add-photo cell occupies position 0 while the list is below the limit
        int index = position;
        if (mListPictureBean.size() < limitNum)
            index--;
        PictureBean pictureBean = mListPictureBean.get(index);

        // Denied photos hide the image and show the denied overlay; non-denied photos reset both
        // for recycled holders.
        if (pictureBean.isDeleted()) {
            mViewHolderAlbum.sdvPhoto.setVisibility(View.GONE);
            mViewHolderAlbum.rlPhotoDenied.setVisibility(View.VISIBLE);
            return;
        }
        mViewHolderAlbum.sdvPhoto.setVisibility(View.VISIBLE);
        mViewHolderAlbum.rlPhotoDenied.setVisibility(View.GONE);


        // The icon URL is preferred, with the full picture as the fallback; a result that is not a
        // valid URL loads nothing.
        String icon = pictureBean.getIcon();
        if (TextUtils.isEmpty(icon)) {
            icon = pictureBean.getPicture();
        }
        if (URLUtil.isValidUrl(icon)) {
            PhotoLoader.setCropPictureSmall(mViewHolderAlbum.sdvPhoto, icon, null);
        }

        // Layouts without a pending view skip both badge and main-label handling. Otherwise a
        // resource flag can hide the badge, and when it is not hidden the badge shows while active
        // is 0.
        if (mViewHolderAlbum.ll_pending != null) {
            if (ViewUtils.getBoolean(R.bool.photo_not_show_pedding_status)) {
                mViewHolderAlbum.ll_pending.setVisibility(View.GONE);
            } else if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {
                if (pictureBean.getActive()==0)
                    mViewHolderAlbum.ll_pending.setVisibility( View.VISIBLE);
                else
                    mViewHolderAlbum.ll_pending.setVisibility( View.GONE);
                // The first photo (index 0) gets the main label whether or not the add cell is
                // shown; other photos hide it.
                if (index==0)
                    mViewHolderAlbum.cornerViewMain.setVisibility(View.VISIBLE);
                else
                    mViewHolderAlbum.cornerViewMain.setVisibility(View.GONE);
            } else {
                // Outside the public layout the main label is never touched, so it keeps its
                // inflated visibility.
                if (pictureBean.getActive()==0)
                    mViewHolderAlbum.ll_pending.setVisibility( View.VISIBLE);
                else
                    mViewHolderAlbum.ll_pending.setVisibility( View.GONE);
            }
        }

        mViewHolderAlbum.sdvPhoto.setVisibility(View.VISIBLE);
    }

    class ViewHolderAddPhoto extends RecycleBaseViewHolder {
        @BindViewById
        private ImageView addPhoto;

        public ViewHolderAddPhoto(View itemView) {
            super(itemView);
        }

        @OnClickEvent(ids = "addPhoto")
        public void click(View view) {
            if (view.getId() == R.id.addPhoto) {
                if (mListener != null && !ViewUtils.isFastClick()) {
                    // true marks a tap on the add cell.
                    mListener.onClick(true);
                }
            }
        }
    }

    class ViewHolderAlbum extends RecyclerView.ViewHolder {
        @BindViewById
        public SimpleDraweeView sdvPhoto;
        @BindViewById
        public RelativeLayout rlPhotoDenied;
        @BindViewById
        public LinearLayout ll_pending;
        @BindViewById
        public CornerLabelView cornerViewMain;

        public ViewHolderAlbum(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        @OnClickEvent(ids = "sdvPhoto")
        public void click(View view) {
            if (view.getId() == R.id.sdvPhoto) {
                if (mListener != null && !ViewUtils.isFastClick()) {
                    // The listener is told only that a photo was tapped, not which one.
                    mListener.onClick(false);
                }
            }
        }
    }

    public interface OnItemClickListener {
        /**
         * isAddPhoto is true for the add cell and false for any photo.
         */
        void onClick(boolean isAddPhoto);
    }
}
