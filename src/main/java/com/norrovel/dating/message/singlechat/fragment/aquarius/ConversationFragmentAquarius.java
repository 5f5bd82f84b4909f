/*
 * Conversation list that adds a header row of recommended members above the chats. Each refresh
 * first shows the cached members, then fetches the visitor list. It merges the unseen and seen
 * users, flags the unseen ones and adds a day label at the start of each run of dates. It then
 * caches the result and builds a new header adapter. The header is attached only when that adapter
 * has items. EventBus handlers for chat, block and gold-service events prune or redraw it, and the
 * pending request is cancelled on detach and on destroy.
 */
package com.norrovel.dating.message.singlechat.fragment.aquarius;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.connection.VisitorBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.IMChatUIEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.DateUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewDivider;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.adapter.BaseRealmAdapter;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.singlechat.adapter.ConversationBaseAdapter;
import com.norrovel.dating.message.singlechat.adapter.aquarius.ConversationAdapterAquarius;
import com.norrovel.dating.message.singlechat.adapter.aquarius.RecommendMembersAdapterAquarius;
import com.norrovel.dating.message.singlechat.fragment.ConversationFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class ConversationFragmentAquarius extends ConversationFragment {

    public View mTopRecommendMembersRoot;
    private RecyclerView mRecommendMembersRC;
    private RecommendMembersAdapterAquarius mRecommendMembersAdapter;
    /**
     * The user id is part of both cache keys, so each account reads and writes its own entries;
     * these fields are set when the fragment is constructed, so App.getUser_2() must already
     * return a user then.
     */
    private final String RECOMMEND_MEMBERS_CACHE = "MIGHT_LIKE_MEMBERS_CACHE" + App.getUser_2().getUsr_id();
    private final String RECOMMEND_MEMBERS_CACHE_CNT = "MIGHT_LIKE_MEMBERS_CACHE_CNT" + App.getUser_2().getUsr_id();

    /**
     * Kept so that a new refresh cancels the previous request and onDetach or onDestroy can cancel
     * one still running.
     */
    private Call loadRecommendMembersCall;

    @Override
    public void setToolBar() {
        ((ToolbarActivity) mActivity).setCenterTitle(ViewUtils.getString(R.string.Chat));
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conversation_aquarius, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu removes any items added before this call, so this screen shows no
        // option items.
        menu.clear();
    }

    @Override
    public void showOrHideLeftMenu() {
    }

    @Override
    public void initTopHeaderAllTips() {
        // The header is inflated once and reused; later calls leave the existing views and
        // listeners untouched.
        if (mTopHeaderAllTips == null) {
            mTopHeaderAllTips = LayoutInflater.from(getContext()).inflate(R.layout.item_conversation_top_tip_aquarius, null);
            mTopRecommendMembersRoot = mTopHeaderAllTips.findViewById(R.id.recommend_members_root);
            mRecommendMembersRC = (RecyclerView) mTopHeaderAllTips.findViewById(R.id.recommend_members_rc);

            mTopRecommendMembersRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPage("VisitorsActivity");
                }
            });
            // Posted so it runs after layout, when the grid has a real width; with 5 columns a
            // 1000 px wide grid gives 200 px per item. If no adapter exists yet,
            // setRecommendMembersAdapter applies the width instead.
            mRecommendMembersRC.post(new Runnable() {
                @Override
                public void run() {
                    GridLayoutManager layoutManager = new GridLayoutManager(ConversationFragmentAquarius.this.getActivity(), 5);
                    mRecommendMembersRC.setLayoutManager(layoutManager);
                    if (mRecommendMembersAdapter != null) {
                        mRecommendMembersAdapter.setItemWidth(mRecommendMembersRC.getWidth() / 5);
                    }
                }
            });
        }
    }

    @Override
    public void showTopTips() {
        initTopHeaderAllTips();
        // The header is attached only when there is at least one recommended member, so an empty
        // or not yet loaded list adds nothing to the chat list.
        if (mRecommendMembersAdapter != null && mRecommendMembersAdapter.getItemCount() != 0) {
            mAdapter.setHeaderView(mTopHeaderAllTips);
            mTopRecommendMembersRoot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // The left and right margins are given in dp and converted to pixels, and no divider is
        // drawn under the header.
        RecyclerViewDivider divider = new RecyclerViewDivider(getActivity(), 0, 2, R.color.gray_line);
        divider.setDividerMarginLeft(ScreenUtils.dip2px(85));
        divider.setDividerMarginRight(ScreenUtils.dip2px(20));
        divider.setShowHeaderDividerLine(false);
        mRecyclerView.addItemDecoration(divider);
        // Registering this fragment as the loading listener is what makes a pull-to-refresh call
        // onRefresh below.
        mRecyclerView.setLoadingListener(this);
    }

    @Override
    protected ConversationBaseAdapter getAdapter() {
        return new ConversationAdapterAquarius(getActivity(), messageDao, conversationList);
    }

    @Override
    public void initOnItemClickListener() {
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(new BaseRealmAdapter.OnItemClickListener<IMUser>() {
                @Override
                public void onItemClick(View view, IMUser data, int position) {
                    // A tap on the delete icon removes the conversation; a tap anywhere else on
                    // the row clears its unread count first and then opens the chat.
                    if (view.getId() == R.id.ivDelete) {
                        deleteConversion(position, data);
                    } else {
                        clearUnRead(data);
                        openChat(data);
                    }
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // The parent refreshes the conversations, then the header members are reloaded.
        super.onRefresh();
        loadRecommendMembers();
    }

    /**
     * Comma-terminated ids of unseen users from the latest response, for example "12,34,";
     * sortList reads it, and it is null until the first successful response.
     */
    private String unsee_user_ids;

    private void loadRecommendMembers() {
        // Cached members are shown at once so the header appears before the network answers; the
        // instanceof check skips anything else stored under that key.
        Object recommendMembers = ACache.get(App.getInstance()).getAsObject(RECOMMEND_MEMBERS_CACHE);
        String countStr = ACache.get(App.getInstance()).getAsString(RECOMMEND_MEMBERS_CACHE_CNT);
        if (recommendMembers != null && recommendMembers instanceof List) {
            setRecommendMembersAdapter((List<UserProfileItemBean>) recommendMembers, countStr);
        }

        // Only one visitor request is in flight at a time, so a stale response cannot overwrite a
        // newer one.
        if (loadRecommendMembersCall != null) {
            loadRecommendMembersCall.cancel();
        }

        loadRecommendMembersCall = RestClient.getVisitorList(0);
        loadRecommendMembersCall.enqueue(new CustomCallBack<VisitorBean>() {
            @Override
            public void onSuccess(Call<VisitorBean> call, VisitorBean response) {
                // Every id gets a trailing comma, so ids 12 and 34 give "12,34,", the format
                // sortList searches.
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < response.getUnsee_list().size(); i++) {
                    sb.append(response.getUnsee_list().get(i).getUsr_id()).append(",");
                }
                unsee_user_ids = sb.toString();

                // sortList reads unsee_user_ids, so the id string must be built before this call.
                List<UserProfileItemBean> users = sortList(response.getUn_see(), response.getHad_see());
                if (users != null) {
                    // The list and its count are cached together; the count is stored as a string
                    // and passed to the adapter in that form.
                    ACache.get(App.getInstance()).put(RECOMMEND_MEMBERS_CACHE, (Serializable) users);
                    ACache.get(App.getInstance()).put(RECOMMEND_MEMBERS_CACHE_CNT, response.getCount() + "");
                } else {
                    ACache.get(App.getInstance()).put(RECOMMEND_MEMBERS_CACHE, new ArrayList<UserProfileItemBean>());
                    ACache.get(App.getInstance()).put(RECOMMEND_MEMBERS_CACHE_CNT, "" + 0);
                }
                // dealTime edits the same list in place, so the labels are added after the list
                // has been cached.
                List<UserProfileItemBean> dealDateList = dealTime(users);
                setRecommendMembersAdapter(dealDateList, response.getCount() + "");
            }

            @Override
            public void onError(BaseBean bean) {

            }

            @Override
            public void onFailure(Call<VisitorBean> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onFinish(Call<VisitorBean> call) {
                super.onFinish(call);
            }
        });
    }

    private List<UserProfileItemBean> sortList(List<UserProfileItemBean> unSeeList, List<UserProfileItemBean> hadSeeList) {
        // Unseen users come first, followed by the ones already seen.
        List<UserProfileItemBean> userList = new ArrayList<>();
        if (unSeeList != null) {
            userList.addAll(unSeeList);
        }
        if (hadSeeList != null) {
            userList.addAll(hadSeeList);
        }
        // match whole ids in the comma separated list
        String unseeIds = "," + unsee_user_ids;
        for (int i = 0; i < userList.size(); i++) {
            // With unsee_user_ids "12,34," the search string is ",12,34,"; id 34 matches ",34,"
            // but id 3 does not match ",3,". Users that match are set to not seen; all others keep
            // the flag they arrived with.
            if (unseeIds.contains("," + userList.get(i).getUsr_id() + ",")) {
                userList.get(i).setSeen(false);
            }
        }
        return userList;
    }

    /**
     * Sets a time label only on the first item of each run of equal weekday strings, so items
     * dated Mon, Mon and Tue get labels on the first and third. Items with an empty date are
     * skipped and do not end a run.
     */
    protected List<UserProfileItemBean> dealTime(List<UserProfileItemBean> list) {
        String lastDateTime = null;
        for (int i = 0; i < list.size(); i++) {
            UserProfileItemBean userBean = list.get(i);
            String orgDateTime = userBean.getOrg_date();
            String newDateTime = "";
            if (!TextUtils.isEmpty(orgDateTime)) {
                newDateTime = DateUtils.getWeekDay(orgDateTime);
                if (TextUtils.isEmpty(lastDateTime) || !lastDateTime.equals(newDateTime)) {
                    userBean.setTimeStr(newDateTime);
                    lastDateTime = newDateTime;
                }
            }
        }

        return list;
    }

    private void setRecommendMembersAdapter(List<UserProfileItemBean> recommendMembers, String count) {
        // A new adapter replaces the old one on every call, so cached and fetched data never mix.
        mRecommendMembersAdapter = new RecommendMembersAdapterAquarius(getContext(), recommendMembers, count);
        // The item width is set only once layout has happened; before that, the runnable posted in
        // initTopHeaderAllTips sets it.
        if (mRecyclerView.getWidth() > 0) {
            mRecommendMembersAdapter.setItemWidth(mRecommendMembersRC.getWidth() / 5);
        }
        mRecommendMembersRC.setAdapter(mRecommendMembersAdapter);
        mRecommendMembersAdapter.checkHasChatAndRemove();
        // Re-evaluated after the list changes, so the header is attached once members exist.
        showTopTips();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onEventUI(IMChatUIEvent event) {
        // Events with no user id, or that arrive before any members have loaded, are ignored.
        if (event.chatUserID == null || mRecommendMembersAdapter == null) {
            return;
        }

        Iterator<UserProfileItemBean> iterator = mRecommendMembersAdapter.getRecommendMembers().iterator();
        while (iterator.hasNext()) {
            UserProfileItemBean item = iterator.next();
            // The chat user id is turned into a string to compare with the member id; after the
            // first match the adapter is checked and the loop stops, since its list may have
            // changed.
            if ((event.chatUserID + "").equals(item.getUsr_id())) {
                mRecommendMembersAdapter.checkHasChatAndRemove();
                showTopTips();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void userBlock(UserProfileBlockEvent event) {
        if (mRecommendMembersAdapter != null) {
            // A blocked user is removed from the header list as soon as the block event arrives.
            mRecommendMembersAdapter.removeUser(event.userProfileItemBean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    @Override
    public void checkGold(UserGoldServiceEvent event) {
        // A gold-service change refreshes the header's visibility and redraws every member item.
        showTopTips();
        if (mRecommendMembersAdapter != null) {
            mRecommendMembersAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetach() {
        // Cancelling here stops the response callback from running after the fragment is detached.
        if (loadRecommendMembersCall != null) {
            loadRecommendMembersCall.cancel();
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Cancelled again here in case a request was started after detach.
        if (loadRecommendMembersCall != null) {
            loadRecommendMembersCall.cancel();
        }
        super.onDestroy();
    }

}
