/*
 * Runs the Instagram sign-in page in a WebView, catches the redirect that carries an access token,
 * then fetches the user's media and passes the image URLs to ImportPhotoSelectActivity. initUI
 * sets up the WebView and loads the authorization URL, and its WebViewClient watches each
 * navigation for the token. Once the token is found, it is cached and requestImage downloads the
 * media. requestImage parses the response on the UI thread, saves the flattened image list as JSON
 * in LockSharedpreferences and starts the select page with the extras read in getExtraData.
 * Backing out, or getting no images, posts FbAndInsCloseActivityEvent so other screens learn the
 * flow has ended.
 */
package com.norrovel.dating.lib.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.ImportPhotoBean;
import com.norrovel.dating.lib.bean.intstagram.InsDataBean;
import com.norrovel.dating.lib.bean.intstagram.InsMediaBean;
import com.norrovel.dating.lib.bean.intstagram.InsPhotoBean;
import com.norrovel.dating.lib.event.FbAndInsCloseActivityEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.StatusBarUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.SnackTopPopup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

@BindLayoutById(layoutId = "activity_instagram_oauth")
public class InstagramWebOauth extends ToolbarActivity {
    @BindViewById(id = "instag_web_oauth")
    protected WebView instag_web_oauth;
    @BindViewById(id = "mProgressCombineView")
    protected ProgressCombineView mProgressCombineView;

    /**
     * Set from the redirect URL once sign-in succeeds. Until then it is empty.
     */
    protected String accessToken = "";
    /**
     * Extras of the launching intent, filled by getExtraData. On success they are passed on to
     * ImportPhotoSelectActivity with one extra flag added.
     */
    protected Bundle bundle = null;

    @Override
    public void setStatusBar() {
        // The status bar is made transparent only when the app's boolean resource asks for it.
        // Otherwise the default bar stays.
        if (ViewUtils.getBoolean(R.bool.status_bar_is_transparent)) {
            StatusBarUtil.setTransparent(this);
        }
    }

    @Override
    protected void initUI() {
        // The loading view stays up until the first page finishes or the token arrives.
        mProgressCombineView.showLoading();
        WebSettings settings = instag_web_oauth.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false); //隐藏缩放按钮
        // Cached pages are used when present, so the sign-in form can show without a network round
        // trip.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        //默认的编码格式
        settings.setDefaultTextEncodingName("utf-8");

        // Builds the implicit-grant request: response_type=token makes the service return the
        // token in the URL fragment of the redirect to website_home, rather than as a code.
        final String finalRequestStr = mContext.getString(R.string.instagram_oauth) + "?client_id=" + mContext.getString(R.string.instagram_client_id) + "&redirect_uri=" + mContext.getString(R.string.website_home) + "&response_type=token";
        instag_web_oauth.loadUrl(finalRequestStr);
        instag_web_oauth.setWebViewClient(new WebViewClient() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The token is read from the redirect URL itself. Returning true stops the WebView
                // from loading the redirect target.
                if (url.contains("#access_token")) {
                    accessToken = url.split("=")[1];
                    CacheUtils.getInstance().putInstagramAccessToken(accessToken);
                    mProgressCombineView.showContent();
                    requestImage(accessToken);
                    return true;
                } else if (url.equals("https://www.instagram.com/")) {
                    instag_web_oauth.loadUrl(finalRequestStr);
                    return false;
                } else {
                    return false;
                }
            }

