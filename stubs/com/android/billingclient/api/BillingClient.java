// Stand-in for Google Play Billing's client (no store is reached here). It answers unpaid: it
// connects, knows only the products and purchases a test puts in `products` and `purchases` (none
// otherwise), and a purchase flow ends with BILLING_UNAVAILABLE unless a test sets
// `letPurchasesThrough`. Listeners are answered at once, on the caller's thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public static final List<SkuDetails> products = new ArrayList<>();
    public static final List<Purchase> purchases = new ArrayList<>();
    public static boolean letPurchasesThrough = false;

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    /**
     * Only three codes here; the library also defines others, such as USER_CANCELED and
     * ITEM_ALREADY_OWNED.
     */
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_NOT_OWNED = 8;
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

        /**
         * Nothing is checked here; the library's build() throws IllegalArgumentException without a
         * listener or without enablePendingPurchases.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(ok());
    }

    /**
     * Does nothing here, so later calls still answer; the library's client cannot be reused after
     * this call.
     */
    public void endConnection() {
    }

    /**
     * Every feature counts as supported here; the library can answer FEATURE_NOT_SUPPORTED.
     */
    public BillingResult isFeatureSupported(String feature) {
        return ok();
    }

    private static String typeOf(String sku) {
        for (SkuDetails details : products) {
            if (details.getSku().equals(sku)) {
                return details.getType();
            }
        }
        return SkuType.INAPP;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : products) {
            if (details.getType().equals(params.getSkuType()) && params.getSkusList().contains(details.getSku())) {
                found.add(details);
            }
        }
        responseListener.onSkuDetailsResponse(ok(), found);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (typeOf(purchase.getSkus().get(0)).equals(skuType)) {
                found.add(purchase);
            }
        }
        responseListener.onQueryPurchasesResponse(ok(), found);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails details = params.getSkuDetails();
        if (!letPurchasesThrough || details == null) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "No payment can be taken here"), null);
            return ok();
        }
        try {
            Purchase purchase = new Purchase("{\"productId\":" + JSONObject.quote(details.getSku())
                    + ",\"purchaseToken\":\"" + UUID.randomUUID() + "\",\"purchaseState\":" + Purchase.PurchaseState.PURCHASED
                    + ",\"acknowledged\":false}", "");
            purchases.add(purchase);
            listener.onPurchasesUpdated(ok(), Collections.singletonList(purchase));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return ok();
    }

    private static Purchase findPurchase(String purchaseToken) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    private static BillingResult notOwned() {
        return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No purchase has this token");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase purchase = findPurchase(params.getPurchaseToken());
        if (purchase == null) {
            responseListener.onConsumeResponse(notOwned(), params.getPurchaseToken());
            return;
        }
        purchases.remove(purchase);
        responseListener.onConsumeResponse(ok(), params.getPurchaseToken());
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = findPurchase(params.getPurchaseToken());
        if (purchase == null) {
            responseListener.onAcknowledgePurchaseResponse(notOwned());
            return;
        }
        purchase.acknowledged = true;
        responseListener.onAcknowledgePurchaseResponse(ok());
    }
}
