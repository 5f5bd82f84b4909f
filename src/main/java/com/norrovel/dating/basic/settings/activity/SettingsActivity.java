/*
 * Hosts SettingsFragment and passes navigation extras on to it. getExtraData reads the target page
 * (257 by default), the origin, the FAQ item, the tab and the clear-back-stack flag from the
 * intent. initUI builds the fragment from those fields, and a later onNewIntent reads them again
 * and hands them to the existing fragment through invalidate. Back presses go to the fragment,
 * which decides whether the activity finishes.
 */
package com.norrovel.dating.basic.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.fragment.SettingsFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_settings")
public class SettingsActivity extends ToolbarActivity implements PageConfig, IntentExtraDataKeyConfig {

    private SettingsFragment settingsFragment;
    /**
     * 跳转至的哪一个页面
     */
    private int targetPage;
    /**
     * 点击选项时是否切换至对应的页面
     */
    protected boolean isChangeNavByOption = true;
    private String mExtraFromPage;
    private int faqItem = -1;
    private int tag;
    private Bundle bundle4web;
    // 清除堆栈
    private boolean isClearBackStack;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 设置新的Intent,下次调用getIntent就是这一次
        setIntent(intent);
        // Reads the extras again so the running fragment is invalidated with the new target.
        getExtraData();
    }

    /* 处理程序栏的返回键 ---> Action Bar中的动作，这里只有back键 */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void getExtraData() {
        if (getIntent() != null) {
            // 257 is both the default and the only page for which initTopBar sets the settings
            // title.
            targetPage = getIntent().getIntExtra("extra_target_page", 257);
            mExtraFromPage = getIntent().getStringExtra("EXTRA_FROM");
            faqItem = getIntent().getIntExtra("extra_faq_item", -1);

            tag = getIntent().getIntExtra("target_tab", -1);

            if (-1 != tag) {
                bundle4web = new Bundle();
                bundle4web.putInt("extra_target_page", tag);
            }
            isClearBackStack = getIntent().getBooleanExtra("clear_back_stack", false);

            // The back stack is cleared while the extras are read, before the fragment is updated.
            if (isClearBackStack) {
                clearBackStack();
            }
        }
        // On first launch the fragment does not exist yet, so only the fields are set; initUI then
        // passes them to newInstance.
        if (null != settingsFragment) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_target_page", targetPage);
            bundle.putString("EXTRA_FROM", mExtraFromPage);
            bundle.putInt("extra_faq_item", faqItem);
            bundle.putInt("target_tab", tag);
            bundle.putBoolean("clear_back_stack", isClearBackStack);
            settingsFragment.invalidate(bundle);
        }
    }

    /**
     * 初始化顶部标题栏
     */
    @Override
    protected void initTopBar() {
        setLeftImgVisible(View.GONE);
        // Only the default page gets a centre title here; other pages get none from this method.
        if (targetPage == 257) {
            setCenterTitle(R.string.setting_title);
        }
    }

    @Override
    protected void initUI() {
        settingsFragment = SettingsFragment.newInstance(
                targetPage, mExtraFromPage, faqItem, tag, isClearBackStack, isChangeNavByOption());
        // commitAllowingStateLoss lets the replace go through even after state has been saved,
        // though the change can be lost if the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.lnlSettings, settingsFragment)
                .commitAllowingStateLoss();
    }

    public boolean isChangeNavByOption() {
        return isChangeNavByOption;
    }

    @Override
    public void onBackPressed() {

        // Finishes only when back() returns true; otherwise the press is consumed and nothing else
        // happens, because super is never called.
        if (null != settingsFragment && settingsFragment.back()) {
            finish();
        }
    }
}
