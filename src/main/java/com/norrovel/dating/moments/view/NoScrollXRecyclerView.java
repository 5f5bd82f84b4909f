/*
 * An XRecyclerView that is measured to the height of all its content instead of being limited by
 * its parent, so it can sit inside another scrolling container.
 */
package com.norrovel.dating.moments.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * Name: NoScrollXRecyclerView<br>
 * Package: com.norrovel.dating.moments.view<br>
 */

public class NoScrollXRecyclerView extends XRecyclerView {
	public NoScrollXRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollXRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NoScrollXRecyclerView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {

		// Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's size bits. With
		// AT_MOST, the list may grow as tall as its items need, whatever height spec the parent
		// passed.
		heightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);

		super.onMeasure(widthSpec, heightSpec);

	}
}
