/*
 * Supplies a pager with one full-page image per drawable resource id in the given array, inflating
 * a fresh ImageView for each page and removing it when the pager drops that page.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrovel.dating.basic.R;

public class VerifyTaxAdapter extends PagerAdapter {
    private LayoutInflater mInflater;
    private int[] arrayPictures;

	public VerifyTaxAdapter(Context context, int[] arrayPictures) {
		this.arrayPictures = arrayPictures;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null array yields zero pages, so the pager shows nothing instead of failing.
		return arrayPictures==null?0:arrayPictures.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key returned by instantiateItem is the view itself, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
        //inflate the page image and add it to the container
        ImageView imageView = (ImageView) mInflater.inflate(R.layout.item_verification_tax, null);
        imageView.setBackgroundResource(arrayPictures[position]);
        container.addView(imageView);
        return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
