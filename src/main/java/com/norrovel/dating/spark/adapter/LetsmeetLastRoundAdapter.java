/*
 * Binds a list of user profile beans to RecyclerView rows. Each row shows an avatar, badges, name,
 * an age/gender/address line, a photo count and optional heart, wink, message and rose controls.
 * onBindViewHolder reads the bean at the bound position and sets visibility and text from its
 * fields and from app resource flags. It also attaches click handlers that change that same bean
 * in place, so the list and its beans are state shared between rows and callbacks. The wink flag
 * is set before the popup's request and cleared again in the failure callbacks. showTime compares
 * a row's time string with the previous row's, so the bean before each position must already carry
 * a time string.
 */
package com.norrovel.dating.spark.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.callback.SendRoseCallback;
import com.norrovel.dating.lib.callback.WinkCallback;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.DateUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.SendRoseUtil;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.norrovel.dating.spark.R;

import java.util.List;

public class LetsmeetLastRoundAdapter extends BaseAdapter{

    /**
     * Values for listType; only LIST_TYPE_LIKE_YOU is compared, to keep the plain heart icon in
     * place of the mutual-like icon.
     */
    public static final int LIST_TYPE_YOU_LIKE = 1;
    public static final int LIST_TYPE_LIKE_YOU = 2;

    private List<UserProfileItemBean> mListBean;
    Context mContext;
    LayoutInflater mLayoutInflater;
    /**
     * Separator joining the parts of the second info line, built once in the constructor from
     * R.string.dot with a space on each side.
     */
    String DOT;
    private WinkPopWindow mWinkPopWindow;
    Boolean hasCard;
    /**
     * Controls iv_each_other only when the gift feature is off; with gifts on, that view is always
     * hidden.
     */
    Boolean showRightHeart;
    private int listType=-1;

    /**
     * Keeps a reference to the caller's list, so every index lookup and getItemCount reads
     * whatever that list holds at the time.
     */
    public LetsmeetLastRoundAdapter(Context context, List<UserProfileItemBean> listBean, Boolean hasCard, Boolean showRightHeart, int listType) {
        this.mContext = context;
        this.mListBean = listBean;
        this.hasCard = hasCard;
        this.showRightHeart = showRightHeart;
        this.listType = listType;
        mLayoutInflater = LayoutInflater.from(context);
        DOT = " " + mContext.getResources().getString(R.string.dot) + " ";
    }

    @Override
    public LetsmeetMatchesItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because the RecyclerView attaches row views itself.
        View mView = mLayoutInflater.inflate(R.layout.favorite_list_item_view, viewGroup, false);
        LetsmeetMatchesItemViewHolder holder = new LetsmeetMatchesItemViewHolder(mView);
        simpleDraweeView = holder.mHeadImg;
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        super.onBindViewHolder(viewHolder, i);
        final LetsmeetMatchesItemViewHolder holder = (LetsmeetMatchesItemViewHolder) viewHolder;
        final UserProfileItemBean data = mListBean.get(i);
        if (data.isHasDivideLine()) {
            holder.mDivideLine.setVisibility(View.VISIBLE);
        } else {
            holder.mDivideLine.setVisibility(View.GONE);
        }
        // The no-margin divider appears only on the final row; with five beans, only position 4
        // shows it.
        if (i == mListBean.size() - 1) {
            holder.mDivideLineNoMargin.setVisibility(View.VISIBLE);
        } else {
            holder.mDivideLineNoMargin.setVisibility(View.GONE);
        }

        // The red point marks beans not yet seen.
        if (!data.isSeen()) {
            holder.mRedpoint.setVisibility(View.VISIBLE);
        } else {
            holder.mRedpoint.setVisibility(View.GONE);
        }

