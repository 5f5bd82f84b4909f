/*
 * Shows a pull-to-refresh list of activity notifications fetched from the server, lets the user
 * delete entries, and reacts to event-bus messages. initTopBar registers for events, and initUI
 * builds the list and starts the first refresh. The refresh callback refills the shared
 * notificationList that the adapter renders. Deletions remove entries from notificationList
 * locally first and then send a remove request; only its errors reach the user, as a toast.
 * ProgressCombineView switches between loading, content, empty (custom) and network-error states
 * as results arrive, and onDestroy unregisters and cancels pending calls.
 */
package com.norrovel.dating.basic.main.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.adapter.NotificationAdapter;
import com.norrovel.dating.basic.main.adapter.NotificationBaseAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationBean;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationListBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.BlogMenu;
import com.norrovel.dating.lib.event.BlogNotificationToMyBlogEvent;
import com.norrovel.dating.lib.event.MomentsNotificationDeleteEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_notification")
public class NotificationActivity extends ToolbarActivity {

  /**
   * The adapter is built over this same list instance in getAdapter, so any change here shows
   * after notifyDataSetChanged; deleteNotification reassigns the field, but to the very instance
   * deleteNotificationList received and returns.
   */
  protected volatile List<ActivityBlogNotificationBean> notificationList = new ArrayList<>();
  private XRecyclerView rvNotificationList;
  /**
   * Each of these three fields holds only the latest request of its kind, so onDestroy can cancel
   * it.
   */
  private Call refreshCall;
  private Call loadMoreCall;
  private Call removeCall;
  private LinearLayoutManager mLayoutManager;
  protected NotificationBaseAdapter mActivityNotificationAdapter;
  private ProgressCombineView mProgressCombineView;

  @Override
  protected void initTopBar() {
    setCenterTitle(R.string.Activity_notification_title);
    // Registering here lets the @Subscribe methods below receive events for the life of the
    // screen.
    EventUtils.registerEventBus(this);
    AnalyticsHelper.logEvent("Blogs_Notifications_Page_View");
  }

  /**
   * Unregisters from the bus and cancels the latest refresh, load-more and remove requests before
   * the activity goes away.
   */
  @Override
  public void onDestroy() {
    EventBus.getDefault().unregister(this);
    if (refreshCall != null)
      refreshCall.cancel();
    if (loadMoreCall != null)
      loadMoreCall.cancel();
    if (removeCall != null)
      removeCall.cancel();
    super.onDestroy();
  }

