/*
 * Binds CommonArrayBean users into rows with an avatar, name, gold mark, an age and address line,
 * a request date, living-with abbreviations, and access and decline buttons. The two-argument
 * constructor sets the buttons for each row from the bean's approved and hidden_by_owner values,
 * while the three-argument one follows its hasButton flag. Each clickable view carries the adapter
 * position as its tag, and the click handlers read that tag and pass it to the single
 * OnClickEventListener when one is set. Users given through setUnSeeList get a red badge on the
 * photo frame. While the hide-to-all preference is on, the access button opens a profile dialog
 * instead.
 */
package com.norrovel.dating.basic.profile.adapter.virgo;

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
import com.norrovel.dating.lib.bean.PictureBean;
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
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ManageAccessAdapterVirgo extends RecyclerView.Adapter<ManageAccessAdapterVirgo.RequestMeViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private LinkedList<CommonArrayBean> mListBean;
    /**
     * Callbacks receive the position stored as the clicked view's tag at bind time.
     * onDeclineClick's mCancel is true unless the decline button currently shows the revoke text.
     */
    public interface OnClickEventListener {
        void onItemClick(View v, int position);
        void onItemLongClick(View v, int position);
        void onAccessClick(View v, int position);
        void onDeclineClick(View v, int position, boolean mCancel);
        void onDeleteClick(View v, int postion);
    }
    /**
     * Users whose rows get the red badge. It starts empty, and setUnSeeList may replace it with
     * null, which onBindViewHolder checks for.
     */
    private List<UnseeUserBean> unSeeList = new ArrayList<UnseeUserBean>();
    private OnClickEventListener mListener;
    /**
     * Only the three-argument constructor sets hasButton. judgeByApproved is true only for the
     * two-argument one, and its per-row rules in onBindViewHolder then override what hasButton
     * chose.
     */
    private boolean hasButton = false;
    private boolean judgeByApproved = false;

    public ManageAccessAdapterVirgo(Context context, LinkedList<CommonArrayBean> list, boolean hasButton) {
        this.mContext = context;
        this.mListBean = list;
        this.hasButton = hasButton;
        this.judgeByApproved = false;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Leaves hasButton false, so the !hasButton steps in onBindViewHolder run first and the
     * judgeByApproved block then rewrites the buttons.
     */
    public ManageAccessAdapterVirgo(Context context, LinkedList<CommonArrayBean> list){
        this.mContext = context;
        this.mListBean = list;
        judgeByApproved = true;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Stores the list as given without refreshing, so rows already bound keep their badge until
     * they are bound again.
     */
    public void setUnSeeList(List<UnseeUserBean> unSeeList) {
        this.unSeeList = unSeeList;
    }

    public void setListener(OnClickEventListener listener) {
        this.mListener = listener;
    }

    /**
     * Builds a new circle-rounding instance on each call, used for both the loaded avatar and the
     * default avatar.
     */
    public RoundingParams getRoundingParams(){
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        return roundingParams;
    }

    @Override
    public RequestMeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_manage_access_virgo, parent, false);
        return new RequestMeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RequestMeViewHolder holder, final int position) {
        CommonArrayBean bean = mListBean.get(position);
        // A probe bean carrying only the row's user id. List.contains compares it through
        // UnseeUserBean.equals, so the badge shows only if that equality matches on the id.
        UnseeUserBean unseeUserBean = new UnseeUserBean();
        unseeUserBean.setUsr_id(bean.getUsr_id());
        if (unSeeList != null && unSeeList.contains(unseeUserBean)) {
            showRedPoint(holder.flPhoto, 1);
        }else {
            showRedPoint(holder.flPhoto, 0);
        }
        RoundingParams roundingParams = getRoundingParams();
        // A real photo is requested only when neither the photo nor the profile is hidden. The
        // icon URL wins; otherwise the full picture goes through PhotoLoader.getUrl with 60. If
        // both are empty, photoUrl stays null when passed on.
        if (!bean.isPhotoHidden() && !bean.getProfileHidden()) {
            PictureBean pictureBean = bean.getPicture();
            String photoUrl = null;
            if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getIcon())){
                photoUrl = pictureBean.getIcon();
            } else if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getPicture())){
                photoUrl = PhotoLoader.getUrl(pictureBean.getPicture(), 60);
            }
            PhotoLoader.setUserAvatarWithTag(holder.sdvPhoto, bean.getGender(), photoUrl, 0, roundingParams, bean.getUsername(), false, bean.isPhotoHidden() || bean.getProfileHidden(), false);
        } else {
            PhotoLoader.setDefaultAvatar(holder.sdvPhoto, bean.getGender(), roundingParams, bean.getProfileHidden(), 100);
        }
        holder.sdvPhoto.setClickable(false);
        holder.tvUsername.setText(bean.getUsername());
        // The verify mark is hidden on every row.
        holder.ivVerify.setVisibility(View.GONE);
        if(bean.isGolden()){
            holder.ivGold.setVisibility(View.VISIBLE);
        }else {
            holder.ivGold.setVisibility(View.GONE);
        }
        //show age, gender and address
        if (TextUtils.isEmpty(bean.getCity()) && TextUtils.isEmpty(bean.getCountry()) && TextUtils.isEmpty(bean.getState())) {
            holder.tvAge.setVisibility(View.GONE);
        } else {
            holder.tvAge.setVisibility(View.VISIBLE);
            String gender = MustacheManager.getInstance().getGender().getData(bean.getGender(), "");
            if (!TextUtils.isEmpty(gender)) {
                holder.tvAge.setText(bean.getAge() + ", " + gender + " \u00b7 " + StringUtils.getAddressString(bean.getCountry(),bean.getState(),bean.getCity()));
            }else {
                holder.tvAge.setText(bean.getAge() + " \u00b7 " + StringUtils.getAddressString(bean.getCountry(),bean.getState(),bean.getCity()));
            }
        }

        //show the request date
        if (!TextUtils.isEmpty(bean.getSent_date()) || !TextUtils.isEmpty(bean.getSent_date_2())) {
            // sent_date wins and is formatted by TimeUtils.getDateFormat8; sent_date_2 is shown as
            // stored.
            String time = !TextUtils.isEmpty(bean.getSent_date()) ? TimeUtils.getDateFormat8(bean.getSent_date()) : bean.getSent_date_2();
            holder.tvTime.setText(ViewUtils.getString(R.string.Requested_on) + " " + time);
        }
        //show living-with info
        if(ViewUtils.getBoolean(R.bool.profile_living_with)&&bean.getDisability()!= null){
            if(TextUtils.isEmpty(bean.getCity()) && TextUtils.isEmpty(bean.getCountry()) && TextUtils.isEmpty(bean.getState())){
                holder.tvLivingWith.setVisibility(View.GONE);
            }else {
                holder.tvLivingWith.setVisibility(View.VISIBLE);
                String dis_access = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(bean.getDisability(),",","");
                if(TextUtils.isEmpty(dis_access)){
                    holder.tvLivingWith.setVisibility(View.GONE);
                }else{
                    holder.tvLivingWith.setText(dis_access);
                    holder.tvLivingWith.setVisibility(View.VISIBLE);
                }
            }
        }else{
            holder.tvLivingWith.setVisibility(View.GONE);
        }
        // Handlers read the position from the clicked view's tag at click time; each button gets
        // its own tag below.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, (Integer) v.getTag());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onItemLongClick(v, (Integer) v.getTag());
                }
                return true;
            }
        });
        // The hasButton flag sets access visibility first. Then, with judgeByApproved, only rows
        // whose approved is 0 show the button; for example, the two-argument constructor with
        // approved 1 ends with it hidden.
        if (hasButton) {
            holder.btnAccess.setVisibility(View.VISIBLE);
            holder.btnAccess.setBackground(ViewUtils.getDrawable(R.drawable.shape_btn_backgroud_virgo));
        } else {
            holder.btnAccess.setVisibility(View.GONE);
        }
        if(judgeByApproved){
            if (bean.getApproved() == 0) {
                holder.btnAccess.setVisibility(View.VISIBLE);
                holder.btnAccess.setBackground(ViewUtils.getDrawable(R.drawable.shape_btn_backgroud_virgo));
            } else {
                holder.btnAccess.setVisibility(View.GONE);
            }
        }
        holder.btnAccess.setTag(position);
        holder.btnAccess.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // While the hide-to-all preference is on, the listener is skipped and doWinks asks
                // the user to open the profile.
                if (LockSharedpreferences.getHideToAll(mContext)) {
                    doWinks();
                } else {
                    if (mListener != null) {
                        mListener.onAccessClick(v, (Integer) v.getTag());
                    }
                }
            }
        });
        holder.itemView.setLongClickable(true);
        // A view keeps one long-click listener, so this is the one that runs; both forward the
        // same tagged position.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onItemLongClick(v, (Integer) v.getTag());
                }
                return true;
            }
        });
        holder.btnDecline.setTag(position);
        holder.btnDecline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // mCancel is chosen from the label on screen: the revoke text gives false, and
                    // decline or any other label gives true.
                    if (ViewUtils.getString(R.string.btn_revoke).equals(holder.btnDecline.getText().toString())) {
                        mListener.onDeclineClick(v, (Integer) v.getTag(), false);
                    } else {
                        mListener.onDeclineClick(v, (Integer) v.getTag(), true);
                    }
                }
            }
        });
        holder.btnDelete.setTag(position);
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDeleteClick(v, (Integer) v.getTag());
                }
            }
        });

        // The delete button is hidden for every row, though its listener stays attached.
        holder.btnDelete.setVisibility(View.GONE);
        if (!hasButton) {
            holder.btnDecline.setText(R.string.btn_revoke);
            holder.btnDecline.setEnabled(true);
        }
        // With judgeByApproved there are three decline states. Approved non-zero shows an enabled
        // revoke button. Approved 0 with hidden_by_owner 0 shows an enabled decline button.
        // Approved 0 with hidden_by_owner non-zero shows a disabled declined label with no
        // background and also hides the access button.
        if(judgeByApproved){
            if(bean.getApproved() != 0){
                holder.btnDecline.setText(R.string.btn_revoke);
                holder.btnDecline.setEnabled(true);
                holder.btnDecline.setTextColor(ViewUtils.getColor(R.color.color_ffc247a7));
                holder.btnDecline.setBackground(ViewUtils.getDrawable(R.drawable.shape_photo_revoke_bg_virgo));
            } else if (bean.getHidden_by_owner() == 0){
                holder.btnDecline.setEnabled(true);
                holder.btnDecline.setText(R.string.btn_decline);
                holder.btnDecline.setTextColor(ViewUtils.getColor(R.color.white));
                holder.btnDecline.setBackground(ViewUtils.getDrawable(R.drawable.shape_photo_decline_bg_virgo));
            } else {
                holder.btnAccess.setVisibility(View.GONE);
                holder.btnDecline.setText(R.string.btn_declined);
                holder.btnDecline.setTextColor(ViewUtils.getColor(R.color.color_ffcf2033));
                holder.btnDecline.setBackground(null);
                holder.btnDecline.setEnabled(false);
            }
        }
    }

    /**
     * Shows the open-profile dialog. The runnable passed to it turns the hide-to-all preference
     * off, after which access clicks reach the listener again.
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
        // A null list counts as empty.
        return null != mListBean ? mListBean.size() : 0;
    }

    /**
     * The constructor fills the annotated fields from the inflated item view through
     * MasonViewUtils.inject, so they are set before any bind.
     */
    public class RequestMeViewHolder extends RecyclerView.ViewHolder {

        @BindViewById public FrameLayout flPhoto;
        @BindViewById public SimpleDraweeView sdvPhoto;
        @BindViewById public ImageView ivVerify;
        @BindViewById ImageView ivGold;
        @BindViewById public TextView tvUsername;
        @BindViewById public TextView tvLivingWith;
        @BindViewById public TextView tvAge;
        @BindViewById public TextView tvTime;
        @BindViewById public TextView btnAccess;
        @BindViewById public TextView btnDecline;
        @BindViewById public TextView btnDelete;

        public RequestMeViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }
    }

    /**
     * Keeps one BadgeView per photo frame by storing it as that frame's tag. The first call builds
     * a 10 dp dot at the top left, and later calls only toggle it: unSee 0 hides it, and any other
     * value shows it. The frame's tag must stay free for this cache.
     */
    private void showRedPoint(View v, int unSee) {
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
        if (unSee == 0) {
            badgeView.hide();
        } else {
            badgeView.show();
        }
    }
}
