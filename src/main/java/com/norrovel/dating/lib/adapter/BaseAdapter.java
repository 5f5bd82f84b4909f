package com.norrovel.dating.lib.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView base adapter that keeps the data list and routes row clicks and long clicks to the
 * item listeners.
 */
public abstract class BaseAdapter<E> extends RecyclerView.Adapter<BaseAdapter.BaseViewHolder> implements
        View.OnLongClickListener, View.OnClickListener {

    protected List<E> mData;

    protected OnItemClickListener<E> mListener;
    protected OnItemLongClickListener<E> mLongClickListener;

    /**
     * A null list is replaced by an empty one, so mData is never null after construction.
     */
    public BaseAdapter(List<E> data) {
        mData = data;
        if (mData == null) {
            mData = new ArrayList<>();
        }
    }

    /**
     * 设置点击监听
     *
     * @param listener 监听
     */
    public void setOnItemClickListener(OnItemClickListener<E> listener) {
        mListener = listener;
    }

    /**
     * 设置长按监听
     *
     * @param listener 监听
     */
    public void setOnItemLongClickListener(OnItemLongClickListener<E> listener) {
        mLongClickListener = listener;
    }

    public List<E> getData() {
        return mData;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The tag and handlers are set only when a click listener exists, so a long-click listener
        // alone never fires.
        if (mListener != null) {
            // The item is stored in the tag and its current position in the list is looked up on
            // click, so a row that shifted without a rebind still reports its own item and index.
            holder.itemView.setTag(mData.get(position));
            holder.itemView.setOnClickListener(this);
            holder.itemView.setOnLongClickListener(this);
        }
        onBindViewHolder(holder, mData.get(position), position);
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getTag() == null) {
            return false;
        }
        // A position tag (set by subclasses that bind rows themselves) is used as it is; an item
        // tag no longer in the list becomes -1 and is ignored.
        int position = v.getTag() instanceof Integer ? (Integer) v.getTag() : mData.indexOf(v.getTag());
        // Guards against a stale tag pointing past the end after items were removed.
        if (position != -1 && position < getItemCount()) {
            E item = mData.get(position);
            if (mLongClickListener != null) {
                mLongClickListener.onItemLongClick(v, item, position);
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
        int position = v.getTag() instanceof Integer ? (Integer) v.getTag() : mData.indexOf(v.getTag());
        if (position != -1 && position < getItemCount()) {
            E item = mData.get(position);
            if (mListener != null) {
                mListener.onItemClick(v, item, position);
            }
        }
    }

    protected abstract void onBindViewHolder(BaseViewHolder holder, E item, int position);

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * 添加item
     *
     * @param item 数据
     */
    public void add(E item) {
        // Appends at the end and notifies the insertion.
        insert(item, mData.size());
    }

    /**
     * 插入item
     *
     * @param item     数据
     * @param position 数据下标
     */
    public void insert(E item, int position) {
        mData.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * 删除数据
     *
     * @param position 数据下标
     */
    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * 清空数据
     */
    public void clear() {
        int size = mData.size();
        mData.clear();
        // The size is read before clearing so the removed range covers every former row.
        notifyItemRangeRemoved(0, size);
    }

    /**
     * 只清空数据源
     */
    public void clearData() {
        // No notify call here; the caller must refresh the list.
        mData.clear();
    }

    /**
     * 重置数据
     *
     * @param data 数据
     */
    public void setData(List<E> data) {
        // Copies into the existing list without notifying; a null argument throws from addAll.
        mData.clear();
        mData.addAll(data);
    }

    /**
     * 追加
     *
     * @param data 数据
     */
    public void append(List<E> data) {
        int position = mData.size();
        // Adds at the end without notifying the adapter.
        mData.addAll(position, data);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change whenever items shift.
        return position;
    }

    /**
     * item点击监听
     *
     * @param <E> 条目类型
     */
    public interface OnItemClickListener<E> {
        /**
         * 点击回调
         *
         * @param view     item包含的view
         * @param o        item数据
         * @param position 数据下标
         */
        void onItemClick(View view, E o, int position);
    }

    /**
     * item长按监听
     *
     * @param <E> 条目类型
     */
    public interface OnItemLongClickListener<E> {
        /**
         * 长按回调
         *
         * @param view     item包含的view
         * @param o        item数据
         * @param position 数据下标
         */
        void onItemLongClick(View view, E o, int position);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

    }

}
