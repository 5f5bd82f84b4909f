/*
 * Binds a LinkedList of CommonArrayBean entries to rows inflated from item_manage_access. Each row
 * shows an avatar, the name, a hidden-profile notice or an age/gender/address line, the request
 * time and a living-with line, plus access, decline and delete controls. The two-argument
 * constructor sets judgeByApproved, so button state follows each entry's approved and
 * hidden_by_owner values. The three-argument constructor uses the hasButton flag instead. Taps go
 * to an optional OnClickEventListener with the row position read from view tags. The access button
 * instead calls doWinks while the hide-to-all preference is set. Rows whose user appears in
 * unSeeList get a dot on the photo frame.
 */
package com.norrovel.dating.basic.profile.adapter;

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

public class ManageAccessAdapter extends RecyclerView.Adapter<ManageAccessAdapter.RequestMeViewHolder> {
    /**
     * Only the two-argument constructor sets this to true. When true, it overrides hasButton for
     * access visibility and sets the decline button's label and enabled state.
     */
    private boolean judgeByApproved = false;
    private Context mContext;
    private LinkedList<CommonArrayBean> mListBean;
    private LayoutInflater mLayoutInflater;
    private OnClickEventListener mListener;
    private boolean hasButton = false;
    /**
     * Membership is tested with contains on a probe bean that carries only the user id, so
     * matching depends on UnseeUserBean's equals. A null list is allowed and means no dots.
     */
    private List<UnseeUserBean> unSeeList=new ArrayList<>();
    public interface OnClickEventListener {
        void onItemClick(View view, int position);

        void onAccessClick(View view, int position);

        void onDeclineClick(View view, int position, boolean isDecline);

        void onDeleteClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Only the reference is replaced and no change is notified, so dots change on the next bind of
     * each row.
     */
    public void setUnSeeList(List<UnseeUserBean> unSeeList) {
        this.unSeeList = unSeeList;
    }

    public ManageAccessAdapter(Context context, LinkedList<CommonArrayBean> list) {
        mContext = context;
        mListBean = list;
        judgeByApproved = true;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public ManageAccessAdapter(Context context, LinkedList<CommonArrayBean> list, boolean hasButton) {
        mContext = context;
        mListBean = list;
        this.hasButton = hasButton;
        judgeByApproved = false;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setListener(OnClickEventListener listener) {
        this.mListener = listener;
    }

    @Override
    public RequestMeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout
                .item_manage_access, parent, false);
        return new RequestMeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RequestMeViewHolder holder, int position) {
        // The position comes straight from RecyclerView and is within 0..getItemCount()-1, so it
        // indexes mListBean directly.
        CommonArrayBean commonArrayBean = mListBean.get(position);

        //显示小圆点
        UnseeUserBean unseeUserBean = new UnseeUserBean();
        unseeUserBean.setUsr_id(commonArrayBean.getUsr_id());
        if(unSeeList!=null&&unSeeList.contains(unseeUserBean)){
            // The badge is set on every bind, type 1 to show and 0 to hide, so a recycled row
            // never keeps the previous user's dot.
            showRedPoint(holder.flPhoto,1);
        }else{
            showRedPoint(holder.flPhoto,0);
        }

        PhotoLoader.setUserAvatar(holder.sdvPhoto, commonArrayBean.getGender(), commonArrayBean.getProfileHidden(), commonArrayBean.getPicture());
        // The avatar is made non-clickable so taps on it reach the row's own click listener.
        holder.sdvPhoto.setClickable(false);
        holder.tvUsername.setText(commonArrayBean.getUsername());

        // The verify icon is always hidden, whatever the bean holds.
        holder.ivVerify.setVisibility(View.GONE);
        if (commonArrayBean.isGolden()) {
            holder.ivGold.setVisibility(View.VISIBLE);
        } else {
            holder.ivGold.setVisibility(View.GONE);
        }

        // A hidden profile wins over location. Otherwise the line is hidden only when city,
        // country and state are all empty.
        if (commonArrayBean.getProfileHidden()) {
            holder.tvAge.setVisibility(View.VISIBLE);
            holder.tvAge.setText(ViewUtils.getString(R.string.label_hidden_profile));
        } else if (TextUtils.isEmpty(commonArrayBean.getCity()) && TextUtils.isEmpty(commonArrayBean.getCountry()) && TextUtils.isEmpty(commonArrayBean.getState())) {
            holder.tvAge.setVisibility(View.GONE);
        } else {
            holder.tvAge.setVisibility(View.VISIBLE);
            // An empty default means an unknown gender yields "". That case drops the ", gender"
            // part, giving "30 · address" instead of "30, gender · address" for age 30.
            String genderData = MustacheManager.getInstance().getGender().getData(commonArrayBean.getGender(), "");
            if (!TextUtils.isEmpty(genderData)) {
                holder.tvAge.setText(commonArrayBean.getAge() + ", " + genderData + " · " + StringUtils.getAddressString(commonArrayBean.getCountry(), commonArrayBean.getState(), commonArrayBean.getCity()));
            } else {
                holder.tvAge.setText(commonArrayBean.getAge() + " · " + StringUtils.getAddressString(commonArrayBean.getCountry(), commonArrayBean.getState(), commonArrayBean.getCity()));
            }
        }

        if (!TextUtils.isEmpty(commonArrayBean.getSent_date()) || !TextUtils.isEmpty(commonArrayBean.getSent_date_2())) {
            // A non-empty sent_date is formatted through getDateFormat8, while sent_date_2 is
            // shown as it is.
            holder.tvTime.setText(ViewUtils.getString(R.string.Requested_on) + " " + (!TextUtils.isEmpty(commonArrayBean.getSent_date()) ? TimeUtils.getDateFormat8(commonArrayBean.getSent_date()) : commonArrayBean.getSent_date_2()));
        }

        // The living-with line appears only when the profile_living_with resource is true,
        // disability is non-null, at least one location field is non-empty and the abbreviation
        // string is non-empty.
        if (!ViewUtils.getBoolean(R.bool.profile_living_with)||null == commonArrayBean.getDisability()) {
            holder.tvLivingWith.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(commonArrayBean.getCity()) && TextUtils.isEmpty(commonArrayBean.getCountry()) && TextUtils.isEmpty(commonArrayBean.getState())) {
                holder.tvLivingWith.setVisibility(View.GONE);
            } else {
                holder.tvLivingWith.setVisibility(View.VISIBLE);
                String livingWith = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(commonArrayBean.getDisability(),",","");
                if(TextUtils.isEmpty(livingWith)){
                    holder.tvLivingWith.setVisibility(View.GONE);
                }else {
                    holder.tvLivingWith.setText(livingWith);
                    holder.tvLivingWith.setVisibility(View.VISIBLE);
                }
            }
        }

