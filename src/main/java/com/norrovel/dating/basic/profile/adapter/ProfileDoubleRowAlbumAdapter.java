/*
 * Shows at most eight album thumbnails in a RecyclerView, with public pictures first and private
 * ones after them, as one continuous run of adapter positions. getItemViewType sorts each position
 * into public, private or a final "mask" cell, and onCreateViewHolder inflates the matching
 * layout. onBindViewHolder then maps the position back into the right list. A private cell shows
 * its photo only when isApproved is true and otherwise shows a cover. Each holder keeps the
 * position it was last bound to and passes it to the OnItemClickListener, so click positions use
 * the combined public-then-private numbering, not an index into either list.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ProfileDoubleRowAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Held by reference. Either list may be null or empty, and the count and type checks treat
     * both cases as no pictures.
     */
    private List<PictureBean> pictureOfPublicList;
    private List<PictureBean> pictureOfPrivateList;
    private LayoutInflater mLayoutInflater;
    /**
     * View type codes returned by getItemViewType. onCreateViewHolder treats any code other than
     * private or mask as public.
     */
    private static final int ITEM_TYPE_PUBLIC = 0;
    private static final int ITEM_TYPE_PRIVATE = 1;
    private static final int ITEM_TYPE_LAST_MASK = 2;
    private OnItemClickListener mListener;
    /**
     * Set only by the constructor. When false, private cells show flPrivateCover and hide the
     * photo.
     */
    private boolean isApproved = false;

    public void setListener(OnItemClickListener listener) {
        mListener = listener;

    }

    public ProfileDoubleRowAlbumAdapter(Context context, List<PictureBean> pictureOfPublicList, List<PictureBean> pictureOfPrivateList, boolean isApproved) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.pictureOfPublicList = pictureOfPublicList;
        this.pictureOfPrivateList = pictureOfPrivateList;
        this.isApproved = isApproved;
    }

    @Override
    public int getItemCount() {
        // Sums both lists, treating null as empty, and caps the total at eight. For example, 5
        // public and 6 private give 11, which is shown as 8 cells.
        int count = 0;
        if (pictureOfPublicList != null && pictureOfPublicList.size() > 0) {
            count += pictureOfPublicList.size();
        }
        if (pictureOfPrivateList != null && pictureOfPrivateList.size() > 0) {
            count += pictureOfPrivateList.size();
        }
        return count > 8 ? 8 : count;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 7, the eighth and last possible cell, is always the mask cell, whichever list
        // it would fall in. With 5 public and 6 private, that cell would otherwise be private
        // index 2.
        if (position >= 7) {
            return ITEM_TYPE_LAST_MASK;
        }
        // When there are public pictures, positions below the public count are public and the rest
        // are private. For example, 3 public pictures make positions 0 to 2 public and 3 to 6
        // private.
        if (pictureOfPublicList != null && pictureOfPublicList.size() > 0) {
            if (position > pictureOfPublicList.size() - 1) {
                return ITEM_TYPE_PRIVATE;
            }
            return ITEM_TYPE_PUBLIC;
        }
        if (pictureOfPrivateList != null && pictureOfPrivateList.size() > 0) {
            return ITEM_TYPE_PRIVATE;
        }
        // Reached only when both lists are empty, and then getItemCount returns 0.
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_PRIVATE) {
            View itemView = mLayoutInflater.inflate(R.layout.item_double_row_album_private, parent, false);
            return new ViewHolderPrivate(itemView);
        } else if (viewType == ITEM_TYPE_LAST_MASK) {
            View itemView = mLayoutInflater.inflate(R.layout.item_double_row_album_mask, parent, false);
            return new ViewHolderMask(itemView);
        } else {
            View itemView = mLayoutInflater.inflate(R.layout.item_double_row_album_public, parent, false);
            return new ViewHolderPublic(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        if (holder instanceof ProfileDoubleRowAlbumAdapter.ViewHolderPublic) {
            ProfileDoubleRowAlbumAdapter.ViewHolderPublic viewHolder = (ProfileDoubleRowAlbumAdapter.ViewHolderPublic) holder;
            viewHolder.position = position;
            // A public cell only occurs at a position below the public list size, so the position
            // indexes that list directly.
            PictureBean pictureBean = pictureOfPublicList.get(position);
            // Uses the icon URL first and falls back to the full picture when the icon is empty.
            // If the URL is not valid, nothing is loaded, so a recycled view keeps whatever it
            // showed before.
            String pictureUrl = pictureBean.getIcon();
            if (TextUtils.isEmpty(pictureUrl)) {
                pictureUrl = pictureBean.getPicture();
            }
            if (URLUtil.isValidUrl(pictureUrl)) {
                PhotoLoader.setCropPictureSmall(viewHolder.sdvProfilePublicPhoto, pictureUrl, ViewUtils.getDrawable(R.drawable.album_placeholder));
            }
        } else if (holder instanceof ProfileDoubleRowAlbumAdapter.ViewHolderMask) {
            ProfileDoubleRowAlbumAdapter.ViewHolderMask viewHolder = (ProfileDoubleRowAlbumAdapter.ViewHolderMask) holder;
            viewHolder.position = position;
            // Counts the full size of both lists, not the capped item count, so the label shows
            // how many pictures remain from this cell onward. For example, 12 pictures at position
            // 7 give "+5".
            int count = 0;
            if (pictureOfPrivateList != null && pictureOfPrivateList.size() > 0) {
                count += pictureOfPrivateList.size();
            }
            if (pictureOfPublicList != null && pictureOfPublicList.size() > 0) {
                count += pictureOfPublicList.size();
            }
            int num = count - position;
            // Hides the label when no pictures remain at or past this position.
            if (num > 0) {
                viewHolder.tvAlbumSurplusCount.setText("+" + num);
                viewHolder.lnSurplusCount.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lnSurplusCount.setVisibility(View.GONE);
            }
        } else if (holder instanceof ProfileDoubleRowAlbumAdapter.ViewHolderPrivate) {
            ProfileDoubleRowAlbumAdapter.ViewHolderPrivate viewHolder = (ProfileDoubleRowAlbumAdapter.ViewHolderPrivate) holder;
            viewHolder.position = position;
            if (isApproved) {
                viewHolder.flPrivateCover.setVisibility(View.GONE);
                viewHolder.sdvProfilePrivatePhoto.setVisibility(View.VISIBLE);
                // Private pictures follow the public ones, so subtracting the public count gives
                // the private index. For example, 3 public pictures and position 4 give private
                // index 1.
                int count = 0;
                if (pictureOfPublicList != null && pictureOfPublicList.size() > 0) {
                    count = pictureOfPublicList.size();
                }
                PictureBean pictureBean = pictureOfPrivateList.get(position - count);
                String pictureUrl = pictureBean.getIcon();
                if (TextUtils.isEmpty(pictureUrl)) {
                    pictureUrl = pictureBean.getPicture();
                }
                if (URLUtil.isValidUrl(pictureUrl)) {
                    PhotoLoader.setCropPictureSmall(viewHolder.sdvProfilePrivatePhoto, pictureUrl, ViewUtils.getDrawable(R.drawable.album_placeholder));
                }
            } else {
                // Unapproved viewers see only the cover, and no image is requested.
                viewHolder.flPrivateCover.setVisibility(View.VISIBLE);
                viewHolder.sdvProfilePrivatePhoto.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Delegates to RecyclerView.Adapter, which returns NO_ID.
        return super.getItemId(position);
    }

    class ViewHolderPublic extends RecyclerView.ViewHolder {
        /**
         * Set on every bind. A click reports this combined public-then-private position.
         */
        public int position = 0;

        public ViewHolderPublic(View itemView) {
            super(itemView);
            // Hands this holder and its view to MasonViewUtils, which processes the @BindViewById
            // and @OnClickEvent members below.
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        @BindViewById
        public SimpleDraweeView sdvProfilePublicPhoto;

        @OnClickEvent(ids = "slPhoto")
        public void onClickEvent(View view) {
            // Ignores the click when no listener is set or when ViewUtils.isFastClick returns
            // true.
            if (mListener != null && !ViewUtils.isFastClick()) {
                mListener.onClick(position);
            }
        }
    }

    class ViewHolderPrivate extends RecyclerView.ViewHolder {
        public int position = 0;

        public ViewHolderPrivate(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        @BindViewById
        public SimpleDraweeView sdvProfilePrivatePhoto;
        @BindViewById
        public FrameLayout flPrivateCover;

        /**
         * Fires for covered and uncovered private cells alike. The listener gets the combined
         * position, so the public count has to be subtracted to reach a private-list index.
         */
        @OnClickEvent(ids = "slPrivatePhoto")
        public void onClickEvent(View view) {
            if (mListener != null && !ViewUtils.isFastClick()) {
                mListener.onClick(position);
            }
        }
    }

    class ViewHolderMask extends RecyclerView.ViewHolder {
        public int position = 0;

        public ViewHolderMask(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        @BindViewById
        public TextView tvAlbumSurplusCount;
        @BindViewById
        private LinearLayout lnSurplusCount;

        /**
         * The mask cell reports position 7, not an index into a particular list.
         */
        @OnClickEvent(ids = "slPhotoMask")
        public void onClickEvent(View view) {
            if (mListener != null && !ViewUtils.isFastClick()) {
                mListener.onClick(position);
            }
        }
    }

    /**
     * Receives the adapter position that was stored on the clicked holder at bind time.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }
}
