/*
 * Builds the chatroom screen's toolbar with a messages tab and a chatroom tab, and keeps badge
 * dots on the tabs in step with the app's cached notice counts. setToolBar sets the badges once,
 * and showOrHideRedPoint repeats that refresh on the main thread whenever a NoticeEvent is posted.
 * Once its view exists, the fragment registers as the host activity's keyboard listener, so
 * keyboard callbacks toggle the activity's left menu. The annotated click methods just forward to
 * the parent fragment.
 */
package com.norrovel.dating.message.chatroom.fragment.aries;

import android.os.Bundle;
import android.view.View;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.chatroom.fragment.ChatroomFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatroomFragmentAries extends ChatroomFragment implements ToolbarActivity.KeyBoardListener {

    @Override
    public void setToolBar() {
        // The host stored in mActivity must be a ToolbarActivity, or this cast throws
        // ClassCastException.
        ToolbarActivity mActivity = (ToolbarActivity) this.mActivity;
        ToolBarTab messageTab = new ToolBarTab(ViewUtils.getString(R.string.label_messages),
                MainMenuItemEnum.MESSAGE);
        ToolBarTab chatroomTab = new ToolBarTab(ViewUtils.getString(R.string.label_chatroom),
                MainMenuItemEnum.CHAT_ROOM);
        List<ToolBarTab> toolBarTabList = new ArrayList<>();
        toolBarTabList.add(messageTab);
        toolBarTabList.add(chatroomTab);
        mActivity.addToolBarTab(toolBarTabList, 2);
        mActivity.setCenterTitle("");
        View tab0 = mActivity.getTab(0);
        // Tab 0 shows the cached message count, while tab 2 is always passed 0.
        showRedPoint(tab0, App.getInstance().cache_noticeBean.getMessage_count());
        View tab2 = mActivity.getTab(2);
        showRedPoint(tab2, 0);
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        // The activity keeps a single listener field, so this assignment replaces any listener set
        // earlier.
        super.onViewCreated(view, savedInstanceState);
        ((ToolbarActivity) getActivity()).mKeyBoardListener = this;
    }

    /**
     * The annotation ties this override to the view id; the body only calls the parent handler.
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
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        if (activity != null) {
            activity.getLeftMenu().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onShowKeyboard(int keyboardHeight) {
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        if (activity != null) {
            // GONE frees the menu's space while the keyboard is up; onHideKeyboard makes it
            // visible again.
            activity.getLeftMenu().setVisibility(View.GONE);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        // Events that arrive while the fragment is hidden or detached leave the badges unchanged
        // until the next refresh.
        if (isHidden) {
            return;
        }
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        if (activity == null) {
            return;
        }
        View tab0 = activity.getTab(0);
        showRedPoint(tab0, App.getInstance().cache_noticeBean.getMessage_count());
        View tab2 = activity.getTab(2);
        showRedPoint(tab2, 0);
    }
}