        // The bound position is stored on the row so the click and long-click listeners, recreated
        // on every bind, report the row's latest position.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, (int) v.getTag());
                }
            }
        });

        if (hasButton) {
            holder.btnAccess.setVisibility(View.VISIBLE);
        } else {
            holder.btnAccess.setVisibility(View.GONE);
        }

        // In approval mode this replaces the hasButton result: access shows only while approved is
        // 0. The hidden-by-owner case below may hide it again.
        if (judgeByApproved) {
            if (commonArrayBean.getApproved() == 0) {
                holder.btnAccess.setVisibility(View.VISIBLE);
            } else {
                holder.btnAccess.setVisibility(View.GONE);
            }
        }
        holder.btnAccess.setTag(position);
        holder.btnAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is read at click time, so clearing it through the doWinks dialog
                // takes effect on the next tap without rebinding.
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
                // The long click is consumed even with no listener, so no ordinary click follows
                // it.
                return true;
            }
        });

        holder.btnDecline.setTag(position);
        holder.btnDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Revoke versus decline is decided from the label set further down in this
                    // bind. A label equal to btn_revoke passes isDecline false, and any other
                    // label passes true.
                    if (ViewUtils.getString(R.string.btn_revoke).equals(holder.btnDecline.getText().toString())) {
                        mListener.onDeclineClick(v, (int) v.getTag(), false);
                    } else {
                        mListener.onDeclineClick(v, (int) v.getTag(), true);
                    }

                }
            }
        });
        holder.btnDelete.setTag(position);
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDeleteClick(v, (int) v.getTag());
                }
            }
        });
        // Delete is hidden on every bind, so onDeleteClick cannot currently be reached from a row.
        holder.btnDelete.setVisibility(View.GONE);
        if (!hasButton) {
            holder.btnDecline.setText(R.string.btn_revoke);
            holder.btnDecline.setEnabled(true);
        }
        // approved != 0 gives an enabled Revoke. approved == 0 with hidden_by_owner == 0 gives an
        // enabled Decline. Otherwise access is hidden and a disabled Declined label is shown.
        if (judgeByApproved) {
            if (commonArrayBean.getApproved() != 0) {
                holder.btnDecline.setText(R.string.btn_revoke);
                holder.btnDecline.setEnabled(true);
            } else {
                if (commonArrayBean.getHidden_by_owner() == 0) {
                    holder.btnDecline.setEnabled(true);
                    holder.btnDecline.setText(R.string.btn_decline);
                } else {
                    holder.btnAccess.setVisibility(View.GONE);
                    holder.btnDecline.setText(R.string.btn_declined);
                    holder.btnDecline.setEnabled(false);
                }
            }
        }
    }

    /**
     * Shows the open-profile dialog. The Runnable handed to it clears the hide-to-all preference
     * when the dialog runs it, which lets later access taps reach the listener.
     */
    public void doWinks() {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {
            @Override
            public void run() {
                LockSharedpreferences.saveHideToAll(mContext, false);
            }
        })
                .setMsg(ViewUtils.getString(R.string.open_profile_to_use_feature))
                .show();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return mListBean == null ? 0 : mListBean.size();
    }

    /**
     * The annotated views are filled in by MasonViewUtils when the constructor runs, so they are
     * set before the first bind.
     */
    public class RequestMeViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        public SimpleDraweeView sdvPhoto;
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
        @BindViewById
        ImageView ivGold;

        @BindViewById
        public FrameLayout flPhoto;


        public RequestMeViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }
    }

    private void showRedPoint(View view, int type) {
        // The BadgeView is cached in the frame's own tag, separate from the itemView tag that
        // holds the position. It is built once per frame as a 10dp, text-less dot at the top-left
        // corner, and later calls only show or hide it.
        BadgeView badgeView = (BadgeView) view.getTag();
        if (badgeView == null) {
            badgeView = new BadgeView(mContext, view);
            view.setTag(badgeView);
            badgeView.setText("");
            //显示的位置
            badgeView.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
            //移动拖拽view，调节小圆点出现位置
            badgeView.setBadgeMargin(0, 0);
            // dp转化成px
            int dpValue = (int) ViewUtil.dip2px(mContext, 10);
            //设置小圆点的宽度
            badgeView.setWidth(dpValue);
            //设置 小圆点 高度
            badgeView.setHeight(dpValue);
        }
        if (type == 0) {
            badgeView.hide();
        } else {
            badgeView.show();
        }
    }
}
