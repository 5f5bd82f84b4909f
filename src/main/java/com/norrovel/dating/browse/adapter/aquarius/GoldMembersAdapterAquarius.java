/*
 * Reuses GoldMembersAdapter's list, context and holder, but binds each gold member's row
 * differently. Each row gets a circular avatar and a whole-row click that opens that member's
 * profile. Only the avatar and the click are set here; any other row content is left to the
 * parent.
 */
package com.norrovel.dating.browse.adapter.aquarius;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.norrovel.dating.browse.adapter.GoldMembersAdapter;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.facebook.drawee.generic.RoundingParams;

import java.util.List;

public class GoldMembersAdapterAquarius extends GoldMembersAdapter {
	public GoldMembersAdapterAquarius(Context context, List<UserProfileItemBean> userProfileItemList) {
		super(context, userProfileItemList);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
		final UserProfileItemBean userProfileItemBean = userProfileItemList.get(position);

		// A new listener is set on each bind and replaces the one on a recycled view. It captures
		// the final bean for this position and skips fast repeat taps.
		itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (ViewUtils.isFastClick()) {
					return;
				}
				IntentUtils.toUserProfile(mContext, userProfileItemBean, "OPEN_FROM_BROWSE");
			}
		});


		RoundingParams roundingParams = getRoundingParams();


		// Hidden photo or profile shows the gender default avatar with no URL.
		if (userProfileItemBean.isPhotoHidden() || userProfileItemBean.getProfileHidden()) {

			PhotoLoader.setDefaultAvatar(itemViewHolder.sd_header, userProfileItemBean.getGender(), roundingParams, userProfileItemBean.getProfileHidden(), 100);

		} else {

			PictureBean pictureBean = userProfileItemBean.getPicture();
			String headUrl = null;
			// The order here is the reverse of the Aquarius browse list: the icon is used as is
			// first, and the picture sized with 60 is used only when the icon is empty; with
			// neither, headUrl is null.
			if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getIcon())) {
				headUrl = pictureBean.getIcon();

			} else if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getPicture())) {
				headUrl = PhotoLoader.getUrl(pictureBean.getPicture(), 60);
			}
			// The size argument here is 0, and the hidden expression is always false inside this
			// branch.
			PhotoLoader.setUserAvatarWithTag(itemViewHolder.sd_header, userProfileItemBean.getGender(), headUrl, 0, roundingParams, userProfileItemBean.getUsername(), false, userProfileItemBean.isPhotoHidden() || userProfileItemBean.getProfileHidden(), false);
		}

	}


	/**
	 * Builds a new circle-rounding setting on each call.
	 */
	public RoundingParams getRoundingParams() {
		RoundingParams roundingParams = new RoundingParams();
		roundingParams.setRoundAsCircle(true);
		return roundingParams;
	}
}
