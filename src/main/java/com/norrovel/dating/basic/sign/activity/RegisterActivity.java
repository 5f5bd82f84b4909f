/*
 * Runs sign-up as a fixed sequence of step fragments in a ViewPager that the user cannot swipe. It
 * has five steps when the register_has_phone_number_input flag is set (phone number, code, then
 * three steps) and three steps otherwise. Fragments report progress through OnStepChangeListener:
 * onStepChange moves forward and goBackLastStep moves back. Both routes update currentPage first
 * and then call setCurrentItem, so currentPage is the only record of position. Back on the first
 * step leaves for Splash.
 */
package com.norrovel.dating.basic.sign.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.StepEnterCodeFragment;
import com.norrovel.dating.basic.sign.fragment.StepEnterPhoneNumFragment;
import com.norrovel.dating.basic.sign.fragment.StepOneFragment;
import com.norrovel.dating.basic.sign.fragment.StepThreeFragment;
import com.norrovel.dating.basic.sign.fragment.StepTwoFragment;
import com.norrovel.dating.basic.sign.listener.OnStepChangeListener;
import com.norrovel.dating.lib.adapter.FragmentPagerAdapter;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.norrovel.dating.lib.widget.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@BindLayoutById(layoutId = "activity_register")
public class RegisterActivity extends ToolbarActivity implements View.OnTouchListener, View.OnClickListener, OnStepChangeListener, ActivityIntentConfig {

    @BindViewById
    private ViewPager mFreezeViewPager;
    private FixedSpeedScroller mScroller;

    private List<Fragment> mFragmentsList = new ArrayList<>();

    /**
     * 页面井号当前的编号
     */
    private int currentPage = 0;
    /**
     * Read from the intent in getExtraData and passed to StepOneFragment, so it must be set before
     * initView runs.
     */
    private boolean isFromFacebookRe = false;

    @Override
    protected void getExtraData() {
        Intent intent = getIntent();
        if (intent != null) {
            isFromFacebookRe = intent.getBooleanExtra("extra_is_from_facebook_re", false);
        }
    }

    @Override
    protected void initUI() {
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            back();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initTopBar() {
        //更换NavigationIcon

        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);

        if (ViewUtils.getBoolean(R.bool.app_is_bc)) {
            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.white_light), PorterDuff.Mode.SRC_IN);
            mToolbar.setBackground(ContextCompat.getDrawable(this, R.drawable.theme_bg_gradient));
            setCenterTitleColor(R.color.white);
        } else {
            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        }
        mToolbar.setTitle("");
        setCenterTitle(R.string.label_welcome);
    }

    private void initView() {

        boolean hasPhoneNumberInput = ViewUtils.getBoolean(R.bool.register_has_phone_number_input);

        // The order of additions defines page indices: with the flag, 0 is phone entry, 1 is the
        // code step and 2 to 4 are StepOne to StepThree; without it, StepOne to StepThree are 0 to
        // 2.
        if (hasPhoneNumberInput) {
            mFragmentsList.add(new StepEnterPhoneNumFragment());
            mFragmentsList.add(new StepEnterCodeFragment());
        }

        mFragmentsList.add(StepOneFragment.newInstance(isFromFacebookRe));
        mFragmentsList.add(new StepTwoFragment());
        mFragmentsList.add(new StepThreeFragment());

        // The limit equals the page count minus one (5 pages give 4, 3 pages give 2), so every
        // step fragment stays alive and keeps its input while the user moves between steps.
        mFreezeViewPager.setOffscreenPageLimit(hasPhoneNumberInput ? 4 : 2);
        // Swap the pager's scroller via reflection to control the page switch speed
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            mScroller = new FixedSpeedScroller(mFreezeViewPager.getContext(), new AccelerateInterpolator());
            mField.set(mFreezeViewPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mFreezeViewPager.setOnTouchListener(this);
        FragmentStatePagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager(), mFragmentsList);
        mFreezeViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), mFragmentsList));
        adapter.notifyDataSetChanged();
    }

    /**
     * The last index (4 with phone input, 2 without) is hard-coded here and must match the number
     * of fragments added in initView.
     */
    private void forward() {
        if (ViewUtils.getBoolean(R.bool.register_has_phone_number_input)) {
            if (currentPage == 4) {//最后一页
                return;
            }
        } else {
            if (currentPage == 2) {
                return;
            }
        }
        currentPage += 1;

        // Before the pager moves to the code step, setPhoneNum is called on that fragment.
        if (mFragmentsList.get(currentPage) instanceof StepEnterCodeFragment) {
            StepEnterCodeFragment enterCodeFragment = (StepEnterCodeFragment) mFragmentsList.get(currentPage);
            if (enterCodeFragment != null) {
                enterCodeFragment.setPhoneNum();
            }
        }
        mFreezeViewPager.setCurrentItem(currentPage);
    }

    /**
     * At index 0 the activity exits to Splash; otherwise it steps back one page.
     */
    private void back() {
        if (currentPage == 0) {
            openPage("Splash");
            closeKeyBoard();
            finish();

        } else {
            currentPage -= 1;
            // The keyboard is closed on every backward move except one that lands on index 2.
            if (currentPage != 2) {
                closeKeyBoard();
            }
            mFreezeViewPager.setCurrentItem(currentPage);
        }

    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void callPreviousViewClick(View currentView) {

        // Walks earlier siblings in the same parent and clicks the nearest visible one; if none
        // are visible, nothing happens. For example, with children A (visible), B (gone) and C,
        // calling from C skips B and clicks A.
        ViewGroup active = (ViewGroup) currentView.getParent();
        int currentIndex = active.indexOfChild(currentView) - 1;
        while (currentIndex >= 0) {
            if (active.getChildAt(currentIndex).getVisibility() == View.VISIBLE) {
                break;
            }
            currentIndex--;
        }

        if (currentIndex >= 0) {
            active.getChildAt(currentIndex).callOnClick();
        }
    }

    @Override
    public void callNextViewClick(View currentView) {

        ViewGroup active = (ViewGroup) currentView.getParent();
        // Mirror of the previous search, scanning forward from the next sibling and skipping
        // non-visible children.
        int currentIndex = active.indexOfChild(currentView) + 1;
        while (currentIndex < active.getChildCount()) {
            if (active.getChildAt(currentIndex).getVisibility() == View.VISIBLE) {
                break;
            }
            currentIndex++;
        }

        if (currentIndex < active.getChildCount()) {
            // The region field is auto-clicked only while its text is empty, so a region already
            // chosen is not reopened.
            if (active.getChildAt(currentIndex).getId() != R.id.btvRegion) {
                active.getChildAt(currentIndex).callOnClick();
            } else {
                BeautyTextView btv = (BeautyTextView) active
                        .getChildAt(currentIndex);
                if (TextUtils.isEmpty(btv.getText())) {
                    active.getChildAt(currentIndex).callOnClick();
                }
            }

        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Consuming every touch disables swiping, so pages change only through forward() and
        // back().
        return true;
    }

    @Override
    public void onStepChange(int step) {
        // Steps 0 to 3 all advance one page; any other step value is ignored.
        if (step == 0) {
            forward();
        } else if (1 == step) {
            forward();
        } else if (2 == step) {
            forward();
        } else if (3 == step) {
            forward();
        }
    }

    @Override
    public void goBackLastStep() {
        back();
    }
}
