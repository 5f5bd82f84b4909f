/*
 * Builds the drawer menu entirely in code, row by row, with each row's second child reserved as
 * the anchor of its badge. Taps don't call the host; they post MainMenuItemClickEvent on the event
 * bus, so whoever subscribes decides what a row does. onStateChanged is the single refresh path:
 * it reloads the name, photo and optional rows, copies the counts from App's cached NoticeBean
 * into fields, redraws every badge and passes the total to the listener. The view registers with
 * the bus in its constructor and stays registered until recycle().
 */
package com.norrovel.dating.basic.main.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Content of the main drawer: a close button, the user's photo and name, then rows for search,
 * visitors, spark likes, messages, my profile, upgrade, unhide my profile, settings and sign out.
 * A tap on a row posts a MainMenuItemClickEvent with its item. Rows carry red points with the
 * counts of new notices, and the listener hears the total for the navigation button. The view
 * listens to NoticeEvent (and a subclass to its own events) until recycle().
 */
public class LeftMenuSubView extends LinearLayout {

    /** Told of the count of new notices to show on the drawer's navigation button. */
    public interface OnNoticeCountChangedListener {
        void onNoticeCountChanged(int count);
    }

    /**
     * Null until setListener and again after recycle; while null, the total is not reported.
     */
    protected OnNoticeCountChangedListener mListener;

    protected SimpleDraweeView sdvProfile;
    protected TextView tvUsername;
    protected LinearLayout lnlVisitors;
    protected LinearLayout lnlSparkLikes;
    protected LinearLayout lnlMessages;
    protected LinearLayout lnlUpgrade;
    protected LinearLayout lnlUnhideProfile;
    /**
     * Badge anchors: the empty second child of each row, which showCountRedPoint tags with its
     * BadgeView.
     */
    protected View rpVisitors;
    protected View rpSparkLikes;
    protected View rpMessages;
    protected View rpMyProfile;
    /** Red point of a moments row; this menu has none, so it stays null. */
    protected View rpMoment;

    /**
     * Counts copied from the cached NoticeBean; they start at 0 and keep their last values
     * whenever the cache is null.
     */
    protected int viewedNum;
    protected int matchNum;
    protected int newMessageNum;
    protected int momentNewNoticeNum;
    protected int mPrivateRequestNum;
    /**
     * Private album requests, moment notices and new profile comments added together, shown on the
     * My profile row.
     */
    protected int profileNoticeNum;

    public LeftMenuSubView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int pad = dp(16);

