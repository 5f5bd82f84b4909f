/*
 * Specializes the shared single-chat screen for the capricorn layout. It hides the favorite menu
 * entry, turns the favorite callbacks and upgrade tips into no-ops and sets its own input hint.
 * The photo button goes through a reply check before album or camera capture is offered. The
 * message list uses the capricorn adapter, with resend requests passed to the presenter.
 */
package com.norrovel.dating.message.singlechat.activity.capricorn;

import android.app.Dialog;
import android.view.Menu;
import android.view.View;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.singlechat.activity.ChatActivity;
import com.norrovel.dating.message.singlechat.adapter.ChatListAdapter;
import com.norrovel.dating.message.singlechat.adapter.capricorn.ChatListAdapterCapricorn;

import io.realm.RealmResults;

/**
 * @brief   单聊落地页
 */
@BindLayoutById(layoutId = "activity_single_chat")
public class ChatActivityCapricorn extends ChatActivity {

    @BindViewById
    private View selectPhotoBtn;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The item is hidden on every menu preparation, and then the base class runs its own
        // preparation on the same menu.
        menu.findItem(R.id.action_message_favorite).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @OnClickEvent(ids = {"selectPhotoBtn"})
    public void onClickCapricorn(View view) {
        // The annotation binds only selectPhotoBtn, and this id check keeps any other view from
        // opening the picker.
        if (view.getId() == R.id.selectPhotoBtn) {
            showSelectPicDialog();
        }
    }

    @Override
    public void initHint() {
        inputEditText.setHint(R.string.Compose_a_message);
    }

    /**
     * These overrides are left empty, so favorite changes coming from the base flow cause no menu
     * or UI update on this screen.
     */
    @Override
    public void activeFavoriteMenu(Menu menu){}

    @Override
    public void favoriteChatUserSuccess() {}

    @Override
    public void unFavoriteChatUserSuccess() {}

    @Override
    public boolean showUpgradeTips() {
        // Returning false opts this screen out of the upgrade tips.
        return false;
    }

    private void showSelectPicDialog() {
        // The picker is blocked only when the presenter says the user cannot reply and the current
        // user is not golden. For example, isCanReply false for a non-golden user leads to the
        // upgrade flow, while a golden user reaches the picker whatever isCanReply returns.
        if (!presenter.isCanReply() && !App.getUser_2().isGolden()) {
            // The show_message_upgrade_dialog flag chooses the upgrade route: when it is false, an
            // analytics event is logged and the Upgrade page opens; when it is true, the in-screen
            // upgrade dialog is shown with the same event name.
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
                    // closes whichever button is tapped.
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
        return new ChatListAdapterCapricorn((BaseActivity) mActivity, chattingMsg,
                presenter.getChatUser(), new ChatListAdapter.MessageChatResend() {
            @Override
            public void sendMessageAgain(Msg msg, Runnable progressRunnable) {
                // The progress runnable is not used; resending is left to the presenter alone.
                presenter.resendMsg(msg);
            }
        }, this,"1".equals(presenter.getChatUser().getBlock_by_me()));
    }
}
