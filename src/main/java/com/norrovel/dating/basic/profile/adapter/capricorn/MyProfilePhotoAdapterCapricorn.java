/*
 * Shows the user's album photos as a RecyclerView of thumbnails, one row layout per PictureBean.
 * Binding works out what each row shows: a denied panel for deleted pictures, otherwise the icon
 * (or the full picture as fallback) plus a pending badge and, on the public layout, a main-photo
 * label on the first row. Each holder keeps the position it was last bound to, and a tap on the
 * photo reports that position through OnItemClickListener.
 */
package com.norrovel.dating.basic.profile.adapter.capricorn;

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
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MyProfilePhotoAdapterCapricorn extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    /**
     * The caller's list is kept by reference, and setListPictureBean swaps it without notifying,
     * so the caller has to call notifyDataSetChanged for the rows to refresh.
     */
    private List<PictureBean> mListPictureBean;


    private OnItemClickListener mListener;
    private int photoType;

    /**
     * Stays at Integer.MAX_VALUE unless the constructor sees one of the two edit-layout photo
     * types, which set it to 26.
     */
    private int limitNum = Integer.MAX_VALUE;

    public void setListPictureBean(List<PictureBean> mListPictureBean) {
        this.mListPictureBean = mListPictureBean;
    }
    public MyProfilePhotoAdapterCapricorn(Context mContext, int photoType, List<PictureBean> mListPictureBean, OnItemClickListener listener) {
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mListener = listener;
        this.photoType = photoType;
        // photoType is compared against integer resources, so which values count as public or
        // private comes from resource configuration.
        if(photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public) || photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
            limitNum = 26;
        }
        this.mListPictureBean = mListPictureBean;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; a null list from the constructor or setter throws here.
        return mListPictureBean.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row inflates the same album item layout.
        View view = mLayoutInflater.inflate(R.layout.item_myprofile_album_capr, parent, false);
        return new ViewHolderAlbum(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolderAlbum viewHolder = (ViewHolderAlbum) holder;
        final PictureBean mPictureBean = mListPictureBean.get(position);
        // A deleted picture gets only the denied panel and skips the rest of binding; the else
        // branch restores both views because a recycled holder may have come from a deleted row.
        if (mPictureBean.isDeleted()) {
            viewHolder.sdvPhoto.setVisibility(View.GONE);
            viewHolder.rlPhotoDenied.setVisibility(View.VISIBLE);
            return;
        } else {
            viewHolder.sdvPhoto.setVisibility(View.VISIBLE);
            viewHolder.rlPhotoDenied.setVisibility(View.GONE);
        }
        // The click handler reports this value, so it has to be refreshed on every bind of a
        // recycled holder.
        viewHolder.position = position;
        // The icon is preferred; an empty or null icon falls back to the full picture, e.g. icon
        // "" with a valid picture URL loads the picture.
        String urlToUse = mPictureBean.getIcon();
        if (TextUtils.isEmpty(urlToUse)) {
            urlToUse = mPictureBean.getPicture();
        }
        // Only a URL that URLUtil accepts starts a load; otherwise no load request is made for
        // this row.
        if (URLUtil.isValidUrl(urlToUse)) {
            PhotoLoader.setCropPictureSmall(viewHolder.sdvPhoto, urlToUse, null);

        }

        /*Album*/
        if (viewHolder.ll_pending != null) {
            // When this resource flag is set the pending badge is hidden for every photo type, and
            // the main-photo label is not touched.
            if (ViewUtils.getBoolean(R.bool.photo_not_show_pedding_status)) {
                viewHolder.ll_pending.setVisibility(View.GONE);
            } else if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {
                // An active value of 0 shows the pending badge; any other value hides it.
                if (mPictureBean.getActive() == 0) {
                    viewHolder.ll_pending.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ll_pending.setVisibility(View.GONE);
                }
                // The main-photo label is shown for position 0 and hidden for every other row, so a
                // recycled holder does not carry it onto later rows.
                if (position == 0) {
                    viewHolder.cornerViewMain.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.cornerViewMain.setVisibility(View.GONE);
                }
            } else {
                // Types other than the public layout only toggle the pending badge and never
                // change the main-photo label.
                if (mPictureBean.getActive() == 0) {
                    viewHolder.ll_pending.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ll_pending.setVisibility(View.GONE);
                }
            }
        }

        viewHolder.sdvPhoto.setVisibility(View.VISIBLE);

    }


    class ViewHolderAlbum extends RecyclerView.ViewHolder {
        @BindViewById
        public SimpleDraweeView sdvPhoto;
        @BindViewById
        public CornerLabelView cornerViewMain;
        @BindViewById
        public LinearLayout ll_pending;
        @BindViewById
        public RelativeLayout rlPhotoDenied;
        public int position;

        public ViewHolderAlbum(View convertView) {
            super(convertView);
            // The injector fills the @BindViewById fields from the inflated view and wires the
            // @OnClickEvent method to the listed view ids.
            MasonViewUtils.getInstance(mContext).inject(this, convertView);
        }

        @OnClickEvent(ids = {"sdvPhoto"})
        public void click(View v) {
            if (v.getId() == R.id.sdvPhoto) {
                // A null listener is tolerated, and the fast-click guard drops taps that come too
                // soon after the previous one.
                if (mListener != null && !ViewUtils.isFastClick()) {
                    mListener.onClick(position);
                }
            }
        }

    }

    public interface OnItemClickListener {
        void onClick(int position);
    }


}
