/*
 * Builds every reason tile in code rather than from a layout: a vertical LinearLayout with a 40dp
 * icon over centered 14sp text, bound to one DeleteAccountReasonBean per adapter position. The
 * holder keeps direct references to the icon and the text, so binding never searches the tile's
 * children. A tap goes to the optional onItemClickListener with the holder's position at the
 * moment of the tap.
 */
package com.norrovel.dating.basic.settings.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.DeleteAccountReasonBean;
import com.norrovel.dating.lib.utils.ScreenUtils;

import java.util.List;

/**
 * The reasons for leaving as tiles of a grid (icon above text); a tap reports the tile's index.
 */
public class DeleteAccountReasonAdapter extends RecyclerView.Adapter<DeleteAccountReasonAdapter.ReasonViewHolder> {

    /**
     * Receives the index of the tapped tile in the list given to the constructor.
     */
    public interface onItemClickListener {
        void onItemClick(int position);
    }

    private final Context mContext;
    /**
     * Only the reference is kept, so the adapter reads whatever the caller's list holds; a null
     * list counts as zero items.
     */
    private final List<DeleteAccountReasonBean> mList;
    private onItemClickListener mListener;

    /**
     * The context is used to build the views and to convert dp to pixels.
     */
    public DeleteAccountReasonAdapter(Context context, List<DeleteAccountReasonBean> list) {
        mContext = context;
        mList = list;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ReasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 16dp in pixels, used as the tile's padding on all sides and, halved, as the gap above
        // the text.
        int pad = ScreenUtils.dip2px(mContext, 16);
        LinearLayout tile = new LinearLayout(mContext);
        tile.setOrientation(LinearLayout.VERTICAL);
        tile.setGravity(Gravity.CENTER);
        tile.setPadding(pad, pad, pad, pad);
        // RecyclerView.LayoutParams are needed here because the tile is a direct child of the
        // RecyclerView.
        tile.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView icon = new ImageView(mContext);
        int size = ScreenUtils.dip2px(mContext, 40);
        tile.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView text = new TextView(mContext);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setTextColor(ContextCompat.getColor(mContext, R.color.theme_primary_text_color));
        text.setPadding(0, pad / 2, 0, 0);
        tile.addView(text);
        return new ReasonViewHolder(tile, icon, text);
    }

    @Override
    public void onBindViewHolder(final ReasonViewHolder holder, int position) {
        DeleteAccountReasonBean bean = mList.get(position);
        // An icon id of 0 clears the image, so a recycled tile does not keep the icon of the
        // reason it showed before.
        if (bean.getIcon() != 0) {
            holder.ivIcon.setImageResource(bean.getIcon());
        } else {
            holder.ivIcon.setImageDrawable(null);
        }
        holder.tvContent.setText(bean.getContent());
        // A new listener is set on each bind, replacing the one from the tile's previous reason.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because items may have moved since binding;
                // NO_POSITION, given while the holder is being removed or the data changed before
                // layout, is ignored.
                int pos = holder.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    mListener.onItemClick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives 0.
        return mList == null ? 0 : mList.size();
    }

    static class ReasonViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvContent;

        ReasonViewHolder(View itemView, ImageView ivIcon, TextView tvContent) {
            super(itemView);
            this.ivIcon = ivIcon;
            this.tvContent = tvContent;
        }
    }
}