            @Override

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each finished page hides the loading view, whatever URL it was.
                mProgressCombineView.showContent();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // A load error only shows a popup under the toolbar. The activity stays open so
                // the user can retry.
                new SnackTopPopup(InstagramWebOauth.this, getString(R.string.network_offline)).showAsDropDown(mToolbar);
            }
        });
    }

    /**
     * 请求Instagram照片并跳转到导入照片选择页
     *
     * @param AccessToken Instagram访问令牌
     */
    protected void requestImage(String AccessToken) {
        // Clears the list saved by a previous import, so the select page never shows stale photos
        // if this request fails.
        LockSharedpreferences.removeFiled("data_extra_import_photo_select");
        mProgressCombineView.showLoading();
        RestClient.getInsPhotos(AccessToken).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // This callback is not on the UI thread; the view update, toast and finish are
                // posted to it here.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressCombineView.showContent();
                        ToastUtils.textToast(mContext, R.string.user_center_tips_instagream_login_failed);
                        finish();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // If the user has already left the screen, the response is dropped.
                if (isFinishing()) {
                    return;
                }
                // The body is read on this callback thread, which keeps the blocking read off the
                // UI thread. Only the resulting string is posted.
                final String result = response.body().string();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                try {
                    InsPhotoBean photoBean = JSON.parseObject(result, InsPhotoBean.class);
                    // The meta code is compared as a string, so any other value, or a missing
                    // value, takes the error branch.
                    if ("200".equals(photoBean.getMeta().getCode())) {
                        // 成功
                        List<InsDataBean> data = photoBean.getData();
                        List<ImportPhotoBean> list = new ArrayList<ImportPhotoBean>();
                        // Flattens the media. An "image" item adds its standard-resolution URL, a
                        // "carousel" adds each of its child images, and any other type is skipped.
                        // For example, [image, video, carousel(image, image, video)] gives 3 URLs.
                        for (int i = 0; i < data.size(); i++) {
                            if ("image".equals(data.get(i).getType())) {
                                ImportPhotoBean importPhotoBean = new ImportPhotoBean();
                                importPhotoBean.setUrl(data.get(i).getImages().getStandard_resolution().getUrl());
                                list.add(importPhotoBean);
                            } else if ("carousel".equals(data.get(i).getType())) {
                                List<InsMediaBean> carousel_medias = data.get(i).getCarousel_media();
                                for (int j = 0; j < carousel_medias.size(); j++) {
                                    InsMediaBean mediaBean = carousel_medias.get(j);
                                    if ("image".equals(mediaBean.getType())) {
                                        ImportPhotoBean importPhotoBean = new ImportPhotoBean();
                                        importPhotoBean.setUrl(mediaBean.getImages().getStandard_resolution().getUrl());
                                        list.add(importPhotoBean);
                                    }
                                }

                            }
                        }
                        // Saved under the key cleared at the start of this request. The select
                        // page reads the list from storage, not from the intent.
                        LockSharedpreferences.savePhotoJson("data_extra_import_photo_select", JSON.toJSONString(list));
                        // Tells the select page the photos came from Instagram.
                        bundle.putBoolean("EXTRA_IMPORT_PHOTO_INSTAGRAM", true);
                        Intent intent = new Intent(mContext, ImportPhotoSelectActivity.class);
                        intent.putExtras(bundle);

                        if (mProgressCombineView != null && mProgressCombineView.isLoading()) {
                            mProgressCombineView.showContent();
                        }
                        // With no images, nothing is opened. Instead, code 4040 is both posted on
                        // the event bus and returned as the cancelled result.
                        if (null != mActivity && list.size() > 0) {
                            mActivity.startActivity(intent);
                        } else {
                            EventBus.getDefault().post(new FbAndInsCloseActivityEvent(4040));
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("extra_instagram_login_error_code", 4040);
                            setResult(RESULT_CANCELED, resultIntent);
                            finish();
                        }
                    } else {
                        // 错误
                        ToastUtils.textToast(mContext, R.string.user_center_tips_instagream_login_failed);
                        if (mProgressCombineView != null && mProgressCombineView.isLoading()) {
                            mProgressCombineView.showContent();
                        }
                    }
                    // Reached after both the success and the error branches, so this screen closes
                    // once the response is handled.
                    finish();
                } catch (Exception e) {
                    ToastUtils.textToast(mContext, R.string.user_center_tips_instagream_login_failed);
                    if (mProgressCombineView != null && mProgressCombineView.isLoading()) {
                        mProgressCombineView.showContent();
                    }
                    finish();
                }
                    }
                });
            }
        });
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // Tints the back icon with the navigation colour. SRC_IN keeps the icon's shape and
        // replaces its colour.
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstagramWebOauth.this.onBackPressed();
            }
        });
        // The toolbar's own title is blanked so only the centered title shows.
        mToolbar.setTitle("");
        setCenterTitle(R.string.import_photo_instagram);
    }

    @Override
    protected void getExtraData() {
        bundle = getIntent().getExtras();
    }

    @Override
    public void onBackPressed() {
        // Both the toolbar arrow and the system back key end here. Listeners are told the import
        // was cancelled.
        finish();
        EventBus.getDefault().post(new FbAndInsCloseActivityEvent(RESULT_CANCELED));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here directly, posting the same cancel event as onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//確定按下退出鍵
            EventBus.getDefault().post(new FbAndInsCloseActivityEvent(RESULT_CANCELED));
            finish();
        }
        // Returns false for every key, including back after it has been handled.
        return false;
    }
}
