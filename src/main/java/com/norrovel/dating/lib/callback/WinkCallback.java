package com.norrovel.dating.lib.callback;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Result of a wink: sent, refused by the server (errcode in the bean), or not sent for lack of
 * network.
 */
public interface WinkCallback {
    void onSuccess();

    /**
     * The wink was not sent; the errcode in baseBean says why.
     */
    void onError(BaseBean baseBean);

    void onNetworkError();
}
