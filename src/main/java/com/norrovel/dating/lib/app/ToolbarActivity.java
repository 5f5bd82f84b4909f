/*
 * Base activity that wraps every page's content view beneath a shared toolbar layout and exposes
 * helpers to configure that toolbar's left button, centered title, right images, a three-slot text
 * tab bar, a TabLayout strip, and count badges. The setContentView overrides route through
 * setToolbarContent, which inflates the toolbar layout, appends the page content beneath it and
 * then has loadToolBar look up and cache every toolbar view in the fields below. All the setters
 * assume loadToolBar found a visible toolbar; when it did not, those fields stay null. The
 * activity also keeps a stack of page ids, reports soft keyboard show and hide through a global
 * layout listener, and gives subclasses hooks for tab changes and the back key.
 */
package com.norrovel.dating.lib.app;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.adapter.FragmentPagerAdapter;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindRes;
import com.norrovel.dating.lib.viewinject.utils.BindResUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.CustomToolbar;
import com.norrovel.dating.lib.widget.NetworkRequestView;
import com.norrovel.dating.lib.widget.SnackTopPopup;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Stack;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * Subclasses must implement initTopBar, which onCreate calls after the resource ids are injected
 * and the toolbar views are cached, so it can configure the toolbar directly.
 */
public abstract class ToolbarActivity extends BaseActivity {
	/**
	 * Tab slot ids shared by currentTab, getTab and setSelectedTab; TAB_NONE means no slot is
	 * selected.
	 */
	public final static int TAB_LEFT = 0;
	public final static int TAB_MIDDLE = 1;
	public final static int TAB_RIGHT = 2;
	public final static int TAB_NONE = -1;
	/**
	 * Starts at TAB_NONE and is changed only by tabClick and setSelectedTab, so addToolBarTab's
	 * selectTab argument decides the first value a caller sees.
	 */
	private int currentTab = TAB_NONE;
	protected ViewGroup mContentView;
	/**
	 * Whole ToolBar container
	 */
	protected View toolBarView;
	/**
	 * Whole Tab Layout
	 */
	protected FrameLayout flTabLayout;
	/**
	 * Toolbar Compat
	 */
	protected CustomToolbar mToolbar;
	/**
	 * ToolBar Back Button DrawableRes
	 */
	@BindRes(name = "tool_bar_back_button_select", type = "drawable")
	private int toolBarBackDrawable;
	/**
	 * ToolBar Center Title
	 */
	protected TextView mTitleCenter;
	/**
	 * ToolBar Center Title's Subtitle
	 */
	protected TextView tvSubtitleCenter;
	/**
	 * ToolBar Right Image
	 */
	private ImageView mTitleRightImg;
	/**
	 * ToolBar Right Image 2
	 */
	private ImageView mTitleRightImg2;
	/**
	 * ToolBar Middle Tab Layout
	 */
	protected LinearLayout rgToolBarTab;
	/**
	 * The three text slots of rgToolBarTab. Each slot holds its MainMenuItemEnum under the
	 * R.id.toolbarTabTag view tag, set by addToolBarTab.
	 */
	protected TextView tabLeft, tabMiddle, tabRight;

	/**
	 * ToolBar LeftTool
	 */
	protected TextView mLeftTool;
	/**
	 * ToolBar LeftImg
	 */
	protected ThemeImageView mLeftImg;
	/**
	 * ToolBar LeftImgContainer
	 */
	protected View mLeftImgContainer;

	/**
	 * ToolBar LeftImg is clicked
	 */
	protected OnClickListener onClickLeftImgListener;
	/**
	 * ToolBar LeftTool is clicked
	 */
	protected OnClickListener onClickLeftTextListener;


	/**
	 * TabLayout mTabLayout
	 */
	protected TabLayout mTabLayout;
	/**
	 * Optional divider under the toolbar; loadToolBar shows it only when the
	 * app_tool_bar_has_divider bool resource is true.
	 */
	protected View vToolBarDivider;

	/**
	 * ToolBar MiddleTab OnClickListener
	 */
	protected View.OnClickListener toolbarTabClickListener = new View.OnClickListener() {
		// One shared listener for all three slots; addToolBarTab swaps it out for a slot whose
		// ToolBarTab carries its own listener.
		public void onClick(View view) {
			tabClick(view);
		}
	};

	/**
	 * on ToolBar Middle Tab Clicked
	 */
	public void tabClick(View view) {
		// Repeated taps inside ViewUtils' fast-click window are dropped, so neither the subclass
		// callback nor the selection changes for them.
		if(ViewUtils.isFastClick()){
			return;
		}

		int selected_item = R.id.toolbarTabTag;
		MainMenuItemEnum item = (MainMenuItemEnum) view.getTag(selected_item);
		// The subclass callback runs before currentTab is updated, so getCurrentTab still returns
		// the previously selected slot while onToolBarTabChange executes.
		onToolBarTabChange(item);
		// Clearing first resets all three slots and sets currentTab to TAB_NONE; a view that is
		// none of the three slots therefore leaves currentTab at TAB_NONE.
		clearSelectedTab();
		view.setSelected(true);
		if (view == tabLeft) {
			currentTab = TAB_LEFT;
		} else if (view == tabMiddle) {
			currentTab = TAB_MIDDLE;
		} else if (view == tabRight) {
			currentTab = TAB_RIGHT;
		}
	}
	/**
	 * Get Current Tab
	 */
	public int getCurrentTab() {
		return currentTab;
	}

