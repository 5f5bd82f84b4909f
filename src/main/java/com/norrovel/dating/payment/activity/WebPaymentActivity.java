/*
 * Loads the web payment page for the logged-in user in a WebView and turns the page's result into
 * a gold upgrade. initUI builds the URL from the user's session id, user id and username and
 * enables JavaScript and DOM storage. It also registers this activity with the page as WebPayment.
 * loadUrl and the WebViewClient switch a ProgressCombineView between loading, hidden and
 * network-error states with retry. When no payment was reported, finish asks the server for the
 * profile and upgrades the user if it is already golden.
 */
package com.norrovel.dating.payment.activity;

import android.graphics.PorterDuff;
import android.net.http.SslError;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;

import java.util.Map;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_webpayment")
public class WebPaymentActivity extends ToolbarActivity {
    @BindViewById(id = "payment_webview")
    private WebView mWebview = null;
    @BindViewById(id = "payment_progressCombineView")
    private ProgressCombineView mCombineView = null;

    /**
     * Set once the page reports a payment, so finish skips the server re-check.
     */
    private boolean isGold = false;

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle("");

        // Child 0 of the toolbar is used as the navigation button: its icon takes the disabled
        // colour on press and the theme colour on release. Returning false leaves the touch
        // unconsumed, so the normal click still fires.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }
                return false;
            }
        });
        setCenterTitle(R.string.payment_title);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button, like onBackPressed, steps back through web history before leaving the
        // activity.
        if (item.getItemId() == android.R.id.home) {
            if (mWebview.canGoBack()) {
                mWebview.goBack();
                return true;
            } else {
                return super.onOptionsItemSelected(item);
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void initUI() {
        WebSettings settings = mWebview.getSettings();

        // Without a user there is no session to build the URL from, so nothing loads and no web
        // client is set.
        if (getUser_2() == null) {
            return;
        }
        final String url = String.format("%s/%s?session_id=%s&usr_id=%s&username=%s", HttpConstant.BASE_PAY_URL, "appPay/index_", getUser_2().getSession_id(), getUser_2().getUsr_id(), getUser_2().getUsername());
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The progress view is hidden when any page finishes loading; loadUrl makes it
                // visible again for the offline case.
                mCombineView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Retry reloads the original payment URL, not the page that failed.
                mCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadUrl(url, null);
                    }
                });
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            }
        });
        settings.setLoadWithOverviewMode(true);
        // 自适应屏幕
        settings.setUseWideViewPort(true);
        // 设置WebChromeClient类
        mWebview.setWebChromeClient(new WebChromeClient());

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Page scripts reach payItFromWeb through the name WebPayment.
        mWebview.addJavascriptInterface(this, "WebPayment");
        loadUrl(url, null);
    }

    @Override
    public void onBackPressed() {
        if (mWebview.canGoBack()) {
            mWebview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void loadUrl(final String url, Map<String, String> headers) {
        mCombineView.showLoading();
        // Offline, nothing is loaded. The progress view is shown again, since onPageFinished may
        // have set it GONE, and its retry calls loadUrl with the same URL and headers.
        if (Utils.isConnect(this)) {
            if (headers != null) {
                mWebview.loadUrl(url, headers);
            } else {
                mWebview.loadUrl(url);
            }
        } else {
            mCombineView.setVisibility(View.VISIBLE);
            mCombineView.showNetworkError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadUrl(url, headers);
                }
            });
        }
    }

    @JavascriptInterface
    public void payItFromWeb(int payResult) {
        if (payResult > 0) {
            isGold = true;
            update2Gold();
            finish();
            if (payResult == 2) {
                ToastUtils.textToast("Paid successfully.", ToastUtils.TOAST_LEVEL_SUCCESS);
            }
        }
    }

    private void update2Gold() {
        // The guest flag is cleared and saved, then a UserGoldServiceEvent with isGold true is
        // posted to other subscribers.
        getUser_2().setIsGuest(0);
        saveUser();

        UserGoldServiceEvent event = new UserGoldServiceEvent();
        event.isGold = true;
        EventUtils.post(event);
    }

    @Override
    public void finish() {
        // super.finish runs without waiting, so this profile check completes after the activity
        // has begun closing, and its errors are ignored.
        if (!isGold && getUser_2() != null) {
            RestClient.getUserProfile(getUser_2().getUsr_id()).enqueue(new CustomCallBack<UserProfileBean>() {
                @Override
                public void onError(BaseBean items) {

                }

                @Override
                public void onSuccess(Call<UserProfileBean> call, UserProfileBean items) {
                    UserProfileStatusBean status = items.getStatus();
                    if (status != null && status.isGolden()) {
                        update2Gold();
                    }
                }
            });
        }
        super.finish();
    }
}
