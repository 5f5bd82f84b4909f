/*
 * Shows every member of one group chat in a grid and keeps that grid in step with block and invite
 * events from the EventBus. initUI registers for events, loads the group record by the name passed
 * in the intent, takes the member list from GroupChatMemberActivity.getAllUsers(), and sets the
 * column count from the screen width. Both event handlers change mListBean, the list handed to the
 * adapter, then notify the adapter and refresh the title count. onDestroy unregisters, pairing the
 * register in initUI.
 */
package com.norrovel.dating.message.groupchat;

import android.graphics.PorterDuff;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.IMGroupChatInviteEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.model.GroupChatBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupChatMemberAllActivity extends ToolbarActivity {
	private RecyclerView mRecyclerView;
	private GroupChatMemberAdapter mAdapter;
	private GroupChatBean mGroupChatBean;
	private List<UserProfileItemBean> mListBean = new LinkedList<>();
	private boolean isOwner = false;
	int size = 4;

	@Override
	protected void initTopBar() {
		mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
		// Tints the back icon while it is pressed and restores it on release; returning false
		// leaves the touch to the normal click handling.
		mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
						break;
					case MotionEvent.ACTION_UP:
						mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme), PorterDuff.Mode.SRC_IN);
						break;
					}
				}
				return false;
			}
		});

	}

	@Override
	protected void initUI() {
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_groupchat_members_all);
		String groupChatName = getIntent().getStringExtra("groupChatName");
		MessageDao messageDao = new MessageDao();
		mGroupChatBean = messageDao.getGroupChatByName(groupChatName);
		// The Realm is closed right after the lookup, so mGroupChatBean is the only thing kept
		// from the database here.
		messageDao.closeRealm();
		isOwner = getIntent().getBooleanExtra("EXTRA_MESSAGE_GROUP_CHAT_IS_OWNER", false);
		mListBean = GroupChatMemberActivity.getAllUsers();
		// getAllUsers may hand back null; an empty list keeps size() calls in showCenterTitle and
		// the handlers working.
		if (mListBean == null)
			mListBean = new ArrayList<>();
		mRecyclerView = (RecyclerView) findViewById(R.id.member_RecyclerView);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int heightPixels = dm.heightPixels;
		int widthPixels = dm.widthPixels;
		int widthDp = ScreenUtils.px2dip(mContext, widthPixels);
		// one grid column per 70dp of screen width
		size = widthDp / 70;

		mAdapter = new GroupChatMemberAdapter(this, mGroupChatBean, mListBean, null, false, null);
		mAdapter.setOwner(isOwner);
		GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, size);
		mRecyclerView.setLayoutManager(mGridLayoutManager);
		mRecyclerView.setAdapter(mAdapter);
		showCenterTitle();
	}

	private void showCenterTitle() {
		// The count in brackets appears only when there are members, e.g. "Group(12)"; an empty
		// list shows the bare title.
		if (mListBean.size() != 0) {
			setCenterTitle(ViewUtils.getString(R.string.Group) + "(" + mListBean.size() + ")");
		} else {
			setCenterTitle(ViewUtils.getString(R.string.Group));
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventUI(UserProfileBlockEvent event) {
		// Only block actions matter here; any other action on the same event type is ignored.
		if (!"action_block_user".equals(event.action)) {
			return;
		}
		// Only the owner's view drops a blocked user, and the match is on username ignoring case.
		if (event.userProfileItemBean != null && isOwner) {
			for (UserProfileItemBean profileItemBean : mListBean) {
				if (profileItemBean.getUsername().equalsIgnoreCase(event.userProfileItemBean.getUsername())) {
					mListBean.remove(profileItemBean);
					mAdapter.notifyDataSetChanged();
					showCenterTitle();
					// Leaving the loop at once after remove() is required: continuing a for-each
					// over a list just changed would throw ConcurrentModificationException.
					break;
				}
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventJoinGroupChat(IMGroupChatInviteEvent event) {
		// Invite events for other groups are ignored; the match is on the exact group name.
		if (!mGroupChatBean.getGroupChatName().equals(event.groupName)) {
			return;
		}
		if (event.list != null && event.list.size() > 0) {
			List<UserProfileItemBean> joinlist = new ArrayList<UserProfileItemBean>();

			// New users are compared by usr_id against current members, so a person already in the
			// grid is not added twice.
			for (UserProfileItemBean userProfileItemBean : event.list) {
				boolean isJoined = false;
				for (UserProfileItemBean member : mListBean) {
					if (member.getUsr_id().equals(userProfileItemBean.getUsr_id())) {
						isJoined = true;
						break;
					}
				}
				if (!isJoined) {
					joinlist.add(userProfileItemBean);
				}
			}
			mListBean.addAll(joinlist);
			mAdapter.notifyDataSetChanged();
			showCenterTitle();
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
