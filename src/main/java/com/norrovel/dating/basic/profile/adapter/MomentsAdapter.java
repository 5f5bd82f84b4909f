/*
 * Shows up to nine image thumbnails taken from a list of moments. filterMomentsData copies the
 * first picture of each moment that has images into imagesList, and rows bind from that list, not
 * from the moments. The filter runs in the constructor and in setMomentBeanList. Positions passed
 * to the listener therefore index imagesList and match moment positions only when every moment has
 * at least one image.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MomentsAdapter extends RecyclerView.Adapter<MomentsAdapter.MomentsViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private OnClickEventListener mListener;
    private List<ActivityItemBean> mMomentBeanList = new ArrayList<>();
    private List<PictureBean> imagesList = new ArrayList<>();
    /**
     * Caps the row count in getItemCount, so at most this many thumbnails are shown.
     */
    public static final int MAX_COUNT = 9;

    public MomentsAdapter(Context context, List<ActivityItemBean> list) {
        mContext = context;
        mMomentBeanList = list;
        mLayoutInflater = LayoutInflater.from(mContext);
        filterMomentsData();
    }

    public void setListener(OnClickEventListener listener) {
        this.mListener = listener;
    }

    public interface OnClickEventListener {
        void onItemClick(View view, int position);
    }

    public void setMomentBeanList(List<ActivityItemBean> momentBeanList) {
        // No change is notified here, so the caller has to refresh the adapter after the new list
        // is filtered.
        this.mMomentBeanList = momentBeanList;
        filterMomentsData();
    }

    /**
     * 过滤出只存在图片的moments
     */
    public void filterMomentsData() {
        // mMomentBeanList must be non-null here, or obtaining the iterator throws.
        Iterator<ActivityItemBean> iterator = mMomentBeanList.iterator();
        if (imagesList != null && imagesList.size() > 0) {
            // The list is emptied first so repeated filtering does not append duplicates.
            this.imagesList.clear();
        }
        while (iterator.hasNext()) {
            List<PictureBean> pictureBeenList = iterator.next().getNew_images();
            if (pictureBeenList != null && pictureBeenList.size() > 0) {
                // Only the first picture of each moment is kept, and moments without images are
                // skipped. For example, moments holding 2, 0 and 3 images yield two entries.
                imagesList.add(pictureBeenList.get(0));
            }
        }
    }

    @Override
    public MomentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout
                .item_my_profile_moments, parent, false);
        return new MomentsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MomentsViewHolder holder, int position) {
        // This guard checks the moment list, but the row itself is read from imagesList.
        if (mMomentBeanList == null || mMomentBeanList.isEmpty())
            return;
        final String imageUrl = imagesList.get(position).getPicture();
        PhotoLoader.setOriginPicture(holder.mSimpleDraweeView, imageUrl, ViewUtils.getDrawable(R.drawable.moments_profile_default));
        holder.mSimpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read when the tap happens, so it stays correct if rows have
                    // shifted since binding.
                    mListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        int size = 0;
        if (null != imagesList) {
            // For example, 12 collected images give 9 rows and 4 give 4.
            size = imagesList.size() >= MAX_COUNT ? MAX_COUNT : imagesList.size();
        }
        return size;
    }

    class MomentsViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        private SimpleDraweeView mSimpleDraweeView;

        MomentsViewHolder(View itemView) {
            super(itemView);
        }
    }
}
