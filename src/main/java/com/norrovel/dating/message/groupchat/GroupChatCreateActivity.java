/*
 * Lets the user pick people from their connections list, or from a username search, to either
 * create a new group chat or invite them into an existing one. Intent extras choose the mode and
 * list who is already a member. Tapping a row adds or removes a name chip in a wrapping row that
 * ends with a text box, and the Backspace key first highlights and then deletes chips. The
 * recycler list switches between two backing lists, the paged connections and the paged search
 * results, depending on whether the text box holds a query. The toolbar action checks the input,
 * then creates the group or sends invites off the main thread and finishes the screen.
 */
package com.norrovel.dating.message.groupchat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.BrowseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.IMGroupChatInviteEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.http.HttpApiClient;
import com.norrovel.dating.message.model.ConnectionsBean;
import com.norrovel.dating.message.model.GroupChatBean;
import com.norrovel.dating.message.widget.AutoWrapLinearLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Desc: 创建群聊界面
 */

@BindLayoutById(layoutId = "activity_groupchat_create")
public class GroupChatCreateActivity extends ToolbarActivity implements XRecyclerView.LoadingListener {
    /**
     * Intent extra key for a boolean: true means invite into the chat named by the "groupChatName"
     * extra, false means create a new chat.
     */
    public static final String action_invite_more_members = "action_invite_more_members";

