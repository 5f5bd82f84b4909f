/*
 * Binds a list of user profile beans to browse cards in a RecyclerView and handles taps on each
 * card. onBindViewHolder stores the bean for the position in its holder, and the holder's click
 * handler reads that stored bean to open the profile, open a chat, or send a wink. A wink marks
 * the bean and the wink button as winked first, then opens a popup of preset wink messages
 * anchored to the view given through setContentView. A network error, error codes "97" and "99",
 * cancelling the popup, or having no preset messages each undo that mark. The constructor keeps
 * the caller's list object itself rather than a copy.
 */
package com.norrovel.dating.browse.adapter.taurus;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.callback.WinkCallback;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

public class BrowseAdapterTaurus extends BaseAdapter {

    /**
     * Used to inflate rows, start the profile and chat screens, read the lock preferences and show
     * dialogs and toasts.
     */
    private Context mContext;

    private LayoutInflater mLayoutInflater;

    /**
     * Starts as an empty list, but the constructor overwrites it with the caller's list, which may
     * be null because getItemCount checks for null.
     */
    private List<UserProfileItemBean> userProfileItemList = Collections.emptyList();

    /**
     * Anchor for the wink popup. Set it through setContentView before any wink can reach the popup
     * step.
     */
    private View mContentView;
    /**
     * Replaced by a new popup on every wink attempt that gets past the checks in doWink.
     */
    private WinkPopWindow mWinkPopWindow;