        holder.mHeadImg.setTag(i);
        holder.mLinearLayoutPhoto.setVisibility(View.GONE);
        PhotoLoader.setUserAvatar(holder.mHeadImg, data.getGender(), data.getProfileHidden(), data.getPicture());
        holder.mLinearLayoutGolden.setVisibility(View.VISIBLE);
        // The diamond needs both the app_is_mm resource flag and income_verify equal to "1";
        // either one missing hides it.
        if (mContext.getResources().getBoolean(R.bool.app_is_mm) && "1".equals(data.getIncome_verify())){
            holder.iv_diamond.setVisibility(View.VISIBLE);
        }else {
            holder.iv_diamond.setVisibility(View.GONE);
        }
        // A hidden profile suppresses the golden badge even when the bean is golden, and it
        // suppresses the photo-verified icon below in the same way.
        if (!data.isGolden() || data.getProfileHidden()) {
            holder.mIconImgGolden.setVisibility(View.GONE);
        } else {
            holder.mIconImgGolden.setVisibility(View.VISIBLE);
        }
        if (TextUtils.equals(data.getPhoto_verify(), "1") && !data.getProfileHidden()){
            holder.iv_photo.setVisibility(View.VISIBLE);
        }else{
            holder.iv_photo.setVisibility(View.GONE);
        }
        holder.mBasicInfoTextGolden.setText(data.getUsername());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(StringUtils.getAddressString(data.getCountry(), data.getState(), data.getCity()));
        // A hidden profile takes precedence: the label replaces age, gender and address entirely.
        if (data.getProfileHidden()){
            holder.mBasicInfo2TextGolden.setText(ViewUtils.getString(R.string.label_hidden_profile));
            holder.mBasicInfo2TextGolden.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(data.getAge()) && !TextUtils.isEmpty(stringBuilder.toString())) {
            String text = MustacheManager.getInstance().getGender().getData(data.getGender(), "");
            if (!TextUtils.isEmpty(text)) {
                holder.mBasicInfo2TextGolden.setText(data.getAge() + DOT + text + DOT + stringBuilder.toString());
            }else {
                holder.mBasicInfo2TextGolden.setText(data.getAge() + DOT + stringBuilder.toString());

            }
            holder.mBasicInfo2TextGolden.setVisibility(View.VISIBLE);
        } else {
            holder.mBasicInfo2TextGolden.setText("");
        }
        holder.mPhotoTextGolden.setText(data.getNumberofpictures());


        // The view is first made visible and then hidden again if the abbreviated disability text
        // comes back empty.
        if (mContext.getResources().getBoolean(R.bool.profile_living_with) && !data.getProfileHidden()) {
            holder.mLivingWithText.setVisibility(View.VISIBLE);
            String disabilityStr = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(data.getDisability(), ",", "");
            if (TextUtils.isEmpty(disabilityStr)) {
                holder.mLivingWithText.setVisibility(View.GONE);
            }
            holder.mLivingWithText.setText(disabilityStr);
        } else {
            holder.mLivingWithText.setVisibility(View.GONE);
        }

        if(data.getProfileHidden()){
            holder.mImageViewWink.setVisibility(View.GONE);
        }else{
            holder.mImageViewWink.setVisibility(View.VISIBLE);
        }

