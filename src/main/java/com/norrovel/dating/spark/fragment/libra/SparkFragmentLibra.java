/*
 * Adapts the shared spark fragment for Libra with a Libra card frame, a centered match title and
 * no tabs. The menu is replaced by a last-round action whose child view carries the red-dot badge
 * and opens the "LetsmeetMatch" page. Menu changes during cooldown are switched off.
 */
package com.norrovel.dating.spark.fragment.libra;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.fragment.SparkFragment;
import com.norrovel.dating.spark.view.LetsMeetFrameLayoutView;
import com.norrovel.dating.spark.view.libra.LetsMeetFrameLayoutLibra;

public class SparkFragmentLibra extends SparkFragment {

	@Override
	protected void initLetsMeetFrameLayoutViewConfig() {
		letsMeetFrameLayoutView.setPanelBottomViewVisible(true);
		letsMeetFrameLayoutView.setPanelAnimationIconVisible(false);
		letsMeetFrameLayoutView.setPanelCardCenterImgVisible(true);
	}

	@Override
	protected void initLeftTopMenu() {
		if (isHidden) {
			return;
		}
		refreshReddot(null);
	}

	@Override
	protected void setMenuVisibleWhenCooling() {
	}

	@Override
	protected void setToolBar() {
		((ToolbarActivity) getActivity()).removeTab();
		((ToolbarActivity) getActivity()).setCenterTitle(R.string.label_Match);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears the base items first so only the Libra menu is shown.
		menu.clear();
		inflater.inflate(R.menu.menu_letsmeet_taurus, menu);
	}

	@Override
	protected void prepareOptionsMenu(Menu menu) {
		// The item or its action view may be missing, so both are checked before the badge view is
		// used.
		MenuItem item = menu.findItem(R.id.action_letsmeet_lastround);
		if (item != null) {
			View actionView = item.getActionView();
			if (actionView != null) {
				View badgeView = ((ViewGroup) actionView).getChildAt(0);
				// Refreshes badges before wiring the click, so the dot matches cached counts
				// whenever the menu is prepared.
				refreshReddot(null);
				badgeView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ViewUtils.isFastClick()) {
							return;
						}
						openPage("LetsmeetMatch");
					}
				});
			}
		}
	}

	@Override
	protected LetsMeetFrameLayoutView getLetsMeetFrameLayoutView() {
		// Needs letsmeetGameListBean loaded, since its result list seeds the card frame.
		return new LetsMeetFrameLayoutLibra(getActivity(), letsmeetGameListBean.getRes(), isFirstDislike);
	}

}