    public BrowseAdapterTaurus(Context mContext, List<UserProfileItemBean> userProfileItemList) {
        this.mContext = mContext;
        this.userProfileItemList = userProfileItemList;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so that RecyclerView adds the row itself.
        View itemView = mLayoutInflater.inflate(R.layout.item_browse_taurus, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only ItemViewHolder instances.
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

        //Set Bean
        itemViewHolder.userProfileItemBean = userProfileItemList.get(position);

        //Set Avatar_url
        PhotoLoader.setUserAvatar(itemViewHolder.sdv_header, userProfileItemList.get(position).getGender(), userProfileItemList.get(position).getPicture(), true);

        //Set Username
        itemViewHolder.tv_username.setText(userProfileItemList.get(position).getUsername());

        //Set Address
        String address = StringUtils.getAddressString(userProfileItemList.get(position).getCountry(), userProfileItemList.get(position).getState(), userProfileItemList.get(position).getCity());

        String age = userProfileItemList.get(position).getAge();
        String gender = MustacheManager.getInstance().getGender().getData(userProfileItemList.get(position).getGender(), "");

        // Age and address are joined by a middle dot. For example, age "27" gives "27 · " followed
        // by the address string. The gender label computed just above is not part of this text.
        itemViewHolder.tv_info.setText(age + " · " + address);

        //Set Photo Verify
        if ("1".equals(userProfileItemList.get(position).getPhoto_verify())) {
            // The flag is a string and only exactly "1" shows the badge. Because the constant is
            // on the left, null or any other value hides it without throwing.
            itemViewHolder.iv_photo_verify.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.iv_photo_verify.setVisibility(View.GONE);
        }

        //Set PhotoGolden
        if (userProfileItemList.get(position).isGolden()) {
            // Both branches set visibility because a recycled holder keeps the badge state from
            // the row it showed before.
            itemViewHolder.iv_gold.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.iv_gold.setVisibility(View.GONE);
        }

        //Set income_verify
        if ("1".equals(userProfileItemList.get(position).getIncome_verify())) {
            itemViewHolder.iv_income_verify.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.iv_income_verify.setVisibility(View.GONE);
        }

        //Set WinkStatus
        itemViewHolder.ll_wink.setSelected(userProfileItemList.get(position).isWinked());

        //Set MessageStatus
        itemViewHolder.ll_message.setSelected(userProfileItemList.get(position).getIs_chatted() == 1);

    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return userProfileItemList == null ? 0 : userProfileItemList.size();
    }


    /**
     * This is an inner (non-static) class, so its click code can reach the adapter's mContext,
     * mContentView, mWinkPopWindow and showOpenProfile.
     */
    @SuppressWarnings("unused")
    public class ItemViewHolder extends RecycleBaseViewHolder {

        //---------- WIDGET BEGIN ----------------------------------------------

        @BindViewById
        private CardView cv_root;

        @BindViewById
        private SimpleDraweeView sdv_header;

        @BindViewById
        private TextView tv_username;

        @BindViewById
        private TextView tv_info;

        @BindViewById
        private ImageView iv_photo_verify;

        @BindViewById
        private ImageView iv_gold;

        @BindViewById
        private ImageView iv_income_verify;

        @BindViewById
        private LinearLayout ll_wink;

        @BindViewById
        private LinearLayout ll_message;

        //---------- WIDGET END ------------------------------------------------

        //---------- DATA BEGIN ------------------------------------------------

        public UserProfileItemBean userProfileItemBean;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The three ids are given as strings, and onClickEvent then tells the views apart by
         * comparing the view id with the matching R.id constants.
         */
        @OnClickEvent(ids = {"cv_root", "ll_wink", "ll_message"})
        public void onClickEvent(View view) {
            // When ViewUtils.isFastClick reports true the tap is dropped before any dispatch, so a
            // quick double tap does not open two screens or start two winks.
            if (ViewUtils.isFastClick()) {
                return;
            }
            int viewId = view.getId();
            if (viewId == R.id.cv_root) {
                IntentUtils.toUserProfile(mContext, userProfileItemBean, "Browse");
            } else if (viewId == R.id.ll_wink) {
                doWink();
            } else if (viewId == R.id.ll_message) {
                IntentUtils.toChat(mContext, userProfileItemBean);
            }
        }

        /**
         * Checks run in a fixed order: already winked, then blocked by the profile, then the local
         * hide settings. Only a wink that passes all three is marked and sent through the popup.
         */
        private void doWink() {
            // An already winked bean only gets a toast, and no popup or request follows.
            if (userProfileItemBean.isWinked()) {
                ToastUtils.textToast(mContext, R.string.Wink_once_a_week);
            } else {
                // has block wink message
                if (ViewUtils.getBoolean(R.bool.app_has_block_wink_message) && "1".equals(userProfileItemBean.getNot_accepting_flirting())) {
                    CustomAlertDialogUtil.getBlockWinkDialog(mContext, userProfileItemBean).show();
                    return;
                }

                // hide to all
                if (LockSharedpreferences.getHideToAll(mContext)) {
                    showOpenProfile(mContext.getString(R.string.unhidden_profile_use_feature), null);
                    return;
                }

                // show to favorite only
                if (LockSharedpreferences.getShowtofavoriteonly(mContext) && !userProfileItemBean.isFavorited()) {
                    showOpenProfile(mContext.getString(R.string.unhidden_profile_use_feature), null);
                    return;
                }

                // The wink is marked before the popup opens. Every failure path below reverts both
                // the bean and the button, so the two stay in step.
                userProfileItemBean.setIsWinked();
                ll_wink.setSelected(true);
                App app = App.getInstance();
                // With no preset wink messages the wink is reverted and no popup is shown.
                if (app.winkMessageList != null && app.winkMessageList.size() > 0) {
                    mWinkPopWindow = new WinkPopWindow(mContext, app.winkMessageList, userProfileItemBean, new WinkCallback() {
                        // Success keeps the mark that was already set, so nothing more is needed
                        // here.
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onNetworkError() {
                            // A network failure reverts the mark so the user can try again.
                            userProfileItemBean.setUnWinked();
                            ll_wink.setSelected(false);
                        }

                        @Override
                        public void onError(BaseBean baseBean) {
                            // Code "97" reverts and offers to open the profile, and "99" reverts
                            // and shows the server's message. Any other error code leaves the wink
                            // marked.
                            if ("97".equals(baseBean.getErrcode())) {
                                userProfileItemBean.setUnWinked();
                                ll_wink.setSelected(false);
                                CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {
                                    @Override
                                    public void run() {
                                        // Fires ll_wink's click handling again, so the fast-click
                                        // check and every doWink check run from the start.
                                        ll_wink.callOnClick();
                                    }
                                }).setMsg(R.string.open_profile_to_use_feature).show();
                            } else if ("99".equals(baseBean.getErrcode())) {
                                userProfileItemBean.setUnWinked();
                                ll_wink.setSelected(false);
                                ToastUtils.textToast(App.getInstance(), baseBean.getErrmsg(), Toast.LENGTH_LONG, ToastUtils.TOAST_LEVEL_FAIL);
                            }
                        }
                    });

                    // Dismissing the popup without sending undoes the mark set before it opened.
                    mWinkPopWindow.setCancelListener(new WinkPopWindow.CancelListener() {
                        @Override
                        public void cancel() {
                            userProfileItemBean.setUnWinked();
                            ll_wink.setSelected(false);
                        }
                    });

                    // The popup is centred on mContentView with no offset.
                    mWinkPopWindow.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
                } else {
                    // With no preset messages there is nothing to send, so the mark set above is
                    // undone.
                    userProfileItemBean.setUnWinked();
                    ll_wink.setSelected(false);
                }
            }
        }
    }

    /**
     * The host screen supplies the view that the wink popup is shown over.
     */
    public void setContentView(View contentView) {
        mContentView = contentView;
    }

    /**
     * A null runnable gives a dialog that only shows the message.
     */
    private void showOpenProfile(final String tips, final Runnable runnable) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable).setMsg(tips).show();
    }
}
