/*
 * Caches child views of one view: getInstance stores a single holder on the view as a tag, and the
 * holder keeps a SparseArray, also tagged on the view, mapping ids to children found by
 * findViewById, so each id is normally searched only once.
 */
package com.am.pullview.adapter;

import android.util.SparseArray;
import android.view.View;

import com.am.pullview.R;

public class ViewHolder {
    private View mView;
    private SparseArray<View> viewHolderSparseArr;

    private ViewHolder(View view) {
        this.mView = view;
        // Child views found so far are cached on the view itself
        this.viewHolderSparseArr = (SparseArray) this.mView.getTag(R.id.tag_SparseArray);
        if (this.viewHolderSparseArr == null) {
            this.viewHolderSparseArr = new SparseArray<>();
            this.mView.setTag(R.id.tag_SparseArray, this.viewHolderSparseArr);
        }
    }

    public static ViewHolder getInstance(View view) {
        ViewHolder viewHolder = (ViewHolder) view.getTag(R.id.tag_viewHolder);
        if (viewHolder == null) {
            ViewHolder newHolder = new ViewHolder(view);
            view.setTag(R.id.tag_viewHolder, newHolder);
            return newHolder;
        }
        return viewHolder;
    }

    public <T extends View> T getView(int viewId) {
        T cachedView = (T) this.viewHolderSparseArr.get(viewId);
        // A miss stores the result even when it is null, so an absent id is searched again on the
        // next call.
        if (cachedView == null) {
            T foundView = (T) this.mView.findViewById(viewId);
            this.viewHolderSparseArr.put(viewId, foundView);
            return foundView;
        }
        return cachedView;
    }

    public View getConvertView() {
        return this.mView;
    }
}
