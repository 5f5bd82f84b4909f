/*
 * Displays one email: getExtraData reads the message id and receiver flag, then initUI sets up a
 * WebView and requests the email through HttpApiClient.showMail. On success the email HTML is
 * rendered and the attachment row is shown when the response flags one. Links tapped inside the
 * email never load in the WebView; profile links look up the user and open their profile, and
 * other recognised markers open app pages by name. The ProgressCombineView shows loading until a
 * request ends, then either the content or an empty view with the network message.
 */
package com.norrovel.dating.message.singlechat.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.http.HttpApiClient;
import com.norrovel.dating.message.model.EmailBean;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_email")
public class EmailActivity extends ToolbarActivity {
	public static final String EXTRA_EMAIL_ID = "email_id";
	public static final String EXTRA_IS_RECEIVER = "is_receiver";

	/**
	 * Defaults are replaced in getExtraData, where getStringExtra yields null for a missing extra.
	 */
	private String messageId = "";
	private String is_receiver = "0";
	@BindViewById
	private WebView mWebView;
	@BindViewById
	private ProgressCombineView mProgressCombineView;
	@BindViewById
	private LinearLayout lnlAttachment;

	/**
	 * call holds the email request and call2 the latest profile lookup; each profile link tap
	 * overwrites call2.
	 */
	private Call call, call2;

	@Override
	protected void getExtraData() {
		messageId = getIntent().getStringExtra(EXTRA_EMAIL_ID);
		is_receiver = getIntent().getStringExtra(EXTRA_IS_RECEIVER);
	}

	@Override
	protected void initTopBar() {

	}

	@Override
	protected void initUI() {
		// The WebView is configured before the email request is sent, so the HTML loads into a
		// view that already has its client and settings.
		initWebView();
		initAttachment();
		mProgressCombineView.showLoading();
	}

