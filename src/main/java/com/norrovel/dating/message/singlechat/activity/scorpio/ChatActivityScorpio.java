/*
 * Variant of the Gemini chat screen that changes three things: the items of the more menu, a
 * circular avatar in the header that opens the chat partner's profile, and the list adapter. The
 * Scorpio adapter resends failed messages through the presenter, as the other variants do.
 */
package com.norrovel.dating.message.singlechat.activity.scorpio;

import android.view.View;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.singlechat.activity.gemini.ChatActivityGemini;
import com.norrovel.dating.message.singlechat.adapter.ChatListAdapter;
import com.norrovel.dating.message.singlechat.adapter.scorpio.ChatListAdapterScorpio;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class ChatActivityScorpio extends ChatActivityGemini {
    public ChatActivityScorpio() {
    }

    /**
     * Builds the menu in a fixed order: any private-photo share items the presenter adds, then
     * delete, then block or unblock depending on isBlockByMe, then report. The delete and report
     * labels keep only the text after the first underscore, so "x_Delete" gives "Delete"; those
     * resources need an underscore for index 1 to exist.
     */
    public List<String> getMoreMenuList() {
        List<String> list = new ArrayList<>();
        this.presenter.initSharePrivatePhotoMenu(list);
        String deleteMsg = ViewUtils.getString(R.string.message_menu_deletemessages).split("_")[1];
        list.add(deleteMsg);
        if(this.presenter.isBlockByMe()) {
            list.add(ViewUtils.getString(R.string.label_unblock));
        } else {
            list.add(ViewUtils.getString(R.string.label_block));
        }

        String report = ViewUtils.getString(R.string.message_menu_report).split("_")[1];
        list.add(report);
        return list;
    }

    protected void initHeader(IMUser user) {
        // The avatar reuses the view's current rounding params, switched to a circle.
        RoundingParams roundingParams = this.getRoundingParams(this.userHeader);
        PhotoLoader.setUserAvatarWithTag(this.userHeader, user.getGender(), user.getPhoto(), 0, roundingParams, user.getUsername(), false, !user.isOpenProfile(), false);
        this.userHeader.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Taps on a system user's avatar do nothing; otherwise the keyboard is hidden
                // before the profile opens with the "OPEN_FROM_MESSAGE" source.
                if(!ChatActivityScorpio.this.presenter.isSystemUser()) {
                    ScreenUtils.hideSoftKeyboardIfShow(ChatActivityScorpio.this);
                    IntentUtils.toUserProfile(ChatActivityScorpio.this.mContext, ChatActivityScorpio.this.presenter.getUserProfileItemBean(), "OPEN_FROM_MESSAGE");
                }

            }
        });
    }

    public RoundingParams getRoundingParams(SimpleDraweeView sv) {
        // Changes the params object taken from the view's hierarchy and returns that same object.
        RoundingParams roundingParams = sv.getHierarchy().getRoundingParams();
        roundingParams.setRoundAsCircle(true);
        return roundingParams;
    }

    public ChatListAdapter getAdapter(RealmResults<Msg> list) {
        // Same pattern as the other variants: resend goes to the presenter, and the block flag is
        // true only for a block_by_me value of "1".
        return new ChatListAdapterScorpio((BaseActivity)this.mActivity, list, this.presenter.getChatUser(), new ChatListAdapter.MessageChatResend() {
            public void sendMessageAgain(Msg msg, Runnable runnable) {
                ChatActivityScorpio.this.presenter.resendMsg(msg);
            }
        }, this, "1".equals(this.presenter.getChatUser().getBlock_by_me()));
    }
}
