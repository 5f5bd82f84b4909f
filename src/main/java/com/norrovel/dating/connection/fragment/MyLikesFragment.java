/*
 * Shows a vertical list of liked and mutually liked profiles, paged through the inherited loading
 * flow, with 20 dp dividers. After every refresh, load-more page or block removal,
 * dealWithLikeType walks connectionsList and tags the first item of each run of equal like types
 * with a section label. It registers on the event bus in viewCreated and unregisters in onDestroy.
 * needDealWithTime, initAdapter and goToUserProfile are protected hooks that change time handling
 * and item clicks.
 */
package com.norrovel.dating.connection.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.MyLikesAdapter;
import com.norrovel.dating.connection.http.HttpApiClient;
import com.norrovel.dating.connection.model.FavoriteBean;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class MyLikesFragment extends DataLoadFragment<FavoriteBean, UserProfileItemBean> {

    @BindViewById(id = "visitor_recycler_view")
    private XRecyclerView mXRecyclerView;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    /**
     * When true, setDatas replaces connectionsList with the list returned by dealTime after each
     * append.
     */
    protected boolean needDealWithTime = true;

    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    protected void setDatas(List<UserProfileItemBean> datas, FavoriteBean dataBean) {
        // An empty page turns off load-more; pages with items are appended to datas.
        if (dataBean.getRes().size() > 0) {
            datas.addAll(dataBean.getRes());
        } else {
            mXRecyclerView.setLoadingMoreEnabled(false);
        }
        if (needDealWithTime) {
            // Reassigns the field, so anything holding the old list reference does not see the
            // returned list.
            connectionsList = dealTime(connectionsList);
        }
    }

    protected void setHideValue(UserProfileItemBean needHideData) {
        needHideData.setSeen(true);
    }

    protected XRecyclerView getRecyclerView() {
        return mXRecyclerView;
    }

    protected ConnectionBaseAdapter getAdapter() {
        return new MyLikesAdapter(getActivity(), connectionsList);
    }

    protected Call getRequestConnectionsCall() {
        return HttpApiClient.getMeetMutuallyLike(mPageNum);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_likes, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        EventUtils.registerEventBus(this);
        // Must run after super.viewCreated, since it attaches a listener to mBaseAdapter.
        initAdapter();
    }

    protected void initAdapter() {
        mBaseAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>() {
            @Override
            public void onItemClick(View view, UserProfileItemBean UserProfileItemBean, int position) {
                goToUserProfile(UserProfileItemBean, position);
            }
        });
    }

    protected void goToUserProfile(UserProfileItemBean itemBean, int position) {
        // Does nothing once the fragment has no activity.
        if (getActivity() == null) return;
        IntentUtils.toUserProfile(mContext, itemBean, "OPEN_FROM_CONNECTION_MY_LIKE");
        mBaseAdapter.hidePoint(position);
    }

    protected void initLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Divider height in dp, converted to pixels below.
        int dpValue = 20;
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(ScreenUtils.dip2px(mContext, dpValue)));
    }

    @Override
    protected void onRefreshSuccess(FavoriteBean dataBean) {
        // Paging state is reset before the list is replaced, so a pull-to-refresh starts over from
        // the first page.
        reSetParams();
        connectionsList.clear();
        connectionsList.addAll(dataBean.getRes());

        // 根据类型分割线
        dealWithLikeType();

        mBaseAdapter.notifyDataSetChanged();
        mProgressCombineView.showContent();
        // Re-enables load-more that an earlier empty page may have disabled, then reports the
        // network as available.
        mXRecyclerView.setLoadingMoreEnabled(true);
        EventBus.getDefault().post(new NetworkChangeEvent(true));
    }

    @Override
    protected void onLoadMoreSuccess(FavoriteBean dataBean) {
        // An empty page disables load-more and leaves the list unchanged.
        if (dataBean.getRes().size() > 0) {
            connectionsList.addAll(dataBean.getRes());

            // 根据类型分割线
            dealWithLikeType();

            mBaseAdapter.notifyDataSetChanged();
            mRecyclerView.loadMoreComplete();
        } else {
            mRecyclerView.setLoadingMoreEnabled(false);
        }
    }

    @Override
    public void showView() {
        if (getActivity() == null || mBaseAdapter == null) return;
        // When the adapter has no items, the list is hidden and the custom state shows the
        // no-likes tip text.
        if (mBaseAdapter.getItemCount() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mProgressCombineView.showCustom();
            ((TextView) mProgressCombineView.findViewById(R.id.empty_tip)).setText(ViewUtils.getString(R.string.no_my_likes_tip));
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mProgressCombineView.showContent();
        }
    }

    /**
     * mutually_like 0 gives the who-I-like label and any other value the matches label; for values
     * 1,1,0,0,1 the label is set on items 0, 2 and 4 only, and the other items are not touched. An
     * empty label string is skipped.
     */
    private void dealWithLikeType() {
        String matches = ViewUtils.getString(R.string.label_matches);
        String whoILike = ViewUtils.getString(R.string.label_who_i_like);
        String label = null;
        for (int i = 0; i < connectionsList.size(); i++) {
            UserProfileItemBean itemBean = connectionsList.get(i);

            String labelCur = itemBean.getMutually_like() == 0 ? whoILike : matches;
            if (!TextUtils.isEmpty(labelCur)) {
                if (TextUtils.isEmpty(label) || !label.equals(labelCur)) {
                    itemBean.setLikeType(labelCur);
                    label = labelCur;
                }
            }
        }
    }

    @Override
    @OnClickEvent(ids = "btnBrowse")
    public void onClick(final View v) {
        if (v.getId() == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH_RESET);
            openPage("Main", bundle);
        }
    }

    @Subscribe
    public void updateListWhenBlocked(UserProfileBlockEvent event) {
        // Events without a bean are ignored, besides a null event.
        if (event == null || event.userProfileItemBean == null) return;
        if (event.action.equals("action_block_user")) {

            // Removal uses the bean's equals; labels are recomputed afterwards because the removed
            // item may have started a section.
            connectionsList.remove(event.userProfileItemBean);
            // 根据类型分割线
            dealWithLikeType();

            mBaseAdapter.notifyDataSetChanged();
            showView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, so the fragment stays subscribed until it is
        // destroyed.
        EventUtils.unregisterEventBus(this);
    }

}
