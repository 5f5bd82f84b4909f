/*
 * Shows the signed-in user's chat conversations as a paged list backed by a live Realm query. It
 * keeps that list, the toolbar, a connection banner and a dismissible tip header in step with IM
 * login and network state. The list is built once in viewCreated. Pull-to-refresh and load-more
 * enqueue IMContactTask requests, and their results come back as IMContactUIEvent, which grows the
 * adapter's allPageSize in steps of mSize rows. A Realm change listener posts to IMHandler, so any
 * database change re-evaluates the empty view and redraws the list. Profile flags fetched over
 * REST are written into the same Realm records that the Realm owned by messageDao serves, and that
 * Realm is closed when the fragment is destroyed or detached.
 */
package com.norrovel.dating.message.singlechat.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UsersProfileItemBean;
import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.constant.im.UserType;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.IMContactUIEvent;
import com.norrovel.dating.lib.event.IMConversationDeleteEvent;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.QualityPictureEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.LibIMUtils;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.HeadRecycleView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.TopReminder;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.adapter.BaseRealmAdapter;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.http.HttpApiClient;
import com.norrovel.dating.message.im.IMContactTask;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.im.iq.DeleteMsgSendIQ;
import com.norrovel.dating.message.im.provider.MsgHistoryProvider;
import com.norrovel.dating.message.manager.ErrorInfoManager;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.receiver.TimeChangeReceiver;
import com.norrovel.dating.message.sharedpreference.ConversationTipsPreferences;
import com.norrovel.dating.message.singlechat.adapter.ConversationAdapter;
import com.norrovel.dating.message.singlechat.adapter.ConversationBaseAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registered as the list's loading listener in initLayoutManager, so the list calls onRefresh and
 * onLoadMore on this fragment.
 */
