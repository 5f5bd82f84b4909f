/*
 * Gives each page the host's context, activity and resources from onAttach, and the host's toolbar
 * when the view is made, so subclasses need not look them up. Around that sit shared helpers:
 * opening pages by name through ActivityUtils, reading and saving the current user through App,
 * hiding the soft keyboard, error popups dropped below the toolbar, and red-point badges. A badge
 * is kept in its target view's tag, so later calls for the same view reuse it instead of stacking
 * new ones. The Activity-level fields are null until onAttach, and the helpers that use mActivity
 * check for that.
 */
package com.norrovel.dating.lib.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.SnackTopPopup;

/**
 * Base for the app's fragments. Subclasses build their view in createView and set it up in
 * viewCreated; the view's @BindViewById fields and @OnClickEvent handlers are bound between the
 * two. isVisible follows hide/show and the pager's visible hint, and each change is reported to
 * the no-argument onHiddenChanged.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Badge heights in dp, turned into pixels with dip2px; the 16 dp size replaces the 14 dp one
     * when the top_tab_red_point_with_circle flag is set.
     */
    protected static final int NORMAL_BADGE_VIEW_HEIGHT = 14;
    protected static final int CIRCLE_BADGE_VIEW_HEIGHT = 16;
    protected static final String TAG = BaseFragment.class.getSimpleName();

    protected Context mContext;
    protected Activity mActivity;
    /**
     * The host ToolbarActivity's toolbar, null in other hosts.
     */
    protected Toolbar mToolbar;
    protected Resources mResources;
    /**
     * False while the fragment is hidden or is not the pager's current page.
     */
    protected boolean isVisible = true;
    /**
     * The view made by createView.
     */
    protected View mContentView;
    /**
     * Badge that showNumRedPoint hides before it shows the next one; showRedPoint does the same
     * with lastBadgeView.
     */
    protected BadgeView lastNumBadgeView = null;
    protected BadgeView lastBadgeView = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached so helpers need not call getActivity each time; all three are null before attach.
        mContext = context;
        mActivity = getActivity();
        mResources = context.getResources();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pages add their own toolbar items through onCreateOptionsMenu.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mActivity instanceof ToolbarActivity) {
            // Read every time the view is made; it stays null in hosts that are not a
            // ToolbarActivity, and then showErrorPrompt shows nothing.
            mToolbar = ((ToolbarActivity) mActivity).getToolBar();
        }
        mContentView = createView(inflater, container, savedInstanceState);
        // A page may return no view; binding then has nothing to search.
        if (mContentView != null) {
            MasonViewUtils.getInstance(mContext).inject(this, mContentView);
        }
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the binding in onCreateView, so bound fields are ready inside viewCreated.
        viewCreated(view, savedInstanceState);
    }

    /**
     * Builds the fragment's view.
     */
    protected abstract View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /**
     * Sets up the view once it is created and bound.
     */
    protected void viewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide and show from a FragmentTransaction arrive here.
        isVisible = !hidden;
        onHiddenChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // A pager sets the hint before the view exists; only changes of a created page are reported.
        if (getView() != null) {
            onHiddenChanged();
        }
    }

    /**
     * Called after isVisible changed.
     */
    protected void onHiddenChanged() {
    }

    /**
     * Called when the page is shown again with new data (CorePageManager.gotoPage).
     */
    public void invalidate(Bundle bundle) {
    }

    /**
     * The host's back (or toolbar home) press reaches the page here first. Returns false when the
     * page has handled it itself.
     */
    public boolean back() {
        // True lets the host go on with its own back handling.
        return true;
    }

    protected UserBean getUser() {
        return App.getUser_2();
    }

    public void openPage(String pageName) {
        openPage(pageName, null);
    }

    public void openPage(String pageName, Bundle bundle) {
        // Opens through the context stored in onAttach, so call it only while attached.
        ActivityUtils.getInstance().openPage(mContext, pageName, bundle);
    }

    public void openPage(String pageName, Bundle bundle, int flags) {
        ActivityUtils.getInstance().openPage(mContext, pageName, bundle, flags);
    }

    /**
     * Whether the page is really on screen: added, not hidden, the pager's current page, and so
     * are all its parent fragments.
     */
    protected boolean realVisible() {
        // Walks from this fragment up through its parents; one hidden or unselected ancestor is
        // enough. For a child shown inside a hidden parent it returns false, although the child's
        // own flags say visible.
        for (Fragment fragment = this; fragment != null; fragment = fragment.getParentFragment()) {
            if (!fragment.isAdded() || fragment.isHidden() || !fragment.getUserVisibleHint()) {
                return false;
            }
        }
        return true;
    }

    public View getContentView() {
        return mContentView;
    }

    protected <T extends View> T bindViewById(int id) {
        // Unchecked cast: the caller's variable type decides T, so a wrong type fails at the
        // assignment with ClassCastException. Valid only once createView has returned a view.
        return (T) mContentView.findViewById(id);
    }

    /**
     * Like bindViewById; clicks on the view go to this fragment's onClick when asked for.
     */
    protected <T extends View> T bindViewById(int id, boolean isSetOnClickListener) {
        T view = (T) mContentView.findViewById(id);
        if (isSetOnClickListener) {
            // The id must exist in the content view, since the found view is used without a null
            // check.
            view.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
    }

    protected void saveUser() {
        App.saveUser();
    }

    protected void saveUser(UserBean value) {
        App.saveUser(value);
    }

    public void closeKeyBoard() {
        if (mActivity == null) {
            return;
        }
        // peekDecorView does not create the window's decor; with none, there is no window whose
        // keyboard could be hidden.
        View decorView = mActivity.getWindow().peekDecorView();
        if (decorView != null) {
            InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
    }

    /**
     * Shows the tip in a popup below the host's toolbar, as ToolbarActivity.showErrorPrompt does.
     */
    protected void showErrorPrompt(String tips) {
        showErrorPrompt(tips, 0);
    }

    /**
     * Like showErrorPrompt(String), on the given background (0 keeps the popup's own).
     */
    protected void showErrorPrompt(String tips, int backgroundRes) {
        // No popup for a detached page, a closing activity or an empty tip.
        if (mActivity == null || mActivity.isFinishing() || TextUtils.isEmpty(tips)) {
            return;
        }
        SnackTopPopup popup = new SnackTopPopup(mActivity, tips);
        if (backgroundRes != 0) {
            popup.setContentBackground(backgroundRes);
        }
        // Without a toolbar the popup is built but never shown.
        if (mToolbar != null) {
            popup.showAsDropDown(mToolbar);
        }
    }

    protected void showErrorPrompt(int resId) {
        showErrorPrompt(ViewUtils.getString(resId));
    }

    /**
     * The format string resId filled with the string argResId.
     */
    protected void showErrorPrompt(int resId, int argResId) {
        // E.g. a format "%s is too long" with the argument string "Name" gives "Name is too long".
        showErrorPrompt(ViewUtils.getString(resId, ViewUtils.getString(argResId)));
    }

    protected BadgeView showNumRedPoint(View v, int num) {
        if (lastNumBadgeView != null) {
            lastNumBadgeView.hide();
        }
        // The badge for a view lives in the view's tag, so that tag must be unused or hold a
        // BadgeView; otherwise this cast throws.
        BadgeView badgeView = (BadgeView) v.getTag();
        if (badgeView == null) {
            badgeView = createNumBadgeView(mContext, v);
        }
        // Counts 1 to 9 get a fixed width equal to the height, so a single digit sits in a round
        // or square badge.
        if (num < 10 && num > 0) {
            int height = ScreenUtils.dip2px(mContext, NORMAL_BADGE_VIEW_HEIGHT);
            if (ViewUtils.getBoolean(R.bool.top_tab_red_point_with_circle)) {
                height = ScreenUtils.dip2px(mContext, CIRCLE_BADGE_VIEW_HEIGHT);
            }
            badgeView.setWidth(height);
        } else if (!TextUtils.isEmpty(badgeView.getText())
                && !badgeView.getText().toString().contains("+")) {
            // A badge now showing a single digit had its width fixed. For a count of 10 or more
            // (or 0 or less) it is hidden and a new one is made on the same target, whose tag then
            // points at the new badge. E.g. "7" then num 23: "7" parses to 7, the old badge hides,
            // and the new one shows "23". Text containing "+" skips this branch, so the max label
            // is never parsed.
            if (Integer.parseInt(badgeView.getText().toString()) < 10) {
                badgeView.hide();
                BadgeView oldBadgeView = badgeView;
                badgeView = createNumBadgeView(mContext, oldBadgeView.getTarget());
            }
        }
        // Counts above 99 show the message_number_max string instead of the number; 0 and
        // negatives still get their text but are hidden below.
        if (num <= 99) {
            badgeView.setText("" + num);
        } else {
            badgeView.setText(R.string.message_number_max);
        }
        if (num > 0) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
        return badgeView;
    }

    protected BadgeView createNumBadgeView(Context context, View target) {
        BadgeView badgeView = new BadgeView(context, target);
        // Stored in the tag so the show methods find and reuse it.
        target.setTag(badgeView);
        badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        badgeView.setGravity(Gravity.CENTER);
        // Set to the normal height first; the circle style replaces it below.
        badgeView.setHeight(ScreenUtils.dip2px(mContext, NORMAL_BADGE_VIEW_HEIGHT));
        badgeView.setBadgeMargin(0, 0);
        if (ViewUtils.getBoolean(R.bool.top_tab_red_point_with_circle)) {
            badgeView.setHeight(ScreenUtils.dip2px(mContext, CIRCLE_BADGE_VIEW_HEIGHT));
            badgeView.setHasCircle(true);
        }
        return badgeView;
    }

    /**
     * A plain dot without text: num only decides shown or hidden, so any positive count looks the
     * same.
     */
    protected BadgeView showRedPoint(View v, int num) {
        if (lastBadgeView != null) {
            lastBadgeView.hide();
        }
        BadgeView badgeView = (BadgeView) v.getTag();
        if (badgeView == null) {
            badgeView = createBadgeView(mContext, v);
        }
        if (num > 0) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
        return badgeView;
    }

    protected BadgeView createBadgeView(Context context, View target) {
        BadgeView badgeView = new BadgeView(context, target);
        target.setTag(badgeView);
        badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        int height = ScreenUtils.dip2px(mContext, NORMAL_BADGE_VIEW_HEIGHT);
        badgeView.setHeight(height);
        // Equal width and height make a dot rather than a pill.
        badgeView.setWidth(height);
        if (ViewUtils.getBoolean(R.bool.top_tab_red_point_with_circle)) {
            int circleHeight = ScreenUtils.dip2px(mContext, CIRCLE_BADGE_VIEW_HEIGHT);
            badgeView.setHeight(circleHeight);
            badgeView.setWidth(circleHeight);
            badgeView.setHasCircle(true);
        }
        return badgeView;
    }
}
