/*
 * Builds or rebinds a chat row for a received wink. Besides the timestamp and avatar, it shows a
 * wink-back button only when the chat partner is known, has an open profile and has not yet been
 * winked. Tapping the button branches on whether the current user blocked the partner. If so, it
 * offers an unblock dialog that calls the block endpoint and broadcasts the resulting block state
 * over EventBus; otherwise it opens the sender's profile. The body falls back to a fixed wink
 * string when the message is empty.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.util.AdapterUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class ReceiveWinkAdapter {
    private Context context;
    private Msg msg;
    private View convertView;
    private LayoutInflater mInflater;
    /**
     * Chat partner used for the button's visibility and block check. The message's own user,
     * msg.getImUser(), supplies the ids and names for the actions.
     */
    private IMUser chatUser;
    /**
     * Refresh callback handed in by the caller and kept on the instance; get itself does not call
     * it.
     */
    public AdapterUtils.RefreshUI mRefreshUI;

    public ReceiveWinkAdapter(Context context,
                              Msg messageBaen,
                              IMUser chatUser,
                              View convertView,
                              AdapterUtils.RefreshUI refreshUI) {
        this.context = context;
        this.msg = messageBaen;
        this.chatUser = chatUser;
        this.convertView = convertView;
        mInflater = LayoutInflater.from(context);
        this.mRefreshUI = refreshUI;
    }

    public View get(AdapterUtils.OnHeadClickListener listener) {
        final int layoutType = R.layout.item_message_wink_receive;
        ViewHolderRevWink viewHolder;

        // The holder is tagged with the layout id as key, so only rows inflated for this layout
        // are reused.
        if (convertView != null && convertView.getTag(layoutType) != null) {
            viewHolder = (ViewHolderRevWink) convertView.getTag(layoutType);
        } else {
            convertView = mInflater.inflate(layoutType, null);
            viewHolder = new ViewHolderRevWink(convertView);
            convertView.setTag(layoutType, viewHolder);
        }
        // All three conditions must hold. For example, a partner with an open profile and
        // getIswinked() of 1 hides the button, and so does a null partner.
        if (chatUser != null && chatUser.isOpenProfile() && chatUser.getIswinked() ==
                0) {
            viewHolder.btnWink.setVisibility(View.VISIBLE);
        } else {
            viewHolder.btnWink.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind, so it refers to the message and partner of this
        // adapter instance.
        viewHolder.btnWink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Block_by_me is compared as the string "1". Any other value, including null,
                // takes the profile branch.
                if ("1".equals(chatUser.getBlock_by_me())) {
                    CustomAlertDialogUtil.getUnblockedDialog(context, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unblocks by the message sender's user id, turned into a string by
                            // concatenating it with "".
                            RestClient.block("un_block", msg.getImUser().getUserid() + "")
                                    .enqueue(new CustomCallBack<BaseBean>() {
                                        @Override
                                        public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                            // A successful call posts a UserBlockEvent for the
                                            // sender with state "0", meaning no longer blocked, so
                                            // subscribers can update.
                                            EventBus.getDefault().post(new UserBlockEvent(msg.getImUser().getUserid() + "", "0"));
                                        }

                                        // These overrides only defer to the base callback, so in
                                        // this listener only onSuccess and onError post events.
                                        @Override
                                        public void onFailure(Call<BaseBean> call, Throwable t) {
                                            super.onFailure(call, t);
                                        }

                                        @Override
                                        public void onFinish(Call<BaseBean> call) {
                                            super.onFinish(call);
                                        }

                                        @Override
                                        public void onError(BaseBean errorResponse) {
                                            // An error response posts state "1", so subscribers
                                            // keep treating the user as blocked.
                                            EventBus.getDefault().post(new UserBlockEvent(msg.getImUser().getUserid() + "", "1"));
                                        }
                                    });
                        }
                    }).show();

                } else {
                    // Builds a minimal profile bean from the sender's username, id and gender,
                    // then opens the profile screen with a source label.
                    UserProfileItemBean userProfileItemBean = new UserProfileItemBean();
                    userProfileItemBean.setUsername(msg.getImUser().getUsername());
                    userProfileItemBean.setUsr_id(msg.getImUser().getUserid() + "");
                    userProfileItemBean.setGender(msg.getImUser().getGender());
                    IntentUtils.toUserProfile(context, userProfileItemBean, "OPEN_FROM_MESSAGE_RECEIVE_WINK");
                }
            }
        });

        if (msg.getIsShow() == 1) {
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }

        // The gender is blanked for closed profiles, and the hidden flag is passed to the avatar
        // loader.
        String gender;
        if(msg.getImUser().isOpenProfile()){
            gender = msg.getImUser().getGender();
        }else {
            gender = "";
        }
        viewHolder.sdvAvatar.setOnClickListener(listener);
        PhotoLoader.setUserAvatar(viewHolder.sdvAvatar, gender, msg.getImUser().getPhoto(),
                msg.getImUser().getUsername(), !msg.getImUser().isOpenProfile());

        viewHolder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
        // Newlines are removed so the body shows as one run of text. An empty or null body falls
        // back to the wink string resource.
        if (!TextUtils.isEmpty(msg.getBody())) {
            viewHolder.tvContent.setText(msg.getBody().replace("\n", ""));
        } else {
            viewHolder.tvContent.setText(ViewUtils.getString(R.string.wink_message));
        }
        // Clears any compound drawables left from a previous bind.
        viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        return convertView;
    }

    protected class ViewHolderRevWink {
        @BindViewById
        public TextView tvSendTime;
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public Button btnWink;
        @BindViewById
        public TextView tvContent;

        public ViewHolderRevWink(View view) {
            MasonViewUtils.getInstance(context).inject(this, view);
        }
    }
}
