/*
 * Binds one user profile per RecyclerView row: avatar, name, picture count, an "age, address" line
 * and a badge. Every row uses the same layout and holder. Tapping a row's root view opens that
 * user's profile screen.
 */
package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

public class SearchDisplayOneAdapterCancer extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<UserProfileItemBean> userProfileItemList = Collections.emptyList();


	public SearchDisplayOneAdapterCancer(Context context, List<UserProfileItemBean> userProfileItemList) {
		this.mContext = context;
		this.userProfileItemList = userProfileItemList;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mLayoutInflater.inflate(R.layout.item_search_one_cancer, parent, false);
		return new SearchOneListViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// The bean is read before the type check, so an out-of-range position fails here even for
		// a holder of another type.
		UserProfileItemBean bean = userProfileItemList.get(position);

		if (viewHolder instanceof SearchOneListViewHolder) {
			SearchOneListViewHolder holder = (SearchOneListViewHolder) viewHolder;
			holder.userProfileItemBean = userProfileItemList.get(position);

			// The avatar is requested at size 500 with both trailing options false, so the
			// black-and-white variant used elsewhere is never asked for here.
			PhotoLoader.setUserAvatar(holder.sdvPhoto,
					bean.getGender(),
					bean.getPicture(),
					500,
					false,
					false);
			holder.tvName.setText(bean.getUsername());

			int picnumber = 0;
			// The total adds public and private pictures, plus luxury ones if the app enables
			// them. For example, 2 + 0 shows "2", and a total of 0 or 1 hides the badge.
			picnumber += StringUtils.toInt(bean.getNumberofpictures());
			picnumber += StringUtils.toInt(bean.getNumber_of_private_pictures());
			if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
				picnumber += StringUtils.toInt(bean.getNumber_of_luxury_pictures());
			}
			// only display when number of pictures > 1
			if (picnumber > 1) {
				holder.tvPhotoNum.setText(picnumber +"");
				holder.tvPhotoNum.setVisibility(View.VISIBLE);
			} else {
				holder.tvPhotoNum.setVisibility(View.GONE);
			}

			//Here is editing the region and age

			String address = StringUtils.getAddressString(bean.getCountry(), bean.getState(), bean.getCity());
			StringBuilder sb = new StringBuilder();
			// The info line reads like "28, " followed by the country/state/city string.
			sb.append(bean.getAge());
			sb.append(", ");
			sb.append(address);

			holder.tvInfo.setText(sb.toString());
			
			
			MustacheManager mustacheManager = MustacheManager.getInstance();
			// Only an exact "0" counts as not verified. A null or any other value, together with a
			// female gender, shows the badge; for example, photo_verify null on a female profile
			// shows it.
			boolean isPhotoNotVerified = TextUtils.equals(bean.getPhoto_verify(),"0");
			boolean isFemaleGender = mustacheManager.getGender().isFemale(bean.getGender());
			if (!isPhotoNotVerified && isFemaleGender) {
				holder.tvVerifyBeauty.setVisibility(View.VISIBLE);
			} else {
				holder.tvVerifyBeauty.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int getItemCount() {
		// Returns 0 for a null or empty list, and otherwise the list's size.
		return userProfileItemList == null || userProfileItemList.size() <= 0 ? 0 : userProfileItemList.size();
	}

	class SearchOneListViewHolder extends RecycleBaseViewHolder {
		/**
		 * Set on each bind, so the click handler opens the profile this row is currently showing.
		 */
		public UserProfileItemBean userProfileItemBean;
		@BindViewById
		private SimpleDraweeView sdvPhoto;
		@BindViewById
		private TextView tvName;
		@BindViewById
		private TextView tvInfo;
		@BindViewById
		private TextView tvVerifyBeauty;
		@BindViewById
		private TextView tvPhotoNum;

		@BindViewById
		private LinearLayout lnlRootView;

		private SearchOneListViewHolder(View view) {
			super(view);
		}

		@OnClickEvent(ids = {"lnlRootView"})
		public void onClickListener(View view) {
			// The id check keeps the profile from opening for any other view routed to this
			// handler; "OPEN_FROM_BROWSE" is passed along as the source of the navigation.
			if (view.getId() == R.id.lnlRootView) {
				// open user profile.
				IntentUtils.toUserProfile(mContext, userProfileItemBean, "OPEN_FROM_BROWSE");
			}
		}
	}
}
