/*
 * Binds profile beans to browse cards and lets the user like a profile from its card. Binding
 * fills the name, the "age, gender, address" line, the about text, the badges and the like state,
 * and tints the card background for non-female profiles. Tapping like on a profile not yet liked
 * shows a progress dialog and sends an asynchronous meetAction request. On success it sets the
 * bean's like flag, checks the response for a match, posts a UserLikeEvent and rebinds every row.
 * meetMatches takes the last entry of the matched list, starts the notice service, posts a
 * LetsMeetMatchEvent, and keeps at most one match dialog open at a time.
 */
package com.norrovel.dating.browse.adapter.virgo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.bean.spark.MatchBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.LetsMeetMatchDialog;
import com.norrovel.dating.lib.dialog.LetsMeetMatchDialogGemini;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.service.UpdateNoticeService;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class BrowseAdapterVirgo extends BaseAdapter {

    /**
     * Must be an Activity, because meetMatches casts it to Activity.
     */
    private Context mContext;

    private LayoutInflater mLayoutInflater;

    /**
     * Starts empty, but the constructor replaces it with the caller's list, which getItemCount
     * allows to be null.
     */
    private List<UserProfileItemBean> userProfileItemList = Collections.emptyList();

    /**
     * Created on the first like and reused for every later one.
     */
    private CustomProgressDialog customProgressDialog;
    /**
     * Non-null only while a match dialog is open. meetMatches checks it so dialogs never stack.
     */
    private LetsMeetMatchDialog mMatchDialog;

    public BrowseAdapterVirgo(Context mContext, List<UserProfileItemBean> userProfileItemList) {
        this.mContext = mContext;
        this.userProfileItemList = userProfileItemList;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.item_browse_virgo, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

        // Fetched once and used for every field below.
        UserProfileItemBean bean = userProfileItemList.get(position);

        //Set Bean
        itemViewHolder.userProfileItemBean = bean;

        //Set Avatar_url
        PhotoLoader.setUserAvatar(itemViewHolder.sdv_header, bean.getGender(), bean.getPicture(), false);

        //Set Username
        itemViewHolder.tv_name.setText(bean.getUsername());

        //Set Address
        String address = StringUtils.getAddressString(bean.getCountry(), bean.getState(), bean.getCity());

        String age = bean.getAge();
        String gender = MustacheManager.getInstance().getGender().getData(bean.getGender(), "");

        // For example, age "27", a gender with no label (so the "" default is used) and an address
        // give "27, , " followed by the address.
        itemViewHolder.tv_info.setText(age + ", " + gender + ", " + address);

        //Set About
        if (bean.getAbout() != null) {
            // About can be absent. Setting "" clears the text a recycled row may still hold.
            itemViewHolder.tv_about.setText(bean.getAbout().getAbout_me());
        } else {
            itemViewHolder.tv_about.setText("");
        }

        //Set Like Status
        if (bean.getI_like() == 1) {
            // An i_like of 1 means already liked, which selects the button, shows "Liked" and uses
            // the selected colour. Any other value restores the default label and white text.
            itemViewHolder.ll_like.setSelected(true);
            itemViewHolder.tv_liked.setText(ViewUtils.getString(R.string.Liked));
            itemViewHolder.tv_liked.setTextColor(ViewUtils.getColor(R.color.browse_selected_color));
        } else {
            itemViewHolder.ll_like.setSelected(false);
            itemViewHolder.tv_liked.setText(ViewUtils.getString(R.string.label_like));
            itemViewHolder.tv_liked.setTextColor(ViewUtils.getColor(R.color.white));
        }

        //Set Photo Verify
        if (bean.getPhoto_verify().equals("1")) {
            itemViewHolder.ivPhoto.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.ivPhoto.setVisibility(View.GONE);
        }

        //Set Golden
        if (bean.isGolden()) {
            itemViewHolder.ivGold.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.ivGold.setVisibility(View.GONE);
        }

        //Set OnlineStatus
        if ("1".equals(bean.getOnline())) {
            // Only exactly "1" counts as online, and null hides the label.
            itemViewHolder.tv_online.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.tv_online.setVisibility(View.GONE);
        }

        //Set BackGroundColor
        if (MustacheManager.getInstance().getGender().isFemale(bean.getGender())) {
            // Female profiles keep the background drawable's own colour and all others are tinted
            // blue with SRC_IN. The filter is cleared so a recycled row does not keep the blue.
            itemViewHolder.ll_content_bg.getBackground().clearColorFilter();
        } else {
            itemViewHolder.ll_content_bg.getBackground().setColorFilter(ViewUtils.getColor(R.color.blue), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return userProfileItemList == null ? 0 : userProfileItemList.size();
    }


    /**
     * This is an inner class, so its click handler can call the adapter's likeUser and use
     * mContext.
     */
    public class ItemViewHolder extends RecycleBaseViewHolder {

        //---------- WIDGET BEGIN ----------------------------------------------

        @BindViewById
        private LinearLayout ll_content_bg;

        @BindViewById
        private SimpleDraweeView sdv_header;

        @BindViewById
        private ImageView ivPhoto;

        @BindViewById
        private ImageView ivGold;

        @BindViewById
        private TextView tv_online;

        @BindViewById
        private TextView tv_name;

        @BindViewById
        private TextView tv_info;

        @BindViewById
        private TextView tv_about;

        @BindViewById
        private TextView tv_liked;

        @BindViewById
        private LinearLayout ll_chat;

        @BindViewById
        private LinearLayout ll_like;

        //---------- WIDGET END ------------------------------------------------

        //---------- DATA BEGIN ------------------------------------------------

        public UserProfileItemBean userProfileItemBean;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The card root here is "fl_root", and it opens the profile.
         */
        @OnClickEvent(ids = {"fl_root", "ll_chat", "ll_like"})
        public void onClickEvent(View view) {
            if (ViewUtils.isFastClick()) {
                return;
            }
            int viewId = view.getId();
            if (viewId == R.id.fl_root) {
                IntentUtils.toUserProfile(mContext, userProfileItemBean, "Browse");
            } else if (viewId == R.id.ll_chat) {
                IntentUtils.toChat(mContext, userProfileItemBean);
            } else if (viewId == R.id.ll_like) {
                // Taps on an already liked profile do nothing, so no second request is sent.
                if (userProfileItemBean.getI_like() == 1) {
                    return;
                } else {
                    likeUser(userProfileItemBean);
                }
            }
        }
    }

    //---------- meet like FUNCTION BEGIN -----------

    private void likeUser(final UserProfileItemBean userProfileItemBean) {
        // Created lazily, then only shown if it is not already on screen, which keeps quick
        // repeated likes from stacking dialogs.
        if (customProgressDialog == null) {
            customProgressDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        }
        if (!customProgressDialog.isShowing()) {
            customProgressDialog.show();
        }

        final String userId = userProfileItemBean.getUsr_id();
        // Asynchronous. The bean is only changed in onSuccess, so a failed request leaves the card
        // unliked.
        HttpApiClient.meetAction(userId, "").enqueue(new CustomCallBack<MatchBean>() {
            @Override
            public void onSuccess(Call call, MatchBean response) {
                // The flag is set before notifyDataSetChanged so the rebind shows the "Liked"
                // state.
                userProfileItemBean.setI_like(1);
                meetMatches(response);
                // Tells other screens, by user id, that this user is now liked.
                EventUtils.post(new UserLikeEvent(userId, true));
                // Rebinds every row, not only the liked one.
                notifyDataSetChanged();
            }

            @Override
            public void onError(BaseBean response) {
                // Only the server message is shown. The bean is unchanged, so the like can be
                // tried again.
                ToastUtils.textToast(response.getErrmsg());
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onFinish(Call call) {
                super.onFinish(call);
                // The progress dialog is closed here rather than in each outcome method.
                customProgressDialog.cancel();
            }
        });
    }

    /**
     * An empty matched list means the like produced no match, so nothing happens.
     */
    public void meetMatches(MatchBean matchBean) {
        int matchCount = matchBean.getMatched_list().size();
        if (matchCount == 0) {
            return;
        }

        // The last entry is used. For example, with three entries it reads index 2.
        final LetsMeetGameBean myMatchBean = matchBean.getMatched_list().get(matchCount - 1);

        // Both an id and a username are needed, otherwise the match is ignored.
        if (TextUtils.isEmpty(myMatchBean.getUsr_id()) || TextUtils.isEmpty(myMatchBean.getUsername())) {
            return;
        }

        // The service and the match event run before the finishing check, so they happen even when
        // the screen is closing.
        mContext.startService(new Intent(mContext, UpdateNoticeService.class));
        EventBus.getDefault().post(new LetsMeetMatchEvent(myMatchBean.getUsr_id()));

        if (((Activity) mContext).isFinishing()) {
            return;
        }

        // While a match dialog is open, later matches still start the service and post the event,
        // but they show no dialog of their own.
        if (mMatchDialog != null) {
            return;
        }

        // The concrete dialog is a LetsMeetMatchDialogGemini stored through the
        // LetsMeetMatchDialog type.
        mMatchDialog = new LetsMeetMatchDialogGemini(mContext, myMatchBean, true);
        mMatchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the field on dismiss lets the next match show its dialog.
                mMatchDialog = null;
            }
        });
        mMatchDialog.show();
    }

    //---------- meet like FUNCTION END -------------
}
