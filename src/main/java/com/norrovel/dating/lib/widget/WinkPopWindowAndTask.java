/*
 * Shows a full-screen popup that lists wink messages for a profile and sends the one the user
 * picks. The constructor stores its inputs, then the setup pass does four things: it builds a
 * deduplicated working list from the caller's list, drops or inserts the special photo, income and
 * question entries according to the profile's state, writes the result back into the caller's
 * list, and binds that list to the adapter. Picking a row clears the cancel flag, dismisses the
 * popup and enqueues the wink request. On success that request shows a task dialog, hands a
 * message to the routed message manager and notifies the callback. Any other dismissal reports
 * through the cancel listener.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.HttpWinkResBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.WinkBean;
import com.norrovel.dating.lib.bean.task.WinkAndTaskBean;
import com.norrovel.dating.lib.callback.WinkCallback;
import com.norrovel.dating.lib.event.UpdateUpgradeDateEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.utils.AppUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.FloatRibbonDialog;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * The three view fields below, and tvTitle further down, are filled by the injection in init(), so
 * none of them may be used before that call.
 */
public class WinkPopWindowAndTask extends PopupWindow implements AdapterView.OnItemClickListener {
    @BindViewById
    private ListView mListView;
    @BindViewById
    private LinearLayout lnlContentView;
    @BindViewById
    private TextView tvTip;
    public WinkAdapter mAdapter;
    private Context mContext;
    /**
     * Starts as an empty list but is replaced by the caller's list in init. After setup it holds
     * the final rows, is shared by reference with the caller, and onItemClick indexes it by
     * adapter position.
     */
    private List<HttpWinkResBean.WinkResBean> winkDataList = new ArrayList<>();
    private WinkCallback mWinkCallback;
    /**
     * Stays true until a row is picked, so the dismiss listener treats every other dismissal as a
     * cancel.
     */
    private boolean isCancel = true;
    /**
     * Either a UserProfileBean or a UserProfileItemBean. Any other type leaves the verification
     * values at their defaults and sends the wink with an empty user id.
     */
    private Object profileBean;
    private boolean jumpToUserProfile = false;
    public CancelListener mCancelListener;
    /**
     * Despite its name, this is the working list of rows to show: built from the caller's list
     * without duplicates, edited by the verification steps, then copied back into winkDataList.
     */
    private List<HttpWinkResBean.WinkResBean> winkDataRemoved = new ArrayList<>();

    public interface CancelListener {
        void cancel();
    }

    public void setCancelListener(CancelListener cancelListener) {
        mCancelListener = cancelListener;
    }

    /**
     * The fields must be set before the no-argument init runs, since it reads winkDataList and
     * profileBean.
     */
    private void init(Context context, List<HttpWinkResBean.WinkResBean> winkDataList, Object profileBean, WinkCallback winkCallback) {
        mContext = context;
        this.winkDataList = winkDataList;
        this.profileBean = profileBean;
        mWinkCallback = winkCallback;
        this.setAnimationStyle(R.style.popup_dialog);
        init();
    }

    private void init() {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.pop_wink, null);
        setContentView(layout);
        // Fills the @BindViewById fields from the inflated layout; every view access below depends
        // on this.
        MasonViewUtils.getInstance(mContext).inject(this, layout);
        // With clipping off the window can extend past the screen, so the height of screen plus
        // 50dp is not cut back.
        setClippingEnabled(false);

        // Semi-transparent black backdrop
        setBackgroundDrawable(new ColorDrawable(0x66000000));
        setWidth(ScreenUtils.getScreenWidth(mContext));
        setHeight(ScreenUtils.getScreenHeight(mContext) + ScreenUtils.dip2px(mContext, 50));
        setFocusable(true);
        setOutsideTouchable(true);

        // Dedupes with contains, so repeated entries in the caller's list collapse to their first
        // occurrence while order is kept.
        for (HttpWinkResBean.WinkResBean winkResBean : winkDataList) {
            if (!winkDataRemoved.contains(winkResBean)) {
                winkDataRemoved.add(winkResBean);
            }
        }

