// Stand-in for Google Play Billing (no store is reached here): see BillingClient.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

public class Purchase {
    /**
     * Only PURCHASED here; the library also has PENDING and UNSPECIFIED_STATE.
     */
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject json;
    /**
     * Changed in place by BillingClient.acknowledgePurchase; the library's Purchase reads this
     * from its fixed JSON.
     */
    boolean acknowledged;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
        this.acknowledged = json.optBoolean("acknowledged");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(Collections.singletonList(json.optString("productId")));
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState");
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
