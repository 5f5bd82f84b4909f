/*
 * Binds chat room members to rows with avatar, name, age and region, and forwards taps on a row to
 * a listener set by the caller. Each bind applies its rules in a fixed order, and later steps
 * override visibilities set by earlier ones: avatar, blocked state, the LiveSupport case,
 * hidden-profile checks, age and region text, the invisible marker for the signed-in user, and a
 * last check on empty names. setMeOnline changes state that only the signed-in user's row reads,
 * then rebinds every row.
 */
package com.norrovel.dating.message.chatroom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.constant.Constants;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.adapter.BaseRealmAdapter;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MembersAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<UserProfileItemBean> listVisitorBean;
    private LayoutInflater mLayoutInflater;
    /**
     * Whether the signed-in user counts as online; while false, their own row shows the invisible
     * marker.
     */
    private boolean meOnline = true;
    private OnClickHeadAvatarListener mClickHeadAvatarListener;

    public MembersAdapter(Context context, List<UserProfileItemBean> list) {
        this.context = context;
        listVisitorBean = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setClickHeadAvatarListener(OnClickHeadAvatarListener listener) {
        mClickHeadAvatarListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CustomViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chatroom_list,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CustomViewHolder customHolder = (CustomViewHolder) holder;
        final UserProfileItemBean data = (UserProfileItemBean) getItem(position);
        // The signed-in user's own row loads their avatar via setMyAvatar; other members use their
        // picture when it is present with a non-empty path and fall back to their icon otherwise.
        boolean isself = data.getUsr_id().equals(App.getUser_2().getUsr_id());
        if (isself) {
            PhotoLoader.setMyAvatar(customHolder.sdvAvatar);
        } else {
            if (data.getPicture() != null && !"".equals(data.getPicture().getPicture())) {
                PhotoLoader.setUserAvatar(customHolder.sdvAvatar,data. getGender(),data.getPicture());
            } else {
                PhotoLoader.setUserAvatar(customHolder.sdvAvatar,data. getGender(),data.getIcon());
            }
        }

        // A blocked member keeps their position in the list, but the row's container is hidden, so
        // nothing of the row is visible.
        if (data.isBlocked()){
            customHolder.rlContainer.setVisibility(View.GONE);
        }else {
            customHolder.rlContainer.setVisibility(View.VISIBLE);
        }

        customHolder.rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickHeadAvatarListener != null) {
                    mClickHeadAvatarListener.clickHeadAvatarListener(data);
                }
            }
        });
        // With the avatar not clickable, taps on it are left to the container's listener, which
        // passes the member captured at bind time to the callback.
        customHolder.sdvAvatar.setClickable(false);
        customHolder.tvUsername.setText(data.getUsername());

        // A row counts as LiveSupport by its username or by the support user id. It then gets a
        // fixed round avatar and name, which replace what was loaded above, and no age, dot or
        // region.
        boolean liveSupport = !TextUtils.isEmpty(data.getUsername()) &&
                (data.getUsername().equals("LiveSupport") || data.getUsr_id().equals(Constants.LIVESUPPORT_USERID.toString()));

        if (liveSupport) {
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            PhotoLoader.setImage(customHolder.sdvAvatar, R.drawable.support_avatar, roundingParams);
            customHolder.tvUsername.setText("LiveSupport");
            customHolder.tvAge.setVisibility(View.GONE);
            customHolder.vDot.setVisibility(View.GONE);
            customHolder.tvRegion.setVisibility(View.GONE);
        }else {
            // A hidden profile hides age, dot and region; the label written to tvAge is not seen
            // because tvAge is gone.
            if (data.getProfileHidden()) {
                customHolder.tvAge.setVisibility(View.GONE);
                customHolder.tvAge.setText(context.getResources().getString(R.string.label_profile_hidden));
                customHolder.vDot.setVisibility(View.GONE);
                customHolder.tvRegion.setVisibility(View.GONE);
            } else {
                customHolder.tvAge.setVisibility(View.VISIBLE);
                // An age that already carries the profile-hidden label is treated like a hidden
                // profile.
                if (!TextUtils.isEmpty(data.getAge()) && data.getAge().contains(context.getResources().getString(R.string.label_profile_hidden))) {
                    customHolder.tvAge.setText(context.getResources().getString(R.string.label_profile_hidden));
                    customHolder.tvAge.setVisibility(View.GONE);
                    customHolder.vDot.setVisibility(View.GONE);
                    customHolder.tvRegion.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(data.getAge())) {
                        // The age line is built from the member_age string with the age and the
                        // gender's display text from MustacheManager.
                        String gender = MustacheManager.getInstance().getGender().getData(data.getGender(), "");
                        String ageStr = data.getAge();
                        String ageContext = ViewUtils.getString(R.string.member_age, ageStr, gender);
                        customHolder.tvAge.setText(ageContext);
                    } else {
                        customHolder.tvAge.setText("");
                        customHolder.vDot.setVisibility(View.GONE);
                    }
                    String myCountry = App.getUser_2().getCountry_name();
                    // The region text always starts with the " · " separator, so with no country
                    // it is just that separator and is shown unless it contains the hidden label.
                    String region = " · ";
                    // Country is omitted when it matches the current user's own country
                    if (!TextUtils.isEmpty(data.getCountry())) {
                        region += StringUtils.getAddressString(data.getCountry().equals(myCountry) ? "" : data.getCountry(), data.getState(), data.getCity());
                    }
                    // tvAge was made visible above, so here the profile-hidden label replaces the
                    // age text on screen while the dot and region are hidden.
                    if (region.contains(context.getResources().getString(R.string.label_profile_hidden))) {
                        customHolder.tvAge.setText(context.getResources().getString(R.string.label_profile_hidden));
                        customHolder.vDot.setVisibility(View.GONE);
                        customHolder.tvRegion.setVisibility(View.GONE);
                    } else {
                        customHolder.tvRegion.setText(region);
                        // This sets the dot visible even when the empty-age branch hid it, so the
                        // dot then shows before the region.
                        customHolder.vDot.setVisibility(View.VISIBLE);
                        customHolder.tvRegion.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // tvInvisible is hidden on every row; only ivInvisible is used as the marker.
        customHolder.tvInvisible.setVisibility(View.GONE);
        if (data.getUsr_id().equals(App.getUser_2().getUsr_id()) && !meOnline) {
            customHolder.ivInvisible.setVisibility(View.VISIBLE);
        } else {
            customHolder.ivInvisible.setVisibility(View.GONE);
        }

        // Runs last so that an empty username hides the dot whatever the steps above set.
        if (TextUtils.isEmpty(data.getUsername()))
            customHolder.vDot.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return listVisitorBean != null ? listVisitorBean.size() : 0;
    }

    /**
     * Every row is rebound after the change, though only the signed-in user's row reads meOnline.
     */
    public void setMeOnline(boolean meOnline) {
        this.meOnline = meOnline;
        notifyDataSetChanged();
    }
    public Object getItem(int position) {
        return listVisitorBean.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Ids are the positions, not member ids, so they change when members move.
        return position;
    }

    public final class CustomViewHolder extends BaseRealmAdapter.BaseViewHolder {
        @BindViewById
        SimpleDraweeView sdvAvatar;
        @BindViewById
        TextView tvUsername;

        @BindViewById
        TextView tvRegion;
        @BindViewById
        TextView tvAge;
        @BindViewById
        View vDot;
        @BindViewById
        TextView tvInvisible;
        @BindViewById
        View ivInvisible;

        @BindViewById
        RelativeLayout rlContainer;
        public CustomViewHolder(View parent) {
            super(parent);
        }
    }
    /**
     * Callback for taps on a member row; it receives the member that was bound to the row when the
     * row was last bound.
     */
    public interface OnClickHeadAvatarListener {
        void clickHeadAvatarListener(UserProfileItemBean item);
    }
}
