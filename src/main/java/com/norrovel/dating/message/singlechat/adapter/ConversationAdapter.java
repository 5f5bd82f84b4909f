package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.message.UserInfoXMPPBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.LibIMUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.adapter.BaseRealmAdapter;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.util.IMTool;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;

/**
 * A conversation row: the partner's avatar, name and place, the last message and its time, the
 * unread count and the partner's marks (verified photo and income, gold, favourite); a row of a
 * partner blocked by this user is greyed. A partner whose name or photo is not stored yet is
 * asked for once, and the answer stored with the conversation.
 */
public class ConversationAdapter extends ConversationBaseAdapter {

    protected MessageDao mMessageDao;

    /** Partners already asked for; asked once per adapter. */
    private final Set<Integer> mRequestedUsers = new HashSet<>();

    public ConversationAdapter(Context context, MessageDao messageDao, List<IMUser> data) {
        super(context, data);
        mMessageDao = messageDao;
    }

    @Override
    public BaseRealmAdapter.BaseViewHolder getChildViewHolder(ViewGroup parent) {
        return new ChildViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_conversion, parent, false));
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, IMUser info, int position) {
        if (!(holder instanceof ChildViewHolder) || info == null || !info.isValid()) {
            return;
        }
        ChildViewHolder childViewHolder = (ChildViewHolder) holder;
        String name = TextUtils.isEmpty(info.getUsername()) ? info.getReal_username() : info.getUsername();
        setText(childViewHolder.tvName, name);
        if (childViewHolder.sdvHead != null) {
            PhotoLoader.setUserAvatar(childViewHolder.sdvHead, info.getGender(), info.getPhoto());
        }
        String address = getAddress(info);
        setText(childViewHolder.tvAddress, address);
        if (childViewHolder.lnlAddress != null) {
            childViewHolder.lnlAddress.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
        }
        setText(childViewHolder.tvMessage, getMessageText(info));
        setText(childViewHolder.tvTime, TimeUtils.transformTimeOutSide(info.getTime()));
        setVisible(childViewHolder.ivVerify, 1 == info.getIsVerifyIncome());
        setVisible(childViewHolder.ivGold, info.isGold());
        setVisible(childViewHolder.ivFavority, 1 == info.getIsFaved());
        showPhotoVerify(childViewHolder, info);
        showUnreadNum(childViewHolder, info);
        showBlockBg(childViewHolder, info);
        requestUserInfo(info);
    }

    private static void setText(android.widget.TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text == null ? "" : text);
        }
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** "age, city, state, country" with the parts that are known. */
    private static String getAddress(IMUser info) {
        StringBuilder builder = new StringBuilder();
        for (String part : new String[]{info.getAge(), info.getCity(), info.getState(), info.getCountry()}) {
            if (!TextUtils.isEmpty(part)) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }

    /** The last message as the list shows it: a picture or a recall as a label, else its text. */
    protected CharSequence getMessageText(IMUser info) {
        String body = info.getBody();
        if (MsgType.TYPE.RETRACTED.toString().equals(info.getMessage_type())) {
            return "1".equals(info.getIs_from_me()) ? mContext.getString(R.string.You_recall)
                    : mContext.getString(R.string.XXX_recall, info.getUsername());
        }
        if (MsgType.TYPE.IMAGE.toString().equals(info.getMessage_type()) || IMTool.isMessageImg(body)) {
            return "[" + mContext.getString(R.string.label_photo) + "]";
        }
        if (TextUtils.isEmpty(body)) {
            return "";
        }
        return IMTool.isMessageHtml(body) ? Html.fromHtml(body).toString() : body;
    }

    /** The photo-verified mark. */
    public void showPhotoVerify(ChildViewHolder viewHolder, IMUser imUser) {
        setVisible(viewHolder.ivPhoto, 1 == imUser.getIsVerifyPhoto());
    }

    public void showUnreadNum(ChildViewHolder holder, IMUser item) {
        showUnreadNum(holder, item, 2, true);
    }

    /**
     * Shows the conversation's unread count, or nothing when there is none.
     *
     * @param paddingDp horizontal padding around the number
     * @param capAt99   whether counts over 99 show as the "99+" text
     */
    public void showUnreadNum(ChildViewHolder holder, IMUser item, int paddingDp, boolean capAt99) {
        if (holder.tvUnreadMessage == null) {
            return;
        }
        int count = item.getNewMsgCount();
        if (count <= 0) {
            if (holder.tvUnreadMessage instanceof BadgeView) {
                ((BadgeView) holder.tvUnreadMessage).hide();
            } else {
                holder.tvUnreadMessage.setVisibility(View.GONE);
            }
            return;
        }
        int padding = ScreenUtils.dip2px(mContext, paddingDp);
        holder.tvUnreadMessage.setPadding(padding, 0, padding, 0);
        if (capAt99 && count > 99) {
            holder.tvUnreadMessage.setText(R.string.message_number_max);
        } else {
            holder.tvUnreadMessage.setText(String.valueOf(count));
        }
        if (holder.tvUnreadMessage instanceof BadgeView) {
            ((BadgeView) holder.tvUnreadMessage).show();
        } else {
            holder.tvUnreadMessage.setVisibility(View.VISIBLE);
        }
    }

    /** Greys the row of a partner this user has blocked. */
    public void showBlockBg(ChildViewHolder childViewHolder, IMUser info) {
        childViewHolder.itemView.setBackgroundResource("1".equals(info.getBlock_by_me()) ? R.color.lightgray : R.color.white);
    }

    /**
     * Asks the server for a partner whose name or photo is not stored yet (service accounts
     * aside) and stores the answer with the conversation.
     */
    public void requestUserInfo(IMUser info) {
        final Integer userId = info.getUserid();
        if (userId == null || (!TextUtils.isEmpty(info.getUsername()) && !TextUtils.isEmpty(info.getPhoto()))
                || LibIMUtils.isSystemUser(info.getReal_username()) || !mRequestedUsers.add(userId)) {
            return;
        }
        RestClient.getIMUserInfo(userId + "").enqueue(new CustomCallBack<UserInfoXMPPBean>() {
            @Override
            public void onSuccess(Call<UserInfoXMPPBean> call, UserInfoXMPPBean response) {
                if (response == null || mMessageDao == null || mMessageDao.isClosed()) {
                    return;
                }
                mMessageDao.mRealm.beginTransaction();
                IMUser user = mMessageDao.getIMUserReaml(userId);
                if (user != null) {
                    user.setUsername(response.getUsername());
                    user.setReal_username(response.getReal_username());
                    user.setGender(response.getGender());
                    user.setAge(response.getAge());
                    user.setCountry(response.getCountry());
                    user.setState(response.getState());
                    user.setCity(response.getCity());
                    user.setOnline(response.getOnline());
                    if (response.getPicture() != null) {
                        user.setPhoto(response.getPicture().getPicture());
                    }
                }
                mMessageDao.mRealm.commitTransaction();
                notifyDataSetChanged();
            }

            @Override
            public void onError(BaseBean error) {
            }
        });
    }
}
