/*
 * Collects the headline and about-me text for one registration step through the shared
 * RegisterBean instance, so entered values survive when the step is shown again. onResume copies
 * any stored values back into the two fields. canContinue checks the fields in order and writes
 * each non-empty value into the bean. It reports the first empty field through the host activity.
 */
package com.norrovel.dating.basic.sign.fragment.libra;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.activity.libra.RegisterActivityLibra;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class StepTwoFragmentLibra extends BaseFragment implements OnStepListener, TextView.OnEditorActionListener {
	@BindViewById
	private EditText etHeadline;
	@BindViewById
	private EditText etAbout;
	/**
	 * Taken from RegisterBean.getInstance() in the constructor, so this step reads and writes the
	 * same object that getInstance returns everywhere else.
	 */
	RegisterBean registerBean = null;

	public StepTwoFragmentLibra() {
		// Required empty public constructor
		registerBean = RegisterBean.getInstance();
	}

	@Override
	protected void viewCreated(View v, Bundle savedInstanceState) {
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_register_libra_two, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Only the about field gets this listener, so Done hides the keyboard there; the headline
		// field keeps its default IME behaviour.
		etAbout.setOnEditorActionListener(this);
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		boolean handled = false;
		// Returning true consumes only IME_ACTION_DONE; any other action returns false and falls
		// through to the default editor handling.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			ScreenUtils.closeInputMethod(mActivity);
			handled = true;
		}
		return handled;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (null != registerBean && !"".equals(registerBean)) {
			// Null bean values are skipped, so a fresh bean leaves whatever text the layout
			// already shows.
			if (null != registerBean.getHeadline()) {
				etHeadline.setText(registerBean.getHeadline());
			}
			if (null != registerBean.getAbout_me()) {
				etAbout.setText(registerBean.getAbout_me());
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void OnContinueClick(boolean canGo) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}


	@Override
	public boolean canContinue() {
		// The headline is checked first and is stored as soon as it is non-empty, so if the about
		// text is then empty the bean already holds the new headline. The error prompt casts
		// mActivity, so the host must be a RegisterActivityLibra. Only the first empty field is
		// reported per attempt.
		if (!TextUtils.isEmpty(etHeadline.getText().toString())) {
			registerBean.setHeadline(etHeadline.getText().toString());
		} else {
			((RegisterActivityLibra)mActivity).showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_my_headline)));
			return false;
		}

		if (!TextUtils.isEmpty(etAbout.getText().toString())) {
			registerBean.setAbout_me(etAbout.getText().toString());
		} else {
			((RegisterActivityLibra)mActivity).showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_my_own_words)));
			return false;
		}
		return true;
	}

}
