/*
 * Looks up each child view of a match row once, by ID, when the holder is created. It keeps them
 * in package-private fields that LetsmeetMatchesAdapter reads and changes on every bind. Each cast
 * must match the view type in the layout, or construction throws a ClassCastException.
 */
package com.norrovel.dating.spark.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.spark.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class LetsmeetMatchesItemViewHolder extends RecyclerView.ViewHolder {
	SimpleDraweeView mHeadImg;// 头像
	LinearLayout mLinearLayoutGolden;
	TextView mBasicInfoTextGolden;
	TextView mBasicInfo2TextGolden;

	TextView mPhotoTextGolden;
	LinearLayout mLinearLayoutPhoto;
	/**
	 * Marks a bean that has not been seen yet.
	 */
	TextView mRedpoint;
	ImageView mImageViewWink;
	ThemeImageView mImageViewMessage;
	/**
	 * Day label written by the adapter's showTime.
	 */
	TextView mMatchTime;
	View mDivideLine;
	/**
	 * Divider with no margin, which the adapter shows only on the last row.
	 */
	View mDivideLineNoMargin;
	/**
	 * Shown in place of the rose button when gifts are off.
	 */
	ImageView iv_each_other;
	
	TextView mLivingWithText;
	
	
	ImageView iv_diamond;
	ImageView iv_photo;

	ImageView mIconImgGolden;
	ImageView ivSendRose;
	
	/**
	 * findViewById returns null for an ID that is not in the inflated layout. That null only fails
	 * later, when the adapter first uses the field.
	 */
	public LetsmeetMatchesItemViewHolder(View view) {
		super(view);
		mHeadImg = (SimpleDraweeView) view
				.findViewById(R.id.favorite_item_head_img);
		mLinearLayoutGolden = (LinearLayout) view
				.findViewById(R.id.linearlayout_golden);
		mBasicInfoTextGolden = (TextView) view
				.findViewById(R.id.favorite_item_basicinfo_text_golden);
		mBasicInfo2TextGolden = (TextView) view
				.findViewById(R.id.favorite_item_basicinfo2_text_golden);
		mIconImgGolden = (ImageView) view
				.findViewById(R.id.favorite_item_icon_img_golden);
		mPhotoTextGolden = (TextView) view
				.findViewById(R.id.favorite_item_photonum_text);
		mLinearLayoutPhoto = (LinearLayout) view
				.findViewById(R.id.linearlayout_photo);
		
		mLivingWithText = (TextView) view
				.findViewById(R.id.live_with_textview);
		
		
		mRedpoint = (TextView) view.findViewById(R.id.redpoint_matches_list);
		mImageViewWink  = (ImageView) view.findViewById(R.id.iv_wink);
		mImageViewMessage = (ThemeImageView) view.findViewById(R.id.iv_message);
		mMatchTime = (TextView)view.findViewById(R.id.textview_visit_time);
		mDivideLine = view.findViewById(R.id.divide_line);
		mDivideLineNoMargin = view.findViewById(R.id.divide_line_no_margin);
		iv_each_other =  (ImageView) view.findViewById(R.id.iv_each_other);
		
		iv_diamond =  (ImageView) view.findViewById(R.id.iv_diamond);
		iv_photo =  (ImageView) view.findViewById(R.id.iv_photo);
		ivSendRose =  (ImageView) view.findViewById(R.id.ivSendRose);

	}
}
