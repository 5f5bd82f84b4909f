/*
 * Shows the user's own photos on two pages, public and private, each an instance of the same
 * fragment built with a different photo type. The starting page comes from the EXTRA_PHOTO_TYPE
 * intent extra, which getExtraData stores in tabIndex and initUI applies after linking the pager
 * to the toolbar's tab layout. setToolBar fills titles before calling setupTab, because setupTab
 * builds each tab's custom view from those titles by index.
 */
package com.norrovel.dating.basic.profile.activity.virgo;

import android.support.design.widget.TabLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.virgo.FragmentPagerAdapterVirgo;
import com.norrovel.dating.basic.profile.fragment.virgo.MyPublicPhotoFragment;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.FreezeViewPager;

import java.util.ArrayList;
import java.util.List;

@BindLayoutById(layoutId = "activity_main_photo_virgo")
public class MyPhotoActivityVirgo extends ToolbarActivity {

    @BindViewById
    private FreezeViewPager mViewPager;

    //记录用户首次点击的tab的下标
    private int tabIndex;

    /**
     * The photo types also serve as page indexes: public is 0 and the first page, private is 1 and
     * the second, so the extra value passes straight to setCurrentItem.
     */
    public static final int PHOTO_TYPE_PUBLIC = 0;
    public static final int PHOTO_TYPE_PRIVATE = 1;
    public static final String EXTRA_PHOTO_TYPE = "photo_type";
    private FragmentPagerAdapterVirgo mPagerAdapter;
    private List<String> titles;
    private List<BaseFragment> mFragmentList = new ArrayList<>();
    private MyPublicPhotoFragment mPublicPhotoFragment;
    private MyPublicPhotoFragment mPrivatePhotoFragment;

    @Override
    protected void initTopBar() {
        setToolBar(true);
    }

    @Override
    protected void getExtraData() {
        // Falls back to the public page when the intent has no photo_type extra.
        tabIndex = getIntent().getIntExtra(EXTRA_PHOTO_TYPE, PHOTO_TYPE_PUBLIC);
    }

    @Override
    protected void initUI() {
        mPublicPhotoFragment = MyPublicPhotoFragment.newInstance(PHOTO_TYPE_PUBLIC);
        mPrivatePhotoFragment = MyPublicPhotoFragment.newInstance(PHOTO_TYPE_PRIVATE);
        mFragmentList.add(mPublicPhotoFragment);
        mFragmentList.add(mPrivatePhotoFragment);
        // A limit equal to the page count, 2, keeps both fragments alive while the user switches
        // between them.
        mViewPager.setOffscreenPageLimit(mFragmentList.size());
        mPagerAdapter = new FragmentPagerAdapterVirgo(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mPagerAdapter);
        getTabLayout().setupWithViewPager(mViewPager);
        // tabIndex is used as a page index, and ViewPager clamps an out-of-range value to 0 or 1.
        mViewPager.setCurrentItem(tabIndex);

    }

    /**
     * 设置ToolBar
     */
    private void setToolBar(boolean isComplete) {
        mToolbar.setTitle("");
        setCenterTitle("");
        titles = new ArrayList<>();
        titles.add(ViewUtils.getString(R.string.label_public));
        titles.add(ViewUtils.getString(R.string.label_private));
        List<ToolBarTab> list = new ArrayList<>();
        // The selected flags use whatever tabIndex holds when this runs, and titles and tabs share
        // one order, public then private.
        list.add(new ToolBarTab(R.string.label_public, tabIndex == 0));
        list.add(new ToolBarTab(R.string.label_private, tabIndex == 1));
        if (isComplete) {
            addTab(list, Gravity.END);
            setChildTextViewFontStyle(getTabLayout(), "fonts/big-sky-semi-expanded-regular.otf");
            setupTab();
        } else {
            getTabLayout().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the selection indicator and puts an inflated title view on tabs 0 and 1, skipping any
     * tab that does not exist; titles must already be filled.
     */
    private void setupTab() {
        getTabLayout().setSelectedTabIndicatorHeight(0);
        TabLayout.Tab tab = getTabLayout().getTabAt(0);
        if (tab != null) {
            tab.setCustomView(getTabCustomView(0));
        }
        tab = getTabLayout().getTabAt(1);
        if (tab != null) {
            tab.setCustomView(getTabCustomView(1));
        }
    }

    public View getTabCustomView(int index) {
        // Inflated with no parent, so the tab that receives the view decides its layout.
        View customView = LayoutInflater.from(mContext).inflate(R.layout.item_tab_customview, null);
        TextView title = (TextView) customView.findViewById(R.id.tv_title);

        if (title != null) {
            title.setText(titles.get(index));
        }
        return customView;
    }


}
