/*
 * Declares the Retrofit calls for the payment server. Each path begins with a session segment
 * filled from the caller's argument, followed by a 5.0 segment. The two POST calls send their map
 * as URL-encoded form fields and differ only in their endpoint. Each GET parses its response into
 * the declared bean.
 */
package com.norrovel.dating.payment.http;

import com.norrovel.dating.payment.bean.PaymentTitleBean;
import com.norrovel.dating.payment.model.GooglePlayResult;
import com.norrovel.dating.payment.model.PurchaseInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface HttpApiService {

    /**
     * Get Purchase History
     */
    @GET("{session}/5.0/purchase_history")
    Call<PurchaseInfo> getPurchaseHistory(@Path("session") String session);



    /**
     * Google Play Purchase
     */
    @FormUrlEncoded
    @POST("{session}/5.0/google_playstore")
    Call<GooglePlayResult> googlePlaystore(@Path("session") String session, @FieldMap Map<String, Object> fields);



    /**
     * Google Play Purchase 3.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/google_playstore_v3")
    Call<GooglePlayResult> googlePlaystoreV3(@Path("session") String session, @FieldMap Map<String, Object> fields);



    /**
     * 获取购买项 title
     */
    @GET("{session}/5.0/payment_note_setting")
    Call<PaymentTitleBean> getPaymentTitle(@Path("session") String session);
}