        // Selection mirrors the bean's wink flag, so a recycled row never keeps the previous
        // bean's state.
        if(data.isWinked()){
            holder.mImageViewWink.setSelected(true);
        }else{
            holder.mImageViewWink.setSelected(false);
        }
        holder.mImageViewWink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A bean already marked winked only produces a toast; no animation or request
                // follows.
                if(data.isWinked()){
                    ToastUtils.textToast(mContext, R.string.Wink_once_a_week);
                } else {
                    // The bean and the button are marked winked before the popup sends anything,
                    // and the callbacks below undo this on failure.
                    data.setIsWinked();
                    holder.mImageViewWink.setSelected(true);
                    // wink动画
                    final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.heartbeat);
                    holder.mImageViewWink.startAnimation(animation);
                    final App app = App.getInstance();
                    // The popup only opens when there are messages to choose from. With an empty
                    // or null list the wink mark is undone and no request is made.
                    if(app.winkMessageList!=null && app.winkMessageList.size()>0){
                        mWinkPopWindow = new WinkPopWindow(mContext, app.winkMessageList, data, new WinkCallback() {

                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(BaseBean result) {
                                // Only codes "97" and "99" roll the wink back; any other error
                                // code leaves the bean marked winked.
                                String errorCode = result.getErrcode();
                                if ("97".equals(errorCode)) {
                                    data.setUnWinked();
                                    holder.mImageViewWink.setSelected(false);
                                    // The dialog's action clicks the wink button again, and
                                    // because the bean was just unwinked, that click goes through
                                    // the send path once more.
                                    CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {

                                        @Override
                                        public void run() {
                                            holder.mImageViewWink.callOnClick();
                                        }
                                    }).setMsg(R.string.open_profile_to_use_feature).show();
                                }
                                else if ("99".equals(errorCode)) {
                                    data.setUnWinked();
                                    holder.mImageViewWink.setSelected(false);
                                    ToastUtils.textToast(App.getInstance(), result.getErrmsg(), Toast.LENGTH_LONG);
                                }
                            }

                            @Override
                            public void onNetworkError() {
                                // A network failure rolls back the flag and the selection with no
                                // message to the user.
                                data.setUnWinked();
                                holder.mImageViewWink.setSelected(false);
                            }
                        });
                        // Shown centred over mContentView with no offset.
                        mWinkPopWindow.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
                    } else {
                        data.setUnWinked();
                        holder.mImageViewWink.setSelected(false);
                    }
                }
            }
        });

        holder.mImageViewMessage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentUtils.toChat(mContext, data);

            }
        });
        // The app_show_wink resource flag can hide the wink control regardless of the profile
        // state.
        if(!mContext.getResources().getBoolean(R.bool.app_show_wink)){
            holder.mImageViewWink.setVisibility(View.GONE);
        }
        // A non-empty added date sets this bean's time string through DateUtils.getWeekDay before
        // showTime compares it with the previous row.
        if (!TextUtils.isEmpty(data.getAdded_date())) {
            data.setTimeStr(DateUtils.getWeekDay(data.getAdded_date()));
            showTime(holder.mMatchTime, data, i);

        }else {
            // With no date, the bean copies the previous bean's time string so that the next row's
            // comparison still sees the same group; position 0 keeps whatever it already had.
            if (i > 0) {
                data.setTimeStr(mListBean.get(i - 1).getTimeStr());
            }
            holder.mMatchTime.setVisibility(View.GONE);
        }
        holder.mMatchTime.setVisibility(View.GONE);
        // The message icon is selected only when is_chatted is exactly 1.
        if (mListBean.get(i).getIs_chatted() == 1) {
            holder.mImageViewMessage.setSelected(true);
        } else {
            holder.mImageViewMessage.setSelected(false);
        }
        holder.mImageViewWink.setVisibility(View.GONE);
        holder.mImageViewMessage.setVisibility(View.GONE);
        // With the app_has_gift flag on, the rose button replaces the heart. Otherwise the heart
        // starts as favorite_selected and may be swapped for the mutual-like image.
        if (ViewUtils.getBoolean(R.bool.app_has_gift)) {
            holder.ivSendRose.setVisibility(View.VISIBLE);
            holder.iv_each_other.setVisibility(View.GONE);
        }else {
            holder.iv_each_other.setImageResource(R.drawable.favorite_selected);
            // Mutual like shows the you_like_each_other image, except in the LIKE_YOU list, where
            // the plain heart stays.
            if (data.getMutually_like() == 1 && listType != LIST_TYPE_LIKE_YOU) {
                holder.iv_each_other.setImageResource(R.drawable.you_like_each_other);
            }
            if (showRightHeart) {
                holder.iv_each_other.setVisibility(View.VISIBLE);
            } else {
                holder.iv_each_other.setVisibility(View.GONE);
            }
            holder.ivSendRose.setVisibility(View.GONE);
        }
        holder.ivSendRose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Precondition: the context must be a ToolbarActivity, or the cast throws
                // ClassCastException when the rose is tapped. The free-gift permission is passed
                // as true only when can_send_free_gift equals 1.
                SendRoseUtil.showSendRose(mContext, ((ToolbarActivity)mContext).getSupportFragmentManager(), data.getCan_send_free_gift() == 1, data.getUsr_id(), new SendRoseCallback() {
                    @Override
                    public void onSendSuccess(int freePoints) {
                        // When the callback reports 7, can_send_free_gift is set to 0, so the next
                        // tap on this row passes false.
                        if (freePoints == 7) {
                            data.setCan_send_free_gift(0);
                        }
                    }

                    @Override
                    public void onSendFail(int freePoints) {
                        // The failure toast uses the application context, not the row's context.
                        ToastUtils.textToast(App.getInstance(), "Send Fail");
                    }
                });
            }
        });

    }

    /**
     * Plain List.get, so an out-of-range position throws IndexOutOfBoundsException.
     */
    public UserProfileItemBean getItem(int position) {
        return mListBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when rows move.
        return position;
    }

    @Override
    public int getItemCount() {
        return mListBean.size();
    }

    /**
     * Position 0 always shows its time. A later row shows its time only when the string differs
     * from the previous bean's; for "Mon", "Mon", "Tue" that gives visible, hidden, visible.
     */
    private void showTime(TextView matchTime, UserProfileItemBean data, int pos) {
        matchTime.setText(data.getTimeStr());
        if (pos == 0) {
            matchTime.setVisibility(View.VISIBLE);
        } else {
            if (data.getTimeStr().equals(getItem(pos - 1).getTimeStr())) {
                matchTime.setVisibility(View.GONE);
            } else {
                matchTime.setVisibility(View.VISIBLE);
            }
        }
    }
}
