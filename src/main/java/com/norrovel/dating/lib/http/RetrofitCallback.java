package com.norrovel.dating.lib.http;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Callback of a download: onLoading reports the bytes read so far (through FileResponseBody), a
 * successful response goes to onSuccess, an HTTP error status to onFailure.
 */
public abstract class RetrofitCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Only a 2xx status is success. Anything else becomes an HttpException, and transport
        // errors reach onFailure directly.
        if (response.isSuccessful()) {
            onSuccess(call, response);
        } else {
            onFailure(call, new HttpException(response));
        }
    }

    public abstract void onSuccess(Call<T> call, Response<T> response);

    /**
     * total is the content length passed on by FileResponseBody, or -1 when unknown.
     */
    public abstract void onLoading(long total, long progress);
}
