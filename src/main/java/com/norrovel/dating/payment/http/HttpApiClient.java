/*
 * Wraps the payment REST endpoints. Every call goes through one lazily created HttpApiService and
 * passes the current session as the first path segment. googlePlaystore turns a completed store
 * purchase into the form fields the server expects, and makes up an order id when the purchase has
 * none.
 */
package com.norrovel.dating.payment.http;

import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.payment.bean.PaymentTitleBean;
import com.norrovel.dating.payment.google.Purchase;
import com.norrovel.dating.payment.model.GooglePlayResult;
import com.norrovel.dating.payment.model.PurchaseInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import retrofit2.Call;

public class HttpApiClient {

    private static HttpApiService httpApiService;

    public static HttpApiService getClient() {
        if (httpApiService == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating a service.
            synchronized (RestClient.class) {
                if (httpApiService == null) {
                    httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
                }
            }
        }
        return httpApiService;
    }



    public static Call<PurchaseInfo> getPurchaseHistory() {
        return getClient().getPurchaseHistory(RestClient.pathWithSession());
    }

    public static Call<GooglePlayResult> googlePlaystore(Purchase purchase, String amount, String upgrade_source) {
        Map<String, Object> params = new HashMap<>();
        // Only the "subs" item type is reported as a subscription ("1"); every other type sends
        // "0".
        if ("subs".equals(purchase.getItemType())) {
            params.put("subscription", "1");
        } else {
            params.put("subscription", "0");
        }

        String orderId;
        orderId = purchase.getOrderId();
        // The 36-character UUID string is cut at 9 and at length minus 8, which keeps characters 9
        // to 27, so user 42 gets an id shaped like GBD.42-1b9d-4b2c-9f3a-0c2e. With no signed-in
        // user, the empty or null id is sent unchanged.
        if (TextUtils.isEmpty(orderId)) {
            String tempUUID = UUID.randomUUID().toString();
            if (App.getUser_2() != null) {
                orderId = String.format("GBD.%s-%s", App.getUser_2().getUsr_id(), tempUUID.substring(9, tempUUID.length() - 8));
            }
        }
        params.put("orderid", orderId);

        params.put("sku", purchase.getSku());
        params.put("package", purchase.getPackageName());
        params.put("token", purchase.getToken());
        params.put("amount", amount);
        if (upgrade_source != null)
            params.put("upgrade_source", upgrade_source);
        // Posts to the v3 endpoint, not the older googlePlaystore one.
        return getClient().googlePlaystoreV3(RestClient.pathWithSession(), params);
    }


    /**
     * 获取购买项的 title
     */
    public static Call<PaymentTitleBean> getPaymentTitle() {
        return getClient().getPaymentTitle(RestClient.pathWithSession());
    }

}
