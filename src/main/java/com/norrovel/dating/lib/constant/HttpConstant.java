package com.norrovel.dating.lib.constant;

import android.content.res.Resources;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;

/**
 * Where the app's servers are. Host and ports come from the settings server_host,
 * server_api_port, server_im_port and server_im_domain, read once through the application's
 * resources, so the application must exist before this class is first used.
 */
public class HttpConstant {
    /**
     * Root of the API; paths are relative to it, so it ends with "/".
     */
    public static final String BASE_URL;
    /**
     * Root of the web payment pages, without the trailing "/".
     */
    public static final String BASE_PAY_URL;
    /**
     * App check id sent in the request headers; empty sends none.
     */
    public static String APP_CHECK_ID = "";
    /**
     * Release number of this build, set by App.onCreate.
     */
    public static String RELEASE_VERSION = "";
    /**
     * XMPP server host, port and service domain.
     */
    public static final String IM_HOST;
    public static final int IM_PORT;
    public static final String IM_DOMAIN;

    static {
        Resources resources = App.getInstance().getResources();
        String host = resources.getString(R.string.server_host);
        int apiPort = resources.getInteger(R.integer.server_api_port);
        BASE_PAY_URL = "https://" + host + ":" + apiPort;
        BASE_URL = BASE_PAY_URL + "/";
        IM_HOST = host;
        IM_PORT = resources.getInteger(R.integer.server_im_port);
        IM_DOMAIN = resources.getString(R.string.server_im_domain);
    }
}
