/*
 * Serves as a generic base for RecyclerView adapters over a list of E. onBindViewHolder tags each
 * row view with its position and sets the adapter itself as the row's click and long-click
 * handler. onClick and onLongClick read that tag back, look up the item and pass view, item and
 * position to the typed listener. Row content is bound by the subclass's abstract three-argument
 * onBindViewHolder, and BaseViewHolder runs view injection on each row as it is built.
 */
package com.norrovel.dating.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.am.utility.utils.StringUtils;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.List;

public abstract class BaseRealmAdapter<E> extends RecyclerView.Adapter implements View.OnLongClickListener, View.OnClickListener {

    protected Context mContext;
    protected List<E> mData;
    protected OnItemClickListener<E> mListener;
    protected OnItemLongClickListener<E> mLongClickListener;

    public BaseRealmAdapter(Context context, List<E> data) {
        mContext = context;
        mData = data;
    }

    public void setOnItemClickListener(OnItemClickListener<E> listener) {
        mListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<E> longClickLis) {
        mLongClickListener = longClickLis;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The tag and both handlers are attached only when an item click listener is set, so with
        // only a long-click listener registered, long clicks never reach onLongClick.
        if (mListener != null) {
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
            holder.itemView.setOnLongClickListener(this);
        }
        onBindViewHolder(holder, getItem(position), position);
    }

    public E getItem(int position) {
        return mData.get(position);
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getTag() == null) {
            return false;
        }
        // The tag is read through toString, so the Integer position stored in bind parses back,
        // and an unparseable tag falls back to -1. The bound check drops tags that point past a
        // list that has since shrunk.
        int position = StringUtils.toInt(v.getTag().toString(), -1);
        if (position != -1 && position < getItemCount()) {
            E e = getItem(position);
            if (mLongClickListener != null) {
                mLongClickListener.onItemLongClick(v, e, position);
                // Returns true only when a long-click listener received the event.
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() == null) {
            return;
        }
        int position = StringUtils.toInt(v.getTag().toString(), -1);
        if (position != -1 && position < getItemCount()) {
            E e = getItem(position);
            if (mListener != null) {
                mListener.onItemClick(v, e, position);
            }
        }
    }

    public void setData(List<E> data) {
        this.mData = data;
    }

    protected abstract void onBindViewHolder(RecyclerView.ViewHolder holder, E e, int position);


    public interface OnItemClickListener<E> {
        void onItemClick(View view, E e, int position);
    }

    public interface OnItemLongClickListener<E> {
        void onItemLongClick(View view, E e, int position);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View view) {
            super(view);
            MasonViewUtils.getInstance(view.getContext()).inject(this, view);
        }
    }
}
