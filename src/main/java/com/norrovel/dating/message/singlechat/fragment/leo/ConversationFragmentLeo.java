/*
 * Conversation list variant that adds a horizontal recommended-members strip to the list header.
 * The strip is filled first from a per-user disk cache and then from the visitor list request.
 * When no members are cached, a full-screen loader stays up until three results are known: IM
 * login, the members request and the contact load. Each result is a Boolean where null means
 * pending. The login event, the contact events and the request's finish callback each call
 * stopLoadingInitFirst. It shows content when all three succeeded, or else a network error whose
 * retry reruns only the failed steps.
 */
package com.norrovel.dating.message.singlechat.fragment.leo;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.connection.VisitorBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.event.IMChatUIEvent;
import com.norrovel.dating.lib.event.IMContactUIEvent;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.DateUtils;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.singlechat.adapter.ConversationBaseAdapter;
import com.norrovel.dating.message.singlechat.adapter.RecommendMembersAdapter;
import com.norrovel.dating.message.singlechat.adapter.aries.ConversationAdapterAries;
import com.norrovel.dating.message.singlechat.fragment.ConversationFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class ConversationFragmentLeo extends ConversationFragment  {

    /**
     * This is true only when startup found no cached members; otherwise stopLoadingInitFirst does
     * nothing.
     */
    private boolean isInitFirstView = false;
    /**
     * These three flags use null for not yet known, true for success and false for failure.
     */
    private Boolean isLoginIMSuccess = null;
    private Boolean isLoadMembersSuccess = null;
    private Boolean isLoadContactSuccess = null;
    public View mTopRecommendMembersRoot;
    private RecyclerView mRecommendMembersRC;
    public RecommendMembersAdapter mRecommendMembersAdapter;
    /**
     * Both cache keys end with the current user's id, so each account keeps its own members list
     * and count; a user must be available when the fragment is constructed.
     */
    private final String RECOMMEND_MEMBERS_CACHE = "MIGHT_LIKE_MEMBERS_CACHE" + App.getUser_2().getUsr_id();
    private final String RECOMMEND_MEMBERS_CACHE_CNT = "MIGHT_LIKE_MEMBERS_CACHE_CNT" + App.getUser_2().getUsr_id();

    /**
     * The call is kept so a newer request or teardown can cancel the one in flight.
     */
    private Call loadRecommendMembersCall;
    /**
     * This is a comma-terminated list of unseen ids from the last response, e.g. "12,34,".
     */
    private String unsee_user_ids;


    @Override
    protected void viewCreated(View layoutView, Bundle savedInstanceState) {
        super.viewCreated(layoutView, savedInstanceState);
        mInitProgressCombineView = (ProgressCombineView) bindViewById(R.id.mInitProgressCombineView);
        // startLoadingInitFirst must set the gate before the request starts, so the request's
        // finish callback sees it.
        startLoadingInitFirst();
        loadRecommendMembers();

    }

    @Override
    public void initTopHeaderAllTips() {
        super.initTopHeaderAllTips();
        // Without a header there is no strip to set up.
        if (mTopHeaderAllTips == null) return;
        mTopRecommendMembersRoot = mTopHeaderAllTips.findViewById(R.id.recommend_members_root);
        mRecommendMembersRC = (RecyclerView) mTopHeaderAllTips.findViewById(R.id.recommend_members_rc);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // The members strip scrolls sideways inside the vertical conversation list.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecommendMembersRC.setLayoutManager(layoutManager);
        mRecommendMembersRC.setFocusable(false);
    }


    @Override
    protected ConversationBaseAdapter getAdapter() {
        return new ConversationAdapterAries(getActivity(), messageDao, conversationList);
    }

    @Override
    public void showTopTips() {
        super.showTopTips();
        // With no members, the header is not attached here and the parent's tips stay as the
        // parent left them.
        if (mRecommendMembersAdapter == null || mRecommendMembersAdapter.getItemCount() == 0)
            return;
        // With members present, the header is attached and only the members strip is visible among
        // the tips.
        mAdapter.setHeaderView(mTopHeaderAllTips);
        mTopHoldToDeleteTips.setVisibility(View.GONE);
        mTopConversationGoldTips.setVisibility(View.GONE);
        mTopConversationUpgradeTips.setVisibility(View.GONE);
        mTopRecommendMembersRoot.setVisibility(View.VISIBLE);
    }

    private void startLoadingInitFirst() {
        // Only a user with no cached members gets the blocking loader; with a cache, content shows
        // at once.
        if (ACache.get(App.getInstance()).getAsObject(RECOMMEND_MEMBERS_CACHE ) == null) {
            isInitFirstView = true;
            mInitProgressCombineView.showLoading();
            // Login and contact states already cached seed the flags, so results that came before
            // this fragment existed still count.
            checkAndSetIMLoginStatus(CacheUtils.getInstance().isIMLoginState());
            isLoadContactSuccess = CacheUtils.getInstance().isIMContactState();
        }
    }

    /**
     * 检测并设置IM登录状态
     */
    private void checkAndSetIMLoginStatus(String loginState) {
        // Any state other than FAIL or SUCCESS leaves the flag unchanged, so the loader waits for
        // a login event.
        if (IMType.IMLOGINTYPE.FAIL.toString().equals(loginState)) {
            isLoginIMSuccess= false;
        } else if (IMType.IMLOGINTYPE.SUCCESS.toString().equals(loginState)) {
            isLoginIMSuccess = true;
        }
    }



    private void loadRecommendMembers() {
        // Cached members are shown first, so the strip appears before the network answers;
        // instanceof also rejects null.
        Object object = ACache.get(App.getInstance()).getAsObject(RECOMMEND_MEMBERS_CACHE);
        String countCache = ACache.get(App.getInstance()).getAsString(RECOMMEND_MEMBERS_CACHE_CNT);
        if (object != null && object instanceof List) {
            setRecommendMembersAdapter((List<UserProfileItemBean>) object, countCache);
        }

        // Any earlier request is cancelled, so an older response cannot overwrite newer data.
        if (loadRecommendMembersCall != null) {
            loadRecommendMembersCall.cancel();
        }
        loadRecommendMembersCall = RestClient.getVisitorList(0);
        loadRecommendMembersCall.enqueue(new CustomCallBack<VisitorBean>() {
            @Override
            public void onSuccess(Call<VisitorBean> call, VisitorBean response) {
                // The unseen ids are built before sortList runs because sortList reads them:
                // unseen ids 12 and 34 give "12,34,".
                StringBuffer buffer = new StringBuffer();
                for(int i = 0;i<response.getUnsee_list().size();i++){
                    buffer.append(response.getUnsee_list().get(i).getUsr_id());
                    buffer.append(",");
                }
                unsee_user_ids = buffer.toString();
                isLoadMembersSuccess = true;
                List<UserProfileItemBean> list = sortList(response.getUn_see(), response.getHad_see());
                if (list != null) {
                    // The merged list and count are saved, so the next launch shows them and skips
                    // the blocking loader.
                    ACache.get(App.getInstance()).put(RECOMMEND_MEMBERS_CACHE, (Serializable)list);
                    ACache.get(App.getInstance()).put(RECOMMEND_MEMBERS_CACHE_CNT, response.getCount() + "");
                } else {
                    ACache.get(App.getInstance()).put(RECOMMEND_MEMBERS_CACHE, new ArrayList<UserProfileItemBean>());
                    ACache.get(App.getInstance()).put(RECOMMEND_MEMBERS_CACHE_CNT, "0");
                }
                // dealTime labels the entries in place and returns the same list.
                List<UserProfileItemBean> lists = dealTime(list);
                setRecommendMembersAdapter(lists, response.getCount() + "");
            }

            @Override
            public void onError(BaseBean baseBean) {
                // A failed request marks the members step as failed, so the gate can show the
                // error view.
                isLoadMembersSuccess = false;
            }

            @Override
            public void onFailure(Call<VisitorBean> call, Throwable t) {
                super.onFailure(call, t);
                isLoadMembersSuccess = false;
            }

            @Override
            public void onFinish(Call<VisitorBean> call) {
                super.onFinish(call);
                // The gate is checked again once the request has ended.
                stopLoadingInitFirst();
            }

        });
    }

    /**
     * Merges unseen members before seen ones and marks as unseen each entry whose id is in
     * unsee_user_ids; unmatched entries keep their existing seen value.
     */
    private List<UserProfileItemBean> sortList(List<UserProfileItemBean> um_see, List<UserProfileItemBean> had_see) {
        List<UserProfileItemBean> listTemp = new ArrayList<>();
        if (um_see != null) {
            listTemp.addAll(um_see);
        }
        if (had_see != null) {
            listTemp.addAll(had_see);
        }

        // unsee_user_ids is a comma-terminated id list; match whole ids only
        String unseeIds = "," + unsee_user_ids;
        for(int i=0;i<listTemp.size();i++){
            // With unseenIds ",12,34,", id 3 tests ",3," and does not match, while id 34 tests
            // ",34," and matches.
            if(unseeIds.contains("," + listTemp.get(i).getUsr_id() + ",")){
                listTemp.get(i).setSeen(false);//未见过
            }
        }
        return listTemp;
    }

    /**
     * Sets weekday labels from org_date, so members dated Mon, Mon, Tue get labels on the first
     * and third only; entries with an empty date are skipped without resetting the run. The list
     * must be non-null.
     */
    protected List<UserProfileItemBean> dealTime(List<UserProfileItemBean> list) {
        String org_date = null;
        String timeStr = null;
        String lastTimeStr = null;
        UserProfileItemBean beanEntity;
        for (int i = 0; i < list.size(); i++) {
            beanEntity = list.get(i);
            org_date = beanEntity.getOrg_date();
            if (!TextUtils.isEmpty(org_date)) {
                timeStr = DateUtils.getWeekDay(org_date);    // 时间转换
                // only the first entry of each weekday run gets the label
                if (TextUtils.isEmpty(lastTimeStr) || !lastTimeStr.equals(timeStr)) {
                    lastTimeStr = timeStr;
                    beanEntity.setTimeStr(timeStr);
                }
            }

        }
        return list;
    }

    private void stopLoadingInitFirst() {
        if (isInitFirstView) {
            // While any step is still pending, the loader stays up, and the next event or callback
            // runs this check again.
            if(isLoginIMSuccess==null||isLoadMembersSuccess==null||isLoadContactSuccess==null){
                return;
            }
            // A single failure is enough to show the error view.
            if (!isLoginIMSuccess || !isLoadMembersSuccess || !isLoadContactSuccess) {
                mInitProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry reruns only the failed steps; their events and callbacks
                        // update the flags and call this method again.
                        if (!isLoginIMSuccess) {
                            reLogin();
                        }
                        if (!isLoadMembersSuccess) {
                            loadRecommendMembers();
                        }
                        if (!isLoadContactSuccess) {
                            onRefresh();
                        }
                        // If any flag is still false or null here, the loader is shown and the
                        // retried steps' callbacks decide the final view.
                        if (isLoginIMSuccess != null && isLoginIMSuccess &&
                                isLoadMembersSuccess != null &&
                                isLoadContactSuccess != null && isLoadContactSuccess&& isLoadMembersSuccess) {
                            mInitProgressCombineView.showContent();
                        } else {
                            mInitProgressCombineView.showLoading();
                        }
                    }
                });
            } else {
                // All three steps succeeded.
                mInitProgressCombineView.showContent();
            }

        }
    }

    /**
     * Both the cache path and the network path call this, so each call replaces the adapter and
     * refreshes the header tips.
     */
    private void setRecommendMembersAdapter(List<UserProfileItemBean> recommendMembersList, String membersCount) {
        mRecommendMembersAdapter = new RecommendMembersAdapter(getContext(), recommendMembersList, membersCount);
        mRecommendMembersRC.setAdapter(mRecommendMembersAdapter);
        showTopTips();
    }


    @Override
    public void onRefresh() {
        super.onRefresh();
        // A refresh of the conversations also refetches the members strip.
        loadRecommendMembers();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userBlock(UserProfileBlockEvent blockEvent) {
        // Before the first members load there is no adapter, so there is nothing to remove.
        if (mRecommendMembersAdapter == null) return;
        // The blocked user is dropped from the members strip.
        mRecommendMembersAdapter.removeUser(blockEvent.userProfileItemBean);
    }



    @Override
    public void onEventLoginIM(IMLoginStateEvent imEvent) {
        super.onEventLoginIM(imEvent);
        // Events with any other state leave the login flag unchanged before the gate is checked.
        if (IMType.IMLOGINTYPE.SUCCESS.toString().equals(imEvent.isState)) {
            isLoginIMSuccess = true;
        }
        if (IMType.IMLOGINTYPE.FAIL.toString().equals(imEvent.isState)){
            isLoginIMSuccess=false;
        }
        stopLoadingInitFirst();
    }


    @Override
    public void onEventUI(IMContactUIEvent imUIEvent) {
        super.onEventUI(imUIEvent);
        // IM_CONTACT_NO_FAILURE counts as a failed contact load, while refresh, load-more and
        // state 6 count as success; other states leave the flag and gate untouched.
        switch (imUIEvent.uiState) {
            case IMContactUIEvent.IM_CONTACT_NO_FAILURE:
                isLoadContactSuccess = false;
                stopLoadingInitFirst();
                break;
            case IMContactUIEvent.IM_CONTACT_REFRESH:
            case IMContactUIEvent.IM_CONTACT_LOADMORE:
                isLoadContactSuccess = true;
                stopLoadingInitFirst();
                break;
            case 6:
                isLoadContactSuccess = true;
                stopLoadingInitFirst();
                break;
        }
    }

    @Override
    public void onDetach() {
        // The pending members request is cancelled, so its callbacks do not run against a detached
        // fragment.
        if (loadRecommendMembersCall != null) {
            loadRecommendMembersCall.cancel();
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // The request is cancelled again here; cancelling a call that is already cancelled has no
        // effect in Retrofit.
        if (loadRecommendMembersCall != null) {
            loadRecommendMembersCall.cancel();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUI(IMChatUIEvent imUIEvent) {
    }


}
