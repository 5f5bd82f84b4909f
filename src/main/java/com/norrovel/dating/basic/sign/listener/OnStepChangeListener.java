/*
 * Callbacks for moving between registration steps: next, previous, back, or a change by step type
 * code.
 */
package com.norrovel.dating.basic.sign.listener;

import android.view.View;

public interface OnStepChangeListener {
	void callNextViewClick(View view);
	void callPreviousViewClick(View view);
	void goBackLastStep();
	void onStepChange(int type);
}