        // The empty defaults skip both verification steps, and the count default of 0 removes the
        // type 108 entry.
        String income_verified = "";
        String photo_verified = "";
        int update_question_cnt = 0;
        if (profileBean instanceof UserProfileBean) {
            income_verified = ((UserProfileBean) profileBean).getVerify_status().getIncome_verify();
            photo_verified = ((UserProfileBean) profileBean).getVerify_status().getPhoto_verify();
            update_question_cnt = ((UserProfileBean) profileBean).getUnanswer_question_cnt();
        } else if (profileBean instanceof UserProfileItemBean) {
            income_verified = ((UserProfileItemBean) profileBean).getIncome_verify();
            photo_verified = ((UserProfileItemBean) profileBean).getPhoto_verify();
            update_question_cnt = ((UserProfileItemBean) profileBean).getUnanswered_question_cnt();
        }

        if (!TextUtils.isEmpty(income_verified)) {
            setIncomeVerified(income_verified);
        }

        if (!TextUtils.isEmpty(photo_verified)) {
            setPhotoVerified(photo_verified);
        }

        isAllQuestionAnswered(update_question_cnt);

        // Writes the edited rows back into the caller's list object, so the caller sees the
        // change. This must come after the verification steps, which check the original contents.
        winkDataList.clear();
        winkDataList.addAll(winkDataRemoved);

