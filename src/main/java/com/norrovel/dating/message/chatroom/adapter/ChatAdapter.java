/*
 * Adapts a shared list of chat-room messages for an Android list view, showing only the newest
 * getCount() entries in one of four row layouts: sent, received, group-creation tip or retraction
 * note. A map from message id to a flag, built by calculateShowTimeItem, decides which rows show a
 * timestamp, so the map must be recalculated whenever messages are added. getView picks a layout
 * through getItemViewType, reuses the matching view holder, then fills it. Resend taps and fetched
 * sender profiles are passed back to the caller through OnMessageSendListener.
 */
package com.norrovel.dating.message.chatroom.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.HtmlEncode;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.manager.ErrorInfoManager;
import com.norrovel.dating.message.model.ErrorInfoBean;
import com.norrovel.dating.message.model.GroupChatBean;
import com.norrovel.dating.message.model.IMUserBean;
import com.norrovel.dating.message.model.RoomMsg;
import com.norrovel.dating.message.popupwindow.MessagePopupWindow;
import com.norrovel.dating.message.util.AdapterUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * 聊天Adapter
 */
public class ChatAdapter extends BaseAdapter {

    /**
     * The same list object the caller passed in, so changes on either side are seen by both; new
     * messages go at the end and history goes at the front.
     */
    private List<RoomMsg> msgList;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Maps message id to true for rows that show their send time; entries are only ever added, and
     * it is not cleared by clearHistoryAll.
     */
    private HashMap<String, Boolean> showTimeMap = new HashMap<>();
    private OnMessageSendListener mListener;
    private GroupChatBean groupChatBean;
    private MessagePopupWindow.MessagePopCallBack messagePopCallBack;
    /**
     * Size of the visible tail window; zero or less, including the starting -1, means the whole
     * list is shown.
     */
    private int showSize = -1;

    /**
     * Callbacks to the screen: one resends a failed message, the other runs after a sender profile
     * has been fetched in the background.
     */
    public interface OnMessageSendListener {
        public void sendMessageAgain(RoomMsg msg, Runnable updateProgressBar);

        public void onDataChange();
    }

    /**
     * 消息适配器
     */
    public ChatAdapter(Context context, List<RoomMsg> msgList, OnMessageSendListener mListener, MessagePopupWindow.MessagePopCallBack messagePopCallBack) {
        // The context is used to inflate rows, resolve strings and open pages from click handlers.
        this.context = context;
        this.msgList = msgList;
        this.mListener = mListener;
        this.messagePopCallBack = messagePopCallBack;
        mInflater = LayoutInflater.from(context);
        // Builds the timestamp map at once, so rows drawn before any add() already know whether to
        // show their time.
        calculateShowTimeItem(msgList);
    }

    @Override
    public int getCount() {
        // Example: showSize 20 and 50 messages give 20; showSize 20 and 10 messages give 10;
        // showSize -1 gives 50.
        if (showSize <= 0) {
            return msgList.size();
        }
        return showSize > msgList.size() ? msgList.size() : showSize;
    }

    /**
     * Returns the clamped count rather than the requested size, so callers learn how many rows
     * will actually appear.
     */
    public int setShowSize(int size) {
        this.showSize = size;
        return getCount();
    }

    /**
     * Returns the clamped row count, not the raw showSize field.
     */
    public int getShowSize() {
        return getCount();
    }

    /**
     * 只显示列表末尾的 getCount() 条消息
     */
    @Override
    public RoomMsg getItem(int position) {
        // Maps a row to the tail of the list: with 50 messages and a count of 20, row 0 reads
        // index 30 and row 19 reads index 49.
        return msgList.get(msgList.size() - getCount() + position);
    }

    public GroupChatBean getGroupChatBean() {
        return groupChatBean;
    }

    public void setGroupChatBean(GroupChatBean groupChatBean) {
        this.groupChatBean = groupChatBean;
    }

