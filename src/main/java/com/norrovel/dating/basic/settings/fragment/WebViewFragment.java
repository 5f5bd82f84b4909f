/*
 * Shows a web page inside a fragment, picking the address from the fragment arguments and setting
 * the toolbar title to match. viewCreated configures the WebView, installs a client that routes
 * link clicks and toggles the progress view, reads the arguments into currPage and extraUrl, then
 * calls setContent to load the first page. Links to the configured base host get the request
 * headers from HttpUtils.makeHead, and mailto links are handed to an email app. Page JavaScript
 * can report an agreement choice, which is reposted as an AgreementEvent.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.event.AgreementEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.HttpUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * the webview for the terms of service or privacy policy
 */
public class WebViewFragment extends BaseFragment implements IntentExtraDataKeyConfig, PageConfig {


    private static final String SERVICE_AGREEMENT = "service_agreement";
    private static final String PRIVACY_POLICY = "privacy_policy";

    /**
     * The Bundle should carry "extra_target_page" and optionally "extra_url", since viewCreated
     * reads these keys back.
     */
    public static WebViewFragment newInstance(final Bundle args) {
        final WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindViewById
    private WebView mWebView;
    @BindViewById
    private ProgressCombineView mProgressCombineView;


    /**
     * Page selector read from the arguments; setContent compares it with 272, 273, 1025 and 279.
     */
    private int currPage;
    private String extraUrl;
    private JavaScriptInterface JSInterface;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_setting_web_view, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        JSInterface = new JavaScriptInterface();
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The page's JavaScript reaches isUserAgree through the global name "JSInterface".
        mWebView.addJavascriptInterface(JSInterface,"JSInterface");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links are loaded inside this WebView and retitle the toolbar, while every
                // other scheme is consumed by returning true so the WebView never tries to load
                // it.
                if (url.startsWith("http") || url.startsWith("https")) {
                    setTitle(url);
                    //添加head
                    if (isBaseHost(url)) {
                        view.loadUrl(url, HttpUtils.makeHead(url));
                    } else {
                        view.loadUrl(url);
                    }
                } else {
                    if(url.startsWith("mailto")){
                        handleMailToLink(url);
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Loading and content states alternate with each page start and finish, including
                // for pages reached by clicking links.
                mProgressCombineView.showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressCombineView.showContent();
            }
        });

