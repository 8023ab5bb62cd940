/*
 * Stand-in for Play Billing's client (com.android.billingclient.api), which needs the Play Store:
 * the members the app calls. The connection is always set up; SKU details come from a small local
 * catalogue with prices; a purchase flow ends unpaid (the user cancelled), unless the host's own
 * call payNextFlow() made the next flow deliver a purchase. Results come on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** The catalogue: sku, type, price in micros; all in US dollars. */
    private static final List<SkuDetails> CATALOGUE = Arrays.asList(
            new SkuDetails("bronzemonth", SkuType.SUBS, 2_990_000),
            new SkuDetails("bronzemonth_sale", SkuType.SUBS, 1_990_000),
            new SkuDetails("bronzeyear", SkuType.SUBS, 23_990_000),
            new SkuDetails("bronzeyear_sale", SkuType.SUBS, 15_990_000),
            new SkuDetails("silvermonth", SkuType.SUBS, 4_990_000),
            new SkuDetails("silvermonth_sale", SkuType.SUBS, 3_490_000),
            new SkuDetails("silveryear", SkuType.SUBS, 39_990_000),
            new SkuDetails("silveryear_sale", SkuType.SUBS, 27_990_000),
            new SkuDetails("goldmonth", SkuType.SUBS, 9_990_000),
            new SkuDetails("goldmonth_sale", SkuType.SUBS, 6_990_000),
            new SkuDetails("goldyear", SkuType.SUBS, 79_990_000),
            new SkuDetails("goldyear_sale", SkuType.SUBS, 55_990_000),
            new SkuDetails("superfast_10000", SkuType.INAPP, 1_990_000),
            new SkuDetails("superfast_100000", SkuType.INAPP, 9_990_000),
            new SkuDetails("superfast_unlimited", SkuType.INAPP, 19_990_000));

    private static boolean payNextFlow;

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** The host's (a test's) call: the next purchase flow delivers a purchase instead of ending unpaid. */
    public static void payNextFlow() {
        payNextFlow = true;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        ArrayList<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            for (SkuDetails details : CATALOGUE) {
                if (details.getSku().equals(sku) && details.type.equals(params.type)) {
                    found.add(details);
                }
            }
        }
        main.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        boolean paid = payNextFlow;
        payNextFlow = false;
        main.post(() -> {
            if (paid) {
                Purchase purchase = new Purchase(params.skuDetails.getSku(), UUID.randomUUID().toString());
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), new ArrayList<>(Arrays.asList(purchase)));
            } else {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        main.post(() -> consumeListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), params.purchaseToken));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
