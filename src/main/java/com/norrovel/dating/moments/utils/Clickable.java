/*
 * A link-style span that passes clicks to a given listener and draws its text in the link_word
 * color with no underline.
 */
package com.norrovel.dating.moments.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.moments.R;

/**
 * Name: Clickable<br>
 * Package: com.norrovel.dating.moments.utils<br>
 */

class Clickable extends ClickableSpan {
	private final View.OnClickListener mListener;
	public Clickable(Context context, View.OnClickListener l) {
		mListener = l;
	}

	@Override
	public void onClick(View view) {
		// The listener must be non-null, since it is called without a check.
		mListener.onClick(view);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		// These run after super, so they override the default link underline and color it sets.
		ds.setUnderlineText(false);
		ds.setColor(ViewUtils.getColor(R.color.link_word));
	}
}