        final Bundle bundle = getArguments();
        if (null != bundle) {
            // A Bundle without this key falls back to 272, which is the service agreement branch.
            // With no Bundle at all, currPage stays 0 and extraUrl stays null.
            this.currPage = bundle.getInt("extra_target_page", 272);
            this.extraUrl = bundle.getString("extra_url", "");
        }
        setContent();

    }

    /**
     * Compares hosts case-insensitively, so a host of "Api.Host" matches a base host of
     * "api.host". An empty host or an unparsable URL yields false.
     */
    private boolean isBaseHost(String url) {
        try {
            String host = new URL(url).getHost();
            String baseHost = new URL(HttpConstant.BASE_URL).getHost();
            return !TextUtils.isEmpty(host) && host.equalsIgnoreCase(baseHost);
        } catch (MalformedURLException e) {
            return false;
        }
    }

    private void handleMailToLink(String mailToLink) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        String[] target =  (mailToLink + "?").split("[:?]", -1);

        if (!TextUtils.isEmpty(target[1])) {
            String email = target[1];
            // Several recipients are separated by ";" and become an array.
            intent.putExtra(Intent.EXTRA_EMAIL, email.split(";"));
        }

        if (mailToLink.contains("cc=")) {
            String[] s = mailToLink.split("cc=");
            if (!TextUtils.isEmpty(s[1])) {
                String cc = s[1].split("&")[0];
                intent.putExtra(Intent.EXTRA_CC, cc.split(";"));
            }
        }

        if (mailToLink.contains("bcc=")) {
            String[] s = mailToLink.split("bcc=");
            if (!TextUtils.isEmpty(s[1])) {
                String bcc = s[1].split("&")[0];
                intent.putExtra(Intent.EXTRA_BCC, bcc.split(";"));
            }
        }

        if (mailToLink.contains("subject=")) {
            String[] s = mailToLink.split("subject=");
            if (!TextUtils.isEmpty(s[1])) {
                String sub = s[1].split("&")[0];
                try {
                    // Percent-decoding turns "Hi%20there" into "Hi there". If decoding throws, the
                    // raw text is kept.
                    sub = URLDecoder.decode(sub, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                intent.putExtra(Intent.EXTRA_SUBJECT, sub);
            }
        }

        if (mailToLink.contains("body=")) {
            String[] s = mailToLink.split("body=");
            if (!TextUtils.isEmpty(s[1])) {
                String body = s[1].split("&")[0];
                try {
                    body = URLDecoder.decode(body, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                intent.putExtra(Intent.EXTRA_TEXT, body);
            }
        }

        // The intent is started only when there is a recipient and some installed activity can
        // handle it. Otherwise the click does nothing.
        if (!TextUtils.isEmpty(target[1])
                && intent.resolveActivity(App.getInstance().getPackageManager()) != null) {
            startActivity(intent);
        }

    }

    private void setContent() {
        // The host activity must be a ToolbarActivity, or this cast throws.
        final ToolbarActivity mActivity = (ToolbarActivity) this.mActivity;
        UserBean user = App.getUser_2();
        // A non-empty session id becomes a path segment ahead of the page name. For example,
        // session "abc" yields BASE_URL + "abc/privacy_policy".
        String sessionPath = (null != user && !TextUtils.isEmpty(user.getSession_id())) ? (user.getSession_id()+"/") : "";
        if (this.currPage == 272) {
            mActivity.setCenterTitle(ViewUtils.getString(R.string.label_service_agreement).toUpperCase());
            final String pageUrl = HttpConstant.BASE_URL + sessionPath + SERVICE_AGREEMENT;
            mWebView.loadUrl(pageUrl, HttpUtils.makeHead(pageUrl));
        } else if(this.currPage == 273) {
            mActivity.setCenterTitle(ViewUtils.getString(R.string.label_privacy_policy).toUpperCase());
            final String pageUrl = HttpConstant.BASE_URL + sessionPath + PRIVACY_POLICY;
            mWebView.loadUrl(pageUrl, HttpUtils.makeHead(pageUrl));
        } else if(this.currPage == 1025) {
            mActivity.setCenterTitle(ViewUtils.getString(R.string.label_auto_renewing).toUpperCase());
            String pageUrl = HttpConstant.BASE_URL + sessionPath + PRIVACY_POLICY;
            pageUrl = "https://support.google.com/googleplay/answer/2476088?co=GENIE.Platform%3DAndroid&oco=1";
            mWebView.loadUrl(pageUrl);

        } else if(!TextUtils.isEmpty(extraUrl)) {
            mWebView.loadUrl(extraUrl, HttpUtils.makeHead(extraUrl));
        } else if(this.currPage == 279){
            mActivity.setCenterTitle(ViewUtils.getString(R.string.label_settings_dst).toUpperCase());
            URL mURL = null;
            try {
                mURL = new URL(HttpConstant.BASE_URL);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            if(null != mURL && null != user) {
                // Keeps only the protocol and host of BASE_URL, discarding any path, then appends
                // the session id. That string is formatted into the string resource to form the
                // address.
                String httpBaseUrl = mURL.getProtocol() + "://" + mURL.getHost()+"/" +user.getSession_id();
                String pageUrl = ViewUtils.getString(R.string.url_dating_advice_and_safety_tips, httpBaseUrl);
                mWebView.loadUrl(pageUrl, HttpUtils.makeHead(pageUrl));
            }
        }
    }

    /**
     * The privacy policy check comes first. A URL containing neither name leaves the current title
     * unchanged.
     */
    private void setTitle(String url){
        final ToolbarActivity mActivity = (ToolbarActivity) this.mActivity;
        if(!TextUtils.isEmpty(url) && url.contains(PRIVACY_POLICY)){
            mActivity.setCenterTitle(ViewUtils.getString(R.string.label_privacy_policy).toUpperCase());
        }else if(!TextUtils.isEmpty(url) && url.contains(SERVICE_AGREEMENT)){
            mActivity.setCenterTitle(ViewUtils.getString(R.string.label_service_agreement).toUpperCase());
        }
    }

    public class JavaScriptInterface {

        JavaScriptInterface() {}

        /**
         * Called from the page's JavaScript to report the user's choice.
         *
         * @param isAgree 是否同意协议
         */
        @JavascriptInterface
        public void isUserAgree(String methodName, boolean isAgree) {
            // WebView calls this method on its own bridge thread rather than the UI thread. The
            // choice is passed on through EventUtils without further handling here.
            EventUtils.post(new AgreementEvent(methodName, isAgree));
        }

    }

}
