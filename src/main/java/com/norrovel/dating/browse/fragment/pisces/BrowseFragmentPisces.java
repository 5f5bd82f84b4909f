/*
 * Shows a vertical, pull-to-refresh list of user profiles. DataLoadFragment does the loading, and
 * this subclass supplies the layout, recycler view, adapter, filter and sort order. It also turns
 * the host toolbar's left text into a photo-verification indicator. When the user is verified the
 * text is hidden, when a submission is cached it shows Pending, and otherwise it shows a verify
 * prompt whose click opens an upload dialog or the verification page. Event-bus subscribers
 * refresh the list, scroll to the top, mark chat state and switch the indicator to Pending. When
 * the view is created, a free-chat status request decides whether the adapter shows a header.
 */
package com.norrovel.dating.browse.fragment.pisces;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.pisces.BrowseAdapterPisces;
import com.norrovel.dating.browse.fragment.DataLoadFragment;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.browse.listener.RecyclerViewScrollingListener;
import com.norrovel.dating.browse.view.SpaceItemDecoration;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.ChatFreeStatusBean;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.VerifyStatus;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.VerifyEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class BrowseFragmentPisces extends DataLoadFragment {
    @BindViewById
    private XRecyclerView mRecyclerView;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    /**
     * Assigned only in getAdapter, so it stays null until the base class asks for an adapter;
     * getFreeChatStatus checks for that.
     */
    private BrowseAdapterPisces adapter;
    /**
     * Starts true and is cleared after the first finished list load; nothing else in this class
     * reads it.
     */
    private boolean showBanner = true;

    /**
     * VerifyEvent type value that onVerifyEvent treats as a photo-verification submission.
     */
    public static final int VERIFY_TYPE_PHOTO = 0;
    /**
     * Sent as ImageSelectorRequestCode by chosePhotoDialog, so results from the photo selector can
     * be matched to this flow.
     */
    public static final int REQUEST_AVATAR_VERIFY_PHOTO = 2001;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_browse_aries, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 防抖动处理
        if (ViewUtils.isFastClick()) {
            // Consumes a rapid repeat tap by returning true without reaching super, so the filter
            // page cannot be opened twice.
            return true;
        }

        if (item.getItemId() == R.id.action_browse_filter) {
            // Closes any open soft keyboard before leaving for the filter page, so it does not
            // stay on screen over it.
            ScreenUtils.hideSoftKeyboardIfShow(getActivity());
            openPage("BrowseFilter");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browse_aries, container,
                false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // The toolbar is set up before the request starts because the free-chat reply arrives
        // asynchronously and touches only the adapter.
        setToolBar();
        getFreeChatStatus();
    }

    @Subscribe
    public void onVerifyEvent(VerifyEvent verifyEvent) {
        // Caching the flag under the user id lets showVerifyPhoto keep showing Pending on later
        // setToolBar calls, not just right now.
        if (verifyEvent.type == VERIFY_TYPE_PHOTO) {
            CacheUtils.getInstance().putIsVerifyPhoto(App.getUser_2().getUsr_id());
            showPendingPhoto();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUpdateEvent(PhotoUpdateEvent photoUpdateEvent) {
        UserBean userBean = App.getUser_2();
        if (userBean != null && userBean.getComplete_profile_info() != null) {
            UserProfileBean profileBean = userBean.getComplete_profile_info();
            VerifyStatus verifyBean = profileBean.getVerify_status();
            if (verifyBean != null) {
                // Marks Pending only when photo_verify is "1" and the profile has no pictures; any
                // other combination leaves the toolbar as it is.
                if ("1".equals(verifyBean.getPhoto_verify())) {
                    try {
                        if (profileBean.getPictures() == null || profileBean.getPictures().size() == 0) {
                            CacheUtils.getInstance().putIsVerifyPhoto(App.getUser_2().getUsr_id());
                            showPendingPhoto();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void showPendingPhoto() {
        // Assumes the host is a ToolbarActivity; the null check skips the update when the fragment
        // has no activity.
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        if (activity != null) {
            activity.setLeftTextVisible(View.VISIBLE);
            activity.setLeftToolTextColor(R.color.color_verify_php_pending);
            // This exact string is what the click listener in showVerifyPhoto compares against to
            // ignore taps while pending.
            activity.setLeftToolText(ViewUtils.getString(R.string.Pending));
        }

    }

    /**
     * Runs on view creation and again in onHiddenChanged whenever the fragment becomes visible, so
     * the indicator follows the latest cached and profile state.
     */
    public void setToolBar() {
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        if (activity != null) {
            activity.getToolBar().setVisibility(View.VISIBLE);
            showVerifyPhoto(activity);
            activity.removeTab();
            activity.setCenterTitle(ViewUtils.getString(R.string.label_search));
        }
    }

    /**
     * The three states are checked in priority order: verified hides the text, then a cached
     * submission shows Pending, then the verify prompt. The cache is consulted only when the
     * profile is not verified.
     */
    private void showVerifyPhoto(ToolbarActivity activity) {
        UserBean userBean = App.getUser_2();
        if (userBean != null) {
            final UserProfileBean profileBean = userBean.getComplete_profile_info();
            if (profileBean != null) {
                final VerifyStatus verifyBean = profileBean.getVerify_status();
                if (verifyBean != null && "1".equals(verifyBean.getPhoto_verify())) {
                    activity.setLeftTextVisible(View.GONE);

                } else if (CacheUtils.getInstance().getIsVerifyPhoto(App.getUser_2().getUsr_id())) {
                    showPendingPhoto();

                } else {
                    activity.setLeftTextVisible(View.VISIBLE);
                    activity.setLeftToolText(ViewUtils.getString(R.string.verify));
                }
                // The listener is installed in every state, but only when a profile exists; clicks
                // while verified or pending do nothing.
                activity.setOnClickLeftTextListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ViewUtils.getString(R.string.Pending).equals(activity.getLeftToolText())) {
                            // The verify status comes from the profile captured when the listener
                            // was set, while the picture list is re-read from the current App
                            // user. That way a photo uploaded after setup is seen.
                            VerifyStatus latestverifyBean = profileBean.getVerify_status();
                            if (latestverifyBean != null && !"1".equals(latestverifyBean.getPhoto_verify())) {
                                UserProfileBean captuereLatestBean = App.getUser_2().getComplete_profile_info();
                                // With no public photos, the user is asked to upload one first;
                                // otherwise the verification page opens directly.
                                if (captuereLatestBean.getPictures() == null || captuereLatestBean.getPictures().size() == 0) {
                                    final CustomAlertDialog dialog = new CustomAlertDialog(mActivity);
                                    String msg = ViewUtils.getString(R.string.case_no_public_photo);
                                    String title = ViewUtils.getString(R.string.upload_profile_photo);
                                    dialog.builder()
                                            .setCanceledOnTouchOutside(true)
                                            .setIsThemeSingleButton(true)
                                            .setTitleBackgorund(ViewUtils.getDrawable(R.drawable.alert_dialog_single_selector_verify_photo))
                                            .setSinglePostiveBackground(ViewUtils.getDrawable(R.drawable.custom_dialog_title_bg_verify_photo))
                                            .setSinglePostiveTextColor(R.color.white)
                                            .setTitle(title)
                                            .setTitleColor(R.color.black)
                                            .setMsgColor(R.color.gray)
                                            .setMsg(msg)
                                            .setPositiveButton(R.string.upload_photo, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The upload dialog opens before this alert is
                                                    // dismissed.
                                                    chosePhotoDialog();
                                                    dialog.dismiss();
                                                }
                                            });
                                    dialog.show();

                                } else {
                                    startPhotoVerification();
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    private void chosePhotoDialog() {
        Bundle bundle = new Bundle();
        // These keys configure the shared upload dialog for the verify-photo flow and carry the
        // request code defined above.
        bundle.putInt("ImageSelectorCallFrom", 2);
        bundle.putBoolean("isVerifyPhoto", true);
        bundle.putLong("ImageSelectorRequestCode", REQUEST_AVATAR_VERIFY_PHOTO);
        bundle.putBoolean("UploadPhotoWithoutDesc", true);
        bundle.putBoolean("needshowcenter", true);
        UploadPhotoUtil.showUploadPhotoDialog(mActivity, bundle);
    }

    private void startPhotoVerification() {
        openPage("VerifyPhotoActivity");
    }

    @Override
    protected void onHiddenChanged() {
        // isVisible comes from the base class; the toolbar is rebuilt only when the fragment is
        // shown, not when it is hidden.
        if (isVisible) {
            setToolBar();
        }
    }

    @Override
    protected int getSortBy() {
        // The resource flag decides whether the sort comes from the cached filter. For example,
        // when the flag is false this returns 0 whatever sort_by holds.
        if (ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse)) {
            return CacheUtils.getInstance().getFilterBean().getSort_by();
        } else {
            return 0;
        }
    }

    @Override
    protected FilterBean getFilter() {
        // Non-null properties of the cached filter are copied onto a new bean rather than
        // returning the cached instance. If the copy throws, the error is printed and a default
        // FilterBean is returned.
        FilterBean filterBean = new FilterBean();
        try {
            Utils.copyPropertysWithoutNull(filterBean, CacheUtils.getInstance().getFilterBean());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filterBean;
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected boolean canRefresh() {
        // Lets the base class enable pull-to-refresh on the list.
        return true;
    }

    @Override
    protected XRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected BaseAdapter getAdapter() {
        // Each call builds a new adapter over the shared userProfileList and keeps it, so
        // getFreeChatStatus updates the most recent one.
        adapter = new BrowseAdapterPisces(mContext, userProfileList, false);
        return adapter;
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        //增加滑动时事件的监控
        mRecyclerView.addOnScrollListener(new RecyclerViewScrollingListener(layoutManager));
        layoutManager.findFirstCompletelyVisibleItemPosition();

        // Only bottom spacing is added, giving a fixed gap below each item and none on the other
        // sides.
        int spaceBottom = ViewUtils.getDimensionPixelSize(R.dimen.browse_list_item_space);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, spaceBottom));
    }

    @Override
    protected void onGetBrowseListFinished() {
        // A one-time flag: it flips to false after the first load and is never set back to true in
        // this class.
        if (showBanner) {
            showBanner = false;
        }
    }

    @Override
    protected boolean showRecentGoldMembers() {
        return ViewUtils.getBoolean(R.bool.show_high_light_gold);
    }

    @OnClickEvent(ids = {"btnChangeFilter"})
    @Override
    public void changeFilterOptions(View view) {
        // @OnClickEvent wires the view with id btnChangeFilter to this method, which defers
        // entirely to the base handling.
        super.changeFilterOptions(view);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void doFilterRefresh(BrowseRefreshEvent event) {
        // A BrowseRefreshEvent reruns the base class's filtered load using the current getFilter
        // and getSortBy values.
        doFilter();
    }

    @SuppressWarnings("unused")
    @Override
    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {

        // Ignored unless the fragment is really visible, so only the tab on screen reacts to the
        // menu reselection.
        if (!realVisible()) {
            return;
        }
        if (event != null) {
            if (mRecyclerView == null) {
                return;
            }
            // Only a NONE menu item scrolls to the top and triggers a pull-to-refresh reload.
            if (event.menuItem == MainMenuItemEnum.NONE) {
                mRecyclerView.scrollToPosition(0);
                mRecyclerView.refresh();
            }
        }
    }

    @SuppressWarnings("unused")
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMessageIcon(UpdateMessageIconEvent event) {
        // Linear search for the first profile with a matching id. A new message sets is_chatted to
        // 1, a deletion resets it to 0, and the loop stops at the first match. The adapter is not
        // notified here.
        for (int i = 0; i < userProfileList.size(); i++) {
            if (userProfileList.get(i).getUsr_id().equals(event.userId)) {
                if (!event.isDelete) {
                    if (userProfileList.get(i).getIs_chatted() != 1) {
                        userProfileList.get(i).setIs_chatted(1);
                    }
                } else {
                    userProfileList.get(i).setIs_chatted(0);
                }
                break;
            }
        }
    }

    private void getFreeChatStatus() {
        HttpApiClient.getFreeChatStatus().enqueue(new CustomCallBack<ChatFreeStatusBean>() {
            @Override
            public void onSuccess(Call<ChatFreeStatusBean> call, ChatFreeStatusBean chatFreeStatusBean) {
                // The checks run in order: res "0" means no header, a golden user means no header,
                // and the cached tip flag means a header. For example, res "1", not golden and tip
                // true shows the header.
                if (adapter != null) {
                    if ("0".equals(chatFreeStatusBean.getRes())) {
                        adapter.setHasHeader(false);
                    } else if (App.getUser_2().isGolden()) {
                        adapter.setHasHeader(false);
                    } else if (CacheUtils.getInstance().getShowChatWithOneTip()) {
                        adapter.setHasHeader(true);
                    } else {
                        adapter.setHasHeader(false);
                    }
                    // Notifying the whole data set makes the list re-lay out when a header row is
                    // added or removed.
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onError(BaseBean baseBean) {

            }
        });
    }


}
