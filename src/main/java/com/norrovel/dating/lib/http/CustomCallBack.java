package com.norrovel.dating.lib.http;

import android.text.TextUtils;
import android.util.Log;

import com.norrovel.dating.lib.bean.BaseBean;

import okhttp3.Headers;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Callback of the app's API calls. A response body with an empty errcode goes to onSuccess, one
 * with an errcode to onError; onFinish follows either. A failed transport, an HTTP error status or
 * a missing body goes to onFailure alone.
 */
public abstract class CustomCallBack<T extends BaseBean> implements Callback<T> {
    private static final String TAG = "CustomCallBack";

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Headers are handed over before the body is checked, so a subclass gets them even when
        // the response then goes to onFailure.
        onGotResponseHead(response.headers());
        T body = response.body();
        // With no body, which Retrofit gives for a non-2xx status, neither onSuccess, onError nor
        // onFinish runs.
        if (body == null) {
            onFailure(call, new HttpException(response));
            return;
        }
        // A null errcode and an empty one both count as success.
        if (TextUtils.isEmpty(body.getErrcode())) {
            onSuccess(call, body);
        } else {
            onError(body);
        }
        onFinish(call);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // This only logs. A subclass that overrides it gets both transport errors and the
        // HttpException raised above.
        Log.w(TAG, "request failed: " + call.request().url(), t);
    }

    /**
     * The body of a response without errcode.
     */
    public abstract void onSuccess(Call<T> call, T response);

    /**
     * The body of a response with an errcode (errmsg and errs tell what went wrong).
     */
    public abstract void onError(BaseBean error);

    /**
     * Runs after onSuccess or onError.
     */
    public void onFinish(Call<T> call) {
    }

    /**
     * The headers of every response, before the body is handled.
     */
    public void onGotResponseHead(Headers headers) {
    }
}
