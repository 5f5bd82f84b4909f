/*
 * Adds a collapsible online-member panel and a presence-status menu to the base chatroom fragment.
 * After the base class reports a successful join, joinSuccess asks the presenter for the user's
 * status and the online list. The list is then written into one shared list that backs both a
 * collapsed strip and an expanded grid. Presence events from the event bus go to the presenter
 * together with that same list, and the presenter calls back processUserStatusComplete to redraw
 * both grids. A toolbar action view opens a popup for switching between online and invisible, and
 * keyboard callbacks hide or show the activity's left menu.
 */
package com.norrovel.dating.message.chatroom.fragment.taurus;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.IMChatroomUserPresenceEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.chatroom.adapter.ChatroomOnlineMemberAdapter;
import com.norrovel.dating.message.chatroom.fragment.ChatroomFragment;
import com.norrovel.dating.message.popupwindow.ChatroomStatusPopupWindow;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatroomFragmentTaurus extends ChatroomFragment implements ToolbarActivity.KeyBoardListener {

    private RecyclerView mOnlineUserTipsRecyclerView;//新用户进入的提示（收缩的图标列表）
    private View mExpandOnlineUserBtn;//展开在线列表按钮
    private ImageView mExpandOnlineArrow;
    private View mOnlineUserTips;//新用户进入的提示（收缩的图标列表 + 展开按钮）
    private View mOnlineUserRoot;//展开的在线用户的根类包括，关闭按钮和一个RecyclerView
    private RecyclerView mOnlineUserRecyclerView;
    private View mOnlineUserCloseBtn;


    private ChatroomOnlineMemberAdapter mOnlineTipsAdapter;
    private ChatroomOnlineMemberAdapter mOnlineAdapter;


    /**
     * The same instance is handed to both adapters and to the presenter, so it is only ever
     * cleared and refilled in place, never reassigned.
     */
    private List<UserProfileItemBean> mListOnlineUsers = new LinkedList<>();

    /**
     * Set only in changeMenu; the status-label methods read from it, so they assume the options
     * menu has already been built.
     */
    private View statusRootView;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items from an earlier inflation from being duplicated.
        menu.clear();
        inflater.inflate(R.menu.menu_chatroom_taurus, menu);
        changeMenu(menu);
        // The status is requested only after changeMenu has set statusRootView, so the result has
        // a label to write into.
        mPresenter.initUserChatroomStatus();
    }

    @Override
    protected void viewCreated(final View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        initOnlineView();
    }

    /**
     * 初始化在线用户相关的视图
     */
    public void initOnlineView() {
        mOnlineUserTips = bindViewById(R.id.mOnlineUserTips);
        mOnlineUserTipsRecyclerView = (RecyclerView) bindViewById(R.id.mOnlineUserTipsRecyclerView);
        mExpandOnlineUserBtn = bindViewById(R.id.mExpandOnlineUserBtn);
        mExpandOnlineArrow = (ImageView) bindViewById(R.id.mExpandOnlineArrow);
        // SRC_IN keeps the arrow's shape and replaces its colour with the primary colour.
        mExpandOnlineArrow.getDrawable().setColorFilter(ViewUtils.getColor(com.norrovel.dating.lib.R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        mOnlineUserRoot = bindViewById(R.id.mOnlineUserRoot);
        mOnlineUserRecyclerView = (RecyclerView) bindViewById(R.id.mOnlineUserRecyclerView);
        mOnlineUserCloseBtn = bindViewById(R.id.mOnlineUserCloseBtn);
        // Both grids use six columns, so the collapsed strip and the expanded list line up.
        mOnlineUserTipsRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 6));
        mOnlineUserRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 6));
    }

    @Override
    protected void changeMenu(Menu menu) {
        if (null == menu) {
            return;
        }
        MenuItem nameService = menu.findItem(R.id.action_chatroom_setting);
        if (null == nameService) {
            return;
        }
        // Replaces the plain menu item with a custom layout that holds the status icon and status
        // text used by the status-label methods.
        nameService.setActionView(R.layout.menu_layout_chatroom_taurus);
        View action = MenuItemCompat.getActionView(nameService);
        statusRootView = action;
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatroomStatusPopupWindow chatroomStatusPopupWindow = new ChatroomStatusPopupWindow(getContext(), new ChatroomStatusPopupWindow.ChangeChatroomStatusCallBack() {
                    @Override
                    public void online() {
                        setOnline();
                    }

                    @Override
                    public void invisible() {
                        // Users who are not golden are sent to the Upgrade page instead; only
                        // golden users reach setInvisible.
                        if (!getUser().isGolden()) {
                            Bundle bundle = new Bundle();
                            openPage("Upgrade", bundle);
                        } else {
                            setInvisible();
                        }
                    }
                });
                // The popup is anchored to the status text inside the action view.
                chatroomStatusPopupWindow.show(statusRootView.findViewById(R.id.status));
            }
        });
    }

    @Override
    public void joinSuccess() {
        super.joinSuccess();
        // The results come back through the status-label methods and through getOnlineUsersSuccess
        // or getOnlineUsersFailue.
        mPresenter.initUserChatroomStatus();
        mPresenter.getOnlineUsers();
    }

    @Override
    public void getOnlineUsersSuccess(List<UserProfileItemBean> onlineUserProfileItemBeanList) {
        // A null result leaves the current list and adapters untouched.
        if (null == onlineUserProfileItemBeanList) {
            return;
        }
        mListOnlineUsers.clear();
        mListOnlineUsers.addAll(onlineUserProfileItemBeanList);
        // The adapters are created lazily on the first result and differ only in their third
        // argument. The tips strip is made visible only at that first creation.
        if (mOnlineTipsAdapter == null || mOnlineAdapter == null) {
            mOnlineUserTips.setVisibility(View.VISIBLE);
            mOnlineAdapter = new ChatroomOnlineMemberAdapter(getContext(), mListOnlineUsers, 1);
            mOnlineTipsAdapter = new ChatroomOnlineMemberAdapter(getContext(), mListOnlineUsers, 0);
            mOnlineUserRecyclerView.setAdapter(mOnlineAdapter);
            mOnlineUserTipsRecyclerView.setAdapter(mOnlineTipsAdapter);
        }
        mOnlineAdapter.notifyDataSetChanged();
        mOnlineTipsAdapter.notifyDataSetChanged();

    }

    @Override
    public void getOnlineUsersFailue() {
        // A failure is treated as an empty result. The list is cleared, and if this is the first
        // result the adapters are still created and the tips strip is shown.
        List<UserProfileItemBean> emptyList = new LinkedList<>();
        getOnlineUsersSuccess(emptyList);
    }

    @Override
    public void setUserOnlineSuccess() {
        View statusIcon = statusRootView.findViewById(R.id.statusIcon);
        statusIcon.setBackgroundResource(R.drawable.shape_online);
        TextView status = (TextView) statusRootView.findViewById(R.id.status);
        status.setText(R.string.Online);
    }

    @Override
    public void setUserInvisibleSuccess() {
        View statusIcon = statusRootView.findViewById(R.id.statusIcon);
        statusIcon.setBackgroundResource(R.drawable.shape_invisible);
        TextView status = (TextView) statusRootView.findViewById(R.id.status);
        status.setText(R.string.Invisible);
    }


    /**
     * The label is updated right away rather than waiting for the presenter to report success.
     */
    public void setOnline() {
        mPresenter.setOnline();
        setUserOnlineSuccess();
    }

    public void setInvisible() {
        mPresenter.setInvisible();
        setUserInvisibleSuccess();
    }


    /**
     * 主界面触摸事件,关闭展开的在线用户列表
     */
    @Override
    public void onTouchMainView() {
        // Closing only when the panel is visible keeps a touch on a closed panel from replaying
        // the hide animation.
        if (mOnlineUserRoot.getVisibility() == View.VISIBLE) {
            onCloseOnlineUser(mOnlineUserCloseBtn);
        }
    }


    //------------展开在线用户列表 start---------------


    /**
     * 点击展开按钮 展示在线用户列表
     */
    @OnClickEvent(ids = {"mExpandOnlineUserBtn"})
    public void onExpandOnlineUser(final View view) {
        // Stops any show or hide animation still running on the panel before the new one starts.
        mOnlineUserRoot.clearAnimation();
        Animation translateShow = AnimationUtils.loadAnimation(getContext(), R.anim.translate_top_open);
        //动画开始时显示在线用户列表
        translateShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The panel becomes visible as the slide-in starts; on close it is set to GONE
                // only after the slide-out ends, so both movements are seen.
                mOnlineUserRoot.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mOnlineUserRoot.startAnimation(translateShow);
        // Hides the keyboard so it does not cover the expanded list.
        ScreenUtils.hideSoftKeyboardIfShow(getActivity());
    }

    /**
     * 点击关闭按钮 隐藏在线用户
     */
    @OnClickEvent(ids = {"mOnlineUserCloseBtn"})
    public void onCloseOnlineUser(View view) {
        mOnlineUserRoot.clearAnimation();
        Animation translateHide = AnimationUtils.loadAnimation(getContext(), R.anim.translate_top_close);
        translateHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mOnlineUserRoot.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mOnlineUserRoot.startAnimation(translateHide);
    }

    //------------展开在线用户列表 end---------------




    /* 以下内容为在线用户列表状态改变时的回调方法 start*/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chatroomUserPresence(IMChatroomUserPresenceEvent event) {
        // The presenter updates entries of the shared list in place and then calls
        // processUserStatusComplete.
        mPresenter.processUsersOnlineStatus(mListOnlineUsers, event);
    }


    @Override
    public void processUserStatusComplete() {
        // The null checks are needed because presence events can arrive before the first
        // online-list result has created the adapters.
        if (mOnlineAdapter != null) {
            mOnlineAdapter.notifyDataSetChanged();
        }
        if (mOnlineTipsAdapter != null) {
            mOnlineTipsAdapter.notifyDataSetChanged();
        }

    }

    /* 以上内容为在线用户列表状态改变时的回调方法 end*/


    @Override
    public void setToolBar() {
        // The cast assumes the host activity is a ToolbarActivity. Tabs are removed so only the
        // chatroom title is shown.
        ToolbarActivity mActivity = (ToolbarActivity) this.mActivity;
        mActivity.removeTab();
        mActivity.setCenterTitle(ViewUtils.getString(R.string.label_chatroom));
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        // Registers this fragment for the keyboard show and hide callbacks below.
        super.onViewCreated(view, savedInstanceState);
        ((ToolbarActivity) getActivity()).mKeyBoardListener = this;
    }

    /**
     * These overrides only attach the OnClickEvent ids to the base-class behaviour.
     */
    @OnClickEvent(ids = {"mTopReminder"})
    public void onTopReminderClick(View v) {
        super.onTopReminderClick(v);
    }

    @OnClickEvent(ids = {"etMessage"})
    public void clickEdit(View v) {
        super.clickEdit(v);
    }

    @OnClickEvent(ids = {"btnSend"})
    public void clickSend(View v) {
        super.clickSend(v);
    }


    @Override
    public void onHideKeyboard() {
        // A callback can arrive after the fragment has left its activity, so nothing is done then.
        if (null == getActivity()) {
            return;
        }
        ((ToolbarActivity) getActivity()).getLeftMenu().setVisibility(View.VISIBLE);
    }

    @Override
    public void onShowKeyboard(int keyboardHeight) {
        // The left menu is hidden while the keyboard is up and restored by onHideKeyboard.
        if (null == getActivity()) {
            return;
        }
        ((ToolbarActivity) getActivity()).getLeftMenu().setVisibility(View.GONE);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        // Events are ignored while the fragment is hidden.
        if (isHidden) {
            return;
        }
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        TextView tab0 = activity.getTab(0);
        // Tab 0 shows the cached notice message count, and tab 2 is reset by passing 0.
        showRedPoint(tab0, App.getInstance().cache_noticeBean.getMessage_count());
        TextView tab2 = activity.getTab(2);
        showRedPoint(tab2, 0);
    }
}
