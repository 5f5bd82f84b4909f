/*
 * Chat screen variant built on ChatActivity with its own layout: the toolbar is hidden and custom
 * header buttons (back, more, delete, photo) are used instead. When the IM user loads, the header
 * shows a fixed label for support-type users and the username for everyone else. Photo sending is
 * gated: users who cannot reply and are not golden get an upgrade page or dialog instead of the
 * picker. The message list uses the Pisces adapter, which resends failed messages through the
 * presenter. A disabled user gets the delete button in place of the more button.
 */
package com.norrovel.dating.message.singlechat.activity.pisces;

import android.app.Dialog;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.constant.im.UserType;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.LibIMUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.singlechat.activity.ChatActivity;
import com.norrovel.dating.message.singlechat.adapter.ChatListAdapter;
import com.norrovel.dating.message.singlechat.adapter.pisces.ChatListAdapterPisces;

import io.realm.RealmResults;

@BindLayoutById(
        layoutId = "activity_single_chat_pisces"
)
public class ChatActivityPisces extends ChatActivity {
    /**
     * These views are bound from the layout; their names match the ids listed on onClickGemini.
     */
    @BindViewById(
    )
    private TextView userName;
    @BindViewById(
    )
    private View deleteBtn;
    @BindViewById(
    )
    private View backBtn;
    @BindViewById(
    )
    private View moreBtn;
    @BindViewById(
    )
    private View selectPhotoBtn;
    public ChatActivityPisces() {
    }

    public void initImUserSuccess(IMUser imUser) {
        // The parent's handling runs first so the presenter's user state is in place before it is
        // read below.
        super.initImUserSuccess(imUser);
        // The is_show_MMCounselor resource flag is passed to the type lookup together with the
        // username.
        UserType userType = LibIMUtils.getImUserType(imUser.getUsername(), ViewUtils.getBoolean(R.bool.is_show_MMCounselor));
        if(userType == UserType.SUPPORT) {
            this.userName.setText(R.string.Support);
        } else if(userType == UserType.LIVESUPPORT) {
            this.userName.setText(R.string.Live_Support);
        } else if(userType == UserType.MMCOUNSELOR) {
            this.userName.setText(R.string.MM_Counselor);
        } else {
            this.userName.setText(imUser.getUsername());
        }

        // System users get no more menu.
        if(this.presenter.isSystemUser()) {
            this.moreBtn.setVisibility(View.GONE);
        }

    }

    public void initHint() {
        this.inputEditText.setHint(ViewUtils.getString(R.string.Compose_a_message));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true whatever the parent returns, after hiding the toolbar the parent may have
        // set up.
        super.onCreateOptionsMenu(menu);
        this.getToolBar().setVisibility(View.GONE);
        return true;
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hidden again each time the menu is prepared, so the toolbar stays gone after menu
        // refreshes.
        this.getToolBar().setVisibility(View.GONE);
        return super.onPrepareOptionsMenu(menu);
    }

    @OnClickEvent(
            ids = {"backBtn", "moreBtn", "deleteBtn", "selectPhotoBtn"}
    )
    public void onClickGemini(View view) {
        if(view.getId() == R.id.backBtn) {
            this.back();
        } else if(view.getId() == R.id.moreBtn) {
            this.openMoreMenu();
        } else if(view.getId() == R.id.selectPhotoBtn) {
            this.showSelectPicDialog();
        } else if(view.getId() == R.id.deleteBtn) {
            this.showDeleteConfirmDialog();
        }

    }

    private void showSelectPicDialog() {
        // The upgrade path is taken only when both checks fail: for example, a user who cannot
        // reply but is golden still gets the picker.
        if(!this.presenter.isCanReply() && !App.getUser_2().isGolden()) {
            // With show_message_upgrade_dialog false, the event is logged and the Upgrade page
            // opens directly; with it true, the dialog is shown with the same event name.
            if(!ViewUtils.getBoolean(R.bool.show_message_upgrade_dialog)) {
                AnalyticsHelper.logEvent("event_upgrade_message_image");
                ActivityUtils.getInstance().openPage(this, "Upgrade");
            } else {
                this.showUpgradeDialog("event_upgrade_message_image");
            }
        } else {
            // Declared final so the listeners below can close it. Each of the album and camera
            // choices starts its action and then cancels the dialog, and cancel only closes it.
            final Dialog dialog = new Dialog(this, R.style.Transparent70);
            dialog.setContentView(R.layout.dialog_select_pic);
            dialog.findViewById(R.id.selectPicByAlbum).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ChatActivityPisces.this.sendImageByAlbumAndRequestPermission();
                    dialog.cancel();
                }
            });
            dialog.findViewById(R.id.selectPicByCamera).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ChatActivityPisces.this.sendImageByCameraAndRequestPermission();
                    dialog.cancel();
                }
            });
            dialog.findViewById(R.id.selectPicCancel).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.cancel();
                }
            });
            dialog.show();
        }

    }

    public ChatListAdapter getAdapter(RealmResults<Msg> list) {
        // The resend callback ignores its Runnable and hands the message to the presenter. The
        // last argument is true only when block_by_me is exactly "1".
        return new ChatListAdapterPisces((BaseActivity)this.mActivity, list, this.presenter.getChatUser(), new ChatListAdapter.MessageChatResend() {
            public void sendMessageAgain(Msg msg, Runnable runnable) {
                ChatActivityPisces.this.presenter.resendMsg(msg);
            }
        }, this, "1".equals(this.presenter.getChatUser().getBlock_by_me()));
    }

    public void showUserDisable() {
        // After the parent's handling, the more button is swapped for the delete button.
        super.showUserDisable();
        this.moreBtn.setVisibility(View.GONE);
        this.deleteBtn.setVisibility(View.VISIBLE);
    }

}
