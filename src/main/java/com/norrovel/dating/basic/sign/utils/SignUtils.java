/*
 * Colours the label_daddy string inside a TextView's current text with the text_theme colour and
 * leaves the rest of the text as it is.
 */
package com.norrovel.dating.basic.sign.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.utils.ViewUtils;

public class SignUtils {
	public static void makeTextLogo(TextView textView){
		String tag_name = ViewUtils.getString(R.string.label_daddy);
		String tag_role = ViewUtils.getString(R.string.label_sugar);
		String text = textView.getText().toString();
		if(!TextUtils.isEmpty(text)){
			// Empty text or text without the label is left untouched, and indexOf means only the
			// first occurrence is coloured.
			if(text.contains(tag_name)){
				SpannableString spanableInfo = new SpannableString(textView.getText());
				// Exclusive at both ends, so characters later inserted at either edge of the span
				// do not take the colour.
				spanableInfo.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.text_theme)),
								text.indexOf(tag_name), text.indexOf(tag_name)+tag_name.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.setText(spanableInfo);
			}
		}
	}
}
