/*
 * Lets a step report continue or back clicks and say whether it may advance.
 */
package com.norrovel.dating.basic.sign.listener;

public interface OnStepListener {
	void OnContinueClick(boolean isBack);
	boolean canContinue();
}
