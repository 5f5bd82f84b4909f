/*
 * Chat screen variant that replaces the toolbar with its own header holding back, more and photo
 * buttons. The toolbar is hidden each time the options menu is created or prepared. Once the base
 * class has loaded the chat user, initImUserSuccess fills in the header's avatar, name, gold icon
 * and verified-photo icon and links the avatar to the user's profile. System users get neither the
 * profile link nor the more button. Messages are listed through ChatListAdapterAquarius, whose
 * resend requests go to the presenter.
 */
package com.norrovel.dating.message.singlechat.activity.aquarius;

import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.constant.im.UserType;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.LibIMUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.singlechat.activity.ChatActivity;
import com.norrovel.dating.message.singlechat.adapter.ChatListAdapter;
import com.norrovel.dating.message.singlechat.adapter.aquarius.ChatListAdapterAquarius;
import com.facebook.drawee.view.SimpleDraweeView;

import io.realm.RealmResults;

@BindLayoutById(layoutId = "activity_single_chat_aquarius")
public class ChatActivityAquarius extends ChatActivity {

    @BindViewById
    private View backBtn;
    @BindViewById
    private SimpleDraweeView userHeader;
    @BindViewById
    private TextView userName;
    @BindViewById
    private View goldIcon;
    @BindViewById
    private View photoIcon;
    @BindViewById
    private View moreBtn;
    @BindViewById
    private View selectPhotoBtn;


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The toolbar is hidden after the base class has built the menu, so only this layout's
        // header shows.
        super.onCreateOptionsMenu(menu);
        getToolBar().setVisibility(View.GONE);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hidden again on every menu preparation, so a menu refresh cannot bring the toolbar back.
        getToolBar().setVisibility(View.GONE);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void initImUserSuccess(final IMUser user) {
        super.initImUserSuccess(user);
        // The last argument is the negation of isOpenProfile.
        PhotoLoader.setUserAvatar(userHeader, user.getGender(), user.getPhoto(), user.getUsername(), !user.isOpenProfile());
        userHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // System users have no profile to open; the keyboard is closed before leaving the
                // chat.
                if (!presenter.isSystemUser()) {
                    ScreenUtils.hideSoftKeyboardIfShow(ChatActivityAquarius.this);
                    IntentUtils.toUserProfile(mContext, presenter.getUserProfileItemBean(), "OPEN_FROM_MESSAGE");
                }
            }
        });
        // Support, live-support and counselor accounts get a fixed label; every other user,
        // blocked or not, is shown by username.
        UserType userType = LibIMUtils.getImUserType(user.getUsername(), ViewUtils.getBoolean(R.bool.is_show_MMCounselor));
        if (userType == UserType.SUPPORT) {
            userName.setText(R.string.Support);
        } else if (userType == UserType.LIVESUPPORT) {
            userName.setText(R.string.Live_Support);
        } else if (userType == UserType.MMCOUNSELOR) {
            userName.setText(R.string.MM_Counselor);
        } else if ("1".equals(user.getBlock_by_me())) {
            userName.setText(user.getUsername());
        } else {
            userName.setText(user.getUsername());
        }
        // The two icons are only ever made visible here, so users without gold or a verified photo
        // keep the layout's initial visibility.
        if (user.isGold()) {
            goldIcon.setVisibility(View.VISIBLE);
        }
        if (user.getIsVerifyPhoto() == 1) {
            photoIcon.setVisibility(View.VISIBLE);
        }
        if (presenter.isSystemUser()) {
            moreBtn.setVisibility(View.GONE);
        }
    }


    /**
     * selectPhotoBtn picks a picture from the album to send.
     */
    @OnClickEvent(ids = {"backBtn", "moreBtn", "selectPhotoBtn"})
    public void onClickGemini(View v) {
        // Back, the more menu and the album picker are handled by the base class; the album path
        // also asks for permission.
        if (v.getId() == R.id.backBtn) {
            back();
        } else if (v.getId() == R.id.moreBtn) {
            openMoreMenu();
        } else if (v.getId() == R.id.selectPhotoBtn) {
            sendImageByAlbumAndRequestPermission();
        }
    }

    @Override
    public void initHint() {
        inputEditText.setHint(R.string.hint_message_send);
    }

    @Override
    public ChatListAdapter getAdapter(RealmResults<Msg> msgRealmResults) {
        // The resend callback passes only the message to the presenter and does not run the
        // supplied Runnable; the final argument is true when block_by_me equals "1".
        ChatListAdapter adapter = new ChatListAdapterAquarius((BaseActivity) mActivity, msgRealmResults, presenter.getChatUser(),
                new ChatListAdapter.MessageChatResend() {
                    @Override
                    public void sendMessageAgain(Msg msg, Runnable runnable) {
                        presenter.resendMsg(msg);
                    }
                }, this, "1".equals(presenter.getChatUser().getBlock_by_me()));
        return adapter;
    }

    @Override
    public boolean showUpgradeTips() {
        // Returning false turns off upgrade tips for this chat variant.
        return false;
    }
}
