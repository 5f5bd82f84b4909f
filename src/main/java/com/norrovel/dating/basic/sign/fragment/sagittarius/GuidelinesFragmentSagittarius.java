/*
 * Shows a guidelines page whose five rows each toggle their own checkbox, and blocks moving on
 * until all five are checked. When the view is created, several text views get the logo styling,
 * the app name inside the tips title is highlighted, and the fifth item's text can be replaced
 * from the fragment arguments. Showing and hiding the page start and end a timed analytics event.
 */
package com.norrovel.dating.basic.sign.fragment.sagittarius;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.utils.SignUtils;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class GuidelinesFragmentSagittarius extends BaseFragment{
	/**
	 * Argument key; a non-empty value under it replaces the fifth item's text before that text is
	 * styled.
	 */
	public static final String KEY_FIFTH_STRING = "KEY_FIFTH_STRING";
	@BindViewById
	private TextView tvTipsTitle, tvLogo, tvSecond, tvLogo1, tvFifth;
	@BindViewById
	private CheckBox cbFirst, cbSecond, cbThird, cbFourth, cbFifth;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_guidelines_sagittarius, null);
	}

	@Override
	protected void onHiddenChanged() {
		super.onHiddenChanged();
		// isVisible comes from the base class; the logEvent and endTimedEvent calls bracket the
		// time the page is on screen.
		if (isVisible) {
			AnalyticsHelper.logEvent("Sign_Up_Ninth_PP_SA_Stay_Time", true);
		} else {
			AnalyticsHelper.endTimedEvent("Sign_Up_Ninth_PP_SA_Stay_Time");
		}
	}

	@Override
	protected void viewCreated(View view, Bundle savedInstanceState) {
		SignUtils.makeTextLogo(tvLogo);

		//---------tips
		String tipsPre = ViewUtils.getString(R.string.tips_guideline_pre);
		makeTipsText(tvTipsTitle, tipsPre,1);

		SignUtils.makeTextLogo(tvSecond);
		SignUtils.makeTextLogo(tvLogo1);
		if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString(KEY_FIFTH_STRING))) {
			tvFifth.setText(getArguments().getString(KEY_FIFTH_STRING));
		}
		// Styling runs after the optional replacement, so argument text gets the logo treatment
		// too.
		SignUtils.makeTextLogo(tvFifth);
	}

	/**
	 * The span starts tipsPre.length() + maxLines characters into the view's trimmed text and
	 * covers as many characters as the app name. For example, with a prefix of length 10, maxLines
	 * 1 and a name of length 6, indices 11 to 17 are styled. If the title text is shorter than the
	 * end index, setSpan throws.
	 */
	private void makeTipsText(TextView tvTips, String tipsPre, int maxLines) {
		String text = tvTips.getText().toString().trim();
		String appName = ViewUtils.getString(R.string.mason_app_name);
		SpannableString styledText = new SpannableString(text);
		styledText.setSpan(new TextAppearanceSpan(mContext, R.style.UserCenter_Guideline_Logo_Middle), tipsPre.length() + maxLines , tipsPre.length() + appName.length() + maxLines, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvTips.setText(styledText);
	}

	@OnClickEvent(ids ={"lnlFirst",
		"lnlSecond",
		"lnlThird",
		"lnlFourth",
		"lnlFifth",
	})
	public void onClickEvent(View v) {
		// Each row click flips only the matching checkbox, so tapping anywhere on a row works like
		// tapping its box.
		int id = v.getId();
		if (id == R.id.lnlFirst) {
			cbFirst.setChecked(!cbFirst.isChecked());
		} else if (id == R.id.lnlSecond) {
			cbSecond.setChecked(!cbSecond.isChecked());
		} else if (id == R.id.lnlThird) {
			cbThird.setChecked(!cbThird.isChecked());
		} else if (id == R.id.lnlFourth) {
			cbFourth.setChecked(!cbFourth.isChecked());
		} else if (id == R.id.lnlFifth) {
			cbFifth.setChecked(!cbFifth.isChecked());
		}
	}

	public boolean canContinue() {
		// All five boxes must be checked; if any is unchecked, a toast is shown and false is
		// returned.
		boolean canContinue = cbFirst.isChecked() && cbSecond.isChecked() && cbThird.isChecked() && cbFourth.isChecked() && cbFifth.isChecked();
		if (!canContinue) {
			ToastUtils.textToast(ViewUtils.getString(R.string.tips_guideline_requested));
		}
		return canContinue;
	}
}
