package com.norrovel.dating.basic.main.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.widget.BadgeView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main menu as a row of tabs: search, spark, messages and profile. A tap posts a
 * MainMenuItemClickEvent with the tab's item; the current item is drawn selected. When
 * redPointPos is 2 the tab icons carry red points with the counts of new notices, refreshed on
 * every NoticeEvent while the view is attached.
 */
public class LeftMenuView extends LinearLayout {

    /** Where the red points go; 2 puts them at the top right of the tab icons. */
    protected int redPointPos;

    protected ImageView ivSearch;
    protected ImageView ivSpark;
    protected ImageView ivMessage;
    protected ImageView ivProfile;

    /**
     * Counts from the last cached notice bean. They keep their old values when the bean is
     * missing.
     */
    protected int newMessageNum;
    protected int matchNum;
    protected int connectionNum;
    protected int momentNewNoticeNum;
    protected int mPrivateRequestNum;

    private final LinearLayout[] tabs = new LinearLayout[4];
    private final TextView[] labels = new TextView[4];
    /**
     * Entry i is the item of tab i, in the order the constructor adds the tabs.
     */
    private final MainMenuItemEnum[] tabItems = {
            MainMenuItemEnum.SEARCH, MainMenuItemEnum.LET_MEET, MainMenuItemEnum.MESSAGE, MainMenuItemEnum.PROFILE
    };

    public LeftMenuView(Context context) {
        // Position 0 shows no red points.
        this(context, 0);
    }

    public LeftMenuView(Context context, int redPointPos) {
        super(context);
        this.redPointPos = redPointPos;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // These indexes must match tabItems: search, spark (LET_MEET), messages, profile.
        ivSearch = addTab(0, android.R.drawable.ic_menu_search, R.string.label_search);
        ivSpark = addTab(1, android.R.drawable.btn_star_big_off, R.string.label_spark);
        ivMessage = addTab(2, android.R.drawable.ic_dialog_email, R.string.label_messages);
        ivProfile = addTab(3, android.R.drawable.ic_menu_myplaces, R.string.label_profile);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private ImageView addTab(final int index, int iconRes, int labelRes) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        int pad = dp(6);
        tab.setPadding(0, pad, 0, pad);

        ImageView icon = new ImageView(getContext());
        icon.setImageResource(iconRes);
        // The icon takes on the tab's pressed and selected state.
        icon.setDuplicateParentStateEnabled(true);
        LinearLayout iconFrame = new LinearLayout(getContext());
        iconFrame.addView(icon, new LayoutParams(dp(28), dp(28)));
        tab.addView(iconFrame);

        TextView label = new TextView(getContext());
        label.setText(labelRes);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        label.setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));
        tab.addView(label);
        labels[index] = label;

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is fixed per tab, so each tab posts its own item.
                EventUtils.post(new MainMenuItemClickEvent(tabItems[index]));
            }
        });
        tabs[index] = tab;
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return icon;
    }

    /** Sets up the tabs with the given item selected and shows the notice counts. */
    public void initItems(MainMenuItemEnum currentItem) {
        setItemFocus(currentItem);
        showNotice();
    }

    /** Draws the tab of the given item selected; items of no tab leave every tab unselected. */
    public void setItemFocus(MainMenuItemEnum item) {
        for (int i = 0; i < tabs.length; i++) {
            // Each tab is also selected for related items: MATCH and MATCH_RESET on search,
            // LET_MEET_MATCH on spark, MESSAGE_RESET on messages, PROFILE_WITH_SCROLL on profile.
            boolean selected = tabItems[i] == item
                    || (i == 0 && (item == MainMenuItemEnum.MATCH || item == MainMenuItemEnum.MATCH_RESET))
                    || (i == 1 && item == MainMenuItemEnum.LET_MEET_MATCH)
                    || (i == 2 && item == MainMenuItemEnum.MESSAGE_RESET)
                    || (i == 3 && item == MainMenuItemEnum.PROFILE_WITH_SCROLL);
            tabs[i].setSelected(selected);
            labels[i].setTextColor(ContextCompat.getColor(getContext(), selected ? R.color.text_theme : R.color.text_gray));
        }
    }

    /** Reads the counts of new notices from the app's cached notice bean. */
    protected void getNewNoticeNum() {
        NoticeBean noticeBean = App.getInstance().cache_noticeBean;
        if (noticeBean == null) {
            return;
        }
        newMessageNum = noticeBean.getMessage_count();
        matchNum = noticeBean.getNew_meet_count();
        // Faves plus visits: 3 new faves and 2 new visits give 5.
        connectionNum = noticeBean.getInterested_count().getNew_count() + noticeBean.getViewed_count().getNew_count();
        momentNewNoticeNum = noticeBean.getMoment_new_notification_count();
        mPrivateRequestNum = noticeBean.getRequested_private_album_count();
    }

    /** Shows the red points of the tabs. */
    protected void showNotice() {
        getNewNoticeNum();
        // Counts are read in every case, but only position 2 shows them.
        if (redPointPos == 2) {
            showRedPoint(ivMessage, newMessageNum, redPointPos);
            showRedPoint(ivSpark, matchNum, redPointPos);
            // Worked: 1 moment notice and 2 private album requests show 3 on the profile tab.
            showRedPoint(ivProfile, momentNewNoticeNum + mPrivateRequestNum, redPointPos);
        }
    }

    /** Shows num (99+ above 99) in a badge at the given position of the target; 0 hides it. */
    protected BadgeView showRedPoint(View target, int num, int position) {
        return LeftMenuSubView.showCountRedPoint(getContext(), target, num, position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        showNotice();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so a detached view gets no NoticeEvent and is not held
        // by the bus.
        EventUtils.registerEventBus(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Paired with onAttachedToWindow. Each new attach registers again.
        EventUtils.unregisterEventBus(this);
        super.onDetachedFromWindow();
    }
}
