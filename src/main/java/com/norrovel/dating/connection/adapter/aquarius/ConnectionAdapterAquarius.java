/*
 * Subclass of ConnectionAdapter that tweaks how icons and the operate view appear in each row.
 * Before the base class shows the gold, income or photo icon, it sets that icon's width and height
 * to WRAP_CONTENT, so the icon takes its content's size. The operate view stays GONE whether the
 * caller asks to show it or to hide it.
 */
package com.norrovel.dating.connection.adapter.aquarius;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.connection.adapter.ConnectionAdapter;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.List;

public class ConnectionAdapterAquarius extends ConnectionAdapter {
    public ConnectionAdapterAquarius(Context ctx, List<UserProfileItemBean> listValue) {
        super(ctx, listValue);
    }

    @Override
    public void showGoldIcon(ConnectionAdapter.ConnectionItemViewHolder holder, UserProfileItemBean itemBean) {
        // The existing LayoutParams object is edited in place before delegating, so any sizing the
        // base method applies comes after these two values are set.
        holder.ivGold.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.ivGold.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        super.showGoldIcon(holder, itemBean);
    }

    @Override
    public void showIncomeIcon(ConnectionAdapter.ConnectionItemViewHolder holder, UserProfileItemBean itemBean) {
        holder.ivVerify.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.ivVerify.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        super.showIncomeIcon(holder, itemBean);
    }

    @Override
    public void showPhotoIcon(ConnectionAdapter.ConnectionItemViewHolder holder, UserProfileItemBean itemBean) {
        holder.ivPhoto.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.ivPhoto.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        super.showPhotoIcon(holder, itemBean);
    }

    @Override
    public void hidelnlOperate(View view) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void showlnlOperate(View view) {
        // Show deliberately sets GONE just like hide, so this variant never displays the operate
        // view.
        view.setVisibility(View.GONE);
    }
}
