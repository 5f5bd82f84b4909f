/*
 * Shows search-result user profiles in a RecyclerView, one row per list entry with avatar, name
 * and a summary line of age, gender and place. Binding reads the shared list by position and
 * records that position in the holder, so the holder's click handlers act on the row it last
 * showed. Deleting a row removes it from the same list the adapter reads, writes the shortened
 * list through SearchHistoryStore, redraws every row and reports when no entries are left. The
 * click and empty callbacks are optional and are only called when set.
 */
package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.cache.SearchHistoryStore;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mLayoutInflater;

    private Context mContext;

    private OnItemClickListener mOnItemClickListener;

    private OnListEmptyListener mOnListEmptyListener;

    /**
     * Held by reference, so a deletion here also changes the caller's list, and this same list is
     * what gets stored.
     */
    private List<UserProfileItemBean> searchItemBeanList;

    /**
     * Applied only when a row is bound, so a change through setShowDel shows only on rows bound
     * after it.
     */
    private boolean isShowDel = false;

    public SearchResultAdapter(Context context, List<UserProfileItemBean> searchItemBeanList) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so binding and counting work on zero entries without
        // null checks.
        if (searchItemBeanList != null) {
            this.searchItemBeanList = searchItemBeanList;
        } else {
            this.searchItemBeanList = Collections.emptyList();
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnListEmptyListener(OnListEmptyListener listener) {
        this.mOnListEmptyListener = listener;
    }

    public void setShowDel(boolean showDel) {
        isShowDel = showDel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_search_result, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchViewHolder searchHolder = (SearchViewHolder) holder;
        // Refreshed on every bind because holders are recycled; the click handlers rely on it to
        // find the entry this row shows.
        searchHolder.pos = position;
        UserProfileItemBean info = searchItemBeanList.get(position);
        PhotoLoader.setUserAvatar(searchHolder.sdvPhoto, info.getGender(), info.getPicture());
        searchHolder.tvName.setText(info.getUsername());
        String address = StringUtils.getAddressString(info.getCountry(), info.getState(), info.getCity());
        String age = info.getAge();
        String gender = MustacheManager.getInstance().getGender().getData(info.getGender(), "");
        String dot = ViewUtils.getString(R.string.dot);
        // For age "28" the text starts "28, " and is followed by the gender label, the dot string
        // and the address, each separated by a space; an unknown gender maps to "" but its
        // separators stay.
        searchHolder.tvInfo.setText(age + ", " + gender + " " + dot + " " + address);
        searchHolder.ivDelete.setVisibility(isShowDel ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return searchItemBeanList == null ? 0 : searchItemBeanList.size();
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int pos);
    }

    public interface OnListEmptyListener {
        public void onListEmpty();
    }

    public class SearchViewHolder extends RecycleBaseViewHolder {

        @BindViewById
        public SimpleDraweeView sdvPhoto;

        @BindViewById
        public TextView tvName;

        @BindViewById
        public TextView tvInfo;

        @BindViewById
        public ImageView ivDelete;

        public int pos;

        public SearchViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Passes the clicked view and the position bound last to the listener, if one is set.
         */
        @OnClickEvent(ids = "lnlRootView")
        public void onPhotoClick(View view) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, pos);
            }
        }

        @OnClickEvent(ids = "ivDelete")
        public void onDeleteClick(View view) {
            // The entry is removed before storing and redrawing; notifyDataSetChanged rebinds
            // every row, so each holder's pos matches the shifted indices afterwards.
            searchItemBeanList.remove(pos);
            SearchHistoryStore.store(mContext, searchItemBeanList);
            notifyDataSetChanged();
            // Checked after removal, so the empty callback fires only once the last remaining
            // entry has just been deleted.
            if (searchItemBeanList != null && searchItemBeanList.size() <= 0) {
                if (mOnListEmptyListener != null) {
                    mOnListEmptyListener.onListEmpty();
                }
            }
        }
    }
}
