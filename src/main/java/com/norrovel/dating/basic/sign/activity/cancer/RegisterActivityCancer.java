/*
 * Runs a multi-step sign-up in a ViewPager that cannot be swiped, because onTouch consumes every
 * touch. Pages change only through forward and back. The step fragments drive the flow through the
 * OnStepChangeListener callbacks: onStepChange moves forward, and goBackLastStep or the back
 * button moves backward. A resource flag decides whether the list starts with phone-number and
 * code pages, giving five pages instead of three. The two call*ViewClick methods chain input
 * fields by clicking the nearest visible sibling view.
 */
package com.norrovel.dating.basic.sign.activity.cancer;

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
import com.norrovel.dating.basic.sign.fragment.StepTwoFragment;
import com.norrovel.dating.basic.sign.fragment.cancer.StepThreeFragmentCancer;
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
public class RegisterActivityCancer extends ToolbarActivity implements View.OnTouchListener, View.OnClickListener, OnStepChangeListener, ActivityIntentConfig
{
    @BindViewById private ViewPager mFreezeViewPager;
    /**
     * The order of this list fixes the page indexes that currentPage and forward/back rely on.
     */
    private List<Fragment> mFragmentsList = new ArrayList<>();
    private FixedSpeedScroller mScroller;
    /**
     * This holds the index the pager was last told to show. Only forward and back change it.
     */
    private int currentPage = 0;

    @Override
    protected void initUI()
    {
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                back();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void initTopBar()
    {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (ViewUtils.getBoolean(R.bool.app_is_bc))
        {
            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.white_light), PorterDuff.Mode.SRC_IN);
        } else
        {
            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        }

        mToolbar.setTitle("");
        mToolbar.setBackground(ContextCompat.getDrawable(this, R.drawable.theme_bg_gradient));
        setCenterTitle(R.string.label_welcome);
        setCenterTitleColor(R.color.white);
    }

    private void initView()
    {
        boolean hasPhoneNumberInput = ViewUtils.getBoolean(R.bool.register_has_phone_number_input);
        if (hasPhoneNumberInput)
        {
            mFragmentsList.add(new StepEnterPhoneNumFragment());
            mFragmentsList.add(new StepEnterCodeFragment());
        }
        mFragmentsList.add(new StepOneFragment());
        mFragmentsList.add(new StepTwoFragment());
        mFragmentsList.add(new StepThreeFragmentCancer());
        // The limit is the page count minus one (5 pages give 4, 3 pages give 2), so every page
        // stays alive from any position and keeps the input entered on it.
        int limit = hasPhoneNumberInput ? 4 : 2;
        mFreezeViewPager.setOffscreenPageLimit(limit);
        try
        {
            // swap in a scroller with a fixed page-change speed
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            mScroller = new FixedSpeedScroller(mFreezeViewPager.getContext(), new AccelerateInterpolator());
            mField.set(mFreezeViewPager, mScroller);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Consuming all touches blocks swiping, which keeps currentPage in step with the visible
        // page.
        mFreezeViewPager.setOnTouchListener(this);
        FragmentStatePagerAdapter mAdapter = new FragmentPagerAdapter(this.getSupportFragmentManager(), mFragmentsList);
        mFreezeViewPager.setAdapter(new FragmentPagerAdapter(this.getSupportFragmentManager(), mFragmentsList));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The last index is 4 with phone input and 2 without. Example: without phone input, forward at
     * page 2 returns early, and at page 1 it moves to page 2. The flag is read again on each call,
     * so it must match what initView read.
     */
    private void forward()
    {
        if (ViewUtils.getBoolean(R.bool.register_has_phone_number_input))
        {
            if (currentPage == 4)
            {
                return;
            }
        } else
        {
            if (currentPage == 2)
            {
                return;
            }
        }
        currentPage++;
        // setPhoneNum is called on the code page each time forward lands on it, before the pager
        // moves there.
        if (mFragmentsList.get(currentPage) instanceof StepEnterCodeFragment)
        {
            StepEnterCodeFragment fragment = (StepEnterCodeFragment) mFragmentsList.get(currentPage);
            if (fragment != null)
            {
                fragment.setPhoneNum();
            }
        }
        mFreezeViewPager.setCurrentItem(currentPage);
    }

    private void back()
    {
        // Back from the first page leaves sign-up for Splash instead of changing page.
        if (currentPage == 0)
        {
            openPage("Splash");
            closeKeyBoard();
            finish();
            return;
        }
        currentPage--;
        // The keyboard is closed on every backward move except one that lands on index 2. With
        // phone input that is StepOneFragment; without it, StepThreeFragmentCancer.
        if (currentPage != 2)
        {
            closeKeyBoard();
        }
        mFreezeViewPager.setCurrentItem(currentPage);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Returning true consumes every touch event on the pager, including ones meant for
        // swiping.
        return true;
    }

    @Override
    public void onBackPressed()
    {
        back();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }


    /**
     * The scan walks back from the view's index in its parent to the nearest VISIBLE sibling and
     * clicks it. Example: for siblings [A visible, B gone, C], starting from C it skips B and
     * clicks A. If it passes index 0, nothing is clicked.
     */
    @Override
    public void callPreviousViewClick(View view)
    {
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        int position = viewGroup.indexOfChild(view) - 1;
        while (true)
        {
            if (position < 0)
            {
                break;
            } else
            {
                if (viewGroup.getChildAt(position).getVisibility() == View.VISIBLE)
                {
                    break;
                }
                position--;
            }
        }
        if (position >= 0)
        {
            viewGroup.getChildAt(position).callOnClick();
        }
    }

    /**
     * The scan walks forward to the nearest VISIBLE sibling and clicks it. Nothing happens if it
     * runs past the last child.
     */
    @Override
    public void callNextViewClick(final View view)
    {
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        int position = viewGroup.indexOfChild(view) + 1;
        while (true)
        {
            if (position >= viewGroup.getChildCount())
            {
                break;
            } else
            {
                if (viewGroup.getChildAt(position).getVisibility() == View.VISIBLE)
                {
                    break;
                }
                position++;
            }
        }
        if (position < viewGroup.getChildCount())
        {
            // The region field is clicked only while its text is empty. If it already has text,
            // nothing is clicked and the scan does not continue past it.
            if (viewGroup.getChildAt(position).getId() == R.id.btvRegion)
            {
                if (TextUtils.isEmpty(((BeautyTextView) viewGroup.getChildAt(position)).getText()))
                {
                    viewGroup.getChildAt(position).callOnClick();
                }
            } else
            {
                viewGroup.getChildAt(position).callOnClick();
            }
        }
    }

    /**
     * Indexes 0 to 3 each advance one page. Any other index is ignored.
     */
    @Override
    public void onStepChange(int index)
    {
        if (0 == index)
        {
            forward();
        } else if (1 == index)
        {
            forward();
        } else if (2 == index)
        {
            forward();
        } else if (3 == index)
        {
            forward();
        }
    }

    @Override
    public void goBackLastStep()
    {
        back();
    }
}