	/**
	 * on ToolBar Middle Tab Changed
	 */
	protected void onToolBarTabChange(MainMenuItemEnum item) {

	}

	/**
	 * ToolBar layoutResId
	 */
	@BindRes
	private int activityToolBar;

	/**
	 * Sets up the injected ids, status bar and navigation icon, runs the subclass's initTopBar,
	 * and starts keyboard tracking.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Injection runs first so activityToolBar and toolBarBackDrawable hold resource ids before
		// setToolbarContent inflates the toolbar layout or the navigation icon is set below.
		BindResUtils.getInstance().inject(this);
		super.onCreate(savedInstanceState);
		setStatusBar();
		// Initialize title bar
		if (mToolbar != null) {
			mToolbar.setNavigationIcon(toolBarBackDrawable);
			// The icon drawable is tinted in place with SRC_IN, so only its alpha shape is kept
			// and it takes the single color_nav_activity color.
			mToolbar.getNavigationIcon().setColorFilter(
					ViewUtils.getColor(R.color.color_nav_activity),
					PorterDuff.Mode.SRC_IN);
			mToolbar.setActivity(this);
		}
		initTopBar();
		// mContentView is assigned only in setToolbarContent, so a content view must already have
		// been set by this point or this call fails.
		mContentView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
	}

	/**
	 * Hide whole VisibilityToolBar
	 */
	public void setHideToolbar() {
		toolBarView.setVisibility(View.GONE);
	}

	/**
	 * Show whole VisibilityToolBar
	 */
	public void setShowToolbar() {
		toolBarView.setVisibility(View.VISIBLE);
	}

	/**
	 * get ToolBar Compat
	 */
	public Toolbar getToolBar() {
		return mToolbar;
	}

