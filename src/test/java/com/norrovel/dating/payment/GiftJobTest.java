package com.norrovel.dating.payment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrovel.dating.basic.profile.activity.GiftListActivity;
import com.norrovel.dating.basic.profile.activity.UserProfileActivity;
import com.norrovel.dating.basic.profile.dialog.SendGiftDialog;
import com.norrovel.dating.host.AppTestCase;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.payment.activity.BuyCoinsActivity;
import com.norrovel.dating.stub.billing.BillingStandIn;

import org.junit.Before;
import org.junit.Test;

import java.util.Collections;
import java.util.List;

import static com.norrovel.dating.payment.Shop.tap;
import static com.norrovel.dating.payment.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 13: roses and gifts to a member, the gifts one received, coins. */
public class GiftJobTest extends AppTestCase {
    private static final int B_GIFT_TITLE = com.norrovel.dating.basic.R.id.tvGiftTitle;

    @Before
    public void billing() {
        BillingStandIn.register(app());
    }

    /** A free rose from her profile reaches her gift list; ten roses need coins he hasn't got. */
    @Test
    public void sendRosesAndSeeThemReceived() throws Exception {
        String her = Shop.newMember("rosa", 1, PASSWORD);
        String him = Shop.newMember("romeo", 2, PASSWORD);
        signIn(him, PASSWORD);
        UserProfileActivity profile = openProfile(her);

        View send = profile.findViewById(com.norrovel.dating.basic.R.id.viewGiftClick);
        tap(send);
        tap(Shop.dialog().findViewById(com.norrovel.dating.basic.R.id.btnSendRose));
        tap(Shop.dialog().findViewById(R.id.lnSendOneRose));
        waitUntil("the rose on her profile", () -> text(profile, com.norrovel.dating.basic.R.id.tvGiftCount).equals("1"));

        tap(send);
        tap(Shop.dialog().findViewById(com.norrovel.dating.basic.R.id.btnSendRose));
        tap(Shop.dialog().findViewById(R.id.lnSendTenRoses));
        waitUntil("the refusal", () -> "Send Fail".equals(Shop.toast()));
        profile.finish();

        signIn(her, PASSWORD);
        ActivityUtils.getInstance().openPage(app(), "GiftListActivity");
        GiftListActivity list = next(GiftListActivity.class);
        RecyclerView rows = list.findViewById(com.norrovel.dating.basic.R.id.rvMyGiftList);
        waitUntil("her gifts", () -> Shop.texts(rows).contains(him));
        assertEquals(1, Collections.frequency(Shop.texts(rows), him));
    }

    /** With coins from a promo code, the gift dialog sends ten roses; a gift above them opens the coin shop. */
    @Test
    public void sendGiftWithCoins() throws Exception {
        String her = Shop.newMember("gina", 1, PASSWORD);
        api.addPromoCode("GIFTS100", 100);
        signIn(Shop.newMember("gino", 2, PASSWORD), PASSWORD);
        assertEquals(1, RestClient.redeemedPromoCode("gifts100").execute().body().getResults());
        signIn(App.getUser_2().getUsername(), PASSWORD);
        UserProfileActivity profile = openProfile(her);

        new SendGiftDialog(profile, idOf(her)).show();
        RecyclerView gifts = Shop.dialog().findViewById(R.id.rv_gift);
        waitUntil("the gifts", () -> gifts.getChildCount() > 4);
        tap(gifts.getChildAt(1));
        waitUntil("the sent gift", () -> "Success".equals(Shop.toast()));
        assertEquals(10, RestClient.getUserProfile(App.getUser_2().getUsr_id()).execute().body().getCoins());

        new SendGiftDialog(profile, idOf(her)).show();
        RecyclerView more = Shop.dialog().findViewById(R.id.rv_gift);
        waitUntil("the gifts", () -> more.getChildCount() > 4);
        tap(more.getChildAt(4));
        next(BuyCoinsActivity.class);
    }

    /** The coin shop lists the store's coin packs; a purchase ends unpaid and the balance stays. */
    @Test
    public void buyCoinsEndsUnpaid() throws Exception {
        signIn(Shop.newMember("coin", 2, PASSWORD), PASSWORD);
        ActivityUtils.getInstance().openPage(app(), "ActivityBuyCoins");
        BuyCoinsActivity page = next(BuyCoinsActivity.class);
        RecyclerView packs = page.findViewById(R.id.rvCoinsList);
        waitUntil("the coin packs", () -> Shop.texts(packs).contains("$39.99"));
        List<String> shown = Shop.texts(packs);
        assertTrue(shown.toString(), shown.contains("100 Coins") && shown.contains("$9.99")
                && shown.contains("1000 Coins") && shown.contains("$69.99"));

        tap(packs.getChildAt(1).findViewById(R.id.lnItemCoin));
        BillingStandIn.finishPurchase(page);
        waitUntil("the end of the purchase", () -> !Shop.dialog().isShowing());
        assertFalse(page.isFinishing());
        assertEquals("0", text(page, R.id.tvMyCoinCount));
        assertEquals(0, RestClient.getUserProfile(App.getUser_2().getUsr_id()).execute().body().getCoins());
    }

    private static String idOf(String username) {
        return String.valueOf(api.getStore().memberByUsername(username).getId());
    }

    private UserProfileActivity openProfile(String username) {
        UserProfileItemBean bean = new UserProfileItemBean();
        bean.setUsr_id(idOf(username));
        IntentUtils.toUserProfile(app(), bean);
        UserProfileActivity profile = next(UserProfileActivity.class);
        waitUntil("the profile's gifts", () -> text(profile, B_GIFT_TITLE).length() > 0);
        return profile;
    }
}