public class ConversationFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    /**
     * Message code the Realm change listener sends to IMHandler, and the only code IMHandler acts
     * on.
     */
    public static final int IM_DEFAULT_MSG = 0;
    protected HeadRecycleView mRecyclerView;
    protected ProgressCombineView mInitProgressCombineView;
    private ProgressCombineView mProgressCombineView;
    private TopReminder mTopReminder;

    /**
     * Owns the Realm that conversationList, the adapter and every transaction in this class use.
     * It is closed in onDestroy and onDetach, and isRealmClose checks it before late REST
     * callbacks write to it.
     */
    protected MessageDao messageDao = new MessageDao();
    private Button btnBrowse;
    /**
     * Built with no Looper argument, so it binds to the looper of the thread that constructs the
     * fragment.
     */
    private Handler mHandler = new IMHandler();
    /**
     * Highest page loaded so far, starting at 1. A refresh that returns data resets it to 1, and
     * each load-more that returns data increments it, so onLoadMore always asks for mPage + 1.
     */
    private int mPage = 1;
    /**
     * Page size, used both as the request size for IMContactTask and as the multiplier for the
     * adapter's allPageSize.
     */
    private final int mSize = 15;
    /**
     * Makes initLiveSupport do its work once per fragment instance, even though it is called at
     * setup and again on every IM login state event.
     */
    private boolean isInitLiveSupport = false;

    /**
     * Live query results from messageDao. Records are edited in place inside Realm transactions,
     * and the change listener reacts to those edits.
     */
    public RealmResults<IMUser> conversationList;
    public ConversationBaseAdapter mAdapter;

    /**
     * Header view and its three tip panels, inflated lazily by initTopHeaderAllTips. showTopTips
     * makes at most one panel visible at a time.
     */
    public View mTopHeaderAllTips;
    public View mTopConversationUpgradeTips;
    public View mTopConversationGoldTips;
    public View mTopHoldToDeleteTips;

    private TimeChangeReceiver timeChangeReceiver;
    /**
     * Shown upper-cased as the centred toolbar title.
     */
    private String titleStr = ViewUtils.getString(R.string.label_messages);
    /**
     * When true, setToolBar removes the host activity's tab every time the toolbar is applied.
     */
    private boolean isRemoveTab = true;

    /**
     * Reapplies the toolbar at once. Before the fragment has an activity, setToolBar returns
     * early, so only the stored title changes.
     */
    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
        setToolBar();
    }

    public void setRemoveTab(boolean removeTab) {
        isRemoveTab = removeTab;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        showOrHideLeftMenu();
    }

    /**
     * Casts mActivity to ToolbarActivity, so the host must be one. The left image is hidden only
     * when the resource flag says it is not wanted.
     */
    public void showOrHideLeftMenu() {
        if (!ViewUtils.getBoolean(R.bool.app_need_show_left_image)) {
            ((ToolbarActivity) mActivity).setLeftImgVisible(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turning on the options menu is what makes onCreateOptionsMenu run and hide the left
        // image.
        setHasOptionsMenu(true);
        registerTimeChangeReceiver();
        // EventBus registration happens before any view exists, so events can arrive before
        // viewCreated. onEventLoginIM returns early while mTopReminder is still null.
        EventUtils.registerEventBus(this);
    }

    /**
     * Listens for clock and time-zone changes. The receiver is unregistered only in onDetach.
     */
    private void registerTimeChangeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        timeChangeReceiver = new TimeChangeReceiver();
        mContext.registerReceiver(timeChangeReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * When the fragment is shown again, it refreshes the toolbar and the banner from the cached
     * login state and starts a timed analytics event. Hiding the fragment ends that event, so the
     * pair measures time spent on screen.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setToolBar();
            showTopReminder(CacheUtils.getInstance().isIMLoginState());
            AnalyticsHelper.logEvent("Messages_Open");
            AnalyticsHelper.logEvent("MESSAGES_STAY_TIME", true);
        } else {
            AnalyticsHelper.endTimedEvent("MESSAGES_STAY_TIME");
        }
    }

    /**
     * The prompt appears only when RateUsUtil allows it and at least 10 received conversations are
     * counted. For example, 12 conversations yields the message filled with "12".
     */
    public void showRateUsDialog() {
        if (messageDao == null) return;
        int msgCount = messageDao.countReceivedConversations();
        if (RateUsUtil.shouldShow(mContext) && msgCount >= 10) {
            String message = ViewUtils.getString(R.string.you_have_received_over_xx_messages_on_total, msgCount + "");
            RateUsUtil.showRateUsDialog(mContext, message);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility hints can arrive before the fragment is attached, and setToolBar and
        // showTopReminder both need the activity and views.
        if (mActivity == null) return;
        if (isVisibleToUser) {
            setToolBar();
            showTopReminder(CacheUtils.getInstance().isIMLoginState());
        }
    }

    /**
     * Hides the tab layout as well as optionally removing the tab, so the conversation page always
     * shows a plain titled toolbar.
     */
    public void setToolBar() {
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        if (activity == null) return;
        if (isRemoveTab) {
            activity.removeTab();
        }
        activity.setCenterTitle(titleStr.toUpperCase());
        if (activity.getTabLayout() != null) {
            activity.getTabLayout().setVisibility(View.GONE);
        }
    }

    protected void initLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Vertical list with a divider argument of 2. This fragment is set as the loading listener
        // for onRefresh and onLoadMore.
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(2));
        mRecyclerView.setLoadingListener(this);
    }

    /**
     * Only SUCCESS hides the banner and enables pull-to-refresh and load-more. Every other state,
     * including one not listed here, disables both, and an unlisted state leaves the banner as it
     * was. The tip header is re-evaluated in every case.
     */
    private void showTopReminder(String loginState) {
        if (IMType.IMLOGINTYPE.SUCCESS.toString().equals(loginState)) {
            mTopReminder.dismiss();
            mRecyclerView.setPullRefreshEnabled(true);
            mRecyclerView.setLoadingMoreEnabled(true);
            showTopTips();
        } else {
            showTopTips();
            if (IMType.IMLOGINTYPE.CONNECTION.toString().equals(loginState)) {
                mTopReminder.setTheme(3);
                mTopReminder.show(mContext.getString(R.string.tips_connecting), false, true);
            } else if (IMType.IMLOGINTYPE.FAIL.toString().equals(loginState)) {
                mTopReminder.setTheme(2);
                mTopReminder.show(getString(R.string.tips_im_unreachable), false, false);
            } else if (IMType.IMLOGINTYPE.LOADING.toString().equals(loginState)) {
                mTopReminder.setTheme(3);
                mTopReminder.show(getString(R.string.loading), false, true);
            }
            mRecyclerView.setPullRefreshEnabled(false);
            mRecyclerView.setLoadingMoreEnabled(false);
        }
    }

    /**
     * Picks at most one tip, in priority order. The upgrade tip goes to non-gold users and the
     * gold tip to gold users, and both require the resource flag. The hold-to-delete tip comes
     * next. Each tip stays until its preference key is stored. For example, a gold user who
     * dismissed GOLD_TIPS but not DELETE_TIPS sees the delete tip.
     */
    public void showTopTips() {
        initTopHeaderAllTips();
        // A null, invalid or empty list gets no header at all. This branch needs mAdapter to exist
        // already.
        if (conversationList == null || !conversationList.isValid() || conversationList.size() == 0) {
            mAdapter.setHeaderView(null);
            return;
        }
        if (!App.getUser_2().isGolden() && !ConversationTipsPreferences.fetch(getContext(), "STANDARD_TIPS") && ViewUtils.getBoolean(R.bool.conversation_page_has_tip)) {
            mAdapter.setHeaderView(mTopHeaderAllTips);
            mTopHoldToDeleteTips.setVisibility(View.GONE);
            mTopConversationGoldTips.setVisibility(View.GONE);
            mTopConversationUpgradeTips.setVisibility(View.VISIBLE);
        } else if (App.getUser_2().isGolden() && !ConversationTipsPreferences.fetch(getContext(), "GOLD_TIPS") && ViewUtils.getBoolean(R.bool.conversation_page_has_tip)) {
            mAdapter.setHeaderView(mTopHeaderAllTips);
            mTopHoldToDeleteTips.setVisibility(View.GONE);
            mTopConversationGoldTips.setVisibility(View.VISIBLE);
            mTopConversationUpgradeTips.setVisibility(View.GONE);
        } else if (!ConversationTipsPreferences.fetch(getContext(), "DELETE_TIPS")) {
            mAdapter.setHeaderView(mTopHeaderAllTips);
            mTopHoldToDeleteTips.setVisibility(View.VISIBLE);
            mTopConversationGoldTips.setVisibility(View.GONE);
            mTopConversationUpgradeTips.setVisibility(View.GONE);
        } else {
            mAdapter.setHeaderView(null);
        }
    }

    /**
     * Inflated only once. Each dismiss button is routed to this fragment's onClick, which stores
     * the matching preference key.
     */
    public void initTopHeaderAllTips() {
        if (mTopHeaderAllTips == null) {
            mTopHeaderAllTips = LayoutInflater.from(getContext()).inflate(R.layout.item_conversation_top_tip, null);
            mTopConversationGoldTips = mTopHeaderAllTips.findViewById(R.id.conversationGoldTips);
            mTopConversationUpgradeTips = mTopHeaderAllTips.findViewById(R.id.conversationUpgradeTips);
            mTopHoldToDeleteTips = mTopHeaderAllTips.findViewById(R.id.tvTips);
            mTopHoldToDeleteTips.findViewById(R.id.deleteTipsBtn).setOnClickListener(this);
            mTopConversationGoldTips.findViewById(R.id.conversationGoldTipsBtn).setOnClickListener(this);
            mTopConversationUpgradeTips.findViewById(R.id.conversationUpgradeTipsBtn).setOnClickListener(this);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conversation, container, false);
    }

    @Override
    protected void viewCreated(View viewHierarchy, Bundle savedInstanceState) {
        bindViews();
        setToolBar();
        initLayoutManager();
        initConversionList();
        initErrorInfos();
    }

    private void initErrorInfos() {
        ErrorInfoManager.getInstance().syncErrorInfos();
    }

    public void bindViews() {
        mTopReminder = (TopReminder) bindViewById(R.id.mTopReminder, true);
        mInitProgressCombineView = (ProgressCombineView) bindViewById(R.id.mInitProgressCombineView);
        mProgressCombineView = (ProgressCombineView) bindViewById(R.id.mProgressCombineView);
        mRecyclerView = (HeadRecycleView) bindViewById(R.id.mRecyclerView);
        btnBrowse = (Button) bindViewById(R.id.btnBrowse, true);
    }

    private void initConversionList() {
        // The query must exist before getAdapter, which hands conversationList to the adapter.
        // Loading it also starts the profile-flag fetch.
        loadIMUsers();
        mAdapter = getAdapter();
        // Starts with one page, so allPageSize becomes 1 × 15 = 15 rows.
        goToPageAndNotify(1, mSize);
        initOnItemClickListener();
        // Any change to the query results goes through mHandler, so the empty-view check and
        // redraw run as a separate message on the handler's thread. A NoticeEvent is also posted,
        // so badge counts elsewhere update.
        conversationList.addChangeListener(new RealmChangeListener<RealmResults<IMUser>>() {
            @Override
            public void onChange(RealmResults<IMUser> imUsers) {
                mHandler.sendEmptyMessage(IM_DEFAULT_MSG);
                EventUtils.post(new NoticeEvent());
            }
        });
        initOnLongClickListener();
        mRecyclerView.setAdapter(mAdapter);

        // Passing false always shows the content view, so the empty view cannot appear before the
        // first refresh result.
        updateResultPage(false);
        if (!ViewUtils.getBoolean(R.bool.left_menu_has_browse_item)) {
            btnBrowse.setVisibility(View.GONE);
        }
        showTopReminder(CacheUtils.getInstance().isIMLoginState());
        // showTopReminder turns pull-to-refresh off for any state but SUCCESS, so it is switched
        // back on here before the refresh is started.
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.refresh();

        // Runs last, after the list and adapter exist. It is guarded so it runs only once.
        initLiveSupport();
    }

    /**
     * The unread count is cleared in Realm before the chat opens, so the row shows zero when the
     * user comes back.
     */
    public void initOnItemClickListener() {
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(new BaseRealmAdapter.OnItemClickListener<IMUser>() {
                @Override
                public void onItemClick(View view, IMUser entity, int position) {
                    clearUnRead(entity);
                    openChat(entity);
                }
            });
        }
    }

    public void initOnLongClickListener() {
        if (mAdapter != null) {
            mAdapter.setOnItemLongClickListener(new BaseRealmAdapter.OnItemLongClickListener<IMUser>() {
                @Override
                public void onItemLongClick(View view, IMUser data, int position) {
                    deleteConversion(position, data);
                }
            });
        }
    }

    /**
     * The badge is cached in the view's tag and reused. Counts above 99 show the
     * message_number_max string instead of digits, and zero or negative counts hide the badge. For
     * example, 5 gives a 14dp-wide badge reading "5", while 150 shows the max string at the
     * existing width.
     */
    @Override
    protected BadgeView showNumRedPoint(View imgView, int num) {
        BadgeView badgeView = (BadgeView) imgView.getTag();
        if (badgeView == null) {
            badgeView = createNumBadgeView(mContext, imgView);
            imgView.setTag(badgeView);
        }
        // 十以内的未读数，缩小气泡
        if (num < 10 && num > 0) {
            badgeView.setWidth(ScreenUtils.dip2px(mContext, 14));
        } else if (!TextUtils.isEmpty(badgeView.getText()) && !badgeView.getText().toString().contains("+") && Integer.parseInt(badgeView.getText().toString()) < 10) {
            // 之前显示的未读数不足10个，隐藏旧气泡并重新创建
            badgeView.hide();
            badgeView = createNumBadgeView(getContext(), imgView);
        }
        if (num <= 99) {
            badgeView.setText(num + "");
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

    /**
     * Nothing is removed until the server call answers. Retrofit calls onResponse for any HTTP
     * status, so even an error status proceeds with the local delete. On a network failure the
     * conversation stays.
     */
    public void deleteConversion(int position, IMUser entity) {
        final int userId = entity.getUserid();
        new CustomAlertDialog(getActivity()).builder().setCanceledOnTouchOutside(true).setMsg(R.string.tips_delete_conversion)
                .setPositiveButton(R.string.btn_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Call<String> call = HttpApiClient.reminderOfDeleteWink(userId + "");
                        call.enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {

                                // The delete event lets other subscribers, including
                                // updateConversationDelete here, react before the local record is
                                // removed.
                                IMConversationDeleteEvent event = new IMConversationDeleteEvent(userId + "");
                                EventBus.getDefault().post(event);

                                deleteConversion(userId); //删除。

                                // Rows after the removed position are rebound so their positions
                                // match the shorter list.
                                mAdapter.notifyItemRemoved(position);
                                mAdapter.notifyItemRangeChanged(position, mAdapter.getItemCount());
                                updateResultPage(true);
                                //设置消息数量
                                int count = getAllUnreadMsgCount();
                                NoticeEvent noticeEvent = new NoticeEvent();
                                App.getInstance().cache_noticeBean.message_count = count;
                                noticeEvent.messagePoint = count;
                                EventBus.getDefault().post(noticeEvent);
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {

                            }
                        });
                    }
                }).setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        }).show();
    }

    /**
     * Sends the delete IQ on a computation thread. The IQ provider is removed and re-added each
     * time, so exactly one MsgHistoryProvider is bound for that element and namespace. A
     * not-connected error is printed and swallowed, and the local Realm record is deleted on the
     * calling thread whether or not the stanza was sent.
     */
    public void deleteConversion(final Integer userid) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                DeleteMsgSendIQ deleteMsgSendIQ = new DeleteMsgSendIQ(userid + "");
                deleteMsgSendIQ.setFrom(IMManager.getJIDName(App.getUser_2().getRealUsername()));
                ProviderManager.removeIQProvider(DeleteMsgSendIQ.ElementName, DeleteMsgSendIQ.NameSpace);
                ProviderManager.addIQProvider(DeleteMsgSendIQ.ElementName, DeleteMsgSendIQ.NameSpace, new MsgHistoryProvider());
                new AndFilter(new StanzaIdFilter(deleteMsgSendIQ.getStanzaId()), new StanzaTypeFilter(IQ.class));
                try {
                    IMManager.getInstance().getConnection().sendStanza(deleteMsgSendIQ);
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Boolean aBoolean) {
            }
        });
        messageDao.deleteIMUser(App.getUser_2().getUsr_id() + userid); //删除。
    }

    /**
     * Delegates to messageDao, so the total covers every stored conversation and not only the rows
     * currently paged in.
     */
    public int getAllUnreadMsgCount() {
        return messageDao.getAllUnreadMsgCount();
    }

    private void loadIMUsers() {
        // The MMCounselor resource flag is passed to the query, and the same flag later decides
        // the user type in getImUserName.
        conversationList = messageDao.getIMUsers(ViewUtils.getBoolean(R.bool.is_show_MMCounselor));
        getImUserName(conversationList);
    }

    /**
     * Builds a comma-separated username list. It starts with the current user's real username,
     * then adds each conversation partner except SUPPORT, LIVESUPPORT and MMCOUNSELOR types. For
     * example, "me" with partners "a", a support account and "b" gives "me,a,b". The profile fetch
     * runs only when the list has at least one row.
     */
    private String getImUserName(RealmResults<IMUser> list) {
        String currentID = App.getUser_2().getRealUsername();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                UserType type = LibIMUtils.getImUserType(list.get(i).getReal_username(), ViewUtils.getBoolean(R.bool.is_show_MMCounselor));
                if (type != UserType.SUPPORT && type != UserType.LIVESUPPORT && type != UserType.MMCOUNSELOR) {
                    currentID = currentID + "," + list.get(i).getReal_username();
                }
            }
            getFavoriteUserList(currentID);
        }
        return currentID;
    }

    /**
     * Maps returned profiles by real username, then copies the flags onto matching conversation
     * records in one transaction. isGold becomes 0 when isGuest is "1" and 1 otherwise, and each
     * verify flag is 1 only for "1". Records with no matching profile, or an empty username, are
     * left unchanged.
     */
    private void getFavoriteUserList(String usernames) {
        RestClient.getUsersProfileByUserName(usernames).enqueue(new CustomCallBack<UsersProfileItemBean>() {
            @Override
            public void onSuccess(Call<UsersProfileItemBean> call, UsersProfileItemBean response) {
                ArrayList<UserProfileItemBean> userProfileItemArray = response.getData();
                if (userProfileItemArray != null) {
                    int size = userProfileItemArray.size();
                    if (size > 0) {
                        // The response can arrive after onDestroy has closed the Realm, and
                        // writing then would fail.
                        if (messageDao == null || messageDao.isClosed()) return;
                        HashMap<String, UserProfileItemBean> map = new HashMap<>();
                        for (int index = 0; index < size; index++) {
                            UserProfileItemBean userProfileItem = userProfileItemArray.get(index);
                            map.put(userProfileItem.getReal_username(), userProfileItem);
                        }

                        // Realm does not allow nested transactions, so any open one is cancelled,
                        // discarding its uncommitted edits, before this one begins.
                        if (messageDao.mRealm.isInTransaction()) {
                            messageDao.mRealm.cancelTransaction();
                        }
                        messageDao.mRealm.beginTransaction();

                        for (int i = 0; i < conversationList.size(); i++) {
                            IMUser imUser = conversationList.get(i);
                            if (imUser != null) {
                                if (!TextUtils.isEmpty(imUser.getReal_username())) {
                                    if (map.containsKey(imUser.getReal_username())) {
                                        UserProfileItemBean userProfileItemBean = map.get(imUser.getReal_username());
                                        if (userProfileItemBean != null) {
                                            imUser.setIsFaved(userProfileItemBean.getIs_favorite());
                                            imUser.setIsGold("1".equals(userProfileItemBean.getIsGuest()) ? 0 : 1);
                                            imUser.setIsVerifyIncome("1".equals(userProfileItemBean.getIncome_verify()) ? 1 : 0);
                                            imUser.setIsVerifyPhoto("1".equals(userProfileItemBean.getPhoto_verify()) ? 1 : 0);
                                        }
                                    }
                                }
                            }
                        }
                        messageDao.mRealm.insertOrUpdate(conversationList);
                        messageDao.mRealm.commitTransaction();

                        if (mAdapter != null) {
                            mRecyclerView.notifyDataSetChanged();
                        }

                    }
                }
            }

            @Override
            public void onError(BaseBean response) {

            }
        });
    }

    /**
     * Tells the adapter how many rows the loaded pages cover. For example, page 3 with size 15
     * gives allPageSize 45.
     */
    private void goToPageAndNotify(int curPage, int size) {
        mAdapter.allPageSize = curPage * size;
        mRecyclerView.notifyDataSetChanged();
    }

    /**
     * Cancels any open transaction first for the same reason as the profile update, since
     * beginTransaction cannot nest.
     */
    public void clearUnRead(IMUser entity) {
        Realm realm = messageDao.mRealm;
        if (realm.isInTransaction()) {
            realm.cancelTransaction();
        }
        realm.beginTransaction();
        entity.setNewMsgCount(0);
        realm.commitTransaction();
    }

    /**
     * The chat page is keyed by the partner's numeric user id. The deleted flag is added only for
     * deleted users, so its absence means not deleted.
     */
    public void openChat(IMUser entity) {
        Bundle bundle = new Bundle();
        bundle.putInt("messageUserID", entity.getUserid());
        if (entity.isDeleted()) {
            bundle.putBoolean("extra_user_is_delete", true);
        }
        ActivityUtils.getInstance().openPage(mContext, "Chat", bundle);
    }

    /**
     * When the counselor flag is on, makes sure local records exist for LiveSupport and
     * MMCounselor, fetching a profile only when its record is missing. On success it skips a
     * missing account or closed Realm, reuses a stored record when one is found by the composite
     * key, and otherwise creates one with zero unread. A non-numeric account id makes
     * Integer.parseInt throw.
     */
    private void initLiveSupport() {
        if (isInitLiveSupport) return;
        isInitLiveSupport = true;
        if (ViewUtils.getBoolean(R.bool.is_show_MMCounselor)) {
            if (messageDao.getIMUserByUserName("LiveSupport") == null) {
                RestClient.getUserProfileByName("LiveSupport").enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        if (response.getAccount() == null) {
                            return;
                        }
                        if (isRealmClose()) {
                            return;
                        }
                        // The record key joins the current user's id with the account's id string.
                        IMUser user = messageDao.getIMUser(App.getUser_2().getUsr_id() + response.getAccount().getUsr_id());
                        if (user == null) {
                            user = new IMUser(App.getUser_2().getUsr_id(), Integer.parseInt(response.getAccount().getUsr_id()));
                            user.setNewMsgCount(0);
                        }
                        user.setGender(response.getAccount().getGender());
                        user.setUsername(response.getAccount().getUsername());
                        user.setReal_username(response.getAccount().getReal_username());
                        messageDao.insertOrUpdate(user);
                    }

                    @Override
                    public void onError(BaseBean response) {

                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                    }
                });
            }
            // Same flow as LiveSupport, for the MMCounselor account.
            if (messageDao.getIMUserByUserName("MMCounselor") == null) {
                RestClient.getUserProfileByName("MMCounselor").enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        if (response.getAccount() == null) {
                            return;
                        }
                        if (isRealmClose()) {
                            return;
                        }
                        IMUser user = messageDao.getIMUser(App.getUser_2().getUsr_id() + response.getAccount().getUsr_id());
                        if (user == null) {
                            user = new IMUser(App.getUser_2().getUsr_id(), Integer.parseInt(response.getAccount().getUsr_id()));
                            user.setNewMsgCount(0);
                        }
                        user.setGender(response.getAccount().getGender());
                        user.setUsername(response.getAccount().getUsername());
                        user.setReal_username(response.getAccount().getReal_username());
                        messageDao.insertOrUpdate(user);
                    }

                    @Override
                    public void onError(BaseBean response) {

                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                    }
                });
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * When a connection object exists but is disconnected, the stored JID decides between
     * restarting login and sending the user to the splash page. A missing JID also goes to splash.
     * The contact refresh task is enqueued in every case, including a null connection or a splash
     * redirect.
     */
    @Override
    public void onRefresh() {
        XMPPConnection connection = IMManager.getInstance().getConnection();
        if (connection != null) {
            if (!connection.isConnected()) {
                if (App.getUser_2() != null && !TextUtils.isEmpty(App.getUser_2().getJid())) {
                    String userId = App.getUser_2().getJid();
                    String userName = App.getUser_2().getRealUsername();
                    if (userName != null) {
                        userId = userId.replace("(?i)" + userName, "");
                    }
                    // The JID is split at "@" to get the domain, and the name is the text after
                    // the last "__". Both must be non-empty to attempt the restart login.
                    String[] strings = userId.split("@");
                    String domain = strings[1];
                    String name = strings[0].substring(userId.lastIndexOf("__") + 2);
                    if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(name)) {
                        RestClient.login(StartServiceType.TYPE.RESTART.toString());
                    } else {
                        AnalyticsHelper.logEvent("Login_page_back_to_splash_page");
                        openPage("Splash");
                    }
                } else {
                    AnalyticsHelper.logEvent("Login_page_back_to_splash_page");
                    openPage("Splash");
                }
            }
        }
        new IMContactTask(App.getUser_2().getUsr_id(), IMContactUIEvent.IM_CONTACT_REFRESH, mSize).enqueue();
    }

    /**
     * Requests the page after the last one loaded. mPage itself advances only when the result
     * event reports new data.
     */
    @Override
    public void onLoadMore() {
        new IMContactTask(App.getUser_2().getUsr_id(), IMContactUIEvent.IM_CONTACT_LOADMORE, mPage + 1, mSize).enqueue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Annotation-bound handler for the banner and the browse button. A fast repeat tap is dropped.
     * A banner tap forces a restart login, and browse opens Main with MATCH_RESET as the target
     * menu item.
     */
    @OnClickEvent(ids = {"mTopReminder", "btnBrowse"})
    public void onClickEvent(View view) {
        if (mActivity == null) return;
        if (ViewUtils.isFastClick()) return;
        int id = view.getId();
        if (id == R.id.mTopReminder) {
            reLogin();
        } else if (id == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH_RESET);
            openPage("Main", bundle);
        }
    }

    /**
     * Handles the tip dismiss buttons. Each one stores its preference key and re-runs showTopTips,
     * so the next tip in priority may appear. For example, a non-gold user dismissing the upgrade
     * tip then sees the delete tip if DELETE_TIPS is not yet stored.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (mActivity == null) return;
        if (ViewUtils.isFastClick()) return;
        if (v.getId() == R.id.conversationUpgradeTipsBtn) {
            ConversationTipsPreferences.store(getActivity(), "STANDARD_TIPS");
            showTopTips();
        }
        if (v.getId() == R.id.conversationGoldTipsBtn) {
            ConversationTipsPreferences.store(getActivity(), "GOLD_TIPS");
            showTopTips();
        } else if (v.getId() == R.id.deleteTipsBtn) {
            ConversationTipsPreferences.store(getActivity(), "DELETE_TIPS");
            showTopTips();
        } else if (v.getId() == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH_RESET);
            openPage("Main", bundle);
        } else if (v.getId() == R.id.mTopReminder) {
            reLogin();
        }
    }

    protected void reLogin() {
        RestClient.login(StartServiceType.TYPE.RESTART.toString());
    }

    /**
     * Matches conversations by username and copies the favourite flag inside a transaction. The
     * adapter is then redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUI(FavoriteEvent event) {
        if (event != null) {
            MessageDao dao = new MessageDao();
            dao.mRealm.beginTransaction();
            UserProfileItemBean itemBean = event.itemBean;
            for (int i = 0; i < conversationList.size(); i++) {
                if (conversationList.get(i).getUsername().equals(itemBean.getUsername())) {
                    conversationList.get(i).setIsFaved(itemBean.getIsFavorited());
                }
            }
            dao.mRealm.insertOrUpdate(conversationList);
            dao.mRealm.commitTransaction();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    //删除会话后刷新界面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateConversationDelete(IMConversationDeleteEvent event) {
        updateResultPage(true);
    }

    //会员状态变化后，刷新顶部提示
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkGold(UserGoldServiceEvent order) {
        showTopTips();
    }

    //拒绝私密相册的申请
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefusePrivateAlbumApprove(RefuseApproveEvent event) {
        // Re-requests the first page of contacts, the same request a pull-to-refresh sends.
        new IMContactTask(App.getUser_2().getUsr_id(), IMContactUIEvent.IM_CONTACT_REFRESH, mSize).enqueue();
    }

    //判断网络状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkNetState(NetworkChangeEvent event) {
        if (event.networkAvailable) {
            String userLoginState = CacheUtils.getInstance().isIMLoginState();
            if (IMManager.getXMPPTCPConnection() == null || IMType.IMLOGINTYPE.FAIL.toString().equals(userLoginState)) {
                reLogin();
            }
        } else {
            showTopReminder(IMType.IMLOGINTYPE.FAIL.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginIM(IMLoginStateEvent stateEvent) {
        if (mTopReminder == null) return;
        showTopReminder(stateEvent.isState);
        // After a successful login with nothing in the list, a refresh is started so the list
        // fills without user action.
        if (IMType.IMLOGINTYPE.SUCCESS.toString().equals(stateEvent.isState) && mAdapter.getItemCount() == 0) {
            mRecyclerView.refresh();
        }
        initLiveSupport();
    }

    /**
     * A refresh that returns data resets the view to page 1 (15 rows). Every refresh stops the
     * indicator, allows load-more again, shows the empty view if nothing is stored, and refetches
     * profile flags. A load-more with data shows event.page pages and advances mPage; for example,
     * mPage 2 loading page 3 gives 45 rows and mPage 3.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUI(IMContactUIEvent event) {
        switch (event.uiState) {
            case IMContactUIEvent.IM_CONTACT_REFRESH:
                if (event.isUpdated) {
                    goToPageAndNotify(1, mSize);
                    mPage = 1;
                }
                mRecyclerView.refreshComplete();
                mRecyclerView.setNoMore(false);
                updateResultPage(true);
                getImUserName(conversationList);
                break;
            case IMContactUIEvent.IM_CONTACT_LOADMORE:
                if (event.isUpdated) {
                    goToPageAndNotify(event.page, mSize);
                    mPage++;
                }
                mRecyclerView.loadMoreComplete();
                getImUserName(conversationList);
                break;
            // Shows event.page pages and marks that there is no more data, so load-more stays off
            // until the next refresh calls setNoMore(false).
            case 6:
                goToPageAndNotify(event.page, mSize);
                mRecyclerView.loadMoreComplete();
                mRecyclerView.setNoMore(true);
                break;
            default:
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUI(QualityPictureEvent event) {
        // Any QualityPictureEvent restarts the list refresh.
        mRecyclerView.refresh();
    }

    /**
     * Overridable factory, called only after loadIMUsers, so conversationList is already set when
     * the adapter receives it.
     */
    protected ConversationBaseAdapter getAdapter() {
        return new ConversationAdapter(getActivity(), messageDao, conversationList);
    }

    /**
     * The empty view appears only when empty is true and a valid list has zero rows. A null or
     * invalid list falls through to the content view.
     */
    public void updateResultPage(boolean empty) {
        if (empty && conversationList != null && conversationList.isValid() && conversationList.size() == 0) {
            mProgressCombineView.showCustom();
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mProgressCombineView.showContent();
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.notifyDataSetChanged();
        }
    }

    public boolean isRealmClose() {
        // Returns false when there is no DAO or Realm, so callers go on in that case.
        if (messageDao == null || messageDao.mRealm == null) return false;
        return messageDao.mRealm.isClosed();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Stops event delivery before the Realm closes, so no subscriber touches a closed Realm
        // afterwards.
        EventUtils.unregisterEventBus(this);
        messageDao.closeRealm();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        EventUtils.unregisterEventBus(this);
        // Unregisters the receiver registered in onCreate.
        mContext.unregisterReceiver(timeChangeReceiver);
        messageDao.closeRealm();
        super.onDetach();
    }

    /**
     * Has no thread mode, so EventBus delivers it on the posting thread. It acts only while the
     * fragment is really visible and the clicked menu item is NONE: it scrolls to the top and
     * refreshes.
     */
    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        if (event != null && mRecyclerView != null
                && realVisible() && event.menuItem == MainMenuItemEnum.NONE) {
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.refresh();
        }
    }

    /**
     * Handles messages from the Realm change listener. It passes true, so a now-empty list
     * switches to the empty view, and otherwise it redraws the rows.
     */
    private class IMHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IM_DEFAULT_MSG:
                    updateResultPage(true);
                    mRecyclerView.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

}
