package com.norrovel.dating.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.norrovel.dating.payment.http.HttpApiClient;
import com.norrovel.dating.stub.billing.BillingStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        register("upgrade", MAN);
        PaymentActivity page = openUpgrade();
        assertFalse("the toolbar the page hides", page.getToolBar().isShown());
        assertEquals("59.99", textOf(page.findViewById(R.id.tvPriceThreeMonth)));
        assertEquals("29.99", textOf(page.findViewById(R.id.tvPriceOneMonth)));
        // each price on the row of its plan, under the plan's name
        View plan = page.findViewById(R.id.buyThreeMonth);
        assertTrue(plan.isShown() && shows(plan, page.getString(R.string.payment_plan_three_months)) && shows(plan, "59.99"));

        tap(page.findViewById(R.id.buyThreeMonth));
        // Sends the store's purchase result back to the page; without it the purchase never ends
        // and the wait below times out.
        BillingStandIn.finishPurchase(page);
        waitUntil("the end of the purchase", () -> page.getString(R.string.network_disconnected).equals(toast()));
        assertFalse(page.isFinishing());
        // Checked through the server's profile and not only the cached user, so a golden status
        // the server granted would show here.
        assertFalse(profile(App.getUser_2()).getStatus().isGolden());
    }

    /**
     * Even with both stand-ins set to paid, the store's purchase carries no valid signature for the
     * app's key: the app refuses it before the server's receipt check, and the member stays unpaid.
     */
    @Test
    public void paidPurchaseNeedsTheStoreSignature() throws Exception {
        register("signed", MAN);
        BillingStandIn.setPaid(true);
        api.setPaid(true);
        PaymentActivity page = openUpgrade();
        tap(page.findViewById(R.id.buySixMonth));
        BillingStandIn.finishPurchase(page);
        waitUntil("the refusal", () -> page.getString(R.string.network_disconnected).equals(toast()));
        assertFalse(App.getUser_2().isGolden());
        assertTrue(call(HttpApiClient.getPurchaseHistory()).res.isEmpty());
    }

    /** The 5-day pass (TransparentPayment) goes straight to the store; unpaid, it closes and says so. */
    @Test
    public void fiveDayPassEndsUnpaid() throws Exception {
        register("pass", MAN);
        ActivityUtils.getInstance().openPage(app(), "TransparentPayment");
        TransparentPaymentActivity page = next(TransparentPaymentActivity.class);
        // The page starts the store's screen by itself; finishing the purchase before that
        // activity is started would have nothing to answer.
        waitUntil("the store's purchase screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        BillingStandIn.finishPurchase(page);
        waitUntil("the end of the purchase", page::isFinishing);
        assertEquals(page.getString(R.string.payment_fail_2_pay), toast());
    }

    /** The half-price offer opens with its prices and countdown; the web payment page with the pay site of the session. */
    @Test
    public void halfPriceAndWebPayment() throws Exception {
        String member = register("offer", WOMAN).getUsername();
        // The countdown is started on the server first, and the member then signs in again before
        // the offer page opens.
        call(RestClient.startCountDown());
        signIn(member, PASSWORD);
        ActivityUtils.getInstance().openPage(app(), "HalfPricePayment", new Bundle());
        // Built here to be destroyed at the end: the page's countdown runs on a thread of its own.
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(HalfPricePaymentActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<HalfPricePaymentActivity> offer = Robolectric.buildActivity(
                HalfPricePaymentActivity.class, opened).setup();
        HalfPricePaymentActivity half = offer.get();
        try {
            // the countdown's first tick comes from a thread of its own, apart from the prices
            waitUntil("the offer", () -> textOf(half.findViewById(R.id.tvFirst)).endsWith(" 15.00")
                    && !textOf(half.findViewById(R.id.tvOffer)).isEmpty());
            String normally = textOf(half.findViewById(R.id.tvNormally));
            String countdown = textOf(half.findViewById(R.id.tvOffer));
            assertTrue(normally, normally.endsWith(" 29.99"));
            // The pattern only accepts hours from 20 to 23: "23:59:58" passes, while "19:00:00" or
            // a countdown not yet started fails.
            assertTrue(countdown, countdown.matches(".*2[0-3]:\\d\\d:\\d\\d.*"));
        } finally {
            // The lifecycle is ended in finally, so the page and its countdown are torn down even
            // when an assertion fails.
            offer.pause().stop().destroy();
        }

        ActivityUtils.getInstance().openPage(app(), "UpgradeWeb");
        WebPaymentActivity web = next(WebPaymentActivity.class);
        String url = shadowOf((WebView) web.findViewById(R.id.payment_webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(HttpConstant.BASE_PAY_URL + "/appPay/index_?session_id="));
    }

    /** A purchase the server confirmed shows in Settings > Purchases; a promo code gives coins once. */
    @Test
    public void purchasesAndPromoCode() throws Exception {
        String name = register("history", MAN).getUsername();
        // The order id checked below is "GPA." followed by the username, so the list is expected
        // to show the purchase made here.
        makeGold();
        // The code is stored in upper case; the dialog enters "welcome25", so the redemption must
        // ignore case.
        api.addPromoCode("WELCOME25", 25);

        SettingsActivity settings = openSettings();
        tap(settings.findViewById(com.norrovel.dating.basic.R.id.btvPurchases));
        PurchaseListActivity purchases = next(PurchaseListActivity.class);
        waitUntil("the purchase", () -> ("GPA." + name).equals(textOf(purchases.findViewById(R.id.tvPurchaseOrderId))));
        assertEquals("gold_3_months", textOf(purchases.findViewById(R.id.tvPurchaseDescription)));
        assertEquals("59.99 USD", textOf(purchases.findViewById(R.id.tvPurchasePrice)));
        assertTrue(textOf(purchases.findViewById(R.id.tvPurchaseExpireDate)).length() > 0);

        // The same code is redeemed twice in a row: the first toast is the success string and the
        // second is the refusal.
        for (String expected : new String[]{settings.getString(R.string.redeemed_promo_code_success),
                "You have already used this promo code."}) {
            tap(settings.findViewById(com.norrovel.dating.basic.R.id.btvPromoCode));
            ((android.widget.EditText) dialog().findViewById(R.id.etPromoCode)).setText("welcome25");
            // The negative button is the one that submits the code in this dialog.
            tap(dialog().findViewById(R.id.btnAlertDialogNegative));
            waitUntil(expected, () -> expected.equals(toast()));
        }
        // 25 coins, not 50, shows that the second redemption added nothing.
        assertEquals(25, profile(App.getUser_2()).getCoins());
    }

    private PaymentActivity openUpgrade() {
        Bundle bundle = new Bundle();
        bundle.putString("masonPayItFrom", "Upgrade_Setting_Upgrade");
        ActivityUtils.getInstance().openPage(app(), "Upgrade", bundle);
        PaymentActivity page = next(PaymentActivity.class);
        // The page is handed back only after the six-month price shows 89.99, so callers find
        // every plan's price filled in.
        waitUntil("the plans", () -> "89.99".equals(textOf(page.findViewById(R.id.tvPriceSixMonth))));
        return page;
    }
}
