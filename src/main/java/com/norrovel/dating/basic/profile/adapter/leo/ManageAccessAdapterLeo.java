/*
 * Lists users for access management in a RecyclerView, each row showing an avatar, a username and
 * Access and Decline buttons. A red dot marks users whose id is in unSeeList. Row and button taps
 * pass the bound position, stored as a view tag, to OnClickEventListener. Tapping Access while the
 * hide-to-all preference is set opens a dialog about opening the profile instead of reporting the
 * click.
 */
package com.norrovel.dating.basic.profile.adapter.leo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ManageAccessAdapterLeo extends RecyclerView.Adapter<ManageAccessAdapterLeo.RequestMeViewHolder> {



    private LinkedList<CommonArrayBean> mListBean;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private OnClickEventListener mListener;
    /**
     * Starts empty; setUnSeeList may replace it with null, which the binder checks for.
     */
    private List<UnseeUserBean> unSeeList = new ArrayList<>();

    /**
     * The two-argument constructor sets judgeByApproved to true, and the three-argument one sets
     * it to false and takes hasButton from its caller.
     */
    private boolean hasButton = false;
    private boolean judgeByApproved = false;


    public ManageAccessAdapterLeo(Context context, LinkedList<CommonArrayBean> listBean) {
        this.mContext = context;
        this.mListBean = listBean;
        judgeByApproved = true;
        mLayoutInflater = LayoutInflater.from(context);

    }

    public ManageAccessAdapterLeo(Context context, LinkedList<CommonArrayBean> listBean, boolean hasButton) {
        this.mContext = context;
        this.mListBean = listBean;
        this.hasButton = hasButton;
        judgeByApproved = false;
        mLayoutInflater = LayoutInflater.from(context);

    }

    public void setUnSeeList(List<UnseeUserBean> unSeeList) {

        this.unSeeList = unSeeList;
    }

    public void setListener(OnClickEventListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public RequestMeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mLayoutInflater.inflate(R.layout.item_manage_access_leo, parent, false);

        return new RequestMeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RequestMeViewHolder holder, int position) {

        final CommonArrayBean itemBean = mListBean.get(position);
        // A probe bean with only usr_id set is used with contains, which calls
        // UnseeUserBean.equals, so the match depends on how that class defines equality.
        UnseeUserBean unseeUserBean = new UnseeUserBean();
        unseeUserBean.setUsr_id(itemBean.getUsr_id());
        if (unSeeList != null && unSeeList.contains(unseeUserBean)) {
            showRedPoint(holder.flPhoto, 1);
        } else {
            showRedPoint(holder.flPhoto, 0);
        }
        PhotoLoader.setUserAvatar(holder.sdvPhoto, itemBean.getGender(), itemBean.getProfileHidden(), itemBean.getPicture());
        // With the avatar not clickable, touches on it fall through to the row's click listener.
        holder.sdvPhoto.setClickable(false);
        holder.tvUsername.setText(itemBean.getUsername());
        // The position goes into the tag and is read back at tap time; the listeners are
        // re-created on every bind, so the tag always holds the latest position.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemClick(view, (Integer) view.getTag());
                }
            }
        });
        holder.btnAccess.setTag(position);
        holder.btnAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the hide-to-all preference is set the access click is not forwarded;
                // doWinks shows its dialog instead.
                if (LockSharedpreferences.getHideToAll(mContext)) {
                    doWinks();
                } else {

                    if (mListener != null) {
                        mListener.onAccessClick(view, (Integer) view.getTag());
                    }

                }
            }
        });
        holder.btnDecline.setTag(position);
        holder.btnDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // A decline always passes moveTop as true.
                    mListener.onDeclineClick(view, (Integer) view.getTag(), true);
                }
            }
        });
    }

    public void doWinks() {
        // The Runnable handed to the dialog writes false to the hide-to-all preference.
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {
            @Override
            public void run() {
                LockSharedpreferences.saveHideToAll(mContext, false);
            }
        }).setMsg(ViewUtils.getString(R.string.open_profile_to_use_feature)).show();
    }

    @Override
    public int getItemCount() {
        // Unlike the other methods, this tolerates a null list and reports zero rows.
        return mListBean == null ? 0 : mListBean.size();
    }


    public class RequestMeViewHolder extends RecyclerView.ViewHolder {

        @BindViewById
        public SimpleDraweeView sdvPhoto;
        @BindViewById
        public FrameLayout flPhoto;
        @BindViewById
        ImageView ivGold;
        @BindViewById
        public ImageView ivVerify;
        @BindViewById
        public TextView tvUsername;
        @BindViewById
        public TextView tvAge;
        @BindViewById
        public TextView tvTime;
        @BindViewById
        public TextView tvLivingWith;
        @BindViewById
        public TextView btnAccess;
        @BindViewById
        public TextView btnDecline;
        @BindViewById
        public TextView btnDelete;


        /**
         * 按照itemView的结构实例化ViewHolder
         * @param view
         */
        public RequestMeViewHolder(View view) {
            super(view);
            MasonViewUtils.getInstance(mContext).inject(this, view);
        }


    }


    public interface OnClickEventListener {
        void onItemClick(View view, int postion);

        void onAccessClick(View view, int postion);

        void onDeclineClick(View view, int postion, boolean moveTop);

        void onDeleteClick(View view, int pos);

        void onItemLongClick(View view, int postion);
    }

    /**
     * The badge is cached in the photo frame's tag, which is separate from the itemView tag that
     * holds the position. It is created once per frame as an empty 10dp dot at the top-left;
     * number 0 hides it and any other value shows it.
     */
    private void showRedPoint(View view, int number) {

        BadgeView badge = (BadgeView) view.getTag();
        if (badge == null) {
            badge = new BadgeView(mContext, view);
            view.setTag(badge);
            badge.setText("");
            badge.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
            badge.setBadgeMargin(0, 0);
            // dip2px turns 10dp into pixels so the dot keeps the same physical size on any screen
            // density.
            int dotSize = (int) ViewUtil.dip2px(mContext, 10);
            badge.setWidth(dotSize);
            badge.setHeight(dotSize);
        }
        if (number == 0) {
            badge.hide();
        } else {
            badge.show();
        }
    }


}