	/**
	 * The page's loading / reload view, if it has one (pages that load their data override this).
	 */
	protected NetworkRequestView getRequestView() {
		return null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home reaches here because loadToolBar installed mToolbar as the support
		// action bar; the keyboard is closed before finish so it is not left showing over the
		// closing page.
		if (item.getItemId() == android.R.id.home) {
			super.closeKeyBoard();
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds the view tree that setContentView actually installs: the activityToolBar layout,
	 * which must be a LinearLayout, with the page content appended as its last child.
	 */
	protected View setToolbarContent(View contentView) {
		// Inflating with a null parent yields the layout's root view itself rather than a view
		// attached to another parent, so it can be handed on to setContentView.
		View toolbat_content = LayoutInflater.from(this).inflate(activityToolBar, null, false);
		mContentView = (LinearLayout) toolbat_content;
		// MATCH_PARENT in both directions lets the page fill the remaining height of the vertical
		// toolbar container, below the toolbar views that come earlier in the layout.
		contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mContentView.addView(contentView);
		loadToolBar(mContentView);
		// Looks up the same R.id.flTabLayout view that loadToolBar stores in flTabLayout, so
		// setHideToolbar and setShowToolbar toggle that container.
		toolBarView = toolbat_content.findViewById(R.id.flTabLayout);
		return toolbat_content;
	}

	@Override
	public void setContentView(int layoutResID) {
		// All three overloads wrap the page content first, so a subclass always receives the
		// toolbar without extra calls.
		super.setContentView(setToolbarContent(LayoutInflater.from(this).inflate(layoutResID, null, false)));
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(setToolbarContent(view));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// The params are applied to the wrapping toolbar layout, not to the page view, which
		// setToolbarContent always gives MATCH_PARENT params.
		super.setContentView(setToolbarContent(view), params);
	}

	/**
	 * Initialize the toolbar and tablayout view
	 */
	protected void loadToolBar(ViewGroup mContentView) {
		// Returns early when the layout has no toolbar or hides it, leaving every toolbar field
		// null; the setters in this class then cannot be used.
		mToolbar = (CustomToolbar) ViewUtils.findViewById(mContentView,
				R.id.toolbar);
		if (mToolbar == null || mToolbar.getVisibility() == View.GONE) {
			return;
		}
		// Disable the content-margin to keep the left-arrow beside
		mToolbar.setContentInsetsRelative(0, 0);
		// Registering the toolbar as the support action bar is what routes its navigation button
		// to onOptionsItemSelected as android.R.id.home.
		setSupportActionBar(mToolbar);
		mToolbar.setClickable(false);

		// Toolbar mTitleCenter
		mTitleCenter = (TextView) ViewUtils.findViewById(mToolbar, R.id.tvTitleCenter);
		// Toolbar tvSubtitleCenter
		tvSubtitleCenter = (TextView) ViewUtils.findViewById(mToolbar, R.id.tvSubtitleCenter);
		// Toolbar mTitleRightImg
		mTitleRightImg = (ImageView) ViewUtils.findViewById(mToolbar,R.id.title_right_img);
		// Toolbar mTitleRightImg2
		mTitleRightImg2 = (ImageView) ViewUtils.findViewById(mToolbar,R.id.title_right_img_2);
		// Toolbar Left Right Top Tab
		rgToolBarTab = (LinearLayout) ViewUtils.findViewById(mToolbar,R.id.rgToolBarTab);
		// Toolbar TabLeft
		tabLeft = (TextView) ViewUtils.findViewById(mToolbar,R.id.toolbarTabLeft);
		// The three slots get the shared listener here; addToolBarTab may later replace it per
		// slot.
		tabLeft.setOnClickListener(toolbarTabClickListener);
		// Toolbar TabMiddle
		tabMiddle = (TextView) ViewUtils.findViewById(mToolbar,R.id.toolbarTabMiddle);
		tabMiddle.setOnClickListener(toolbarTabClickListener);
		// Toolbar TabRight
		tabRight = (TextView) ViewUtils.findViewById(mToolbar,R.id.toolbarTabRight);
		tabRight.setOnClickListener(toolbarTabClickListener);
		// init LeftImg
		mLeftImg = (ThemeImageView) ViewUtils.findViewById(mToolbar,R.id.left_image);
		// Toolbar LeftImgContainer
		mLeftImgContainer = mToolbar.findViewById(R.id.left_image_container);
		//	 init LeftText
		mLeftTool = (TextView) ViewUtils.findViewById(mToolbar,R.id.tvLeftTool);

		// The tab container, TabLayout and divider are searched in the whole content view rather
		// than inside the toolbar, so they may sit outside it in the layout.
		flTabLayout = (FrameLayout) ViewUtils.findViewById(mContentView,
				R.id.flTabLayout);
		mTabLayout = (TabLayout) ViewUtils.findViewById(mContentView,
				R.id.mTabLayout);
		vToolBarDivider = (View) ViewUtils.findViewById(mContentView,
				R.id.vToolBarDivider);

		if (vToolBarDivider != null) {
			vToolBarDivider.setVisibility(ViewUtils
					.getBoolean(R.bool.app_tool_bar_has_divider) ? View.VISIBLE
					: View.GONE);
		}
	}

	/**
	 * get ToolBar mTitleCenter center_title container
	 */
	public LinearLayout getLl_center_title() {
		// Requires that the layout places tvTitleCenter directly inside a LinearLayout, or the
		// cast fails.
		return (LinearLayout) mTitleCenter.getParent();
	}

	public void showDivider(boolean isShow) {
		vToolBarDivider.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * set ToolBar LeftImg Click Listener
	 */
	public void setOnClickLeftImgListener(OnClickListener onClickListener) {
		// The listener is also kept in a field so subclasses can read or reuse it.
		onClickLeftImgListener = onClickListener;
		mLeftImg.setOnClickListener(onClickListener);
	}

	/**
	 * set ToolBar LeftText Click Listener
	 */
	public void setOnClickLeftTextListener(OnClickListener onClickListener) {
		onClickLeftTextListener = onClickListener;
		mLeftTool.setOnClickListener(onClickListener);
	}

	/**
	 * Set ToolBar LeftImg Src
	 */
	public void setLeftImgSrc(int resId) {
		mLeftImg.setImageResource(resId);
	}

	/**
	 * Set ToolBar LeftText Text
	 */
	public void setLeftToolText(String text) {
		mLeftTool.setText(text);
	}

	/**
	 * Set ToolBar LeftText TextColor
	 */
	public void setLeftToolTextColor(int resId) {
		mLeftTool.setTextColor(ViewUtils.getColor(resId));
	}

	/**
	 * get ToolBar LeftText Text
	 */
	public String getLeftToolText() {
		return mLeftTool.getText().toString();
	}

	/**
	 * get ToolBar LeftTool
	 */
	public TextView getLeftTextView() {
		return mLeftTool;
	}

	/**
	 * Set Left Text shows as Home Button
	 */
	public void setLeftTextAsHome(int textId, int iconId, int gravity,
								  OnClickListener onClickListener) {
		// Clearing the navigation icon and toolbar title leaves mLeftTool as the only back
		// control; when no listener is given, tapping the text simply finishes the activity.
		mToolbar.setNavigationIcon(null);
		mToolbar.setTitle("");
		mLeftTool.setVisibility(View.VISIBLE);
		mLeftTool.setText(textId);
		Drawable drawable = ViewUtils.getDrawable(iconId);
		// In this overload the icon is drawn to the left of the text; the gravity argument is not
		// read.
		mLeftTool.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
				null);
		if (onClickListener == null) {
			mLeftTool.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			mLeftTool.setOnClickListener(onClickListener);
		}
	}

	/**
	 * Set Left Text shows as Home Button
	 */
	public void setLeftTextAsHome(int textId, int iconId,
								  OnClickListener onClickListener) {
		mToolbar.setNavigationIcon(null);
		mToolbar.setTitle("");
		mLeftTool.setVisibility(View.VISIBLE);
		mLeftTool.setText(textId);
		Drawable drawable = ViewUtils.getDrawable(iconId);
		// Unlike the overload above, the icon goes to the right of the text with 4dp of padding
		// between them.
		mLeftTool.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,
				null);
		mLeftTool.setCompoundDrawablePadding(ScreenUtils.dip2px(4.0F));
		if (onClickListener == null) {
			mLeftTool.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			mLeftTool.setOnClickListener(onClickListener);
		}
	}

	/**
	 * Set Left Text shows as Home Button
	 */
	public void setLeftTextAsHome(int textId, int gravity) {
		// Uses the same back-button drawable that onCreate sets as the navigation icon, so the
		// text version looks like the default back arrow plus a label.
		setLeftTextAsHome(textId, R.drawable.tool_bar_back_button_select,
				gravity, null);
	}

	/**
	 * Set Left Text shows as Home Button
	 */
	public void setLeftTextAsHome(int textId) {
		setLeftTextAsHome(textId, null);
	}

	/**
	 * Set Left Text shows as Home Button
	 */
	public void setLeftTextAsHome(int textId, OnClickListener onClickListener) {
		setLeftTextAsHome(textId, R.drawable.tool_bar_back_button_select,
				Gravity.LEFT, onClickListener);
	}

	public void setLeftImgVisible(int visible) {
		// mLeftImg's tag holds a BadgeView when createBadgeView or createNumBadgeView used it as
		// the target; hiding the image also hides that badge and clears the tag, so the next
		// showRedPoint builds a fresh badge.
		Object object = mLeftImg.getTag();
		if ((visible == View.GONE || visible == View.INVISIBLE)
				&& object != null) {
			((BadgeView) object).hide();
			mLeftImg.setTag(null);
		}
		mLeftImgContainer.setVisibility(visible);
		mLeftImg.setVisibility(visible);
	}

	public void setLeftTextVisible(int visible) {
		mLeftTool.setVisibility(visible);
	}

	public View getLeftImageView() {
		return mLeftImg;
	}

	public void setCenterTitle(String title) {
		// An empty or null title hides the centered TextView instead of showing blank text.
		if (!TextUtils.isEmpty(title)) {
			// The toolbar's own title is cleared so it does not show next to the centered title.
			mToolbar.setTitle("");
			mTitleCenter.setText(title);
			mTitleCenter.setVisibility(View.VISIBLE);
		} else {
			mTitleCenter.setVisibility(View.GONE);
		}
	}

	public void setCenterTitle(String title, int drawBottom) {
		if (!TextUtils.isEmpty(title)) {
			mToolbar.setTitle("");
			mTitleCenter.setText(title);
			mTitleCenter.setVisibility(View.VISIBLE);
			// The drawable is passed in the right-hand slot, so it appears after the title text
			// with 20px of padding.
			Drawable topDrawble = ContextCompat.getDrawable(this, drawBottom);
			mTitleCenter.setCompoundDrawablesWithIntrinsicBounds(null, null,
					topDrawble, null);
			mTitleCenter.setCompoundDrawablePadding(20);
		} else {
			mTitleCenter.setVisibility(View.GONE);
		}
	}

	/**
	 * set ToolBar Right Image resource
	 */
	public void setTitleRightImg(int resId) {
		mTitleRightImg.setImageResource(resId);
		mTitleRightImg.setVisibility(View.VISIBLE);
	}

	/**
	 * get ToolBar Right Image
	 */
	public ImageView getTitleRightImg() {
		return mTitleRightImg;
	}

	/**
	 * set ToolBar Right Image visibility
	 */
	public void setTitleRightImageVisibility(int visibility) {
		// Only this right-image setter tolerates a toolbar that loadToolBar did not find; the
		// others need mTitleRightImg present.
		if (mTitleRightImg == null) {
			return;
		}
		mTitleRightImg.setVisibility(visibility);
	}

	/**
	 * set ToolBar Right Image2 resource
	 */
	public void setTitleRightImg2(int resId) {
		mTitleRightImg2.setImageResource(resId);
		mTitleRightImg2.setVisibility(View.VISIBLE);
	}

	/**
	 * set ToolBar Center Title Color
	 */
	public void setCenterTitleColor(int resId) {
		mTitleCenter.setTextColor(ViewUtils.getColor(resId));
	}

	/**
	 * set ToolBar Center Title String Value
	 */
	public void setCenterTitle(int resId) {
		// Unlike the String overload, this one never hides the title, whatever the resource text
		// is.
		mToolbar.setTitle("");
		mTitleCenter.setText(resId);
		mTitleCenter.setVisibility(View.VISIBLE);
	}

	/**
	 * set ToolBar Center Title Text Size
	 */
	public void setCenterTitleSize(float textSize) {
		// The size is taken in scaled pixels, so it follows the user's font size setting.
		mTitleCenter.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}

	/**
	 * Set the center subtitle of top toolbar
	 */
	public void setSubtitleCenter(String content) {
		tvSubtitleCenter.setVisibility(View.VISIBLE);
		tvSubtitleCenter.setText(content);
	}

	/**
	 * set ToolBar Center Title Click Listener
	 */
	public void setCenterTitleOnclick(OnClickListener onClickListener) {
		mTitleCenter.setOnClickListener(onClickListener);
	}

	/**
	 * Add Left Right Top Bar Tabs
	 */
	public void addToolBarTab(List<ToolBarTab> toolbarTabs, int selectTab) {
		// Fills the slots by list position: the first item goes to the left slot, the last to the
		// right, and any item in between to the middle, which is shown only in that case. With two
		// items the middle stays hidden; with four, the third item overwrites the second in the
		// middle slot. A one-item list fills only the left slot, and the right slot keeps its
		// earlier text.
		rgToolBarTab.setVisibility(View.VISIBLE);
		tabMiddle.setVisibility(View.GONE);
		// Selection is cleared before relabeling and restored from selectTab at the end, so a
		// stale slot is never left selected.
		clearSelectedTab();

		int i = 0;
		for (ToolBarTab tab : toolbarTabs) {
			if (i == 0) {
				tabLeft.setText(tab.name);
				tabLeft.setTag(R.id.toolbarTabTag, tab.tag);
				tabLeft.setOnClickListener(tab.mClickListener != null ? tab.mClickListener
						: toolbarTabClickListener);
			} else if (i == toolbarTabs.size() - 1) {
				tabRight.setText(tab.name);
				tabRight.setTag(R.id.toolbarTabTag, tab.tag);
				tabRight.setOnClickListener(tab.mClickListener != null ? tab.mClickListener
						: toolbarTabClickListener);
			} else {
				tabMiddle.setText(tab.name);
				tabMiddle.setTag(R.id.toolbarTabTag, tab.tag);
				tabMiddle.setOnClickListener(tab.mClickListener != null ? tab.mClickListener
						: toolbarTabClickListener);
				tabMiddle.setVisibility(View.VISIBLE);
			}
			i++;
		}
		// Width equalizing must run after the labels are set, because it measures the current left
		// and right text.
		makeTabWidth();
		setSelectedTab(selectTab);
	}

	/**
	 * Add TabLayout of Top Toolbar
	 */
	public void addTab(List<ToolBarTab> toolbarTabs, int gravity) {
		// Switches the toolbar to TabLayout mode: the three-slot row and the centered title are
		// hidden before the strip is positioned.
		mToolbar.setTitle("");
		removeTab();
		setCenterTitle("");
		android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
				android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = gravity;
		// 15dp margins on both sides keep the tab strip away from the toolbar edges, with gravity
		// choosing where the wrapped-width strip sits.
		params.rightMargin = ScreenUtils.dip2px(mContext, 15);
		params.leftMargin = ScreenUtils.dip2px(mContext, 15);
		mTabLayout.setLayoutParams(params);
		// Existing tabs are removed so repeated calls replace the list instead of appending to it;
		// each new tab is selected when its isSelected flag is set.
		mTabLayout.removeAllTabs();
		for (ToolBarTab item : toolbarTabs) {
			mTabLayout.addTab(mTabLayout.newTab().setText(item.nameRes)
					.setTag(item.tag), item.isSelected);
		}
		setTabLine(mTabLayout);
		mTabLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Shrinks each tab to exactly the width of its label with 10dp margins on both sides.
	 */
	public void setTabLine(final TabLayout mTabLayout) {
		// Posted so it runs after the TabLayout has created and laid out its tab views; before
		// that the strip would be empty or unmeasured.
		mTabLayout.post(new Runnable() {
			@Override
			public void run() {
				Field mTextView;
				try {
					// The TabLayout's first child is taken as the LinearLayout strip holding one
					// view per tab.
					LinearLayout mTabStrip = (LinearLayout) mTabLayout
							.getChildAt(0);
					int dip10 = ScreenUtils.dip2px(mTabLayout.getContext(), 10);

					for (int i = 0; i < mTabStrip.getChildCount(); i++) {
						View tabView = mTabStrip.getChildAt(i);
						// The tab view's label is read through its declared field mTextView by
						// reflection; if a tab view class lacks that field, the exception ends the
						// loop and the remaining tabs keep their widths.
						mTextView = tabView.getClass().getDeclaredField(
								"mTextView");
						mTextView.setAccessible(true);
						TextView tabTextView = (TextView) mTextView.get(tabView);
						tabView.setPadding(0, 0, 0, 0);

						int width = tabTextView.getWidth();
						// A label not yet laid out reports width 0, so it is measured with
						// unspecified specs (both 0) to get its natural width. For example, a
						// label whose text measures 96px gets a 96px tab plus two 10dp margins.
						if (width == 0) {
							tabTextView.measure(0, 0);
							width = tabTextView.getMeasuredWidth();
						}

						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView
								.getLayoutParams();
						params.width = width;
						params.leftMargin = dip10;
						params.rightMargin = dip10;
						tabView.setLayoutParams(params);
						tabView.invalidate();
					}

				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Same reflective pass as setTabLine, but tabs wrap their content with 13dp margins and only
	 * the tab at selectPosition gets a bold label. The typefaces are set once when the posted task
	 * runs; later tab selections do not change them.
	 */
	public void setTabLineForCustom(final TabLayout mTabLayout, final int selectPosition) {
		mTabLayout.post(new Runnable() {
			@Override
			public void run() {
				Field mTextView;
				try {
					LinearLayout mTabStrip = (LinearLayout) mTabLayout.getChildAt(0);
					int dip13 = ScreenUtils.dip2px(mTabLayout.getContext(), 13f);

					for (int i = 0; i < mTabStrip.getChildCount(); i++) {
						View tabView = mTabStrip.getChildAt(i);
						mTextView = tabView.getClass().getDeclaredField("mTextView");
						mTextView.setAccessible(true);
						TextView tabTextView = (TextView) mTextView.get(tabView);
						tabView.setPadding(0, 0, 0, 0);
						if (i == selectPosition) {
							tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
						} else {
							tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
						}
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
						params.width =LinearLayout.LayoutParams.WRAP_CONTENT;
						params.leftMargin = dip13;
						params.rightMargin = dip13;
						tabView.setLayoutParams(params);
						tabView.invalidate();
					}

				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Variant that makes every label bold, with wrapped tab widths and 13dp margins.
	 */
	public void setTabLineForCustom(final TabLayout mTabLayout) {
		mTabLayout.post(new Runnable() {
			@Override
			public void run() {
				Field mTextView;
				try {
					LinearLayout mTabStrip = (LinearLayout) mTabLayout.getChildAt(0);
					int dip13 = ScreenUtils.dip2px(mTabLayout.getContext(), 13f);

					for (int i = 0; i < mTabStrip.getChildCount(); i++) {
						View tabView = mTabStrip.getChildAt(i);
						mTextView = tabView.getClass().getDeclaredField("mTextView");
						mTextView.setAccessible(true);
						TextView tabTextView = (TextView) mTextView.get(tabView);
						tabView.setPadding(0, 0, 0, 0);
						tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
						params.width =LinearLayout.LayoutParams.WRAP_CONTENT;
						params.leftMargin = dip13;
						params.rightMargin = dip13;
						tabView.setLayoutParams(params);
						tabView.invalidate();
					}

				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Gives each tab the R.layout.tab_item custom view, labels it from list, and links selection
	 * to the view pager.
	 */
	public void setTabLineForCustom(List<String> list, final ViewPager mViewPager, FragmentPagerAdapter adapter) {
		if(mTabLayout==null){
			return;
		}
		if(adapter!=null) {
			int count = adapter.getCount();
			// Tabs are visited by adapter position, so the TabLayout must already hold tabs for
			// the adapter's pages; positions with no tab are skipped.
			for (int i = 0; i < count; i++) {
				TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
				if(tabAt==null){
					continue;
				}
				tabAt.setCustomView(R.layout.tab_item);
				final View customView = tabAt.getCustomView();
				if(customView==null){
					continue;
				}
				final TextView tvTabName = (TextView) customView.findViewById(R.id.tvTabName);
				if(list!=null) {
					// When list has fewer names than the adapter has pages, the method returns
					// here, so the selection listener below is not added; the custom views set
					// before that remain in place.
					if (list.size() < count) {
						return;
					}
					tvTabName.setText(list.get(i));
				}
			}
		}
		// Selection state lives on the custom view's tvTabName and indicator children, which are
		// toggled together so their selectors change in step; selecting a tab also moves the
		// ViewPager to the tab's position.
		mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				final View customView = tab.getCustomView();
				if(customView!=null) {
					customView.findViewById(R.id.tvTabName).setSelected(true);
					customView.findViewById(R.id.indicator).setSelected(true);
				}
				if(mViewPager!=null){
					mViewPager.setCurrentItem(tab.getPosition());
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				final View customView = tab.getCustomView();
				if(customView!=null){
					customView.findViewById(R.id.tvTabName).setSelected(false);
					customView.findViewById(R.id.indicator).setSelected(false);
				}

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
	}

	/**
	 * Sets 10dp side margins and clears padding on every tab without touching widths or reading
	 * labels, so no reflection is needed here.
	 */
	public void setTabLine(final TabLayout mTabLayout, final int dpx) {
			mTabLayout.post(new Runnable() {
				@Override
				public void run() {
					LinearLayout mTabStrip = (LinearLayout) mTabLayout.getChildAt(0);
					int dip10 = ScreenUtils.dip2px(mTabLayout.getContext(), 10);
					for (int i = 0; i < mTabStrip.getChildCount(); i++) {
						View tabView = mTabStrip.getChildAt(i);
						tabView.setPadding(0, 0, 0, 0);
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
						params.leftMargin = dip10;
						params.rightMargin = dip10;
						tabView.setLayoutParams(params);
						tabView.invalidate();
					}
				}
			});
	}

	/**
	 * make the width of leftTab & RightTab equal and centered
	 */
	protected void makeTabWidth() {
		// Both slots are measured with the left slot's Paint, so they are assumed to share text
		// size and typeface. Example: left text 60px, right text 80px, toolbar_margin 16px gives
		// both slots a width of 80 + 2 * 16 = 112px, keeping the row symmetric around the middle
		// slot.
		Paint paint = tabLeft.getPaint();
		String text = tabLeft.getText().toString();
		String text2 = tabRight.getText().toString();
		float width = paint.measureText(text);
		float width2 = paint.measureText(text2);
		float maxWidth = width > width2 ? width : width2;
		int padding = ViewUtils.getDimensionPixelSize(R.dimen.toolbar_margin);
		tabLeft.setWidth((int) maxWidth + padding * 2);
		tabRight.setWidth((int) maxWidth + padding * 2);
	}

	public void removeTab() {
		rgToolBarTab.setVisibility(View.GONE);
	}

	/**
	 * Any value other than TAB_MIDDLE or TAB_RIGHT, including TAB_NONE, returns the left slot.
	 */
	public TextView getTab(int tab) {
		if (tab == TAB_LEFT) {
			return tabLeft;
		} else if (TAB_MIDDLE == tab) {
			return tabMiddle;
		} else {
			return (tab == TAB_RIGHT) ? tabRight : tabLeft;
		}
	}

	public void setSelectedTab(int tab) {
		// All three slots are set so that exactly one, or none for TAB_NONE, ends up selected.
		currentTab = tab;
		tabLeft.setSelected(tab == TAB_LEFT);
		tabMiddle.setSelected(tab == TAB_MIDDLE);
		tabRight.setSelected(tab == TAB_RIGHT);
	}

	public void clearSelectedTab() {
		setSelectedTab(TAB_NONE);
	}

	/**
	 * Badge heights in dp: count badges use 14, or 16 when the top_tab_red_point_with_circle bool
	 * resource is true.
	 */
	protected static final int NORMAL_BADGE_VIEW_HEIGHT = 14;
	protected static final int CIRCLE_BADGE_VIEW_HEIGHT = 16;

	protected BadgeView lastNumBadgeView = null;

	/**
	 * Shows num as a count badge on v, reusing the BadgeView kept in v's tag when there is one.
	 */
	protected BadgeView showNumRedPoint(View v, int num) {
		if (lastNumBadgeView != null) {
			lastNumBadgeView.hide();
		}
		BadgeView badgeView = (BadgeView) v.getTag();
		if (badgeView == null) {
			badgeView = createNumBadgeView(mContext, v);
		}
		// Single-digit counts get a width equal to the height, so the badge is square, or round in
		// circle mode.
		if (num < 10 && num > 0) {
			int height = ScreenUtils.dip2px(mContext, NORMAL_BADGE_VIEW_HEIGHT);
			boolean topTabRedPointWithCircle = ViewUtils
					.getBoolean(R.bool.top_tab_red_point_with_circle);
			if (topTabRedPointWithCircle) {
				height = ScreenUtils.dip2px(mContext, CIRCLE_BADGE_VIEW_HEIGHT);
			}
			badgeView.setWidth(height);
		} else if (!TextUtils.isEmpty(badgeView.getText())
				&& !badgeView.getText().toString().contains("+")) {
			// A badge that was sized for a single digit and now needs more room is hidden and
			// replaced by a new one on the same target, which carries no fixed width. Example: a
			// badge showing "5" receives 23, so the old square badge is dropped and the new one
			// can widen to fit "23".
			if (Integer.parseInt(badgeView.getText().toString()) < 10) {
				badgeView.hide();
				BadgeView oldBadgeView = badgeView;
				badgeView = createNumBadgeView(mContext,
						oldBadgeView.getTarget());
			}
		}
		// Counts up to 99 are shown as digits; larger ones use the message_number_max string.
		if (num <= 99) {
			badgeView.setText("" + num);
		} else {
			badgeView.setText(R.string.message_number_max);
		}
		// Zero or negative counts hide the badge but leave it in the target's tag for reuse.
		if (num > 0) {
			badgeView.show();
		} else {
			badgeView.hide();
		}
		return badgeView;
	}

	/**
	 * Storing the badge in the target's tag is what lets showNumRedPoint and setLeftImgVisible
	 * find it later; only the height is set here, and the width is decided per count.
	 */
	protected BadgeView createNumBadgeView(Context context, View target) {
		BadgeView badgeView = new BadgeView(context, target);
		target.setTag(badgeView);
		badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
		badgeView.setGravity(Gravity.CENTER);
		badgeView.setHeight(ScreenUtils.dip2px(mContext,
				NORMAL_BADGE_VIEW_HEIGHT));

		badgeView.setBadgeMargin(0, 0);
		boolean topTabRedPointWithCircle = ViewUtils
				.getBoolean(R.bool.top_tab_red_point_with_circle);
		if (topTabRedPointWithCircle) {
			badgeView.setHeight(ScreenUtils.dip2px(mContext,
					CIRCLE_BADGE_VIEW_HEIGHT));
			badgeView.setHasCircle(true);
		}
		return badgeView;
	}

	protected BadgeView lastBadgeView = null;

	/**
	 * Plain dot variant: num only decides visibility and no number is shown.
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

		// The dot is square, 14dp on each side, or a 16dp circle when the circle bool resource is
		// true.
		int height = ScreenUtils.dip2px(mContext, NORMAL_BADGE_VIEW_HEIGHT);
		badgeView.setHeight(height);
		badgeView.setWidth(height);
		boolean topTabRedPointWithCircle = ViewUtils
				.getBoolean(R.bool.top_tab_red_point_with_circle);
		if (topTabRedPointWithCircle) {
			int circleHeight = ScreenUtils
					.dip2px(mContext, CIRCLE_BADGE_VIEW_HEIGHT);
			badgeView.setHeight(circleHeight);
			badgeView.setWidth(circleHeight);
			badgeView.setHasCircle(true);
		}
		return badgeView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The status bar setup is applied again on every resume as well as in onCreate.
		setStatusBar();
	}

	/**
	 * Stack<page>
	 */
	protected final Stack backStack = new Stack();

	/******************************************************************
	 * BackStack method
	 ********************************************************************/

	/**
	 * Add page to backStack
	 */
	public void addToBackStack(Integer page) {
		// A page already on the stack is moved to the top rather than added twice. Example: stack
		// 1, 2, 3 (top) plus addToBackStack(2) gives 1, 3, 2.
		if (!backStack.empty() && -1 != backStack.search(page)) {
			backStack.remove(page);
		}
		backStack.push(page);
	}

	/**
	 * Drop the top page and pop the one below it, or -1 if there is none
	 */
	public Integer popFormBackStack() {
		if (backStack.empty()) {
			return -1;
		}
		// The top entry is the page being left and is discarded; the page below it is removed and
		// returned too. Example: 1, 3, 2 gives 3 and leaves only 1.
		backStack.pop();
		return backStack.isEmpty() ? -1 : (Integer) backStack.pop();
	}

	/**
	 * clear the backStack
	 */
	public void clearBackStack() {
		backStack.clear();
	}

	/**
	 * remove page from backStack, returns true if it was removed.
	 */
	public boolean popFormBackStack(Integer page) {
		// Removes the page by equality wherever it sits in the stack; the pages around it keep
		// their order.
		return backStack.remove(page);
	}

	public TabLayout getTabLayout() {
		return mTabLayout;
	}

	/**
	 * Set TextView typeface
	 */
	public void setChildTextViewFontStyle(View rootView, String fontPath) {
		// Walks the view tree depth-first and gives every TextView, including subclasses such as
		// Button and EditText, the font at fontPath in the app's assets; other leaf views are
		// skipped.
		if (rootView == null || TextUtils.isEmpty(fontPath)) {
			return;
		}
		if (rootView instanceof ViewGroup) {
			ViewGroup root = (ViewGroup) rootView;
			for (int i = 0; i < root.getChildCount(); i++) {
				setChildTextViewFontStyle(root.getChildAt(i), fontPath);
			}
		} else if (rootView instanceof TextView) {
			TextView textView = (TextView) rootView;
			textView.setTypeface(TypefaceUtils.load(getAssets(), fontPath));
		}
	}

	/**
	 * Receives the keyboard height in pixels on show; set it through mKeyBoardListener.
	 */
	public interface KeyBoardListener{
		void onShowKeyboard(int height);
		void onHideKeyboard();
	}

	/**
	 * Runs on every layout pass of mContentView, so either callback can fire many times in a row
	 * with the same state.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener
			= new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			// Heights of the system status and navigation bars come from the platform dimen
			// resources, and each is treated as 0 when its resource is not found.
			int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");

			int navigtionBarHeight = 0;
			if (resourceId > 0) {
				navigtionBarHeight = getResources().getDimensionPixelSize(resourceId);
			}
			int statusHeight = 0;
			resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				statusHeight = getResources().getDimensionPixelSize(resourceId);
			}

			Rect r = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
			// The gap between the root view height and the visible frame plus both system bars is
			// taken as the keyboard height. Example: root 1920, status bar 72, navigation bar 126
			// and visible frame 1722 give 0, reported as hidden; a visible frame of 900 gives 822,
			// reported as shown.
			int diff =(mContentView.getRootView().getHeight() - (statusHeight+ navigtionBarHeight+ r.height()));
			if (diff <=0) {
				if(mKeyBoardListener!=null){
					mKeyBoardListener.onHideKeyboard();
				}
			}else {
				if(mKeyBoardListener!=null){
					mKeyBoardListener.onShowKeyboard(diff);
				}
			}

		}
	};

	public KeyBoardListener mKeyBoardListener = null;

	protected void showErrorPrompt(String tips) {
		// Nothing is shown for an empty message or when mActivity is null or finishing.
		if (mActivity == null || mActivity.isFinishing() || TextUtils.isEmpty(tips)) {
			return;
		}
		SnackTopPopup snackTopPopup = new SnackTopPopup(mActivity, tips);
		// The popup drops down below the toolbar; without a toolbar it is built but not shown.
		if(mToolbar!=null) {
			snackTopPopup.showAsDropDown(mToolbar);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hook runs before the default handling and cannot consume the event, because
		// super.onKeyDown is always called afterwards.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// 返回键
			onClickBackKey();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Empty by default; subclasses override it to react to the back key.
	 */
	protected void onClickBackKey() {
	}

	public View getLeftMenu() {
		return null;
	}

	protected abstract void initTopBar();
}
