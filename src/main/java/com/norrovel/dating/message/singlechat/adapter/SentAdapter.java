/*
 * Builds the row for a text message the current user sent, including its delivery status. get
 * reuses or inflates the layout, binds time and content, then maps the send state to the
 * visibility of the resend button, hint text and progress bar. The bubble colour is chosen
 * afterwards from whether the resend button ended up visible. Tapping resend hands the message and
 * a callback to the MessageChatResend. That callback checks the network and offers retry or delete
 * in an action sheet: retry goes to the presenter, and delete goes straight to MessageDao.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.manager.ErrorInfoManager;
import com.norrovel.dating.message.model.ErrorInfoBean;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.mvp.SingleChatPresenter;
import com.norrovel.dating.message.popupwindow.MessagePopupWindow;
import com.norrovel.dating.message.util.AdapterUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class SentAdapter {
    private Context context;
    private Msg msg;
    private View convertView;
    private LayoutInflater mInflater;
    private MessagePopupWindow.MessagePopCallBack messagePopCallBack;
    /**
     * May be null; the retry path checks it before calling resendMsg.
     */
    public final SingleChatPresenter presenter;

    private final String retry = ViewUtils.getString(R.string.message_retry);
    private final String delete = ViewUtils.getString(R.string.message_delete);
    /**
     * The labels are read once per adapter. The same array backs the action sheet and is indexed
     * by the tapped position, and the two strings are compared against it to tell retry from
     * delete.
     */
    private final String[] itemStrings = {retry, delete};


    public SentAdapter(Context context, Msg msg, View convertView, MessagePopupWindow.MessagePopCallBack messagePopCallBack, SingleChatPresenter presenter) {
        this.context = context;
        this.msg = msg;
        this.convertView = convertView;
        this.mInflater = LayoutInflater.from(context);
        this.messagePopCallBack = messagePopCallBack;
        this.presenter = presenter;
    }

    public View get(final ChatListAdapter.MessageChatResend resend, AdapterUtils.OnHeadClickListener listener) {
        int type = R.layout.item_message_send;
        final SendViewHolder viewHolderSend;
        // Tagging by the layout id means only views already bound by this class yield a
        // SendViewHolder on reuse.
        if (convertView != null && convertView.getTag(type) != null) {
            viewHolderSend = (SendViewHolder) convertView.getTag(type);
        } else {
            convertView = mInflater.inflate(type, null);
            viewHolderSend = new SendViewHolder(convertView);
            convertView.setTag(type, viewHolderSend);
        }

        if (msg.getIsShow() == 1) {
            viewHolderSend.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolderSend.tvSendTime.setVisibility(View.GONE);
        }
        PhotoLoader.setMyAvatar(viewHolderSend.sdvAvatar);
        viewHolderSend.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
        // Auto-linking of every link type is switched on only when the boolean resource allows it.
        if (ViewUtils.getBoolean(R.bool.message_text_auto_link)) {
            viewHolderSend.tvContent.setAutoLinkMask(Linkify.ALL);
        }
        AdapterUtils.showContent(msg.getBody(), viewHolderSend.tvContent);
        // Drawables beside the text are cleared on every binding.
        viewHolderSend.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Send states: -2 shows resend only; 1001 adds a request-failed hint; -3 and -4 hide all
        // controls; -5 hides hint, button and progress bar.
        if (-2 == msg.getSendState()) {
            viewHolderSend.btnResend.setVisibility(View.VISIBLE);
            viewHolderSend.tvHintTips.setVisibility(View.GONE);
            viewHolderSend.pbResend.setVisibility(View.GONE);
        } else if (1001 == msg.getSendState()) {//重试
            viewHolderSend.btnResend.setVisibility(View.VISIBLE);
            viewHolderSend.tvHintTips.setVisibility(View.VISIBLE);
            viewHolderSend.pbResend.setVisibility(View.GONE);
            viewHolderSend.tvHintTips.setText(R.string.request_failed);
        } else if (-3 == msg.getSendState()) {
            viewHolderSend.btnResend.setVisibility(View.GONE);
            viewHolderSend.tvHintTips.setVisibility(View.GONE);
            viewHolderSend.pbResend.setVisibility(View.GONE);
        } else if (-4 == msg.getSendState()) {//移除
            viewHolderSend.btnResend.setVisibility(View.GONE);
            viewHolderSend.pbResend.setVisibility(View.GONE);
            viewHolderSend.tvHintTips.setVisibility(View.GONE);
        } else if (-5 == msg.getSendState()) {//撤回
            viewHolderSend.tvHintTips.setVisibility(View.GONE);
            viewHolderSend.btnResend.setVisibility(View.GONE);
            viewHolderSend.pbResend.setVisibility(View.GONE);
        } else {
            // Any other state is looked up as an error code. With a known entry, the row shows
            // resend plus the entry's description, except for 2002, which uses a fixed local
            // string. Example: state 2002 with an entry shows XMPP_ERROR_2002_Content. An unknown
            // code hides every control, so the bubble gets the blue drawable.
            ErrorInfoBean errorBean = ErrorInfoManager.getInstance().getErrorInfo(msg.getSendState());
            if (errorBean != null) {
                viewHolderSend.btnResend.setVisibility(View.VISIBLE);
                viewHolderSend.tvHintTips.setVisibility(View.VISIBLE);
                viewHolderSend.pbResend.setVisibility(View.GONE);
                viewHolderSend.tvHintTips.setText((2002 == msg.getSendState()) ? ViewUtils.getString(R.string.XMPP_ERROR_2002_Content) : errorBean.getDesc());
            } else {
                viewHolderSend.tvHintTips.setVisibility(View.GONE);
                viewHolderSend.btnResend.setVisibility(View.GONE);
                viewHolderSend.pbResend.setVisibility(View.GONE);
            }
        }

        if (ViewUtils.getBoolean(R.bool.message_support_recall)) {
            // Returning true consumes the long press, so no regular click follows it.
            viewHolderSend.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    messagePopCallBack.showRecall(viewHolderSend.tvContent, msg);
                    return true;
                }
            });
        }

        viewHolderSend.btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Runnable runs only if and when sendMessageAgain invokes it; the network
                // check and the dialog both live inside it.
                resend.sendMessageAgain(msg, new Runnable() {
                    @Override
                    public void run() {
                        if (NetworkUtil.isNetworkAvaliable(context)) {
                            ActionSheetDialog dialog = new ActionSheetDialog(context);
                            dialog.setCancelButtonTitle(ViewUtils.getString(R.string.label_cancel));
                            dialog.setNeedTitle(false);
                            dialog.setShowItemCenter(true);
                            dialog.setShowIcon(false);
                            dialog.addItems(itemStrings);
                            dialog.setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // Rapid repeat taps, as judged by ViewUtils.isFastClick, are
                                    // dropped.
                                    if (ViewUtils.isFastClick()) {
                                        return;
                                    }
                                    String s = itemStrings[position];
                                    if (TextUtils.isEmpty(s)) {
                                        return;
                                    }
                                    if (retry.equals(s)) {
                                        // The button is hidden and the progress bar shown right
                                        // away, before the presenter acts, so the row shows work
                                        // in progress.
                                        viewHolderSend.btnResend.setVisibility(View.GONE);
                                        viewHolderSend.pbResend.setVisibility(View.VISIBLE);
                                        if (presenter != null) {
                                            presenter.resendMsg(msg);
                                        }
                                    } else if (delete.equals(s)) {
                                        // A fresh DAO is created for this single delete and closed
                                        // straight after.
                                        MessageDao messageDao = new MessageDao();
                                        messageDao.deleteMsg(msg);
                                        messageDao.closeRealm();
                                    }
                                }
                            });
                            dialog.showMenu();
                        } else {
                            // Without a network, no dialog is shown, only a failure toast.
                            ToastUtils.textToast("The Internet connection appears to be offline.", ToastUtils.TOAST_LEVEL_FAIL);
                        }
                    }
                });
            }
        });
        viewHolderSend.sdvAvatar.setOnClickListener(listener);
        // radio is 15 dp converted to pixels, used as padding on all four sides.
        int radio = ScreenUtils.dpToPx(15);
        // 非发送成功状态 气泡背景设为灰色
        if (viewHolderSend.btnResend.getVisibility() == View.GONE) {
            viewHolderSend.tvContent.setBackground(ViewUtils.getDrawable(R.drawable.message_blue_send));
            // Padding is reapplied after setBackground because a background drawable with its own
            // padding replaces the view's padding.
            viewHolderSend.tvContent.setPadding(radio, radio, radio, radio);
        } else {
            viewHolderSend.tvContent.setBackground(ViewUtils.getDrawable(R.drawable.message_gray_send));
            viewHolderSend.tvContent.setPadding(radio, radio, radio, radio);
        }
        return convertView;
    }

    class SendViewHolder {

        @BindViewById
        public TextView tvContent;
        @BindViewById
        public Button btnResend;
        @BindViewById
        public ProgressBar pbResend;
        @BindViewById
        public SimpleDraweeView sdvAvatar;

        @BindViewById
        public TextView tvSendTime;
        @BindViewById
        public TextView tvHintTips;

        /**
         * Injection finishes before the holder is tagged, so reused views carry bound fields.
         */
        public SendViewHolder(View convertView) {
            MasonViewUtils.getInstance(context).inject(this, convertView);
        }
    }


}
