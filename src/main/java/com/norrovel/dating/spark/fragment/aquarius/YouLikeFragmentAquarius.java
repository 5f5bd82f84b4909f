/*
 * Shows a paged list of people the user likes, with getRequestCall asking for the mutual-like data
 * of the current mPageNum. A refresh replaces the shared dataList and a load-more appends to it.
 * Both then label groups by setting a like type on the first item of each run of equal types, and
 * the adapter redraws from that same list. An empty adapter swaps the list for a custom prompt
 * whose button leaves this screen. While registered on the event bus, the fragment reloads on
 * remove or like events and drops a blocked user in place.
 */
package com.norrovel.dating.spark.fragment.aquarius;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
import com.norrovel.dating.lib.utils.DateUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.adapter.BaseAdapter;
import com.norrovel.dating.spark.adapter.aquarius.LetmeetYouLikeAdapterAquarius;
import com.norrovel.dating.spark.event.LeetsmeetCoolingEvent;
import com.norrovel.dating.spark.fragment.DataLoadFragment;
import com.norrovel.dating.spark.http.HttpApiClient;
import com.norrovel.dating.spark.model.LetsMeetLikesBean;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class YouLikeFragmentAquarius extends DataLoadFragment<LetsMeetLikesBean> {

    @BindViewById(id = "listview")
    private XRecyclerView mXRecyclerView;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    /**
     * Row gap in dp, converted to pixels in initLayoutManager.
     */
    protected final int VERTICAL_ITEM_SPACE = 7;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_you_like_aquarius, container, false);
    }

    @Override
    protected Call getRequestCall() {
        return HttpApiClient.getMeetMutuallyLike(mPageNum);
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected XRecyclerView getRecyclerView() {
        return mXRecyclerView;
    }

    @Override
    protected BaseAdapter getAdapter() {
        return new LetmeetYouLikeAdapterAquarius(getActivity(), dataList);
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(ScreenUtils.dip2px(mContext, VERTICAL_ITEM_SPACE)));
    }

    @Override
    protected void setDatas(List<UserProfileItemBean> list, LetsMeetLikesBean data) {
        // An empty page means there is nothing further to fetch, so load-more is turned off
        // instead of appending.
        if (data.getRes().size() > 0) {
            list.addAll(data.getRes());
        } else {
            mXRecyclerView.setLoadingMoreEnabled(false);
        }
        dataList = dealTime(dataList);
    }

    /**
     * Sets a week-day header only where the day changes between dated items. For example, dates
     * falling on Mon, Mon, Tue set timeStr on the first and third items. Items with an empty
     * org_date are skipped and do not reset lastTime, so the header comparison carries across
     * them.
     */
    protected List<UserProfileItemBean> dealTime(List<UserProfileItemBean> dataList) {
        String lastTime = null;
        for (int i = 0; i < dataList.size(); i++) {
            UserProfileItemBean userProfileItemBean = dataList.get(i);
            String org_date = userProfileItemBean.getOrg_date();
            if (!TextUtils.isEmpty(org_date)) {
                String weekDay = DateUtils.getWeekDay(org_date);
                if (TextUtils.isEmpty(lastTime) || !lastTime.equals(weekDay)) {
                    lastTime = weekDay;
                    userProfileItemBean.setTimeStr(weekDay);
                }
            }
        }
        return dataList;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // Registration must follow view creation, because the subscribers below touch the adapter
        // and the recycler view.
        EventUtils.registerEventBus(this);
    }

    @Override
    protected void onRefreshSuccess(LetsMeetLikesBean data) {
        // The list is cleared and refilled from this response, so earlier pages are dropped before
        // the labels are recomputed.
        reSetParams();
        dataList.clear();
        dataList.addAll(data.getRes());
        dealWithLikeType();
        mBaseAdapter.notifyDataSetChanged();
        mProgressCombineView.showContent();
        // Load-more is re-enabled because an empty page from a previous load may have switched it
        // off.
        mXRecyclerView.setLoadingMoreEnabled(true);
        EventBus.getDefault().post(new NetworkChangeEvent(true));
    }

    @Override
    protected void onLoadMoreSuccess(LetsMeetLikesBean data) {
        // A non-empty page is appended and the labels are recomputed over the whole list. An empty
        // page ends paging without calling loadMoreComplete.
        if (data.getRes().size() > 0) {
            dataList.addAll(data.getRes());
            dealWithLikeType();
            mBaseAdapter.notifyDataSetChanged();
            mRecyclerView.loadMoreComplete();
        } else {
            mRecyclerView.setLoadingMoreEnabled(false);
        }
    }

    @Override
    public void showView() {
        // Returns early if the fragment is detached or the adapter has not been created yet.
        if (getActivity() == null) {
            return;
        }
        if (mBaseAdapter == null) {
            return;
        }


        // With no rows, the list is hidden and the custom view's title is replaced with the
        // no-likes tip.
        if (mBaseAdapter.getItemCount() == 0) {
            //如果没有数据要显示点击按钮提醒
            mRecyclerView.setVisibility(View.GONE);
            mProgressCombineView.showCustom();
            TextView title = (TextView) mProgressCombineView.findViewById(R.id.textview_no_visitor_yet_title);
            title.setText(ViewUtils.getString(R.string.no_my_likes_tip));
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mProgressCombineView.showContent();
        }
    }

    /**
     * Walks the whole list and sets a like-type label where the type changes from the previous
     * item. For example, mutually_like values 1, 1, 0, 0, 1 give labels at indices 0, 2 and 4.
     * Zero maps to the who-I-like label and any other value to matches. If the resource string is
     * empty, no label is set.
     */
    private void dealWithLikeType() {
        String lastLikeType = null;
        String UserLikeType_match = ViewUtils.getString(R.string.label_matches);
        String UserLikeType_iLike = ViewUtils.getString(R.string.label_who_i_like);
        for (int i = 0; i < dataList.size(); i++) {
            UserProfileItemBean userProfileItemBean = (UserProfileItemBean) dataList.get(i);
            String likeType;
            if (userProfileItemBean.getMutually_like() == 0) {
                likeType = UserLikeType_iLike;
            } else {
                likeType = UserLikeType_match;
            }

            if (!TextUtils.isEmpty(likeType)) {
                if (TextUtils.isEmpty(lastLikeType) || !lastLikeType.equals(likeType)) {
                    lastLikeType = likeType;
                    userProfileItemBean.setLikeType(likeType);
                }
            }
        }

    }

    @Override
    @OnClickEvent(ids = "button_find_people")
    public void onClick(View v) {
        // The activity is finished first; the posted events then switch the main menu to LET_MEET
        // and post a cooling event with the value 1.
        if (v.getId() == R.id.button_find_people) {
            getActivity().finish();
            EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.LET_MEET));
            EventUtils.post(new LeetsmeetCoolingEvent(1));
        }
    }

    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Unregisters on detach as well as in onDestroy, so bus events stop reaching these
        // handlers once the fragment leaves its activity.
        EventUtils.unregisterEventBus(this);
        super.onDetach();
    }

    @Subscribe
    public void removeUser(LetMeetRemoveEvent event) {
        // Any remove or like event reloads the first page instead of editing the list in place.
        onRefresh();
    }

    @Subscribe
    public void updateUserLike(UserLikeEvent event) {
        onRefresh();
    }

    @Subscribe
    public void userBlock(UserBlockEvent event) {
        // Removes only the first item whose user id matches. Returning right after the removal
        // keeps the loop from stepping past the element that shifted into index i. If the list
        // becomes empty, showView switches to the empty prompt.
        for (int i = 0; i < dataList.size(); i++) {
            String useId = ((UserProfileItemBean) dataList.get(i)).getUsr_id();
            if (useId.equals(event.userId)) {
                dataList.remove(i);
                mBaseAdapter.notifyDataSetChanged();
                if (dataList.size() == 0) {
                    showView();
                }
                return;
            }
        }

    }

}
