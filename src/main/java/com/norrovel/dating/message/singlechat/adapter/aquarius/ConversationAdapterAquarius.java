/*
 * A conversation list that inflates its own item layout and shows the photo-verified badge for
 * each user. It also sets the adapter itself as the click listener for each row and its delete
 * icon. Before the listener is set, the row's position is stored as the tag of both views.
 */
package com.norrovel.dating.message.singlechat.adapter.aquarius;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.message.R;
import com.norrovel.dating.message.adapter.BaseRealmAdapter;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.singlechat.adapter.ConversationAdapter;
import com.norrovel.dating.message.singlechat.adapter.ConversationBaseAdapter;

import java.util.List;

public class ConversationAdapterAquarius extends ConversationAdapter {

  public ConversationAdapterAquarius(Context context, MessageDao messageDao, List<IMUser> datas) {
    super(context, messageDao, datas);
  }

  @Override public BaseRealmAdapter.BaseViewHolder getChildViewHolder(ViewGroup parent) {
    // attachToRoot is false because the RecyclerView adds the item view itself. Passing the parent
    // still lets the layout's params be resolved against it.
    return new ConversationBaseAdapter.ChildViewHolder(
        LayoutInflater.from(mContext).inflate(R.layout.item_conversion_aquarius, parent, false));
  }

  @Override public void showPhotoVerify(ConversationBaseAdapter.ChildViewHolder viewHolder, IMUser imUser) {
    // If the layout has no ivPhoto view, nothing happens. The badge shows only when isVerifyPhoto
    // is exactly 1.
    if (viewHolder.ivPhoto != null) {
      if (1 == imUser.getIsVerifyPhoto()) {
        viewHolder.ivPhoto.setVisibility(View.VISIBLE);
      } else {
        viewHolder.ivPhoto.setVisibility(View.GONE);
      }
    }
  }

  @Override public void initListener(RecyclerView.ViewHolder holder, int position) {
    // With no listener registered, no click handlers are set at all.
    if (mListener != null) {
      if (holder instanceof ConversationBaseAdapter.ChildViewHolder) {
        ConversationBaseAdapter.ChildViewHolder childViewHolder = (ConversationBaseAdapter.ChildViewHolder) holder;
        childViewHolder.itemView.setTag(position);
        childViewHolder.itemView.setOnClickListener(this);
        childViewHolder.ivDelete.setTag(position);
        childViewHolder.ivDelete.setOnClickListener(this);
      }
    }
  }

  @Override public void showUnreadNum(ConversationBaseAdapter.ChildViewHolder holder, IMUser item) {
    // Calls the four-argument overload with the fixed values 4 and true.
    showUnreadNum(holder, item, 4, true);
  }
}
