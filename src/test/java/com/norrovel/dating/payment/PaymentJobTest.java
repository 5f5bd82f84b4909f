package com.norrovel.dating.payment;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.norrovel.dating.basic.settings.activity.SettingsActivity;
import com.norrovel.dating.host.AppTestCase;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.payment.activity.HalfPricePaymentActivity;
import com.norrovel.dating.payment.activity.PaymentActivity;
import com.norrovel.dating.payment.activity.PurchaseListActivity;
import com.norrovel.dating.payment.activity.TransparentPaymentActivity;
import com.norrovel.dating.payment.activity.WebPaymentActivity;
import com.norrovel.dating.payment.google.Purchase;
import com.norrovel.dating.payment.http.HttpApiClient;
import com.norrovel.dating.stub.billing.BillingStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.util.Scanner;

import static com.norrovel.dating.payment.Shop.tap;
import static com.norrovel.dating.payment.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 32 (upgrade: Google Play plans, half price, web payment) and 33 (purchases, promo codes). */
public class PaymentJobTest extends AppTestCase {

    @Before
    public void billing() {
        BillingStandIn.register(app());
    }

    @After
    public void unpaid() {
        BillingStandIn.setPaid(false);
        api.setPaid(false);
    }

    /** The plans come with the store's prices; buying one ends unpaid, and the app says so. */
    @Test
    public void upgrade() throws Exception {
        signIn(Shop.newMember("upgrade", 2, PASSWORD), PASSWORD);
        PaymentActivity page = openUpgrade();
        assertEquals("59.99", text(page, R.id.tvPriceThreeMonth));
        assertEquals("29.99", text(page, R.id.tvPriceOneMonth));

        tap(page.findViewById(R.id.buyThreeMonth));
        BillingStandIn.finishPurchase(page);
        waitUntil("the end of the purchase", () -> page.getString(R.string.network_disconnected).equals(Shop.toast()));
        assertFalse(page.isFinishing());
        assertFalse(RestClient.getUserProfile(App.getUser_2().getUsr_id()).execute().body().getStatus().isGolden());
    }

    /**
     * Even with both stand-ins set to paid, the store's purchase carries no valid signature for the
     * app's key: the app refuses it before the server's receipt check, and the member stays unpaid.
     */
    @Test
    public void paidPurchaseNeedsTheStoreSignature() throws Exception {
        signIn(Shop.newMember("signed", 2, PASSWORD), PASSWORD);
        BillingStandIn.setPaid(true);
        api.setPaid(true);
        PaymentActivity page = openUpgrade();
        tap(page.findViewById(R.id.buySixMonth));
        BillingStandIn.finishPurchase(page);
        waitUntil("the refusal", () -> page.getString(R.string.network_disconnected).equals(Shop.toast()));
        assertFalse(App.getUser_2().isGolden());
        assertTrue(HttpApiClient.getPurchaseHistory().execute().body().res.isEmpty());
    }

    /** The 5-day pass (TransparentPayment) goes straight to the store; unpaid, it closes and says so. */
    @Test
    public void fiveDayPassEndsUnpaid() throws Exception {
        signIn(Shop.newMember("pass", 2, PASSWORD), PASSWORD);
        ActivityUtils.getInstance().openPage(app(), "TransparentPayment");
        TransparentPaymentActivity page = next(TransparentPaymentActivity.class);
        waitUntil("the store's purchase screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        BillingStandIn.finishPurchase(page);
        waitUntil("the end of the purchase", page::isFinishing);
        assertEquals(page.getString(R.string.payment_fail_2_pay), Shop.toast());
    }

    /** The half-price offer and the web payment page open with their content. */
    @Test
    public void halfPriceAndWebPayment() throws Exception {
        String member = Shop.newMember("offer", 1, PASSWORD);
        signIn(member, PASSWORD);
        RestClient.startCountDown().execute();
        signIn(member, PASSWORD);
        ActivityUtils.getInstance().openPage(app(), "HalfPricePayment", new Bundle());
        // Built here to be destroyed at the end: the page's countdown runs on a thread of its own.
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(HalfPricePaymentActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<HalfPricePaymentActivity> offer = Robolectric.buildActivity(
                HalfPricePaymentActivity.class, opened).setup();
        HalfPricePaymentActivity half = offer.get();
        try {
            waitUntil("the offer", () -> text(half, R.id.tvFirst).endsWith(" 15.00"));
            assertTrue(text(half, R.id.tvNormally), text(half, R.id.tvNormally).endsWith(" 29.99"));
            assertTrue(text(half, R.id.tvOffer), text(half, R.id.tvOffer).matches(".*2[0-3]:\\d\\d:\\d\\d.*"));
        } finally {
            offer.pause().stop().destroy();
        }

        ActivityUtils.getInstance().openPage(app(), "UpgradeWeb");
        WebPaymentActivity web = next(WebPaymentActivity.class);
        String url = shadowOf((WebView) web.findViewById(R.id.payment_webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(HttpConstant.BASE_PAY_URL + "/appPay/index_?session_id="));
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            String shown = in.next();
            assertTrue(shown, shown.contains("Upgrade " + member) && shown.contains("Payments can't be taken"));
        }
    }

    /** A purchase the server confirmed shows in Settings > Purchases; a promo code gives coins once. */
    @Test
    public void purchasesAndPromoCode() throws Exception {
        signIn(Shop.newMember("history", 2, PASSWORD), PASSWORD);
        api.setPaid(true);
        Purchase bought = new Purchase("subs", "{\"orderId\":\"GPA.3300-1\",\"productId\":\"gold_3_months\","
                + "\"packageName\":\"" + app().getPackageName() + "\",\"purchaseToken\":\"history-1\"}", "");
        assertNotNull(HttpApiClient.googlePlaystore(bought, "59.99", null).execute().body().getPid());
        api.setPaid(false);
        api.addPromoCode("WELCOME25", 25);

        ActivityUtils.getInstance().openPage(app(), "Settings");
        SettingsActivity settings = next(SettingsActivity.class);
        tap(settings.findViewById(com.norrovel.dating.basic.R.id.btvPurchases));
        PurchaseListActivity purchases = next(PurchaseListActivity.class);
        waitUntil("the purchase", () -> text(purchases, R.id.tvPurchaseOrderId).equals("GPA.3300-1"));
        assertEquals("gold_3_months", text(purchases, R.id.tvPurchaseDescription));
        assertEquals("59.99 USD", text(purchases, R.id.tvPurchasePrice));
        assertTrue(text(purchases, R.id.tvPurchaseExpireDate).length() > 0);

        for (String expected : new String[]{settings.getString(R.string.redeemed_promo_code_success),
                "You have already used this promo code."}) {
            tap(settings.findViewById(com.norrovel.dating.basic.R.id.btvPromoCode));
            ((android.widget.EditText) Shop.dialog().findViewById(R.id.etPromoCode)).setText("welcome25");
            tap(Shop.dialog().findViewById(R.id.btnAlertDialogNegative));
            waitUntil(expected, () -> expected.equals(Shop.toast()));
        }
        assertEquals(25, RestClient.getUserProfile(App.getUser_2().getUsr_id()).execute().body().getCoins());
    }

    private PaymentActivity openUpgrade() {
        Bundle bundle = new Bundle();
        bundle.putString("masonPayItFrom", "Upgrade_Setting_Upgrade");
        ActivityUtils.getInstance().openPage(app(), "Upgrade", bundle);
        PaymentActivity page = next(PaymentActivity.class);
        waitUntil("the plans", () -> text(page, R.id.tvPriceSixMonth).equals("89.99"));
        return page;
    }
}
