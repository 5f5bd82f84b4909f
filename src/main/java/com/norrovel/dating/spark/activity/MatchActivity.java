/*
 * Shows a three-tab screen (who likes you, matches, who you like) in which a scrollable indicator
 * and a ViewPager are tied together by an IndicatorViewPager, opening on a tab index taken from an
 * Intent extra. initUI registers for bus events and then builds the fragments, the tab beans, the
 * adapter and the listeners in a fixed order, and onDestroy unregisters. Each tab title carries a
 * BadgeView that is created on first use and kept in the title view's tag. Its count comes from
 * the app's cached notice counts, and it is cleared when a tab is viewed. Bus events switch tabs
 * or report lost connectivity, and the back key or the close control finishes the activity with
 * result code 1.
 */
package com.norrovel.dating.spark.activity;

import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.adapter.MatchThemeIndicatorAdapter;
import com.norrovel.dating.spark.event.LetsMeetChangeTabEvent;
import com.norrovel.dating.spark.fragment.LikesYouFragment;
import com.norrovel.dating.spark.fragment.MatchesFragment;
import com.norrovel.dating.spark.fragment.YouLikeFragment;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

@BindLayoutById(layoutId = "activity_match")
public class MatchActivity extends ToolbarActivity implements View.OnClickListener {
    /**
     * Intent extra key holding the tab index to open; when the extra is missing, tab 0 opens.
     */
    public static final String LET_SMEET_MATCHACTIVITY_LABEL = "Lets_meet_match_activity_lABEL";
    @BindViewById(id = "indicator")
    protected ScrollIndicatorView indicatorView;
    @BindViewById(id = "browser_viewpager")
    protected ViewPager           mViewPager;
    protected List<Fragment>      mFragmentsList;
    protected List<SubTabBean>    subTabList;

    private IndicatorViewPager                            mIndicatorViewPager;
    protected int currentPage;
    /**
     * Tab positions. They must match the order in which initFragmentList adds fragments and
     * initTabList adds beans, because the badge and analytics code compares pages against these
     * values.
     */
    protected int like_me_index = 0;
    protected int match_index   = 1;
    protected int me_like_index = 2;

    public MatchActivity() {
        mFragmentsList = new ArrayList<Fragment>();
        subTabList = new ArrayList<SubTabBean>();
    }

