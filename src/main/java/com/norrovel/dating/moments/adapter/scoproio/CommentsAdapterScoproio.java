/*
 * Binds moment comments into the rows of a RecyclerView for this variant. When avatars are
 * enabled, each row gets a circular avatar. On the details page, each row also gets a single text
 * line in which the commenter's name and the comment text carry different text appearances. The
 * view holder reuses the base ItemViewHolder, but its openDetail does nothing, so rows here never
 * open a detail view.
 */
package com.norrovel.dating.moments.adapter.scoproio;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.MomentCommentBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.adapter.CommentsAdapter;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;

import java.util.List;

public class CommentsAdapterScoproio extends CommentsAdapter {

	public CommentsAdapterScoproio(Context context, ActivityItemBean activityItemBean, List<MomentCommentBean> commentList, int commentMode,
								   boolean isShowAvatar, boolean isBasic, boolean canDeleteComment) {
		super(context, activityItemBean, commentList, commentMode, isShowAvatar, isBasic, canDeleteComment);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The layout is inflated with no parent, so the root's XML layout params are not applied;
		// the next line sets full width and wrapped height explicitly.
		View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_activity_commentscopropio, null);
		itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return new detailViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		detailViewHolder itemViewHolder = (detailViewHolder) holder;
		final MomentCommentBean mMomentCommentBean = commentList.get(position);
		itemViewHolder.mMomentCommentBean = mMomentCommentBean;
		PictureBean pictureBean = itemViewHolder.mMomentCommentBean.getUser_item().getPicture();
		if (isShowAvatar) {
			// circular avatar
			RoundingParams roundingParams = new RoundingParams();
			roundingParams.setRoundAsCircle(true);
			// The hierarchy is rebuilt on every bind, so a recycled row always ends up circular
			// whatever its previous settings were.
			GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(mContext.getResources()).build();
			hierarchy.setRoundingParams(roundingParams);
			itemViewHolder.ivAvatar.setHierarchy(hierarchy);

			// The current user's own comments show their own avatar. Other users show their
			// picture when one is present, and otherwise a default chosen by gender and the
			// hidden-profile flag.
			if (mMomentCommentBean.getUser_item().getUsr_id().equals(App.getUser_2().getUsr_id())) {
				PhotoLoader.setMyAvatar(itemViewHolder.ivAvatar);
			} else {
				if (pictureBean != null) {
					PhotoLoader.setUserAvatar(itemViewHolder.ivAvatar, mMomentCommentBean.getUser_item().getGender(), mMomentCommentBean.getProfileHidden(), pictureBean);
				} else {
					PhotoLoader.setDefaultAvatar(itemViewHolder.ivAvatar, mMomentCommentBean.getUser_item().getGender(), mMomentCommentBean.getProfileHidden());
				}
			}
		}

		if (isDetailsPage) {
			// 12dp is converted to pixels for the screen density, and the bottom padding stays 0.
			int padding = ScreenUtils.dip2px(mContext, 12);
			itemViewHolder.lnlCommentRootView.setPadding(padding, padding, padding, 0);
			String comment = itemViewHolder.mMomentCommentBean.getUser_item().getUsername();
			// Example: name "Ana" (3 chars) and text "hi" give "Ana: hi" (7 chars). The title span
			// covers 0..4, "Ana:"; the space at index 4 is unstyled; the body span covers 5..7,
			// "hi".
			String content = comment + ": " + mMomentCommentBean.getText();
			SpannableString sp = new SpannableString(content);
			// user name (with colon) styled as title, comment text styled as body
			sp.setSpan(new TextAppearanceSpan(mContext, R.style.Theme_TitleText), 0, comment.length() + 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new TextAppearanceSpan(mContext, R.style.Theme_TextView), comment.length() + 2, content.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			itemViewHolder.tvNameDetail.setText(sp);
		}
	}




	class detailViewHolder extends ItemViewHolder{
		public detailViewHolder(View itemView) {
			super(itemView);
		}

		/**
		 * Left empty, so rows in this variant do nothing where the base holder would open a detail
		 * view.
		 */
		@Override
		public void openDetail(View view) {
		}
	}


}
