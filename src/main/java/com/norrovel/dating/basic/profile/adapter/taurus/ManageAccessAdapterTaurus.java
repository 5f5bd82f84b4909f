/*
 * Lists users tied to photo-access requests, binding each CommonArrayBean to a row with avatar,
 * name, age and location line, request time and two action buttons. The constructor that is used
 * sets the button mode. The two-argument form derives the buttons from each bean's approved and
 * hidden_by_owner fields; the three-argument form uses the hasButton flag. Row, access, decline
 * and long taps go to OnClickEventListener, with the row position read back from the view's tag.
 * An optional unseen list marks rows with a red badge. When the hide-to-all setting is on, the
 * access button opens a dialog instead of calling the listener.
 */
package com.norrovel.dating.basic.profile.adapter.taurus;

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
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ManageAccessAdapterTaurus extends RecyclerView.Adapter<ManageAccessAdapterTaurus.RequestMeViewHolder> {
    /**
     * Every callback receives the position that onBindViewHolder stored as the tapped view's tag.
     */
    public interface OnClickEventListener {
        void onAccessClick(View view, int pos);
        void onDeclineClick(View view, int pos);
        void onItemClick(View view, int pos);
        void onItemLongClick(View view, int pos);
    }

    private Context mContext;
    private OnClickEventListener mListener;
    private LayoutInflater mLayoutInflater;
    /**
     * Held by reference as passed in; the adapter never copies or changes it.
     */
    private LinkedList<CommonArrayBean> mListBean;
    /**
     * Starts empty; setUnSeeList may replace it with null, which onBindViewHolder checks for.
     */
    private List<UnseeUserBean> unSeeList = new ArrayList<>();
    private boolean hasButton = false;
    /**
     * When true, each bean's approval fields decide the buttons and override hasButton.
     */
    private boolean judgeByApproved = false;

    /**
     * Approval mode: the buttons follow each bean's approved and hidden_by_owner fields.
     */
    public ManageAccessAdapterTaurus(Context context, LinkedList<CommonArrayBean> listData) {
        mContext = context;
        mListBean = listData;
        judgeByApproved = true;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Flag mode: hasButton alone decides whether the access button shows and whether decline reads
     * as revoke.
     */
    public ManageAccessAdapterTaurus(Context context, LinkedList<CommonArrayBean> listData, boolean hasButton) {
        mContext = context;
        mListBean = listData;
        this.hasButton = hasButton;
        judgeByApproved = false;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Does not refresh the list; rows already bound keep their badge until they are bound again.
     */
    public void setUnSeeList(List<UnseeUserBean> unSeeList) {
        this.unSeeList = unSeeList;
    }

    public void setListener(OnClickEventListener listener) {
        mListener = listener;
    }

    @Override
    public RequestMeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_manage_access_taurus, parent, false);
        return new RequestMeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RequestMeViewHolder holder, final int position) {
        CommonArrayBean bean = mListBean.get(position);
        //设置小红点
        UnseeUserBean unseeUserBean = new UnseeUserBean();
        unseeUserBean.setUsr_id(bean.getUsr_id());
        if (unSeeList != null && unSeeList.contains(unseeUserBean)) {
            showRedPoint(holder.flPhoto, 1);
        } else {
            showRedPoint(holder.flPhoto, 0);
        }
        PhotoLoader.setUserAvatar(holder.sdvPhoto, bean.getGender(), bean.getProfileHidden(), bean.getPicture());
        holder.tvUsername.setText(bean.getUsername());
        // The verify icon is hidden on every row.
        holder.ivVerify.setVisibility(View.GONE);
        if(bean.isGolden()) {
            holder.ivGold.setVisibility(View.VISIBLE);
        } else {
            holder.ivGold.setVisibility(View.GONE);
        }
        // The age line shows only when at least one location part is set. Example: age 28 with
        // gender label "F" gives "28, F · " followed by the address string; an empty label drops
        // ", F".
        if (TextUtils.isEmpty(bean.getCity()) && TextUtils.isEmpty(bean.getCountry())
                && TextUtils.isEmpty(bean.getState())) {
            holder.tvAge.setVisibility(View.GONE);
        } else {
            holder.tvAge.setVisibility(View.VISIBLE);
            String gender = MustacheManager.getInstance().getGender().getData(bean.getGender(), "");
            if (!TextUtils.isEmpty(gender)) {
                holder.tvAge.setText(bean.getAge() + ", " + gender + " · " +
                        StringUtils.getAddressString(bean.getCountry(), bean.getState(),  bean.getCity()));
            }else{
                holder.tvAge.setText(bean.getAge() + " · " +
                        StringUtils.getAddressString(bean.getCountry(), bean.getState(),  bean.getCity()));
            }
        }
        // Prefers sent_date, formatted through TimeUtils.getDateFormat8; sent_date_2 is shown as
        // it is. If both are empty, the text is not set on this bind.
        if(!TextUtils.isEmpty(bean.getSent_date())
                ||!TextUtils.isEmpty(bean.getSent_date_2())) {
            holder.tvTime.setText(ViewUtils.getString(R.string.Requested_on) + " " + (!TextUtils.isEmpty(bean.getSent_date())?TimeUtils.getDateFormat8(bean.getSent_date()):bean.getSent_date_2()));
        }
        // The living-with line needs the resource flag, a non-null disability, at least one
        // location part and a non-empty abbreviation text.
        if (ViewUtils.getBoolean(R.bool.profile_living_with) && bean.getDisability() != null) {
            if (TextUtils.isEmpty(bean.getCity()) && TextUtils.isEmpty(bean.getCountry()) && TextUtils.isEmpty(bean.getState())) {
                holder.tvLivingWith.setVisibility(View.GONE);
            }else{
                holder.tvLivingWith.setVisibility(View.VISIBLE);
                String disability = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(bean.getDisability(), ",", "");
                if (TextUtils.isEmpty(disability)) {
                    holder.tvLivingWith.setVisibility(View.GONE);
                }else{
                    holder.tvLivingWith.setText(disability);
                    holder.tvLivingWith.setVisibility(View.VISIBLE);
                }
            }
        }else{
            holder.tvLivingWith.setVisibility(View.GONE);
        }

        // Binding refreshes the tag each time, so a recycled row reports its current position.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, (int) v.getTag());
                }
            }
        });
        // hasButton sets visibility first; the approval block below runs afterwards and overrides
        // it, so the two blocks must stay in this order.
        if (hasButton) {
            holder.btnAccess.setVisibility(View.VISIBLE);
        } else {
            holder.btnAccess.setVisibility(View.GONE);
        }
        if(judgeByApproved) {
            if(bean.getApproved() == 0) {
                holder.btnAccess.setVisibility(View.VISIBLE);
            } else {
                holder.btnAccess.setVisibility(View.GONE);
            }
        }
        holder.btnAccess.setTag(position);
        holder.btnAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the profile is hidden from everyone, the access tap opens the open-profile
                // dialog and the listener is not called.
                if (LockSharedpreferences.getHideToAll(mContext)) {
                    doWinks();
                } else {
                    if (mListener != null) {
                        mListener.onAccessClick(v, (int) v.getTag());
                    }
                }
            }
        });
        holder.itemView.setLongClickable(true);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onItemLongClick(v, (int) v.getTag());
                }
                // Returning true consumes the long press, so a normal click does not follow it.
                return true;
            }
        });
        holder.btnDecline.setTag(position);
        holder.btnDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDeclineClick(v, (int) v.getTag());
                }
            }
        });
        // Flag mode without buttons turns decline into an enabled revoke action.
        if(!hasButton) {
            holder.btnDecline.setText(R.string.btn_revoke);
            holder.btnDecline.setEnabled(true);
        }
        if(judgeByApproved) {
            if(bean.getApproved() != 0) {
                holder.btnDecline.setText(R.string.btn_revoke);
                holder.btnDecline.setEnabled(true);
            } else {
                if(bean.getHidden_by_owner() == 0) {
                    holder.btnDecline.setEnabled(true);
                    holder.btnDecline.setText(R.string.btn_decline);
                } else {
                    // A request hidden by the owner hides the access button that approved == 0
                    // just showed, and leaves decline disabled with the declined label.
                    holder.btnAccess.setVisibility(View.GONE);
                    holder.btnDecline.setText(R.string.btn_declined);
                    holder.btnDecline.setEnabled(false);
                }
            }
        }
    }

    /**
     * Holder whose fields are filled by MasonViewUtils injection in its constructor.
     */
    public class RequestMeViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        public SimpleDraweeView sdvPhoto;
        @BindViewById
        public TextView tvUsername;
        @BindViewById
        public FrameLayout flPhoto;
        @BindViewById
        public ImageView ivVerify;
        @BindViewById
        ImageView ivGold;
        @BindViewById
        public TextView tvAge;
        @BindViewById
        public TextView tvTime;
        @BindViewById
        public TextView btnAccess;
        @BindViewById
        public TextView btnDecline;
        @BindViewById
        public TextView tvLivingWith;

        public RequestMeViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }
    }

    /**
     * 提示用户打开资料后才能使用此功能
     * */
    public void doWinks() {
        // The runnable passed to the dialog clears the hide-to-all setting; when it runs is up to
        // CustomAlertDialogUtil.
        CustomAlertDialogUtil.getOpenProfileDialog(mContext,new Runnable() {
            @Override
            public void run() {
                LockSharedpreferences.saveHideToAll(mContext,false);
            }
        }).setMsg( ViewUtils.getString(R.string.open_profile_to_use_feature)).show();
    }


    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mListBean == null ? 0 : mListBean.size();
    }

    /**
     * 展现红点或者隐藏红点
     */
    private void showRedPoint(View view, int status) {
        // The badge is cached as flPhoto's tag, so that tag must not be used for anything else.
        // The badge is created once per view as an empty 10dp square at the top left.
        BadgeView badge = (BadgeView) view.getTag();
        if (badge == null) {
            badge = new BadgeView(mContext, view);
            view.setTag(badge);
            badge.setText("");
            badge.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
            badge.setBadgeMargin(0, 0);
            int w = (int) ViewUtil.dip2px(mContext, 10.0F);
            badge.setWidth(w);
            badge.setHeight(w);
        }
        // Status 0 hides the badge; any other value shows it.
        if (status == 0) {
            badge.hide();
        } else {
            badge.show();
        }
    }

}
