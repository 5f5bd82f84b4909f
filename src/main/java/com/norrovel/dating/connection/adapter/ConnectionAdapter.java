/*
 * Shows a list of user profiles as rows in a connections list, with an optional footer row in the
 * last position. getItemViewType picks a row or footer type, onCreateViewHolder inflates the
 * matching layout, and the position-based onBindViewHolder fills a row from the bean at that
 * index. Each row holder keeps its bound bean, so its click handler can open a chat or send a
 * wink. A wink marks the bean and button as winked before the request ends, and undoes this on
 * cancel or failure. An unseen profile gets a badge on its avatar until hidePoint marks it seen
 * and rebinds the list.
 */
package com.norrovel.dating.connection.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.connection.R;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.callback.WinkCallback;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.DrawableCenterTextView;
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ConnectionAdapter extends ConnectionBaseAdapter<UserProfileItemBean> {
    /**
     * The view-type constants only need to differ; getItemViewType returns TYPE_FOOTER just for
     * the extra last position.
     */
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_FOOTER = 2;

    public ArrayList newFriend = null;
    private Context mContext;
    private WinkPopWindow mWinkPopWindow;
    /**
     * When true, a message click and a successful wink each log the same analytics event; when
     * false, neither logs.
     */
    private boolean needBuriedPoint = false;

    public ConnectionAdapter(Context context, List<UserProfileItemBean> mData) {
        super(mData);
        this.mContext = context;
    }

    public void setNeedBuriedPoint(boolean needBuriedPoint) {
        this.needBuriedPoint = needBuriedPoint;
    }

    /**
     * Holds the views of one profile row, which MasonViewUtils injects by field name.
     * mUserProfileItemBean is reassigned on every bind, so click handlers always act on the
     * profile now shown in the recycled row.
     */
    public class ConnectionItemViewHolder extends BaseViewHolder {

        public UserProfileItemBean mUserProfileItemBean;

        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public ImageView ivGold;
        @BindViewById
        public ImageView ivPhoto;
        @BindViewById
        public ImageView ivVerify;
        @BindViewById
        public TextView tvUsername;
        @BindViewById
        public TextView tvAgeAndRegion;
        @BindViewById
        private View tvHiddenProfile;
        @BindViewById
        public TextView tvTime;
        @BindViewById
        public LinearLayout lnlTime;
        @BindViewById
        public ImageView ivWink;
        @BindViewById
        public LinearLayout lnlAgeAndRegion;
        @BindViewById
        public LinearLayout lnlLikeEachOther;
        @BindViewById
        public DrawableCenterTextView tvMessage;
        @BindViewById
        public TextView tvLiveWith;
        @BindViewById
        public DrawableCenterTextView tvWink;
        @BindViewById
        public ThemeImageView ivMessage;
        @BindViewById
        private View lnlOperate;

        public ConnectionItemViewHolder(View convertView){
            super(convertView);
            MasonViewUtils.getInstance(mContext).inject(this,convertView);
        }

        /**
         * The listed ids must match the injected view names for the injector to route their clicks
         * here. A click that ViewUtils.isFastClick flags as too quick is dropped before any
         * action, and a tvTime click does nothing.
         */
        @OnClickEvent(ids = {"tvTime", "ivWink", "ivMessage", "tvWink", "tvMessage"})
        public void onClickEvent(View view) {
            if (ViewUtils.isFastClick()) {
                return;
            }
            int id = view.getId();
            if (id == R.id.tvTime) {
                return;
            }
            if (id == R.id.ivWink || id == R.id.tvWink) {
                doWink();
            } else if (id == R.id.ivMessage || id == R.id.tvMessage) {
                IntentUtils.toChat(mContext,mUserProfileItemBean);
                if (needBuriedPoint) {
                    AnalyticsHelper.logEvent("Contacts_Winked at me_Wink/Message");
                }
            }
        }

        /**
         * Guards run in a fixed order and the first one that matches stops the wink. The order is:
         * the target's profile is hidden, the target is already winked, the target blocks winks
         * (only when the app flag is on), the user hides their profile from everyone, or the user
         * shows it to favorites only and the target is not a favorite. Only after all guards pass
         * is the button switched to "Winked", before any pop-up or request.
         */
        private void doWink(){
            if (mUserProfileItemBean.getProfileHidden()) {
                showUserProfileHiddenDialog();
                return;
            }
            if (mUserProfileItemBean.isWinked()) {
                ToastUtils.textToast(mContext, R.string.Wink_once_a_week);
                return;
            }
            if (ViewUtils.getBoolean(R.bool.app_has_block_wink_message)){
                if ("1".equals(mUserProfileItemBean.getNot_accepting_flirting())) {
                    CustomAlertDialogUtil.getBlockWinkDialog(mContext,mUserProfileItemBean).show();
                    return;
                }
            }
            if (LockSharedpreferences.getHideToAll(mContext)) {
                showOpenProfile(mContext.getString(R.string.unhidden_profile_use_feature),null);
                return;
            }
            if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                if (!mUserProfileItemBean.isFavorited()) {
                    showOpenProfile(mContext.getString(R.string.unhidden_profile_use_feature),null);
                    return;
                }
            }
            mUserProfileItemBean.setIsWinked();
            tvWink.setSelected(true);
            tvWink.setText(R.string.Winked);
            App app = App.getInstance();
            // With no wink messages, the wink is undone and no pop-up is shown.
            if (app.winkMessageList != null && app.winkMessageList.size() > 0) {
                // Each callback that undoes the wink must reset the bean and the button together,
                // so both keep the same state after a rebind.
                mWinkPopWindow = new WinkPopWindow(mContext, app.winkMessageList, mUserProfileItemBean, new WinkCallback() {
                    @Override
                    public void onError(BaseBean mBaseBean) {
                        // Error code "97" undoes the wink and shows the open-profile dialog. Its
                        // Runnable calls tvWink.callOnClick(), which re-enters onClickEvent and so
                        // runs doWink and all its guards again. Code "99" undoes the wink and
                        // shows the server's errmsg as a failure toast. Any other code leaves the
                        // row marked as winked.
                        if (mBaseBean.getErrcode().equals("97")){
                            mUserProfileItemBean.setUnWinked();
                            tvWink.setSelected(false);
                            tvWink.setText(R.string.label_wink);
                            CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {
                                @Override public void run() {
                                    tvWink.callOnClick();
                                }
                            }).setMsg(R.string.open_profile_to_use_feature).show();
                        }else if (mBaseBean.getErrcode().equals("99")) {
                            mUserProfileItemBean.setUnWinked();
                            tvWink.setSelected(false);
                            tvWink.setText(R.string.label_wink);
                            ToastUtils.textToast(App.getInstance(), mBaseBean.getErrmsg(), 1, ToastUtils.TOAST_LEVEL_FAIL);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        ToastUtils.textToast("WINK SENT.", ToastUtils.TOAST_LEVEL_SUCCESS);
                        if (needBuriedPoint) {
                            AnalyticsHelper.logEvent("Contacts_Winked at me_Wink/Message");
                        }
                    }

                    // A network error undoes the wink with no message, so the user can tap again.
                    @Override
                    public void onNetworkError() {
                        mUserProfileItemBean.setUnWinked();
                        tvWink.setSelected(false);
                        tvWink.setText(R.string.label_wink);
                    }
                });
                // Closing the pop-up without sending also undoes the winked state set before it
                // opened.
                mWinkPopWindow.setCancelListener(new WinkPopWindow.CancelListener() {
                    @Override
                    public void cancel() {
                        mUserProfileItemBean.setUnWinked();
                        tvWink.setSelected(false);
                        tvWink.setText(R.string.label_wink);
                    }
                });
                // The pop-up is centered on mContentView, the holder's view from the base class,
                // with no offset.
                mWinkPopWindow.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
            } else {
                mUserProfileItemBean.setUnWinked();
                tvWink.setSelected(false);
                tvWink.setText(R.string.label_wink);
            }
        }
    }

    /**
     * The footer has no fields to bind, and onBindViewHolder returns early for it.
     */
    private class FooterViewHolder extends BaseViewHolder {
        public FooterViewHolder(View footerView) {
            super(footerView);
            MasonViewUtils.getInstance(mContext).inject(this, footerView);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than TYPE_NORMAL gets the footer layout.
        if (viewType == TYPE_NORMAL) {
            return new ConnectionItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favd_me, parent, false));
        }
        return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connection_footer, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // With a footer and, for example, 5 profiles, getItemCount is 6, so position 5 is the
        // footer and positions 0 to 4 are rows.
        return isHasBottom() && position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_NORMAL;
    }

    /**
     * Left empty; all binding happens in the position-based overload below.
     */
    @Override
    protected void onBindViewHolder(BaseViewHolder viewHolder, UserProfileItemBean item, int position) {

    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        // Returning here keeps the footer's position, which has no entry in mData, from reaching
        // mData.get.
        if (viewHolder instanceof FooterViewHolder) {
            return;
        }

        // The position is stored as the row's tag, so the adapter's own click and long-click
        // handlers can map a tap back to a row. These listeners are attached only when the base
        // class's listener is set.
        if (mListener != null) {
            viewHolder.itemView.setTag(position);
            viewHolder.itemView.setOnClickListener(this);
            viewHolder.itemView.setOnLongClickListener(this);
        }

        ConnectionItemViewHolder holder = (ConnectionItemViewHolder) viewHolder;
        UserProfileItemBean bean = mData.get(position);
        holder.mUserProfileItemBean = bean;
        holder.tvUsername.setText(bean.getUsername());
        holder.lnlTime.setVisibility(View.GONE);
        //use profilebrowse living with
        if (ViewUtils.getBoolean(R.bool.profile_living_with) && !bean.getProfileHidden()) {
            holder.tvLiveWith.setVisibility(View.VISIBLE);
            // The disability values are joined with "," and shown in short form. The default
            // string comes back when nothing is joined.
            String livingWithText = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(bean.getDisability(), ",", mContext.getResources().getString(R.string.browse_default_living_with_value));

            // When the living-with text can't be hidden and still equals the default, it is
            // blanked, so the label is set to GONE below.
            if (!ViewUtils.getBoolean(R.bool.can_hide_living) &&
                    livingWithText.equals(ViewUtils.getString(R.string.browse_default_living_with_value))) {
                livingWithText = "";
            }
            if (TextUtils.isEmpty(livingWithText)) {
                holder.tvLiveWith.setVisibility(View.GONE);
            }
            // Any text that contains the "other" string, after lowercasing, is replaced by the
            // single other_std label, rather than the full joined list.
            if (livingWithText.toLowerCase().contains(ViewUtils.getString(R.string.other))) {
                holder.tvLiveWith.setText(R.string.other_std);
            } else {
                holder.tvLiveWith.setText(livingWithText);
            }
        } else {
            holder.tvLiveWith.setVisibility(View.GONE);
        }

        // A hidden profile shows only the hidden-profile view in place of age, gender and region.
        if (bean.getProfileHidden()) {
            holder.tvAgeAndRegion.setText("");
            holder.lnlAgeAndRegion.setVisibility(View.GONE);
            holder.tvHiddenProfile.setVisibility(View.VISIBLE);
        }else {
            holder.lnlAgeAndRegion.setVisibility(View.VISIBLE);
            // Parts are joined with " · " and empty parts are skipped. For example, age "28",
            // gender "Female" and an empty region give "28 · Female". An empty age with gender
            // "Female" gives " · Female", starting with the separator.
            String str = "";
            if(!TextUtils.isEmpty(bean.getAge())){
                str += bean.getAge();
            }
            String genderStr = MustacheManager.getInstance().getGender().getData(bean.getGender(), "");
            if(!TextUtils.isEmpty(genderStr)){
                str += " · " + genderStr;
            }
            String regionString = StringUtils.getAddressString(bean.getCountry(), bean.getState(), bean.getCity());
            if(!TextUtils.isEmpty(regionString)){
                str += " · " + regionString;
            }
            holder.tvAgeAndRegion.setText(str);
            holder.tvHiddenProfile.setVisibility(View.GONE);
        }

        // The real photo loads only when neither the photo nor the profile is hidden; otherwise a
        // default avatar based on gender is used.
        if (!bean.isPhotoHidden() && !bean.getProfileHidden()) {
            PhotoLoader.setUserAvatar(holder.sdvAvatar, bean.getGender(), bean.getProfileHidden(),bean.getPicture());
        } else {
            PhotoLoader.setDefaultAvatar(holder.sdvAvatar, bean.getGender(), bean.getProfileHidden());
        }
        holder.sdvAvatar.setClickable(false);

        // The wink label is set on every bind from the bean, so a recycled row never keeps the
        // previous profile's "Winked" state.
        if (bean.isWinked()) {
            holder.tvWink.setSelected(true);
            holder.tvWink.setText(R.string.Winked);
        } else {
            holder.tvWink.setSelected(false);
            holder.tvWink.setText(R.string.label_wink);
        }
        // Consume long clicks on the time label
        holder.tvTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                //don't delete.
                return true;
            }
        });
        // The badge is shown for unseen profiles and hidden for seen ones, and is set on every
        // bind because rows are recycled.
        if (!bean.isSeen()) {
            showRedPoint(holder.sdvAvatar, 1);
        } else {
            showRedPoint(holder.sdvAvatar, 0);
        }
        //if like each other
        if(bean.getMutually_like()==1){
            holder.lnlLikeEachOther.setVisibility(View.VISIBLE);
        }else{
            //like each other is invisible
            holder.lnlLikeEachOther.setVisibility(View.GONE);
        }
        // The message button is shown as selected once the user has chatted with this profile
        // (is_chatted equals 1).
        if (bean.getIs_chatted() == 1) {
            holder.tvMessage.setSelected(true);
        } else {
            holder.tvMessage.setSelected(false);
        }

        showGoldIcon(holder,bean);
        showIncomeIcon(holder,bean);
        showPhotoIcon(holder,bean);
    }

    @Override
    public int getItemCount() {
        // The count is the number of profiles plus one when the footer is on, and must agree with
        // getItemViewType's last-position check.
        int begin = mData.size();
        if (hasBottom) {
            begin++;
        }
        return begin;
    }

    /**
     * The three badge helpers all hide their icon for a hidden profile, whatever the verification
     * or gold state.
     */
    public void showGoldIcon(ConnectionItemViewHolder holder ,UserProfileItemBean bean){
        if(bean.isGolden() && !bean.getProfileHidden()){
            holder.ivGold.setVisibility(View.VISIBLE);
        }else{
            holder.ivGold.setVisibility(View.GONE);
        }
    }

    public void showIncomeIcon(ConnectionItemViewHolder holder ,UserProfileItemBean bean){
        // The income icon needs three things: a verify value of "1", the app flag that turns on
        // income verification, and a profile that isn't hidden.
        if("1".equals(bean.getIncome_verify()) && ViewUtils.getBoolean(R.bool.is_my_profile_verify_income) && !bean.getProfileHidden()){
            holder.ivVerify.setVisibility(View.VISIBLE);
        }else{
            holder.ivVerify.setVisibility(View.GONE);
        }
    }
    public void showPhotoIcon(ConnectionItemViewHolder holder ,UserProfileItemBean bean){
        if("1".equals(bean.getPhoto_verify()) && !bean.getProfileHidden()){
            holder.ivPhoto.setVisibility(View.VISIBLE);
        }else{
            holder.ivPhoto.setVisibility(View.GONE);
        }
    }

    /**
     * These two helpers only switch the given view between GONE and VISIBLE; the caller picks
     * which view.
     */
    public void hidelnlOperate(View view) {
        view.setVisibility(View.GONE);
    }

    public void showlnlOperate(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * The Runnable is handed to the open-profile dialog as-is. doWink passes null.
     */
    private void showOpenProfile(String msg,Runnable cancelCallback) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, cancelCallback).setMsg(msg).show();
    }

    /**
     * One BadgeView is made per avatar view and kept in that view's tag, so later binds reuse it
     * and only switch it between show and hide. It sits in the top-left corner with no margin, and
     * is a 10 dp square converted to pixels by ViewUtil.dip2px. Any other non-zero flag shows it
     * too.
     */
    private void showRedPoint(View view, int flag) {
        BadgeView redpoint = (BadgeView) view.getTag();
        if (redpoint == null) {
            redpoint = new BadgeView(mContext, view);
            view.setTag(redpoint);
            redpoint.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
            redpoint.setBadgeMargin(0);
            int ptSize = (int) ViewUtil.dip2px(mContext, 10.0F);
            redpoint.setWidth(ptSize);
            redpoint.setHeight(ptSize);
        }
        if (flag == 0) {
            redpoint.hide();
        } else {
            redpoint.show();
        }
    }

    @Override
    public void hidePoint(int childPosition) {
        getData().get(childPosition).setSeen(true);
        notifyDataSetChanged();
    }
    /**
     * This is an information-only dialog, and its "got it" button closes it with no other action.
     */
    public void showUserProfileHiddenDialog() {
        new CustomAlertDialog(mContext)
                .builder()
                .setTitle(ViewUtils.getString(R.string.user_profile_hidden))
                .setMsg(ViewUtils.getString(R.string.user_profile_hidden_tip))
                .setNegativeButton(R.string.got_it, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .show();
    }
}
