/*
 * Gemini variant of the single-chat screen, which replaces the standard toolbar with its own
 * header of back, more, avatar, name and gold-badge views. When the presenter delivers the chat
 * user, initImUserSuccess fills that header: support, live-support and counselor accounts get
 * fixed names, everyone else shows their username, and system users lose the more button. Header
 * taps lead to back navigation, the more menu, a reply-gated photo picker or a delete
 * confirmation. A disabled chat user has the more button swapped for the delete button, and
 * message resends go to the presenter through the gemini adapter.
 */
package com.norrovel.dating.message.singlechat.activity.gemini;

import android.app.Dialog;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.constant.im.UserType;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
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
import com.norrovel.dating.message.singlechat.adapter.gemini.ChatListAdapterGemini;
import com.facebook.drawee.view.SimpleDraweeView;

import io.realm.RealmResults;

/**
 * @brief   gemini版本单聊页面
 */

@BindLayoutById(layoutId = "activity_single_chat_gemini")
public class ChatActivityGemini extends ChatActivity {

    @BindViewById
    private View backBtn;
    @BindViewById
    private View moreBtn;
    @BindViewById
    protected SimpleDraweeView userHeader;
    @BindViewById
    private TextView userName;
    @BindViewById
    private View selectPhotoBtn;
    @BindViewById
    private View deleteBtn;
    @BindViewById
    private View goldIcon;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The toolbar is hidden here and again in onPrepareOptionsMenu, so it stays gone whenever
        // the menu is prepared again. The method returns true whatever super returned.
        getToolBar().setVisibility(View.GONE);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is applied again on every resume, so the tips container has the rounded white
        // background each time the screen comes back.
        lnlTipsContainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_white_round_message));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        getToolBar().setVisibility(View.GONE);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void initImUserSuccess(IMUser imUser) {
        super.initImUserSuccess(imUser);
        initHeader(imUser);
        // The user type is worked out from the username and the is_show_MMCounselor resource flag,
        // and the first matching branch below picks the name to display.
        UserType userType = LibIMUtils.getImUserType(imUser.getUsername(), ViewUtils.getBoolean(R.bool.is_show_MMCounselor));
        if (userType == UserType.SUPPORT) {
            userName.setText(R.string.Support);
        }else if (userType == UserType.LIVESUPPORT){
            userName.setText(R.string.Live_Support);
        } else if (userType == UserType.MMCOUNSELOR) {
            userName.setText(R.string.MM_Counselor);
        } else if ("1".equals(imUser.getBlock_by_me())) {
            userName.setText(imUser.getUsername());
        } else {
            userName.setText(imUser.getUsername());
        }

        // The icon is only ever shown here, never hidden, so a non-gold user keeps whatever
        // visibility the layout gives it.
        if (imUser.isGold()) {
            goldIcon.setVisibility(View.VISIBLE);
        }
        // System users get no more button.
        if (presenter.isSystemUser()) {
            moreBtn.setVisibility(View.GONE);
        }
    }

    protected void initHeader(IMUser imUser) {
        // The last argument is the negation of isOpenProfile, so a closed profile passes true.
        PhotoLoader.setUserAvatar(userHeader, imUser.getGender(), imUser.getPhoto(), imUser.getUsername(), !imUser.isOpenProfile());
        // 不是系统用户空间
        userHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The system-user check runs at tap time rather than when the listener is set, so
                // it follows the presenter's current state. The keyboard is hidden before leaving
                // for the profile page.
                if (!presenter.isSystemUser()) {
                    ScreenUtils.hideSoftKeyboardIfShow(ChatActivityGemini.this);
                    IntentUtils.toUserProfile(mContext, presenter.getUserProfileItemBean(), "OPEN_FROM_MESSAGE");
                }
            }
        });
    }

    @OnClickEvent(ids = {"backBtn", "moreBtn", "deleteBtn", "selectPhotoBtn"})
    public void onClickGemini(View view) {
        // Each id in the annotation maps to one action; a view that matches none of them does
        // nothing.
        if (view.getId() == R.id.backBtn) {
            back();
        } else if (view.getId() == R.id.moreBtn) {
            openMoreMenu();
        } else if (view.getId() == R.id.selectPhotoBtn) {
            showSelectPicDialog();
        } else if (view.getId() == R.id.deleteBtn) {
            showDeleteConfirmDialog();
        }
    }

    @Override
    public void initHint() {
        inputEditText.setHint(R.string.mm_message_hint);
    }

    private void showSelectPicDialog() {
        // The picker is blocked only when the presenter says the user cannot reply and the current
        // user is not golden. The show_message_upgrade_dialog flag then chooses between logging an
        // event and opening the Upgrade page, or showing the in-screen upgrade dialog.
        if (!presenter.isCanReply() && !App.getUser_2().isGolden()) {
            if (!ViewUtils.getBoolean(R.bool.show_message_upgrade_dialog)){
                AnalyticsHelper.logEvent("event_upgrade_message_image");
                ActivityUtils.getInstance().openPage(this, "Upgrade");
            }else{
                showUpgradeDialog("event_upgrade_message_image");
            }
        } else {
            final Dialog dialog = new Dialog(this, R.style.Transparent70);
            dialog.setContentView(R.layout.dialog_select_pic);
            dialog.findViewById(R.id.selectPicByAlbum).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each option starts its action and then cancels the dialog, so the picker
                    // never stays open after a choice.
                    sendImageByAlbumAndRequestPermission();
                    dialog.cancel();
                }
            });
            dialog.findViewById(R.id.selectPicByCamera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendImageByCameraAndRequestPermission();
                    dialog.cancel();
                }
            });
            dialog.findViewById(R.id.selectPicCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            dialog.show();
        }
    }

    @Override
    public ChatListAdapter getAdapter(RealmResults<Msg> chattingMsg) {
        return new ChatListAdapterGemini((BaseActivity) mActivity, chattingMsg,
                presenter.getChatUser(), new ChatListAdapter.MessageChatResend() {
            @Override
            public void sendMessageAgain(Msg msg, Runnable progressRunnable) {
                // The progress runnable is not used, and the last adapter argument is true only
                // when block_by_me equals "1".
                presenter.resendMsg(msg);
            }
        }, this, "1".equals(presenter.getChatUser().getBlock_by_me()));
    }

    @Override
    public void showUserDisable() {
        // The base disabled handling runs first; after that, the more button is hidden and the
        // delete button is shown, leaving delete as the header action for a disabled user.
        super.showUserDisable();
        moreBtn.setVisibility(View.GONE);
        deleteBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean showUpgradeTips() {
        // Returning false opts this screen out of the upgrade tips.
        return false;
    }
}
