/*
 * Binds a list of local gift entries to a RecyclerView, with one item_send_gift cell per entry.
 * Each cell shows the gift's price and an image loaded from the app's assets, and every cell uses
 * the same view type and ItemViewHolder.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.bean.LocalGiftBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class SendGiftItemAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private android.view.LayoutInflater mLayoutInflater;
    /**
     * May be null, and getItemCount then reports zero items.
     */
    private ArrayList<LocalGiftBean> giftBeanArrayList;

    public SendGiftItemAdapter(Context context, ArrayList<LocalGiftBean> giftBeans) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.giftBeanArrayList = giftBeans;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_send_gift, parent, false);
        return new ItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only ItemViewHolder instances.
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        LocalGiftBean item = giftBeanArrayList.get(position);
        // A price of zero shows the free label and hides the price icon. Any other price shows the
        // number and makes the icon visible again, because a recycled cell may have hidden it.
        if (item.getPrice() == 0) {
            itemViewHolder.iv_price.setVisibility(View.GONE);
            itemViewHolder.tv_price.setText(ViewUtils.getString(R.string.free));
        } else {
            itemViewHolder.iv_price.setVisibility(View.VISIBLE);
            itemViewHolder.tv_price.setText(String.valueOf(item.getPrice()));
        }
        itemViewHolder.sdv_gift.setImageURI(Uri.parse("asset:///" + item.getResourceName() + ".png"));
    }

    @Override
    public int getItemCount() {
        return giftBeanArrayList == null ? 0 : giftBeanArrayList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        @BindViewById
        private TextView tv_price;
        @BindViewById
        private ImageView iv_price;
        @BindViewById
        private SimpleDraweeView sdv_gift;
    }
}
