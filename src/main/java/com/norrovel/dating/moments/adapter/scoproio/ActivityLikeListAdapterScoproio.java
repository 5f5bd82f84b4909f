/*
 * Binds the rows of a like list, one per MomentLikeBean, reading every displayed field from the
 * bean's user item. Each bind sets the age/region line, username, gold icon and avatar in every
 * branch, so a recycled row keeps no value from its previous user. The logged-in user's own row
 * and hidden profiles each take separate branches.
 */
package com.norrovel.dating.moments.adapter.scoproio;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.MomentLikeBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.adapter.ActivityLikeListAdapter;

import java.util.List;

public class ActivityLikeListAdapterScoproio extends ActivityLikeListAdapter {

    public ActivityLikeListAdapterScoproio(Context context, List<MomentLikeBean> beanList){
        super(context, beanList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so full-width layout params are set by hand.
        View rootView= mLayoutInflater.inflate(R.layout.item_like_list_scoproio,null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder holders = (ViewHolder) viewHolder;
        MomentLikeBean bean = likeBeanList.get(i);
        holders.mMomentLikeBean = bean;

        String age = holders.mMomentLikeBean.getUser_item().getAge();

        // The viewer's own row uses StringUtils.getMyBaseRegion. Other users show age and region
        // only when is_profile_hidden is 0; otherwise the line is cleared and set to GONE.
        if (bean.getUser_item().getUsr_id().equals(App.getUser_2().getUsr_id())) {
            holders.tvAgeAndRegion.setVisibility(View.VISIBLE);
            String myRegion = StringUtils.getMyBaseRegion();
            holders.tvAgeAndRegion.setText(age +" · "+ myRegion);
        } else {
            if (bean.getUser_item().getIs_profile_hidden() == 0){
                holders.tvAgeAndRegion.setVisibility(View.VISIBLE);
                String region = StringUtils.getAddressString(bean.getUser_item().getCountry(), bean.getUser_item().getState(), bean.getUser_item().getCity());
                holders.tvAgeAndRegion.setText(age +" · "+ region);
            }else {
                holders.tvAgeAndRegion.setText("");
                holders.tvAgeAndRegion.setVisibility(View.GONE);
            }
        }

        holders.tvUserName.setText(bean.getUser_item().getUsername());

        // The gold icon shows for every user whose isGuest is not "1", including a null value.
        if(!"1".equals(bean.getUser_item().getIsGuest()) ) {
            holders.ivGold.setVisibility(View.VISIBLE);
        }else
            holders.ivGold.setVisibility(View.GONE);

        // The avatar follows the same split: the viewer's own avatar, the user's picture with
        // gender when the profile is visible, and the default avatar when it is hidden.
        if (bean.getUser_item().getUsr_id().equals(App.getUser_2().getUsr_id())){
            PhotoLoader.setMyAvatar(holders.ivHeader);
        }else {
            if (bean.getUser_item().getIs_profile_hidden() == 0){
                PhotoLoader.setUserAvatar(holders.ivHeader, bean.getUser_item().getGender(), bean.getUser_item().getPicture());
            }else {
                PhotoLoader.setDefaultAvatar(holders.ivHeader, null);
            }
        }
    }
}
