/*
 * Variant payment screen that shows its items in a fragment under a custom toolbar, while
 * BasePaymentActivity drives loading through init, showContent, hideContent and setItemData.
 * initUI adds the fragment hidden and puts a request view over it. showContent removes that view
 * and shows the fragment, and hideContent hides the fragment and adds the view back.
 * setToolbarContent wraps the given page view inside a toolbar layout.
 */
package com.norrovel.dating.payment.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.NetworkRequestView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.fragment.BasePaymentFragment;
import com.norrovel.dating.payment.fragment.cancer.PaymentFramementCancer;
import com.norrovel.dating.payment.model.ItemInfo;

import java.util.List;

@BindLayoutById(layoutId = "activity_payment_cancer")
public class PaymentActivityCancer extends BasePaymentActivity{
	@BindViewById(id = "payment_aries_container")
	private RelativeLayout paymentContainer;
	private BasePaymentFragment mPaymentFramement;
	/**
	 * Created in initUI and returned to the base class by getRequestView. showContent removes it
	 * from paymentContainer and hideContent adds it back.
	 */
	private NetworkRequestView mRequestView;

	@Override
	protected void initTopBar() {

	}

	@Override
	protected void setContentBefore() {
	}

	@Override
	protected NetworkRequestView getRequestView() {
		return mRequestView;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected View setToolbarContent(View view) {
		// Places the given view full-size in the toolbar layout's frame and loads the toolbar from
		// that layout. It moves the toolbar 10dp down and binds the left image that initUI makes
		// visible.
		mContentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_payment_tool_bar_cancer, null, false);
		view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		FrameLayout fragmentContainer = (FrameLayout) mContentView.findViewById(R.id.payment_toolbar_container);
		fragmentContainer.addView(view);
		loadToolBar(mContentView);
		RelativeLayout.LayoutParams toolbarLayoutParams = (RelativeLayout.LayoutParams) mToolbar.getLayoutParams();
		toolbarLayoutParams.topMargin = ScreenUtils.dip2px(this, 10);
		mLeftImg = (ThemeImageView) mContentView.findViewById(R.id.left_image);
		mLeftImgContainer = mContentView.findViewById(R.id.left_image_container);
		mToolbar.setLayoutParams(toolbarLayoutParams);
		return mContentView;
	}

	/**
	 * The left image works as a back button.
	 */
	@OnClickEvent(ids = {"left_image"})
	public void onClickEvent(View view){
		finish();
	}

	@Override
	protected void showContent() {
		// Skips fragment transactions once the activity is finished.
		if (isFinished()) {
			return;
		}
		paymentContainer.removeView(mRequestView);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.show(mPaymentFramement);
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void hideContent() {
		if (isFinished()) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.hide(mPaymentFramement);
		transaction.commitAllowingStateLoss();
		paymentContainer.addView(mRequestView);
	}

	@Override
	protected void setItemData(List<ItemInfo> itemInfoList) {
		// Passes the items straight to the fragment, which must already exist from initUI.
		mPaymentFramement.setItemList(itemInfoList);
	}

	@Override
	protected void initUI() {
		super.initUI();
		// The fragment is added hidden, with the request view shown over it until showContent. The
		// intent extras are passed on to it.
		// A fragment the fragment manager restored after recreation is reused rather than added again.
		mPaymentFramement = (BasePaymentFragment) getSupportFragmentManager().findFragmentById(R.id.payment_aries_container);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (mPaymentFramement == null) {
			mPaymentFramement = new PaymentFramementCancer();
			mPaymentFramement.setArguments(getIntent().getExtras());
			transaction.add(R.id.payment_aries_container, mPaymentFramement);
		}
		transaction.hide(mPaymentFramement);
		transaction.commitAllowingStateLoss();
		mRequestView = new NetworkRequestView(this);
		// Looks the container up directly when view binding has not filled the field.
		if(paymentContainer == null){
			paymentContainer = (RelativeLayout) findViewById(R.id.payment_aries_container);
		}

		paymentContainer.addView(mRequestView);

		mLeftImgContainer.setVisibility(View.VISIBLE);
		mLeftImg.setFixedColor(ViewUtils.getColor(R.color.white_light));
		// init runs last, after mPaymentFramement and mRequestView exist, because showContent,
		// hideContent and setItemData dereference them.
		init();
	}
}
