// Stand-in for Google Play's in-app billing service (IInAppBillingService, API version 3, bound by
// payment.google.IabHelper), which this host doesn't have. It answers unpaid: no purchase can be
// paid for here, unless a test calls setPaid(true).
package com.norrovel.dating.stub.billing;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The store lists the app's products (the SKUs of its payment resources) with US dollar prices,
 * says that billing is supported, and knows of no purchase. Its purchase screen takes no payment:
 * it closes with "item unavailable". Only after a test's setPaid(true) does the screen hand back a
 * purchase; the stand-in holds no Google Play signing key, so that purchase carries no signature.
 */
public final class BillingStandIn {
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String BIND_PACKAGE = "com.android.vending";

    static final int OK = 0;
    static final int BILLING_UNAVAILABLE = 3;
    static final int ITEM_UNAVAILABLE = 4;
    static final int DEVELOPER_ERROR = 5;
    static final int ITEM_ALREADY_OWNED = 7;
    static final int ITEM_NOT_OWNED = 8;

    private static final Object LOCK = new Object();
    private static boolean paid;
    private static int orders;
    /** Purchases made while paid, by token: [item type, purchase data]. */
    private static final Map<String, String[]> OWNED = new LinkedHashMap<>();

    private BillingStandIn() {
    }

    /**
     * Makes the purchase screen hand back purchases (true) or close unpaid (false, the default;
     * it also forgets the purchases made while paid).
     */
    public static void setPaid(boolean value) {
        synchronized (LOCK) {
            paid = value;
            if (!value) {
                OWNED.clear();
            }
        }
    }

    /** Makes the billing intent resolve to the stand-in's service and binds it to that service. */
    public static void register(Application app) {
        Intent intent = new Intent(BIND_ACTION).setPackage(BIND_PACKAGE);
        ComponentName component = new ComponentName(BIND_PACKAGE, BillingService.class.getName());
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = component.getPackageName();
        info.serviceInfo.name = component.getClassName();
        info.serviceInfo.applicationInfo = app.getApplicationInfo();
        info.serviceInfo.exported = true;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
        IBinder binder = Robolectric.buildService(BillingService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, binder);
    }