        ImageView close = new ImageView(context);
        // Named as the subclasses' click handlers find it (by resource name).
        close.setId(ViewUtils.getResId("left_menu_close_btn", "id"));
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setPadding(pad / 2, pad / 2, pad / 2, pad / 2);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button posts CLOSE_MENU through the same event as the rows, so the
                // host handles it like any other item.
                EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.CLOSE_MENU));
            }
        });
        LayoutParams closeParams = new LayoutParams(dp(40), dp(40));
        closeParams.gravity = Gravity.END;
        addView(close, closeParams);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(pad, 0, pad, pad);
        sdvProfile = new SimpleDraweeView(context);
        header.addView(sdvProfile, new LayoutParams(dp(56), dp(56)));
        tvUsername = new TextView(context);
        tvUsername.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvUsername.setTextColor(Color.BLACK);
        tvUsername.setPadding(pad, 0, 0, 0);
        header.addView(tvUsername);
        // The whole header opens the profile, like the My profile row.
        header.setOnClickListener(itemClick(MainMenuItemEnum.PROFILE));
        addView(header);

        addRow(R.string.label_search, MainMenuItemEnum.SEARCH);
        lnlVisitors = addRow(R.string.label_visitor, MainMenuItemEnum.CONNECTION_VISITORS);
        // Index 1 is the badge holder that addRow adds after the label; reordering a row's
        // children breaks these lookups.
        rpVisitors = lnlVisitors.getChildAt(1);
        lnlSparkLikes = addRow(R.string.label_who_likes_me, MainMenuItemEnum.SPARK_LIKES);
        rpSparkLikes = lnlSparkLikes.getChildAt(1);
        lnlMessages = addRow(R.string.label_messages, MainMenuItemEnum.MESSAGE);
        rpMessages = lnlMessages.getChildAt(1);
        rpMyProfile = addRow(R.string.label_my_profile, MainMenuItemEnum.PROFILE).getChildAt(1);
        lnlUpgrade = addRow(R.string.label_upgrade, MainMenuItemEnum.UPGRADE);
        lnlUnhideProfile = addRow(R.string.unhide_profile, MainMenuItemEnum.UNHIDE_MY_PROFILE);
        addRow(R.string.setting_title, MainMenuItemEnum.SETTING);
        addRow(R.string.btn_sign_out, MainMenuItemEnum.SIGN_OUT);

        // Runs once every view field exists; registration and the first refresh come after it.
        MasonViewUtils.getInstance(context).inject(this, this);
        EventUtils.registerEventBus(this);
        // The first refresh happens here, so the menu shows the cached counts before any
        // NoticeEvent arrives.
        onStateChanged();
    }

    private int dp(float value) {
        // The cast truncates: at density 1.5, dp(3) is 4.5 and becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private OnClickListener itemClick(final MainMenuItemEnum item) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventUtils.post(new MainMenuItemClickEvent(item));
            }
        };
    }

    /** A row: its label, then a small holder for its red point. */
    private LinearLayout addRow(int labelRes, MainMenuItemEnum item) {
        int pad = dp(16);
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Vertical padding is three quarters of the horizontal: at density 2, pad is 32 px and the
        // row gets 24 px top and bottom.
        row.setPadding(pad, pad * 3 / 4, pad, pad * 3 / 4);
        TextView label = new TextView(getContext());
        label.setText(labelRes);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        label.setTextColor(ContextCompat.getColor(getContext(), R.color.text_theme));
        // Zero width with weight 1 lets the label fill the space left by the 20 dp badge holder at
        // the end.
        row.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(new View(getContext()), new LayoutParams(dp(20), dp(20)));
        row.setOnClickListener(itemClick(item));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    public void setListener(OnNoticeCountChangedListener listener) {
        this.mListener = listener;
        // Reports the current total at once, so a listener set late still gets the counts.
        showRedPointNavigation();
    }

    /** Refreshes the user's photo and name, the rows shown and the red points. */
    public void onStateChanged() {
        UserBean user = App.getUser_2();
        if (user != null) {
            tvUsername.setText(user.getUsername());
            PhotoLoader.setMyAvatar(sdvProfile);
            // Only non-gold members see the upgrade row; without a user, the name, photo and
            // upgrade row keep their previous state.
            lnlUpgrade.setVisibility(user.isGolden() ? GONE : VISIBLE);
        }
        // The unhide row shows only while the profile is hidden to all, as stored in
        // LockSharedpreferences.
        lnlUnhideProfile.setVisibility(LockSharedpreferences.getHideToAll(getContext()) ? VISIBLE : GONE);
        // Counts are read before any badge is drawn, because each show method uses the fields, not
        // the bean.
        getNewNoticeNum();
        showRedPointVisitors();
        showRedPointSparkLikes();
        showRedPointMessages();
        showRedPointMoments();
        showRedPointProfileRedPoint();
        showRedPointNavigation();
    }

    /** Reads the counts of new notices from the app's cached notice bean. */
    protected void getNewNoticeNum() {
        NoticeBean noticeBean = App.getInstance().cache_noticeBean;
        if (noticeBean == null) {
            return;
        }
        viewedNum = noticeBean.getViewed_count().getNew_count();
        matchNum = noticeBean.getNew_meet_count();
        newMessageNum = noticeBean.getMessage_count();
        momentNewNoticeNum = noticeBean.getMoment_new_notification_count();
        mPrivateRequestNum = noticeBean.getRequested_private_album_count();
        // Example: 1 private request, 0 moment notices and 4 new profile comments give a My
        // profile badge of 5; with 3 visitors, 1 meet and 2 messages, the navigation total is 3 +
        // 1 + 2 + 5 = 11.
        profileNoticeNum = mPrivateRequestNum + momentNewNoticeNum + noticeBean.getProfile_comments_cnt_new();
    }

    public void showRedPointVisitors() {
        // Position 2 is not Gravity.CENTER, so every row takes the numbered badge of
        // showCountRedPoint.
        showRedPoint(rpVisitors, viewedNum, 2);
    }

    public void showRedPointSparkLikes() {
        showRedPoint(rpSparkLikes, matchNum, 2);
    }

    public void showRedPointMessages() {
        showRedPoint(rpMessages, newMessageNum, 2);
    }

    public void showRedPointMoments() {
        // Skipped while rpMoment is null, as in this menu; a subclass that sets it gets the badge.
        if (rpMoment != null) {
            showRedPoint(rpMoment, momentNewNoticeNum, 2);
        }
    }

    public void showRedPointProfileRedPoint() {
        showRedPoint(rpMyProfile, profileNoticeNum, 2);
    }

    /** Tells the listener the sum of the rows' counts. */
    public void showRedPointNavigation() {
        if (mListener != null) {
            // momentNewNoticeNum and mPrivateRequestNum are not added on their own because
            // profileNoticeNum already contains them.
            mListener.onNoticeCountChanged(viewedNum + matchNum + newMessageNum + profileNoticeNum);
        }
    }

    /** Dresses a badge placed with Gravity.CENTER: a dot without a number. */
    public void setBadgeViewCenterLeftInfo(BadgeView badgeView) {
        badgeView.setBadgeMargin(dp(3), dp(3));
        badgeView.setTextSize(8);
        badgeView.setGravity(Gravity.CENTER);
        // The empty text leaves only the dot, so this style never shows a count.
        badgeView.setText("");
    }

    /**
     * Shows a red point on the target while num is above 0. With Gravity.CENTER it is a dot in the
     * middle (see setBadgeViewCenterLeftInfo); otherwise it shows the count (99+ above 99) at the
     * badge position given (2 is the top right).
     */
    protected BadgeView showRedPoint(View target, int num, int position) {
        // Any position but CENTER goes to the shared numbered badge.
        if (position != Gravity.CENTER) {
            return showCountRedPoint(getContext(), target, num, position);
        }
        if (target == null) {
            return null;
        }
        // The badge is made once and kept in the target's tag, and later calls only show or hide
        // it; a tag holding anything else is replaced by a new badge.
        BadgeView badgeView = target.getTag() instanceof BadgeView ? (BadgeView) target.getTag() : null;
        if (badgeView == null) {
            badgeView = new BadgeView(getContext(), target);
            target.setTag(badgeView);
            badgeView.setBadgePosition(BadgeView.POSITION_CENTER);
            badgeView.setWidth(dp(8));
            badgeView.setHeight(dp(8));
            setBadgeViewCenterLeftInfo(badgeView);
        }
        if (num > 0) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
        return badgeView;
    }

    /**
     * Shows num (99+ above 99) in a badge at the given position of the target; 0 hides it. The
     * badge is kept in the target's tag. Used by LeftMenuView too.
     */
    static BadgeView showCountRedPoint(Context context, View target, int num, int position) {
        // A null target, as for a row this menu lacks, draws nothing and returns null.
        if (target == null) {
            return null;
        }
        // The position applies only when the badge is first made; a later call with another
        // position reuses the badge where it already is.
        BadgeView badgeView = target.getTag() instanceof BadgeView ? (BadgeView) target.getTag() : null;
        if (badgeView == null) {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                    context.getResources().getDisplayMetrics());
            badgeView = new BadgeView(context, target);
            target.setTag(badgeView);
            badgeView.setBadgePosition(position);
            badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            badgeView.setHeight(size);
            badgeView.setMinWidth(size);
        }
        // Example: 7 shows "7", 120 shows the message_number_max string, and 0 or a negative count
        // still sets the text but hides the badge.
        if (num > 99) {
            badgeView.setText(R.string.message_number_max);
        } else {
            badgeView.setText(String.valueOf(num));
        }
        if (num > 0) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
        return badgeView;
    }

    /**
     * Delivered on the main thread because onStateChanged changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        onStateChanged();
    }

    /** Stops listening to events; call it when the host goes away. */
    public void recycle() {
        EventUtils.unregisterEventBus(this);
        // Clearing the listener too means no total reaches the host after it is gone, even if
        // onStateChanged is called directly.
        mListener = null;
    }
}
