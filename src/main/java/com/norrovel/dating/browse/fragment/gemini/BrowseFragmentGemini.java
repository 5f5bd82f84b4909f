/*
 * Shows one of two browse pages inside fl_content and swaps them with hide and show transactions
 * when the search or spark label is tapped. The last-login page is added at start, and the spark
 * page, taken from CorePageManager as "LetsMeet", is added only when it is first selected. Each
 * page is added under its tag, so a recreated fragment reuses the pages the FragmentManager still
 * holds. currentFragment tracks the page on screen, tab-change events return the view to the
 * search page, and the filter menu item opens the filter screen.
 */
package com.norrovel.dating.browse.fragment.gemini;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.activity.gemini.FilterActivityGemini;
import com.norrovel.dating.browse.fragment.LastLoginFragment;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.TopTabChangeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import org.greenrobot.eventbus.Subscribe;

public class BrowseFragmentGemini extends BaseFragment {
    /**
     * These tags let initData find pages the FragmentManager already holds after the fragment is
     * recreated.
     */
    private static final String TAG_LAST_LOGIN = "browse_gemini_last_login";
    private static final String TAG_SPARK = "browse_gemini_spark";
    @BindViewById
    private TextView tv_spark, tv_search;
    /**
     * Set to true when switchFragment had to add the target page, and to false when it only showed
     * a page that was already added.
     */
    private boolean menuValid = true;
    LastLoginFragment lastLoginFragment;
    Fragment sparkFragment;
    /**
     * The page now on screen; switchFragment hides it before showing the next one.
     */
    Fragment currentFragment;
    @BindViewById
    private FrameLayout fl_content;

    private MenuItem filterItem;
    private View filterView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and removed in onDestroy, so onTopTabChangeEvent receives events for as
        // long as the fragment exists.
        EventUtils.registerEventBus(this);
        return inflater.inflate(R.layout.fragment_browse_gemini, container, false);
    }

    @Override
    protected void viewCreated(View contentView, Bundle savedInstanceState) {
        setToolBar();
        initData();
    }

    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    private void setToolBar() {

        // The host activity must be a ToolbarActivity, or this cast throws.
        ToolbarActivity toolbarActivity = (ToolbarActivity) getActivity();
        toolbarActivity.setCenterTitle(ViewUtils.getString(R.string.mason_app_name).toUpperCase());
        toolbarActivity.setCenterTitleColor(R.color.white);

    }

    private void initData() {
        FragmentManager fragmentManager = getFragmentManager();
        Fragment restoredLastLogin = fragmentManager.findFragmentByTag(TAG_LAST_LOGIN);
        // A restored last-login page means the fragment is being recreated. The spark page is then
        // looked up by its tag, or created anew if it was never added, and becomes current only if
        // it is added and visible.
        if (restoredLastLogin instanceof LastLoginFragment) {
            // Pages that are still added are reused instead of being added a second time.
            lastLoginFragment = (LastLoginFragment) restoredLastLogin;
            Fragment restoredSpark = fragmentManager.findFragmentByTag(TAG_SPARK);
            sparkFragment = restoredSpark != null ? restoredSpark
                    : CorePageManager.getInstance().getPage("LetsMeet", null, true);
            currentFragment = sparkFragment.isAdded() && !sparkFragment.isHidden()
                    ? sparkFragment : lastLoginFragment;
            return;
        }
        lastLoginFragment = new LastLoginFragment();
        sparkFragment= CorePageManager.getInstance().getPage("LetsMeet", null,true);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.fl_content, lastLoginFragment, TAG_LAST_LOGIN);
        // Unlike commit, this does not throw if the activity state has already been saved, though
        // the transaction may then be lost.
        transaction.commitAllowingStateLoss();
        currentFragment=lastLoginFragment;
    }

    @Override
    @OnClickEvent(ids = {"tv_search", "tv_spark"})
    public void onClick(View v) {
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Selecting a tab switches the page and shows the options menu only for the search page.
        // The chosen label is enlarged to 20 while the other drops to 12.
        if (id==tv_search.getId()){
          switchFragment(lastLoginFragment);
            setMenuVisibility(true);
          tv_search.setTextSize(20);
            tv_spark.setTextSize(12);
        }else if (id==tv_spark.getId()){
            switchFragment(sparkFragment);
            setMenuVisibility(false);
            tv_search.setTextSize(12);
            tv_spark.setTextSize(20);
        }
    }

    /**
     * Example: after a fresh start, tapping spark finds it not added, so the transaction hides
     * last-login and adds spark under TAG_SPARK. Tapping search then finds last-login already
     * added, so the transaction just hides spark and shows last-login again.
     */
    private void switchFragment(Fragment to) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (!to.isAdded()) {
            transaction.hide(currentFragment).add(R.id.fl_content, to,
                    to == lastLoginFragment ? TAG_LAST_LOGIN : TAG_SPARK).commit();
            menuValid = true;
        } else {
            transaction.hide(currentFragment).show(to).commit();
            menuValid = false;
        }
        currentFragment = to;
    }

    @Override
    protected void onHiddenChanged() {
        if (isVisible){
            setToolBar();
        }else {
            ((ToolbarActivity) getActivity()).setTitleRightImageVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes items already in the menu, so only this fragment's inflated items
        // remain.
        menu.clear();
        inflater.inflate(R.menu.menu_browse_gemini, menu);
        filterItem = menu.findItem(R.id.action_browse_filter);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (ViewUtils.isFastClick()) {
            return true;
        }
        int itemId = item.getItemId();
        if (itemId == R.id.action_browse_filter) {
            startActivity(new Intent(getActivity(), FilterActivityGemini.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onTopTabChangeEvent(TopTabChangeEvent event) {
        if (event.menuItem != MainMenuItemEnum.NONE && event.menuItem != MainMenuItemEnum.GO_TOP) {
            // Any tab change other than NONE or GO_TOP simulates a tap on the search label. The
            // view's click listener then runs as for a real tap and brings back the last-login
            // page.
            tv_search.callOnClick();
        }
    }


}
