/*
 * Turns a list of user profiles into visitor-style rows, each with buttons to wink at or chat with
 * the user. onCreateViewHolder inflates each row, and the holder's constructor injects its views
 * and click handler. onBindViewHolder then fills every view from the bean and keeps that bean in
 * the holder, so later clicks act on the row's current user. A wink marks the bean and button as
 * winked at once, then opens a WinkPopWindow whose error, network-failure and cancel paths undo
 * that mark. hidePoint marks an item seen, which hides its red dot on the next bind.
 */
package com.norrovel.dating.connection.adapter.libra;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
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
import com.norrovel.dating.lib.widget.DrawableCenterTextView;
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ConnectionAdapterLibra extends ConnectionBaseAdapter<UserProfileItemBean> {

    /**
     * Shared by all rows and replaced on every wink that opens a popup, so it holds only the most
     * recent popup.
     */
    private WinkPopWindow mWinkPopWindow;
    /**
     * Used for dialogs, toasts, opening a chat, and the view injection in each holder's
     * constructor.
     */
    private Context mContext;
    public ArrayList newFriend = null;

    public ConnectionAdapterLibra(Context context, List<UserProfileItemBean> list) {
        super(list);
        mContext = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the row view is returned for the adapter to attach.
        return new ConnectionItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_visitors, parent, false));
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, UserProfileItemBean mUserProfileItemBean, int position) {
        ConnectionItemViewHolder h = (ConnectionItemViewHolder) holder;
        // Rows are recycled, so the bean is replaced on every bind and click handlers must read it
        // from here rather than capture it.
        h.mUserProfileItemBean = mUserProfileItemBean;
        h.tvUsername.setText(mUserProfileItemBean.getUsername());

        String timeStr = mUserProfileItemBean.getTimeStr();
        h.tvTime.setText(timeStr);
        // An empty time hides both the text and its container; otherwise both are shown again,
        // since a recycled row may have hidden them.
        if (!TextUtils.isEmpty(timeStr)) {
            h.tvTime.setVisibility(View.VISIBLE);
            h.lnlTime.setVisibility(View.VISIBLE);
        } else {
            h.tvTime.setVisibility(View.GONE);
            h.lnlTime.setVisibility(View.GONE);
        }
        // Living-with text appears only when the app resource flag is on and the profile is not
        // hidden.
        if (ViewUtils.getBoolean(R.bool.profile_living_with) && !mUserProfileItemBean.getProfileHidden()){
            h.tvLiveWith.setVisibility(View.VISIBLE);
            String livingWith = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(mUserProfileItemBean.getDisability(), ",", ViewUtils.getString(R.string.browse_default_living_with_value));
            // When can_hide_living is off, the default living-with placeholder is blanked so the
            // row hides instead of showing the placeholder.
            if (!ViewUtils.getBoolean(R.bool.can_hide_living) && livingWith.equals(ViewUtils.getString(R.string.browse_default_living_with_value))) {
                livingWith = "";
            }
            // Only the visibility changes here; the text below is still set, even when it is
            // empty.
            if (TextUtils.isEmpty(livingWith)){
                h.tvLiveWith.setVisibility(View.GONE);
            }
            // Only livingWith is lowercased before the search, and a match replaces the whole text
            // with other_std.
            if (livingWith.toLowerCase().contains(ViewUtils.getString(R.string.other))){
                h.tvLiveWith.setText(R.string.other_std);
            }else {
                h.tvLiveWith.setText(livingWith);
            }
        }else {
            h.tvLiveWith.setVisibility(View.GONE);
        }

        // A hidden profile also hides lnlOperate, so the wink and message buttons disappear for
        // that row.
        if (mUserProfileItemBean.getProfileHidden()) {
            h.tvAgeAndRegion.setText("");
            h.lnlAgeAndRegion.setVisibility(View.GONE);
            h.lnlOperate.setVisibility(View.GONE);
        } else {
            h.lnlAgeAndRegion.setVisibility(View.VISIBLE);
            h.lnlOperate.setVisibility(View.VISIBLE);
            // Parts are joined in order; for example, age "28", gender "Female" and an empty
            // address give "28, Female".
            String age = "";
            if (!TextUtils.isEmpty(mUserProfileItemBean.getAge())) {
                age = age + mUserProfileItemBean.getAge();
            }
            String gender = MustacheManager.getInstance().getGender().getData(mUserProfileItemBean.getGender(), "");
            if (!TextUtils.isEmpty(gender)) {
                age = age + ", " + gender;
            }
            String address = StringUtils.getAddressString(mUserProfileItemBean.getCountry(), mUserProfileItemBean.getState(), mUserProfileItemBean.getCity());
            if (!TextUtils.isEmpty(address)) {
                age = age + " · " + address;
            }
            h.tvAgeAndRegion.setText(age);
        }

        RoundingParams roundingParams = this.getRoundingParams(h.sdvAvatar);
        // The icon URL is preferred; otherwise the full picture is passed through
        // PhotoLoader.getUrl, and with neither, a null url is passed. The final argument is always
        // false here because this branch requires both hidden flags to be false.
        if (!mUserProfileItemBean.isPhotoHidden() && !mUserProfileItemBean.getProfileHidden()) {
            PictureBean picture = mUserProfileItemBean.getPicture();
            String url = null;
            if (picture != null && !TextUtils.isEmpty(picture.getIcon())) {
                url = picture.getIcon();
            } else if (picture != null && !TextUtils.isEmpty(picture.getPicture())) {
                url = PhotoLoader.getUrl(picture.getPicture(), 60);
            }
            PhotoLoader.setUserAvatarWithTag(h.sdvAvatar, mUserProfileItemBean.getGender(), url, 0, roundingParams, mUserProfileItemBean.getUsername(),
                    false,
                    mUserProfileItemBean.isPhotoHidden() || mUserProfileItemBean.getProfileHidden());
        } else {
            // Either hidden flag falls back to the gender-based default avatar.
            PhotoLoader.setDefaultAvatar(h.sdvAvatar, mUserProfileItemBean.getGender(), roundingParams, mUserProfileItemBean.getProfileHidden(), 100);
        }
        h.sdvAvatar.setClickable(false);

        // Both branches set the selected state and the text, so a recycled row never keeps another
        // user's wink state.
        if (mUserProfileItemBean.isWinked()) {
            h.tvWink.setSelected(true);
            h.tvWink.setText(R.string.Winked);
        } else {
            h.tvWink.setSelected(false);
            h.tvWink.setText(R.string.label_wink);
        }

        // Returning true marks the long press as handled, so it goes no further.
        h.tvTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // An unseen profile shows the red dot; hidePoint sets seen to clear it.
        if(!mUserProfileItemBean.isSeen()){
            showRedPoint(h.tvNewVisitors,1);
        }else {
            showRedPoint(h.tvNewVisitors,0);
        }
        // Only a value of exactly 1 selects the message button.
        if(mUserProfileItemBean.getIs_chatted() == 1){
            h.tvMessage.setSelected(true);
        }else {
            h.tvMessage.setSelected(false);
        }
        if (mUserProfileItemBean.isGolden()){
            h.ivGold.setVisibility(View.VISIBLE);
            h.ivGold.setImageResource(R.drawable.profile_top_gold);
        }else {
            h.ivGold.setVisibility(View.GONE);
        }

        // These flags are strings compared with "1"; null or any other value hides the badge.
        if ("1".equals(mUserProfileItemBean.getIncome_verify())){
            h.ivVerify.setVisibility(View.VISIBLE);
        }else {
            h.ivVerify.setVisibility(View.GONE);
        }
        if ("1".equals(mUserProfileItemBean.getPhoto_verify())){
            h.ivPhoto.setVisibility(View.VISIBLE);
            // The photo badge's image depends on the user's gender.
            if (MustacheManager.getInstance().getGender().isFemale(mUserProfileItemBean.getGender())){
                h.ivPhoto.setImageResource(R.drawable.profile_top_beauty);
            }else {
                h.ivPhoto.setImageResource(R.drawable.photo_verify);
            }

        }else {
            h.ivPhoto.setVisibility(View.GONE);
        }
    }

    /**
     * doWink passes a null callback here, so the dialog has nothing to run afterwards.
     */
    private void showOpenProfile(String msg, final Runnable callback) {
        CustomAlertDialog builder = CustomAlertDialogUtil.getOpenProfileDialog(mContext, callback);
        builder.setMsg(msg);
        builder.show();
    }

    /**
     * 0 makes the dot INVISIBLE rather than GONE, so it keeps its space in the layout; any other
     * value shows it.
     */
    private void showRedPoint(View view, int isShow) {
        if(isShow == 0){
            view.setVisibility(View.INVISIBLE);
        }else{
            view.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void hidePoint(int position) {
        // position indexes getData() directly, and notifyDataSetChanged rebinds every row, not
        // just this one.
        getData().get(position).setSeen(true);
        notifyDataSetChanged();
    }
    /**
     * The only button has an empty listener, so tapping it does nothing beyond the dialog's own
     * handling.
     */
    public void showUserProfileHiddenDialog() {
        // 用户隐藏了资料
        CustomAlertDialog builder = new CustomAlertDialog(mContext).builder();
        builder.setTitle(ViewUtils.getString(R.string.user_profile_hidden)).
                setMsg(ViewUtils.getString(R.string.user_profile_hidden_tip))
                .setNegativeButton(R.string.got_it, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        builder.show();
    }

    public class ConnectionItemViewHolder extends BaseViewHolder {

        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public TextView tvNewVisitors;
        @BindViewById
        public TextView tvTime;
        @BindViewById
        public TextView tvUsername;
        @BindViewById
        public TextView tvAgeAndRegion;
        @BindViewById
        public ImageView ivGold;
        @BindViewById
        public ImageView ivWink;
        @BindViewById
        public ThemeImageView ivMessage;
        @BindViewById
        public LinearLayout lnlLikeEachOther;
        @BindViewById
        public LinearLayout lnlAgeAndRegion;
        @BindViewById
        public LinearLayout lnlTime;
        @BindViewById
        public ImageView ivVerify;
        @BindViewById
        public ImageView ivPhoto;
        /**
         * This is null until the first bind; onBindViewHolder sets it before any click can occur.
         */
        public UserProfileItemBean mUserProfileItemBean;
        @BindViewById
        private View lnlOperate;
        @BindViewById
        public TextView tvLiveWith;
        @BindViewById
        public DrawableCenterTextView tvMessage;
        @BindViewById
        public DrawableCenterTextView tvWink;


        public ConnectionItemViewHolder(View view) {
            super(view);
            // Injection uses the adapter's mContext, not the context of the inflated view.
            MasonViewUtils.getInstance(mContext).inject(this, view);
        }

        /**
         * Rapid repeat taps are dropped first; tvTime is registered but ignored.
         */
        @OnClickEvent(ids = {"tvTime", "ivWink", "ivMessage","tvWink","tvMessage"})
        public void onClickEvent(View v) {
            if (ViewUtils.isFastClick()) {
                return;
            }
            int id = v.getId();
            if (id == R.id.tvTime) {
                return;
            }
            if (id == R.id.ivWink || id == R.id.tvWink) {
                doWink();
            } else if (id == R.id.ivMessage || id == R.id.tvMessage) {
                IntentUtils.toChat(mContext, mUserProfileItemBean);
            }
        }

        /**
         * The checks run in order: hidden profile, already winked, blocked winks, then the
         * viewer's own privacy settings. Each failure shows its message and stops before any state
         * changes.
         */
        private void doWink() {
            if (mUserProfileItemBean.getProfileHidden()) {
                showUserProfileHiddenDialog();
                return;
            }
            if (mUserProfileItemBean.isWinked()) {
                ToastUtils.textToast(mContext, R.string.Wink_once_a_week);
                return;
            }
            // Both the app-wide resource flag and the user's "1" flag are needed to show the block
            // dialog.
            if (ViewUtils.getBoolean(R.bool.app_has_block_wink_message)
                    && "1".equals(mUserProfileItemBean.getNot_accepting_flirting())) {
                CustomAlertDialog builder;
                builder = CustomAlertDialogUtil.getBlockWinkDialog(mContext, mUserProfileItemBean);
                builder.show();
                return;
            }
            // Hiding from everyone, or showing only to favourites when the target is not a
            // favourite, blocks winking until the viewer opens their profile.
            if (LockSharedpreferences.getHideToAll(mContext)) {
                showOpenProfile(mContext.getString(R.string.unhidden_profile_use_feature), null);
                return;
            } else if (LockSharedpreferences.getShowtofavoriteonly(mContext) && !mUserProfileItemBean.isFavorited()) {
                showOpenProfile(mContext.getString(R.string.unhidden_profile_use_feature), null);
                return;
            }
            // The winked state is set before the server answers; each failure path below has to
            // reset the bean, the selection and the text together.
            mUserProfileItemBean.setIsWinked();
            tvWink.setSelected(true);
            tvWink.setText(R.string.Winked);
            App app = App.getInstance();
            // With no wink messages loaded, the wink is rolled back and the method returns here
            // without showing a popup.
            if(app.winkMessageList != null && app.winkMessageList.size() > 0){
                mWinkPopWindow = new WinkPopWindow(mContext, app.winkMessageList, mUserProfileItemBean, new WinkCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(BaseBean baseBean) {
                        // On errcode "97", the wink is undone and a dialog is shown whose callback
                        // clicks tvWink again, rerunning the whole doWink flow. On "99", the wink
                        // is undone and the server's errmsg is shown in a long toast. Any other
                        // code leaves the row marked as winked.
                        if (baseBean.getErrcode().equals("97")) {
                            mUserProfileItemBean.setUnWinked();
                            tvWink.setSelected(false);
                            tvWink.setText(R.string.label_wink);
                            CustomAlertDialog dialog = CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {
                                @Override
                                public void run() {
                                    tvWink.callOnClick();
                                }
                            });
                            dialog.setMsg(R.string.open_profile_to_use_feature).show();
                        } else if (baseBean.getErrcode().equals("99")) {
                            mUserProfileItemBean.setUnWinked();
                            tvWink.setSelected(false);
                            tvWink.setText(R.string.label_wink);
                            ToastUtils.textToast(App.getInstance(), baseBean.getErrmsg(), Toast.LENGTH_LONG, ToastUtils.TOAST_LEVEL_FAIL);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        // A network failure undoes the wink silently, with no message.
                        mUserProfileItemBean.setUnWinked();
                        tvWink.setSelected(false);
                        tvWink.setText(R.string.label_wink);
                    }
                });
            }else {
                mUserProfileItemBean.setUnWinked();
                tvWink.setSelected(false);
                tvWink.setText(R.string.label_wink);
                return;
            }
            // Closing the popup without sending also undoes the wink; the listener is set before
            // the popup is shown.
            mWinkPopWindow.setCancelListener(new WinkPopWindow.CancelListener() {
                @Override
                public void cancel() {
                    mUserProfileItemBean.setUnWinked();
                    tvWink.setSelected(false);
                    tvWink.setText(R.string.label_wink);
                }
            });
            // The popup is centred over mContentView, a field inherited from BaseViewHolder.
            mWinkPopWindow.showAtLocation(mContentView, Gravity.CENTER, 0, 0);

        }

    }
}
