/*
 * Binds each CommonArrayBean in a linked list to a row with an avatar, a username, an age, gender
 * and place line, and access and decline buttons. A small badge marks users found in a separately
 * supplied unseen list. Row, access and decline taps are passed to an OnClickEventListener with
 * the row position. While the hide-to-all preference is on, an access tap shows an open-profile
 * dialog instead of reaching the listener. setUnSeeList and setListener may be called after
 * construction, and their values are read at the next bind or click.
 */
package com.norrovel.dating.basic.profile.adapter.libra;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.CommonArrayBean;
import com.norrovel.dating.lib.bean.UnseeUserBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ManageAccessAdapterLibra extends RecyclerView.Adapter<ManageAccessAdapterLibra.RequestMeViewHolder> {

    private Context mContext;
    private LinkedList<CommonArrayBean> mListBean;
    /**
     * The list starts empty, so binding before setUnSeeList shows no badges. Setting it to null
     * also hides them all.
     */
    private List<UnseeUserBean> unSeeList = new ArrayList<>();

    private boolean hasButton = false;
    private boolean judgeByApproved = false;
    private LayoutInflater mLayoutInflater;

    public ManageAccessAdapterLibra(Context context, LinkedList<CommonArrayBean> listBean) {
        mContext = context;
        mListBean = listBean;
        judgeByApproved = true;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public ManageAccessAdapterLibra(Context context, LinkedList<CommonArrayBean> listBean, boolean hasButton) {
        mContext = context;
        mListBean = listBean;
        this.hasButton = hasButton;
        judgeByApproved = false;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setUnSeeList(List<UnseeUserBean> unSeeList) {
        this.unSeeList = unSeeList;
    }

    private OnClickEventListener mListener;

    public void setListener(OnClickEventListener listener) {
        mListener = listener;
    }

    @Override
    public RequestMeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but with attachToRoot false applies the RecyclerView's layout
        // parameters and leaves attaching the view to the RecyclerView.
        View view = mLayoutInflater.inflate(R.layout.item_manage_access_libra, parent, false);
        RequestMeViewHolder holder = new RequestMeViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(RequestMeViewHolder holder, final int position) {
        // LinkedList.get walks nodes from the nearer end, so this lookup costs time proportional
        // to the position's distance from that end.
        CommonArrayBean bean = mListBean.get(position);
        // A probe bean holding only the user id is searched with contains, which compares using
        // UnseeUserBean.equals. The badge therefore appears only when that equality matches on the
        // id.
        UnseeUserBean unseeUserBean = new UnseeUserBean();
        unseeUserBean.setUsr_id(bean.getUsr_id());
        if (unSeeList != null && unSeeList.contains(unseeUserBean)) {
            // The badge is set to shown or hidden on every bind, because recycled holders would
            // otherwise keep the previous row's state.
            showRedPoint(holder.flPhoto, 1);
        } else {
            showRedPoint(holder.flPhoto, 0);
        }
        PhotoLoader.setUserAvatar(holder.sdvPhoto, bean.getGender(), bean.getProfileHidden(), bean.getPicture());
        // Making the avatar non-clickable stops it from consuming touches, so a tap on it reaches
        // the row's click listener.
        holder.sdvPhoto.setClickable(false);
        holder.tvUsername.setText(bean.getUsername());

        // The line is hidden only when city, country and state are all empty. Age is not checked,
        // so a user with an age but no place shows no line.
        if (TextUtils.isEmpty(bean.getCity())
                && TextUtils.isEmpty(bean.getCountry())
                && TextUtils.isEmpty(bean.getState())
                ) {
            holder.tvAge.setVisibility(View.GONE);
        } else {
            holder.tvAge.setVisibility(View.VISIBLE);
            // With age 25 and a non-empty gender label G, the text is "25, G · " followed by the
            // address string. With an empty label it is "25 · " followed by the address.
            String gender = MustacheManager.getInstance().getGender().getData(bean.getGender(), "");
            if (TextUtils.isEmpty(gender)) {
                holder.tvAge.setText(bean.getAge() + " · " + StringUtils.getAddressString(bean.getCountry(), bean.getState(), bean.getCity()));
            } else {
                holder.tvAge.setText(bean.getAge() + ", " + gender + " · " + StringUtils.getAddressString(bean.getCountry(), bean.getState(), bean.getCity()));
            }
        }

        // The position is written to the tag on every bind and read back on click, so the callback
        // gets the position from the holder's latest bind.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, (int) v.getTag());
                }
            }
        });


        holder.btnAccess.setTag(position);
        holder.btnAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While hide-to-all is on, the dialog is shown even when no listener is set, and
                // onAccessClick is skipped.
                if (LockSharedpreferences.getHideToAll(mContext)) {
                    doWinks();
                } else {
                    if (mListener == null) {
                        return;
                    }
                    mListener.onAccessClick(v, (int) v.getTag());
                }
            }
        });
        holder.btnDecline.setTag(position);
        holder.btnDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null) {
                    return;
                }
                // This button always passes true as the decline flag.
                mListener.onDeclineClick(v, (int) v.getTag(), true);
            }
        });

    }

    /**
     * Shows the open-profile dialog with the message about this feature. The Runnable handed to
     * the dialog clears the hide-to-all preference, and after that access taps reach the listener
     * again.
     */
    public void doWinks() {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {
            @Override
            public void run() {
                LockSharedpreferences.saveHideToAll(mContext, false);
            }
        }).setMsg(ViewUtils.getString(R.string.open_profile_to_use_feature)).show();
    }

    @Override
    public int getItemCount() {
        if (mListBean == null) {
            return 0;
        }
        return mListBean.size();
    }

    /**
     * The annotated fields are filled by the inject call in the constructor. onBindViewHolder
     * reads flPhoto, sdvPhoto, tvUsername, tvAge, btnAccess and btnDecline.
     */
    public class RequestMeViewHolder extends RecyclerView.ViewHolder {

        @BindViewById
        public FrameLayout flPhoto;
        @BindViewById
        public SimpleDraweeView sdvPhoto;
        @BindViewById
        public ImageView ivVerify;
        @BindViewById
        public TextView tvUsername;
        @BindViewById
        public TextView tvAge;
        @BindViewById
        public TextView tvLivingWith;
        @BindViewById
        public TextView tvTime;
        @BindViewById
        public ImageView btnAccess;
        @BindViewById
        public ImageView btnDecline;

        @BindViewById
        ImageView ivGold;

        public RequestMeViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }
    }

    /**
     * Each callback receives the tapped view and its adapter position. This adapter calls only
     * onItemClick, onAccessClick and onDeclineClick.
     */
    public interface OnClickEventListener {
        public void onDeclineClick(View view, int index, boolean decline);

        public void onDeleteClick(View view, int index);

        public void onAccessClick(View view, int index);

        public void onItemClick(View view, int index);

        public void onItemLongClick(View view, int index);
    }

    /**
     * The BadgeView is created once per photo frame and kept in that frame's tag, so a recycled
     * holder reuses it. It is a 10dp square with empty text and no margin, placed top-left. A flag
     * of 0 hides it, and any other value shows it.
     */
    private void showRedPoint(View v, int flag) {
        BadgeView badgeView = (BadgeView) v.getTag();
        if (badgeView == null) {
            badgeView = new BadgeView(mContext, v);
            v.setTag(badgeView);
            badgeView.setText("");
            badgeView.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
            badgeView.setBadgeMargin(0, 0);
            int size = (int) ViewUtil.dip2px(mContext, 10);
            badgeView.setWidth(size);
            badgeView.setHeight(size);
        }
        if (flag == 0) {
            badgeView.hide();
        } else {
            badgeView.show();
        }
    }


}
