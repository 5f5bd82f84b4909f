/*
 * Lets the current user pick group members to remove and then revokes their membership through
 * GroupChatManager. getExtraData parses the member list from the intent's JSON and drops the
 * current user; initUI builds a GroupChatCreateAdapter over mListBean as it stands, where each tap
 * passes the member to select and rebuilds the options menu. onPrepareOptionsMenu enables the
 * action button only while something is selected and attaches the click that runs the revoke on a
 * background thread. On success an IMGroupChatInviteEvent for the group is posted and the screen
 * closes.
 */
package com.norrovel.dating.message.groupchat;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.IMGroupChatInviteEvent;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.message.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@BindLayoutById(layoutId = "activity_groupchat_members_delete")
public class GroupChatMemberDeleteActivity extends ToolbarActivity {
	@BindViewById(id = "recyclerView")
	private RecyclerView mRecyclerView;
	private GroupChatCreateAdapter mAdapter;
	private List<UserProfileItemBean> mListBean = new ArrayList<>();
	private String mGroupChatName = null;

	@Override
	protected void initTopBar() {
		mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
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
		showDivider(true);
	}

	@Override
	protected void getExtraData() {
		mGroupChatName = getIntent().getStringExtra("groupChatName");
		String list = getIntent().getStringExtra("groupChatList");
		if (!TextUtils.isEmpty(list)) {
			// parseArray may return null, which is checked before the loop.
			mListBean = JSON.parseArray(list, UserProfileItemBean.class);
			if (mListBean != null) {
				// the current user cannot remove themselves
				for (Iterator<UserProfileItemBean> iterator = mListBean.iterator(); iterator.hasNext();) {
					UserProfileItemBean profileItemBean = iterator.next();
					// The match uses usr_id of App.getUser_2(); iterator.remove() is used so
					// removing during the walk does not throw.
					if (App.getUser_2().getUsr_id().equals(profileItemBean.getUsr_id())) {
						iterator.remove();
					}
				}
			}
		}
	}

	@Override
	protected void initUI() {
		setCenterTitle(R.string.Delete_Members);
		// The Runnable gives the adapter its own way to rebuild the menu, so the Remove button
		// follows changes to the selection made inside the adapter.
		mAdapter = new GroupChatCreateAdapter(this, mListBean, new Runnable() {
			@Override
			public void run() {
				invalidateOptionsMenu();
			}
		}, null);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>() {
			@Override
			public void onItemClick(View view, UserProfileItemBean profileItemBean, int position) {
				mAdapter.select(profileItemBean);
				invalidateOptionsMenu(); // 刷新数量、是否可点击
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_groupchat_done, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Remove 按钮是否可用
		View actionView = MenuItemCompat.getActionView(menu.findItem(R.id.action));
		// Each menu rebuild sets a new click listener, so the click always reads the selection
		// current at that moment.
		if (mAdapter.getSelects().size() > 0) {
			((ViewGroup) actionView).getChildAt(0).setEnabled(true);
			((ViewGroup) actionView).getChildAt(0).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Dialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
					loadingDialog.show();

					// The network revoke runs off the main thread; the dialog and finish() are
					// posted through App.getHandler() instead of being touched from the worker.
					new AsyncTask<Void, Void, Boolean>() {
						@Override
						protected Boolean doInBackground(Void... params) {
							// This list stays empty, so the event posted below names the group but
							// carries no members; GroupChatMemberAllActivity skips an event whose
							// list is empty.
							ArrayList<UserProfileItemBean> list = new ArrayList<>();
							try {
								List<String> usernames = new ArrayList<>();
								// The selection map's values give the usernames to revoke; its
								// keys are not used.
								for (Map.Entry<String, UserProfileItemBean> entry : mAdapter.getSelects().entrySet()) {
									usernames.add(entry.getValue().getUsername());
								}
								GroupChatManager.getInstance().revokeMemberships(mGroupChatName, usernames);
							} catch (Exception e) {
								e.printStackTrace();
								App.getHandler().post(new Runnable() {
									@Override
									public void run() {
										ToastUtils.textToastOnce(App.getInstance().currentActivity(), R.string.network_offline);
										loadingDialog.cancel();
									}
								});
								return false;
							}

							// Posted from the background thread; EventBus delivers it on the main
							// thread to subscribers marked ThreadMode.MAIN.
							EventBus.getDefault().post(new IMGroupChatInviteEvent(mGroupChatName, list));

							App.getHandler().post(new Runnable() {
								@Override
								public void run() {
									loadingDialog.cancel();
									finish();
								}
							});
							return true;
						}
					}.execute();

				}
			});
		} else
			((ViewGroup) actionView).getChildAt(0).setEnabled(false);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action) {
			// The item is consumed without action because the real click is handled on the action
			// view's child.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