	/**
	 * 初始化webview
	 */
	public void initWebView() {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		// 不支持JS
		webSettings.setJavaScriptEnabled(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		webSettings.setLightTouchEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {

			// Markers are matched as substrings of the whole URL, and the order of the else-if
			// chain below decides which wins when a URL contains several.
			String containUserId = "user_details?prof_id=";
			String containUserName = "user_details?user=";
			String containMy_account = "my_account";
			String containVerifyPhoto = "verify_action=photo";
			String containPay = "pay";

			String service_agreement = "link=service_agreement";//Term of Service
			String privacy_policy = "link=privacy_policy";//Privacy Policy

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				// For "...user_details?prof_id=123&x=1", other is "123&x=1" and the loop collects
				// "123", stopping at the first non-digit.
				if (url.contains(containUserId)) {
					int start = url.indexOf(containUserId);
					String other = url.substring(start + containUserId.length());
					// Leading digits after the marker form the user id
					final StringBuilder userId = new StringBuilder();
					for (int i = 0; i < other.length(); i++) {
						char ch = other.charAt(i);
						if (ch >= '0' && ch <= '9') {
							userId.append(ch);
						} else {
							break;
						}
					}
					// A link to the signed-in user's own id opens their own profile page without
					// any request.
					if (App.getUser_2().getUsr_id().equals(userId.toString())) {
						openPage("MyProfileActivity");
						return true;
					}
					call2 = RestClient.getUserProfile(userId.toString());
					call2.enqueue(new CustomCallBack<UserProfileBean>() {
						@Override
						public void onSuccess(Call<UserProfileBean> call, UserProfileBean bean) {
							// The loading state is replaced by the content before the profile
							// screen opens.
							mProgressCombineView.showContent();
							UserProfileItemBean item = new UserProfileItemBean();
							item.setUsr_id(userId.toString());
							item.setUsername(bean.getAccount().getUsername());
							item.setAge(bean.getAccount().getAge());
							item.setGender(bean.getAccount().getGender() + "");
							item.setPicture(bean.getPhoto());
							IntentUtils.toUserProfile(mContext, item,
									"OPEN_FROM_EMAIL_ACTIVITY");
						}

						@Override
						public void onFailure(Call<UserProfileBean> call, Throwable e) {
							super.onFailure(call, e);
							mProgressCombineView.showEmpty(null, "",
									mResources.getString(R.string.network_unavailable));
						}

						@Override
						public void onFinish(Call<UserProfileBean> call) {
							super.onFinish(call);
						}

						@Override
						public void onError(BaseBean bean) {
							mProgressCombineView.showEmpty(null, "",
									mResources.getString(R.string.network_unavailable));
						}
					});
				} else if (url.contains(containUserName)) {
					int start = url.indexOf(containUserName);
					String other = url.substring(start + containUserName.length());
					// For "user_details?user=abc&ref=2" the name is "abc"; with no '&' the whole
					// remainder is used.
					final String nameValue = other.split("&")[0];
					call2 = RestClient.getUserProfileByName(nameValue);
					call2.enqueue(new CustomCallBack<UserProfileBean>() {
						@Override
						public void onSuccess(Call<UserProfileBean> call, UserProfileBean bean) {
							mProgressCombineView.showContent();
							UserProfileItemBean item = new UserProfileItemBean();
							// The id comes from the response here because this URL carries only
							// the name.
							item.setUsr_id(bean.getAccount().getUsr_id());
							item.setUsername(bean.getAccount().getUsername());
							item.setAge(bean.getAccount().getAge());
							item.setGender(bean.getAccount().getGender() + "");
							item.setPicture(bean.getPhoto());
							IntentUtils.toUserProfile(mContext, item,
									"OPEN_FROM_EMAIL_ACTIVITY");
						}

						/**
						 * 网络请求失败
						 */
						@Override
						public void onFailure(Call<UserProfileBean> call, Throwable e) {
							super.onFailure(call, e);
							mProgressCombineView.showEmpty(null, "",
									mResources.getString(R.string.network_unavailable));
						}

						@Override
						public void onFinish(Call<UserProfileBean> call) {
							super.onFinish(call);
						}

						@Override
						public void onError(BaseBean bean) {
							mProgressCombineView.showEmpty(null, "",
									mResources.getString(R.string.network_unavailable));
						}
					});
				} else if (url.contains(containVerifyPhoto)) {
					// Photo verification is tested before my_account and pay, so a URL holding
					// several of these markers opens verification.
					openPage("ActivityVerifyID");
				} else if (url.contains(containMy_account)) {
					openPage("Settings");
				} else if (url.contains(containPay)) {
					openPage("Purchase");
				} else if (url.contains(service_agreement)) {
					// Terms of service and privacy policy both open Settings on the same target
					// page, differing only in the tab value.
					Bundle bundle = new Bundle();
					bundle.putInt("extra_target_page", 274);
					bundle.putInt("target_tab", 272);
					ActivityUtils.getInstance().openPage(EmailActivity.this, "Settings", bundle);
					return true;
				} else if (url.contains(privacy_policy)) {
					Bundle bundle = new Bundle();
					bundle.putInt("extra_target_page", 274);
					bundle.putInt("target_tab", 273);
					ActivityUtils.getInstance().openPage(EmailActivity.this, "Settings", bundle);
					return true;
				}
				// Every URL is reported as handled, so the WebView never navigates itself and
				// unrecognised links do nothing.
				return true;
			}
		});
		mToolbar.setTitle("");
		setCenterTitle(R.string.label_email_upcase);
	}

	/**
	 * 初始化附件信息
	 */
	public void initAttachment() {
		call = HttpApiClient.showMail(messageId, is_receiver);
		call.enqueue(new CustomCallBack<EmailBean>() {

			@Override
			public void onSuccess(Call<EmailBean> call, EmailBean emailBean) {
				mProgressCombineView.showContent();
				// Only the string "1" shows the attachment row; any other value leaves it as the
				// layout set it.
				if ("1".equals(emailBean.getHas_attachment())) {
					lnlAttachment.setVisibility(View.VISIBLE);
				}
				// The HTML is loaded as UTF-8 data with no base URL.
				mWebView.loadDataWithBaseURL(null, emailBean.getEmail_html(), "text/html", "utf-8", null);
			}

			@Override
			public void onFailure(Call<EmailBean> call, Throwable e) {
				super.onFailure(call, e);
				// A failed request shows the same network message as a server error.
				mProgressCombineView.showEmpty(null, "",
						mResources.getString(R.string.network_unavailable));
			}

			// A server-side error replaces the loading view with the empty view.
			@Override
			public void onError(BaseBean bean) {
				mProgressCombineView.showEmpty(null, "",
						mResources.getString(R.string.network_unavailable));
			}
		});

	}

}
