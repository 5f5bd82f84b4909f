/*
 * Sends a device push token to the server through RestClient.updateDeviceId, enqueuing the
 * Retrofit call asynchronously.
 */
package com.norrovel.dating.lib.google.fcm;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;

import retrofit2.Call;

public class PushUtils {

    public static void register(String id) {
        Call<BaseBean> call = RestClient.updateDeviceId(id);
        // Both callbacks are empty, so success and failure are ignored and there is no retry.
        call.enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
            }

            @Override
            public void onError(BaseBean response) {
            }
        });
    }

}
