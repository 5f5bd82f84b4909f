/*
 * Shows what the user is seeking as a summary line of match gender, age range and looking-for
 * value, plus a free-text line about the desired match. initData runs from both viewCreated and
 * setUserProfileBean, and does nothing while the bean or its about section is null. Labels come
 * from MustacheManager option lists: selected is set, then getData(1) is read.
 */
package com.norrovel.dating.basic.profile.fragment.capricorn;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class UserprofileSeekingFragment extends BaseFragment {
	@BindViewById
	private LinearLayout ll_seeking;
	@BindViewById
	private LinearLayout ll_about;
	@BindViewById(id = "tv_seeking")
	private TextView tv_seeking;
	@BindViewById
	private TextView tv_aboutMatch;
	private MustacheManager mMustacheManager;
	private UserProfileBean mUserProfileBean;
	private int min_age;
	private int max_age;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_userprofileseeking_capr,container,false);
	}

	public static UserprofileSeekingFragment newInstance() {
		return new UserprofileSeekingFragment();
	}

	public UserprofileSeekingFragment() {
		mMustacheManager = MustacheManager.getInstance();
	}
	@Override
	protected void viewCreated(View view, Bundle savedInstanceState) {
		initData();
	}

	public void setUserProfileBean(UserProfileBean mUserProfileBean){
		this.mUserProfileBean = mUserProfileBean;
		initData();
	}

	private void initData() {
		if(mUserProfileBean == null){
			return;
		}
		UserProfileAboutBean about = this.mUserProfileBean.getAbout();
		if(about == null){
			return;
		}
		initSeeking(about);
		initAboutMatch(about);
	}

	/**
	 * 拼接性别、年龄范围和交友目的
	 */
	private void initSeeking(UserProfileAboutBean seeking) {
		// Parts are joined with ", ", and the row is hidden if nothing was appended.
		StringBuffer s = new StringBuffer();
		String match_gender = seeking.getMatch_gender();
		if (!TextUtils.isEmpty(match_gender)) {
			// selected is assigned on the object returned by getMatchGender() before getData(1)
			// reads its label.
			mMustacheManager.getMatchGender().selected = match_gender;
			s.append(mMustacheManager.getMatchGender().getData(1));
		}

		// Both ends must be present. parseInt throws NumberFormatException on non-numeric text.
		// The values are then clamped to the age picker resources, so a stored range of 16-120
		// with limits of 18 and 99 would show "18-99".
		if (!TextUtils.isEmpty(seeking.getMatch_age_min()) && !TextUtils.isEmpty(seeking.getMatch_age_max())) {
			min_age = Integer.parseInt(seeking.getMatch_age_min());
			max_age = Integer.parseInt(seeking.getMatch_age_max());
			int minAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
			int maxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);
			if(min_age < minAge){
				min_age = minAge;
			}
			if(max_age > maxAge){
				max_age = maxAge;
			}
			String age = min_age + "-" + max_age;
			s.append(", " + age);
		}

		String looking_for = seeking.getLooking_for();
		// Empty, "0" and "65312" add nothing. "65527" is replaced by "79" before the lookup.
		if (!TextUtils.isEmpty(looking_for)&&!"0".equals(looking_for)&&!"65312".equals(looking_for)) {
			if("65527".equals(looking_for)){
				looking_for = "79";
			}
			mMustacheManager.getLookingFor().selected = looking_for;
			s.append(", " + mMustacheManager.getLookingFor().getData(1));
		}
		String text = s.toString();
		if (TextUtils.isEmpty(text)) {
			ll_seeking.setVisibility(View.GONE);
		} else {
			tv_seeking.setText(text);
			ll_seeking.setVisibility(View.VISIBLE);
		}
	}

	private void initAboutMatch(UserProfileAboutBean seeking) {
		// The about row is shown only when about_my_match is non-empty.
		if (!TextUtils.isEmpty(seeking.getAbout_my_match())) {
			tv_aboutMatch.setText(seeking.getAbout_my_match());
			ll_about.setVisibility(View.VISIBLE);
		} else {
			ll_about.setVisibility(View.GONE);
		}
	}
}
