package com.norrovel.dating.spark.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base of the Let's Meet list adapters. A subclass makes its holders and, in onCreateViewHolder,
 * puts the new row's avatar in {@link #simpleDraweeView}; it calls super.onBindViewHolder first,
 * which hands taps on the row to the {@link OnRecyclerViewListener} with the position.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The avatar of the row made last; read in the first bind of that row.
     */
    protected SimpleDraweeView simpleDraweeView;
    /**
     * The page's view, where the adapters' popups are shown.
     */
    protected View mContentView;
    protected OnRecyclerViewListener onRecyclerViewListener;
    /**
     * Weak keys, so holders that RecyclerView drops do not stay in the map.
     */
    private final Map<RecyclerView.ViewHolder, SimpleDraweeView> mAvatars = new WeakHashMap<>();

    public void setContentView(View v) {
        mContentView = v;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        onRecyclerViewListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A holder is bound right after it is made, so the avatar set in onCreateViewHolder is
        // still this row's own (checked by its place in the row's view tree).
        if (!mAvatars.containsKey(holder) && isInside(simpleDraweeView, holder.itemView)) {
            mAvatars.put(holder, simpleDraweeView);
        }
        // Null for a holder whose row has no avatar, or whose first bind did not find it.
        final SimpleDraweeView avatar = mAvatars.get(holder);
        // The listeners are set again on every bind. The position captured here is only current
        // until the holder's next bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRecyclerViewListener == null) {
                    return;
                }
                // Rows with an avatar report it too (the pages open the profile from it).
                if (avatar != null) {
                    onRecyclerViewListener.onItemClick(position, avatar);
                } else {
                    onRecyclerViewListener.onItemClick(position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press with no listener is not consumed.
                return onRecyclerViewListener != null && onRecyclerViewListener.onItemLongClick(position);
            }
        });
    }

    /**
     * True when the view is the root or sits anywhere below it.
     */
    private static boolean isInside(View view, View root) {
        if (view == null) {
            return false;
        }
        if (view == root) {
            return true;
        }
        ViewParent parent = view.getParent();
        // Climbs the parents and stops at the first parent that is not a View.
        return parent instanceof View && isInside((View) parent, root);
    }

    /**
     * Taps on the rows of a Let's Meet list, by the row's position in the adapter's list.
     */
    public interface OnRecyclerViewListener {
        /**
         * A tap on a row that has no avatar.
         */
        void onItemClick(int position);

        /**
         * A tap on a row, with the row's avatar.
         */
        void onItemClick(int position, SimpleDraweeView avatarView);

        /**
         * Returns whether the long press was consumed.
         */
        boolean onItemLongClick(int position);
    }
}
