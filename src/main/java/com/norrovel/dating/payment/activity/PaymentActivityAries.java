/*
 * Shows a three-plan paid upgrade page whose prices come from the Google Play payment service, and
 * starts purchases from it. When the cached web-pay value is positive, initUI opens a web page and
 * finishes. Otherwise it tags the three tiles, shows a loading view and calls startSetup. The
 * service reports back through onObtainInfoFinished, which hands the inventory to setGoogleInfo to
 * fill in prices and savings. A tile tap goes through onClick to pay2Gold, which refreshes the
 * user profile before any purchase flow starts. Purchase results reach the service through
 * onActivityResult and come back through onPlayFinished, which marks the user gold, logs a
 * purchase event and finishes.
 */
package com.norrovel.dating.payment.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.appsflyer.AppsFlyerLib;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.payment.PaymentServiceListener;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.NetworkRequestView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.google.Inventory;
import com.norrovel.dating.payment.google.Purchase;
import com.norrovel.dating.payment.model.IABExtraData;
import com.norrovel.dating.payment.model.PaymentInfo;
import com.norrovel.dating.payment.service.GooglePlayServiceImpl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_payment")
public class PaymentActivityAries extends ToolbarActivity implements PaymentServiceListener,
		NetworkRequestView.ReloadOnClickListener, ActivityIntentConfig {
	/**
	 * Request code given to launchPSPurchaseFlow; onActivityResult lets the service decide whether
	 * a result belongs to it.
	 */
	private static final int ACITIVY_REQUEST_CODE = 806;
	@BindViewById(id = "payment_item_one")
	private View mItemOneContainer = null;
	@BindViewById(id = "payment_item_two")
	private View mItemTwoContainer = null;
	@BindViewById(id = "payment_item_three")
	private View mItemThreeContainer = null;
	@BindViewById(id = "payment_root")
	private ViewGroup mRootView = null;
	@BindViewById(id = "payment_content")
	private View mContentView = null;
	@BindViewById(id = "tv_business_years")
	private TextView mTextViewYears = null;

	/**
	 * Obtained in initUI from the GooglePlayServiceImpl singleton; other methods cast it back to
	 * that type.
	 */
	private PaymentService mPaymentService = null;
	/**
	 * Created in initUI and added to mRootView; it shows the loading animation and the failure
	 * state, and its reload tap arrives in onClickListener.
	 */
	private NetworkRequestView mRequestView = null;
	/**
	 * Shown while the profile request or a pending purchase runs; each outcome cancels it and
	 * nulls it, so onPlayFinished can test it for null.
	 */
	private CustomProgressDialog mLoadingDialog = null;

	@Override
	protected void initTopBar() {
		mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
		mToolbar.setTitle("");
		// Tints the navigation icon while the toolbar's first child is pressed and restores it on
		// release; returning false leaves the event unconsumed, so the normal click still runs.
		mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mToolbar == null || mToolbar.getNavigationIcon() == null) {
					return false;
				}
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						//按下
						mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
						break;
					case MotionEvent.ACTION_UP:
						//松开
						mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme), PorterDuff.Mode.SRC_IN);
						break;
					default:
						break;
				}
				return false;
			}
		});
		setCenterTitle(R.string.payment_title);
	}

	/**
	 * Hides the plan tiles behind the animated request view while prices load.
	 */
	private void showLoadingView() {
		mContentView.setVisibility(View.GONE);
		mRequestView.setVisibility(View.VISIBLE);
		mRequestView.startAnimation();
	}

	/**
	 * Sets the request view to its failed state, then hides it and reveals the tiles.
	 */
	private void hideLoadingView() {
		mRequestView.loadFailed();
		mContentView.setVisibility(View.VISIBLE);
		mRequestView.setVisibility(View.GONE);
	}

	@Override
	protected void initUI() {
		// A positive cached web-pay value sends the user to the "UpgradeWeb" page instead. The
		// return stops the service setup and view binding below, so mPaymentService stays null for
		// onDestroy and onActivityResult.
		if(CacheUtils.getInstance().getWebPay() > 0){
			openPage("UpgradeWeb");
			finish();
			return;
		}
		mPaymentService = GooglePlayServiceImpl.getInstance(this);
		mPaymentService.setServiceListener(this);
		// Only the first tile shows the best-value badge.
		mItemOneContainer.findViewById(R.id.payment_best_value).setVisibility(View.VISIBLE);
		View itemOneView = mItemOneContainer.findViewById(R.id.payment_textbox);
		itemOneView.setOnClickListener(this);
		// Each tag is the index that onClick passes to pay2Gold: 2 for the six-month tile, 1 for
		// three months and 0 for one month. This matches how setGoogleInfo maps sku positions 2, 1
		// and 0 to the tiles.
		itemOneView.setTag(new Integer(2));
		View itemTwoView = mItemTwoContainer.findViewById(R.id.payment_textbox);
		itemTwoView.setOnClickListener(this);
		itemTwoView.setTag(new Integer(1));
		View itemThreeView = mItemThreeContainer.findViewById(R.id.payment_textbox);
		itemThreeView.setOnClickListener(this);
		itemThreeView.setTag(new Integer(0));
		TextView itemOneTextView = (TextView) this.mItemOneContainer.findViewById(R.id.payment_textview_num);
		TextView itemTwoTextView = (TextView) this.mItemTwoContainer.findViewById(R.id.payment_textview_num);
		TextView itemThreeTextView = (TextView) this.mItemThreeContainer.findViewById(R.id.payment_textview_num);

		itemOneTextView.setText(6 +" \n Months");
		itemOneTextView.setTextSize(14);
		itemOneTextView.setGravity(Gravity.CENTER);

		itemTwoTextView.setText(3 +" \n Months");
		itemTwoTextView.setTextSize(14);
		itemTwoTextView.setGravity(Gravity.CENTER);

		itemThreeTextView.setText(1 +" \n Month");
		itemThreeTextView.setTextSize(14);
		itemThreeTextView.setGravity(Gravity.CENTER);

		// The request view is added and shown before startSetup, so loading stays visible until
		// the service answers through onObtainInfoFinished.
		mRequestView = new NetworkRequestView((Context)this);
		mRequestView.setReloadOnClickListener(this);
		mRootView.addView(mRequestView);
		showLoadingView();
		mPaymentService.startSetup();
		// A boolean resource decides whether the business-years note is formatted and shown or
		// hidden.
		if(mResources.getBoolean(R.bool.is_payment_page_need_tips)){
			String formatString = String.format(getResources().getString(R.string.payment_note),getResources().getString(R.string.payment_business_years));
			mTextViewYears.setText(formatString);
		}else{
			mTextViewYears.setVisibility(View.GONE);
		}
	}

	/**
	 * The null check covers the early web-pay finish, where no service was created.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (mPaymentService != null) {
			mPaymentService.release();
		}
	}

	/**
	 * Makes the cached user a non-guest, saves it, and posts a gold event for listeners elsewhere.
	 */
	private void update2Gold() {
		getUser_2().setIsGuest(0);
		saveUser();
		UserGoldServiceEvent goldServiceEvent = new UserGoldServiceEvent();
		goldServiceEvent.isGold = true;
		EventUtils.post(goldServiceEvent);
	}

	/**
	 * Matches the numeric part of a price such as "12.99" or "1,234.50". Removing it from "$12.99"
	 * leaves "$", which is shown as the currency sign.
	 */
	private final String mMarkNum ="\\d+,?\\d*\\.?\\d*";
	/**
	 * Every sku must have details in the inventory. Otherwise the request view is set to failed
	 * and the tiles are left untouched.
	 */
	private void setGoogleInfo(Object objReceive) {
		GooglePlayServiceImpl payService = (GooglePlayServiceImpl) mPaymentService;
		boolean bOK = true;
		Inventory tempInventory = (Inventory) objReceive;
		ArrayList<String> skus = payService.getSkus();
		// Once one sku lacks details, bOK stays false for the rest of the loop.
		for (String sku : skus) {
			if (bOK && tempInventory.hasDetails(sku)) {

			} else {
				bOK = false;
			}
		}

		if (!bOK) {
			mRequestView.loadFailed();
			return;
		}
		// Prices start at zero; save is only computed in the three-sku branch.
		float fThreeMonthPrice = 0;
		float fSixtMonthPrice = 0;
		float fOneMonthPrice = 0;
		int save = 0;
		int threSave= 0;

		// Any sku count other than 3 uses a two-tile layout. The six-month tile is hidden, sku 1
		// fills the three-month tile and sku 0 the one-month tile.
		if(skus.size() != 3){
			/**
			 * 删除第一条 6个月数据
			 */
			String priceTwo = tempInventory.getSkuDetails(skus.get(1)).getPrice();
			String priceThree = tempInventory.getSkuDetails(skus.get(0)).getPrice();

			mItemOneContainer.setVisibility(View.GONE);

			//两个item，第二条数据显示为3个月
			String priceTmpTwo = priceTwo.replaceAll(mMarkNum, "");
			((TextView)mItemTwoContainer.findViewById(R.id.payment_currency_sign)).setText(priceTmpTwo);

			String priceTmpThree = priceThree.replaceAll(mMarkNum, "");
			((TextView)mItemThreeContainer.findViewById(R.id.payment_currency_sign)).setText(priceTmpThree);

			// The price strings are reduced by findPrice to the numeric text that parseFloat
			// reads.
			fThreeMonthPrice = Float.parseFloat(GooglePlayServiceImpl.findPrice(priceTwo));
			fOneMonthPrice = Float.parseFloat(GooglePlayServiceImpl.findPrice(priceThree));

			// This is the three-month saving against paying monthly, truncated by the int cast.
			// Example: monthly 10 and three months 24 give (30-24)/30*100 = 20.
			threSave = (int) ((3 * fOneMonthPrice - fThreeMonthPrice) / (3 * fOneMonthPrice) * 100);

			//2
			((TextView)mItemTwoContainer.findViewById(R.id.payment_textview_save_percent)).setText(getResources().getString(R.string.payment_save) + " " + threSave + "%");


			((TextView)mItemTwoContainer.findViewById(R.id.payment_textview_all_price)).setText(getResources().getString(R.string.paymenm_all_price) + fThreeMonthPrice + ")");

			//3
			mItemThreeContainer.findViewById(R.id.payment_textview_save_percent).setVisibility(View.GONE);

			//2
			((TextView)mItemTwoContainer.findViewById(R.id.payment_textview_money)).setText("" + new BigDecimal(fThreeMonthPrice / 3).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
			//3
			((TextView)mItemThreeContainer.findViewById(R.id.payment_textview_money)).setText("" + new BigDecimal(fOneMonthPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());


		}else {
			// Sku position 2 fills the six-month first tile, position 1 the second tile and
			// position 0 the third tile.
			String priceOne = tempInventory.getSkuDetails(skus.get(2)).getPrice();
			String priceTwo = tempInventory.getSkuDetails(skus.get(1)).getPrice();
			String priceThree = tempInventory.getSkuDetails(skus.get(0)).getPrice();

			String priceTmpOne = priceOne.replaceAll(mMarkNum,"");
			((TextView) mItemOneContainer.findViewById(R.id.payment_currency_sign)).setText(priceTmpOne);

			String priceTmpTwo = priceTwo.replaceAll(mMarkNum, "");
			((TextView) mItemTwoContainer.findViewById(R.id.payment_currency_sign)).setText(priceTmpTwo);

			String priceTmpThree = priceThree.replaceAll(mMarkNum, "");
			((TextView) mItemThreeContainer.findViewById(R.id.payment_currency_sign)).setText(priceTmpThree);

			fSixtMonthPrice = Float.parseFloat(GooglePlayServiceImpl.findPrice(priceOne));
			fThreeMonthPrice = Float.parseFloat(GooglePlayServiceImpl.findPrice(priceTwo));
			// Both savings use the one-month price as the base. Example: monthly 10 and six months
			// 42 give save = (60-42)/60*100 = 30.
			fOneMonthPrice = Float.parseFloat(GooglePlayServiceImpl.findPrice(priceThree));

			//百分比的计算
			save = (int) ((6 * fOneMonthPrice - fSixtMonthPrice) / (6 * fOneMonthPrice) * 100);
			threSave = (int) ((3 * fOneMonthPrice - fThreeMonthPrice) / (3 * fOneMonthPrice) * 100);



			//1
			if(getResources().getBoolean(R.bool.payment_is_show_save)) {
				((TextView) mItemOneContainer.findViewById(R.id.payment_textview_save_percent)).setText(getResources().getString(R.string.payment_save) + " " + save + "%");
			}else{
				// The payment_is_show_save resource hides the saving label on the first two tiles;
				// the one-month tile never shows one.
				mItemOneContainer.findViewById(R.id.payment_textview_save_percent).setVisibility(View.GONE);
			}
			((TextView) mItemOneContainer.findViewById(R.id.payment_textview_all_price)).setText(getResources().getString(R.string.paymenm_all_price) + fSixtMonthPrice + ")");

			//2
			if(getResources().getBoolean(R.bool.payment_is_show_save)) {
				((TextView) mItemTwoContainer.findViewById(R.id.payment_textview_save_percent)).setText(getResources().getString(R.string.payment_save) + " " + threSave + "%");
			}else{
				mItemTwoContainer.findViewById(R.id.payment_textview_save_percent).setVisibility(View.GONE);
			}
			((TextView) mItemTwoContainer.findViewById(R.id.payment_textview_all_price)).setText(getResources().getString(R.string.paymenm_all_price) + fThreeMonthPrice + ")");

			//3
			mItemThreeContainer.findViewById(R.id.payment_textview_save_percent).setVisibility(View.GONE);
			((TextView) mItemTwoContainer.findViewById(R.id.payment_textview_money)).setText("" + new BigDecimal(fThreeMonthPrice / 3).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
			//3
			((TextView) mItemThreeContainer.findViewById(R.id.payment_textview_money)).setText("" + new BigDecimal(fOneMonthPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());

			//1
			((TextView) mItemOneContainer.findViewById(R.id.payment_textview_money)).setText("" + new BigDecimal(fSixtMonthPrice / 6).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
		}
		// Reached only after the tiles are filled. The per-month amounts above are rounded half-up
		// to two places, so six months at 29.99 shows 5.0.
		hideLoadingView();
	}

	/**
	 * Also receives clicks from the alert dialog's button, because show1BtnDialog passes this as
	 * listener; only payment_textbox views act. Each tile's tag picks the index and a boolean
	 * resource that marks the item as a subscription.
	 */
	public void onClick(View view) {
		Resources resources = getResources();
		if (view.getId() == R.id.payment_textbox) {
			int tag = (Integer) view.getTag();
			if (tag == 2) {
				pay2Gold(2, resources.getBoolean(R.bool.payment_item_one));
			} else if (tag == 1) {
				pay2Gold(1, resources.getBoolean(R.bool.payment_item_two));
			} else if (tag == 0) {
				pay2Gold(0, resources.getBoolean(R.bool.payment_item_three));
			}
		}
	}


	/**
	 * The OK button is wired to this activity's onClick.
	 */
	private void show1BtnDialog(String msg) {
		new CustomAlertDialog(this)
				.builder()
				.setMsg(msg)
				.setPositiveButton(R.string.payment_button_ok,this)
				.show();
	}

	private void pay2Gold(int index, boolean myISSubscribe) {
		if (!(mPaymentService instanceof GooglePlayServiceImpl)) {
			return;
		}

		GooglePlayServiceImpl googlePlayService = (GooglePlayServiceImpl) mPaymentService;
		// A subscription item is refused while the service holds mOtherSubPurchase.
		if (myISSubscribe && googlePlayService.mOtherSubPurchase != null) {
			show1BtnDialog(getString(R.string.payment_own_this_item));
		} else if (googlePlayService.isUnhandPurchases() || googlePlayService.isOwnSubPurchase() && googlePlayService.getSubPurchase().isAutoRenewing()) {
			show1BtnDialog(getString(R.string.payment_has_charged_wait_all_ok));
			if (googlePlayService.isUnhandPurchases()) {
				for (Purchase purchase : googlePlayService.getUnhandlePurchases()) {
					googlePlayService.confirmFromMasonServer(purchase);
				}
			}
			if (googlePlayService.isOwnSubPurchase()) {
				googlePlayService.confirmFromMasonServer(googlePlayService.getSubPurchase());
			}
		} else {
			// Otherwise the profile is fetched first, so a user who is already gold gets a toast
			// rather than a second charge.
			mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
			mLoadingDialog.show();
			RestClient.getUserProfile(getUser_2().getUsr_id()).enqueue(new CustomCallBack<UserProfileBean>() {
				@Override
				public void onSuccess(Call<UserProfileBean> call, UserProfileBean result) {
					getUser_2().setComplete_profile_info(result);
					UserGoldServiceEvent event = new UserGoldServiceEvent();
					// An isGuest of "0" counts as gold for the posted event.
					event.isGold = "0".equals(result.getStatus().getIsGuest()) ? true : false;
					EventUtils.post(event);

					Utils.cancelDialog(mLoadingDialog);
					mLoadingDialog = null;

					if (result.getStatus().isGolden()) {
						ToastUtils.textToast(App.getInstance(), R.string.payment_own_this_item);

						update2Gold();
						finish();
					} else {
						googlePlayService.getSkus();
						// 自定义参数 传值
						IABExtraData extraData = new IABExtraData();
						extraData.username = getUser_2().getUsername();
						extraData.index = index;

						String extraDataString = JSON.toJSONString(extraData);
						// The subscription flag picks 2 or 1 as the third argument to
						// launchPSPurchaseFlow.
						if (myISSubscribe) {
							googlePlayService.launchPSPurchaseFlow(PaymentActivityAries.this, index, 2, ACITIVY_REQUEST_CODE, extraDataString);
						} else {
							googlePlayService.launchPSPurchaseFlow(PaymentActivityAries.this, index, 1, ACITIVY_REQUEST_CODE, extraDataString);
						}
					}
				}

				@Override
				public void onFailure(Call<UserProfileBean> call, Throwable t) {
					super.onFailure(call, t);
					// Failure and error both set the request view to failed and drop the loading
					// dialog without starting a purchase.
					mRequestView.loadFailed();
					Utils.cancelDialog(mLoadingDialog);
					mLoadingDialog = null;
				}

				@Override
				public void onFinish(Call<UserProfileBean> call) {
					super.onFinish(call);
				}

				@Override
				public void onError(BaseBean baseBean) {
					mRequestView.loadFailed();
					Utils.cancelDialog(mLoadingDialog);
					mLoadingDialog = null;
				}
			});
		}
	}

	/**
	 * Results are ignored while no service exists. Results the service does not handle go on to
	 * super.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mPaymentService == null) {
			return;
		}

		if (!mPaymentService.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.i(TAG, "onActivityResult handled by IABUtil.");
		}
	}

	/**
	 * A reload tap reruns setup, which leads back to onObtainInfoFinished.
	 */
	public void onClickListener() {
		mPaymentService.startSetup();
	}

	/**
	 * Only paymentStyle 0 is handled. Status 11005 carries the inventory; any other status shows
	 * the service message, or a generic failure text when it has none.
	 */
	public void onObtainInfoFinished(Object objReceived) {
		if (objReceived instanceof PaymentInfo) {
			PaymentInfo paymentInfo = (PaymentInfo) objReceived;
			if (paymentInfo.paymentStyle == 0) {
				if (paymentInfo.resultStatus == 11005) {
					setGoogleInfo(paymentInfo.obj);
				} else {
					if(paymentInfo.msg != null){
						this.mRequestView.showErrorText(paymentInfo.msg);
					}else{
						this.mRequestView.showErrorText(R.string.request_failed);
					}
					this.mRequestView.loadFailed();
				}
			}
		}
	}

	/**
	 * Any loading dialog is cancelled first. Statuses 10006 and 11007 upgrade the user and finish,
	 * 10000 shows the loading dialog again, 10002 is ignored, and all others show a failure toast.
	 */
	public void onPlayFinished(Object objReceived) {
		if (objReceived instanceof PaymentInfo) {
			PaymentInfo info = (PaymentInfo) objReceived;
			if(mLoadingDialog != null){
				mLoadingDialog.cancel();
				mLoadingDialog = null;
			}
			switch (info.resultStatus) {
				case 10006:
				case 11007:  //支付成功或订阅成功
					//跟新本地数据
					update2Gold();

					Map<String, Object> eventValue = new HashMap<String, Object>();
					// The product price is sent as revenue, and the currency is always reported as
					// "USD".
					eventValue.put("af_revenue", info.price); // 收入
					// 商品类型
					eventValue.put("af_content_type", info.itemType);
					// 商品Id
					eventValue.put("af_content_id", info.sku);
					// 收入类型
					eventValue.put("af_currency", "USD");

					AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_purchase", eventValue);

					finish();
					break;
				case 10000:  //支付进行中,去弹loading框
					mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
					mLoadingDialog.show();
					break;
				case 10002:
					break;
				default:
					ToastUtils.textToast(this, R.string.payment_fail_2_pay);
					break;

			}
		}

	}
}
