package com.norrovel.dating.message.chatroom.fragment;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.TopReminder;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.chatroom.activity.ChatOptionsActivity;
import com.norrovel.dating.message.chatroom.adapter.ChatAdapter;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.im.extension.RetractExtension;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.RoomMsg;
import com.norrovel.dating.message.mvp.ChatroomPresenter;
import com.norrovel.dating.message.mvp.IChatroomView;
import com.norrovel.dating.message.popupwindow.MessagePopupWindow;
import com.norrovel.dating.message.widget.ChatListView;
import com.norrovel.dating.message.widget.MessageRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;

public class ChatroomFragment extends BaseFragment implements IChatroomView, MessagePopupWindow.MessagePopCallBack {

    private ChatAdapter mAdapter;
    private List<RoomMsg> mListMessageBean = new ArrayList<>();
    private TopReminder mTopReminder;
    private ProgressCombineView mProgressCombineView;
    private Menu mMenu;
    private MessageRelativeLayout mMessageRelativeLayout;
    private ChatListView mListView;
    public ChatroomPresenter mPresenter;
    private EditText etMessage;
    private Button btnSend;
    protected boolean isHidden = false;
    private MessagePopupWindow popupWindow;
    public int oldMesssageNum = 0;

    public boolean isShowNewMsg = false;
    private int mUnReadOldMsgCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected View createView(final LayoutInflater inflater, ViewGroup container, Bundle
        savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chatroom, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        mPresenter = new ChatroomPresenter(this);
        initView();
        bindView();
        joinChatRoom();
    }

