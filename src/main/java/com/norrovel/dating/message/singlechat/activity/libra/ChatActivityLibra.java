/*
 * Hosts a two-tab chat screen: a ChatFragment on the first page and a user profile page from
 * CorePageManager on the second, linked to a FixedIndicatorView through an IndicatorViewPager.
 * initUI builds both pages, works out which user id the profile page shows, and wires up the tab
 * colours and the indicator. ChatFragment calls back into setTitleName to fill the custom header,
 * and that call can drop the profile tab for support conversations. The back key, the back and
 * more buttons, and EventBus tab-change events all go through the chat fragment or the pager. The
 * EventBus registration made at the end of initUI is undone in onDestroy.
 */
package com.norrovel.dating.message.singlechat.activity.libra;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.adapter.ThemeIndicatorAdapter;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.ChangeChatTabEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.singlechat.fragment.ChatFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

@BindLayoutById(layoutId = "activity_single_chat_libra")
public class ChatActivityLibra extends ToolbarActivity implements ChatFragment.ChatFragmentListener {
    /**
     * Pager bound to the "vp_chat" view; initUI pairs it with mIndicatorView.
     */
    @BindViewById(id = "vp_chat")
    private ViewPager mChatViewPager;
    @BindViewById
    private FixedIndicatorView mIndicatorView;
    @BindViewById
    private TextView tvTitle;
    @BindViewById
    private ImageView ivGold;
    @BindViewById
    private ImageView ivMore;
    /**
     * String resource ids of the tab labels, in the same order as mFragmentsList: chat at 0,
     * profile at 1.
     */
    private int[] tabNames = {R.string.label_chat, R.string.label_profile};
    private IndicatorViewPager mIndicatorViewPager;
    /**
     * Index 0 holds the chat fragment and index 1 the profile page; SubTabBean entries are built
     * from these indices.
     */
    private List<Fragment> mFragmentsList = new ArrayList<>(2);
    private ThemeIndicatorAdapter chatPageAdapter;
    /**
     * Handed to the adapter in initUI; setTitleName later removes entry 1 from it and then
     * notifies the pager.
     */
    private List<SubTabBean> subTabList;
    /**
     * Kept so the back key, the tvBack and ivMore clicks can forward to it after initUI has
     * created it.
     */
    private ChatFragment chatFragment;

