/*
 * Hosts the capricorn conversation list in a toolbar screen with shortcut buttons to the
 * winked-at-me and visitors pages. The screen is subscribed to the event bus from onCreate until
 * onDestroy. It refreshes the visitor badge from cached notice data both when the UI is set up and
 * on each NoticeEvent, which is delivered on the main thread. The centered title is fixed to the
 * Chat string.
 */
package com.norrovel.dating.message.singlechat.activity.capricorn;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.singlechat.fragment.capricorn.ConversationFragmentCapricorn;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_conversation_capricorn")
public class ConversationActivityCapricorn extends ToolbarActivity{

    @BindViewById
    private View winkedAtMeBtn;
    @BindViewById
    private View visitorsBtn;
    /**
     * Created with the activity and added once in initUI, unless the fragment manager restored
     * one.
     */
    ConversationFragmentCapricorn fragment = new ConversationFragmentCapricorn();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        // The event's contents are ignored; each notice simply re-reads the cached count.
        showVisitorRedDot();
    }

    private void showVisitorRedDot(){
        // The new-visitor count comes from the app-wide cached notice bean, so the badge shows
        // whatever that cache holds at the moment of the call.
        showNumRedPoint(visitorsBtn,  App.getInstance().cache_noticeBean.viewed_count.getNew_count());
    }

    @Override
    protected void initTopBar() {
    }

    @Override
    protected void initUI() {
        if (getSupportFragmentManager().findFragmentById(com.norrovel.dating.message.R.id.activity_conversation_root) == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(com.norrovel.dating.message.R.id.activity_conversation_root, fragment);
            fragmentTransaction.commit();
        }
        // Called during UI setup so the badge shows the cached count before any NoticeEvent
        // arrives.
        showVisitorRedDot();
    }

    @OnClickEvent(ids = {"winkedAtMeBtn", "visitorsBtn"})
    public void onClickEvent(View view) {
        int id = view.getId();
        if (id == R.id.winkedAtMeBtn) {
            openPage("WinkedAtMe");
        } else if (id == R.id.visitorsBtn) {
            openPage("VisitorsActivity");
        }
    }

    @Override
    public void setCenterTitle(String title) {
        // The title argument is ignored: the toolbar's own title is blanked, and the centered view
        // always shows the Chat string.
        mToolbar.setTitle("");
        mTitleCenter.setText(com.norrovel.dating.message.R.string.Chat);
        mTitleCenter.setVisibility(View.VISIBLE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy ties the subscription to the activity's
        // lifetime. Without the unregister, the bus would keep a destroyed activity reachable.
        EventUtils.registerEventBus(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtils.unregisterEventBus(this);
    }
}
