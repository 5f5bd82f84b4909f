/*
 * Edits a group chat's display name and saves it through GroupChatManager.renameGroupChatName.
 * initUI reads the group's name, its current display name and the owner flag from the intent, then
 * attaches a TextWatcher that strips disallowed characters and extra spaces before filling in the
 * current display name. Each change ends in invalidateOptionsMenu, and onPrepareOptionsMenu
 * enables Save only while the field is not empty. Non-owners get a disabled field and a hidden
 * Save item. onDestroy detaches the watcher.
 */
package com.norrovel.dating.message.groupchat;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.BeautyEditText;
import com.norrovel.dating.message.R;

import java.util.regex.Pattern;

public class GroupChatRenameActivity extends ToolbarActivity {
	/**
	 * 群聊名称
	 */
	private String mGroupChatName;
	/**
	 * Display name shown and edited, as distinct from mGroupChatName, which is what the rename
	 * call uses to identify the group.
	 */
	private String mGroupChatNaturalName;
	private BeautyEditText mNewGroupChatName;
	private TextWatcher mGroupNameTextWatcher;
	private boolean isOwner;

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
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_groupchat_change_name);
		setCenterTitle(ViewUtils.getString(R.string.Group_name));
		mNewGroupChatName = (BeautyEditText) findViewById(R.id.newGroupChantName);
		mGroupChatName = getIntent().getStringExtra("groupChatName");
		mGroupChatNaturalName = getIntent().getStringExtra("groupChatNaturalName");
		isOwner = getIntent().getBooleanExtra("EXTRA_MESSAGE_GROUP_CHAT_IS_OWNER", false);
		mGroupNameTextWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 实现字符串过滤
				String str = mNewGroupChatName.getEditText().getText().toString();
				// Removes every character that is not a space, an ASCII letter, a digit or an
				// underscore; "Team#1!" becomes "Team1".
				String pat = "[^ a-zA-Z0-9_]";
				Pattern pattern = Pattern.compile(pat);
				java.util.regex.Matcher matcher = pattern.matcher(str);
				String replaceStr = matcher.replaceAll("");
				if (!str.equals(replaceStr)) {
					mNewGroupChatName.setText(replaceStr);
					// After the text is replaced, the cursor goes to the end of the cleaned text
					// rather than where setText leaves it.
					mNewGroupChatName.getEditText().setSelection(replaceStr.length());
				}
				// Uses s, the text as this callback received it: a leading space trims both ends
				// ("  chat " becomes "chat"), otherwise a double space becomes single ("a  b"
				// becomes "a b").
				if (s.length() > 0 && ' ' == s.charAt(0)) {
					mNewGroupChatName.setText(s.toString().trim());
				} else if (s.toString().contains("  ")) {
					mNewGroupChatName.setText(s.toString().replace("  ", " "));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Rebuilding the menu here is what re-runs the empty check in onPrepareOptionsMenu
				// after each edit.
				invalidateOptionsMenu(); // 刷新保存按钮是否可用
			}
		};
		mNewGroupChatName.getEditText().addTextChangedListener(mGroupNameTextWatcher);
		// Set after the watcher is attached, so the starting name passes through the same
		// filtering and also triggers the first menu refresh.
		mNewGroupChatName.setText(mGroupChatNaturalName);
		mNewGroupChatName.getEditText().setMaxLines(1);
		// The 32-character limit applies to text entered after this call; setFilters does not
		// shorten text already in the field.
		InputFilter[] inputFilters = {new InputFilter.LengthFilter(32)};
		mNewGroupChatName.getEditText().setFilters(inputFilters);
		if (!isOwner) {
			mNewGroupChatName.getEditText().setEnabled(false);
		} else {
			ScreenUtils.showSoftKeyboard(this);
		}

		// Focus is requested for owners and non-owners alike; only owners also get the soft
		// keyboard.
		mNewGroupChatName.getEditText().setFocusable(true);
		mNewGroupChatName.getEditText().setFocusableInTouchMode(true);
		mNewGroupChatName.getEditText().requestFocus();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_groupchat_create, menu);
		MenuItem item = menu.findItem(R.id.action);
		// Non-owners can neither see nor use Save, so only the owner can submit a rename.
		if (!isOwner) {
			item.setEnabled(false);
			item.setVisible(false);
		}
		item.setTitle(R.string.Save);
		item.setTitleCondensed(ViewUtils.getString(R.string.Save));
		// The first child of the action view is the visible button, so its text is set to Save
		// along with the item title.
		View child = ((ViewGroup) MenuItemCompat.getActionView(item)).getChildAt(0);
		if (child instanceof TextView) {
			((TextView) child).setText(R.string.Save);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Save 是否可用
		MenuItem menuItem = menu.findItem(R.id.action);
		View actionView = MenuItemCompat.getActionView(menuItem);
		// A field of only spaces cannot stay here, because the watcher trims a leading space, so
		// non-empty text still has content after the trim below.
		if (!TextUtils.isEmpty(mNewGroupChatName.getText().toString())) {
			((ViewGroup) actionView).getChildAt(0).setEnabled(true);

			((ViewGroup) actionView).getChildAt(0).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ScreenUtils.hideSoftKeyboardIfShow(mActivity);
					final Dialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
					loadingDialog.show();
					// The name is sent trimmed; success closes the screen, failure keeps it open
					// with the text so the user can retry.
					GroupChatManager.getInstance().renameGroupChatName(mGroupChatName, mNewGroupChatName.getText().toString().trim(), new GroupChatManager.RenameGroupChatNameCallBack() {
						@Override
						public void success() {
							loadingDialog.cancel();
							finish();
						}

						@Override
						public void fail() {
							loadingDialog.cancel();
							ToastUtils.textToastOnce(R.string.network_offline);
						}
					});

				}
			});
		} else
			((ViewGroup) actionView).getChildAt(0).setEnabled(false);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Consumed here because the Save click is handled on the action view's child, not through
		// the menu item.
		if (R.id.action == item.getItemId()) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// Detaches the watcher added in initUI before the activity is torn down.
		mNewGroupChatName.getEditText().removeTextChangedListener(mGroupNameTextWatcher);
		super.onDestroy();
	}
}
