/*
 * Shows the page named by the WEB_URL intent extra in an embedded WebView with JavaScript on. A
 * progress view switches to loading when any page starts and back to content when it finishes.
 * Links tapped in the page load in the same WebView with the headers from HttpUtils.makeHead. The
 * back key plays a push-right animation and closes the screen.
 */
package com.norrovel.dating.moments.activity;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.HttpUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.moments.R;

@BindLayoutById(layoutId = "activity_moments_share")
public class ShareActivity extends ToolbarActivity{

	/**
	 * Intent extra key for the address to load.
	 */
	public static final String WEB_URL = "web_url";

	@BindViewById(id = "share_web")
	private WebView shareWeb;
	@BindViewById(id = "mProgressCombineView")
	private ProgressCombineView mProgressCombineView;

	@Override
	protected void initTopBar() {
		mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
		mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
		mToolbar.setTitle("");
		setCenterTitle(R.string.activity_details_title);
	}

	@Override
	protected void initUI() {
		initView();
	}
	
	private void initView() {
		// 支持 JavaScript 执行，以及自动打开 Js 中的 new Windows
		shareWeb.getSettings().setJavaScriptEnabled(true);
		shareWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		shareWeb.setWebViewClient(new WebViewClient() {
			// 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading it ourselves keeps navigation here and makes every
				// followed link carry the makeHead headers.
				view.loadUrl(url, HttpUtils.makeHead(url));
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mProgressCombineView.showLoading();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mProgressCombineView.showContent();
				super.onPageFinished(view, url);
			}

		});
		String web_url = this.getIntent().getStringExtra(WEB_URL);
		// 装载 需要share的 网页Url, 没有协议时补上 http://
		if (!web_url.startsWith("http://") && !web_url.startsWith("https://")) {
			web_url = "http://" + web_url;
		}
		shareWeb.loadUrl(web_url, HttpUtils.makeHead(web_url));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // The back key sets the exit animation and finishes; every key, back included, still
            // reaches the superclass handler.
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {

        super.onStart();
    }


}