    @Override
    public long getItemId(int position) {
        // Row position serves as the id, so ids are not stable when history is prepended.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The retraction check runs first, so a retracted message of mine still gets the tip
        // layout instead of the sent layout.
        RoomMsg msg = getItem(position);
        //这里做类型判断
        if (msg != null && MsgType.TYPE.RETRACTED.toString().equals(msg.getType())) {
            return 3;//群组消息，消息撤回
        } else {
            // Compares as strings so that the check works whatever type getFromMe returns; only
            // the value 1 counts as sent by me.
            if (msg != null && ("" + 1).equals("" + msg.getFromMe())) {
                return 0;//用户发的消息
            } else {
                if (msg != null && MsgType.TYPE.LOCAL_GC_CREATE_INFO.toString().equals(msg.getType())) {
                    return 2;//群组，创建群组消息
                } else {
                    // Anything else, including a null message, uses the received layout.
                    return 1;//群组，接收的消息
                }
            }
        }
    }


    @Override
    public int getViewTypeCount() {
        // Must match the four values 0 to 3 that getItemViewType returns, because the list view
        // keeps one recycle pool for each type.
        return 4;
    }

    /**
     * 此方法是用于折叠时间戳的，在界面上不会直接显示的
     */
    public HashMap<String, Boolean> calculateShowTimeItem(List<RoomMsg> msgList) {
        // A null list leaves the map unchanged and returns it.
        if (msgList == null) {
            return showTimeMap;
        }

        // Separate anchors are kept for my messages and for other people's messages; a value of 0
        // means that side has not been seen yet.
        long preOtherTime = 0, preMeTime = 0;
        long preShownTimeOther = 0, preShownTimeMe = 0;
        for (int i = 0; i < msgList.size(); i++) {
            RoomMsg entity = msgList.get(i);
            // The first message of the list passed in always shows its time and seeds the anchor
            // for its side.
            if (i == 0) {
                if (("" + 1).equals("" + entity.getFromMe())) {
                    preMeTime = TimeUtils.getTimeMillis(entity.getTime());
                    preShownTimeMe = preMeTime;
                } else {
                    preOtherTime = TimeUtils.getTimeMillis(entity.getTime());
                    preShownTimeOther = preOtherTime;
                }
                showTimeMap.put(entity.getMessageid(), true);
            } else {
                long timestamp = TimeUtils.getTimeMillis(entity.getTime());
                if (("" + 1).equals("" + entity.getFromMe())) {
                    // On my first message after only received ones, the time shows if more than
                    // five minutes passed since the other side's anchor; it then becomes my
                    // anchor.
                    if (preMeTime == 0) {
                        if (timestamp - preOtherTime > 1000 * 60 * 5) {
                            showTimeMap.put(entity.getMessageid(), true);
                        }
                        preMeTime = timestamp;
                        preShownTimeMe = preMeTime;
                    }

                    // Right after being seeded, timestamp equals preMeTime and the gap is 0, so
                    // this branch cannot mark the same message twice.
                    if (preMeTime != 0 && (timestamp - preMeTime) > 1000 * 60 * 5 && (timestamp - preShownTimeOther) > 1000 * 60 * 5) {
                        // Both gaps must exceed 300000 ms. Example: received shown at 0 min, mine
                        // at 3 min (not shown, anchor 3), mine at 9 min: 6 and 9 minutes both
                        // exceed five, so it shows.
                        showTimeMap.put(entity.getMessageid(), true);
                        preMeTime = timestamp;
                        preShownTimeMe = preMeTime;
                    }

                } else {
                    // The first received message after only my messages just seeds the anchor;
                    // unlike my side, it is never marked here.
                    if (preOtherTime == 0) {
                        preOtherTime = timestamp;
                        preShownTimeOther = preOtherTime;
                    }

                    // Anchors move only when a time is shown, so gaps are measured from the last
                    // shown time on each side, not from the previous message.
                    if (preOtherTime != 0 && (timestamp - preOtherTime) > 1000 * 60 * 5 && (timestamp - preShownTimeMe) > 1000 * 60 * 5) {
                        showTimeMap.put(entity.getMessageid(), true);
                        preOtherTime = timestamp;
                        preShownTimeOther = preOtherTime;
                    }
                }
            }
        }
        return showTimeMap;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RoomMsg msg = getItem(position);
        int type = getItemViewType(position);
        ViewHolderRevChat revHolderTmp = null;
        ViewHolderSend sendHolderTmp = null;
        ViewHolderGCTips createGCHolder = null;
        ViewHolderRetract retractHolder = null;

        /**
         * 必须得判断type，因为type不一样，Tag也不一样
         */
        if (convertView != null && ((type == 0 && !(convertView.getTag() instanceof ViewHolderSend))
                || (type == 1 && !(convertView.getTag() instanceof ViewHolderRevChat))
                || (type == 2 && !(convertView.getTag() instanceof ViewHolderGCTips))
                || (type == 3 && !(convertView.getTag() instanceof ViewHolderRetract)))) {
            convertView = null;
        }

        if (convertView == null) {

            if (type == 0) {
                convertView = mInflater.inflate(R.layout.item_message_send, parent, false);
                sendHolderTmp = new ViewHolderSend();
                sendHolderTmp.tvSendTime = ViewUtils.findViewById(convertView, R.id.tvSendTime);
                sendHolderTmp.sdvAvatar = ViewUtils.findViewById(convertView, R.id.sdvAvatar);
                sendHolderTmp.pbResend = ViewUtils.findViewById(convertView, R.id.pbResend);
                sendHolderTmp.btnResend = ViewUtils.findViewById(convertView, R.id.btnResend);
                sendHolderTmp.tvContent = ViewUtils.findViewById(convertView, R.id.tvContent);
                // Auto-linking is turned on only when the resource flag is set.
                if (ViewUtils.getBoolean(R.bool.message_text_auto_link)) {
                    // Linkify.ALL covers web, email, phone and map addresses.
                    sendHolderTmp.tvContent.setAutoLinkMask(Linkify.ALL);
                }
                sendHolderTmp.tvHintTips = ViewUtils.findViewById(convertView, R.id.tvHintTips);

                sendHolderTmp.sdvAvatar.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping my own avatar opens my profile page, which does not depend on
                        // the row's message, so it is set once at inflation.
                        CorePageManager.getInstance().openPage(context, "MyProfileActivity", null);
                    }
                });