    @Override
    protected void initUI() {
        currentPage = 0;
        EventUtils.registerEventBus(this);
        // The extra replaces the 0 set above. It has to be read before initView, which selects
        // this page.
        currentPage = getIntent().getIntExtra(LET_SMEET_MATCHACTIVITY_LABEL, 0);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initUI, so the bus stops delivering events to this
        // activity once it is destroyed.
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    protected void initFragmentList() {
        mFragmentsList.add(new LikesYouFragment());
        mFragmentsList.add(new MatchesFragment());
        mFragmentsList.add(new YouLikeFragment());
    }

    protected void initTabList() {
        // Reads indexes 0 to 2 of mFragmentsList, so initFragmentList must run first; otherwise
        // get throws IndexOutOfBoundsException.
        subTabList.add(new SubTabBean(R.string.who_likes_you, mFragmentsList.get(0)));
        subTabList.add(new SubTabBean(R.string.Matches, mFragmentsList.get(1)));
        subTabList.add(new SubTabBean(R.string.who_you_like, mFragmentsList.get(2)));
    }

    protected IndicatorViewPager.IndicatorFragmentPagerAdapter getIndicatorAdapter() {
        return new MatchThemeIndicatorAdapter(mContext, getSupportFragmentManager(), subTabList);
    }

    protected IndicatorViewPager.IndicatorFragmentPagerAdapter getIndicatorAdapter(IndicatorClickListener listener) {
        return new MatchThemeIndicatorAdapter(mContext, getSupportFragmentManager(), subTabList, listener);
    }

    protected IndicatorViewPager.OnIndicatorPageChangeListener getIndicatorPageChangeListener(IndicatorViewPager indicatorViewPager) {
        return ViewUtils.getOnIndicatorPageChangeListener(indicatorViewPager);
    }

    protected void setIndicatorScrollBar() {
        indicatorView.setScrollBar(ViewUtils.getColorBar(indicatorView));
    }

    private void initView() {
        initFragmentList();
        initTabList();
        // On a tab tap this moves the pager, hides that tab's badge when the user is golden or the
        // tab is matches, and logs a tap event. Example: a non-golden user tapping tab 0 keeps its
        // badge and logs "Discover_Spark_Like_me".
        IndicatorViewPager.IndicatorFragmentPagerAdapter indicatorAdapter = getIndicatorAdapter(new IndicatorClickListener() {
            @Override
            public void onClick(int page) {
                currentPage = page;
                mViewPager.setCurrentItem(currentPage);
                if (App.getUser_2().isGolden() || page == match_index) {
                    showRedPoint(0, page);
                }
                if (page == like_me_index) {
                    AnalyticsHelper.logEvent("Discover_Spark_Like_me");
                } else if (page == match_index) {
                    AnalyticsHelper.logEvent("Discover_Spark_Mutual_matches");
                } else if (page == me_like_index) {
                    AnalyticsHelper.logEvent("Discover_Spark_My_likes");
                }
            }
        });

        // With a limit equal to the tab count (3), every fragment stays within the offscreen
        // range, so none of them is destroyed while swiping.
        mViewPager.setOffscreenPageLimit(subTabList.size());
        mViewPager.setCurrentItem(currentPage);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Follows the same badge rule as the tap handler, but logs page-view events for
                // swipes and programmatic selection.
                if (App.getUser_2().isGolden() || position == match_index) {
                    showRedPoint(0, position);
                }
                if (position == like_me_index) {
                    AnalyticsHelper.logEvent("Spark_Likes_me_Page_View");
                } else if (position == match_index) {
                    AnalyticsHelper.logEvent("Spark_Mutual_Matches_Page_View");
                } else if (position == me_like_index) {
                    AnalyticsHelper.logEvent("Spark_My_Likes_Page_View");
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        setIndicatorScrollBar();
        // The indicator and the pager are linked after the pager's own listener is attached; the
        // true argument animates the move to currentPage.
        mIndicatorViewPager = new IndicatorViewPager(indicatorView, mViewPager);
        mIndicatorViewPager.setPageOffscreenLimit(subTabList.size());
        mIndicatorViewPager.setAdapter(indicatorAdapter);
        mIndicatorViewPager.setCurrentItem(currentPage, true);
        mIndicatorViewPager.setOnIndicatorPageChangeListener(getIndicatorPageChangeListener(mIndicatorViewPager));

        selectDefaultPage(mIndicatorViewPager, currentPage);
        mIndicatorViewPager.notifyDataSetChanged();

        // Badges start from the cached notice bean: the like-me count goes on tab 0 and the
        // new-match count on tab 1, and a count of 0 or less hides the badge. Tab 2 gets no count
        // here.
        if (App.getInstance().cache_noticeBean.getMeet_like_me_count() > 0) {
            showRedPoint(App.getInstance().cache_noticeBean.getMeet_like_me_count(), like_me_index);
        } else {
            showRedPoint(0, like_me_index);
        }
        if (App.getInstance().cache_noticeBean.getNew_meet_count() > 0) {
            showRedPoint(App.getInstance().cache_noticeBean.getNew_meet_count(), match_index);
        } else {
            showRedPoint(0, match_index);
        }

        // One second later, on the thread that created this Handler, this hides the opening tab's
        // badge under the golden-or-matches rule; the literal 1 equals match_index. It runs after
        // the counts above, so opening on matches with 3 new matches shows that badge and then
        // hides it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (App.getUser_2().isGolden() || currentPage == 1) {
                    showRedPoint(0, currentPage);
                }
            }
        }, 1000);
    }

    protected void selectDefaultPage(IndicatorViewPager mIndicatorViewPager, int currentPage) {
        ViewUtils.setSelectTab(mIndicatorViewPager, currentPage);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mToolbar.setTitle("");
        setCenterTitle(getResources().getString(R.string.label_spark));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key event is still passed to super.onKeyDown after finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @OnClickEvent(ids = { "close_normal" })
    public void onClick(final View view) {
        int id = view.getId();
        // Both controls use the same result code as the back key.
        if (id == R.id.imgbutton_back || id == R.id.close_normal) {
            setResult(1);
            finish();
        }
    }

    @Subscribe
    public void onLetsMeetChangeTabEvent(LetsMeetChangeTabEvent event) {
        // Animates to the tab index carried by the event. Indexes follow like_me_index,
        // match_index and me_like_index.
        mIndicatorViewPager.setCurrentItem(event.getPosition(), true);
    }

    public void showRedPoint(int count, int position) {
        // The text is still set when hiding, so a count of 0 leaves "0" on a hidden badge.
        boolean isShow = count > 0;

        View target = getRedPointTargetView(position);
        if (target == null) {
            return;
        }
        // The badge is kept in the target's tag, so each tab title gets one BadgeView that later
        // calls reuse.
        BadgeView badgeView = (BadgeView) target.getTag();
        if (badgeView == null) {
            badgeView = createBadgeView(target);
        }
        // Example: a count of 5 gives a 16dp square showing "5"; a count of 150 shows
        // message_number_max and keeps its current size.
        if (count < 10) {
            badgeView.setWidth(ScreenUtils.dip2px(this, 16));
            badgeView.setHeight(ScreenUtils.dip2px(this, 16));
        }
        if (count <= 99) {
            badgeView.setText(count + "");
        } else {
            badgeView.setText(R.string.message_number_max);
        }

        if (isShow) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }

    protected BadgeView createBadgeView(View targetView) {
        BadgeView badgeView = new BadgeView(this, targetView);
        targetView.setTag(badgeView);
        badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setHeight(ScreenUtils.dip2px(this, 16));
        badgeView.setBadgeMargin(0, 0);
        badgeView.setHasCircle(true);// 边距固定且圆形
        return badgeView;
    }

    /**
     * Returns the tvSubTab view inside the indicator item at this position, or null when the
     * indicator or that item is missing, in which case showRedPoint does nothing.
     */
    protected View getRedPointTargetView(int position) {
        Indicator indicator = mIndicatorViewPager.getIndicatorView();
        if (indicator == null) {
            return null;
        }
        if (indicator.getItemView(position) == null) {
            return null;
        }
        return ViewUtils.findViewById(indicator.getItemView(position), R.id.tvSubTab);
    }

    @Subscribe
    public void checkNetState(NetworkChangeEvent event) {
        // Only disconnect events are handled. The toast depends on a fresh NetworkUtil check:
        // network_offline when it still reports a network, network_offline_msg otherwise.
        if (!event.networkAvailable) {
            // network disconnect.
            if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
            } else {
                ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
            }
        }
    }

    /**
     * Tab-tap callback handed to MatchThemeIndicatorAdapter through getIndicatorAdapter(listener);
     * page is the tapped tab's index.
     */
    public interface IndicatorClickListener {
        void onClick(int page);
    }

}
