/*
 * Shows user profiles in two row kinds: full rows with details and optional accept/decline
 * buttons, and locked rows with only an avatar, time and placeholders. getItemViewType chooses the
 * kind for each position. onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills it by checking the holder's class. Accept and decline enqueue HTTP calls through
 * excRequest. When the server answers with result 1, excRequest removes the bean from the caller's
 * list, notifies the optional listener, redraws, and posts a FriendRefreshNoticeBean on the
 * default EventBus.
 */
package com.norrovel.dating.connection.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class FriendsManageAccessAdapter extends ConnectionBaseAdapter<UserProfileItemBean> {

    private Context mContext;
    /**
     * Kept by reference, so successful requests shrink the caller's list and getItemCount follows
     * it.
     */
    private List<UserProfileItemBean> mListBean;
    private LayoutInflater mLayoutInflater;
    /**
     * Any view type other than ITEM_TYPE_UNLOCK makes onCreateViewHolder build a locked holder.
     */
    protected final int ITEM_TYPE_UNLOCK = 1;
    protected final int ITEM_TYPE_LOCKED  = 2;
    private OnClickEventListener mListener;
    /**
     * Fixed at construction; applied to each holder once, when it is created, not on every bind.
     */
    private boolean hasButton = false;
    private boolean isLock = false;

    public FriendsManageAccessAdapter(Context context, List<UserProfileItemBean> listBean, boolean hasBut, boolean isLoc) {
        super(listBean);
        this.mContext = context;
        this.mListBean = listBean;
        this.hasButton = hasBut;
        this.isLock = isLoc;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setListener(OnClickEventListener listener) {
        mListener = listener;
    }

    /**
     * Callbacks fire only after a confirmed success, always with a null view and position -1.
     */
    public interface OnClickEventListener {
        void onAccessClick(View v, int position);
        void onDeclineClick(View v, int position);
    }

    @Override
    public int getItemViewType(int position) {
        // With isLock false, every row is full. With isLock true, isGolden is checked on each
        // call: a golden user gets all full rows, otherwise only position 0 is full. Example: 3
        // items and a non-golden user give types 1, 2, 2.
        if(isLock){
            if(App.getUser_2().isGolden()){
                return ITEM_TYPE_UNLOCK;
            }else{
                if(position==0){
                    return ITEM_TYPE_UNLOCK;
                }else{
                    return ITEM_TYPE_LOCKED;
                }
            }
        }else{
            return ITEM_TYPE_UNLOCK;
        }
    }


    /**
     * Only result == 1 is treated as success; other results, onError and failures change nothing
     * here, and onFinish and onFailure keep CustomCallBack's behavior.
     */
    private void excRequest(Call<BaseBean> call, final UserProfileItemBean item, final boolean isAdd) {
        call.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if (response.result == 1) {

                    // Removes the first element equal to item; if none matches, the listener and
                    // event below still fire.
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
                    // Redraws all rows, because the removed position is not known here.
                    notifyDataSetChanged();

                    FriendRefreshNoticeBean bean = new FriendRefreshNoticeBean();
                    // The size after removal, e.g. 4 requests minus one declined gives 3.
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

    @Override
    public BaseAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;

        // Button visibility is set only here. Since hasButton never changes after construction,
        // recycled holders keep the right state without rebinding it.
        if(viewType==ITEM_TYPE_UNLOCK){
            View v = mLayoutInflater.inflate(R.layout.item_friends_manage_access, parent, false);
            RequestMeViewHolder requestMeViewHolder = new RequestMeViewHolder(v);
            if(hasButton){
                requestMeViewHolder.btnAccess.setVisibility(View.VISIBLE);
                requestMeViewHolder.btnDecline.setVisibility(View.VISIBLE);
            }else{
                requestMeViewHolder.btnAccess.setVisibility(View.GONE);
                requestMeViewHolder.btnDecline.setVisibility(View.GONE);
            }
            holder = requestMeViewHolder;
        }
        else{
            // The locked layout is inflated from the parent's context instead of the cached
            // inflater.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connection_lock, parent, false);
            LockedItemViewHolder lockedItemViewHolder = new LockedItemViewHolder(v);

            holder = lockedItemViewHolder;
        }

        return holder;
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, UserProfileItemBean bean, int position) {
        // Dispatch is by holder class, so any holder not built as LockedItemViewHolder is cast to
        // RequestMeViewHolder.
        if(holder instanceof LockedItemViewHolder){
            LockedItemViewHolder lockedViewHolder = (LockedItemViewHolder) holder;
            // The root view is tagged with the adapter position; no click listener is attached
            // here.
            lockedViewHolder.lnlRootView.setTag(position);

                String timeStr = bean.getTimeStr();
                lockedViewHolder.tvVisitTime.setText(timeStr);
                // An empty time string hides the label.
                if(TextUtils.isEmpty(timeStr)){
                    lockedViewHolder.tvVisitTime.setVisibility(View.GONE);
                    lockedViewHolder.tvVisitTime.setVisibility(View.GONE);
                }

            //show avatar and age & region
            if (bean.isPhotoHidden()) {
                // A hidden photo falls back to the default avatar for the bean's gender.
                PhotoLoader.setDefaultAvatar(lockedViewHolder.sdvAvatar, bean.getGender());
            } else {
                PhotoLoader.setUserAvatar(lockedViewHolder.sdvAvatar, bean.getGender(), bean.getPicture());
            }

            if (bean.getProfileHidden()) {
                lockedViewHolder.vAgeAndRegion.setVisibility(View.GONE);
            } else {
                lockedViewHolder.vAgeAndRegion.setVisibility(View.GONE);
            }

            // In locked rows the living-with view is only shown or hidden; no text is set on it
            // here.
            if (ViewUtils.getBoolean(R.bool.profile_living_with)
                    && !bean.getProfileHidden()) {
                lockedViewHolder.tvLiveWith.setVisibility(View.VISIBLE);
            } else {
                lockedViewHolder.tvLiveWith.setVisibility(View.GONE);
            }
        }else {
            RequestMeViewHolder requestMeViewHolder = (RequestMeViewHolder) holder;
            PhotoLoader.setUserAvatar(requestMeViewHolder.sdvPhoto, bean.getGender(), bean.getPicture());
            requestMeViewHolder.tvUsername.setText(bean.getUsername());
            requestMeViewHolder.ivVerify.setVisibility(View.GONE);

            // Age and gender are shown only when at least one of city, country or state is
            // non-empty.
            if (TextUtils.isEmpty(bean.getCity()) && TextUtils.isEmpty(bean.getCountry())
                    && TextUtils.isEmpty(bean.getState())) {
                requestMeViewHolder.tvAge.setVisibility(View.GONE);
            } else {
                requestMeViewHolder.tvAge.setVisibility(View.VISIBLE);

                String sexString = MustacheManager.getInstance().getGender()
                        .getData(bean.getGender(), "");

                // Example: age 30, label "F", address "X" gives "30, F · X"; without a label, "30
                // · X".
                if (!TextUtils.isEmpty(sexString)) {
                    requestMeViewHolder.tvAge.setText(bean.getAge() + ", " + sexString +
                            " · " + StringUtils.getAddressString(bean.getCountry(),
                            bean.getState(), bean.getCity()));
                } else {
                    requestMeViewHolder.tvAge.setText(bean.getAge() +
                            " · " + StringUtils.getAddressString(bean.getCountry(),
                            bean.getState(), bean.getCity()));
                }
            }
            //request date
            if (!TextUtils.isEmpty(bean.getSent_date()) ||  !TextUtils.isEmpty(bean.getSent_date_2()) ) {
                String strRequested = ViewUtils.getString(R.string.Requested_on);

                // sent_date wins and is reformatted through getDateFormat8. sent_date_2 is used
                // verbatim only when sent_date is empty. With both empty, tvTime is not set.
                String dateStr = !TextUtils.isEmpty(bean.getSent_date()) ? TimeUtils.getDateFormat8(bean.getSent_date()) : bean.getSent_date_2();

                requestMeViewHolder.tvTime.setText(strRequested + " " + dateStr);
            }

            //profile_living_with
            if (ViewUtils.getBoolean(R.bool.profile_living_with)
                    && bean.getDisability() != null) {

                // With no location, the living-with line goes INVISIBLE and keeps its space
                // instead of collapsing.
                if (TextUtils.isEmpty(bean.getCity()) && TextUtils.isEmpty(bean.getCountry())
                        && TextUtils.isEmpty(bean.getState())) {
                    requestMeViewHolder.tvLivingWith.setVisibility(View.INVISIBLE);
                } else {
                    requestMeViewHolder.tvLivingWith.setVisibility(View.VISIBLE);

                    // Abbreviated disability values are joined with ",", defaulting to the
                    // living-with placeholder string.
                    String disabilityStr = MustacheManager.getInstance().getDisability()
                            .getMustacheDataAllAbbr(bean.getDisability(),
                                    ",", ViewUtils.getString(R.string.browse_default_living_with_value));

                    requestMeViewHolder.tvLivingWith.setText(disabilityStr);
                }
            } else  {
                requestMeViewHolder.tvLivingWith.setVisibility(View.GONE);
            }

            // The tags carry the bean of the latest bind, and the click handlers read them at
            // click time, so recycled holders act on their current row.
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
                    // A confirmed accept removes the row and routes to onAccessClick.
                    Call<BaseBean> call = HttpApiClient.acceptFriendRequest(item.getUsr_id());
                    excRequest(call, item, true);
                }
            });


            requestMeViewHolder.btnDecline.setTag(bean);
            requestMeViewHolder.btnDecline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserProfileItemBean item = (UserProfileItemBean) v.getTag();
                    // A confirmed decline removes the row and routes to onDeclineClick.
                    Call<BaseBean> call = HttpApiClient.declineFriendRequest(item.getUsr_id());
                    excRequest(call, item, false);

                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mListBean == null ? 0 : mListBean.size();
    }


    /**
     * An inner, non-static class so its constructor can read the adapter's mContext. Its bindings
     * name their view ids explicitly.
     */
    public class LockedItemViewHolder extends BaseAdapter.BaseViewHolder {

        @BindViewById(id = "lnlRootView")
        public View lnlRootView;
        @BindViewById(id = "sdvAvatar")
        public SimpleDraweeView sdvAvatar;
        @BindViewById(id = "vAgeAndRegion")
        public View vAgeAndRegion;
        @BindViewById(id = "tvLiveWith")
        public View tvLiveWith;
        @BindViewById(id = "tvVisitTime")
        public TextView tvVisitTime;


        public LockedItemViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }
    }

    /**
     * Views are injected in the constructor. Button visibility is then set by onCreateViewHolder,
     * not here.
     */
    public class RequestMeViewHolder extends BaseAdapter.BaseViewHolder {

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
        public FrameLayout flPhoto;

        @BindViewById
        public SimpleDraweeView sdvPhoto;
        @BindViewById
        public TextView tvLivingWith;

        public RequestMeViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);

        }
    }


}
