/*
 * Shows a fixed row of five stars for a rating dialog. lightNum is the number of highlighted
 * stars; every star whose position is below it gets the active tint. Tapping the star at position
 * p sets lightNum to p + 1, rebinds all stars and passes the position and new count to the
 * listener. setCanClick(false) makes taps do nothing, and setLightNum sets the rating from code.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class RateUsStarDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int STAR_NUM = 5;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mOnItemClickListener;
    private int lightNum = 0;
    private boolean canClick = true;

    public RateUsStarDialogAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_dialog_rate_us_star, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // For example, lightNum 3 lights positions 0, 1 and 2, and leaves 3 and 4 in the normal
        // color.
        if (position < lightNum) {
            // SRC_IN paints the color only over the star image's opaque pixels, keeping its shape.
            itemViewHolder.iv_star.setColorFilter(ViewUtils.getColor(R.color.color_rate_us_star_activity), PorterDuff.Mode.SRC_IN);
        } else {
            itemViewHolder.iv_star.setColorFilter(ViewUtils.getColor(R.color.color_rate_us_star_normal), PorterDuff.Mode.SRC_IN);
        }
        itemViewHolder.iv_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While clicks are disabled, neither the rating nor the listener is touched.
                if (!canClick)
                    return;
                lightNum = position + 1;
                // The whole row is rebound because one tap can change the color of any number of
                // stars.
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position, lightNum);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    public void setLightNum(int num) {
        this.lightNum = num;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return STAR_NUM;
    }

    public class ItemViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        private ImageView iv_star;

        public ItemViewHolder(View view) {
            super(view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, int lightNum);
    }
}
