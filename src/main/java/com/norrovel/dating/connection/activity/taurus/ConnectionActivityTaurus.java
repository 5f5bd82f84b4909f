/*
 * Shows one of three connection views in a single content container, chosen by currentItem, which
 * defaults to faved-me and can be set by the "target_tab" intent extra. Visitors mode shows a
 * centered title and adds only the visitors fragment. The two faves modes show two toolbar tabs,
 * add both faves fragments and toggle them with hide and show in switchPage. onNewIntent removes
 * the old fragments and repeats setup with the new intent. A dot on the first tab reflects the
 * cached count of new interest and is refreshed on each NoticeEvent.
 */
package com.norrovel.dating.connection.activity.taurus;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.fragment.taurus.FavedMeFragmentTaurus;
import com.norrovel.dating.connection.fragment.taurus.MyFavesFragmentTaurus;
import com.norrovel.dating.connection.fragment.taurus.VisitorsFragmentTaurus;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.widget.BadgeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_connection_taurus")
public class ConnectionActivityTaurus extends ToolbarActivity {

    protected FavedMeFragmentTaurus mFragmentFavedMe;//Favorite me as user
    private MyFavesFragmentTaurus mFragmentMyFaved;//Connections faved by me
    protected VisitorsFragmentTaurus mFragmentVisitor;

    private BaseFragment currPage;

    private MainMenuItemEnum currentItem = MainMenuItemEnum.CONNECTION_FAVED_ME;

    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the stored intent lets getExtraData read the new extra rather than the launch
        // one.
        this.setIntent(intent);
        // Old fragments are removed so the rebuild does not stack new copies on top of them in
        // mContentView.
        FragmentTransaction removal = getSupportFragmentManager().beginTransaction();
        if (mFragmentMyFaved != null) removal.remove(mFragmentMyFaved);
        if (mFragmentFavedMe != null) removal.remove(mFragmentFavedMe);
        if (mFragmentVisitor != null) removal.remove(mFragmentVisitor);
        removal.commitAllowingStateLoss();
        // Cleared so switchPage never hides a fragment that was just removed.
        currPage = null;
        getExtraData();
        initTopBar();
        initUI();
    }

    @Override
    protected void getExtraData() {
        // The value is only changed when the extra is present, so a new intent without it keeps
        // the previous tab.
        if (getIntent() != null && getIntent().getSerializableExtra("target_tab") != null) {
            currentItem = (MainMenuItemEnum) getIntent().getSerializableExtra("target_tab");
        }
    }

    @Override
    protected void initTopBar() {
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        }
        mToolbar.setTitle("");
        ToolBarTab tab1 = new ToolBarTab(R.string.connection_favdme, MainMenuItemEnum.CONNECTION_FAVED_ME);
        ToolBarTab tab2 = new ToolBarTab(R.string.connection_favorite, MainMenuItemEnum.CONNECTION_FAVES);
        List<ToolBarTab> list = new ArrayList<>();
        list.add(tab1);
        list.add(tab2);
        // Clears any visitors title left from an earlier setup, since onNewIntent runs this method
        // again.
        setCenterTitle("");
        // Visitors mode gets a title and no tabs. The two faves values each add the same tab list.
        // Any other value adds neither.
        if (currentItem == MainMenuItemEnum.CONNECTION) {
            setCenterTitle(ViewUtils.getString(R.string.label_visitor));
        } else if (currentItem == MainMenuItemEnum.CONNECTION_FAVED_ME) {
            addToolBarTab(list, 0);
        } else if (currentItem == MainMenuItemEnum.CONNECTION_FAVES) {
            addToolBarTab(list, 2);
        }
    }

    @Override
    protected void initUI() {
        mFragmentMyFaved = new MyFavesFragmentTaurus();
        mFragmentFavedMe = new FavedMeFragmentTaurus();
        mFragmentVisitor = new VisitorsFragmentTaurus();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // In visitors mode only its own fragment is attached. Otherwise both faves fragments go
        // in, with faved-me added last and recorded as current.
        if (currentItem == MainMenuItemEnum.CONNECTION) {
            transaction.add(R.id.mContentView, mFragmentVisitor);
        } else {
            transaction.add(R.id.mContentView, mFragmentMyFaved);
            transaction.add(R.id.mContentView, mFragmentFavedMe);
            currPage = mFragmentFavedMe;
        }
        transaction.commit();
        // switchPage queues its own transaction after this commit, so the fragments are attached
        // before their visibility is set.
        switchPage();
        // Called directly so the dot reflects the cached count without waiting for an event.
        showOrHideRedPoint(new NoticeEvent());
    }


    private void switchPage() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Example: the screen starts in faved-me, then the faves tab is picked. currPage is
        // faved-me, so it is hidden and my-faves is shown. Picking faved-me again always hides
        // my-faves by name.
        if (currentItem == MainMenuItemEnum.CONNECTION_FAVED_ME) {
            if (mFragmentMyFaved != null) transaction.hide(mFragmentMyFaved);
            currPage = mFragmentFavedMe;
            transaction.show(mFragmentFavedMe);
        } else if (currentItem == MainMenuItemEnum.CONNECTION_FAVES) {
            if (currPage != null) transaction.hide(currPage);
            currPage = mFragmentMyFaved;
            transaction.show(mFragmentMyFaved);
        } else if (currentItem == MainMenuItemEnum.CONNECTION) {
            // Nothing needs hiding here, because in visitors mode only the visitors fragment was
            // added.
            currPage = mFragmentVisitor;
            transaction.show(mFragmentVisitor);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onToolBarTabChange(MainMenuItemEnum item) {
        currentItem = item;
        switchPage();
    }

    /**
     * Runs on the main thread, so it can change views. The event's content is not read; counts
     * come from the app cache.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        // Example: a new_count of 3 shows the dot on tab 0. A count of 0, or a missing
        // interested_count, hides it.
        if (App.getInstance().cache_noticeBean.interested_count != null && App.getInstance().cache_noticeBean.interested_count.getNew_count() > 0) {
            showNumber(App.getInstance().cache_noticeBean.interested_count.getNew_count(), 0);
        } else {
            showNumber(0, 0);
        }
    }

    protected void showNumber(int totalNumber, int index) {
        // Only whether the number is positive matters; the count itself is never shown.
        boolean b = totalNumber > 0;
        TextView view = getTab(index);
        BadgeView badgeView;
        // The badge is built once and then found again through the tab view's tag.
        if (view.getTag() == null) {
            badgeView = createBadgeView(this, view);
        } else {
            badgeView = (BadgeView) view.getTag();
        }
        if (b) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }

    @Override
    public BadgeView createBadgeView(Context context, View targetView) {
        BadgeView badgeView = new BadgeView(context, targetView);
        // Storing the badge as the tag is what lets showNumber reuse it instead of creating a new
        // one.
        targetView.setTag(badgeView);
        badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        int dotSize = ScreenUtils.dip2px(mContext, 10.0F);
        int marginRight = ScreenUtils.dpToPx(6);
        badgeView.setHeight(dotSize);
        badgeView.setWidth(dotSize);
        badgeView.setHasCircle(true);
        // Uses half the 10 dp dot size and 6 dp for the margins. The empty text makes the badge a
        // plain circular dot.
        badgeView.setBadgeMargin(dotSize / 2, marginRight);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setText("");

        return badgeView;
    }
}
