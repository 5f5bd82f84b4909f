/*
 * Lists the users who liked a moment, one row per MomentLikeBean with avatar, name, a gold badge
 * and a line of age, gender and region. onBindViewHolder handles the signed-in user, matched by
 * usr_id against App.getUser_2(), apart from everyone else. That user's row uses their own avatar
 * and base region. Other users with a hidden profile get a default avatar and no info line.
 * Tapping a row opens that user's profile through the bound ViewHolder.
 */
package com.norrovel.dating.moments.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.MomentLikeBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.db.LocationDao;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.moments.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ActivityLikeListAdapter extends RecyclerView.Adapter {

	protected List<MomentLikeBean> likeBeanList = new ArrayList<>();
	protected LayoutInflater mLayoutInflater;
	private Context mContext;

	public ActivityLikeListAdapter(Context mContext, List<MomentLikeBean> mlikeBeanList) {
		this.mContext = mContext;
		// The caller's list is kept, not copied, so the default empty list is dropped. Later
		// changes to the caller's list show up after a notify call.
		this.likeBeanList = mlikeBeanList;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with no parent drops the layout's root params, so full-width, wrap-height
		// params are set by hand.
		View v = mLayoutInflater.inflate(R.layout.activity_item_like_list, null);
		v.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return new ViewHolder(v);
	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ViewHolder viewHolder = (ViewHolder) holder;
		MomentLikeBean bean = likeBeanList.get(position);
		viewHolder.mMomentLikeBean = bean;
		String age = viewHolder.mMomentLikeBean.getUser_item().getAge();

		// The user's own row reads "age · gender · region" with the region from
		// StringUtils.getMyBaseRegion(), or "age · region" when no gender is set. For example, age
		// 30, region R and no gender gives "30 · R".
		if (bean.getUser_item().getUsr_id().equals(App.getUser_2().getUsr_id())) {
			viewHolder.tvAgeAndRegion.setVisibility(View.VISIBLE);
			String myRegion = StringUtils.getMyBaseRegion();
			if (TextUtils.isEmpty(App.getUser_2().getGender())) {
				viewHolder.tvAgeAndRegion.setText(age + " · " + myRegion);
			} else {
				String tempGender2 = MustacheManager.getInstance().getGender().getData(App.getUser_2().getGender(), "");
				viewHolder.tvAgeAndRegion.setText(age + " · " + tempGender2 + " · " + myRegion);
			}
		} else {
			// Other users show the line only when is_profile_hidden is 0, with the region built
			// from country, state and city. Any other value clears and hides the line, so a
			// recycled row does not keep earlier text.
			if (bean.getUser_item().getIs_profile_hidden() == 0) {
				viewHolder.tvAgeAndRegion.setVisibility(View.VISIBLE);
				String country = StringUtils.getAddressString(bean.getUser_item().getCountry(), bean.getUser_item().getState(), bean.getUser_item().getCity());
				if (TextUtils.isEmpty(bean.getUser_item().getGender())) {
					viewHolder.tvAgeAndRegion.setText(age + " · " + country);
				} else {
					// The gender code is mapped to display text through MustacheManager, with an
					// empty default.
					String tempGender = MustacheManager.getInstance().getGender().getData(bean.getUser_item().getGender(), "");
					viewHolder.tvAgeAndRegion.setText(age + " · " + tempGender + " · " + country);
				}
			} else {
				viewHolder.tvAgeAndRegion.setText("");
				viewHolder.tvAgeAndRegion.setVisibility(View.GONE);

			}
		}

		viewHolder.tvUserName.setText(bean.getUser_item().getUsername());
		// The badge shows for anyone whose isGuest is not exactly "1", including a null value.
		if(!"1".equals(bean.getUser_item().getIsGuest()))
			viewHolder.ivGold.setVisibility(View.VISIBLE);
		else
			viewHolder.ivGold.setVisibility(View.GONE);
		if (bean.getUser_item().getUsr_id().equals(App.getUser_2().getUsr_id())) {
			PhotoLoader.setMyAvatar(viewHolder.ivHeader);
		} else {
			if (bean.getUser_item().getIs_profile_hidden() == 0) {
				PhotoLoader.setUserAvatar(viewHolder.ivHeader, bean.getUser_item().getGender(), bean.getUser_item().getPicture());
			} else {
				PhotoLoader.setDefaultAvatar(viewHolder.ivHeader, null, true);
			}
		}
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an id does not follow its item if the list is reordered.
		return position;
	}

	@Override
	public int getItemCount() {
		return likeBeanList.size();
	}

	public class ViewHolder extends RecycleBaseViewHolder {
		@BindViewById(id = "tvAgeAndRegion")
		public TextView tvAgeAndRegion;
		@BindViewById(id = "ivHeader")
		public SimpleDraweeView ivHeader;
		@BindViewById
		public ImageView ivGold;
		@BindViewById(id = "tvUserName")
		public TextView tvUserName;
		public MomentLikeBean mMomentLikeBean;
		/**
		 * Each holder builds its own LocationDao from the adapter's context.
		 */
		public LocationDao locationDao = new LocationDao(mContext);

		public ViewHolder(View itemView) {
			super(itemView);
		}

		@OnClickEvent(ids = "lnlRootView")
		public void onItemClick(View v) {
			// mMomentLikeBean is set on each bind, so a tap before the first bind does nothing.
			// Fast repeat taps are dropped.
			if (mMomentLikeBean == null) {
				return;
			}
			if (ViewUtils.isFastClick()) {
				return;
			}
			// Only username, id, picture and gender are copied into the bean passed to the profile
			// screen.
			UserProfileItemBean bean = new UserProfileItemBean();
			bean.setUsername(mMomentLikeBean.getUser_item().getUsername());
			bean.setUsr_id(mMomentLikeBean.getUser_item().getUsr_id());
			bean.setPicture(mMomentLikeBean.getUser_item().getPicture());
			bean.setGender(mMomentLikeBean.getUser_item().getGender());
			IntentUtils.toUserProfile(mContext, bean, "OPEN_FROM_ACTIVITY_LIKE_LIST");
		}
	}

}
