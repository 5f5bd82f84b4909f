/*
 * Runs a username search screen: an IME send or Enter action starts a search once the text meets a
 * minimum length, and results are paged into mItemBeanSearchList through the XRecyclerView refresh
 * and load-more callbacks. Both request paths share call1 and page_num, and isLoading lets a new
 * search skip the pull-to-refresh route while an earlier request is still marked as running.
 * Tapping a result opens the profile and moves that user to the front of a history list of at most
 * 50 entries, saved through SearchHistoryStore and shown while the text box is empty. Block events
 * from EventBus are only recorded when they arrive; the user is removed from both lists when the
 * fragment is resumed or shown again.
 */
package com.norrovel.dating.browse.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.SearchResultAdapter;
import com.norrovel.dating.browse.cache.SearchHistoryStore;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.BrowseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserProfileUpdateEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Acts as the loading listener for rvSearchResult, so pull-to-refresh lands in onRefresh and
 * scrolling to the end lands in onLoadMore.
 */
public class SearchFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    @BindViewById
    private TextView btnCancel;
    @BindViewById
    private EditText etSearchCond; // 搜索条件
    @BindViewById
    private ImageView ivClean;
    private SearchResultAdapter mSearchAdapter;
    private SearchResultAdapter mHistoryAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    @BindViewById
    private LinearLayout lnlHistory;
    @BindViewById
    private RecyclerView rvHistory;
    @BindViewById
    private XRecyclerView rvSearchResult;
    @BindViewById
    private ProgressCombineView mProgressCombineView;

    /**
     * Backing list of mSearchAdapter; it is cleared and refilled in place, never reassigned, so
     * the adapter always sees the current data.
     */
    private List<UserProfileItemBean> mItemBeanSearchList = new ArrayList<>(); // 搜索结果
    /**
     * Replaced by the stored history in viewCreated before mHistoryAdapter is built on it;
     * reassigning it after that point would leave the adapter showing a stale list.
     */
    private List<UserProfileItemBean> mItemBeanHistoryList = new ArrayList<>();

    /**
     * Zero-based page index sent with each request; sendRefreshHttp resets it to 0 and
     * pushLoadMore raises it by one per call.
     */
    private int page_num = 0;
    /**
     * Page size passed with every search request.
     */
    private int offset = 20;

    /**
     * Latest request from either path; cancelled when the text is cleared, when a new search runs
     * and when the fragment detaches or is destroyed.
     */
    private Call call1;
    /**
     * Set by sendRefreshHttp and cleared by its success, error and non-cancel failure paths; the
     * load-more path does not touch it.
     */
    private Boolean isLoading = false;

    /**
     * Pending block from onBlockEvent, applied by doBlockEvent on resume or when the fragment
     * becomes visible.
     */
    private UserProfileItemBean mItemBlockBean;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in both onDetach and onDestroy.
        EventUtils.registerEventBus(this);
        return inflater.inflate(R.layout.fragment_browse_search, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The search screen has its own cancel bar, so the shared toolbar stays hidden while it is
        // attached.
        if (mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mToolbar == null) {
            return;
        }
        // Leaving the page restores the toolbar; entering it hides the toolbar, focuses the field,
        // opens the keyboard and applies any pending block.
        if (!isVisibleToUser) {
            mToolbar.setVisibility(View.VISIBLE);
        } else {
            mToolbar.setVisibility(View.GONE);
            etSearchCond.requestFocus();
            ScreenUtils.showSoftKeyboard(getContext());
            // Only a blocked state is applied; an unblock event stays pending and is replaced by
            // the next event.
            if (mItemBlockBean != null) {
                if (mItemBlockBean.isBlocked()) doBlockEvent(mItemBlockBean.getUsr_id(), mItemBlockBean.isBlocked());
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mToolbar == null) {
            return;
        }
        // On hide the progress view goes back to its content state so a stale error or empty view
        // is not left behind.
        if (hidden) {
            mToolbar.setVisibility(View.VISIBLE);
            mProgressCombineView.showContent();
        } else {
            mToolbar.setVisibility(View.GONE);
            etSearchCond.requestFocus();
            ScreenUtils.showSoftKeyboard(getContext());
            if (mItemBlockBean != null) {
                if (mItemBlockBean.isBlocked()) doBlockEvent(mItemBlockBean.getUsr_id(), mItemBlockBean.isBlocked());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same pending-block check as on becoming visible, since the block may arrive while
        // another screen covers this one.
        if (mItemBlockBean != null) {
            if (mItemBlockBean.isBlocked()) doBlockEvent(mItemBlockBean.getUsr_id(), mItemBlockBean.isBlocked());
        }
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // 输入框处理
        dealWithEdieText();

        // Result list: tapping a row opens the profile and records the user in history; rows show
        // no delete button.
        mLayoutManager = new LinearLayoutManager(getActivity());
        rvSearchResult.setLayoutManager(mLayoutManager);
        rvSearchResult.setArrowImageView(R.drawable.iconfont_downgrey);

        mSearchAdapter = new SearchResultAdapter(getContext(), mItemBeanSearchList);
        mSearchAdapter.setOnItemClickListener(new SearchResultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                IntentUtils.toUserProfile(mContext, mItemBeanSearchList.get(position), "OPEN_FROM_BROWSE");
                addHistory(mItemBeanSearchList.get(position)); // 添加到历史记录
            }
        });
        mSearchAdapter.setShowDel(false);
        rvSearchResult.setAdapter(mSearchAdapter);

        // 加载更多
        rvSearchResult.setLoadingListener(this);
        // Any scroll start hides the soft keyboard so it does not cover the results.
        rvSearchResult.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    ScreenUtils.hideSoftKeyboardIfShow(mActivity);
                }
            }
        });

        // 搜索历史记录
        mItemBeanHistoryList = SearchHistoryStore.fetch(mContext);
        // Each history row shows a delete button; when the adapter reports the list empty, the
        // whole history panel is hidden.
        mHistoryAdapter = new SearchResultAdapter(getContext(), mItemBeanHistoryList);
        rvHistory.setLayoutManager(new LinearLayoutManager(getActivity()));
        mHistoryAdapter.setShowDel(true);
        rvHistory.setAdapter(mHistoryAdapter);

        // 点击打开用户资料
        mHistoryAdapter.setOnItemClickListener(new SearchResultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                IntentUtils.toUserProfile(mContext, mItemBeanHistoryList.get(position), "OPEN_FROM_BROWSE");
            }
        });

        mHistoryAdapter.setOnListEmptyListener(new SearchResultAdapter.OnListEmptyListener() {
            @Override
            public void onListEmpty() {
                lnlHistory.setVisibility(View.GONE);
            }
        });

        // 滚动时键盘隐藏
        rvHistory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    ScreenUtils.hideSoftKeyboardIfShow(mActivity);
                }
            }
        });
        // Shows stored history straight away, since the text box starts empty.
        showHistory();
    }

    @Override
    public void onRefresh() {
        // Reached from pull-to-refresh, from runnable through rvSearchResult.refresh() and from
        // goTop.
        sendRefreshHttp();
    }

    @Override
    public void onLoadMore() {
        pushLoadMore();
    }

    @Override
    @OnClickEvent(ids = {"btnCancel", "flClean"})
    public void onClick(View view) {
        // flClean clears the text, which sends afterTextChanged down its empty branch and brings
        // the history back.
        int id = view.getId();
        if (id == R.id.btnCancel) {
            doCancel();
        } else if (id == R.id.flClean) {
            etSearchCond.setText("");
        }
    }

    /**
     * Resets the screen: results are emptied, both list loading states are ended, the text is
     * cleared (which cancels call1 and shows history) and MATCH_RESET is posted for listeners
     * outside this fragment.
     */
    private void doCancel() {
        mItemBeanSearchList.clear();
        etSearchCond.setText("");
        mSearchAdapter.notifyDataSetChanged();
        rvSearchResult.refreshComplete();
        rvSearchResult.loadMoreComplete();
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
        ScreenUtils.hideSoftKeyboardIfShow((Activity) getContext());
    }

    private void dealWithEdieText() {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
                Matcher matcher = pattern.matcher(source.toString());
                if (!matcher.find() && !source.equals(" ") && !source.equals("　")) {
                    return null;
                }
                return "";
            }
        };

        // Starts a search: any earlier request is cancelled first. A cancelled request returns
        // early in onFailure without clearing isLoading, so after a cancel this calls
        // sendRefreshHttp directly instead of driving the refresh header.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (call1 != null) {
                    call1.cancel();
                    call1 = null;
                }
                mProgressCombineView.showContent();
                // 上次网络请求是否已经完毕
                if (!isLoading) {
                    rvSearchResult.refresh();
                } else {
                    sendRefreshHttp();
                }
            }
        };

        final Handler handler = new Handler();

        // 输入框改变
        etSearchCond.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Drops any posting of runnable still waiting on the handler before the new text
                // is handled.
                handler.removeCallbacks(runnable);
                // Whitespace-only text counts as empty: results are cleared and history shown.
                // Other text only hides history; no request starts until the editor action.
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    ivClean.setVisibility(View.INVISIBLE);
                    if (call1 != null) {
                        call1.cancel();
                        call1 = null;
                    }
                    mItemBeanSearchList.clear();
                    mSearchAdapter.notifyDataSetChanged();
                    showHistory();
                } else {
                    ivClean.setVisibility(View.VISIBLE);
                    mProgressCombineView.setVisibility(View.VISIBLE);
                    lnlHistory.setVisibility(View.GONE);
                }
            }
        });

        // 软键盘发送动作或回车键触发搜索
        etSearchCond.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for plain IME actions, so it is checked before reading the key
                // code; the action is consumed even when the text is empty or too short.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    ScreenUtils.hideSoftKeyboardIfShow((Activity) getContext());
                    if (!TextUtils.isEmpty(etSearchCond.getText().toString().trim())) {
                        // The untrimmed length is compared, so spaces count toward the minimum set
                        // by the integer resource; shorter text shows a toast and sends nothing.
                        if (etSearchCond.getText().toString().length() >= ViewUtils.getInteger(R.integer.profile_user_name_less_than_length)) {
                            runnable.run();
                            ClearEditTextFocus();
                        } else {
                            ToastUtils.textToast(R.string.Username_needs_more_than_6_characters);
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        // 自动弹出软键盘
        etSearchCond.requestFocus();
        ScreenUtils.showSoftKeyboard(getContext());
    }

    /**
     * Turning focusability off and back on drops focus without leaving the field unfocusable for
     * the next tap.
     */
    private void ClearEditTextFocus() {
        // 清除焦点
        etSearchCond.clearFocus();
        etSearchCond.setFocusableInTouchMode(false);
        etSearchCond.setFocusable(false);
        etSearchCond.setFocusableInTouchMode(true);
        etSearchCond.setFocusable(true);
    }

    // 下拉刷新发送http
    private void sendRefreshHttp() {
        // Always fetches page 0 and replaces the whole result list.
        mProgressCombineView.showContent();
        String searchString = etSearchCond.getText().toString();
        page_num = 0;
        isLoading = true;
        call1 = HttpApiClient.getUserNameSearchList(0, searchString, page_num, offset);
        call1.enqueue(new CustomCallBack<BrowseBean>() {
            @Override
            public void onSuccess(Call<BrowseBean> call, BrowseBean response) {
                // A response to a request that has since been cancelled must not overwrite newer
                // results.
                if (call.isCanceled()) return; // 如果已经发送取消，则不再处理
                // Users blocked by or blocking the viewer are removed; for example 20 returned
                // with 2 blocked leaves 18 rows. An empty or null list shows the custom empty view
                // instead.
                if (response.getList() != null && response.getList().size() != 0) {
                    mProgressCombineView.showContent();
                    mItemBeanSearchList.clear();
                    for (UserProfileItemBean item : response.getList()) {
                        if (!item.isBlocked() && !item.isBlockMe()) // 屏蔽掉 拉黑和被拉黑的人
                            mItemBeanSearchList.add(item);
                    }
                    mSearchAdapter.notifyDataSetChanged();
                    mHistoryAdapter.notifyDataSetChanged();
                } else {
                    mItemBeanSearchList.clear();
                    mSearchAdapter.notifyDataSetChanged();
                    mProgressCombineView.showCustom();
                }
                rvSearchResult.refreshComplete();
                isLoading = false;
            }

            @Override
            public void onError(BaseBean response) {
                // Ends the refresh spinner and clears isLoading so the next search can go through
                // rvSearchResult.refresh() again.
                rvSearchResult.refreshComplete();
                isLoading = false;
                ToastUtils.textToast(response.getErrmsg());
            }

            @Override
            public void onFailure(Call<BrowseBean> call, Throwable t) {
                super.onFailure(call, t);
                // Failures caused by cancelling are ignored so they do not stop the spinner or
                // show an error over the request that replaced them.
                if ("Canceled".equals(t.getMessage()) || "Socket closed".equals(t.getMessage())) return;
                rvSearchResult.refreshComplete();
                isLoading = false;
                mProgressCombineView.showNetworkError(ViewUtils.getDrawable(R.drawable.loading_failed),
                        "", mResources.getString(R.string.Oops_Loading_failed),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The retry button re-enables pull-to-refresh and refreshes, which
                                // calls back onRefresh.
                                rvSearchResult.setPullRefreshEnabled(true);
                                rvSearchResult.refresh();
                            }
                        });
            }

            @Override
            public void onFinish(Call<BrowseBean> call) {
                super.onFinish(call);
            }
        });
    }

    // 加载更多
    private void pushLoadMore() {
        // Raises page_num before sending, so after a first page (page 0) this requests page 1 with
        // the same page size and appends to the existing rows.
        String searchString = etSearchCond.getText().toString();
        ++page_num;
        call1 = HttpApiClient.getUserNameSearchList(0, searchString, page_num, offset);
        call1.enqueue(new CustomCallBack<BrowseBean>() {
            @Override
            public void onSuccess(Call<BrowseBean> call, BrowseBean response) {
                mProgressCombineView.showContent();
                // A null list appends nothing; the load-more footer is ended in onFinish.
                if (response.getList() == null) return;
                for (UserProfileItemBean item : response.getList()) {
                    if (!item.isBlocked() && !item.isBlockMe()) // 屏蔽掉 拉黑和被拉黑的人
                        mItemBeanSearchList.add(item);
                }
                mSearchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(BaseBean response) {
                ToastUtils.textToast(response.getErrmsg());
            }

            @Override
            public void onFailure(Call<BrowseBean> call, Throwable t) {
                super.onFailure(call, t);
                mProgressCombineView.showNetworkError(ViewUtils.getDrawable(R.drawable.loading_failed),
                        "", mResources.getString(R.string.Oops_Loading_failed),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mProgressCombineView.showLoading();
                                // Steps back one page first because pushLoadMore adds one again; a
                                // failed page 2 goes 2 to 1 and is then requested again as 2.
                                --page_num;
                                pushLoadMore();
                            }
                        });
            }

            @Override
            public void onFinish(Call<BrowseBean> call) {
                super.onFinish(call);
                // Ends the footer's loading state once the request is over.
                rvSearchResult.loadMoreComplete();
            }
        });
    }


    /*
     * 搜索历史记录处理
     */
    // 显示搜索历史
    private void showHistory() {
        // Does nothing with an empty history, leaving the progress view and the history panel as
        // they are.
        if (mItemBeanHistoryList.size() > 0) {
            mHistoryAdapter.notifyDataSetChanged();
            lnlHistory.setVisibility(View.VISIBLE);
            mProgressCombineView.setVisibility(View.GONE);
        }
    }

    // 添加历史记录(如果历史记录中已经存在 则删除以前的，并添加到最前面)
    private void addHistory(UserProfileItemBean item) {
        // Matches entries by usr_id; an existing entry is moved to index 0, so a user at index 7
        // goes to the front and the size is unchanged.
        Boolean isAlreadyHave = false;
        for (int i = 0; i < mItemBeanHistoryList.size(); i++) {
            if (mItemBeanHistoryList.get(i).getUsr_id().equals(item.getUsr_id())) {
                mItemBeanHistoryList.remove(i); // 从之前的位置移除
                mItemBeanHistoryList.add(0, item); // 插入到最前面
                isAlreadyHave = true;
                break;
            }
        }
        if (!isAlreadyHave) mItemBeanHistoryList.add(0, item); // 插入到最前面

        // Keeps only the 50 newest entries: with 50 stored, a new user makes 51 and index 50, the
        // oldest, is removed.
        while (mItemBeanHistoryList.size() > 50) { // 最多保留50个历史记录
            mItemBeanHistoryList.remove(50);
        }
        // The whole list is saved on each change so the order survives a restart.
        SearchHistoryStore.store(getContext(), mItemBeanHistoryList);
        mHistoryAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the first entry with this usr_id from each list; breaking right after remove avoids
     * continuing the for-each loop over a list it has just changed.
     */
    private void doBlockEvent(String usr_id, Boolean isBlocked) {
        Boolean need_upate_search = false;
        for (UserProfileItemBean item : mItemBeanSearchList) {
            if (item.getUsr_id().equals(usr_id)) {
                mItemBeanSearchList.remove(item);
                need_upate_search = true;
                break;
            }
        }
        Boolean need_upate_history = false;
        for (UserProfileItemBean item : mItemBeanHistoryList) {
            if (item.getUsr_id().equals(usr_id)) {
                mItemBeanHistoryList.remove(item);
                need_upate_history = true;
                break;
            }
        }
        if (need_upate_search) mSearchAdapter.notifyDataSetChanged();
        // History is saved again after a removal, and the panel hides once nothing is left.
        if (need_upate_history) {
            mHistoryAdapter.notifyDataSetChanged();
            SearchHistoryStore.store(getContext(), mItemBeanHistoryList);
            if (mItemBeanHistoryList.size() == 0) lnlHistory.setVisibility(View.GONE);
        }
        // Clears the pending block so it is not applied again on the next resume or show.
        mItemBlockBean = null;
    }

    @Override
    public void onDetach() {
        // Stops event delivery and any request still in flight before the fragment loses its
        // activity.
        EventBus.getDefault().unregister(this);
        if (call1 != null) call1.cancel();
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (call1 != null) call1.cancel();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onBlockEvent(UserBlockEvent event) {
        // Only records the block; the lists change later when the fragment is resumed or shown. A
        // blockState of "1" means blocked.
        if (event == null) return;
        mItemBlockBean = new UserProfileItemBean();
        mItemBlockBean.setUsr_id(event.userId);
        mItemBlockBean.setBlocked(event.blockState.equals("1"));
    }

    @Subscribe
    public void onUserNameUpdateEvent(UserProfileUpdateEvent event) {
        // Renames the first matching history entry in memory and redraws that row; the stored
        // history is not rewritten here.
        if (event == null || TextUtils.isEmpty(event.userId) || TextUtils.isEmpty(event.userName))
            return;
        for (int i=0; i<mItemBeanHistoryList.size(); i++) {
            if (mItemBeanHistoryList.get(i).getUsr_id().equals(event.userId)) {
                mItemBeanHistoryList.get(i).setUsername(event.userName);
                mHistoryAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        // The NONE menu item, received while this fragment is really visible, scrolls to the top
        // and runs the search again.
        if (realVisible() && event != null && rvSearchResult != null) {
            if (event.menuItem == MainMenuItemEnum.NONE) {
                rvSearchResult.scrollToPosition(0);
                rvSearchResult.refresh();
            }
        }
    }

    @Override
    public boolean back() {
        doCancel();
        return false;
    }
}