    /**
     * Closes the purchase screen that the buyer opened last and hands its result to the buyer's
     * onActivityResult, as the system does (under Robolectric, a started screen's result goes
     * nowhere by itself).
     */
    public static void finishPurchase(Activity buyer) {
        Intent shown = shadowOf(buyer.getApplication()).getNextStartedActivity();
        if (shown == null || !PurchaseScreen.class.getName().equals(shown.getComponent().getClassName())) {
            throw new IllegalStateException("no purchase screen was opened: " + shown);
        }
        Activity screen = Robolectric.buildActivity(PurchaseScreen.class, shown).create().get();
        ShadowActivity.IntentSenderRequest request = shadowOf(buyer).getLastIntentSenderRequest();
        shadowOf(buyer).callOnActivityResult(request.requestCode, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    /** The price in US dollars of a product of the app, or null where the store has none. */
    static Double price(String sku) {
        Matcher months = Pattern.compile("_(\\d+)_months?(_|$)").matcher(sku);
        if (months.find()) {
            switch (Integer.parseInt(months.group(1))) {
                case 1: return 29.99;
                case 3: return 59.99;
                case 6: return 89.99;
                case 12: return 119.99;
                default: return null;
            }
        }
        if (sku.matches(".*_5_days")) {
            return 4.99;
        }
        Matcher coins = Pattern.compile("^coins?_(\\d+)$").matcher(sku);
        if (coins.find()) {
            switch (Integer.parseInt(coins.group(1))) {
                case 100: return 9.99;
                case 500: return 39.99;
                case 1000: return 69.99;
                default: return null;
            }
        }
        return null;
    }

    /**
     * "subs" or "inapp": the app's coin packs and its 5-day pass (which it buys as a one-time
     * item) are one-time items, its gold plans subscriptions.
     */
    static String typeOf(android.content.Context context, String sku) {
        String oneTime = context.getString(com.norrovel.dating.payment.R.string.google_play_coin_skus) + ","
                + context.getString(com.norrovel.dating.payment.R.string.google_play_skus_5_days);
        for (String s : oneTime.split(",")) {
            if (s.trim().equals(sku)) {
                return "inapp";
            }
        }
        return "subs";
    }

    /** The products of the app's payment resources. */
    static ArrayList<String> catalogue(android.content.Context context) {
        ArrayList<String> skus = new ArrayList<>();
        int[] lists = {com.norrovel.dating.payment.R.string.google_play_skus,
                com.norrovel.dating.payment.R.string.google_play_activity_skus,
                com.norrovel.dating.payment.R.string.google_play_skus_5_days,
                com.norrovel.dating.payment.R.string.google_play_coin_skus};
        for (int id : lists) {
            for (String sku : context.getString(id).split(",")) {
                if (!sku.trim().isEmpty() && price(sku.trim()) != null) {
                    skus.add(sku.trim());
                }
            }
        }
        return skus;
    }

    static String money(double amount) {
        return String.format(java.util.Locale.US, "$%.2f", amount);
    }

    /** The billing service: its binder is the IInAppBillingService that IabHelper calls. */
    public static final class BillingService extends Service {
        private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return apiVersion == 3 && ("inapp".equals(type) || "subs".equals(type)) ? OK : BILLING_UNAVAILABLE;
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                Bundle out = new Bundle();
                ArrayList<String> wanted = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
                if (wanted == null) {
                    out.putInt("RESPONSE_CODE", DEVELOPER_ERROR);
                    return out;
                }
                ArrayList<String> details = new ArrayList<>();
                ArrayList<String> catalogue = catalogue(BillingService.this);
                for (String sku : wanted) {
                    if (catalogue.contains(sku) && typeOf(BillingService.this, sku).equals(type)) {
                        details.add(details(sku, type));
                    }
                }
                out.putInt("RESPONSE_CODE", OK);
                out.putStringArrayList("DETAILS_LIST", details);
                return out;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                Bundle out = new Bundle();
                if (!catalogue(BillingService.this).contains(sku) || !typeOf(BillingService.this, sku).equals(type)) {
                    out.putInt("RESPONSE_CODE", ITEM_UNAVAILABLE);
                    return out;
                }
                synchronized (LOCK) {
                    for (String[] owned : OWNED.values()) {
                        if (owned[1].contains("\"productId\":\"" + sku + "\"")) {
                            out.putInt("RESPONSE_CODE", ITEM_ALREADY_OWNED);
                            return out;
                        }
                    }
                }
                Intent screen = new Intent(BillingService.this, PurchaseScreen.class)
                        .putExtra("packageName", packageName).putExtra("sku", sku).putExtra("type", type)
                        .putExtra("developerPayload", developerPayload);
                out.putInt("RESPONSE_CODE", OK);
                out.putParcelable("BUY_INTENT", PendingIntent.getActivity(BillingService.this, 0, screen,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                return out;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                ArrayList<String> skus = new ArrayList<>();
                ArrayList<String> data = new ArrayList<>();
                ArrayList<String> signatures = new ArrayList<>();
                synchronized (LOCK) {
                    for (String[] owned : OWNED.values()) {
                        if (owned[0].equals(type)) {
                            try {
                                skus.add(new JSONObject(owned[1]).getString("productId"));
                            } catch (JSONException e) {
                                throw new IllegalStateException(e);
                            }
                            data.add(owned[1]);
                            signatures.add("");
                        }
                    }
                }
                Bundle out = new Bundle();
                out.putInt("RESPONSE_CODE", OK);
                out.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
                out.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
                out.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                return out;
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                synchronized (LOCK) {
                    String[] owned = OWNED.get(purchaseToken);
                    if (owned == null || !"inapp".equals(owned[0])) {
                        return ITEM_NOT_OWNED;
                    }
                    OWNED.remove(purchaseToken);
                    return OK;
                }
            }
        };

        @Override
        public IBinder onBind(Intent intent) {
            return binder;
        }

        private String details(String sku, String type) {
            double price = price(sku);
            try {
                JSONObject o = new JSONObject().put("productId", sku).put("type", type)
                        .put("price", money(price)).put("price_amount_micros", Math.round(price * 1_000_000))
                        .put("price_currency_code", "USD").put("title", sku.replace('_', ' '))
                        .put("description", sku.replace('_', ' '));
                if (sku.contains("half_price")) {
                    double half = Math.round(price * 50) / 100.0;
                    o.put("introductoryPrice", money(half)).put("introductoryPriceAmountMicros", Math.round(half * 1_000_000));
                }
                return o.toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The purchase screen of the buy intent. It takes no payment and closes at once: unpaid, with
     * "item unavailable"; paid (a test's setPaid(true)), with the purchase data and no signature.
     */
    public static final class PurchaseScreen extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent in = getIntent();
            Intent result = new Intent();
            synchronized (LOCK) {
                if (!paid) {
                    result.putExtra("RESPONSE_CODE", ITEM_UNAVAILABLE);
                } else {
                    String token = "token-" + (++orders);
                    String type = in.getStringExtra("type");
                    String data;
                    try {
                        data = new JSONObject().put("orderId", "GPA.0000-" + orders)
                                .put("packageName", in.getStringExtra("packageName"))
                                .put("productId", in.getStringExtra("sku"))
                                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                                .put("developerPayload", in.getStringExtra("developerPayload"))
                                .put("purchaseToken", token).put("autoRenewing", "subs".equals(type)).toString();
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    OWNED.put(token, new String[]{type, data});
                    result.putExtra("RESPONSE_CODE", OK);
                    result.putExtra("INAPP_PURCHASE_DATA", data);
                    result.putExtra("INAPP_DATA_SIGNATURE", "");
                }
            }
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
