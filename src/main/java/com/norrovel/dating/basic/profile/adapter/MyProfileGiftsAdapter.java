/*
 * Shows received gifts in a RecyclerView, one row per MyProfileGiftBean, with the gift count as
 * text and the gift image loaded from a bundled asset. The list passed to the constructor is kept
 * by reference and read on every bind. getItemCount treats a null list as empty.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.MyProfileGiftBean;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class MyProfileGiftsAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<MyProfileGiftBean> giftsList;

    public MyProfileGiftsAdapter(Context initCtx, ArrayList<MyProfileGiftBean> giftsList) {
        mContext = initCtx;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.giftsList = giftsList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewOrder = mLayoutInflater
                .inflate(getLayout(), parent, false);
        return new ItemViewHolder(viewOrder);
    }

    /**
     * onCreateViewHolder inflates whatever this returns, so a subclass can override it to change
     * the row layout.
     */
    protected int getLayout() {
        return R.layout.item_my_profile_gifts;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        MyProfileGiftBean giftBean = giftsList.get(position);
        itemHolder.tv_num.setText(String.valueOf(giftBean.getCnt()));
        Uri imageUri = Uri.parse("asset:///" + giftBean.getResourceName() + ".png");
        itemHolder.sdv_gift.setImageURI(imageUri);
    }

    @Override
    public int getItemCount() {
        if (giftsList == null) {
            return 0;
        }
        return giftsList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * These fields are filled from the inflated row by the annotation injector called in the
         * constructor, so they are set before any bind reads them.
         */
        @BindViewById
        private SimpleDraweeView sdv_gift;
        @BindViewById
        private TextView tv_num;

        public ItemViewHolder(View itemView) {
            super(itemView);
            //  根据注解，关联viewHolder的成员变量和View相关id
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }
    }

}
