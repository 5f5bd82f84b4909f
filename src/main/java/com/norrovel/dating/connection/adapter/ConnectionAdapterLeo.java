/*
 * Binds a list of connection profile cards, with an optional footer row appended after the data
 * when hasBottom is set. onBindViewHolder fills each card from a UserProfileItemBean. When
 * needHide is on and the current user isn't golden, it switches to a blurred, masked layout. For
 * mutual likes it slides a match banner in and out. Each card's holder keeps its bean so the wink
 * and message buttons act on it. Winking runs a chain of checks, marks the bean as winked before
 * the server answers, and undoes the mark on cancel, on network failure or on error codes 97 and
 * 99.
 */
package com.norrovel.dating.connection.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.connection.R;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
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
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.DrawableCenterTextView;
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class ConnectionAdapterLeo extends ConnectionBaseAdapter<UserProfileItemBean>
{
    /**
     * Used for view injection, dialogs, toasts and strings; doMatchAnimation casts it to Activity,
     * so it must be an Activity.
     */
    private Context mContext;

    public ArrayList newFriend = null;
    /**
     * View types shared by getItemViewType and onCreateViewHolder; the footer type is only
     * returned for the last position when hasBottom is true.
     */
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * When true, a sent wink and a message click each log an analytics event; set through
     * setNeedBuriedPoint.
     */
    private boolean needBuriedPoint = false;
    /**
     * Holds the most recently opened wink popup; each wink replaces it.
     */
    private WinkPopWindow mWinkPopWindow;

    public ConnectionAdapterLeo(Context context, List<UserProfileItemBean> list)
    {
        super(list);
        mContext = context;
    }

    /**
     * Holder for one profile card. Its views are filled by name through MasonViewUtils injection.
     * mUserProfileItemBean is reassigned on every bind, so the click handlers act on the profile
     * shown at that moment.
     */
    public class ConnectionItemViewHolder extends BaseViewHolder
    {


        @BindViewById
        public ImageView ivPhoto;
        @BindViewById
        public ImageView ivVerify;
        @BindViewById
        public ImageView ivGold;
        @BindViewById
        public DrawableCenterTextView tvWink;
        @BindViewById
        public DrawableCenterTextView tvMessage;
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public TextView tvUsername;
        @BindViewById
        public TextView tvLiveWith;
        @BindViewById
        public RelativeLayout rlyout_match;
        @BindViewById
        public TextView tvAgeAndRegion;
        @BindViewById
        public LinearLayout lnlAgeAndRegion;
        @BindViewById
        private LinearLayout llyout_hide_profile;
        @BindViewById
        private View llyout_winkandmsg;
        @BindViewById
        private LinearLayout llyout_basic_info;
        @BindViewById
        private RelativeLayout rlayout_photo;
        public UserProfileItemBean mUserProfileItemBean;
        @BindViewById
        private View view_mask;
        @BindViewById
        private View view_match;
        @BindViewById
        private ImageView iv_layer;

        public ConnectionItemViewHolder(View itemView)
        {
            super(itemView);
            // Fills the annotated view fields from itemView; the click handler and doWink below
            // read those fields.
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        /**
         * Handles taps on the wink and message buttons; a tap that ViewUtils.isFastClick reports
         * as too quick is dropped.
         */
        @OnClickEvent(ids = {"tvWink", "tvMessage"})
        public void onClickEvent(View v)
        {
            if (ViewUtils.isFastClick())
            {
                return;
            }
            int id = v.getId();
            if (id == R.id.ivWink || id == R.id.tvWink)
            {
                doWink();
            }
            else if (id == R.id.ivMessage || id == R.id.tvMessage)
            {
                // Opens chat with this card's profile; the analytics event is logged only when
                // needBuriedPoint is on.
                IntentUtils.toChat(mContext, mUserProfileItemBean);
                if(needBuriedPoint)
                    AnalyticsHelper.logEvent("Contacts_Winked at me_Wink/Message");
            }
        }

        /**
         * do wink action
         */
        private void doWink()
        {
            // The checks run in order and the first one that applies ends the action. A hidden
            // target profile shows an info dialog. An already winked profile shows a once-a-week
            // toast. A target whose not-accepting-flirting flag is "1" shows a block dialog, but
            // only when the app enables that check.
            if (mUserProfileItemBean.getProfileHidden())
            {
                showUserProfileHiddenDialog();
                return;
            }
            if (mUserProfileItemBean.isWinked())
            {
                ToastUtils.textToast(mContext, R.string.Wink_once_a_week);
                return;
            }
            if (ViewUtils.getBoolean(R.bool.app_has_block_wink_message) && "1".equals(mUserProfileItemBean.getNot_accepting_flirting()))
            {
                CustomAlertDialogUtil.getBlockWinkDialog(mContext, mUserProfileItemBean).show();

                return;
            }

            // If the current user hides their own profile from everyone, or shows it to favorites
            // only and this target isn't a favorite, they are asked to unhide instead; doWink
            // passes no runnable to that dialog.
            if (LockSharedpreferences.getHideToAll(mContext))
            {
                showOpenProfile(mContext.getString(R.string.unhidden_profile_use_feature), null);

            }
            else if (LockSharedpreferences.getShowtofavoriteonly(mContext) &&
                    !mUserProfileItemBean.isFavorited())
            {
                showOpenProfile(mContext.getString(R.string.unhidden_profile_use_feature), null);

            }
            else
            {
                // The wink mark is set before the popup opens so the button shows as selected at
                // once; each rollback path below resets both the bean and tvWink together.
                mUserProfileItemBean.setIsWinked();
                tvWink.setSelected(true);
                App app = App.getInstance();
                // With no wink messages loaded, no popup opens and the wink mark is undone.
                if (app.winkMessageList != null && app.winkMessageList.size() > 0)
                {
                    // The popup gets the shared wink message list and this profile; its callback
                    // reports the server's answer.
                    mWinkPopWindow = new WinkPopWindow(mContext, app.winkMessageList, mUserProfileItemBean, new WinkCallback()
                    {


                        @Override
                        public void onError(BaseBean baseBean)
                        {

                            // Code 97 undoes the mark and shows the open-profile dialog, whose
                            // action clicks tvWink again so the wink flow can run once more. Code
                            // 99 undoes the mark and toasts the server's message. Any other code
                            // leaves the card marked as winked.
                            if (baseBean.getErrcode().equals("97"))
                            {
                                mUserProfileItemBean.setUnWinked();
                                tvWink.setSelected(false);
                                CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        tvWink.callOnClick();
                                    }
                                }).setMsg(R.string.open_profile_to_use_feature).show();
                            }
                            else if (baseBean.getErrcode().equals("99"))
                            {
                                mUserProfileItemBean.setUnWinked();
                                tvWink.setSelected(false);
                                ToastUtils.textToast(App.getInstance(), baseBean.getErrmsg(), 1, ToastUtils.TOAST_LEVEL_FAIL);
                            }
                        }

                        @Override
                        public void onSuccess()
                        {
                            // A sent wink keeps the mark set above; the analytics event has the
                            // same name as the one logged for a message click.
                            ToastUtils.textToast("WINK SENT.", ToastUtils.TOAST_LEVEL_SUCCESS);
                            if(needBuriedPoint)
                                AnalyticsHelper.logEvent("Contacts_Winked at me_Wink/Message");
                        }

                        @Override
                        public void onNetworkError()
                        {
                            mUserProfileItemBean.setUnWinked();
                            tvWink.setSelected(false);
                        }
                    });


                    // Closing the popup without sending also rolls the mark back.
                    mWinkPopWindow.setCancelListener(new WinkPopWindow.CancelListener()
                    {
                        @Override
                        public void cancel()
                        {
                            mUserProfileItemBean.setUnWinked();
                            tvWink.setSelected(false);
                        }
                    });

                    // Centred over mContentView, which the screen supplies through setContentView
                    // before any wink can happen.
                    mWinkPopWindow.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
                }
                else
                {
                    mUserProfileItemBean.setUnWinked();
                    tvWink.setSelected(false);
                }
            }

        }

    }

    public void setNeedBuriedPoint(boolean needBuriedPoint) {
        this.needBuriedPoint = needBuriedPoint;
    }

    /**
     * Inflates item_contacts for data rows and item_connection_footer for any other view type.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == TYPE_NORMAL)
            return new ConnectionItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contacts, parent, false));
        else
            return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connection_footer, parent, false));
    }

    @Override
    public int getItemViewType(int position)
    {
        // With hasBottom on, only the last position is the footer: five profiles give a count of
        // 6, and position 5 is TYPE_FOOTER.
        if (isHasBottom())
            return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_NORMAL;
        else
            return TYPE_NORMAL;
    }

    /**
     * Left empty; binding happens in the two-argument override below, which doesn't call super.
     */
    @Override
    protected void onBindViewHolder(BaseViewHolder holder, UserProfileItemBean t, int position)
    {

    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder1, int position)
    {
        if (holder1 instanceof FooterViewHolder)
        {
            //底部刷新布局  不需要设置任何值
            return;
        }
        if (mListener != null)
        {
            // The position is stored as the view tag, and the adapter itself is the click and
            // long-click listener; these are attached only when mListener is set.
            holder1.itemView.setTag(position);
            holder1.itemView.setOnClickListener(this);//设置事件  普通itemview事件
            holder1.itemView.setOnLongClickListener(this);//设置事件  普通的itemview长按事件

        }
        final ConnectionItemViewHolder holder = ((ConnectionItemViewHolder) holder1);

        // Footer rows returned above, so position indexes a data row in mData.
        final UserProfileItemBean item = mData.get(position);
        holder.mUserProfileItemBean = item;


        // Half of the screen width after 30dp is taken off, used as the slide distance of the
        // match banner: 1080px wide at 3x density gives (1080 - 90) / 2 = 495px.
        int screenWidth = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(30)) / 2;
        //是否隐藏用户信息
        if (needHide && !App.getUser_2().isGolden())
        {
            showPic(holder.sdvAvatar, item.getGender(), item.getPicture(), true, item.getProfileHidden());

            holder.view_mask.setVisibility(View.VISIBLE);
            holder.llyout_winkandmsg.setVisibility(View.GONE);
            holder.llyout_basic_info.setVisibility(View.GONE);
            holder.iv_layer.setVisibility(View.GONE);
            holder.rlyout_match.setVisibility(View.GONE);
            return;
        }else {
            holder.view_mask.setVisibility(View.GONE);
            holder.llyout_winkandmsg.setVisibility(View.VISIBLE);
            holder.llyout_basic_info.setVisibility(View.VISIBLE);
            holder.iv_layer.setVisibility(View.VISIBLE);
            holder.rlyout_match.setVisibility(View.VISIBLE);
        }
        holder.tvUsername.setText(item.getUsername() + ",");

        // The living-with line appears only when the app enables it and the profile isn't hidden.
        // Its text comes from MustacheManager for item.getDisability(), passing a comma and the
        // default living-with string.
        if (ViewUtils.getBoolean(R.bool.profile_living_with) && !item.getProfileHidden())
        {
            holder.tvLiveWith.setVisibility(View.VISIBLE);
            String liveStr = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(item.getDisability(),
                    ",", mContext.getResources().getString(R.string.browse_default_living_with_value));

            // Unless the app allows hiding it, a value equal to the default string is cleared,
            // which hides the line just below.
            if (!ViewUtils.getBoolean(R.bool.can_hide_living) && liveStr.equals(ViewUtils.getString(R.string.browse_default_living_with_value)))
            {
                liveStr = "";
            }
            if (TextUtils.isEmpty(liveStr))
            {
                holder.tvLiveWith.setVisibility(View.GONE);
            }
            // A value whose lower-case form contains the localized "other" text is shown as
            // other_std instead; the text is set even when the line was just hidden.
            if (liveStr.toLowerCase().contains(ViewUtils.getString(R.string.other)))
            {
                holder.tvLiveWith.setText(R.string.other_std);
            }
            else
            {
                holder.tvLiveWith.setText(liveStr);
            }

        }
        else
        {
            holder.tvLiveWith.setVisibility(View.GONE);
        }

        showPic(holder.sdvAvatar, item.getGender(), item.getPicture(), false, item.getProfileHidden());

        if (item.getProfileHidden())
        {
            holder.lnlAgeAndRegion.setVisibility(View.GONE);
            holder.llyout_hide_profile.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.lnlAgeAndRegion.setVisibility(View.VISIBLE);

                // The text starts with a space and adds the age, then the gender text: age 25 with
                // gender "Woman" gives " 25, Woman"; no age gives " Woman"; an age with no gender
                // text gives " 25, ".
                String infoStr = " ";
                if (!TextUtils.isEmpty(item.getAge()))
                {
                    infoStr = " " + item.getAge() + ", ";
                }

                String sextype = MustacheManager.getInstance().getGender().getData(item.getGender(), "");
                if (!TextUtils.isEmpty(sextype)) {
                    infoStr += sextype;
                }
                holder.tvAgeAndRegion.setText(infoStr);
                holder.llyout_hide_profile.setVisibility(View.GONE);
            }


        holder.sdvAvatar.setClickable(false);

        // Button selection follows the bean, so a recycled holder doesn't keep another profile's
        // state.
        holder.tvWink.setSelected(item.isWinked());

        // A mutual-like flag of 1 shows the match overlay and restarts the banner animation on
        // every bind; any other value hides both.
        if (item.getMutually_like() == 1)
        {
            doMatchAnimation(holder.rlyout_match, screenWidth);
            holder.view_match.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.view_match.setVisibility(View.GONE);
            holder.rlyout_match.setVisibility(View.GONE);
        }
        holder.tvMessage.setSelected((item.getIs_chatted() == 1) ? true : false);


        // Each badge helper also hides its icon when the profile is hidden.
        showGoldIcon(holder, item);

        showIncomeIcon(holder, item);
        showPhotoIcon(holder, item);
    }


    public void setNeedHide(boolean needHide) {
        this.needHide = needHide;
    }

    /**
     * When true, cards render in hidden mode unless the current user is golden; set through
     * setNeedHide.
     */
    private boolean needHide;
    /**
     * Slides v up from maxWidth pixels below its place to its place in 500 ms, holds it for 1000
     * ms, then slides it back down in 500 ms and sets it GONE. The delayed step runs through the
     * Activity's UI thread.
     */
    private void doMatchAnimation(final View v, int maxWidth)
    {
        v.setVisibility(View.VISIBLE);
        // Starts offset by maxWidth, which is also the first value of the slide-in animator.
        v.setTranslationY(maxWidth);
        final ObjectAnimator slideOutAnimator = ObjectAnimator.ofFloat(v, "translationY", 0, maxWidth);
        slideOutAnimator.setDuration(500);
        slideOutAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                v.setVisibility(View.GONE);

            }
        });

        final ObjectAnimator slideInAnimator = ObjectAnimator.ofFloat(v, "translationY", maxWidth, 0);
        slideInAnimator.setDuration(500);
        slideInAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                v.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ((Activity) mContext).runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                slideOutAnimator.start();
                            }
                        });
                    }
                }, 1000);
            }
        });
        slideInAnimator.start();

    }


    /**
     * One extra row is reported for the footer when hasBottom is on.
     */
    @Override
    public int getItemCount()
    {
        int dataSize = mData.size();
        if (hasBottom)
        {
            dataSize += 1;
        }
        return dataSize;

    }

    /**
     * Holder for the footer row; it binds no data.
     */
    private class FooterViewHolder extends BaseViewHolder
    {

        public FooterViewHolder(View itemView)
        {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }
    }

    public void showGoldIcon(ConnectionItemViewHolder holder, UserProfileItemBean item)
    {
        // The gold icon shows only for golden profiles that aren't hidden.
        if (item.isGolden() && !item.getProfileHidden())
        {
            holder.ivGold.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.ivGold.setVisibility(View.GONE);
        }
    }

    public void showIncomeIcon(ConnectionItemViewHolder holder, UserProfileItemBean item)
    {
        // The income badge needs an income flag of "1", the app's income-verify feature turned on,
        // and a profile that isn't hidden.
        if ("1".equals(item.getIncome_verify()) && ViewUtils.getBoolean(R.bool.is_my_profile_verify_income) && !item.getProfileHidden())
        {
            holder.ivVerify.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.ivVerify.setVisibility(View.GONE);
        }
    }

    public void showPhotoIcon(ConnectionItemViewHolder holder, UserProfileItemBean item)
    {
        // The photo badge needs a photo flag of "1" and a profile that isn't hidden.
        if ("1".equals(item.getPhoto_verify()) && !item.getProfileHidden())
        {
            holder.ivPhoto.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.ivPhoto.setVisibility(View.GONE);
        }
    }


    /**
     * 隐藏底部操作布局
     *
     * @param v
     */
    public void hidelnlOperate(View v)
    {
        v.setVisibility(View.GONE);
    }

    /**
     * 显示底部操作布局
     *
     * @param v
     */
    public void showlnlOperate(View v)
    {
        v.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the open-profile prompt with msg; runnable is handed to the dialog builder, and doWink
     * passes null.
     */
    private void showOpenProfile(String msg, final Runnable runnable)
    {

        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable).setMsg(msg).show();
    }

    /**
     * The first call attaches a 10dp by 10dp BadgeView at the top left of view and keeps it in the
     * view's tag, so later calls reuse it. A count of 0 hides the badge and any other count shows
     * it; the count only decides visibility.
     */
    private void showRedPoint(View view, int count)
    {
        BadgeView v = (BadgeView) view.getTag();
        if (v == null)
        {
            v = new BadgeView(mContext, view);
            view.setTag(v);
            v.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
            v.setBadgeMargin(0);
            int dp10 = (int) ViewUtil.dip2px(mContext, 10);
            v.setWidth(dp10);
            v.setHeight(dp10);
        }
        if (count == 0)
        {
            v.hide();
        }
        else
        {
            v.show();
        }
    }

    /**
     * Unlike the base version, this also refreshes the whole list so the seen state is redrawn.
     */
    @Override
    public void hidePoint(int position)
    {
        UserProfileItemBean item = getData().get(position);
            item.setSeen(true);

        notifyDataSetChanged();
    }

    /**
     * Shown when the user winks at a hidden profile; its single button has an empty click handler.
     */
    public void showUserProfileHiddenDialog()
    {
        new CustomAlertDialog(mContext).builder()
                .setTitle(ViewUtils.getString(R.string.user_profile_hidden))
                .setMsg(ViewUtils.getString(R.string.user_profile_hidden_tip))
                .setNegativeButton(R.string.got_it, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                    }
                }).show();
    }

    /**
     * Takes the picture URL, falling back to the icon URL when the picture is empty. The blurred
     * path builds a Fresco request with a box-blur post-processor of radius 30 and reuses the
     * view's old controller. It shows the default like picture when the URL isn't valid, including
     * when both URLs are empty. The normal path hands the whole bean, not the URL, to PhotoLoader.
     */
    private void showPic(SimpleDraweeView img, String gender, PictureBean pictureBean, boolean blur, boolean is_hidden)
    {           String url=null;
        if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getPicture()))
        {
            url = pictureBean.getPicture();
        }
        else if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getIcon()))
        {
            url = pictureBean.getIcon();
        }
        if (blur)
        {
            if (URLUtil.isValidUrl(url)) {
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                        .setPostprocessor(new IterativeBoxBlurPostProcessor(30))
                        .build();
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setTapToRetryEnabled(true)
                        .setOldController(img.getController())
                        .build();
                img.setController(controller);
            } else {
                img.setImageURI(Uri.parse("res:///" + R.drawable.like_default_pictrue));
            }
        }
        else
        {
            PhotoLoader.setUserAvatar(img, gender, pictureBean, 500, false, false,is_hidden);

        }
    }

}
