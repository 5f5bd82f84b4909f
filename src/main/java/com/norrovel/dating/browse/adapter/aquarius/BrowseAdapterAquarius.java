/*
 * Turns a list of user profile beans into RecyclerView rows from item_browse_aquarius. Each row
 * shows a circular avatar, the username, an "age, gender letter, address" line, an online icon and
 * a gold icon. onCreateViewHolder inflates a row and onBindViewHolder fills it from the bean at
 * that position. The bean is also stored on the holder, so the holder's click handler opens the
 * profile of whichever user was bound last. The constructor keeps the caller's list itself, not a
 * copy.
 */
package com.norrovel.dating.browse.adapter.aquarius;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

public class BrowseAdapterAquarius extends BaseAdapter{
	/**
	 * Starts empty, but the constructor replaces it with whatever is passed, which may be null;
	 * getItemCount turns null into zero rows.
	 */
	private List<UserProfileItemBean> userProfileItemList = Collections.emptyList();
	private Context mContext;

	private LayoutInflater mLayoutInflater;

	public BrowseAdapterAquarius(Context context, List<UserProfileItemBean> userProfileItemList) {
		this.mContext = context;
		this.userProfileItemList = userProfileItemList;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mLayoutInflater.inflate(R.layout.item_browse_aquarius, parent, false);
		return new ItemViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
		UserProfileItemBean userProfileItemBean = userProfileItemList.get(position);
		// The holder keeps the bean because onClickEvent reads it later; a recycled holder
		// therefore opens the profile of its latest bind.
		itemViewHolder.userProfileItemBean = userProfileItemBean;
		RoundingParams roundingParams = getRoundingParams();

		// A hidden photo or a hidden profile skips every URL and shows the gender default avatar;
		// the profile-hidden flag is passed along separately.
		if (userProfileItemBean.isPhotoHidden() || userProfileItemBean.getProfileHidden()) {
			PhotoLoader.setDefaultAvatar(itemViewHolder.sdvAvatar, userProfileItemBean.getGender(), roundingParams, userProfileItemBean.getProfileHidden(), 100);
		} else {
			PictureBean pictureBean = userProfileItemBean.getPicture();
			// The full picture is preferred and sized through getUrl with 300; the icon is used as
			// is only when the picture is empty; with no bean or both fields empty, headUrl stays
			// null.
			String headUrl = null;
			if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getPicture())) {
				headUrl = PhotoLoader.getUrl(pictureBean.getPicture(), 300);

			} else if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getIcon())) {
				headUrl = pictureBean.getIcon();
			}
			// In this branch the hidden expression is always false, because the branch above took
			// every true case.
			PhotoLoader.setUserAvatarWithTag(itemViewHolder.sdvAvatar, userProfileItemBean.getGender(), headUrl, 300, roundingParams, userProfileItemBean.getUsername(), false, userProfileItemBean.isPhotoHidden() || userProfileItemBean.getProfileHidden(), false);
		}

		// The avatar is not clickable; opening the profile is handled by the lnlContent click in
		// ItemViewHolder.
		itemViewHolder.sdvAvatar.setClickable(false);
		itemViewHolder.tv_name.setText(userProfileItemBean.getUsername());

		String address = StringUtils.getAddressString(userProfileItemBean.getCountry(), userProfileItemBean.getState(),
				userProfileItemBean.getCity());
		String age = userProfileItemBean.getAge();
		// Starts as "M", so a gender that isMale, isFemale and isCouple all reject is still shown
		// as M.
		String gender = "M";
		// 性别
		if (MustacheManager.getInstance().getGender().isMale(userProfileItemBean.getGender())) {
			gender = "M";
		} else if (MustacheManager.getInstance().getGender().isFemale(userProfileItemBean.getGender())) {
			gender = "F";
		} else if (MustacheManager.getInstance().getGender().isCouple(userProfileItemBean.getGender())) {
			gender = "C";
		}
		// For example, age "28", a female gender and address text A give "28, F, A".
		itemViewHolder.tv_info.setText(age + ", " + gender + ", " + address);

		// Only the exact string "1" counts as online; INVISIBLE keeps the icon's space, whereas
		// the gold icon below uses GONE and frees it.
		if (userProfileItemBean.getOnline().equals("1")) { // 0 离线1 在线
			itemViewHolder.iv_online.setVisibility(View.VISIBLE);
		} else {
			itemViewHolder.iv_online.setVisibility(View.INVISIBLE);
		}
		if (userProfileItemBean.isGolden()) {
			itemViewHolder.iv_gold.setVisibility(View.VISIBLE);
		} else {
			itemViewHolder.iv_gold.setVisibility(View.GONE);
		}

	}

	/**
	 * Returns a new circle-rounding setting on each call, so each bind gets its own instance.
	 */
	public RoundingParams getRoundingParams() {
		RoundingParams roundingParams = new RoundingParams();
		roundingParams.setRoundAsCircle(true);
		return roundingParams;
	}

	@Override
	public int getItemCount() {
		return userProfileItemList == null ? 0 : userProfileItemList.size();
	}

	public class ItemViewHolder extends RecycleBaseViewHolder {

		public UserProfileItemBean userProfileItemBean;
		@BindViewById
		private LinearLayout lnlContent;

		@BindViewById
		private SimpleDraweeView sdvAvatar;

		@BindViewById
		private TextView tv_name;

		@BindViewById
		private TextView tv_info;

		@BindViewById
		private ImageView iv_online;

		@BindViewById
		private ImageView iv_gold;

		public ItemViewHolder(View view) {
			super(view);
		}

		@OnClickEvent(ids = {"lnlContent"})
		public void onClickEvent(View view) {
			// A tap that ViewUtils judges too fast is dropped; otherwise the bound user's profile
			// opens with source "Browse".
			if (ViewUtils.isFastClick()) {
				return;
			}
			IntentUtils.toUserProfile(mContext, userProfileItemBean, "Browse");
		}
	}

}