        // Above five rows the list height is fixed to two fifths of the screen height, e.g. 768px
        // on a 1920px screen, so longer lists scroll inside it.
        if (winkDataList.size() > 5) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(mContext) * 2 / 5);
            mListView.setLayoutParams(params);
        }

        if (!App.getUser_2().isGolden()) {
            tvTip.setText(mContext.getString(R.string.profile_wink_pop_tip_for_guest));
        }

        // Taps that reach the outer layout itself, such as on the side padding set by
        // setContentWidth, dismiss the popup.
        lnlContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Consume clicks on the title so they don't dismiss the popup
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // The adapter takes its own copy, so later changes to winkDataList would not show in the
        // list without a new adapter.
        mAdapter = new WinkAdapter(mContext, winkDataList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        setContentWidth(0.8f);
        // Runs for every dismissal, including outside touches and the back key. It reports a
        // cancel unless onItemClick cleared isCancel first.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                if (isCancel) {
                    if (mCancelListener != null) {
                        mCancelListener.cancel();
                    }
                }
            }
        });

        if (!App.getUser_2().isGolden()) {
            tvTip.setText(R.string.profile_wink_pop_tip_for_guest);
        }
    }

    /**
     * Pads both sides by half the remaining width: with rate 0.8 on a 1080px screen each side gets
     * (1080 * 0.2) / 2 = 108px, leaving 864px for the content.
     */
    public void setContentWidth(float rate) {
        int width = ScreenUtils.getScreenWidth(App.getInstance());
        int paddingInt = (int) (width * (1 - rate) / 2f);
        lnlContentView.setPadding(paddingInt, 0, paddingInt, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position maps straight to winkDataList because the adapter was built from it and neither
        // has changed since.
        HttpWinkResBean.WinkResBean winkBean = winkDataList.get(position);
        if (winkBean != null) {
            // Cleared before dismiss so the dismiss listener does not report this as a cancel.
            isCancel = false;
            dismiss();
            wink(profileBean, winkBean.wink_type);
        }
    }

    /**
     * List adapter that shows each entry's wink text in an item_wink row, reusing rows through a
     * ViewHolder stored as the view tag.
     */
    public class WinkAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;
        private List<HttpWinkResBean.WinkResBean> dataList = new ArrayList<>();

        public WinkAdapter(Context context, List<HttpWinkResBean.WinkResBean> list) {
            if (list != null) {
                dataList.addAll(list);
            }
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public HttpWinkResBean.WinkResBean getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WinkAdapter.ViewHolder viewHolder;

            // A null convertView means there is no recycled row, so one is inflated and its holder
            // attached; otherwise the holder tagged on that earlier pass is reused.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.item_wink, null);
                viewHolder = new WinkAdapter.ViewHolder();
                viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (WinkAdapter.ViewHolder) convertView.getTag();
            }

            HttpWinkResBean.WinkResBean bean = getItem(position);
            viewHolder.tvContent.setText(bean.wink_text);

            return convertView;
        }

        class ViewHolder {
            TextView tvContent;

        }
    }

    @BindViewById
    private TextView tvTitle;

    /**
     * All setup happens here, so the popup is ready to show once construction returns.
     */
    public WinkPopWindowAndTask(Context context, List<HttpWinkResBean.WinkResBean> winkDataList, Object profileBean, WinkCallback winkCallback) {
        init(context, winkDataList, profileBean, winkCallback);
    }

    /**
     * Works on the special entry of type 105; an empty status or a missing entry leaves the list
     * as it is.
     */
    private void setPhotoVerified(String photo_verified) {
        if (TextUtils.isEmpty(photo_verified)) {
            return;
        }
        HttpWinkResBean.WinkResBean winkResBean = getWinkByType("105");
        if (winkResBean == null) {
            return;
        }
        // Status "1" drops the entry; any other status inserts it at index 3, or at the end of a
        // shorter list, if the caller did not already supply it.
        if (photo_verified.equals("1")) {
            winkDataRemoved.remove(winkResBean);
        } else {
            if (!winkDataList.contains(winkResBean)) {
                // With fewer than three entries in the working copy, the entry is appended instead.
                winkDataRemoved.add(Math.min(3, winkDataRemoved.size()), winkResBean);
            }
        }
    }

    /**
     * Same add-or-remove rule as setPhotoVerified, applied to the type 109 entry, but only when
     * the is_my_profile_verify_income resource flag is true.
     */
    private void setIncomeVerified(String income_verified) {
        if (ViewUtils.getBoolean(R.bool.is_my_profile_verify_income)) {
            if (TextUtils.isEmpty(income_verified)) {
                return;
            }
            HttpWinkResBean.WinkResBean winkResBean = getWinkByType("109");
            if (winkResBean != null) {
                if (income_verified.equals("1")) {
                    winkDataRemoved.remove(winkResBean);
                } else {
                    if (!winkDataList.contains(winkResBean)) {
                        winkDataRemoved.add(Math.min(3, winkDataRemoved.size()), winkResBean);
                    }
                }
            }
        }
    }

    /**
     * Linear search of the app-wide special wink list. It returns the first entry with the
     * matching type, or null when there is none, which makes both verification steps do nothing.
     */
    private HttpWinkResBean.WinkResBean getWinkByType(String type) {
        HttpWinkResBean.WinkResBean winkResBean = null;
        for (HttpWinkResBean.WinkResBean bean : App.getInstance().specialWinkMessageList) {
            if (bean.getWink_type().equals(type)) {
                winkResBean = bean;
                break;
            }
        }
        return winkResBean;
    }

    /**
     * Only a count of 0 acts: a probe entry carrying just type 108 is removed, so this relies on a
     * list entry being equal to that probe.
     */
    private void isAllQuestionAnswered(int update_question_cnt) {
        if (update_question_cnt == 0) {
            HttpWinkResBean.WinkResBean winkResBean = new HttpWinkResBean.WinkResBean();
            winkResBean.setWink_type("108");
            winkDataRemoved.remove(winkResBean);
        }
    }

    /**
     * Returns early on a null response, a popup flag of 0, or missing task status or daily tasks.
     */
    private void showTaskCongratulationsDialog(WinkAndTaskBean bean) {
        if (bean == null) {
            return;
        }
        if (bean.getPopup_task_window() == 0) {
            return;
        }
        WinkAndTaskBean.TaskStatusBean task_status = bean.getTask_status();
        if (task_status == null) {
            return;
        }
        List<WinkAndTaskBean.TaskStatusBean.DailyTasksBean> daily_tasks = task_status.getDaily_tasks();
        if (daily_tasks == null) {
            return;
        }
        for (WinkAndTaskBean.TaskStatusBean.DailyTasksBean tasksBean : daily_tasks) {
            // Matches daily tasks whose type id is 3 (3 + 10000 == 10003). Each match shows its
            // own ribbon dialog and posts an UpdateUpgradeDateEvent.
            if (tasksBean.getType_id() + 10000 == 10003) {
                FloatRibbonDialog.FloatRibbonDialogBuilder builder = new FloatRibbonDialog.FloatRibbonDialogBuilder(App.getInstance().currentActivity());
                // More than one free day picks the plural text. Both formats get the finished
                // count and the free days.
                if (tasksBean.getFree_days() > 1) {
                    builder.setContent(String.format(ViewUtils.getString(R.string.task_wink_tips), tasksBean.getFinished(), tasksBean.getFree_days()));
                } else {
                    builder.setContent(String.format(ViewUtils.getString(R.string.task_wink_tips_one), tasksBean.getFinished(), tasksBean.getFree_days()));
                }
                builder.build().show();
                EventBus.getDefault().post(new UpdateUpgradeDateEvent(false));
            }
        }
    }

    private void wink(final Object profileBean, final String type) {
        String usr_id = "";
        if (profileBean instanceof UserProfileBean) {
            usr_id = ((UserProfileBean) profileBean).getAccount().getUsr_id();

        } else if (profileBean instanceof UserProfileItemBean) {
            usr_id = ((UserProfileItemBean) profileBean).getUsr_id();
        }
        // The same random id goes to the server request and to the message manager, tying the
        // local wink message to this request.
        final String tempMsgId = UUID.randomUUID().toString();
        RestClient.sendWinkAndTask(tempMsgId, usr_id, type).enqueue(new CustomCallBack<WinkAndTaskBean>() {
            @Override
            public void onSuccess(Call<WinkAndTaskBean> call, WinkAndTaskBean wink) {

                showTaskCongratulationsDialog(wink);

                // The message hand-off and the success callback both need a signed-in user with an
                // id; otherwise only the task dialog runs.
                if (App.getUser_2() != null && !TextUtils.isEmpty(App.getUser_2().getUsr_id())) {
                    // Looked up by route name. A null result skips the local message but not the
                    // callback.
                    MessageManager messageManager = (MessageManager) AppUtils.getRoute("MessageManagerImp");
                    if (messageManager != null) {
                        WinkBean winkBean = new WinkBean();
                        winkBean.setMail_sent(wink.getMail_sent() + "");
                        winkBean.setContent(wink.getContent() + "");
                        winkBean.setResults(wink.getResults());
                        messageManager.sendWinkMessage(profileBean, tempMsgId, winkBean);
                    }
                    if (mWinkCallback != null) {
                        mWinkCallback.onSuccess();
                    }
                }
            }

            @Override
            public void onFailure(Call<WinkAndTaskBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                if (mWinkCallback != null) {
                    mWinkCallback.onNetworkError();
                }
            }

            @Override
            public void onFinish(Call<WinkAndTaskBean> call) {
                super.onFinish(call);
            }

            // Error codes 97 and 99 go to the callback for the caller to handle; any other server
            // error is shown as a toast of its message.
            @Override
            public void onError(BaseBean base) {
                if (base.getErrcode().equals("97") || base.getErrcode().equals("99")) {
                    if (mWinkCallback != null) {
                        mWinkCallback.onError(base);
                    }
                } else {
                    ToastUtils.textToast(App.getInstance(), base.getErrmsg(), 1);
                }
            }
        });
    }

    /**
     * Bound by the injection to the tvCancel view. It notifies the cancel listener, then dismisses
     * the popup.
     */
    @OnClickEvent(ids = {"tvCancel"})
    public void onClickEvent(View view) {
        if (mCancelListener != null) {
            mCancelListener.cancel();
        }
        dismiss();
    }
}