    /**
     * Wrapping row of name chips. Its last child is the text box, so chips are inserted just
     * before it and the last chip sits at index childCount - 2.
     */
    @BindViewById(id = "groupchat_users_edit_root")
    private AutoWrapLinearLayout mAddUserNamesRoot;
    @BindViewById(id = "groupchat_add_user")
    private View mAddBtn;
    @BindViewById(id = "progressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "groupchat_users_edit")
    private EditText mAddUserNames;
    @BindViewById(id = "group_chat_name")
    private EditText mGroupName;
    @BindViewById(id = "message_mRecyclerView")
    private XRecyclerView mRecyclerView;
    @BindViewById(id = "create_btn")
    private TextView mCreateTextView;
    @BindViewById(id = "fixedHeightScrollView")
    private ScrollView mScrollView;
    private GroupChatCreateAdapter mAdapter;

    /**
     * Connections loaded page by page. The adapter is pointed at this list or at mSearchListBean
     * depending on whether a search is active.
     */
    private List<UserProfileItemBean> mListBean = new LinkedList();
    /**
     * Search results for the text typed in mAddUserNames. Cleared whenever the box is emptied.
     */
    private List<UserProfileItemBean> mSearchListBean = new LinkedList();
    /**
     * In-flight username search. It is shared by onRefresh and onLoadMore, and the text watcher
     * and the editor action cancel it.
     */
    private Call searchCall;
    /**
     * Page index of the search, passed as a page number rather than an item offset.
     */
    private int searchPageNum = 0;
    private Call refreshCall;
    private Call loadMoreCall;
    /**
     * Page index of the connections list, multiplied by offset to get the item offset. For
     * example, page 2 with offset 30 asks for items starting at 60.
     */
    private int pageNum = 0;
    /**
     * Page size for both requests.
     */
    private int offset = 30;
    private boolean isInviteMoreMembers = false;//是否是邀请更多成员 还是 新建立群聊
    private String mGroupChatName = null;//如果是要邀请更多的入群成员，需要传入这个groupChatName

    /**
     * Members already in the chat, keyed by usr_id, built in getExtraData. Rows whose id is a key
     * here can't be selected and are never re-invited.
     */
    private HashMap<String, UserProfileItemBean> userProfileItemBeanListMap = new HashMap<>();

    private TextWatcher mGroupNameTextWatcher;
    private TextWatcher mAddUserNamesTextWatcher;

    @Override
    protected void getExtraData() {
        // Missing extras give create mode (false) and a null chat name.
        isInviteMoreMembers = getIntent().getBooleanExtra(action_invite_more_members, false);
        mGroupChatName = getIntent().getStringExtra("groupChatName");
        String groupChatList = getIntent().getStringExtra("groupChatList");
        if (!TextUtils.isEmpty(groupChatList)) {
            // A later entry with the same usr_id overwrites an earlier one, so each member is
            // stored once.
            List<UserProfileItemBean> userProfileItemBeanList = JSON.parseArray(groupChatList, UserProfileItemBean.class);
            for (int i = 0; i < userProfileItemBeanList.size(); ++i) {
                userProfileItemBeanListMap.put(userProfileItemBeanList.get(i).getUsr_id(), userProfileItemBeanList.get(i));
            }
        }
    }

    @Override
    protected void initUI() {
        // Invite mode hides the group-name field, because the chat already has its name.
        if (isInviteMoreMembers) {
            setCenterTitle(R.string.Friends);
            mGroupName.setVisibility(View.GONE);
        } else {
            setCenterTitle(R.string.New_group_chat);
        }
        // Registers for the block events handled in onBlockEvent. onDestroy unregisters.
        EventUtils.registerEventBus(this);
        // The adapter's callback refreshes the toolbar action whenever the selection changes. The
        // existing-member map is shared with the adapter.
        mAdapter = new GroupChatCreateAdapter(this, mListBean, new Runnable() {
            @Override
            public void run() {
                invalidateOptionsMenu();
            }
        }, userProfileItemBeanListMap);
        mGroupNameTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A leading space is trimmed away, and a double space is collapsed to one, with
                // the cursor put back at the edit point. For example, "ab  c" becomes "ab c".
                // setText calls this watcher again, and that stops once neither case matches.
                if (s.length() > 0 && ' ' == s.charAt(0)) {
                    mGroupName.setText(s.toString().trim());
                } else if (s.toString().contains("  ")) {
                    mGroupName.setText(s.toString().replace("  ", " "));
                    mGroupName.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refreshes the toolbar after each name edit, because onPrepareOptionsMenu rebinds
                // the action then.
                invalidateOptionsMenu();
            }
        };

        mGroupName.addTextChangedListener(mGroupNameTextWatcher);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // Starts the first load. With an empty search box, onRefresh fetches page 0 of the
        // connections.
        mRecyclerView.refresh();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any drag or fling hides the keyboard, so the list isn't covered while scrolling.
                if(newState != RecyclerView.SCROLL_STATE_IDLE){
                    //隐藏键盘
                    ScreenUtils.hideSoftKeyboardIfShow(GroupChatCreateActivity.this);
                }
            }
        });

        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>() {
            @Override
            public void onItemClick(View view, final UserProfileItemBean userProfileItemBean, int position) {
                // Existing members can't be toggled.
                if (userProfileItemBeanListMap.get(userProfileItemBean.getUsr_id()) != null) {
                    return;
                }
                mAdapter.select(userProfileItemBean);
                boolean isNewData = true;
                // Clicking a row that already has a chip removes that chip, so a second click
                // undoes the first. Chips are matched through their usr_id tag.
                for (int i = 0; i < mAddUserNamesRoot.getChildCount(); i++) {
                    if (userProfileItemBean.getUsr_id().equals(mAddUserNamesRoot.getChildAt(i).getTag())) {
                        mAddUserNamesRoot.removeView(mAddUserNamesRoot.getChildAt(i));
                        isNewData = false;
                        break;
                    }
                }
                //没有找到对应的标签，说明是新数据
                if (isNewData) {
                    // The chip is tagged with the usr_id. That tag lets removeSelectedView and
                    // this loop find it, and it separates chips from the untagged text box.
                    final TextView textView = (TextView) LayoutInflater.from(GroupChatCreateActivity.this).inflate(R.layout.group_chat_select_user_item, null);
                    textView.setText(userProfileItemBean.getUsername() + ",");
                    textView.setTag(userProfileItemBean.getUsr_id());
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a chip toggles its highlighted state. The next Backspace in
                            // dispatchKeyEvent deletes every highlighted chip.
                            if (textView.isSelected()){
                                textView.setSelected(false);
                            }else{
                                textView.setSelected(true);
                            }
                            ScreenUtils.showSoftKeyboard(GroupChatCreateActivity.this);
                        }
                    });

                    //添加在EditText的前一位
                    mAddUserNamesRoot.addView(textView, mAddUserNamesRoot.getChildCount() - 1);

                    // Clearing the query runs the text watcher's afterTextChanged, which drops the
                    // search results and shows the connections list again.
                    mAddUserNames.setText("");
                    //让布局滚动到底部
                    mScrollView.fullScroll(View.FOCUS_DOWN);
                }

                // 刷新titleBar
                invalidateOptionsMenu();
            }
        });

        // Focuses the text box and opens the keyboard. The add button stays invisible from then
        // on.
        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddUserNames.setFocusable(true);
                mAddUserNames.setFocusableInTouchMode(true);
                mAddUserNames.requestFocus();
                mAddBtn.setVisibility(View.INVISIBLE);
                ScreenUtils.showSoftKeyboard(GroupChatCreateActivity.this);
            }
        });

        // Tapping empty space in the chip row focuses the text box, just like the add button, but
        // leaves that button as it is.
        mAddUserNamesRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddUserNames.setFocusable(true);
                mAddUserNames.setFocusableInTouchMode(true);
                mAddUserNames.requestFocus();
                ScreenUtils.showSoftKeyboard(GroupChatCreateActivity.this);
            }
        });
        // Watches the search box. Spaces are stripped as they are typed, and an emptied box resets
        // the list to the connections.
        mAddUserNamesTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every space is removed, so usernames are searched without spaces. For example,
                // "a b" becomes "ab". The cursor goes back to where the edit began.
                if (s.toString().contains(" ")) {
                    String[] names = s.toString().split(" ");

                    StringBuilder sb = new StringBuilder();

                    for (int i = 0; i < names.length; i++) {
                        sb.append(names[i]);
                    }
                    mAddUserNames.setText(sb);
                    mAddUserNames.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a blank (trimmed) query resets state. Typing letters alone doesn't search,
                // because a search starts only from the editor action below.
                if (TextUtils.isEmpty(mAddUserNames.getText().toString().trim())) {
                    if (searchCall != null) {
                        searchCall.cancel();
                        searchCall = null;
                    }
                    mSearchListBean.clear();
                    // With no connections loaded, checkNeedShowResult picks the view state.
                    // Because the text is blank here, it shows the content area.
                    if (mListBean != null && mListBean.size() > 0) {
                        mProgressCombineView.showContent();
                    } else {
                        checkNeedShowResult();
                    }
                    mAdapter.setData(mListBean);
                    mAdapter.notifyDataSetChanged();
                }
            }
        };

        mAddUserNames.addTextChangedListener(mAddUserNamesTextWatcher);
        mAddUserNames.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only key-down events or editor actions with a null event, with a non-empty box,
                // start a search.
                if (!TextUtils.isEmpty(mAddUserNames.getText().toString()) && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Searches when the keyboard's Send action is used or Enter is pressed. Any
                    // running search is cancelled first so its late result can't overwrite this
                    // one.
                    if (actionId == EditorInfo.IME_ACTION_SEND || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        ScreenUtils.hideSoftKeyboardIfShow(GroupChatCreateActivity.this);
                        if (searchCall != null && !searchCall.isCanceled()) {
                            searchCall.cancel();
                        }
                        mProgressCombineView.showContent();
                        // Shows the search list straight away, even before results arrive. Then
                        // refresh() starts onRefresh through the loading listener, and onRefresh
                        // takes the search branch because the box isn't empty.
                        mAdapter.setData(mSearchListBean);
                        mAdapter.notifyDataSetChanged();
                        mRecyclerView.refresh();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Backspace works on chips in two steps. Any highlighted chip is removed first. Then, if
        // the box is focused and empty and no chip is highlighted, the last chip is highlighted.
        // With chips A and B plus the box (three children), the first press highlights B at index
        // 1, and the second removes it. Removing before highlighting keeps one press from doing
        // both.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            removeSelectedView();
            if (mAddUserNames.isFocused() && TextUtils.isEmpty(mAddUserNames.getText().toString())) {
                // More than one child means at least one chip exists besides the text box.
                if (mAddUserNamesRoot.getChildCount() > 1) {
                    boolean isSelect = false;
                    for (int i = 0; i < mAddUserNamesRoot.getChildCount(); i++) {
                        if (mAddUserNamesRoot.getChildAt(i).isSelected()) {
                            isSelect = true;
                            break;
                        }
                    }
                    if (!isSelect) {
                        mAddUserNamesRoot.getChildAt(mAddUserNamesRoot.getChildCount() - 2).setSelected(true);
                    }
                }
            }
            // Refreshes the toolbar only once the selection is empty. removeSelectedView has
            // already removed chips from the adapter's selection.
            if (mAdapter.getSelects().size() == 0) {
                invalidateOptionsMenu();
            }
        }
        // Always passes the key on, so the EditText still receives the Backspace.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Collects the chips first and removes them afterwards, because removing while looping by
     * index would shift the children and skip some. The tag check leaves out the untagged text
     * box, and each tag is the usr_id removed from the adapter selection.
     */
    private void removeSelectedView() {
        List<View> removeViews = new ArrayList<>();
        for (int i = 0; i < mAddUserNamesRoot.getChildCount(); i++) {
            View selectedView = mAddUserNamesRoot.getChildAt(i);
            if (selectedView.isSelected()) {
                if (selectedView.getTag() != null) {
                    removeViews.add(selectedView);
                }
            }
        }
        for (int i = 0; i < removeViews.size(); i++) {
            View selectedView = removeViews.get(i);
            mAddUserNamesRoot.removeView(selectedView);
            mAdapter.removeSelect(selectedView.getTag().toString());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The two modes use different menu layouts. Both must contain an item with id "action"
        // whose action view is a ViewGroup, as onPrepareOptionsMenu requires.
        if (isInviteMoreMembers) {
            getMenuInflater().inflate(R.menu.menu_groupchat_done, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_groupchat_create, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The click listener goes on the first child of the action view, and it is set again each
        // time invalidateOptionsMenu runs.
        ViewGroup viewGroup = ((ViewGroup) MenuItemCompat.getActionView(menu.findItem(R.id.action)));
        viewGroup.getChildAt(0).setEnabled(true);
        viewGroup.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the input in order. Invite mode needs at least one selection. Create mode
                // needs a non-empty group name and then at least one selection. Each failure shows
                // a toast and stops.
                if (isInviteMoreMembers) {
                    if (mAdapter.getSelects().size() <= 0) {
                        ToastUtils.textToastOnce(R.string.Choose_one_or_more_tips);
                        return;
                    }
                }else if (TextUtils.isEmpty(mGroupName.getText().toString())){
                    ToastUtils.textToastOnce(R.string.Group_name_required_tips);
                    return;
                }else if (mAdapter.getSelects().size() <= 0) {
                    ToastUtils.textToastOnce(R.string.Choose_one_or_more_tips);
                    return;
                }

                //无论是什么情况，拉群和添加群人员，都需要隐藏软键盘
                ScreenUtils.hideSoftKeyboardIfShow(mActivity);

                if (!NetworkUtil.isNetworkAvaliable(GroupChatCreateActivity.this)) {
                    ToastUtils.textToastOnce(R.string.network_offline);
                    return;
                }
                // Users whose profile is not "golden" are sent to the "Upgrade" page instead of
                // creating or inviting.
                if (!App.getUser_2().isGolden()) {
                    Bundle bundle = new Bundle();
                    openPage("Upgrade", bundle);
                    return;
                }
                // Invite mode with an empty chat name skips this branch and creates a new group
                // instead.
                if (isInviteMoreMembers && !TextUtils.isEmpty(mGroupChatName)) {
                    final Dialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
                    loadingDialog.show();
                    // Runs the lookup and the invite off the main thread. The dialog and finish()
                    // are posted back through the app handler because they must run on the UI
                    // thread.
                    new AsyncTask<Void, Void, Boolean>() {
                        @Override
                        protected Boolean doInBackground(Void... params) {
                            List<String> names = new ArrayList<>();  //被邀请的人员名字
                            List<UserProfileItemBean> selects = new ArrayList<>();  //被邀请的人员UserProfileItemBean
                            try {
                                // Keeps only selections that aren't already members. names holds
                                // usernames for the invite call, and selects holds the beans for
                                // the event.
                                for (Map.Entry<String, UserProfileItemBean> entry : mAdapter.getSelects().entrySet()) {
                                    //如果是已经存在的成员，就不能再被邀请人了
                                    if (userProfileItemBeanListMap.get(entry.getValue().getUsr_id()) != null) {
                                        continue;
                                    }
                                    names.add(entry.getValue().getUsername());
                                    selects.add(entry.getValue());
                                }
                                MessageDao messageDao = new MessageDao();
                                GroupChatBean groupChatBean = messageDao.getGroupChatByName(mGroupChatName);
                                // If no stored chat has this name, no invite is sent, but the
                                // event is still posted and the screen still closes.
                                if (groupChatBean != null) {
                                    GroupChatManager.getInstance().inviteMembers(groupChatBean.getGroupChatName(), groupChatBean.getGroupChatNaturalName(), names);
                                }
                                messageDao.closeRealm();
                            } catch (Exception e) {
                                e.printStackTrace();
                                App.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.textToastOnce(R.string.network_offline);
                                        loadingDialog.cancel();
                                    }
                                });
                                return false;
                            }
                            // Announces the new members to subscribers, then closes the dialog and
                            // the screen.
                            EventBus.getDefault().post(new IMGroupChatInviteEvent(mGroupChatName, selects));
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
                } else {
                    String temp = mGroupName.getText().toString().trim();
                    // The chat id comes from a random UUID passed through getFullName, so each new
                    // group gets its own id. The typed name is only the display name.
                    final String tempGroupChatName = GroupChatManager.getInstance().getFullName(UUID.randomUUID().toString());
                    // With a blank name, the display name becomes the current username followed by
                    // ", " and each selected username, cut to 32 characters. For example, "me, u1,
                    // u2" is kept as it is, and a 40-character list is cut to its first 32.
                    if (TextUtils.isEmpty(temp)) {
                        temp = App.getUser_2().getUsername();
                        for (UserProfileItemBean selectBean : mAdapter.getSelects().values()) {
                            temp += ", " + selectBean.getUsername();
                        }
                        if (temp.length() > 32) {
                            temp = temp.substring(0, 32);
                        }
                    }
                    // The create call receives the usernames of all selected rows.
                    List<String> namesList = new ArrayList<>();
                    for (Map.Entry<String, UserProfileItemBean> entry : mAdapter.getSelects().entrySet()) {
                        namesList.add(entry.getValue().getUsername());
                    }
                    final Dialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
                    loadingDialog.show();
                    final String tempNaturalName = temp;
                    AsyncTask asyncTask = GroupChatManager.getInstance().
                            createGroupChat(tempGroupChatName, temp, namesList, new GroupChatManager.CreateGroupChatCallBack() {
                                public void success() {
                                    App.getHandler().post(new Runnable() {
                                        public void run() {
                                            // The cancel listener is cleared before cancel(), so
                                            // closing the dialog after the callback doesn't also
                                            // cancel the finished task.
                                            loadingDialog.setOnCancelListener(null);
                                            loadingDialog.cancel();
                                            // Opens the new chat by its id and display name, then
                                            // closes this screen.
                                            Intent intent = new Intent(GroupChatCreateActivity.this, GroupChatActivity.class);
                                            intent.putExtra("groupChatName", tempGroupChatName);
                                            intent.putExtra("groupChatNaturalName", tempNaturalName);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                }

                                public void fail() {
                                    App.getHandler().post(new Runnable() {
                                        public void run() {
                                            loadingDialog.setOnCancelListener(null);
                                            loadingDialog.cancel();

                                            ToastUtils.textToastOnce(R.string.network_offline);
                                        }
                                    });
                                }
                            });


                    final AsyncTask finalAsyncTask = asyncTask;
                    // If the user dismisses the loading dialog, the create task is cancelled with
                    // interruption.
                    loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finalAsyncTask.cancel(true);
                        }
                    });
                }
            }
        });

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Consumes the action item's own selection, because its action view handles the click.
        if (itemId == R.id.action) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The trimmed search box chooses what reloads. Non-blank text reloads search page 0, and blank
     * text reloads connections page 0. Each source replaces its list and then calls its show
     * method.
     */
    public void onRefresh() {
        if(!TextUtils.isEmpty(mAddUserNames.getText().toString().trim())){
            searchPageNum = 0;
            searchCall = RestClient.getUserNameSearchList(0, mAddUserNames.getText().toString().trim(), true, searchPageNum, offset);
            searchCall.enqueue(new CustomCallBack<BrowseBean>() {
                @Override
                public void onSuccess(Call<BrowseBean> call, BrowseBean result) {
                    mSearchListBean.clear();
                    List<UserProfileItemBean> results = result.getList();
                    mSearchListBean.addAll(results);
                    showSearchNameRefresh();
                }

                @Override
                public void onFailure(Call<BrowseBean> call, Throwable e) {
                    super.onFailure(call, e);
                    // Failures from a cancelled call (message "Canceled" or "Socket closed") are
                    // ignored, so a search cancelled by a newer one doesn't show an error. The
                    // retry button re-enables pull-to-refresh and refreshes again.
                    if(!e.getMessage().equals("Canceled") && !e.getMessage().equals("Socket closed")){
                        mRecyclerView.refreshComplete();
                        mProgressCombineView.showNetworkError(ViewUtils.getDrawable(R.drawable.loading_failed), "", mResources.getString(R.string.Oops_Loading_failed),
                                new View.OnClickListener() {
                                    public void onClick(View v) {
                                        mRecyclerView.setPullRefreshEnabled(true);
                                        mRecyclerView.refresh();
                                    }
                                });
                    }
                }

                @Override
                public void onError(BaseBean baseBean) {
                    ToastUtils.textToast(GroupChatCreateActivity.this, baseBean.getErrmsg());
                }

                @Override
                public void onFinish(Call<BrowseBean> call) {
                    super.onFinish(call);
                    // Stops the pull-to-refresh spinner whether the search succeeded or failed.
                    mRecyclerView.refreshComplete();
                }
            });
        }else{
            pageNum = 0;
            refreshCall = HttpApiClient.getConnections(pageNum * offset, offset);
            refreshCall.enqueue(new CustomCallBack<ConnectionsBean>() {

                @Override
                public void onSuccess(Call<ConnectionsBean> call, ConnectionsBean result) {
                    mListBean.clear();
                    List<UserProfileItemBean> results = result.getResults();
                    mListBean.addAll(results);
                    showConnectionsRefresh();
                }

                @Override
                public void onFailure(Call<ConnectionsBean> call, Throwable e) {
                    super.onFailure(call, e);
                    // The retry shows the loading state and calls onRefresh directly. It reloads
                    // connections only if the box is still blank.
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            onRefresh();
                        }
                    });
                }

                @Override
                public void onError(BaseBean baseBean) {
                    ToastUtils.textToast(GroupChatCreateActivity.this, baseBean.getErrmsg());
                }

                @Override
                public void onFinish(Call<ConnectionsBean> call) {
                    super.onFinish(call);
                    mRecyclerView.refreshComplete();
                }
            });
        }
    }

    /**
     * Shows the connections list, or hands an empty result to checkNeedShowResult.
     */
    private void showConnectionsRefresh() {
        if (mListBean == null || mListBean.size() == 0) {
            checkNeedShowResult();
        } else {
            mProgressCombineView.showContent();
            mAdapter.setData(mListBean);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Same as showConnectionsRefresh, for search results.
     */
    private void showSearchNameRefresh() {
        if(mSearchListBean.size() == 0){
            checkNeedShowResult();
        }else{
            mProgressCombineView.showContent();
            mAdapter.setData(mSearchListBean);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Picks the view for an empty list. With no query, the plain content area is shown. With a
     * query, the custom state is shown.
     */
    private void checkNeedShowResult() {
        if(TextUtils.isEmpty(mAddUserNames.getText().toString())){
            mProgressCombineView.showContent();
        }else{
            mProgressCombineView.showCustom();
        }
    }

    /**
     * 加载更多
     * 此处应分别处理加载关注人列表
     * 与按名字查找群聊用户列表
     */
    public void onLoadMore() {
        if(!TextUtils.isEmpty(mAddUserNames.getText().toString().trim())){
            // Asks for the next search page. The page number goes up before the call and is not
            // rolled back on failure.
            searchPageNum ++;
            searchCall = RestClient.getUserNameSearchList(0, mAddUserNames.getText().toString().trim(), true, searchPageNum, offset);
            searchCall.enqueue(new CustomCallBack<BrowseBean>() {
                @Override
                public void onSuccess(Call<BrowseBean> call, BrowseBean result) {
                    if (result != null && result.getList() != null && result.getList().size() > 0) {
                        List<UserProfileItemBean> repeatBean = new ArrayList<>();
                        // Drops results whose usr_id is already shown, so pages that overlap don't
                        // list anyone twice. The check compares each new item with every existing
                        // one.
                        for (UserProfileItemBean itemBean : result.getList()) {
                            for (UserProfileItemBean bean : mSearchListBean) {
                                if(itemBean.getUsr_id().equals(bean.getUsr_id())){
                                    repeatBean.add(itemBean);
                                }
                            }
                        }
                        result.getList().removeAll(repeatBean); //移除重复的联系人
                        List<UserProfileItemBean> searchResult = result.getList();
                        mSearchListBean.addAll(searchResult);
                        // 更新列表
                        mAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<BrowseBean> call, Throwable e) {
                    super.onFailure(call, e);
                }

                @Override
                public void onError(BaseBean baseBean) {

                }

                @Override
                public void onFinish(Call<BrowseBean> call) {
                    super.onFinish(call);
                    mRecyclerView.loadMoreComplete();
                }
            });
        }else{
            // Next connections page, at item offset pageNum * 30.
            pageNum ++;
            loadMoreCall = HttpApiClient.getConnections(pageNum * offset, offset);
            loadMoreCall.enqueue(new CustomCallBack<ConnectionsBean>() {
                @Override
                public void onSuccess(Call<ConnectionsBean> call, ConnectionsBean result) {
                    // A missing body adds nothing. onFinish still stops the load-more spinner.
                    if (result == null || result.getResults() == null) {
                        return;
                    }
                    if (result.getResults().size() > 0) {
                        List<UserProfileItemBean> repeatBean = new ArrayList<>();
                        for (UserProfileItemBean itemBean : result.getResults()) {
                            for (UserProfileItemBean bean : mListBean) {
                                if(itemBean.getUsr_id().equals(bean.getUsr_id())){
                                    repeatBean.add(itemBean);
                                }
                            }
                        }
                        result.getResults().removeAll(repeatBean); //移除重复的联系人
                    }
                    mListBean.addAll(result.getResults());
                    // 更新列表
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<ConnectionsBean> call, Throwable e) {
                    super.onFailure(call, e);
                }

                @Override
                public void onError(BaseBean baseBean) {

                }

                @Override
                public void onFinish(Call<ConnectionsBean> call) {
                    super.onFinish(call);
                    mRecyclerView.loadMoreComplete();
                }
            });
        }

    }

    /**
     * When a user is blocked elsewhere in the app, removes them from both lists and from the
     * selection. Other actions on the event are ignored.
     */
    @Subscribe
    public void onBlockEvent(UserProfileBlockEvent event) {
        if (!event.action.equals("action_block_user")) {
            return;
        }
        UserProfileItemBean blockUserProfileItemBean = event.userProfileItemBean;
        if (mListBean != null && blockUserProfileItemBean != null) {
            for (UserProfileItemBean userProfileItemBean : mListBean) {
                // break right after remove() ends the for-each at once, so the loop never steps on
                // the changed list.
                if (userProfileItemBean.getUsr_id().equals(blockUserProfileItemBean.getUsr_id())) {
                    mListBean.remove(userProfileItemBean);
                    mAdapter.removeSelect(userProfileItemBean.getUsr_id());
                    break;
                }
            }
            for (UserProfileItemBean userProfileItemBean : mSearchListBean) {
                if (userProfileItemBean.getUsr_id().equals(blockUserProfileItemBean.getUsr_id())) {
                    mSearchListBean.remove(userProfileItemBean);
                    mAdapter.removeSelect(userProfileItemBean.getUsr_id());
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void initTopBar(){
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // Dims the back icon while it is pressed and restores the theme color on release.
        // Returning false lets the touch reach the navigation click as usual.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(mToolbar != null && mToolbar.getNavigationIcon() != null){
                    int action = event.getAction();
                    switch (action){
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

    /**
     * Closes the screen directly, without the base class's back handling.
     */
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the event bus, cancels any of the three requests still running so their
        // callbacks don't reach a destroyed screen, and detaches both text watchers.
        super.onDestroy();
        EventUtils.unregisterEventBus(this);
        if(searchCall != null){
            searchCall.cancel();
        }
        if(refreshCall != null){
            refreshCall.cancel();
        }
        if(loadMoreCall != null){
            loadMoreCall.cancel();
        }
        if(mGroupNameTextWatcher != null){
            mGroupName.removeTextChangedListener(mGroupNameTextWatcher);
        }
        if(mAddUserNamesTextWatcher != null){
            mAddUserNames.removeTextChangedListener(mAddUserNamesTextWatcher);
        }
    }
}
