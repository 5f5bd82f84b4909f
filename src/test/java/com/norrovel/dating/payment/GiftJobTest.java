/*
 * Tests sending roses and gifts to a member, the gift list she receives, and buying coins. Before
 * each test, BillingStandIn is registered with the app. Each test registers its members, signs in
 * as the sender, and opens the receiver's profile through giftsOf, which returns only after the
 * gift title has text. Results are checked both on screen and through server calls, such as the
 * gift count, toasts, the gift list and profile coins. showsExactly finds a view anywhere under a
 * root whose text equals the given string.
 */
package com.norrovel.dating.payment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrovel.dating.basic.profile.activity.GiftListActivity;
import com.norrovel.dating.basic.profile.activity.UserProfileActivity;
import com.norrovel.dating.basic.profile.dialog.SendGiftDialog;
import com.norrovel.dating.host.AppTestCase;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.payment.activity.BuyCoinsActivity;
import com.norrovel.dating.stub.billing.BillingStandIn;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 13: roses and gifts to a member, the gifts one received, coins. */
public class GiftJobTest extends AppTestCase {
    /**
     * The gift title id comes from the basic module's R, not from this package's R.
     */
    private static final int B_GIFT_TITLE = com.norrovel.dating.basic.R.id.tvGiftTitle;

    @Before
    public void billing() {
        // buyCoinsEndsUnpaid later ends a purchase through BillingStandIn.finishPurchase, so it is
        // registered before each test.
        BillingStandIn.register(app());
    }

    /** A free rose from her profile reaches her gift list; ten roses need coins he hasn't got. */
    @Test
    public void sendRosesAndSeeThemReceived() throws Exception {
        // She is created first and he is registered last, so he is current when her profile opens
        // and the roses are sent.
        String her = newMember("rosa", WOMAN);
        String him = register("romeo", MAN).getUsername();
        UserProfileActivity profile = giftsOf(her);

        View send = profile.findViewById(com.norrovel.dating.basic.R.id.viewGiftClick);
        tap(send);
        tap(dialog().findViewById(com.norrovel.dating.basic.R.id.btnSendRose));
        // Each of the four rose rows must be laid out with a non-zero height, not just present in
        // the dialog.
        for (int row : new int[]{R.id.lnSendOneRose, R.id.lnSendTenRoses, R.id.lnSendNineNineRoses, R.id.lnSendNnnRoses}) {
            assertTrue("a rose row to see and tap", dialog().findViewById(row).getHeight() > 0);
        }
        // One free rose raises the gift count on her profile to "1".
        tap(dialog().findViewById(R.id.lnSendOneRose));
        waitUntil("the rose on her profile", () -> "1".equals(textOf(profile.findViewById(com.norrovel.dating.basic.R.id.tvGiftCount))));

        tap(send);
        tap(dialog().findViewById(com.norrovel.dating.basic.R.id.btnSendRose));
        // Per the test's own note he has no coins, so ten roses must end in the "Send Fail" toast.
        tap(dialog().findViewById(R.id.lnSendTenRoses));
        waitUntil("the refusal", () -> "Send Fail".equals(toast()));
        // The profile is closed before switching to her account.
        profile.finish();

        signIn(her, PASSWORD);
        ActivityUtils.getInstance().openPage(app(), "GiftListActivity");
        GiftListActivity list = next(GiftListActivity.class);
        RecyclerView rows = list.findViewById(com.norrovel.dating.basic.R.id.rvMyGiftList);
        // This waits for the list to load, and the loop then counts how many rows show his name
        // exactly.
        waitUntil("her gifts", () -> showsExactly(rows, him));
        int fromHim = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            fromHim += showsExactly(rows.getChildAt(i), him) ? 1 : 0;
        }
        // Exactly one row must show his name, so the refused send of ten roses added no entry.
        assertEquals(1, fromHim);
    }

    /** With coins from a promo code, the gift dialog sends ten roses; a gift above them opens the coin shop. */
    @Test
    public void sendGiftWithCoins() throws Exception {
        String her = newMember("gina", WOMAN);
        api.addPromoCode("GIFTS100", 100);
        String him = register("gino", MAN).getUsername();
        // The code is registered in upper case and redeemed in lower case, and the redeem call
        // must report 1 as its result.
        assertEquals(1, call(RestClient.redeemedPromoCode("gifts100")).getResults());
        signIn(him, PASSWORD);
        UserProfileActivity profile = giftsOf(her);

        new SendGiftDialog(profile, idOf(her)).show();
        RecyclerView gifts = dialog().findViewById(R.id.rv_gift);
        // More than four children are needed, because index 4 is tapped in the second dialog.
        waitUntil("the gifts", () -> gifts.getChildCount() > 4);
        tap(gifts.getChildAt(1));
        waitUntil("the sent gift", () -> "Success".equals(toast()));
        // After the gift at index 1 is sent, the server's coin count must read 10.
        assertEquals(10, profile(App.getUser_2()).getCoins());

        new SendGiftDialog(profile, idOf(her)).show();
        RecyclerView more = dialog().findViewById(R.id.rv_gift);
        waitUntil("the gifts", () -> more.getChildCount() > 4);
        // The gift at index 4 costs more than the coins left, so the coin shop opens instead.
        tap(more.getChildAt(4));
        next(BuyCoinsActivity.class);
    }

    /** The coin shop lists the store's coin packs; a purchase ends unpaid and the balance stays. */
    @Test
    public void buyCoinsEndsUnpaid() throws Exception {
        register("coin", MAN);
        ActivityUtils.getInstance().openPage(app(), "ActivityBuyCoins");
        BuyCoinsActivity page = next(BuyCoinsActivity.class);
        RecyclerView packs = page.findViewById(R.id.rvCoinsList);
        // The $39.99 label shows the packs have loaded, and the other labels are then checked
        // without waiting.
        waitUntil("the coin packs", () -> showsExactly(packs, "$39.99"));
        for (String shown : new String[]{"100 Coins", "$9.99", "1000 Coins", "$69.99"}) {
            assertTrue(shown, showsExactly(packs, shown));
        }

        // The row at index 1 must be the $39.99 pack, as the next assert checks.
        View pack = packs.getChildAt(1).findViewById(R.id.lnItemCoin);
        assertTrue("the pack's row holds its price", pack.getHeight() > 0 && showsExactly(pack, "$39.99"));
        tap(pack);
        // After the purchase ends, its dialog must close, the page must stay open, and the balance
        // must stay "0".
        BillingStandIn.finishPurchase(page);
        waitUntil("the end of the purchase", () -> !dialog().isShowing());
        assertFalse(page.isFinishing());
        assertEquals("0", textOf(page.findViewById(R.id.tvMyCoinCount)));
        // The count's parent view must also show the balance label.
        assertTrue("the coins by their label", shows((View) page.findViewById(R.id.tvMyCoinCount).getParent(),
                page.getString(R.string.payment_coins_balance)));
        // The server must still report zero coins, so the unpaid purchase credited nothing.
        assertEquals(0, profile(App.getUser_2()).getCoins());
    }

    /** A member's profile, once it shows her gifts. */
    private static UserProfileActivity giftsOf(String username) {
        UserProfileActivity profile = openProfile(username);
        // Gifts count as loaded once the title view has any text.
        waitUntil("the profile's gifts", () -> textOf(profile.findViewById(B_GIFT_TITLE)).length() > 0);
        return profile;
    }

    /** Whether a view under root shows exactly the text. */
    private static boolean showsExactly(View root, String text) {
        // find returns null when no view matches, so the result is false in that case.
        return find(root, v -> text.equals(textOf(v))) != null;
    }
}