    private void initView() {
        setToolBar();
        mTopReminder = (TopReminder) bindViewById(R.id.mTopReminder);
        mProgressCombineView = (ProgressCombineView) bindViewById(R.id.mProgressCombineView);
        mMessageRelativeLayout = (MessageRelativeLayout) bindViewById(R.id.mMessageRelativeLayout);
        mListView = (ChatListView) bindViewById(R.id.mListView);
        new_message_rl = (RelativeLayout) bindViewById(R.id.new_message_rl);
        new_message_tv_num = (TextView) bindViewById(R.id.new_message_tv_num);
        top_new_message_rl = (RelativeLayout) bindViewById(R.id.top_new_message_rl);
        top_new_message_tv_num = (TextView) bindViewById(R.id.top_new_message_tv_num);
        etMessage = (EditText) bindViewById(R.id.etMessage);
        btnSend = (Button) bindViewById(R.id.btnSend);
        mListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int
                oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    if(popupWindow!=null && popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                }
            }
        });
    }

    private void bindView() {
        mAdapter = new ChatAdapter(getActivity(), mListMessageBean, new ChatAdapter
            .OnMessageSendListener() {
            @Override
            public void onDataChange() {

            }

            @Override
            public void sendMessageAgain(RoomMsg messageBean, Runnable sendMessageRunnable) {

            }
        }, this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                if(totalItemCount<mAdapter.getMsgList().size()){
                    if (firstVisibleItem + visibleItemCount -1 == totalItemCount -1) {
                        mAdapter.notifyDataSetChanged();
                    }
                }

                if (mAdapter!=null && mAdapter.getMsgList()!=null){
                    isShowNewMsg = totalItemCount-firstVisibleItem>visibleItemCount?true:false;
                    int newMsgNum = mAdapter.getMsgList().size()-oldMesssageNum;
                    if (isShowNewMsg && newMsgNum>0 && newMsgNum< mAdapter.getMsgList().size()){
                        new_message_rl.setVisibility(View.VISIBLE);
                        new_message_tv_num.setText(""+newMsgNum);
                    }else {
                        new_message_rl.setVisibility(View.GONE);
                        new_message_tv_num.setText("");
                        mNewMsgCount = 0;
                    }
                    if (!isShowNewMsg){
                        oldMesssageNum = mAdapter.getMsgList().size();
                    }
                    if (firstVisibleItem <= mUnReadOldMsgCount) {
                        top_new_message_rl.setVisibility(View.GONE);
                        mUnReadOldMsgCount = 0;
                    }
                }
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        if (!App.getUser_2().isGolden()) {
            etMessage.setFocusable(false);
            etMessage.setLongClickable(false);
        }
        mMessageRelativeLayout.setListView(mListView);
        mListView.setOnCustomClickListener(new ChatListView.onCustomClickListener() {
            @Override
            public void onClick() {
                ScreenUtils.hideSoftKeyboardIfShow(getActivity());
            }
        });
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (view != etMessage) {
                    ScreenUtils.hideSoftKeyboardIfShow(getActivity());
                }
                onTouchMainView();
                return false;
            }
        });
        myEditTextWatcher = new MyEditTextWatcher();
        etMessage.addTextChangedListener(myEditTextWatcher);
        etMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    btnSend.setVisibility(View.VISIBLE);
                    if (etMessage.getText().length() == 0) {
                        btnSend.setTextColor(ViewUtils.getColor(R.color.white_transperant));
                        btnSend.setEnabled(false);
                    } else {
                        btnSend.setTextColor(ViewUtils.getColor(R.color.white));
                        btnSend.setEnabled(true);
                    }
                }
            }
        });
        etMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                onTouchMainView();
                return false;
            }
        });

        new_message_tv_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListView.setSelection(mListView.getBottom());
                new_message_rl.setVisibility(View.GONE);
                mNewMsgCount = 0;
            }
        });

        top_new_message_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                top_new_message_rl.setVisibility(View.GONE);
                mListView.setSelection(mAdapter.getMsgList().size() - mUnReadOldMsgCount);
                mUnReadOldMsgCount = 0;
            }
        });
    }

    public void onTouchMainView() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        ScreenUtils.hideSoftKeyboardIfShow(getActivity());
        if (!hidden) {
            setToolBar();
            setInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            AnalyticsHelper.logEvent("MESSAGES_CHATROMM_STAY_TIME", true);
        } else {
            AnalyticsHelper.endTimedEvent("MESSAGES_CHATROMM_STAY_TIME");
            setInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        //未读消息在新消息布局的上面
        if(hidden) {
            mUnReadOldMsgCount = mAdapter.getMsgList().size();
        } else {
            if(mAdapter.getMsgList().size() - mUnReadOldMsgCount > 20 && mUnReadOldMsgCount > 0) {
                top_new_message_rl.setVisibility(View.VISIBLE);
                top_new_message_tv_num.setText(R.string.chatroom_new_msg_top);
            } else {
                top_new_message_rl.setVisibility(View.GONE);
                mUnReadOldMsgCount = 0;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_chatroom, menu);
        mMenu = menu;
        changeMenu(mMenu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    protected void changeMenu(Menu menu) {

        if (menu != null) {
            final MenuItem item = menu.findItem(R.id.action_chatroom_setting);
            if (item != null) {
                item.setActionView(R.layout.menu_chatroom_setting_layout);
                ViewGroup view = (ViewGroup) MenuItemCompat.getActionView(item);
                View inivisbleStatus = view.getChildAt(0);
                inivisbleStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.getInstance().switchActivity(mContext, ChatOptionsActivity
                            .class);
                    }
                });

            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        mMenu = menu;
    }

    @Override
    public void processUserStatusComplete() {

    }

    public synchronized void joinChatRoom() {
        mProgressCombineView.showLoading();
        mPresenter.joinChatroom();
    }

    @Override
    public void joinFailue() {
        mProgressCombineView.showContent();
        connectionBroken();
    }

    @Override
    public void joinSuccess() {
        mPresenter.getChatroomHistory();
        changeMenu(mMenu);
    }

    @Override
    public void getHistorySuccess(List<RoomMsg> messageBeans) {
        mProgressCombineView.showContent();
        mTopReminder.dismiss();
        if (messageBeans != null) {
            mAdapter.clearHistoryAll();
            mAdapter.addHistoryAll(0, messageBeans);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getHistoryFailue() {
        getHistorySuccess(null);
    }

    @Override
    public void getOnlineUsersSuccess(List<UserProfileItemBean> listUsers) {

    }

    @Override
    public void getOnlineUsersFailue() {

    }

    @Override
    public void connectionBroken() {
        onEventLoginIM(new IMLoginStateEvent(IMType.IMLOGINTYPE.FAIL.toString()));
    }

    @Override
    public void recallRoomMessage(String mDeleteMsgId) {
        if (!TextUtils.isEmpty(mDeleteMsgId)) {
            for (RoomMsg msg : mListMessageBean) {
                if (mDeleteMsgId.equals(msg.getMessageid())) {
                    msg.setType(MsgType.TYPE.RETRACTED.toString());
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void receiverRoomMessage(RoomMsg messageBean) {
        if("1".equals(messageBean.getImUserBean().getBlock_by_me())){
            return;
        }
        messageBean.setBody(messageBean.getBody().replace("&apos;", "'"));
        mAdapter.add(messageBean);
        mAdapter.notifyDataSetChanged();

        //以收到的新消息数量来显示未读消息
        isShowNewMsg = mAdapter.getMsgList().size()-mListView.getLastVisiblePosition()>0;
        mNewMsgCount++;
        if (isShowNewMsg && mNewMsgCount>0){
            new_message_rl.setVisibility(View.VISIBLE);
            new_message_tv_num.setText(""+mNewMsgCount);
        }else {
            new_message_rl.setVisibility(View.GONE);
            new_message_tv_num.setText("");
        }

        if (!isHidden) {
            mUnReadOldMsgCount = mAdapter.getCount();
        }
    }

    @Override
    public void recall(Msg msg) {

    }

    @Override
    public void recall(RoomMsg msg) {

        if (!IMManager.getInstance().getConnection().isConnected()) {
            return;
        }
        Message message = new Message();
        message.setType(Message.Type.groupchat);
        message.setTo(IMManager.CHATROMM_JID);
        message.addExtension(new RetractExtension(msg.getMessageid()));
        try {
            IMManager.getInstance().getConnection().sendStanza(message);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showRecall(View view, Msg msg) {
        popupWindow = new MessagePopupWindow(getContext(), msg, this);
        popupWindow.show(view);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow = null;
            }
        });
    }

    @Override
    public void setUserInvisibleSuccess() {

    }

    @Override
    public void setUserOnlineSuccess() {

    }

    @OnClickEvent(ids = {"mTopReminder"})
    public void onTopReminderClick(View v) {
        mTopReminder.dismiss();
        RestClient.login(StartServiceType.TYPE.RESTART.toString());
    }

    @OnClickEvent(ids = {"etMessage"})
    public void clickEdit(View v) {
        etMessage.setFocusable(true);
        etMessage.setFocusableInTouchMode(true);
        etMessage.setLongClickable(true);
    }

    @OnClickEvent(ids = {"btnSend"})
    public void clickSend(View v) {
        if (!App.getUser_2().isGolden()) {
            AnalyticsHelper.logEvent("Chatroom_Send_Upgrade");
            Bundle bundle = new Bundle();
            bundle.putString("masonPayItFrom", "Chatroom_Send_Upgrade");
            UserProfileStatusBean status = App.getUser_2().getComplete_profile_info().getStatus();
            if (status.getCan_discount() == 1 && status.getDiscount_countdown() > 0 && ViewUtils.getBoolean(R.bool
                .has_half_price_activity)) {
                openPage("HalfPricePayment", bundle);
            } else {
                openPage("Upgrade", bundle);
            }
        } else {
            try {
                mPresenter.sendRoomMessage(etMessage.getText().toString().trim());
                etMessage.setText("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginIM(IMLoginStateEvent event) {
        if (event.isState.equals(IMType.IMLOGINTYPE.SUCCESS.toString())) {
            mPresenter.joinChatroom();
        } else if (event.isState.equals(IMType.IMLOGINTYPE.CONNECTION.toString())) {
            mTopReminder.setTheme(3);
        } else if (event.isState.equals(IMType.IMLOGINTYPE.FAIL.toString())) {
            mTopReminder.setTheme(2);
            mTopReminder.show(ViewUtils.getString(R.string.tips_im_unreachable), false, false);
        } else if (event.isState.equals(IMType.IMLOGINTYPE.LOADING.toString())) {
            mTopReminder.setTheme(3);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onPause() {
        super.onPause();
        setInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        etMessage.removeTextChangedListener(myEditTextWatcher);
        mPresenter.close();
        super.onDestroy();
    }

    private void setInputMode(int mode) {
        if (mActivity != null) {
            mActivity.getWindow().setSoftInputMode(mode);
        }
    }

    int mNewMsgCount = 0;
    private RelativeLayout new_message_rl;//通知消息窗布局
    private TextView new_message_tv_num;//通知消息窗消息数量

    private RelativeLayout top_new_message_rl;//顶部通知消息窗布局
    private TextView top_new_message_tv_num;//顶部通知消息窗消息数量

    private MyEditTextWatcher myEditTextWatcher;

    private void cutN(EditText editText, String text) {
        editText.setText(text.substring(0, text.length() - 1));
        editText.setSelection(text.length() - 1);
        if (myEditTextWatcher != null) {
            editText.addTextChangedListener(myEditTextWatcher);
        }
    }

    private class MyEditTextWatcher implements TextWatcher {
        CharSequence temp;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                btnSend.setTextColor(ViewUtils.getColor(R.color.white_transperant));
                btnSend.setEnabled(false);
            } else {
                btnSend.setTextColor(ViewUtils.getColor(R.color.white));
                btnSend.setEnabled(true);
            }
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {//当数据长度大于0，单独判断回车符
                String lastChar = s.charAt(s.length() - 1)+"";
                if (TextUtils.isEmpty(temp.toString().trim()) && isNullString(lastChar)){//当输入框只有空格或回车时，删除空格或回车
                    etMessage.setText("");
                    return;
                }
                if ("\n".equals(lastChar) && s.toString().contains("\n\n\n")) {//当输入多个回车符，进行截取
                    etMessage.removeTextChangedListener(this);
                    cutN(etMessage, s.toString());
                }
            }
        }
    }

    private boolean isNullString(String text) {
        return " ".equals(text) || "\n".equals(text);
    }

    public void setToolBar() {
        ((ToolbarActivity) mActivity).getToolBar()
            .setTitle(R.string.label_chatroom);
    }
}
