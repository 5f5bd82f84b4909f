/*
 * Shows the detail screen for a single moment by customizing DetailActivity with its own adapters,
 * a tinted toolbar and its own comment-box handling. The needOpenKeyboard flag picks one of two
 * modes. In comments-only mode the moment list is hidden, no menu is built and the page is titled
 * as comments. In the normal mode the moment is shown above its comments and has a more menu.
 * setAdapterListener builds both lists through getActivityAdapter and getCommentsAdapter, and the
 * watcher from initCommentListeners keeps the submit button in step with the input.
 */
package com.norrovel.dating.moments.activity.scoproio;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.activity.DetailActivity;
import com.norrovel.dating.moments.adapter.ActivityAdapter;
import com.norrovel.dating.moments.adapter.CommentsAdapter;
import com.norrovel.dating.moments.adapter.scoproio.ActivityAdapterScoproio;
import com.norrovel.dating.moments.adapter.scoproio.CommentsAdapterScoproio;
import com.norrovel.dating.moments.view.CustomLinearLayoutManager;

@BindLayoutById(layoutId = "moments_detail_scoproio")
public class DetailActivityScoproio extends DetailActivity {
	@Override
	protected boolean onCreateMenu(Menu menu) {
		// In comments-only mode no menu is inflated, so the toolbar shows no more action.
		if (needOpenKeyboard) {
			return true;
		} else {
			menu.clear();
			getMenuInflater().inflate(R.menu.menu_moments_detailscoproio, menu);
			// The click handler goes on the first child of the item's custom action view, not on
			// the menu item itself. The moment's owner gets the delete page and anyone else gets
			// the report page. Nothing happens until both the adapter and the bean are set.
			detailMenuItem = menu.findItem(R.id.action_more);
			((ViewGroup) MenuItemCompat.getActionView(detailMenuItem)).getChildAt(0).
					setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (activityAdapter != null && mActivityItemBean != null) {
								if (mActivityItemBean.getUsr_id().equals(App.getUser_2().getUsr_id())) {
									activityAdapter.showDeletePage(mActivityItemBean, DetailActivityScoproio.this);
								} else {
									activityAdapter.showReportPage(mActivityItemBean, false);
								}
							}
						}
					});
		}
		return true;
	}
	@Override
	protected void onPreperMenu() {
	}

	@Override
	protected void setAdapterListener() {
		// Both lists use a layout manager with scrolling turned off. Pull-to-refresh and load-more
		// are also disabled on the comments list.
		CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(mActivity);
		layoutManager.setScrollEnabled(false);
		rvCommentsList.setLayoutManager(layoutManager);
		rvCommentsList.setArrowImageView(R.drawable.iconfont_downgrey);
		mCommentsAdapter = getCommentsAdapter();
		rvCommentsList.setAdapter(mCommentsAdapter);
		rvCommentsList.setPullRefreshEnabled(false);
		rvCommentsList.setLoadingMoreEnabled(false);
		// In comments-only mode the moment list is hidden and gets no adapter, and the comments
		// get 20 dp of top padding in its place.
		if (needOpenKeyboard) {
			rvActivityList.setVisibility(View.GONE);
			rvCommentsList.setPadding(0, ScreenUtils.dpToPx(20), 0, 0);
		} else {
			CustomLinearLayoutManager layoutManager2 = new CustomLinearLayoutManager(mActivity);
			layoutManager2.setScrollEnabled(false);
			rvActivityList.setLayoutManager(layoutManager2);
			rvActivityList.setNoMore(true);
			activityAdapter = getActivityAdapter();
			activityAdapter.setDetailPageAble(true);
			// The moment is shown in detail mode with its inline comments hidden, while the
			// comments list shows them separately.
			activityAdapter.hideAllComments();
			activityAdapter.setFromProfile(isFromUserProfile);
			activityAdapter.mListener = this;
			activityAdapter.setPageTag(2);
			activityAdapter.setBlock(isBlock);
			activityAdapter.setOnclickBlockUserListener(new BaseMomentsAdapter.onClickBlockUserListener() {
				@Override
				public void onClickBlockUser() {
					showUnblockDialog();
				}
			});
			if (isPreviewMyProfile) {
				activityAdapter.isPreviewMyProfile = true;
			}
			rvActivityList.setAdapter(activityAdapter);
		}
	}

	@Override
	protected ActivityAdapter getActivityAdapter() {
		return new ActivityAdapterScoproio(mActivity, isMoments, momentsTag, activityList, null, true, false, false, false, mToolbar);
	}

	@Override
	protected CommentsAdapter getCommentsAdapter() {
		return new CommentsAdapterScoproio(mContext, mActivityItemBean, commentsList, 0, true, true, isPreviewMyProfile);
	}

	@Override
	protected void initTopBar() {
		mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
		mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
		mToolbar.setTitle("");
		setCenterTitle(needOpenKeyboard ? R.string.activity_comments : R.string.activity_details_title);
	}
	@Override
	protected void HidePostButton() {
		// setText("") also runs the comment watcher, which leaves submit disabled and greys the
		// text.
		etComment.setText("");
		etComment.clearFocus();
		btnSubmit.setEnabled(false);
	}
	@Override
	protected void show2FirstComment() {
		if (needOpenKeyboard) {
			activity_first_text.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void showOrHideRedPoint(final NoticeEvent event) {

	}

	@Override
	protected void initCommentListeners() {
		etComment.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Calling setText here re-enters afterTextChanged, so each pass drops one leading
				// space or newline until none is left. For example, "  hi" becomes " hi" and then
				// "hi". The code below reads the already trimmed text back from etComment.
				if (s.toString().startsWith(" ") || (s.toString().length() > 0 && s.toString().charAt(0) == '\n')) {
					etComment.setText(s.subSequence(1, s.toString().length()));
				}
				String etContent = etComment.getText().toString();
				// Empty input disables submit and greys the text, and any text enables submit and
				// shows it in black.
				if (TextUtils.isEmpty(etContent)) {
					btnSubmit.setEnabled(false);
					etComment.setTextColor(ViewUtils.getColor(R.color.text_light_gray));
				} else {
					btnSubmit.setEnabled(true);
					etComment.setTextColor(ViewUtils.getColor(R.color.text_black));
				}

			}
		});
	}

}
