/*
 * Feeds a RecyclerView with a profile's photo album: at most eight public thumbnails, or seven
 * when private photos exist, plus one trailing tile for the private photos. The constructor trims
 * the public list once through handleList. handleList records how many public photos were cut off
 * and flags the last kept photo so that getItemViewType renders it as a mask tile showing the
 * overflow count. onCreateViewHolder and onBindViewHolder pick one of three holders by that type.
 * Each holder reports a click to the listener with an index in the full album, and the private
 * tile uses the index just past every public photo.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ProfileAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<PictureBean> pictureOfPublicList;
    /**
     * View types: a plain public thumbnail, the last kept public thumbnail carrying the "+N"
     * overflow label, and the single private-photo tile.
     */
    private static final int ITEM_TYPE_PUBLIC = 0;
    private static final int ITEM_TYPE_PUBLIC_MASK = 1;
    private static final int ITEM_TYPE_PRIVATE = 2;
    private OnItemClickListener mListener;
    /**
     * Number of private photos; any positive value adds the private tile and lowers the public
     * limit from eight to seven.
     */
    private int countPrivate = 0;
    /**
     * Public photos dropped by handleList; stays 0 when the list fits within the limit.
     */
    private int surplusPublic = 0;

    public ProfileAlbumAdapter(Context context, List<PictureBean> publicList, int privateCount) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        countPrivate = privateCount;

        // handleList reads countPrivate to choose its limit, so it must run after the assignment
        // above.
        handleList(publicList);
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        // Kept public photos plus one private tile when there are private photos; e.g. 10 public
        // and 3 private give 7 + 1 = 8 items.
        return (pictureOfPublicList != null ? pictureOfPublicList.size() : 0) + (countPrivate > 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (pictureOfPublicList != null && pictureOfPublicList.size() > 0) {
            // Positions past the kept public photos can only be the private tile, which always
            // sits last.
            if (position > (pictureOfPublicList.size() - 1) ) {
                return ITEM_TYPE_PRIVATE;
            } else {
                if (pictureOfPublicList.get(position).isLastOfAlbum()) {
                    return ITEM_TYPE_PUBLIC_MASK;
                } else {
                    return ITEM_TYPE_PUBLIC;
                }
            }
        } else {
            // With no public photos the private tile is the only item, at position 0.
            if (countPrivate > 0) {
                return ITEM_TYPE_PRIVATE;
            } else {
                return -1;
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == ITEM_TYPE_PRIVATE) {
            View view = mLayoutInflater.inflate(R.layout.item_album_private, parent, false);
            holder = new ViewHolderPrivate(view);
        } else if (viewType == ITEM_TYPE_PUBLIC_MASK) {
            View view = mLayoutInflater.inflate(R.layout.item_album_mask, parent, false);
            holder = new ViewHolderMask(view);
        } else {
            View view = mLayoutInflater.inflate(R.layout.item_album_public, parent, false);
            holder = new ViewHolderPublic(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }

        if (holder instanceof ViewHolderPublic) {
            ViewHolderPublic vhp = (ViewHolderPublic) holder;
            // Storing the adapter position lets the click handler report it without a lookup.
            vhp.position = position;
            PictureBean pictureBean = pictureOfPublicList.get(position);
            String urlProfile = pictureBean.getIcon();
            // Prefers the icon URL and falls back to the full picture; nothing is loaded when the
            // chosen string is not a valid URL.
            if (TextUtils.isEmpty(urlProfile)) {
                urlProfile = pictureBean.getPicture();
            }
            if (URLUtil.isValidUrl(urlProfile)) {
                PhotoLoader.setCropPictureSmall(vhp.sdvProfilePhoto, urlProfile, ViewUtils.getDrawable(R.drawable.album_placeholder));
            }
        } else if (holder instanceof ViewHolderMask) {
            ViewHolderMask vhm = (ViewHolderMask) holder;
            vhm.position = position;
            PictureBean pictureBean = pictureOfPublicList.get(position);
            String urlProfile = pictureBean.getIcon();
            if (TextUtils.isEmpty(urlProfile)) {
                urlProfile = pictureBean.getPicture();
            }
            if (URLUtil.isValidUrl(urlProfile)) {
                PhotoLoader.setCropPictureSmall(vhm.sdvProfilePhoto, urlProfile, ViewUtils.getDrawable(R.drawable.album_placeholder));
            }

            // Shows how many public photos were cut; e.g. 10 public photos with 3 private leave
            // surplus 3 and the label "+3".
            if (surplusPublic > 0) {
                vhm.tvSurplusPublic.setText("+" + surplusPublic);
            }
        } else if (holder instanceof ViewHolderPrivate) {
            ViewHolderPrivate vhp = (ViewHolderPrivate) holder;
            // Reports the index after all public photos, kept or cut: 7 kept + 3 surplus gives 10,
            // which equals the original public count; with no public photos it is 0.
            vhp.position = (pictureOfPublicList != null && pictureOfPublicList.size() > 0 ? pictureOfPublicList.size() : 0)
                    + surplusPublic;
            vhp.tvPrivateCount.setText("+" + countPrivate);
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Copies the first seven (with private photos) or eight (without) entries into
     * pictureOfPublicList and marks the last copied bean with setLastOfAlbum(true). The beans are
     * the caller's own objects, so the flag is set on them. A null or empty list leaves
     * pictureOfPublicList null, which the other methods treat as zero public photos.
     */
    private void handleList(List<PictureBean> publicList) {
        if (publicList == null || publicList.size() == 0) {
            return;
        }
        pictureOfPublicList = new ArrayList<>();
        pictureOfPublicList.clear();

        if (countPrivate > 0) {   //有私密照
            // With 10 public photos and some private ones: surplus 10 - 7 = 3, indices 0..6 copied
            // and index 6 flagged.
            if (publicList.size() > 7) {
                surplusPublic = publicList.size() - 7;
                for (int i = 0; i < 7; i++) {
                    if (i == 6) {
                        publicList.get(i).setLastOfAlbum(true);
                    }
                    pictureOfPublicList.add(publicList.get(i));
                }
                publicList.get(6).setLastOfAlbum(true);
            } else {
                // Lists at or under the limit are copied whole, no bean is flagged and
                // surplusPublic stays 0.
                pictureOfPublicList.addAll(publicList);
            }
        } else {     //没有私密照
            // Without private photos the last slot is free, so the limit is eight: 10 photos give
            // surplus 2 and index 7 flagged.
            if (publicList.size() > 8) {
                surplusPublic = publicList.size() - 8;
                for (int i = 0; i < 8; i++) {
                    if (i == 7) {
                        publicList.get(i).setLastOfAlbum(true);
                    }
                    pictureOfPublicList.add(publicList.get(i));
                }

            } else {
                pictureOfPublicList.addAll(publicList);
            }
        }


    }

    class ViewHolderPublic extends RecyclerView.ViewHolder {
        @BindViewById
        public SimpleDraweeView sdvProfilePhoto;
        public int position = 0;

        public ViewHolderPublic(View itemView) {
            super(itemView);

            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        /**
         * Ignored when no listener is set or when ViewUtils.isFastClick() reports true; otherwise
         * passes the position stored at bind time.
         */
        @OnClickEvent(ids = "sdvProfilePhoto")
        public void onClickEvent(View view) {
            if (mListener == null) {
                return;
            }

            if (ViewUtils.isFastClick()) {
                return;
            }

            mListener.onClick(position);
        }
    }

    /**
     * Last kept public photo drawn with the overflow count; a click on slPhotoMask reports that
     * photo's position.
     */
    class ViewHolderMask extends RecyclerView.ViewHolder {
        @BindViewById
        public SimpleDraweeView sdvProfilePhoto;
        @BindViewById
        public TextView tvSurplusPublic;
        public int position = 0;

        public ViewHolderMask(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        @OnClickEvent(ids = "slPhotoMask")
        public void onClickEvent(View view) {
            if (mListener == null) {
                return;
            }

            if (ViewUtils.isFastClick()) {
                return;
            }

            mListener.onClick(position);
        }
    }

    /**
     * Private-photo tile; its click reports the index computed in onBindViewHolder rather than its
     * adapter position.
     */
    class ViewHolderPrivate extends RecyclerView.ViewHolder {
        @BindViewById
        public TextView tvPrivateCount;
        public int position = 0;

        public ViewHolderPrivate(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        @OnClickEvent(ids = "slPrivatePhoto")
        public void onClickEvent(View view) {
            if (mListener == null) {
                return;
            }

            if (ViewUtils.isFastClick()) {
                return;
            }

            mListener.onClick(position);
        }
    }


    /**
     * Receives album indices: public indices match the input list, and the private tile sends the
     * first index after all of them.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }
}
