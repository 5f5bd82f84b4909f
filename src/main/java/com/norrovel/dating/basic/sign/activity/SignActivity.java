/*
 * Shows sign-up and login as two ViewPager pages linked to two toolbar tabs. The tab to start on
 * comes from the "target_tab" intent extra. onNewIntent re-reads the extra and reruns initUI and
 * initTopBar, so a new launch rebuilds both fragments and reselects the tab. Back always exits to
 * the Splash page.
 */
package com.norrovel.dating.basic.sign.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.gemini.RegisterFragmentGemini;
import com.norrovel.dating.basic.sign.fragment.gemini.loginFragmentGemini;
import com.norrovel.dating.lib.adapter.FragmentPagerAdapter;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import java.util.ArrayList;
import java.util.List;

@BindLayoutById(layoutId = "activity_sign")
public class SignActivity extends ToolbarActivity implements ActivityIntentConfig {

    @BindViewById
    private ViewPager mViewPager;
    private FragmentPagerAdapter pagerAdapter;
    private loginFragmentGemini signInFragment;
    private RegisterFragmentGemini signUpFragment;

    /**
     * Index 0 is sign-up and 1 is login, matching both the page order in initUI and the tab order
     * in initTopBar.
     */
    private int tabIndex = 0;
    private List<Fragment> mPageList = new ArrayList<>();

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getExtraData();
        // Each call to initUI rebuilds mPageList with two new fragments, so the list keeps two
        // pages on every new intent.
        initUI();
        initTopBar();
    }

    @Override
    protected void getExtraData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra, the screen opens on sign-up (index 0).
            tabIndex = intent.getIntExtra("target_tab", 0);
        }
    }

    @Override
    protected void initTopBar() {
        mToolbar.setTitle("");
        List<ToolBarTab> tabList = new ArrayList<>();
        // Each ToolBarTab gets a selected flag, true only for the tab whose index equals tabIndex.
        tabList.add(new ToolBarTab(R.string.label_tab_sign_up, tabIndex == 0));
        tabList.add(new ToolBarTab(R.string.label_tab_login, tabIndex == 1));
        addTab(tabList, 5);
        setChildTextViewFontStyle(getTabLayout(), "fonts/big-sky-semi-expanded-regular.otf");
    }

    @Override
    protected void initUI() {

        signInFragment = new loginFragmentGemini();
        signUpFragment = new RegisterFragmentGemini();
        // Clearing first keeps the list at exactly two pages when initUI reruns from onNewIntent.
        mPageList.clear();
        mPageList.add(signUpFragment);
        mPageList.add(signInFragment);
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), mPageList);
        mViewPager.setAdapter(pagerAdapter);
        // 设置指示器
        mTabLayout.setupWithViewPager(mViewPager);
        // The current item is set after the tabs are linked, so the indicator follows the
        // requested tab.
        mViewPager.setCurrentItem(tabIndex);


    }

    @Override
    public void onBackPressed() {
        // Back does not pop to an earlier screen: it opens Splash, hides the keyboard and
        // finishes.
        openPage("Splash");
        closeKeyBoard();
        finish();
    }
}
