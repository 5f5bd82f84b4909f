/*
 * Gives every child the RecyclerView attaches one shared click listener, which turns the clicked
 * view into its adapter position and passes it to a listener set later. Create it with addTo, then
 * chain setOnItemClickListener.
 */
package com.norrovel.dating.lib.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item click listening for a RecyclerView: every attached item view gets a click listener that
 * reports the item's adapter position.
 */
public class ItemClickSupport {
    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click that comes before setOnItemClickListener is ignored, so the listener may be
            // set at any time after addTo.
            if (mOnItemClickListener == null) {
                return;
            }
            // The position is read at click time, so it stays right after items move; NO_POSITION
            // drops the click.
            int position = mRecyclerView.getChildAdapterPosition(v);
            if (position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClicked(mRecyclerView, position, v);
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Set again on every attach, so recycled views also get the shared listener.
                view.setOnClickListener(mOnClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        return new ItemClickSupport(recyclerView);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
