/*
 * Shows received gifts in a RecyclerView, one item per GiftBean, with an icon chosen from the
 * gift's type id and an 'x count' label. Every row uses the same holder type. A tap on any row
 * calls the no-argument OnItemClickListener, so the owner learns that a gift was tapped but not
 * which one. The list is held by reference and may be null, which gives zero rows.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.gift.GiftBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.LinkedList;
import java.util.List;

public class GiftReceiveAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The constructor replaces this empty list with its argument, which may be null; getItemCount
     * guards against that.
     */
    private List<GiftBean> mReceivedGift = new LinkedList<>();

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick();
    }

    /**
     * The listener is fixed here with no setter, so passing null disables taps for the adapter's
     * lifetime.
     */
    public GiftReceiveAdapter(Context context, List<GiftBean> receivedGift,OnItemClickListener onItemClickListener){
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mReceivedGift = receivedGift;
        this.onItemClickListener = onItemClickListener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = mLayoutInflater.inflate(R.layout.item_received_gift, parent, false);
        return new ViewHolderGift(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Always true, because onCreateViewHolder only builds ViewHolderGift; the check guards the
        // cast.
        if (holder instanceof ViewHolderGift) {
            ViewHolderGift giftHolder = (ViewHolderGift) holder;
            GiftBean gift = mReceivedGift.get(position);
            // Each type id from "7" to "15" picks its own drawable; any other id leaves the image
            // the recycled view last showed.
            if (gift.getType_id().equals("10"))  {
                giftHolder.ivItemReceivedRose.setImageResource(R.drawable.nnn_circle_roses);
            } else if  (gift.getType_id().equals("9"))   {
                giftHolder.ivItemReceivedRose.setImageResource(R.drawable.ninenine_circle_roses);
            } else if  (gift.getType_id().equals("8"))  {
                giftHolder.ivItemReceivedRose.setImageResource(R.drawable.ten_circle_roses);
            } else if  (gift.getType_id().equals("7"))  {
                giftHolder.ivItemReceivedRose.setImageResource(R.drawable.one_circle_rose);
            } else if  (gift.getType_id().equals("11"))  {
                giftHolder.ivItemReceivedRose.setImageResource(R.drawable.gift_watch);
            } else if  (gift.getType_id().equals("12"))  {
                giftHolder.ivItemReceivedRose.setImageResource(R.drawable.gift_ring);
            } else if  (gift.getType_id().equals("14"))  {
                giftHolder.ivItemReceivedRose.setImageResource(R.drawable.gift_yacht);
            } else if  (gift.getType_id().equals("13"))  {
                giftHolder.ivItemReceivedRose.setImageResource(R.drawable.gift_car);
            } else if  (gift.getType_id().equals("15"))  {
                giftHolder.ivItemReceivedRose.setImageResource(R.drawable.gift_plane);
            }
            // The label reads 'x ' plus the count, e.g. 'x 3' for a count of 3.
            giftHolder.tvItemReceivedRose.setText("x "+gift.getCnt());
        }
    }

    @Override
    public int getItemCount() {
        return mReceivedGift != null ? mReceivedGift.size() : 0;
    }

    class ViewHolderGift extends RecyclerView.ViewHolder {
        @BindViewById
        private ImageView ivItemReceivedRose;
        @BindViewById
        private TextView tvItemReceivedRose;

        public ViewHolderGift(View itemView) {
            super(itemView);
            // Fields marked @BindViewById are filled here by injection, before onBindViewHolder
            // reads them.
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        @OnClickEvent(ids = {"lnItemGift"})
        public void onClickEvent(View view) {
            // Taps are ignored when there is no listener or when ViewUtils.isFastClick() flags a
            // repeat.
            if ( onItemClickListener == null || ViewUtils.isFastClick()) {
                return;
            }
            onItemClickListener.onClick();
        }
    }
}
