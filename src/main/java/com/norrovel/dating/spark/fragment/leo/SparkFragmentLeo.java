/*
 * Builds a Leo-styled spark screen with its own layout, a left toolbar label and three entry views
 * for matches, people who like the user and people the user likes. Each entry opens
 * MatchActivityLeo at a different tab index, and the first two carry red-dot badges fed from the
 * app's cached notice counts. The card panel is a fixed, non-sliding Leo frame, and match results
 * open a Leo dialog, one at a time.
 */
package com.norrovel.dating.spark.fragment.leo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.dialog.LetsMeetMatchDialogLeo;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.activity.leo.MatchActivityLeo;
import com.norrovel.dating.spark.fragment.SparkFragment;
import com.norrovel.dating.spark.view.LetsMeetFrameLayoutView;
import com.norrovel.dating.spark.view.leo.LetsMeetFrameLayoutViewLeo;

public class SparkFragmentLeo extends SparkFragment {

	/**
	 * The three entry views double as click targets and, for the first two, as badge anchors.
	 */
	@BindViewById
	private View tv_matches;
	@BindViewById
	private View tv_like_me;
	@BindViewById
	private View tv_i_like;

	/**
	 * Override to build your own custom UI.
	 */
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registers for the event bus before inflating so that events arriving during setup reach
		// this fragment.
		EventUtils.registerEventBus(this);
		View view = inflater.inflate(R.layout.fragment_spark_leo, container, false);
		// The base fragment places the card view into this container, so the layout must provide
		// fl_content.
		mContainer = (ViewGroup) view.findViewById(R.id.fl_content);
		setToolbar();
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The toolbar is shared by the activity, so the label is put back each time this fragment
		// becomes visible again.
		if (!hidden) {
			setToolbar();
		}
	}

	private void setToolbar() {
		ToolbarActivity act = (ToolbarActivity) mActivity;
		act.setLeftToolText(ViewUtils.getString(R.string.Seeking));
		act.setLeftTextVisible(View.VISIBLE);
	}

	@Override
	protected void initLetsMeetFrameLayoutViewConfig() {
		// Uses a solid activity background and disables vertical slide, keeping the panel fixed in
		// place.
		letsMeetFrameLayoutView.setPanelBg(new ColorDrawable(ViewUtils.getColor(R.color.activity_bg)));
		letsMeetFrameLayoutView.setPanelBottomViewVisible(false);
		letsMeetFrameLayoutView.setPanelAnimationIconVisible(false);
		letsMeetFrameLayoutView.setPanelCanSlideVertical(false);
	}

	@Override
	protected LetsMeetFrameLayoutView getLetsMeetFrameLayoutView() {
		// Relies on letsmeetGameListBean already being loaded before the frame view is created.
		return new LetsMeetFrameLayoutViewLeo(getActivity(), letsmeetGameListBean.getRes(), isFirstDislike);
	}

	@Override
	protected void initLeftTopMenu() {
		if (isHidden) {
			return;
		}
		// Passing null works because this override ignores the view and reads the badges' own
		// anchor views.
		refreshReddot(null);
	}

	@Override
	protected void refreshReddot(View view) {
		// Counts come from the app-wide notice cache, so badges reflect the last fetched notice,
		// not a live request.
		int like_me_count = App.getInstance().cache_noticeBean.getMeet_like_me_count();
		int new_meet_count = App.getInstance().cache_noticeBean.getNew_meet_count();
		showRedPoint(tv_matches, new_meet_count);
		showRedPoint(tv_like_me, like_me_count);
	}

	/**
	 * Implement the OnClickEvent callback
	 */
	@OnClickEvent(ids = { "tv_matches", "tv_like_me", "tv_i_like" })
	public void OnClickEvent(View view) {
		if (ViewUtils.isFastClick()) {
			return;
		}

		int id = view.getId();
		if (id == tv_matches.getId()) {
			Intent intent = new Intent(mContext, MatchActivityLeo.class);
			intent.putExtra("Lets_meet_match_activity_lABEL", 0);
			startActivity(intent);
		} else if (id == tv_like_me.getId()) {
			Intent intent = new Intent(mContext, MatchActivityLeo.class);
			intent.putExtra("Lets_meet_match_activity_lABEL", 1);
			startActivity(intent);
		} else if (id == tv_i_like.getId()) {
			Intent intent = new Intent(mContext, MatchActivityLeo.class);
			intent.putExtra("Lets_meet_match_activity_lABEL", 2);
			startActivity(intent);
		}
	}

	@Override
	protected BadgeView createBadgeView(Context context, View relatedItem) {
		BadgeView badgeView = new BadgeView(context, relatedItem);
		// Storing the badge on its anchor view's tag lets later lookups reuse it instead of
		// creating another.
		relatedItem.setTag(badgeView);
		badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		// A 12dp tall badge with empty text, drawn as a circle, acts as a plain red dot rather
		// than a number.
		badgeView.setHeight(ScreenUtils.dip2px(mContext, 12));
		badgeView.setTextSize(8);
		badgeView.setGravity(Gravity.CENTER);
		badgeView.setText("");
		badgeView.setBadgeMargin(ScreenUtils.dip2px(context, 10), ScreenUtils.dip2px(context, 5));
		badgeView.setHasCircle(true);
		return badgeView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflates without clearing the menu or calling super, so only the Leo menu resource is
		// added here.
		inflater.inflate(R.menu.menu_letsmeet, menu);
	}

	@Override
	protected void showMatchDialog(LetsMeetGameBean game) {
		// Only one match dialog may be shown at a time; later matches are dropped while it is
		// open.
		if (mMatchDialog != null) {
			return;
		}
		mMatchDialog = new LetsMeetMatchDialogLeo(mContext, game);
		mMatchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {

				// Releases the guard so the next match can show a dialog.
				mMatchDialog = null;
			}

		});
		mMatchDialog.show();
	}

}