                convertView.setTag(sendHolderTmp);
            } else if (type == 1) {
                convertView = mInflater.inflate(R.layout.item_message_chatroom_receive, parent, false);
                revHolderTmp = new ViewHolderRevChat();
                revHolderTmp.lnlReceive = ViewUtils.findViewById(convertView, R.id.lnlReceive);
                revHolderTmp.tvSendTime = ViewUtils.findViewById(convertView, R.id.tvSendTime);
                revHolderTmp.sdvAvatar = ViewUtils.findViewById(convertView, R.id.sdvAvatar);
                // Bound to the message that first inflated this view; it is replaced during
                // binding so recycled rows open the right sender.
                revHolderTmp.sdvAvatar.setOnClickListener(new HeadOnClickListener(msg));
                revHolderTmp.tvUserName = ViewUtils.findViewById(convertView, R.id.tvUserName);
                revHolderTmp.tvContent = ViewUtils.findViewById(convertView, R.id.tvContent);
                if (ViewUtils.getBoolean(R.bool.message_text_auto_link)) {
                    revHolderTmp.tvContent.setAutoLinkMask(Linkify.ALL); // 自动为电话号码、邮件地址等加链接
                }

                convertView.setTag(revHolderTmp);
            } else if (type == 2) {
                // Makes the parent list not clickable when a group-creation tip row is first
                // inflated.
                parent.setClickable(false);
                convertView = mInflater.inflate(R.layout.item_message_chatroom_gc_create_tips, parent, false);
                createGCHolder = new ViewHolderGCTips();
                createGCHolder.rootView = (ViewGroup) convertView.findViewById(R.id.group_chat_tips);
                createGCHolder.tvOwner = (TextView) convertView.findViewById(R.id.who_created);
                createGCHolder.tvMembers = (TextView) convertView.findViewById(R.id.how_many_users);
                createGCHolder.tvSendTime = ViewUtils.findViewById(convertView, R.id.tvSendTime);
                convertView.setTag(createGCHolder);
            } else if (type == 3) {
                convertView = mInflater.inflate(R.layout.item_message_common_tips, parent, false);
                retractHolder = new ViewHolderRetract();
                retractHolder.tvSendTime = ViewUtils.findViewById(convertView, R.id.tvSendTime);
                // The retraction text goes into the shared tip layout's note view.
                retractHolder.tvContent = ViewUtils.findViewById(convertView, R.id.tvNote);
                convertView.setTag(retractHolder);
            }
        } else {
            if (type == 0) {
                sendHolderTmp = (ViewHolderSend) convertView.getTag();
            } else if (type == 1) {
                revHolderTmp = (ViewHolderRevChat) convertView.getTag();
            } else if (type == 2) {
                createGCHolder = (ViewHolderGCTips) convertView.getTag();
            } else if (type == 3) {
                retractHolder = (ViewHolderRetract) convertView.getTag();
            }

        }

        final ViewHolderRevChat revHolder = revHolderTmp;
        final ViewHolderSend sendHolder = sendHolderTmp;

        // Equals showSize whenever showSize is between 1 and the list size.
        int size = getCount();
        //是否显示时间戳的
        if (type == 0) {
            // A missing map entry counts as false, so a message id the map has not seen hides its
            // time.
            if (showTimeMap.get(msg.getMessageid()) != null && showTimeMap.get(msg.getMessageid())) {
                sendHolder.tvSendTime.setVisibility(View.VISIBLE);
            } else {
                sendHolder.tvSendTime.setVisibility(View.GONE);
            }
            //第一条可见消息总是显示时间戳
            if (showSize > 0 && (showSize - size) == position) {
                sendHolder.tvSendTime.setVisibility(View.VISIBLE);
            }
        } else if (type == 1) {
            if (showTimeMap.get(msg.getMessageid()) != null && showTimeMap.get(msg.getMessageid())) {
                revHolder.tvSendTime.setVisibility(View.VISIBLE);
            } else {
                revHolder.tvSendTime.setVisibility(View.GONE);
            }
            //第一条可见消息总是显示时间戳
            if (showSize > 0 && (showSize - size) == position) {
                revHolder.tvSendTime.setVisibility(View.VISIBLE);
            }
        } else if (type == 2) {
            if (showTimeMap.get(msg.getMessageid()) != null && showTimeMap.get(msg.getMessageid())) {
                createGCHolder.tvSendTime.setVisibility(View.VISIBLE);
            } else {
                createGCHolder.tvSendTime.setVisibility(View.GONE);
            }
            //第一条可见消息总是显示时间戳
            if (showSize > 0 && (showSize - size) == position) {
                createGCHolder.tvSendTime.setVisibility(View.VISIBLE);
            }
        } else if (type == 3) {
            // Retraction rows follow the map only; no first-row override is applied to them.
            if (showTimeMap.get(msg.getMessageid()) != null && showTimeMap.get(msg.getMessageid())) {
                retractHolder.tvSendTime.setVisibility(View.VISIBLE);
            } else {
                retractHolder.tvSendTime.setVisibility(View.GONE);
            }
        }

        //是否被拉入黑名单?
        if (msg.getImUserBean() != null && "1".equals(msg.getImUserBean().getBlock_by_me())) {
            convertView.setVisibility(View.GONE);
        } else {
            // Recycled rows must be made visible again, or a row hidden for a blocked sender would
            // stay hidden for the next message.
            convertView.setVisibility(View.VISIBLE);
        }

        //按类型填充内容
        if (type == 0) {
            PhotoLoader.setMyAvatar(sendHolder.sdvAvatar);
            sendHolder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
            showContent(msg.getBody(), sendHolder.tvContent);
            // Clears any compound drawables left on a recycled text view.
            sendHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            // Send states: 1 shows the resend button only, 1001 adds a request-failed hint, 3 and
            // 4 show a hint with no resend, and 5 hides hint and button.
            if (1 == msg.getSendState()) {
                sendHolder.btnResend.setVisibility(View.VISIBLE);
                sendHolder.tvHintTips.setVisibility(View.GONE);
                sendHolder.pbResend.setVisibility(View.GONE);
            } else if (1001 == msg.getSendState()) {
                sendHolder.btnResend.setVisibility(View.VISIBLE);
                sendHolder.tvHintTips.setVisibility(View.VISIBLE);
                sendHolder.pbResend.setVisibility(View.GONE);
                sendHolder.tvHintTips.setText(R.string.request_failed);
            } else if (3 == msg.getSendState()) {
                sendHolder.btnResend.setVisibility(View.GONE);
                sendHolder.tvHintTips.setVisibility(View.VISIBLE);
                sendHolder.pbResend.setVisibility(View.GONE);
                sendHolder.tvHintTips.setText(R.string.tips_blocked_member);
            } else if (4 == msg.getSendState()) {
                sendHolder.btnResend.setVisibility(View.GONE);
                sendHolder.tvHintTips.setVisibility(View.VISIBLE);
                sendHolder.pbResend.setVisibility(View.GONE);
                sendHolder.tvHintTips.setText(R.string.tips_change_privacy);
            } else if (5 == msg.getSendState()) {
                // State 5 does not change the progress bar, so its visibility stays as it was from
                // earlier binding.
                sendHolder.tvHintTips.setVisibility(View.GONE);
                sendHolder.btnResend.setVisibility(View.GONE);
            } else {
                // Other codes are looked up in the shared error catalogue; a known code shows its
                // description and resend, an unknown code hides all three controls.
                ErrorInfoBean errorInfo = ErrorInfoManager.getInstance().getErrorInfo(msg.getSendState());
                if (null != errorInfo) {
                    sendHolder.btnResend.setVisibility(View.VISIBLE);
                    sendHolder.tvHintTips.setVisibility(View.VISIBLE);
                    sendHolder.pbResend.setVisibility(View.GONE);
                    // Code 2002 uses a local string instead of the catalogue description.
                    sendHolder.tvHintTips.setText(2002 == msg.getSendState() ? ViewUtils.getString(R.string.XMPP_ERROR_2002_Content) : errorInfo.getDesc());
                } else {
                    sendHolder.tvHintTips.setVisibility(View.GONE);
                    sendHolder.btnResend.setVisibility(View.GONE);
                    sendHolder.pbResend.setVisibility(View.GONE);
                }
            }

            if (ViewUtils.getBoolean(R.bool.message_support_recall)) {
                // Long-pressing the bubble opens the message popup anchored to the bubble, with
                // the screen's callback; returning true consumes the event.
                sendHolder.tvContent.setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        new MessagePopupWindow(context, msg, messagePopCallBack).show(sendHolder.tvContent);
                        return true;
                    }
                });
            }

            sendHolder.btnResend.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives a runnable that swaps the resend button for the
                    // progress bar, so it decides when that swap happens.
                    mListener.sendMessageAgain(msg, new Runnable() {
                        @Override
                        public void run() {
                            sendHolder.btnResend.setVisibility(View.GONE);
                            sendHolder.pbResend.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });
        }
        else if (type == 1) {
            // Rebinds the avatar click to this row's message, overriding the listener set when the
            // view was inflated.
            revHolder.sdvAvatar.setOnClickListener(new HeadOnClickListener(msg));
            // An empty gender marks an unfetched sender; this branch assumes the message has a
            // user bean.
            if (msg.getImUserBean().getGender() == null || "".equals(msg.getImUserBean().getGender())) {
                revHolder.sdvAvatar.setImageURI(Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.main_avartar_failed));
                // Errors are ignored, so while gender stays empty each later bind of this row
                // issues the request again.
                RestClient.getUserProfile("" + msg.getImUserBean().getUserid()).enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean bean) {
                        // Writes the fetched account into the message's own user bean, so later
                        // binds take the else branch; a non-numeric user id makes parseInt throw
                        // here.
                        msg.getImUserBean().setUserid(Integer.parseInt(bean.getAccount().getUsr_id()));
                        if (bean.getPhoto() != null) {
                            msg.getImUserBean().setPhoto(bean.getPhoto().getPicture());
                        }
                        msg.getImUserBean().setGender("" + bean.getAccount().getGender());
                        msg.getImUserBean().setAge(bean.getAccount().getAge());
                        msg.getImUserBean().setUsername(bean.getAccount().getUsername());
                        msg.getImUserBean().setCountry(bean.getAccount().getCountry_name());
                        msg.getImUserBean().setState(bean.getAccount().getState_name());
                        msg.getImUserBean().setCity(bean.getAccount().getCity());
                        PhotoLoader.setUserAvatar(revHolder == null ? null : revHolder.sdvAvatar, msg.getImUserBean().getGender(), msg.getImUserBean().getPhoto(), !msg.getImUserBean().isOpenProfile());
                        // Lets the screen refresh, since rows already drawn still hold the
                        // fallback avatar.
                        mListener.onDataChange();
                    }

                    @Override
                    public void onError(BaseBean bean) {
                    }
                });
            } else {
                PhotoLoader.setUserAvatar(revHolder.sdvAvatar, msg.getImUserBean().getGender(), msg.getImUserBean().getPhoto(), !msg.getImUserBean().isOpenProfile());
                // Tags the avatar view with the photo value it was given.
                revHolder.sdvAvatar.setTag(msg.getImUserBean().getPhoto());
            }
            revHolder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
            // Shows the sender's username, or an empty string when it has none.
            revHolder.tvUserName.setText(formatBaseInfo(msg));
            showContent(msg.getBody(), revHolder.tvContent);
            revHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        } else if (type == 2) {
            // The tip shows only once a group bean with a non-empty owner has been set; otherwise
            // the whole tip is hidden.
            if (groupChatBean != null) {
                if (!TextUtils.isEmpty(groupChatBean.getOwner())) {
                    createGCHolder.rootView.setVisibility(View.VISIBLE);
                    // An empty body builds the default text; a non-empty body replaces the member
                    // line and hides the owner line.
                    if (TextUtils.isEmpty(msg.getBody())) {
                        createGCHolder.tvOwner.setVisibility(View.VISIBLE);
                        // Owner names are compared without regard to case against the signed-in
                        // username, so the owner sees "You" instead of their name.
                        if (App.getUser_2().getUsername().compareToIgnoreCase(groupChatBean.getOwner()) == 0) {
                            createGCHolder.tvOwner.setText(context.getString(R.string.You) + " " + context.getString(R.string.created_the_group));
                        } else {
                            createGCHolder.tvOwner.setText(groupChatBean.getOwner() + " " + context.getString(R.string.created_the_group));
                        }

                        //群成员数量
                        if (groupChatBean.getAdminCount() > 1) {
                            createGCHolder.tvMembers.setText(context.getString(R.string.group_chat_members, "" + groupChatBean.getAdminCount()));
                        } else {
                            createGCHolder.tvMembers.setText(context.getString(R.string.group_chat_member, "" + groupChatBean.getAdminCount()));
                        }
                    } else {
                        createGCHolder.tvOwner.setVisibility(View.GONE);
                        createGCHolder.tvMembers.setText(msg.getBody());
                    }

                    createGCHolder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
                } else {
                    createGCHolder.rootView.setVisibility(View.GONE);
                }
            } else {
                createGCHolder.rootView.setVisibility(View.GONE);
            }
        }
        else if (type == 3) {
            retractHolder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
            // Text is set only for my own messages or when a sender bean is present.
            if (msg.getFromMe() == 1) {
                retractHolder.tvContent.setText(R.string.You_recall);
            } else {
                if (msg.getImUserBean() != null) {
                    String contentInside = String.format(context.getString(R.string.XXX_recall), msg.getImUserBean().getUsername());
                    retractHolder.tvContent.setText(contentInside);
                }
            }
        }

        return convertView;
    }

    /**
     * 展示内容
     *
     * @param content
     * @param tv
     */
    public void showContent(String content, TextView tv) {
        // Null content shows as empty text; it then passes through HtmlEncode.EncodeCesToChars
        // before display.
        String showText = content == null ? "" : content;
        tv.setText(HtmlEncode.EncodeCesToChars(showText));
    }


    public void add(RoomMsg entity) {
        // Recomputes over the whole list; existing true entries stay. It does not call
        // notifyDataSetChanged, so the view refreshes only once the caller does.
        msgList.add(entity);
        calculateShowTimeItem(msgList);
    }

    public void addHistoryAll(int index, List<RoomMsg> entityList) {
        // The map is computed over the older batch alone before it is prepended, so the batch's
        // first message always shows its time.
        calculateShowTimeItem(entityList);
        msgList.addAll(0, entityList);
    }

    public void calculateShowTimeItem() {
        calculateShowTimeItem(msgList);
    }


    public void clearHistoryAll() {
        // Clears the shared message list only; timestamp entries stay in the map.
        msgList.clear();
    }


    /**
     * Returns the same list the adapter reads, so edits through it change what the adapter shows.
     */
    public List<RoomMsg> getMsgList() {
        return msgList;
    }

    /**
     * 打开用户资料
     */
    private void message(IMUserBean imUserBean, View view) {
        // Opens the sender's profile, passing the tapped view along.
        AdapterUtils.openUserProfileActivity(context, imUserBean, view);
    }

    /**
     * 基本信息
     */
    private String formatBaseInfo(RoomMsg entity) {
        StringBuffer buffer = new StringBuffer();
        // Assumes a user bean is present; an empty username becomes an empty string.
        buffer.append(TextUtils.isEmpty(entity.getImUserBean().getUsername()) ? "" : entity.getImUserBean().getUsername());

        return buffer.toString();
    }

    /**
     * 头像点击
     */
    class HeadOnClickListener implements OnClickListener {

        /**
         * The message whose sender's profile a tap opens.
         */
        private RoomMsg entity;

        public HeadOnClickListener(RoomMsg entity) {
            this.entity = entity;
        }

        @Override
        public void onClick(View v) {
            message(entity.getImUserBean(), v);
        }
    }

    /**
     * Shared base for the four holders so that each can keep an avatar view.
     */
    private static class BaseHolder {
        public SimpleDraweeView sdvAvatar;
    }

    /**
     * 发送项
     */
    protected class ViewHolderSend extends BaseHolder {
        public Button btnResend;
        public ProgressBar pbResend;
        public TextView tvSendTime, tvContent, tvUserName, tvHintTips;
    }

    /**
     * 接收项
     */
    protected class ViewHolderRevChat extends BaseHolder {
        public TextView tvSendTime, tvContent, tvUserName, tvBasicInfo;
        public LinearLayout lnlReceive;
    }

    /**
     * 建群提示
     */
    protected class ViewHolderGCTips extends BaseHolder {
        public TextView tvSendTime, tvOwner, tvMembers;
        public ViewGroup rootView;
    }

    /**
     * 消息撤回提示
     */
    protected class ViewHolderRetract extends BaseHolder {
        public TextView tvSendTime, tvContent;
    }

}
