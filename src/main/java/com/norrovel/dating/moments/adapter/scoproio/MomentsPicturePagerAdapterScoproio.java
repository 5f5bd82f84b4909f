/*
 * Uses the base picture pager unchanged, except that pictureItemClick is empty, so tapping a
 * picture in this variant does nothing.
 */
package com.norrovel.dating.moments.adapter.scoproio;

import android.content.Context;
import android.view.View;

import com.norrovel.dating.moments.adapter.MomentsPicturePagerAdapter;

import java.util.List;

public class MomentsPicturePagerAdapterScoproio extends MomentsPicturePagerAdapter {

	public MomentsPicturePagerAdapterScoproio(Context context, List<View> mPictureViewList) {
		super(context, mPictureViewList);
	}


	@Override
	protected void pictureItemClick(int position) {
	}
}
