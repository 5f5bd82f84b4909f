/*
 * Renders one user card in the browse list: photo, online dot, name, address, age and gender, an
 * optional living-with line, a coloured bottom line and a favourite heart. bindView fills the card
 * from a UserProfileItemBean and can link a neighbour card, so that both cards reserve matching
 * space for the favourite icon. A single tap opens the profile and logs the card's index in a
 * shared statistics list. A double tap adds or removes the favourite through RestClient and posts
 * a FavoriteEvent. startAnimation, called from outside, slides up a short banner for an unread
 * message, a mutual like, or a like that golden viewers can see.
 */
package com.norrovel.dating.browse.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.animation.DynamicAnimation;
import android.support.animation.SpringAnimation;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CollectionUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class BrowseItemView extends FrameLayout implements Animation.AnimationListener {

    @BindViewById
    private LinearLayout lnlRootView;
    @BindViewById
    private SimpleDraweeView sdvPhoto;
    @BindViewById
    private View vOnline;
    @BindViewById
    private View vOnlineRecent;
    @BindViewById
    private ThemeImageView ivLove;
    @BindViewById
    private TextView tvUserName;
    @BindViewById(id = "brown_ani_container")
    public View brownAniContainer;
    @BindViewById(id = "brown_icon")
    public ImageView brownIcon;
    @BindViewById(id = "brown_ani_text")
    public TextView brownTextView;
    @BindViewById
    private ImageView ivPhoto;
    @BindViewById
    private View vDot;
    @BindViewById
    private TextView tvAddress;
    @BindViewById
    private TextView tvAge;
    @BindViewById
    private ImageView ivVerify;
    @BindViewById
    private LinearLayout lnlAgeAndRegion;
    @BindViewById
    public ThemeImageView ivFavorite;
    @BindViewById
    private ImageView ivGold;
    @BindViewById(id = "brown_bottom_line")
    public View brownBottomLine;
    @BindViewById
    private TextView tvLivingWith;

    @BindViewById
    private LinearLayout ll_like_each_other;


    /**
     * The card shown beside this one, or null; it is used only to keep the favourite icon space
     * matched between the two cards.
     */
    private BrowseItemView otherView;
    /**
     * Starts as an empty list, so the logged index is -1 until setStatisticsData supplies a
     * non-empty list.
     */
    private List<UserProfileItemBean> bindStatisticsDataList = Collections.emptyList();
    private Context mContext;

    public BrowseItemView(Context context) {
        this(context, null);
    }

    public BrowseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrowseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_user_profile, this, true);
        MasonViewUtils.getInstance(context).inject(this, this);

    }

    /**
     * isAnimation allows at most one banner per attachment to the window. isActualAni stays true
     * while a banner is on screen and is cleared when its exit animation ends.
     */
    private boolean isAnimation = false;
    private boolean isActualAni = false;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching, for example when a recycled card comes back on screen, lets the banner play
        // again.
        isAnimation = false;
    }

    public void startAnimation() {
        if(isAnimation) return;
        if(mUserProfileItemBeann == null || isActualAni){
            return;
        }
        UserBean userBean = App.getUser_2();
        // There is nothing to announce when none of the three flags is set.
        if(mUserProfileItemBeann.getMessaged_me() == 0 && mUserProfileItemBeann.getMutually_like() == 0
                && mUserProfileItemBeann.like_me == 0){
            return;
        }
        // The cases are checked in priority order. An unread message (messaged_me 1 with
        // latest_message_status 0) beats a mutual like, which beats a like_me that only golden
        // viewers may see. A read message with no likes reaches the final return and plays
        // nothing.
        if(mUserProfileItemBeann.getMessaged_me()==1&&mUserProfileItemBeann.getLatest_message_status()==0){
            brownIcon.setImageResource(R.drawable.message_icon);
            int themeColor = ViewUtils.getColor(R.color.text_theme);
            brownIcon.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
            brownBottomLine.setBackgroundColor(themeColor);
            brownTextView.setText(R.string.brown_ani_msg);
        }else if (mUserProfileItemBeann.getMutually_like()==1){
            brownIcon.clearColorFilter();
            brownIcon.setImageResource(R.drawable.like_icon);
            int themeColor = ViewUtils.getColor(R.color.brown_ani_red_color);
            brownBottomLine.setBackgroundColor(themeColor);
            brownTextView.setText(R.string.brown_ani_like_eo);
        }else if (mUserProfileItemBeann.like_me==1&&userBean!=null&&userBean.isGolden()){
            brownIcon.clearColorFilter();
            brownIcon.setImageResource(R.drawable.favorite_selected);
            int themeColor = ViewUtils.getColor(R.color.brown_ani_red_color);
            brownBottomLine.setBackgroundColor(themeColor);
            brownTextView.setText(R.string.brown_ani_like_ly);
        }else{
            return;
        }

        // The flags are set only after a case matched, so cards with nothing to show can be asked
        // again on later scrolls.
        isAnimation = true;
        isActualAni = true;

        brownAniContainer.setVisibility(View.VISIBLE);
        // The container starts shifted down by its own height and springs back to 0, which gives a
        // slide-up. A damping ratio of 0.75 allows a slight overshoot, and a stiffness of 1500
        // makes it settle quickly.
        int miniHeight = brownAniContainer.getHeight();
        brownAniContainer.setTranslationY(miniHeight);
        //dampingRatio 阻尼系数
        //stiffness 刚度
        SpringAnimation translate_y = new SpringAnimation(brownAniContainer, DynamicAnimation.TRANSLATION_Y, 0);
        translate_y.getSpring().setDampingRatio(0.75f);
        translate_y.getSpring().setStiffness(1500);
        translate_y.setStartVelocity(2 / 1000f);
        translate_y.start();

        // The banner stays up for 1500 ms and is then pushed out.
        App.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                disappearContainer();
            }
        },1500);
    }

    /**
     * Starts the push-out animation, then resets the translation and hides the container. This
     * view is the animation listener, so onAnimationEnd clears isActualAni.
     */
    private void disappearContainer() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_out);
        brownAniContainer.startAnimation(animation);
        brownAniContainer.setTranslationY(0);
        brownAniContainer.setVisibility(View.GONE);
        animation.setAnimationListener(this);
    }

    private UserProfileItemBean mUserProfileItemBeann=null;
    /**
     * Stores the bean that startAnimation reads. A null bean clears it so no banner can start, and
     * the views keep whatever they showed before.
     */
    public void bindView(final UserProfileItemBean userProfileItemBean, BrowseItemView otherView) {
        if (userProfileItemBean == null) {
            mUserProfileItemBeann=null;
            return;
        }
        mUserProfileItemBeann=userProfileItemBean;

        final UserBean userBean = App.getUser_2();
        // The bottom line follows the same priority as the banner: theme colour for an unread
        // message, red for either kind of like, and hidden when none applies. It is made visible
        // first because a recycled card may have hidden it.
        brownBottomLine.setVisibility(View.VISIBLE);
        if(mUserProfileItemBeann.getMessaged_me()==1&&mUserProfileItemBeann.getLatest_message_status()==0){
            int themeColor = ViewUtils.getColor(R.color.text_theme);
            brownBottomLine.setBackgroundColor(themeColor);
        }else if (mUserProfileItemBeann.getMutually_like() == 1) {
            int themeColor = ViewUtils.getColor(R.color.brown_ani_red_color);
            brownBottomLine.setBackgroundColor(themeColor);
        }else if (mUserProfileItemBeann.like_me==1&&userBean!=null&&userBean.isGolden()){
            int themeColor = ViewUtils.getColor(R.color.brown_ani_red_color);
            brownBottomLine.setBackgroundColor(themeColor);
        }else{
            brownBottomLine.setVisibility(View.GONE);
        }

        // This must be set before dealBottomFav below, which reads the neighbour's icon state.
        this.otherView = otherView;

        PhotoLoader.setUserAvatar(sdvPhoto, userProfileItemBean.getGender(), userProfileItemBean.getPicture(),
                300, false,
                ViewUtils.getBoolean(R.bool.app_need_black_white_main_photo)
        );
        // Both dots are reset first so a recycled card never keeps an old state. An online user
        // shows only the online dot; the recent dot appears only when that feature is enabled and
        // online_recently is "1".
        vOnline.setVisibility(GONE);
        vOnlineRecent.setVisibility(GONE);
        if ("1".equals(userProfileItemBean.getOnline())) {
            vOnline.setVisibility(VISIBLE);
        } else {
            if (ViewUtils.getBoolean(R.bool.show_online_recent)
                    && !TextUtils.isEmpty(userProfileItemBean.getOnline_recently())
                    && "1".equals(userProfileItemBean.getOnline_recently())) {
                vOnline.setVisibility(GONE);
                vOnlineRecent.setVisibility(VISIBLE);
            }
        }

        tvUserName.setText(userProfileItemBean.getUsername());
        String address = StringUtils.getAddressString(userProfileItemBean.getCountry(), userProfileItemBean.getState(), userProfileItemBean.getCity());

        // The address is cleared when empty, since recycled cards may still hold old text.
        if (!TextUtils.isEmpty(address)) {
            tvAddress.setText(" · " + address);
        } else {
            tvAddress.setText("");
        }

        //年龄
        final String age = userProfileItemBean.getAge();
        // Female
        final String gender = MustacheManager.getInstance().getGender().getData(userProfileItemBean.getGender(), "");
        // For example, age "28" with a non-empty gender label shows "28 · " followed by the label;
        // with an empty label only "28" is shown.
        String showAge = age;
        if (!TextUtils.isEmpty(gender)) {
            showAge += " · " + gender;
        }
        tvAge.setText(showAge);

        if (ViewUtils.getBoolean(R.bool.profile_living_with)) {
            //Live with
            String living = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(userProfileItemBean.getDisability(), ",", ViewUtils.getString(R.string.label_disability));
            if (!ViewUtils.getBoolean(R.bool.can_hide_living)) {
                final String mine = ViewUtils.getString(R.string.label_disability);
                if (living.equals(mine)) {
                    living = "";
                }
            }
            tvLivingWith.setText(living);
            tvLivingWith.setVisibility(View.VISIBLE);
        } else {
            tvLivingWith.setVisibility(View.GONE);
        }

        dealBottomFav(userProfileItemBean);


        // The heart and the mutual-like badge start hidden on every bind; the heart only appears
        // during the favourite animation.
        ivLove.setVisibility(View.GONE);

        ll_like_each_other.setVisibility(View.GONE);

        // A new listener capturing this bean is registered on each bind, so taps act on the user
        // currently shown.
        ViewUtils.registerDoubleClickListener(lnlRootView, new ViewUtils.OnDoubleClickListener() {
            @Override
            public void OnSingleClick(View rootView) {
                onSingleClick(userProfileItemBean);

                // indexOf relies on the bean's equals and gives -1 when the user is not in the
                // statistics list.
                int i = bindStatisticsDataList.indexOf(userProfileItemBean);
                Map<String, String> properties = new HashMap<>();
                properties.put("Discover_Order_Index", String.valueOf(i));
                AnalyticsHelper.logEvent("Discover_Browse_Photo_Order", properties);
            }

            @Override
            public void OnDoubleClick(View rootView) {
                // Double-tap favouriting is turned off when is_friend is set.
                if (!ViewUtils.getBoolean(R.bool.is_friend))
                    onDoubleClick(userProfileItemBean);
            }
        });
    }

    /**
     * Sets this card's favourite icon and then mirrors the result onto the neighbour. Unfavourited
     * cards use INVISIBLE when the neighbour's heart is visible, so both cards keep equal height;
     * otherwise they use GONE. For example, A favourited and B not gives A VISIBLE and B
     * INVISIBLE. With is_friend set, the icon is not switched to VISIBLE or INVISIBLE here.
     */
    private void dealBottomFav(UserProfileItemBean userProfileItemBean) {
        if (userProfileItemBean.isFavorited()) {
            if (!ViewUtils.getBoolean(R.bool.is_friend)) {
                ivFavorite.setVisibility(VISIBLE);
            }
            ivFavorite.setSelected(true);
        } else {
            ivFavorite.setSelected(false);
            if (otherView != null) {
                if (otherView.ivFavorite.getVisibility() == VISIBLE) {
                    if (!ViewUtils.getBoolean(R.bool.is_friend)) {
                        ivFavorite.setVisibility(INVISIBLE);
                    }
                } else {
                    ivFavorite.setVisibility(GONE);
                }
            } else {
                ivFavorite.setVisibility(GONE);
            }
        }
        if (otherView != null) {
            otherView.dealBottomFavWithOtherView(userProfileItemBean.isFavorited());
        }
    }

    /**
     * Runs on the neighbour card. A favourited partner turns a GONE icon into INVISIBLE to reserve
     * space, and an unfavourited partner collapses an INVISIBLE icon back to GONE; a VISIBLE icon
     * is left alone.
     */
    private void dealBottomFavWithOtherView(boolean isFavorite) {
        if (isFavorite) {
            if (ivFavorite.getVisibility() == GONE) {
                if (!ViewUtils.getBoolean(R.bool.is_friend)) {
                    ivFavorite.setVisibility(INVISIBLE);
                }
            }
        } else {
            if (ivFavorite.getVisibility() == INVISIBLE) {
                ivFavorite.setVisibility(GONE);
            }
        }

    }

    private void onSingleClick(UserProfileItemBean userProfileItemBean) {
        IntentUtils.toUserProfile(mContext, userProfileItemBean, "OPEN_FROM_BROWSE");
    }

    private void onDoubleClick(final UserProfileItemBean userProfileItemBean) {
        // The direction of the toggle comes from the bean's local favourite flag.
        if (userProfileItemBean.isFavorited()) {
            RestClient.removeFavor(userProfileItemBean.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    // The local state changes only after the server confirms; errors are ignored,
                    // so the heart stays as it was.
                    userProfileItemBean.setIsUnFavorited();
                    dealBottomFav(userProfileItemBean);
                    EventUtils.post(new FavoriteEvent(userProfileItemBean));
                }

                @Override
                public void onError(BaseBean error) {
                }
            });
        } else {
            // Hidden-to-all mode blocks adding a favourite and asks the user to open their
            // profile; removing one is still allowed.
            if (LockSharedpreferences.getHideToAll(mContext)) {//隐身模式
                showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), null);
                return;
            }

            RestClient.addFavor(userProfileItemBean.getUsr_id()).enqueue(new CustomCallBack<FaveResultBean>() {
                @Override
                public void onSuccess(Call<FaveResultBean> call, FaveResultBean response) {
                    // The icon refresh and the FavoriteEvent wait until the heartbeat animation in
                    // showFavAnim ends.
                    userProfileItemBean.setIsFavorited();
                    showFavAnim(userProfileItemBean);
                }

                @Override
                public void onError(BaseBean error) {
                    ToastUtils.textToast(error.getErrmsg());
                }
            });
        }
    }

    private void showOpenProfile(String msg, Runnable delayRun) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, delayRun).setMsg(msg).show();
    }

    /**
     * Shows the large heart and pulses it for 300 ms. When the pulse ends it hides the heart,
     * updates the favourite icons and posts the event.
     */
    private void showFavAnim(final UserProfileItemBean userProfileItemBean) {
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.heartbeat);
        anim.setDuration(300);
        anim.setAnimationListener(new com.androidadvance.topsnackbar.AnimationUtils.AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                ivLove.setVisibility(View.GONE);
                dealBottomFav(userProfileItemBean);
                EventUtils.post(new FavoriteEvent(userProfileItemBean));
            }
        });
        ivLove.setVisibility(View.VISIBLE);
        ivLove.startAnimation(anim);
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        isActualAni = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    /**
     * A null or empty list is ignored, and the previous list is kept.
     */
    public void setStatisticsData(List<UserProfileItemBean> bindStatisticsDataList) {
        if (CollectionUtils.isEmpty(bindStatisticsDataList)) {
            return;
        }
        this.bindStatisticsDataList = bindStatisticsDataList;
    }
}