    @Override
    protected void initTopBar() {
        // The toolbar is hidden because the header comes from this layout's own views (tvTitle,
        // ivGold, ivMore, tvBack).
        this.mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected void initUI() {
        this.chatFragment = new ChatFragment();
        // Registering this activity as listener is what lets the fragment call setTitleName.
        this.chatFragment.setChatFragmentListener(this);
        this.mFragmentsList.add(this.chatFragment);
        UserProfileItemBean userProfile = (UserProfileItemBean) getIntent().getSerializableExtra("messageUserProfile");
        // The explicit id extra wins; the profile's usr_id is used only when the extra is missing
        // or 0. For example, extra absent and usr_id "42" gives 42, while extra 7 keeps 7.
        int userId = getIntent().getIntExtra("messageUserID", 0);
        if (userProfile != null) {
            String profileUserId = userProfile.getUsr_id();
            if (!TextUtils.isEmpty(profileUserId) && userId == 0) {
                userId = Integer.parseInt(profileUserId);
            }
        }
        int adminUserId = getIntent().getIntExtra("messageAdminUserId", 0);
        Fragment userProfileFragment;
        // A non-zero admin id overrides both sources above, so the profile page shows the admin.
        if (adminUserId != 0) {
            userId = adminUserId;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("messageUserID", userId);
        // Tells the profile page it is embedded in the chat screen.
        bundle.putBoolean("is_from_chat_page", true);
        userProfileFragment = CorePageManager.getInstance().getPage("UserProfileFragment", bundle, true);
        this.mFragmentsList.add(userProfileFragment);
        // Underline under the selected tab: theme colour, 1.5dp thick and 100dp wide, converted to
        // pixels for this screen.
        ColorBar colorBar = new ColorBar(mContext, ViewUtils.getColor(R.color.text_theme), ScreenUtils.dip2px(mContext, 1.5f));
        colorBar.setWidth(ScreenUtils.dip2px(mContext, 100f));
        mIndicatorView.setScrollBar(colorBar);
        this.subTabList = new ArrayList<>();
        SubTabBean sndTabItemChatBean = new SubTabBean(tabNames[0], mFragmentsList.get(0));
        subTabList.add(sndTabItemChatBean);
        SubTabBean sndTabItemProfileBean = new SubTabBean(tabNames[1], mFragmentsList.get(1));
        subTabList.add(sndTabItemProfileBean);
        chatPageAdapter = new ThemeIndicatorAdapter(mContext, getSupportFragmentManager(), subTabList);
        mIndicatorViewPager = new IndicatorViewPager(mIndicatorView, mChatViewPager);
        // A limit of 2 covers both pages, so neither page is dropped when the other is shown.
        mIndicatorViewPager.setPageOffscreenLimit(2);
        mIndicatorViewPager.setAdapter(chatPageAdapter);
        mIndicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                Indicator indicator = mIndicatorViewPager.getIndicatorView();
                // Item views are null-checked before use; the previous tab's label returns to the
                // primary text colour and the new one takes the theme colour.
                if (indicator != null && indicator.getItemView(preItem) != null) {
                    TextView subTv = (TextView) ViewUtils.findViewById(indicator.getItemView(preItem), R.id.tvSubTab);
                    subTv.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
                }
                if (indicator != null && indicator.getItemView(currentItem) != null) {
                    TextView subTv = (TextView) ViewUtils.findViewById(indicator.getItemView(currentItem), R.id.tvSubTab);
                    subTv.setTextColor(ViewUtils.getColor(R.color.text_theme));
                }
                // Hides any soft keyboard on each tab change.
                ScreenUtils.hideSoftKeyboardIfShow(ChatActivityLibra.this);
            }
        });

        // Starts on the chat tab, then refreshes the pager after its tab text has been set.
        ViewUtils.setSelectTab(mIndicatorViewPager, 0);
        mIndicatorViewPager.setCurrentItem(0, true);
        ViewUtils.setTabText(mIndicatorViewPager, 0, "1");
        mIndicatorViewPager.notifyDataSetChanged();
        // Registered only after mIndicatorViewPager exists, because changeChatTab uses it.
        EventUtils.registerEventBus(this);
    }

    @Override
    public void setTitleName(String title, boolean isGolden) {
        tvTitle.setText(title);
        ivGold.setVisibility(isGolden ? View.VISIBLE : View.GONE);
        if (ViewUtils.getString(R.string.Support).equals(title) || ViewUtils.getString(R.string.Live_Support).equals(title)
                || ViewUtils.getString(R.string.MM_Counselor).equals(title)) {
            ivMore.setVisibility(View.INVISIBLE);
            subTabList.remove(1);
            mIndicatorViewPager.notifyDataSetChanged();
            mIndicatorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling first, then lets the chat fragment finish its own work.
        super.onBackPressed();
        chatFragment.finishActivity();
    }

    @OnClickEvent(ids = {"tvBack", "ivMore"})
    public void onClickListener(View view) {
        int id = view.getId();
        if (id == R.id.tvBack) {
            chatFragment.finishActivity();
        } else if (id == R.id.ivMore) {
            chatFragment.openMoreMenu();
        }
    }

    @Subscribe
    public void changeChatTab(ChangeChatTabEvent changeChatTabEvent) {
        if (changeChatTabEvent != null) {
            mIndicatorViewPager.setCurrentItem(changeChatTabEvent.position, true);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the activity is torn down so no events reach a destroyed screen.
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }
}
