/*
 * Shows a swipeable stack of candidate profile cards inside a FrameLayout and turns swipes into
 * like and dislike requests. The constructor filters hidden and blocked entries out of the given
 * list in place. initView then inflates the layout, wires the buttons and hands a reversed, capped
 * copy of the list to CardSlidePanel. Panel callbacks drive the rest: a left vanish records an
 * undoable dislike, and a right vanish sends a like together with ids cached from earlier failed
 * sends. removeView then shrinks the remaining list and ends the round when it runs out.
 * mListBean, listSize, currentLetsMeetGameBean, preDealLetsMeetGameBean and isBlocking are shared
 * between these callbacks and the public methods, and results leave through EventBus events and
 * preference stores.
 */
package com.norrovel.dating.spark.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.bean.spark.MatchBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.UpdateNoticeService;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CollectionUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.cache.LetsMeetCountDownPreferences;
import com.norrovel.dating.spark.cache.LetsMeetGameUploadCachePreferences;
import com.norrovel.dating.spark.cache.LetsMeetGamesPreferences;
import com.norrovel.dating.spark.cache.LetsMeetPreference;
import com.norrovel.dating.spark.cache.LetsMeetViewWhoLikeYouPreferences;
import com.norrovel.dating.spark.event.LeetsmeetChooseMatchEvent;
import com.norrovel.dating.spark.event.LeetsmeetLoadingEvent;
import com.norrovel.dating.spark.event.LetsMeetCanUndoEvent;
import com.norrovel.dating.spark.event.LetsMeetMatchDialogEvent;
import com.norrovel.dating.spark.event.LetsmeetIsfirstlikeEvent;
import com.norrovel.dating.spark.http.HttpApiClient;
import com.norrovel.dating.spark.model.LetsMeetGameListBean;
import com.norrovel.dating.spark.model.LetsMeetStatus;
import com.norrovel.dating.spark.view.card.CardSlidePanel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class LetsMeetFrameLayoutView extends FrameLayout {

    /**
     * Filtered candidate list, the same object the caller passed in. removeView removes the
     * current card from it, undo re-adds one, and it is written to LetsMeetGamesPreferences after
     * each change that does not end the round.
     */
    private List<LetsMeetGameBean> mListBean;
    /**
     * Cards still in play. It starts as the smaller of the list size and defaultCardNum and drops
     * by one in removeView. For example, 12 candidates with a card number of 8 gives 8, and the
     * round ends when it reaches zero.
     */
    private int listSize;
    /**
     * Handed to the panel as its newcomer flag; slide(0) clears it.
     */
    private Boolean misFirstDislike;
    private LetsMeetStatus mStatus = null;
    /**
     * True when the signed-in user has at least one picture. When false, a "-1" placeholder card
     * leads the stack and the panel is locked.
     */
    private Boolean havePhoto = false;
    /**
     * Set by blockNowOne and likeNowOne just before they slide a card away, so the next
     * onCardVanish sends no like or dislike and logs no analytics event. Every vanish resets it to
     * false.
     */
    private boolean isBlocking = false;
    /**
     * Cleared when a meet-action request comes back with error code "401". If it is still false
     * when the round ends, removeView calls dealWithNoPhoto.
     */
    private boolean serverHasHead = true;
    /**
     * Per-round card cap; initView replaces this default with the spark_card_num integer resource.
     */
    private int defaultCardNum = 8;
    /**
     * Last disliked card that undo can restore. preDislike sets it only while more than one card
     * remained, and a like, undo or setPreNull clears it.
     */
    private LetsMeetGameBean preDealLetsMeetGameBean;
    protected Context mContext;
    /**
     * Card that the center button, removeView and the listeners act on. It is set to the first
     * card on load, then by onShow, onCardVanish and taps on normal profile cards.
     */
    private LetsMeetGameBean currentLetsMeetGameBean;
    protected CardSlidePanel slidePanel;
    private CardSlidePanel.CardSwitchListener cardSwitchListener;
    protected View rootview;

    /**
     * Subclasses may override this to supply another layout, which must still contain
     * image_slide_panel because initView uses it without a null check. The filter, matches and
     * center views are optional. Inflation uses a null parent, and the view is attached later
     * through addView.
     */
    protected View getLayoutView() {
        return LayoutInflater.from(mContext).inflate(R.layout.card_layout, null);
    }

    private View ivSparkMatches;
    private View sparkFilter;
    private View centerView;

    public LetsMeetFrameLayoutView(final Context context, List<LetsMeetGameBean> listBean, Boolean mFirstDislike) {
        super(context);

        // deal with hidden
        List<LetsMeetGameBean> h_delete_list = deleteHiddenProfile(listBean);
        // deal with block
        List<LetsMeetGameBean> b_delete_list = deleteBlockedProfile(h_delete_list);
        // Both filters edit and return the list they were given, so listBean, mListBean and the
        // caller's argument are one object.
        listBean = b_delete_list;
        mListBean = listBean;
        misFirstDislike = mFirstDislike;
        // mContext has to be set before getLayoutView, which inflates through it.
        mContext = context;
        rootview = getLayoutView();
        // initView reads mListBean, misFirstDislike and rootview, so it has to run after all three
        // are assigned.
        initView(context);
    }

    protected void initView(Context context) {

        // Read before listSize is capped below, so the resource value and not the field default
        // decides how many cards a round shows.
        defaultCardNum = ViewUtils.getInteger(R.integer.spark_card_num);

        preDealLetsMeetGameBean = null;
        serverHasHead = true;
        listSize = mListBean.size();
        // Caps the round size, for example 5 candidates with a cap of 8 gives 5 and 20 candidates
        // gives 8.
        listSize = listSize > defaultCardNum ? defaultCardNum : listSize;

        mStatus = LetsMeetPreference.getLetsMeetStatus(context);
        // Checked once per build, so a photo added later takes effect only when a new view is
        // built.
        havePhoto = App.getUser_2().getComplete_profile_info().getPictures().size() > 0;

        slidePanel = (CardSlidePanel) rootview.findViewById(R.id.image_slide_panel);
        // Gives the panel a back reference so it can call into this view.
        slidePanel.setLetsMeetFrameLayoutView(this);

        ImageView leftBtn = (ImageView) rootview.findViewById(R.id.pass_left0);
        ImageView rightBtn = (ImageView) rootview.findViewById(R.id.pass_right0);
        slidePanel.setLeftBtn0(leftBtn);
        slidePanel.setRightBtn0(rightBtn);
        slidePanel.setBottomLayout((ViewGroup) rootview.findViewById(R.id.card_bottom_layout));
        sparkFilter = rootview.findViewById(R.id.ivSparkFilter);
        if (sparkFilter != null) {
            sparkFilter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops repeated taps that come too close together, so the filter page is not
                    // opened twice.
                    if (ViewUtils.isFastClick()) {
                        return;
                    }
                    ActivityUtils.getInstance().openPage(context, "LetsmeetFilter");
                }
            });
        }
        ivSparkMatches = rootview.findViewById(R.id.ivSparkMatches);
        View lnlSparkMatches = rootview.findViewById(R.id.lnlSparkMatches);
        if (lnlSparkMatches != null) {
            lnlSparkMatches.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ViewUtils.isFastClick()) {
                        return;
                    }
                    ActivityUtils.getInstance().openPage(context, "MEET_ACTIVITY");
                }
            });
            // Draws the matches badge once at build time; the host can call updateRedNotice later
            // to refresh it.
            updateRedNotice();
        }

        centerView = rootview.findViewById(R.id.center_view);
        if (centerView != null) {
            centerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Favourites the card in front, or offers to unblock it first, as decided in
                    // doFave.
                    doFave();
                }
            });
        }

        slidePanel.setNewComer(misFirstDislike);
        // The panel's data, and the index space of every listener callback below. The listener
        // captures it, so indexes from the panel always refer to this list and not to mListBean.
        final List<LetsMeetGameBean> dataListcopy = new ArrayList<>();

        if (!havePhoto) {
            // placeholder card asking the user to upload a photo
            LetsMeetGameBean mSeeWhoLikeYouItemBean = new LetsMeetGameBean();
            // The "-1" id marks the upload-photo placeholder. The panel is set to take no real
            // action and not to slide, so the user cannot swipe past it, and the bottom controls
            // are hidden.
            mSeeWhoLikeYouItemBean.setUsr_id("-1");
            dataListcopy.add(mSeeWhoLikeYouItemBean);
            slidePanel.setTrueAction(false);
            slidePanel.setCanNotSlide(true);
            setBottomElementVisible(false);
        }

        for (int i = 0; i < listSize; i++) {
            // Adds the first listSize entries in reverse order. For example, with listSize 3 it
            // adds mListBean[2], [1] and [0]; with the placeholder present they land at indexes 1
            // to 3.
            dataListcopy.add(mListBean.get(listSize - i - 1));
        }

        if (!LetsMeetViewWhoLikeYouPreferences.fetch(context) &&
                !App.getUser_2().isGolden() &&
                App.getInstance().cache_noticeBean.getMeet_like_me_count() > 0
                && dataListcopy.size() > 2) {
            ViewUtils.getBoolean(R.bool.spark_can_undo);
        }

        // Hands the finished copy to the panel; the listener is registered afterwards, below.
        slidePanel.fillData(dataListcopy);

        if (CollectionUtils.isNotEmpty(dataListcopy)) {
            // Index 0 is the placeholder when the user has no photo, so the center button then
            // acts on the placeholder bean.
            currentLetsMeetGameBean = dataListcopy.get(0);
        }

        cardSwitchListener = new CardSlidePanel.CardSwitchListener() {
            @Override
            public void onShow(int index) {
                // Hook for subclasses; it does nothing in this class.
                resetButtonStatus();
                // Update the current showing data.
                LetsMeetGameBean currentCardBean = dataListcopy.get(index);
                currentLetsMeetGameBean = currentCardBean;
                // A "-2" card is the see-who-likes-you upsell. It locks the panel the same way the
                // photo placeholder does, and tapping it opens a payment page.
                if ("-2".equals(currentLetsMeetGameBean.getUsr_id())) {
                    slidePanel.setTrueAction(false);
                    slidePanel.setCanNotSlide(true);
                }
            }

            @Override
            public void onCardVanish(int index, int type) {
                LetsMeetGameBean currentCardBean = dataListcopy.get(index);
                currentLetsMeetGameBean = currentCardBean;
                // When the next card is a "-2" card, the bottom controls are hidden before it
                // appears.
                if (dataListcopy.size() > index + 1
                        && "-2".equals(dataListcopy.get(index + 1).getUsr_id())) {
                    setBottomElementVisible(false);
                }
                if (!"-2".equals(currentLetsMeetGameBean.getUsr_id())) {
                    if (!isBlocking) {
                        // Type 0 is a left or dislike vanish; any other type counts as a like.
                        if (type == 0) {
                            preDislike(currentCardBean);
                            AnalyticsHelper.logEvent("Discover_Spark_Dislikes");
                        } else {
                            sendHttpLike(currentCardBean);
                            AnalyticsHelper.logEvent("Discover_Spark_Likes");
                        }
                    }
                    isBlocking = false;
                    // Runs for every normal card, including ones removed by blockNowOne or
                    // likeNowOne, so the list and listSize stay in step with the panel.
                    removeView();
                } else {
                    // Vanishing a "-2" card sends nothing and does not call removeView. It brings
                    // back the bottom controls and stores that the card has been seen.
                    isBlocking = false;
                    setBottomElementVisible(true);
                    LetsMeetViewWhoLikeYouPreferences.store(context);
                }
            }

            @Override
            public void onItemClick(View cardView, int index) {
                LetsMeetGameBean currentCardBean = dataListcopy.get(index);
                if ("-1".equals(currentCardBean.getUsr_id())) {
                    Bundle bundle = new Bundle();
                    // Call-from value 2 and the "letmeet" source are passed to the image selector
                    // page.
                    bundle.putInt("ImageSelectorCallFrom", 2);
                    bundle.putString("UploadPhotoFrom", "letmeet");
                    ActivityUtils.getInstance().openPage(getContext(), "ImageSelector", bundle);
                } else if ("-2".equals(currentCardBean.getUsr_id())) {
                    AnalyticsHelper.logEvent("Lets_Meet_Caed_See_Who_Likes_you_Upgrade");
                    Bundle bundle = new Bundle();
                    bundle.putString("masonPayItFrom", "Lets_Meet_Caed_See_Who_Likes_you_Upgrade");
                    UserProfileStatusBean status = App.getUser_2().getComplete_profile_info().getStatus();
                    // The half-price page is opened only when the discount flag is 1, the
                    // countdown is positive and the has_half_price_activity resource is true;
                    // otherwise the regular upgrade page opens.
                    if (status.getCan_discount() == 1
                            && status.getDiscount_countdown() > 0
                            && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                        ActivityUtils.getInstance().openPage(getContext(), "HalfPricePayment", bundle);
                    } else {
                        ActivityUtils.getInstance().openPage(getContext(), "Upgrade", bundle);
                    }
                } else {
                    currentLetsMeetGameBean = currentCardBean;
                    // Tapping a normal card opens its full profile with the "OPEN_FROM_SPARK"
                    // source.
                    IntentUtils.toUserProfile(mContext, currentLetsMeetGameBean, "OPEN_FROM_SPARK");
                }
            }
        };
        slidePanel.setCardSwitchListener(cardSwitchListener);

        // Goes through the overridden addView, so the root slides in from the left.
        addView(rootview);
    }

    public void updateRedNotice() {
        if (ivSparkMatches != null) {
            getNewNumber();
            // The badge count is the sum of the new connection and match counts, drawn at position
            // 2.
            showRedPoint(ivSparkMatches, connectionNum + matchNum, 2);
        }
    }

    protected int connectionNum = 0;
    protected int interestedNum = 0;
    protected int viewedNum = 0;
    protected int matchNum = 0;

    /**
     * Rebuilds the counts from the cached notice bean. For example, interested 2, viewed 3,
     * new_meet 1 and like_me 4 give connectionNum 5 and matchNum 5, so the badge shows 10.
     * interestedNum and viewedNum keep their old values when their sub-bean is null.
     */
    private void getNewNumber() {
        NoticeBean cache_noticeBean = App.getInstance().cache_noticeBean;
        connectionNum = 0;
        matchNum = 0;

        if (cache_noticeBean.interested_count != null) {
            int interestedNew = cache_noticeBean.interested_count.getNew_count();
            interestedNum = interestedNew;
            connectionNum += interestedNew;
        }

        if (cache_noticeBean.viewed_count != null) {
            int viewedNew = cache_noticeBean.viewed_count.getNew_count();
            viewedNum = viewedNew;
            connectionNum += viewedNew;
        }

        matchNum = (cache_noticeBean.new_meet_count + cache_noticeBean.meet_like_me_count);
    }

    /**
     * The badge is kept in the target view's tag and created on first use. Its text is set even
     * when it is hidden, so the next call can read the previous count.
     */
    protected void showRedPoint(View tabBtn, int newCount, int mPosition) {
        if (tabBtn == null) {
            return;
        }
        boolean visiable = newCount > 0;
        BadgeView badgeView = (BadgeView) tabBtn.getTag();
        if (badgeView == null) {
            badgeView = createBadgeView(getContext(), tabBtn, mPosition);
        }
        if (visiable) {
            // Reads the count the badge shows now, with any text containing "+" counted as 99.
            int nowNewCount = 0;
            if (!TextUtils.isEmpty(badgeView.getText())) {
                if (badgeView.getText().toString().contains("+")) {
                    nowNewCount = 99;
                } else {
                    nowNewCount = Integer.parseInt(badgeView.getText().toString());
                }
            }

            // Counts of 1 to 9 get a fixed 16dp square badge.
            if (newCount < 10 && newCount > 0) {
                int pxSize = ScreenUtils.dip2px(getContext(), 16);
                badgeView.setWidth(pxSize);
                badgeView.setHeight(pxSize);
            }

            // When the count grows from below 10 to 10 or more, the old badge is hidden and a
            // fresh one is built, without the fixed 16dp width. For example, text "7" with a new
            // count of 12 takes this path.
            if (nowNewCount < 10 && newCount >= 10) {
                badgeView.hide();
                badgeView = createBadgeView(getContext(), badgeView.getTarget(), mPosition);
            }

            badgeView.show();
        } else {
            badgeView.hide();
        }

        // Counts above 99 show the message_number_max string instead of the number.
        if (newCount > 99) {
            badgeView.setText(R.string.message_number_max);
        } else {
            badgeView.setText("" + newCount);
        }
    }

    /**
     * Stores the badge in the target's tag so that showRedPoint reuses it. Positions 2 and 4 end
     * up with zero margin, 8-size centered text, empty text and a circle; position 16 gets a
     * margin of 20.
     */
    private BadgeView createBadgeView(Context context, View target, int mPosition) {
        BadgeView badgeView = new BadgeView(context, target);
        target.setTag(badgeView);
        badgeView.setBadgePosition(mPosition);
        badgeView.setHeight(ScreenUtils.dip2px(context, 13));
        if (mPosition == 16) {
            badgeView.setBadgeMargin(20, 0);
        } else if (mPosition == 2 || mPosition == 4) {
            badgeView.setBadgeMargin(ScreenUtils.dip2px(context, 3), ScreenUtils.dip2px(context, 3));
            badgeView.setTextSize(8);
            badgeView.setGravity(Gravity.CENTER);
            badgeView.setText("");
            badgeView.setBadgeMargin(0, 0);
            badgeView.setHasCircle(true);
        }
        return badgeView;
    }

    /**
     * Does nothing when no card is current. A blocked user gets the unblock dialog, and a profile
     * hidden from everyone gets the open-profile prompt with no follow-up action. Every other case
     * calls addFavorite.
     */
    private void doFave() {
        if (currentLetsMeetGameBean == null)
            return;
        if (currentLetsMeetGameBean.isBlocked()) {
            showUnblockDialog(currentLetsMeetGameBean);
        } else {
            if (LockSharedpreferences.getHideToAll(mContext)) {
                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
            } else if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                addFavorite();
            } else {
                addFavorite();
            }
        }
    }

    private void showUnblockDialog(final LetsMeetGameBean currentLetsMeetGameBean) {
        CustomAlertDialogUtil.getUnblockedDialog(mContext,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unBlock(currentLetsMeetGameBean);
                    }
                }).show();
    }

    /**
     * Sends an "un_block" request only when the bean is blocked. getUsr_id must be numeric,
     * because onSuccess parses it with Integer.parseInt.
     */
    private void unBlock(final LetsMeetGameBean userProfileItemBean) {
        // The progress dialog is shown only once the request is sent. Each completion path
        // dismisses it, guarded by isShowing so that the second dismiss in a row does nothing.
        final CustomProgressDialog progressDialog = new CustomProgressDialog(mContext);
        if (userProfileItemBean.isBlocked()
                || (userProfileItemBean != null && userProfileItemBean.isBlocked())) {
            progressDialog.show();
            RestClient.block("un_block",
                    userProfileItemBean.getUsr_id()).enqueue(
                    new CustomCallBack<BaseBean>() {

                        @Override
                        public void onFinish(Call<BaseBean> call) {
                            super.onFinish(call);
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(BaseBean result) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // unblock failed, report the user as still blocked
                            EventBus.getDefault().post(
                                    new UserBlockEvent(userProfileItemBean.getUsr_id(), "1"));

                        }

                        @Override
                        public void onSuccess(Call<BaseBean> call, BaseBean result) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Updates the stored block status for this id to 0 before the events
                            // go out.
                            Utils.upBlockStatus(Integer.parseInt(userProfileItemBean.getUsr_id()), 0);

                            if (mContext == null)
                                return;
                            if (userProfileItemBean != null) {
                                userProfileItemBean.setBlocked(false);
                            }

                            userProfileItemBean.setBlocked(false);

                            // Posts a UserBlockEvent with "0" and an "action_un_block_user"
                            // profile event, so listeners drop the block mark.
                            EventBus.getDefault().post(
                                    new UserBlockEvent(userProfileItemBean.getUsr_id(), "0"));
                            EventBus.getDefault().post(
                                    new UserProfileBlockEvent("action_un_block_user",
                                            userProfileItemBean));
                        }

                        @Override
                        public void onFailure(Call<BaseBean> call, Throwable t) {
                            super.onFailure(call, t);
                            showNetWorkTip();
                        }

                    });
        }
    }

    private void showNetWorkTip() {
        // Picks which toast to show from the current connectivity: network_offline when a network
        // is reported available, network_offline_msg otherwise.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
        }
    }

    private void showOpenProfile(String msg, Runnable submitRunnable) {
        // msg is shown in the open-profile dialog, and submitRunnable is handed to the dialog as
        // given, null included.
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, submitRunnable).setMsg(msg).show();
    }

    private void addFavorite() {
        if (currentLetsMeetGameBean == null) {
            return;
        }
        slidePanel.setRightBtnVisible();
        // Keeps the card that was current at tap time, so the callback works on that card even if
        // the user swipes on meanwhile.
        final LetsMeetGameBean faveBean = currentLetsMeetGameBean;
        RestClient.addFavor(faveBean.getUsr_id()).enqueue(new CustomCallBack<FaveResultBean>() {
            @Override
            public void onError(BaseBean result) {
                if (mContext == null) {
                    return;
                }
                ToastUtils.textToast(mContext, R.string.network_failed_title);
            }

            @Override
            public void onSuccess(Call<FaveResultBean> call, FaveResultBean result) {
                if (mContext == null) {
                    return;
                }
                faveBean.setFavorite(true);
                faveBean.setIsFavorited();

                FavoriteEvent favoriteEvent = new FavoriteEvent(faveBean);
                favoriteEvent.itemBean = faveBean;
                EventBus.getDefault().post(favoriteEvent);

                // After a successful favourite, waits 300 ms and swipes right only if the same
                // card is still in front, so a card the user already passed is not affected. That
                // swipe reaches onCardVanish with type 1, so a favourite also sends a like.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentLetsMeetGameBean == faveBean) {
                            LetsMeetFrameLayoutView.this.slide(1);
                        }
                    }
                }, 300);
            }

            @Override
            public void onFailure(Call<FaveResultBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<FaveResultBean> call) {
                super.onFinish(call);
            }
        });
    }

    private void preDislike(LetsMeetGameBean currentCardBean) {
        // Undo is offered only when this was not the last card. listSize is still the count before
        // removeView, so with 2 cards left undo is enabled and with 1 it is not.
        if (listSize > 1) {
            preDealLetsMeetGameBean = currentCardBean;
            EventUtils.post(new LetsMeetCanUndoEvent(true));
        } else {
            preDealLetsMeetGameBean = null;
            EventUtils.post(new LetsMeetCanUndoEvent(false));
        }
        sendHttpDislike(currentCardBean);
    }

    /**
     * The parameter shadows the field of the same name and holds the card that just vanished. A
     * like removes any pending undo.
     */
    private void sendHttpLike(final LetsMeetGameBean currentLetsMeetGameBean) {
        preDealLetsMeetGameBean = null;
        EventUtils.post(new LetsMeetCanUndoEvent(false));
        final List<LetsMeetGameBean> likeList;
        if (LetsMeetGameUploadCachePreferences.checkLikeNeedToHttp(getContext())) {
            // Likes cached from earlier failed sends are flushed together with this one. For
            // example, cached ids 10 and 11 plus the current 12 give "10,11,12".
            likeList = LetsMeetGameUploadCachePreferences.fetchLike(getContext());
        } else {
            likeList = new ArrayList<>();
        }

        if (currentLetsMeetGameBean != null) {
            likeList.add(currentLetsMeetGameBean);
        }

        // Ids are joined with commas and null entries are skipped.
        StringBuilder likeBuilder = new StringBuilder();
        if (likeList.size() != 0) {
            for (int i = 0; i < likeList.size(); i++) {
                LetsMeetGameBean bean = likeList.get(i);
                if (bean == null) {
                    continue;
                }
                if (i == 0) {
                    likeBuilder.append(bean.getUsr_id());
                } else {
                    likeBuilder.append(",").append(bean.getUsr_id());
                }
            }
        }
        String like = likeBuilder.toString();

        final List<LetsMeetGameBean> passList;
        if (LetsMeetGameUploadCachePreferences.checkDislikeNeedToHttp(getContext())) {
            // Dislikes cached from earlier failures ride along in the same request.
            passList = LetsMeetGameUploadCachePreferences.fetchDisLike(getContext());
        } else {
            passList = new ArrayList<>();
        }

        StringBuilder passBuilder = new StringBuilder();
        if (passList.size() != 0) {
            for (int i = 0; i < passList.size(); i++) {
                LetsMeetGameBean bean = passList.get(i);
                if (bean == null) {
                    continue;
                }
                if (i == 0) {
                    passBuilder.append(bean.getUsr_id());
                } else {
                    passBuilder.append(",").append(bean.getUsr_id());
                }
            }
        }
        String dislike = passBuilder.toString();

        HttpApiClient.meetAction(like, dislike).enqueue(
                new CustomCallBack<MatchBean>() {
                    @Override
                    public void onError(BaseBean result) {
                        // An error response re-caches only the like list. Error code "401" marks
                        // the server as having no head photo for the user.
                        LetsMeetGameUploadCachePreferences.storeLike(getContext(), likeList);
                        if (!TextUtils.isEmpty(result.getErrcode()) && "401".equals(result.getErrcode())) {
                            serverHasHead = false;
                        }
                    }

                    @Override
                    public void onSuccess(Call<MatchBean> call, MatchBean result) {
                        // Success clears the upload cache and the failed-dislike store, then
                        // checks the response for a new match.
                        LetsMeetGameUploadCachePreferences.clear(getContext());
                        meetMatches(result);
                        LetsMeetGameUploadCachePreferences.clearFailed(mContext);
                    }

                    @Override
                    public void onFailure(Call<MatchBean> call, Throwable t) {
                        super.onFailure(call, t);
                        // On a transport failure both the like and dislike lists are cached again.
                        LetsMeetGameUploadCachePreferences.storeLike(getContext(), likeList);
                        LetsMeetGameUploadCachePreferences.storeFailed(getContext(), passList);
                    }

                    @Override
                    public void onFinish(Call<MatchBean> call) {
                        super.onFinish(call);
                    }
                });
    }

    /**
     * Same request shape as sendHttpLike with an empty like string: cached dislikes plus this card
     * are sent comma-joined.
     */
    private void sendHttpDislike(final LetsMeetGameBean currentLetsMeetGameBean) {
        final List<LetsMeetGameBean> passList;
        if (LetsMeetGameUploadCachePreferences.checkDislikeNeedToHttp(getContext())) {
            passList = LetsMeetGameUploadCachePreferences.fetchDisLike(getContext());
        } else {
            passList = new ArrayList<LetsMeetGameBean>();
        }
        if (currentLetsMeetGameBean != null) {
            passList.add(currentLetsMeetGameBean);
        }
        StringBuilder passBuilder = new StringBuilder();
        if (passList.size() != 0) {
            for (int i = 0; i < passList.size(); i++) {
                LetsMeetGameBean bean = passList.get(i);
                if (bean == null) {
                    continue;
                }
                if (i == 0) {
                    passBuilder.append(bean.getUsr_id());
                } else {
                    passBuilder.append(",").append(bean.getUsr_id());
                }
            }
        }
        String dislike = passBuilder.toString();

        HttpApiClient.meetAction("", dislike).enqueue(
                new CustomCallBack<MatchBean>() {
                    @Override
                    public void onError(BaseBean result) {
                        // Both error and transport failure keep the dislike list so the next
                        // request can send it again.
                        LetsMeetGameUploadCachePreferences.storeFailed(getContext(), passList);
                        if (!TextUtils.isEmpty(result.getErrcode()) && "401".equals(result.getErrcode())) {
                            serverHasHead = false;
                        }
                    }

                    @Override
                    public void onSuccess(Call<MatchBean> call, MatchBean result) {
                        LetsMeetGameUploadCachePreferences.clear(getContext());
                        meetMatches(result);
                        LetsMeetGameUploadCachePreferences.clearFailed(mContext);
                    }

                    @Override
                    public void onFailure(Call<MatchBean> call, Throwable t) {
                        super.onFailure(call, t);
                        LetsMeetGameUploadCachePreferences.storeFailed(getContext(), passList);
                    }

                    @Override
                    public void onFinish(Call<MatchBean> call) {
                        super.onFinish(call);
                    }
                });
    }

    public void meetMatches(MatchBean result) {
        // Uses only the last entry of the matched list, and skips it when its id or username is
        // empty.
        if (null != result.getMatched_list()) {
            List<LetsMeetGameBean> listMatches = result.getMatched_list();
            if (listMatches.size() > 0) {
                LetsMeetGameBean match = listMatches.get(listMatches.size() - 1);
                if (TextUtils.isEmpty(match.getUsr_id()) || TextUtils.isEmpty(match.getUsername())) {
                    return;
                }

                // Starts the notice service and posts a match event before checking the activity,
                // so those run even while it is finishing. mContext must be an Activity because of
                // the cast below.
                mContext.startService(new Intent(mContext, UpdateNoticeService.class));
                EventBus.getDefault().post(new LetsMeetMatchEvent(match.getUsr_id()));
                if (((Activity) mContext).isFinishing())
                    return;

                EventUtils.post(new LetsMeetMatchDialogEvent(match));
            }
        }
    }

    @Override
    public void addView(View rootView) {
        // Each view added this way slides in from the left edge across one screen width over 200
        // ms.
        super.addView(rootView);
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                -ScreenUtils.getScreenWidth(getContext()), 0,
                0, 0);
        mHiddenAction.setDuration(200);
        rootView.startAnimation(mHiddenAction);
    }

    /**
     * A no-argument overload that sits beside ViewGroup's removeView(View). It drops the current
     * card and ends the round when listSize, the list or the panel's view list reaches zero.
     */
    public void removeView() {
        mListBean.remove(currentLetsMeetGameBean);
        listSize--;
        if (listSize == 0 || mListBean.size() == 0 || slidePanel.getViewListSize() == 0) {
            LetsMeetGamesPreferences.clear(getContext());
            // game over
            EventBus.getDefault().post(new LeetsmeetLoadingEvent(null));
            if (App.getUser_2().isGolden()) {
                // For golden users, the round counter is cleared once it is above 2 and then
                // stored again. Other users store the countdown instead.
                if (LetsMeetCountDownPreferences.getRoundTimes(getContext()) > 2) {
                    LetsMeetCountDownPreferences.clear(getContext());
                }
                LetsMeetCountDownPreferences.storeTimes(getContext());
            } else {
                LetsMeetCountDownPreferences.store(getContext());
            }
            EventBus.getDefault().post(new LeetsmeetChooseMatchEvent());

            // The rate-us prompt needs RateUsUtil to allow it and the show_rate_us_after_round1
            // resource to be true.
            if (RateUsUtil.shouldShow(mContext)) {
                if (ViewUtils.getBoolean(R.bool.show_rate_us_after_round1)) {
                    RateUsUtil.showRateUsDialog(mContext, mContext.getString(R.string.rate_us_in_the_google_play),
                            mContext.getString(R.string.mason_app_name));
                }
            }

            if (!serverHasHead) {
                // The server's "401" answer during this round clears the local pictures once the
                // round is over.
                dealWithNoPhoto();
            }
        } else {
            // When the round goes on, the remaining list is saved so it can be restored later.
            LetsMeetGamesPreferences.store(getContext(), mListBean);
        }

    }

    public void setOpenProfileOK() {
        // Clears the open-profile requirement on both the cached status and the panel; either one
        // may be null.
        if (null != mStatus) {
            mStatus.isNeedOpenProfile = false;
        }
        if (null != slidePanel) {
            slidePanel.setNeedOpenProfile(false);
        }

    }

    public boolean isNeedOpenProfile() {
        // Rereads the status from preferences on each call, so mStatus also picks up changes made
        // elsewhere.
        mStatus = LetsMeetPreference.getLetsMeetStatus(mContext);
        if (null != mStatus && mStatus.isNeedOpenProfile) {
            return true;
        }
        return false;
    }

    public void setNoDailog() {
        // Posts a LetsmeetIsfirstlikeEvent with false.
        EventUtils.post(new LetsmeetIsfirstlikeEvent(false));
    }

    /**
     * Removes entries in place while indexing. After a removal, i-- makes the next pass check the
     * item that moved into slot i. Any one of the four hidden flags is enough to drop an entry.
     */
    private List<LetsMeetGameBean> deleteHiddenProfile(List<LetsMeetGameBean> listBean) {
        for (int i = 0; i < listBean.size(); i++) {
            if ("true".equals(listBean.get(i).getIsProfileHidden())
                    || listBean.get(i).getHide_profile() == 1
                    || listBean.get(i).getProfileHidden()
                    || listBean.get(i).getProfile_hidden() == 1) {
                listBean.remove(i);
                i--;
            }
        }
        return listBean;
    }

    /**
     * Same in-place removal as above, dropping users the viewer blocked or who blocked the viewer.
     */
    private List<LetsMeetGameBean> deleteBlockedProfile(List<LetsMeetGameBean> listBean) {
        for (int i = 0; i < listBean.size(); i++) {
            if (listBean.get(i).isBlocked() || listBean.get(i).isBlockMe()) {
                listBean.remove(i);
                i--;
            }
        }
        return listBean;
    }

    private void dealWithNoPhoto() {
        // Clears the cached picture list so havePhoto is false on the next build, then posts
        // AvatarUpdatedEvent(true).
        App.getUser_2().getComplete_profile_info().getPictures().clear();
        EventUtils.post(new AvatarUpdatedEvent(true));
    }

    // Slides the current card away: 0 dislikes it, 1 likes it.
    public void slide(int type) {
        if (type == 0) {
            // Only a dislike clears the newcomer flag, and the panel is told before the card
            // vanishes.
            misFirstDislike = false;
            slidePanel.setNewComer(misFirstDislike);
            slidePanel.vanishOnBtnClick(0);
        } else if (type == 1) {
            slidePanel.vanishOnBtnClick(1);
        }
    }

    // isBlocking makes the next card vanish skip the like/dislike request,
    // since the card is removed here without a real like or dislike.
    public void blockNowOne(String usr_id) {
        if (!TextUtils.isEmpty(usr_id)) {
            if (slidePanel.getCurrentCardUserProfileItemBean() != null) {
                if (!TextUtils.isEmpty(slidePanel.getCurrentCardUserProfileItemBean().getUsr_id())) {
                    // Acts only while cards remain and the given id matches the card in front;
                    // otherwise the call does nothing.
                    if (listSize != 0 && mListBean.size() != 0 && slidePanel.getViewListSize() != 0) {
                        if (usr_id.equals(slidePanel.getCurrentCardUserProfileItemBean().getUsr_id())) {
                            isBlocking = true;
                            slide(0);
                        }
                    }
                }
            }
        }
    }

    public void likeNowOne(String usr_id) {
        if (listSize != 0 && mListBean.size() != 0 && slidePanel.getViewListSize() != 0) {
            if (!TextUtils.isEmpty(usr_id)
                    && slidePanel.getCurrentCardUserProfileItemBean() != null) {
                if (usr_id.equals(slidePanel.getCurrentCardUserProfileItemBean().getUsr_id())) {
                    // Because isBlocking is set, the vanish removes the card without sending a
                    // like request.
                    isBlocking = true;
                    slide(1);
                }
            }
        }
    }

    public void inBackground() {
        if (slidePanel != null) {
            // Lets the host close any dialog the panel shows when it goes to the background.
            slidePanel.dismissDialog();
        }
    }

    public void undo() {
        if (preDealLetsMeetGameBean != null && preDealLetsMeetGameBean.getUsr_id() != null) {
            // Adds the card back at the end of mListBean, saves the list, then posts a loading
            // event carrying it so the host can rebuild the stack.
            mListBean.add(preDealLetsMeetGameBean);
            LetsMeetGameListBean bean = new LetsMeetGameListBean();
            bean.setRes(mListBean);
            LetsMeetGamesPreferences.store(mContext, mListBean);
            EventUtils.post(new LeetsmeetLoadingEvent(bean));
            // Calls unMatch for the restored id with false. Both callbacks are empty, so the
            // result does not change what the user sees.
            HttpApiClient.unMatch(preDealLetsMeetGameBean.getUsr_id(), false).enqueue(
                    new CustomCallBack<BaseBean>() {

                        @Override
                        public void onError(BaseBean result) {

                        }

                        @Override
                        public void onSuccess(Call<BaseBean> call, BaseBean result) {

                        }
                    });
            preDealLetsMeetGameBean = null;
        }
    }

    public boolean hasPretodo() {
        // True while a dislike can still be undone.
        if (preDealLetsMeetGameBean != null) {
            return true;
        } else {
            return false;
        }
    }

    public void setPreNull() {
        preDealLetsMeetGameBean = null;
    }

    /**
     * Called from onShow each time a card is shown; subclasses override it to reset their buttons.
     */
    protected void resetButtonStatus() {
    }

    public void resetCardStatus() {
        if (slidePanel == null) {
            return;
        }
        slidePanel.resetCardStatus();
    }

    public void setPanelBg(Drawable drawable) {
        rootview.setBackground(drawable);
    }

    public void setPanelBottomViewVisible(boolean flag) {
        if (slidePanel == null) {
            return;
        }
        slidePanel.setBottomViewVisible(flag);
    }

    public void setPanelAnimationIconVisible(boolean flag) {
        if (slidePanel == null) {
            return;
        }
        // Looks up fl_animation_icon in the root each time; the null check above is on the panel,
        // not on this view.
        FrameLayout animail = (FrameLayout) rootview.findViewById(R.id.fl_animation_icon);
        if (flag) {
            animail.setVisibility(View.VISIBLE);
        } else {
            animail.setVisibility(View.GONE);
        }
    }

    public void setPanelCardCenterImgVisible(boolean flag) {
        if (slidePanel == null) {
            return;
        }
        slidePanel.setCardCenterImgVisible(flag);
    }

    public void setPanelCardDragEffect(boolean flag) {
        if (slidePanel == null) {
            return;
        }
        slidePanel.setCardDragEffect(flag);
    }

    public void setPanelCanSlideVertical(boolean flag) {
        if (slidePanel == null) {
            return;
        }
        slidePanel.setCardCanSlideVertical(flag);
    }

    protected void setBottomElementVisible(boolean flag) {
        // Shows or hides the panel's buttons together with the matches, center and filter views;
        // each of the last three is skipped when the layout lacks it.
        slidePanel.setButtonVisiable(flag);
        if (ivSparkMatches != null) {
            ivSparkMatches.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
        if (centerView != null) {
            centerView.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
        if (sparkFilter != null) {
            sparkFilter.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }
}
