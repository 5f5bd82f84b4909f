/*
 * Holds two views in one layout, shown one at a time by setCurrentPage: a child conversations
 * fragment in flConversation and a Realm-backed group chat list in rvGroupChats. The child
 * fragment exists from onCreate, so the toolbar, tab and title setters can forward to it before
 * any view does. The DAO, its query and the change listener are set up with the view and released
 * in onDestroy, along with the event bus registration made in onCreate.
 */
package com.norrovel.dating.message.singlechat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.groupchat.GroupChatActivity;
import com.norrovel.dating.message.model.GroupChatBean;
import com.norrovel.dating.message.singlechat.adapter.ConversationBaseAdapter;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

/**
 * The messages page with two pages, switched by the tabs on top: the conversations (a
 * {@link ConversationFragment}) and the group chats, which open {@link GroupChatActivity}.
 * Flavours set the toolbar in {@link #setToolBar()}.
 */
public class MessageFragment extends BaseFragment {

    public static final int PAGE_INDEX_CONVERSATION = 0;
    public static final int PAGE_INDEX_GROUP_CHAT = 1;

    private ConversationFragment mConversationFragment;
    private TextView tvTabConversations;
    private TextView tvTabGroupChats;
    private View flConversation;
    private RecyclerView rvGroupChats;
    private MessageDao mMessageDao;
    private RealmResults<GroupChatBean> mGroupChats;
    /**
     * Kept so that a page chosen before the view exists is applied when viewCreated runs.
     */
    private int mCurrentPage = PAGE_INDEX_CONVERSATION;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Made here rather than in viewCreated, so setToolBar, setRemoveTab and
        // setConversationTitle work any time after onCreate; before it this field is null.
        mConversationFragment = new ConversationFragment();
        EventUtils.registerEventBus(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // The two tabs are bound with true and are the views onClick compares against; the
        // containers are bound without it.
        tvTabConversations = bindViewById(R.id.tvTabConversations, true);
        tvTabGroupChats = bindViewById(R.id.tvTabGroupChats, true);
        flConversation = bindViewById(R.id.flConversation);
        rvGroupChats = bindViewById(R.id.rvGroupChats);
        // commit is asynchronous, so the child fragment is attached on a later pass of the main
        // thread, not by the time this method returns.
        getChildFragmentManager().beginTransaction().replace(R.id.flConversation, mConversationFragment).commit();

        mMessageDao = new MessageDao();
        mGroupChats = mMessageDao.getGroupChats();
        final GroupChatAdapter adapter = new GroupChatAdapter();
        mGroupChats.addChangeListener(new RealmChangeListener<RealmResults<GroupChatBean>>() {
            @Override
            public void onChange(RealmResults<GroupChatBean> groupChats) {
                adapter.notifyDataSetChanged();
            }
        });
        rvGroupChats.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvGroupChats.addItemDecoration(new RecyclerViewVerticalDivider(2));
        rvGroupChats.setAdapter(adapter);
        // Applies the remembered page now that the views exist; an earlier call only stored it
        // because flConversation was still null.
        setCurrentPage(mCurrentPage);
    }

    /** The toolbar is set once the conversations page has set its own. */
    @Override
    public void onStart() {
        super.onStart();
        setToolBar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding does nothing; being shown again reapplies the toolbar, which onStart would not do
        // since show and hide do not restart a fragment.
        if (!hidden) {
            setToolBar();
        }
    }

    /** The conversations page's toolbar. */
    public void setToolBar() {
        mConversationFragment.setToolBar();
    }

    /** Whether the conversations page removes the toolbar's tabs. */
    public void setRemoveTab(boolean removeTab) {
        mConversationFragment.setRemoveTab(removeTab);
    }

    /** The toolbar title of the conversations page. */
    public void setConversationTitle(String title) {
        mConversationFragment.setTitleStr(title);
    }

    /** Shows {@link #PAGE_INDEX_CONVERSATION} or {@link #PAGE_INDEX_GROUP_CHAT}. */
    public void setCurrentPage(int page) {
        mCurrentPage = page;
        // Before viewCreated the views are unset, so only mCurrentPage changes here.
        if (flConversation == null) {
            return;
        }
        // Any value other than PAGE_INDEX_GROUP_CHAT shows conversations: 1 hides flConversation,
        // shows rvGroupChats and selects the group tab, while 0 or, say, 7 does the reverse.
        boolean groupChats = page == PAGE_INDEX_GROUP_CHAT;
        flConversation.setVisibility(groupChats ? View.GONE : View.VISIBLE);
        rvGroupChats.setVisibility(groupChats ? View.VISIBLE : View.GONE);
        tvTabConversations.setSelected(!groupChats);
        tvTabGroupChats.setSelected(groupChats);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tvTabConversations) {
            setCurrentPage(PAGE_INDEX_CONVERSATION);
        } else if (v == tvTabGroupChats) {
            setCurrentPage(PAGE_INDEX_GROUP_CHAT);
        }
    }

    @Override
    public void onDestroy() {
        // Releases in reverse of setup: the event bus, then the listener, then the Realm, whose
        // results must not be read once it is closed.
        EventUtils.unregisterEventBus(this);
        if (mGroupChats != null) {
            mGroupChats.removeAllChangeListeners();
        }
        if (mMessageDao != null) {
            mMessageDao.closeRealm();
        }
        super.onDestroy();
    }

    /** The group chats, newest first, in conversation rows: name, last message, time, unread count. */
    private class GroupChatAdapter extends RecyclerView.Adapter<ConversationBaseAdapter.ChildViewHolder> {

        @Override
        public ConversationBaseAdapter.ChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Reuses the conversation row layout and view holder, so group chats look like
            // conversations.
            return new ConversationBaseAdapter.ChildViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversion, parent, false));
        }

        @Override
        public void onBindViewHolder(ConversationBaseAdapter.ChildViewHolder holder, int position) {
            final GroupChatBean groupChat = mGroupChats.get(position);
            holder.tvName.setText(groupChat.getGroupChatNaturalName());
            String body = groupChat.getBody();
            // The sender's name prefixes the body only when both are non-empty: username "Ann" and
            // body "hi" give "Ann: hi", while an empty username or body shows the body alone.
            holder.tvMessage.setText(TextUtils.isEmpty(groupChat.getUsername()) || TextUtils.isEmpty(body)
                    ? body : groupChat.getUsername() + ": " + body);
            holder.tvTime.setText(TimeUtils.transformTimeOutSide(groupChat.getTime()));
            int unread = groupChat.getNewMsgCount();
            holder.tvUnreadMessage.setText(String.valueOf(unread));
            // The count is set even at zero, but the badge is hidden unless it is above 0.
            holder.tvUnreadMessage.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            // Each of these person-related views is hidden; the null checks let the holder lack
            // any of them.
            for (View mark : new View[]{holder.lnlAddress, holder.ivPhoto, holder.ivVerify, holder.ivGold,
                    holder.ivFavority, holder.ivDelete}) {
                if (mark != null) {
                    mark.setVisibility(View.GONE);
                }
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), GroupChatActivity.class);
                    // Both names go as extras, the natural one being what this row shows as its
                    // title.
                    intent.putExtra("groupChatName", groupChat.getGroupChatName());
                    intent.putExtra("groupChatNaturalName", groupChat.getGroupChatNaturalName());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // 0 when the query is absent or no longer valid, as after onDestroy closes the Realm,
            // so no row reads a closed result.
            return mGroupChats == null || !mGroupChats.isValid() ? 0 : mGroupChats.size();
        }
    }
}
