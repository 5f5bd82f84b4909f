/*
 * Shows a list of user profiles as friend-request rows, each with either accept/decline buttons or
 * a status label chosen by the bean's status code. Tapping a row opens that user's profile. The
 * buttons enqueue an accept or decline HTTP call through excRequest. When the server answers with
 * result 1, the bean is removed from the list passed to the constructor and the optional listener
 * is told. The rows are then redrawn and a FriendRefreshNoticeBean with the remaining count is
 * posted on the default EventBus.
 */
package com.norrovel.dating.connection.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.http.HttpApiClient;
import com.norrovel.dating.connection.model.FriendRefreshNoticeBean;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class FriendAllRequestAdapter extends ConnectionBaseAdapter<UserProfileItemBean> {

    private Context mContext;
    /**
     * Kept by reference, so removals in excRequest also shrink the caller's list, and getItemCount
     * reads its current size.
     */
    private List<UserProfileItemBean> mListBean;
    private LayoutInflater mLayoutInflater;
    /**
     * Optional; when null, a successful accept or decline still updates the list and posts the
     * event.
     */
    private OnClickEventListener mListener;

    public void setListener(OnClickEventListener listener) {
        mListener = listener;
    }

    /**
     * Both callbacks fire only after the server confirms, and always with a null view and position
     * -1, so implementations cannot use either argument to find the row.
     */
    public interface OnClickEventListener {
        void onAccessClick(View v, int position);

        void onDeclineClick(View v, int position);
    }

    public FriendAllRequestAdapter(Context context, List<UserProfileItemBean> listBean) {
        super(listBean);
        this.mContext = context;
        this.mListBean = listBean;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public BaseAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every view type; viewType is ignored.
        View v = mLayoutInflater.inflate(R.layout.item_all_friend_request, parent, false);
        return new RequestMeViewHolder(v, mContext);
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, UserProfileItemBean bean, int position) {
        RequestMeViewHolder requestMeViewHolder = (RequestMeViewHolder) holder;

        // Status 1 shows the "sent" label, status 3 shows the "added" label, and status 2 is the
        // only case that shows the buttons and the badge. Any other value hides the buttons and
        // badge and does not touch statusShowTxt.
        switch (bean.status) {
            case 1:
                requestMeViewHolder.btnAccess.setVisibility(View.GONE);
                requestMeViewHolder.btnDecline.setVisibility(View.GONE);
                requestMeViewHolder.statusShowTxt.setVisibility(View.VISIBLE);
                showRedPoint(requestMeViewHolder.flPhoto, 0);
                requestMeViewHolder.statusShowTxt.setText(R.string.connection_friend_sent);
                break;
            case 2:
                requestMeViewHolder.btnAccess.setVisibility(View.VISIBLE);
                requestMeViewHolder.btnDecline.setVisibility(View.VISIBLE);
                requestMeViewHolder.statusShowTxt.setVisibility(View.GONE);
                showRedPoint(requestMeViewHolder.flPhoto, 1);

                break;
            case 3:
                requestMeViewHolder.btnAccess.setVisibility(View.GONE);
                requestMeViewHolder.btnDecline.setVisibility(View.GONE);
                requestMeViewHolder.statusShowTxt.setVisibility(View.VISIBLE);
                requestMeViewHolder.statusShowTxt.setText(R.string.connection_friend_added);
                showRedPoint(requestMeViewHolder.flPhoto, 0);
                break;
            default:
                showRedPoint(requestMeViewHolder.flPhoto, 0);
                requestMeViewHolder.btnAccess.setVisibility(View.GONE);
                requestMeViewHolder.btnDecline.setVisibility(View.GONE);
                break;
        }


        PhotoLoader.setUserAvatar(requestMeViewHolder.sdvPhoto, bean.getGender(), bean.getPicture());
        requestMeViewHolder.tvUsername.setText(bean.getUsername());
        requestMeViewHolder.ivVerify.setVisibility(View.GONE);

        // The age line depends only on location: if city, country and state are all empty, the age
        // is hidden too, even when age and gender are known.
        if (TextUtils.isEmpty(bean.getCity()) && TextUtils.isEmpty(bean.getCountry())
                && TextUtils.isEmpty(bean.getState())) {
            requestMeViewHolder.tvAge.setVisibility(View.GONE);
        } else {
            requestMeViewHolder.tvAge.setVisibility(View.VISIBLE);

            // The empty default picks the branch without a gender label. Example: age 30, label
            // "F", address "X" builds "30F · X", with age and label joined directly; with no label
            // it builds "30 · X".
            String sexString = MustacheManager.getInstance().getGender()
                    .getData(bean.getGender(), "");

            StringBuilder sbAgeDigit= new StringBuilder();
            if (!TextUtils.isEmpty(sexString)) {
                sbAgeDigit.append(bean.getAge());
                sbAgeDigit.append(sexString);
                sbAgeDigit.append(" · ");
                sbAgeDigit.append(StringUtils.getAddressString(bean.getCountry(),
                        bean.getState(), bean.getCity()));
            } else {
                sbAgeDigit.append(bean.getAge());
                sbAgeDigit.append(" · ");
                sbAgeDigit.append(StringUtils.getAddressString(bean.getCountry(),
                        bean.getState(), bean.getCity()));
            }
            requestMeViewHolder.tvAge.setText(sbAgeDigit.toString());
        }
        //request date
        StringBuilder sbLiveWith = new StringBuilder();

        // sent_date takes priority and is reformatted through getDateFormat8. sent_date_2 is shown
        // as-is only when sent_date is empty. When both are empty, tvTime is not set here.
        if (!TextUtils.isEmpty(bean.getSent_date()) ||  !TextUtils.isEmpty(bean.getSent_date_2()) ) {
            String strRequested = ViewUtils.getString(R.string.Requested_on);

            String dateStr = !TextUtils.isEmpty(bean.getSent_date()) ? TimeUtils.getDateFormat8(bean.getSent_date()) : bean.getSent_date_2();
            sbLiveWith.append(strRequested).append(" ").append(dateStr);
            requestMeViewHolder.tvTime.setText(sbLiveWith.toString());
        }

        //profile_living_with
        if (ViewUtils.getBoolean(R.bool.profile_living_with)
                && bean.getDisability() != null) {

            if (TextUtils.isEmpty(bean.getCity()) && TextUtils.isEmpty(bean.getCountry())
                    && TextUtils.isEmpty(bean.getState())) {
                requestMeViewHolder.tvLivingWith.setVisibility(View.INVISIBLE);
            } else {
                requestMeViewHolder.tvLivingWith.setVisibility(View.VISIBLE);

                // Abbreviated disability values are joined with ",", falling back to the default
                // living-with string.
                String disabilityStr = MustacheManager.getInstance().getDisability()
                        .getMustacheDataAllAbbr(bean.getDisability(),
                                ",", ViewUtils.getString(R.string.browse_default_living_with_value));

                requestMeViewHolder.tvLivingWith.setText(disabilityStr);
            }
        } else  {
            requestMeViewHolder.tvLivingWith.setVisibility(View.GONE);
        }

        // Each clickable view carries the bean of the latest bind as its tag, and the handlers
        // read it back at click time, so a recycled holder acts on the row it currently shows.
        requestMeViewHolder.itemView.setTag(bean);
        requestMeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProfileItemBean item = (UserProfileItemBean) v.getTag();
                IntentUtils.toUserProfile(mContext, item);
            }
        });

        requestMeViewHolder.btnAccess.setTag(bean);
        requestMeViewHolder.btnAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getUser_2();
                UserProfileItemBean item = (UserProfileItemBean) v.getTag();
                // The call is keyed by the other user's usr_id; passing true routes a success to
                // onAccessClick.
                Call<BaseBean> call = HttpApiClient.acceptFriendRequest(item.getUsr_id());
                excRequest(call, item, true);
            }
        });


        requestMeViewHolder.btnDecline.setTag(bean);
        requestMeViewHolder.btnDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProfileItemBean item = (UserProfileItemBean) v.getTag();
                Call<BaseBean> call = HttpApiClient.declineFriendRequest(item.getUsr_id());
                excRequest(call, item, false);

            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mListBean == null ? 0 : mListBean.size();
    }

    /**
     * Only result == 1 counts as success. Any other result, an onError call or a failure leaves
     * the list and listener untouched, while onFinish and onFailure keep CustomCallBack's own
     * handling.
     */
    private void excRequest(Call<BaseBean> call, final UserProfileItemBean item, final boolean isAdd) {
        call.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if (response.result == 1) {

                    // List.remove(Object) drops the first element equal to item. If none matches,
                    // the list is unchanged but the listener and event below still run.
                    mListBean.remove(item);
                    if (isAdd) {
                        if (mListener != null) {
                            mListener.onAccessClick(null, -1);
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onDeclineClick(null, -1);
                        }
                    }
                    // Redraws every row, because the removed item's position is not tracked here.
                    notifyDataSetChanged();

                    FriendRefreshNoticeBean bean = new FriendRefreshNoticeBean();
                    // The count is taken after removal. Example: 3 pending requests, one accepted,
                    // gives requestNum 2.
                    bean.requestNum = mListBean.size();
                    bean.isAdd = isAdd;
                    bean.item = item;
                    EventBus.getDefault().post(bean);
                }

            }

            @Override
            public void onError(BaseBean errorBean) {
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }


    private static class RequestMeViewHolder extends BaseAdapter.BaseViewHolder {
        @BindViewById
        public TextView tvUsername;
        @BindViewById
        public TextView tvAge;
        @BindViewById
        public ImageView ivVerify;
        @BindViewById
        public TextView tvTime;
        @BindViewById
        public TextView btnAccess;
        @BindViewById
        public TextView btnDecline;
        @BindViewById
        public SimpleDraweeView sdvPhoto;
        @BindViewById
        public TextView tvLivingWith;
        @BindViewById
        public TextView statusShowTxt;
        @BindViewById
        public FrameLayout flPhoto;


        public RequestMeViewHolder(View itemView, Context mContext) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);

        }
    }


    // showFlag 0 hides the badge, any other value shows it
    private void showRedPoint(View view, int showFlag) {
        // The BadgeView is cached in the photo frame's tag. It is created and styled once on the
        // first call, and later binds of the same recycled view only toggle it, so flPhoto's tag
        // must hold nothing else.
        BadgeView badgeView = (BadgeView) view.getTag();
        if (badgeView == null) {
            badgeView = new BadgeView(mContext, view);
            view.setTag(badgeView);
            badgeView.setText("");
            badgeView.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
            badgeView.setBadgeMargin(0, 0);
            badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
        }
        if (showFlag == 0) {
            badgeView.hide();
        } else {
            badgeView.show();
        }
    }
}
