/*
 * Each holder is inflated from item_manage_access and has its fields injected by MasonViewUtils.
 * onBindViewHolder fills one row from mList, hides the access-list-only views and sends clicks to
 * one optional listener. The list reference from the constructor is kept, not copied, so the
 * caller's changes show after the caller notifies the adapter.
 */
package com.norrovel.dating.basic.settings.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.List;

/**
 * Rows of the members the user blocked: photo, name, age and place, and an unblock button. The
 * rows use the member row of the access lists (item_manage_access), with its delete button as the
 * unblock button.
 */
public class BlockListAdapter extends RecyclerView.Adapter<BlockListAdapter.BlockViewHolder> {

    /**
     * Every callback gets the index in mList as bound, not the RecyclerView adapter position.
     */
    public interface OnRecyclerViewListener {
        void onItemClick(int position, View view);

        /**
         * The result is returned from onLongClick, so true consumes the long press.
         */
        boolean onItemLongClick(int position);

        void onButtonClick(int position);
    }

    private final Context mContext;
    private final List<UserProfileItemBean> mList;
    private final LayoutInflater mInflater;
    /**
     * Optional; while it is null, clicks do nothing and long presses are not consumed.
     */
    private OnRecyclerViewListener mListener;

    public BlockListAdapter(Context context, List<UserProfileItemBean> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    public void setListener(OnRecyclerViewListener listener) {
        mListener = listener;
    }

    @Override
    public BlockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Not attached to the parent, since RecyclerView adds the view itself; the parent only
        // supplies layout params.
        return new BlockViewHolder(mInflater.inflate(R.layout.item_manage_access, parent, false));
    }

    @Override
    public void onBindViewHolder(final BlockViewHolder holder, final int position) {
        // The listeners use the bound position: XRecyclerView's adapter position counts its header.
        UserProfileItemBean bean = mList.get(position);
        PhotoLoader.setUserAvatar(holder.sdvPhoto, bean.getGender(), bean.getPicture());
        holder.tvUsername.setText(bean.getUsername());
        String address = StringUtils.getAddressString(bean.getCountry(), bean.getState(), bean.getCity());
        // With no place the row shows just the age; otherwise it shows the age, a middle dot and
        // the place.
        if (TextUtils.isEmpty(address)) {
            holder.tvAge.setText(bean.getAge());
        } else {
            holder.tvAge.setText(bean.getAge() + " · " + address);
        }
        holder.ivGold.setVisibility(bean.isGolden() ? View.VISIBLE : View.GONE);
        // The reused row shows only what a blocked member needs; hide also tolerates views the
        // injector left null.
        hide(holder.ivVerify);
        hide(holder.tvTime);
        hide(holder.tvLivingWith);
        hide(holder.btnAccess);
        hide(holder.btnDecline);
        // The delete button serves as the unblock button, so its text and visibility are set on
        // every bind.
        holder.btnDelete.setVisibility(View.VISIBLE);
        holder.btnDelete.setText(R.string.label_unblock);

        // Each bind replaces the listeners, so they carry the position of the latest bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(position, v);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return mListener != null && mListener.onItemLongClick(position);
            }
        });
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onButtonClick(position);
                }
            }
        });
    }

    private static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty list instead of failing.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Inner, not static, because the constructor needs the adapter's mContext for injection.
     */
    public class BlockViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        SimpleDraweeView sdvPhoto;
        @BindViewById
        TextView tvUsername;
        @BindViewById
        TextView tvAge;
        @BindViewById
        ImageView ivGold;
        @BindViewById
        ImageView ivVerify;
        @BindViewById
        TextView tvTime;
        @BindViewById
        TextView tvLivingWith;
        @BindViewById
        TextView btnAccess;
        @BindViewById
        TextView btnDecline;
        @BindViewById
        TextView btnDelete;

        BlockViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields from itemView once per holder, before any bind.
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }
    }
}
