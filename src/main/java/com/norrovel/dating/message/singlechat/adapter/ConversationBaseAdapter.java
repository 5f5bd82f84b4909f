package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.message.adapter.BaseRealmAdapter;
import com.norrovel.dating.message.model.IMUser;

import io.realm.RealmResults;

import java.util.List;

/**
 * The conversation list: an optional header view (the tips above the list), then the first
 * {@link #allPageSize} conversations. Positions given to listeners and to
 * {@link #onBindViewHolder(RecyclerView.ViewHolder, Object, int)} are positions in the data.
 */
public abstract class ConversationBaseAdapter extends BaseRealmAdapter<IMUser> {

    /**
     * Header rows are type 1 and conversation rows type 0. getItemViewType decides by position
     * only, so at most the first row can be a header.
     */
    private static final int TYPE_CHILD = 0;
    private static final int TYPE_HEADER = 1;

    /** How many conversations are shown: the pages loaded so far times the page size. */
    public int allPageSize = Integer.MAX_VALUE;

    private View mHeaderView;

    public ConversationBaseAdapter(Context context, List<IMUser> data) {
        super(context, data);
    }

    /** Shows the view above the conversations, or none for null. */
    public void setHeaderView(View headerView) {
        // The list is refreshed only when the header really changes, so setting the same view
        // again rebinds nothing.
        if (mHeaderView != headerView) {
            mHeaderView = headerView;
            notifyDataSetChanged();
        }
    }

    private int getHeaderCount() {
        return mHeaderView == null ? 0 : 1;
    }

    /** The number of conversations shown. */
    public int getDataCount() {
        // A RealmResults becomes invalid once its Realm is closed, and reading it then throws.
        // Such a list counts as empty.
        if (mData == null || (mData instanceof RealmResults && !((RealmResults) mData).isValid())) {
            return 0;
        }
        // With 45 conversations and allPageSize 20, 20 rows are shown. The default
        // Integer.MAX_VALUE shows them all.
        return Math.min(mData.size(), allPageSize);
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getDataCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < getHeaderCount() ? TYPE_HEADER : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // A view can have only one parent. A header still attached from an earlier holder or
            // list must be detached first, or adding it again throws.
            if (mHeaderView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mHeaderView.getParent()).removeView(mHeaderView);
            }
            return new RecyclerView.ViewHolder(mHeaderView) {
            };
        }
        return getChildViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // Listeners and subclasses get data positions: with a header, adapter position 3 is
        // conversation 2.
        int dataPosition = position - getHeaderCount();
        initListener(holder, dataPosition);
        onBindViewHolder(holder, getItem(dataPosition), dataPosition);
    }

    /** The holder of a conversation row. */
    public abstract BaseRealmAdapter.BaseViewHolder getChildViewHolder(ViewGroup parent);

    /** Row clicks and long clicks go to the item listeners, the row tagged with its position. */
    public void initListener(RecyclerView.ViewHolder holder, int position) {
        if (mListener != null) {
            // The tag is the data position, not the adapter position.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
            holder.itemView.setOnLongClickListener(this);
        }
    }

    /** A conversation row; views are bound by their id names, and a layout may leave some out. */
    public static class ChildViewHolder extends BaseRealmAdapter.BaseViewHolder {
        @BindViewById
        public SimpleDraweeView sdvHead;
        @BindViewById
        public TextView tvName;
        @BindViewById
        public LinearLayout lnlAddress;
        @BindViewById
        public TextView tvAddress;
        @BindViewById
        public TextView tvMessage;
        @BindViewById
        public TextView tvTime;
        @BindViewById
        public TextView tvUnreadMessage;
        /** Photo-verified mark. */
        @BindViewById
        public ImageView ivPhoto;
        /** Income-verified mark. */
        @BindViewById
        public ImageView ivVerify;
        @BindViewById
        public ImageView ivGold;
        @BindViewById
        public ImageView ivFavority;
        @BindViewById
        public ImageView ivDelete;

        public ChildViewHolder(View view) {
            super(view);
        }
    }
}
