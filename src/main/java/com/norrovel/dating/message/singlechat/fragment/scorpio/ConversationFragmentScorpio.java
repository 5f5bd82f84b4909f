/*
 * Conversation-list variant with its own layout holding three shortcut buttons for visitors, likes
 * and photo access. bindViews adds these buttons to the base bindings, onClick routes them to
 * pages by name, and viewCreated plus NoticeEvent updates put a badge dot on the visitors and
 * likes buttons from the app-wide cached notice counts. The adapter it creates is also kept in
 * mAdapter so initOnItemClickListener can attach a handler that clears unread state before opening
 * a chat.
 */
package com.norrovel.dating.message.singlechat.fragment.scorpio;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewDivider;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.adapter.BaseRealmAdapter;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.singlechat.adapter.ConversationBaseAdapter;
import com.norrovel.dating.message.singlechat.adapter.scorpio.ConversationAdapterScorpio;
import com.norrovel.dating.message.singlechat.fragment.ConversationFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConversationFragmentScorpio extends ConversationFragment{

    /**
     * Shortcut buttons bound in bindViews; they are null until then, and the red-dot methods read
     * ivGuestBtn and ivLikesMeBtn.
     */
    private View ivGuestBtn;
    private View ivLikesMeBtn;
    private View ivPhotoAccess;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conversation_scorpio,container, false);
    }

    @Override
    public void bindViews(){
        super.bindViews();
        ivGuestBtn = bindViewById(R.id.ivGuestBtn, true);
        ivLikesMeBtn = bindViewById(R.id.ivLikesMeBtn, true);
        ivPhotoAccess = bindViewById(R.id.ivPhotoAccess, true);
    }

    @Override
    public void onClick(View v){
        // The base handler runs first for shared views; the id checks below act only on this
        // layout's three buttons.
        super.onClick(v);
        if(v.getId() == R.id.ivGuestBtn){
            openPage("VisitorsActivity");
        }else if(v.getId() == R.id.ivLikesMeBtn){
            openLikesMe();
        }else if(v.getId() == R.id.ivPhotoAccess){
            openPhotoAccess();
        }
    }


    private void openLikesMe() {
        Bundle bundle = new Bundle();
        // Opens ConnectionActivity on tab 0; openMyLikes opens the same page on tab 1.
        bundle.putInt("target_tab", 0);
        openPage("ConnectionActivity", bundle);
    }

    private void openPhotoAccess() {
        openPage("ManageAccess");
    }

    private void openMyLikes() {
        Bundle bundle = new Bundle();
        bundle.putInt("target_tab", 1);
        openPage("ConnectionActivity", bundle);
    }

    @Override
    public void setToolBar() {
        ToolbarActivity mActivity = (ToolbarActivity) this.mActivity;
        mActivity.setCenterTitle(ViewUtils.getString(R.string.Talk));
        // Removes any toolbar tabs and hides the tab layout so only the centered title shows.
        mActivity.removeTab();
        mActivity.getTabLayout().setVisibility(View.GONE);
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        RecyclerViewDivider recyclerViewDivider = new RecyclerViewDivider(getActivity(), 0, 1, R.color.item_divider_line_gray);
        recyclerViewDivider.setDividerMarginLeft(ViewUtils.getDimensionPixelSize(R.dimen.page_space));
        recyclerViewDivider.setDividerMarginRight(ViewUtils.getDimensionPixelSize(R.dimen.page_space));
        mRecyclerView.addItemDecoration(recyclerViewDivider);
        mRecyclerView.setLoadingListener(this);
    }

    @Override
    public void updateResultPage(boolean clear){
        super.updateResultPage(clear);
    }

    @Override
    protected ConversationBaseAdapter getAdapter() {
        // Stored in mAdapter as well as returned because initOnItemClickListener attaches its
        // listener through that field and skips it while it is null.
        mAdapter =  new ConversationAdapterScorpio(getActivity(), messageDao, conversationList);
        return mAdapter;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState){
        super.viewCreated(view, savedInstanceState);
        // Sets the initial badge state from the cached counts; later changes arrive through
        // showOrHideRedPoint.
        showVisitorRedDot();
        showLikeMeRedDot();
    }

    private void showVisitorRedDot(){
        // Example: a viewed_count with new_count 3 shows the dot, while a null viewed_count or a
        // new_count of 0 or less hides it; the number itself is never drawn.
        if(App.getInstance().cache_noticeBean.viewed_count!=null && App.getInstance().cache_noticeBean.viewed_count.getNew_count() > 0){
            showRedDot(ivGuestBtn, App.getInstance().cache_noticeBean.viewed_count.getNew_count());
        }else{
            showRedDot(ivGuestBtn, 0);
        }
    }

    private void showLikeMeRedDot(){
        if(App.getInstance().cache_noticeBean.interested_count!=null && App.getInstance().cache_noticeBean.interested_count.getNew_count() > 0){
            showRedDot(ivLikesMeBtn, App.getInstance().cache_noticeBean.interested_count.getNew_count());
        }else{
            showRedDot(ivLikesMeBtn, 0);
        }
    }

    protected void showRedDot(View tab, int count){
        BadgeView badgeView = (BadgeView)tab.getTag();
        if(badgeView == null){
            // The badge is created once and kept in the view's tag
            badgeView = new BadgeView(mContext, tab);
            tab.setTag(badgeView);
            badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
            badgeView.setBadgeMargin(10);
            // The badge is a fixed 8dp square converted to pixels, so it appears as a plain dot
            // rather than a number.
            int size = (int) ViewUtil.dip2px(mContext, 8);
            badgeView.setWidth(size);
            badgeView.setHeight(size);
        }
        // Any nonzero count shows the dot; only zero hides it.
        if(count == 0){
            badgeView.hide();
        }else{
            badgeView.show();
        }
    }

    /**
     * MAIN delivers the event on the main thread, which the badge view changes need; any
     * NoticeEvent refreshes both badges from the cache whatever it carries.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void showOrHideRedPoint(NoticeEvent event){
        showVisitorRedDot();
        showLikeMeRedDot();
    }

    @Override
    public void initOnItemClickListener() {
        if(mAdapter != null){
            mAdapter.setOnItemClickListener(new BaseRealmAdapter.OnItemClickListener<IMUser>() {
                @Override
                public void onItemClick(View view, IMUser item, int position) {
                    App.getUser_2();
                    // Unread state for the tapped conversation is cleared before the chat opens.
                    clearUnRead(item);
                    openChat(item);
                }
            });
        }
    }


    /**
     * Both tip overrides are empty, so this variant builds and shows no top tips header.
     */
    @Override
    public void showTopTips(){

    }

    @Override
    public void initTopHeaderAllTips(){
    }


}