  @Override
  protected void initUI() {
    this.rvNotificationList = (XRecyclerView) bindViewById(R.id.rvNotificationList);
    mProgressCombineView = (ProgressCombineView) bindViewById(R.id.mProgressCombineView);
    mLayoutManager = new LinearLayoutManager(mContext);
    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    this.rvNotificationList.setLayoutManager(mLayoutManager);
    this.rvNotificationList.setArrowImageView(R.drawable.iconfont_downgrey);
    // getAdapter is an overridable hook, so a subclass can render the same list with another
    // adapter.
    mActivityNotificationAdapter = getAdapter();
    mActivityNotificationAdapter.setOnRecyclerViewListener(new NotificationBaseAdapter.OnRecyclerViewListener() {
      @Override
      public boolean onItemLongClick(final int position) {
        final CustomAlertDialog confirmDialog = new CustomAlertDialog(NotificationActivity.this);
        confirmDialog.builder().setMsg(R.string.activity_notification_delete).setNegativeButton(R.string.No, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            confirmDialog.dismiss();
          }
        }).setPositiveButton(R.string.Yes, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            deleteItem(position);
          }
        }).show();
        return true;
      }
    });
    this.rvNotificationList.setAdapter(mActivityNotificationAdapter);
    this.rvNotificationList.setLoadingListener(new XRecyclerView.LoadingListener() {
      @Override
      public void onRefresh() {
        refresh();
      }

      @Override
      public void onLoadMore() {
        rvNotificationList.loadMoreComplete();
      }
    });
    // The loading view is shown before the first fetch; calling refresh() on the XRecyclerView
    // goes through onRefresh above into refresh().
    mProgressCombineView.showLoading();
    this.rvNotificationList.refresh();
  }

  /**
   * Default adapter over notificationList; subclasses may override.
   */
  protected NotificationBaseAdapter getAdapter() {
    return new NotificationAdapter(mContext, notificationList);
  }

  /**
   * Position is an index into notificationList; the bean is read before removal so its id is still
   * there for the request. The row disappears right away and stays gone even if the server reports
   * an error, which only produces a toast. Deleting the last row switches to the empty view.
   */
  private void deleteItem(int position) {
    ActivityBlogNotificationBean bean = notificationList.get(position);
    notificationList.remove(position);
    mActivityNotificationAdapter.notifyDataSetChanged();
    if (notificationList.size() == 0) {
      mProgressCombineView.showCustom();
    }
    removeCall = RestClient.removeNotification(bean.getNotification_id());
    removeCall.enqueue(new CustomCallBack<BaseBean>() {
      @Override
      public void onSuccess(Call call, BaseBean bean) {

      }

      @Override
      public void onError(BaseBean rtnBean) {
        if (!TextUtils.isEmpty(rtnBean.getErrmsg())) {
          ToastUtils.textToast(rtnBean.getErrmsg());
        }
      }
    });
  }

  /**
   * Re-enables load more, then fetches the full list again.
   */
  private void refresh() {
    rvNotificationList.setLoadingMoreEnabled(true);
    refreshCall = RestClient.getNotifications();
    refreshCall.enqueue(new CustomCallBack<ActivityBlogNotificationListBean>() {
      @Override
      public void onSuccess(Call<ActivityBlogNotificationListBean> call, ActivityBlogNotificationListBean bean) {
        // Any successful answer resets the cached count of new moment notifications to 0 and posts
        // NoticeEvent so listeners can update.
        App.getInstance().cache_noticeBean.setMoment_new_notification_count(0);
        EventUtils.post(new NoticeEvent());
        // An empty result shows the empty view and returns before the list is cleared, so
        // notificationList keeps whatever it held.
        if (bean.getRes().size() == 0) {
          mProgressCombineView.showCustom();
          return;
        }
        mProgressCombineView.showContent();
        notificationList.clear();
        // filterMomentsData returns its input unchanged here, so the check below only triggers
        // when a subclass filter drops every item.
        notificationList.addAll(filterMomentsData(bean.getRes()));
        mActivityNotificationAdapter.notifyDataSetChanged();
        if (notificationList.size() <= 0) {
          mProgressCombineView.showCustom();
        }
      }

      @Override
      public void onError(BaseBean rtnBean) {
        if (!TextUtils.isEmpty(rtnBean.getErrmsg())) {
          ToastUtils.textToast(rtnBean.getErrmsg());
        }
        mProgressCombineView.showNetworkError(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            mProgressCombineView.showLoading();
            refresh();
          }
        });
      }

      @Override
      public void onFailure(Call<ActivityBlogNotificationListBean> call, Throwable t) {
        super.onFailure(call, t);
        mProgressCombineView.showNetworkError(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            mProgressCombineView.showLoading();
            refresh();
          }
        });
      }

      @Override
      public void onFinish(Call<ActivityBlogNotificationListBean> call) {
        super.onFinish(call);
        // Stops the pull-to-refresh header once the call has finished.
        rvNotificationList.refreshComplete();
      }
    });
  }

  private void loadmore() {
    loadMoreCall = RestClient.getNotifications();
    loadMoreCall.enqueue(new CustomCallBack<ActivityBlogNotificationListBean>() {
      @Override
      public void onSuccess(Call<ActivityBlogNotificationListBean> call, ActivityBlogNotificationListBean bean) {
        mProgressCombineView.showContent();
        notificationList.addAll(bean.getRes());
        mActivityNotificationAdapter.notifyDataSetChanged();
      }

      @Override
      public void onError(BaseBean rtnBean) {
        if (!TextUtils.isEmpty(rtnBean.getErrmsg())) {
          ToastUtils.textToast(rtnBean.getErrmsg());
        }
      }

      @Override
      public void onFailure(Call<ActivityBlogNotificationListBean> call, Throwable t) {
        super.onFailure(call, t);
      }

      @Override
      public void onFinish(Call<ActivityBlogNotificationListBean> call) {
        super.onFinish(call);
        rvNotificationList.loadMoreComplete();
      }
    });
  }

  @Subscribe
  public void deleteNotification(MomentsNotificationDeleteEvent event) {
    if (event == null)
      return;
    ActivityBlogNotificationBean bean = null;
    if (event.type.equals("0")) {
      bean = new ActivityBlogNotificationBean();
      for (ActivityBlogNotificationBean item : notificationList) {
        if (TextUtils.isEmpty(event.activityId))
          continue;
        else if (event.activityId.equals(item.getNotification_id())) {
          bean = item;
          break;
        }
      }
    } else {
      bean = new ActivityBlogNotificationBean();
      for (ActivityBlogNotificationBean item : notificationList) {
        if (TextUtils.isEmpty(event.activityId))
          continue;
        else if (event.activityId.equals(item.getActivity_data().getActivity_comment_id())) {
          bean = item;
        }
      }
    }
    removeCall = RestClient.removeNotification(bean.getNotification_id());
    removeCall.enqueue(new CustomCallBack<BaseBean>() {
      @Override
      public void onSuccess(Call call, BaseBean bean) {

      }

      @Override
      public void onError(BaseBean rtnBean) {
        if (!TextUtils.isEmpty(rtnBean.getErrmsg())) {
          ToastUtils.textToast(rtnBean.getErrmsg());
        }
      }
    });
    notificationList = deleteNotificationList(notificationList, event);
    mActivityNotificationAdapter.notifyDataSetChanged();
  }

  /**
   * Matches are gathered first and removed with removeAll afterwards, because removing from a list
   * while iterating it with for-each would throw ConcurrentModificationException. Type "0" needs
   * both ids non-empty and equal; other types need a non-empty comment id equal to
   * event.activityId. The given list is changed in place and returned.
   */
  private List<ActivityBlogNotificationBean> deleteNotificationList(List<ActivityBlogNotificationBean> notificationList, MomentsNotificationDeleteEvent event) {
    List<ActivityBlogNotificationBean> deleteNotificationList = new ArrayList<>();
    if (event.type.equals("0")) {
      if (notificationList != null) {
        for (ActivityBlogNotificationBean bean : notificationList) {
          String notification_id = bean.getNotification_id();
          String activityId = event.activityId;
          if (!TextUtils.isEmpty(notification_id) && !TextUtils.isEmpty(activityId) && notification_id.equals(activityId)) {
            deleteNotificationList.add(bean);
          }
        }
      }
    } else {
      if (notificationList != null) {
        for (ActivityBlogNotificationBean bean : notificationList) {
          String activity_comment_id = bean.getActivity_data().getActivity_comment_id();
          if (!TextUtils.isEmpty(activity_comment_id) && activity_comment_id.equals(event.activityId)) {
            deleteNotificationList.add(bean);
          }
        }
      }
    }
    notificationList.removeAll(deleteNotificationList);
    return notificationList;
  }

  @Subscribe
  public void finishActivity(BlogMenu event) {
    if (event == null)
      return;
    // Skips finish() when the activity is already finishing, so a repeated BlogMenu event does
    // nothing.
    if (isFinished()) {
      return;
    }
    finish();
  }

  @Subscribe
  public void onBlogNotificationToMyBlog(BlogNotificationToMyBlogEvent event) {
    if (event == null)
      return;
    // Leaves this screen when a notification sends the user on to their own blog.
    finish();
  }

  /**
   * Runs on the main thread because refresh() updates views; after a block the whole list is
   * fetched again.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void blockUser(UserProfileBlockEvent event) {
    if (event == null)
      return;
    refresh();
  }

  @Override
  public void onResume() {
    super.onResume();
    // This call and the one in onStop use the same event name and bracket the time the screen is
    // visible.
    AnalyticsHelper.logEvent("Notifications_stay_time", true);
  }

  @Override
  public void onStop() {
    super.onStop();
    AnalyticsHelper.logEvent("Notifications_stay_time");
  }
  /**
   * Hook that lets subclasses drop items from a fresh server page before it is shown; the default
   * keeps all of them.
   */
  protected List<ActivityBlogNotificationBean> filterMomentsData(List<ActivityBlogNotificationBean> dataList){
    return dataList;
  }
}
